/*
 * Maps one row of the withdrawalreturndetail table: a quantity returned against a Withdrawal, tied
 * to its Withdrawalreturn through ReturnNo, with audit ids and timestamps. Every setter except the
 * id's stores the new value and then fires a property change through the inherited changeSupport,
 * passing the old and new values. Identity rests on the generated id: equals and hashCode compare
 * ids once one is set, and before that equals falls back to reference identity. getSaveError
 * checks the fields in a fixed order and returns the first failure message, or msgNoError when all
 * pass.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One returned quantity of a withdrawal line, under a customer return.
 */
@Entity
@Table(name = "withdrawalreturndetail")
public class Withdrawalreturndetail extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null on a new instance until the database identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalReturnDetailID", nullable = false)
    private Long withdrawalReturnDetailID;
    /**
     * Both joins are marked optional = false, and getSaveError also rejects a missing return or
     * withdrawal before saving.
     */
    @JoinColumn(name = "ReturnNo", referencedColumnName = "ReturnNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalreturn returnNo;
    @JoinColumn(name = "WithdrawalID", referencedColumnName = "WithdrawalID", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawal withdrawalID;
    /**
     * Must be above zero to pass getSaveError, so a new line, which starts at 0, is refused until
     * a quantity is entered.
     */
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private Double quantity;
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

    // Quantity starts at 0, so the source line's return total can be summed at once.
    public Withdrawalreturndetail() {
        create();
        quantity = 0d;
    }

    public Long getWithdrawalReturnDetailID() {
        return withdrawalReturnDetailID;
    }

    public void setWithdrawalReturnDetailID(Long withdrawalReturnDetailID) {
        this.withdrawalReturnDetailID = withdrawalReturnDetailID;
    }

    public Withdrawalreturn getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(Withdrawalreturn returnNo) {
        Withdrawalreturn oldReturnNo = this.returnNo;
        this.returnNo = returnNo;
        // Fired after assignment, so a listener that reads the getter already sees the new value.
        changeSupport.firePropertyChange("returnNo", oldReturnNo, returnNo);
    }

    public Withdrawal getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Withdrawal withdrawalID) {
        Withdrawal oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        Double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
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
        // Every unsaved instance hashes to 0, which agrees with equals, since equal objects then
        // share a hash.
        return withdrawalReturnDetailID != null ? withdrawalReturnDetailID.hashCode() : 0;
    }

    // Unsaved lines (no id yet) are equal only to themselves, so removing one from a list finds
    // the right line.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturndetail)) {
            return false;
        }
        Withdrawalreturndetail other = (Withdrawalreturndetail) object;
        // Example: two instances loaded separately with id 7 are equal; an unsaved instance equals
        // only itself, and a saved one with id 7 never equals an unsaved one.
        return withdrawalReturnDetailID == null ? this == other : withdrawalReturnDetailID.equals(other.withdrawalReturnDetailID);
    }

    @Override
    public String toString() {
        return "entity.Withdrawalreturndetail[ withdrawalReturnDetailID=" + withdrawalReturnDetailID + " ]";
    }

    /**
     * BaseForm passes this key to find when it edits, cancels or deletes the row.
     */
    @Override
    public Object getPrimarykey() {
        return withdrawalReturnDetailID;
    }

    @Override
    public String getSaveError() {
        // The first failing check wins and BaseForm shows only that message: a null returnNo with
        // quantity 0 reports Return No. alone, and a quantity of -2 passes the zero test and
        // reports negative.
        if (returnNo == null) {
            return msgValueRequired("Return No.");
        } else if (withdrawalID == null) {
            return msgValueRequired("Withdrawal");
        } else if (quantity == null) {
            return msgValueRequired("Quantity");
        } else if (quantity == 0d) {
            // The Double is unboxed here, so -0.0 also counts as zero.
            return msgValueCannotBeZero("Quantity");
        } else if (quantity < 0d) {
            return msgValueCannotBeNegative("Quantity");
        }
        return msgNoError();
    }
}
