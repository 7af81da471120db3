/*
 * Runs a Swing form for entering retail withdrawals: a header (Withdrawalsummary) listed on the
 * left and a set of detail lines (Withdrawal) edited on the right, next to a per-site stock table
 * for the chosen detail's item. The base class drives the add/edit/save/cancel/delete cycle
 * through the table, list, entity manager, binding group and buttons handed to it in the
 * constructor, and this class fills in the hooks: performAdd, customSave, performDelete,
 * performFilter, rowSelectionChanged and setFormState. Selecting a header rebuilds the detail list
 * from that header's own detail collection, and selecting a detail reloads the stock table with a
 * raw SQL query. One EntityManager serves every lookup, merge and removal. Approve and delete
 * finish the transaction the base performEdit call opens, with a commit or a rollback.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.ImageDialog;
import control.ResultSetTable;

import editor.DoubleEditor;
import editor.IntegerEditor;

import entity.Customer;
import entity.Image;
import entity.Item;
import entity.Itemunit;
import entity.Site;
import entity.Terms;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.ItemDialog;
import lookup.ItemUnitDialog;
import lookup.SiteDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * The fields below are the generated widgets, plus the JPA queries and observable lists that back
 * the two bound tables; they are created in initComponents and registered with the base class in
 * the constructor.
 */
public class RetailEntry extends BaseTransaction {
    private JButton addButton;
    private JButton addChargesButton;
    private JButton addItemButton;
    private JFormattedTextField amountField;
    private JButton approveButton;
    private JButton assignSiteButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JDateChooser deliveryDateField;
    private JTextField documentNoField;
    private JButton editButton;
    /**
     * The single persistence context for the form, created from the "PU" unit in initComponents.
     * Every find, merge and remove uses it, and approve and delete commit or roll back its
     * transaction, so any entity shown in the tables must belong to it.
     */
    private EntityManager entityManager;
    /**
     * Holds one row per active site with the available quantity of the selected detail's item;
     * loadInventory fills it from a raw SQL result set, and a double-click assigns that site to
     * the selected detail.
     */
    private ResultSetTable inventoryTable;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel22;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane4;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private JTextField poNoField;
    private JButton pricesButton;
    private JButton printButton;
    private JTextField remarksField;
    private JPanel rightPanel;
    private JButton saveButton;
    private JButton showImageButton;
    private JButton showListButton;
    private JTable summaryTable;
    /**
     * Observable list bound to withdrawalTable. rowSelectionChanged rebuilds it from the selected
     * header's detail collection and drops details that carry a memo number, so it is a filtered
     * copy and not the header's own list. The add handlers therefore add each new detail to both
     * lists.
     */
    private List<Withdrawal> withdrawalList;
    /**
     * Used only once, to create the empty starting list; its "WHERE 0 = 1" clause can never match
     * a row.
     */
    private Query withdrawalQuery;
    private JTable withdrawalTable;
    /**
     * Observable list bound to summaryTable and handed to the base class as its list;
     * performFilter clears it and refills it with the matching headers.
     */
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Starts as a query that can match no row, and is replaced by the JPQL that performFilter
     * builds each time it runs.
     */
    private Query withdrawalsummaryQuery;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because every setBase and addBase call below passes a
     * component or list that it creates.
     */
    public RetailEntry() {
        initComponents();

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

        // These header fields and detail buttons go to the base class through
        // addBaseEditableAlways, so their editable state is decided there rather than in this
        // class.
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(poNoField);
        addBaseEditableAlways(deliveryDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addChargesButton);
        addBaseEditableAlways(pricesButton);
        addBaseEditableAlways(assignSiteButton);
        // The left panel is visible when created, so this first toggle hides the header list,
        // moves the divider to 0 and leaves the button reading "Show List".
        showListButtonActionPerformed(null);

        // The stock table is refreshed only once a selection settles; while a drag selection is
        // still adjusting, no SQL query runs.
        withdrawalTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    loadInventory();
                }
            }
        });

        // Loads the retail headers when the form opens; the event argument is not used by
        // performFilter, so null is passed.
        performFilter(null);
    }

    /**
      * This method is called from within the constructor to initialize the form.
      * WARNING: Do NOT modify this code. The content of this method is always
      * regenerated by the Form Editor.
      */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Collects every binding created below, so that the single bind() call near the end
        // activates them all together.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // In the GUI designer isDesignTime() is true, so no persistence unit is opened and the
        // queries and lists fall back to null and empty lists.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" matches nothing, so the header list starts empty but typed; performFilter
        // later supplies the real rows.
        withdrawalsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w JOIN FETCH w.customerCode WHERE 0 = 1");
        // Wrapping the result in an observable list lets the table binding see each add, remove
        // and set and redraw the table without a manual model refresh.
        withdrawalsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        withdrawalQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w Where 0 = 1");
        withdrawalList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        saveButton = new JButton();
        editButton = new JButton();
        addButton = new JButton();
        jScrollPane2 = new JScrollPane();
        withdrawalTable = new JTable();
        deleteDetailButton = new JButton();
        approveButton = new JButton();
        jLabel11 = new JLabel();
        jSeparator1 = new JSeparator();
        printButton = new JButton();
        deliveryDateField = new JDateChooser();
        amountField = new JFormattedTextField();
        cancelButton = new JButton();
        documentNoField = new JTextField();
        jLabel1 = new JLabel();
        deleteButton = new JButton();
        jLabel22 = new JLabel();
        remarksField = new JTextField();
        jLabel20 = new JLabel();
        addItemButton = new JButton();
        addChargesButton = new JButton();
        pricesButton = new JButton();
        showListButton = new JButton();
        showImageButton = new JButton();
        jScrollPane4 = new JScrollPane();
        inventoryTable = new ResultSetTable();
        assignSiteButton = new JButton();
        poNoField = new JTextField();
        jLabel2 = new JLabel();
        leftPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();

        jSplitPane1.setDividerLocation(400);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        rightPanel.setName("rightPanel"); // NOI18N
        rightPanel.setPreferredSize(new Dimension(723, 500));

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

        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N
        withdrawalTable.setRowHeight(20);

        // Binds each element of withdrawalList to one row of withdrawalTable; every column is
        // non-editable at the binding level, and the editors installed below only take effect on
        // columns that are made editable later.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "receivingTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unit}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(Unitofmeasure.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${discount}"));
        columnBinding.setColumnName("Discount");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${remarks}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${siteCodeDetail.siteName}"));
        columnBinding.setColumnName("Site");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalTable);
        // Column indexes follow the binding order above: 0 "#", 1 Group, 2 Description, 3
        // Quantity, 4 Unit, 5 Price, 6 Discount, 7 Amount, 8 Remarks, 9 Site. Quantity is edited
        // with "#,##0", so it has no decimals, while Price and Amount keep two decimals with
        // "#,##0.00"; a quantity typed as 12.0 is shown as 12.
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(30);
            withdrawalTable.getColumnModel().getColumn(0).setCellEditor(new IntegerEditor("#"));
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0"));
            withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(4).setPreferredWidth(50);
            withdrawalTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(6).setPreferredWidth(150);
            withdrawalTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel11.setText("Date:");
        jLabel11.setName("jLabel11"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        deliveryDateField.setDateFormatString(dateFormat);
        deliveryDateField.setEnabled(false);
        deliveryDateField.setName("deliveryDateField"); // NOI18N

        // Shows the delivery date of whichever header row is selected in summaryTable and writes a
        // date picked here back to that header; with no row selected the source is unreadable and
        // the picker shows null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.deliveryDate}"), deliveryDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "deliveryDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(SwingConstants.LEFT);
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        // READ only: the amount field just shows the selected header's totalAmount.
        // deleteDetailButtonActionPerformed fires a "totalAmount" change so that this field picks
        // up the new total after a detail is removed.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.totalAmount}"), amountField, org.jdesktop.beansbinding.BeanProperty.create("value"), "amountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N

        // Two-way link to the selected header's documentNo; a null or unreadable value shows as an
        // empty string, so the text field never holds null.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentNo}"), documentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("IV #:");
        jLabel1.setName("jLabel1"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        jLabel22.setText("Amount:");
        jLabel22.setName("jLabel22"); // NOI18N

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        // Two-way link to the selected header's remarks; a null value shows as an empty string, as
        // with the document number.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.remarks}"), remarksField, org.jdesktop.beansbinding.BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel20.setText("Remarks:");
        jLabel20.setName("jLabel20"); // NOI18N

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        addChargesButton.setText("Add Charges");
        addChargesButton.setName("addChargesButton"); // NOI18N
        addChargesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addChargesButtonActionPerformed(evt);
            }
        });

        pricesButton.setMnemonic('t');
        pricesButton.setText("Prices");
        pricesButton.setName("pricesButton"); // NOI18N
        pricesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pricesButtonActionPerformed(evt);
            }
        });

        showListButton.setText("Show List");
        showListButton.setName("showListButton"); // NOI18N
        showListButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showListButtonActionPerformed(evt);
            }
        });

        showImageButton.setText("Image");
        showImageButton.setName("showImageButton"); // NOI18N
        showImageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showImageButtonActionPerformed(evt);
            }
        });

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        // Placeholder model with four empty rows and no columns, shown until loadInventory loads
        // the first result set for a selected detail.
        inventoryTable.setModel(new DefaultTableModel(new Object [][] {{}, {}, {}, {}}, new String [] {}));
        inventoryTable.setName("inventoryTable"); // NOI18N
        inventoryTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                inventoryTableMouseReleased(evt);
            }
        });
        jScrollPane4.setViewportView(inventoryTable);

        assignSiteButton.setText("Assign Site");
        assignSiteButton.setName("assignSiteButton"); // NOI18N
        assignSiteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                assignSiteButtonActionPerformed(evt);
            }
        });

        poNoField.setEnabled(false);
        poNoField.setName("poNoField"); // NOI18N

        // Two-way link to the selected header's poNo, shown beside the "Document No:" label; null
        // shows as an empty string.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.poNo}"), poNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "poNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Document No:");
        jLabel2.setName("jLabel2"); // NOI18N

        // The right panel places the header fields and the stock table side by side above the main
        // button row, then the separator, the detail table, and the detail action buttons at the
        // bottom.
        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(showImageButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(assignSiteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pricesButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addChargesButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addItemButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteDetailButton))
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(showListButton))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)))
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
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
                                .addComponent(printButton))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel22, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel20, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel2, GroupLayout.Alignment.TRAILING))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(poNoField, GroupLayout.Alignment.TRAILING)
                                    .addComponent(deliveryDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(amountField, GroupLayout.Alignment.TRAILING)
                                    .addComponent(remarksField, GroupLayout.Alignment.TRAILING)
                                    .addComponent(documentNoField, GroupLayout.Alignment.TRAILING)))))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane2)
                            .addComponent(jSeparator1))))
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(poNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(deliveryDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)))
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
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addItemButton)
                    .addComponent(addChargesButton)
                    .addComponent(pricesButton)
                    .addComponent(showImageButton)
                    .addComponent(assignSiteButton))
                .addGap(6, 6, 6))
        );

        jSplitPane1.setRightComponent(rightPanel);

        leftPanel.setName("leftPanel"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The header table sorts by clicking a column header; its four columns come from
        // withdrawalsummaryList through the binding below.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Binds each Withdrawalsummary to one row: system number, document number, date and
        // status, all read-only in the table itself.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalsummaryList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalNo}"));
        columnBinding.setColumnName("System No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${documentNo}"));
        columnBinding.setColumnName("DR #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${deliveryDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column 2 (Date) uses the base class date renderer and column 3 (Status) the status
        // renderer, so the single status character is drawn by the base class and not printed raw.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(40);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(5);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setPreferredWidth(5);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, leftPanelLayout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 1134, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );

        // Activates every binding added above, including the header field bindings that follow the
        // summaryTable selection.
        bindingGroup.bind();

        // Sizes the frame to the preferred sizes set by the layouts, such as 1134 wide for the
        // split pane.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Approves the selected header. Once the base performEdit returns true, every branch below
     * ends that transaction with a commit or a rollback. Only a status 'N' header with a type set
     * is approved, and is stamped with the merged current user and the current time. A header with
     * no type gets a "value required" message. Any other status, such as 'A' or 'C', gets the
     * "already approved" message.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();
            boolean isEmptyRRQty = true;
            if (w.getStatus() == 'N' && w.getTypeCode() != null) {
                w.setStatus('A');
                // The login user is merged so that the approver reference belongs to this entity
                // manager's persistence context before the commit.
                w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                w.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, w.getWithdrawalNo() + " has been approved.");
            } else if (w.getTypeCode() == null) {
                JOptionPane.showMessageDialog(this, w.msgValueRequired("Type"));
                entityManager.getTransaction().rollback();
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Rebuilds the detail list and the button states, since the status change enables or
            // disables approve, edit and delete.
            rowSelectionChanged();
        }
    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Removes the selected detail lines from the header. The selected entities are collected
     * first, because each removal shifts the table's row indexes and would make the later selected
     * indexes point at different rows.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        List<Withdrawal> list = new ArrayList();
        for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
            // convertRowIndexToModel maps a sorted view row back to its index in withdrawalList;
            // without it a sorted table would remove the wrong detail.
            list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
        }
        for (int i = 0; i < list.size(); i++) {
            // The row count is checked again on every pass, so the header always keeps at least
            // one detail: with three rows all selected, the first two are removed and the third
            // triggers this message.
            if (withdrawalTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {
                Withdrawal withdrawal = list.get(i);
                // A detail with any paid amount above zero is kept, and the loop moves on to the
                // next selected one.
                if (withdrawal.getPaidAmount() > 0) {
                    JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
                } else {
                    withdrawalList.remove(withdrawal);
                    // remove schedules the deletion in the persistence context; the row leaves the
                    // database only when that transaction is committed.
                    entityManager.remove(withdrawal);

                    Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
                    // The total is read before the detail leaves the header's list and again
                    // after, so the change event carries both values and the bound amount field
                    // shows the new total.
                    double oldTotalAmount = withdrawalsummary.getTotalAmount();
                    withdrawalsummary.getWithdrawalList().remove(withdrawal);
                    withdrawalsummary.firePropertyChange("totalAmount", oldTotalAmount, withdrawalsummary.getTotalAmount());

                    // Moves the selection to the last remaining row and puts the cursor in column
                    // 3 (Quantity), so editing can go on by keyboard.
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                }
            }
        }
}//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Opens two reports for the selected header, both keyed by its system withdrawal number and
     * run through the form's entity manager.
     */
    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        ReportLoader.showWarehouseSlip(withdrawalsummary.getWithdrawalNo(), entityManager);
        ReportLoader.showConsignmentReceipt(withdrawalsummary.getWithdrawalNo(), entityManager);
}//GEN-LAST:event_printButtonActionPerformed

    /**
     * Adds inventory items as new detail lines. The header must have a site and a customer first;
     * otherwise one message is shown and nothing is added. Each key picked in the item dialog
     * becomes one detail with quantity 0 and the item's buy unit, appended to the end of the table
     * and selected.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addItemButtonActionPerformed
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
            // The add-item and add-charges buttons pass opposite conditions, Inventory <> 0 here
            // and itemgroup.Inventory = 0 for charges, so stock items and charge items are picked
            // from separate lists.
            String filter = " AND Inventory <> 0 ";
            ItemDialog itemDialog = new ItemDialog(null, filter, getBaseEntityManager());
            Point p = addItemButton.getLocationOnScreen();
            p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            // The item dialog is centred on the screen.
            itemDialog.setLocationRelativeTo(null);
            itemDialog.loadData();
            if (withdrawalsummary.getCustomerCode().getType() != ' ') {

            }
            // The dialog is shown before the loop, and the loop then works through whatever
            // primary keys were picked; with none picked, nothing is added.
            itemDialog.setVisible(true);
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    Withdrawal withdrawal = new Withdrawal();
                    withdrawal.setWithdrawalNo(withdrawalsummary);
                    // The item count is read before the add and again after, so the bound views
                    // get a "numberOfItems" change carrying both values.
                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems,
                            withdrawalsummary.getNumberOfItems());
                    withdrawal.setItemCode(item);
                    // New stock lines start in the item's buy unit; the Prices button can replace
                    // the unit, conversion, price and discount afterwards.
                    withdrawal.setUnit(item.getBuyUnit());
                    withdrawal.setReleasedQuantity(0d);
                    // The sequence number is one past the current list size: with three lines
                    // shown, the new line gets 4, and the table's "#" column shows that value.
                    withdrawal.setSeq(withdrawalList.size() + 1);
                    // The line is added to withdrawalList as well as to the header's own list,
                    // because the table is bound to withdrawalList and only rowSelectionChanged
                    // rebuilds that list from the header.
                    withdrawalList.add(withdrawal);
                    selectRow(withdrawalTable, withdrawalList.size() - 1);

                    withdrawalTable.requestFocusInWindow();
                } catch (Exception e) {
                    // On any failure the transaction is rolled back and a new one begun, then the
                    // header and every shown detail are merged back in, and the merged instances
                    // replace the old ones in the bound lists so that the tables refer to entities
                    // of the new transaction.
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();
                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()),
                            (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }
                }

            }

        }
    }//GEN-LAST:event_addItemButtonActionPerformed

    /**
     * Adds non-inventory charge items as detail lines, with the same site and customer checks as
     * adding items. These lines take the item's selling price when it has one, get no unit or
     * sequence number, and leave the cursor in the Quantity column.
     */
    private void addChargesButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addChargesButtonActionPerformed
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
            String filter = " AND itemgroup.Inventory = 0 ";
            ItemDialog itemDialog = new ItemDialog(null, null, filter, getBaseEntityManager());
            Point p = addChargesButton.getLocationOnScreen();
            // Places the dialog just above the button with their right edges lined up: with the
            // button at x=800, 100 wide, and a 500-wide dialog, x becomes 400; with the button at
            // y=600 and a 300-high dialog, y becomes 295.
            p.move(p.x - itemDialog.getWidth() + addChargesButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.loadData();
            itemDialog.setVisible(true);
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    Withdrawal withdrawal = new Withdrawal();
                    withdrawal.setWithdrawalNo(withdrawalsummary);
                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems,
                            withdrawalsummary.getNumberOfItems());
                    withdrawal.setItemCode(item);
                    // A charge with no selling price keeps the detail's default price, because the
                    // setter is skipped when the value is null.
                    if (item.getSellingPrice() != null) {
                        withdrawal.setPrice(item.getSellingPrice());
                    }
                    withdrawal.setReleasedQuantity(0d);
                    withdrawalList.add(withdrawal);
                    selectRow(withdrawalTable, withdrawalList.size() - 1);

                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();
                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()),
                            (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }
                }
            }
        }
    }//GEN-LAST:event_addChargesButtonActionPerformed

    /**
     * Replaces the unit and pricing of the selected detail line with a unit row chosen for that
     * item. The dialog is limited to the detail's own item code and gets the user's special flag,
     * and each chosen unit copies its unit, conversion, discount, price and net onto the detail.
     * If several units are chosen, the last one in the list is the one that remains.
     */
    private void pricesButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pricesButtonActionPerformed
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // A detail row must be selected; with none, the user is told so and nothing changes.
        if (withdrawalTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to change price.");
            return;
        }
        Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
        StringBuilder filter = new StringBuilder();
        // The item code is escaped before it goes between the quotes of the SQL fragment, so a
        // quote inside a code cannot end the literal early.
        filter.append(" AND item.ItemCode = '").append(escapeSql(withdrawal.getItemCode().getItemCode())).append("' ");
        ItemUnitDialog itemUnitDialog = new ItemUnitDialog(null, null, filter.toString(),
                LoginInfo.getUser().isSpecial(), getBaseEntityManager());
        // The dialog is placed above the Add Item button, not above the Prices button, using the
        // same right-aligned offset as the add handlers.
        Point p = addItemButton.getLocationOnScreen();
        p.move(p.x - itemUnitDialog.getWidth() + addItemButton.getWidth(), p.y - itemUnitDialog.getHeight() - 5);
        itemUnitDialog.setLocation(p);
        itemUnitDialog.loadData();
        itemUnitDialog.setVisible(true);
        for (int k = 0; k < itemUnitDialog.getPrimaryKeyList().size(); k++) {
            try {
                Itemunit itemunit = entityManager.find(Itemunit.class, itemUnitDialog.getPrimaryKeyList().get(k));
                withdrawal.setUnit(itemunit.getUnitOfMeasureCode());
                withdrawal.setConversion(itemunit.getConversion());
                withdrawal.setDiscount(itemunit.getDiscount());
                withdrawal.setPrice(itemunit.getPrice());
                withdrawal.setNet(itemunit.getNet());
            } catch (Exception e) {
                // Same recovery as the add handlers: roll back, begin again, and swap merged
                // instances into both bound lists.
                JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                entityManager.getTransaction().rollback();
                entityManager.getTransaction().begin();
                withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()),
                        (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                for (int i = 0; i < withdrawalList.size(); i++) {
                    withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                }
            }
        }
    }//GEN-LAST:event_pricesButtonActionPerformed

    /**
     * Shows or hides the header list; the divider goes to 450 pixels when the list is shown and to
     * 0 when it is hidden, and the button text tells the user what the next click will do.
     */
    private void showListButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showListButtonActionPerformed
        leftPanel.setVisible(!leftPanel.isVisible());
        jSplitPane1.setDividerLocation((leftPanel.isVisible() ? 450 : 0));
        showListButton.setText(leftPanel.isVisible() ? "Hide List" : "Show List");
    }//GEN-LAST:event_showListButtonActionPerformed

    /**
     * Shows the picture of the selected detail's item in a modal dialog. Images are looked up by
     * item code as the primary key, and an item without an image opens nothing and shows no
     * message.
     */
    private void showImageButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showImageButtonActionPerformed
        if (withdrawalTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to show image.");
            return;
        }
        Item item = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow())).
                getItemCode();
        Image image = entityManager.find(Image.class, item.getItemCode());
        if (image != null) {
            ImageDialog imageDialog = new ImageDialog(null, true);
            imageDialog.setImage(image.getImageIcon().getImage());
            imageDialog.setLocationRelativeTo(this);
            imageDialog.setVisible(true);
        }
    }//GEN-LAST:event_showImageButtonActionPerformed

    /**
     * A double-click on a stock row sets that row's site as the selected detail's site. Column 0
     * of the model is the 'Site Code' column that loadInventory selects, and it is used as the
     * Site primary key.
     */
    private void inventoryTableMouseReleased(MouseEvent evt) {//GEN-FIRST:event_inventoryTableMouseReleased
        if (evt.getClickCount() == 2) {
            Site site = entityManager.find(Site.class, inventoryTable.getModel().
                    getValueAt(inventoryTable.getSelectedRow(), 0));
            // With no detail selected, the message is shown and the site found above is not used.
            if (withdrawalTable.getSelectedRow() == -1) {
                JOptionPane.showMessageDialog(this, "No row selected to change site.");
                return;
            }
            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
            withdrawal.setSiteCodeDetail(site);
        }
    }//GEN-LAST:event_inventoryTableMouseReleased

    /**
     * Sets one chosen site on every selected detail line at once. A closed dialog with no key, or
     * an empty detail selection, leaves every detail unchanged.
     */
    private void assignSiteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_assignSiteButtonActionPerformed
        SiteDialog dialog = new SiteDialog(null, null, entityManager);
        Point p = assignSiteButton.getLocationOnScreen();
        p.move(p.x - dialog.getWidth() + assignSiteButton.getWidth(), p.y - dialog.getHeight() - 5);
        dialog.setLocation(p);
        dialog.loadData();
        dialog.setVisible(true);
        if (dialog.getPrimaryKey() != null) {
            Site site = entityManager.find(Site.class, dialog.getPrimaryKey());
            // Entities are collected before any change, so the view-to-model index mapping is done
            // against a table that is not being changed.
            List<Withdrawal> list = new ArrayList();
            for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
                list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
            }
            for (Withdrawal withdrawal : list) {
                withdrawal.setSiteCodeDetail(site);
            }
        }
}//GEN-LAST:event_assignSiteButtonActionPerformed

    /**
     * Allows the base class to delete any record; performDelete below applies the real checks,
     * such as a counter number or the user's answer to the confirmation.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Runs whenever the header selection changes. It rebuilds withdrawalList from the selected
     * header's detail collection in natural sort order, drops details that carry a memo number,
     * and refreshes the button states before the base class does its own handling.
     */
    @Override
    protected void rowSelectionChanged() {
        if (withdrawalTable.getRowSorter() != null) {
            // A fresh sorter drops any column sort the user set, so the rebuilt list first shows
            // in its natural order; it is installed only when the table already has a sorter.
            withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));
        }
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        withdrawalList.clear();
        if (withdrawalsummary != null) {
            // With no header selected, the list stays empty and the detail table is cleared.
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            java.util.Collections.sort(withdrawalList);
        }
        // details that already have a memo are not shown
        for (int i = 0; i < withdrawalList.size(); i++) {
            if (withdrawalList.get(i).getMemoNo() != null) {
                withdrawalList.remove(i);
                // After a removal the next element moves into index i, so i is stepped back to
                // test that element too: in [a, b, c] with memos on a and b, both are removed and
                // only c stays.
                i--;
            }
        }
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Sets the header buttons and the editable detail columns from the selected header and the
     * user's rights. Everything starts disabled and the columns start enabled, which is what add
     * and edit states keep. Only in NORMAL state with a header selected are the buttons enabled
     * one by one, and the columns are then locked.
     */
    private void updateButtonState() {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        enableColumn(withdrawalTable, "#", true);
        enableColumn(withdrawalTable, "Quantity", true);
        enableColumn(withdrawalTable, "Price", true);
        enableColumn(withdrawalTable, "Discount", true);
        enableColumn(withdrawalTable, "Remarks", true);
        if (w != null && formState == BaseForm.FormState.NORMAL) {
            // Right names are the form title plus a suffix: with a title of "X", approving needs
            // "X - Approve", and only a status 'N' header can be approved.
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }
            if (LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
            }
            // Status 'N' needs the plain Edit right, while status 'A' needs the separate "Edit
            // Approved" right, so a user with only "Edit" cannot change an approved record.
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }
            if (w.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }
            // Any status other than 'C' can be deleted with the Delete right; performDelete itself
            // sets status 'C', so a deleted header cannot be deleted again.
            if (w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }
            // In NORMAL state the editable columns are switched off, so the detail grid can be
            // edited only while adding or editing.
            enableColumn(withdrawalTable, "#", false);
            enableColumn(withdrawalTable, "Quantity", false);
            enableColumn(withdrawalTable, "Price", false);
            enableColumn(withdrawalTable, "Discount", false);
            enableColumn(withdrawalTable, "Remarks", false);
        }
    }

    /**
     * Fills in the defaults of a new header created by the base class: the customer "C-0000",
     * which is created and persisted as "DEFAULT" with price level 0 when missing; the "Retail"
     * transaction type; the "cash" terms; and the logged-in site. The returned object is the one
     * the base class adds to its list.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        Customer customer = entityManager.find(Customer.class, "C-0000");
        if (customer == null) {
            customer = new Customer();
            customer.setCustomerCode("C-0000");
            customer.setCustomerName("DEFAULT");
            customer.setPriceLevel(0);
            entityManager.persist(customer);
        }
        withdrawalsummary.setCustomerCode(customer);
        // The type defaults to "Retail", matching the filter used to list these records, and the
        // term to "cash"; the site is the logged-in site.
        withdrawalsummary.setTypeCode(entityManager.
                find(Transactiontype.class, "Retail"));
        withdrawalsummary.setTermCode(entityManager.find(Terms.class, "cash"));
        withdrawalsummary.setSiteCode(LoginInfo.getSite());

        return withdrawalsummary;
    }

    /**
     * The detail selection is read before the base edit and restored after it, so the same row
     * index stays selected. Editing an approved header re-stamps its approval date and approver
     * with the current time and user.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = withdrawalTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(withdrawalTable, row);
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary.getStatus() == 'A') {
            withdrawalsummary.setApprovedDate(new Date());
            withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    /**
     * For new records only, the system number is made from the transaction type's series code, the
     * site code and the delivery date. The customer check comes first: a customer of type 'W'
     * switches the type to "WR", so the number comes from that type's series, and the record no
     * longer matches the 'Retail' filter used by performFilter.
     */
    @Override
    protected void customSave() {
        if (formState == BaseForm.FormState.ADD) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            if (withdrawalsummary.getCustomerCode().getType() == 'W') {
                withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "WR"));
            }
            // getTypeCode(), getSiteCode() and getDeliveryDate() are all read here, so a new
            // header needs a type, a site and a date set before saving.
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.
                    getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(),
                    withdrawalsummary.getDeliveryDate()));
        }
    }

    /**
     * Reloads the header list with every 'Retail' header. The query starts from Withdrawal and
     * joins to its header, so a header with no detail line is never listed, and DISTINCT collapses
     * the one row per detail into one row per header. The method is final because the constructor
     * calls it.
     */
    @Override
    protected final void performFilter(ActionEvent evt) {
        withdrawalsummaryList.clear();
        HashMap param = new HashMap();

        StringBuilder query = new StringBuilder();
        query.append(" SELECT DISTINCT withdrawalsummary ");
        query.append("   FROM Withdrawal withdrawal ");
        query.append("   JOIN withdrawal.withdrawalNo withdrawalsummary ");
        query.append("  WHERE withdrawalsummary.typeCode.typeCode = 'Retail' ");

        withdrawalsummaryQuery = entityManager.createQuery(query.toString());
        // Any entries in the parameter map are bound as named query parameters before the query
        // runs.
        for (Iterator i = param.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            withdrawalsummaryQuery.setParameter(key, param.get(key));
        }
        // Adding to the observable list refreshes summaryTable through its binding; the list is
        // cleared first, so rows are not duplicated.
        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());
        updateButtonState();
    }

    /**
     * The button states depend on formState, so they are recomputed after every state change made
     * by the base class.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Marks a header as cancelled instead of removing it. The base edit opens the transaction; a
     * header with a counter number is refused and rolled back. After confirmation, every detail,
     * including those hidden for having a memo, is merged and removed, the header is updated and
     * set to status 'C', and the transaction is committed. Answering No rolls back.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            withdrawalList.clear();
            // Loads the header's full detail collection, not the memo-filtered list that
            // rowSelectionChanged shows, so the loop below removes every detail.
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            if (withdrawalsummary.getCounterNo() != null) {
                JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of counter #: " +
                        withdrawalsummary.getCounterNo());
                entityManager.getTransaction().rollback();
                return;
            } else {
                if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                        "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                    // The update clause leaves i at 0, so each pass takes the first remaining
                    // element, and the loop ends only when removing the detail has emptied
                    // withdrawalList.
                    for (int i = 0; i < withdrawalList.size(); i--, i++) {
                        // merge returns the managed instance, and remove needs a managed entity;
                        // that same instance is then taken out of both lists.
                        Withdrawal withdrawal = entityManager.merge(withdrawalList.get(i));
                        withdrawalList.remove(withdrawal);
                        entityManager.remove(withdrawal);
                        withdrawalsummary.getWithdrawalList().remove(withdrawal);
                    }
                    // Called after the detail list has been emptied and before the status change,
                    // so whatever update() derives from the details is based on the empty list.
                    withdrawalsummary.update();
                    withdrawalsummary.setStatus('C');
                    entityManager.getTransaction().commit();
                    JOptionPane.showMessageDialog(this, "Record deleted.");
                } else {
                    entityManager.getTransaction().rollback();
                }
            }
        }
        // Runs on every path except the counter-number refusal, which returns early.
        updateButtonState();
    }

    @Override
    protected void formLoad() {
        super.formLoad();
        if (!LoginInfo.hasRights(baseTitle + " - Discounts")) {
        }
    }

    // Escapes a value for use inside a single-quoted SQL literal.
    private static String escapeSql(Object value) {
        // Backslashes are doubled before quotes, so each added character is not escaped again:
        // a'b\c becomes a''b\\c. A null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Lists the available stock of the selected detail's item for each active site. Available =
     * received − returned to supplier − released (all types but 'QT') − open sales-order quantity
     * (ordered minus received) + customer returns − transfers out + transfers in. Example: 100 − 5
     * − 30 − 10 + 2 − 20 + 8 = 45. With no detail selected the table keeps its previous content.
     */
    private void loadInventory() {
        if (withdrawalTable.getSelectedRow() != -1) {
            Item item = withdrawalList.get(withdrawalTable.convertRowIndexToModel(
                    withdrawalTable.getSelectedRow())).getItemCode();
            StringBuilder query = new StringBuilder();
            query.append("SELECT site.SiteCode 'Site Code' ");
            query.append("        ,site.SiteName 'Site Name' ");
            // Each term is wrapped in IFNULL(…, 0), because SUM over no rows returns NULL and one
            // NULL term would make the whole sum NULL.
            query.append("        ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
            query.append("        -IFNULL((SELECT SUM(Quantity) FROM receivingreturndetail JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
            query.append("        -IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE TypeCode <> 'QT' AND ItemCode = item.ItemCode AND SiteCodeDetail = site.SiteCode), 0) ");
            query.append("        -IFNULL((SELECT SUM(OrderQuantity - ReceivedQuantity) FROM salesorder JOIN salesordersummary ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
            query.append("        +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
            // SiteCode1 is the site a transfer leaves, so it is subtracted; SiteCode2 is the site
            // it arrives at, so the next term adds it.
            query.append("        -IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode1 = site.SiteCode), 0) ");
            query.append("        +IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode2 = site.SiteCode), 0) 'Available' ");

            query.append("FROM item ");
            // The join condition tests only the site's status, so each active site is paired with
            // the item and gets a row even when every term is 0.
            query.append("JOIN site ");
            query.append("ON site.Status = 'A' ");
            query.append("JOIN itemgroup ");
            query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
            query.append("WHERE item.Status = 'A' ");
            // Only items whose group tracks inventory are listed; a charge item returns no rows,
            // so the table is left empty.
            query.append("  AND itemgroup.Inventory <> 0 ");
            query.append("  AND item.ItemCode = '").append(escapeSql(item.getItemCode())).append("' ");
            // Grouping by item and site gives one row per active site for the single item selected
            // here.
            query.append("GROUP BY item.ItemCode, site.SiteCode ");
            query.append("ORDER BY ItemDesc, ItemSpecs ");

            inventoryTable.loadResultSet(getResultSet(query.toString()));
            // Widens column 1, the 'Site Name' column, so that long site names are not cut off.
            inventoryTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        }
    }
}
