/*
 * Edits commission payments: a filtered list of Commission records on the left, header fields
 * bound to the selected record, and a detail table of the sales that the commission pays. Detail
 * rows are plain table rows, not entities. The link is kept only in
 * withdrawalsummary.CommissionNo: customSave writes it for every listed sale, and customDelete and
 * Remove Sales clear it. The total is summed again from the detail table's Commission column
 * whenever rows are added or removed, and once more before saving. The constructor hands the list,
 * table, binding group and buttons to the inherited form logic, and the overrides supply the
 * commission-specific steps.
 */
package form.transaction;

import static form.transaction.EntryLayout.bind;
import static form.transaction.EntryLayout.button;
import static form.transaction.EntryLayout.column;
import static form.transaction.EntryLayout.lookup;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.BaseEntity;
import entity.Commission;
import entity.Withdrawalsummary;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import lookup.BaseLookup;
import lookup.LookupDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * A salesman's commission payment. Its number is stamped on the sales it pays
 * (withdrawalsummary.CommissionNo), as CounterEntry stamps CounterNo; the total is their
 * commission amounts.
 */
public class CommissionEntry extends BaseTransaction {

    /**
     * One manager for the form. The commission and the Withdrawalsummary rows it stamps are found
     * and changed through this same manager.
     */
    private EntityManager entityManager;
    /**
     * Observable and bound to summaryTable. performFilter clears and refills this same instance,
     * because the table binding and setBaseList both hold it.
     */
    private List<Commission> commissionList;
    private BindingGroup bindingGroup;
    private JTable summaryTable, detailTable;
    private BaseLookup salesmanCodeFilter, salesmanCodeField, bankCodeField;
    private JTextField documentNoFilter, commissionNoField, checkNoField;
    private JDateChooser fromDateFilter, toDateFilter, commissionDateField, checkDateField;
    private JComboBox paymentTypeField;
    private JFormattedTextField totalCommissionField;
    private JButton filterButton, addButton, editButton, saveButton, cancelButton, deleteButton, printButton;
    private JButton addDetailButton, deleteDetailButton;

    public CommissionEntry() {
        // Must run first: every field passed to the base setters below is created there.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(commissionList);
        setBaseClass(Commission.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);

        addBaseEditableOnAdd(salesmanCodeField);
        addBaseEditableAlways(commissionDateField);
        addBaseEditableAlways(paymentTypeField);
        addBaseEditableAlways(bankCodeField);
        addBaseEditableAlways(checkNoField);
        addBaseEditableAlways(checkDateField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(commissionDateField);
        setFieldProperties(checkDateField);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" gives an empty but typed list, so the table starts blank until Load is
        // pressed.
        commissionList = ObservableCollections.observableList(entityManager.createQuery("SELECT c FROM Commission c WHERE 0 = 1").getResultList());

        salesmanCodeFilter = lookup(BaseLookup.LookupType.Salesman);
        documentNoFilter = new JTextField();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        filterButton = button("Load", null);

        summaryTable = new JTable();
        summaryTable.setAutoCreateRowSorter(true);
        // All four columns are bound read-only, so the list is only browsed; editing happens in
        // the header fields.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, commissionList, summaryTable, "summaryTableElements");
        column(tableBinding, "commissionNo", "Commission #", String.class, false);
        column(tableBinding, "salesmanCode.salesmanName", "Salesman", String.class, false);
        column(tableBinding, "commissionDate", "Date", Date.class, false);
        column(tableBinding, "totalCommission", "Commission", Double.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // Column indexes follow the bindings above: 1 Salesman, 2 Date, 3 Commission.
        summaryTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);

        commissionNoField = new JTextField();
        // Disabled because the number is only issued by customSave when a new commission is saved.
        commissionNoField.setEnabled(false);
        bind(bindingGroup, summaryTable, "commissionNo", commissionNoField, "text");
        commissionDateField = new JDateChooser();
        bind(bindingGroup, summaryTable, "commissionDate", commissionDateField, "date");
        salesmanCodeField = lookup(BaseLookup.LookupType.Salesman);
        bind(bindingGroup, summaryTable, "salesmanCode", salesmanCodeField, "entity");
        paymentTypeField = new JComboBox(new DefaultComboBoxModel(new String[]{"Cash", "Check", "Online"}));
        // The combo holds display text; the converter translates between it and the value the
        // entity stores.
        bind(bindingGroup, summaryTable, "paymentType", paymentTypeField, "selectedItem").setConverter(paymentTypeConverter);
        bankCodeField = lookup(BaseLookup.LookupType.Bank);
        bind(bindingGroup, summaryTable, "bankCode", bankCodeField, "entity");
        checkNoField = new JTextField();
        bind(bindingGroup, summaryTable, "checkNo", checkNoField, "text");
        checkDateField = new JDateChooser();
        bind(bindingGroup, summaryTable, "checkDate", checkDateField, "date");
        totalCommissionField = EntryLayout.amountField();
        bind(bindingGroup, summaryTable, "totalCommission", totalCommissionField, "value");

        // Rows cannot be edited in place, so they change only through Add Sales and Remove Sales.
        // listedSales reads column 0 and recomputeTotal reads column 4, so the column order
        // matters.
        detailTable = new JTable(new DefaultTableModel(new String[]{"Transaction #", "Invoice #", "Date", "Amount", "Commission"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        detailTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        detailTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        detailTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);

        addButton = button("Add", null);
        editButton = button("Edit", null);
        saveButton = button("Save", null);
        cancelButton = button("Cancel", null);
        deleteButton = button("Delete", null);
        // Prints the commission currently selected in the list, identified by its number.
        printButton = button("Print", evt -> ReportLoader.showCommission(((Commission) fetchEntityFromList()).getCommissionNo(), entityManager));
        addDetailButton = button("Add Sales", this::addDetailButtonActionPerformed);
        deleteDetailButton = button("Remove Sales", this::deleteDetailButtonActionPerformed);

        EntryLayout.layout(this,
                EntryLayout.fields(2, "Salesman:", salesmanCodeFilter, "Search:", documentNoFilter, "Date:", fromDateFilter,
                        "To:", toDateFilter, "", filterButton),
                summaryTable,
                EntryLayout.fields(2, "Commission No.:", commissionNoField, "Commission Date:", commissionDateField,
                        "Salesman:", salesmanCodeField, "Payment Type:", paymentTypeField, "Bank:", bankCodeField,
                        "Check No.:", checkNoField, "Check Date:", checkDateField, "Total Commission:", totalCommissionField),
                EntryLayout.row(addDetailButton, deleteDetailButton),
                detailTable,
                EntryLayout.row(addButton, editButton, saveButton, cancelButton, deleteButton, printButton));
        // The header bindings added above go live together here; the table binding was already
        // bound when it was created.
        bindingGroup.bind();
    }

    // The salesman's sales (DR, SI, MN) that no commission has paid yet.
    static class SalesDialog extends LookupDialog {
        /**
         * Each placeholder gets its parameter in the order it is appended: the salesman code
         * first, then one "<>" clause per sale already in the detail table. A sale cannot be
         * offered twice: with two listed sales the query gets two extra clauses and three
         * parameters in all. The caller treats each picked key as a WithdrawalNo.
         */
        SalesDialog(String salesmanCode, List<String> listed, EntityManager entityManager) {
            super(null, entityManager);
            bMultiselect = true;
            setTitle("Sales List");
            query.append("SELECT withdrawalsummary.WithdrawalNo 'Transaction #' ");
            query.append(",withdrawalsummary.DocumentNo 'Invoice #' ");
            query.append(",DeliveryDate 'Date' ");
            query.append(",SUM(withdrawal.Amount) 'Amount' ");
            query.append(",SUM(withdrawal.CommissionAmt) 'Commission' ");
            query.append("FROM withdrawalsummary ");
            query.append("JOIN withdrawal ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
            query.append("WHERE withdrawalsummary.SalesManCode = ? ");
            queryParameters.add(salesmanCode);
            query.append("AND withdrawalsummary.CommissionNo IS NULL ");
            query.append("AND withdrawalsummary.TypeCode IN ('DR', 'SI', 'MN') ");
            query.append("AND withdrawalsummary.Status <> 'C' ");
            for (String withdrawalNo : listed) {
                query.append("AND withdrawalsummary.WithdrawalNo <> ? ");
                queryParameters.add(withdrawalNo);
            }
            query.append("GROUP BY withdrawalsummary.WithdrawalNo ");
            query.append("ORDER BY DeliveryDate ");
            entityClass = Withdrawalsummary.class;
        }

        @Override
        protected void format() {
            // Column indexes follow the SELECT: 2 Date, 3 Amount, 4 Commission.
            table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
            table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
            table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        }
    }

    private void addDetailButtonActionPerformed(ActionEvent evt) {
        Commission commission = (Commission) fetchEntityFromList();
        // The sales are looked up by salesman, so none can be offered before one is chosen.
        if (commission.getSalesmanCode() == null) {
            JOptionPane.showMessageDialog(this, "Please select salesman first.");
        } else {
            SalesDialog dialog = new SalesDialog(commission.getSalesmanCode().getSalesmanCode(), listedSales(), entityManager);
            Point p = addDetailButton.getLocationOnScreen();
            // Right-aligns the dialog with the button and places it 5 pixels above it. Example: a
            // button at (900, 500), 100 wide, and a 600×400 dialog give (400, 95).
            p.move(p.x - dialog.getWidth() + addDetailButton.getWidth(), p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            dialog.loadData();
            dialog.setVisible(true);
            // The picked keys are read after setVisible returns, and each becomes one detail row.
            for (Object withdrawalNo : dialog.getPrimaryKeyList()) {
                addSales(entityManager.find(Withdrawalsummary.class, withdrawalNo));
            }
        }
    }

    /**
     * Only adds the display row and the total. CommissionNo is not written on the sale until
     * customSave.
     */
    void addSales(Withdrawalsummary withdrawalsummary) {
        ((DefaultTableModel) detailTable.getModel()).addRow(new Object[]{withdrawalsummary.getWithdrawalNo(),
            withdrawalsummary.getDocumentNo(), withdrawalsummary.getDeliveryDate(), withdrawalsummary.getTotalAmount(),
            withdrawalsummary.getTotalCommission()});
        recomputeTotal();
    }

    // The sales leave the commission at once, as CounterEntry releases its transactions.
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        int[] rows = detailTable.getSelectedRows();
        // Walks the selection from last to first so each removeRow leaves the lower indexes still
        // valid. For rows [1, 3], row 3 goes first; the other order would shift row 3 to 2.
        // detailTable has no sorter, so view rows are model rows.
        for (int i = rows.length - 1; i >= 0; i--) {
            // The sale's CommissionNo is cleared on the managed entity, which stays in the
            // persistence context even if the commission is not saved afterwards.
            entityManager.find(Withdrawalsummary.class, detailTable.getValueAt(rows[i], 0)).setCommissionNo(null);
            ((DefaultTableModel) detailTable.getModel()).removeRow(rows[i]);
        }
        recomputeTotal();
    }

    private List<String> listedSales() {
        // The Transaction # of every detail row, as strings. Used to exclude these sales from the
        // picker and to stamp or release them.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < detailTable.getRowCount(); i++) {
            list.add(detailTable.getValueAt(i, 0).toString());
        }
        return list;
    }

    private void recomputeTotal() {
        double total = 0;
        for (int i = 0; i < detailTable.getRowCount(); i++) {
            // Each Commission cell must hold a Double. For rows of 12.50 and 7.25 the sum is
            // 19.75, which round2 then receives before it is stored.
            total += (Double) detailTable.getValueAt(i, 4);
        }
        ((Commission) fetchEntityFromList()).setTotalCommission(BaseEntity.round2(total));
    }

    @Override
    protected void rowSelectionChanged() {
        DefaultTableModel model = (DefaultTableModel) detailTable.getModel();
        model.setRowCount(0);
        Commission commission = (Commission) fetchEntityFromList();
        // A commission without a number has never been saved, so no sale can point to it and the
        // table stays empty.
        if (commission != null && commission.getCommissionNo() != null) {
            Query query = entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE w.commissionNo = :commissionNo ORDER BY w.deliveryDate");
            query.setParameter("commissionNo", commission.getCommissionNo());
            for (Object withdrawalsummary : query.getResultList()) {
                Withdrawalsummary w = (Withdrawalsummary) withdrawalsummary;
                model.addRow(new Object[]{w.getWithdrawalNo(), w.getDocumentNo(), w.getDeliveryDate(), w.getTotalAmount(), w.getTotalCommission()});
            }
        }
        // Called after the detail rows are filled, so the base logic sees the lines of the new
        // selection.
        super.rowSelectionChanged();
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Commission commission = (Commission) super.performAdd(evt);
        // Gives a new commission a payment type at once, so the bound combo has a value to show.
        commission.setPaymentType('C');
        return commission;
    }

    // Commission.getSaveError checks nothing, so the required fields are checked here.
    @Override
    protected boolean canSave() {
        Commission commission = (Commission) fetchEntityFromList();
        // The chain reports only the first missing field, in this order: salesman, date, bank,
        // check number (null or empty), check date.
        String error = commission.getSalesmanCode() == null ? commission.msgValueRequired("Salesman")
                : commission.getCommissionDate() == null ? commission.msgValueRequired("Commission Date")
                : commission.getBankCode() == null ? commission.msgValueRequired("Bank")
                : commission.getCheckNo() == null || commission.getCheckNo().isEmpty() ? commission.msgValueRequired("Check No.")
                : commission.getCheckDate() == null ? commission.msgValueRequired("Check Date") : null;
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
        }
        return error == null;
    }

    @Override
    protected void customSave() {
        Commission commission = (Commission) fetchEntityFromList();
        // Recomputed first, so the stored total always matches the listed sales at save time.
        recomputeTotal();
        if (formState == FormState.ADD) {
            // The number must exist before the loop below, or new commissions would stamp null on
            // their sales. For example, a "CO" series with last number 41 gives "CO000042".
            commission.setCommissionNo(generateTransactionSeries("CO", LoginInfo.getSite().getSiteCode(), commission.getCommissionDate()));
        }
        for (String withdrawalNo : listedSales()) {
            // Stamps every listed sale, including ones that were already stamped when the
            // commission was loaded.
            entityManager.find(Withdrawalsummary.class, withdrawalNo).setCommissionNo(commission.getCommissionNo());
        }
    }

    // The paid sales are released before the commission is removed.
    @Override
    protected void customDelete() {
        // Works from the rows the detail table shows for the selected commission.
        for (String withdrawalNo : listedSales()) {
            entityManager.find(Withdrawalsummary.class, withdrawalNo).setCommissionNo(null);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Cleared in place so the bound table follows.
        commissionList.clear();
        Map<String, Object> param = new HashMap<>();
        // "1 = 1" lets every optional clause begin with AND. With a salesman chosen and "42" typed
        // in Search, the query gets the salesman clause and "commissionNo LIKE" with the parameter
        // "%42%".
        StringBuilder query = new StringBuilder("SELECT c FROM Commission c WHERE 1 = 1 ");
        if (salesmanCodeFilter.getEntity() != null) {
            query.append("AND c.salesmanCode = :salesman ");
            param.put("salesman", salesmanCodeFilter.getEntity());
        }
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND c.commissionNo LIKE :filter ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            // Both date bounds are inclusive and compared with the stored value, time included.
            query.append("AND c.commissionDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND c.commissionDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        query.append("ORDER BY c.commissionDate DESC");
        commissionList.addAll(EntryLayout.resultList(entityManager, query, param));
    }
}
