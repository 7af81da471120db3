/*
 * Builds a two-column form that edits a Supplier's contact, tax, bank and term details, binding
 * each widget under the container's supplier. Most fields are plain text; terms, area and bank
 * come from lookups whose selected entity is stored as is, and status goes through
 * statusConverter. The group is bound once all bindings exist, then setEntity swaps which supplier
 * the fields show and edit.
 */
package panel;

import entity.Supplier;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Supplier, in two columns (its type is never read, so it is left out). Every
 * field binds READ_WRITE through entityContainer's "supplier", so setEntity re-points them all and
 * edits land in the entity getEntity returns.
 */
public class SupplierPanel extends BasePanel {

    /**
     * Every binding path starts at this holder's supplier, so one setSupplier call re-targets all
     * 23 fields.
     */
    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public SupplierPanel() {
        // Text fields use no converter, so the typed text goes into the property unchanged.
        JTextField supplierCodeField = bind(bindingGroup, entityContainer, "${supplier.supplierCode}", new JTextField(), "text", null);
        JTextField supplierNameField = bind(bindingGroup, entityContainer, "${supplier.supplierName}", new JTextField(), "text", null);
        JTextField contactPersonField = bind(bindingGroup, entityContainer, "${supplier.contactPerson}", new JTextField(), "text", null);
        JTextField positionField = bind(bindingGroup, entityContainer, "${supplier.position}", new JTextField(), "text", null);
        JTextField addressField = bind(bindingGroup, entityContainer, "${supplier.address}", new JTextField(), "text", null);
        JTextField phoneNo1Field = bind(bindingGroup, entityContainer, "${supplier.phoneNo1}", new JTextField(), "text", null);
        JTextField phoneNo2Field = bind(bindingGroup, entityContainer, "${supplier.phoneNo2}", new JTextField(), "text", null);
        JTextField phoneNo3Field = bind(bindingGroup, entityContainer, "${supplier.phoneNo3}", new JTextField(), "text", null);
        JTextField phoneNo4Field = bind(bindingGroup, entityContainer, "${supplier.phoneNo4}", new JTextField(), "text", null);
        JTextField cellNoField = bind(bindingGroup, entityContainer, "${supplier.cellNo}", new JTextField(), "text", null);
        JTextField emailField = bind(bindingGroup, entityContainer, "${supplier.email}", new JTextField(), "text", null);
        JTextField faxNoField = bind(bindingGroup, entityContainer, "${supplier.faxNo}", new JTextField(), "text", null);
        JTextField vatNoField = bind(bindingGroup, entityContainer, "${supplier.vatNo}", new JTextField(), "text", null);
        JTextField tinField = bind(bindingGroup, entityContainer, "${supplier.tin}", new JTextField(), "text", null);
        JTextField businessCodeField = bind(bindingGroup, entityContainer, "${supplier.businessCode}", new JTextField(), "text", null);
        // Lookup fields bind their entity property with no converter, so the supplier holds
        // whatever object the lookup selected for terms, area or bank.
        BaseLookup termCodeField = bind(bindingGroup, entityContainer, "${supplier.termCode}", lookupField(BaseLookup.LookupType.Terms), "entity", null);
        BaseLookup areaCodeField = bind(bindingGroup, entityContainer, "${supplier.areaCode}", lookupField(BaseLookup.LookupType.Area), "entity", null);
        BaseLookup bankCodeField = bind(bindingGroup, entityContainer, "${supplier.bankCode}", lookupField(BaseLookup.LookupType.Bank), "entity", null);
        JTextField accountNoField = bind(bindingGroup, entityContainer, "${supplier.accountNo}", new JTextField(), "text", null);
        JTextField accountNameField = bind(bindingGroup, entityContainer, "${supplier.accountName}", new JTextField(), "text", null);
        JTextField branchField = bind(bindingGroup, entityContainer, "${supplier.branch}", new JTextField(), "text", null);
        JTextField supplierRemarksField = bind(bindingGroup, entityContainer, "${supplier.supplierRemarks}", new JTextField(), "text", null);
        // statusConverter both supplies this combo's model and converts between its items and the
        // stored status.
        JComboBox statusField = bind(bindingGroup, entityContainer, "${supplier.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        // The 2 asks for two columns; labels and widgets alternate, 23 pairs in all, laid out in
        // this order.
        layoutFields(2, "Code:", supplierCodeField, "Name:", supplierNameField, "Contact Person:", contactPersonField,
                "Position:", positionField, "Address:", addressField, "Phone No. 1:", phoneNo1Field,
                "Phone No. 2:", phoneNo2Field, "Phone No. 3:", phoneNo3Field, "Phone No. 4:", phoneNo4Field,
                "Cell No.:", cellNoField, "Email:", emailField, "Fax No.:", faxNoField,
                "VAT No.:", vatNoField, "TIN:", tinField, "Business Code:", businessCodeField,
                "Terms:", termCodeField, "Area:", areaCodeField, "Bank:", bankCodeField,
                "Account No.:", accountNoField, "Account Name:", accountNameField, "Branch:", branchField,
                "Remarks:", supplierRemarksField, "Status:", statusField);
        // Binding happens here, after all 23 bindings are in the group and before the editable
        // rules are set.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(supplierCodeField);
        // The 22 fields other than the code stay editable on edit as well as add; the Component
        // type argument lets the mixed widget types form one list.
        addBaseEditableAlways(Arrays.<Component>asList(supplierNameField, contactPersonField, positionField, addressField, phoneNo1Field,
                phoneNo2Field, phoneNo3Field, phoneNo4Field, cellNoField, emailField,
                faxNoField, vatNoField, tinField, businessCodeField, termCodeField,
                areaCodeField, bankCodeField, accountNoField, accountNameField, branchField,
                supplierRemarksField, statusField));
    }

    @Override
    public Object getEntity() {
        // Returns the supplier the bindings write into, so edits made in the form are already in
        // it.
        return entityContainer.getSupplier();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Supplier throws ClassCastException; null passes the cast.
        entityContainer.setSupplier((Supplier) entity);
    }
}
