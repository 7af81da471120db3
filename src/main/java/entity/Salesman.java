/*
 * Maps a salesman row keyed by a code the user types in rather than a generated id, with a
 * required name, a one-character status and audit fields. Every setter reports the old and new
 * values through the inherited changeSupport. Equality and hashing use the code, toString shows
 * the name, and getSaveError requires a non-empty code and name before saving.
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
 * Salesman assigned to customers and sales documents.
 */
@Entity
@Table(name = "salesman")
public class Salesman extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SalesmanCode", nullable = false, length = 15)
    private String salesmanCode;
    @Basic(optional = false)
    @Column(name = "SalesmanName", nullable = false, length = 45)
    private String salesmanName;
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

    public Salesman() {
        create();
        status = 'A';
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        String oldSalesmanCode = this.salesmanCode;
        this.salesmanCode = salesmanCode;
        changeSupport.firePropertyChange("salesmanCode", oldSalesmanCode, salesmanCode);
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        String oldSalesmanName = this.salesmanName;
        this.salesmanName = salesmanName;
        changeSupport.firePropertyChange("salesmanName", oldSalesmanName, salesmanName);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // The chars are autoboxed to Character so they can be passed as the event's old and new
        // values.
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
        // The hash follows the code, and is 0 for a salesman with no code yet, which keeps it in
        // line with equals.
        return salesmanCode != null ? salesmanCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Salesman)) {
            return false;
        }
        Salesman other = (Salesman) object;
        // Two salesmen with null codes are equal, and codes compare case-sensitively, so "AB" and
        // "ab" are different salesmen here.
        return salesmanCode == null ? other.salesmanCode == null : salesmanCode.equals(other.salesmanCode);
    }

    @Override
    public String toString() {
        // Returns the name rather than the code, so a new salesman with no name yet returns null.
        return salesmanName;
    }

    @Override
    public Object getPrimarykey() {
        return salesmanCode;
    }

    @Override
    public String getSaveError() {
        // isEmpty does not trim, so a code of a single space passes. The code is checked before
        // the name, so a salesman missing both gets only the Code message. Status and field
        // lengths are not checked here.
        if (salesmanCode == null || salesmanCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (salesmanName == null || salesmanName.isEmpty()) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
