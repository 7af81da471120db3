/*
 * A Swing form that lists, filters, edits, approves, prints and cancels quotations, each a
 * Salesordersummary header with Salesorder lines. The filter controls build a JPQL query whose
 * results fill the summary table, and the header fields are bound through one BindingGroup to
 * whichever summary row is selected. Selecting a row copies that header's lines into the detail
 * table and hooks the shared lineListener to each line, so that edits to price, discount, quantity
 * or net recompute the line's net, its amount and the header total. Button enablement depends on
 * the form state, the selected status and the LoginInfo rights, and it is refreshed after
 * filtering, selection and state changes. Approve and delete both call performEdit and then commit
 * or roll back the transaction of the single EntityManager.
 */
package form.transaction;

import static form.transaction.EntryLayout.bind;
import static form.transaction.EntryLayout.button;
import static form.transaction.EntryLayout.column;
import static form.transaction.EntryLayout.lookup;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.TransactionStatusConverter;

import entity.BaseEntity;
import entity.Item;
import entity.Itemunit;
import entity.Salesorder;
import entity.Salesordersummary;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.ItemDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Quotations (sales orders): a customer's items with prices. Approved ones ('A') can be delivered
 * through SalesEntry's Add Order, which lists their open lines.
 */
public class QuotationEntry extends BaseTransaction {

    /**
     * One EntityManager serves every query, find, merge, remove and transaction in this form, and
     * the constructor also hands it to the base class.
     */
    private EntityManager entityManager;
    private List<Salesordersummary> salesordersummaryList;
    /**
     * Holds only the lines of the selected header and is refilled on each selection; addItem and
     * deleteDetail keep it in step with the header's own list by hand.
     */
    private List<Salesorder> salesorderList;
    private BindingGroup bindingGroup;
    private JTable summaryTable, salesorderTable;
    private BaseLookup customerCodeFilter, customerCodeField, siteCodeField, termCodeField, preparedByField, approvedByField;
    private JTextField documentNoFilter, salesOrderNoField, remarksField, statusField;
    private JDateChooser fromDateFilter, toDateFilter, orderDateField;
    private JComboBox statusFilter;
    private JFormattedTextField amountField;
    private JButton filterButton, addButton, editButton, saveButton, cancelButton, deleteButton, approveButton, printButton;
    private JButton addItemButton, deleteDetailButton;
    /**
     * A single listener instance lets rowSelectionChanged remove it and then add it again, so
     * revisiting a header never registers it twice on the same line.
     */
    private final PropertyChangeListener lineListener = this::lineChanged;

    public QuotationEntry() {
        initComponents();
        // The setters below receive components created by initComponents, so it must run first.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(salesordersummaryList);
        setBaseClass(Salesordersummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);

        addBaseEditableAlways(customerCodeField);
        // Site is registered differently from the other editable fields; customSave builds the
        // quotation number from its site code.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(termCodeField);
        addBaseEditableAlways(orderDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(orderDateField);
        // Nothing is selected yet, so the status resolves to ' ' and approve, print, edit and
        // delete all start disabled.
        updateButtonState();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The "WHERE 0 = 1" query returns an empty list, which gives the tables a backing list
        // before any filter runs.
        salesordersummaryList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Salesordersummary s WHERE 0 = 1").getResultList());
        salesorderList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Salesorder s WHERE 0 = 1").getResultList());

        customerCodeFilter = lookup(BaseLookup.LookupType.Customer);
        documentNoFilter = new JTextField();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        // The converter's model supplies the status names, and "All" is added for performFilter to
        // treat as no status condition; "New" is preselected as the default filter.
        statusFilter = new JComboBox(new TransactionStatusConverter().getModel());
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("New");
        filterButton = button("Load", null);

        summaryTable = new JTable();
        summaryTable.setAutoCreateRowSorter(true);
        // The column indices used below follow this order: 1 is Customer, 2 is Date, 3 is Amount
        // and 4 is Status.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, salesordersummaryList, summaryTable, "summaryTableElements");
        column(tableBinding, "salesOrderNo", "Quotation #", String.class, false);
        column(tableBinding, "customerCode.customerName", "Customer", String.class, false);
        column(tableBinding, "orderDate", "Date", Date.class, false);
        column(tableBinding, "totalAmount", "Amount", Double.class, false);
        column(tableBinding, "status", "Status", Character.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        summaryTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);

        salesOrderNoField = new JTextField();
        salesOrderNoField.setEnabled(false);
        // Each bind ties a form field to a property of the row selected in summaryTable, so the
        // fields follow the selection.
        bind(bindingGroup, summaryTable, "salesOrderNo", salesOrderNoField, "text");
        orderDateField = new JDateChooser();
        bind(bindingGroup, summaryTable, "orderDate", orderDateField, "date");
        customerCodeField = lookup(BaseLookup.LookupType.Customer);
        bind(bindingGroup, summaryTable, "customerCode", customerCodeField, "entity");
        siteCodeField = lookup(BaseLookup.LookupType.Site);
        bind(bindingGroup, summaryTable, "siteCode", siteCodeField, "entity");
        termCodeField = lookup(BaseLookup.LookupType.Terms);
        bind(bindingGroup, summaryTable, "termCode", termCodeField, "entity");
        remarksField = new JTextField();
        bind(bindingGroup, summaryTable, "remarks", remarksField, "text");
        statusField = new JTextField();
        statusField.setEnabled(false);
        // The converter turns the stored status character into its display text, the same mapping
        // that the status filter reverses.
        bind(bindingGroup, summaryTable, "status", statusField, "text").setConverter(new TransactionStatusConverter());
        preparedByField = lookup(BaseLookup.LookupType.User);
        preparedByField.setEnabled(false);
        bind(bindingGroup, summaryTable, "preparedBy", preparedByField, "entity");
        approvedByField = lookup(BaseLookup.LookupType.User);
        approvedByField.setEnabled(false);
        bind(bindingGroup, summaryTable, "approvedBy", approvedByField, "entity");
        amountField = EntryLayout.amountField();
        // The amount field tracks totalAmount, and it refreshes when lineChanged and deleteDetail
        // fire totalAmount change events.
        bind(bindingGroup, summaryTable, "totalAmount", amountField, "value");

        salesorderTable = new JTable();
        salesorderTable.setAutoCreateRowSorter(true);
        // The detail columns run from 0 to 8; only Quantity (3), Discount (6) and Net (7) are
        // declared editable, and updateButtonState enables them by name only outside NORMAL state.
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, salesorderList, salesorderTable, "salesorderTableElements");
        column(tableBinding, "itemCode.itemDesc", "Part Name", String.class, false);
        column(tableBinding, "itemCode.itemSpecs", "Part Number", String.class, false);
        column(tableBinding, "itemCode.buyUnit.unitOfMeasureDesc", "Unit", String.class, false);
        column(tableBinding, "orderQuantity", "Quantity", Double.class, true);
        column(tableBinding, "receivedQuantity", "Delivered", Double.class, false);
        column(tableBinding, "price", "Price", Double.class, false);
        column(tableBinding, "discount", "Discount", String.class, true);
        column(tableBinding, "net", "Net", Double.class, true);
        column(tableBinding, "amount", "Amount", Double.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        salesorderTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        // The quantity editor allows up to two decimals, while the net editor always shows two.
        salesorderTable.getColumnModel().getColumn(3).setCellEditor(new editor.DoubleEditor("#,##0.##"));
        salesorderTable.getColumnModel().getColumn(7).setCellEditor(new editor.DoubleEditor("#,##0.00"));
        for (int i : new int[]{3, 4}) {
            salesorderTable.getColumnModel().getColumn(i).setCellRenderer(quantityRenderer);
        }
        for (int i : new int[]{5, 7, 8}) {
            salesorderTable.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }

        addButton = button("Add", null);
        editButton = button("Edit", null);
        saveButton = button("Save", null);
        cancelButton = button("Cancel", null);
        deleteButton = button("Delete", null);
        approveButton = button("Approve", this::approveButtonActionPerformed);
        printButton = button("Print", this::printButtonActionPerformed);
        addItemButton = button("Add Item", this::addItemButtonActionPerformed);
        deleteDetailButton = button("Remove Item", this::deleteDetailButtonActionPerformed);

        EntryLayout.layout(this,
                EntryLayout.fields(2, "Customer:", customerCodeFilter, "Search:", documentNoFilter, "Date:", fromDateFilter,
                        "To:", toDateFilter, "Status:", statusFilter, "", filterButton),
                summaryTable,
                EntryLayout.fields(2, "Quotation No.:", salesOrderNoField, "Quotation Date:", orderDateField,
                        "Customer:", customerCodeField, "Site:", siteCodeField, "Terms:", termCodeField, "Status:", statusField,
                        "Remarks:", remarksField, "Amount:", amountField, "Prepared By:", preparedByField, "Approved By:", approvedByField),
                EntryLayout.row(addItemButton, deleteDetailButton),
                salesorderTable,
                EntryLayout.row(addButton, editButton, saveButton, cancelButton, deleteButton, approveButton, printButton));
        // The group is bound only once every binding above has been added to it.
        bindingGroup.bind();
    }

    /**
     * Only a New ('N') quotation becomes Approved ('A'), stamped with the merged login user and
     * the current date before commit. Any other status, for example one that is already 'A', shows
     * a message and rolls back. Either way, rowSelectionChanged reloads the lines and the button
     * states.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, salesordersummaryList)) {
            Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
            if (salesordersummary.getStatus() == 'N') {
                salesordersummary.setStatus('A');
                // Merging makes the approver the user instance managed by this EntityManager
                // rather than the detached LoginInfo object.
                salesordersummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                salesordersummary.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, salesordersummary.getSalesOrderNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    /**
     * The quotation report always prints, and the sales order report follows it only for approved
     * quotations. A report IOException is shown to the user instead of being thrown.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
        try {
            ReportLoader.showQuotation(salesordersummary.getSalesOrderNo(), entityManager);
            if (salesordersummary.getStatus() == 'A') {
                ReportLoader.showSalesOrder(salesordersummary.getSalesOrderNo(), entityManager);
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void addItemButtonActionPerformed(ActionEvent evt) {
        Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
        // Site is checked because the item dialog is scoped to its site code, and customer is
        // checked because addItem reads the customer's price level.
        if (salesordersummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (salesordersummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
            // The extra clause limits the dialog to items whose item group has a nonzero Inventory
            // flag.
            ItemDialog itemDialog = new ItemDialog(null, salesordersummary.getSiteCode().getSiteCode(), " AND itemgroup.Inventory <> 0 ", entityManager);
            Point p = addItemButton.getLocationOnScreen();
            // This puts the dialog's bottom-right corner 5 pixels above the button's top-right
            // corner. For a button at (600, 500) that is 100 wide and a 400×300 dialog, the result
            // is (600-400+100, 500-300-5) = (300, 195).
            p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.loadData();
            itemDialog.setVisible(true);
            // Each chosen primary key is loaded with find and added as its own line in selection
            // order, so picking the same item twice gives two lines.
            for (Object itemCode : itemDialog.getPrimaryKeyList()) {
                addItem(entityManager.find(Item.class, itemCode));
            }
        }
    }

    // A new line priced at the customer's price level, as SalesEntry prices its lines.
    void addItem(Item item) {
        Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
        Salesorder salesorder = new Salesorder();
        salesorder.setSalesOrderNo(salesordersummary);
        salesorder.setItemCode(item);
        // A missing selling price is treated as 0, and net starts equal to price, so an item with
        // no matching unit is quoted at its plain selling price.
        salesorder.setPrice(item.getSellingPrice() == null ? 0d : item.getSellingPrice());
        salesorder.setNet(salesorder.getPrice());
        for (Itemunit itemunit : item.getItemunitList()) {
            // Any unit whose seq equals the customer's price level overrides price, discount and
            // net; if several units match, the last one in the list wins.
            if (salesordersummary.getCustomerCode().getPriceLevel() == itemunit.getSeq()) {
                salesorder.setPrice(itemunit.getPrice());
                salesorder.setDiscount(itemunit.getDiscount());
                salesorder.setNet(itemunit.getNet());
            }
        }
        // The listener is attached before the line is added, so later edits to the line
        // recalculate its net and amount.
        salesorder.addPropertyChangeListener(lineListener);
        salesordersummary.getSalesorderList().add(salesorder);
        salesorderList.add(salesorder);
        // The sorter may reorder rows, so the new line's model index (the last one) is converted
        // to a view index before it is selected.
        selectRow(salesorderTable, salesorderTable.convertRowIndexToView(salesorderList.size() - 1));
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
        // Selected rows are first mapped to model indices and collected, because removing lines
        // while reading the selection would shift the remaining indices.
        List<Salesorder> list = new ArrayList<>();
        for (int row : salesorderTable.getSelectedRows()) {
            list.add(salesorderList.get(salesorderTable.convertRowIndexToModel(row)));
        }
        for (Salesorder salesorder : list) {
            // A line with any delivered quantity stays and gets its own message, while the other
            // selected lines are still removed.
            if (salesorder.getReceivedQuantity() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot remove " + salesorder.getItemCode().getItemDesc() + ": it has deliveries.");
            } else {
                salesorderList.remove(salesorder);
                salesordersummary.getSalesorderList().remove(salesorder);
                // Only lines with an ID are removed through the EntityManager; unsaved lines
                // without one are simply dropped from both lists.
                if (salesorder.getSalesOrderID() != null) {
                    entityManager.remove(salesorder);
                }
            }
        }
        // This fires once after all removals, with a null old value so the amount field always
        // refreshes.
        salesordersummary.firePropertyChange("totalAmount", null, salesordersummary.getTotalAmount());
    }

    // Price or discount give the net ("-10 -5 -P2" as Itemunit reads it); quantity and net the amount.
    private void lineChanged(PropertyChangeEvent evt) {
        Salesorder salesorder = (Salesorder) evt.getSource();
        String name = evt.getPropertyName();
        if (name.equals("price") || name.equals("discount")) {
            // A temporary Itemunit is built only to reuse its net calculation, with a null price
            // treated as 0.
            Itemunit itemunit = new Itemunit();
            itemunit.setItemCode(salesorder.getItemCode());
            itemunit.setPrice(salesorder.getPrice() == null ? 0d : salesorder.getPrice());
            itemunit.setDiscount(salesorder.getDiscount());
            salesorder.setNet(itemunit.getNet());
        } else if (name.equals("orderQuantity") || name.equals("net")) {
            double quantity = salesorder.getOrderQuantity() == null ? 0d : salesorder.getOrderQuantity();
            // A missing quantity or net counts as 0, and the product is rounded by round2; for
            // example, a quantity of 3 at a net of 12.5 gives 37.5.
            salesorder.setAmount(BaseEntity.round2(quantity * (salesorder.getNet() == null ? 0d : salesorder.getNet())));
            Salesordersummary salesordersummary = salesorder.getSalesOrderNo();
            // The header total is announced with a null old value, so bound components refresh
            // even if the total is unchanged.
            salesordersummary.firePropertyChange("totalAmount", null, salesordersummary.getTotalAmount());
        }
    }

    @Override
    protected void rowSelectionChanged() {
        // Clearing first means that no selection, or a header without a line list, leaves the
        // detail table empty.
        salesorderList.clear();
        Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
        if (salesordersummary != null && salesordersummary.getSalesorderList() != null) {
            for (Salesorder salesorder : salesordersummary.getSalesorderList()) {
                salesorder.removePropertyChangeListener(lineListener);
                salesorder.addPropertyChangeListener(lineListener);
                salesorderList.add(salesorder);
            }
        }
        // Buttons are updated before the base class handles the selection change.
        updateButtonState();
        super.rowSelectionChanged();
    }

    private void updateButtonState() {
        Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
        // Outside NORMAL state the status is forced to ' ', so approve, print, edit and delete
        // stay off while a record is being added or edited.
        boolean normal = formState == FormState.NORMAL;
        char status = salesordersummary == null || !normal ? ' ' : salesordersummary.getStatus();
        // Each right is looked up as the form title plus a suffix. Edit is enabled for 'N' with
        // the "Edit" right, or for 'A' with "Edit Approved", so a user with only "Edit" cannot
        // edit an approved quotation.
        approveButton.setEnabled(status == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        // Print and delete need a selected record that is not cancelled ('C').
        printButton.setEnabled(status != ' ' && status != 'C' && LoginInfo.hasRights(baseTitle + " - Print"));
        editButton.setEnabled(status == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")
                || status == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved"));
        deleteButton.setEnabled(status != ' ' && status != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
        for (String name : new String[]{"Quantity", "Discount", "Net"}) {
            enableColumn(salesorderTable, name, !normal);
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Salesordersummary salesordersummary = (Salesordersummary) super.performAdd(evt);
        // A new header gets an empty, modifiable line list, which addItem and rowSelectionChanged
        // rely on.
        salesordersummary.setSalesorderList(new ArrayList<Salesorder>());
        return salesordersummary;
    }

    @Override
    protected void customSave() {
        Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
        // A number is assigned only for a new record, from the "QT" prefix, the site code and the
        // order date; a header without a site throws a NullPointerException here.
        if (formState == FormState.ADD) {
            salesordersummary.setSalesOrderNo(generateTransactionSeries("QT", salesordersummary.getSiteCode().getSiteCode(), salesordersummary.getOrderDate()));
        }
    }

    // Lines go, the header stays as cancelled ('C'); delivered lines keep it from being deleted.
    @Override
    protected void performDelete(ActionEvent evt) {
        // This check comes before performEdit, so an empty selection starts no edit.
        if (fetchEntityFromList() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        if (performEdit(entityManager, summaryTable, salesordersummaryList)) {
            Salesordersummary salesordersummary = (Salesordersummary) fetchEntityFromList();
            boolean delivered = false;
            for (Salesorder salesorder : salesordersummary.getSalesorderList()) {
                // One line with any delivered quantity blocks deleting the whole quotation, and
                // the edit is then rolled back.
                delivered |= salesorder.getReceivedQuantity() > 0;
            }
            if (delivered) {
                JOptionPane.showMessageDialog(this, "Cannot delete the quotation due to dependency of deliveries.");
                entityManager.getTransaction().rollback();
            } else if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Each line is removed from the database and the list is cleared; the header row
                // remains, and commit saves it with status 'C'.
                for (Salesorder salesorder : salesordersummary.getSalesorderList()) {
                    entityManager.remove(salesorder);
                }
                salesordersummary.getSalesorderList().clear();
                salesordersummary.update();
                salesordersummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Answering No rolls back the edit that performEdit started here, leaving the
                // record unchanged.
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // The query starts with "1 = 1" so every active filter can append its own "AND" clause in
        // the same way.
        salesordersummaryList.clear();
        Map<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder("SELECT s FROM Salesordersummary s WHERE 1 = 1 ");
        if (customerCodeFilter.getEntity() != null) {
            query.append("AND s.customerCode = :customer ");
            param.put("customer", customerCodeFilter.getEntity());
        }
        if (!documentNoFilter.getText().isEmpty()) {
            // The search text is wrapped in % so it matches anywhere in the number; typing "12"
            // becomes the parameter "%12%".
            query.append("AND s.salesOrderNo LIKE :filter ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            // Both date bounds are inclusive, and either one can be left empty to leave that side
            // open.
            query.append("AND s.orderDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND s.orderDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        if (!statusFilter.getSelectedItem().equals("All")) {
            query.append("AND s.status = :status ");
            // The selected status name is converted back to the stored status character before it
            // is compared.
            param.put("status", new TransactionStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        }
        // Results are listed with the newest order date first.
        query.append("ORDER BY s.orderDate DESC");
        salesordersummaryList.addAll(EntryLayout.resultList(entityManager, query, param));
        // The buttons are refreshed after the reload, because the selection and its status may
        // have changed.
        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        // The base state is set first so that updateButtonState reads the new formState.
        super.setFormState(formState);
        updateButtonState();
    }
}
