/*
 * Builds and runs a parameterized SQL query over deliveries, giving one row per delivery with its
 * line amounts summed, and prints documents for the chosen rows. The constructor lays out the
 * window, hands the table and entity manager to the base class, and preselects the login site.
 * Nothing loads until Load is pressed. loadData rebuilds the SQL and its parameter list together
 * from the filter fields each time, so the list stays in the order of its placeholders. Both print
 * actions read the System # from column 0 of the selected rows and pass it, with the entity
 * manager, to ReportLoader.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;
import entity.Site;

import java.awt.Component;
import java.beans.Beans;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import lookup.BaseLookup;

/**
 * Report window listing the deliveries (DR, SI and MN) by site, customer, date and type, with the
 * delivery receipt and slip of the selected rows.
 */
public class Deliveries extends BaseReport {

    private JButton copyButton;
    private BaseLookup customerField;
    /**
     * Null in a GUI builder at design time. Otherwise each window opens its own entity manager
     * from a new factory for the "PU" unit, and uses it both for the query and for the printed
     * documents.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JButton loadButton;
    private JButton receiptButton;
    private ResultSetTable resultTable;
    private BaseLookup siteCodeField;
    private JButton slipButton;
    private JDateChooser toDateField;
    private JComboBox<String> typeField;

    public Deliveries() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);

        // This is only a default: the user may change or clear the site before loading, and a
        // cleared site drops the site condition.
        siteCodeField.setEntity(LoginInfo.getSite());
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        resultTable = new ResultSetTable();
        resultTable.setName("resultTable");
        siteCodeField = new BaseLookup();
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField");
        customerField = new BaseLookup();
        customerField.setLookupType(BaseLookup.LookupType.Customer);
        customerField.setName("customerField");
        fromDateField = ReportParts.dateField("fromDateField");
        toDateField = ReportParts.dateField("toDateField");
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        typeField = new JComboBox<>(new String[] {"ALL", "DR", "SI", "MN"});
        typeField.setName("typeField");
        loadButton = ReportParts.button("Load", 'L', "loadButton", evt -> loadData());
        copyButton = ReportParts.button("Copy", 'C', "copyButton", evt -> copyToClipboard());
        receiptButton = ReportParts.button("Delivery Receipt", 'R', "receiptButton", evt -> printReceipt());
        slipButton = ReportParts.button("Delivery Slip", 'S', "slipButton", evt -> printSlip());
        ReportParts.layout(this, resultTable, new Component[] {new JLabel("Site:"), siteCodeField, new JLabel("Customer:"),
            customerField, new JLabel("From:"), fromDateField, new JLabel("To:"), toDateField, typeField, loadButton},
            copyButton, receiptButton, slipButton);
    }

    private void loadData() {
        // Holds the values for the ? placeholders in the order they are appended to sb. Each
        // optional condition adds its text and its value together.
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT withdrawalsummary.WithdrawalNo 'System #' ");
        sb.append("         ,DocumentNo 'Invoice #' ");
        sb.append("         ,PONo 'PO #' ");
        sb.append("         ,DeliveryDate 'Date' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,TypeCode 'Type' ");
        sb.append("         ,SUM(withdrawal.Amount) 'Amount' ");
        sb.append("     FROM withdrawalsummary ");
        sb.append("     JOIN withdrawal ");
        sb.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("LEFT JOIN customer ");
        sb.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        // Rows with status 'C' never appear, whatever the filters.
        sb.append("    WHERE withdrawalsummary.Status <> 'C' ");
        // With "ALL" the three types are written into the SQL and no parameter is added. A single
        // type, say "SI", adds "AND TypeCode = ?" with "SI" as its value.
        if ("ALL".equals(typeField.getSelectedItem())) {
            sb.append("  AND TypeCode IN ('DR', 'SI', 'MN') ");
        } else {
            sb.append("  AND TypeCode = ? ");
            parameters.add(typeField.getSelectedItem());
        }
        if (siteCodeField.getEntity() != null) {
            sb.append("  AND withdrawalsummary.SiteCode = ? ");
            parameters.add(((Site) siteCodeField.getEntity()).getSiteCode());
        }
        if (customerField.getEntity() != null) {
            sb.append("  AND withdrawalsummary.CustomerCode = ? ");
            parameters.add(((Customer) customerField.getEntity()).getCustomerCode());
        }
        ReportParts.appendDateRange(sb, parameters, "DeliveryDate", fromDateField, toDateField);
        // Gives one row per delivery, with all its lines summed into Amount.
        sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
        sb.append(" ORDER BY DeliveryDate, 1 ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // Indices follow the SELECT order: 3 is Date, 4 is Customer and 6 is Amount.
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(4).setPreferredWidth(250);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
    }

    private void printReceipt() {
        // getSelectedRow and getValueAt both use view indices, so the right delivery is read even
        // after the table is sorted. With several rows selected, only the lead one is printed.
        if (resultTable.getSelectedRow() != -1) {
            try {
                ReportLoader.showDeliveryReceipt(resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString(), entityManager);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }

    // One slip for all the selected deliveries.
    private void printSlip() {
        List<String> withdrawalNos = new ArrayList<>();
        // Collects each selected row's System # in view order. With nothing selected the list
        // stays empty and no slip opens.
        for (int row : resultTable.getSelectedRows()) {
            withdrawalNos.add(resultTable.getValueAt(row, 0).toString());
        }
        if (!withdrawalNos.isEmpty()) {
            ReportLoader.showDeliverySlip(withdrawalNos, entityManager);
        }
    }
}
