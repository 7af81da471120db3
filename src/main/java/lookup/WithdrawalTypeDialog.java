/*
 * Sets up a lookup listing transaction types by code and description, sorted by code, for the
 * Transactiontype entity.
 */
package lookup;

import entity.Transactiontype;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class WithdrawalTypeDialog extends LookupDialog {
    public WithdrawalTypeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Type List");

        query.append("SELECT TypeCode 'Code' ");
        query.append(",TypeDesc 'Description' ");
        query.append("FROM transactiontype ");
        query.append("WHERE 1=1 ");
        // Null adds no condition; any other filter follows WHERE 1=1 verbatim, so it must begin
        // with AND.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY TypeCode ");

        entityClass = Transactiontype.class;
    }
}
