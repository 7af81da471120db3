package panel;

import entity.Shipper;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Shipper. Every field binds READ_WRITE through entityContainer's "shipper", so
 * setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class ShipperPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public ShipperPanel() {
        JTextField shipperCodeField = bind(bindingGroup, entityContainer, "${shipper.shipperCode}", new JTextField(), "text", null);
        JTextField shipperNameField = bind(bindingGroup, entityContainer, "${shipper.shipperName}", new JTextField(), "text", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${shipper.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        // One column, label then field, shown in this order.
        layoutFields(1, "Code:", shipperCodeField, "Name:", shipperNameField, "Status:", statusField);
        // Comes after the three bind calls so the group binds them together.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(shipperCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(shipperNameField, statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getShipper();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Shipper throws ClassCastException; null passes the cast.
        entityContainer.setShipper((Shipper) entity);
    }
}
