/*
 * Lists every series by code and description, sorted by code. There is no Status test, and Series
 * is the entity class.
 */
package lookup;

import entity.Series;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SeriesDialog extends LookupDialog {
    public SeriesDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Series List");

        query.append("SELECT SeriesCode 'Code' ");
        query.append(",SeriesDesc 'Description' ");
        query.append("FROM series ");
        // WHERE 1=1 lets a filter starting with AND be appended as it is.
        query.append("WHERE 1=1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY SeriesCode ");

        entityClass = Series.class;
    }
}
