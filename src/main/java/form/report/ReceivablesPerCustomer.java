/*
 * Shows a per-customer receivables aging report in a Swing window, with a sortable result table
 * and Load and Copy buttons. The constructor builds the components and registers the table and
 * entity manager with the inherited report base. It then runs the load once, so the window opens
 * already filled. Loading builds one SQL string, runs it through the inherited getResultSet, loads
 * the rows into the table and then formats the name column and the four amount columns. Copy
 * passes straight to the inherited copyToClipboard.
 */
package form.report;

public class ReceivablesPerCustomer extends BaseReport {

    public ReceivablesPerCustomer() {
        initComponents();
        
        // These registrations must come after initComponents, because both fields are still null
        // until it runs, and before the first load, which reads data through the base.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        // The handler never reads its event, so passing null is harmless; this first call fills
        // the table before the window is shown.
        loadButtonActionPerformed(null);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // In a GUI designer no database is opened and the field stays null; at runtime each new
        // window builds its own factory from the "PU" persistence unit and takes an entity manager
        // from it.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        copyButton = new javax.swing.JButton();
        loadButton = new javax.swing.JButton();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The row sorter lets users sort by clicking a header; the empty model has no columns
        // until a result set is loaded.
        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] { },
            new String [] {  }
        ));
        resultTable.setName("resultTable"); // NOI18N
        // Mouse releases go to resultTableMouseReleased, whose body is empty, so clicks on the
        // table currently do nothing extra.
        resultTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                resultTableMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(resultTable);

        // The mnemonic gives Alt+C as a keyboard shortcut; the Load button below uses Alt+L the
        // same way.
        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        // The two buttons sit in a row above the scroll pane, and the pane grows in both
        // directions; 932 and 428 are only its preferred width and height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 932, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addGap(0, 0, Short.MAX_VALUE)))));
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                .addContainerGap()));

        // Sizes the window to the preferred sizes set in the layout above.
        pack();
    }                         

    private void copyButtonActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // The copy logic lives in the inherited copyToClipboard, so this button adds no behaviour
        // of its own.
        copyToClipboard();
    }                                          

    private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // The query yields five columns in this order: customer name, total outstanding balance,
        // then that balance split into under 60 days, 60 to 90 days, and over 90 days. Each amount
        // adds open withdrawal balances of types MN, DR and SI, excluding item M-0001, and
        // subtracts open returns and memos by multiplying them by -1.
        StringBuilder sb = new StringBuilder();
        sb.append("  SELECT CustomerName ");
        // IFNULL turns the NULL that SUM returns over no rows into 0, so a customer with no
        // returns still gets a number; e.g. 1500 open on withdrawals, 200 open on returns and no
        // memos gives 1500 + (-200) + 0 = 1300.
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        // Only documents with more than 0.01 still unpaid count, so rows paid to within a cent and
        // overpaid rows add nothing.
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("			FROM withdrawalreturn  ");
        sb.append("		   WHERE  Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("	       WHERE Amount - Paid > 0.01  ");
        sb.append("	         AND customercode = customer.customercode),0)) 'Outstanding Balance' ");
        // The buckets use days since DeliveryDate, ReturnDate or MemoDate: 59 days falls under 60,
        // 60 and 90 both fall in the middle bucket, and 91 falls over 90. A row with a NULL date
        // gives a NULL DATEDIFF, so it lands in no bucket but still counts in Outstanding Balance.
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("       LEFT JOIN terms  ");
        sb.append("              ON terms.TermCode = withdrawalsummary.TermCode ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) < 60 ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((withdrawalreturn.Amount - withdrawalreturn.PaidAmount) * -1 ) ");
        sb.append("			FROM withdrawalreturn  ");
        sb.append("		   WHERE withdrawalreturn.Amount - withdrawalreturn.PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) < 60 ");
        sb.append("             AND withdrawalreturn.customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("	       WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) < 60 ");
        sb.append("	         AND customercode = customer.customercode),0)) 'Less than 60 days' ");
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("       LEFT JOIN terms  ");
        sb.append("              ON terms.TermCode = withdrawalsummary.TermCode ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        // Both ends of this range are inclusive, so together with < 60 above and > 90 below every
        // non-NULL day count falls in exactly one bucket.
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) >= 60 ");
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) <= 90 ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((withdrawalreturn.Amount - withdrawalreturn.PaidAmount) * -1 ) ");
        sb.append("			FROM withdrawalreturn  ");
        sb.append("		   WHERE withdrawalreturn.Amount - withdrawalreturn.PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) >= 60 ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) <= 90 ");
        sb.append("             AND withdrawalreturn.customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("	       WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) >= 60 ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) <= 90 ");
        sb.append("	         AND customercode = customer.customercode),0)) '60-90 days' ");
        sb.append("                ,SUM(IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("       LEFT JOIN terms  ");
        sb.append("              ON terms.TermCode = withdrawalsummary.TermCode ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND DATEDIFF(CURDATE(), DeliveryDate) > 90 ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((withdrawalreturn.Amount - withdrawalreturn.PaidAmount) * -1 ) ");
        sb.append("			FROM withdrawalreturn  ");
        sb.append("		   WHERE withdrawalreturn.Amount - withdrawalreturn.PaidAmount > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), ReturnDate) > 90 ");
        sb.append("             AND withdrawalreturn.customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("	       WHERE Amount - Paid > 0.01  ");
        sb.append("             AND DATEDIFF(CURDATE(), MemoDate) > 90 ");
        sb.append("	         AND customercode = customer.customercode),0)) 'More than 90 days' ");
        // Only customers with status 'A' are listed, one row per customercode; the outer SUM folds
        // the per-customer scalar subqueries into that group.
        sb.append("	FROM customer  ");
        sb.append("WHERE status = 'A'  ");
        sb.append("GROUP BY customercode ");
        // The HAVING clause repeats the full outstanding-balance expression, so customers whose
        // balance nets to zero are left out. For example, 500 open on withdrawals against 500 open
        // on returns gives 0, and that customer is dropped even though open documents exist.
        sb.append("      HAVING SUM((IFNULL((SELECT SUM(Amount - PaidAmount)  ");
        sb.append("            FROM withdrawalsummary  ");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("           WHERE (TypeCode = 'MN' OR TypeCode = 'DR' OR TypeCode = 'SI')  ");
        sb.append("             AND ItemCode <> 'M-0001'  ");
        sb.append("             AND Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - PaidAmount) * -1 ) ");
        sb.append("			FROM withdrawalreturn  ");
        sb.append("		   WHERE  Amount - PaidAmount > 0.01  ");
        sb.append("             AND customercode = customer.customercode),0) ");
        sb.append("+ IFNULL((SELECT SUM((Amount - Paid) * -1 ) ");
        sb.append("            FROM memo  ");
        sb.append("	       WHERE Amount - Paid > 0.01  ");
        sb.append("	         AND customercode = customer.customercode),0))) <> 0 ");
        // Sorts the rows by the first column, the customer name.
        sb.append("ORDER BY 1 ");

        // The column calls below must follow this load, because the table starts with an empty,
        // column-less model and getColumn would fail on it.
        resultTable.loadResultSet(getResultSet(sb.toString()));
        // The column indexes follow the SELECT order: 0 is the name and 1 to 4 are the amounts.
        // Adding or reordering columns in the SQL means changing these indexes to match.
        resultTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        // amountRenderer is inherited and is used to format each of the four money columns.
        resultTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
    }                                          

    /**
     * Empty handler; it is wired to the table's mouse-release events in initComponents.
     */
    private void resultTableMouseReleased(java.awt.event.MouseEvent evt) {                                          
    }                                         


    // Variables declaration - do not modify                     
    private javax.swing.JButton copyButton;
    /**
     * Null at design time; otherwise handed to the base report in the constructor.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton loadButton;
    /**
     * Registered with the base report as its table, and refilled on each load.
     */
    private control.ResultSetTable resultTable;
    // End of variables declaration     
    // </editor-fold>
}
