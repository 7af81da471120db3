/*
 * Maps the customer table to a bean whose setters fire change events through the inherited
 * changeSupport. New customers start active with a blank type. The type letter is turned into
 * words through ItemTypeConverter, and the balance is recomputed on every call from the withdrawal
 * summaries the provider loads through the inverse customerCode link. Identity and hashing rest on
 * the code, toString on the name, and getSaveError needs both before a save.
 */
package entity;

import converter.ItemTypeConverter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Customer keyed by a caller-supplied code. The balance is derived from the customer's documents.
 */
@Entity
@Table(name = "customer")
public class Customer extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Supplied by the caller, not generated; getSaveError rejects null or empty, but a value made
     * only of spaces passes.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CustomerCode", nullable = false, length = 45)
    private String customerCode;
    @Basic(optional = false)
    @Column(name = "CustomerName", nullable = false, length = 100)
    private String customerName;
    @Column(name = "PrintName", length = 100)
    private String printName;
    @Column(name = "Tin", length = 45)
    private String tin;
    /**
     * One character; the constructor's ' ' stands for no type, which getTypeWord turns into null.
     */
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    /**
     * Primitive int, so it reads 0 until set.
     */
    @Basic(optional = false)
    @Column(name = "PriceLevel", nullable = false)
    private int priceLevel;
    /**
     * Boxed Double so the column can hold null, unlike the primitive price level and status.
     */
    @Column(name = "CreditLimit")
    private Double creditLimit;
    /**
     * Both links are optional: their join columns allow null and getSaveError checks neither.
     */
    @JoinColumn(name = "SalesmanCode", referencedColumnName = "SalesmanCode")
    @ManyToOne
    private Salesman salesManCode;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    /**
     * Set to 'A' by the constructor; the provider overwrites it with the stored letter when
     * loading.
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
    /**
     * Inverse side: mappedBy makes Withdrawalsummary.customerCode the owner of the link, so only
     * setting that field changes what is stored. No accessor exposes the list; within this class
     * getBalance is its only reader.
     */
    @OneToMany(mappedBy = "customerCode")
    private List<Withdrawalsummary> withdrawalsummaryList;

    public Customer() {
        create();
        // A space rather than the char default of zero, so getTypeWord's blank test sees a new
        // customer as having no type.
        type = ' ';
        status = 'A';
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        String oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintName(String printName) {
        String oldPrintName = this.printName;
        this.printName = printName;
        changeSupport.firePropertyChange("printName", oldPrintName, printName);
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        String oldTin = this.tin;
        this.tin = tin;
        changeSupport.firePropertyChange("tin", oldTin, tin);
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
    }

    // Same words as Item.getTypeWord (the brand/quality names); null when no type is set.
    public String getTypeWord() {
        // Any other letter goes through ItemTypeConverter.convertForward, and the result's
        // toString is returned.
        return type != ' ' ? new ItemTypeConverter().convertForward(type).toString() : null;
    }

    public int getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(int priceLevel) {
        int oldPriceLevel = this.priceLevel;
        this.priceLevel = priceLevel;
        changeSupport.firePropertyChange("priceLevel", oldPriceLevel, priceLevel);
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(Double creditLimit) {
        Double oldCreditLimit = this.creditLimit;
        this.creditLimit = creditLimit;
        changeSupport.firePropertyChange("creditLimit", oldCreditLimit, creditLimit);
    }

    public Salesman getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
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

    // Open balance: the balances of the customer's documents that are not cancelled.
    public double getBalance() {
        double balance = 0;
        // A new instance has no list yet, so its balance is 0 rather than an exception.
        if (withdrawalsummaryList != null) {
            // JPA loads a OneToMany lazily by default, so the first call may read the summaries
            // from the database; each call walks the whole list again.
            for (Withdrawalsummary withdrawalsummary : withdrawalsummaryList) {
                // Example: balances 100, 40 and 25, with the 40 in status 'C', give 100 + 25 =
                // 125.
                if (withdrawalsummary.getStatus() != 'C') {
                    balance += withdrawalsummary.getBalance();
                }
            }
        }
        return balance;
    }

    @Override
    public int hashCode() {
        // Null code hashes to 0, matching equals, which treats two code-less customers as equal.
        return customerCode != null ? customerCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) object;
        return customerCode == null ? other.customerCode == null : customerCode.equals(other.customerCode);
    }

    @Override
    public String toString() {
        // Returns the name, not the code, so it is null until a name is set.
        return customerName;
    }

    @Override
    public Object getPrimarykey() {
        return customerCode;
    }

    @Override
    public String getSaveError() {
        // Code is checked before name, so with both missing only the code message is returned;
        // isEmpty treats a string of spaces as filled.
        if (customerCode == null || customerCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (customerName == null || customerName.isEmpty()) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
