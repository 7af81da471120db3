package panel;

import entity.Unitofmeasure;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Unitofmeasure. Every field binds READ_WRITE through entityContainer's
 * "unitofmeasure", so setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class UnitofmeasurePanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public UnitofmeasurePanel() {
        JTextField unitOfMeasureCodeField = bind(bindingGroup, entityContainer, "${unitofmeasure.unitOfMeasureCode}", new JTextField(), "text", null);
        JTextField unitOfMeasureDescField = bind(bindingGroup, entityContainer, "${unitofmeasure.unitOfMeasureDesc}", new JTextField(), "text", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${unitofmeasure.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        // One column, label then field, shown in this order.
        layoutFields(1, "Code:", unitOfMeasureCodeField, "Description:", unitOfMeasureDescField, "Status:", statusField);
        // Comes after the three bind calls so the group binds them together.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(unitOfMeasureCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(unitOfMeasureDescField, statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getUnitofmeasure();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Unitofmeasure throws ClassCastException; null passes the cast.
        entityContainer.setUnitofmeasure((Unitofmeasure) entity);
    }
}
