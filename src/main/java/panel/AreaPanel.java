package panel;

import entity.Area;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for an Area. Every field binds READ_WRITE through entityContainer's "area", so
 * setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class AreaPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public AreaPanel() {
        JTextField areaCodeField = bind(bindingGroup, entityContainer, "${area.areaCode}", new JTextField(), "text", null);
        JTextField areaNameField = bind(bindingGroup, entityContainer, "${area.areaName}", new JTextField(), "text", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${area.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        // 1 lays the pairs out in one column. The arguments alternate label, field, and that order
        // is the on-screen order.
        layoutFields(1, "Code:", areaCodeField, "Name:", areaNameField, "Status:", statusField);
        // Binds what was added to the group above, after every field exists. A field bound after
        // this line needs its own bind call.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(areaCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(areaNameField, statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getArea();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Area throws ClassCastException here; null passes the cast.
        entityContainer.setArea((Area) entity);
    }
}
