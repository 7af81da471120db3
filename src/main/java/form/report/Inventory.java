/*
 * Builds a stock-on-hand report and shows it in a sortable table, with one quantity column per
 * site and a grand amount total. performFilter first calls loadData. loadData builds one temporary
 * movement table per site on the entity manager's JDBC connection and then runs a query that turns
 * those tables into per-site quantity columns. refreshTotal then fills the Total and Amount cells
 * and the total field. The field totalColIndex, set at the end of loadData, links the steps:
 * refreshTotal and the Sort button both find their columns relative to it. Printing and the stock
 * card dialog read the table in its current view order.
 */
package form.report;

import common.LoginInfo;
import common.ReportLoader;

import control.ResultSetTable;

import entity.Site;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

/**
 * Report window whose table columns depend on how many sites are loaded: Group, Code, Part Name,
 * Part Number and Quality at indexes 0 to 4, then one column per site named by its site code, then
 * Total (several sites) or Rack (one site), Unit, Cost and Amount.
 */
public class Inventory extends BaseReport {

    /**
     * Index of the last column (Amount). It stays -1 until loadData has run once, and the Sort
     * button does nothing while it is -1.
     */
    int totalColIndex = -1;
    private JButton copyButton;
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JCheckBox includeZerosField;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private ButtonGroup meatOrSupplies;
    private JButton printButton;
    private ResultSetTable resultTable;
    private BaseLookup siteCodeField;
    private ButtonGroup summaryOrDetail;
    private JFormattedTextField totalField;
    private JButton viewStockCardButton;

    /**
     * Creates new form Inventory
     */
    public Inventory() {
        initComponents();
        // Hands the table, entity manager and filter controls to the base report, which uses them
        // for its shared behaviour such as the result set and copy support.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(filterButton);
        setBaseFilterField(filterField);

        // Defaults the report to the logged-in site, so a first run covers a single site until the
        // user clears the lookup.
        siteCodeField.setEntity(LoginInfo.getSite());
        includeZerosField.setVisible(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // At design time no persistence unit is opened and the field stays null. At run time every
        // form gets its own entity manager from the "PU" unit.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        summaryOrDetail = new ButtonGroup();
        meatOrSupplies = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        printButton = new JButton();
        filterField = new JTextField();
        filterButton = new JButton();
        totalField = new JFormattedTextField();
        jLabel1 = new JLabel();
        siteCodeField = new BaseLookup();
        jLabel2 = new JLabel();
        viewStockCardButton = new JButton();
        includeZerosField = new JCheckBox();
        jButton1 = new JButton();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With the auto row sorter, view rows can differ in order from model rows, which is why
        // printing and the stock card button read values through the table rather than the model.
        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setCellSelectionEnabled(true);
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printButton.setMnemonic('p');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        totalField.setEditable(false);
        // Shows the read-only total with grouping and two decimals, for example 1234.5 as
        // 1,234.50.
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalField.setName("totalField"); // NOI18N

        jLabel1.setText("Total Amount:");
        jLabel1.setName("jLabel1"); // NOI18N

        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        jLabel2.setText("Site:");
        jLabel2.setName("jLabel2"); // NOI18N

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        includeZerosField.setText("Include Zeros");
        includeZerosField.setName("includeZerosField"); // NOI18N

        // This button is the Sort action, handled by jButton1ActionPerformed.
        jButton1.setText("Sort");
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 955, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(viewStockCardButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 345, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(includeZerosField)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(copyButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printButton))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(filterField)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(filterButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton1)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(copyButton)
                        .addComponent(printButton)
                        .addComponent(includeZerosField))
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)
                    .addComponent(jButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(viewStockCardButton))
                .addContainerGap())
        );

        // Gives the Site label and the lookup the same height so they line up in the top row.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel2, siteCodeField});

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            HashMap map = new HashMap<>();
            // The report receives the site name as the "site" parameter, or null when all sites
            // are shown.
            map.put("site", siteCodeField.getEntity() != null ? ((Site) siteCodeField.getEntity()).getSiteName() : null);

            TableModel dataModel = resultTable.getModel();

            // The print model starts with as many empty rows as the table currently shows after
            // sorting and filtering. Columns are then added one by one, and every column reports
            // Integer as its class.
            DefaultTableModel model = new DefaultTableModel(resultTable.getRowSorter().getViewRowCount(), 0) {
                public Class getColumnClass(int column) {
                    return Integer.class;
                }
            };

            for (int column = 0; column < dataModel.getColumnCount(); column++) {
                // This test compares a model column index with the table's view column count. With
                // one site there are ten columns, so index 5, the site's quantity column, is
                // renamed "Quantity" for the report. With two sites there are eleven, so index 6,
                // the second site's column, gets that name.
                if (column == resultTable.getColumnCount() - 5) {
                    model.addColumn("Quantity");
                } else {
                    model.addColumn(dataModel.getColumnName(column));
                }
                // Each cell is read by view row, so the printed rows follow the order the user
                // sees on screen.
                for (int row = 0; row < resultTable.getRowSorter().getViewRowCount(); row++) {

                    model.setValueAt(resultTable.getValueAt(row, column), row, column);

                }
            }

            // The JRException catch below turns report loading failures into a message dialog
            // instead of an exception.
            ReportLoader.loadReport("Inventory", model, map);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void viewStockCardButtonActionPerformed(ActionEvent evt) {
        if (resultTable.getSelectedRow() != -1) {
            // Column 1 is the trimmed item Code. The site code is the header of the column that
            // holds the selected cell, because the query names each per-site quantity column after
            // its site code.
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 1).toString();
            String siteCode = resultTable.getColumnName(resultTable.getSelectedColumn());

            StockCardDialog dialog = new StockCardDialog(null, siteCode, itemCode, entityManager);

            Point p = viewStockCardButton.getLocationOnScreen();
            // Places the dialog just above the button, 5 pixels clear of it. Its height is already
            // known here, before it is shown.
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // Data is loaded before setVisible so the dialog opens already filled.
            dialog.loadData();
            dialog.setVisible(true);
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // Runs only when no site is picked in the lookup and data has been loaded, so the sorter
        // can rely on totalColIndex.
        if (siteCodeField.getEntity() == null && totalColIndex != -1) {
            int columnIndexToSort = 0;
            resultTable.getModel().getColumnClass(totalColIndex);
            // A new sorter replaces the table's current one, which drops any sort the user set by
            // clicking headers before the Amount sort is applied.
            TableRowSorter<TableModel> sorter = new TableRowSorter<>(resultTable.getModel());

            resultTable.setRowSorter(sorter);

            List<RowSorter.SortKey> sortKeys = new ArrayList<>();

            // Amount, the last column (index 14 only with six sites).
            columnIndexToSort = totalColIndex;
            sortKeys.add(new RowSorter.SortKey(columnIndexToSort, SortOrder.DESCENDING));

            sorter.setSortKeys(sortKeys);
            sorter.sort();
        }
    }

    /**
     * Works on the rows loadData just placed in the table and relies on totalColIndex being set.
     * Every quantity and cost cell read here must hold a Double or be null.
     */
    private void refreshTotal() {
        double totalAmount = 0;

        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                double totalQuantity = 0;

                // Sums the per-site columns, from index 5 up to but not including totalColIndex -
                // 3. With three sites, Amount is 11, so columns 5 to 7 are summed and column 8 is
                // Total. With one site, Amount is 9, so only column 5 is summed. Null cells count
                // as zero.
                for (int j = 5; j < totalColIndex - 3; j++) {
                    if (resultTable.getValueAt(i, j) != null) {
                        totalQuantity += ((Double) resultTable.getValueAt(i, j)).doubleValue();
                    }
                }

                // The cell at totalColIndex - 3 is written only when no site is selected. When
                // several sites are loaded that cell is the Total placeholder; with a selected
                // site it is Rack and is left alone.
                if (siteCodeField.getEntity() == null) {
                    resultTable.setValueAt(totalQuantity, i, totalColIndex - 3);
                }

                // Rows with no cost keep a null Amount and add nothing to the grand total. For
                // example, a quantity of 4 at cost 25.0 writes 100.0 to Amount and adds 100.0 to
                // the total.
                if (resultTable.getValueAt(i, totalColIndex - 1) != null) {
                    Double amount = totalQuantity * ((Double) resultTable.getValueAt(i, totalColIndex - 1));
                    totalAmount += amount;

                    resultTable.setValueAt(amount, i, totalColIndex);
                }
            }

        }

        // With no rows the field shows 0.00.
        totalField.setValue(totalAmount);
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Order matters: refreshTotal depends on the rows and on the totalColIndex that loadData
        // sets.
        loadData();
        refreshTotal();
    }

    private void loadData() {
        List<Site> siteList;

        // A selected site gives a one-element list. Otherwise every site with status 'A' is used,
        // in site code order, and that order also fixes the order of the site columns.
        if (siteCodeField.getEntity() != null) {
            siteList = new ArrayList();
            siteList.add((Site) siteCodeField.getEntity());
        } else {
            siteList = entityManager.createQuery("SELECT s FROM Site s WHERE s.status = 'A' ORDER BY s.siteCode").getResultList();
        }

        boolean close = false;

        // A transaction is started only when none is active. The close flag records this so that
        // only that transaction is rolled back at the end, leaving a caller's transaction
        // untouched.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            close = true;
        }

        // All statements run on this one JDBC connection. Temporary tables can be seen only on the
        // connection that created them.
        Connection conn = entityManager.unwrap(Connection.class);

        try (Statement stmt = conn.createStatement()) {

            for (Site s : siteList) {
                StringBuilder sb = new StringBuilder();

                String site = s.getSiteCode();

                // Drops any earlier temporary table with this site's name, so repeated filter runs
                // on the same connection can create it again.
                sb.append("DROP TABLE IF EXISTS ").append(site);

                stmt.executeUpdate(sb.toString());

                sb = new StringBuilder();

                // The temporary table takes its column names Quantity, Item and Unit from this
                // first SELECT of the UNION ALL, and each later branch fills the same three
                // columns by position. Each branch adds signed quantities per item and unit:
                // receipts are positive, as here.
                sb.append("CREATE TEMPORARY TABLE ").append(site);
                sb.append(" SELECT   SUM(ReceivedQuantity) AS 'Quantity' ");
                sb.append("         ,ItemCode AS 'Item' ");
                sb.append("         ,ReceivingUnit AS 'Unit' ");
                sb.append("     FROM receiving  ");
                sb.append("     JOIN receivingsummary  ");
                sb.append("       ON receivingsummary.ReceivingNo = receiving.ReceivingNo  ");
                sb.append("    WHERE ReceivingSite = '").append(site).append("' ");
                sb.append(" GROUP BY ItemCode, ReceivingUnit ");
                sb.append("UNION ALL ");

                // Receiving returns for the site are subtracted through the * -1.
                sb.append("   SELECT SUM(receivingreturndetail.Quantity) * -1 ");
                sb.append("         ,item.ItemCode ");
                sb.append("         ,ReceivingUnit ");
                sb.append("     FROM receivingreturndetail  ");
                sb.append("     JOIN receiving  ");
                sb.append("       ON receiving.ReceivingID = receivingreturndetail.ReceivingID  ");
                sb.append("     JOIN receivingreturn  ");
                sb.append("       ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo  ");
                sb.append("\tJOIN item ");
                sb.append("       ON item.ItemCode = receiving.ItemCode ");
                sb.append("    WHERE SiteCode = '").append(site).append("' ");
                sb.append(" GROUP BY item.ItemCode, ReceivingUnit ");
                sb.append("UNION ALL ");

                // Withdrawals from the site are subtracted, except those with TypeCode 'QT'.
                sb.append("   SELECT SUM(ReleasedQuantity) * -1 ");
                sb.append("         ,ItemCode  ");
                sb.append("         ,Unit ");
                sb.append("\tFROM withdrawal  ");
                sb.append("\tJOIN withdrawalsummary  ");
                sb.append("\t  ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  ");
                sb.append("    WHERE TypeCode <> 'QT'  ");
                sb.append("      AND SiteCodeDetail = '").append(site).append("' ");
                sb.append(" GROUP BY ItemCode, Unit ");
                sb.append("UNION ALL ");

                // Returned withdrawals are added back to stock.
                sb.append("   SELECT SUM(withdrawalreturndetail.Quantity) ");
                sb.append("         ,item.ItemCode  ");
                sb.append("         ,Unit ");
                sb.append("     FROM withdrawalreturndetail  ");
                sb.append("     JOIN withdrawal  ");
                sb.append("\t  ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID  ");
                sb.append("     JOIN withdrawalreturn  ");
                sb.append("       ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo  ");
                sb.append("\tJOIN item ");
                sb.append("       ON item.ItemCode = withdrawal.ItemCode ");
                sb.append("    WHERE SiteCode = '").append(site).append("' ");
                sb.append(" GROUP BY item.ItemCode, Unit ");
                sb.append("UNION ALL ");

                // Transfers where the site is SiteCode1 leave the site and are subtracted.
                sb.append("   SELECT SUM(transfer.Quantity) * -1 ");
                sb.append("         ,item.ItemCode  ");
                sb.append("\t        ,TransferUnit ");
                sb.append("     FROM transfer  ");
                sb.append("\t    JOIN transfersummary  ");
                sb.append("       ON transfersummary.TransferNo = transfer.TransferNo  ");
                sb.append("     JOIN item ");
                sb.append("       ON item.ItemCode = transfer.ItemCode ");
                sb.append("    WHERE SiteCode1 = '").append(site).append("' ");
                sb.append(" GROUP BY item.ItemCode, TransferUnit ");
                sb.append("UNION ALL ");

                // Transfers where the site is SiteCode2 arrive at the site and are added.
                sb.append("   SELECT SUM(transfer.Quantity) ");
                sb.append("         ,item.ItemCode  ");
                sb.append("         ,TransferUnit ");
                sb.append("     FROM transfer  ");
                sb.append("     JOIN transfersummary  ");
                sb.append("       ON transfersummary.TransferNo = transfer.TransferNo  ");
                sb.append("     JOIN item ");
                sb.append("       ON item.ItemCode = transfer.ItemCode ");
                sb.append("    WHERE SiteCode2 = '").append(site).append("' ");
                sb.append(" GROUP BY item.ItemCode, TransferUnit ");
                sb.append("UNION ALL ");

                // Stock count adjustments add the counted quantity minus the on-hand quantity, so
                // a count of 7 against 10 on hand adds -3, in the item's buy unit.
                sb.append("   SELECT SUM(inventory.ActualQuantity - OnhandQuantity) ");
                sb.append("         ,item.ItemCode  ");
                sb.append("         ,BuyUnit ");
                sb.append("     FROM inventory  ");
                sb.append("     JOIN inventorysummary  ");
                sb.append("       ON inventorysummary.InventoryNo = inventory.InventoryNo  ");
                sb.append("     JOIN item ");
                sb.append("       ON item.ItemCode = inventory.ItemCode ");
                sb.append("    WHERE SiteCode = '").append(site).append("' ");
                sb.append(" GROUP BY item.ItemCode, BuyUnit ");

                stmt.executeUpdate(sb.toString());
            }

            StringBuilder sb = new StringBuilder();
            sb.append("   SELECT ItemGroupDesc 'Group' ");
            sb.append("         ,TRIM(item.ItemCode) 'Code' ");
            sb.append("         ,ItemDesc 'Part Name' ");
            sb.append("         ,ItemSpecs 'Part Number' ");
            sb.append("         ,BrandCode 'Quality' ");

            // Builds one column per site, named by its site code. Each row of the site's table is
            // multiplied by itemitem.Quantity when its item appears as Item1 in itemitem
            // (otherwise by 1) and divided by the itemunit conversion for its unit (1 when none is
            // found). Rows for the item itself and for items linked to it as Item2 are then
            // summed. For example, 2 of a linked Item1 with itemitem.Quantity 12 add 24 to the
            // Item2 row.
            for (Site s : siteList) {
                sb.append("         ,(SELECT SUM(").append(s.getSiteCode()).append(".Quantity * CASE WHEN Item1 = Item THEN itemitem.Quantity ELSE 1 END ");
                sb.append("          /IFNULL((SELECT DISTINCT Conversion ");
                sb.append("                     FROM itemunit ");
                sb.append("                    WHERE ItemCode = Item AND UnitOfMeasureCode = Unit LIMIT 1),1)) ");
                sb.append("             FROM ").append(s.getSiteCode());
                sb.append("             LEFT JOIN itemitem ");
                sb.append("               ON Item1 = Item ");
                sb.append("            WHERE (Item = item.ItemCode ");
                sb.append("               OR Item2 = item.ItemCode)) AS '").append(s.getSiteCode()).append("' ");
            }

            // With several sites a NULL Total placeholder is selected, for refreshTotal to fill.
            // With a single site the rack number is shown in that position instead.
            if (siteList.size() > 1) {
                sb.append("         ,NULL AS 'Total' ");
            } else {
                sb.append("         ,RackNo AS 'Rack' ");
            }

            sb.append("         ,UnitOfMeasureDesc 'Unit' ");
            sb.append("         ,item.CostPeso 'Cost' ");
            // Amount starts as NULL and is filled per row by refreshTotal from the quantity and
            // Cost.
            sb.append("         ,NULL AS 'Amount' ");
            sb.append("     FROM item ");
            sb.append("LEFT JOIN unitofmeasure ");
            sb.append("       ON unitofmeasure.UnitOfMeasureCode = item.BuyUnit ");
            sb.append("     JOIN itemgroup ");
            sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
            // Only items whose item group has Inventory > 0 are listed.
            sb.append("      AND Inventory > 0 ");
            sb.append("     JOIN system ");
            sb.append("       ON 1 = 1 ");

            // The rack joins are added only for a single site, where a Rack column exists. The
            // rack must belong to that site.
            if (siteList.size() == 1) {
                sb.append("LEFT JOIN itemrack ");
                sb.append("       ON itemrack.ItemCode = item.ItemCode ");
                sb.append("LEFT JOIN rack ");
                sb.append("       ON rack.RackID = itemrack.RackID ");
                sb.append("      AND rack.SiteCode = '").append(siteList.get(0).getSiteCode()).append("' ");
            }

            sb.append("    WHERE item.Status = 'A' ");
            // Items that appear as Item1 in itemitem get no row of their own, because their stock
            // is already counted in their Item2 row by the site columns above.
            sb.append("      AND item.ItemCode NOT IN (SELECT DISTINCT Item1 FROM itemitem) ");

            if (filterField.getText() != null && !filterField.getText().isEmpty()) {
                // escape backslashes and quotes so the filter text stays inside the string literal
                String filter = filterField.getText().replace("\\", "\\\\").replace("'", "''");
                // The filter text is matched as a substring against group, description, code or
                // specs, and one match is enough.
                sb.append("  AND (ItemGroupDesc LIKE '%").append(filter).append("%' ");
                sb.append("   OR ItemDesc LIKE '%").append(filter).append("%' ");
                sb.append("   OR item.ItemCode LIKE '%").append(filter).append("%' ");
                sb.append("   OR ItemSpecs LIKE '%").append(filter).append("%') ");
            }

            // Grouping by item code keeps one row per item even when the rack joins return several
            // rows.
            sb.append(" GROUP BY item.ItemCode ");

            sb.append(" ORDER BY ");
            // With one site, position 6 is that site's quantity column, so the largest stock comes
            // first, ahead of the Part Name and Part Number order.
            if (siteList.size() == 1) {
                sb.append("6 DESC,");
            }
            sb.append(" 3, 4  ");

            resultTable.loadResultSet(getResultSet(sb.toString()));
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }

        // Rolling back ends the transaction this method began. It runs after a caught SQLException
        // too.
        if (close) {
            entityManager.getTransaction().rollback();
        }

        // Uses the inherited quantity renderer for columns from index 5 up to the third-from-last,
        // and the amount renderer for the last two, Cost and Amount. This code runs even when the
        // query failed, on whatever columns the table then holds.
        for (int i = 5; i < resultTable.getColumnCount() - 2; i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(quantityRenderer);
        }

        resultTable.getColumnModel().getColumn(resultTable.getColumnCount() - 2).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(resultTable.getColumnCount() - 1).setCellRenderer(amountRenderer);
        // Records the Amount index for refreshTotal and the Sort button. With n sites there are 9
        // + n columns, so it is 8 + n.
        totalColIndex = resultTable.getColumnCount() - 1;
    }
}
