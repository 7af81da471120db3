/*
 * Builds the SQL for a lookup of one customer's open receivables. Delivery withdrawals, withdrawal
 * returns and memos that still carry a balance are combined into one list ordered by date. The
 * constructor only assembles text in the inherited query buffer. format then styles the table
 * columns by position, so the select order of the first branch fixes which index each renderer
 * targets.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ReceivableItemsDialog extends LookupDialog {
    
    /**
     * customerCode and filter must both be non-null, because replaceAll and isEmpty are called on
     * them directly. Doubling single quotes keeps a code such as O'Hara inside its literal as
     * 'O''Hara'.
     */
    public ReceivableItemsDialog(Frame parent, String customerCode, String filter,  EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Transaction List");
        query.append("   SELECT withdrawalsummary.WithdrawalNo 'System #' ");
        query.append("         ,withdrawalsummary.DocumentNo 'Invoice #' ");
        query.append("         ,withdrawalsummary.PoNo 'Client Document #' ");
        query.append("         ,DeliveryDate AS 'Date' ");
        query.append("         ,SUM(withdrawal.Amount - withdrawal.PaidAmount) 'Balance' ");
        query.append("         ,'WD' AS 'Type' ");
        query.append("     FROM withdrawal ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     left JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");
        query.append("    WHERE withdrawalsummary.CustomerCode = '"+customerCode.replaceAll("'", "''")+"' ");
        query.append("      AND withdrawal.ItemCode <> 'M-0001' ");
        query.append("      AND withdrawalsummary.TypeCode IN ('DR', 'MN', 'SI') ");
        query.append("      AND withdrawal.Amount - withdrawal.PaidAmount > 0.01 ");
        if(!filter.isEmpty()){
            // filter is appended verbatim after NOT IN, so it must be a parenthesised list such as
            // ('A1','B2'). The same list is applied to each of the three branches.
            query.append("      AND withdrawalsummary.WithdrawalNo NOT IN "+filter);
        }
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("UNION ALL ");
        query.append("   SELECT ReturnNo ");
        query.append("         ,DocumentNo ");
        query.append("         ,'' ");
        query.append("         ,ReturnDate ");
        query.append("         ,(Amount - PaidAmount) ");
        query.append("         ,'WR' ");
        query.append("     FROM withdrawalreturn ");
        query.append("    WHERE CustomerCode = '"+customerCode.replaceAll("'", "''")+"' ");
        if(!filter.isEmpty()){
            query.append("      AND ReturnNo NOT IN "+filter);
        }
        query.append("      AND Amount - PaidAmount > 0.01 ");
        query.append("UNION ALL ");
        query.append("   SELECT memo.MemoNo ");
        query.append("         ,'' ");
        query.append("         ,'' ");
        query.append("         ,MemoDate ");
        query.append("         ,Amount - Paid ");
        query.append("         ,'ME' ");
        query.append("     FROM memo ");
        query.append("    WHERE CustomerCode = '"+customerCode.replaceAll("'", "''")+"' ");
        if(!filter.isEmpty()){
            query.append("      AND MemoNo NOT IN "+filter);
        }
        query.append("      AND Amount - Paid > 0.01 ");
        // An ORDER BY after the last branch sorts the whole union, and Date resolves to the alias
        // from the first branch.
        query.append(" ORDER BY Date ");
        
        // Column 5 carries the literal WD, WR or ME naming each row's source table. Its index is
        // passed to the base class here, and the column is hidden in format.
        setSecondaryKeyIndex(5);
    }
    
    @Override
    protected void format(){
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(5).setMaxWidth(0);
    }
}
