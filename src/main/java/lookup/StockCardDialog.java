/*
 * Builds a stock card for one item at one site. Eight UNION ALL branches turn receipts, receiving
 * returns, withdrawals, withdrawal returns, outgoing and incoming transfers, and inventory count
 * gains and losses into rows with the same nine columns. Each movement lands in either the In or
 * the Out column, with quantities scaled and divided by a unit conversion inside the SQL. The
 * query selects Balance as NULL, and format later fills it by walking the table rows in order and
 * writing a running total. The ORDER BY at the end of the query therefore decides the balance
 * shown on each row.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;
import renderer.TransactionStatusRenderer;

public class StockCardDialog extends LookupDialog {
    
    /**
     * Either code may be null. In that case the escape is skipped, and string concatenation writes
     * the text null into each literal.
     */
    public StockCardDialog(Frame parent, String siteCode, String itemCode,  EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Stock Card");
        // Escape quotes before the codes are placed in SQL literals
        if(itemCode!=null){
            itemCode = itemCode.replaceAll("'", "''");
        }
        if(siteCode!=null){
            siteCode = siteCode.replaceAll("'", "''");
        }
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,ActualReceivedDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        // Every branch scales its quantity the same way. The LEFT JOIN to itemitem on Item1
        // supplies a Quantity when the row's item has a link row; otherwise the CASE falls back to
        // 1. The result is divided by the first Conversion found for the item and unit, or by 1
        // when none exists. Receiving 4 of a linked item with itemitem.Quantity 6, in a unit whose
        // Conversion is 2, gives 4 * 6 / 2 = 12 In.
        query.append("         ,ReceivedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1) 'In' ");
        // Receipts fill only In. Out and Balance are NULL so the positions line up with the other
        // branches.
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,PreparedBy 'User' ");
        query.append("         ,receivingsummary.Status ");
        query.append("     FROM receiving ");
        query.append("     JOIN receivingsummary ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("     JOIN system ");
        query.append("       ON 1 = 1 ");
        // Matching Item2 as well pulls in movements of items linked to this one through itemitem,
        // besides the item's own rows.
        query.append("    WHERE (ItemCode = '"+itemCode+"' ");
        query.append("       OR Item2 = '"+itemCode+"') ");
        query.append("      AND ReceivingSite = '"+siteCode+"' ");
        query.append("    UNION ALL ");
        // Receiving returns put their quantity in Out. The conversion uses the original receiving
        // line's item and ReceivingUnit, reached through ReceivingID.
        query.append("   SELECT receivingreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,SupplierName ");
        query.append("         ,receivingreturn.Remarks ");
        query.append("         ,NULL ");
        query.append("         ,receivingreturndetail.Quantity * 1 * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("         /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                    FROM itemunit ");
        query.append("                   WHERE itemunit.ItemCode = receiving.ItemCode AND UnitOfMeasureCode = ReceivingUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,receivingreturn.Status ");
        query.append("     FROM receivingreturndetail ");
        query.append("     JOIN receivingreturn ");
        query.append("       ON receivingreturndetail.ReturnNo = receivingreturn.ReturnNo ");
        query.append("     JOIN receiving ");
        query.append("       ON receivingreturndetail.ReceivingID = receiving.ReceivingID ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("     JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingreturn.SupplierCode ");
        query.append("    WHERE (ItemCode = '"+itemCode+"' ");
        query.append("       OR Item2 = '"+itemCode+"') ");
        query.append("      AND ReceivingSite = '"+siteCode+"' ");
        query.append("    UNION ALL ");
        // Withdrawals go to Out, and rows whose TypeCode is QT are left out of the card.
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,DeliveryDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        query.append("         ,ReleasedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,withdrawalsummary.Status ");
        query.append("     FROM withdrawal ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE (ItemCode = '"+itemCode+"' ");
        query.append("       OR Item2 = '"+itemCode+"') ");
        query.append("      AND SiteCode = '"+siteCode+"' ");
        query.append("      AND TypeCode <> 'QT' ");
        query.append("    UNION ALL ");
        // Withdrawal returns add stock back as In and are matched on SiteCodeDetail. Only returns
        // with Status 'A' appear here, while the other branches keep rows of every status.
        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,CustomerName ");
        query.append("         ,withdrawalreturn.Remarks ");
        query.append("         ,withdrawalreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = withdrawal.ItemCode AND UnitOfMeasureCode = Unit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,withdrawalreturn.Status ");
        query.append("     FROM withdrawalreturndetail ");
        query.append("     JOIN withdrawalreturn ");
        query.append("       ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        query.append("    WHERE (ItemCode = '"+itemCode+"' ");
        query.append("       OR Item2 = '"+itemCode+"') ");
        query.append("      AND SiteCodeDetail = '"+siteCode+"' ");
        query.append("      AND withdrawalreturn.Status = 'A' ");
        query.append("    UNION ALL  ");
        // Transfers where this site is SiteCode1 are counted as Out, with SiteName taken from the
        // site matching SiteCode1.
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,NULL ");
        query.append("         ,transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,transfersummary.Status ");
        query.append("     FROM transfer ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode1 ");
        query.append("    WHERE (ItemCode = '"+itemCode+"' ");
        query.append("       OR Item2 = '"+itemCode+"') ");
        query.append("      AND SiteCode1 = '"+siteCode+"' ");
        query.append("    UNION ALL  ");
        // Transfers where this site is SiteCode2 are counted as In, mirroring the branch above.
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END ");
        query.append("          /IFNULL((SELECT DISTINCT Conversion ");
        query.append("                     FROM itemunit ");
        query.append("                    WHERE itemunit.ItemCode = transfer.ItemCode AND UnitOfMeasureCode = TransferUnit LIMIT 1),1) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,PreparedBy ");
        query.append("         ,transfersummary.Status ");
        query.append("     FROM transfer ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON Item1 = ItemCode ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode2 ");
        query.append("    WHERE (ItemCode = '"+itemCode+"' ");
        query.append("       OR Item2 = '"+itemCode+"') ");
        query.append("      AND SiteCode2 = '"+siteCode+"' ");
        query.append("UNION ALL ");
        // An actual count above the on-hand figure yields the difference as In; for example, on
        // hand 8 and counted 11 gives 3 In. This branch and the next match only
        // inventory.ItemCode, not linked items.
        query.append("   SELECT inventorysummary.InventoryNo ");
        query.append("          ,InventoryDate ");
        query.append("          ,'' ");
        query.append("          ,NULL ");
        query.append("          ,inventory.ActualQuantity - OnhandQuantity ");
        query.append("          ,NULL ");
        query.append("          ,NULL ");
        query.append("          ,PreparedBy ");
        query.append("          ,inventorysummary.Status ");
        query.append("      FROM inventory  ");
        query.append("      JOIN inventorysummary  ");
        query.append("        ON inventorysummary.InventoryNo = inventory.InventoryNo  ");
        query.append("      JOIN item ");
        query.append("        ON item.ItemCode = inventory.ItemCode ");
        query.append("     WHERE SiteCode = '"+siteCode+"' ");
        query.append("       AND inventory.ItemCode = '"+itemCode+"' ");
        query.append("       AND inventory.ActualQuantity > OnhandQuantity ");
        query.append("UNION ALL ");
        // The opposite case yields an Out row; on hand 8 and counted 5 gives 3 Out. Equal counts
        // produce no row in either branch.
        query.append("   SELECT inventorysummary.InventoryNo ");
        query.append("          ,InventoryDate ");
        query.append("          ,'' ");
        query.append("          ,NULL ");
        query.append("          ,NULL ");
        query.append("          ,OnhandQuantity - inventory.ActualQuantity ");
        query.append("          ,NULL ");
        query.append("          ,PreparedBy ");
        query.append("          ,inventorysummary.Status ");
        query.append("      FROM inventory  ");
        query.append("      JOIN inventorysummary  ");
        query.append("        ON inventorysummary.InventoryNo = inventory.InventoryNo  ");
        query.append("      JOIN item ");
        query.append("        ON item.ItemCode = inventory.ItemCode ");
        query.append("     WHERE SiteCode = '"+siteCode+"' ");
        query.append("       AND inventory.ItemCode = '"+itemCode+"' ");
        query.append("       AND OnhandQuantity > inventory.ActualQuantity ");
        // Ordinal positions are 1-based, so 2 is Date and 7 is Balance, which every branch selects
        // as NULL. The result is therefore ordered by date, and the running balance in format
        // follows that order.
        query.append("  ORDER BY 2, 7 ");
        System.out.print(query.toString());
    }

    @Override
    protected void format(){
        QuantityRenderer quantityRenderer = new QuantityRenderer();
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        // Column 8 holds the Status value selected by each branch.
        table.getColumnModel().getColumn(8).setCellRenderer(new TransactionStatusRenderer());
        
        // running accumulates across rows in table order: each row adds its In value, subtracts
        // its Out value, then stores the total in Balance. Rows In 10, Out 4 and In 2 show
        // balances 10, 6 and 8. Status is not checked, so every listed row counts toward the
        // total.
        double running = 0;
        
        for(int i=0; i<table.getRowCount(); i++){
            // Cells are read as text and parsed with Double.valueOf, so text that is not a number
            // throws NumberFormatException. NULL cells are skipped.
            if(table.getValueAt(i, 4)!=null)
                running+=Double.valueOf(table.getValueAt(i, 4).toString());
            
            if(table.getValueAt(i, 5)!=null)
                running-=Double.valueOf(table.getValueAt(i, 5).toString());
            
            // The total is written into column 6 of the current row, replacing the NULL the query
            // selected.
            table.setValueAt(running, i, 6);
        }
    }
    
}
