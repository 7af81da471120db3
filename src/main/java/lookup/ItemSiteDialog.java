/*
 * Lists each active item against each active site with a computed available quantity for each
 * pair, for picking an item at a site. The constructor builds the SQL into the inherited query,
 * and LookupDialog.loadData runs it, calls format here to size columns and render the quantity,
 * then applies the text filter. Because bCache is set, a BaseForm parent keeps the result set and
 * later loads reread it instead of querying again.
 */
package lookup;

import entity.Item;

import javax.persistence.EntityManager;
import javax.swing.JInternalFrame;

import renderer.QuantityRenderer;

public class ItemSiteDialog extends LookupDialog {
    public ItemSiteDialog(JInternalFrame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        // With a BaseForm parent, loadData stores the result set on that form and rewinds it on
        // later loads, so later loads show the stock as of the first query.
        this.bCache = true;
        
        setTitle("Item List");
        
        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Brand' ");
        query.append(",ItemDesc 'Group' ");
        query.append(",ItemSpecs 'Description' ");
        // Available is a running balance for the item at the site: received, minus returned to
        // supplier, minus released (type QT excluded), minus open sales order quantity, plus
        // returned withdrawals, minus transferred out (SiteCode1), plus transferred in
        // (SiteCode2); IFNULL turns a subquery with no rows into 0. Example: 100 − 5 − 30 − 10 + 2
        // − 8 + 4 = 53.
        query.append("        ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
        query.append("        -IFNULL((SELECT SUM(Quantity) FROM receivingreturndetail JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
        query.append("        -IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE TypeCode <> 'QT' AND ItemCode = item.ItemCode AND SiteCodeDetail = site.SiteCode), 0) ");
        query.append("        -IFNULL((SELECT SUM(OrderQuantity - ReceivedQuantity) FROM salesorder JOIN salesordersummary ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
        query.append("        +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
        query.append("        -IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode1 = site.SiteCode), 0) ");
        query.append("        +IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode2 = site.SiteCode), 0) 'Available' ");
        query.append(",site.SiteCode ");
        query.append(",site.SiteName ");
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        // Joining site on its status alone pairs each active item with each active site, so an
        // item appears once per active site.
        query.append("JOIN site ");
        query.append("ON site.Status = 'A' ");
        query.append("WHERE item.Status = 'A' ");

        // The filter is appended right after the WHERE condition and before GROUP BY, so it must
        // start with AND or another continuation and end with a space.
        if(filter != null) {
            query.append(filter);
        }

        query.append("GROUP BY item.ItemCode, site.SiteCode ");
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        this.entityClass = Item.class;
    }

    @Override
    protected void format() {
        // Column 5 is SiteCode, so returnValue also collects the site of each chosen row in the
        // secondary key list.
        this.setSecondaryKeyIndex(5);
        table.getColumnModel().getColumn(3).setPreferredWidth(250);
        
        // The query yields seven columns, with Available at index 4.
        if(table.getColumnModel().getColumnCount() == 7) {
            table.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());
        }
        
        table.getColumnModel().getColumn(5).setPreferredWidth(50);
    }
}
