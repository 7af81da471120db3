/*
 * Computes the on-hand balance of one item at one site with a single SQL query over the JDBC
 * connection behind a JPA entity manager. The balance adds received quantities, returned
 * withdrawals and transfers into the site. It subtracts withdrawals other than type SO, unfilled
 * sales order quantities and transfers out of the site. A SQLException is rethrown unchecked.
 */
package common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.EntityManager;

public class Inventory {
    
    public static Double getAvailableQuantity(String itemCode, String site, EntityManager entityManager) {
        StringBuilder query = new StringBuilder();
        // Each IFNULL turns a sum over no matching rows, which SQL yields as NULL, into 0, so one
        // empty movement table cannot make the whole balance NULL. Example: received 10, withdrawn
        // 3, and one sales order of 5 with 2 received give 10 - 3 - 3 = 4.
        query.append(
                "  SELECT IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = ")
                .append("? ), 0) ");
        // Type SO withdrawals are excluded from this term; sales orders enter the balance only
        // through the next term's order quantity minus received quantity.
        query.append("        -IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE TypeCode <> 'SO' AND ItemCode = item.ItemCode AND SiteCode = ")
                .append("? ), 0) ");
        query.append("        -IFNULL((SELECT SUM(OrderQuantity - ReceivedQuantity) FROM salesorder JOIN salesordersummary ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo WHERE ItemCode = item.ItemCode AND SiteCode = ")
                .append("?), 0) ");
        query.append("        +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = ")
                .append("? ), 0) ");
        // A transfer counts against its SiteCode1 site here and for its SiteCode2 site in the next
        // term, so a transfer from one site to the same site nets to zero.
        query.append("        -IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode1 = ")
                .append("? ), 0) ");
        query.append("        +IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode2 = ")
                .append("? ), 0) 'Balance' ");
        query.append("    FROM item ");

        // The join on 1 = 1 pairs the item row with every system row, giving one result row per
        // system row. Only the first row is read below, and an empty system table yields no row at
        // all.
        query.append("    JOIN system ");
        query.append("      ON 1 = 1 ");
        query.append("   WHERE item.ItemCode = ? ");

        // The connection belongs to the entity manager and is not closed here; unwrap needs a
        // provider that can expose a java.sql.Connection.
        Connection conn = entityManager.unwrap(java.sql.Connection.class);

        // Closing the statement closes its result set too.
        try (PreparedStatement stmt = conn.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            // the six site placeholders come first, then the item code
            for (int i = 1; i <= 6; i++) {
                stmt.setString(i, site);
            }
            stmt.setString(7, itemCode);
            ResultSet rs = stmt.executeQuery();
            // When the item code matches no row, the method returns null.
            return rs.next() ? rs.getDouble("Balance") : null;
        } catch (SQLException ex) {
            // Wrapping keeps the original SQLException as the cause, so callers need no
            // checked-exception handling.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
    
}
