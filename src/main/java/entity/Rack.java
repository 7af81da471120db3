/*
 * Maps a storage rack row of the rack table. The key is an identity-generated integer, each rack
 * belongs to one site, and its Itemrack placements are cascaded through a one-to-many. New racks
 * start with status 'A' and an empty placement list. Saved racks are compared by id and unsaved
 * ones by identity. The rack number and site must be present before getSaveError passes.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A storage rack of a site, with the items placed on it.
 */
@Entity
@Table(name = "rack")
public class Rack extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "RackID", nullable = false)
    private Integer rackID;
    @Basic(optional = false)
    @Column(name = "RackNo", nullable = false, length = 45)
    private String rackNo;
    @Column(name = "RackDesc")
    private String rackDesc;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Itemrack holds the foreign key in its rackID field, so a placement must point to this rack
     * to be stored with it. The cascade applies persist and remove to every placement in the list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "rackID")
    private List<Itemrack> itemrackList;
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

    /**
     * Unlike the order headers, no site is taken from the login here, so the caller must set one
     * before save validation passes.
     */
    public Rack() {
        create();
        status = 'A';
        itemrackList = new ArrayList<>();
    }

    public Integer getRackID() {
        return rackID;
    }

    /**
     * Sets the id without firing a change event, unlike the other field setters.
     */
    public void setRackID(Integer rackID) {
        this.rackID = rackID;
    }

    public String getRackNo() {
        return rackNo;
    }

    public void setRackNo(String rackNo) {
        String oldRackNo = this.rackNo;
        this.rackNo = rackNo;
        changeSupport.firePropertyChange("rackNo", oldRackNo, rackNo);
    }

    public String getRackDesc() {
        return rackDesc;
    }

    public void setRackDesc(String rackDesc) {
        String oldRackDesc = this.rackDesc;
        this.rackDesc = rackDesc;
        changeSupport.firePropertyChange("rackDesc", oldRackDesc, rackDesc);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public List<Itemrack> getItemrackList() {
        return itemrackList;
    }

    // Replaces the list without firing a change.
    public void setItemrackList(List<Itemrack> itemrackList) {
        this.itemrackList = itemrackList;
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
        // An unsaved rack hashes to 0.
        return rackID != null ? rackID.hashCode() : 0;
    }

    // Unsaved lines (no id yet) are equal only to themselves, so removing one from a list finds
    // the right line.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Rack)) {
            return false;
        }
        Rack other = (Rack) object;
        // For example, two new racks are unequal even if everything else matches, while two racks
        // with id 3 are equal.
        return rackID == null ? this == other : rackID.equals(other.rackID);
    }

    @Override
    public String toString() {
        // Displays only the rack number, so it is null until one is entered.
        return rackNo;
    }

    @Override
    public Object getPrimarykey() {
        return rackID;
    }

    @Override
    public String getSaveError() {
        // An empty string counts as missing, but a value of only spaces passes this check.
        if (rackNo == null || rackNo.isEmpty()) {
            return msgValueRequired("Rack No");
        } else if (siteCode == null) {
            return msgValueRequired("Site");
        }
        return msgNoError();
    }
}
