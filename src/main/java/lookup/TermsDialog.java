/*
 * Lists all terms with code, description and day count, sorted by number of days. There is no
 * Status test, and Terms is the entity class.
 */
package lookup;

import entity.Terms;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class TermsDialog extends LookupDialog {
    public TermsDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Terms List");

        query.append("SELECT TermCode 'Code' ");
        query.append(",TermDesc 'Description' ");
        query.append(",NumberOfDays 'Days' ");
        query.append("FROM terms ");
        // WHERE 1=1 gives an AND-led filter a clause to attach to.
        query.append("WHERE 1=1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY NumberOfDays ");

        entityClass = Terms.class;
    }
}
