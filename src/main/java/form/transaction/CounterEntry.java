/*
 * Edits counters, each of which gathers one customer's deliveries (Withdrawalsummary), returns
 * (Withdrawalreturn) and memos (Memo) under a single counter number and keeps their total as the
 * counter's amount. The left panel lists the Counter rows that performFilter loads into an
 * observable list bound to summaryTable. The right panel's fields are bound to whichever row is
 * selected, and rowSelectionChanged fills detailTable with the documents whose CounterNo matches,
 * using native SQL. Add Detail and Delete Detail change detailTable's rows and recomputeAmount
 * sums their amount column into the counter. customSave writes the counter number onto every
 * listed document, while Delete Detail clears a document's number straight away. The constructor
 * hands the base transaction class the buttons, table, list and entity manager, and the overridden
 * protected methods are where this form adds its own steps.
 */
package form.transaction;

import common.ReportLoader;

import entity.BaseEntity;
import entity.Counter;
import entity.Memo;
import entity.Withdrawalreturn;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.table.DefaultTableModel;

import lookup.CounterItemsDialog;

import net.sf.jasperreports.engine.JRException;

/**
 * Uses one EntityManager for the form's whole life. The list query, the item dialog, every find
 * and merge of a document, and the report calls all use that same instance, so the documents it
 * finds stay managed by it.
 */
public class CounterEntry extends BaseTransaction {
    /**
     * The observable list behind summaryTable. The table binding and the base class hold this
     * exact object, so performFilter clears and refills it in place rather than assigning a new
     * list, which would leave both of them pointing at the old one.
     */
    private List<Counter> counterList;
    /**
     * Starts as a query that matches no rows and is replaced each time performFilter runs. Only
     * its latest result is copied into counterList.
     */
    private Query counterQuery;

    /** Creates new form CounterEntry */
    public CounterEntry() {
        // Must run first, because every component, the entity manager and the binding group
        // registered below are created inside it and are null until it returns.
        initComponents();
        
        // Gives the base class the live list, table, entity class, entity manager, binding group
        // and standard buttons it works with. Each reference must be the object created in
        // initComponents.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(counterList);
        setBaseClass(Counter.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseDeleteButton(deleteButton);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printButton);
        
        // Customer, counter date and the two detail buttons go through addBaseEditableAlways,
        // while documentNoField goes through addBaseEditableOnAdd. All of these start disabled in
        // initComponents.
        addBaseEditableAlways(customerCodeField);
        addBaseEditableOnAdd(documentNoField);
        addBaseEditableAlways(counterDateField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        
        // The list panel starts visible, so this first toggle hides it, moves the divider to 0 and
        // labels the button "Show List". The form therefore opens with only the detail side
        // showing.
        showListButtonActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Created before anything else because every binding built below is added to this group,
        // and the whole group is bound at the end.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // In a GUI designer no persistence is opened and the entity manager stays null. At run
        // time it comes from the "PU" persistence unit, and the factory is not kept.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "0 = 1" is never true, so the first result is empty and no counters appear until a
        // filter is run.
        counterQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT c FROM Counter c WHERE 0 = 1");
        // Wrapping the result in an observable list lets the table binding see the later clear and
        // addAll calls and redraw the table.
        counterList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(counterQuery.getResultList());
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        documentNoFilter = new javax.swing.JTextField();
        withdrawalReceivingLabel = new javax.swing.JLabel();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        customerCodeFilter = new lookup.BaseLookup();
        customerSupplierLabel = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        withdrawalNoFilter = new lookup.BaseLookup();
        filterButton = new javax.swing.JButton();
        jLabel16 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        addDetailButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        deleteDetailButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        customerCodeLabel = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        counterDateField = new com.toedter.calendar.JDateChooser();
        counterNoField = new javax.swing.JTextField();
        preparedByField = new lookup.BaseLookup();
        withdrawalNoLabel = new javax.swing.JLabel();
        withdrawalNoLabel2 = new javax.swing.JLabel();
        addButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        detailTable = new control.ResultSetTable();
        customerCodeField = new lookup.BaseLookup();
        documentNoField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        amountField = new javax.swing.JFormattedTextField();
        jLabel2 = new javax.swing.JLabel();
        showListButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        printPreviewButton = new javax.swing.JButton();
        printNameField = new javax.swing.JTextField();
        customerCodeLabel1 = new javax.swing.JLabel();

        // Matches the 500 that showListButtonActionPerformed restores when the list is shown
        // again.
        jSplitPane1.setDividerLocation(500);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        withdrawalReceivingLabel.setText("Invoice #:");
        withdrawalReceivingLabel.setName("withdrawalReceivingLabel"); // NOI18N

        // dateFormat is not declared in this class. The same pattern formats both filter choosers
        // and the counter date field.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        // Picks customers. performFilter compares the chosen entity directly with
        // counter.customerCode.
        customerCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Customer);
        customerCodeFilter.setName("customerCodeFilter"); // NOI18N

        customerSupplierLabel.setText("Customer:");
        customerSupplierLabel.setName("customerSupplierLabel"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        withdrawalNoFilter.setFilter(null);
        // Looks up Withdrawalsummary entities. performFilter does not match on the delivery itself
        // but on the counter number stored in it.
        withdrawalNoFilter.setLookupType(lookup.BaseLookup.LookupType.Withdrawalsummary);
        withdrawalNoFilter.setName("withdrawalNoFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(withdrawalReceivingLabel)
                    .addComponent(jLabel17)
                    .addComponent(customerSupplierLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(withdrawalNoFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(documentNoFilter, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel15)
                            .addComponent(jLabel16, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(toDateFilter, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                            .addComponent(fromDateFilter, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(filterButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(customerCodeFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(customerCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(customerSupplierLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fromDateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15)
                    .addComponent(withdrawalReceivingLabel)
                    .addComponent(withdrawalNoFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(jLabel17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(documentNoFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(toDateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton)
                .addContainerGap())
        );

        // Each linkSize call gives a label and its field the same height so their rows line up.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {withdrawalNoFilter, withdrawalReceivingLabel});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel16, toDateFilter});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {customerCodeFilter, customerSupplierLabel});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Clicking a column header sorts the rows in the view only. counterList keeps the order
        // set by performFilter.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Binds summaryTable's rows to counterList. Each element is a Counter and each column
        // binding below reads one property path from it.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, counterList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${counterNo}"));
        columnBinding.setColumnName("Counter No");
        columnBinding.setColumnClass(String.class);
        // No summary column can be edited. Changes happen only through the detail fields on the
        // right.
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${counterDate}"));
        columnBinding.setColumnName("Counter Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The three column bindings above guarantee columns 0 to 2, so the widths and renderer are
        // applied to the customer name and date columns.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        }

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        addDetailButton.setMnemonic('i');
        addDetailButton.setText("Add Detail");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteDetailButton.setMnemonic('d');
        deleteDetailButton.setText("Delete Detail");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        customerCodeLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        customerCodeLabel.setText("Customer:");
        customerCodeLabel.setName("customerCodeLabel"); // NOI18N

        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel12.setText("Counter Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        counterDateField.setDateFormatString(dateFormat);
        counterDateField.setEnabled(false);
        counterDateField.setName("counterDateField"); // NOI18N

        // Each detail field is bound read-write to a property of summaryTable's selected Counter.
        // Typing in an enabled field writes straight into that entity, and changing the selection
        // refreshes every field.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.counterDate}"), counterDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "counterDateFieldDate");
        // With no row selected, or a path that cannot be read, the date chooser is given null and
        // shows blank.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        counterNoField.setEnabled(false);
        counterNoField.setName("counterNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.counterNo}"), counterNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "counterNoFieldText");
        // Text fields get "" instead of null when there is no selection, so they clear rather than
        // keep the previous counter's text.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // Shows the selected counter's preparedBy user. It is disabled here and is not among the
        // fields passed to the base class in the constructor.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        withdrawalNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel.setText("Counter No.:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        withdrawalNoLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel2.setText("Prepared By:");
        withdrawalNoLabel2.setName("withdrawalNoLabel2"); // NOI18N

        addButton.setMnemonic('a');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Starts with four rows and no columns. rowSelectionChanged replaces the content with the
        // six columns of its query: transaction number, invoice, PO, date, details and amount.
        detailTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        detailTable.setName("detailTable"); // NOI18N
        detailTable.setRowHeight(20);
        jScrollPane2.setViewportView(detailTable);

        // addDetailButtonActionPerformed reads the customer set through this field's binding.
        // Without one it refuses to open the item dialog.
        customerCodeField.setEnabled(false);
        customerCodeField.setFilter("");
        customerCodeField.setLookupType(lookup.BaseLookup.LookupType.Customer);
        customerCodeField.setName("customerCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.customerCode}"), customerCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentNo}"), documentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Document No.:");
        jLabel1.setName("jLabel1"); // NOI18N

        // Shows two decimals with grouping, so 1234.5 is displayed as "1,234.50".
        amountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        // Always disabled. The value it shows is the selected Counter's amount, which
        // recomputeAmount sets from the detail rows.
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.amount}"), amountField, org.jdesktop.beansbinding.BeanProperty.create("value"), "amountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setText("Amount:");
        jLabel2.setName("jLabel2"); // NOI18N

        // Toggles the left list panel and is not registered with the base class, so it works in
        // every state.
        showListButton.setText("Show List");
        showListButton.setName("showListButton"); // NOI18N
        showListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showListButtonActionPerformed(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        printPreviewButton.setText("Preview");
        printPreviewButton.setName("printPreviewButton"); // NOI18N
        printPreviewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printPreviewButtonActionPerformed(evt);
            }
        });

        printNameField.setEnabled(false);
        printNameField.setName("printNameField"); // NOI18N

        // Reads printName through the selected counter's customer. Both null and unreadable values
        // map to "".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.customerCode.printName}"), printNameField, org.jdesktop.beansbinding.BeanProperty.create("text"), "printNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        customerCodeLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        customerCodeLabel1.setText("Print Name:");
        customerCodeLabel1.setName("customerCodeLabel1"); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                            .addComponent(withdrawalNoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addComponent(customerCodeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jLabel1))
                                    .addComponent(customerCodeLabel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(counterNoField)
                                    .addComponent(customerCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                    .addComponent(documentNoField)
                                    .addComponent(printNameField))
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(addDetailButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(deleteDetailButton))
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(23, 23, 23)
                                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel12)
                                            .addComponent(withdrawalNoLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jLabel2))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                            .addComponent(amountField)
                                            .addComponent(preparedByField, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                            .addComponent(counterDateField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)))))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(showListButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 193, Short.MAX_VALUE)
                                .addComponent(printPreviewButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(editButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cancelButton)))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(counterDateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(counterNoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(withdrawalNoLabel)
                        .addComponent(jLabel12)))
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(preparedByField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(documentNoField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(customerCodeLabel)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(amountField)
                        .addComponent(jLabel2))
                    .addComponent(customerCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(printNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(customerCodeLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(addButton)
                    .addComponent(printButton)
                    .addComponent(showListButton)
                    .addComponent(deleteButton)
                    .addComponent(printPreviewButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addDetailButton))
                .addContainerGap())
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(45, 45, 45)
                        .addComponent(jLabel1))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(38, 38, 38)
                        .addComponent(withdrawalNoLabel2)))
                .addGap(566, 566, 566))
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {counterDateField, jLabel12});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {counterNoField, withdrawalNoLabel});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {documentNoField, preparedByField, withdrawalNoLabel2});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {amountField, customerCodeField, customerCodeLabel});

        // The split pane shows the list panel on the left and this detail panel on the right, and
        // showListButtonActionPerformed moves the divider between them.
        jSplitPane1.setRightComponent(jPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1245, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING)
        );

        // Binds every field binding added to the group. The table binding was already bound on its
        // own when it was created.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lets the user pick more of the selected counter's customer's documents in
     * CounterItemsDialog, then appends each picked document as a new row in detailTable. The
     * documents themselves are not changed here; customSave links them later.
     */
    private void addDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDetailButtonActionPerformed
        // fetchEntityFromList is a base class method, and its result is cast to Counter here.
        Counter counter = (Counter) fetchEntityFromList();
        
        // The dialog is filtered by customer code, so a customer must be chosen through
        // customerCodeField first.
        if (counter.getCustomerCode() == null) {
            javax.swing.JOptionPane.showMessageDialog(this, "Please select customer first.");
        } else {
            // Builds an SQL-style list of the transaction numbers already in column 0. For rows
            // "DR-1" and "RE-2" it gives "('DR-1', 'RE-2')". With no rows the string stays empty.
            StringBuilder filter = new StringBuilder();
            for (int i = 0; i < detailTable.getRowCount(); i++) {
                // The first element opens the parenthesis and later ones are prefixed with ", ".
                // The last one also appends ")", so a single row gives "('X')".
                if (i == 0) {
                    filter.append("('").append(detailTable.getValueAt(i, 0).toString()).append("'");
                } else {
                    filter.append(", '").append(detailTable.getValueAt(i, 0).toString()).append("'");
                }
                
                if (i == detailTable.getRowCount() - 1) {
                    filter.append(")");
                }
            }
            
            // Gets the customer code, the list of numbers already present and this form's entity
            // manager, so the dialog queries through the same persistence context.
            CounterItemsDialog dialog = new CounterItemsDialog(null, counter.getCustomerCode().getCustomerCode(), filter.toString(), entityManager);
            
            // Places the dialog so its right edge lines up with the button's and its bottom sits 5
            // px above it. With the button at (800, 600), width 100 and a 400×300 dialog, the
            // dialog goes to (500, 295).
            Point p = addDetailButton.getLocationOnScreen();
            p.move(p.x - dialog.getWidth() + addDetailButton.getWidth(), p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // Data is loaded before the dialog is shown. The loop below reads getPrimaryKeyList
            // once setVisible returns.
            dialog.loadData();
            dialog.setVisible(true);
            
            // Sorts each picked key by its prefix. "RE" keys are returns, "CM" and "DM" keys are
            // memos, and every other key is treated as a delivery.
            for (int i = 0; i < dialog.getPrimaryKeyList().size(); i++) {
                String pk = dialog.getPrimaryKeyList().get(i).toString();
                // Return rows carry their amount negated and "RETURN" in the details column,
                // matching the sign and label that rowSelectionChanged's query produces.
                if (pk.startsWith("RE")) {
                    Withdrawalreturn wr = entityManager.find(Withdrawalreturn.class, pk);
                    ((DefaultTableModel) detailTable.getModel()).addRow(new Object[]{wr.getReturnNo(), wr.getDocumentNo(), "", wr.getReturnDate(), "RETURN", wr.getAmount() * -1d});
                } else if (pk.startsWith("CM") || pk.startsWith("DM")) {
                    // Memo rows put the memo's remarks in the invoice column and store the amount
                    // negated, like returns.
                    Memo memo = entityManager.find(Memo.class, pk);
                    ((DefaultTableModel) detailTable.getModel()).addRow(new Object[]{memo.getMemoNo(), memo.getRemarks(), "", memo.getMemoDate(), "MEMO", memo.getAmount() * -1d});
                } else {
                    // Every key without a return or memo prefix is looked up as a
                    // Withdrawalsummary and added with its total amount as a positive value.
                    Withdrawalsummary ws = entityManager.find(Withdrawalsummary.class, pk);
                    ((DefaultTableModel) detailTable.getModel()).addRow(new Object[]{ws.getWithdrawalNo(), ws.getDocumentNo(), ws.getPoNo(), ws.getDeliveryDate(), "DELIVERY", ws.getTotalAmount()});
                }
            }
        }
        
        // Runs on both branches, so the counter's amount always matches whatever rows detailTable
        // holds afterwards.
        recomputeAmount();
    }//GEN-LAST:event_addDetailButtonActionPerformed

    /**
     * Removes the selected rows from detailTable. Each removed document's CounterNo is cleared on
     * the managed entity right away, without waiting for Save.
     */
    private void deleteDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        // remove from the last selected row so earlier indices stay valid
        int[] selectedRows = detailTable.getSelectedRows();
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            // The key in column 0 decides which entity class to load, using the same prefixes as
            // addDetailButtonActionPerformed and customSave.
            String pk = detailTable.getValueAt(selectedRows[i], 0).toString();
            if (pk.startsWith("RE")) {
                // The merged instance is the managed one, so setting its counter number to null
                // changes the persistent entity held by this form's entity manager.
                Withdrawalreturn wr = entityManager.merge(entityManager.find(Withdrawalreturn.class, pk));
                wr.setCounterNo(null);
            } else if (pk.startsWith("CM") || pk.startsWith("DM")) {
                Memo memo = entityManager.merge(entityManager.find(Memo.class, pk));
                memo.setCounterNo(null);
            } else {
                Withdrawalsummary ws = entityManager.merge(entityManager.find(Withdrawalsummary.class, pk));
                ws.setCounterNo(null);
            }
            ((DefaultTableModel) detailTable.getModel()).removeRow(selectedRows[i]);
        }
        
        // Keeps the counter's amount equal to the sum of the rows that are left. Deleting every
        // row gives 0.
        recomputeAmount();
    }//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Prints the selected counter's report. printCounter declares no checked JRException here,
     * since none is caught.
     */
    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        Counter counter = (Counter) fetchEntityFromList();
        // The report is identified by counter number and site, and it runs through this form's
        // entity manager.
        ReportLoader.printCounter(counter.getCounterNo(), counter.getSiteCode(), entityManager);
    }//GEN-LAST:event_printButtonActionPerformed

    /**
     * Flips the list panel's visibility, then sets the divider and button text from the new state.
     * Visible gives 500 and "Hide List", hidden gives 0 and "Show List".
     */
    private void showListButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showListButtonActionPerformed
        jPanel3.setVisible(!jPanel3.isVisible());
        jSplitPane1.setDividerLocation(jPanel3.isVisible() ? 500 : 0);
        showListButton.setText(jPanel3.isVisible() ? "Hide List" : "Show List");
    }//GEN-LAST:event_showListButtonActionPerformed

    /**
     * Same as Print, but it calls showCounter, which can throw JRException. That exception is
     * logged at SEVERE level and the form carries on.
     */
    private void printPreviewButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printPreviewButtonActionPerformed
        try {
            Counter counter = (Counter) fetchEntityFromList();
            ReportLoader.showCounter(counter.getCounterNo(), counter.getSiteCode(), entityManager);
        } catch (JRException ex) {
            Logger.getLogger(CounterEntry.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_printPreviewButtonActionPerformed

    /**
     * Returns true every time, so no check of this form blocks a delete.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Returns true every time, so no check of this form blocks a save.
     */
    @Override
    protected boolean canSave() {
        return true;
    }

    // A deleted counter releases its documents, as Delete Detail does.
    @Override
    protected void customDelete() {
        // Selecting every row first makes the Delete Detail handler see all of them, so each
        // linked document has its counter number cleared and the amount drops to 0. The handler
        // never reads its event, so passing null is fine.
        detailTable.selectAll();
        deleteDetailButtonActionPerformed(null);
    }

    /**
     * Reloads detailTable with every document linked to the newly selected counter, then hands
     * over to the base class. When nothing is selected the old detail rows stay in place.
     */
    @Override
    protected void rowSelectionChanged() {
        Counter counter = (Counter) fetchEntityFromList();
        if (counter != null) {
            // The counter number is pasted into the SQL text as a quoted literal in all three
            // branches, not bound as a parameter.
            String filter = counter.getCounterNo();
            StringBuilder detailQuery = new StringBuilder();
            // Three SELECTs joined by UNION ALL each return six columns in the same order: number,
            // invoice, PO, date, label and amount. The first branch's aliases name the columns of
            // the whole result.
            detailQuery.append("   SELECT withdrawalsummary.WithdrawalNo AS 'Transaction #' ");
            // A delivery with a null or empty DocumentNo shows its WithdrawalNo in the invoice
            // column instead.
            detailQuery.append("         ,CASE WHEN withdrawalsummary.DocumentNo IS NULL OR withdrawalsummary.DocumentNo = '' THEN withdrawalsummary.WithdrawalNo ELSE withdrawalsummary.DocumentNo END AS 'Invoice #' ");
            detailQuery.append("         ,withdrawalsummary.PoNo AS 'PO #' ");
            detailQuery.append("         ,DeliveryDate AS 'Date' ");
            detailQuery.append("         ,'DELIVERY' AS 'Details' ");
            // A delivery's amount is the sum of its withdrawal lines, grouped per WithdrawalNo,
            // and falls back to 0 if the sum is null.
            detailQuery.append("         ,IFNULL(SUM(withdrawal.Amount),0) AS 'Amount' ");
            detailQuery.append("     FROM withdrawalsummary ");
            detailQuery.append("     JOIN withdrawal ");
            detailQuery.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
            detailQuery.append("     JOIN item ");
            detailQuery.append("       ON item.ItemCode = withdrawal.ItemCode ");
            detailQuery.append("    WHERE withdrawalsummary.CounterNo = '").append(filter).append("' ");
            // Withdrawal lines with that exact item code are left out of the delivery total.
            detailQuery.append("      AND withdrawal.ItemCode <> 'M-0001' ");
            detailQuery.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
            detailQuery.append("UNION ALL ");
            detailQuery.append("   SELECT withdrawalreturn.ReturnNo ");
            detailQuery.append("         ,withdrawalreturn.DocumentNo ");
            detailQuery.append("         ,NULL ");
            detailQuery.append("         ,ReturnDate ");
            detailQuery.append("         ,'RETURN' ");
            // A return line's value is the withdrawal price multiplied by (1 + each of Percentage1
            // to Percentage5) and the returned quantity, then negated. For a price of 100,
            // Percentage1 = 0.10, the other four 0 and quantity 2, it gives 100 × 1.1 × 2 × −1 =
            // −220.
            detailQuery.append("         ,IFNULL(SUM(withdrawal.Price * (1 + Percentage1) * (1 + Percentage2) * (1 + Percentage3) * (1 + Percentage4) * (1 + Percentage5) * withdrawalreturndetail.Quantity * -1),0) 'Amount' ");
            detailQuery.append("     FROM withdrawalsummary ");
            detailQuery.append("     JOIN withdrawal ");
            detailQuery.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
            detailQuery.append("     JOIN withdrawalreturndetail ");
            detailQuery.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
            detailQuery.append("     JOIN withdrawalreturn ");
            detailQuery.append("       ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
            detailQuery.append("     JOIN item ");
            detailQuery.append("       ON item.ItemCode = withdrawal.ItemCode ");
            // Returns are linked through withdrawalreturn.CounterNo, not through the delivery they
            // came from.
            detailQuery.append("    WHERE withdrawalreturn.CounterNo = '").append(filter).append("' ");
            detailQuery.append(" GROUP BY withdrawalreturn.ReturnNo ");
            detailQuery.append("UNION ALL ");
            detailQuery.append("   SELECT memo.MemoNo ");
            detailQuery.append("         ,memo.MemoNo ");
            detailQuery.append("         ,NULL ");
            detailQuery.append("         ,MemoDate ");
            detailQuery.append("         ,'MEMO' ");
            // Memo amounts are negated, the same sign addDetailButtonActionPerformed uses. This
            // branch repeats MemoNo in the invoice column.
            detailQuery.append("         ,IFNULL(SUM(Amount * -1),0) ");
            detailQuery.append("     FROM memo ");
            detailQuery.append("    WHERE memo.CounterNo = '").append(filter).append("' ");
            detailQuery.append(" GROUP BY memo.MemoNo ");

            // getResultSet is a base class method. The table's own columns come from the result
            // set, which has six.
            detailTable.loadResultSet(getResultSet(detailQuery.toString()));
            // The renderers are set after loading because the table starts with no columns.
            // Indexes 3 (date) and 5 (amount) only exist once the query's columns are in place.
            detailTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            detailTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }
        
        // Called on both branches, so the base class's own selection handling always runs after
        // the details are refreshed.
        super.rowSelectionChanged();
    }

    private void updateButtonState() {
    }

    /**
     * Rebuilds counterList from a JPQL query made of the filled-in filter fields, with the newest
     * counter first.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Clearing the observable list empties summaryTable at once. Even if the query below
        // fails, the table stays empty.
        counterList.clear();
        
        // Each optional clause adds its named parameter here, so the map always holds exactly the
        // parameters the final query text uses.
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT counter ");
        query.append("   FROM Counter counter ");
        // "1 = 1" is always true, so each optional clause below can start with AND whether or not
        // others come before it.
        query.append("  WHERE 1 = 1 ");

        if (customerCodeFilter.getEntity() != null) {
            query.append("AND counter.customerCode = :customer ");
            param.put("customer", customerCodeFilter.getEntity());
        }

        // A chosen delivery is turned into the counter number stored in it. A delivery not linked
        // to any counter gives a null parameter, and "= null" matches no rows.
        if (withdrawalNoFilter.getEntity() != null) {
            query.append("AND counter.counterNo = :counterNo ");
            param.put("counterNo", ((Withdrawalsummary) withdrawalNoFilter.getEntity()).getCounterNo());
        }

        // The search text is a substring match on the counter number only. "0012" becomes
        // "%0012%".
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (counter.counterNo LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        // Both date bounds are inclusive and either one can be used alone.
        if (fromDateFilter.getDate() != null) {
            query.append("AND counter.counterDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }

        if (toDateFilter.getDate() != null) {
            query.append("AND counter.counterDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        
        query.append(" ORDER BY counter.counterDate DESC ");

        // The new query replaces the field, so a later run starts again from a fresh query string.
        counterQuery = entityManager.createQuery(query.toString());
        // Binds every collected parameter by name. The raw HashMap gives no order, and JPQL named
        // parameters do not need one.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            counterQuery.setParameter(key, param.get(key));
        }

        // addAll on the observable list fills summaryTable through its binding.
        counterList.addAll(counterQuery.getResultList());
        updateButtonState();
    }

    /**
     * Gives a new counter its number, then writes the counter number onto every document listed in
     * detailTable.
     */
    @Override
    protected void customSave() {
        Counter counter = (Counter) fetchEntityFromList();
        // Recomputed first so the saved amount matches the rows, even if the rows were not touched
        // since the last change.
        recomputeAmount();
        
        // formState is inherited. A counter number is generated only for new counters, and an
        // edited counter keeps its own.
        if (formState == BaseForm.FormState.ADD) {
            // generateTransactionSeries is a base class method. It gets the "CR" prefix, the
            // counter's site code and its date, so both site and date must be set before saving a
            // new counter.
            counter.setCounterNo(generateTransactionSeries("CR", counter.getSiteCode().getSiteCode(), counter.getCounterDate()));
        }
        
        // The number is assigned above before this loop runs, so a new counter's documents receive
        // the newly generated number rather than null.
        for (int i = 0; i < detailTable.getRowCount(); i++) {
            String pk = detailTable.getValueAt(i, 0).toString();
            if (pk.startsWith("RE")) {
                Withdrawalreturn wr = entityManager.merge(entityManager.find(Withdrawalreturn.class, pk));
                // Each document is found and merged with this form's entity manager, and its
                // CounterNo is set on the managed instance.
                wr.setCounterNo(counter.getCounterNo());
            } else if (pk.startsWith("CM") || pk.startsWith("DM")) {
                Memo memo = entityManager.merge(entityManager.find(Memo.class, pk));
                memo.setCounterNo(counter.getCounterNo());
            } else {
                Withdrawalsummary ws = entityManager.merge(entityManager.find(Withdrawalsummary.class, pk));
                ws.setCounterNo(counter.getCounterNo());
            }
        }
    }

    /**
     * Hands the state change to the base class first, then updates the buttons.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }
    
    /**
     * Sums the amount column of every detailTable row, each passed through BaseEntity.round2, and
     * stores the total on the selected Counter. Rows of 1000.00, −150.00 and −50.00 give 800.00.
     */
    private void recomputeAmount() {
        Counter counter = (Counter) fetchEntityFromList();
        
        double amount = 0;
        for (int i = 0; i < detailTable.getRowCount(); i++) {
            // Column 5 holds Double values added by addDetailButtonActionPerformed or values
            // loaded by the query. Each is read through toString and parsed, so every row needs a
            // numeric amount.
            amount += BaseEntity.round2(Double.valueOf(detailTable.getValueAt(i, 5).toString()));
        }
        
        // Writes to the Counter itself. amountField shows the value through its binding to the
        // selected row.
        counter.setAmount(amount);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton addDetailButton;
    private javax.swing.JFormattedTextField amountField;
    private javax.swing.JButton cancelButton;
    private com.toedter.calendar.JDateChooser counterDateField;
    private javax.swing.JTextField counterNoField;
    private lookup.BaseLookup customerCodeField;
    private lookup.BaseLookup customerCodeFilter;
    private javax.swing.JLabel customerCodeLabel;
    private javax.swing.JLabel customerCodeLabel1;
    private javax.swing.JLabel customerSupplierLabel;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton deleteDetailButton;
    /**
     * Holds the detail rows. Column 0 is always the document key, whose prefix decides between
     * return, memo and delivery in every method that reads it.
     */
    private control.ResultSetTable detailTable;
    private javax.swing.JTextField documentNoField;
    private javax.swing.JTextField documentNoFilter;
    private javax.swing.JButton editButton;
    /**
     * Created in initComponents and shared with the base class, CounterItemsDialog and
     * ReportLoader.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton filterButton;
    private com.toedter.calendar.JDateChooser fromDateFilter;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSplitPane jSplitPane1;
    private lookup.BaseLookup preparedByField;
    private javax.swing.JButton printButton;
    private javax.swing.JTextField printNameField;
    private javax.swing.JButton printPreviewButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton showListButton;
    /**
     * Bound to counterList. Its selected element is the source for every detail field binding.
     */
    private javax.swing.JTable summaryTable;
    private com.toedter.calendar.JDateChooser toDateFilter;
    private lookup.BaseLookup withdrawalNoFilter;
    private javax.swing.JLabel withdrawalNoLabel;
    private javax.swing.JLabel withdrawalNoLabel2;
    private javax.swing.JLabel withdrawalReceivingLabel;
    /**
     * Holds the table binding and every field binding, and is handed to the base class in the
     * constructor.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
