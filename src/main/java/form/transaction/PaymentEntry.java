/*
 * Swing form for entering and browsing payment records in one of two modes fixed at construction:
 * receivable (customers, summary type 'R') or payable (suppliers, type 'P'). The filter panel
 * loads matching Paymentsummary rows into the left table. Selecting one copies its Payment lines
 * and Paymentdetails rows into the two right-hand tables, while bindings show its header fields.
 * Handlers add or remove lines, pick open items from a lookup dialog, derive 1% and 5% withholding
 * rows and print. Every read and write goes through one EntityManager, and the overridden filter,
 * add, edit, save, delete and form-state hooks keep the three displayed lists in step with the
 * entities.
 */
package form.transaction;

import common.LoginInfo;
import common.ReportLoader;

import entity.Customer;
import entity.Item;
import entity.Memo;
import entity.Payment;
import entity.Paymentdetails;
import entity.Paymentsummary;
import entity.Receiving;
import entity.Receivingreturn;
import entity.Receivingsummary;
import entity.Supplier;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableRowSorter;

import lookup.LookupDialog;
import lookup.PayableItemsDialog;
import lookup.ReceivableItemsDialog;

import net.sf.jasperreports.engine.JRException;

/**
 * Extends BaseTransaction and hands it, in the constructor, the summary table, its list, the
 * entity class, the entity manager, the binding group and the CRUD buttons. The protected methods
 * overridden further down (performFilter, performAdd, performEdit, customSave, customDelete,
 * performDelete, rowSelectionChanged, setFormState) adapt those base steps to payment summaries
 * and their two child lists.
 */
public class PaymentEntry extends BaseTransaction {
    
    /**
     * Prefix passed to generateTransactionSeries when a receivable payment is first saved; payable
     * payments use the fixed "CV" prefix in customSave instead.
     */
    String type = "AR";
    /**
     * Name of the customer or supplier last placed in supplierCustomerCodeField, stored by its
     * property-change handler and handed back to that field as its last filter after each summary
     * selection. It stays null until an entity is first set.
     */
    private String search;
    /**
     * Mode chosen at construction. It selects labels, hidden columns, lookup types, the party
     * binding, the query's type filter, the numbering prefix and which kind of advance record
     * customSave builds.
     */
    private FormFunction formFunction;
    /**
     * RECEIVABLE works with customers and summary type 'R'; PAYABLE works with suppliers and
     * summary type 'P'.
     */
    public static enum FormFunction { RECEIVABLE, PAYABLE };
    /** Creates new form PaymentEntry */
    public PaymentEntry(FormFunction formFunction) {
        // Must come before initComponents, which branches on this field for lookup types and the
        // party binding; with the field still null every such test fails and the customer layout
        // would be built even for payable mode.
        this.formFunction = formFunction;
        initComponents();
        // Registers the filter and CRUD buttons, the summary table with its backing list, the
        // entity class and the shared entity manager and binding group with the base class.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(paymentsummaryList);
        setBaseClass(Paymentsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        // Site and party are registered as editable on add only, while the fields and buttons
        // registered below as always editable stay open in edit mode too.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableOnAdd(supplierCustomerCodeField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(advanceButton);
        addBaseEditableAlways(percent1Button);
        addBaseEditableAlways(percent2Button);
        // The two date filters get the base class's field properties, as initComponents only sets
        // their format and name.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        // The summary table's bound columns are Payment No, Customer, Supplier, Date, Amount, so
        // payable mode drops view column 1 (Customer) and receivable mode column 2 (Supplier). The
        // payment table has two Balance columns, 6 from the withdrawal and 7 from the receiving,
        // and each mode drops the one it does not use. Removing from the column model only hides
        // the view column; the model keeps it.
        if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
            customerCodeLabel.setText("Supplier:");
            summaryTable.getColumnModel().removeColumn(summaryTable.getColumnModel().getColumn(1));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(6));
            customerSupplierLabel.setText("Supplier:");
            withdrawalReceivingLabel.setText("RR#:");
        } else {
            // Receivable mode hides the withdrawal filter and its label, and the check button,
            // whose handler reads supplier fields.
            withdrawalReceivingLabel.setVisible(false);
            withdrawalNoFilter.setVisible(false);
            customerCodeLabel.setText("Customer:");
            summaryTable.getColumnModel().removeColumn(summaryTable.getColumnModel().getColumn(2));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(7));
            customerSupplierLabel.setText("Customer:");
            withdrawalReceivingLabel.setText("Invoice #:");
            printCheckButton.setVisible(false);
        }
        // The document button and the check button are registered as the base print and post
        // buttons after the mode branch above has set their visibility.
        setBasePrintButton(printDocumentButton);
        setBasePostButton(printCheckButton);
        advanceButton.setVisible(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // One entity manager from persistence unit "PU" serves every query, lookup dialog and save
        // of this form. At design time it and the queries are null and the lists are empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The "0 = 1" condition matches no rows, so this list and the two below start empty;
        // performFilter and rowSelectionChanged fill them later.
        paymentsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentsummary p JOIN FETCH p.customerCode WHERE 0 = 1");
        // Lists are wrapped as observable so the table bindings refresh when code adds, removes or
        // sorts their elements.
        paymentsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentsummaryQuery.getResultList());
        paymentQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Payment p WHERE  0 = 1");
        paymentList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentQuery.getResultList());
        paymentdetailsQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentdetails p WHERE 0 = 1");
        paymentdetailsList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentdetailsQuery.getResultList());
        bankCombo = new javax.swing.JComboBox();
        paymentTypeCombo = new javax.swing.JComboBox();
        // Banks for the combo are read once here, ordered by name and then branch; nothing in this
        // form reloads them afterwards.
        bankQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bank b WHERE b.status = 'A' ORDER BY b.bankName, b.branch");
        bankList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(bankQuery.getResultList());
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
        editButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        paymentTable = new javax.swing.JTable();
        deleteDetailButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        customerCodeLabel = new javax.swing.JLabel();
        supplierCustomerCodeField = new lookup.BaseLookup();
        withdrawalNoLabel1 = new javax.swing.JLabel();
        preparedDateField = new com.toedter.calendar.JDateChooser();
        paymentNoField = new javax.swing.JTextField();
        preparedByField = new lookup.BaseLookup();
        jLabel5 = new javax.swing.JLabel();
        withdrawalNoLabel = new javax.swing.JLabel();
        withdrawalNoLabel2 = new javax.swing.JLabel();
        documentNoField = new javax.swing.JTextField();
        printCheckButton = new javax.swing.JButton();
        printDocumentButton = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        paymentdetailsTable = new javax.swing.JTable();
        addPaymentDetailsButton = new javax.swing.JButton();
        deletePaymentDetailsButton = new javax.swing.JButton();
        siteCodeField = new lookup.BaseLookup();
        jLabel2 = new javax.swing.JLabel();
        percent1Button = new javax.swing.JButton();
        percent2Button = new javax.swing.JButton();
        showListButton = new javax.swing.JButton();
        advanceButton = new javax.swing.JButton();
        remarksField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        paidAmountField = new javax.swing.JFormattedTextField();
        jLabel10 = new javax.swing.JLabel();
        paidAmountField1 = new javax.swing.JFormattedTextField();
        jLabel11 = new javax.swing.JLabel();
        advanceField = new javax.swing.JFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        addDetailButton = new javax.swing.JButton();

        bankCombo.setName("bankCombo"); // NOI18N

        // Binds the bank list to the combo that serves as the editor of the details table's Bank
        // column.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, bankList, bankCombo, "bankComboElements");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Payment type codes offered by the details table's type editor; '1' and '5' are the codes
        // recomputeWithholdingTax looks for.
        paymentTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "M", "C", "O", "1", "5" }));
        paymentTypeCombo.setName("paymentTypeCombo"); // NOI18N
        // Shows each code as the text paymentTypeConverter gives for it rather than the raw
        // character; a null entry keeps the default rendering.
        paymentTypeCombo.setRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if(value != null)
                {
                    setText(paymentTypeConverter.convertForward(value).toString());
                }
                return this;
            }
        });

        // The list pane starts 400 pixels wide; showListButtonActionPerformed switches between
        // this width and 0.
        jSplitPane1.setDividerLocation(400);
        jSplitPane1.setName("jSplitPane1"); // NOI18N
        jSplitPane1.setPreferredSize(new java.awt.Dimension(1200, 623));

        jPanel3.setName("jPanel3"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        withdrawalReceivingLabel.setText("Invoice #:");
        withdrawalReceivingLabel.setName("withdrawalReceivingLabel"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        // The filter lookup defaults to customers and switches to suppliers in payable mode,
        // matching the :customer parameter that performFilter compares with customerCode or
        // supplierCode.
        customerCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Customer);
        if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
            customerCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Supplier);
        }
        customerCodeFilter.setName("customerCodeFilter"); // NOI18N

        customerSupplierLabel.setText("Customer:");
        customerSupplierLabel.setName("customerSupplierLabel"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        withdrawalNoFilter.setFilter(null);
        // Withdrawal summaries in receivable mode, receiving records in payable mode;
        // performFilter compares the chosen entity with the joined withdrawal or receiving summary
        // to match.
        withdrawalNoFilter.setLookupType(lookup.BaseLookup.LookupType.Withdrawalsummary);
        if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
            withdrawalNoFilter.setLookupType(lookup.BaseLookup.LookupType.ReceivingForPayment);
        }
        withdrawalNoFilter.setName("withdrawalNoFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        // Filter panel layout: labels in a right-aligned column, the party lookup across the top
        // row and the number, date and Load controls below it.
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
                            .addComponent(withdrawalNoFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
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
                    .addComponent(customerCodeFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)))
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

        // Each label is linked to its field's height so labels and fields line up row by row.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {withdrawalNoFilter, withdrawalReceivingLabel});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel16, toDateFilter});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {customerCodeFilter, customerSupplierLabel});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With auto sorting the view order can differ from list order, so code reading a selection
        // converts the view index to a model index.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Columns are bound in the order Payment No, Customer, Supplier, Date, Amount; the
        // constructor's index-based column removal and the width and renderer settings below rely
        // on that order.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paymentNo}"));
        columnBinding.setColumnName("Payment No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${supplierCode}"));
        columnBinding.setColumnName("Supplier");
        columnBinding.setColumnClass(entity.Supplier.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paymentDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${totalPayment}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Widths and renderers are set by index before the constructor removes a column, so they
        // attach to the intended columns; Date at 3 and Amount at 4 get the shared date and amount
        // renderers.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(20);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(3).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setPreferredWidth(40);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        }

        // Left pane layout: the filter panel on top and the summary table filling the remaining
        // height.
        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Row highlighting is off; the handlers steer focus to a column with
        // setColumnSelectionInterval instead.
        paymentTable.setAutoCreateRowSorter(true);
        paymentTable.setName("paymentTable"); // NOI18N
        paymentTable.setRowHeight(20);
        paymentTable.setRowSelectionAllowed(false);

        // Payment columns bind as 0 System #, 1 Date, 2 Invoice #, 3 Client Document #, 4 Orig
        // Amount, 5 Paid Amount, 6 and 7 Balance. All are bound as non-editable; updateButtonState
        // toggles "Paid Amount" by name through enableColumn.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentList, paymentTable, "paymentTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${transactionNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${transactionDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${invoiceNo}"));
        columnBinding.setColumnName("Invoice #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${poNo}"));
        columnBinding.setColumnName("Client Document #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${originalAmount}"));
        columnBinding.setColumnName("Orig Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paidAmount}"));
        columnBinding.setColumnName("Paid Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Balance of the linked withdrawal for receivable lines and of the linked receiving for
        // payable lines; the constructor keeps only the one matching the mode.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalNo.balance}"));
        columnBinding.setColumnName("Balance");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo.balance}"));
        columnBinding.setColumnName("Balance");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane2.setViewportView(paymentTable);
        // Paid Amount at index 5 gets a two-decimal numeric editor; the handlers that add or
        // delete lines move focus to this column.
        if (paymentTable.getColumnModel().getColumnCount() > 0) {
            paymentTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            paymentTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            paymentTable.getColumnModel().getColumn(5).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
            paymentTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            paymentTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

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

        // Starts disabled and is registered as editable on add only; its entity follows the
        // selected summary's customer or supplier through the binding set up below.
        supplierCustomerCodeField.setEnabled(false);
        supplierCustomerCodeField.setFilter(" ");
        supplierCustomerCodeField.setName("supplierCustomerCodeField"); // NOI18N
        // Any property change on the lookup runs the handler that refreshes the search field.
        supplierCustomerCodeField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                supplierCustomerCodeFieldPropertyChange(evt);
            }
        });
        // The party binding reads supplierCode in payable mode and customerCode otherwise, and the
        // lookup type is set to match, so the handler's cast fits the entity.
        if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.supplierCode}"), supplierCustomerCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "supplierCustomerCodeFieldEntity");
            bindingGroup.addBinding(binding);
            supplierCustomerCodeField.setLookupType(lookup.BaseLookup.LookupType.Supplier);
        } else {
            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.customerCode}"), supplierCustomerCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "supplierCustomerCodeFieldEntity");
            bindingGroup.addBinding(binding);
            supplierCustomerCodeField.setLookupType(lookup.BaseLookup.LookupType.Customer);
        }
        // These two settings act on whichever party binding the branch above created, as it was
        // the last one assigned to binding.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);

        withdrawalNoLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel1.setText("Document No.:");
        withdrawalNoLabel1.setName("withdrawalNoLabel1"); // NOI18N

        preparedDateField.setDateFormatString(dateFormat);
        preparedDateField.setEnabled(false);
        preparedDateField.setName("preparedDateField"); // NOI18N
        // Each header field below reads one property of the summary table's selected element, so
        // it changes with the selection; text fields show "" when the value or the selection is
        // missing.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedDate}"), preparedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "preparedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        paymentNoField.setEnabled(false);
        paymentNoField.setName("paymentNoField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.paymentNo}"), paymentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "paymentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText("Prepared Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        withdrawalNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel.setText("Payment No:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        withdrawalNoLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel2.setText("Prepared By:");
        withdrawalNoLabel2.setName("withdrawalNoLabel2"); // NOI18N

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentNo}"), documentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Prints a check for the selected payable summary; hidden in receivable mode by the
        // constructor.
        printCheckButton.setText("Print Check");
        printCheckButton.setName("printCheckButton"); // NOI18N
        printCheckButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printCheckButtonActionPerformed(evt);
            }
        });

        printDocumentButton.setText("Print Document");
        printDocumentButton.setName("printDocumentButton"); // NOI18N
        printDocumentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printDocumentButtonActionPerformed(evt);
            }
        });

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        // Details rows use 20-pixel height for the in-cell editors, and row highlighting is off as
        // in the payment table.
        paymentdetailsTable.setName("paymentdetailsTable"); // NOI18N
        paymentdetailsTable.setRowHeight(20);
        paymentdetailsTable.setRowSelectionAllowed(false);

        // Detail columns bind as 0 Payment Type, 1 Bank, 2 Check No, 3 Check Date, 4 Amount, 5
        // Adj; the editors below are attached by these indices.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentdetailsList, paymentdetailsTable, "paymentdetailsTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paymentType}"));
        columnBinding.setColumnName("Payment Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${bankCode}"));
        columnBinding.setColumnName("Bank");
        columnBinding.setColumnClass(entity.Bank.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${depositDate}"));
        columnBinding.setColumnName("Check Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${adjustment}"));
        columnBinding.setColumnName("Adj");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane3.setViewportView(paymentdetailsTable);
        if (paymentdetailsTable.getColumnModel().getColumnCount() > 0) {
            // Payment Type edits through the code combo and Bank through the bank combo; Amount
            // keeps two decimals while Adj uses a pattern whose decimals are optional.
            paymentdetailsTable.getColumnModel().getColumn(0).setCellEditor(new javax.swing.DefaultCellEditor(paymentTypeCombo));
            paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(new renderer.PaymentTypeRenderer());
            paymentdetailsTable.getColumnModel().getColumn(1).setPreferredWidth(300);
            paymentdetailsTable.getColumnModel().getColumn(1).setCellEditor(new javax.swing.DefaultCellEditor(bankCombo));
            paymentdetailsTable.getColumnModel().getColumn(3).setCellEditor(new editor.DateEditor());
            paymentdetailsTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            paymentdetailsTable.getColumnModel().getColumn(4).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            paymentdetailsTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            paymentdetailsTable.getColumnModel().getColumn(5).setCellEditor(new editor.DoubleEditor("#,###.##"));
            paymentdetailsTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        // The "+" and "-" buttons add and remove payment details rows rather than payment lines.
        addPaymentDetailsButton.setText("+");
        addPaymentDetailsButton.setName("addPaymentDetailsButton"); // NOI18N
        addPaymentDetailsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addPaymentDetailsButtonActionPerformed(evt);
            }
        });

        deletePaymentDetailsButton.setText("-");
        deletePaymentDetailsButton.setName("deletePaymentDetailsButton"); // NOI18N
        deletePaymentDetailsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deletePaymentDetailsButtonActionPerformed(evt);
            }
        });

        // Site lookup, editable on add only; customSave reads its site code when numbering a new
        // payment.
        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.siteCode}"), siteCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setText("Site:");
        jLabel2.setName("jLabel2"); // NOI18N

        // 1% and 5% buttons both call recomputeWithholdingTax with their rate.
        percent1Button.setText("1%");
        percent1Button.setName("percent1Button"); // NOI18N
        percent1Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                percent1ButtonActionPerformed(evt);
            }
        });

        percent2Button.setText("5%");
        percent2Button.setName("percent2Button"); // NOI18N
        percent2Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                percent2ButtonActionPerformed(evt);
            }
        });

        // Starts as "Hide List" because the list pane is visible when the form opens.
        showListButton.setText("Hide List");
        showListButton.setName("showListButton"); // NOI18N
        showListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showListButtonActionPerformed(evt);
            }
        });

        advanceButton.setText("Advance");
        advanceButton.setName("advanceButton"); // NOI18N
        advanceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                advanceButtonActionPerformed(evt);
            }
        });

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.remarks}"), remarksField, org.jdesktop.beansbinding.BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Remarks:");
        jLabel3.setName("jLabel3"); // NOI18N

        // Read-only amounts of the selected summary, invoicePaid, actualPaid and advance, shown
        // with thousands separators and two decimals.
        paidAmountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        paidAmountField.setEnabled(false);
        paidAmountField.setName("paidAmountField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.invoicePaid}"), paidAmountField, org.jdesktop.beansbinding.BeanProperty.create("value"), "paidAmountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel10.setText("Total Invoice Paid:");
        jLabel10.setName("jLabel10"); // NOI18N

        paidAmountField1.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        paidAmountField1.setEnabled(false);
        paidAmountField1.setName("paidAmountField1"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.actualPaid}"), paidAmountField1, org.jdesktop.beansbinding.BeanProperty.create("value"));
        bindingGroup.addBinding(binding);

        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel11.setText("Actual Amount Paid:");
        jLabel11.setName("jLabel11"); // NOI18N

        advanceField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        advanceField.setEnabled(false);
        advanceField.setName("advanceField"); // NOI18N
        // The advance value shown here is what customSave turns into an advance withdrawal or
        // receiving record.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.advance}"), advanceField, org.jdesktop.beansbinding.BeanProperty.create("value"), "advanceFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel1.setText("Advance:");
        jLabel1.setName("jLabel1"); // NOI18N

        deleteButton.setMnemonic('E');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        addDetailButton.setText("Add Detail");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        // Right pane layout: header fields on top, the details table with its "+" and "-" buttons,
        // the action button row, then the payment table with its detail buttons below.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2)
            .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(advanceButton)
                        .addGap(460, 460, 460)
                        .addComponent(addDetailButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(showListButton)
                        .addGap(5, 5, 5)
                        .addComponent(printCheckButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printDocumentButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(percent1Button)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(percent2Button)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(addPaymentDetailsButton, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(deletePaymentDetailsButton, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(withdrawalNoLabel1, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(customerCodeLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(withdrawalNoLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(supplierCustomerCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(documentNoField)
                            .addComponent(remarksField)
                            .addComponent(paymentNoField)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(advanceField)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(37, 37, 37)
                                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel5)
                                        .addComponent(jLabel2)))
                                .addComponent(withdrawalNoLabel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel11, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel10, javax.swing.GroupLayout.Alignment.TRAILING))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(paidAmountField)
                            .addComponent(siteCodeField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(preparedDateField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(preparedByField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(paidAmountField1))
                        .addContainerGap())))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(preparedByField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(supplierCustomerCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(withdrawalNoLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(customerCodeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(documentNoField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(withdrawalNoLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(preparedDateField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(withdrawalNoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(paymentNoField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(paidAmountField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(remarksField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(paidAmountField1, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(advanceField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addGap(7, 7, 7)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(addPaymentDetailsButton, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deletePaymentDetailsButton, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(printCheckButton)
                    .addComponent(printDocumentButton)
                    .addComponent(percent1Button)
                    .addComponent(percent2Button)
                    .addComponent(showListButton)
                    .addComponent(deleteButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(advanceButton)
                    .addComponent(addDetailButton))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel5, preparedDateField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {paymentNoField, withdrawalNoLabel});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {preparedByField, withdrawalNoLabel2});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel2, siteCodeField});

        // The split pane holds the list pane on the left and the entry pane on the right; the
        // content pane holds only the split pane.
        jSplitPane1.setRightComponent(jPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 1150, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        // Activates every binding collected above, including the header fields that follow the
        // summary selection.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Removes the selected payment line from the summary, from the document it pays and from the
     * entity manager, then lets both sides recalculate.
     */
    private void deleteDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        // Needs a selected payment row; otherwise a message is shown and nothing changes.
        if(paymentTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
            return;
        }
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        // The view row is converted to a model index because the table sorts; the element found is
        // the same Payment object the summary holds.
        Payment payment = paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow()));
        // The paid amount is cleared first, so the payment carries zero through the unlinking and
        // recalculation steps that follow.
        payment.setPaidAmount(0.0);
        // Unlinks the payment from the withdrawal side of the two-way relation before anything is
        // removed.
        if(payment.getWithdrawalNo() != null) {
            payment.getWithdrawalNo().getPaymentList().remove(payment);
            // A withdrawal whose number equals this payment number is the advance record
            // customSave creates under the same key. Deleting its payment also deletes that
            // withdrawal summary and its first withdrawal line, the only line customSave gives it.
            if(payment.getWithdrawalNo().getWithdrawalNo().equals(payment.getPaymentNo().getPaymentNo())) {
                Withdrawalsummary withdrawalsummary = entityManager.find(Withdrawalsummary.class, payment.getPaymentNo().getPaymentNo());
                Withdrawal withdrawal = withdrawalsummary.getWithdrawalList().get(0);
                // Nulling the link also makes the later reassignPayments check skip this
                // withdrawal, which is being removed.
                payment.setWithdrawalNo(null);
                entityManager.remove(withdrawal);
                entityManager.remove(withdrawalsummary);
                // The advance removal is committed at once, then a new transaction is begun so the
                // rest of the edit still runs inside an open one.
                entityManager.getTransaction().commit();
                entityManager.getTransaction().begin();
            }                    
        }
        if(payment.getReceivingNo() != null) {
            payment.getReceivingNo().getPaymentList().remove(payment);
        }
        // Order of removal: displayed list, entity manager, then each remaining linked document
        // runs reassignPayments, and last the summary's own list.
        paymentList.remove(payment);
        entityManager.remove(payment);
        if(payment.getWithdrawalNo() != null) {
            payment.getWithdrawalNo().reassignPayments();
        }
        if(payment.getReceivingNo() != null) {
            payment.getReceivingNo().reassignPayments();
        }
        paymentsummary.getPaymentList().remove(payment);
        if(paymentsummary.getTotalPayment() > 0.0) {//reallocate non-zero items
            paymentsummary.reallocatePayments();
        }
        // Focus moves to the last row, on the Paid Amount column at view index 5 (the Balance
        // column removed comes after it).
        selectRow(paymentTable, paymentList.size() - 1);
        paymentTable.requestFocusInWindow();
        paymentTable.setColumnSelectionInterval(5, 5);
}//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Prints a check from the selected summary's supplier and its first details row.
     */
    private void printCheckButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printCheckButtonActionPerformed
        // Index 0 must exist, so the summary needs at least one details row; performAdd gives
        // every new summary one.
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        Paymentdetails paymentdetails = paymentsummary.getPaymentdetailsList().get(0);
        try {
            // The payee is the supplier's account name when it is set and non-empty, otherwise the
            // supplier name; the date and amount come from the first details row. Report and file
            // errors are shown as a message.
            ReportLoader.showCheck(
                    "BDO", 
                    paymentsummary.getSupplierCode().getAccountName() != null && !paymentsummary.getSupplierCode().getAccountName().isEmpty()
                            ? paymentsummary.getSupplierCode().getAccountName() : paymentsummary.getSupplierCode().getSupplierName(), 
                    paymentdetails.getDepositDate(), 
                    paymentdetails.getAmount(), 
                    entityManager);
        } catch(JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        } catch(IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_printCheckButtonActionPerformed

    /**
     * Prints the selected summary: payable summaries (type 'P') get a check voucher, any other
     * type a payment receipt, both looked up by payment number; report errors are shown as a
     * message.
     */
    private void printDocumentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printDocumentButtonActionPerformed
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        try {
            if(paymentsummary.getType() == 'P') {
                ReportLoader.showCheckVoucher(paymentsummary.getPaymentNo(), entityManager);
            } else {
                ReportLoader.showPaymentReceipt(paymentsummary.getPaymentNo(), entityManager);
            }
        } catch(JRException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch(IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
}//GEN-LAST:event_printDocumentButtonActionPerformed

    /**
     * Adds a blank details row to the selected summary and to the displayed list, linked both
     * ways; the event is not used, so performAdd calls this with null. The row is only added to
     * the in-memory lists here.
     */
    private void addPaymentDetailsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addPaymentDetailsButtonActionPerformed
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        Paymentdetails paymentdetails = new Paymentdetails();
        paymentdetails.setPaymentNo(paymentsummary);
        paymentsummary.getPaymentdetailsList().add(paymentdetails);
        paymentdetailsList.add(paymentdetails);
    }//GEN-LAST:event_addPaymentDetailsButtonActionPerformed

    private void deletePaymentDetailsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deletePaymentDetailsButtonActionPerformed
        // Removes the selected details row from the summary, the displayed list and the entity
        // manager, then has the summary reallocate its payments; unlike line deletion,
        // reallocation runs whatever the total is.
        if(paymentdetailsTable.getSelectedRow() != -1) {
            Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
            Paymentdetails paymentdetails = paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow()));
            paymentsummary.getPaymentdetailsList().remove(paymentdetails);
            paymentdetailsList.remove(paymentdetails);
            entityManager.remove(paymentdetails);
            paymentsummary.reallocatePayments();
        } else {
            JOptionPane.showMessageDialog(this, "Nothing to remove.");
        }
    }//GEN-LAST:event_deletePaymentDetailsButtonActionPerformed

    private void percent1ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_percent1ButtonActionPerformed
        // The float literals passed here must match exactly the ones recomputeWithholdingTax
        // compares its argument with.
        recomputeWithholdingTax(0.01f);
    }//GEN-LAST:event_percent1ButtonActionPerformed

    private void percent2ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_percent2ButtonActionPerformed
        recomputeWithholdingTax(0.05f);
    }//GEN-LAST:event_percent2ButtonActionPerformed

    private void showListButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showListButtonActionPerformed
        // Toggles the list pane; the divider goes to 0 when hidden and back to 400 when shown, and
        // the button text names the next action.
        jPanel3.setVisible(!jPanel3.isVisible());
        jSplitPane1.setDividerLocation(jPanel3.isVisible() ? 400 : 0);
        showListButton.setText(jPanel3.isVisible() ? "Hide List" : "Show List");
}//GEN-LAST:event_showListButtonActionPerformed

    private void advanceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_advanceButtonActionPerformed
        // Adds an unlinked payment line with zero paid amount to the summary and the display,
        // re-sorts the display and moves focus to column 3 of the row at the last index; the
        // button calling this is hidden by the constructor.
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        Payment payment = new Payment();
        payment.setPaymentNo(paymentsummary);
        payment.setPaidAmount(0.0);
        paymentsummary.getPaymentList().add(payment);
        paymentList.add(payment);
        Collections.sort(paymentList);
        selectRow(paymentTable, paymentList.size() - 1);
        paymentTable.requestFocusInWindow();
        paymentTable.setColumnSelectionInterval(3, 3);
}//GEN-LAST:event_advanceButtonActionPerformed

    private void supplierCustomerCodeFieldPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_supplierCustomerCodeFieldPropertyChange
        // Only a non-null entity updates search, so clearing the field keeps the previous name;
        // the cast follows the mode because the lookup type was set by mode.
        if(supplierCustomerCodeField.getEntity() != null) {
            if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
                search =  ((Supplier)supplierCustomerCodeField.getEntity()).getSupplierName();
            } else {
                search =  ((Customer)supplierCustomerCodeField.getEntity()).getCustomerName();
            }
        }
}//GEN-LAST:event_supplierCustomerCodeFieldPropertyChange

    /**
     * Lets the user pick open documents of the summary's party and adds one payment line per pick,
     * prefilled with the document's open amount.
     */
    private void addDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDetailButtonActionPerformed
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        // A party must be set on the summary first; the check uses the party field matching the
        // mode.
        if(formFunction == PaymentEntry.FormFunction.RECEIVABLE && paymentsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else if(formFunction == PaymentEntry.FormFunction.PAYABLE && paymentsummary.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Supplier selected.");            
        } else {
            // Builds a quoted, comma-separated list of the System # values already shown: rows
            // "A1" and "B2" give ('A1', 'B2'); with no rows nothing is appended. It goes to the
            // dialog with the party code.
            StringBuilder filter = new StringBuilder();
            for(int i = 0; i < paymentTable.getRowCount(); i++) {
                if(i == 0) filter.append("('").append(paymentTable.getValueAt(i, 0).toString()).append("'");
                else filter.append(", '").append(paymentTable.getValueAt(i, 0).toString()).append("'");
                if(i == paymentTable.getRowCount() - 1) filter.append(")");
            }
            LookupDialog dialog = null;
            // The dialog class follows the mode; both receive the party's code, the list above and
            // the shared entity manager.
            if(formFunction == PaymentEntry.FormFunction.RECEIVABLE) {
                dialog = new ReceivableItemsDialog(null, paymentsummary.getCustomerCode().getCustomerCode(), filter.toString(), getBaseEntityManager());
            } else {
                dialog = new PayableItemsDialog(null, paymentsummary.getSupplierCode().getSupplierCode(), filter.toString(), getBaseEntityManager());
            }
            // Places the dialog above the button with right edges aligned and a 5-pixel gap: a
            // 100-wide button at (800, 700) and a 600 by 400 dialog put the dialog at (300, 295).
            Point p = addDetailButton.getLocationOnScreen();
            p.move(p.x - dialog.getWidth() + addDetailButton.getWidth(), p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // Data is loaded before the dialog is shown, and the chosen keys are read after
            // setVisible returns; a null primary key list adds nothing.
            dialog.loadData();
            dialog.setVisible(true);
            if(dialog.getPrimaryKeyList() != null) {
                // Primary and secondary key lists run in parallel: entry i of the second is a
                // two-letter code naming the kind of document that entry i of the first
                // identifies.
                for(int i = 0; i < dialog.getPrimaryKeyList().size(); i++) {
                    Payment payment = new Payment();
                    payment.setPaymentNo(paymentsummary);
                    paymentsummary.getPaymentList().add(payment);
                    // Withdrawals and receivings are linked both ways and prefilled with their
                    // balance; returns and memos are linked one way and prefilled with amount
                    // minus what is already paid, so a return of 1,000 with 250 paid gives 750. A
                    // code outside these five leaves the line unlinked with no paid amount set.
                    if("WD".equals(dialog.getSecondaryKeyList().get(i).toString())) {
                        Withdrawalsummary withdrawalsummary = entityManager.find(Withdrawalsummary.class, dialog.getPrimaryKeyList().get(i));
                        payment.setWithdrawalNo(withdrawalsummary);
                        withdrawalsummary.getPaymentList().add(payment);
                        payment.setPaidAmount(withdrawalsummary.getBalance());
                    } else if("RR".equals(dialog.getSecondaryKeyList().get(i).toString())) {
                        Receivingsummary receivingsummary = entityManager.find(Receivingsummary.class, dialog.getPrimaryKeyList().get(i));
                        payment.setReceivingNo(receivingsummary);
                        receivingsummary.getPaymentList().add(payment);
                        payment.setPaidAmount(receivingsummary.getBalance());
                    } else if("WR".equals(dialog.getSecondaryKeyList().get(i).toString())) {
                        Withdrawalreturn withdrawalreturn = entityManager.find(Withdrawalreturn.class, dialog.getPrimaryKeyList().get(i));
                        payment.setWithdrawalReturn(withdrawalreturn);
                        payment.setPaidAmount(withdrawalreturn.getAmount() - withdrawalreturn.getPaidAmount());
                    } else if("RE".equals(dialog.getSecondaryKeyList().get(i).toString())) {
                        Receivingreturn receivingreturn = entityManager.find(Receivingreturn.class, dialog.getPrimaryKeyList().get(i));
                        payment.setReceivingReturn(receivingreturn);
                        payment.setPaidAmount(receivingreturn.getAmount() - receivingreturn.getPaidAmount());
                    } else if("ME".equals(dialog.getSecondaryKeyList().get(i).toString())) {
                        Memo memo = entityManager.find(Memo.class, dialog.getPrimaryKeyList().get(i));
                        payment.setMemo(memo);
                        payment.setPaidAmount(memo.getAmount() - memo.getPaid());
                    }
                    // Each new line is shown, the display re-sorted, focus set on Paid Amount
                    // (view column 5) and the line persisted, one pick at a time inside the loop.
                    paymentList.add(payment);
                    Collections.sort(paymentList);
                    selectRow(paymentTable, paymentList.size() - 1);
                    paymentTable.requestFocusInWindow();
                    paymentTable.setColumnSelectionInterval(5, 5);
                    entityManager.persist(payment);
                }
            }
        }
}//GEN-LAST:event_addDetailButtonActionPerformed

    /**
     * Deleting and saving are allowed here without further checks.
     */
    protected boolean canDelete() { return true; }

    protected boolean canSave() { return true; }

    /**
     * Reloads both detail tables from the newly selected summary, then refreshes buttons and the
     * party filter before the base class handles the selection.
     */
    @Override
    protected void rowSelectionChanged() {
        // A fresh sorter drops any sort the user applied, so view rows start out in the list's own
        // order.
        paymentTable.setRowSorter(new TableRowSorter(paymentTable.getModel()));
        // Both lists are cleared on every selection change and refilled only when a summary row is
        // selected; with none selected the tables stay empty.
        paymentList.clear();
        paymentdetailsList.clear();
        paymentTable.getTableHeader().resizeAndRepaint();
        if(summaryTable.getSelectedRow() != -1) {
            // Copies the summary's payments into the displayed list and sorts that copy, leaving
            // the order of the summary's own list unchanged.
            paymentList.addAll(((Paymentsummary)fetchEntityFromList()).getPaymentList());

            Collections.sort(paymentList);
            
            paymentdetailsList.addAll(((Paymentsummary)fetchEntityFromList()).getPaymentdetailsList());
            // The first row of each non-empty table is selected and scrolled into view.
            if(!paymentList.isEmpty()) {
                paymentTable.setRowSelectionInterval(0, 0);
                paymentTable.scrollRectToVisible(paymentTable.getCellRect(0, 0, true));
            }
            if(!paymentdetailsList.isEmpty()) {
                paymentdetailsTable.setRowSelectionInterval(0, 0);
                paymentdetailsTable.scrollRectToVisible(paymentdetailsTable.getCellRect(0, 0, true));
            }
            // Button and column state are refreshed and the party lookup gets back the name last
            // stored in search, both before the base class's own selection handling.
            updateButtonState();
            supplierCustomerCodeField.setLastFilter(search);
        }
        super.rowSelectionChanged();
    }

    /**
     * Starts from editable columns and a disabled edit button, then, for a selected summary in
     * NORMAL state only, enables edit from the rights checks and locks the line and details
     * columns. In any other state the columns stay editable and the edit button stays off.
     */
    private void updateButtonState() {
        editButton.setEnabled(false);
        enableColumn(paymentTable, "Paid Amount", true);
        enableColumn(paymentdetailsTable, "Payment Type", true);
        enableColumn(paymentdetailsTable, "Bank", true);
        enableColumn(paymentdetailsTable, "Check No", true);
        enableColumn(paymentdetailsTable, "Check Date", true);
        enableColumn(paymentdetailsTable, "Amount", true);
        enableColumn(paymentdetailsTable, "Adj", true);
        if(summaryTable.getSelectedRow() != -1) {
            Paymentsummary r = (Paymentsummary)fetchEntityFromList();
            if(formState == FormState.NORMAL) {
                // Rights are looked up by the form's base title plus a suffix, such as baseTitle +
                // " - Edit". Statuses 'A' and 'O' need the "Edit Approved" right and any other
                // status the "Edit" right; a status other than 'C' with the "Delete" right also
                // turns the edit button on.
                if((r.getStatus() != 'A' && r.getStatus() != 'O') && LoginInfo.hasRights(baseTitle + " - Edit"))
                    editButton.setEnabled(true);
                if((r.getStatus() == 'A' || r.getStatus() == 'O') && LoginInfo.hasRights(baseTitle + " - Edit Approved"))
                    editButton.setEnabled(true);
                if(r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"))
                    editButton.setEnabled(true);
                // Viewing a saved record leaves its payment lines and details read-only.
                enableColumn(paymentTable, "Discount", false);
                enableColumn(paymentTable, "Paid Amount", false);
                enableColumn(paymentTable, "Adj", false);
                enableColumn(paymentdetailsTable, "Payment Type", false);
                enableColumn(paymentdetailsTable, "Bank", false);
                enableColumn(paymentdetailsTable, "Check No", false);
                enableColumn(paymentdetailsTable, "Check Date", false);
                enableColumn(paymentdetailsTable, "Amount", false);
                enableColumn(paymentdetailsTable, "Adj", false);
            }
        }
    }

    /**
     * Rebuilds the summary list from a JPQL query assembled from the filter fields; each filled
     * field adds an AND clause and a named parameter.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void performFilter(ActionEvent evt) {
        paymentsummaryList.clear();
        HashMap param = new HashMap<String, Object>();
        if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
            // The party column is shown first and hidden again after loading only when a party
            // filter is set, since every row then has the same party.
            showColumn(summaryTable, "Supplier");
        } else {
            showColumn(summaryTable, "Customer");
        }
        StringBuilder query = new StringBuilder();
        // Starting from Paymentdetails means only summaries with at least one details row are
        // found; DISTINCT collapses the duplicates that the details join and the fetch-joined
        // payment list produce.
        query.append(" SELECT DISTINCT paymentsummary ");
        query.append("   FROM Paymentdetails paymentdetails ");
        query.append("   JOIN paymentdetails.paymentNo paymentsummary ");
        // Payments are fetched together with the summaries; the left joins to the linked documents
        // serve only the number and document filters below.
        query.append("  LEFT JOIN FETCH paymentsummary.paymentList payment ");
        query.append("  LEFT JOIN payment.withdrawalNo withdrawalsummary ");
        query.append("  LEFT JOIN payment.receivingNo receivingsummary ");
        query.append("  LEFT JOIN payment.withdrawalReturn withdrawalreturn ");
        query.append("  LEFT JOIN payment.receivingReturn receivingreturn ");
        query.append("  LEFT JOIN payment.memo memo ");
        // The type filter keeps receivable and payable summaries apart, using the same codes
        // performAdd stamps.
        if(formFunction == PaymentEntry.FormFunction.RECEIVABLE) {
            query.append("  WHERE paymentsummary.type = 'R' ");            
        } else {
            query.append(" WHERE paymentsummary.type = 'P' ");
        }
        // One :customer parameter is compared with customerCode or supplierCode depending on the
        // mode.
        if(customerCodeFilter.getEntity() != null) {
            if(formFunction == PaymentEntry.FormFunction.RECEIVABLE) {
                query.append("AND paymentsummary.customerCode = :customer ");
            } else {
                query.append("AND paymentsummary.supplierCode = :customer ");
            }
            param.put("customer", customerCodeFilter.getEntity());
        }
        // 'C' is the status performDelete sets, so deleted summaries are never listed again.
        query.append("AND paymentsummary.status <> 'C' ");
        // Matches the text anywhere in the payment number or in any linked withdrawal, receiving,
        // return or memo number: typing 123 binds %123%.
        if(!documentNoFilter.getText().isEmpty()) {
            query.append("AND (paymentsummary.paymentNo LIKE :filter OR withdrawalsummary.withdrawalNo LIKE :filter OR receivingsummary.receivingNo LIKE :filter OR withdrawalreturn.returnNo LIKE :filter OR receivingreturn.returnNo LIKE :filter OR memo.memoNo LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        // Keeps only summaries that pay the chosen withdrawal (receivable) or receiving (payable).
        if(withdrawalNoFilter.getEntity() != null) {
            if(formFunction == PaymentEntry.FormFunction.RECEIVABLE) {
                query.append("AND withdrawalsummary = :withdrawalNo ");
            } else {
                query.append("AND receivingsummary = :withdrawalNo ");
            }            
            param.put("withdrawalNo", withdrawalNoFilter.getEntity());
        }
        // Both date bounds are optional and inclusive; with neither set, every date matches.
        if(fromDateFilter.getDate() != null) {
            query.append("AND paymentsummary.paymentDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if(toDateFilter.getDate() != null) {
            query.append("AND paymentsummary.paymentDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // Newest payments come first.
        query.append(" ORDER BY paymentsummary.paymentDate DESC ");
        // Replaces the placeholder query from initComponents; parameters are bound by name from
        // the map.
        paymentsummaryQuery = entityManager.createQuery(query.toString());
        Iterator<String> keys = param.keySet().iterator();
        while(keys.hasNext()) {
            String key = keys.next();
            paymentsummaryQuery.setParameter(key, param.get(key));
        }
        paymentsummaryList.addAll(paymentsummaryQuery.getResultList());
        if(customerCodeFilter.getEntity() != null) {
            if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
                hideColumn(summaryTable, "Supplier");
            } else {
                hideColumn(summaryTable, "Customer");
            }
        }
        updateButtonState();
    }

    /**
     * Lets the base class create the new summary, stamps its type by mode, then adds its first
     * details row, which check printing and recomputeWithholdingTax read at index 0.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary)super.performAdd(evt);
        if(formFunction == PaymentEntry.FormFunction.RECEIVABLE) {
            paymentsummary.setType('R');
        } else if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
            paymentsummary.setType('P');
        }
        addPaymentDetailsButtonActionPerformed(null);
        
        return paymentsummary;
    }

    /**
     * Remembers the selected view row of the payment table and selects it again once the base edit
     * step has run.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = paymentTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(paymentTable, row);
    }

    /**
     * Numbers a new payment and builds or updates its advance record before the base class
     * completes the save.
     */
    @Override
    protected void customSave() {
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        // New records get their number here: "CV" for payable, the type field's prefix for
        // receivable, plus the site code and payment date, so a site must be set by this point.
        if(formState == FormState.ADD) {
            if(formFunction == PaymentEntry.FormFunction.PAYABLE) {
                paymentsummary.setPaymentNo(generateTransactionSeries("CV", paymentsummary.getSiteCode().getSiteCode(), paymentsummary.getPaymentDate()));
            } else {
                paymentsummary.setPaymentNo(generateTransactionSeries(type, paymentsummary.getSiteCode().getSiteCode(), paymentsummary.getPaymentDate()));
            }
        }
        if(formFunction == PaymentEntry.FormFunction.RECEIVABLE) {
            Withdrawalsummary advanceReceivable = null;
            // The advance record shares the payment's number as its key, which is how later saves
            // find it and how deleteDetailButtonActionPerformed recognises it.
            if(paymentsummary.getPaymentNo() != null) 
                advanceReceivable = entityManager.find(Withdrawalsummary.class, paymentsummary.getPaymentNo());
            // With an advance above 0, a first save builds the advance record and later saves only
            // update the paid amount of its first payment line; an advance of 0 or less changes
            // nothing, leaving any existing advance record as it is.
            if(paymentsummary.getAdvance() > 0) {
                if(advanceReceivable == null) {
                    // The generated withdrawal has one line of quantity 1 priced at the advance:
                    // an advance of 5,000 gives one 1 by 5,000 line and a payment line of 5,000
                    // against it, also added to this summary's lines.
                    advanceReceivable = new Withdrawalsummary();
                    advanceReceivable.setWithdrawalNo(paymentsummary.getPaymentNo());
                    advanceReceivable.setDeliveryDate(paymentsummary.getPaymentDate());
                    advanceReceivable.setCustomerCode(paymentsummary.getCustomerCode());
                    advanceReceivable.setTypeCode(entityManager.find(Transactiontype.class, "IV"));
                    advanceReceivable.setPoNo("Advance");
                    Withdrawal withdrawal = new Withdrawal();
                    advanceReceivable.getWithdrawalList().add(withdrawal);
                    withdrawal.setWithdrawalNo(advanceReceivable);
                    withdrawal.setReleasedQuantity(1.0);
                    withdrawal.setPrice(paymentsummary.getAdvance());
                    Payment payment = new Payment();
                    payment.setPaymentNo(paymentsummary);
                    payment.setWithdrawalNo(advanceReceivable);
                    advanceReceivable.getPaymentList().add(payment);
                    payment.setPaidAmount(paymentsummary.getAdvance());
                    paymentsummary.getPaymentList().add(payment);
                    entityManager.persist(advanceReceivable);
                } else {
                    if(!advanceReceivable.getPaymentList().isEmpty())
                        advanceReceivable.getPaymentList().get(0).setPaidAmount(paymentsummary.getAdvance());
                }
            }
        } else {
            // Payable mode mirrors the receivable branch with a receiving summary keyed by the
            // payment number and typed "RR".
            Receivingsummary advancePayable = null;
            if(paymentsummary.getPaymentNo() != null) 
                advancePayable = entityManager.find(Receivingsummary.class, paymentsummary.getPaymentNo());
            if(paymentsummary.getAdvance() > 0) {
                if(advancePayable == null) {
                    // The single receiving line is priced at 0.0 and takes its unit from the
                    // looked-up item's buy unit; the advance amount is carried only by the payment
                    // line.
                    advancePayable = new Receivingsummary();
                    advancePayable.setReceivingNo(paymentsummary.getPaymentNo());
                    advancePayable.setDeliveryDate(paymentsummary.getPaymentDate());
                    advancePayable.setDocumentDate(paymentsummary.getPaymentDate());
                    advancePayable.setSupplierCode(paymentsummary.getSupplierCode());
                    advancePayable.setTypeCode(entityManager.find(Transactiontype.class, "RR"));
                    advancePayable.setReceiptNo("Advance");
                    Receiving receiving = new Receiving();
                    advancePayable.getReceivingList().add(receiving);
                    receiving.setReceivingNo(advancePayable);
                    receiving.setReceivedQuantity(1.0);
                    receiving.setPrice(0.0);
                    receiving.setItemCode(entityManager.find(Item.class, ""));
                    receiving.setReceivingUnit(receiving.getItemCode().getBuyUnit());
                    Payment payment = new Payment();
                    payment.setPaymentNo(paymentsummary);
                    payment.setReceivingNo(advancePayable);
                    advancePayable.getPaymentList().add(payment);
                    payment.setPaidAmount(paymentsummary.getAdvance());
                    paymentsummary.getPaymentList().add(payment);
                    entityManager.persist(advancePayable);
                } else {
                    if(!advancePayable.getPaymentList().isEmpty())
                        advancePayable.getPaymentList().get(0).setPaidAmount(paymentsummary.getAdvance());
                }
            }
        }
    }

    /**
     * Every form state change refreshes the edit button and column editability through
     * updateButtonState.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Creates or updates one withholding details row at the given rate, then sets the summary's
     * first details row to the total less all withholding rows.
     */
    private void recomputeWithholdingTax(float percent) {
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        Paymentdetails firstDetails = paymentsummary.getPaymentdetailsList().get(0);
        Paymentdetails paymentdetails1 = null;
        Paymentdetails paymentdetails5 = null;
        double wtax = 0.0;
        // Only the type matching the requested rate is looked for; if several rows share that
        // type, the last one found is updated.
        for(Paymentdetails p : paymentdetailsList) {
            if(p.getPaymentType() == '1' && percent == 0.01f) paymentdetails1 = p;
            if(p.getPaymentType() == '5' && percent == 0.05f) paymentdetails5 = p;
        }
        // tax base is the total amount without the 12% VAT
        if(percent == 0.01f) {
            // A missing tax row is created, linked to the summary, persisted and added to both
            // lists; an existing one just gets its amount recomputed.
            if(paymentdetails1 != null) {
                paymentdetails1.setPaymentType('1');
                // For a total of 11,200 the base is 10,000, so the 1% row becomes 100 and the 5%
                // row 500.
                paymentdetails1.setAmount(paymentsummary.getTotalAmount() / 1.12 * 0.01);
            } else {
                paymentdetails1 = new Paymentdetails();
                paymentdetails1.setPaymentType('1');
                paymentdetails1.setAmount(paymentsummary.getTotalAmount() / 1.12 * 0.01);
                paymentdetails1.setPaymentNo(paymentsummary);
                paymentsummary.getPaymentdetailsList().add(paymentdetails1);
                entityManager.persist(paymentdetails1);
                paymentdetailsList.add(paymentdetails1);
            }
        }
        if(percent == 0.05f) {
            if(paymentdetails5 != null) {
                paymentdetails5.setPaymentType('5');
                paymentdetails5.setAmount(paymentsummary.getTotalAmount() / 1.12 * 0.05);
            } else {
                paymentdetails5 = new Paymentdetails();
                paymentdetails5.setPaymentType('5');
                paymentdetails5.setAmount(paymentsummary.getTotalAmount() / 1.12 * 0.05);
                paymentdetails5.setPaymentNo(paymentsummary);
                paymentsummary.getPaymentdetailsList().add(paymentdetails5);
                entityManager.persist(paymentdetails5);
                paymentdetailsList.add(paymentdetails5);
            }
        }
        // All '1' and '5' rows are summed, not only the one just changed; with both present on
        // 11,200 the first row becomes 11,200 minus 600, or 10,600.
        for(Paymentdetails p : paymentdetailsList) {
            if(p.getPaymentType() != '1' && p.getPaymentType() != '5') continue;
            wtax += p.getAmount();
        }
        // firstDetails is index 0 of the summary's own list, which for new summaries is the blank
        // row performAdd adds.
        firstDetails.setAmount(paymentsummary.getTotalAmount() - wtax);
    }

    /**
     * Removes every payment line and details row of the selected summary; the summary itself is
     * kept for performDelete to mark.
     */
    @Override
    protected void customDelete() {
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        List<Payment> payments = new ArrayList<Payment>();
        List<Paymentdetails> paymentdetailsCopy = new ArrayList<Paymentdetails>();
        // Works on copies because the details loop removes from paymentdetailsList while it runs
        // and the payment steps change the summary's list.
        payments.addAll(paymentList);
        paymentdetailsCopy.addAll(paymentdetailsList);
        for(int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            // Each line goes through the same zeroing, unlinking, removal and reassignPayments
            // steps as deleteDetailButtonActionPerformed, without that method's advance withdrawal
            // removal.
            payment.setPaidAmount(0.0);
            if(payment.getWithdrawalNo() != null) {
                payment.getWithdrawalNo().getPaymentList().remove(payment);
            }
            if(payment.getReceivingNo() != null) {
                payment.getReceivingNo().getPaymentList().remove(payment);
            }
            entityManager.remove(payment);
            if(payment.getWithdrawalNo() != null) {
                payment.getWithdrawalNo().reassignPayments();
            }
            if(payment.getReceivingNo() != null) {
                payment.getReceivingNo().reassignPayments();
            }
            paymentsummary.getPaymentList().remove(payment);
            // Reallocation runs after each removal while the summary still has a positive total.
            if(paymentsummary.getTotalPayment() > 0.0) {
                paymentsummary.reallocatePayments();
            }
        }
        for(int i = 0; i < paymentdetailsCopy.size(); i++) {
            Paymentdetails paymentdetails = paymentdetailsCopy.get(i);
            // Each details row has its amount zeroed before it leaves the displayed list, the
            // entity manager and the summary.
            paymentdetails.setAmount(0.0);
            paymentdetailsList.remove(paymentdetails);
            entityManager.remove(paymentdetails);
            paymentsummary.getPaymentdetailsList().remove(paymentdetails);
        }
    }

    /**
     * Clears the selected summary's lines and details and marks it 'C' in one committed
     * transaction, then reloads the list.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        // Removing the lines and marking the summary 'C' happen in one transaction, so either both
        // take effect or neither does. The summary row itself is kept. A rollback elsewhere (a
        // report, a lookup) detaches the loaded rows, so the record is read again first.
        if(!performEdit(entityManager, summaryTable, paymentsummaryList)) return;
        // rowSelectionChanged refills paymentList and paymentdetailsList from the record just read
        // again, because customDelete works from those displayed lists.
        Paymentsummary paymentsummary = (Paymentsummary)fetchEntityFromList();
        rowSelectionChanged();
        customDelete();
        paymentsummary.setStatus('C');
        entityManager.getTransaction().commit();
        // Reloading drops the summary just marked 'C', since performFilter excludes that status.
        performFilter(evt);
    }

    private javax.swing.JButton addButton;
    private javax.swing.JButton addDetailButton;
    private javax.swing.JButton addPaymentDetailsButton;
    private javax.swing.JButton advanceButton;
    private javax.swing.JFormattedTextField advanceField;
    /**
     * Editor component of the details Bank column, filled from bankList.
     */
    private javax.swing.JComboBox bankCombo;
    /**
     * Banks loaded once in initComponents for the bank combo.
     */
    private java.util.List<entity.Bank> bankList;
    private javax.persistence.Query bankQuery;
    private javax.swing.JButton cancelButton;
    private lookup.BaseLookup customerCodeFilter;
    private javax.swing.JLabel customerCodeLabel;
    private javax.swing.JLabel customerSupplierLabel;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton deleteDetailButton;
    private javax.swing.JButton deletePaymentDetailsButton;
    private javax.swing.JTextField documentNoField;
    private javax.swing.JTextField documentNoFilter;
    private javax.swing.JButton editButton;
    /**
     * Shared by every query, lookup dialog and save of this form;
     * deleteDetailButtonActionPerformed and performDelete commit its transaction directly.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton filterButton;
    private com.toedter.calendar.JDateChooser fromDateFilter;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JFormattedTextField paidAmountField;
    private javax.swing.JFormattedTextField paidAmountField1;
    /**
     * Sorted display copy of the selected summary's payments; the handlers update it and the
     * summary's own list side by side.
     */
    private java.util.List<entity.Payment> paymentList;
    private javax.swing.JTextField paymentNoField;
    private javax.persistence.Query paymentQuery;
    private javax.swing.JTable paymentTable;
    private javax.swing.JComboBox paymentTypeCombo;
    /**
     * Display copy of the selected summary's details; recomputeWithholdingTax and customDelete
     * iterate this list rather than the summary's own.
     */
    private java.util.List<entity.Paymentdetails> paymentdetailsList;
    private javax.persistence.Query paymentdetailsQuery;
    private javax.swing.JTable paymentdetailsTable;
    /**
     * Rows of the summary table; performFilter clears and refills it.
     */
    private java.util.List<entity.Paymentsummary> paymentsummaryList;
    /**
     * Reassigned with a newly built query on each performFilter call.
     */
    private javax.persistence.Query paymentsummaryQuery;
    private javax.swing.JButton percent1Button;
    private javax.swing.JButton percent2Button;
    private lookup.BaseLookup preparedByField;
    private com.toedter.calendar.JDateChooser preparedDateField;
    private javax.swing.JButton printCheckButton;
    private javax.swing.JButton printDocumentButton;
    private javax.swing.JTextField remarksField;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton showListButton;
    private lookup.BaseLookup siteCodeField;
    private javax.swing.JTable summaryTable;
    private lookup.BaseLookup supplierCustomerCodeField;
    private com.toedter.calendar.JDateChooser toDateFilter;
    private lookup.BaseLookup withdrawalNoFilter;
    private javax.swing.JLabel withdrawalNoLabel;
    private javax.swing.JLabel withdrawalNoLabel1;
    private javax.swing.JLabel withdrawalNoLabel2;
    private javax.swing.JLabel withdrawalReceivingLabel;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
