/*
 * Builds the item lookup: active items with code, description, specs and brand name, ordered by
 * description and specs, with the chosen row mapped to the Item entity. When a site is given, it
 * adds the available quantity at that site and the latest supplier cost, and groups by item code.
 * The shorter constructor passes no site, so those columns are left out.
 */
package lookup;

import entity.Item;

import form.BaseForm;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.QuantityRenderer;

public class ItemDialog extends LookupDialog {
    public ItemDialog(BaseForm parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
    }
    
    public ItemDialog(BaseForm parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = true;
        bMultiselect = true;
        setTitle("Item List");

        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemDesc 'Part Name' ");
        query.append(",ItemSpecs 'Part Number' ");
        query.append(",BrandName 'Quality' ");
        // Quotes are doubled once here, and the escaped value is reused in every subquery below.
        if (site != null) {
            site = site.replace("'", "''");
            // Available is received, minus supplier returns, minus released (excluding QT), minus
            // open sales orders, plus customer returns, plus count adjustments (actual minus on
            // hand), minus transfers out, plus transfers in, all at this site. For example, 50 - 5
            // - 20 - 3 + 1 - 2 - 4 + 6 = 23.
            query.append("        ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = '").append(site).append("'), 0) ");
            query.append("        -IFNULL((SELECT SUM(Quantity) FROM receivingreturndetail JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = '").append(site).append("'), 0) ");
            query.append("        -IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE TypeCode <> 'QT' AND ItemCode = item.ItemCode AND SiteCodeDetail = '").append(site).append("'), 0) ");
            query.append("        -IFNULL((SELECT SUM(OrderQuantity - ReceivedQuantity) FROM salesorder JOIN salesordersummary ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo WHERE ItemCode = item.ItemCode AND SiteCode = '").append(site).append("'), 0) ");
            
            query.append("        +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = '").append(site).append("'), 0) ");
            
            query.append("        +IFNULL((SELECT SUM(inventory.ActualQuantity - OnhandQuantity) FROM inventory JOIN inventorysummary ON inventorysummary.InventoryNo = inventory.InventoryNo WHERE ItemCode = item.ItemCode AND SiteCode = '").append(site).append("'), 0) ");
            query.append("        -IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode1 = '").append(site).append("'), 0) ");
            query.append("        +IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode2 = '").append(site).append("'), 0) 'Available' ");
            // Net is taken from a supplier row dated on the item's latest PriceDate. If every row
            // on that date has Net 0 or less, Cost is null even when older rows are positive.
            // LIMIT 1 picks one row when several share the date.
            query.append("        ,(SELECT Net FROM itemsupplier WHERE ItemCode = item.ItemCode AND PriceDate = (SELECT MAX(PriceDate) FROM itemsupplier WHERE ItemCode = item.ItemCode) AND Net > 0 LIMIT 1) 'Cost' ");
        }
        query.append("FROM item ");
        // These inner joins drop items whose BuyUnit or ItemGroupCode has no match. The brand join
        // is LEFT, so items without a brand stay, with a null Quality.
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");

        query.append("LEFT JOIN brand ");
        query.append("ON brand.brandCode = item.brandCode ");

        query.append("WHERE item.Status = 'A' ");
        // The filter is appended as written before GROUP BY or ORDER BY, so it needs a leading AND
        // and a trailing space.
        if (filter != null) {
            query.append(filter);
        }

        if (site != null) {
            query.append("GROUP BY item.ItemCode ");
        }

        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = Item.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(1).setPreferredWidth(300);
        // Six query columns and the Select check box mean a site was given, so the Available and
        // Cost columns exist.
        if (table.getColumnModel().getColumnCount() == 7) {
            table.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());
            table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
        }
    }
}
