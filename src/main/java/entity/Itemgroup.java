/*
 * Maps one row of the itemgroup table to a JPA entity keyed by a string group code. It holds a
 * description, an integer inventory value, status, audit fields, an optional series and the
 * multiplier that Item.calcSellingPrice applies to cost. Setters keep the old value, assign, then
 * fire through the inherited changeSupport so bound listeners refresh. The no-argument constructor
 * calls the inherited create() and sets defaults, while the other two constructors only assign the
 * fields they are given. getSaveError checks the code and then the description before a save.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "itemgroup")
@NamedQueries({
    @NamedQuery(name = "Itemgroup.findAll", query = "SELECT i FROM Itemgroup i")})
public class Itemgroup extends BaseEntity implements Serializable {
    
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    private static final long serialVersionUID = 1L;
    
    @Id
    @Basic(optional = false)
    @Column(name = "ItemGroupCode", nullable = false, length = 15)
    private String itemGroupCode;
    
    @Basic(optional = false)
    @Column(name = "ItemGroupDesc", nullable = false, length = 45)
    private String itemGroupDesc;
    
    // Required integer column; the no-argument constructor defaults it to 2.
    @Basic(optional = false)
    @Column(name = "Inventory", nullable = false)
    private int inventory;
    
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    // Inverse side of Item.itemGroupCode. Only REFRESH cascades, so persisting or removing a group
    // does not persist or remove its items.
    @OneToMany(cascade=CascadeType.REFRESH, mappedBy = "itemGroupCode")
    private List<Item> itemList;
    
    @JoinColumn(name = "SeriesCode", referencedColumnName = "SeriesCode")
    @ManyToOne
    private Series seriesCode;
    
    // The column is declared non-null, but as a Double the field stays null on a new instance
    // until it is set. Item.calcSellingPrice unboxes it, so it must be set before that call.
    @Column(name = "Multiplier", nullable = false)
    private Double multiplier;
    
    // Defaults for a new group: the base-class create() runs first, then inventory is set to 2 and
    // status to 'A'. The multiplier is not set here.
    public Itemgroup() {
        create();
        inventory = 2;
        status ='A';
    }

    // Sets only the key, without calling create() or applying the defaults. Status keeps the char
    // zero value and inventory stays 0.
    public Itemgroup(String itemGroupCode) {
        this.itemGroupCode = itemGroupCode;
    }

    // Assigns the given fields directly without calling create(). Inventory keeps 0 and multiplier
    // keeps null.
    public Itemgroup(String itemGroupCode, String itemGroupDesc, char status, String createdID, Date createdDate) {
        this.itemGroupCode = itemGroupCode;
        this.itemGroupDesc = itemGroupDesc;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(String itemGroupCode) {
        String oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }

    public String getItemGroupDesc() {
        return itemGroupDesc;
    }

    public void setItemGroupDesc(String itemGroupDesc) {
        String oldItemGroupDesc = this.itemGroupDesc;
        this.itemGroupDesc = itemGroupDesc;
        changeSupport.firePropertyChange("itemGroupDesc", oldItemGroupDesc, itemGroupDesc);
    }
    
    public int getInventory() {
        return inventory;
    }
    
    public void setInventory(int inventory) {
        int oldInventory = this.inventory;
        this.inventory = inventory;
        changeSupport.firePropertyChange("inventory", oldInventory, inventory);
    }
    
    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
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
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }
    
    public Series getSeriesCode() {
        return seriesCode;
    }
    
    public void setSeriesCode(Series seriesCode) {
        Series oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
    }

    public Double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(Double multiplier) {
        Double oldMultiplier = this.multiplier;
        this.multiplier = multiplier;
        changeSupport.firePropertyChange("multiplier", oldMultiplier, multiplier);
    }

    // Hash comes from itemGroupCode alone and is 0 when the code is null, consistent with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (itemGroupCode != null ? itemGroupCode.hashCode() : 0);
        return hash;
    }
    
    // Groups are equal when their codes are equal or both null. Anything not an Itemgroup,
    // including null, is unequal.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemgroup)) {
            return false;
        }
        Itemgroup other = (Itemgroup) object;
        if ((this.itemGroupCode == null && other.itemGroupCode != null) || (this.itemGroupCode != null && !this.itemGroupCode.equals(other.itemGroupCode))) {
            return false;
        }
        return true;
    }
    
    // Returns only the description, so a group with no description yet prints as null.
    @Override
    public String toString() {
        return itemGroupDesc;
    }
    
    @Override
    public Object getPrimarykey() {
        return itemGroupCode;
    }

    // Returns the first failure found: a null or empty code, then a null or empty description.
    // Otherwise it returns the base class's no-error message.
    @Override
    public String getSaveError() {
        if (itemGroupCode == null || itemGroupCode.isEmpty()) {
            return msgValueRequired("Brand Code");
        } else if (itemGroupDesc== null || itemGroupDesc.isEmpty()) {
            return msgValueRequired("Brand Description");
        }else
            return msgNoError();
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }
    
    // Unlike in Item, both date setters here fire change events, with the old and new dates.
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
}
