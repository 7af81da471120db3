/*
 * Maps one row of the paymentdetails table. Each row belongs to a Paymentsummary through PaymentNo
 * and, for checks, to a Bank. Each setter other than the id setter publishes a property change
 * through the changeSupport inherited from BaseEntity. The type, amount and adjustment setters
 * also make the owning summary re-announce totalPayment and actualPaid, so bound views recompute.
 * A saved line is identified by its generated id, and getSaveError decides whether a line may be
 * saved.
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
 * One tender line of a payment (cash, check, other, or the '1'/'5' withholding-tax rows). The
 * summary's totalPayment and actualPaid are sums over these lines.
 */
@Entity
@Table(name = "paymentdetails")
public class Paymentdetails extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentDetailsID", nullable = false)
    private Long paymentDetailsID;
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    @Column(name = "Amount", nullable = false)
    private double amount;
    @Column(name = "Adjustment", nullable = false)
    private double adjustment;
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

    // A new line is cash ('M', the first entry of PaymentEntry's type combo) with zero amounts.
    public Paymentdetails() {
        create();
        paymentType = 'M';
    }

    public Long getPaymentDetailsID() {
        return paymentDetailsID;
    }

    /**
     * The only setter here that fires no change event, because the id is normally assigned by
     * persistence.
     */
    public void setPaymentDetailsID(Long paymentDetailsID) {
        this.paymentDetailsID = paymentDetailsID;
    }

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    /**
     * Attaching a line to a summary does not itself refresh that summary's totals; only the type,
     * amount and adjustment setters call totalsChanged.
     */
    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        String oldCheckNo = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Date oldDepositDate = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
        // This runs after the field is assigned, because the summary rebuilds its totals from the
        // lines' current values.
        totalsChanged();
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
        totalsChanged();
    }

    public double getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(double adjustment) {
        double oldAdjustment = this.adjustment;
        this.adjustment = adjustment;
        changeSupport.firePropertyChange("adjustment", oldAdjustment, adjustment);
        totalsChanged();
    }

    // Views bound to the summary's totals refresh when a line changes; the old value is null so
    // the events always fire (as in Payment.setPaidAmount).
    private void totalsChanged() {
        // A line not yet attached has nothing to refresh, so setAmount before setPaymentNo updates
        // only this line.
        if (paymentNo != null) {
            paymentNo.firePropertyChange("totalPayment", null, paymentNo.getTotalPayment());
            paymentNo.firePropertyChange("actualPaid", null, paymentNo.getActualPaid());
        }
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
        // Every unsaved line hashes to 0, and the hash becomes the id's hash once the row is
        // persisted.
        return paymentDetailsID != null ? paymentDetailsID.hashCode() : 0;
    }

    // Unsaved lines (no id yet) are equal only to themselves, so removing one from a list finds
    // the right line.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentdetails)) {
            return false;
        }
        Paymentdetails other = (Paymentdetails) object;
        // For example, two new lines with null ids are unequal, while a line with id 5 equals any
        // Paymentdetails whose id is 5; a saved line never equals an unsaved one, because
        // Long.equals(null) is false.
        return paymentDetailsID == null ? this == other : paymentDetailsID.equals(other.paymentDetailsID);
    }

    @Override
    public String toString() {
        return "entity.Paymentdetails[ paymentDetailsID=" + paymentDetailsID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentDetailsID;
    }

    // A check ('C') needs its bank and number; the other types need nothing more.
    @Override
    public String getSaveError() {
        // The checks run in order and the first failure is returned, so a check line with neither
        // bank nor number reports only Bank.
        if (paymentNo == null) {
            return msgValueRequired("Payment No.");
        } else if (paymentType == 'C' && bankCode == null) {
            return msgValueRequired("Bank");
        } else if (paymentType == 'C' && (checkNo == null || checkNo.isEmpty())) {
            return msgValueRequired("Check No");
        }
        // When every check passes, the method returns BaseEntity's no-error message.
        return msgNoError();
    }
}
