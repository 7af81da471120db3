/*
 * Runs the purchase order form: order headers (Purchasingsummary) are bound to the summary table,
 * and the lines (Purchasing) of the selected header are copied into a second observable list bound
 * to the line table. rowSelectionChanged refills that line list whenever the selection changes.
 * updateButtonState recomputes which line columns and buttons are enabled from the form state, the
 * order status and the user's rights. Approve and delete each run a transaction after performEdit
 * succeeds and commit or roll it back here; delete keeps the header with status 'C'. New lines
 * come from ItemDialog through addItem, which prices each one from the supplier's price history.
 */
package form.transaction;

import static form.transaction.EntryLayout.bind;
import static form.transaction.EntryLayout.button;
import static form.transaction.EntryLayout.column;
import static form.transaction.EntryLayout.lookup;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.ExcelAdapter;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.Item;
import entity.Itemsupplier;
import entity.Purchasing;
import entity.Purchasingsummary;
import entity.Supplier;
import entity.Unitofmeasure;

import form.BaseForm;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Entry form for purchase orders: the order list on the left, one header on the right and its
 * lines below it. Approved orders (status 'A') are the ones ReceivingEntry's "Add PO" offers.
 */
public class PurchaseEntry extends BaseTransaction {
    private EntityManager entityManager;
    private BindingGroup bindingGroup;
    /**
     * Headers found by performFilter; the summary table and the header fields follow this list.
     */
    private List<Purchasingsummary> purchasingsummaryList;
    /**
     * Working copy of the selected header's lines for the line table. It is rebuilt from the
     * header on every selection change, and addItem and the line delete keep it in step with the
     * header's own list.
     */
    private List<Purchasing> purchasingList;
    private JTable summaryTable;
    private JTable purchasingTable;
    private BaseLookup supplierCodeFilter;
    private JTextField documentNoFilter;
    private JDateChooser fromDateFilter;
    private JDateChooser toDateFilter;
    private JTextField purchasingNoField;
    private BaseLookup siteCodeField;
    private BaseLookup supplierCodeField;
    private JDateChooser purchasingDateField;
    private JTextField remarksField;
    private JTextField statusField;
    private BaseLookup preparedByField;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JFormattedTextField totalAmountField;
    private JButton filterButton;
    private JButton approveButton;
    private JButton addButton;
    private JButton editButton;
    private JButton saveButton;
    private JButton deleteButton;
    private JButton cancelButton;
    private JButton printButton;
    private JButton addItemButton;
    private JButton deleteItemButton;

    public PurchaseEntry() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(purchasingsummaryList);
        setBaseClass(Purchasingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseDeleteButton(deleteButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printButton);
        // customSave builds the PO number from the site, so the site is set only while adding.
        addBaseEditableOnAdd(siteCodeField);
        // The supplier can change on edit; lines already added keep the price and discount they
        // got when they were added.
        addBaseEditableAlways(supplierCodeField);
        addBaseEditableAlways(purchasingDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteItemButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(purchasingDateField);
        setFieldProperties(approvedDateField);
        // Attaches ExcelAdapter to the line table; the instance is not kept in a field.
        new ExcelAdapter(purchasingTable);
        // Sets the line columns and Approve before any order is loaded; with no selection the
        // status is taken as ' ', so Approve starts disabled.
        updateButtonState();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // WHERE 0 = 1 returns no rows, so both lists start empty with the right element types.
        purchasingsummaryList = ObservableCollections.observableList(entityManager.createQuery("SELECT p FROM Purchasingsummary p WHERE 0 = 1").getResultList());
        purchasingList = ObservableCollections.observableList(entityManager.createQuery("SELECT p FROM Purchasing p WHERE 0 = 1").getResultList());

        supplierCodeFilter = lookup(BaseLookup.LookupType.Supplier);
        documentNoFilter = new JTextField();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        filterButton = button("Load", null);

        summaryTable = new JTable();
        summaryTable.setAutoCreateRowSorter(true);
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, purchasingsummaryList, summaryTable, "summaryTableElements");
        column(tableBinding, "purchasingNo", "PO No", String.class, false);
        column(tableBinding, "supplierCode", "Supplier", Supplier.class, false);
        column(tableBinding, "purchasingDate", "Date", Date.class, false);
        column(tableBinding, "status", "Status", Character.class, false);
        column(tableBinding, "totalAmount", "Amount", Double.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        summaryTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        // The status column holds a single status character, which statusRenderer draws.
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);

        purchasingNoField = new JTextField();
        purchasingNoField.setEnabled(false);
        bind(bindingGroup, summaryTable, "purchasingNo", purchasingNoField, "text");
        siteCodeField = lookup(BaseLookup.LookupType.Site);
        bind(bindingGroup, summaryTable, "siteCode", siteCodeField, "entity");
        supplierCodeField = lookup(BaseLookup.LookupType.Supplier);
        bind(bindingGroup, summaryTable, "supplierCode", supplierCodeField, "entity");
        purchasingDateField = new JDateChooser();
        bind(bindingGroup, summaryTable, "purchasingDate", purchasingDateField, "date");
        remarksField = new JTextField();
        bind(bindingGroup, summaryTable, "remarks", remarksField, "text");
        statusField = new JTextField();
        statusField.setEnabled(false);
        // The status is a char on the entity; TransactionStatusConverter turns it into the text
        // this field shows.
        bind(bindingGroup, summaryTable, "status", statusField, "text").setConverter(new TransactionStatusConverter());
        preparedByField = lookup(BaseLookup.LookupType.User);
        preparedByField.setEnabled(false);
        bind(bindingGroup, summaryTable, "preparedBy", preparedByField, "entity");
        approvedByField = lookup(BaseLookup.LookupType.User);
        approvedByField.setEnabled(false);
        bind(bindingGroup, summaryTable, "approvedBy", approvedByField, "entity");
        approvedDateField = new JDateChooser();
        approvedDateField.setEnabled(false);
        bind(bindingGroup, summaryTable, "approvedDate", approvedDateField, "date");
        // The total is computed from the lines, which fire "totalAmount" on the header.
        totalAmountField = EntryLayout.amountField();
        bind(bindingGroup, summaryTable, "totalAmount", totalAmountField, "value");

        purchasingTable = new JTable();
        purchasingTable.setAutoCreateRowSorter(true);
        purchasingTable.setRowHeight(20);
        // A cell still being edited is committed when the user clicks Save.
        purchasingTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // tableBinding is reused for the line table; the header table's binding was already added
        // to the group and bound.
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, purchasingList, purchasingTable, "purchasingTableElements");
        column(tableBinding, "itemCode.itemDesc", "Part Name", String.class, false);
        column(tableBinding, "itemCode.itemSpecs", "Part Number", String.class, false);
        column(tableBinding, "itemCode.buyUnit", "Unit", Unitofmeasure.class, false);
        column(tableBinding, "orderQuantity", "Ordered", Double.class, false);
        column(tableBinding, "receivedQuantity", "Received", Double.class, false);
        column(tableBinding, "price", "Price", Double.class, false);
        column(tableBinding, "discount", "Discount", String.class, false);
        column(tableBinding, "amount", "Amount", Double.class, false);
        column(tableBinding, "remarks", "Remarks", String.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // Column indices follow the binding order above.
        purchasingTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        // Ordered (3) and Price (5) get DoubleEditor, with a whole-number pattern and a
        // two-decimal pattern; Received (4) and Amount (7) only get renderers.
        purchasingTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0"));
        purchasingTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
        purchasingTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        purchasingTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
        purchasingTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        purchasingTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);

        approveButton = button("Approve", this::approveButtonActionPerformed);
        addButton = button("Add", null);
        editButton = button("Edit", null);
        saveButton = button("Save", null);
        deleteButton = button("Delete", null);
        cancelButton = button("Cancel", null);
        printButton = button("Print", this::printButtonActionPerformed);
        addItemButton = button("Add Item", this::addItemButtonActionPerformed);
        deleteItemButton = button("Delete Item", this::deleteItemButtonActionPerformed);

        EntryLayout.layout(this,
                EntryLayout.fields(2, "Supplier:", supplierCodeFilter, "Search:", documentNoFilter, "Date:", fromDateFilter,
                        "To:", toDateFilter, "", filterButton),
                summaryTable,
                EntryLayout.fields(2, "PO No.:", purchasingNoField, "Site:", siteCodeField, "Supplier:", supplierCodeField,
                        "Date:", purchasingDateField, "Remarks:", remarksField, "Status:", statusField, "Prepared By:", preparedByField,
                        "Approved By:", approvedByField, "Total Amount:", totalAmountField, "Approved Date:", approvedDateField),
                EntryLayout.row(addItemButton, deleteItemButton),
                purchasingTable,
                EntryLayout.row(addButton, editButton, saveButton, cancelButton, deleteButton, approveButton, printButton));
        bindingGroup.bind();
    }

    private void approveButtonActionPerformed(ActionEvent evt) {
        // Nothing changes unless performEdit returns true; the commit or rollback below closes the
        // transaction that follows it.
        if (performEdit(entityManager, summaryTable, purchasingsummaryList)) {
            Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
            // Only a new order ('N') is approved. The current user is merged into this entity
            // manager so the header refers to a managed entity, and the approval date is the
            // current time.
            if (purchasingsummary.getStatus() == 'N') {
                purchasingsummary.setStatus('A');
                purchasingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                purchasingsummary.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, purchasingsummary.getPurchasingNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                // Nothing was changed, so the transaction is rolled back instead of committed.
                entityManager.getTransaction().rollback();
            }
            // Reloads the lines and button state for the selection after either outcome.
            rowSelectionChanged();
        }
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showPurchaseOrder(((Purchasingsummary) fetchEntityFromList()).getPurchasingNo(), entityManager);
    }

    private void addItemButtonActionPerformed(ActionEvent evt) {
        ItemDialog itemDialog = new ItemDialog(null, " AND Inventory = 2 ", entityManager);
        Point p = addItemButton.getLocationOnScreen();
        // Lines the dialog's right edge up with the button's right edge and puts its bottom 5
        // pixels above the button. For example, a 400-wide dialog over a 100-wide button at x=900
        // starts at x=900-400+100=600.
        p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // The keys are read right after setVisible returns, and each one is looked up in this
        // entity manager and added as its own line. Picking an item already on the order adds a
        // second line.
        for (Object itemCode : itemDialog.getPrimaryKeyList()) {
            addItem(entityManager.find(Item.class, itemCode));
        }
    }

    /**
     * Adds one line for the item. The price is the newest supplier price for this supplier, else
     * the item's cost; the quantity is left for the user.
     */
    void addItem(Item item) {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        Purchasing purchasing = new Purchasing();
        // The line recomputes its amount into the header's total, so the header is set first.
        purchasing.setPurchasingNo(purchasingsummary);
        purchasing.setItemCode(item);
        // Cost falls back to 0 when the item has none; the supplier price found below overrides
        // it.
        purchasing.setPrice(item.getCost() != null ? item.getCost() : 0d);
        // Sorting by priceDate descending puts the newest price for this item and supplier at
        // index 0, and both its price and its discount are copied.
        Query query = entityManager.createQuery("SELECT i FROM Itemsupplier i WHERE i.itemCode = :item AND i.supplierCode = :supplier ORDER BY i.priceDate DESC");
        query.setParameter("item", item);
        query.setParameter("supplier", purchasingsummary.getSupplierCode());
        List<Itemsupplier> list = query.getResultList();
        if (!list.isEmpty()) {
            purchasing.setPrice(list.get(0).getPrice());
            purchasing.setDiscount(list.get(0).getDiscount());
        }
        // The header's list and the table's list both get the line; rowSelectionChanged rebuilds
        // the table's list from the header's list later.
        purchasingsummary.getPurchasingList().add(purchasing);
        purchasingList.add(purchasing);
        // The new line is last in the model, so convertRowIndexToView finds its row under the
        // current sort; column 3 (Ordered) is then selected for the quantity.
        selectRow(purchasingTable, purchasingTable.convertRowIndexToView(purchasingList.size() - 1));
        purchasingTable.requestFocusInWindow();
        purchasingTable.setColumnSelectionInterval(3, 3);
    }

    // Lines are taken by model index: unsaved lines of the same item are equal to each other.
    private void deleteItemButtonActionPerformed(ActionEvent evt) {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        List<Integer> rows = new ArrayList<>();
        for (int row : purchasingTable.getSelectedRows()) {
            rows.add(purchasingTable.convertRowIndexToModel(row));
        }
        // Model indices are removed highest first so that earlier removals do not shift rows still
        // pending; for example, model rows 1 and 3 are removed as 3, then 1.
        Collections.sort(rows, Collections.reverseOrder());
        // The total is read before any removal so one totalAmount change covering every removed
        // line can be fired at the end.
        Double oldTotalAmount = purchasingsummary.getTotalAmount();
        for (int row : rows) {
            Purchasing purchasing = purchasingList.get(row);
            // A received line is skipped with a message, and the rest of the selection is still
            // removed.
            if (purchasing.getReceivedQuantity() > 0) {
                JOptionPane.showMessageDialog(this, purchasing.getItemCode().getItemDesc() + " has been received and cannot be deleted.");
                continue;
            }
            // removeIf with == drops exactly this object from the header's list, never an equal
            // one.
            purchasingsummary.getPurchasingList().removeIf(line -> line == purchasing);
            // Only a line with an ID has been persisted, so only such lines go through
            // entityManager.remove; new lines just leave both lists.
            if (purchasing.getPurchasingID() != null) {
                entityManager.remove(purchasing);
            }
            purchasingList.remove(row);
        }
        // Fires one change from the old total to the new one so the bound Total Amount field
        // refreshes after the removals.
        purchasingsummary.firePropertyChange("totalAmount", oldTotalAmount, purchasingsummary.getTotalAmount());
    }

    @Override
    protected boolean canDelete() {
        for (Purchasing purchasing : ((Purchasingsummary) fetchEntityFromList()).getPurchasingList()) {
            // Any line with a received quantity above zero blocks deleting the whole order.
            if (purchasing.getReceivedQuantity() > 0) {
                JOptionPane.showMessageDialog(this, "This order has been received and cannot be deleted.");
                return false;
            }
        }
        return true;
    }

    // The order is kept with status 'C' and without lines, like ReceivingEntry's delete.
    @Override
    protected void performDelete(ActionEvent evt) {
        // The empty-selection case is handled before canDelete, which reads the selected header's
        // lines.
        if (fetchEntityFromList() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // canDelete runs first, before any transaction; performEdit must then succeed before the
        // user is asked to confirm.
        if (canDelete() && performEdit(entityManager, summaryTable, purchasingsummaryList)) {
            Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Every line is removed from the entity manager and the header's list is cleared
                // before update() runs and the status becomes 'C'; the header itself is not
                // removed.
                for (Purchasing purchasing : purchasingsummary.getPurchasingList()) {
                    entityManager.remove(purchasing);
                }
                purchasingsummary.getPurchasingList().clear();
                purchasingsummary.update();
                purchasingsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Declining the confirmation rolls the transaction back, so nothing is changed.
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    @Override
    protected void customSave() {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        if (formState == BaseForm.FormState.ADD) {
            // Only a new order is numbered, from the "PO" prefix, the site code and the order
            // date; an edited order keeps its number.
            purchasingsummary.setPurchasingNo(generateTransactionSeries("PO", purchasingsummary.getSiteCode().getSiteCode(), purchasingsummary.getPurchasingDate()));
        }
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // The base state changes first, so updateButtonState reads the new formState.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void rowSelectionChanged() {
        // A fresh sorter drops the previous order's sort, so view rows line up with the list.
        purchasingTable.setRowSorter(new TableRowSorter(purchasingTable.getModel()));
        // Clearing and then copying from the header's own list rebuilds the line table; with no
        // selection it stays empty.
        purchasingList.clear();
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        if (purchasingsummary != null) {
            purchasingList.addAll(purchasingsummary.getPurchasingList());
        }
        updateButtonState();
        super.rowSelectionChanged();
    }

    // Lines are editable only while adding or editing. Approve needs status 'N'; Edit needs the
    // edit right for new orders or the edit-approved right for approved ones.
    private void updateButtonState() {
        // Only the four columns named below are toggled, the other line columns are left as bound;
        // in NORMAL state none of them can be edited.
        boolean normal = formState == BaseForm.FormState.NORMAL;
        for (String column : new String[] {"Ordered", "Price", "Discount", "Remarks"}) {
            enableColumn(purchasingTable, column, !normal);
        }
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        // ' ' stands for no selection and matches no status, so Approve stays off.
        char status = purchasingsummary == null ? ' ' : purchasingsummary.getStatus();
        approveButton.setEnabled(normal && status == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        // Edit and Delete are set only in NORMAL state with a selection; in any other case this
        // method leaves them as they are.
        if (normal && purchasingsummary != null) {
            // && binds tighter than ||, so Edit is on for 'N' with the Edit right or for 'A' with
            // the Edit Approved right; a 'C' order can never be edited here.
            editButton.setEnabled(status == 'N' && LoginInfo.hasRights(baseTitle + " - Edit") || status == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved"));
            // Delete is open for every status except 'C', given the Delete right for this form's
            // title.
            deleteButton.setEnabled(status != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        purchasingsummaryList.clear();
        Map<String, Object> param = new HashMap<>();
        // WHERE 1 = 1 lets every optional condition start with AND; no status is filtered, so
        // orders with status 'C' are listed as well.
        StringBuilder query = new StringBuilder("SELECT p FROM Purchasingsummary p WHERE 1 = 1 ");
        if (supplierCodeFilter.getEntity() != null) {
            query.append("AND p.supplierCode = :supplier ");
            param.put("supplier", supplierCodeFilter.getEntity());
        }
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND p.purchasingNo LIKE :filter ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND p.purchasingDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND p.purchasingDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // Newest orders come first; with every filter empty the query returns all orders.
        query.append("ORDER BY p.purchasingDate DESC");
        purchasingsummaryList.addAll(EntryLayout.resultList(entityManager, query, param));
        // Runs after the list is refilled so Approve, Edit and Delete follow the current
        // selection.
        updateButtonState();
    }
}
