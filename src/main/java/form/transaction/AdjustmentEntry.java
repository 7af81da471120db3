/*
 * Edits stock adjustments, each kept as two headers: a Receivingsummary holding stock-in lines and
 * a Withdrawalsummary holding stock-out lines, both typed ADJ and sharing one number.
 * performFilter fills the left list. Selecting a row makes rowSelectionChanged load its Receiving
 * lines and fetch the Withdrawalsummary keyed by the adjustment number, which entityContainer then
 * holds for the other handlers. The line buttons add, remove or re-site lines in memory, and the
 * base form's cycle drives performAdd, canSave, customSave and afterSave. One EntityManager, made
 * in initComponents, is shared by every step, and each handler commits or rolls back its
 * transaction.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import control.ExcelAdapter;

import editor.DoubleEditor;

import entity.Customer;
import entity.Item;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Site;
import entity.Supplier;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.SiteDialog;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

import panel.EntityContainer;

public class AdjustmentEntry extends BaseTransaction {

    /**
     * Last search text used in the item dialog
     */
    private String lastItem;

    /**
     * Add Button
     */
    private JButton addButton;

    /**
     * Add Result Button
     */
    private JButton addResultButton;

    /**
     * Add Source Button
     */
    private JButton addSourceButton;

    /**
     * Approve Button
     */
    private JButton approveButton;

    /**
     * ApprovedBy Field
     */
    private BaseLookup approvedByField;

    /**
     * Approved Date Field
     */
    private JDateChooser approvedDateField;

    /**
     * Cancel Button
     */
    private JButton cancelButton;

    /**
     * Button for changing Adjustment In Site
     */
    private JButton changeInSiteButton;

    /**
     * Button for changing Adjustment Out Site
     */
    private JButton changeOutSiteButton;

    /**
     * Delete Button
     */
    private JButton deleteButton;

    /**
     * Delete Result Button
     */
    private JButton deleteResultButton;

    /**
     * Delete Source Button
     */
    private JButton deleteSourceButton;

    /**
     * Document Date Field
     */
    private JDateChooser documentDateField;

    /**
     * Edit Button
     */
    private JButton editButton;

    /**
     * Entity Container
     */
    private EntityContainer entityContainer;

    /**
     * EntityManager
     */
    private EntityManager entityManager;

    /**
     * Filter Button
     */
    private JButton filterButton;

    /**
     * From Date Filter
     */
    private JDateChooser fromDateFilter;

    /**
     * Label 1 - Adjustment No.
     */
    private JLabel jLabel1;

    /**
     * Label 11 - Adjustment Date
     */
    private JLabel jLabel11;

    /**
     * Label 12 - Document Date
     */
    private JLabel jLabel12;

    /**
     * Label 13 - Prepared By
     */
    private JLabel jLabel13;

    /**
     * Label 14 - Site
     */
    private JLabel jLabel14;

    /**
     * Label 15 - Date
     */
    private JLabel jLabel15;

    /**
     * Label 16 - To
     */
    private JLabel jLabel16;

    /**
     * Label 17 - Search
     */
    private JLabel jLabel17;

    /**
     * Label 5 - Approved Date
     */
    private JLabel jLabel5;

    /**
     * Label 6 - Remarks
     */
    private JLabel jLabel6;

    /**
     * Label 7 - Approved By
     */
    private JLabel jLabel7;

    /**
     * Right Panel
     */
    private JPanel jPanel1;

    /**
     * Filter Panel
     */
    private JPanel jPanel2;

    /**
     * Left Panel
     */
    private JPanel jPanel3;

    /**
     * Scroll Pane 1
     */
    private JScrollPane jScrollPane1;

    /**
     * Scroll Pane 2
     */
    private JScrollPane jScrollPane2;

    /**
     * Scroll Pane 3
     */
    private JScrollPane jScrollPane3;

    /**
     * Split Pane 1
     */
    private JSplitPane jSplitPane1;

    /**
     * PreparedBy Field
     */
    private BaseLookup preparedByField;

    /**
     * Print Button
     */
    private JButton printButton;

    /**
     * Receipt No. Field
     */
    private JTextField receiptNoField;

    /**
     * Received Date Field
     */
    private JDateChooser receivedDateField;

    /**
     * List of Receiving Details
     */
    private List<Receiving> receivingList;

    /**
     * Receiving No. Field
     */
    private JTextField receivingNoField;

    /**
     * Query for Receiving Details
     */
    private Query receivingQuery;

    /**
     * Receiving Table
     */
    private JTable receivingTable;

    /**
     * List of Receiving Summaries
     */
    private List<Receivingsummary> receivingsummaryList;

    /**
     * Query for Receiving Summaries
     */
    private Query receivingsummaryQuery;

    /**
     * Save Button
     */
    private JButton saveButton;

    /**
     * Search Filter Field
     */
    private JTextField searchFilter;

    /**
     * Button for showing summary list
     */
    private JButton showListButton;

    /**
     * Site Code Field
     */
    private BaseLookup siteCodeField;

    /**
     * Summary Table
     */
    private JTable summaryTable;

    /**
     * To Date Filter
     */
    private JDateChooser toDateFilter;

    /**
     * Unit Combo for the detail tables
     */
    private JComboBox unitCombo;

    /**
     * List of Units
     */
    private List<Unitofmeasure> unitList;

    /**
     * Query for Units
     */
    private Query unitQuery;

    /**
     * List of Withdrawal Details
     */
    private List<Withdrawal> withdrawalList;

    /**
     * Query for Withdrawal Details
     */
    private Query withdrawalQuery;

    /**
     * Withdrawal Table
     */
    private JTable withdrawalTable;

    /**
     * Binding Group
     */
    private BindingGroup bindingGroup;

    /**
     * Creates new form AdjustmentEntry
     */
    public AdjustmentEntry() {

        // Builds and binds every component first. The registrations below pass these fields to the
        // base form, so they must run after initComponents or they would hand over nulls.
        initComponents();

        // Base Form Attributes
        setBaseFilterButton(filterButton);
        // The summary table and its backing list become the base form's master view. Later
        // handlers cast fetchEntityFromList to Receivingsummary, which matches the base class set
        // two lines down.
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        // Passed so that the base form works on the same EntityManager this class uses for its own
        // queries, merges and commits.
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        // Button States
        setBaseAddButton(addButton);
        // Save, cancel, edit, delete and print join the add button as base-managed buttons.
        // updateButtonState later sets the enabled state of edit and delete, and of approve, from
        // status and rights.
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);

        // States where Field is editable
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(documentDateField);
        addBaseEditableAlways(addSourceButton);
        addBaseEditableAlways(deleteSourceButton);
        addBaseEditableAlways(addResultButton);
        addBaseEditableAlways(deleteResultButton);
        addBaseEditableAlways(changeInSiteButton);
        addBaseEditableAlways(changeOutSiteButton);

        // Set Formats for Date Filters
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // Excel Copy and Paste
        new ExcelAdapter(receivingTable);

        // Initialize Show List State
        showListButtonActionPerformed(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Every AutoBinding created below is added to this group. The group is bound in one call
        // at the end of initComponents.
        bindingGroup = new BindingGroup();

        // In a GUI builder at design time, no persistence is touched. At run time an
        // EntityManagerFactory for unit PU is created and one EntityManager is taken from it,
        // which the whole form then shares.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so this query only provides an empty typed result to
        // wrap. The real rows arrive through performFilter, which builds a new query and refills
        // the same list object.
        receivingsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery(
                "SELECT r FROM Receivingsummary r WHERE 0 = 1");
        // The observable wrapper lets the table binding see later clear and addAll calls. The
        // field is assigned only here, so the list object is never replaced, only its contents,
        // and the binding made below stays attached to it.
        receivingsummaryList = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        // Same empty start for the stock-in lines. rowSelectionChanged fills this list from the
        // selected header's own receiving list.
        receivingQuery = Beans.isDesignTime() ? null : entityManager.createQuery(
                "SELECT r FROM Receiving r WHERE 0 = 1");
        receivingList = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(receivingQuery.getResultList());
        // Holds the Withdrawalsummary paired with the current adjustment. performAdd stores a new
        // one and rowSelectionChanged stores the loaded one. The save, approve, delete and
        // stock-out handlers read it back from here.
        entityContainer = new EntityContainer();
        // Same empty start for the stock-out lines. rowSelectionChanged fills this list from the
        // paired withdrawal header.
        withdrawalQuery = Beans.isDesignTime() ? null : entityManager.createQuery(
                "SELECT w FROM Withdrawal w WHERE 0 = 1");
        withdrawalList = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(withdrawalQuery.getResultList());
        // Unlike the queries above, this one does return rows: units whose status is 'A'. They are
        // loaded once and become the choices of unitCombo.
        unitQuery = Beans.isDesignTime() ? null : entityManager.createQuery(
                "SELECT u FROM Unitofmeasure u WHERE u.status = 'A'");
        unitList = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(unitQuery.getResultList());
        // One combo box serves as the unit editor in the Unit columns of both detail tables.
        unitCombo = new javax.swing.JComboBox<Unitofmeasure>();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        jLabel16 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        filterButton = new javax.swing.JButton();
        jLabel17 = new javax.swing.JLabel();
        searchFilter = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        preparedByField = new lookup.BaseLookup();
        addResultButton = new javax.swing.JButton();
        receivingNoField = new javax.swing.JTextField();
        documentDateField = new com.toedter.calendar.JDateChooser();
        approvedDateField = new com.toedter.calendar.JDateChooser();
        editButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        receivingTable = new javax.swing.JTable();
        deleteResultButton = new javax.swing.JButton();
        approveButton = new javax.swing.JButton();
        approvedByField = new lookup.BaseLookup();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        receivedDateField = new com.toedter.calendar.JDateChooser();
        jLabel13 = new javax.swing.JLabel();
        receiptNoField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        withdrawalTable = new javax.swing.JTable();
        addSourceButton = new javax.swing.JButton();
        deleteSourceButton = new javax.swing.JButton();
        siteCodeField = new lookup.BaseLookup();
        jLabel14 = new javax.swing.JLabel();
        printButton = new javax.swing.JButton();
        showListButton = new javax.swing.JButton();
        changeOutSiteButton = new javax.swing.JButton();
        changeInSiteButton = new javax.swing.JButton();

        unitCombo.setName("unitCombo"); // NOI18N

        // This READ_WRITE combo binding fills unitCombo from unitList. It joins the group and only
        // takes effect when bindingGroup.bind() runs at the end.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                unitList, unitCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        setPreferredSize(new java.awt.Dimension(1100, 600));

        // Gives 400 pixels to the list pane. showListButtonActionPerformed switches between this
        // value and 0.
        jSplitPane1.setDividerLocation(400);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // The header list drives the summary table. All four columns are read-only views: the
        // receiving number headed Adjustment No., receiptNo headed Remarks, the received date, and
        // the status.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                receivingsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${receivingNo}"));
        columnBinding.setColumnName("Adjustment No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receiptNo}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Received Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The column tweaks are guarded by the column count, so they are skipped if the binding
        // made no columns. Index 2 is the date column and index 3 the status column; they get the
        // inherited date and status renderers.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        jPanel2.setName("jPanel2"); // NOI18N

        // The filter choosers and the header date fields all share the inherited dateFormat
        // pattern.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        // Alt+L triggers the Load button, which the constructor registers through
        // setBaseFilterButton.
        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        searchFilter.setName("searchFilter"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontal layout: the search label and field grow on the left, then the Date and To
        // labels, then a column holding both date choosers with the Load button under them.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        jPanel2Layout
                                .createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(jLabel17)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(searchFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 138,
                                        Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(
                                        jPanel2Layout
                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel15,
                                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(jLabel16,
                                                        javax.swing.GroupLayout.Alignment.TRAILING,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE, 27,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        jPanel2Layout
                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(toDateFilter,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 138,
                                                        Short.MAX_VALUE)
                                                .addComponent(fromDateFilter,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(filterButton,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));
        // Vertical layout: the from-date row, then the to-date row with the search field on the
        // same baseline, then the Load button.
        jPanel2Layout.setVerticalGroup(jPanel2Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        javax.swing.GroupLayout.Alignment.TRAILING,
                        jPanel2Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        jPanel2Layout
                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(
                                                        fromDateFilter,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel15))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        jPanel2Layout
                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(
                                                        toDateFilter,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGroup(
                                                        jPanel2Layout.createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                                .addComponent(searchFilter,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jLabel17,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        28,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addComponent(jLabel16))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(filterButton).addContainerGap(
                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Gives the two date choosers and their labels one common height so that each row lines
        // up.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {
            fromDateFilter, jLabel15, jLabel16, toDateFilter });

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The left panel places the filter panel and the summary scroll pane at the same width,
        // with container gaps on both sides.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                jPanel3Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(
                                jPanel3Layout
                                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane1,
                                                javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        // The filter panel keeps its preferred height and the summary table takes the remaining
        // height.
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                jPanel3Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 441,
                                Short.MAX_VALUE).addContainerGap()));

        // The list panel is the left side of the split. Hiding it through Show/Hide List collapses
        // the divider to 0.
        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        // The prepared-by lookup starts disabled and is bound to the selected header's preparedBy.
        // customSave copies that user onto the withdrawal header.
        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // Each header field is READ_WRITE bound to a property of the summary table's selected
        // element. Choosing a row fills the fields, and edits flow back into that
        // Receivingsummary. With no selection the source is unreadable, and this field then
        // receives null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings
                .createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                        summaryTable, org.jdesktop.beansbinding.ELProperty
                                .create("${selectedElement.preparedBy}"), preparedByField,
                        org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addResultButton.setMnemonic('t');
        addResultButton.setText("Add Stock In");
        addResultButton.setName("addResultButton"); // NOI18N
        addResultButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addResultButtonActionPerformed(evt);
            }
        });

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField"); // NOI18N

        // Text fields map a missing selection or a null property to an empty string instead of
        // null.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty
                .create("${selectedElement.receivingNo}"), receivingNoField, org.jdesktop.beansbinding.BeanProperty
                .create("text"), "receivingNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField"); // NOI18N

        // The date fields bind the chooser's date property. A null value, or no selection, leaves
        // the chooser empty.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty
                .create("${selectedElement.documentDate}"), documentDateField, org.jdesktop.beansbinding.BeanProperty
                .create("date"), "documentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty
                .create("${selectedElement.approvedDate}"), approvedDateField, org.jdesktop.beansbinding.BeanProperty
                .create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Adjustment No.:");
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // The detail tables also sort, so every handler that picks a line goes through
        // convertRowIndexToModel before indexing receivingList. Without it, a sorted view would
        // act on the wrong Receiving.
        receivingTable.setAutoCreateRowSorter(true);
        receivingTable.setName("receivingTable"); // NOI18N
        receivingTable.setRowHeight(20);

        // Six columns over each Receiving: item group, description, In Qty, unit, price and site.
        // All are marked non-editable in the binding. updateButtonState switches In Qty, Unit and
        // Price on and off through enableColumn.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${receivedQuantity}"));
        columnBinding.setColumnName("In Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${receivingUnit}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(Unitofmeasure.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${receivingSite}"));
        columnBinding.setColumnName("Site");
        columnBinding.setColumnClass(Site.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        // Column 2, In Qty, edits with the decimal-free pattern #,##0, and column 4, Price, with
        // #,##0.00. Column 3 edits through the shared unitCombo. Column 5, the site, is changed
        // only by the Change Site button under this table.
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            receivingTable.getColumnModel().getColumn(0).setPreferredWidth(150);
            receivingTable.getColumnModel().getColumn(1).setPreferredWidth(300);
            receivingTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            receivingTable.getColumnModel().getColumn(2).setMaxWidth(100);
            receivingTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0"));
            receivingTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
            receivingTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(unitCombo));
            receivingTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        }

        deleteResultButton.setText("Delete Stock In");
        deleteResultButton.setName("deleteResultButton"); // NOI18N
        deleteResultButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteResultButtonActionPerformed(evt);
            }
        });

        // Alt+V approves. updateButtonState keeps the button disabled unless the header's status
        // is 'N' and the user holds the Approve right.
        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        // The approver lookup is never user-editable. It changes through
        // approveButtonActionPerformed and performEdit, which write approvedBy on the header.
        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty
                .create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty
                .create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setText("Adjustment Date:");
        jLabel11.setName("jLabel11"); // NOI18N

        jLabel12.setText("Document Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        // This chooser sits beside the Adjustment Date label and is bound to actualReceivedDate.
        // customSave builds the adjustment number from it and copies it into the document date.
        receivedDateField.setDateFormatString(dateFormat);
        receivedDateField.setEnabled(false);
        receivedDateField.setName("receivedDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty
                .create("${selectedElement.actualReceivedDate}"), receivedDateField, org.jdesktop.beansbinding.BeanProperty
                .create("date"), "receivedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        // Labelled Remarks on screen, this field holds receiptNo. canSave copies it into the
        // withdrawal header's document number on every save.
        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty
                .create("${selectedElement.receiptNo}"), receiptNoField, org.jdesktop.beansbinding.BeanProperty
                .create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText("Remarks:");
        jLabel6.setName("jLabel6"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel7.setText("Approved By:");
        jLabel7.setName("jLabel7"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        // The stock-out table sorts like the stock-in table, so its handlers also convert view
        // rows to model rows.
        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N
        withdrawalTable.setRowHeight(20);

        // Five columns over each Withdrawal: group, description, Out Qty, unit and detail site.
        // Null or unreadable values show as empty cells.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${releasedQuantity}"));
        columnBinding.setColumnName("Out Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unit}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(Unitofmeasure.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
                .create("${siteCodeDetail}"));
        columnBinding.setColumnName("Site");
        columnBinding.setColumnClass(Site.class);
        columnBinding.setEditable(false);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(withdrawalTable);
        // Out Qty uses the two-decimal pattern #,##0.00, while In Qty has no decimals. The Unit
        // column edits through the same unitCombo as the stock-in table.
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(1).setPreferredWidth(400);
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            withdrawalTable.getColumnModel().getColumn(2).setMaxWidth(100);
            withdrawalTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
            withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(unitCombo));
        }

        addSourceButton.setMnemonic('c');
        addSourceButton.setText("Add Stock Out");
        addSourceButton.setName("addSourceButton"); // NOI18N
        addSourceButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addSourceButtonActionPerformed(evt);
            }
        });

        deleteSourceButton.setText("Delete Stock Out");
        deleteSourceButton.setName("deleteSourceButton"); // NOI18N
        deleteSourceButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteSourceButtonActionPerformed(evt);
            }
        });

        // Site lookup for the header. addSourceButtonActionPerformed refuses to run until a site
        // is chosen here.
        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty
                .create("${selectedElement.siteCode}"), siteCodeField, org.jdesktop.beansbinding.BeanProperty
                .create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel14.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel14.setText("Site:");
        jLabel14.setName("jLabel14"); // NOI18N

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        // This is the starting text. The constructor toggles the list once, which hides the list
        // and keeps this label.
        showListButton.setText("Show List");
        showListButton.setName("showListButton"); // NOI18N
        showListButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showListButtonActionPerformed(evt);
            }
        });

        changeOutSiteButton.setMnemonic('c');
        changeOutSiteButton.setText("Change Site");
        changeOutSiteButton.setName("changeOutSiteButton"); // NOI18N
        changeOutSiteButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeOutSiteButtonActionPerformed(evt);
            }
        });

        changeInSiteButton.setMnemonic('t');
        changeInSiteButton.setText("Change Site");
        changeInSiteButton.setName("changeInSiteButton"); // NOI18N
        changeInSiteButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeInSiteButtonActionPerformed(evt);
            }
        });

        // Right panel layout: header labels and fields in two label/field columns, the main button
        // row, the stock-out table and its buttons, then the stock-in table and its buttons.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Labels are right-aligned in fixed-width slots (81 and 93 pixels), and fields stretch to
        // fill the rest. A 32-pixel gap separates the left field column from the date labels.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        javax.swing.GroupLayout.Alignment.TRAILING,
                        jPanel1Layout
                                .createSequentialGroup()
                                .addGroup(
                                        jPanel1Layout
                                                .createParallelGroup(
                                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addGroup(
                                                        javax.swing.GroupLayout.Alignment.LEADING,
                                                        jPanel1Layout
                                                                .createSequentialGroup()
                                                                .addGroup(
                                                                        jPanel1Layout
                                                                                .createParallelGroup(
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING,
                                                                                        false)
                                                                                .addComponent(
                                                                                        jLabel7,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                        81,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(
                                                                                        jLabel13,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                        81,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(
                                                                                        jLabel6,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                        93,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                .addGroup(
                                                                                        jPanel1Layout
                                                                                                .createSequentialGroup()
                                                                                                .addContainerGap()
                                                                                                .addComponent(
                                                                                                        jLabel1,
                                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                        Short.MAX_VALUE)))
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(
                                                                        jPanel1Layout
                                                                                .createParallelGroup(
                                                                                        javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addComponent(
                                                                                        receiptNoField)
                                                                                .addComponent(
                                                                                        approvedByField,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        271,
                                                                                        Short.MAX_VALUE)
                                                                                .addComponent(
                                                                                        preparedByField,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                        0,
                                                                                        Short.MAX_VALUE)
                                                                                .addComponent(
                                                                                        receivingNoField))
                                                                .addGap(32, 32, 32)
                                                                .addGroup(
                                                                        jPanel1Layout
                                                                                .createParallelGroup(
                                                                                        javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addComponent(
                                                                                        jLabel5,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(
                                                                                        jLabel12,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(
                                                                                        jLabel11,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(
                                                                                        jLabel14,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING))
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(
                                                                        jPanel1Layout
                                                                                .createParallelGroup(
                                                                                        javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addComponent(
                                                                                        siteCodeField,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                        0,
                                                                                        Short.MAX_VALUE)
                                                                                .addComponent(
                                                                                        receivedDateField,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        177,
                                                                                        Short.MAX_VALUE)
                                                                                .addComponent(
                                                                                        documentDateField,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        177,
                                                                                        Short.MAX_VALUE)
                                                                                .addComponent(
                                                                                        approvedDateField,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        Short.MAX_VALUE)))
                                                .addGroup(
                                                        jPanel1Layout
                                                                .createSequentialGroup()
                                                                .addGap(0, 0, Short.MAX_VALUE)
                                                                .addComponent(changeInSiteButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(addResultButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(deleteResultButton))
                                                .addGroup(
                                                        javax.swing.GroupLayout.Alignment.LEADING,
                                                        jPanel1Layout
                                                                .createSequentialGroup()
                                                                .addContainerGap()
                                                                .addComponent(showListButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(printButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(approveButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(addButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(editButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(deleteButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(saveButton)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(cancelButton))
                                                .addGroup(
                                                        javax.swing.GroupLayout.Alignment.LEADING,
                                                        jPanel1Layout
                                                                .createSequentialGroup()
                                                                .addGap(5, 5, 5)
                                                                .addGroup(
                                                                        jPanel1Layout
                                                                                .createParallelGroup(
                                                                                        javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addComponent(
                                                                                        jScrollPane2,
                                                                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(
                                                                                        jScrollPane3))))
                                .addGap(6, 6, 6))
                .addGroup(
                        javax.swing.GroupLayout.Alignment.TRAILING,
                        jPanel1Layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(changeOutSiteButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addSourceButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteSourceButton).addContainerGap()));
        // Top to bottom: the site and number row, the remarks and date row, the prepared-by and
        // approved-by rows, the main buttons, then the stock-out table (jScrollPane3) with its
        // buttons and the stock-in table (jScrollPane2) with its buttons. Both tables stretch.
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                siteCodeField,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                26,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(
                                                                jLabel14,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                26,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(
                                                                jPanel1Layout.createParallelGroup(
                                                                        javax.swing.GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(jLabel1,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                26,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(receivingNoField,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                26,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createParallelGroup(
                                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(
                                                                                jLabel6,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                26,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(
                                                                                receiptNoField,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                26,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(
                                                                                jLabel11,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                26,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(
                                                                receivedDateField,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                26,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel13,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                26,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(
                                                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(
                                                                                jLabel7,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                26,
                                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                preparedByField,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                26,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel12,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                26,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                documentDateField,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                26,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                                                        .addPreferredGap(
                                                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                approvedByField,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                26,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel5,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                26,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                approvedDateField,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                26,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE))))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(addButton)
                                                        .addComponent(saveButton)
                                                        .addComponent(cancelButton)
                                                        .addComponent(editButton)
                                                        .addComponent(approveButton)
                                                        .addComponent(deleteButton)
                                                        .addComponent(printButton)
                                                        .addComponent(showListButton))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jScrollPane3,
                                                javax.swing.GroupLayout.DEFAULT_SIZE, 154,
                                                Short.MAX_VALUE)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(deleteSourceButton)
                                                        .addComponent(addSourceButton)
                                                        .addComponent(changeOutSiteButton))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 165,
                                                Short.MAX_VALUE)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING,
                                                                false)
                                                        .addComponent(
                                                                deleteResultButton,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createParallelGroup(
                                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(
                                                                                addResultButton,
                                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE)
                                                                        .addComponent(
                                                                                changeInSiteButton,
                                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE)))
                                        .addContainerGap()));

        // Each linkSize pair or group shares one height, so labels and fields in the same row
        // align.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { jLabel6, receiptNoField });

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { documentDateField,
            receivingNoField });

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { jLabel11, jLabel13,
            jLabel5, preparedByField, receivedDateField });

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { approvedByField, jLabel7 });

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { jLabel14, siteCodeField });

        // The details panel is the right side of the split.
        jSplitPane1.setRightComponent(jPanel1);

        // The split pane fills the whole content pane in both directions.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(
                jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1096, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(
                jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING));

        // Binds every AutoBinding and the combo binding added above. The three table bindings were
        // already bound as they were built.
        bindingGroup.bind();

        pack();
    }

    /**
     * Adds stock-in lines for items picked in an ItemDialog. Each picked key becomes a new
     * Receiving attached to the selected header, with the item's buy unit and a price of 0.0, and
     * is appended to the table. Nothing is written to the database here. Unlike the stock-out
     * dialog, this one gets no site code.
     */
    private void addResultButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The header of the selected summary row. Every new line below is attached to it.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        // Show Item Dialog
        ItemDialog itemDialog = new ItemDialog(null, "", getBaseEntityManager());
        // Reopens the dialog with the last search text. Each processed pick stores the dialog's
        // text back into lastItem.
        itemDialog.setTextFieldText(lastItem);
        Point p = addResultButton.getLocationOnScreen();
        // Puts the dialog's right edge on the button's right edge and its bottom 5 pixels above
        // the button. Example: a button at x 800, y 600, 120 wide, with a dialog 500 by 400, gives
        // x = 800 - 500 + 120 = 420 and y = 600 - 400 - 5 = 195.
        p.move((p.x - itemDialog.getWidth()) + addResultButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        // Data is loaded before the dialog is shown. The key list is read only after setVisible
        // returns.
        itemDialog.loadData();
        itemDialog.setVisible(true);

        // Looping through the selected item list
        for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
            // One pass runs per key chosen in the dialog, so an empty key list adds nothing. A
            // failure on one key shows a message and rolls back entityManager's transaction, then
            // the loop goes on to the next key.
            try {
                lastItem = itemDialog.getTextFieldText();
                // find loads the Item by its key, and refresh reloads it from the database, so the
                // buy unit copied below is current.
                Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                entityManager.refresh(item);

                Receiving receiving = new Receiving();
                receiving.setReceivingNo(receivingsummary);
                // The count is read before the add so that the change event carries both values. A
                // header reporting 3 lines fires numberOfItems from 3 to 4, letting bound views
                // refresh.
                int oldNumberOfItems = receivingsummary.getNumberOfItems(); // Store the old number of items before adding the item
                receivingsummary.getReceivingList().add(receiving); // Add the item to the list
                receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems()); // Fire the event for number of items
                receiving.setItemCode(item);

                // Lines start in the item's buy unit at price 0.0. The user then sets the
                // quantity, unit and price in the table.
                receiving.setReceivingUnit(item.getBuyUnit());
                receiving.setPrice(0.0);

                // Add to the list and select the row
                receivingList.add(receiving);
                // The new line is the last element of the list, so size - 1 selects it.
                selectRow(receivingTable, receivingList.size() - 1);

                // Set focus to receiving table
                receivingTable.requestFocusInWindow();
                // Column 2 is In Qty, so focus lands where the quantity is typed.
                receivingTable.setColumnSelectionInterval(2, 2);
            }
            catch (Exception e) {
                // Show message on record in use
                JOptionPane.showMessageDialog(AdjustmentEntry.this, "Record is currently being used by another user.");

                // Rollback
                entityManager.getTransaction().rollback();
            }
        }
    }

    /**
     * Approves the selected adjustment and its paired withdrawal header together.
     * performEdit(entityManager, summaryTable, receivingsummaryList) gates the step: if it returns
     * false, nothing happens. Both branches then end entityManager's transaction, committing after
     * approval or rolling back when the status is not 'N'. rowSelectionChanged then reloads the
     * lines and buttons.
     */
    private void approveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Perform edit steps
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // The paired header loaded by rowSelectionChanged. Its status, approver and date move
            // in step with the adjustment's.
            Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();

            // Approve Record
            if (receivingsummary.getStatus() == 'N') {
                // Only status 'N' moves to 'A'; any other status gets the already-approved
                // message. The current user is merged, so that the copy stored as approver is the
                // one managed by entityManager.
                receivingsummary.setStatus('A');
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());
                withdrawalsummary.setStatus('A');
                withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalsummary.setApprovedDate(new Date());

                // Commit changes and show message
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(AdjustmentEntry.this, receivingsummary.getReceivingNo()
                        + " has been approved.");
            }
            else {
                JOptionPane.showMessageDialog(AdjustmentEntry.this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }

            // Update row selection
            rowSelectionChanged();
        }
    }

    /**
     * Removes the selected stock-in line from the item's receiving list, the table list, the
     * persistence context and the header's list, then fires numberOfItems for the header.
     * entityManager.remove only marks the line, so the row leaves the database when a later commit
     * flushes it.
     */
    private void deleteResultButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // -1 means no row is selected, and then nothing is touched.
        if (receivingTable.getSelectedRow() == -1) {
            // Show message that there is no row to delete
            JOptionPane.showMessageDialog(AdjustmentEntry.this, "No row selected to delete.");
        }
        else {
            // Delete the selected Item
            // The listed line itself: merging an unsaved line would register a second copy of it
            // and of its header, which the save would then insert.
            Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRow()));
            // The line is also dropped from the item's own collection, so that in-memory list no
            // longer holds it.
            receiving.getItemCode().getReceivingList().remove(receiving);
            receivingList.remove(receiving);
            entityManager.remove(receiving);

            // Fire number of items changed property
            Receivingsummary receivingSummary = (Receivingsummary) fetchEntityFromList();
            // The count is read before the removal, as on add: a header with 4 lines fires
            // numberOfItems from 4 to 3.
            int oldNumberOfItems = receivingSummary.getNumberOfItems(); // Store the old number of items before removing the item
            receivingSummary.getReceivingList().remove(receiving); // Remove the item from the list
            receivingSummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingSummary.getNumberOfItems()); // Fire the event for number of items

            // Show row selection
            selectRow(receivingTable, receivingList.size() - 1);

            // Set focus to receiving table
            receivingTable.requestFocusInWindow();
            // After selectRow picks the last remaining line, focus returns to its In Qty cell.
            receivingTable.setColumnSelectionInterval(2, 2);
        }
    }

    /**
     * Adds stock-out lines for items picked from an ItemDialog given the adjustment's site code.
     * Each picked key becomes a Withdrawal on the paired header, with the item's buy unit, that
     * site and price 0.0, and is appended to the stock-out table. It is written only when the form
     * saves.
     */
    private void addSourceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        // The site is the adjustment header's, as picked; the withdrawal header takes it only in
        // canSave.
        Site site = ((Receivingsummary) fetchEntityFromList()).getSiteCode();
        // Without a chosen site there is no code to pass to the dialog, so the handler stops after
        // the message.
        if (site == null) {
            JOptionPane.showMessageDialog(AdjustmentEntry.this, "No Site selected.");
            return;
        }

        // Show Item Dialog
        ItemDialog itemDialog = new ItemDialog(null, site.getSiteCode(), "", getBaseEntityManager());
        // lastItem is shared with the stock-in dialog, so a search typed in one is offered in the
        // other.
        itemDialog.setTextFieldText(lastItem);
        Point p = addSourceButton.getLocationOnScreen();
        // Puts the dialog wholly left of the button, with its right edge 5 pixels short of the
        // button's left edge, and its bottom 5 pixels above the button. Example: a button at x 800
        // with a dialog 500 wide gives x = 800 - 500 - 5 = 295, so the right edge is at 795.
        p.move((p.x - itemDialog.getWidth()) - 5, p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setVisible(true);

        // Looping through the selected item list
        for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
            // A failing key shows a message and rolls back entityManager's transaction, and the
            // loop goes on to the next key.
            try {
                lastItem = itemDialog.getTextFieldText();
                Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                entityManager.refresh(item);

                // Create withdrawal detail
                Withdrawal withdrawal = new Withdrawal();
                withdrawal.setItemCode(item);
                withdrawal.setUnit(item.getBuyUnit());
                // Links the line to the header held in entityContainer, the same object customSave
                // persists for a new adjustment.
                withdrawal.setWithdrawalNo(withdrawalsummary);
                // The line counts against the adjustment's site, as stock-in lines do.
                withdrawal.setSiteCodeDetail(((Receivingsummary) fetchEntityFromList()).getSiteCode());
                // The line goes into the header's own list, which canSave validates and
                // rowSelectionChanged reloads from. It also goes into the table list below.
                withdrawalsummary.getWithdrawalList().add(withdrawal);
                withdrawal.setPrice(0.0);

                // Add to the list and select the row
                withdrawalList.add(withdrawal);
                // The appended line is last, so size - 1 selects it.
                selectRow(withdrawalTable, withdrawalList.size() - 1);

                // Set focus to withdrawal table
                withdrawalTable.requestFocusInWindow();
                // Column 2 is Out Qty, so typing goes straight to the quantity.
                withdrawalTable.setColumnSelectionInterval(2, 2);
            }
            catch (Exception e) {
                // Show message on record in use
                JOptionPane.showMessageDialog(AdjustmentEntry.this, "Record is currently being used by another user.");

                // Rollback
                entityManager.getTransaction().rollback();
            }
        }
    }

    /**
     * Removes the selected stock-out line unless its paid amount is above 0. In that case the line
     * stays and a message explains why.
     */
    private void deleteSourceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (withdrawalTable.getSelectedRow() == -1) {
            // Show message that there is no row to delete
            JOptionPane.showMessageDialog(AdjustmentEntry.this, "No row selected to delete.");
        }
        else {
            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
            // Any positive paid amount blocks the removal; 0 lets the line go.
            if (withdrawal.getPaidAmount() > 0) {
                JOptionPane.showMessageDialog(AdjustmentEntry.this, "Cannot delete the withdrawal due to dependency of payments.");
            }
            else {
                // Delete the selected Item
                withdrawalList.remove(withdrawal);
                // The line leaves the table list and is marked for removal in entityManager before
                // the header list drops it below.
                entityManager.remove(withdrawal);

                // Fire number of items changed property
                Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
                // The count is read first: a header with 2 lines fires numberOfItems from 2 to 1.
                int oldNumberOfItems = withdrawalsummary.getNumberOfItems(); // Store the old number of items before removing the item
                withdrawalsummary.getWithdrawalList().remove(withdrawal); // Remove the item from the list
                withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems()); // Fire the event for number of items

                // Show row selection
                selectRow(withdrawalTable, withdrawalList.size() - 1);

                // Set focus to withdrawal table
                withdrawalTable.requestFocusInWindow();
                // Focus returns to the Out Qty cell of the last remaining line.
                withdrawalTable.setColumnSelectionInterval(2, 2);
            }
        }
    }

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Toggles the left list panel. The constructor calls this once with null while the panel is
     * still visible, so the form opens with the list hidden, the divider at 0 and the label Show
     * List. The next click restores the divider to 400 and shows Hide List.
     */
    private void showListButtonActionPerformed(java.awt.event.ActionEvent evt) {
        jPanel3.setVisible(!jPanel3.isVisible());
        // The divider follows visibility: 400 when the list is shown, 0 when hidden, so the
        // details take the full width.
        jSplitPane1.setDividerLocation(jPanel3.isVisible() ? 400 : 0);
        showListButton.setText(jPanel3.isVisible() ? "Hide List" : "Show List");
    }

    /**
     * Moves the selected stock-out line to another site picked in a SiteDialog. Only that
     * Withdrawal's detail site changes; the header site and the other lines keep theirs. Closing
     * the dialog without a pick leaves the line unchanged.
     */
    private void changeOutSiteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (withdrawalTable.getSelectedRow() == -1) {
            // Show message that there is no row to change site
            JOptionPane.showMessageDialog(AdjustmentEntry.this, "No row selected to change site.");
        }
        else {
            // Show site dialog
            SiteDialog siteDialog = new SiteDialog(null, null, getBaseEntityManager());
            Point p = changeOutSiteButton.getLocationOnScreen();
            // Same placement as the stock-out item dialog: wholly left of the button, with its
            // bottom 5 pixels above it.
            p.move((p.x - siteDialog.getWidth()) - 5, p.y - siteDialog.getHeight() - 5);
            siteDialog.setLocation(p);
            siteDialog.loadData();
            siteDialog.setVisible(true);

            // Change the site
            if (siteDialog.getPrimaryKey() != null) {
                // A null key means no site was picked. Otherwise the Site is looked up by that key
                // and set on the line. The selected row is read again after the dialog closes, so
                // the line selected at that moment is the one updated.
                Site site = entityManager.find(Site.class, siteDialog.getPrimaryKey());
                Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
                withdrawal.setSiteCodeDetail(site);
            }
        }
    }

    /**
     * Stock-in counterpart of the handler above: sets receivingSite on the selected Receiving from
     * the site picked in a SiteDialog.
     */
    private void changeInSiteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (receivingTable.getSelectedRow() == -1) {
            // Show message that there is no row to change site
            JOptionPane.showMessageDialog(AdjustmentEntry.this, "No row selected to change site.");
        }
        else {
            // Show site dialog
            SiteDialog siteDialog = new SiteDialog(null, null, getBaseEntityManager());
            Point p = changeInSiteButton.getLocationOnScreen();
            // Same placement rule as the stock-out site dialog.
            p.move((p.x - siteDialog.getWidth()) - 5, p.y - siteDialog.getHeight() - 5);
            siteDialog.setLocation(p);
            siteDialog.loadData();
            siteDialog.setVisible(true);

            // Change the site
            if (siteDialog.getPrimaryKey() != null) {
                // The view row is converted to the model row, so a sorted table still updates the
                // right line.
                Site site = entityManager.find(Site.class, siteDialog.getPrimaryKey());
                Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRow()));
                receiving.setReceivingSite(site);
            }
        }
    }

    /**
     * Always permits deleting. performDelete does its own selection check and confirmation.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Prepares and checks the paired withdrawal header. It copies the site, receipt number (as
     * document number) and delivery date from the adjustment, so edits to these fields reach the
     * withdrawal on every save. A withdrawal with no lines is accepted, so an adjustment may carry
     * stock-in lines only. Any other message from getSaveError is shown and blocks the save.
     */
    @Override
    protected boolean canSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        withdrawalsummary.setSiteCode(receivingsummary.getSiteCode());
        withdrawalsummary.setDocumentNo(receivingsummary.getReceiptNo());
        withdrawalsummary.setDeliveryDate(receivingsummary.getDeliveryDate());

        // Any text other than msgNoError() counts as an error. The nested check then excuses only
        // the exact at-least-one-detail message.
        String withdrawalError = withdrawalsummary.getSaveError();
        if (!withdrawalError.equals(withdrawalsummary.msgNoError())) {
            if (!withdrawalError.equals("Record must have at least one detail.")) {
                // Show error corresponding to Withdrawal entity
                JOptionPane.showMessageDialog(AdjustmentEntry.this, withdrawalError);
                return false;
            }
        }

        // Reached when there is no error, or when the only error is the missing-detail message.
        return true;
    }

    /**
     * Reloads both detail tables for the newly selected adjustment and points entityContainer at
     * its withdrawal header. With no row selected, the tables stay empty and the buttons are not
     * updated here; the base step runs in both cases.
     */
    @Override
    protected void rowSelectionChanged() {
        // Clear Tables
        receivingTable.setRowSorter(new TableRowSorter(receivingTable.getModel()));
        receivingList.clear();
        receivingTable.getTableHeader().resizeAndRepaint();
        withdrawalTable.setRowSorter(new TableRowSorter(withdrawalTable.getModel()));
        withdrawalList.clear();
        withdrawalTable.getTableHeader().resizeAndRepaint();
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

            // Load associated details
            receivingList.addAll(receivingsummary.getReceivingList());
            // Selects the first line and scrolls to it when there is one.
            if (!receivingList.isEmpty()) {
                receivingTable.setRowSelectionInterval(0, 0);
                receivingTable.scrollRectToVisible(receivingTable.getCellRect(0, 0, true));
            }
            // A header without a receiving number skips the lookup. entityContainer keeps what it
            // held, for example the header stored by performAdd.
            if (receivingsummary.getReceivingNo() != null) {
                // The withdrawal header is found by the adjustment number, the key customSave gave
                // it. Example: adjustment number N finds Withdrawalsummary N, whose lines fill the
                // stock-out table.
                Withdrawalsummary withdrawalsummary = entityManager.merge(entityManager.find(Withdrawalsummary.class, receivingsummary.getReceivingNo()));
                withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
                entityContainer.setWithdrawalsummary(withdrawalsummary);
                // Checks the table's row count, which follows the bound list just filled.
                if (withdrawalTable.getRowCount() > 0) {
                    withdrawalTable.setRowSelectionInterval(0, 0);
                }
            }

            // Update Button State
            updateButtonState();
        }

        // Perform other tasks
        super.rowSelectionChanged();
    }

    /**
     * Sets approve, edit, delete and the editable detail columns. Outside NORMAL state, for
     * example while adding or editing, the columns stay editable and these three buttons stay off.
     * In NORMAL state with a row selected, the columns lock and each button turns on only for its
     * status and right.
     */
    private void updateButtonState() {
        approveButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        enableColumn(receivingTable, "In Qty", true);
        enableColumn(receivingTable, "Price", true);
        enableColumn(receivingTable, "Unit", true);
        enableColumn(withdrawalTable, "Out Qty", true);
        enableColumn(withdrawalTable, "Unit", true);
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary r = (Receivingsummary) fetchEntityFromList();

            if (formState == BaseForm.FormState.NORMAL) {
                enableColumn(receivingTable, "In Qty", false);
                enableColumn(receivingTable, "Price", false);
                enableColumn(receivingTable, "Unit", false);
                enableColumn(withdrawalTable, "Out Qty", false);
                enableColumn(withdrawalTable, "Unit", false);
                // Rights are looked up as baseTitle plus a suffix: a form titled T needs the right
                // T - Approve. Status 'N' with that right enables Approve.
                if ((r.getStatus() == 'N') && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                // Edit has two routes: status 'A' needs the Edit Approved right, and status 'N'
                // needs the plain Edit right. Either one enables the button.
                if ((r.getStatus() == 'A') && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
                if ((r.getStatus() == 'N') && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                // Delete is offered for every status except 'C', the status performDelete leaves
                // behind.
                if ((r.getStatus() != 'C') && LoginInfo.hasRights(baseTitle + " - Delete")) {
                    deleteButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Starts a new adjustment. The base add returns the new header, and a matching withdrawal
     * header is created and kept in entityContainer. Both get type ADJ, the dates default to now,
     * and the receipt and document numbers start as a single space. The withdrawal is persisted
     * later, by customSave.
     */
    @Override
    protected Object performAdd(java.awt.event.ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);

        // Initialize default values
        Withdrawalsummary withdrawalsummary = new Withdrawalsummary();
        receivingsummary.setDocumentDate(new Date());
        receivingsummary.setActualReceivedDate(new Date());
        receivingsummary.setReceiptNo(" ");
        // Both headers get the Transactiontype found under ADJ. If that row is missing, find
        // returns null, and customSave later reads the series code from this type.
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
        withdrawalsummary.setDeliveryDate(new Date());
        withdrawalsummary.setDocumentNo(" ");
        // A fresh list lets addSourceButtonActionPerformed append lines before the first save.
        withdrawalsummary.setWithdrawalList(new ArrayList<Withdrawal>());
        entityContainer.setWithdrawalsummary(withdrawalsummary);

        return receivingsummary;
    }

    /**
     * Enters edit mode while keeping the selected line in each detail table. For an approved
     * adjustment, it then restamps the approver and approval date with the current user and now.
     */
    @Override
    protected void performEdit(java.awt.event.ActionEvent evt) {
        // Both row indexes are captured before the base edit step and reapplied after it. The
        // user's place in both tables is then the same as before the step.
        int receivingRow = receivingTable.getSelectedRow();
        int withdrawalRow = withdrawalTable.getSelectedRow();
        super.performEdit(evt);
        if (receivingRow != -1) {
            selectRow(receivingTable, receivingRow);
        }
        if (withdrawalRow != -1) {
            selectRow(withdrawalTable, withdrawalRow);
        }

        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // Only status 'A' is restamped, so editing an approved adjustment records the editor as
        // its approver. The withdrawal header's approval fields are left as they were.
        if (receivingsummary.getStatus() == 'A') {
            receivingsummary.setApprovedDate(new Date());
            receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    /**
     * Runs on add only. It numbers the adjustment and persists the paired withdrawal under the
     * same number. Saves of existing adjustments skip all of this.
     */
    @Override
    protected void customSave() {
        if (formState == BaseForm.FormState.ADD) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
            // The number comes from generateTransactionSeries, given the type's series code, the
            // site code and the received date. Type and site must therefore be set when a new
            // adjustment is saved.
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(),
                    receivingsummary.getSiteCode().getSiteCode(), receivingsummary.getActualReceivedDate()));
            // The document date is overwritten with the received date, replacing the default set
            // in performAdd.
            receivingsummary.setDocumentDate(receivingsummary.getActualReceivedDate());

            // Set detail fields
            withdrawalsummary.setWithdrawalNo(receivingsummary.getReceivingNo());
            // The withdrawal copies the adjustment's preparer. Its shared number is what
            // rowSelectionChanged later uses to find it.
            withdrawalsummary.setPreparedBy(receivingsummary.getPreparedBy());

            // Persist
            entityManager.persist(withdrawalsummary);
        }
    }

    /**
     * After a successful add, uses the site code as key to look up a Supplier for the adjustment
     * and a Customer for the withdrawal, in a transaction of its own. If either is not found, find
     * returns null and null is stored.
     */
    @Override
    protected void afterSave() {
        if (formState == BaseForm.FormState.ADD) {
            entityManager.getTransaction().begin();

            // Get variables
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // merge returns the managed copy, and the customer is set on that copy so that the
            // commit writes it.
            Withdrawalsummary withdrawalsummary = entityManager.merge(entityContainer.getWithdrawalsummary());

            // Set supplier and customer to same as site selected
            Supplier supplier = entityManager.find(Supplier.class, receivingsummary.getSiteCode().getSiteCode());
            Customer customer = entityManager.find(Customer.class, receivingsummary.getSiteCode().getSiteCode());
            receivingsummary.setSupplierCode(supplier);
            withdrawalsummary.setCustomerCode(customer);

            // Commit
            entityManager.getTransaction().commit();
        }
    }

    /**
     * Every state change re-runs updateButtonState, so the columns and buttons follow the add,
     * edit and normal states.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Rebuilds the adjustment list from the filters. Only headers of type ADJ are read. Each
     * non-empty filter adds one clause with a named parameter, and results come newest received
     * date first.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Clears the same observable list the table is bound to. The table empties at once and
        // fills again on the addAll below.
        receivingsummaryList.clear();

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT DISTINCT receivingsummary ");
        query.append("   FROM Receivingsummary receivingsummary ");
        query.append("  WHERE receivingsummary.typeCode.typeCode = 'ADJ' ");
        // The search text matches the receipt number or the adjustment number anywhere within it:
        // typing 12 binds %12%. Empty text adds no clause.
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (receivingsummary.receiptNo LIKE :search OR " + "receivingsummary.receivingNo LIKE :search) ");
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        // Both date bounds are inclusive, and either may be absent. Example: setting only the from
        // date keeps records received on or after it.
        if (fromDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // DISTINCT with this ordering returns each header once, latest received first.
        query.append("ORDER BY receivingsummary.actualReceivedDate DESC ");

        // Create and execute query
        receivingsummaryQuery = entityManager.createQuery(query.toString());
        // Only the keys put above are bound, so the parameters always match the clauses that were
        // added.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            receivingsummaryQuery.setParameter(key, param.get(key));
        }
        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());
    }

    /**
     * Cancels the selected adjustment. After confirmation, every stock-in and stock-out line is
     * removed, and both headers are kept with status 'C'. performEdit gates the step, and
     * answering No rolls back. The buttons are refreshed whatever the outcome.
     */
    @Override
    protected void performDelete(java.awt.event.ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(AdjustmentEntry.this, "No record selected to delete.");
            return;
        }

        // Perform edit procedures
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // The managed copy of the paired withdrawal, so the list and status changes below are
            // tracked.
            Withdrawalsummary withdrawalsummary = entityManager.merge(entityContainer.getWithdrawalsummary());

            // Show confirmation
            if (JOptionPane.showConfirmDialog(AdjustmentEntry.this, "Are you sure you want to delete this record?",
                    "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Delete details
                for (int i = 0; i < receivingList.size(); i--, i++) {
                    // i-- then i++ leaves i at 0, so each pass takes the current first line and
                    // removes it. The loop ends when the list is empty. Example: lines A, B and C
                    // go in the order A, B, C.
                    Receiving receiving = receivingList.get(i);
                    receivingList.remove(receiving);
                    // merge yields the managed instance that remove needs. The header's list then
                    // drops the line as well.
                    entityManager.remove(entityManager.merge(receiving));
                    receivingsummary.getReceivingList().remove(receiving);
                }

                // Delete detail 2
                for (int i = 0; i < withdrawalList.size(); i--, i++) {
                    // The same head-first pass removes the stock-out lines from the table list,
                    // the entity manager and the withdrawal header.
                    Withdrawal withdrawal = withdrawalList.get(i);
                    withdrawalList.remove(withdrawal);
                    entityManager.remove(entityManager.merge(withdrawal));
                    withdrawalsummary.getWithdrawalList().remove(withdrawal);
                }
                // update() runs on each header before its status is set to 'C'. The single commit
                // below writes both headers and all removals together.
                withdrawalsummary.update();
                withdrawalsummary.setStatus('C');

                // Update data
                receivingsummary.update();
                receivingsummary.setStatus('C');
                entityManager.getTransaction().commit();

                // Show message
                JOptionPane.showMessageDialog(AdjustmentEntry.this, "Record deleted.");
            }
            else {
                // On No, entityManager's transaction is rolled back and nothing is removed.
                entityManager.getTransaction().rollback();
            }
        }
        // Runs whether or not anything was deleted, so the buttons reflect the resulting status.
        updateButtonState();
    }

    /**
     * Delegates to the base save unchanged.
     */
    @Override
    protected void performSave(java.awt.event.ActionEvent evt) {
        super.performSave(evt);
    }
}
