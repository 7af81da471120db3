/*
 * Keeps supplier return documents (Receivingreturn) and their lines. performFilter loads headers
 * into receivingreturnList, which drives the summary table. Selecting a row copies that return's
 * lines into detailList for the detail table, and the header fields are bound through the same
 * table. Lines come from a receiving picker dialog. Adding a line, deleting lines and editing a
 * quantity (outside NORMAL state) each end in recompute, which recounts each line's receiving
 * return quantity and the header amount. All reads and writes use the one entityManager made in
 * initComponents, and save, delete and state changes plug into the BaseTransaction hooks
 * customSave, canDelete, performDelete and setFormState.
 */
package form.transaction;

import static form.transaction.EntryLayout.bind;
import static form.transaction.EntryLayout.button;
import static form.transaction.EntryLayout.column;
import static form.transaction.EntryLayout.lookup;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.BaseEntity;
import entity.Receiving;
import entity.Receivingreturn;
import entity.Receivingreturndetail;
import entity.Supplier;
import entity.Transactiontype;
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
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ReceivingDialogForReturn;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Entry form for returns to supplier: received lines picked from approved receivings of one
 * supplier and site are sent back. The return's amount is what the supplier owes back (payables
 * treat Amount - PaidAmount as open), and each line's receiving keeps its return quantity.
 */
public class ReceivingReturnEntry extends BaseTransaction {
    /**
     * The series code that customSave passes to generateTransactionSeries when a new return is
     * saved; it is fixed at construction.
     */
    private final String seriesCode;
    /**
     * The form's single entity manager, created in initComponents and passed to the base class,
     * the picker dialog and the report loader, so every entity found or removed here belongs to
     * it.
     */
    private EntityManager entityManager;
    private BindingGroup bindingGroup;
    /**
     * Backs the summary table; performFilter empties and refills it on each Load.
     */
    private List<Receivingreturn> receivingreturnList;
    /**
     * Backs the detail table and holds the same lines as the selected return's own line list.
     * rowSelectionChanged rebuilds it, and addReceiving and deleteDetailButtonActionPerformed
     * change both lists together.
     */
    private List<Receivingreturndetail> detailList;
    private JTable summaryTable;
    private JTable detailTable;
    private BaseLookup supplierCodeFilter;
    private JTextField documentNoFilter;
    private JDateChooser fromDateFilter;
    private JDateChooser toDateFilter;
    private JTextField returnNoField;
    private BaseLookup siteCodeField;
    private BaseLookup supplierCodeField;
    private JDateChooser returnDateField;
    private JTextField remarksField;
    private JTextField statusField;
    private BaseLookup preparedByField;
    private JFormattedTextField amountField;
    private JButton filterButton;
    private JButton addButton;
    private JButton editButton;
    private JButton saveButton;
    private JButton deleteButton;
    private JButton cancelButton;
    private JButton printButton;
    private JButton addDetailButton;
    private JButton deleteDetailButton;

    // Without the "RZ" transaction type MainMDI falls back to this constructor.
    public ReceivingReturnEntry() {
        // Passing null makes the other constructor use the "RZ" series.
        this(null);
    }

    public ReceivingReturnEntry(Transactiontype transactiontype) {
        seriesCode = transactiontype != null ? transactiontype.getSeriesCode() : "RZ";
        // initComponents must run first, because every setBase... and addBase... call below passes
        // a component or list it creates.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingreturnList);
        setBaseClass(Receivingreturn.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseDeleteButton(deleteButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printButton);
        // Lines are picked for one supplier and site, so both are set only while adding.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableOnAdd(supplierCodeField);
        // The date, the remarks and both line buttons stay editable while editing an existing
        // return, not just while adding.
        addBaseEditableAlways(returnDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(returnDateField);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Builds a new factory for the "PU" persistence unit each time this form is constructed.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The always-false condition gives an empty, correctly typed result list to wrap as
        // observable, so the bindings have a live list before anything is loaded.
        receivingreturnList = ObservableCollections.observableList(entityManager.createQuery("SELECT r FROM Receivingreturn r WHERE 0 = 1").getResultList());
        detailList = ObservableCollections.observableList(entityManager.createQuery("SELECT r FROM Receivingreturndetail r WHERE 0 = 1").getResultList());

        supplierCodeFilter = lookup(BaseLookup.LookupType.Supplier);
        documentNoFilter = new JTextField();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        filterButton = button("Load", null);

        summaryTable = new JTable();
        summaryTable.setAutoCreateRowSorter(true);
        // READ_WRITE binding over receivingreturnList. The header fields below are bound through
        // summaryTable by property name.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingreturnList, summaryTable, "summaryTableElements");
        column(tableBinding, "returnNo", "Return No", String.class, false);
        column(tableBinding, "supplierCode", "Supplier", Supplier.class, false);
        column(tableBinding, "returnDate", "Date", Date.class, false);
        column(tableBinding, "status", "Status", Character.class, false);
        column(tableBinding, "amount", "Amount", Double.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // Column indices follow the column order above: 1 supplier, 2 date, 3 status, 4 amount.
        summaryTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);

        returnNoField = new JTextField();
        // The return number is only generated in customSave, so the field is display-only.
        returnNoField.setEnabled(false);
        bind(bindingGroup, summaryTable, "returnNo", returnNoField, "text");
        siteCodeField = lookup(BaseLookup.LookupType.Site);
        bind(bindingGroup, summaryTable, "siteCode", siteCodeField, "entity");
        supplierCodeField = lookup(BaseLookup.LookupType.Supplier);
        bind(bindingGroup, summaryTable, "supplierCode", supplierCodeField, "entity");
        returnDateField = new JDateChooser();
        bind(bindingGroup, summaryTable, "returnDate", returnDateField, "date");
        remarksField = new JTextField();
        bind(bindingGroup, summaryTable, "remarks", remarksField, "text");
        statusField = new JTextField();
        statusField.setEnabled(false);
        // TransactionStatusConverter turns the stored status character into its label for the text
        // field.
        bind(bindingGroup, summaryTable, "status", statusField, "text").setConverter(new TransactionStatusConverter());
        preparedByField = lookup(BaseLookup.LookupType.User);
        // Prepared-by is shown but cannot be chosen on this form.
        preparedByField.setEnabled(false);
        bind(bindingGroup, summaryTable, "preparedBy", preparedByField, "entity");
        // The amount is computed from the lines by recompute().
        amountField = EntryLayout.amountField();
        bind(bindingGroup, summaryTable, "amount", amountField, "value");

        detailTable = new JTable();
        detailTable.setAutoCreateRowSorter(true);
        detailTable.setRowHeight(20);
        // Makes the table stop cell editing when it loses focus, so a quantity still in the editor
        // reaches the line before Save or another button acts on it.
        detailTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, detailList, detailTable, "detailTableElements");
        // Columns 0 to 5 read through the line's receiving and are read-only. Column 6, quantity,
        // is the amount returned on this return.
        column(tableBinding, "receivingID.receivingNo.receivingNo", "RR No", String.class, false);
        column(tableBinding, "receivingID.itemCode.itemDesc", "Part Name", String.class, false);
        column(tableBinding, "receivingID.itemCode.itemSpecs", "Part Number", String.class, false);
        column(tableBinding, "receivingID.receivingUnit", "Unit", Unitofmeasure.class, false);
        column(tableBinding, "receivingID.receivedQuantity", "Received", Double.class, false);
        column(tableBinding, "receivingID.net", "Net Price", Double.class, false);
        column(tableBinding, "quantity", "Quantity", Double.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // Column indices follow the binding order above.
        detailTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        detailTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        detailTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        detailTable.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        // The DoubleEditor gets the "#,##0" pattern, which has no decimal places.
        detailTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0"));
        // An edited quantity changes the receiving's return quantity and the return's amount.
        // Inserts and deletes are left out: adding, removing and reloading lines recompute
        // themselves where needed.
        detailTable.getModel().addTableModelListener(e -> {
            // In NORMAL state no quantity is being edited, and UPDATE is the event type a cell
            // edit produces.
            if (formState != BaseForm.FormState.NORMAL && e.getType() == TableModelEvent.UPDATE) {
                recompute();
            }
        });

        addButton = button("Add", null);
        editButton = button("Edit", null);
        saveButton = button("Save", null);
        deleteButton = button("Delete", null);
        cancelButton = button("Cancel", null);
        // Only Print and the two line buttons get handlers here. The other five get null and are
        // handed to the base class in the constructor.
        printButton = button("Print", this::printButtonActionPerformed);
        addDetailButton = button("Add Detail", this::addDetailButtonActionPerformed);
        deleteDetailButton = button("Delete Detail", this::deleteDetailButtonActionPerformed);

        EntryLayout.layout(this,
                EntryLayout.fields(2, "Supplier:", supplierCodeFilter, "Search:", documentNoFilter, "Date:", fromDateFilter,
                        "To:", toDateFilter, "", filterButton),
                summaryTable,
                EntryLayout.fields(2, "Return No.:", returnNoField, "Site:", siteCodeField, "Supplier:", supplierCodeField,
                        "Date:", returnDateField, "Remarks:", remarksField, "Status:", statusField, "Prepared By:", preparedByField,
                        "Amount:", amountField),
                EntryLayout.row(addDetailButton, deleteDetailButton),
                detailTable,
                EntryLayout.row(addButton, editButton, saveButton, cancelButton, deleteButton, printButton));
        // The whole group is bound last, after every binding has been added to it.
        bindingGroup.bind();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // Prints the selected return by its return number, reading through this form's entity
        // manager.
        ReportLoader.showReturnToSupplier(((Receivingreturn) fetchEntityFromList()).getReturnNo(), entityManager);
    }

    /**
     * Picks receiving lines of the return's supplier at its site, leaving out the lines already on
     * the return. The dialog takes a raw SQL filter, so the supplier code is quoted and escaped.
     */
    private void addDetailButtonActionPerformed(ActionEvent evt) {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        // Both checks come before building the filter, since the filter uses the supplier code and
        // the dialog uses the site code.
        if (receivingreturn.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No supplier selected.");
            return;
        }
        if (receivingreturn.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
            return;
        }
        // Example: supplier code A'B becomes " AND receivingsummary.SupplierCode = 'A''B' ", so
        // the quote cannot end the literal early.
        StringBuilder filter = new StringBuilder(" AND receivingsummary.SupplierCode = '");
        filter.append(receivingreturn.getSupplierCode().getSupplierCode().replace("'", "''")).append("' ");
        List<String> picked = new ArrayList<>();
        // Collects the receiving IDs already on the return so the dialog cannot offer the same
        // receiving line twice. The NOT IN clause is added only when at least one ID was
        // collected, so it never gets an empty list.
        for (Receivingreturndetail detail : detailList) {
            picked.add(String.valueOf(detail.getReceivingID().getReceivingID()));
        }
        if (!picked.isEmpty()) {
            filter.append(" AND receiving.ReceivingID NOT IN (").append(String.join(", ", picked)).append(") ");
        }
        ReceivingDialogForReturn dialog = new ReceivingDialogForReturn(null, receivingreturn.getSiteCode().getSiteCode(), null, filter.toString(), entityManager);
        // Puts the dialog above the button with their right edges lined up and a 5-pixel gap.
        // Example: a button at (800, 500) that is 100 wide, with a 600×400 dialog, places the
        // dialog at (300, 95).
        Point p = addDetailButton.getLocationOnScreen();
        p.move(p.x - dialog.getWidth() + addDetailButton.getWidth(), p.y - dialog.getHeight() - 5);
        dialog.setLocation(p);
        dialog.loadData();
        dialog.setVisible(true);
        // Each key the dialog reports is loaded with find and added through addReceiving.
        for (Object receivingID : dialog.getPrimaryKeyList()) {
            addReceiving(entityManager.find(Receiving.class, receivingID));
        }
    }

    // Adds one line returning what is left of the receiving line: received - issued - returned.
    void addReceiving(Receiving receiving) {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        Receivingreturndetail detail = new Receivingreturndetail();
        detail.setReturnNo(receivingreturn);
        detail.setReceivingID(receiving);
        // Example: received 10, issued 3 and already returned 2 gives a starting quantity of 5.
        detail.setQuantity(receiving.getReceivedQuantity() - receiving.getIssuedQuantity() - receiving.getReturnQuantity());
        // The line goes into the return's list, the receiving's list and detailList, so the entity
        // graph, the receiving's return quantity and the table all agree.
        receivingreturn.getReceivingreturndetailList().add(detail);
        receiving.getReceivingreturndetailList().add(detail);
        detailList.add(detail);
        // recompute also recounts this receiving's return quantity now that the new line is in its
        // list.
        recompute();
        // The new line is last in model order. Converting to a view index finds it under any sort,
        // and the focus and column 6 selection put the cursor on its quantity.
        selectRow(detailTable, detailTable.convertRowIndexToView(detailList.size() - 1));
        detailTable.requestFocusInWindow();
        detailTable.setColumnSelectionInterval(6, 6);
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        // Selected view rows are turned into model indices, because detailList is in model order.
        List<Integer> rows = new ArrayList<>();
        for (int row : detailTable.getSelectedRows()) {
            rows.add(detailTable.convertRowIndexToModel(row));
        }
        // Removing the highest index first keeps the lower indices valid. Example: selected rows 2
        // and 5 are removed as 5, then 2.
        Collections.sort(rows, Collections.reverseOrder());
        for (int row : rows) {
            removeDetail(detailList.remove(row));
        }
        // A single recompute after all removals updates the amount.
        recompute();
    }

    // Unsaved details are equal only to themselves, so removing by object is safe here.
    private void removeDetail(Receivingreturndetail detail) {
        // Unlinks the line from its return and from its receiving, then lets the receiving recount
        // its return quantity without it.
        detail.getReturnNo().getReceivingreturndetailList().remove(detail);
        detail.getReceivingID().getReceivingreturndetailList().remove(detail);
        detail.getReceivingID().recomputeReturnQuantity();
        // Only a line with an ID has been persisted, so only such a line is removed from the
        // entity manager. An unsaved line just drops out of the lists.
        if (detail.getReceivingReturnDetailID() != null) {
            entityManager.remove(detail);
        }
    }

    // Brings the return quantities of the lines' receivings and the return's amount (quantity
    // times the receiving's net price) up to date.
    private void recompute() {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        double amount = 0;
        // Walks the entity's own line list. It holds the same lines as detailList.
        for (Receivingreturndetail detail : receivingreturn.getReceivingreturndetailList()) {
            detail.getReceivingID().recomputeReturnQuantity();
            // Example: 3 × 12.50 plus 2 × 4.25 gives 46.00.
            amount += detail.getQuantity() * detail.getReceivingID().getNet();
        }
        receivingreturn.setAmount(BaseEntity.round2(amount));
    }

    @Override
    protected boolean canDelete() {
        // performDelete calls this before performEdit, so a return with any paid amount is refused
        // before an edit begins.
        if (((Receivingreturn) fetchEntityFromList()).getPaidAmount() > 0) {
            JOptionPane.showMessageDialog(this, "This return has been paid and cannot be deleted.");
            return false;
        }
        return true;
    }

    // The return is kept with status 'C', no lines and no amount, like ReceivingEntry's delete.
    @Override
    protected void performDelete(ActionEvent evt) {
        if (fetchEntityFromList() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // canDelete runs first. When performEdit then returns true, the block below always ends
        // with a commit or a rollback on the entity manager's transaction.
        if (canDelete() && performEdit(entityManager, summaryTable, receivingreturnList)) {
            Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Iterates over a copy, because removeDetail removes each line from this same
                // list.
                for (Receivingreturndetail detail : new ArrayList<>(receivingreturn.getReceivingreturndetailList())) {
                    removeDetail(detail);
                }
                receivingreturn.setAmount(0);
                receivingreturn.update();
                receivingreturn.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Declining the confirmation rolls back, so the return stays as it was.
                entityManager.getTransaction().rollback();
            }
            // Reloads the detail table and the buttons from the return, which may now be
            // cancelled.
            rowSelectionChanged();
        }
    }

    @Override
    protected void customSave() {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        // The amount is recomputed so the saved value matches the lines.
        recompute();
        // Only a new return gets a number, built from seriesCode, the site code and the return
        // date, so both must be set before saving.
        if (formState == BaseForm.FormState.ADD) {
            receivingreturn.setReturnNo(generateTransactionSeries(seriesCode, receivingreturn.getSiteCode().getSiteCode(), receivingreturn.getReturnDate()));
        }
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // The base state change comes first. Then the quantity column and the Edit and Delete
        // buttons are brought in line with it.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void rowSelectionChanged() {
        // A fresh sorter drops the sort order left over from the previously shown return's lines.
        detailTable.setRowSorter(new TableRowSorter(detailTable.getModel()));
        // detailList is cleared even with no selection, which leaves the detail table empty.
        detailList.clear();
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        if (receivingreturn != null) {
            detailList.addAll(receivingreturn.getReceivingreturndetailList());
        }
        updateButtonState();
        // The base hook runs last, once the lines are in place.
        super.rowSelectionChanged();
    }

    // Quantities are editable only while adding or editing; a cancelled return cannot be edited
    // or deleted again.
    private void updateButtonState() {
        enableColumn(detailTable, "Quantity", formState != BaseForm.FormState.NORMAL);
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        // This only ever disables. In every other case the buttons keep whatever the base class
        // set.
        if (formState == BaseForm.FormState.NORMAL && receivingreturn != null && receivingreturn.getStatus() == 'C') {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Clearing first makes each Load replace the list rather than add to it.
        receivingreturnList.clear();
        Map<String, Object> param = new HashMap<>();
        // "1 = 1" lets every optional condition below start with AND.
        StringBuilder query = new StringBuilder("SELECT r FROM Receivingreturn r WHERE 1 = 1 ");
        if (supplierCodeFilter.getEntity() != null) {
            query.append("AND r.supplierCode = :supplier ");
            param.put("supplier", supplierCodeFilter.getEntity());
        }
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND r.returnNo LIKE :filter ");
            // The % on both sides matches the search text anywhere in the return number.
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND r.returnDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND r.returnDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        query.append("ORDER BY r.returnDate DESC");
        receivingreturnList.addAll(EntryLayout.resultList(entityManager, query, param));
        // Buttons are refreshed for whatever is selected after the reload.
        updateButtonState();
    }
}
