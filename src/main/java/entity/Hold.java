/*
 * Maps the hold table: a database-generated key, free-text remarks of up to 255 characters and the
 * audit columns. Setters fire change events through the inherited changeSupport. getSaveError
 * never reports a problem, so any instance passes validation, even one with null remarks.
 * Identity, hashing and getPrimarykey rely on the generated key alone.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Held document.
 */
@Entity
@Table(name = "hold")
public class Hold extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long, null until the database assigns it during the insert through IDENTITY.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "HoldID", nullable = false)
    private Long holdID;
    /**
     * Optional: the column allows null and getSaveError does not look at it.
     */
    @Column(name = "Remarks", length = 255)
    private String remarks;
    /**
     * Audit columns, IDs capped at 15 characters, reached through the overriding accessors below.
     */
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

    public Hold() {
        // Only the base setup runs; no field gets a default, so remarks start null.
        create();
    }

    public Long getHoldID() {
        return holdID;
    }

    public void setHoldID(Long holdID) {
        Long oldHoldID = this.holdID;
        this.holdID = holdID;
        changeSupport.firePropertyChange("holdID", oldHoldID, holdID);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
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
        // Before the insert the key is null, so any two unsaved holds hash to 0 and compare equal.
        return holdID != null ? holdID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Hold)) {
            return false;
        }
        Hold other = (Hold) object;
        return holdID == null ? other.holdID == null : holdID.equals(other.holdID);
    }

    @Override
    public String toString() {
        // Debug-style text with the key, showing null before the insert.
        return "entity.Hold[ holdID=" + holdID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return holdID;
    }

    @Override
    public String getSaveError() {
        // No field is required, so this always returns the no-error message.
        return msgNoError();
    }
}
