/*
 * Builds a multi-select lookup over receiving lines that still have stock left to issue. Lines are
 * restricted to receiving summaries with Status 'A', and optionally to a site and a customer. Rows
 * are bound to the Receiving entity class, and format sizes columns by their position in the
 * select list.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class ReceivingDialogForReturn extends LookupDialog {

    public ReceivingDialogForReturn(Frame parent, String siteCode, String customerCode, String filter,  EntityManager entityManager) {
        super(parent, entityManager);
        bMultiselect = true;
        setTitle("Receiving List");
        query.append("SELECT ReceivingID 'ID'");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",BatchNo 'BatchNo' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",ReceivedQuantity - IssuedQuantity 'Quantity' ");
        query.append(",CustomerName 'Customer' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("LEFT JOIN customer ");
        query.append("ON customer.CustomerCode = receiving.CustomerCode ");
        query.append("WHERE receivingsummary.Status = 'A' ");
        // Only lines with more than 0.01 left are listed. A line received 10 and issued 9.995
        // leaves 0.005 and is excluded.
        query.append("AND ReceivedQuantity - IssuedQuantity > 0.01 ");
        if(filter!=null){
            // filter is appended verbatim right after the fixed conditions, so it must start with
            // a connector such as AND for the SQL to stay valid.
            query.append(filter);
        }
        if(siteCode!=null){
            query.append(" AND ReceivingSite = '"+siteCode.replaceAll("'", "''")+"' ");
        }
        if(customerCode!=null){
            // Lines with no customer stay visible for every customer, alongside lines tagged with
            // the given one.
            query.append(" AND (receiving.CustomerCode IS NULL OR receiving.CustomerCode = '"+customerCode.replaceAll("'", "''")+"') ");
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = Receiving.class;
    }
    
    @Override
    protected void format(){
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(4).setMaxWidth(90);
        table.getColumnModel().getColumn(5).setMaxWidth(90);
        // Column 5 is the remaining quantity, ReceivedQuantity minus IssuedQuantity.
        table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
    }
}
