/*
 * Queries the customer returns, optionally narrowed to one customer and a date range, and opens
 * the return form of the selected row. The constructor only builds the window. loadData assembles
 * the SQL and its parameters together each time Load is pressed, and print reads the Return # from
 * column 0.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;

import java.awt.Component;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JLabel;

import lookup.BaseLookup;

/**
 * Report window listing the customer returns by customer and date, with the return form of the
 * selected return.
 */
public class Returns extends BaseReport {

    private JButton copyButton;
    private BaseLookup customerField;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JButton loadButton;
    private JButton printButton;
    private ResultSetTable resultTable;
    private JDateChooser toDateField;

    public Returns() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {
        // Null at design time. Otherwise it is opened from a new "PU" factory and used by both the
        // query and the return form.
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

    private void loadData() {
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT ReturnNo 'Return #' ");
        sb.append("         ,DocumentNo 'Document #' ");
        sb.append("         ,ReturnDate 'Date' ");
        sb.append("         ,CustomerName 'Customer' ");
        // Amount and paid are shown as stored, positive, whereas Receivables negates them.
        sb.append("         ,withdrawalreturn.Amount 'Amount' ");
        sb.append("         ,withdrawalreturn.PaidAmount 'Paid' ");
        sb.append("         ,withdrawalreturn.Remarks 'Remarks' ");
        sb.append("     FROM withdrawalreturn ");
        // This is an outer join, so a return whose customer code has no customer row still
        // appears, with a null name.
        sb.append("LEFT JOIN customer ");
        sb.append("       ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        // Returns with status 'C' are never listed.
        sb.append("    WHERE withdrawalreturn.Status <> 'C' ");
        // Without a customer, every customer's returns are listed. The code is added right after
        // its placeholder, keeping the parameters in order.
        if (customerField.getEntity() != null) {
            sb.append("  AND withdrawalreturn.CustomerCode = ? ");
            parameters.add(((Customer) customerField.getEntity()).getCustomerCode());
        }
        ReportParts.appendDateRange(sb, parameters, "ReturnDate", fromDateField, toDateField);
        // Rows sort by date, then by return number.
        sb.append(" ORDER BY ReturnDate, 1 ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // Indices are 2 Date, 3 Customer, 4 Amount and 5 Paid.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setPreferredWidth(250);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
    }

    private void print() {
        // Only the lead selected row is printed, and nothing happens with no selection. Both calls
        // use view indices, so a sorted table still gives the right return.
        if (resultTable.getSelectedRow() != -1) {
            ReportLoader.showReturnForm(resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString(), entityManager);
        }
    }
}
