/*
 * Maps a transaction-type record keyed by type code, with a description, an optional series code
 * and audit columns. Setters assign the value and then send the old and new values to
 * changeSupport so bound components update. typeCode supplies identity for equals, hashCode and
 * getPrimarykey, typeDesc is the display text, and getSaveError requires only the code and the
 * description.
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
 * Document type; seriesCode names the series that numbers its documents.
 */
@Entity
@Table(name = "transactiontype")
public class Transactiontype extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * This is the primary key and the only basis of equality, so two types with the same code
     * count as the same type regardless of description.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "TypeCode", nullable = false, length = 15)
    private String typeCode;
    @Basic(optional = false)
    @Column(name = "TypeDesc", nullable = false, length = 45)
    private String typeDesc;
    /**
     * A nullable column with no check in getSaveError, so a type may be saved without a series
     * code.
     */
    @Column(name = "SeriesCode", length = 15)
    private String seriesCode;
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
     * Only calls create(), so typeCode, typeDesc and seriesCode start null.
     */
    public Transactiontype() {
        create();
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        String oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        String oldTypeDesc = this.typeDesc;
        this.typeDesc = typeDesc;
        changeSupport.firePropertyChange("typeDesc", oldTypeDesc, typeDesc);
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    /**
     * seriesCode is a plain string column, not a mapped relation, so nothing here checks that a
     * series with that code exists.
     */
    public void setSeriesCode(String seriesCode) {
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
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
        return typeCode != null ? typeCode.hashCode() : 0;
    }

    /**
     * Code-less instances are equal to one another and hash to 0. Only put types whose code is set
     * into hash-based collections.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Transactiontype)) {
            return false;
        }
        Transactiontype other = (Transactiontype) object;
        return typeCode == null ? other.typeCode == null : typeCode.equals(other.typeCode);
    }

    @Override
    public String toString() {
        // Returns the description, or null on a new instance that has not been given one.
        return typeDesc;
    }

    @Override
    public Object getPrimarykey() {
        return typeCode;
    }

    /**
     * Stops at the first missing value, checking the code before the description. The empty string
     * is rejected like null, but a value of only spaces is accepted, since isEmpty is used.
     */
    @Override
    public String getSaveError() {
        if (typeCode == null || typeCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (typeDesc == null || typeDesc.isEmpty()) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
