/*
 * Maps a document number series keyed by a user-entered code, with a description, the last number
 * issued and audit fields. Every setter reports the old and new values through the inherited
 * changeSupport. Nothing in this class issues numbers; lastNo changes only through setLastNo.
 * Equality and hashing use the code, toString shows the description, and getSaveError requires a
 * non-empty code and description.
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
 * Document number series; lastNo is the last number issued.
 */
@Entity
@Table(name = "series")
public class Series extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SeriesCode", nullable = false, length = 15)
    private String seriesCode;
    @Basic(optional = false)
    @Column(name = "SeriesDesc", nullable = false, length = 45)
    private String seriesDesc;
    @Basic(optional = false)
    @Column(name = "LastNo", nullable = false)
    private int lastNo;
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

    public Series() {
        create();
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        String oldSeriesDesc = this.seriesDesc;
        this.seriesDesc = seriesDesc;
        changeSupport.firePropertyChange("seriesDesc", oldSeriesDesc, seriesDesc);
    }

    public int getLastNo() {
        return lastNo;
    }

    public void setLastNo(int lastNo) {
        int oldLastNo = this.lastNo;
        this.lastNo = lastNo;
        // The ints are autoboxed to Integer for the change event.
        changeSupport.firePropertyChange("lastNo", oldLastNo, lastNo);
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
        // The hash follows the code, and is 0 for a series with no code yet, which matches equals
        // treating two null codes as equal.
        return seriesCode != null ? seriesCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        // Two series with null codes are equal, and codes compare case-sensitively.
        return seriesCode == null ? other.seriesCode == null : seriesCode.equals(other.seriesCode);
    }

    @Override
    public String toString() {
        // Returns the description, which stays null on a new series until it is set.
        return seriesDesc;
    }

    @Override
    public Object getPrimarykey() {
        return seriesCode;
    }

    @Override
    public String getSaveError() {
        // isEmpty does not trim, so whitespace-only values pass. The code is checked before the
        // description, so a series missing both reports only Code. lastNo is not checked, so a
        // series with zero or a negative value still saves.
        if (seriesCode == null || seriesCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (seriesDesc == null || seriesDesc.isEmpty()) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
