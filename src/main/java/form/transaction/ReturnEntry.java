/*
 * Keeps customer return documents (Withdrawalreturn) and their lines, where each line points at a
 * delivery line (Withdrawal). performFilter fills withdrawalreturnList for the summary table.
 * Selecting a row copies that return's lines into withdrawalreturndetailList and registers
 * lineListener on each line. Lines are added through a delivery picker and removed by
 * deleteDetailButtonActionPerformed. Both paths, like quantity edits caught by lineListener,
 * recount the delivery line's return quantity and call recomputeAmount. Approve and delete run
 * inside the shared entityManager's transaction after performEdit, and updateButtonState enables
 * each button from the return's status and the user's rights.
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
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalreturndetail;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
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
import lookup.WithdrawalDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Customer returns of delivered lines. Each line adds to its delivery line's returned quantity;
 * approved returns ('A') show in the stock card, and the amount is what the customer is owed.
 */
public class ReturnEntry extends BaseTransaction {

    /**
     * Shared by queries, finds, removals and the report, so every entity on this form belongs to
     * it.
     */
    private EntityManager entityManager;
    private List<Withdrawalreturn> withdrawalreturnList;
    /**
     * Detail table rows for the selected return, kept in step with that return's own line list.
     */
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
    private BindingGroup bindingGroup;
    private JTable summaryTable, detailTable;
    private BaseLookup customerCodeFilter, customerCodeField, siteCodeField, preparedByField;
    private JTextField documentNoFilter, returnNoField, documentNoField, remarksField, statusField;
    private JDateChooser fromDateFilter, toDateFilter, returnDateField;
    /**
     * Holds the status labels plus "All". It is read in performFilter.
     */
    private JComboBox statusFilter;
    private JFormattedTextField amountField;
    private JButton filterButton, addButton, editButton, saveButton, cancelButton, deleteButton, approveButton, printButton;
    private JButton addDetailButton, deleteDetailButton;
    // A changed quantity changes the delivery line's returned quantity and the amount.
    private final PropertyChangeListener lineListener = evt -> {
        // Only the quantity property matters here; other property changes are ignored.
        if (evt.getPropertyName().equals("quantity")) {
            ((Withdrawalreturndetail) evt.getSource()).getWithdrawalID().recomputeReturnQuantity();
            recomputeAmount();
        }
    };

    public ReturnEntry() {
        // initComponents must come first, because the calls below pass the components and list it
        // creates.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalreturnList);
        setBaseClass(Withdrawalreturn.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);

        // The customer stays editable while editing, while the site can only be set while adding.
        addBaseEditableAlways(customerCodeField);
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(returnDateField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(returnDateField);
        // With nothing selected the status is ' ', which turns off Approve, Print, Edit and Delete
        // from the start.
        updateButtonState();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The always-false condition yields an empty, correctly typed list to wrap as observable
        // before any Load.
        withdrawalreturnList = ObservableCollections.observableList(entityManager.createQuery("SELECT w FROM Withdrawalreturn w WHERE 0 = 1").getResultList());
        withdrawalreturndetailList = ObservableCollections.observableList(entityManager.createQuery("SELECT w FROM Withdrawalreturndetail w WHERE 0 = 1").getResultList());

        customerCodeFilter = lookup(BaseLookup.LookupType.Customer);
        documentNoFilter = new JTextField();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        // The model comes from the converter's status labels. "All" is appended as the no-filter
        // choice, and "New" is preselected, so the first Load filters by that label.
        statusFilter = new JComboBox(new TransactionStatusConverter().getModel());
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("New");
        filterButton = button("Load", null);

        summaryTable = new JTable();
        summaryTable.setAutoCreateRowSorter(true);
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalreturnList, summaryTable, "summaryTableElements");
        column(tableBinding, "returnNo", "Return #", String.class, false);
        column(tableBinding, "customerCode.customerName", "Customer", String.class, false);
        column(tableBinding, "documentNo", "Document #", String.class, false);
        column(tableBinding, "returnDate", "Date", Date.class, false);
        column(tableBinding, "amount", "Amount", Double.class, false);
        column(tableBinding, "status", "Status", Character.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // Column indices follow the order above: 1 customer, 3 date, 4 amount, 5 status.
        summaryTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        summaryTable.getColumnModel().getColumn(5).setCellRenderer(statusRenderer);

        returnNoField = new JTextField();
        returnNoField.setEnabled(false);
        bind(bindingGroup, summaryTable, "returnNo", returnNoField, "text");
        returnDateField = new JDateChooser();
        bind(bindingGroup, summaryTable, "returnDate", returnDateField, "date");
        customerCodeField = lookup(BaseLookup.LookupType.Customer);
        bind(bindingGroup, summaryTable, "customerCode", customerCodeField, "entity");
        siteCodeField = lookup(BaseLookup.LookupType.Site);
        bind(bindingGroup, summaryTable, "siteCode", siteCodeField, "entity");
        documentNoField = new JTextField();
        bind(bindingGroup, summaryTable, "documentNo", documentNoField, "text");
        remarksField = new JTextField();
        bind(bindingGroup, summaryTable, "remarks", remarksField, "text");
        statusField = new JTextField();
        statusField.setEnabled(false);
        // The converter turns the status character into its label for display.
        bind(bindingGroup, summaryTable, "status", statusField, "text").setConverter(new TransactionStatusConverter());
        preparedByField = lookup(BaseLookup.LookupType.User);
        preparedByField.setEnabled(false);
        bind(bindingGroup, summaryTable, "preparedBy", preparedByField, "entity");
        amountField = EntryLayout.amountField();
        bind(bindingGroup, summaryTable, "amount", amountField, "value");

        detailTable = new JTable();
        detailTable.setAutoCreateRowSorter(true);
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalreturndetailList, detailTable, "detailTableElements");
        column(tableBinding, "withdrawalID.withdrawalNo.withdrawalNo", "DR #", String.class, false);
        column(tableBinding, "withdrawalID.withdrawalNo.documentNo", "IV #", String.class, false);
        column(tableBinding, "withdrawalID.itemCode.itemDesc", "Part Name", String.class, false);
        column(tableBinding, "withdrawalID.itemCode.itemSpecs", "Part Number", String.class, false);
        column(tableBinding, "withdrawalID.releasedQuantity", "Delivered", Double.class, false);
        column(tableBinding, "withdrawalID.price", "Price", Double.class, false);
        // Only quantity is bound as editable. updateButtonState still switches the column off in
        // NORMAL state.
        column(tableBinding, "quantity", "Quantity", Double.class, true);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        detailTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        detailTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        detailTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        detailTable.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        // The "#,##0.##" pattern given to the editor allows up to two decimal places.
        detailTable.getColumnModel().getColumn(6).setCellEditor(new editor.DoubleEditor("#,##0.##"));

        addButton = button("Add", null);
        editButton = button("Edit", null);
        saveButton = button("Save", null);
        cancelButton = button("Cancel", null);
        deleteButton = button("Delete", null);
        approveButton = button("Approve", this::approveButtonActionPerformed);
        // Print takes the selected return's number and this form's entity manager.
        printButton = button("Print", evt -> ReportLoader.showReturnForm(((Withdrawalreturn) fetchEntityFromList()).getReturnNo(), entityManager));
        addDetailButton = button("Add Item", this::addDetailButtonActionPerformed);
        deleteDetailButton = button("Remove Item", this::deleteDetailButtonActionPerformed);

        EntryLayout.layout(this,
                EntryLayout.fields(2, "Customer:", customerCodeFilter, "Search:", documentNoFilter, "Date:", fromDateFilter,
                        "To:", toDateFilter, "Status:", statusFilter, "", filterButton),
                summaryTable,
                EntryLayout.fields(2, "Return No.:", returnNoField, "Return Date:", returnDateField,
                        "Customer:", customerCodeField, "Site:", siteCodeField, "Document No.:", documentNoField, "Status:", statusField,
                        "Remarks:", remarksField, "Amount:", amountField, "Prepared By:", preparedByField),
                EntryLayout.row(addDetailButton, deleteDetailButton),
                detailTable,
                EntryLayout.row(addButton, editButton, saveButton, cancelButton, deleteButton, approveButton, printButton));
        // Binds the whole group once all bindings have been added.
        bindingGroup.bind();
    }

    private void approveButtonActionPerformed(ActionEvent evt) {
        // When performEdit returns true, the block below always ends the transaction with a commit
        // or a rollback.
        if (performEdit(entityManager, summaryTable, withdrawalreturnList)) {
            Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
            // Only a new ('N') return moves to approved ('A'). Any other status leaves the record
            // unchanged and rolls back.
            if (withdrawalreturn.getStatus() == 'N') {
                withdrawalreturn.setStatus('A');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, withdrawalreturn.getReturnNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Refreshes the lines and buttons. For the now-approved return, Approve is disabled.
            rowSelectionChanged();
        }
    }

    private void addDetailButtonActionPerformed(ActionEvent evt) {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // The site is checked before the customer; both are passed to the dialog.
        if (withdrawalreturn.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalreturn.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
            // The dialog gets the customer, the site and a raw SQL condition that limits it to
            // delivery lines whose ReceivedQuantity is above zero.
            WithdrawalDialog dialog = new WithdrawalDialog(null, withdrawalreturn.getCustomerCode().getCustomerCode(), false,
                    withdrawalreturn.getSiteCode().getSiteCode(), " AND withdrawal.ReceivedQuantity > 0 ", entityManager);
            // Places the dialog above the button with their right edges aligned and a 5-pixel gap.
            Point p = addDetailButton.getLocationOnScreen();
            p.move(p.x - dialog.getWidth() + addDetailButton.getWidth(), p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            dialog.loadData();
            dialog.setVisible(true);
            for (Object withdrawalID : dialog.getPrimaryKeyList()) {
                // Each key is converted through its text to a Long before find, whatever type the
                // dialog reports it as.
                addWithdrawal(entityManager.find(Withdrawal.class, Long.valueOf(withdrawalID.toString())));
            }
        }
    }

    // Returns the whole quantity not yet returned; a delivery line already listed is skipped.
    void addWithdrawal(Withdrawal withdrawal) {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // Compares each listed line's delivery line with equals. A match returns with no change,
        // so picking the same delivery line twice adds it only once.
        for (Withdrawalreturndetail detail : withdrawalreturndetailList) {
            if (detail.getWithdrawalID().equals(withdrawal)) {
                return;
            }
        }
        Withdrawalreturndetail detail = new Withdrawalreturndetail();
        detail.setReturnNo(withdrawalreturn);
        detail.setWithdrawalID(withdrawal);
        // The starting quantity is the delivery line's receivedQuantity, the same field the dialog
        // requires to be above zero.
        detail.setQuantity(withdrawal.getReceivedQuantity());
        // Registering at once means editing this new line's quantity also updates the return
        // quantity and the amount.
        detail.addPropertyChangeListener(lineListener);
        withdrawalreturn.getWithdrawalreturndetailList().add(detail);
        withdrawal.getWithdrawalreturndetailList().add(detail);
        // The recount comes after the link so that the new line is included.
        withdrawal.recomputeReturnQuantity();
        withdrawalreturndetailList.add(detail);
        // The new line is last in model order. The view index finds it under any sort.
        selectRow(detailTable, detailTable.convertRowIndexToView(withdrawalreturndetailList.size() - 1));
        recomputeAmount();
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        // The lines are collected as objects before any removal, because removing while reading
        // would shift the model indices of later selected rows.
        List<Withdrawalreturndetail> list = new ArrayList<>();
        for (int row : detailTable.getSelectedRows()) {
            list.add(withdrawalreturndetailList.get(detailTable.convertRowIndexToModel(row)));
        }
        for (Withdrawalreturndetail detail : list) {
            removeDetail(detail);
        }
        // A single amount recompute after all removals.
        recomputeAmount();
    }

    private void removeDetail(Withdrawalreturndetail detail) {
        // Removes the line from the table list, the return and the delivery line, then lets the
        // delivery line recount without it.
        withdrawalreturndetailList.remove(detail);
        detail.getReturnNo().getWithdrawalreturndetailList().remove(detail);
        detail.getWithdrawalID().getWithdrawalreturndetailList().remove(detail);
        detail.getWithdrawalID().recomputeReturnQuantity();
        // Only a line with an ID has been persisted, so only that kind is removed from the entity
        // manager.
        if (detail.getWithdrawalReturnDetailID() != null) {
            entityManager.remove(detail);
        }
    }

    // Valued as CounterEntry values a return: Price × Π(1 + Percentage1..5) × Quantity.
    private void recomputeAmount() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        double amount = 0;
        for (Withdrawalreturndetail detail : withdrawalreturn.getWithdrawalreturndetailList()) {
            Withdrawal w = detail.getWithdrawalID();
            // Example: price 100, Percentage1 -0.10, the other four 0 and quantity 2 gives 100 ×
            // 0.9 × 2 = 180.00.
            amount += w.getPrice() * (1 + w.getPercentage1()) * (1 + w.getPercentage2()) * (1 + w.getPercentage3())
                    * (1 + w.getPercentage4()) * (1 + w.getPercentage5()) * detail.getQuantity();
        }
        // The total goes through BaseEntity.round2 before it is stored on the header.
        withdrawalreturn.setAmount(BaseEntity.round2(amount));
    }

    @Override
    protected void rowSelectionChanged() {
        withdrawalreturndetailList.clear();
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        if (withdrawalreturn != null) {
            for (Withdrawalreturndetail detail : withdrawalreturn.getWithdrawalreturndetailList()) {
                // Removing before adding keeps a single lineListener registration per line when
                // the same return is selected again.
                detail.removePropertyChangeListener(lineListener);
                detail.addPropertyChangeListener(lineListener);
                withdrawalreturndetailList.add(detail);
            }
        }
        updateButtonState();
        super.rowSelectionChanged();
    }

    private void updateButtonState() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        boolean normal = formState == FormState.NORMAL;
        // ' ' stands for no selection or an add or edit in progress, and it turns off every button
        // below. Otherwise the return's status decides.
        char status = withdrawalreturn == null || !normal ? ' ' : withdrawalreturn.getStatus();
        // Each button also needs the right named baseTitle plus its action, such as " - Approve".
        approveButton.setEnabled(status == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        printButton.setEnabled(status != ' ' && status != 'C' && LoginInfo.hasRights(baseTitle + " - Print"));
        // Edit needs a new return with the Edit right, or an approved return with the Edit
        // Approved right.
        editButton.setEnabled(status == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")
                || status == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved"));
        // Print and Delete need a selected return that is not cancelled, plus their rights.
        deleteButton.setEnabled(status != ' ' && status != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
        // Quantities can only be typed while adding or editing.
        enableColumn(detailTable, "Quantity", !normal);
    }

    @Override
    protected void customSave() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // The amount is recomputed so the saved value matches the current lines.
        recomputeAmount();
        // Only a new return gets a number, from the fixed "RE" series, its site code and its
        // return date.
        if (formState == FormState.ADD) {
            withdrawalreturn.setReturnNo(generateTransactionSeries("RE", withdrawalreturn.getSiteCode().getSiteCode(), withdrawalreturn.getReturnDate()));
        }
    }

    // Lines go (the delivery lines get their quantities back) and the header stays as cancelled
    // ('C') with no amount; a counted or paid return is kept.
    @Override
    protected void performDelete(ActionEvent evt) {
        if (fetchEntityFromList() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // When performEdit returns true, every branch below ends the transaction with a commit or
        // a rollback.
        if (performEdit(entityManager, summaryTable, withdrawalreturnList)) {
            Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
            // The check runs inside the edit, so a blocked delete rolls back before anything has
            // changed.
            if (withdrawalreturn.getCounterNo() != null || withdrawalreturn.getPaidAmount() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot delete the return due to dependency of counter or payments.");
                entityManager.getTransaction().rollback();
            } else if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Iterates over a copy, because removeDetail removes each line from this same
                // list.
                for (Withdrawalreturndetail detail : new ArrayList<>(withdrawalreturn.getWithdrawalreturndetailList())) {
                    removeDetail(detail);
                }
                withdrawalreturn.setAmount(0);
                withdrawalreturn.update();
                withdrawalreturn.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Declining the confirmation rolls back, leaving the return unchanged.
                entityManager.getTransaction().rollback();
            }
            // Reloads the lines and buttons from the return, which may now be cancelled.
            rowSelectionChanged();
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Clearing first makes each Load replace the list rather than add to it.
        withdrawalreturnList.clear();
        Map<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder("SELECT w FROM Withdrawalreturn w WHERE 1 = 1 ");
        if (customerCodeFilter.getEntity() != null) {
            query.append("AND w.customerCode = :customer ");
            param.put("customer", customerCodeFilter.getEntity());
        }
        if (!documentNoFilter.getText().isEmpty()) {
            // The search text matches inside either the return number or the document number.
            query.append("AND (w.returnNo LIKE :filter OR w.documentNo LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND w.returnDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND w.returnDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // Any choice other than "All" is mapped back to its status character through the
        // converter.
        if (!statusFilter.getSelectedItem().equals("All")) {
            query.append("AND w.status = :status ");
            param.put("status", new TransactionStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        }
        query.append("ORDER BY w.returnDate DESC");
        withdrawalreturnList.addAll(EntryLayout.resultList(entityManager, query, param));
        // Buttons are refreshed for the selection after the reload.
        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        // After the base change, the buttons and the quantity column follow the new state.
        // Entering add or edit turns the status to ' ', which turns off Approve, Print, Edit and
        // Delete.
        super.setFormState(formState);
        updateButtonState();
    }
}
