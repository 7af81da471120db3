/*
 * Lists active customers by code and name, sorted by name, and sets Customer as the entity class.
 */
package lookup;

import entity.Customer;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class CustomerDialog extends LookupDialog {
    public CustomerDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Customer List");

        query.append("SELECT CustomerCode 'Code' ");
        query.append(",CustomerName 'Name' ");
        query.append("FROM customer ");
        query.append("WHERE Status = 'A' ");
        // The filter goes in unchanged before ORDER BY, so it should begin with AND and end with a
        // space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY CustomerName ");

        entityClass = Customer.class;
    }
}
