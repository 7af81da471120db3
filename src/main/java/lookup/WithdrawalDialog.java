/*
 * Builds a lookup of single withdrawal lines with delivery, item and amount details, bound to the
 * Withdrawal entity class. Rows can be narrowed by customer, by site and by an extra caller
 * condition. The isPayment argument chooses between two modes. Payment mode shows only Status 'A'
 * lines with an unsettled amount, and the other mode hides lines of the DISCOUNT item group.
 */
package lookup;

import entity.Withdrawal;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class WithdrawalDialog extends LookupDialog {
    boolean isPayment;
    
    public WithdrawalDialog(Frame parent, String customerCode, boolean isPayment, String siteCode, String filter,  EntityManager entityManager) {
        super(parent, entityManager);
        this.isPayment = isPayment;
        setTitle("DR List");
        query.append("SELECT withdrawal.WithdrawalID 'ID' ");
        query.append(",withdrawalsummary.DeliveryDate 'Date' ");
        query.append(",withdrawalsummary.WithdrawalNo 'DR #' ");
        query.append(",withdrawalsummary.DocumentNo 'IV #' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",withdrawal.ReceivedQuantity 'Quantity' ");
        query.append(",withdrawal.Price ");
        query.append(",withdrawal.Amount 'Amount' ");
        query.append("FROM withdrawal ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = withdrawal.ItemCode ");
        query.append("LEFT JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN withdrawalsummary ");
        query.append("ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("LEFT JOIN receiving ");
        query.append("ON receiving.ReceivingID = withdrawal.ReceivingID ");
        // WHERE 1 = 1 lets every optional condition below begin with AND, whether or not the
        // earlier ones were added.
        query.append("WHERE 1 = 1 ");
        if(customerCode!=null){
            query.append("AND withdrawalsummary.CustomerCode = '"+customerCode.replaceAll("'", "''") +"' ");
        }
        if(isPayment){
            query.append("AND withdrawalsummary.Status = 'A' ");
            // <> 0 keeps lines with a negative remaining amount as well as positive ones. Amount
            // 100 with PaidAmount 100 drops out.
            query.append("AND withdrawal.Amount - withdrawal.PaidAmount <> 0 ");
        }
        else{
            query.append("AND ItemGroupCode <> 'DISCOUNT' ");
        }
        if(siteCode!=null){
            query.append("AND withdrawalsummary.SiteCode = '"+siteCode.replaceAll("'", "''")+"' ");
        }
        if(filter!=null){
            // filter is inserted verbatim before ORDER BY, so it must be a condition fragment
            // beginning with AND.
            query.append(filter);
        }
        query.append("ORDER BY withdrawalsummary.DeliveryDate, ItemDesc, ItemSpecs ");
        
        entityClass = Withdrawal.class;
    }
    
    @Override
    protected void format(){
        // Indexes follow the select list: 0 ID, 1 Date, 2 DR #, 4 Description, 5 Specs, 6
        // Quantity, 7 Price and 8 Amount. Column 3, IV #, keeps default settings.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(250);
        table.getColumnModel().getColumn(5).setPreferredWidth(200);
        table.getColumnModel().getColumn(6).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(8).setCellRenderer(new AmountRenderer());
    }
}
