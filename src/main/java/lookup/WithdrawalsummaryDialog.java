/*
 * Builds a lookup of a customer's withdrawal documents, one row per WithdrawalNo with its
 * outstanding total, bound to the Withdrawalsummary entity class.
 */
package lookup;

import entity.Withdrawalsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class WithdrawalsummaryDialog extends LookupDialog {
    
    public WithdrawalsummaryDialog(Frame parent, String customerCode, String filter,  EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("DR List");
        query.append("  SELECT withdrawal.WithdrawalNo 'System #' ");
        // When DocumentNo is NULL, the invoice column falls back to the WithdrawalNo.
        query.append("        ,IFNULL(withdrawalsummary.DocumentNo, withdrawal.WithdrawalNo) 'Invoice #' ");
        query.append("        ,PONo 'PO #' ");
        query.append("        ,CounterNo 'Counter #' ");
        query.append("        ,DeliveryDate 'Date' ");
        query.append("        ,SUM(Amount - PaidAmount) 'Amount' ");
        query.append("    FROM withdrawalsummary ");
        query.append("    JOIN customer ");
        query.append("      ON withdrawalsummary.CustomerCode = customer.CustomerCode ");
        query.append("    JOIN withdrawal ");
        query.append("      ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("   WHERE 1=1 ");
        if(customerCode!=null){
            query.append("     AND withdrawalsummary.CustomerCode = '"+customerCode.replaceAll("'", "''") +"' ");
        }
        if(filter!=null){
            // filter is inserted verbatim before GROUP BY, so it must be a row condition beginning
            // with AND.
            query.append(filter);
        }
        query.append("GROUP BY withdrawal.WithdrawalNo ");
        // HAVING tests the summed total, so lines remaining 5 and -5 sum to 0 and the document is
        // hidden. The inner JOIN to customer also drops summaries without a matching customer row.
        query.append("  HAVING SUM(Amount - PaidAmount) >= 0.01 ");
        
        entityClass = Withdrawalsummary.class;
    }
    
    @Override
    protected void format(){
        // A zero maximum width hides the system number column from view.
        table.getColumnModel().getColumn(0).setMaxWidth(0);
        table.getColumnModel().getColumn(4).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
    }
}
