/*
 * Lists active areas by code and name, sorted by name, and sets Area as the entity class.
 */
package lookup;

import entity.Area;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class AreaDialog extends LookupDialog {
    public AreaDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Area List");

        query.append("SELECT AreaCode 'Code' ");
        query.append(",AreaName 'Name' ");
        query.append("FROM area ");
        query.append("WHERE Status = 'A' ");
        // The filter is appended raw just before ORDER BY, so it must open with AND and end with a
        // space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY AreaName ");

        entityClass = Area.class;
    }
}
