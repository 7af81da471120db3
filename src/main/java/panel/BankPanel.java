package panel;

import entity.Bank;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Bank. Every field binds READ_WRITE through entityContainer's "bank", so
 * setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class BankPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public BankPanel() {
        JTextField bankCodeField = bind(bindingGroup, entityContainer, "${bank.bankCode}", new JTextField(), "text", null);
        JTextField bankNameField = bind(bindingGroup, entityContainer, "${bank.bankName}", new JTextField(), "text", null);
        JTextField branchField = bind(bindingGroup, entityContainer, "${bank.branch}", new JTextField(), "text", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${bank.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        // Single column. Labels and fields alternate in pairs, shown in this order.
        layoutFields(1, "Code:", bankCodeField, "Name:", bankNameField, "Branch:", branchField, "Status:", statusField);
        // Binds all the fields at once, so it comes after the last bind call above. A field added
        // later must be bound before this line.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(bankCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(bankNameField, branchField, statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getBank();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Bank throws ClassCastException; null passes the cast.
        entityContainer.setBank((Bank) entity);
    }
}
