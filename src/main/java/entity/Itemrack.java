/*
 * Assigns an item to a rack under a generated integer id. The setters for the item and the rack
 * report changes to changeSupport, while the id setter assigns without an event. The row shows
 * itself in lists by its rack's text, compares by id once saved and by identity before that, and
 * needs both an item and a rack to pass getSaveError.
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
 * Places an item on a rack (the rack belongs to one site).
 */
@Entity
@Table(name = "itemrack")
public class Itemrack extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemRackID", nullable = false)
    private Integer itemRackID;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "RackID", referencedColumnName = "RackID", nullable = false)
    @ManyToOne(optional = false)
    private Rack rackID;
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

    public Itemrack() {
        create();
    }

    public Integer getItemRackID() {
        return itemRackID;
    }

    public void setItemRackID(Integer itemRackID) {
        // No change event is fired for the id.
        this.itemRackID = itemRackID;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Rack getRackID() {
        return rackID;
    }

    public void setRackID(Rack rackID) {
        Rack oldRackID = this.rackID;
        this.rackID = rackID;
        changeSupport.firePropertyChange("rackID", oldRackID, rackID);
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
        // All unsaved rows hash to 0, which is consistent with the identity equality that equals
        // uses for them.
        return itemRackID != null ? itemRackID.hashCode() : 0;
    }

    // Unsaved lines (no id yet) are equal only to themselves, so removing one from a list finds
    // the right line.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemrack)) {
            return false;
        }
        Itemrack other = (Itemrack) object;
        return itemRackID == null ? this == other : itemRackID.equals(other.itemRackID);
    }

    @Override
    public String toString() {
        // Shows the rack's own text, so a list of placements reads as a list of racks. Without a
        // rack it returns null rather than a string.
        return rackID != null ? rackID.toString() : null;
    }

    @Override
    public Object getPrimarykey() {
        return itemRackID;
    }

    @Override
    public String getSaveError() {
        // The item is checked before the rack, so a row missing both reports only the Item
        // message.
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (rackID == null) {
            return msgValueRequired("Rack");
        }
        return msgNoError();
    }
}
