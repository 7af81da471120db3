/*
 * Maps a row of the brand table to a JPA entity keyed by brand code, with audit fields for who
 * created or last changed it. Each setter keeps the old value and fires a property change through
 * changeSupport, so bound views follow edits. Equality and hashing use only the code, and
 * getSaveError guards the two required fields.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "brand")
@NamedQueries({
    @NamedQuery(name = "Brand.findAll", query = "SELECT b FROM Brand b")
})
public class Brand  extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // The code column carries no length limit here, unlike the name and audit columns.
    @Id
    @Basic(optional = false)
    @Column(name = "BrandCode", nullable = false)
    private String brandCode;
    @Basic(optional = false)
    @Column(name = "BrandName", nullable = false, length = 45)
    private String brandName;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    // create() is the only setup; no field gets a default here, so code and name start null.
    public Brand() {
        create();
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        String oldBrandCode = this.brandCode;
        this.brandCode = brandCode;
        changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        String oldBrandName = this.brandName;
        this.brandName = brandName;
        changeSupport.firePropertyChange("brandName", oldBrandName, brandName);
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

    // Uses the code's hash, or 0 while the code is null, matching equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (brandCode != null ? brandCode.hashCode() : 0);
        return hash;
    }

    // Brands are equal when their codes match or both are null, so two unsaved brands without
    // codes compare equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Brand)) {
            return false;
        }
        Brand other = (Brand) object;
        if ((this.brandCode == null && other.brandCode != null) || (this.brandCode != null && !this.brandCode.equals(other.brandCode))) {
            return false;
        }
        return true;
    }

    // Shows the name, which is null until set, so a brand displays by name in lists.
    @Override
    public String toString() {
        return brandName;
    }

    // Returns the same code that equals and hashCode use.
    @Override
    public Object getPrimarykey() {
       return brandCode;
    }

    // The code is tested for null only, while the name must also be non-empty: a code of "" passes
    // but a name of "" is rejected. Messages label the fields "Type Code" and "Type Name", and the
    // code check runs first.
    @Override
    public String getSaveError() {
        if (brandCode == null) {
            return msgValueRequired("Type Code");
        }
        if ((brandName == null) || (brandName.isEmpty())) {
            return msgValueRequired("Type Name");
        }
        return msgNoError();
    }
}
