/*
 * Swing form for receiving entries. Each entry is a Receivingsummary header with Receiving detail
 * lines, held in two observable lists: headers are bound to the summary table on the left and
 * detail lines to the detail table on the right. performFilter fills receivingsummaryList from the
 * filter fields. rowSelectionChanged refills receivingList with the selected header's lines and
 * resets buttons through updateButtonState. The detail buttons add lines from an item dialog, from
 * purchase order lines or from scanned labels, while BaseTransaction runs add, edit, save and
 * delete through the overridden hooks. Every handler shares one EntityManager and its transaction,
 * and afterSave recomputes each detail item's costPeso from stock movement history.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.ExcelAdapter;

import converter.DoubleConverter;

import editor.DoubleEditor;

import entity.Item;
import entity.Itemsupplier;
import entity.Purchasing;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Site;
import entity.Supplier;
import entity.Transactiontype;

import form.BaseForm;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.PurchasingDialog;
import lookup.SiteDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

public class ReceivingEntry extends BaseTransaction {
    /**
     * Selects how headers are typed. Receiving uses transaction type "RR" when filtering and
     * adding, while Voucher and Expenses both use "Expenses". Only Expenses changes the item
     * filter in addItemButtonActionPerformed; Voucher shares the Receiving item filter.
     */
    public enum FormFunction {
        Receiving, Voucher, Expenses
    }
    /**
     * Set once in the constructor and read later by performFilter, performAdd and
     * addItemButtonActionPerformed to choose the transaction type and the item lookup filter.
     */
    private FormFunction formFunction;
    private JButton addButton;
    private JButton addItemButton;
    private JButton addOthersButton;
    private JButton addPOButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JTextField billOfLadingField;
    private JButton cancelButton;
    private JButton changeSiteButton;
    private JDateChooser createdDateField;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JDateChooser documentDateField;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * The single persistence context for the whole form. Headers, details, items, sites and
     * purchase orders are all found or merged through it, and the handlers commit or roll back its
     * one transaction.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JFormattedTextField forexField;
    private JDateChooser fromDateFilter;
    private BaseLookup itemFilter;
    private JLabel itemPurchasingLabel;
    private JLabel itemPurchasingLabel1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JButton largeLabelsButton;
    private JFormattedTextField numberOfItemsField;
    private BaseLookup preparedByField;
    private JButton printButton;
    private BaseLookup purchasingFilter;
    private JTextField receiptNoField;
    private JDateChooser receivedDateField;
    /**
     * Detail lines of the selected header, shown in receivingTable. rowSelectionChanged rebuilds
     * it from the header. The add, scan and delete handlers change it together with the header's
     * own receiving list, so the two stay in step.
     */
    private List<Receiving> receivingList;
    private JTextField receivingNoField;
    /**
     * Seeds receivingList with an empty result at start-up; the detail list is filled afterwards
     * by rowSelectionChanged, not by running this query again.
     */
    private Query receivingQuery;
    private JTable receivingTable;
    /**
     * Headers shown in summaryTable. It is handed to the base class through setBaseList, and
     * performFilter clears and refills it in place so the table binding keeps working on the same
     * list object.
     */
    private List<Receivingsummary> receivingsummaryList;
    /**
     * Replaced by performFilter with a query built from the filter fields; the initial query only
     * produces the empty starting list.
     */
    private Query receivingsummaryQuery;
    private JTextField remarksField;
    private JButton saveButton;
    private JButton scanItemButton;
    private JDateChooser shipDateField;
    private JButton showListButton;
    private BaseLookup siteCodeField;
    private JButton smallLabelsButton;
    private JTable summaryTable;
    private BaseLookup supplierCodeField;
    private BaseLookup supplierCodeFilter;
    private JDateChooser toDateFilter;
    private JFormattedTextField totalAmountField;
    private JTextField vesselField;
    private JTextField voyageNoField;
    private JCheckBox withVatField;
    private BindingGroup bindingGroup;

    /**
     * Stores formFunction, builds the components and then registers the summary table, header
     * list, entity class, entity manager, binding group and record buttons with BaseTransaction.
     * The rest of the constructor sorts the header fields and detail buttons into the base class's
     * editable groups.
     */
    public ReceivingEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseDeleteButton(deleteButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        // Only the site field is registered through addBaseEditableOnAdd. customSave builds a new
        // record's number from this site, so the site must be chosen while a record is being
        // added.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(supplierCodeField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(documentDateField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(withVatField);
        addBaseEditableAlways(forexField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addPOButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(scanItemButton);
        addBaseEditableAlways(shipDateField);
        addBaseEditableAlways(vesselField);
        addBaseEditableAlways(voyageNoField);
        addBaseEditableAlways(billOfLadingField);
        addBaseEditableAlways(changeSiteButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addPOButton);
        addBaseEditableAlways(addOthersButton);
        // The Add Others button is registered with the editable group but then hidden, so its
        // handler runs only if the button is made visible elsewhere.
        addOthersButton.setVisible(false);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        new ExcelAdapter(receivingTable);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // At design time no persistence objects are created and both lists are empty. At run time
        // each form instance builds its own EntityManagerFactory for unit "PU" and takes one
        // EntityManager from it.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so both lists start empty until performFilter and
        // rowSelectionChanged fill them.
        receivingsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        // ObservableCollections wraps the result so the JTableBinding sees each add, remove and
        // set that the handlers make later, and updates the table rows to match.
        receivingsummaryList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        receivingQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1");
        receivingList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        jLabel17 = new JLabel();
        documentNoFilter = new JTextField();
        itemPurchasingLabel = new JLabel();
        toDateFilter = new JDateChooser();
        supplierCodeFilter = new BaseLookup();
        jLabel16 = new JLabel();
        jLabel18 = new JLabel();
        fromDateFilter = new JDateChooser();
        purchasingFilter = new BaseLookup();
        filterButton = new JButton();
        jLabel19 = new JLabel();
        itemFilter = new BaseLookup();
        itemPurchasingLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        saveButton = new JButton();
        jLabel5 = new JLabel();
        preparedByField = new BaseLookup();
        addItemButton = new JButton();
        receivingNoField = new JTextField();
        documentDateField = new JDateChooser();
        approvedDateField = new JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        receivingTable = new JTable();
        deleteDetailButton = new JButton();
        approveButton = new JButton();
        approvedByField = new BaseLookup();
        jLabel11 = new JLabel();
        jSeparator1 = new JSeparator();
        supplierCodeField = new BaseLookup();
        jLabel12 = new JLabel();
        printButton = new JButton();
        receivedDateField = new JDateChooser();
        jLabel13 = new JLabel();
        receiptNoField = new JTextField();
        jLabel6 = new JLabel();
        numberOfItemsField = new JFormattedTextField();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        cancelButton = new JButton();
        totalAmountField = new JFormattedTextField();
        jLabel7 = new JLabel();
        deleteButton = new JButton();
        addPOButton = new JButton();
        remarksField = new JTextField();
        jLabel3 = new JLabel();
        siteCodeField = new BaseLookup();
        jLabel4 = new JLabel();
        showListButton = new JButton();
        withVatField = new JCheckBox();
        createdDateField = new JDateChooser();
        jLabel10 = new JLabel();
        shipDateField = new JDateChooser();
        vesselField = new JTextField();
        voyageNoField = new JTextField();
        billOfLadingField = new JTextField();
        jLabel28 = new JLabel();
        jLabel27 = new JLabel();
        jLabel26 = new JLabel();
        jLabel25 = new JLabel();
        addOthersButton = new JButton();
        changeSiteButton = new JButton();
        scanItemButton = new JButton();
        forexField = new JFormattedTextField();
        jLabel14 = new JLabel();
        smallLabelsButton = new JButton();
        largeLabelsButton = new JButton();

        setPreferredSize(new java.awt.Dimension(1200, 600));

        jSplitPane1.setDividerLocation(500);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        itemPurchasingLabel.setText("PO#:");
        itemPurchasingLabel.setName("itemPurchasingLabel"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        supplierCodeFilter.setLookupType(BaseLookup.LookupType.Supplier);
        supplierCodeFilter.setName("supplierCodeFilter"); // NOI18N

        jLabel16.setText("Supplier:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel18.setText("Date:");
        jLabel18.setName("jLabel18"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        purchasingFilter.setFilter(null);
        purchasingFilter.setLookupType(BaseLookup.LookupType.Purchasing);
        purchasingFilter.setName("purchasingFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel19.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel19.setText("To:");
        jLabel19.setName("jLabel19"); // NOI18N

        itemFilter.setFilter(null);
        itemFilter.setLookupType(BaseLookup.LookupType.Item);
        itemFilter.setName("itemFilter"); // NOI18N

        itemPurchasingLabel1.setText("Item:");
        itemPurchasingLabel1.setName("itemPurchasingLabel1"); // NOI18N

        // Filter panel layout. A trailing-aligned label column sits beside the item,
        // document-number and PO lookups, the date range and the Load button are to their right,
        // and the supplier lookup spans the full width on top.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(itemPurchasingLabel)
                        .addComponent(jLabel17)
                        .addComponent(itemPurchasingLabel1)
                        .addComponent(jLabel16))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(itemFilter, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                .addComponent(documentNoFilter)
                                .addComponent(purchasingFilter, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel18, Alignment.TRAILING)
                                .addComponent(jLabel19, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(toDateFilter, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                                .addComponent(fromDateFilter, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(filterButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addComponent(supplierCodeFilter, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addGap(6, 6, 6)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addGap(0, 0, Short.MAX_VALUE)
                            .addComponent(supplierCodeFilter, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabel16)
                            .addGap(0, 0, Short.MAX_VALUE)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(purchasingFilter, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                        .addComponent(itemPurchasingLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGap(0, 0, Short.MAX_VALUE)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(itemPurchasingLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(itemFilter, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel19)
                                .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(filterButton)
                        .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel17)))
        );
        // Linked vertical sizes give each label the same height as the control it labels, so rows
        // line up when the lookups grow taller than a plain label.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel16, supplierCodeFilter});
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel19, toDateFilter});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With automatic sorting, view row indexes can differ from indexes in receivingsummaryList
        // once the user sorts a column.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Five read-only header columns in this order: RR No, Invoice #, Supplier, Date, Amount.
        // The index-based renderer settings below depend on this order.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("RR No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receiptNo}"));
        columnBinding.setColumnName("Invoice #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${supplierCode}"));
        columnBinding.setColumnName("Supplier");
        columnBinding.setColumnClass(Supplier.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${originalAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Runs only once the binding has created columns. Index 3 is Date and gets dateRenderer
        // with a narrow preferred width; index 4 is Amount and gets amountRenderer.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(3).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        }

        // The filter panel sits on top at its preferred height, and the header table's scroll pane
        // takes the remaining height with no side gaps.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE))
                    .addGap(0, 0, 0))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1)
                    .addContainerGap())
        );

        // The filter panel and header list form the left side of the split pane, which
        // showListButtonActionPerformed hides and shows.
        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Supplier:");
        jLabel2.setName("jLabel2"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // Each header field below is bound to a property of summaryTable's selected element, so
        // choosing a row fills the fields. Because most bindings are READ_WRITE, typing into an
        // enabled field writes back into that Receivingsummary. With no selection the source is
        // unreadable, so entity and date fields show null and text fields show an empty string.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.addItemButtonActionPerformed(evt);
            }
        });

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, BeanProperty.create("text"), "receivingNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentDate}"), documentDateField, BeanProperty.create("date"), "documentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Voucher No.:");
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Sorting is allowed here too, which is why each handler maps selected view rows through
        // convertRowIndexToModel before indexing receivingList. Single-interval selection limits
        // multi-row actions to one contiguous block of lines.
        receivingTable.setAutoCreateRowSorter(true);
        receivingTable.setName("receivingTable"); // NOI18N
        receivingTable.setRowHeight(20);
        receivingTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        // Ten read-only columns in this order: Part Name, Part Number, Received, Issued, Price,
        // Discount, Amount, Price (PHP), Cost (PHP), Site. The index-based editor and renderer
        // settings below rely on this order, and updateButtonState refers to columns by these
        // names.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Part Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Part Number");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivedQuantity}"));
        columnBinding.setColumnName("Received");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${issuedQuantity}"));
        columnBinding.setColumnName("Issued");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${discount}"));
        columnBinding.setColumnName("Discount");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${phpAmount}"));
        columnBinding.setColumnName("Price (PHP)");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.costPeso}"));
        columnBinding.setColumnName("Cost (PHP)");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingSite}"));
        columnBinding.setColumnName("Site");
        columnBinding.setColumnClass(Site.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        // Index 2 is Received and gets a whole-number editor. Index 4 is Price and gets a
        // two-decimal editor plus amountRenderer. Indexes 6, 7 and 8 are Amount, Price (PHP) and
        // Cost (PHP) and are rendered as amounts.
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            receivingTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            receivingTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0"));
            receivingTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            receivingTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            receivingTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
            receivingTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Delete");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.deleteDetailButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setText("Received Date:");
        jLabel11.setName("jLabel11"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        supplierCodeField.setEnabled(false);
        supplierCodeField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierCodeField.setName("supplierCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.supplierCode}"), supplierCodeField, BeanProperty.create("entity"), "supplierCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel12.setText("Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.printButtonActionPerformed(evt);
            }
        });

        receivedDateField.setDateFormatString(dateFormat);
        receivedDateField.setEnabled(false);
        receivedDateField.setName("receivedDateField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.actualReceivedDate}"), receivedDateField, BeanProperty.create("date"), "receivedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Invoice #:");
        jLabel6.setName("jLabel6"); // NOI18N

        // Grouped whole-number format: a count of 1234 shows as 1,234.
        numberOfItemsField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0"))));
        numberOfItemsField.setEnabled(false);
        numberOfItemsField.setName("numberOfItemsField"); // NOI18N

        // READ only, so the item count is shown from the header but never written back. The add,
        // scan and delete handlers fire numberOfItems property changes so that this field follows
        // the detail list.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.numberOfItems}"), numberOfItemsField, BeanProperty.create("value"), "numberOfItemsFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Total Amount:");
        jLabel8.setName("jLabel8"); // NOI18N

        jLabel9.setText("No. of Items:");
        jLabel9.setName("jLabel9"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        totalAmountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalAmountField.setHorizontalAlignment(SwingConstants.RIGHT);
        totalAmountField.setEnabled(false);
        totalAmountField.setName("totalAmountField"); // NOI18N

        // Bound to the same originalAmount property that feeds the header table's Amount column,
        // formatted with two decimals.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.originalAmount}"), totalAmountField, BeanProperty.create("value"), "totalAmountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Approved By:");
        jLabel7.setName("jLabel7"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        addPOButton.setText("Add PO");
        addPOButton.setName("addPOButton"); // NOI18N
        addPOButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.addPOButtonActionPerformed(evt);
            }
        });

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Remarks:");
        jLabel3.setName("jLabel3"); // NOI18N

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.siteCode}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel4.setText("Site:");
        jLabel4.setName("jLabel4"); // NOI18N

        showListButton.setText("Hide List");
        showListButton.setName("showListButton"); // NOI18N
        showListButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.showListButtonActionPerformed(evt);
            }
        });

        withVatField.setText("with VAT");
        withVatField.setEnabled(false);
        withVatField.setName("withVatField"); // NOI18N

        // A null or unreadable withVat is shown as an unchecked box instead of null, because the
        // check box's selected property is a primitive boolean.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.withVat}"), withVatField, BeanProperty.create("selected"), "withVatFieldSelected");
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);

        // The handler body is empty; the VAT flag reaches the header only through the binding
        // above.
        withVatField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.withVatFieldActionPerformed(evt);
            }
        });

        createdDateField.setDateFormatString(dateFormat);
        createdDateField.setEnabled(false);
        createdDateField.setName("createdDateField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.createdDate}"), createdDateField, BeanProperty.create("date"), "createdDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel10.setText("Transaction Date:");
        jLabel10.setName("jLabel10"); // NOI18N

        shipDateField.setDateFormatString(dateFormat);
        shipDateField.setEnabled(false);
        shipDateField.setName("shipDateField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.shipDate}"), shipDateField, BeanProperty.create("date"), "shipDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        vesselField.setEnabled(false);
        vesselField.setName("vesselField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.vessel}"), vesselField, BeanProperty.create("text"), "vesselFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        voyageNoField.setEnabled(false);
        voyageNoField.setName("voyageNoField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.voyageNo}"), voyageNoField, BeanProperty.create("text"), "voyageNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        billOfLadingField.setEnabled(false);
        billOfLadingField.setName("billOfLadingField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.billOfLading}"), billOfLadingField, BeanProperty.create("text"), "billOfLadingFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel28.setText("Bill of Lading:");
        jLabel28.setName("jLabel28"); // NOI18N

        jLabel27.setText("Voyage No.:");
        jLabel27.setName("jLabel27"); // NOI18N

        jLabel26.setText("Vessel:");
        jLabel26.setName("jLabel26"); // NOI18N

        jLabel25.setText("Ship Date:");
        jLabel25.setName("jLabel25"); // NOI18N

        addOthersButton.setMnemonic('t');
        addOthersButton.setText("Add Others");
        addOthersButton.setName("addOthersButton"); // NOI18N
        addOthersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.addOthersButtonActionPerformed(evt);
            }
        });

        changeSiteButton.setMnemonic('t');
        changeSiteButton.setText("Change Site");
        changeSiteButton.setName("changeSiteButton"); // NOI18N
        changeSiteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.changeSiteButtonActionPerformed(evt);
            }
        });

        scanItemButton.setMnemonic('c');
        scanItemButton.setText("Scan Item");
        scanItemButton.setName("scanItemButton"); // NOI18N
        scanItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.scanItemButtonActionPerformed(evt);
            }
        });

        forexField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        forexField.setHorizontalAlignment(SwingConstants.RIGHT);
        forexField.setEnabled(false);
        forexField.setName("forexField"); // NOI18N

        // Unlike totalAmountField, which binds originalAmount directly, the forex value passes
        // through DoubleConverter between the header property and the formatted field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.forex}"), forexField, BeanProperty.create("value"), "forexFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel14.setText("Forex:");
        jLabel14.setName("jLabel14"); // NOI18N

        smallLabelsButton.setText("Small Labels");
        smallLabelsButton.setName("smallLabelsButton"); // NOI18N
        smallLabelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.smallLabelsButtonActionPerformed(evt);
            }
        });

        largeLabelsButton.setText("Large Labels");
        largeLabelsButton.setName("largeLabelsButton"); // NOI18N
        largeLabelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ReceivingEntry.this.largeLabelsButtonActionPerformed(evt);
            }
        });

        // Header panel layout. Two label and field column pairs come first, then the record
        // buttons row, a separator, the detail table filling the remaining height, and the detail
        // buttons row at the bottom.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jScrollPane2, Alignment.TRAILING)
                        .addComponent(jSeparator1)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                    .addComponent(changeSiteButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(smallLabelsButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(largeLabelsButton)
                                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(scanItemButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(addOthersButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(addItemButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(addPOButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(deleteDetailButton))
                                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                    .addComponent(showListButton)
                                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(approveButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(addButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(editButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(saveButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(deleteButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(cancelButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(printButton))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                            .addComponent(jLabel1)
                                            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jLabel25)
                                            .addComponent(jLabel26)
                                            .addComponent(jLabel27))
                                        .addComponent(jLabel28, Alignment.TRAILING)
                                        .addComponent(jLabel3, Alignment.TRAILING))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addComponent(withVatField)
                                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(jLabel14))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(remarksField, Alignment.TRAILING)
                                                .addComponent(receivingNoField, Alignment.TRAILING)
                                                .addComponent(supplierCodeField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(shipDateField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(vesselField, Alignment.TRAILING)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addComponent(receiptNoField)
                                                    .addGap(28, 28, 28)
                                                    .addComponent(jLabel12)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))
                                                .addComponent(voyageNoField)
                                                .addComponent(billOfLadingField, Alignment.TRAILING))
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(Alignment.TRAILING, jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                                        .addGap(53, 53, 53)
                                                        .addComponent(jLabel9))
                                                    .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                            .addComponent(jLabel5, Alignment.TRAILING)
                                                            .addComponent(jLabel8, Alignment.TRAILING)
                                                            .addComponent(jLabel11, Alignment.TRAILING)
                                                            .addComponent(jLabel4, Alignment.TRAILING)
                                                            .addComponent(jLabel10, Alignment.TRAILING)
                                                            .addComponent(jLabel13, Alignment.TRAILING))))
                                                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                    .addGap(52, 52, 52)
                                                    .addComponent(jLabel7)))))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(approvedByField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(totalAmountField, Alignment.TRAILING)
                                        .addComponent(siteCodeField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(preparedByField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(approvedDateField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(createdDateField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(receivedDateField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(numberOfItemsField, Alignment.TRAILING)
                                        .addComponent(forexField))))))
                    .addGap(6, 6, 6))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(6, 6, 6)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel1, Alignment.TRAILING)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(receivingNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel4)))
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                    .addGap(6, 6, 6)
                                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(createdDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel10)))))
                        .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addGap(6, 6, 6)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(receiptNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6)
                            .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel12))
                        .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(receivedDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .addComponent(shipDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel25))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(vesselField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel26))
                        .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(numberOfItemsField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel9)
                                .addComponent(billOfLadingField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel28)))
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel5)
                            .addComponent(voyageNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel27)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.CENTER)
                        .addComponent(totalAmountField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                        .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(withVatField)
                        .addComponent(forexField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                    .addGap(11, 11, 11)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(addButton)
                        .addComponent(saveButton)
                        .addComponent(cancelButton)
                        .addComponent(editButton)
                        .addComponent(approveButton)
                        .addComponent(printButton)
                        .addComponent(deleteButton)
                        .addComponent(showListButton))
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(deleteDetailButton)
                        .addComponent(addItemButton)
                        .addComponent(addPOButton)
                        .addComponent(addOthersButton)
                        .addComponent(changeSiteButton)
                        .addComponent(scanItemButton)
                        .addComponent(smallLabelsButton)
                        .addComponent(largeLabelsButton))
                    .addGap(6, 6, 6))
        );

        // Each linked group shares one height, so every label matches its field and the two-column
        // rows stay level.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {documentDateField, jLabel12, jLabel2, supplierCodeField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedDateField, jLabel5});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedByField, jLabel7});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel13, preparedByField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel1, receivingNoField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, receiptNoField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel3, remarksField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel4, siteCodeField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel11, receivedDateField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel9, numberOfItemsField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel8, totalAmountField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {createdDateField, jLabel10});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel25, shipDateField});

        jSplitPane1.setRightComponent(jPanel1);

        // The content pane holds only the split pane, stretched to the full width and height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1270, Short.MAX_VALUE)
                    .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jSplitPane1)
        );

        // Activates every auto binding added to the group above; the two table bindings were
        // already bound one by one as they were created.
        bindingGroup.bind();

        pack();
    }

    /**
     * Builds a table model with one label row per whole unit received on each selected detail line
     * and passes it to ReportLoader.showLabels. The four columns match those built by
     * smallLabelsButtonActionPerformed.
     */
    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        model.addColumn("ItemCode");
        model.addColumn("ItemDesc");
        model.addColumn("ItemSpecs");
        model.addColumn("SellingPrice");
        try {
            for (int i = 0; i < receivingTable.getSelectedRowCount(); i++) {
                // Selected view rows are mapped to model indexes because the detail table can be
                // sorted, so view order and list order may differ.
                Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRows()[i]));
                // intValue truncates the quantity: 2.7 received prints 2 labels, and a quantity of
                // 0 or less prints none. A null quantity throws, and any exception raised in the
                // loop or in the report call reaches the catch below.
                double qty = receiving.getReceivedQuantity().intValue();
                Item item = receiving.getItemCode();
                for (int j = 0; j < qty; j++) {
                    model.addRow(new Object[]{item.getItemCode(), item.getItemDesc(), item.getItemSpecs(), item.getSellingPrice()});
                }
            }
            ReportLoader.showLabels(model);
        } catch (Exception e) {
            // Any caught exception shows this same message, whatever its cause, and no label
            // report is shown.
            JOptionPane.showMessageDialog(this, "Not a valid number.");
        }
    }//GEN-LAST:event_printButtonActionPerformed

    /**
     * Approves the selected header at most once. Nothing changes unless the base
     * performEdit(entityManager, summaryTable, receivingsummaryList) returns true. Both branches
     * then commit or roll back, so that call must leave a transaction active. In either case the
     * detail list and buttons are reloaded at the end.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // Only status 'N' moves to 'A'. Every other status, including 'C' written by
            // performDelete, takes the message-and-rollback branch.
            if (receivingsummary.getStatus() == 'N') {
                receivingsummary.setStatus('A');
                // merge returns the user as managed by this entity manager, and that managed
                // instance is what approvedBy stores before the commit.
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, receivingsummary.getReceivingNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Reloading after the commit or rollback makes the detail lines and button states
            // match the header as it now stands.
            rowSelectionChanged();
        }
    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Removes the selected detail lines from the header, from any linked purchase order line and
     * from the persistence context. No transaction is committed in this handler.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        // Selected rows are mapped to list elements before anything is removed, because each
        // removal shifts the model indexes of the rows after it.
        List<Receiving> list = new ArrayList<Receiving>();
        for (int i = 0; i < receivingTable.getSelectedRows().length; i++) {
            list.add(receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRows()[i])));
        }
        for (int i = 0; i < list.size(); i++) {
            // The check reads the table's current row count, so once a single row remains every
            // later pass shows the message instead of deleting. For example, selecting all 3 of 3
            // rows deletes 2 lines and keeps 1.
            if (receivingTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {

                Receiving receiving = list.get(i);
                // A line tied to a purchase order is first removed from that order's receiving
                // list, and then recomputeReceivedQuantity runs on the order without it.
                if (receiving.getPurchasingID() != null) {
                    receiving.getPurchasingID().getReceivingList().remove(receiving);
                    receiving.getPurchasingID().recomputeReceivedQuantity();
                }
                receivingList.remove(receiving);
                entityManager.remove(receiving);
                // The count is read before removal so that firePropertyChange reports the real old
                // and new values to the bound No. of Items field.
                Receivingsummary receivingSummary = (Receivingsummary) fetchEntityFromList();
                int oldNumberOfItems = receivingSummary.getNumberOfItems();
                receivingSummary.getReceivingList().remove(receiving);
                receivingSummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingSummary.getNumberOfItems());
                // After each removal the selection moves to the last remaining row, and the
                // Received column (index 2) gets the focus.
                selectRow(receivingTable, receivingList.size() - 1);
                receivingTable.requestFocusInWindow();
                receivingTable.setColumnSelectionInterval(2, 2);
            }
        }
    }//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Opens an item picker and appends one detail line per chosen item to the selected header,
     * priced from the most recent price the code can find for that item.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addItemButtonActionPerformed
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        String filter = null;
        // The filter text is passed to ItemDialog as written. Expenses forms use the first clause,
        // and Receiving and Voucher forms use the second.
        if (formFunction == FormFunction.Expenses) {
            filter = " AND Inventory IN (0, 1) ";
        } else {
            filter = " AND Inventory = 2 ";
        }
        ItemDialog itemDialog = new ItemDialog(null, filter, getBaseEntityManager());
        Point p = addItemButton.getLocationOnScreen();
        // Right-aligns the dialog with the button and places it 5 pixels above it. For example, a
        // button at x=800 that is 90 wide and a dialog 600 wide put the dialog at x=290.
        p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // getPrimaryKeyList holds the keys chosen in the dialog; an empty list adds no lines.
        for (int i = 0; i < itemDialog.getPrimaryKeyList().size(); i++) {
            Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(i));
            // refresh reloads the item from the database, so the cost and buy unit used below are
            // current rather than whatever the context had cached.
            entityManager.refresh(item);
            Receiving receiving = new Receiving();
            receiving.setReceivingNo(receivingsummary);
            int oldNumberOfItems = receivingsummary.getNumberOfItems();
            receivingsummary.getReceivingList().add(receiving);
            receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
            receiving.setItemCode(item);
            receiving.setReceivingUnit(item.getBuyUnit());
            // The price is set in up to three steps. It starts as the item's cost. The newest
            // Itemsupplier row for this supplier, by priceDate, overrides it. If no such row
            // exists, the newest Receiving of the same item, by receivingID, overrides it instead.
            // Discount is set only by the second or third step.
            receiving.setPrice(item.getCost());
            Query query = entityManager.createQuery("SELECT i FROM Itemsupplier i WHERE i.itemCode = :item AND i.supplierCode = :supplier ORDER BY i.priceDate DESC");
            query.setParameter("item", item);
            query.setParameter("supplier", receivingsummary.getSupplierCode());
            List<Itemsupplier> list = query.getResultList();
            if (!list.isEmpty()) {
                receiving.setPrice(list.get(0).getPrice());
                receiving.setDiscount(list.get(0).getDiscount());
            } else {
                query = entityManager.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item ORDER BY r.receivingID DESC");
                query.setParameter("item", item);
                List<Receiving> rlist = query.getResultList();
                if (!rlist.isEmpty()) {
                    receiving.setPrice(rlist.get(0).getPrice());
                    receiving.setDiscount(rlist.get(0).getDiscount());
                }

            }
            // Adding the line to receivingList creates its table row. Selecting that row and
            // focusing column 2 puts the cursor on Received.
            receivingList.add(receiving);
            selectRow(receivingTable, receivingList.size() - 1);
            receivingTable.requestFocusInWindow();
            receivingTable.setColumnSelectionInterval(2, 2);
        }

    }//GEN-LAST:event_addItemButtonActionPerformed

    /**
     * Turns chosen purchase order lines from the header's supplier into detail lines. The supplier
     * is checked first and the site second; either one missing stops the handler with a message.
     */
    private void addPOButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addPOButtonActionPerformed
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (receivingsummary.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No supplier selected.");
        } else if (receivingsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else {
            receivingsummary.getSiteCode().getSiteCode();
            String supplier = receivingsummary.getSupplierCode().getSupplierCode();
            PurchasingDialog purchasingDialog = new PurchasingDialog(null, supplier, null, getBaseEntityManager());
            Point p = addPOButton.getLocationOnScreen();
            p.move(p.x - purchasingDialog.getWidth() + addItemButton.getWidth(), p.y - purchasingDialog.getHeight() - 5);
            purchasingDialog.setLocation(p);
            purchasingDialog.loadData();
            purchasingDialog.setVisible(true);
            for (int i = 0; i < purchasingDialog.getPrimaryKeyList().size(); i++) {
                // PESSIMISTIC_READ asks the database for a shared lock on each purchase row. JPA
                // allows pessimistic locks only inside an active transaction, so this handler
                // relies on the form already having one open.
                Purchasing purchasing = entityManager.find(Purchasing.class, purchasingDialog.getPrimaryKeyList().get(i), LockModeType.PESSIMISTIC_READ);
                Receiving receiving = new Receiving();
                receiving.setReceivingNo(receivingsummary);
                int oldNumberOfItems = receivingsummary.getNumberOfItems();
                receivingsummary.getReceivingList().add(receiving);
                receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                receiving.setItemCode(purchasing.getItemCode());
                receiving.setPurchasingID(purchasing);
                receiving.setReceivingUnit(purchasing.getItemCode().getBuyUnit());
                receiving.setCustomerCode(purchasing.getCustomerCode());
                receiving.setPrice(purchasing.getPrice());
                // Item, unit, customer, price and discount are copied from the order line, and the
                // full ordered quantity becomes the received quantity.
                receiving.setReceivedQuantity(purchasing.getOrderQuantity());
                receiving.setDiscount(purchasing.getDiscount());
                // The link is made on both sides, the purchase's receiving list and the line's
                // purchasingID. deleteDetailButtonActionPerformed and performDelete undo it on
                // both sides as well.
                purchasing.getReceivingList().add(receiving);
                receivingList.add(receiving);
                selectRow(receivingTable, receivingList.size() - 1);
                receivingTable.requestFocusInWindow();
                receivingTable.setColumnSelectionInterval(2, 2);
            }

        }

    }//GEN-LAST:event_addPOButtonActionPerformed

    /**
     * Toggles the left-hand filter and header list and relabels the button to match.
     */
    private void showListButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showListButtonActionPerformed
        jPanel3.setVisible(!jPanel3.isVisible());
        // A divider at 400 shows the list and 0 collapses it; initComponents starts the divider at
        // 500.
        jSplitPane1.setDividerLocation(jPanel3.isVisible() ? 400 : 0);
        showListButton.setText(jPanel3.isVisible() ? "Hide List" : "Show List");
    }//GEN-LAST:event_showListButtonActionPerformed

    private void withVatFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_withVatFieldActionPerformed
    }//GEN-LAST:event_withVatFieldActionPerformed

    /**
     * Changes the receiving site of one detail line, the first selected row, and leaves the
     * header's site untouched. Nothing changes if the dialog returns no key.
     */
    private void changeSiteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changeSiteButtonActionPerformed
        if (receivingTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to change site.");
        } else {
            SiteDialog siteDialog = new SiteDialog(null, null, entityManager);
            Point p = changeSiteButton.getLocationOnScreen();
            p.move(p.x, p.y - siteDialog.getHeight() - 5);
            siteDialog.setLocation(p);
            siteDialog.loadData();
            siteDialog.setVisible(true);
            if (siteDialog.getPrimaryKey() != null) {
                Site site = entityManager.find(Site.class, siteDialog.getPrimaryKey());
                Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRow()));
                receiving.setReceivingSite(site);
            }
        }
    }//GEN-LAST:event_changeSiteButtonActionPerformed

    /**
     * Reads labels in a loop until the input box is cancelled or a label matches no item. Each
     * match adds one unit to that item's detail line, and the line is created first when it is
     * absent.
     */
    private void scanItemButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanItemButtonActionPerformed
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        while (true) {
            Item item = null;
            String value = JOptionPane.showInputDialog("Scan Label");

            if (value == null) {
                break;
            }
            // Every asterisk is removed and letters are upper-cased before lookup; for example
            // "*ab-12*" becomes "AB-12".
            value = value.replace("*", "").toUpperCase();
            // A value containing a hyphen is used directly as the Item primary key. Any other
            // value is matched against itemSpecs, and the first result is taken.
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
                Receiving receiving = null;
                // The loop does not stop at the first match, so if two lines hold the same item
                // the later one receives the scan.
                for (Receiving temp : receivingList) {
                    if (temp.getItemCode().equals(item)) {
                        receiving = temp;
                    }
                }
                if (receiving == null) {
                    receiving = new Receiving();
                    receivingList.add(receiving);
                    selectRow(receivingTable, receivingList.size() - 1);
                    // editingStopped commits and closes any open cell editor before the focus
                    // moves to the new row.
                    receivingTable.editingStopped(null);
                    receivingTable.requestFocusInWindow();
                    receivingTable.setColumnSelectionInterval(2, 2);
                    receiving.setReceivingNo(receivingsummary);
                    int oldNumberOfItems = receivingsummary.getNumberOfItems();
                    receivingsummary.getReceivingList().add(receiving);
                    receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                    receiving.setItemCode(item);
                }
                // On every scan the price is reset to the item's cost, or to 0.0 when the item has
                // none, including on lines that existed before the scan.
                if (item.getCost() != null) {
                    receiving.setPrice(item.getCost());
                } else {
                    receiving.setPrice(0.0);
                }
                // Each scan adds exactly one unit, so scanning the same label three times raises
                // that line's received quantity by 3.
                receiving.setReceivedQuantity(receiving.getReceivedQuantity() + 1);
            } else {
                JOptionPane.showMessageDialog(this, "Item does not exist.");
                // An unknown label ends the loop after the message, so scanning resumes only when
                // the button is pressed again.
                break;
            }

        }
    }//GEN-LAST:event_scanItemButtonActionPerformed

    /**
     * Same label model as printButtonActionPerformed, with one row per whole received unit, but
     * without the exception handling; any failure propagates out of the handler.
     */
    private void smallLabelsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_smallLabelsButtonActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        model.addColumn("ItemCode");
        model.addColumn("ItemDesc");
        model.addColumn("ItemSpecs");
        model.addColumn("SellingPrice");
        for (int i = 0; i < receivingTable.getSelectedRowCount(); i++) {
            Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRows()[i]));
            Item item = receiving.getItemCode();
            // The quantity is truncated by intValue on each test, so 3.9 yields 3 rows and 0
            // yields none.
            for (int j = 0; j < receiving.getReceivedQuantity().intValue(); j++) {
                model.addRow(new Object[]{item.getItemCode(), item.getItemDesc(), item.getItemSpecs(), item.getSellingPrice()});
            }
        }
        ReportLoader.showLabels(model);
    }//GEN-LAST:event_smallLabelsButtonActionPerformed

    /**
     * Unlike the small labels, this handler adds exactly one row per selected detail line whatever
     * its quantity, and sends the model to showLabelsTray.
     */
    private void largeLabelsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_largeLabelsButtonActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        model.addColumn("ItemCode");
        model.addColumn("ItemDesc");
        model.addColumn("ItemSpecs");
        model.addColumn("SellingPrice");
        for (int i = 0; i < receivingTable.getSelectedRowCount(); i++) {
            Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRows()[i]));
            Item item = receiving.getItemCode();
            model.addRow(new Object[]{item.getItemCode(), item.getItemDesc(), item.getItemSpecs(), item.getSellingPrice()});
        }
        ReportLoader.showLabelsTray(model);
    }//GEN-LAST:event_largeLabelsButtonActionPerformed

    /**
     * Appends a detail line with received quantity 0.0 for the Item found by a constant key. Here
     * the site is checked before the supplier, the reverse of addPOButtonActionPerformed.
     */
    private void addOthersButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addOthersButtonActionPerformed
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (receivingsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (receivingsummary.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Supplier selected.");
        } else {
            try {
                Item item = entityManager.find(Item.class, "");
                Receiving receiving = new Receiving();
                receiving.setReceivingNo(receivingsummary);
                int oldNumberOfItems = receivingsummary.getNumberOfItems();
                receivingsummary.getReceivingList().add(receiving);
                receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                receiving.setItemCode(item);
                receiving.setReceivedQuantity(0.0);
                receivingList.add(receiving);
                selectRow(receivingTable, receivingList.size() - 1);
                receivingTable.requestFocusInWindow();
                receivingTable.setColumnSelectionInterval(2, 2);
            } catch (Exception e) {
                // Any exception shows the in-use message, rolls back and starts a new transaction.
                // The header in receivingsummaryList and each line in receivingList are then
                // replaced with merged instances, because a JPA rollback detaches the entities the
                // context was managing.
                JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                entityManager.getTransaction().rollback();
                entityManager.getTransaction().begin();
                receivingsummaryList.set(receivingsummaryList.indexOf(fetchEntityFromList()), (Receivingsummary) entityManager.merge(fetchEntityFromList()));
                for (int i = 0; i < receivingList.size(); i++) {
                    receivingList.set(i, entityManager.merge(receivingList.get(i)));
                }
            }
        }
    }//GEN-LAST:event_addOthersButtonActionPerformed

    /**
     * Deletion is never refused here; performDelete makes its own selection, lock and confirmation
     * checks.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Refuses the save when another header for the same supplier, not in status 'C', already uses
     * this invoice number. Otherwise it recomputes the received quantity of each linked purchase
     * order line and allows the save.
     */
    @Override
    protected boolean canSave() {

        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // A new header has a null receivingNo, so the IS NULL branch checks it against every
        // header; an existing header excludes itself. The '' <> :invoice term lets an empty
        // invoice number through. For example, saving invoice 123 when the same supplier has
        // another header with invoice 123 not in status 'C' returns false.
        Query query = entityManager.createQuery("SELECT w FROM Receivingsummary w WHERE w.receiptNo = :invoice AND( :receivingNo IS NULL OR w.receivingNo <> :receivingNo) AND '' <> :invoice AND w.supplierCode = :supplier AND w.status <> 'C' ");
        query.setParameter("invoice", receivingsummary.getReceiptNo());
        query.setParameter("receivingNo", receivingsummary.getReceivingNo());
        query.setParameter("supplier", receivingsummary.getSupplierCode());
        List<Receivingsummary> list = query.getResultList();
        if (list.size() > 0) {
            JOptionPane.showMessageDialog(this, "Invoice # " + receivingsummary.getReceiptNo() + " already exist.");
            return false;
        }

        double totalPurchase = 0d;
        double totalReceived = 0d;

        // Each line tied to a purchase order triggers recomputeReceivedQuantity on that order
        // line; lines without an order are skipped.
        for (Receiving receiving : receivingList) {
            if (receiving.getPurchasingID() != null) {
                receiving.getPurchasingID().recomputeReceivedQuantity();
                totalPurchase += receiving.getPurchasingID().getOrderQuantity();
                totalReceived += receiving.getPurchasingID().getReceivedQuantity();
            }
        }
        return true;
    }

    /**
     * Reloads the detail lines for the newly selected header, then lets the base class react to
     * the selection change.
     */
    @Override
    protected void rowSelectionChanged() {

        // A fresh TableRowSorter drops any sort the user applied, so the row 0 selected below is
        // the first line in list order.
        receivingTable.setRowSorter(new TableRowSorter(receivingTable.getModel()));
        // Clearing first leaves the detail table empty whenever no header is selected.
        receivingList.clear();
        receivingTable.getTableHeader().resizeAndRepaint();
        if (summaryTable.getSelectedRow() != -1) {
            receivingList.addAll(((Receivingsummary) fetchEntityFromList()).getReceivingList());
            // Lines with a memo number are removed only from receivingList; the header's own
            // receiving list, which addAll copied from, still contains them.
            for (int i = 0; i < receivingList.size(); i++) {
                if (receivingList.get(i).getMemoNo() != null) {
                    receivingList.remove(i);
                    // stay on the same index so the element shifted into it is checked too
                    i--;
                }
            }
            // The first line is selected and scrolled into view only when at least one line
            // remains after the memo filter.
            if (!receivingList.isEmpty()) {
                receivingTable.setRowSelectionInterval(0, 0);
                receivingTable.scrollRectToVisible(receivingTable.getCellRect(0, 0, true));
            }
            // Button states are refreshed here only when a header is selected. With no selection
            // the buttons keep their previous state until the next call.
            updateButtonState();
        }
        super.rowSelectionChanged();
    }

    /**
     * Resets the approve, print and edit buttons and the editable detail columns, equalizes the
     * detail column widths, and then enables buttons from the selected header's status and the
     * user's rights.
     */
    private void updateButtonState() {
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        editButton.setEnabled(false);
        // Columns are first made editable by name. The NORMAL branch below locks them again, so
        // they stay editable only in other form states.
        enableColumn(receivingTable, "Item Print", true);
        enableColumn(receivingTable, "Received", true);
        enableColumn(receivingTable, "Price", true);
        enableColumn(receivingTable, "Serial", true);
        enableColumn(receivingTable, "Discount", true);
        // Integer division spreads the current total width evenly: 10 columns over 1000 pixels
        // give 100 each, and 1005 pixels also give 100 each. Each column is then capped at 500 and
        // left resizable.
        int columnWidth = (int) Math.floor(receivingTable.getColumnModel().getTotalColumnWidth() / receivingTable.getColumnCount());
        for (int i = 0; i < receivingTable.getColumnCount(); i++) {
            receivingTable.getColumnModel().getColumn(i).setMaxWidth(500);
            receivingTable.getColumnModel().getColumn(i).setWidth(columnWidth);
            receivingTable.getColumnModel().getColumn(i).setResizable(true);
        }
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary r = (Receivingsummary) fetchEntityFromList();
            enableColumn(receivingTable, "Price", true);
            // In NORMAL state the five named columns are locked, and the record buttons depend on
            // status and rights. In any other state all three buttons stay disabled.
            if (formState == BaseForm.FormState.NORMAL) {
                enableColumn(receivingTable, "Item Print", false);
                enableColumn(receivingTable, "Received", false);
                enableColumn(receivingTable, "Price", false);
                enableColumn(receivingTable, "Serial", false);
                enableColumn(receivingTable, "Discount", false);
                // Rights are looked up by the base title plus a suffix; for example, a base title
                // "Receiving" needs "Receiving - Approve" to enable approval of a status 'N'
                // header.
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                if (LoginInfo.hasRights(baseTitle + " - Print")) {
                    printButton.setEnabled(true);
                }
                // Edit needs the " - Edit" right for headers not in status 'A' and the " - Edit
                // Approved" right for status 'A'. Either rule can enable the button, and neither
                // disables it.
                if (r.getStatus() != 'A' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Rebuilds the header list from the filter fields. The JPQL text and its named parameters are
     * collected together, so the query and the parameter map always match.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The Supplier column is shown again on every run, so hiding it is decided afresh by the
        // current supplier filter.
        receivingsummaryList.clear();
        showColumn(summaryTable, "Supplier");

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        // Selecting from Receiving joined to its header lets the PO, item and text filters match
        // on detail lines. DISTINCT keeps one result per header when several lines match. A header
        // with no detail lines is never returned.
        query.append(" SELECT DISTINCT receivingsummary ");
        query.append("   FROM Receiving receiving ");
        query.append("   JOIN receiving.receivingNo receivingsummary ");
        query.append("  WHERE receivingsummary.typeCode.typeCode = :type ");
        // Receiving forms look for type "RR"; Voucher and Expenses forms both look for "Expenses".
        param.put("type", formFunction == FormFunction.Receiving ? "RR" : "Expenses");
        if (supplierCodeFilter.getEntity() != null) {
            query.append("AND receivingsummary.supplierCode = :supplier ");
            param.put("supplier", supplierCodeFilter.getEntity());
        }
        // The PO and item filters test individual detail lines, so a header is listed when any one
        // of its lines matches.
        if (purchasingFilter.getEntity() != null) {
            query.append("AND receiving.purchasingID = :purchasing ");
            param.put("purchasing", purchasingFilter.getEntity());
        }

        if (itemFilter.getEntity() != null) {
            query.append("AND receiving.itemCode = :item ");
            param.put("item", itemFilter.getEntity());
        }
        // One :filter value is tested against the receiving number, the invoice number and the
        // detail batch number. For example, typing 45 matches "%45%" anywhere in any of the three.
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (receivingsummary.receivingNo LIKE :filter OR receivingsummary.receiptNo LIKE :filter OR receiving.batchNo LIKE :filter) ");
            param.put("filter", '%' + documentNoFilter.getText() + '%');
        }
        // Both date bounds are inclusive and apply to actualReceivedDate; either bound may be left
        // empty to leave that side open.
        if (fromDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // This literal condition uses the same mapping as the :type parameter above, so it selects
        // the same rows that condition already selects.
        if (formFunction == FormFunction.Receiving) {
            query.append("AND receivingsummary.typeCode.typeCode = 'RR' ");
        } else {
            query.append("AND receivingsummary.typeCode.typeCode = 'Expenses' ");
        }

        // Newest received date first.
        query.append(" ORDER BY receivingsummary.actualReceivedDate DESC ");
        receivingsummaryQuery = entityManager.createQuery(query.toString());
        // Only parameters that were added to the map exist in the query text, so every key is
        // bound and none is missing.
        for (Iterator<String> keys = param.keySet().iterator(); keys.hasNext();) {
            String key = keys.next();
            receivingsummaryQuery.setParameter(key, param.get(key));
        }
        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());
        // When a supplier filter is set, every row has that supplier, so the column is hidden.
        if (supplierCodeFilter.getEntity() != null) {
            hideColumn(summaryTable, "Supplier");
        }
        updateButtonState();

    }

    /**
     * Lets the base class create the new header, then sets its transaction type: "RR" for
     * Receiving and "Expenses" for Voucher and Expenses.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        if (formFunction != FormFunction.Receiving) {
            receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "Expenses"));
        } else {
            receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "RR"));
        }
        updateButtonState();
        return receivingsummary;
    }

    /**
     * Starts editing the selected header while keeping the user's detail row selected across the
     * base edit.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // The detail selection index is read before the base edit and reselected after it.
        int row = receivingTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(receivingTable, row);
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // Editing a header in status 'A' restamps approvedDate to now and approvedBy to the
        // current user, as approval does.
        if (receivingsummary.getStatus() == 'A') {
            receivingsummary.setApprovedDate(new Date());
            receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    /**
     * Marks the selected header with status 'C' after removing all of its detail lines, once the
     * user confirms. The header row itself is kept.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // As in approval, the base performEdit must return true, and the transaction it leaves
        // open is committed on Yes or rolled back on No.
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // The update clause leaves i at 0, so each pass handles the current first line,
                // removing it from receivingList, from its purchase order, from the context and
                // from the header. The loop ends when the list is empty.
                for (int i = 0; i < receivingList.size(); i--, i++) {
                    Receiving receiving = entityManager.merge(receivingList.get(i));
                    if (receiving.getPurchasingID() != null) {
                        receiving.getPurchasingID().getReceivingList().remove(receiving);
                    }
                    receivingList.remove(receiving);
                    entityManager.remove(receiving);
                    receivingsummary.getReceivingList().remove(receiving);
                }
                // update runs on the emptied header before the status is set to 'C', and the
                // commit below writes both changes together with the line removals.
                receivingsummary.update();
                receivingsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
        }
        updateButtonState();
    }

    /**
     * Assigns a new header its receiving number just before it is stored; headers that already
     * exist keep their number.
     */
    @Override
    protected void customSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (formState == BaseForm.FormState.ADD) {
            // generateTransactionSeries receives the type's series code, the site code and the
            // received date. typeCode is set by performAdd, and a header with no site throws here
            // before any number is built.
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getSiteCode().getSiteCode(), receivingsummary.getActualReceivedDate()));
        }
    }

    /**
     * Every state change also refreshes the buttons and editable columns, because
     * updateButtonState depends on formState.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * After the base save, sets each detail item's costPeso to a weighted average price computed
     * from the item's movement history by one native SQL query per line.
     */
    @Override
    protected void afterSave() {
        super.afterSave();
        boolean commit = false;
        // A transaction is begun only when none is active, and the commit flag ensures that only
        // one begun here is committed below.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            commit = true;
        }
        for (Receiving receiving : receivingList) {
            String itemCode = receiving.getItemCode().getItemCode();
            StringBuilder query = new StringBuilder();
            // First branch: receipts, with a positive quantity and a price of Price * Forex. These
            // are the only rows that carry a price.
            query.append("   SELECT ActualReceivedDate 'Date' ");
            // Quantity is ReceivedQuantity times itemitem.Quantity when Item1 equals the line's
            // ItemCode (otherwise times 1), divided by the unit conversion. IFNULL uses 1 when no
            // itemunit row matches. For example, 24 received with a factor of 1 and a conversion
            // of 12 gives 2.
            query.append("         ,ReceivedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
            query.append("          /IFNULL((SELECT DISTINCT Conversion ");
            query.append("                     FROM itemunit ");
            query.append("                    WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1) 'Qty' ");
            query.append("         ,Price * Forex AS 'Price' ");
            query.append("     FROM receivingsummary ");
            query.append("     JOIN receiving ");
            query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
            query.append("LEFT JOIN itemitem ");
            query.append("       ON Item1 = ItemCode ");
            query.append("LEFT JOIN supplier ");
            query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
            query.append("     JOIN system ");
            query.append("       ON 1 = 1 ");
            query.append("    WHERE (ItemCode = ? ");
            query.append("       OR Item2 = ?) ");
            // Second branch: receiving returns, converted the same way and negated, with a NULL
            // price.
            query.append("    UNION ALL ");
            query.append("   SELECT ReturnDate ");
            query.append("         ,receivingreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
            query.append("         /IFNULL((SELECT DISTINCT Conversion ");
            query.append("                    FROM itemunit ");
            query.append("                   WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1) * -1 ");
            query.append("         ,NULL ");
            query.append("     FROM receivingreturn ");
            query.append("     JOIN receivingreturndetail ");
            query.append("       ON receivingreturndetail.ReturnNo = receivingreturn.ReturnNo ");
            query.append("     JOIN receiving ");
            query.append("       ON receivingreturndetail.ReceivingID = receiving.ReceivingID ");
            query.append("LEFT JOIN itemitem ");
            query.append("       ON Item1 = ItemCode ");
            query.append("     JOIN supplier ");
            query.append("       ON supplier.SupplierCode = receivingreturn.SupplierCode ");
            query.append("    WHERE (ItemCode = ? ");
            query.append("       OR Item2 = ?) ");
            query.append("    UNION ALL ");
            // Third branch: withdrawals, negated, with a NULL price, excluding rows whose TypeCode
            // is 'QT'.
            query.append("   SELECT DeliveryDate ");
            query.append("         ,ReleasedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
            query.append("          /IFNULL((SELECT DISTINCT Conversion ");
            query.append("                     FROM itemunit ");
            query.append("                    WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1) * -1 ");
            query.append("         ,NULL ");
            query.append("     FROM withdrawalsummary ");
            query.append("     JOIN withdrawal ");
            query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
            query.append("LEFT JOIN itemitem ");
            query.append("       ON Item1 = ItemCode ");
            query.append("LEFT JOIN customer ");
            query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
            query.append("    WHERE (ItemCode = ? ");
            query.append("       OR Item2 = ?) ");
            query.append("      AND TypeCode <> 'QT' ");
            // Fourth branch: withdrawal returns, added back as positive quantities with a NULL
            // price.
            query.append("    UNION ALL ");
            query.append("   SELECT ReturnDate ");
            query.append("         ,withdrawalreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
            query.append("          /IFNULL((SELECT DISTINCT Conversion ");
            query.append("                     FROM itemunit ");
            query.append("                    WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1) ");
            query.append("         ,NULL ");
            query.append("     FROM withdrawalreturn ");
            query.append("     JOIN withdrawalreturndetail ");
            query.append("       ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
            query.append("     JOIN withdrawal ");
            query.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
            query.append("LEFT JOIN itemitem ");
            query.append("       ON Item1 = ItemCode ");
            query.append("     JOIN customer ");
            query.append("       ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
            query.append("    WHERE (ItemCode = ? ");
            query.append("       OR Item2 = ?) ");
            query.append("    UNION ALL ");
            // Fifth branch: inventory counts, included only when the actual quantity exceeds the
            // on-hand quantity. The difference is added with a NULL price.
            query.append("   SELECT  InventoryDate ");
            query.append("          ,inventory.ActualQuantity - OnhandQuantity ");
            query.append("          ,NULL ");
            query.append("      FROM inventory  ");
            query.append("      JOIN inventorysummary  ");
            query.append("        ON inventorysummary.InventoryNo = inventory.InventoryNo  ");
            query.append("      JOIN item ");
            query.append("        ON item.ItemCode = inventory.ItemCode ");
            query.append("     WHERE inventory.ItemCode = ? ");
            query.append("       AND inventory.ActualQuantity > OnhandQuantity ");
            // Sorted by date ascending and, within one date, by quantity descending, so a day's
            // receipts come before its outgoing movements.
            query.append("  ORDER BY 1, 2 DESC ");
            // The generated SQL is printed to standard output once for each detail line.
            System.out.println(query.toString());
            try {
                Query costQuery = entityManager.createNativeQuery(query.toString());
                // The SQL has nine positional placeholders: two in each of the first four branches
                // and one in the inventory branch. All are bound to the same item code.
                for (int p = 1; p <= 9; p++) {
                    costQuery.setParameter(p, itemCode);
                }
                List<Object[]> rows = costQuery.getResultList();
                // Running quantity and cost both start at zero, so the first priced row sets the
                // cost to its own price.
                Double runningQty = 0d;
                Double cost = 0d;
                for (Object[] row : rows) {
                    Double quantity = toDouble(row[1]);
                    Double price = toDouble(row[2]);
                    // weighted average cost over the priced movements
                    if (price != 0) {
                        // For example, receiving 10 at 5 gives a cost of 5. Then 10 at 8 gives
                        // (10*5+10*8)/20 = 6.5. A withdrawal of 5 lowers the running quantity to
                        // 15 and leaves the cost unchanged. Then 5 at 10 gives (15*6.5+5*10)/20 =
                        // 7.375.
                        cost = (runningQty * cost + quantity * price) / (runningQty + quantity);
                    }
                    // Every row, priced or not, moves the running quantity, so returns and
                    // withdrawals change the weight that later receipts are averaged against.
                    runningQty += quantity;

                }
                // The merged item gets the final cost. With no priced rows, costPeso is set to 0.
                entityManager.merge(receiving.getItemCode()).setCostPeso(cost);
            } catch (PersistenceException ex) {
                // A failing query only prints its message; that item keeps its previous cost, and
                // the loop continues with the next line.
                System.out.println(ex.getMessage());
            }

        }
        // A transaction that was already active when afterSave began is left open for its owner to
        // finish.
        if (commit) {
            entityManager.getTransaction().commit();
        }

    }

    /**
     * Converts a SQL result cell to a double. Numeric types of any kind are converted through
     * Number, and NULL or any non-number becomes 0, so a row with a NULL price is skipped by the
     * cost update.
     */
    private static double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

}
