/*
 * Lists active salesmen by code and name, sorted by name, with Salesman as the entity class.
 */
package lookup;

import entity.Salesman;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SalesmanDialog extends LookupDialog {
    public SalesmanDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Salesman List");

        query.append("SELECT SalesmanCode 'Code' ");
        query.append(",SalesmanName 'Name' ");
        query.append("FROM salesman ");
        query.append("WHERE Status = 'A' ");
        // The raw filter lands before ORDER BY, so it needs a leading AND and a trailing space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY SalesmanName ");

        entityClass = Salesman.class;
    }
}
