/*
 * Builds a two-column form that edits an Item, binding each widget under the container's item with
 * converters for type, numbers and status. Lookups supply item group, brand, agent and both units;
 * the constructor binds the group, sets the editable rules, then shows the given item. getEntity
 * hands back the same object the fields write into.
 */
package panel;

import converter.ItemTypeConverter;

import entity.Item;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for an Item, in two columns. Setting the buy unit also sets the use unit
 * (Item.setBuyUnit). Every field binds READ_WRITE through entityContainer's "item", so setEntity
 * re-points them all and edits land in the entity getEntity returns.
 */
public class ItemPanel extends BasePanel {

    /**
     * Root of every binding path; setting its item moves all fields to another Item.
     */
    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    /**
     * BaseLookup and the master create it as new ItemPanel(null); a non-null item is shown at once.
     */
    public ItemPanel(Item item) {
        JTextField itemCodeField = bind(bindingGroup, entityContainer, "${item.itemCode}", new JTextField(), "text", null);
        JTextField itemDescField = bind(bindingGroup, entityContainer, "${item.itemDesc}", new JTextField(), "text", null);
        JTextField itemSpecsField = bind(bindingGroup, entityContainer, "${item.itemSpecs}", new JTextField(), "text", null);
        JTextField modelField = bind(bindingGroup, entityContainer, "${item.model}", new JTextField(), "text", null);
        BaseLookup itemGroupCodeField = bind(bindingGroup, entityContainer, "${item.itemGroupCode}", lookupField(BaseLookup.LookupType.Itemgroup), "entity", null);
        BaseLookup brandCodeField = bind(bindingGroup, entityContainer, "${item.brandCode}", lookupField(BaseLookup.LookupType.Brand), "entity", null);
        // ' ' (no type) converts to "", so the model gets a blank first entry for it.
        ItemTypeConverter typeConverter = new ItemTypeConverter();
        DefaultComboBoxModel typeModel = (DefaultComboBoxModel) typeConverter.getModel();
        // Index 0 puts the blank before the converter's own entries.
        typeModel.insertElementAt("", 0);
        JComboBox typeField = bind(bindingGroup, entityContainer, "${item.type}", new JComboBox(typeModel), "selectedItem", typeConverter);
        BaseLookup agentCodeField = bind(bindingGroup, entityContainer, "${item.agentCode}", lookupField(BaseLookup.LookupType.Agent), "entity", null);
        // Both units use the same Unitofmeasure lookup type but are separate widgets, bound to
        // buyUnit and useUnit.
        BaseLookup buyUnitField = bind(bindingGroup, entityContainer, "${item.buyUnit}", lookupField(BaseLookup.LookupType.Unitofmeasure), "entity", null);
        BaseLookup useUnitField = bind(bindingGroup, entityContainer, "${item.useUnit}", lookupField(BaseLookup.LookupType.Unitofmeasure), "entity", null);
        // Up to four decimals with grouping and no trailing zeros, e.g. 1234.5 shows as 1,234.5;
        // this one goes through floatConverter rather than doubleConverter.
        JFormattedTextField conversionField = bind(bindingGroup, entityContainer, "${item.conversion}", numberField("#,##0.####"), "value", floatConverter);
        JFormattedTextField sellingPriceField = bind(bindingGroup, entityContainer, "${item.sellingPrice}", numberField("#,##0.00"), "value", doubleConverter);
        JFormattedTextField costField = bind(bindingGroup, entityContainer, "${item.cost}", numberField("#,##0.00"), "value", doubleConverter);
        JFormattedTextField costPesoField = bind(bindingGroup, entityContainer, "${item.costPeso}", numberField("#,##0.00"), "value", doubleConverter);
        JFormattedTextField quantityField = bind(bindingGroup, entityContainer, "${item.quantity}", numberField("#,##0.00"), "value", doubleConverter);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${item.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        // The 2 asks for two columns; the rest alternate label and widget, 16 pairs here.
        layoutFields(2, "Code:", itemCodeField, "Part Name:", itemDescField, "Part Number:", itemSpecsField,
                "Model:", modelField, "Item Group:", itemGroupCodeField, "Quality:", brandCodeField,
                "Type:", typeField, "Agent:", agentCodeField, "Buy Unit:", buyUnitField,
                "Use Unit:", useUnitField, "Conversion:", conversionField, "Selling Price:", sellingPriceField,
                "Cost:", costField, "Cost (Peso):", costPesoField, "Quantity:", quantityField,
                "Status:", statusField);
        // Bound before setEntity at the end, so the item shown at once goes through live bindings.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(itemCodeField);
        // Every field but the code, 15 in all, stays editable on edit as well as add.
        addBaseEditableAlways(Arrays.<Component>asList(itemDescField, itemSpecsField, modelField, itemGroupCodeField, brandCodeField,
                typeField, agentCodeField, buyUnitField, useUnitField, conversionField,
                sellingPriceField, costField, costPesoField, quantityField, statusField));
        // Runs last so the bindings and editable rules exist before the item appears; null is
        // passed through unchanged.
        setEntity(item);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getItem();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Item throws ClassCastException; null passes the cast.
        entityContainer.setItem((Item) entity);
    }
}
