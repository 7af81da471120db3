/*
 * Lists one customer's transactions as a single result: deliveries summed per withdrawal, plus
 * returns and memos as negative amounts. Each row carries a number, document number, date, type
 * label and amount. The three SELECTs are joined with UNION ALL, so the first branch's aliases
 * name the columns and every branch must keep five columns in the same order. Transaction numbers
 * already in use can be left out through filter.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class CounterItemsDialog extends LookupDialog {
    public CounterItemsDialog(Frame parent, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Transaction List");

        query.append("   SELECT withdrawalsummary.WithdrawalNo 'Transaction #' ");
        query.append("         ,withdrawalsummary.DocumentNo 'Document #' ");
        query.append("         ,DeliveryDate 'Date' ");
        query.append("         ,'DELIVERY' AS 'Details' ");
        query.append("         ,SUM(withdrawal.Amount) 'Amount' ");
        query.append("     FROM withdrawal ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     left JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");

        // Quotes in customerCode are doubled so it stays one SQL string literal; a null
        // customerCode throws NullPointerException.
        query.append("    WHERE withdrawalsummary.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        query.append("      AND withdrawal.ItemCode <> 'M-0001' ");
        query.append("      AND withdrawalsummary.TypeCode IN ('DR', 'MN', 'SI') ");
        // filter must be non-null. When it is not empty it must be a parenthesised list such as
        // ('A','B'), since it follows NOT IN, and the same list is applied to all three branches.
        if (filter.isEmpty() == false) {
            query.append("      AND withdrawalsummary.WithdrawalNo NOT IN ").append(filter);
        }
        // Grouping by withdrawal number folds all item lines of one delivery into a single row;
        // for example, lines of 300 and 200 give one row of 500.
        query.append(" GROUP BY withdrawal.WithdrawalNo ");

        query.append("UNION ALL ");
        // Returns and memos are negated so they reduce the customer's total.
        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,withdrawalreturn.DocumentNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,'RETURN' ");
        query.append("         ,withdrawalreturn.Amount * -1 'Amount' ");
        query.append("     FROM withdrawalreturn ");

        query.append("    WHERE withdrawalreturn.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        if (filter.isEmpty() == false) {
            query.append("      AND withdrawalreturn.ReturnNo NOT IN ").append(filter);
        }
        query.append("UNION ALL ");
        query.append("   SELECT memo.MemoNo ");
        query.append("         ,memo.MemoNo ");
        query.append("         ,MemoDate ");
        query.append("         ,'MEMO' ");
        query.append("         ,Amount * -1 ");
        query.append("     FROM memo ");

        query.append("    WHERE memo.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        if (filter.isEmpty() == false) {
            query.append("      AND memo.MemoNo NOT IN ").append(filter);
        }
    }

    @Override
    protected void format() {
        // Column 2 holds the dates and column 4 the signed amounts from all three branches.
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
    }
}
