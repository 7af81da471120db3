/*
 * Shows one customer's ledger as a four-branch UNION ALL, one branch each for deliveries, returns,
 * memos and payments, all bound to the same customer code. Every branch yields six columns in the
 * same order, so the first branch's aliases name them all. The Balance column comes back NULL from
 * SQL, and format() fills it in afterwards with a running total. ORDER BY 2, 1 sorts by date and
 * then by system number, so that total runs in date order.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * The customer's receivable ledger: DR/MN/SI deliveries are debits; returns, memos and payments
 * are credits. A payment counts the cash it applied: what it paid on deliveries less what it took
 * from returns and memos, which are already credited on their own rows.
 */
public class CustomerCardDialog extends LookupDialog {

    public CustomerCardDialog(Frame parent, String customerCode, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Customer Card");
        query.append("   SELECT withdrawalsummary.WithdrawalNo 'System #' ");
        query.append("         ,DeliveryDate 'Date' ");
        query.append("         ,DocumentNo 'Document #' ");
        // Summing withdrawal lines per withdrawal number gives one debit row per delivery.
        query.append("         ,SUM(withdrawal.Amount) 'Debit' ");
        query.append("         ,NULL 'Credit' ");
        query.append("         ,NULL 'Balance' ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("    WHERE CustomerCode = ? ");
        query.append("      AND TypeCode IN ('DR', 'MN', 'SI') ");
        query.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
        query.append("UNION ALL ");
        query.append("   SELECT ReturnNo, ReturnDate, DocumentNo, NULL, Amount, NULL ");
        query.append("     FROM withdrawalreturn ");
        query.append("    WHERE CustomerCode = ? ");
        query.append("UNION ALL ");
        query.append("   SELECT MemoNo, MemoDate, Remarks, NULL, Amount, NULL ");
        query.append("     FROM memo ");
        query.append("    WHERE CustomerCode = ? ");
        query.append("UNION ALL ");
        query.append("   SELECT paymentsummary.PaymentNo, PaymentDate, DocumentNo, NULL ");
        // For a payment with a 500 line that has a WithdrawalNo and a 100 line without one, the
        // credit is 500 - 100 = 400.
        query.append("         ,SUM(CASE WHEN payment.WithdrawalNo IS NULL THEN -PaidAmount ELSE PaidAmount END), NULL ");
        query.append("     FROM paymentsummary ");
        query.append("     JOIN payment ");
        query.append("       ON payment.PaymentNo = paymentsummary.PaymentNo ");
        query.append("    WHERE CustomerCode = ? ");
        query.append(" GROUP BY paymentsummary.PaymentNo ");
        query.append(" ORDER BY 2, 1 ");
        // One customer code is added for each of the four ? placeholders, in branch order.
        for (int i = 0; i < 4; i++) {
            queryParameters.add(customerCode);
        }
    }

    @Override
    protected void format() {
        AmountRenderer amountRenderer = new AmountRenderer();
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        // Columns 3 to 5 are Debit, Credit and Balance, and they share one renderer.
        for (int i = 3; i < 6; i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }

        double running = 0;

        // A debit of 100 followed by a credit of 30 gives balances of 100 and then 70. A NULL cell
        // leaves the total unchanged.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, 3) != null)
                running += Double.valueOf(table.getValueAt(i, 3).toString());

            if (table.getValueAt(i, 4) != null)
                running -= Double.valueOf(table.getValueAt(i, 4).toString());

            table.setValueAt(running, i, 5);
        }
    }
}
