/*
 * Stores one supplier's price for an item: the supplier, the date the price applies from, the
 * gross price, a free-text discount and the net amount, under a generated integer id. The
 * constructor dates a new entry to the moment it is built, and the setters for every field except
 * the id report changes to changeSupport. Equality uses the id once the entry is saved and object
 * identity before that. getSaveError requires the item, supplier and price date, and leaves price,
 * discount and net optional.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A supplier's price for an item as of priceDate; the newest one is the default receiving
 * price (ReceivingEntry) and its net the item's cost (ItemDialog).
 */
@Entity
@Table(name = "itemsupplier")
public class Itemsupplier extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemSupplierID", nullable = false)
    private Integer itemSupplierID;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode", nullable = false)
    @ManyToOne(optional = false)
    private Supplier supplierCode;
    @Basic(optional = false)
    @Column(name = "PriceDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date priceDate;
    @Column(name = "Price")
    private Double price;
    @Column(name = "Discount", length = 45)
    private String discount;
    @Column(name = "Net")
    private Double net;
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    public Itemsupplier() {
        create();
        // Defaults the effective date to now, so priceDate is already filled when getSaveError
        // first runs.
        priceDate = new Date();
    }

    public Integer getItemSupplierID() {
        return itemSupplierID;
    }

    public void setItemSupplierID(Integer itemSupplierID) {
        // No change event is fired for the id.
        this.itemSupplierID = itemSupplierID;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    public Date getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(Date priceDate) {
        Date oldPriceDate = this.priceDate;
        this.priceDate = priceDate;
        changeSupport.firePropertyChange("priceDate", oldPriceDate, priceDate);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        String oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
    }

    public Double getNet() {
        return net;
    }

    public void setNet(Double net) {
        Double oldNet = this.net;
        this.net = net;
        changeSupport.firePropertyChange("net", oldNet, net);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    @Override
    public int hashCode() {
        // All unsaved entries hash to 0, which is consistent with the identity equality equals
        // uses for them.
        return itemSupplierID != null ? itemSupplierID.hashCode() : 0;
    }

    // Unsaved lines (no id yet) are equal only to themselves, so removing one from a list finds
    // the right line.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemsupplier)) {
            return false;
        }
        Itemsupplier other = (Itemsupplier) object;
        // Once saved, entries with the same id are equal regardless of price, date or supplier.
        return itemSupplierID == null ? this == other : itemSupplierID.equals(other.itemSupplierID);
    }

    @Override
    public String toString() {
        return "entity.Itemsupplier[ itemSupplierID=" + itemSupplierID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return itemSupplierID;
    }

    @Override
    public String getSaveError() {
        // The checks run in the order item, supplier, price date, and the first missing value
        // decides the message. For example, an entry with an item but no supplier and no date
        // reports Supplier.
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (supplierCode == null) {
            return msgValueRequired("Supplier");
        } else if (priceDate == null) {
            return msgValueRequired("Price Date");
        }
        return msgNoError();
    }
}
