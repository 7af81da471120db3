/*
 * Report window that lists checks received on customer payments in a date range, ordered by check
 * date. Load builds a native SQL query with positional parameters, runs it through the base's
 * getResultSet and loads the rows into the result table. Copy puts the visible rows on the
 * clipboard.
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
 * Report window listing the checks received on customer payments, by check date.
 */
public class Checks extends BaseReport {

    private JButton copyButton;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JButton loadButton;
    private ResultSetTable resultTable;
    private JDateChooser toDateField;

    public Checks() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {
        // At design time no persistence unit is opened, so the GUI builder can draw the form.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        resultTable = new ResultSetTable();
        resultTable.setName("resultTable");
        fromDateField = ReportParts.dateField("fromDateField");
        toDateField = ReportParts.dateField("toDateField");
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        loadButton = ReportParts.button("Load", 'L', "loadButton", evt -> loadData());
        copyButton = ReportParts.button("Copy", 'C', "copyButton", evt -> copyToClipboard());
        ReportParts.layout(this, resultTable, new Component[] {new JLabel("Check Date From:"), fromDateField,
            new JLabel("To:"), toDateField, loadButton}, copyButton);
    }

    /**
     * The date conditions add their values to parameters in the order of their placeholders, so
     * the query text and its values go to getResultSet together.
     */
    private void loadData() {
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT paymentsummary.PaymentNo 'Payment #' ");
        sb.append("         ,PaymentDate 'Date' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,BankName 'Bank' ");
        sb.append("         ,paymentdetails.CheckNo 'Check #' ");
        sb.append("         ,paymentdetails.DepositDate 'Check Date' ");
        sb.append("         ,paymentdetails.Amount 'Amount' ");
        sb.append("     FROM paymentdetails ");
        sb.append("     JOIN paymentsummary ");
        sb.append("       ON paymentsummary.PaymentNo = paymentdetails.PaymentNo ");
        // Left joins keep a payment whose customer or bank code has no matching row; that name
        // column comes back null.
        sb.append("LEFT JOIN customer ");
        sb.append("       ON customer.CustomerCode = paymentsummary.CustomerCode ");
        sb.append("LEFT JOIN bank ");
        sb.append("       ON bank.BankCode = paymentdetails.BankCode ");
        // 'R' is a customer payment, 'C' a check (PaymentTypeConverter).
        sb.append("    WHERE paymentsummary.Type = 'R' ");
        // Payments with status 'C' are left out.
        sb.append("      AND paymentsummary.Status <> 'C' ");
        sb.append("      AND paymentdetails.PaymentType = 'C' ");
        ReportParts.appendDateRange(sb, parameters, "paymentdetails.DepositDate", fromDateField, toDateField);
        // Ties on check date sort by the first column, the payment number.
        sb.append(" ORDER BY paymentdetails.DepositDate, 1 ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // Column indices follow the SELECT list: 1 payment date, 2 customer, 5 check date, 6
        // amount.
        resultTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
    }
}
