/*
 * Runs one aggregate query that nets each supplier's open payables and splits the net by age, then
 * loads the result into the table with amount renderers. The constructor builds the window and
 * loads at once. Load reruns the same query, which has no filters and no parameters.
 */
package form.report;

import control.ResultSetTable;

import java.awt.Component;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;

/**
 * Report window listing each active supplier's open payables, aged into under-60, 60-90 and
 * over-90 day columns beside the total: the mirror of ReceivablesPerCustomer.
 */
public class Payables extends BaseReport {

    private JButton copyButton;
    private EntityManager entityManager;
    private JButton loadButton;
    private ResultSetTable resultTable;

    public Payables() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        // Filled at construction, as ReceivablesPerCustomer is.
        loadData();
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        resultTable = new ResultSetTable();
        resultTable.setName("resultTable");
        loadButton = ReportParts.button("Load", 'L', "loadButton", evt -> loadData());
        copyButton = ReportParts.button("Copy", 'C', "copyButton", evt -> copyToClipboard());
        ReportParts.layout(this, resultTable, new Component[] {loadButton, copyButton});
    }

    private void loadData() {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT SupplierName 'Supplier' ");
        sb.append("         ,SUM(Balance) 'Outstanding Balance' ");
        // The buckets cover every age exactly once: below 60, 60 to 90 inclusive, and above 90, so
        // together they add up to the total. For a supplier with 1000 open on a receipt 45 days
        // old and a 200 return 100 days old, the total is 800, under 60 is 1000 and over 90 is
        // -200.
        sb.append("         ,SUM(CASE WHEN Age < 60 THEN Balance ELSE 0 END) 'Less than 60 days' ");
        sb.append("         ,SUM(CASE WHEN Age >= 60 AND Age <= 90 THEN Balance ELSE 0 END) '60-90 days' ");
        sb.append("         ,SUM(CASE WHEN Age > 90 THEN Balance ELSE 0 END) 'More than 90 days' ");
        sb.append("     FROM supplier ");
        // Open receiving lines less open returns to the supplier and open memos, each with its
        // age in days, as PayableItemsDialog lists them.
        sb.append("     JOIN (SELECT receivingsummary.SupplierCode ");
        // Returns and memos enter negated below, so SUM(Balance) is the net amount owed.
        sb.append("                 ,receiving.Amount - receiving.PaidAmount Balance ");
        sb.append("                 ,DATEDIFF(CURDATE(), ActualReceivedDate) Age ");
        sb.append("             FROM receiving ");
        sb.append("             JOIN receivingsummary ");
        sb.append("               ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        sb.append("            WHERE receiving.ItemCode <> 'M-0001' ");
        // Lines with a cent or less left open are treated as settled.
        sb.append("              AND receiving.Amount - receiving.PaidAmount > 0.01 ");
        sb.append("        UNION ALL ");
        sb.append("           SELECT SupplierCode, (Amount - PaidAmount) * -1, DATEDIFF(CURDATE(), ReturnDate) ");
        sb.append("             FROM receivingreturn ");
        sb.append("            WHERE Amount - PaidAmount > 0.01 ");
        sb.append("        UNION ALL ");
        sb.append("           SELECT SupplierCode, (Amount - Paid) * -1, DATEDIFF(CURDATE(), MemoDate) ");
        sb.append("             FROM memo ");
        sb.append("            WHERE Amount - Paid > 0.01) items ");
        // This is an inner join, so suppliers with no open items get no row.
        sb.append("       ON items.SupplierCode = supplier.SupplierCode ");
        sb.append("    WHERE supplier.Status = 'A' ");
        sb.append(" GROUP BY supplier.SupplierCode ");
        // Drops suppliers whose credits exactly cancel their debts.
        sb.append("   HAVING SUM(Balance) <> 0 ");
        sb.append(" ORDER BY 1 ");

        resultTable.loadResultSet(getResultSet(sb.toString()));
        resultTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        // Columns 1 to 4 are the total and the three age buckets.
        for (int i = 1; i <= 4; i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }
    }
}
