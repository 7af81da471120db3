/*
 * Lists active banks with code, name and branch, sorted by name and then branch, with Bank as the
 * entity class.
 */
package lookup;

import entity.Bank;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class BankDialog extends LookupDialog {
    public BankDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Bank List");

        query.append("SELECT BankCode 'Code' ");
        query.append(",BankName 'Name' ");
        query.append(",Branch 'Branch' ");
        query.append("FROM bank ");
        query.append("WHERE Status = 'A' ");
        // The raw filter lands between the Status test and ORDER BY, so it should start with AND
        // and end with a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY BankName, Branch ");

        entityClass = Bank.class;
    }
}
