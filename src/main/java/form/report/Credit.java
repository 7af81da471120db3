/*
 * Shows a per-customer credit report in a Swing window. loadData builds a grouped SQL query over
 * customers, withdrawals, returns and counter records, passes it to the inherited getResultSet,
 * loads the rows into resultTable and fills the Credit column in Java. The Load button, both radio
 * groups and the two amount fields all lead to loadData; each amount field does so only while its
 * own threshold button is selected. Each load refills the inherited filter combo with the column
 * names and ends in performFilter, which runs the inherited filter and then refreshTotal to sum
 * the DR and counter balances under the table. The constructor hands the base class its table,
 * entity manager and filter controls, and formLoad starts the first load.
 */
package form.report;

import control.ResultSetTable;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.CustomerCardDialog;

/**
 * Report window that defines its own controls and query; table filtering, result fetching, the
 * amount renderer and the sorter field come from BaseReport.
 */
public class Credit extends BaseReport
{
    int totalColIndex;
    private JRadioButton allRadioButton;
    private JRadioButton allRadioButton1;
    private ButtonGroup buttonGroup;
    private ButtonGroup buttonGroup1;
    private JButton copyButton;
    private JFormattedTextField creditField;
    private JFormattedTextField creditField1;
    /**
     * Shared with BaseReport through the constructor and passed to every CustomerCardDialog opened
     * from this window.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JRadioButton lessRadioButton;
    private JRadioButton lessRadioButton1;
    private JButton loadButton;
    private ResultSetTable resultTable;
    private JFormattedTextField unclearedField;
    private JFormattedTextField unpaidField;
    private JButton viewCustomerCard;
    
    /**
     * initComponents must run first, because the setBase calls pass along the table, entity
     * manager and filter controls, and these stay null until it creates them.
     */
    public Credit()
    {
        totalColIndex = -1;
        initComponents();
        super.setBaseTable(resultTable);
        super.setBaseEntityManager(entityManager);
        super.setBaseFilterButton(filterButton);
        super.setBaseFilterCombo(filterComboBox);
        super.setBaseFilterField(filterField);
    }
    
    private void initComponents()
    {
        // Null at design time, so a GUI builder can create the window without opening the "PU"
        // persistence unit.
        entityManager = (Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager());
        buttonGroup = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        filterComboBox = new JComboBox<String>();
        filterField = new JTextField();
        filterButton = new JButton();
        unpaidField = new JFormattedTextField();
        jLabel1 = new JLabel();
        unclearedField = new JFormattedTextField();
        jLabel2 = new JLabel();
        loadButton = new JButton();
        allRadioButton = new JRadioButton();
        lessRadioButton = new JRadioButton();
        creditField = new JFormattedTextField();
        viewCustomerCard = new JButton();
        creditField1 = new JFormattedTextField();
        lessRadioButton1 = new JRadioButton();
        allRadioButton1 = new JRadioButton();
        jScrollPane1.setName("jScrollPane1");
        resultTable.setAutoCreateRowSorter(true);
        // Starts with an empty model, with no rows or columns, until loadData puts a result set
        // in.
        resultTable.setModel(new DefaultTableModel(new Object[0][], new String[0]));
        resultTable.setName("resultTable");
        jScrollPane1.setViewportView(resultTable);
        copyButton.setText("Copy");
        copyButton.setName("copyButton");
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });
        filterComboBox.setName("filterComboBox");
        filterField.setName("filterField");
        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton");
        unpaidField.setEditable(false);
        // Both total fields are read-only and show grouping and two decimals, so 12345.6 appears
        // as 12,345.60.
        unpaidField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        unpaidField.setHorizontalAlignment(SwingConstants.RIGHT);
        unpaidField.setName("unpaidField");
        jLabel1.setText("Total DR:");
        jLabel1.setName("jLabel1");
        unclearedField.setEditable(false);
        unclearedField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        unclearedField.setHorizontalAlignment(SwingConstants.RIGHT);
        unclearedField.setName("unclearedField");
        jLabel2.setText("Total Counter:");
        jLabel2.setName("jLabel2");
        loadButton.setText("Load");
        loadButton.setName("loadButton");
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });
        buttonGroup.add(allRadioButton);
        allRadioButton.setSelected(true);
        allRadioButton.setText("All");
        allRadioButton.setName("allRadioButton");
        // Clicking All or a threshold option reloads at once instead of waiting for Load.
        allRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });
        buttonGroup.add(lessRadioButton);
        lessRadioButton.setText("Credit Less Than:");
        lessRadioButton.setName("lessRadioButton");
        lessRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });
        creditField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        creditField.setName("creditField");
        // Set to 0 before the listener below is attached, so this first value does not start a
        // load while the window is being built.
        creditField.setValue(0);
        creditField.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                creditFieldPropertyChange(evt);
            }
        });
        viewCustomerCard.setMnemonic('V');
        viewCustomerCard.setText("View Customer Card");
        viewCustomerCard.setName("viewCustomerCard");
        viewCustomerCard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                viewCustomerCardActionPerformed(evt);
            }
        });
        creditField1.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        creditField1.setName("creditField1");
        creditField1.setValue(0);
        creditField1.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                creditField1PropertyChange(evt);
            }
        });
        // A separate button group, so the sales threshold can be combined with the credit
        // threshold or left at All on its own.
        buttonGroup1.add(lessRadioButton1);
        lessRadioButton1.setText("Sales Greater Than:");
        lessRadioButton1.setName("lessRadioButton1");
        lessRadioButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });
        buttonGroup1.add(allRadioButton1);
        allRadioButton1.setSelected(true);
        allRadioButton1.setText("All");
        allRadioButton1.setName("allRadioButton1");
        allRadioButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Horizontally there are three rows: load and threshold controls, filter controls, and the
        // bottom row with the customer-card button and both totals. The table spans the full
        // width, starting from 773 pixels.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(loadButton).addGap(18, 18, 18).addComponent(allRadioButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lessRadioButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(creditField, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(allRadioButton1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lessRadioButton1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(creditField1, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(copyButton)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(filterField).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(filterButton)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(viewCustomerCard).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(unpaidField, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(unclearedField, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE)).addContainerGap()));
        // Vertically the filter row comes first, then the load row, then the table (371 high,
        // growing with the window), then the totals row.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(filterButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(copyButton).addComponent(loadButton).addComponent(allRadioButton).addComponent(lessRadioButton).addComponent(creditField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(allRadioButton1).addComponent(lessRadioButton1).addComponent(creditField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(unpaidField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel1).addComponent(unclearedField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel2).addComponent(viewCustomerCard)).addContainerGap()));
        this.pack();
    }
    
    private void copyButtonActionPerformed(final ActionEvent evt) {
        this.copyToClipboard();
    }
    
    private void loadButtonActionPerformed(final ActionEvent evt) {
        this.loadData();
    }
    
    private void creditFieldPropertyChange(final PropertyChangeEvent evt) {
        // Reacts only to "value" events, so other property changes on the field do not reload.
        // With All selected, the typed amount is kept but ignored.
        if (this.lessRadioButton.isSelected() && evt.getPropertyName().equals("value")) {
            this.loadData();
        }
    }
    
    private void viewCustomerCardActionPerformed(final ActionEvent evt) {
        // Does nothing when no row is selected. Column 0 holds the customer code, the query's
        // first column.
        if (this.resultTable.getSelectedRow() != -1) {
            final String customerCode = this.resultTable.getValueAt(this.resultTable.getSelectedRow(), 0).toString();
            final CustomerCardDialog dialog = new CustomerCardDialog(null, customerCode, this.entityManager);
            final Point p = this.viewCustomerCard.getLocationOnScreen();
            // Places the dialog 5 pixels above the button. For example, a button at screen y 600
            // and a dialog 300 high give a dialog y of 295.
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            dialog.loadData();
            dialog.setVisible(true);
        }
    }
    
    private void creditField1PropertyChange(final PropertyChangeEvent evt) {
        if (this.lessRadioButton1.isSelected() && evt.getPropertyName().equals("value")) {
            this.loadData();
        }
    }
    
    /**
     * Sums column 3 (DR Balance) and column 4 (Counter Balance) over the rows the table reports
     * after filtering; with no rows, both totals are 0.00. Each cell must hold a non-null Double,
     * or the cast or unboxing throws.
     */
    private void refreshTotal() {
        double unpaid = 0.0;
        double uncleared = 0.0;
        if (this.resultTable.getRowCount() > 0) {
            for (int i = 0; i < this.resultTable.getRowCount(); ++i) {
                unpaid += (Double)this.resultTable.getValueAt(i, 3);
                uncleared += (Double)this.resultTable.getValueAt(i, 4);
            }
        }
        this.unpaidField.setValue(unpaid);
        this.unclearedField.setValue(uncleared);
    }
    
    @Override
    protected void performFilter(final ActionEvent evt) {
        super.performFilter(evt);
        this.refreshTotal();
    }
    
    /**
     * Rebuilds the whole report on each call, replacing the previous rows, columns and
     * filter-combo entries.
     */
    private void loadData() {
        final StringBuilder sb = new StringBuilder();
        final List<Object> parameters = new ArrayList<Object>();
        sb.append("    SELECT customer.CustomerCode 'Code' ");
        sb.append("          ,CustomerName 'Customer' ");
        sb.append("          ,IFNULL(CreditLimit, 0) 'Credit Limit' ");
        // DR Balance is the unpaid part of withdrawals not yet on a counter (CounterNo null), plus
        // returns not on a counter counted as negative. For example, 2,000 unpaid and a 300 return
        // give 1,700.
        sb.append("          ,SUM(CASE WHEN CounterNo IS NULL THEN withdrawal.Amount - withdrawal.PaidAmount ELSE 0 END) + ");
        sb.append("           IFNULL((SELECT SUM(Amount * -1) ");
        sb.append("                     FROM withdrawalreturn ");
        sb.append("                    WHERE CustomerCode = customer.CustomerCode ");
        sb.append("                      AND CounterNo IS NULL), 0) 'DR Balance' ");
        // Counter Balance comes from a correlated subquery, so it is worked out once per customer
        // and not added up across the joined withdrawal rows. IFNULL turns "no counter records"
        // into 0.
        sb.append("          ,IFNULL((SELECT SUM(Amount - PaidAmount) ");
        sb.append("                     FROM counter ");
        sb.append("                    WHERE CustomerCode = customer.CustomerCode), 0) 'Counter Balance' ");
        // Placeholder that gives the result a sixth column, which the Java loop below fills with
        // the credit figure.
        sb.append("          ,NULL AS 'Credit' ");
        sb.append("      FROM customer ");
        // Inner joins keep only customers with at least one withdrawal whose summary has a
        // matching site row.
        sb.append("      JOIN withdrawalsummary ");
        sb.append("        ON withdrawalsummary.CustomerCode = customer.CustomerCode ");
        sb.append("      JOIN withdrawal ");
        sb.append("        ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("      JOIN site ");
        sb.append("        ON site.SiteCode = withdrawalsummary.SiteCode ");
        sb.append("     WHERE customer.CustomerCode <> 'C-0000' ");
        // One row per customer, even where two share a name and limit.
        sb.append("  GROUP BY customer.CustomerCode ");
        sb.append("          ,CreditLimit ");
        // Always true, so each optional condition below can begin with AND.
        sb.append("    HAVING 1=1 ");
        // Applies only when the credit option is selected and the field holds a value; a cleared
        // field adds no credit condition.
        if (this.lessRadioButton.isSelected() && this.creditField.getValue() != null) {
            // The same figure as the displayed Credit column: limit less DR and counter balances.
            sb.append("   AND ROUND(`Credit Limit` - `DR Balance` - `Counter Balance`, 2) < ? ");
            parameters.add(this.creditField.getValue());
        }
        if (this.lessRadioButton1.isSelected() && this.creditField1.getValue() != null) {
            // Compares each customer's total withdrawal amount. The value's toString is written
            // straight into the SQL text, so a threshold of 5000 gives "> 5000".
            sb.append("   AND ROUND(SUM(withdrawal.Amount), 2) > ").append(this.creditField1.getValue().toString()).append(" ");
        }
        // parameters holds at most the one credit threshold, matching the single ? placeholder
        // whenever that condition was added.
        this.resultTable.loadResultSet(this.getResultSet(sb.toString(), parameters.toArray()));
        // Columns 2 to 5 are the money columns: limit, DR, counter and credit.
        this.resultTable.getColumnModel().getColumn(2).setCellRenderer(this.amountRenderer);
        this.resultTable.getColumnModel().getColumn(3).setCellRenderer(this.amountRenderer);
        this.resultTable.getColumnModel().getColumn(4).setCellRenderer(this.amountRenderer);
        this.resultTable.getColumnModel().getColumn(5).setCellRenderer(this.amountRenderer);
        // Cleared first so repeated loads do not pile up duplicate column names.
        this.baseFilterCombo.removeAllItems();
        for (int i = 0; i < this.baseTable.getColumnModel().getColumnCount(); ++i) {
            this.baseFilterCombo.addItem(this.baseTable.getColumnName(i));
        }
        // Credit column = credit limit - DR balance - counter balance
        for (int i = 0; i < this.baseTable.getRowCount(); ++i) {
            // For example, a limit of 10,000, a DR balance of 3,000 and a counter balance of 1,500
            // give a credit of 5,500.
            final double amount = (Double)this.baseTable.getValueAt(i, 2) - (Double)this.baseTable.getValueAt(i, 3) - (Double)this.baseTable.getValueAt(i, 4);
            this.baseTable.setValueAt(amount, i, 5);
        }
        // Reset because the table has just been reloaded. The call below then runs the inherited
        // filter with no event and updates the totals.
        this.baseSorter = null;
        this.performFilter(null);
    }
    
    @Override
    protected void formLoad() {
        // The first load happens only after the base class has done its own form setup.
        super.formLoad();
        this.loadData();
    }
}
