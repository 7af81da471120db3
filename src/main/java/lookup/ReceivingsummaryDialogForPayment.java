/*
 * Groups receiving lines per summary and shows each summary's unpaid total. Column 0 is hidden,
 * and the Date and Amount columns are formatted. There is no Status test and no ORDER BY.
 */
package lookup;

import entity.Receivingsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/** RRs that still have an unpaid balance, as WithdrawalsummaryDialog lists DRs. */
public class ReceivingsummaryDialogForPayment extends LookupDialog {
    public ReceivingsummaryDialogForPayment(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("RR List");

        query.append("SELECT receivingsummary.ReceivingNo 'System #' ");
        // When ReceiptNo is NULL, the system number is shown in its place.
        query.append(",IFNULL(ReceiptNo, receivingsummary.ReceivingNo) 'Invoice #' ");
        query.append(",ActualReceivedDate 'Date' ");
        query.append(",SUM(receiving.Amount - receiving.PaidAmount) 'Amount' ");
        query.append("FROM receivingsummary ");
        query.append("JOIN receiving ");
        query.append("ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        // WHERE 1=1 lets the supplier condition and the filter both begin with AND, whether or not
        // either is present.
        query.append("WHERE 1=1 ");
        if (supplierCode != null) {
            query.append("AND receivingsummary.SupplierCode = ? ");
            queryParameters.add(supplierCode);
        }
        // The filter is applied to individual lines before GROUP BY, so it narrows which lines are
        // summed.
        if (filter != null) {
            query.append(filter);
        }
        query.append("GROUP BY receivingsummary.ReceivingNo ");
        // Lines of 100 paid 60 and 50 paid 50 leave 40, so the row is kept. A total of 0.004 or a
        // negative total drops the row.
        query.append("HAVING SUM(receiving.Amount - receiving.PaidAmount) >= 0.01 ");

        entityClass = Receivingsummary.class;
    }

    @Override
    protected void format() {
        // A zero maximum width hides the system number from view while it stays in the row.
        table.getColumnModel().getColumn(0).setMaxWidth(0);
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
    }
}
