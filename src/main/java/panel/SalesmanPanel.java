package panel;

import entity.Salesman;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Salesman. Every field binds READ_WRITE through entityContainer's "salesman", so
 * setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class SalesmanPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public SalesmanPanel() {
        JTextField salesmanCodeField = bind(bindingGroup, entityContainer, "${salesman.salesmanCode}", new JTextField(), "text", null);
        JTextField salesmanNameField = bind(bindingGroup, entityContainer, "${salesman.salesmanName}", new JTextField(), "text", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${salesman.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        // One column, label then field, in this order.
        layoutFields(1, "Code:", salesmanCodeField, "Name:", salesmanNameField, "Status:", statusField);
        // Comes after the three bind calls so the group binds them together.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(salesmanCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(salesmanNameField, statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getSalesman();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Salesman throws ClassCastException; null passes the cast.
        entityContainer.setSalesman((Salesman) entity);
    }
}
