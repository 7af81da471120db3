/*
 * Maps a payment-term record keyed by term code, with a description, a whole number of days and
 * audit columns. Setters store the value and then forward the old and new values to changeSupport
 * so that listeners react. termCode carries identity through equals, hashCode and getPrimarykey,
 * termDesc is the display text, and getSaveError needs both the code and the description.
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
 * Payment terms; numberOfDays is added to the delivery date to get the due date.
 */
@Entity
@Table(name = "terms")
public class Terms extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each row needs a distinct code, since it is the primary key and the only basis of equality.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "TermCode", nullable = false, length = 15)
    private String termCode;
    @Basic(optional = false)
    @Column(name = "TermDesc", nullable = false, length = 45)
    private String termDesc;
    /**
     * A primitive int, so it defaults to 0 on a new Terms and cannot be null. getSaveError does
     * not check it, so zero and negative day counts both pass.
     */
    @Basic(optional = false)
    @Column(name = "NumberOfDays", nullable = false)
    private int numberOfDays;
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
     * Only calls create(). Unlike Shipper and Site there is no status to seed, and numberOfDays
     * stays 0 until it is set.
     */
    public Terms() {
        create();
    }

    public String getTermCode() {
        return termCode;
    }

    public void setTermCode(String termCode) {
        String oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public String getTermDesc() {
        return termDesc;
    }

    public void setTermDesc(String termDesc) {
        String oldTermDesc = this.termDesc;
        this.termDesc = termDesc;
        changeSupport.firePropertyChange("termDesc", oldTermDesc, termDesc);
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    /**
     * The int old and new values go to changeSupport as they are. Setting the same number again
     * still calls firePropertyChange.
     */
    public void setNumberOfDays(int numberOfDays) {
        int oldNumberOfDays = this.numberOfDays;
        this.numberOfDays = numberOfDays;
        changeSupport.firePropertyChange("numberOfDays", oldNumberOfDays, numberOfDays);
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
     * A Terms with no code hashes to 0 and equals every other code-less Terms, so set the code
     * before storing instances in hash-based collections.
     */
    @Override
    public int hashCode() {
        return termCode != null ? termCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Terms)) {
            return false;
        }
        Terms other = (Terms) object;
        return termCode == null ? other.termCode == null : termCode.equals(other.termCode);
    }

    @Override
    public String toString() {
        // Returns the description for display, which is null on a fresh instance.
        return termDesc;
    }

    @Override
    public Object getPrimarykey() {
        return termCode;
    }

    /**
     * Returns at the first problem, checking the code before the description. Null and the empty
     * string are treated alike, and the day count never produces an error.
     */
    @Override
    public String getSaveError() {
        if (termCode == null || termCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (termDesc == null || termDesc.isEmpty()) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
