/*
 * Maps one row of the counter table to a bean whose setters report every change through the
 * inherited changeSupport, so listeners can follow edits. The constructor fills date, preparer and
 * site. The caller still supplies the key, the customer and any document number before
 * getSaveError passes and the row is stored. Identity, hashing, toString and getPrimarykey all
 * rest on counterNo alone, so two receipts with the same number are interchangeable to collections
 * and to the base class.
 */
package entity;

import common.LoginInfo;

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

/**
 * Counter receipt of a customer: groups deliveries, returns and memos through their CounterNo
 * column (plain strings, no relation). Amount is the sum of those rows, set by CounterEntry.
 */
@Entity
@Table(name = "counter")
public class Counter extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the caller: no generator is declared, so it has to be set before the row is
     * persisted, and the column holds at most 45 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CounterNo", nullable = false, length = 45)
    private String counterNo;
    @Basic(optional = false)
    @Column(name = "CounterDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date counterDate;
    /**
     * Mandatory link through the customer's code; optional = false lets the provider treat the
     * join as required, and getSaveError checks it first.
     */
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode", nullable = false)
    @ManyToOne(optional = false)
    private Customer customerCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    /**
     * Optional link to the preparing user: the join column allows null and getSaveError never
     * checks it.
     */
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @Column(name = "DocumentNo", length = 45)
    private String documentNo;
    /**
     * Primitive doubles, so a new receipt starts with 0 in both amount and paid amount rather than
     * null.
     */
    @Column(name = "Amount", nullable = false)
    private double amount;
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    /**
     * Audit columns, IDs capped at 15 characters; the overriding accessors further down let code
     * holding a BaseEntity read and write them.
     */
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

    // Dated now; preparer and site come from the login (no binding sets the site).
    public Counter() {
        create();
        // The provider also calls this no-argument constructor when loading a row. Because the
        // mapping sits on fields, it then writes the stored values straight into them, replacing
        // these defaults without calling the setters or firing change events.
        counterDate = new Date();
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
    }

    public String getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(String counterNo) {
        String oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        // Every setter keeps this order: save the old value, assign, then fire with the property
        // name, so listeners get both values and the object already holds the new one when they
        // run.
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }

    public Date getCounterDate() {
        return counterDate;
    }

    public void setCounterDate(Date counterDate) {
        Date oldCounterDate = this.counterDate;
        this.counterDate = counterDate;
        changeSupport.firePropertyChange("counterDate", oldCounterDate, counterDate);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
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
        // A null number hashes to 0, consistent with equals treating two unnumbered receipts as
        // equal.
        return counterNo != null ? counterNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without its own check.
        if (!(object instanceof Counter)) {
            return false;
        }
        Counter other = (Counter) object;
        return counterNo == null ? other.counterNo == null : counterNo.equals(other.counterNo);
    }

    @Override
    public String toString() {
        return counterNo;
    }

    @Override
    public Object getPrimarykey() {
        return counterNo;
    }

    @Override
    public String getSaveError() {
        // Checks stop at the first gap in the order customer, site, date; with customer and site
        // both missing, only the customer message comes back. Site and date are filled by the
        // constructor, so they are empty here only if LoginInfo gave no site or a setter cleared
        // them.
        if (customerCode == null) {
            return msgValueRequired("Customer");
        } else if (siteCode == null) {
            return msgValueRequired("Site");
        } else if (counterDate == null) {
            return msgValueRequired("Counter Date");
        }
        return msgNoError();
    }
}
