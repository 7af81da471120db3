/*
 * Lists receiving summaries whose Status is not 'C', with invoice number, supplier name and date,
 * newest first. A given supplier code adds a condition and its one parameter. format() renders the
 * Date column, which is at index 3.
 */
package lookup;

import entity.Receivingsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;

public class ReceivingsummaryDialog extends LookupDialog {
    public ReceivingsummaryDialog(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("RR List");

        query.append("SELECT receivingsummary.ReceivingNo 'System #' ");
        query.append(",ReceiptNo 'Invoice #' ");
        query.append(",SupplierName 'Supplier' ");
        query.append(",ActualReceivedDate 'Date' ");
        query.append("FROM receivingsummary ");
        // LEFT JOIN keeps summaries that have no matching supplier row, and their Supplier cell is
        // NULL.
        query.append("LEFT JOIN supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("WHERE receivingsummary.Status <> 'C' ");
        if (supplierCode != null) {
            query.append("AND receivingsummary.SupplierCode = ? ");
            queryParameters.add(supplierCode);
        }
        // The filter is appended raw before ORDER BY, so it should start with AND and end with a
        // space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ActualReceivedDate DESC ");

        entityClass = Receivingsummary.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
    }
}
