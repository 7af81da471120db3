/*
 * Master form for transaction types, searched on code or description, ordered by code and listing
 * each type's series. Its own inner panel binds three text fields to an EntityContainer, and
 * MasterForm passes the selected row to setEntity.
 */
package form.master;

import entity.Transactiontype;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

import panel.BasePanel;
import panel.EntityContainer;

public class TransactionTypeMaster extends MasterForm {

    public TransactionTypeMaster() {
        super(Transactiontype.class, new TransactiontypePanel(),
                "SELECT t FROM Transactiontype t WHERE t.typeCode LIKE :filter OR t.typeDesc LIKE :filter ORDER BY t.typeCode",
                "typeCode", "Code", "typeDesc", "Description", "seriesCode", "Series");
    }

    // There is no panel for transaction types; seriesCode is the plain series prefix text.
    private static class TransactiontypePanel extends BasePanel {

        /**
         * Holds the shown Transactiontype; each field's EL path starts from it.
         */
        private EntityContainer entityContainer = new EntityContainer();
        private BindingGroup bindingGroup = new BindingGroup();

        TransactiontypePanel() {
            JTextField typeCodeField = bind(bindingGroup, entityContainer, "${transactiontype.typeCode}", new JTextField(), "text", null);
            JTextField typeDescField = bind(bindingGroup, entityContainer, "${transactiontype.typeDesc}", new JTextField(), "text", null);
            JTextField seriesCodeField = bind(bindingGroup, entityContainer, "${transactiontype.seriesCode}", new JTextField(), "text", null);
            layoutFields(1, "Code:", typeCodeField, "Description:", typeDescField, "Series:", seriesCodeField);
            // Bound once, after all three field bindings are in the group.
            bindingGroup.bind();

            // The code is editable only when adding; description and series when adding or
            // editing.
            addBaseEditableOnAdd(typeCodeField);
            addBaseEditableAlways(Arrays.<Component>asList(typeDescField, seriesCodeField));
        }

        @Override
        public Object getEntity() {
            return entityContainer.getTransactiontype();
        }

        @Override
        public void setEntity(Object entity) {
            entityContainer.setTransactiontype((Transactiontype) entity);
        }
    }
}
