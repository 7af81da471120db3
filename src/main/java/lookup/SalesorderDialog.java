/*
 * Lists open sales order lines with the order number, date, part, unit and remaining balance,
 * sorted by part name and number. Customer and site are always bound, in that order, so their two
 * parameters come before anything the filter adds. format() narrows the ID column and formats the
 * date and the balance.
 */
package lookup;

import entity.Salesorder;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

/**
 * Open lines of the customer's approved sales orders at the site. The filter is appended raw and
 * uses the unqualified SalesOrderID, so no other joined table may have that column.
 */
public class SalesorderDialog extends LookupDialog {
    public SalesorderDialog(Frame parent, String customerCode, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Sales Order List");

        query.append("SELECT SalesOrderID 'ID' ");
        query.append(",salesorder.SalesOrderNo 'SO #' ");
        query.append(",OrderDate 'Date' ");
        query.append(",ItemDesc 'Part Name' ");
        query.append(",ItemSpecs 'Part Number' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        // An order of 10 with 4 received shows a balance of 6.
        query.append(",OrderQuantity - ReceivedQuantity 'Balance' ");
        query.append("FROM salesorder ");
        query.append("JOIN salesordersummary ");
        query.append("ON salesordersummary.SalesOrderNo = salesorder.SalesOrderNo ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = salesorder.ItemCode ");
        query.append("JOIN unitofmeasure ");
        // The unit comes from the item's BuyUnit, not from the order line.
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("WHERE salesordersummary.Status = 'A' ");
        query.append("AND salesordersummary.CustomerCode = ? ");
        queryParameters.add(customerCode);
        query.append("AND salesordersummary.SiteCode = ? ");
        queryParameters.add(siteCode);
        // Only lines with a positive balance remain, so fully received lines and over-received
        // lines drop out.
        query.append("AND OrderQuantity > ReceivedQuantity ");
        // The filter follows the open-balance test and precedes ORDER BY, so it should begin with
        // AND and end with a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Salesorder.class;
    }

    @Override
    protected void format() {
        // Caps the ID column at 5 pixels, which all but hides it.
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        // Column 6 is the computed Balance.
        table.getColumnModel().getColumn(6).setCellRenderer(new QuantityRenderer());
    }
}
