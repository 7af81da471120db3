/*
 * Holds one payment summary record, keyed by a payment number, linked to a site, a customer or
 * supplier, optional check data and a preparing and approving user. It owns two child lists:
 * Payment rows, which allocate money against withdrawals, receivings, returns and memos, and
 * Paymentdetails rows, which record the amounts tendered. Each setter except the two list setters
 * fires a property change through the inherited changeSupport, so listeners see every edit. Totals
 * are worked out from the child lists each time they are read. reallocatePayments spreads the
 * tendered total over the invoice rows and keeps any leftover as advance, and setPaid moves status
 * between 'N' and 'A' and sets or clears the approval stamp.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "paymentsummary")
@NamedQueries({
    @NamedQuery(name = "Paymentsummary.findAll", query = "SELECT p FROM Paymentsummary p")
})
public class Paymentsummary extends BaseEntity implements Serializable {

    @Transient
    private static final long serialVersionUID = 1L;
    // Sole identity of the record: hashCode, equals, toString and getPrimarykey all read this
    // field, and the column holds at most 15 characters.
    @Id
    @Basic(optional = false)
    @Column(name = "PaymentNo", nullable = false, length = 15)
    private String paymentNo;
    // Required; the constructor fills it from the logged-in site, so a new record already has a
    // value.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    // Both party links are nullable; no code here requires that exactly one is set.
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @Basic(optional = false)
    @Column(name = "PaymentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentDate;
    @Column(name = "DocumentNo")
    private String documentNo;
    // Any value other than 'C' also makes setPaymentType null the check number and deposit date.
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    // Optional: setPaymentType clears it for any type other than check.
    @JoinColumn(name = "BankCode", referencedColumnName = "bankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    // Required; the constructor fills it from the logged-in user and stamps preparedDate with the
    // current time.
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @Basic(optional = false)
    @Column(name = "PreparedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date preparedDate;
    // setPaid sets this together with approvedDate: both are filled when paid becomes true and
    // both are nulled when it becomes false.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // 'R' makes the totals and allocation use withdrawal links, and any other value uses receiving
    // links; reallocatePayments adds back return and memo amounts only for 'R' or 'P'.
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    // getPaid reads 'N' as unpaid and 'A' as paid; any other value yields null.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
    // Cascades persist, merge and refresh but not remove, and the list setter fires no property
    // change.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "paymentNo")
    private List<Payment> paymentList;
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "paymentNo")
    private List<Paymentdetails> paymentdetailsList;
    @Basic(optional = false)
    @Column(name = "Remarks", nullable = false)
    private String remarks;
    // Written only by reallocatePayments and setAdvance; holds the tendered amount left over after
    // every invoice row has been filled.
    @Column(name = "Advance", nullable = false)
    private double advance;

    // create() runs first and the defaults are set after it. Both lists start empty, so the totals
    // return 0 and getSaveError can call size() on paymentList before any row is added.
    public Paymentsummary() {
        create();
        this.preparedBy = LoginInfo.getUser();
        this.preparedDate = new Date();
        this.paymentDate = new Date();
        this.status = 'N';
        this.paymentList = new ArrayList<Payment>();
        this.paymentdetailsList = new ArrayList<Paymentdetails>();
        this.siteCode = LoginInfo.getSite();
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        String oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        Date oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public char getPaymentType() {
        return paymentType;
    }

    // The paymentType event fires before the clearing, and each clearing setter then fires its own
    // event, so listeners see the type change before bank, check number and deposit date become
    // null.
    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
        if (this.paymentType != 'C') {
            setBankCode(null);
            setCheckNo(null);
            setDepositDate(null);
        }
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

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public Date getPreparedDate() {
        return preparedDate;
    }

    public void setPreparedDate(Date preparedDate) {
        Date oldPreparedDate = this.preparedDate;
        this.preparedDate = preparedDate;
        changeSupport.firePropertyChange("preparedDate", oldPreparedDate, preparedDate);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    // Gross amount owed over the payment rows. For type 'R' a row with a withdrawal total of 1000,
    // a withdrawal return of 100 and a memo of 50 adds 1000 - 100 - 50 = 850. Other types use the
    // receiving total and receiving return in the same way. A row can carry more than one link,
    // and every link present is counted.
    public Double getTotalAmount() {
        Double total = 0.0;
        for (int i=0; i<getPaymentList().size(); i++) {
            if (type == 'R') {
                if (getPaymentList().get(i).getWithdrawalNo() != null)
                    total += getPaymentList().get(i).getWithdrawalNo().getTotalAmount();
                if (getPaymentList().get(i).getWithdrawalReturn() != null)
                    total -= getPaymentList().get(i).getWithdrawalReturn().getAmount();
                if (getPaymentList().get(i).getMemo() != null)
                    total -= getPaymentList().get(i).getMemo().getAmount();
            } else {
                if (getPaymentList().get(i).getReceivingNo() != null)
                    total += getPaymentList().get(i).getReceivingNo().getTotalAmount();
                if (getPaymentList().get(i).getReceivingReturn() != null)
                    total -= getPaymentList().get(i).getReceivingReturn().getAmount();
                if (getPaymentList().get(i).getMemo() != null)
                    total -= getPaymentList().get(i).getMemo().getAmount();
            }
        }
        return total;
    }

    // Sums amount plus adjustment for each detail row. For example, amounts 500 and 300 with
    // adjustments 20 and 0 give 820.
    public double getTotalPayment() {
        double total = 0;
        for (Paymentdetails paymentdetails: paymentdetailsList)
            total += paymentdetails.getAmount() + paymentdetails.getAdjustment();
        return total;
    }

    // Adds the paid amount of invoice rows and subtracts it for return and memo rows. A withdrawal
    // row whose withdrawal number equals the number of the row's own payment summary is skipped. A
    // row with several links is added or subtracted once for each link.
    public double getInvoicePaid() {
        double total = 0;
        for (Payment payment: paymentList) {
            if (payment.getWithdrawalNo() != null)
                if (!payment.getWithdrawalNo().getWithdrawalNo().equals(payment.getPaymentNo().getPaymentNo()))
                    total += payment.getPaidAmount();
            if (payment.getReceivingNo() != null)
                total += payment.getPaidAmount();
            if (payment.getWithdrawalReturn() != null)
                total -= payment.getPaidAmount();
            if (payment.getReceivingReturn() != null)
                total -= payment.getPaidAmount();
            if (payment.getMemo() != null)
                total -= payment.getPaidAmount();
        }
        return total;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    // Returns a three-state Boolean: null means the status is neither 'N' nor 'A'.
    public Boolean getPaid() {
        if (status == 'N')
            return false;
        else if (status == 'A')
            return true;
        else
            return null;
    }

    // A null argument changes nothing and fires no event. The old value is read before setStatus,
    // so the final "paid" event compares the states before and after, and it fires after the
    // status, approvedBy and approvedDate events.
    public void setPaid (Boolean paid) {
        Boolean oldPaid = getPaid();
        if (paid == null)
            return;
        if (paid) {
            setStatus('A');
            setApprovedBy(LoginInfo.getUser());
            setApprovedDate(new Date());
        } else {
            setStatus('N');
            setApprovedBy(null);
            setApprovedDate(null);
        }
        changeSupport.firePropertyChange("paid", oldPaid, getPaid());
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

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public List<Paymentdetails> getPaymentdetailsList() {
        return paymentdetailsList;
    }

    public void setPaymentdetailsList(List<Paymentdetails> paymentdetailsList) {
        this.paymentdetailsList = paymentdetailsList;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public double getAdvance() {
        return advance;
    }

    public void setAdvance(double advance) {
        double oldAdvance = this.advance;
        this.advance = advance;
        changeSupport.firePropertyChange("advance", oldAdvance, advance);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only the key is hashed, and a null key gives 0. Changing paymentNo while the object sits
        // in a hash-based collection leaves it under the old hash.
        hash += (paymentNo != null ? paymentNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Paymentsummary)) {
            return false;
        }
        Paymentsummary other = (Paymentsummary) object;
        // Two records with null keys compare equal, and a keyed record never equals an unkeyed
        // one.
        if ((this.paymentNo == null && other.paymentNo != null) || (this.paymentNo != null && !this.paymentNo.equals(other.paymentNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return paymentNo;
    }

    @Override
    public Object getPrimarykey() {
        return paymentNo;
    }

    // The checks run in order and the first failure wins: payment date, then the detail rows, then
    // the payment rows, which are checked only when there is at least one.
    @Override
    public String getSaveError() {
        if (paymentDate == null)
            return msgValueRequired("Payment Date");
        if (!getSaveError(paymentdetailsList).equals(msgNoError())) {
            return getSaveError(paymentdetailsList);
        }
        if (paymentList.size() > 0)
            return getSaveError(paymentList);
        return msgNoError();
    }

    // Passes the call on to every child row in both lists and skips a list that is null.
    @Override
    public void addUpdateListener() {
        if (paymentList != null)
            for (Payment payment: paymentList)
                payment.addUpdateListener();
        
        if (paymentdetailsList != null)
            for (Paymentdetails paymentdetails: paymentdetailsList)
                paymentdetails.addUpdateListener();
    }

    // Runs in two passes over paymentList. In the first pass, the tendered total is increased by
    // the rounded paid amounts of return and memo rows, and every invoice row's paid amount is set
    // to 0. In the second pass, the invoice rows are filled in sorted order. For example, tendered
    // 1000 plus a memo paid 100 gives 1100; balances of 600 and 700 then get 600 and 500. Had the
    // second balance been 300, 200 would be left over and stored as advance.
    public void reallocatePayments() {
        setAdvance(0.0);
        double totalPayment = getTotalPayment();
        // Stays true only when no row links a withdrawal or receiving, and then no advance is
        // stored.
        boolean advance = true;

        // remove all paid amount
        Collections.sort(paymentList);
        for (Payment payment: paymentList) {
            if (type == 'R') {
                if (payment.getWithdrawalReturn() != null)
                    totalPayment += BaseEntity.round2(payment.getPaidAmount());
                if (payment.getMemo() != null)
                    totalPayment += BaseEntity.round2(payment.getPaidAmount());
            }
            if (type == 'P') {
                if (payment.getReceivingReturn() != null)
                    totalPayment += BaseEntity.round2(payment.getPaidAmount());
                if (payment.getMemo() != null)
                    totalPayment += BaseEntity.round2(payment.getPaidAmount());
            }
            if (payment.getWithdrawalNo() != null || payment.getReceivingNo() != null) {
                payment.setPaidAmount(0.0);
                advance = false;
            }
        }

        // Sorted again after the paid amounts were zeroed, so allocation follows Payment's natural
        // ordering.
        Collections.sort(paymentList);
        for (Payment payment: paymentList) {
            if (type == 'R') {
                if (payment.getWithdrawalNo() != null) {
                    Withdrawalsummary ws = payment.getWithdrawalNo();
                    // Rows with a balance of zero or less are skipped and keep the paid amount of
                    // 0 set in the first pass.
                    if (ws.getBalance() > 0) {
                        // When the money covers the balance, the row is paid in full and the
                        // rounded amount is taken off the remaining total.
                        if (totalPayment >= ws.getBalance()) {
                            payment.setPaidAmount(ws.getBalance());
                            totalPayment -= BaseEntity.round2(payment.getPaidAmount());
                        } else {
                            // The whole remainder goes to this row and the total drops to 0. Every
                            // later row with a positive balance then takes this branch and is paid
                            // 0.
                            payment.setPaidAmount(totalPayment);
                            totalPayment = 0;
                        }
                    }
                }
            } else
                if (payment.getReceivingNo() != null) {
                    Receivingsummary rs = payment.getReceivingNo();
                    if (rs.getBalance() > 0) {
                        if (totalPayment >= rs.getBalance()) {
                            payment.setPaidAmount(rs.getBalance());
                            totalPayment -= BaseEntity.round2(payment.getPaidAmount());
                        } else {
                            payment.setPaidAmount(totalPayment);
                            totalPayment = 0;
                        }
                    }
                }
        }
        // With no invoice rows, the leftover is dropped and advance stays at the 0 set at the
        // start of the method.
        if (totalPayment > 0 && advance == false)
            setAdvance(totalPayment);
    }
    
    // Sums only the amount of detail rows whose payment type is neither '1' nor '5'. Unlike
    // getTotalPayment, it leaves out adjustments, so amounts 500 (type '2') and 300 (type '5')
    // give 500.
    public double getActualPaid() {
        double actualPaid = 0;
        for (Paymentdetails paymentdetails: paymentdetailsList)
            if (paymentdetails.getPaymentType() != '1')
                if (paymentdetails.getPaymentType() != '5')
                    actualPaid += paymentdetails.getAmount();
        return actualPaid;
    }
}
