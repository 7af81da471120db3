/*
 * Holds the header of a stock take (its number, date, site, preparer, status and remarks) together
 * with the Inventory lines that belong to it. The constructor fills in defaults from the current
 * login, each setter reports its change to changeSupport, and addUpdateListener extends the
 * inherited listener setup down to every line. Before a save, getSaveError checks the header's own
 * required fields first and only then hands the line list to the inherited list check, so a header
 * error is reported ahead of any line error.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Stock take header; each Inventory line adds ActualQuantity - OnhandQuantity to the site's stock.
 */
@Entity
@Table(name = "inventorysummary")
public class Inventorysummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "InventoryNo", nullable = false, length = 45)
    private String inventoryNo;
    @Basic(optional = false)
    @Column(name = "InventoryDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date inventoryDate;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Column(name = "Remarks")
    private String remarks;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "inventoryNo")
    private List<Inventory> inventoryList;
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

    // A new stock take has status 'N', today's date and no lines; preparer and site come from the
    // login.
    public Inventorysummary() {
        create();
        status = 'N';
        inventoryDate = new Date();
        inventoryList = new ArrayList<>();
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
    }

    public String getInventoryNo() {
        return inventoryNo;
    }

    public void setInventoryNo(String inventoryNo) {
        String oldInventoryNo = this.inventoryNo;
        this.inventoryNo = inventoryNo;
        changeSupport.firePropertyChange("inventoryNo", oldInventoryNo, inventoryNo);
    }

    public Date getInventoryDate() {
        return inventoryDate;
    }

    public void setInventoryDate(Date inventoryDate) {
        Date oldInventoryDate = this.inventoryDate;
        this.inventoryDate = inventoryDate;
        changeSupport.firePropertyChange("inventoryDate", oldInventoryDate, inventoryDate);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // The char values are boxed to Character for the change event.
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public List<Inventory> getInventoryList() {
        return inventoryList;
    }

    // Replaces the list without firing a change.
    public void setInventoryList(List<Inventory> inventoryList) {
        this.inventoryList = inventoryList;
    }

    // Lines get their own update listeners too, so edits to a line register as updates.
    @Override
    public void addUpdateListener() {
        super.addUpdateListener();
        // The list can be set to null through setInventoryList, so the loop is guarded. With an
        // empty list, only the header gets a listener.
        if (inventoryList != null) {
            for (Inventory line : inventoryList) {
                line.addUpdateListener();
            }
        }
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
        // Hash and equality follow inventoryNo alone, so the lines, date and status play no part
        // in comparisons.
        return inventoryNo != null ? inventoryNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Inventorysummary)) {
            return false;
        }
        Inventorysummary other = (Inventorysummary) object;
        return inventoryNo == null ? other.inventoryNo == null : inventoryNo.equals(other.inventoryNo);
    }

    @Override
    public String toString() {
        return inventoryNo;
    }

    @Override
    public Object getPrimarykey() {
        return inventoryNo;
    }

    @Override
    public String getSaveError() {
        // Site is checked before the date, so a header missing both reports only the site. For
        // example, siteCode null and inventoryDate null yields the Site message.
        if (siteCode == null) {
            return msgValueRequired("Site");
        } else if (inventoryDate == null) {
            return msgValueRequired("Inventory Date");
        }
        // Once the header fields are valid, the result is whatever the inherited list check
        // returns for the lines, including for an empty list.
        return getSaveError(inventoryList);
    }
}
