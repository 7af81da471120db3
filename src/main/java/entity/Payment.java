/*
 * Maps a row of the payment table to a JPA entity that ties a payment summary to a source
 * document: a withdrawal, receiving, withdrawal return, receiving return or memo. Derived getters
 * return the document's number, invoice and order numbers, amounts, balance and date by checking
 * those links in a fixed order. Each setter stores its value and announces it through the
 * inherited changeSupport. Changing the paid amount or the adjustment also updates the linked
 * documents, and changing the paid amount or the withdrawal link also re-announces totals on the
 * owning summary. Payments sort by the linked document's date.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Payment.findAll returns every row in no set order; callers that need date order can sort the
 * list, since compareTo orders by transaction date.
 */
@Entity
@Table(name = "payment")
@NamedQueries({ @NamedQuery(name = "Payment.findAll", query = "SELECT p FROM Payment p") })
public class Payment extends BaseEntity implements Serializable, Comparable {
	@Transient
	private static final long serialVersionUID = 1L;
	// The database assigns the key on insert (IDENTITY), so it is null on a new, unsaved payment,
	// and hashCode and equals then take their null branches.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "PaymentID", nullable = false)
	private Long paymentID;
	// Amounts are primitive doubles, so an unset paid amount or adjustment reads as 0.0 rather
	// than null.
	@Column(name = "PaidAmount", precision = 22)
	private double paidAmount;
	@Column(name = "Adjustment", precision = 22)
	private double adjustment;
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
	// The owning summary is the only required link; setWithdrawalNo and setPaidAmount only touch
	// its totals when it is already set.
	@JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
	@ManyToOne(optional = false)
	private Paymentsummary paymentNo;
	// The remaining links are optional, and the derived getters below use the first non-null one
	// in their own order.
	@JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo")
	@ManyToOne
	private Withdrawalsummary withdrawalNo;
	@JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo")
	@ManyToOne
	private Receivingsummary receivingNo;
	@JoinColumn(name = "ReceivingReturn", referencedColumnName = "ReturnNo")
	@ManyToOne
	private Receivingreturn receivingReturn;
	@JoinColumn(name = "WithdrawalReturn", referencedColumnName = "ReturnNo")
	@ManyToOne
	private Withdrawalreturn withdrawalReturn;
	@JoinColumn(name = "Memo", referencedColumnName = "MemoNo")
	@ManyToOne
	private Memo memo;


	
	// Every instance runs the inherited create() step, including the ones the persistence provider
	// builds through this no-arg constructor when loading rows.
	public Payment() {
		create();
	}

	public Long getPaymentID() {
		return paymentID;
	}

	public void setPaymentID(Long paymentID) {
		Long oldPaymentID = this.paymentID;
		this.paymentID = paymentID;
		changeSupport.firePropertyChange("paymentID", oldPaymentID, paymentID);
	}

	public Withdrawalsummary getWithdrawalNo() {
		return withdrawalNo;
	}

	public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
		// The summary's total is read before the link changes, so the event fired on the summary
		// afterwards carries both values; if the total reads 100 before and 250 after, listeners
		// receive 100 and 250.
		Double oldTotalAmount = null;
		if (paymentNo != null) oldTotalAmount = paymentNo.getTotalAmount();
		Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
		this.withdrawalNo = withdrawalNo;
		changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
		if (paymentNo != null) paymentNo.firePropertyChange("totalAmount", oldTotalAmount, paymentNo.getTotalAmount());
	}

	public Receivingsummary getReceivingNo() {
		return receivingNo;
	}

	public void setReceivingNo(Receivingsummary receivingNo) {
		Receivingsummary oldReceivingNo = this.receivingNo;
		this.receivingNo = receivingNo;
		changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
	}

	public Receivingreturn getReceivingReturn() {
		return receivingReturn;
	}

	public void setReceivingReturn(Receivingreturn receivingReturn) {
		Receivingreturn oldReceivingreturn = this.receivingReturn;
		this.receivingReturn = receivingReturn;
		changeSupport.firePropertyChange("receivingReturn", oldReceivingreturn, receivingReturn);
	}

	public Withdrawalreturn getWithdrawalReturn() {
		return withdrawalReturn;
	}

	public void setWithdrawalReturn(Withdrawalreturn withdrawalReturn) {
		Withdrawalreturn oldWithdrawalReturn = this.withdrawalReturn;
		this.withdrawalReturn = withdrawalReturn;
		changeSupport.firePropertyChange("withdrawalReturn", oldWithdrawalReturn, withdrawalReturn);
	}

	public Memo getMemo() {
		return memo;
	}

	public void setMemo(Memo memo) {
		Memo oldMemo = this.memo;
		this.memo = memo;
		changeSupport.firePropertyChange("memo", oldMemo, memo);
	}

	
	public double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(double paidAmount) {
		Double oldTotalAmount = null;
		Double oldInvoicePaid = null;
		double oldPaidAmount = this.paidAmount;
		if (paymentNo != null) {
			oldTotalAmount = null;
			oldInvoicePaid = null;
		}		
		// The field is set before the calls below, so any linked document that reads this payment
		// while updating gets the new amount; returns and memos are handed the amount directly.
		this.paidAmount = paidAmount;
		if (withdrawalNo != null) withdrawalNo.reassignPayments();
		if (receivingNo != null) receivingNo.reassignPayments();
		if (withdrawalReturn != null) withdrawalReturn.setPaidAmount(paidAmount);
		if (receivingReturn != null) receivingReturn.setPaidAmount(paidAmount);
		if (memo != null) memo.setPaid(paidAmount);
		changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
		// Summary events fire last, after every linked document has been updated.
		if (paymentNo != null) {
			paymentNo.firePropertyChange("totalAmount", oldTotalAmount, paymentNo.getTotalAmount());
			paymentNo.firePropertyChange("invoicePaid", oldInvoicePaid, paymentNo.getInvoicePaid());
		}
	}

	public double getAdjustment() {
		return adjustment;
	}

	public void setAdjustment(double adjustment) {
		double oldAdjustment = this.adjustment;
		// Unlike setPaidAmount, the change event fires before the linked summaries recalculate,
		// and returns, memos and the owning summary are left as they are.
		this.adjustment = adjustment;
		changeSupport.firePropertyChange("adjustment", oldAdjustment, adjustment);
		if (withdrawalNo != null) withdrawalNo.reassignPayments();
		if (receivingNo != null) receivingNo.reassignPayments();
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

	public Paymentsummary getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(Paymentsummary paymentNo) {
		Paymentsummary oldPaymentNo = this.paymentNo;
		this.paymentNo = paymentNo;
		changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
	}

	@Override
	public int hashCode() {
		// Only the key is hashed; payments that are equal always share a key, so this agrees with
		// equals, and every unsaved payment hashes to 0.
		int hash = 0;
		hash += (paymentID != null ? paymentID.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Payment)) {
			return false;
		}
		Payment other = (Payment) object;
		// Payments are equal only when key, receiving link and withdrawal link all match, with
		// null matching null; two unsaved payments with the same two links are therefore equal.
		if ((this.paymentID == null && other.paymentID != null) || (this.paymentID != null && !this.paymentID.equals(other.paymentID))) {
			return false;
		}
		if ((this.receivingNo == null && other.receivingNo != null) || (this.receivingNo != null && !this.receivingNo.equals(other.receivingNo))) {
			return false;
		}
		if ((this.withdrawalNo == null && other.withdrawalNo != null) || (this.withdrawalNo != null && !this.withdrawalNo.equals(other.withdrawalNo))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "entity.Payment[ paymentID=" + paymentID + " ]";
	}

	/**
	 * Gets the primary key of this object
	 * 
	 * @return Returns a <code>Long</code> value
	 */
	@Override
	public Object getPrimarykey() {
		return paymentID;
	}

	@Override
	public String getSaveError() {
		// Before a save, the linked withdrawal or receiving summary recalculates once more, and
		// the method then always reports no error.
		if (withdrawalNo != null) withdrawalNo.reassignPayments();
		if (receivingNo != null) receivingNo.reassignPayments();
		return msgNoError();
	}	

	public String getTransactionNo() {
		// When several links are set, the first match wins in this order: withdrawal, withdrawal
		// return, receiving, receiving return, memo; with none set the result is an empty string.
		if (withdrawalNo != null) return withdrawalNo.getWithdrawalNo();
		if (withdrawalReturn != null) return withdrawalReturn.getReturnNo();
		if (receivingNo != null) return receivingNo.getReceivingNo();
		if (receivingReturn != null) return receivingReturn.getReturnNo();
		if (memo != null) return memo.getMemoNo();
		return "";
	}
	
	public String getInvoiceNo() {
		// Only withdrawals and receivings give an invoice number, taken from the document number
		// and the receipt number; every other case yields an empty string.
		if (withdrawalNo != null) return withdrawalNo.getDocumentNo();
		if (receivingNo != null) return receivingNo.getReceiptNo();
		if (withdrawalReturn != null) return "";
		if (receivingReturn != null) return "";
		return "";
	}

	public String getPoNo() {
		// Only a withdrawal gives a purchase order number; all other cases yield an empty string.
		if (withdrawalNo != null) return withdrawalNo.getPoNo();
		if (receivingNo != null) return "";
		if (withdrawalReturn != null) return "";
		if (receivingReturn != null) return "";
		return "";
	}
	
	public Double getOriginalAmount() {
		// Returns and memos come back negated so they count against withdrawal and receiving
		// totals when summed: a return of 40 yields -40.0, while a withdrawal of 40 yields 40.0;
		// with no link the result is 0.
		if (withdrawalNo != null) return withdrawalNo.getTotalAmount();
		if (withdrawalReturn != null) return withdrawalReturn.getAmount() * -1.;
		if (receivingNo != null) return receivingNo.getTotalAmount();
		if (receivingReturn != null) return receivingReturn.getAmount() * -1.;
		if (memo != null) return memo.getAmount() * -1.;
		return 0D;
	}
	
	public Double getBalance() {
		// For returns and memos the balance is worked out here as amount minus paid, so 40 - 15 =
		// 25, and unlike getOriginalAmount it is not negated; withdrawals and receivings supply
		// their own balance.
		if (withdrawalNo != null) return withdrawalNo.getBalance();
		if (withdrawalReturn != null) return withdrawalReturn.getAmount() - withdrawalReturn.getPaidAmount();
		if (receivingNo != null) return receivingNo.getBalance();
		if (receivingReturn != null) return receivingReturn.getAmount() - receivingReturn.getPaidAmount();
		if (memo != null) return memo.getAmount() - memo.getPaid();
		return 0D;
	}

	public Date getTransactionDate() {
		// Each link gives its own date: delivery date for a withdrawal, actual received date for a
		// receiving, return date for either return, memo date for a memo.
		if (withdrawalNo != null) return withdrawalNo.getDeliveryDate();
		if (withdrawalReturn != null) return withdrawalReturn.getReturnDate();
		if (receivingNo != null) return receivingNo.getActualReceivedDate();
		if (receivingReturn != null) return receivingReturn.getReturnDate();
		if (memo != null) return memo.getMemoDate();
		// A null date makes compareTo sort this payment after every dated one.
		return null;
	}	

	//sort by transaction date
	@Override
	public int compareTo(Object p) {
		// Undated payments come after dated ones and tie only with each other, so the order holds
		// whatever order the list starts in.
		if (getTransactionDate() == null || ((Payment) p).getTransactionDate() == null)
			return getTransactionDate() == ((Payment) p).getTransactionDate() ? 0 : (getTransactionDate() == null ? 1 : -1);
		// Both dates are present here, so payments run earliest first; p must be a Payment, or the
		// casts throw ClassCastException.
		return getTransactionDate().compareTo(((Payment) p).getTransactionDate()); //sort by date
	}		

}
