/*
 * Lists active units of measure by code and description, sorted by description, with Unitofmeasure
 * as the entity class.
 */
package lookup;

import entity.Unitofmeasure;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UnitofmeasureDialog extends LookupDialog {
    public UnitofmeasureDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Unit List");

        query.append("SELECT UnitOfMeasureCode 'Code' ");
        query.append(",UnitOfMeasureDesc 'Description' ");
        query.append("FROM unitofmeasure ");
        query.append("WHERE Status = 'A' ");
        // The filter text is inserted raw before ORDER BY, so it must begin with AND and end with
        // a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY UnitOfMeasureDesc ");

        entityClass = Unitofmeasure.class;
    }
}
