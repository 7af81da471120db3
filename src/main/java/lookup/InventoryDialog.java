/*
 * Shows the stock of one item at every active site, with the item's description as the dialog
 * title. The quantity is computed in SQL from receiving, withdrawal, sales order, return and
 * transfer rows, one row per site, sorted by site name.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class InventoryDialog extends LookupDialog {
    public InventoryDialog(Frame parent, String itemCode, String itemDesc, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle(itemDesc);

        query.append("  SELECT SiteName 'Site' ");
        // Quantity is received, minus released (excluding type QT), minus open sales-order
        // quantity, plus customer returns, minus transfers out, plus transfers in. For example,
        // 100 - 30 - (10 - 4) + 2 - 5 + 8 = 69. IFNULL turns a missing sum into 0, so a site with
        // no rows in one table still gets a number rather than null.
        query.append("        ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
        query.append("        -IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE TypeCode <> 'QT' AND ItemCode = item.ItemCode AND SiteCodeDetail = site.SiteCode), 0) ");
        query.append("        -IFNULL((SELECT SUM(OrderQuantity - ReceivedQuantity) FROM salesorder JOIN salesordersummary ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
        
        query.append("        +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode), 0) ");
        
        query.append("        -IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode1 = site.SiteCode), 0) ");
        query.append("        +IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode2 = site.SiteCode), 0) 'Quantity' ");
        query.append("    FROM site ");
        query.append("    JOIN item ");
        // Quotes are doubled, and String.valueOf turns a null code into the text null, so unless
        // an item has that code no rows come back.
        query.append("      ON item.ItemCode = '").append(String.valueOf(itemCode).replace("'", "''")).append("' ");
        query.append("    JOIN system ");
        query.append("      ON 1 = 1 ");
        query.append("   WHERE site.Status = 'A' ");
        query.append("ORDER BY 1 ");
   }

    @Override
    protected void format() {
        // Column 1 is the computed quantity.
        table.getColumnModel().getColumn(1).setCellRenderer(new QuantityRenderer());
    }
}
