/*
 * Records that one item was merged into another, pairing the kept item with the merged one and the
 * moment of the merge under a generated long id. Every setter, including the id setter, reports
 * its change to changeSupport with the old and new value. The constructor stamps the merge date,
 * and getSaveError requires both items and that they are not the same item.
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
 * Record of an item (mergedItem) merged into another (itemCode, the one kept).
 */
@Entity
@Table(name = "itemmerge")
public class Itemmerge extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemMergeID", nullable = false)
    private Long itemMergeID;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "MergedItem", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item mergedItem;
    @Basic(optional = false)
    @Column(name = "MergeDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date mergeDate;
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

    public Itemmerge() {
        create();
        // Stamps the merge with the current time as soon as the object is built, so the date
        // reflects when the record was created, not when it was saved.
        mergeDate = new Date();
    }

    public Long getItemMergeID() {
        return itemMergeID;
    }

    public void setItemMergeID(Long itemMergeID) {
        Long oldItemMergeID = this.itemMergeID;
        this.itemMergeID = itemMergeID;
        // Unlike the generated ids in Itemitem, Itemrack and Itemsupplier, this id setter also
        // fires a change event.
        changeSupport.firePropertyChange("itemMergeID", oldItemMergeID, itemMergeID);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Item getMergedItem() {
        return mergedItem;
    }

    public void setMergedItem(Item mergedItem) {
        Item oldMergedItem = this.mergedItem;
        this.mergedItem = mergedItem;
        changeSupport.firePropertyChange("mergedItem", oldMergedItem, mergedItem);
    }

    public Date getMergeDate() {
        return mergeDate;
    }

    public void setMergeDate(Date mergeDate) {
        Date oldMergeDate = this.mergeDate;
        this.mergeDate = mergeDate;
        changeSupport.firePropertyChange("mergeDate", oldMergeDate, mergeDate);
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
        // The hash follows the id alone, so every merge not yet saved hashes to 0.
        return itemMergeID != null ? itemMergeID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemmerge)) {
            return false;
        }
        Itemmerge other = (Itemmerge) object;
        // Equality follows the id; the items and the date are not compared.
        return itemMergeID == null ? other.itemMergeID == null : itemMergeID.equals(other.itemMergeID);
    }

    @Override
    public String toString() {
        // Debug-style text showing the id, which reads "null" before the row is saved.
        return "entity.Itemmerge[ itemMergeID=" + itemMergeID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return itemMergeID;
    }

    @Override
    public String getSaveError() {
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        if (mergedItem == null) {
            return msgValueRequired("Merged Item");
        }
        // Uses Item's own equals. For example, choosing the same item on both sides yields this
        // message instead of recording an item merged into itself.
        if (itemCode.equals(mergedItem)) {
            return "Merged Item must differ from Item.";
        }
        return msgNoError();
    }
}
