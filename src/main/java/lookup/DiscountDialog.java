/*
 * Lists active discounts by code and description, sorted by description, with Discount as the
 * entity class.
 */
package lookup;

import entity.Discount;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class DiscountDialog extends LookupDialog {
    public DiscountDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Discount List");

        query.append("SELECT DiscountCode 'Code' ");
        query.append(",DiscountDesc 'Description' ");
        query.append("FROM discount ");
        query.append("WHERE Status = 'A' ");
        // The appended filter sits between WHERE and ORDER BY, so it needs a leading AND and a
        // trailing space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY DiscountDesc ");

        entityClass = Discount.class;
    }
}
