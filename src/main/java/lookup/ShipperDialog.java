/*
 * Lists active shippers by code and name, sorted by name, and sets Shipper as the entity class.
 */
package lookup;

import entity.Shipper;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ShipperDialog extends LookupDialog {
    public ShipperDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Shipper List");

        query.append("SELECT ShipperCode 'Code' ");
        query.append(",ShipperName 'Name' ");
        query.append("FROM shipper ");
        query.append("WHERE Status = 'A' ");
        // The filter is spliced in before ORDER BY, so it must open with AND and end with a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ShipperName ");

        entityClass = Shipper.class;
    }
}
