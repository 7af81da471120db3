/*
 * Lists, for one customer and an inclusive delivery-date range, each withdrawal whose lines still
 * carry a balance, and passes the same three filters to the printed report. The constructor builds
 * the widgets first and only then hands the table and entity manager to BaseReport, whose
 * inherited getResultSet, renderers and copyToClipboard act on them. Load and Print both go
 * through canRun first, which stops them when the customer or either date is empty.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;

import java.awt.Component;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import lookup.BaseLookup;

/**
 * Statement of account: a customer's unpaid deliveries of a date range, as the StatementOfAccount
 * report prints them.
 */
public class Statement extends BaseReport {

    private JButton copyButton;
    private BaseLookup customerField;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JButton loadButton;
    private JButton printButton;
    private ResultSetTable resultTable;
    private JDateChooser toDateField;

    public Statement() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {
        // At design time no persistence unit is opened and the field stays null. At run time each
        // Statement builds its own factory and manager from the "PU" unit, and print passes that
        // manager on to the report.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        resultTable = new ResultSetTable();
        resultTable.setName("resultTable");
        customerField = new BaseLookup();
        customerField.setLookupType(BaseLookup.LookupType.Customer);
        customerField.setName("customerField");
        fromDateField = ReportParts.dateField("fromDateField");
        toDateField = ReportParts.dateField("toDateField");
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        loadButton = ReportParts.button("Load", 'L', "loadButton", evt -> loadData());
        copyButton = ReportParts.button("Copy", 'C', "copyButton", evt -> copyToClipboard());
        printButton = ReportParts.button("Print", 'P', "printButton", evt -> print());
        ReportParts.layout(this, resultTable, new Component[] {new JLabel("Customer:"), customerField, new JLabel("From:"),
            fromDateField, new JLabel("To:"), toDateField, loadButton}, copyButton, printButton);
    }

    // The statement needs all three filters.
    private boolean canRun() {
        // The dialog is shown here, so callers only need to return when this gives false.
        if (customerField.getEntity() == null || fromDateField.getDate() == null || toDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Select a customer and the dates.");
            return false;
        }
        return true;
    }

    private void loadData() {
        if (!canRun()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT withdrawalsummary.WithdrawalNo 'System #' ");
        // NULLIF turns an empty DocumentNo into NULL, and IFNULL then falls back to the system
        // number. A row with DocumentNo '' and WithdrawalNo 'W1' shows 'W1' in both columns.
        sb.append("         ,IFNULL(NULLIF(DocumentNo, ''), withdrawalsummary.WithdrawalNo) 'Invoice #' ");
        sb.append("         ,PONo 'PO #' ");
        sb.append("         ,DeliveryDate 'Date' ");
        sb.append("         ,SUM(withdrawal.Amount) 'Amount' ");
        sb.append("         ,SUM(withdrawal.PaidAmount) 'Paid' ");
        sb.append("         ,SUM(withdrawal.Amount - withdrawal.PaidAmount) 'Balance' ");
        sb.append("     FROM withdrawalsummary ");
        sb.append("     JOIN withdrawal ");
        sb.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("    WHERE TypeCode IN ('DR', 'SI', 'MN') ");
        sb.append("      AND withdrawalsummary.Status <> 'C' ");
        sb.append("      AND withdrawal.ItemCode <> 'M-0001' ");
        sb.append("      AND withdrawalsummary.CustomerCode = ? ");
        // DATE() drops the time of day on both sides, so both ends count as whole days: a delivery
        // at 17:00 on the To date is still listed.
        sb.append("      AND DATE(DeliveryDate) BETWEEN DATE(?) AND DATE(?) ");
        sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
        // Grouping sums all lines of a withdrawal into one row. The HAVING keeps only balances
        // above 0.01, so 100.00 billed with 99.995 paid (0.005 left) drops out.
        sb.append("   HAVING SUM(withdrawal.Amount - withdrawal.PaidAmount) > 0.01 ");
        sb.append(" ORDER BY DeliveryDate, 1 ");

        // Parameters follow the placeholder order: customer code, From date, To date.
        resultTable.loadResultSet(getResultSet(sb.toString(), ((Customer) customerField.getEntity()).getCustomerCode(),
            fromDateField.getDate(), toDateField.getDate()));
        // Result columns are 0 System #, 1 Invoice #, 2 PO #, 3 Date, 4 Amount, 5 Paid, 6 Balance.
        // These indexes must move if the SELECT list changes.
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        for (int i = 4; i <= 6; i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }
    }

    private void print() {
        // Print uses the same filters and this form's entity manager, not the rows loaded into the
        // table.
        if (canRun()) {
            ReportLoader.showStatementOfAccount(((Customer) customerField.getEntity()).getCustomerCode(), fromDateField.getDate(),
                toDateField.getDate(), entityManager);
        }
    }
}
