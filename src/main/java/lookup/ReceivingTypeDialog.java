package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

/** Receiving and withdrawal types share the transactiontype table and its list. */
public class ReceivingTypeDialog extends WithdrawalTypeDialog {
    /**
     * Everything is inherited, so the parent's query and settings apply unchanged.
     */
    public ReceivingTypeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, filter, entityManager);
    }
}
