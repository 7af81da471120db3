/*
 * Maps a site record keyed by site code, carrying a name, a one-character status and audit columns
 * recording the creator, the updater and their timestamps. Each setter swaps the field and then
 * reports the old and new values through changeSupport, which keeps bound views in step. The code
 * is the key for persistence, equality and hashing, the name is what toString shows, and
 * getSaveError requires both code and name.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Site (branch / warehouse). Site codes are also used as temporary table names by the Inventory report,
 * so they must be valid SQL identifiers (not all digits).
 */
@Entity
@Table(name = "site")
public class Site extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Equality, hashing and getPrimarykey all read this field. Set it before a Site goes into a
     * set or is used as a map key, because changing it afterwards changes the hash.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SiteCode", nullable = false, length = 15)
    private String siteCode;
    @Basic(optional = false)
    @Column(name = "SiteName", nullable = false, length = 45)
    private String siteName;
    /**
     * A primitive char with no null state. The constructor starts it at 'A', and nothing in this
     * class validates other values.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
     * The default status is written after create(), so it is the value a new Site holds when it
     * reaches the caller.
     */
    public Site() {
        create();
        status = 'A';
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        String oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        String oldSiteName = this.siteName;
        this.siteName = siteName;
        changeSupport.firePropertyChange("siteName", oldSiteName, siteName);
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
        return siteCode != null ? siteCode.hashCode() : 0;
    }

    /**
     * Two Sites with null codes compare equal and both hash to 0, so several unsaved Sites
     * collapse into one entry of a HashSet.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Site)) {
            return false;
        }
        Site other = (Site) object;
        return siteCode == null ? other.siteCode == null : siteCode.equals(other.siteCode);
    }

    @Override
    public String toString() {
        // Shows only the name, which is null until setSiteName is called on a new instance.
        return siteName;
    }

    @Override
    public Object getPrimarykey() {
        return siteCode;
    }

    /**
     * Returns the first failure, so a missing code is reported ahead of a missing name. isEmpty
     * treats only the zero-length string as empty, so a code made of spaces passes this check.
     */
    @Override
    public String getSaveError() {
        if (siteCode == null || siteCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (siteName == null || siteName.isEmpty()) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
