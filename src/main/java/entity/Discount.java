/*
 * Maps the discount table: a caller-chosen code, a description and a one-letter status, plus audit
 * columns. Setters fire change events through the inherited changeSupport. The constructor marks
 * new discounts 'A'. getSaveError needs a non-empty code and then a non-empty description,
 * equality and getPrimarykey use the code, and toString shows the description.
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
 * Discount master.
 */
@Entity
@Table(name = "discount")
public class Discount extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Key of at most 15 characters, set by the caller since no generator is declared.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "DiscountCode", nullable = false, length = 15)
    private String discountCode;
    /**
     * The column rejects null; getSaveError also rejects an empty string before a save is tried.
     */
    @Basic(optional = false)
    @Column(name = "DiscountDesc", nullable = false, length = 45)
    private String discountDesc;
    /**
     * Primitive char, so never null; new rows get 'A' from the constructor.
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

    public Discount() {
        create();
        // Rows loaded by the provider also pass through here, then have the stored status written
        // over 'A'.
        status = 'A';
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        String oldDiscountCode = this.discountCode;
        this.discountCode = discountCode;
        changeSupport.firePropertyChange("discountCode", oldDiscountCode, discountCode);
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        String oldDiscountDesc = this.discountDesc;
        this.discountDesc = discountDesc;
        changeSupport.firePropertyChange("discountDesc", oldDiscountDesc, discountDesc);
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
        // Null code hashes to 0, in line with equals treating two code-less discounts as equal.
        return discountCode != null ? discountCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) is false without a separate check.
        if (!(object instanceof Discount)) {
            return false;
        }
        Discount other = (Discount) object;
        return discountCode == null ? other.discountCode == null : discountCode.equals(other.discountCode);
    }

    @Override
    public String toString() {
        // Shows the description, not the code; null until one is set.
        return discountDesc;
    }

    @Override
    public Object getPrimarykey() {
        return discountCode;
    }

    @Override
    public String getSaveError() {
        // Code is checked before description, so only the first missing value is reported; a
        // string of spaces counts as filled.
        if (discountCode == null || discountCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (discountDesc == null || discountDesc.isEmpty()) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
