/*
 * Lists approved purchase-order lines that still have quantity to receive, optionally for one
 * supplier and one site, for choosing a line by its ID. Each placeholder and its value are added
 * together, so their order matches.
 */
package lookup;

import entity.Purchasing;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class PurchasingDialog extends LookupDialog {
    public PurchasingDialog(Frame parent, String supplierCode, String siteCode, EntityManager entityManager) {
        super(parent, entityManager);
        
        setTitle("Purchasing List");
        
        query.append("SELECT PurchasingID 'ID'");
        query.append(",purchasing.PurchasingNo 'PO #' ");
        query.append(",item.ItemCode 'Code' ");
        query.append(",ItemDesc 'Part Name' ");
        query.append(",ItemSpecs 'Part Number' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        // Balance is the quantity still due; e.g. 10 ordered and 4 received give 6.
        query.append(",OrderQuantity - ReceivedQuantity 'Balance' ");
        query.append("FROM purchasing ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = purchasing.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN purchasingsummary ");
        query.append("ON purchasingsummary.PurchasingNo = purchasing.PurchasingNo ");
        query.append("JOIN site ");
        query.append("ON purchasingsummary.SiteCode = site.SiteCode ");
        query.append("WHERE purchasingsummary.Status = 'A' ");

        // A null supplier or site drops that condition, so the list spans all of them.
        if(supplierCode != null) {
            query.append("AND SupplierCode = ? ");
            queryParameters.add(supplierCode);
        }
        if(siteCode != null) {
            query.append("AND purchasingsummary.SiteCode = ? ");
            queryParameters.add(siteCode);
        }

        // Fully received lines, where the two quantities are equal, are left out.
        query.append("AND OrderQuantity > ReceivedQuantity ");
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        this.entityClass = Purchasing.class;
    }

    @Override
    protected void format() {
        // Column 0 is the ID read as the primary key, kept nearly hidden at 5 pixels.
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(6).setCellRenderer(new QuantityRenderer());
    }
}
