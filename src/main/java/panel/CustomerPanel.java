/*
 * Builds a one-column form that edits a Customer: each widget is bound through the bindingGroup to
 * a path under the container's customer, with converters for the type, number and status fields.
 * The group is bound once every binding is added, and setEntity then swaps the customer the fields
 * read and write. Only the code is locked outside adding.
 */
package panel;

import converter.ItemTypeConverter;

import entity.Customer;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Customer. Every field binds READ_WRITE through entityContainer's "customer", so
 * setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class CustomerPanel extends BasePanel {

    /**
     * Holder whose customer property every binding path starts from, so replacing it moves all
     * fields to the new customer at once.
     */
    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public CustomerPanel() {
        JTextField customerCodeField = bind(bindingGroup, entityContainer, "${customer.customerCode}", new JTextField(), "text", null);
        JTextField customerNameField = bind(bindingGroup, entityContainer, "${customer.customerName}", new JTextField(), "text", null);
        JTextField printNameField = bind(bindingGroup, entityContainer, "${customer.printName}", new JTextField(), "text", null);
        JTextField tinField = bind(bindingGroup, entityContainer, "${customer.tin}", new JTextField(), "text", null);
        // ' ' (no type) converts to "", so the model gets a blank first entry for it.
        ItemTypeConverter typeConverter = new ItemTypeConverter();
        // The cast depends on the converter's model being a DefaultComboBoxModel; insertElementAt
        // does not exist on a plain ComboBoxModel.
        DefaultComboBoxModel typeModel = (DefaultComboBoxModel) typeConverter.getModel();
        typeModel.insertElementAt("", 0);
        JComboBox typeField = bind(bindingGroup, entityContainer, "${customer.type}", new JComboBox(typeModel), "selectedItem", typeConverter);
        JFormattedTextField priceLevelField = bind(bindingGroup, entityContainer, "${customer.priceLevel}", numberField("0"), "value", integerConverter);
        // Shows two decimals with grouping, e.g. 12345.5 appears as 12,345.50; doubleConverter
        // sits between the field value and the entity's creditLimit.
        JFormattedTextField creditLimitField = bind(bindingGroup, entityContainer, "${customer.creditLimit}", numberField("#,##0.00"), "value", doubleConverter);
        // No converter: whatever object the lookup's entity property holds is written straight
        // into salesManCode.
        BaseLookup salesManCodeField = bind(bindingGroup, entityContainer, "${customer.salesManCode}", lookupField(BaseLookup.LookupType.Salesman), "entity", null);
        BaseLookup termCodeField = bind(bindingGroup, entityContainer, "${customer.termCode}", lookupField(BaseLookup.LookupType.Terms), "entity", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${customer.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        layoutFields(1, "Code:", customerCodeField, "Name:", customerNameField, "Print Name:", printNameField,
                "TIN:", tinField, "Type:", typeField, "Price Level:", priceLevelField,
                "Credit Limit:", creditLimitField, "Salesman:", salesManCodeField, "Terms:", termCodeField,
                "Status:", statusField);
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(customerCodeField);
        // The explicit Component type argument makes the mixed field types form a List<Component>.
        addBaseEditableAlways(Arrays.<Component>asList(customerNameField, printNameField, tinField, typeField, priceLevelField,
                creditLimitField, salesManCodeField, termCodeField, statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getCustomer();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Customer entity throws ClassCastException here; null passes the cast.
        entityContainer.setCustomer((Customer) entity);
    }
}
