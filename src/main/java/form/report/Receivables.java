/*
 * Lists one customer's deliveries, returns and memos in a single UNION ALL query, signing returns
 * and memos negative so the Balance column nets to what is owed. loadData refuses to run without a
 * customer. It then appends the three SELECTs one after another, adding the customer code and any
 * date bounds to the parameter list right after each branch's placeholders. The View Customer Card
 * button opens a dialog for the same customer, using this window's entity manager.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import entity.Customer;

import java.awt.Component;
import java.awt.Point;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import lookup.BaseLookup;
import lookup.CustomerCardDialog;

/**
 * "Customer Transactions": a customer's deliveries (WD), returns (WR) and memos (ME) with amount,
 * paid and balance. Returns and memos are negative, since they reduce what the customer owes.
 */
public class Receivables extends BaseReport {

    private JButton copyButton;
    private BaseLookup customerField;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JButton loadButton;
    private ResultSetTable resultTable;
    private JDateChooser toDateField;
    private JButton viewCustomerCard;

    public Receivables() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {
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
        viewCustomerCard = ReportParts.button("View Customer Card", 'V', "viewCustomerCard", evt -> viewCustomerCard());
        ReportParts.layout(this, resultTable, new Component[] {new JLabel("Customer:"), customerField, new JLabel("From:"),
            fromDateField, new JLabel("To:"), toDateField, loadButton}, viewCustomerCard, copyButton);
    }

    private void loadData() {
        // The customer condition is mandatory in every branch, so without a customer nothing is
        // queried and a message is shown.
        if (customerField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Select a customer.");
            return;
        }
        String customerCode = ((Customer) customerField.getEntity()).getCustomerCode();
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Column names come from this first SELECT, so the return and memo branches must keep the
        // same eight columns in the same order.
        sb.append("   SELECT withdrawalsummary.WithdrawalNo 'System #' ");
        sb.append("         ,DocumentNo 'Invoice #' ");
        sb.append("         ,PONo 'Client Document #' ");
        sb.append("         ,DeliveryDate 'Date' ");
        sb.append("         ,SUM(withdrawal.Amount) 'Amount' ");
        sb.append("         ,SUM(withdrawal.PaidAmount) 'Paid' ");
        sb.append("         ,SUM(withdrawal.Amount - withdrawal.PaidAmount) 'Balance' ");
        sb.append("         ,'WD' AS 'Type' ");
        sb.append("     FROM withdrawalsummary ");
        sb.append("     JOIN withdrawal ");
        sb.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("    WHERE withdrawalsummary.CustomerCode = ? ");
        sb.append("      AND TypeCode IN ('DR', 'MN', 'SI') ");
        // Lines with item code 'M-0001' are left out of the delivery totals.
        sb.append("      AND withdrawal.ItemCode <> 'M-0001' ");
        sb.append("      AND withdrawalsummary.Status <> 'C' ");
        // Added after the conditions are written but before the date bounds, matching the
        // placeholder order. For each branch in turn the order is customer code, then from, then
        // to.
        parameters.add(customerCode);
        ReportParts.appendDateRange(sb, parameters, "DeliveryDate", fromDateField, toDateField);
        // Groups only the delivery branch, giving one row per delivery with summed amount, paid
        // and balance.
        sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
        sb.append("UNION ALL ");
        sb.append("   SELECT ReturnNo, DocumentNo, '', ReturnDate, Amount * -1, PaidAmount * -1, (Amount - PaidAmount) * -1, 'WR' ");
        sb.append("     FROM withdrawalreturn ");
        sb.append("    WHERE CustomerCode = ? ");
        sb.append("      AND Status <> 'C' ");
        parameters.add(customerCode);
        ReportParts.appendDateRange(sb, parameters, "ReturnDate", fromDateField, toDateField);
        sb.append("UNION ALL ");
        // A null amount or paid counts as zero. A memo of 500 with no paid value yields -500, 0
        // and -500.
        sb.append("   SELECT MemoNo, '', '', MemoDate, IFNULL(Amount, 0) * -1, IFNULL(Paid, 0) * -1, (IFNULL(Amount, 0) - IFNULL(Paid, 0)) * -1, 'ME' ");
        sb.append("     FROM memo ");
        sb.append("    WHERE CustomerCode = ? ");
        parameters.add(customerCode);
        ReportParts.appendDateRange(sb, parameters, "MemoDate", fromDateField, toDateField);
        // Applies to the whole union: rows sort by date, then by document number.
        sb.append(" ORDER BY 4, 1 ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        // Columns 4 to 6 are Amount, Paid and Balance.
        for (int i = 4; i <= 6; i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }
    }

    // As Credit opens it, above the button.
    private void viewCustomerCard() {
        if (customerField.getEntity() != null) {
            CustomerCardDialog dialog = new CustomerCardDialog(null, ((Customer) customerField.getEntity()).getCustomerCode(), entityManager);
            // Places the dialog's bottom edge 5 pixels above the button's top. With the button at
            // y 700 and a dialog 300 high, the dialog goes to y 395.
            Point p = viewCustomerCard.getLocationOnScreen();
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // The dialog fills itself before it is shown.
            dialog.loadData();
            dialog.setVisible(true);
        }
    }
}
