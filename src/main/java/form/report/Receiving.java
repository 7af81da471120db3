/*
 * Lists received lines, one row per line, with supplier, item, unit, quantity and price, filtered
 * by site, supplier and date. It also opens printed documents for the selected receiving. The
 * constructor gives the base class the table, the entity manager, and the text filter field and
 * button, then preselects the login site. Each loadData builds the SQL with its parameters, loads
 * the table, sets the renderers and reapplies the text filter. The print actions read the System #
 * from column 0 of the lead selected row.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.ResultSetTable;

import entity.Site;
import entity.Supplier;

import java.awt.Component;
import java.beans.Beans;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

/**
 * Report window listing the received lines by site, supplier and date, with the receiving report
 * and checklist of the selected receiving. Memo lines are left out.
 */
public class Receiving extends BaseReport {

    private JButton checklistButton;
    private JButton copyButton;
    /**
     * Null at design time. Otherwise it is opened from a new "PU" factory and used by the query
     * and by both printed documents.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JDateChooser fromDateField;
    private JButton loadButton;
    private JButton reportButton;
    private ResultSetTable resultTable;
    private BaseLookup siteCodeField;
    private BaseLookup supplierField;
    private JDateChooser toDateField;

    public Receiving() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        // The filter field and button are handed over here, and loadData resets the sorter they
        // work through.
        setBaseFilterButton(filterButton);
        setBaseFilterField(filterField);

        // This is only a default; clearing it lists every site.
        siteCodeField.setEntity(LoginInfo.getSite());
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        resultTable = new ResultSetTable();
        resultTable.setName("resultTable");
        siteCodeField = new BaseLookup();
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField");
        supplierField = new BaseLookup();
        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierField.setName("supplierField");
        fromDateField = ReportParts.dateField("fromDateField");
        toDateField = ReportParts.dateField("toDateField");
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        filterField = new JTextField(15);
        filterField.setName("filterField");
        filterButton = new JButton("Filter");
        filterButton.setMnemonic('F');
        filterButton.setName("filterButton");
        loadButton = ReportParts.button("Load", 'L', "loadButton", evt -> loadData());
        copyButton = ReportParts.button("Copy", 'C', "copyButton", evt -> copyToClipboard());
        reportButton = ReportParts.button("Receiving Report", 'R', "reportButton", evt -> printReport());
        checklistButton = ReportParts.button("Checklist", 'K', "checklistButton", evt -> printChecklist());
        ReportParts.layout(this, resultTable, new Component[] {new JLabel("Site:"), siteCodeField, new JLabel("Supplier:"),
            supplierField, new JLabel("From:"), fromDateField, new JLabel("To:"), toDateField, loadButton},
            filterField, filterButton, copyButton, reportButton, checklistButton);
    }

    private void loadData() {
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT receivingsummary.ReceivingNo 'System #' ");
        sb.append("         ,ActualReceivedDate 'Date' ");
        sb.append("         ,SupplierName 'Supplier' ");
        sb.append("         ,ReceiptNo 'Invoice #' ");
        sb.append("         ,ItemDesc 'Part Name' ");
        sb.append("         ,ItemSpecs 'Part Number' ");
        sb.append("         ,ReceivedQuantity 'Quantity' ");
        sb.append("         ,UnitOfMeasureDesc 'Unit' ");
        sb.append("         ,receiving.Price 'Price' ");
        sb.append("         ,receiving.Amount 'Amount' ");
        sb.append("     FROM receiving ");
        sb.append("     JOIN receivingsummary ");
        sb.append("       ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        // The outer joins keep a line whose supplier or unit is missing, showing a null name. The
        // item join is inner, so a line without a matching item row is dropped.
        sb.append("LEFT JOIN supplier ");
        sb.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        sb.append("     JOIN item ");
        sb.append("       ON item.ItemCode = receiving.ItemCode ");
        sb.append("LEFT JOIN unitofmeasure ");
        sb.append("       ON unitofmeasure.UnitOfMeasureCode = receiving.ReceivingUnit ");
        sb.append("    WHERE receivingsummary.Status <> 'C' ");
        // Lines tied to a memo are left out.
        sb.append("      AND receiving.MemoNo IS NULL ");
        // Each optional filter appends its condition and its value together, keeping the parameter
        // list in placeholder order.
        if (siteCodeField.getEntity() != null) {
            sb.append("  AND receivingsummary.SiteCode = ? ");
            parameters.add(((Site) siteCodeField.getEntity()).getSiteCode());
        }
        if (supplierField.getEntity() != null) {
            sb.append("  AND receivingsummary.SupplierCode = ? ");
            parameters.add(((Supplier) supplierField.getEntity()).getSupplierCode());
        }
        ReportParts.appendDateRange(sb, parameters, "ActualReceivedDate", fromDateField, toDateField);
        // Rows sort by date, then by receiving, then by ReceivingID within a receiving.
        sb.append(" ORDER BY ActualReceivedDate, 1, receiving.ReceivingID ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // Indices follow the SELECT: 1 is Date, 4 Part Name, 6 Quantity, 8 Price and 9 Amount.
        resultTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(4).setPreferredWidth(200);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
        // The text filter builds its sorter on the new model.
        baseSorter = null;
        performFilter(null);
    }

    private String selectedReceivingNo() {
        // Returns null when nothing is selected. The view row is passed to getValueAt, which also
        // takes view indices, so sorting or filtering still reads the right receiving.
        return resultTable.getSelectedRow() == -1 ? null : resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
    }

    private void printReport() {
        // The selection is read again for the call itself.
        if (selectedReceivingNo() != null) {
            try {
                ReportLoader.showReceivingReport(selectedReceivingNo(), entityManager);
            } catch (JRException ex) {
                // A report failure is shown to the user instead of being thrown.
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }

    private void printChecklist() {
        if (selectedReceivingNo() != null) {
            try {
                ReportLoader.showChecklist(selectedReceivingNo(), entityManager);
            } catch (IOException | JRException ex) {
                // The checklist can also fail with an IOException; either failure is shown as a
                // message.
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }
}
