/*
 * Lists the open payable documents of one supplier (receivings, supplier returns and memos), each
 * with its unpaid balance, for choosing what to settle. The three SELECTs are joined by UNION ALL,
 * so they take the column names of the first and must keep the same column count and order. Each
 * branch binds the supplier code once and skips the document numbers given in filter.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class PayableItemsDialog extends LookupDialog {
    public PayableItemsDialog(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        setTitle("Transaction List");
        
        query.append("   SELECT receivingsummary.ReceivingNo 'System #' ");
        query.append("         ,receivingsummary.ReceiptNo 'Invoice #' ");
        query.append("         ,ActualReceivedDate AS 'Date' ");
        // Only lines still owing more than 0.01 are summed, so e.g. lines of 100 paid 100 and 50
        // paid 20 give a balance of 30 for the receiving.
        query.append("         ,SUM(receiving.Amount - receiving.PaidAmount) 'Balance' ");
        query.append("         ,'RR' AS 'Type' ");
        query.append("     FROM receiving ");
        query.append("     JOIN receivingsummary ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("     left JOIN item ");
        query.append("       ON item.ItemCode = receiving.ItemCode ");
        query.append("    WHERE receivingsummary.SupplierCode = ? ");
        // One supplier value is added per placeholder, in the same order as the three WHERE
        // clauses.
        queryParameters.add(supplierCode);
        // Lines for item M-0001 are left out of the balance.
        query.append("      AND receiving.ItemCode <> 'M-0001' ");
        query.append("      AND receiving.Amount - receiving.PaidAmount > 0.01 ");
        // filter must not be null, since isEmpty is called on it, and when not empty it must be a
        // parenthesised list that can follow NOT IN directly; the same list is checked against
        // each branch's document number.
        if(!filter.isEmpty()) query.append("      AND receivingsummary.ReceivingNo NOT IN ").append(filter);
        query.append(" GROUP BY receiving.ReceivingNo ");
        query.append("UNION ALL ");
        query.append("   SELECT ReturnNo ");
        query.append("         ,'' ");
        query.append("         ,ReturnDate ");
        query.append("         ,Amount - PaidAmount ");
        query.append("         ,'RE' ");
        query.append("     FROM receivingreturn ");
        query.append("    WHERE receivingreturn.SupplierCode = ? ");
        queryParameters.add(supplierCode);
        query.append("      AND Amount - PaidAmount > 0.01 ");
        if(!filter.isEmpty()) query.append("      AND receivingreturn.ReturnNo NOT IN ").append(filter);
        query.append("UNION ALL ");
        query.append("   SELECT memo.MemoNo ");
        query.append("         ,'' ");
        query.append("         ,MemoDate ");
        query.append("         ,Amount - Paid ");
        query.append("         ,'ME' ");
        query.append("     FROM memo ");
        query.append("    WHERE SupplierCode = ? ");
        queryParameters.add(supplierCode);
        query.append("      AND Amount - Paid > 0.01 ");
        if(!filter.isEmpty()) query.append("      AND MemoNo NOT IN ").append(filter);
        // Placed after the last branch, ORDER BY sorts the whole union by the Date column named in
        // the first SELECT.
        query.append(" ORDER BY Date ");
        
        // Column 4 carries the type code RR, RE or ME, so returnValue pairs each document number
        // with its source.
        this.setSecondaryKeyIndex(4);
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
        // The type column stays in the model for the secondary key but is squeezed to zero width.
        table.getColumnModel().getColumn(4).setMaxWidth(0);
    }
}
