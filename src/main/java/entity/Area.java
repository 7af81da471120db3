/*
 * Maps the area table to a record keyed by its code, with a name, a status that starts as 'A', and
 * the audit stamps. Every setter fires a property change, so bound fields refresh and BaseEntity's
 * update listener can stamp the update audit. Equality and hashing use the code alone, and
 * getSaveError reports the first missing required field.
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
 * Area of a supplier.
 */
@Entity
@Table(name = "area")
public class Area extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The code is the primary key and the only field that equals and hashCode compare.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "AreaCode", nullable = false, length = 15)
    private String areaCode;
    @Basic(optional = false)
    @Column(name = "AreaName", nullable = false, length = 45)
    private String areaName;
    /**
     * A char can't be null; a new Area starts as 'A', which MasterStatusConverter shows as Active.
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
     * create() stamps the user from LoginInfo and the current time, so an Area built while nobody
     * is logged in gets a null CreatedID.
     */
    public Area() {
        create();
        status = 'A';
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        String oldAreaCode = this.areaCode;
        this.areaCode = areaCode;
        // The event fires after assignment, so listeners see the new value. PropertyChangeSupport
        // sends nothing when the old and new values are equal and non-null.
        changeSupport.firePropertyChange("areaCode", oldAreaCode, areaCode);
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        String oldAreaName = this.areaName;
        this.areaName = areaName;
        changeSupport.firePropertyChange("areaName", oldAreaName, areaName);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // Both chars are boxed to Character for the event, so an unchanged status fires nothing.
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
        // Areas with a null code hash to 0 and equal each other.
        return areaCode != null ? areaCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Area)) {
            return false;
        }
        Area other = (Area) object;
        return areaCode == null ? other.areaCode == null : areaCode.equals(other.areaCode);
    }

    @Override
    public String toString() {
        // Anything that shows the object as text shows the name, which may be null on a new
        // record.
        return areaName;
    }

    @Override
    public Object getPrimarykey() {
        return areaCode;
    }

    @Override
    public String getSaveError() {
        // The code is checked before the name, and only null or empty values fail, so whitespace
        // passes. The empty string from msgNoError means the record can be saved.
        if (areaCode == null || areaCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (areaName == null || areaName.isEmpty()) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
