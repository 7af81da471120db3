/*
 * Maps a shipper record keyed by its code, with a name, a one-character status and audit columns
 * for who created or last changed it and when. Setters store the new value first and then pass the
 * old and new values to changeSupport, so listeners see the change. The code drives equals,
 * hashCode and getPrimarykey, the name drives toString, and getSaveError requires both code and
 * name before a save.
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
 * Shipper of a receiving.
 */
@Entity
@Table(name = "shipper")
public class Shipper extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The code is both the primary key and the basis of equality, so set it before instances are
     * compared or stored in hash-based collections.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ShipperCode", nullable = false, length = 15)
    private String shipperCode;
    @Basic(optional = false)
    @Column(name = "ShipperName", nullable = false, length = 45)
    private String shipperName;
    /**
     * A primitive char, so it can never be null. The constructor seeds 'A', and getSaveError does
     * not look at it.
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
     * status is assigned after create(), so 'A' is the value a new shipper starts with, whatever
     * create() does to other fields.
     */
    public Shipper() {
        create();
        status = 'A';
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        String oldShipperCode = this.shipperCode;
        this.shipperCode = shipperCode;
        changeSupport.firePropertyChange("shipperCode", oldShipperCode, shipperCode);
    }

    public String getShipperName() {
        return shipperName;
    }

    public void setShipperName(String shipperName) {
        String oldShipperName = this.shipperName;
        this.shipperName = shipperName;
        changeSupport.firePropertyChange("shipperName", oldShipperName, shipperName);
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

    /**
     * A shipper with no code hashes to 0 and equals any other code-less shipper. Unsaved new rows
     * therefore collide in sets and maps until their codes are set.
     */
    @Override
    public int hashCode() {
        return shipperCode != null ? shipperCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Shipper)) {
            return false;
        }
        Shipper other = (Shipper) object;
        return shipperCode == null ? other.shipperCode == null : shipperCode.equals(other.shipperCode);
    }

    @Override
    public String toString() {
        // Displays the name, which can be null on a fresh instance because the constructor does
        // not set it.
        return shipperName;
    }

    @Override
    public Object getPrimarykey() {
        return shipperCode;
    }

    /**
     * The code is checked before the name, and the first gap is returned. Null and the empty
     * string both count as missing, while a value of spaces passes because only isEmpty is tested.
     */
    @Override
    public String getSaveError() {
        if (shipperCode == null || shipperCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (shipperName == null || shipperName.isEmpty()) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
