/*
 * Maps one line of the inventory table: for a given Inventorysummary, Item and Itemrack, it holds
 * the on-hand and actual quantities with audit fields. The key is a database-generated number, so
 * it stays null until the row is inserted, and equality and hashing depend on it. Most setters
 * fire property changes through changeSupport; the ID and the two audit-ID setters only assign.
 * getSaveError never reports an error.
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

@Entity
@Table(name = "inventory")
public class Inventory  extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY means the database assigns the value when the row is inserted, so a new line starts
     * with null here.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "InventoryID", nullable = false)
    private Long inventoryID;
    /**
     * All three joins are declared required and non-null, so a line needs its summary, item and
     * rack set before it is saved.
     */
    @JoinColumn(name = "InventoryNo", referencedColumnName = "InventoryNo", nullable = false)
    @ManyToOne(optional = false)
    private Inventorysummary inventoryNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "ItemRackID", referencedColumnName = "ItemRackID", nullable = false)
    @ManyToOne(optional = false)
    private Itemrack itemRackID;
    /**
     * This is a boxed Double, so each quantity can be null as well as 0.0.
     */
    @Column(name = "OnhandQuantity")
    private Double onhandQuantity;
    @Column(name = "ActualQuantity")
    private Double actualQuantity;
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;

    public Inventory() {
        create();
    }

    public Long getInventoryID() {
        return inventoryID;
    }

    /**
     * Assigns without a change event.
     */
    public void setInventoryID(Long inventoryID) {
        this.inventoryID = inventoryID;
    }

    public Inventorysummary getInventoryNo() {
        return inventoryNo;
    }

    public void setInventoryNo(Inventorysummary inventoryNo) {
        Inventorysummary oldInventoryNo = this.inventoryNo;
        this.inventoryNo = inventoryNo;
        changeSupport.firePropertyChange("inventoryNo", oldInventoryNo, inventoryNo);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    /**
     * The two audit-ID setters assign without events, while the date setters below do fire them.
     */
    @Override
    public void setCreatedID(String createdID) {
        this.createdID = createdID;
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        this.updatedID = updatedID;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Itemrack getItemRackID() {
        return itemRackID;
    }

    public void setItemRackID(Itemrack itemRackID) {
        Itemrack oldItemRackID = this.itemRackID;
        this.itemRackID = itemRackID;
        changeSupport.firePropertyChange("itemRackID", oldItemRackID, itemRackID);
    }

    public Double getOnhandQuantity() {
        return onhandQuantity;
    }

    public void setOnhandQuantity(Double onhandQuantity) {
        Double oldOnhandQuantity = this.onhandQuantity;
        this.onhandQuantity = onhandQuantity;
        changeSupport.firePropertyChange("onhandQuantity", oldOnhandQuantity, onhandQuantity);
    }

    public Double getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(Double actualQuantity) {
        Double oldActualQuantity = this.actualQuantity;
        this.actualQuantity = actualQuantity;
        changeSupport.firePropertyChange("actualQuantity", oldActualQuantity, actualQuantity);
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
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    /**
     * Every unsaved line hashes to 0, since the ID is null until insert, so hash-based collections
     * put them all in one bucket.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (inventoryID != null ? inventoryID.hashCode() : 0);
        return hash;
    }

    /**
     * Lines are equal when their IDs match or both are null, so before insert any two new lines
     * compare equal. Adding several unsaved lines to a HashSet keeps only one.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Inventory)) {
            return false;
        }
        Inventory other = (Inventory) object;
        if ((this.inventoryID == null && other.inventoryID != null) || (this.inventoryID != null && !this.inventoryID.equals(other.inventoryID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A line with no summary attached yet shows an empty text.
        return inventoryNo != null ? inventoryNo.getInventoryNo() : "";
    }

    /**
     * Returns the generated ID, which is null before the row is inserted.
     */
    @Override
    public Object getPrimarykey() {
        return inventoryID;
    }

    /**
     * Always reports no error, so a missing quantity, summary, item or rack is not caught here.
     */
    @Override
    public String getSaveError() {
        return msgNoError();
    }
}
