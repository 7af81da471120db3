/*
 * Lists the priced units of active items, optionally with the stock available at one site
 * expressed in each unit, for choosing a unit and price. The site argument switches on the
 * Available column, the receiving join with its bound parameter, and the grouping, and format
 * shifts its renderer columns by one to match. bCache is off, so each loadData runs the query
 * afresh.
 */
package lookup;

import entity.Itemunit;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class ItemUnitDialog extends LookupDialog {
    /**
     * Delegates with no site, giving the six-column list without stock.
     */
    public ItemUnitDialog(Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, false, entityManager);
    }
    
    public ItemUnitDialog(Frame parent, String site, String filter, boolean special, EntityManager entityManager) {
        super(parent, entityManager);
        
        this.bCache = false;
        
        setTitle("Price List");
        
        query.append("SELECT itemunit.ItemUnitID 'ID' ");
        
        if(site != null) {
            // The receiving balance is multiplied by the unit's Conversion; e.g. 50 received, 20
            // issued and a conversion of 12 give 360.
            query.append(",IFNULL(SUM(ReceivedQuantity - IssuedQuantity), 0) * itemunit.Conversion 'Available' ");
        }
        
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",itemunit.Price 'Price' ");
        query.append(",itemunit.Discount ");
        query.append(",Net ");
        query.append(",itemunit.Remarks 'Remarks' ");
        query.append("FROM itemunit ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = itemunit.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON itemunit.UnitOfMeasureCode = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        
        if(site != null) {
            // Only approved receivings of the site are joined, so an item with none there keeps
            // its units, with nothing available.
            query.append("LEFT JOIN (receiving ");
            query.append("JOIN receivingsummary ");
            query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo AND receivingsummary.Status = 'A' AND receivingsummary.SiteCode = ?) ");
            query.append("ON receiving.ItemCode = item.ItemCode ");
            // Added here so the site value binds to the single placeholder in the join above.
            queryParameters.add(site);
        }
        
        query.append("WHERE item.Status = 'A' ");
        
        if(filter != null) {
            query.append(filter);
        }
        
        // Grouping by unit is needed only when the SUM above is present; it folds the joined
        // receiving rows back into one row per unit.
        if(site != null) {
            query.append("GROUP BY ItemUnitID ");
        }
        
        query.append("ORDER BY Seq ");
        
        this.entityClass = Itemunit.class;
    }

    @Override
    protected void format() {
        // Column 0 holds the ID that returnValue reads as the primary key, so it stays in the
        // model but is shrunk to zero width.
        table.getColumnModel().getColumn(0).setMaxWidth(0);
        table.getColumnModel().getColumn(0).setPreferredWidth(0);
        // With a site, Available is column 1 and Price and Net move one to the right.
        int shift = table.getColumnModel().getColumnCount() - 6;
        table.getColumnModel().getColumn(2 + shift).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(4 + shift).setCellRenderer(new AmountRenderer());
    }
}
