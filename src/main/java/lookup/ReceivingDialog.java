/*
 * Lists receiving lines from summaries whose Status is not 'C', showing item, specs, unit and
 * received quantity, sorted by item description and specs. The site and supplier codes are
 * optional. Each one that is given adds both a condition and a parameter, so the ? placeholders
 * and queryParameters stay in the same order. format() narrows the ID column and formats the
 * quantity.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class ReceivingDialog extends LookupDialog {
    public ReceivingDialog(Frame parent, String siteCode, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Receiving List");

        query.append("SELECT ReceivingID 'ID' ");
        query.append(",receiving.ReceivingNo 'RR #' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",ReceivedQuantity 'Quantity' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN unitofmeasure ");
        // The unit shown is the one the line was received in, not a unit taken from the item.
        query.append("ON receiving.ReceivingUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("WHERE receivingsummary.Status <> 'C' ");
        // With both codes given, the site is bound first and then the supplier. With neither
        // given, no parameters are added.
        if (siteCode != null) {
            query.append("AND ReceivingSite = ? ");
            queryParameters.add(siteCode);
        }
        if (supplierCode != null) {
            query.append("AND receivingsummary.SupplierCode = ? ");
            queryParameters.add(supplierCode);
        }
        // The filter comes after the optional clauses and before ORDER BY, so it should begin with
        // AND and end with a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Receiving.class;
    }

    @Override
    protected void format() {
        // Caps the ID column at 30 pixels.
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
    }
}
