/*
 * Maps a row of the commission table to a JPA entity keyed by commission number. It links a
 * required bank and an optional salesman and holds payment details and a total. The constructor
 * runs create() and stamps the commission date with the current time. Business setters fire
 * property changes through changeSupport, but the four audit setters only assign. Equality and
 * hashing use the number alone, and getSaveError never reports an error.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "commission")
public class Commission  extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "CommissionNo", nullable = false, length = 20)
    private String commissionNo;
    /**
     * This column is stored as a date only, so the time part of the constructor's new Date() is
     * not kept in it.
     */
    @Basic(optional = false)
    @Column(name = "CommissionDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date commissionDate;
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    /**
     * optional = false makes a bank required for this relation, while salesmanCode below may be
     * null.
     */
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne(optional = false)
    private Bank bankCode;
    @Basic(optional = false)
    @Column(name = "CheckNo", nullable = false, length = 45)
    private String checkNo;
    @Basic(optional = false)
    @Column(name = "CheckDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date checkDate;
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
    @JoinColumn(name = "SalesmanCode", referencedColumnName = "SalesmanCode")
    @ManyToOne
    private Salesman salesmanCode;
    /**
     * This is a primitive double, so it reads 0.0 before any value is set and cannot hold a
     * missing value.
     */
    @Column(name = "TotalCommission")
    private double totalCommission;

    public Commission() {
        // The commission date defaults to the moment of construction, and callers can change it
        // with setCommissionDate.
        create();
        commissionDate = new Date();
    }

    public String getCommissionNo() {
        return commissionNo;
    }

    public void setCommissionNo(String commissionNo) {
        String oldCommissionNo = this.commissionNo;
        this.commissionNo = commissionNo;
        changeSupport.firePropertyChange("commissionNo", oldCommissionNo, commissionNo);
    }

    public Date getCommissionDate() {
        return commissionDate;
    }

    public void setCommissionDate(Date commissionDate) {
        Date oldCommissionDate = this.commissionDate;
        this.commissionDate = commissionDate;
        changeSupport.firePropertyChange("commissionDate", oldCommissionDate, commissionDate);
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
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

    public Date getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(Date checkDate) {
        Date oldCheckDate = this.checkDate;
        this.checkDate = checkDate;
        changeSupport.firePropertyChange("checkDate", oldCheckDate, checkDate);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    /**
     * The audit setters here assign without firing events, so views bound to these properties are
     * not told of changes.
     */
    @Override
    public void setCreatedID(String createdID) {
        this.createdID = createdID;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        this.updatedID = updatedID;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(double totalCommission) {
        double oldTotalCommission = this.totalCommission;
        this.totalCommission = totalCommission;
        changeSupport.firePropertyChange("totalCommission", oldTotalCommission, totalCommission);
    }

    public Salesman getSalesmanCode() {
        return salesmanCode;
    }

    /**
     * Accepts null, since the join to the salesman is optional.
     */
    public void setSalesmanCode(Salesman salesmanCode) {
        Salesman oldSalesmanCode = this.salesmanCode;
        this.salesmanCode = salesmanCode;
        changeSupport.firePropertyChange("salesmanCode", oldSalesmanCode, salesmanCode);
    }

    /**
     * Hash of the number, or 0 while it is null, consistent with equals.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (commissionNo != null ? commissionNo.hashCode() : 0);
        return hash;
    }

    /**
     * Commissions are equal when their numbers match or are both null, so two new commissions with
     * no number set compare equal, whatever their totals.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Commission)) {
            return false;
        }
        Commission other = (Commission) object;
        if ((this.commissionNo == null && other.commissionNo != null) || (this.commissionNo != null && !this.commissionNo.equals(other.commissionNo))) {
            return false;
        }
        return true;
    }

    /**
     * Shows the number, which is null until assigned.
     */
    @Override
    public String toString() {
        return commissionNo;
    }

    /**
     * Returns the same number that equals and hashCode use.
     */
    @Override
    public Object getPrimarykey() {
        return commissionNo;
    }

    /**
     * Always reports no error, so no field, not even the number, is checked before a save.
     */
    @Override
    public String getSaveError() {
        return msgNoError();
    }
}
