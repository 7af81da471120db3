/*
 * Maps the bank table to a bank keyed by its code, with a name, an optional branch, a status that
 * starts as 'A', and the audit stamps. Setters fire property changes for binding and for
 * BaseEntity's update stamping. Identity rests on the code alone, and getSaveError names the first
 * missing required field.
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
 * Bank branch; shown as name and branch in the bank combo.
 */
@Entity
@Table(name = "bank")
public class Bank extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The primary key, and the only field that equals and hashCode use.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "BankCode", nullable = false, length = 15)
    private String bankCode;
    @Basic(optional = false)
    @Column(name = "BankName", nullable = false, length = 45)
    private String bankName;
    /**
     * The only optional descriptive column; when null, it is left out of toString.
     */
    @Column(name = "Branch", length = 45)
    private String branch;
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
     * The bank starts active, and create() stamps it with the logged-in user's code, or null when
     * nobody is logged in, plus the current time.
     */
    public Bank() {
        create();
        status = 'A';
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        String oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        // firePropertyChange sends nothing when the old and new values are equal and non-null, so
        // setting the same code twice notifies only once.
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        String oldBankName = this.bankName;
        this.bankName = bankName;
        changeSupport.firePropertyChange("bankName", oldBankName, bankName);
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        String oldBranch = this.branch;
        this.branch = branch;
        changeSupport.firePropertyChange("branch", oldBranch, branch);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // Both chars are boxed to Character for the event, so setting the same status again sends
        // nothing.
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
        // The audit setters fire events too, but BaseEntity's update listener ignores these four
        // property names, which keeps update() from triggering itself.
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
        // Banks with a null code hash to 0 and are equal to each other.
        return bankCode != null ? bankCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Bank)) {
            return false;
        }
        Bank other = (Bank) object;
        // The instanceof test also accepts subclasses, and name, branch and status are ignored, so
        // two objects loaded with the same code are equal.
        return bankCode == null ? other.bankCode == null : bankCode.equals(other.bankCode);
    }

    @Override
    public String toString() {
        // For example, name "ABC" with branch "Main" reads "ABC Main", while a null branch gives
        // just "ABC".
        return branch == null ? bankName : bankName + " " + branch;
    }

    @Override
    public Object getPrimarykey() {
        return bankCode;
    }

    @Override
    public String getSaveError() {
        // The code is checked before the name, and the branch is never required.
        if (bankCode == null || bankCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (bankName == null || bankName.isEmpty()) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
