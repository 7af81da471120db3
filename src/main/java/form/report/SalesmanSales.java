/*
 * Sums delivery line amounts and commissions per salesman code over an optional date range,
 * showing one row per code. Load rebuilds the query each time, and the only parameters are the
 * date bounds.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import java.awt.Component;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * "Salesman": the sales and commission of each salesman on the deliveries (DR, SI and MN) of a
 * date range.
 */
public class SalesmanSales extends BaseReport {

    private JButton copyButton;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JButton loadButton;
    private ResultSetTable resultTable;
    private JDateChooser toDateField;

    public SalesmanSales() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        resultTable = new ResultSetTable();
        resultTable.setName("resultTable");
        fromDateField = ReportParts.dateField("fromDateField");
        toDateField = ReportParts.dateField("toDateField");
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        loadButton = ReportParts.button("Load", 'L', "loadButton", evt -> loadData());
        copyButton = ReportParts.button("Copy", 'C', "copyButton", evt -> copyToClipboard());
        ReportParts.layout(this, resultTable, new Component[] {new JLabel("From:"), fromDateField, new JLabel("To:"),
            toDateField, loadButton}, copyButton);
    }

    private void loadData() {
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT withdrawalsummary.SalesManCode 'Code' ");
        sb.append("         ,SalesmanName 'Salesman' ");
        sb.append("         ,SUM(withdrawal.Amount) 'Sales' ");
        sb.append("         ,SUM(withdrawal.CommissionAmt) 'Commission' ");
        sb.append("     FROM withdrawalsummary ");
        sb.append("     JOIN withdrawal ");
        sb.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        // This is an outer join, so deliveries whose salesman code has no salesman row still
        // count, under a null name. Deliveries with no code are grouped together into one row.
        sb.append("LEFT JOIN salesman ");
        sb.append("       ON salesman.SalesmanCode = withdrawalsummary.SalesManCode ");
        // Only these three types count. Status 'C' is excluded, and lines with item code 'M-0001'
        // are left out of both sums.
        sb.append("    WHERE TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("      AND withdrawalsummary.Status <> 'C' ");
        sb.append("      AND withdrawal.ItemCode <> 'M-0001' ");
        // With neither date set, no parameters are added and all dates count.
        ReportParts.appendDateRange(sb, parameters, "DeliveryDate", fromDateField, toDateField);
        sb.append(" GROUP BY withdrawalsummary.SalesManCode ");
        // Rows sort by salesman name.
        sb.append(" ORDER BY 2 ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        resultTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        // Columns 2 and 3 are Sales and Commission.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
    }
}
