/*
 * Maps a row of the transfersummary table to a bean. Each setter reports the old and new value
 * through the inherited changeSupport, so listeners see every edit. The header links a source and
 * a destination Site, the users who prepared and approved it, and its Transfer lines. Those lines
 * follow the header through every entity operation by way of the cascading one-to-many list. A new
 * instance is filled from the current login. Before saving, getSaveError checks the header fields
 * and then hands the lines to the inherited list check. Identity and equality rest on transferNo
 * alone.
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
 * Stock transfer header: moves its Transfer lines from siteCode1 to siteCode2.
 */
@Entity
@Table(name = "transfersummary")
public class Transfersummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key, at most 45 characters, with no generator, so it must be set through
     * setTransferNo before persisting. equals, hashCode, toString and getPrimarykey all read it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "TransferNo", nullable = false, length = 45)
    private String transferNo;
    /**
     * Both site columns join to Site.SiteCode and are required in the mapping. getSaveError labels
     * siteCode1 as From and siteCode2 as To.
     */
    @JoinColumn(name = "SiteCode1", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode1;
    @JoinColumn(name = "SiteCode2", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode2;
    @Basic(optional = false)
    @Column(name = "TransferDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date transferDate;
    /**
     * A one-character state; the constructor sets 'N', and this class assigns no other value.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Optional links to User.UserCode; approvedBy and approvedDate stay null until something
     * outside this class sets them.
     */
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Column(name = "Remarks")
    private String remarks;
    @Column(name = "ShippingInfo")
    private String shippingInfo;
    /**
     * Inverse side of the link: the transferNo field of Transfer owns the foreign key. A line
     * added here is stored against this header only when its own transferNo points back to it.
     * CascadeType.ALL carries persist, merge, remove, refresh and detach from the header to each
     * line in the list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "transferNo")
    private List<Transfer> transferList;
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

    // A new transfer has status 'N', today's date and no lines; the preparer and the sending site
    // come from the login.
    public Transfersummary() {
        create();
        // The fields are assigned directly rather than through the setters, so no change event
        // fires while the object is being built.
        status = 'N';
        transferDate = new Date();
        transferList = new ArrayList<>();
        preparedBy = LoginInfo.getUser();
        siteCode1 = LoginInfo.getSite();
    }

    public String getTransferNo() {
        return transferNo;
    }

    /**
     * Every setter follows this pattern: keep the old value, store the new one, then report both
     * under the property's name.
     */
    public void setTransferNo(String transferNo) {
        String oldTransferNo = this.transferNo;
        this.transferNo = transferNo;
        changeSupport.firePropertyChange("transferNo", oldTransferNo, transferNo);
    }

    public Site getSiteCode1() {
        return siteCode1;
    }

    public void setSiteCode1(Site siteCode1) {
        Site oldSiteCode1 = this.siteCode1;
        this.siteCode1 = siteCode1;
        changeSupport.firePropertyChange("siteCode1", oldSiteCode1, siteCode1);
    }

    public Site getSiteCode2() {
        return siteCode2;
    }

    public void setSiteCode2(Site siteCode2) {
        Site oldSiteCode2 = this.siteCode2;
        this.siteCode2 = siteCode2;
        changeSupport.firePropertyChange("siteCode2", oldSiteCode2, siteCode2);
    }

    public Date getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(Date transferDate) {
        Date oldTransferDate = this.transferDate;
        this.transferDate = transferDate;
        changeSupport.firePropertyChange("transferDate", oldTransferDate, transferDate);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public String getShippingInfo() {
        return shippingInfo;
    }

    public void setShippingInfo(String shippingInfo) {
        String oldShippingInfo = this.shippingInfo;
        this.shippingInfo = shippingInfo;
        changeSupport.firePropertyChange("shippingInfo", oldShippingInfo, shippingInfo);
    }

    /**
     * Returns the list itself, not a copy, so callers add or remove lines on this header's own
     * collection.
     */
    public List<Transfer> getTransferList() {
        return transferList;
    }

    // Replaces the list without firing a change.
    public void setTransferList(List<Transfer> transferList) {
        // Lines in the new list get no update listener until addUpdateListener is called again.
        this.transferList = transferList;
    }

    // Lines get their own update listeners too, so edits to a line register as updates.
    @Override
    public void addUpdateListener() {
        // Registers the header's own listener first and then each line's. A null list is skipped,
        // and lines added after this call are not covered until it runs again.
        super.addUpdateListener();
        if (transferList != null) {
            for (Transfer line : transferList) {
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
        // Hash and equality use only transferNo, so two unsaved headers with no number are equal
        // and both hash to 0. Once assigned, the number must stay fixed while the object is held
        // in a HashSet or used as a HashMap key.
        return transferNo != null ? transferNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Transfersummary)) {
            return false;
        }
        Transfersummary other = (Transfersummary) object;
        return transferNo == null ? other.transferNo == null : transferNo.equals(other.transferNo);
    }

    @Override
    public String toString() {
        // Shows the transfer number, which is null on a header that has not been numbered.
        return transferNo;
    }

    @Override
    public Object getPrimarykey() {
        return transferNo;
    }

    @Override
    public String getSaveError() {
        // The checks run in order and the first missing field wins. With From set but no To and no
        // date, only the To message comes back. When all three header fields are present, the
        // result is whatever the inherited getSaveError gives for the line list.
        if (siteCode1 == null) {
            return msgValueRequired("From");
        } else if (siteCode2 == null) {
            return msgValueRequired("To");
        } else if (transferDate == null) {
            return msgValueRequired("Transfer Date");
        }
        return getSaveError(transferList);
    }
}
