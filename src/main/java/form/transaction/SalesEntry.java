/*
 * Implements a sales entry screen on top of BaseTransaction: a filterable list of
 * Withdrawalsummary headers on the left, and on the right the selected header's fields and its
 * Withdrawal detail rows. Header fields are bound through beansbinding to the summary table's
 * selected element, and rowSelectionChanged rebuilds the detail list from that header each time
 * the selection moves. Detail rows come from an item lookup, charges, sales orders, a fixed extra
 * item or barcode scans, and each new Withdrawal is attached both to the header's own list and to
 * the on-screen list. Approve and delete open a transaction through the base performEdit and must
 * end it with commit or rollback. The add, edit, save, filter and form-state overrides hook into
 * BaseTransaction, and every query, lookup dialog and save on the screen shares one EntityManager.
 */
package form.transaction;

import common.LoginInfo;
import common.ReportLoader;
import common.Variables;

import control.ImageDialog;

import converter.TransactionStatusConverter;

import entity.Customer;
import entity.Image;
import entity.Item;
import entity.Itemunit;
import entity.Rack;
import entity.Salesorder;
import entity.Site;
import entity.Transactiontype;
import entity.User;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.InventoryDialog;
import lookup.ItemDialog;
import lookup.ItemUnitDialog;
import lookup.SalesorderDialog;
import lookup.SiteDialog;

import net.sf.jasperreports.engine.JRException;

/**
 * Besides the designer-built components and lists declared at the bottom, the class keeps lastItem
 * and the map field as its own state. Everything else about the current record is read back
 * through fetchEntityFromList, so handlers always work on whatever header is selected in
 * summaryTable.
 */
public class SalesEntry extends BaseTransaction {

    /**
     * Search text typed into the item lookup the last time Add Item picked at least one item. It
     * is put back into the dialog's text field on the next Add Item, so repeated lookups start
     * from the previous search. It stays null until the first pick.
     */
    private String lastItem;

    /**
     * Creates new form SalesEntry
     */
    public SalesEntry() {
        // initComponents has to run first, because every component, list and query passed to the
        // base class below is created there and is still null before it.
        initComponents();
        // These calls give BaseTransaction the filter button, header table, header list, entity
        // class, entity manager, binding group and the add, save, cancel, edit, delete and print
        // buttons. The overridden hooks further down all rely on these being registered before the
        // screen is used.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseClass(Withdrawalsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);

        // Each header field and detail button listed here starts disabled in initComponents, and
        // addBaseEditableAlways hands its enabled state to the base class. siteCodeField,
        // preparedByField, approvedByField, amountField, creditField and withdrawalNoField are not
        // listed, so this call never covers them.
        addBaseEditableAlways(typeCodeField);
        addBaseEditableAlways(customerCodeField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(salesmanCodeField);
        addBaseEditableAlways(printNameField);
        addBaseEditableAlways(tinField);
        addBaseEditableAlways(deliveryDateField);
        addBaseEditableAlways(termCodeField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(poNoField);
        addBaseEditableAlways(shipDateField);
        addBaseEditableAlways(vesselField);
        addBaseEditableAlways(voyageNoField);
        addBaseEditableAlways(billOfLadingField);
        addBaseEditableAlways(returnedCopyField);
        addBaseEditableAlways(assignSiteButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addChargesButton);
        addBaseEditableAlways(addOrderButton);
        addBaseEditableAlways(pricesButton);
        addBaseEditableAlways(addOtherItemButton);
        addBaseEditableAlways(scanItemButton);

        // The two date filters get the base class's field setup. They are the only filter controls
        // passed to setFieldProperties here.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // The model from TransactionStatusConverter is already installed, so "All" is appended as
        // the last choice. performFilter treats "All" as no status condition. Selecting "New" by
        // default means the first load lists only headers with status 'N'.
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("New");

        // Publishes this screen's entity manager through Variables, so code that reads it from
        // there works in the same persistence context as this form.
        Variables.setEntityManager(entityManager);
    }

    /**
     * Creates every component, query, list and binding, lays out the split pane, and only at the
     * end activates the whole binding group and packs the window. Each data access is guarded by
     * Beans.isDesignTime so that a GUI builder can show the form without a database.
     */
    @SuppressWarnings("unchecked")
// //GEN-BEGIN:initComponents
    private void initComponents() {

        // All bindings created below are added to this group, and a single bindingGroup.bind()
        // near the end activates them together.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Each SalesEntry builds its own EntityManagerFactory for the persistence unit "PU" and
        // takes one EntityManager from it. All handlers in the class share this single manager and
        // its transaction.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 never holds, so the header list starts empty. It is filled only by
        // performFilter. JOIN FETCH loads each header's customer with it for the Customer column.
        // The list is wrapped as an observable list so that adds and removes show up in the bound
        // table at once.
        withdrawalsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w JOIN FETCH w.customerCode WHERE 0 = 1");
        withdrawalsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        // Same empty-start pattern for the detail rows. rowSelectionChanged and the add handlers
        // fill this list; it always shows the rows of the header that is currently selected.
        withdrawalQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w Where 0 = 1");
        withdrawalList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalQuery.getResultList());
        // Holds the customer of the selected header. tinField and printNameField bind to this
        // container rather than to the table, and customSave swaps in a merged customer after
        // saving.
        entityContainer = new panel.EntityContainer();
        // Loads every unit of measure with status 'A' once, at construction. Through unitCombo
        // this list becomes the editor of the detail table's Unit column, so units added later do
        // not appear until the form is opened again.
        unitQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT u FROM Unitofmeasure u WHERE u.status = 'A'");
        unitList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(unitQuery.getResultList());
        unitCombo = new javax.swing.JComboBox<>();
        jSplitPane1 = new javax.swing.JSplitPane();
        leftPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        customerCodeFilter = new BaseLookup();
        siteCodeFilter = new BaseLookup();
        jLabel16 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        itemCodeFilter = new BaseLookup();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        jLabel6 = new javax.swing.JLabel();
        filterButton = new javax.swing.JButton();
        jLabel17 = new javax.swing.JLabel();
        documentNoFilter = new javax.swing.JTextField();
        jLabel18 = new javax.swing.JLabel();
        statusFilter = new javax.swing.JComboBox<>();
        printListButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();
        rightPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        saveButton = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        preparedByField = new BaseLookup();
        withdrawalNoField = new javax.swing.JTextField();
        approvedDateField = new com.toedter.calendar.JDateChooser();
        editButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        withdrawalNoLabel = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        withdrawalTable = new javax.swing.JTable();
        deleteDetailButton = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        approveButton = new javax.swing.JButton();
        approvedByField = new BaseLookup();
        jLabel11 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        customerCodeField = new BaseLookup();
        printButton = new javax.swing.JButton();
        deliveryDateField = new com.toedter.calendar.JDateChooser();
        jLabel13 = new javax.swing.JLabel();
        amountField = new javax.swing.JFormattedTextField();
        cancelButton = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        termCodeField = new BaseLookup();
        documentNoField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        typeCodeField = new BaseLookup();
        jLabel22 = new javax.swing.JLabel();
        remarksField = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        addItemButton = new javax.swing.JButton();
        salesmanCodeField = new BaseLookup();
        jLabel8 = new javax.swing.JLabel();
        addChargesButton = new javax.swing.JButton();
        siteCodeField = new BaseLookup();
        jLabel9 = new javax.swing.JLabel();
        addOrderButton = new javax.swing.JButton();
        tinField = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        pricesButton = new javax.swing.JButton();
        creditField = new javax.swing.JFormattedTextField();
        jLabel19 = new javax.swing.JLabel();
        poNoField = new javax.swing.JTextField();
        jLabel21 = new javax.swing.JLabel();
        assignSiteButton = new javax.swing.JButton();
        showListButton = new javax.swing.JButton();
        vesselField = new javax.swing.JTextField();
        shipDateField = new com.toedter.calendar.JDateChooser();
        voyageNoField = new javax.swing.JTextField();
        billOfLadingField = new javax.swing.JTextField();
        jLabel25 = new javax.swing.JLabel();
        jLabel26 = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        jLabel28 = new javax.swing.JLabel();
        addOtherItemButton = new javax.swing.JButton();
        showImageButton = new javax.swing.JButton();
        printNameField = new javax.swing.JTextField();
        jLabel23 = new javax.swing.JLabel();
        showInventoryButton = new javax.swing.JButton();
        returnedCopyField = new javax.swing.JCheckBox();
        scanItemButton = new javax.swing.JButton();

        // Copies the selected header's customer into entityContainer. That is the source for the
        // TIN and print-name fields. When no row is selected, the bound value becomes null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.customerCode}"), entityContainer, org.jdesktop.beansbinding.BeanProperty.create("customer"), "entityContainerCustomer");
        bindingGroup.addBinding(binding);

        unitCombo.setName("unitCombo"); // NOI18N

        // Fills unitCombo from unitList. The combo is never placed in a panel; it serves only as
        // the cell editor of the Unit column.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, unitList, unitCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        setPreferredSize(new java.awt.Dimension(1150, 600));

        // 450 pixels is also the width restored by showListButtonActionPerformed when the list is
        // shown again.
        jSplitPane1.setDividerLocation(450);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        leftPanel.setName("leftPanel"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel14.setText("Site:");
        jLabel14.setName("jLabel14"); // NOI18N

        // dateFormat comes from the base class, so every date chooser on the screen shows the same
        // pattern.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        customerCodeFilter.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeFilter.setName("customerCodeFilter"); // NOI18N

        // The site filter lookup gets no extra query condition, so any site can be chosen as a
        // filter.
        siteCodeFilter.setFilter(null);
        siteCodeFilter.setLookupType(BaseLookup.LookupType.Site);
        siteCodeFilter.setName("siteCodeFilter"); // NOI18N

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel10.setText("Item:");
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        jLabel6.setText("Customer:");
        jLabel6.setName("jLabel6"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        jLabel18.setText("Type:");
        jLabel18.setName("jLabel18"); // NOI18N

        // The status choices come from TransactionStatusConverter. The constructor then appends
        // "All", which performFilter reads as no status condition.
        statusFilter.setModel(new TransactionStatusConverter().getModel());
        statusFilter.setName("statusFilter"); // NOI18N

        printListButton.setText("Print");
        printListButton.setName("printListButton"); // NOI18N
        printListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printListButtonActionPerformed(evt);
            }
        });

        // The filter panel is three columns: trailing-aligned labels, then the site, customer,
        // item and search inputs, then the type, date range and the Print/Load buttons.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel14)
                    .addComponent(jLabel6)
                    .addComponent(jLabel10)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(customerCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                    .addComponent(siteCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(itemCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(documentNoFilter, GroupLayout.Alignment.LEADING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(printListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                            .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel18)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(statusFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel15)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)))
                .addGap(0, 0, 0))
        );

        // Gives the from-date, status and to-date inputs one shared width so the right-hand column
        // lines up.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {fromDateFilter, statusFilter, toDateFilter});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel14)
                        .addComponent(siteCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel18)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(customerCodeFilter, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6, GroupLayout.Alignment.TRAILING))
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(toDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(itemCodeFilter, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                            .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(filterButton)
                                .addComponent(printListButton))))
                    .addComponent(jLabel16)))
        );

        // Each vertical link below ties a filter input to its label's height so the two stay on
        // one row.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {customerCodeFilter, jLabel6});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel14, siteCodeFilter});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel16, toDateFilter});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With auto row sorting, clicking a header reorders the rows shown, so a view row index no
        // longer equals the index in withdrawalsummaryList.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Six read-only columns: System #, Customer, IV #, Date, Amount and Ret, in that order.
        // The width and renderer settings below rely on these positions.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${documentNo}"));
        columnBinding.setColumnName("IV #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${deliveryDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${totalAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${returnedCopy}"));
        columnBinding.setColumnName("Ret");
        columnBinding.setColumnClass(Boolean.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Columns are addressed by position: 1 Customer, 2 IV #, 3 Date with the base
        // dateRenderer, 4 Amount with amountRenderer, 5 Ret. The guard skips the block when no
        // columns were created.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(40);
            summaryTable.getColumnModel().getColumn(3).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setPreferredWidth(5);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            summaryTable.getColumnModel().getColumn(5).setPreferredWidth(5);
        }

        // The left panel stacks the filter panel above the header table, and the table takes all
        // extra height.
        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(leftPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        rightPanel.setName("rightPanel"); // NOI18N
        rightPanel.setPreferredSize(new java.awt.Dimension(723, 500));

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText("Customer:");
        jLabel2.setName("jLabel2"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // The lookup shows the preparedBy user of the selected header. Both a null value and an
        // unreadable path, for example with no row selected, clear the lookup.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        withdrawalNoField.setEnabled(false);
        withdrawalNoField.setName("withdrawalNoField"); // NOI18N

        // The header number is shown as text. A missing or unreadable value appears as an empty
        // field instead of "null".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.withdrawalNo}"), withdrawalNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "withdrawalNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Like the other header fields, the approval date starts disabled and is only filled
        // through its binding, which approve and performEdit update.
        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        withdrawalNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel.setText("System No.:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Rows of the detail table can be sorted too. That is why every handler turns selected
        // view rows into model rows with convertRowIndexToModel before indexing withdrawalList,
        // and why rowSelectionChanged replaces the sorter.
        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N

        // Ten detail columns in this order: #, Part Name, Part Number, Quantity, Returned, Unit,
        // Price, Amount, Site and Rack. Editors and renderers below, the fixed column index 3 used
        // for focus, and the column removal in formLoad all assume this order.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Part Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Part Number");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${returnQuantity}"));
        columnBinding.setColumnName("Returned");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unit}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(entity.Unitofmeasure.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${siteCodeDetail.siteName}"));
        columnBinding.setColumnName("Site");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${rack.rackNo}"));
        columnBinding.setColumnName("Rack");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalTable);
        // Editors by position: 0 takes integers, 3 (Quantity) uses a DoubleEditor with the "#,##0"
        // pattern, 5 (Unit) edits through unitCombo, and 6 (Price) and 7 (Amount) use two-decimal
        // DoubleEditors. Quantity and Returned use amountRenderer for display.
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(30);
            withdrawalTable.getColumnModel().getColumn(0).setCellEditor(new editor.IntegerEditor("#"));
            withdrawalTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            withdrawalTable.getColumnModel().getColumn(3).setPreferredWidth(80);
            withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new editor.DoubleEditor("#,##0"));
            withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(5).setPreferredWidth(80);
            withdrawalTable.getColumnModel().getColumn(5).setCellEditor(new javax.swing.DefaultCellEditor(unitCombo));
            withdrawalTable.getColumnModel().getColumn(6).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(7).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        // Remove Item deletes the selected detail rows, subject to the checks in
        // deleteDetailButtonActionPerformed.
        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setText("Approved By:");
        jLabel4.setName("jLabel4"); // NOI18N

        // Approve is enabled only by updateButtonState, for headers with status 'N' and a user
        // holding the Approve right.
        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        // Shows the selected header's approver. approveButtonActionPerformed and performEdit set
        // that value, and this binding displays it.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel11.setText("Date:");
        jLabel11.setName("jLabel11"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        customerCodeField.setEnabled(false);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeField.setName("customerCodeField"); // NOI18N

        // Bound to the same selectedElement.customerCode path as the entityContainer binding, so
        // picking another customer here also moves the TIN and print name shown through the
        // container.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.customerCode}"), customerCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        deliveryDateField.setDateFormatString(dateFormat);
        deliveryDateField.setEnabled(false);
        deliveryDateField.setName("deliveryDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.deliveryDate}"), deliveryDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "deliveryDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        // Uses the pattern "#,##0.00", so a total of 1234.5 is displayed as 1,234.50.
        amountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        // This is the only READ-only binding of a header field, so a total is never written back
        // from the field. deleteDetailButtonActionPerformed fires a totalAmount change so that
        // this field picks up the new sum.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.totalAmount}"), amountField, org.jdesktop.beansbinding.BeanProperty.create("value"), "amountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel7.setText("Terms:");
        jLabel7.setName("jLabel7"); // NOI18N

        // The terms lookup sets the header's termCode. The overdue query in
        // approveButtonActionPerformed joins that code to the terms table for NumberOfDays.
        termCodeField.setEnabled(false);
        termCodeField.setLookupType(BaseLookup.LookupType.Terms);
        termCodeField.setName("termCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.termCode}"), termCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "termCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N

        // The IV # text is the header's documentNo. Whether it is empty decides which report Print
        // produces, and whether it is set decides the 11-row limit in Add Item.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentNo}"), documentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("IV #:");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel3.setText("Site:");
        jLabel3.setName("jLabel3"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        customerCodeField.setFilter("");

        typeCodeField.setEnabled(false);
        // The type lookup is limited to the four type codes 'DR', 'SI', 'MN' and 'sample'.
        // performFilter lists headers of exactly the same four types.
        typeCodeField.setFilter(" AND TypeCode IN ('DR', 'SI', 'MN', 'sample')");
        typeCodeField.setLookupType(BaseLookup.LookupType.WithdrawalType);
        typeCodeField.setName("typeCodeField"); // NOI18N

        // Type is required for approval: approveButtonActionPerformed rolls back with a message
        // when this binding leaves the header's typeCode null.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.typeCode}"), typeCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "typeCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel22.setText("Amount:");
        jLabel22.setName("jLabel22"); // NOI18N

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.remarks}"), remarksField, org.jdesktop.beansbinding.BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel20.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel20.setText("Remarks:");
        jLabel20.setName("jLabel20"); // NOI18N

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        salesmanCodeField.setEnabled(false);
        salesmanCodeField.setLookupType(BaseLookup.LookupType.Salesman);
        salesmanCodeField.setName("salesmanCodeField"); // NOI18N

        // The binding reads and writes the header property salesManCode.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.salesManCode}"), salesmanCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "salesmanCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel8.setText("Salesman:");
        jLabel8.setName("jLabel8"); // NOI18N

        addChargesButton.setText("Add Charges");
        addChargesButton.setName("addChargesButton"); // NOI18N
        addChargesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addChargesButtonActionPerformed(evt);
            }
        });

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.siteCode}"), siteCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel9.setText("Type:");
        jLabel9.setName("jLabel9"); // NOI18N

        addOrderButton.setMnemonic('o');
        addOrderButton.setText("Add Order");
        addOrderButton.setName("addOrderButton"); // NOI18N
        addOrderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOrderButtonActionPerformed(evt);
            }
        });

        tinField.setEnabled(false);
        tinField.setName("tinField"); // NOI18N

        // TIN is bound through entityContainer, not summaryTable, so it follows whatever customer
        // is in the container, which is the selected header's customer or the merged one set by
        // customSave.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.tin}"), tinField, org.jdesktop.beansbinding.BeanProperty.create("text"), "tinFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel12.setText("TIN:");
        jLabel12.setName("jLabel12"); // NOI18N

        pricesButton.setMnemonic('t');
        pricesButton.setText("Prices");
        pricesButton.setName("pricesButton"); // NOI18N
        pricesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pricesButtonActionPerformed(evt);
            }
        });

        // Credit uses the same two-decimal format as the amount field but is READ_WRITE, so a
        // value entered here is written to the header's credit property.
        creditField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        creditField.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);
        creditField.setEnabled(false);
        creditField.setName("creditField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.credit}"), creditField, org.jdesktop.beansbinding.BeanProperty.create("value"), "creditFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel19.setText("Credit:");
        jLabel19.setName("jLabel19"); // NOI18N

        poNoField.setEnabled(false);
        poNoField.setName("poNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.poNo}"), poNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "poNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel21.setText("PO No:");
        jLabel21.setName("jLabel21"); // NOI18N

        assignSiteButton.setText("Assign Site");
        assignSiteButton.setName("assignSiteButton"); // NOI18N
        assignSiteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                assignSiteButtonActionPerformed(evt);
            }
        });

        // The label starts as "Hide List" because the left panel is visible when the form opens;
        // showListButtonActionPerformed keeps the text in step with each toggle.
        showListButton.setText("Hide List");
        showListButton.setName("showListButton"); // NOI18N
        showListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showListButtonActionPerformed(evt);
            }
        });

        vesselField.setEnabled(false);
        vesselField.setName("vesselField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.vessel}"), vesselField, org.jdesktop.beansbinding.BeanProperty.create("text"), "vesselFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        shipDateField.setDateFormatString(dateFormat);
        shipDateField.setEnabled(false);
        shipDateField.setName("shipDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.shipDate}"), shipDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "shipDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        voyageNoField.setEnabled(false);
        voyageNoField.setName("voyageNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.voyageNo}"), voyageNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "voyageNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        billOfLadingField.setEnabled(false);
        billOfLadingField.setName("billOfLadingField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.billOfLading}"), billOfLadingField, org.jdesktop.beansbinding.BeanProperty.create("text"), "billOfLadingFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel25.setText("Ship Date:");
        jLabel25.setName("jLabel25"); // NOI18N

        jLabel26.setText("Vessel:");
        jLabel26.setName("jLabel26"); // NOI18N

        jLabel27.setText("Voyage No.:");
        jLabel27.setName("jLabel27"); // NOI18N

        jLabel28.setText("Bill of Lading:");
        jLabel28.setName("jLabel28"); // NOI18N

        addOtherItemButton.setText("Add Other");
        addOtherItemButton.setName("addOtherItemButton"); // NOI18N
        addOtherItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOtherItemButtonActionPerformed(evt);
            }
        });

        showImageButton.setText("Image");
        showImageButton.setName("showImageButton"); // NOI18N
        showImageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showImageButtonActionPerformed(evt);
            }
        });

        printNameField.setEnabled(false);
        printNameField.setName("printNameField"); // NOI18N

        // Unlike the TIN binding, no null or unreadable replacement is set here, so the binding
        // library's defaults apply when there is no customer.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.printName}"), printNameField, org.jdesktop.beansbinding.BeanProperty.create("text"), "printNameFieldText");
        bindingGroup.addBinding(binding);

        jLabel23.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel23.setText("Print Name:");
        jLabel23.setName("jLabel23"); // NOI18N

        showInventoryButton.setText("Inventory");
        showInventoryButton.setName("showInventoryButton"); // NOI18N
        showInventoryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showInventoryButtonActionPerformed(evt);
            }
        });

        returnedCopyField.setText("Returned Copy");
        returnedCopyField.setEnabled(false);
        returnedCopyField.setName("returnedCopyField"); // NOI18N

        // A missing or unreadable returnedCopy value leaves the checkbox unchecked instead of
        // failing the binding.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.returnedCopy}"), returnedCopyField, org.jdesktop.beansbinding.BeanProperty.create("selected"), "returnedCopyFieldSelected");
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);

        // Scan Item loops over typed or scanned labels, adding a new row or raising the quantity
        // of an existing one with each label.
        scanItemButton.setMnemonic('c');
        scanItemButton.setText("Scan Item");
        scanItemButton.setName("scanItemButton"); // NOI18N
        scanItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                scanItemButtonActionPerformed(evt);
            }
        });

        // The right panel runs top to bottom: header fields in two label/field column pairs, the
        // action buttons row, a separator, the detail table and the detail buttons row.
        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jSeparator1))
            .addComponent(jScrollPane2)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(showInventoryButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showImageButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(assignSiteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pricesButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addOtherItemButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scanItemButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addChargesButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addOrderButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addItemButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteDetailButton))
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(withdrawalNoLabel)
                            .addComponent(jLabel12)
                            .addComponent(jLabel2)
                            .addComponent(jLabel8)
                            .addComponent(jLabel7)
                            .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel28)
                            .addComponent(jLabel27)
                            .addComponent(jLabel26)
                            .addComponent(jLabel25)
                            .addComponent(jLabel23))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(billOfLadingField)
                            .addComponent(voyageNoField)
                            .addComponent(vesselField)
                            .addComponent(shipDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(salesmanCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(tinField)
                            .addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(withdrawalNoField)
                            .addComponent(printNameField))
                        .addGap(18, 18, 18)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel22)
                            .addComponent(jLabel19)
                            .addComponent(jLabel3)
                            .addComponent(jLabel1)
                            .addComponent(jLabel9)
                            .addComponent(jLabel11)
                            .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel5)
                            .addComponent(jLabel21))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(approvedByField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(approvedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(poNoField, GroupLayout.Alignment.TRAILING)
                            .addComponent(siteCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(deliveryDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(amountField, GroupLayout.Alignment.TRAILING)
                            .addComponent(typeCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(documentNoField, GroupLayout.Alignment.TRAILING)
                            .addComponent(creditField, GroupLayout.Alignment.TRAILING)
                            .addComponent(remarksField)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(returnedCopyField)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addComponent(showListButton, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(approveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton)))
                .addContainerGap())
        );

        // Gives the left-column labels one width so their fields start at the same x position.
        rightPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jLabel12, jLabel13, jLabel2, jLabel20, jLabel7, jLabel8, withdrawalNoLabel});

        // Vertical layout of the right panel. The fixed heights of 28 keep header fields and
        // labels on equal rows, and the detail table takes the extra height.
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(withdrawalNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(withdrawalNoLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel9))
                    .addComponent(typeCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(printNameField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel23, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(tinField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel12)
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addComponent(deliveryDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(salesmanCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(termCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 28, Short.MAX_VALUE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(shipDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(vesselField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel26)))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel25)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(voyageNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel27))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(billOfLadingField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel28)
                            .addComponent(returnedCopyField)))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(poNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel21))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(creditField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel19))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(deleteButton)
                    .addComponent(showListButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addItemButton)
                    .addComponent(addChargesButton)
                    .addComponent(addOrderButton)
                    .addComponent(pricesButton)
                    .addComponent(assignSiteButton)
                    .addComponent(addOtherItemButton)
                    .addComponent(showImageButton)
                    .addComponent(showInventoryButton)
                    .addComponent(scanItemButton))
                .addGap(6, 6, 6))
        );

        // Each vertical link below ties a field to its label's height on the same row.
        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {withdrawalNoField, withdrawalNoLabel});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {approvedDateField, jLabel4});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel7, termCodeField});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel8, salesmanCodeField});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel9, siteCodeField});

        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel25, shipDateField});

        // The right panel with the header and details fills the right side of the split pane.
        jSplitPane1.setRightComponent(rightPanel);

        // The content pane holds only the split pane, which fills it in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 1234, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );

        // Activates every binding collected above in one step. Before this call no component shows
        // data from summaryTable or entityContainer.
        bindingGroup.bind();

        // Sizes the window from the layout's preferred sizes, beginning with the 1150 by 600
        // preferred size set above.
        pack();
    }
// //GEN-END:initComponents

    private void approveButtonActionPerformed(ActionEvent evt) {
        // performEdit from the base class is used as the gate. When it returns true, each branch
        // below ends the transaction it leaves open, with commit or rollback, and then refreshes
        // the details and buttons.
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();

            // Builds a native query that returns at most one header number for the customer of the
            // record being approved.
            StringBuilder sb = new StringBuilder();
            String withdrawalNo = null;

            sb.append("   SELECT withdrawalsummary.WithdrawalNo ");
            sb.append("     FROM withdrawal ");
            sb.append("     JOIN withdrawalsummary ");
            sb.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            sb.append("     JOIN terms ");
            sb.append("       ON withdrawalsummary.termCode = terms.TermCode ");
            // A header counts when today is past its delivery date plus its terms' NumberOfDays.
            // Example: delivery on the 1st with 30-day terms gives a due date of the 31st; checked
            // on the 35th, DATEDIFF returns 4, and 4 > 0 passes.
            sb.append("    WHERE DATEDIFF(CURDATE(), ADDDATE(withdrawalsummary.DeliveryDate, NumberOfDays)) > 0 ");
            sb.append("      AND CustomerCode = ?1 ");
            sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
            // A header also needs an unpaid balance above 0.01 summed over its detail rows. For
            // example, Amount 100 and Paidamount 99.995 leave 0.005 and are excluded.
            sb.append("   HAVING SUM(withdrawal.Amount - withdrawal.Paidamount) > 0.01 ");
            sb.append("    LIMIT 1 ");

            // A native query is used, so the SQL runs as written, with the database's own date
            // functions and LIMIT.
            Query query = entityManager.createNativeQuery(sb.toString());
            query.setParameter(1, w.getCustomerCode().getCustomerCode());
            // Holds the first result as a string, or null when the customer has no such header.
            withdrawalNo = query.getResultList().size() > 0 ? query.getResultList().get(0).toString() : null;

            // The checks run in order: a header without a type is refused first, then one already
            // at 'A'. Either refusal rolls back, so nothing is changed.
            if (w.getTypeCode() == null) {
                JOptionPane.showMessageDialog(this, w.msgValueRequired("Type"));
                entityManager.getTransaction().rollback();
            } else if (w.getStatus() == 'A') {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            } else {
                // Approval sets status 'A', the current login as approver and the current time,
                // then commits. The approver is merged so the header references a User managed by
                // this manager.
                w.setStatus('A');
                w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                w.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, w.getWithdrawalNo() + " has been approved.");
            }
            // Runs whether the approval succeeded or not, so the detail rows and the button states
            // match the header as it now stands.
            rowSelectionChanged();
        }
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        // The selected rows are collected as entities before anything is removed, because each
        // removal shifts the table's row indexes and would make later view indexes point at the
        // wrong rows.
        List<Withdrawal> list = new ArrayList<>();

        for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
            list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
        }

        for (int i = 0; i < list.size(); i++) {
            // The live row count is checked on each pass. With all three rows of three selected,
            // two are removed and the third is refused, so a header always keeps at least one
            // detail row here.
            if (withdrawalTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {
                Withdrawal withdrawal = list.get(i);

                // A row with any paid amount above zero is kept and a message is shown. The
                // remaining selected rows are still processed.
                if (withdrawal.getPaidAmount() > 0) {
                    JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
                } else {
                    // The row leaves the on-screen list and is marked for removal in the entity
                    // manager. It is then also taken out of the header's own list below, so the
                    // header's totals stop counting it.
                    withdrawalList.remove(withdrawal);
                    entityManager.remove(withdrawal);

                    Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

                    // The total is read before and after the removal and the change is fired, so
                    // the READ-bound amount field and the Amount column of the header table show
                    // the new figure.
                    double oldTotalAmount = withdrawalsummary.getTotalAmount();
                    withdrawalsummary.getWithdrawalList().remove(withdrawal);
                    withdrawalsummary.firePropertyChange("totalAmount", oldTotalAmount, withdrawalsummary.getTotalAmount());

                    // Selects the last remaining row and puts focus on column 3 (Quantity), the
                    // same place the add handlers leave the cursor.
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                }
            }
        }
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // Always shows the warehouse slip first. The second report depends on the IV # field.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        ReportLoader.showWarehouseSlip(withdrawalsummary.getWithdrawalNo(), entityManager);
        // With no document number, null or empty text, a consignment receipt is shown; with one,
        // the sales invoice is shown.
        if (withdrawalsummary.getDocumentNo() == null || withdrawalsummary.getDocumentNo().equals("")) {
            ReportLoader.showConsignmentReceipt(withdrawalsummary.getWithdrawalNo(), entityManager);
        } else {
            ReportLoader.showSalesInvoice(withdrawalsummary.getWithdrawalNo(), entityManager);
        }
    }

    private void printListButtonActionPerformed(ActionEvent evt) {
        try {
            // The "SalesList" report is fed the header table's model, so it prints the rows the
            // last filter loaded. A JasperReports failure is shown to the user as its message.
            ReportLoader.loadReport("SalesList", summaryTable.getModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void addItemButtonActionPerformed(ActionEvent evt) {
        // Adding items needs a site and a customer on the header. When a document number is set,
        // the header may hold at most 11 rows.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else if ((withdrawalsummary.getDocumentNo() != null && withdrawalList.size() >= 11)) {
            JOptionPane.showMessageDialog(this, "Items reached the limit. Use another invoice.");
        } else {

            Withdrawal w = null;
            if (withdrawalList.size() > 0) {
                w = withdrawalList.get(withdrawalList.size() - 1);
            }

            // This condition is appended to the item lookup's own query, so only items whose
            // group's Inventory value is not 0 are offered.
            String filter = " AND itemgroup.Inventory <> 0 ";

            // The dialog is owned by this form and shares the base entity manager. The second
            // argument is passed as null.
            ItemDialog itemDialog = new ItemDialog(this,
                    null,
                    filter,
                    getBaseEntityManager());
            // Restores the last search text (null before the first pick).
            itemDialog.setTextFieldText(lastItem);
            // Aligns the dialog's right edge with the button's right edge and puts its bottom 5
            // pixels above the button. Example: a button at x=800, 100 wide, and a dialog 500 wide
            // give x=400, so the right edge sits at 900.
            Point p = addItemButton.getLocationOnScreen();
            p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(),
                    p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.loadData();
            // When the customer's type character is anything other than a space, the customer's
            // type word is passed to the dialog's setBrand before it is shown.
            if (withdrawalsummary.getCustomerCode().getType() != ' ') {
                itemDialog.setBrand(withdrawalsummary.getCustomerCode().getTypeWord());
            }
            // The selected keys are read through getPrimaryKeyList once setVisible returns.
            itemDialog.setVisible(true);

            // The rack query is built once with the header's site. Only the item parameter changes
            // per selected item, and the first rack found at that site is used.
            Query rackQuery = entityManager.createQuery("SELECT i.rackID FROM Itemrack i WHERE i.itemCode = :item AND i.rackID.siteCode = :site");
            rackQuery.setParameter("site", withdrawalsummary.getSiteCode());

            // Each selected key is handled in its own try block, so a failure on one item runs the
            // recovery below without skipping the items after it.
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    // The search text is saved only inside this loop, so a lookup closed with
                    // nothing selected leaves the previous search in place.
                    lastItem = itemDialog.getTextFieldText();
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    rackQuery.setParameter("item", item);

                    Query previousSalesQuery = entityManager.createQuery("SELECT w FROM Withdrawal w JOIN w.withdrawalNo s WHERE w.itemCode = :item AND s.customerCode = :customer ORDER BY s.deliveryDate DESC");
                    previousSalesQuery.setParameter("customer", withdrawalsummary.getCustomerCode());
                    previousSalesQuery.setParameter("item", item);

                    Withdrawal withdrawal = new Withdrawal();

                    withdrawal.setWithdrawalNo(withdrawalsummary);
                    // The row is added to the header's list between reading and firing
                    // numberOfItems, so listeners receive the old and new item counts.
                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
                    withdrawal.setItemCode(item);
                    // Selling price and use unit serve as defaults. The price-level loop below
                    // replaces them when a matching unit exists.
                    withdrawal.setPrice(item.getSellingPrice());
                    withdrawal.setUnit(item.getUseUnit());

                    List<Rack> rackList = rackQuery.getResultList();
                    if (!rackList.isEmpty()) {
                        withdrawal.setRack(rackList.get(0));
                    }

                    // Uses the item unit whose seq equals the customer's price level. Example:
                    // with price level 2, the unit with seq 2 supplies unit, conversion, discount,
                    // price and net. Without a match the defaults stay; with several matches the
                    // last one wins.
                    for (Itemunit itemunit : item.getItemunitList()) {
                        if (withdrawalsummary.getCustomerCode().getPriceLevel() == itemunit.getSeq()) {
                            withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                            withdrawal.setConversion(itemunit.getConversion());
                            withdrawal.setDiscount(itemunit.getDiscount());
                            withdrawal.setPrice(itemunit.getPrice());
                            withdrawal.setNet(itemunit.getNet());
                        }
                    }

                    // Quantity starts at 0 for the user to enter. seq is set from the size before
                    // the add, so with 4 rows the new row gets 5.
                    withdrawal.setReleasedQuantity(0d);
                    withdrawal.setSeq(withdrawalList.size() + 1);
                    withdrawalList.add(withdrawal);
                    // Moves selection to the new last row and focus to column 3 (Quantity), ready
                    // for the quantity to be typed.
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();

                    // The header is replaced at its own index by its merged, managed copy, so the
                    // table and the bindings keep working on a managed instance.
                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), entityManager.merge((Withdrawalsummary) fetchEntityFromList()));

                    // Each detail row in the on-screen list is swapped for its merged copy in the
                    // same position.
                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }
                }
            }
        }
    }

    private void addChargesButtonActionPerformed(ActionEvent evt) {
        // Charges also need a site and a customer on the header, but there is no row limit here
        // and no price-level lookup.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {

            // Only items whose group's Inventory value equals 1 are offered in this lookup.
            String filter = " AND itemgroup.Inventory = 1 ";

            // Unlike Add Item, this dialog is created without an owner component and without
            // restoring lastItem.
            ItemDialog itemDialog = new ItemDialog(null, null, filter, getBaseEntityManager());
            Point p = addChargesButton.getLocationOnScreen();
            p.move(p.x - itemDialog.getWidth() + addChargesButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.loadData();
            if (withdrawalsummary.getCustomerCode().getType() != ' ') {
                itemDialog.setBrand(withdrawalsummary.getCustomerCode().getTypeWord());
            }
            itemDialog.setVisible(true);

            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    Withdrawal withdrawal = new Withdrawal();

                    withdrawal.setWithdrawalNo(withdrawalsummary);
                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
                    withdrawal.setItemCode(item);

                    // The price is copied only when the item has a selling price, so an item
                    // without one leaves the row's price as Withdrawal sets it.
                    if (item.getSellingPrice() != null) {
                        withdrawal.setPrice(item.getSellingPrice());
                    }

                    // A charge is added with quantity 1 and is then selected like any other new
                    // row.
                    withdrawal.setReleasedQuantity(1d);

                    withdrawalList.add(withdrawal);
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();

                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), entityManager.merge((Withdrawalsummary) fetchEntityFromList()));

                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }
                }
            }
        }
    }

    /**
     * Adds one detail row for each sales order picked from a lookup filtered to the header's
     * customer and site.
     */
    private void addOrderButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
            // Excludes orders already linked to a row. Rows tied to orders SO1 and SO2 produce "
            // AND SalesOrderID <> 'SO1'  AND SalesOrderID <> 'SO2' ", so each order can be picked
            // only once per header.
            StringBuilder filter = new StringBuilder();
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getSalesOrderID() != null) {
                    filter.append(" AND SalesOrderID <> '").append(withdrawal.getSalesOrderID().getSalesOrderID()).append("' ");
                }
            }

            // The dialog gets the customer code, the site code and the exclusion text, and it
            // shares the base entity manager.
            SalesorderDialog salesorderDialog = new SalesorderDialog(null,
                    withdrawalsummary.getCustomerCode().getCustomerCode(),
                    withdrawalsummary.getSiteCode().getSiteCode(),
                    filter.toString(),
                    getBaseEntityManager());
            Point p = addOrderButton.getLocationOnScreen();
            p.move(p.x - salesorderDialog.getWidth() + addOrderButton.getWidth(), p.y - salesorderDialog.getHeight() - 5);
            salesorderDialog.setLocation(p);
            salesorderDialog.loadData();
            salesorderDialog.setVisible(true);

            for (int k = 0; k < salesorderDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Salesorder salesorder = entityManager.find(Salesorder.class, salesorderDialog.getPrimaryKeyList().get(k));
                    Withdrawal withdrawal = new Withdrawal();

                    withdrawal.setWithdrawalNo(withdrawalsummary);
                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
                    // The row is linked on both sides: it points at the order, and it is added to
                    // the order's withdrawal list in this same persistence context.
                    withdrawal.setSalesOrderID(salesorder);
                    salesorder.getWithdrawalList().add(withdrawal);
                    withdrawal.setItemCode(salesorder.getItemCode());
                    // Unit comes from the item's buy unit. Price, discount and net come from the
                    // order itself, not from the item's price levels.
                    withdrawal.setUnit(salesorder.getItemCode().getBuyUnit());
                    withdrawal.setPrice(salesorder.getPrice());
                    withdrawal.setDiscount(salesorder.getDiscount());
                    withdrawal.setNet(salesorder.getNet());
                    // The quantity released is whatever remains on the order. Example: ordered 10
                    // and received 4 gives 6.
                    withdrawal.setReleasedQuantity(salesorder.getOrderQuantity() - salesorder.getReceivedQuantity());
                    withdrawal.setSeq(withdrawalList.size() + 1);
                    withdrawalList.add(withdrawal);
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();

                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), entityManager.merge((Withdrawalsummary) fetchEntityFromList()));

                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }
                }
            }
        }
    }

    /**
     * Replaces unit, conversion, discount, price and net on the selected row with values from a
     * chosen item unit. Depending on who is logged in, the customer's price level and the unit's
     * seq, the change applies at once or needs an administrator's name and password.
     */
    private void pricesButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // A row must be selected, because every value below is written to that one row.
        if (withdrawalTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to change price.");
            return;
        }
        Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
        StringBuilder filter = new StringBuilder();
        // The lookup lists units of the row's item only.
        filter.append(" AND item.ItemCode = '").append(withdrawal.getItemCode().getItemCode()).append("' ");

        // The dialog is told whether the logged-in user isSpecial.
        ItemUnitDialog itemUnitDialog = new ItemUnitDialog(null, null, filter.toString(), LoginInfo.getUser().isSpecial(), getBaseEntityManager());
        // This dialog is positioned against the Add Item button, using the same right-edge and
        // 5-pixel-above arithmetic as the add handlers.
        Point p = addItemButton.getLocationOnScreen();
        p.move(p.x - itemUnitDialog.getWidth() + addItemButton.getWidth(), p.y - itemUnitDialog.getHeight() - 5);
        itemUnitDialog.setLocation(p);
        itemUnitDialog.loadData();
        itemUnitDialog.setVisible(true);

        // Every selected unit is applied to the same row in turn, so with several selected, the
        // last one to pass its check decides the final values.
        for (int k = 0; k < itemUnitDialog.getPrimaryKeyList().size(); k++) {
            try {
                final Itemunit itemunit = entityManager.find(Itemunit.class, itemUnitDialog.getPrimaryKeyList().get(k));

                // A logged-in user of group "ADMIN" gets any unit applied without further checks.
                if (LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
                    withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                    withdrawal.setConversion(itemunit.getConversion());
                    withdrawal.setDiscount(itemunit.getDiscount());
                    withdrawal.setPrice(itemunit.getPrice());
                    withdrawal.setNet(itemunit.getNet());
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                } else if (withdrawalsummary.getCustomerCode().getPriceLevel() == 1) {
                    withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                    withdrawal.setConversion(itemunit.getConversion());
                    withdrawal.setDiscount(itemunit.getDiscount());
                    withdrawal.setPrice(itemunit.getPrice());
                    withdrawal.setNet(itemunit.getNet());
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                } else if (withdrawalsummary.getCustomerCode().getPriceLevel() == 2 && itemunit.getSeq() == 1) {
                    // Builds a prompt with a name field and a password field inside an OK/Cancel
                    // option pane.
                    final JFormattedTextField userField = new JFormattedTextField();
                    final JPasswordField passwordField = new JPasswordField();

                    final JOptionPane jop;

                    jop = new JOptionPane(new Object[]{new JLabel("Enter User Name: "), userField, new JLabel("Enter Password: "), passwordField},
                            JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                    JDialog dialog = jop.createDialog("Confirm");
                    // Focus is requested after the dialog is shown, and again later through
                    // invokeLater, so the name field is focused instead of the option pane's
                    // default component.
                    dialog.addComponentListener(new ComponentAdapter() {
                        public void componentShown(ComponentEvent e) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    userField.requestFocusInWindow();
                                }
                            });
                        }
                    });

                    // The dialog is shown and then disposed, and the button that was pressed is
                    // read from the option pane afterwards.
                    dialog.setVisible(true);
                    dialog.dispose();

                    // Closing the window or pressing Cancel leaves a value other than OK_OPTION,
                    // and then nothing changes and no message appears.
                    if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
                        // The name is used as the User key. Only a user with status 'A' is
                        // checked, and it is refreshed first so the password and group are read
                        // from the database instead of a cached copy.
                        User u = entityManager.find(User.class, userField.getText());
                        if (u != null && u.getStatus() == 'A') {
                            entityManager.refresh(u);
                            if (u.isPassword(new String(passwordField.getPassword()))) {
                                // Only members of group "ADMIN" may approve. A correct password
                                // for any other user gives "User has no access".
                                if (u.getGroupCode().getGroupCode().equals("ADMIN")) {
                                    withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                                    withdrawal.setConversion(itemunit.getConversion());
                                    withdrawal.setDiscount(itemunit.getDiscount());
                                    withdrawal.setPrice(itemunit.getPrice());
                                    withdrawal.setNet(itemunit.getNet());
                                    withdrawalTable.setColumnSelectionInterval(3, 3);
                                } else {
                                    JOptionPane.showMessageDialog(this, "User has no access");
                                }
                            } else {
                                JOptionPane.showMessageDialog(this, "Invalid Password.");
                            }
                        } else {
                            JOptionPane.showMessageDialog(this, "Invalid User.");
                        }
                    }
                } else if (withdrawalsummary.getCustomerCode().getPriceLevel() != 1 && withdrawalsummary.getCustomerCode().getPriceLevel() != 2 && (itemunit.getSeq() == 1 || itemunit.getSeq() == 2)) {
                    // Same credential prompt as above, with the same focus handling and the same
                    // checks.
                    final JFormattedTextField userField = new JFormattedTextField();
                    final JPasswordField passwordField = new JPasswordField();

                    final JOptionPane jop;

                    jop = new JOptionPane(new Object[]{new JLabel("Enter User Name: "), userField, new JLabel("Enter Password: "), passwordField},
                            JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                    JDialog dialog = jop.createDialog("Confirm");
                    dialog.addComponentListener(new ComponentAdapter() {
                        public void componentShown(ComponentEvent e) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    userField.requestFocusInWindow();
                                }
                            });
                        }
                    });

                    dialog.setVisible(true);
                    dialog.dispose();

                    if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
                        User u = entityManager.find(User.class, userField.getText());
                        if (u != null && u.getStatus() == 'A') {
                            entityManager.refresh(u);
                            if (u.isPassword(new String(passwordField.getPassword()))) {
                                // As above, the unit applies only when the confirming user belongs
                                // to group "ADMIN".
                                if (u.getGroupCode().getGroupCode().equals("ADMIN")) {
                                    withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                                    withdrawal.setConversion(itemunit.getConversion());
                                    withdrawal.setDiscount(itemunit.getDiscount());
                                    withdrawal.setPrice(itemunit.getPrice());
                                    withdrawal.setNet(itemunit.getNet());
                                    withdrawalTable.setColumnSelectionInterval(3, 3);
                                } else {
                                    JOptionPane.showMessageDialog(this, "User has no access");
                                }
                            } else {
                                JOptionPane.showMessageDialog(this, "Invalid Password.");
                            }
                        } else {
                            JOptionPane.showMessageDialog(this, "Invalid User.");
                        }
                    }
                } else {
                    // All remaining cases apply at once, for example level 2 with seq 2, or level
                    // 3 with seq 3.
                    withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                    withdrawal.setConversion(itemunit.getConversion());
                    withdrawal.setDiscount(itemunit.getDiscount());
                    withdrawal.setPrice(itemunit.getPrice());
                    withdrawal.setNet(itemunit.getNet());
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                }
            } catch (Exception e) {
                // Same recovery as in the add handlers: roll back, begin again, and merge the
                // header and rows back into the lists.
                JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                entityManager.getTransaction().rollback();
                entityManager.getTransaction().begin();

                withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), entityManager.merge((Withdrawalsummary) fetchEntityFromList()));

                for (int i = 0; i < withdrawalList.size(); i++) {
                    withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                }
            }
        }
    }

    /**
     * Picks a site from a lookup and writes it as the detail site of each selected row. The header
     * site is not touched.
     */
    private void assignSiteButtonActionPerformed(ActionEvent evt) {
        SiteDialog dialog = new SiteDialog(null, null, entityManager);
        Point p = assignSiteButton.getLocationOnScreen();
        p.move(p.x - dialog.getWidth() + assignSiteButton.getWidth(), p.y - dialog.getHeight() - 5);
        dialog.setLocation(p);
        dialog.loadData();
        dialog.setVisible(true);

        // A null key means no site was picked, and then nothing changes.
        if (dialog.getPrimaryKey() != null) {
            Site site = entityManager.find(Site.class, dialog.getPrimaryKey());
            List<Withdrawal> list = new ArrayList<>();

            // The rows are collected first, with each view index turned into a model index, so
            // sorting the table does not affect which entities receive the site.
            for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
                list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
            }

            for (Withdrawal withdrawal : list) {
                withdrawal.setSiteCodeDetail(site);
            }
        }
    }

    private void showListButtonActionPerformed(ActionEvent evt) {
        // Hides or shows the header list. The divider goes to 0 or back to 450 and the button text
        // follows the new state.
        leftPanel.setVisible(!leftPanel.isVisible());
        jSplitPane1.setDividerLocation(leftPanel.isVisible() ? 450 : 0);
        showListButton.setText(leftPanel.isVisible() ? "Hide List" : "Show List");
    }

    private void addOtherItemButtonActionPerformed(ActionEvent evt) {
        // Adds a row for one fixed item with quantity 0, after the same site and customer checks
        // as the other add handlers.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
            try {
                // The row gets the Item stored under this fixed key. No price, unit or seq is set
                // here, so those are left to later editing or to Prices.
                Item item = entityManager.find(Item.class, "");
                Withdrawal withdrawal = new Withdrawal();

                withdrawal.setWithdrawalNo(withdrawalsummary);
                int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                withdrawalsummary.getWithdrawalList().add(withdrawal);
                withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
                withdrawal.setItemCode(item);
                withdrawal.setReleasedQuantity(0d);

                withdrawalList.add(withdrawal);
                selectRow(withdrawalTable, withdrawalList.size() - 1);
                withdrawalTable.requestFocusInWindow();
                withdrawalTable.setColumnSelectionInterval(3, 3);

            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                entityManager.getTransaction().rollback();
                entityManager.getTransaction().begin();

                withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), entityManager.merge((Withdrawalsummary) fetchEntityFromList()));

                for (int i = 0; i < withdrawalList.size(); i++) {
                    withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                }
            }
        }
    }

    private void showImageButtonActionPerformed(ActionEvent evt) {
        // Nothing happens without a selected detail row.
        if (withdrawalTable.getSelectedRow() > -1) {
            Item item = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow())).getItemCode();
            // Images are keyed by item code. When an item has none, no dialog opens and no message
            // is shown.
            Image image = entityManager.find(Image.class, item.getItemCode());
            if (image != null) {
                ImageDialog imageDialog = new ImageDialog(null, true);
                imageDialog.setImage(image.getImageIcon().getImage());
                imageDialog.setLocationRelativeTo(this);
                imageDialog.setVisible(true);
            }
        }
    }

    private void showInventoryButtonActionPerformed(ActionEvent evt) {
        // Shows the inventory lookup for the selected row's item, centred on the screen. Without a
        // selection nothing happens.
        if (withdrawalTable.getSelectedRow() > -1) {
            Item item = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow())).getItemCode();
            InventoryDialog inventoryDialog = new InventoryDialog(null, item.getItemCode(), null, entityManager);
            inventoryDialog.loadData();
            inventoryDialog.setLocationRelativeTo(null);
            inventoryDialog.setVisible(true);
        }
    }

    /**
     * Repeats a scan prompt until the user cancels or a label matches no item. Each match adds one
     * to a row's quantity.
     */
    private void scanItemButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        String value;
        Item item;

        do {
            item = null;
            // showInputDialog returns null on Cancel, which ends the loop at once.
            value = JOptionPane.showInputDialog("Scan Label");
            if (value == null) {
                break;
            } else {
                // Asterisks are removed and the text is upper-cased, so "*ab-12*" becomes "AB-12".
                value = value.replace("*", "").toUpperCase();
                // A label with a dash is used as the item's primary key. Any other label is
                // matched against itemSpecs, and the first matching item is taken.
                if (value.contains("-")) {
                    item = entityManager.find(Item.class, value);
                } else {
                    Query itemQuery = entityManager.createQuery("SELECT item FROM Item item WHERE item.itemSpecs = :code");
                    itemQuery.setParameter("code", value);
                    List<Item> itemList = itemQuery.getResultList();

                    if (!itemList.isEmpty()) {
                        item = itemList.get(0);
                    }
                }
                if (item != null) {
                    Withdrawal withdrawal = null;
                    // Looks for an existing row for the same item. When several rows hold it, the
                    // last one in the list is used.
                    for (Withdrawal temp : withdrawalList) {
                        if (temp.getItemCode().equals(item)) {
                            withdrawal = temp;
                        }
                    }
                    if (withdrawal == null) {
                        // A new row starts at quantity 0 with the next seq number and is shown
                        // before its item is set, so the increment below brings it to 1.
                        withdrawal = new Withdrawal();
                        withdrawal.setReleasedQuantity(0d);
                        withdrawal.setSeq(withdrawalList.size() + 1);

                        withdrawalList.add(withdrawal);
                        selectRow(withdrawalTable, withdrawalList.size() - 1);
                        // Passing null to editingStopped ends any cell edit still open in the
                        // table before focus moves to the new row's Quantity column.
                        withdrawalTable.editingStopped(null);
                        withdrawalTable.requestFocusInWindow();
                        withdrawalTable.setColumnSelectionInterval(3, 3);

                        withdrawal.setWithdrawalNo(withdrawalsummary);
                        int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                        withdrawalsummary.getWithdrawalList().add(withdrawal);
                        withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
                        withdrawal.setItemCode(item);
                    }

                    // Price and unit are reset from the item and its price-level unit on every
                    // scan, existing rows included, using the same seq-equals-price-level rule as
                    // Add Item.
                    withdrawal.setPrice(item.getSellingPrice());
                    withdrawal.setUnit(item.getUseUnit());
                    for (Itemunit itemunit : item.getItemunitList()) {
                        if (withdrawalsummary.getCustomerCode().getPriceLevel() == itemunit.getSeq()) {
                            withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                            withdrawal.setConversion(itemunit.getConversion());
                            withdrawal.setDiscount(itemunit.getDiscount());
                            withdrawal.setPrice(itemunit.getPrice());
                            withdrawal.setNet(itemunit.getNet());
                        }
                    }

                    // Each scan adds one, so three scans of one label leave a single row with
                    // quantity 3.
                    withdrawal.setReleasedQuantity(withdrawal.getReleasedQuantity() + 1);
                } else {
                    // After this message item is null, so the do-while condition ends the scanning
                    // loop.
                    JOptionPane.showMessageDialog(this, "Item does not exist.");
                }
            }
        } while (item != null);
    }

    @Override
    protected boolean canDelete() {
        // Deleting is never blocked here. performDelete does its own checks for counter numbers
        // and confirmation.
        return true;
    }

    @Override
    protected boolean canSave() {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        // Checked here, before customSave numbers the record and merges the customer.
        if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, withdrawalsummary.msgValueRequired("Customer"));
            return false;
        }

        // Looks for another header that is not cancelled ('C') with the same document number. A
        // new header has a null withdrawalNo, so :withdrawalNo IS NULL lets it be compared against
        // all others. An empty document number never matches.
        Query query = entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE w.documentNo = :invoice AND w.documentNo IS NOT NULL AND ( :withdrawalNo IS NULL OR w.withdrawalNo <> :withdrawalNo) AND '' <> :invoice AND w.status <> 'C' ");
        query.setParameter("invoice", withdrawalsummary.getDocumentNo());
        query.setParameter("withdrawalNo", withdrawalsummary.getWithdrawalNo());

        List<Withdrawalsummary> list = query.getResultList();
        // Any match stops the save. For example, entering the IV # of another 'N' header is
        // refused, while reusing the number of a 'C' header is allowed.
        if (list.size() > 0) {
            JOptionPane.showMessageDialog(this, "Invoice # already exist.");
            return false;
        }

        return true;
    }

    @Override
    protected void rowSelectionChanged() {
        // A fresh TableRowSorter with no sort keys replaces the current one, so rows of the newly
        // selected header start in list order and not in the previous header's sorting.
        if (withdrawalTable.getRowSorter() != null) {
            withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));
        }

        // The on-screen detail list is always cleared, and with no selected header it stays empty.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        withdrawalList.clear();

        if (withdrawalsummary != null) {
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            // The rows are sorted with Withdrawal's natural ordering, so the display order does
            // not depend on the order of the header's list.
            Collections.sort(withdrawalList);
        }

        // Rows with a memo number are dropped from the display. After each removal, i-- makes the
        // same index be checked again; for [a, b with memo, c], b is removed at index 1 and then
        // c, now at index 1, is checked.
        for (int i = 0; i < withdrawalList.size(); i++) {
            if (withdrawalList.get(i).getMemoNo() != null) {
                withdrawalList.remove(i--);
            }
        }

        // Buttons are refreshed after the list is rebuilt, and the base class's handling runs
        // last.
        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Turns Approve, Print, Edit and Delete on or off and locks or unlocks detail columns, based
     * on the selected header's status, the form state and the user's rights.
     */
    private void updateButtonState() {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();

        // All four buttons are switched off first, so any button not re-enabled below stays off.
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // Columns are unlocked by default and Price is always locked. When a record is selected in
        // the NORMAL state, they are all locked again below, so they remain unlocked only in other
        // form states.
        enableColumn(withdrawalTable, "#", true);
        enableColumn(withdrawalTable, "Quantity", true);
        enableColumn(withdrawalTable, "Unit", true);
        enableColumn(withdrawalTable, "Price", false);
        enableColumn(withdrawalTable, "Discount", true);
        enableColumn(withdrawalTable, "Net", true);
        enableColumn(withdrawalTable, "Item Print", true);
        enableColumn(withdrawalTable, "% Commission", true);
        enableColumn(withdrawalTable, "Show Discount", true);

        // Buttons and column locks change only with a selected record and the form in the NORMAL
        // state.
        if (w != null && formState == FormState.NORMAL) {
            // Rights are looked up by baseTitle plus a suffix. If baseTitle were "Sales", this
            // would check "Sales - Approve". Only status 'N' can be approved.
            if (w.getStatus() == 'N' && LoginInfo.hasRights(this.baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }
            // Printing needs status 'A' or 'O' and the Print right.
            if ((w.getStatus() == 'A' || w.getStatus() == 'O') && LoginInfo.hasRights(this.baseTitle + " - Print")) {
                printButton.setEnabled(true);
            }
            // 'N' records need the Edit right, while 'A' and 'O' records need the separate Edit
            // Approved right on the next check.
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }
            if ((w.getStatus() == 'A' || w.getStatus() == 'O') && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }
            // Any record except a cancelled one ('C') may be deleted by a user holding the Delete
            // right.
            if (w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }

            // While a record is only being viewed, every listed detail column is locked.
            enableColumn(withdrawalTable, "#", false);
            enableColumn(withdrawalTable, "Quantity", false);
            enableColumn(withdrawalTable, "Unit", false);
            enableColumn(withdrawalTable, "Price", false);
            enableColumn(withdrawalTable, "Discount", false);
            enableColumn(withdrawalTable, "Net", false);
            enableColumn(withdrawalTable, "Item Print", false);
            enableColumn(withdrawalTable, "% Commission", false);
            enableColumn(withdrawalTable, "Show Discount", false);
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // After the base class creates the new header, it gets type "DR" and the customer stored
        // under the fixed key "C-0002". The user can change both before saving.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "DR"));
        withdrawalsummary.setCustomerCode(entityManager.find(Customer.class, "C-0002"));
        // The map field is replaced by a new, empty HashMap each time a header is added.
        map = new HashMap<>();

        return withdrawalsummary;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // The selected detail row is noted before the base edit starts and selected again
        // afterwards, so the user's place in the table is kept.
        int row = withdrawalTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(withdrawalTable, row);

        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        // Editing an approved header records the editor as the approver, with the current time.
        if (withdrawalsummary.getStatus() == 'A') {
            withdrawalsummary.setApprovedDate(new Date());
            withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    @Override
    protected void customSave() {
        // Runs as part of saving: numbers a new header, refreshes the customer shown through
        // entityContainer and fills in missing detail sites.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        if (formState == FormState.ADD) {
            // Only a new header gets a number. It is built from the type's series code, the
            // header's site code and its delivery date, so type and site must both be set before
            // the first save.
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(),
                    withdrawalsummary.getSiteCode().getSiteCode(),
                    withdrawalsummary.getDeliveryDate()));
        }

        // The merged customer returned by the entity manager goes into entityContainer, so the TIN
        // and print-name bindings follow the managed instance.
        entityContainer.setCustomer(entityManager.merge(withdrawalsummary.getCustomerCode()));

        // Rows without their own site take the header's site. Rows given one through Assign Site
        // keep it.
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getSiteCodeDetail() == null) {
                withdrawal.setSiteCodeDetail(withdrawalsummary.getSiteCode());
            }
        }
    }

    /**
     * Builds a JPQL query from the filter controls, runs it and refills the header list.
     */
    @Override
    protected final void performFilter(ActionEvent evt) {
        withdrawalsummaryList.clear();

        // The Customer column is shown first, undoing any earlier hide, and it is hidden again at
        // the end only when one customer is filtered.
        showColumn(summaryTable, "Customer");

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        // The query goes through detail rows so the item filter can match any row. DISTINCT
        // collapses the repeats, so a header with three rows appears once. Headers with no detail
        // rows never match the join.
        query.append(" SELECT DISTINCT withdrawalsummary ");
        query.append("   FROM Withdrawal withdrawal ");
        query.append("   JOIN withdrawal.withdrawalNo withdrawalsummary ");
        query.append("  WHERE withdrawalsummary.typeCode.typeCode IN ('DR','SI','MN','sample') ");

        // Each filter that is set appends one condition and stores its value under the same
        // parameter name.
        if (siteCodeFilter.getEntity() != null) {
            query.append("AND withdrawalsummary.siteCode = :site ");
            param.put("site", siteCodeFilter.getEntity());
        }

        if (customerCodeFilter.getEntity() != null) {
            query.append("AND withdrawalsummary.customerCode = :customer ");
            param.put("customer", customerCodeFilter.getEntity());
        }

        if (itemCodeFilter.getEntity() != null) {
            query.append("AND withdrawal.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }

        // Search text is wrapped in % on both sides and matched against both the header number and
        // the document number, so "123" matches any number containing 123.
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (withdrawalsummary.withdrawalNo LIKE :filter OR withdrawalSummary.documentNo LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        if (fromDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }

        if (toDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        // The status text is mapped to a code: "New" gives 'N', "Approved" 'A', "Old" 'O', and any
        // other choice 'C'.
        if (!statusFilter.getSelectedItem().toString().equals("All")) {
            query.append("AND withdrawalsummary.status = :status ");

            if (statusFilter.getSelectedItem().toString().equals("New")) {
                param.put("status", 'N');
            } else if (statusFilter.getSelectedItem().toString().equals("Approved")) {
                param.put("status", 'A');
            } else if (statusFilter.getSelectedItem().toString().equals("Old")) {
                param.put("status", 'O');
            } else {
                param.put("status", 'C');
            }
        }

        // Newest delivery dates come first.
        query.append(" ORDER BY  withdrawalsummary.deliveryDate DESC ");

        // The query built here replaces the one held in withdrawalsummaryQuery.
        withdrawalsummaryQuery = entityManager.createQuery(query.toString());

        // Every stored parameter is bound by name. Conditions and parameters are added together
        // above, so each named parameter in the text has a value.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            withdrawalsummaryQuery.setParameter(key, param.get(key));
        }
        // The observable list is refilled, so the header table updates from the new results.
        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());

        // With a single customer filtered, every row shows the same customer, so the column is
        // hidden.
        if (customerCodeFilter.getEntity() != null) {
            hideColumn(summaryTable, "Customer");
        }

        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        // Button and column states are recomputed after every form-state change.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        // Delete needs a selected header. Without one, the base edit is never attempted.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // As with approval, the base performEdit opens the transaction that each branch below
        // commits or rolls back.
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

            withdrawalList.clear();
            // The header's own detail list is loaded in full here, including rows with a memo
            // number that rowSelectionChanged hides, so all of them are removed.
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());

            // A header with a counter number is refused and rolled back, and it keeps all its
            // rows.
            if (withdrawalsummary.getCounterNo() != null) {
                JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of counter #: " + withdrawalsummary.getCounterNo());
                entityManager.getTransaction().rollback();
                return;
            } else if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // The update clause leaves i at 0, so each pass takes the first remaining row. The
                // loop ends when the removals have emptied the list.
                for (int i = 0; i < withdrawalList.size(); i--, i++) {
                    Withdrawal withdrawal = entityManager.merge(withdrawalList.get(i));
                    withdrawalList.remove(withdrawal);
                    entityManager.remove(withdrawal);
                    withdrawalsummary.getWithdrawalList().remove(withdrawal);
                }
                // The header itself is kept: update() runs once its rows are gone, and status
                // becomes 'C' before the commit. That 'C' status is what canSave and the status
                // filter treat as cancelled.
                withdrawalsummary.update();
                withdrawalsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Answering No rolls back, so the header and its rows stay as they were.
                entityManager.getTransaction().rollback();
            }
        }

        // Refreshes buttons for every outcome, including the early return paths that skip it.
        updateButtonState();
    }

    @Override
    protected void formLoad() {
        // The base form load runs first, and then detail columns are removed for users without the
        // Discounts right.
        super.formLoad();

        if (!LoginInfo.hasRights(this.baseTitle + " - Discounts")) {
            // Each removal shifts the later columns left, so five removals at index 5 take out
            // five consecutive columns starting at the sixth. With the order bound in
            // initComponents, those are Unit, Price, Amount, Site and Rack.
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
            withdrawalTable.removeColumn(withdrawalTable.getColumnModel().getColumn(5));
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton addChargesButton;
    private javax.swing.JButton addItemButton;
    private javax.swing.JButton addOrderButton;
    private javax.swing.JButton addOtherItemButton;
    private javax.swing.JFormattedTextField amountField;
    private javax.swing.JButton approveButton;
    private BaseLookup approvedByField;
    private com.toedter.calendar.JDateChooser approvedDateField;
    private javax.swing.JButton assignSiteButton;
    private javax.swing.JTextField billOfLadingField;
    private javax.swing.JButton cancelButton;
    private javax.swing.JFormattedTextField creditField;
    private BaseLookup customerCodeField;
    private BaseLookup customerCodeFilter;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton deleteDetailButton;
    private com.toedter.calendar.JDateChooser deliveryDateField;
    private javax.swing.JTextField documentNoField;
    private javax.swing.JTextField documentNoFilter;
    private javax.swing.JButton editButton;
    /**
     * Carries the selected header's customer for the TIN and print-name bindings. customSave
     * replaces it with the merged customer.
     */
    private panel.EntityContainer entityContainer;
    /**
     * The single manager behind every query, lookup dialog, transaction and save on this screen,
     * also published through Variables.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton filterButton;
    private com.toedter.calendar.JDateChooser fromDateFilter;
    private BaseLookup itemCodeFilter;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JTextField poNoField;
    private BaseLookup preparedByField;
    private javax.swing.JButton pricesButton;
    private javax.swing.JButton printButton;
    private javax.swing.JButton printListButton;
    private javax.swing.JTextField printNameField;
    private javax.swing.JTextField remarksField;
    private javax.swing.JCheckBox returnedCopyField;
    private javax.swing.JPanel rightPanel;
    private BaseLookup salesmanCodeField;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton scanItemButton;
    private com.toedter.calendar.JDateChooser shipDateField;
    private javax.swing.JButton showImageButton;
    private javax.swing.JButton showInventoryButton;
    private javax.swing.JButton showListButton;
    private BaseLookup siteCodeField;
    private BaseLookup siteCodeFilter;
    /**
     * Status filter choices, with "All" appended by the constructor and read as plain text by
     * performFilter.
     */
    private javax.swing.JComboBox statusFilter;
    /**
     * Header table; its selected element is the source of every header field binding.
     */
    private javax.swing.JTable summaryTable;
    private BaseLookup termCodeField;
    private javax.swing.JTextField tinField;
    private com.toedter.calendar.JDateChooser toDateFilter;
    private BaseLookup typeCodeField;
    private javax.swing.JComboBox unitCombo;
    /**
     * Active units loaded once, at construction, for the Unit column's combo editor.
     */
    private java.util.List<entity.Unitofmeasure> unitList;
    private javax.persistence.Query unitQuery;
    private javax.swing.JTextField vesselField;
    private javax.swing.JTextField voyageNoField;
    /**
     * The rows of the selected header as shown on screen, without memo rows, rebuilt by
     * rowSelectionChanged. The add handlers update this list and the header's own list together.
     */
    private java.util.List<entity.Withdrawal> withdrawalList;
    private javax.swing.JTextField withdrawalNoField;
    private javax.swing.JLabel withdrawalNoLabel;
    private javax.persistence.Query withdrawalQuery;
    /**
     * Detail table over withdrawalList. Handlers turn its view rows into model rows before
     * indexing the list.
     */
    private javax.swing.JTable withdrawalTable;
    /**
     * Headers found by the last filter. Recovery code replaces entries here with merged copies at
     * the same index.
     */
    private java.util.List<entity.Withdrawalsummary> withdrawalsummaryList;
    /**
     * Starts as the empty-result query and is replaced by each performFilter call.
     */
    private javax.persistence.Query withdrawalsummaryQuery;
    /**
     * Holds every binding of the form and is passed to the base class in the constructor.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

    HashMap map;
}
