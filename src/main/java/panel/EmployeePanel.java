package panel;

import entity.Employee;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for an Employee. Every field binds READ_WRITE through entityContainer's "employee",
 * so setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class EmployeePanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public EmployeePanel() {
        JTextField employeeCodeField = bind(bindingGroup, entityContainer, "${employee.employeeCode}", new JTextField(), "text", null);
        JTextField employeeNameField = bind(bindingGroup, entityContainer, "${employee.employeeName}", new JTextField(), "text", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${employee.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        layoutFields(1, "Code:", employeeCodeField, "Name:", employeeNameField, "Status:", statusField);
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(employeeCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(employeeNameField, statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getEmployee();
    }

    @Override
    public void setEntity(Object entity) {
        entityContainer.setEmployee((Employee) entity);
    }
}
