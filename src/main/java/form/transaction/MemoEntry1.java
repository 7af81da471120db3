/*
 * Provides one Swing entry form for memos whose party is a supplier or a customer, chosen once by
 * the FormFunction given to the constructor. The constructor derives the party label and the Memo
 * property name from that choice. initComponents builds a JPA entity manager, an observable memo
 * list bound to the summary table, and detail fields bound to the table's selected row. The
 * constructor then hands all of these to BaseTransaction's setters. performFilter refills the
 * shared list from a JPQL query built from the filters, and canSave, canDelete and customSave
 * override base hooks that check and number a memo.
 */
package form.transaction;

import static form.transaction.EntryLayout.bind;
import static form.transaction.EntryLayout.button;
import static form.transaction.EntryLayout.column;
import static form.transaction.EntryLayout.lookup;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import converter.DoubleConverter;

import entity.Memo;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Entry form for memos to a supplier (numbered "DM") or a customer (numbered "CM"): a header with
 * party, date, amount, remarks and site. Payments and counters pick up the amount by the memo's
 * number (PayableItemsDialog, CounterEntry).
 */
public class MemoEntry1 extends BaseTransaction {
    /**
     * Picks the party a form instance works with; it decides the label, the bound Memo property,
     * the lookup type, the number prefix and the report used for printing.
     */
    public enum FormFunction {
        SUPPLIER, CUSTOMER
    }
    private final FormFunction formFunction;
    /**
     * Display label, "Supplier" or "Customer", used in the filter and field captions, the table
     * column header and the required-value message in canSave.
     */
    private final String party;
    // The Memo property that holds the party: supplierCode or customerCode.
    private final String partyProperty;
    /**
     * One entity manager per form, created in initComponents and shared by the queries, the report
     * calls and the base form through setBaseEntityManager.
     */
    private EntityManager entityManager;
    private BindingGroup bindingGroup;
    /**
     * Observable list the summary table is bound to; performFilter clears and refills it in place,
     * so the table follows without being rebound.
     */
    private List<Memo> memoList;
    private JTable summaryTable;
    private BaseLookup partyFilter;
    private JTextField documentNoFilter;
    private JDateChooser fromDateFilter;
    private JDateChooser toDateFilter;
    private JTextField memoNoField;
    private BaseLookup siteCodeField;
    private BaseLookup partyField;
    private JDateChooser memoDateField;
    private JFormattedTextField amountField;
    private JTextField remarksField;
    private BaseLookup preparedByField;
    private JButton filterButton;
    private JButton addButton;
    private JButton editButton;
    private JButton saveButton;
    private JButton deleteButton;
    private JButton cancelButton;
    private JButton printButton;

    /**
     * The form function is stored before initComponents, which binds the party field to the
     * supplier or the customer by it.
     */
    public MemoEntry1(FormFunction formFunction) {
        this.formFunction = formFunction;
        // Both derived values must exist before initComponents runs, because it uses them for the
        // party column, the bound property and the labels.
        party = formFunction == FormFunction.SUPPLIER ? "Supplier" : "Customer";
        partyProperty = formFunction == FormFunction.SUPPLIER ? "supplierCode" : "customerCode";
        initComponents();
        // Every value handed to the base form here is created in initComponents, so these calls
        // must come after it or they would pass nulls.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(memoList);
        setBaseClass(Memo.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseDeleteButton(deleteButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printButton);
        // customSave builds the number from the site, so the site is set only while adding.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableOnAdd(partyField);
        // Date, amount and remarks are registered as always editable, unlike site and party above.
        addBaseEditableAlways(memoDateField);
        addBaseEditableAlways(amountField);
        addBaseEditableAlways(remarksField);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(memoDateField);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Each form instance builds its own factory and manager from the persistence unit "PU".
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The WHERE 0 = 1 condition returns no rows, giving an empty list to start from; rows
        // arrive only through performFilter.
        memoList = ObservableCollections.observableList(entityManager.createQuery("SELECT m FROM Memo m WHERE 0 = 1").getResultList());
        // The same lookup type feeds both the filter and the header party field, so both list
        // suppliers or both list customers.
        BaseLookup.LookupType partyType = formFunction == FormFunction.SUPPLIER ? BaseLookup.LookupType.Supplier : BaseLookup.LookupType.Customer;

        partyFilter = lookup(partyType);
        documentNoFilter = new JTextField();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        filterButton = button("Load", null);

        summaryTable = new JTable();
        summaryTable.setAutoCreateRowSorter(true);
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, memoList, summaryTable, "summaryTableElements");
        column(tableBinding, "memoNo", "Memo No", String.class, false);
        column(tableBinding, partyProperty, party, Object.class, false);
        column(tableBinding, "memoDate", "Date", Date.class, false);
        column(tableBinding, "amount", "Amount", Double.class, false);
        column(tableBinding, "remarks", "Remarks", String.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // Column indices follow the binding order above: 1 is the party, 2 the date and 3 the
        // amount.
        summaryTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);

        memoNoField = new JTextField();
        // The number is only shown; customSave fills it in when a new memo is saved.
        memoNoField.setEnabled(false);
        bind(bindingGroup, summaryTable, "memoNo", memoNoField, "text");
        siteCodeField = lookup(BaseLookup.LookupType.Site);
        bind(bindingGroup, summaryTable, "siteCode", siteCodeField, "entity");
        partyField = lookup(partyType);
        bind(bindingGroup, summaryTable, partyProperty, partyField, "entity");
        memoDateField = new JDateChooser();
        bind(bindingGroup, summaryTable, "memoDate", memoDateField, "date");
        // The field parses a Long or a Double; the converter hands the entity a Double.
        amountField = EntryLayout.amountField();
        bind(bindingGroup, summaryTable, "amount", amountField, "value").setConverter(new DoubleConverter());
        remarksField = new JTextField();
        bind(bindingGroup, summaryTable, "remarks", remarksField, "text");
        preparedByField = lookup(BaseLookup.LookupType.User);
        // Prepared By is shown but disabled, and nothing in this class writes it.
        preparedByField.setEnabled(false);
        bind(bindingGroup, summaryTable, "preparedBy", preparedByField, "entity");

        addButton = button("Add", null);
        editButton = button("Edit", null);
        saveButton = button("Save", null);
        deleteButton = button("Delete", null);
        cancelButton = button("Cancel", null);
        // Only Print gets a handler here; the other buttons get none and are passed to the base
        // form in the constructor.
        printButton = button("Print", this::printButtonActionPerformed);

        // A header-only memo: the header and its buttons sit at the top of the right side.
        JPanel left = new JPanel(new BorderLayout());
        left.add(EntryLayout.fields(2, party + ":", partyFilter, "Search:", documentNoFilter, "Date:", fromDateFilter,
                "To:", toDateFilter, "", filterButton), BorderLayout.NORTH);
        left.add(new JScrollPane(summaryTable), BorderLayout.CENTER);
        JPanel right = new JPanel(new BorderLayout());
        right.add(EntryLayout.fields(2, "Memo No.:", memoNoField, "Site:", siteCodeField, party + ":", partyField,
                "Date:", memoDateField, "Amount:", amountField, "Prepared By:", preparedByField, "Remarks:", remarksField), BorderLayout.NORTH);
        right.add(EntryLayout.row(addButton, editButton, saveButton, cancelButton, deleteButton, printButton), BorderLayout.CENTER);
        JPanel top = new JPanel(new BorderLayout());
        top.add(right, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, top);
        // The divider starts 450 pixels from the left, giving the list about 450 of the 1150-pixel
        // preferred width.
        split.setDividerLocation(450);
        getContentPane().add(split);
        setPreferredSize(new Dimension(1150, 600));
        pack();
        // The group is bound last, after every field binding has been added to it.
        bindingGroup.bind();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // Prints the selected memo by its number; supplier memos and customer memos go to
        // different ReportLoader reports.
        String memoNo = ((Memo) fetchEntityFromList()).getMemoNo();
        if (formFunction == FormFunction.SUPPLIER) {
            ReportLoader.showMemoReceiving(memoNo, entityManager);
        } else {
            ReportLoader.showMemo(memoNo, entityManager);
        }
    }

    // Memo.getSaveError checks nothing, so the party, the site and the amount are checked here.
    @Override
    protected boolean canSave() {
        Memo memo = (Memo) fetchEntityFromList();
        // Checks run in a fixed order and only the first failure is shown: party, site, date, then
        // amount. For example, a memo with party, site and date but amount 0 reports the zero
        // message, and one with -5 reports the negative message.
        String error = (formFunction == FormFunction.SUPPLIER ? memo.getSupplierCode() : memo.getCustomerCode()) == null ? memo.msgValueRequired(party)
                : memo.getSiteCode() == null ? memo.msgValueRequired("Site")
                : memo.getMemoDate() == null ? memo.msgValueRequired("Memo Date")
                : memo.getAmount() == 0 ? memo.msgValueCannotBeZero("Amount")
                : memo.getAmount() < 0 ? memo.msgValueCannotBeNegative("Amount") : null;
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
            return false;
        }
        return true;
    }

    // A memo already taken into a counter or a payment stays.
    @Override
    protected boolean canDelete() {
        Memo memo = (Memo) fetchEntityFromList();
        // Either a counter number or a nonzero paid amount blocks the delete; a memo with no
        // counter and paid 0 may be deleted.
        if (memo.getCounterNo() != null || memo.getPaid() != 0) {
            JOptionPane.showMessageDialog(this, "This memo has been used and cannot be deleted.");
            return false;
        }
        return true;
    }

    @Override
    protected void customSave() {
        Memo memo = (Memo) fetchEntityFromList();
        // Only a new memo is numbered, so an edited memo keeps its number even if its site or date
        // changes. The prefix is "DM" for suppliers and "CM" for customers, and the site code and
        // memo date are also passed to generateTransactionSeries.
        if (formState == BaseForm.FormState.ADD) {
            memo.setMemoNo(generateTransactionSeries(formFunction == FormFunction.SUPPLIER ? "DM" : "CM", memo.getSiteCode().getSiteCode(), memo.getMemoDate()));
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Clearing first makes each Load replace the list instead of adding to it.
        memoList.clear();
        Map<String, Object> param = new HashMap<>();
        // The IS NOT NULL test keeps the two kinds apart, so a supplier form lists only memos with
        // a supplierCode. It also gives each optional condition below a clause to attach its AND
        // to.
        StringBuilder query = new StringBuilder("SELECT m FROM Memo m WHERE m." + partyProperty + " IS NOT NULL ");
        if (partyFilter.getEntity() != null) {
            query.append("AND m.").append(partyProperty).append(" = :party ");
            param.put("party", partyFilter.getEntity());
        }
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND m.memoNo LIKE :filter ");
            // The search text may match anywhere in the memo number; for example, "12" matches any
            // number that contains 12.
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND m.memoDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND m.memoDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // Newest memos come first; with every filter empty the query returns all memos of this
        // party kind.
        query.append("ORDER BY m.memoDate DESC");
        // Each named parameter added to the query text has one matching entry in param, and the
        // two are passed to EntryLayout.resultList together.
        memoList.addAll(EntryLayout.resultList(entityManager, query, param));
    }
}
