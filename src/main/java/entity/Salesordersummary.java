/*
 * A JPA entity for one row of the salesordersummary table, keyed by a sales order number, that
 * links a site, customer, terms and the users who prepared and approved the order, and holds a
 * list of Salesorder lines. The no-arg constructor fills defaults from LoginInfo. Property setters
 * report each change through the inherited changeSupport. getSaveError checks the header fields in
 * a fixed order before handing the line list to the inherited list check. getNumberOfItems and
 * getTotalAmount work from that same list, and addUpdateListener passes its call down to each
 * line.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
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

@Entity
@Table(name = "salesordersummary")
@NamedQueries({
    // Returns every summary without filtering on status or site.
    @NamedQuery(name = "Salesordersummary.findAll", query = "SELECT s FROM Salesordersummary s")
})
public class Salesordersummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // There is no generation annotation, so setSalesOrderNo must supply the key before the entity
    // is persisted.
    @Id
    @Basic(optional = false)
    @Column(name = "SalesOrderNo", nullable = false, length = 45)
    private String salesOrderNo;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode", nullable = false)
    @ManyToOne(optional = false)
    private Customer customerCode;
    @Basic(optional = false)
    @Column(name = "OrderDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date orderDate;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    @Column(name = "Remarks")
    private String remarks;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // A primitive double, so it is never null and starts at 0.0 unless set.
    @Column(name = "QuoteDiscount", nullable = false)
    private double quoteDiscount;
    // The constructor sets this to 'N'. The column is a single character.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // The Salesorder side owns the foreign key through its salesOrderNo field, so a line is linked
    // only if it points back to this summary. Persist, merge and refresh cascade to the lines, but
    // remove does not.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "salesOrderNo")
    private List<Salesorder> salesorderList;
    
    // Calls the inherited create() first, then assigns the user, site, current time and status 'N'
    // straight to the fields, so no property change events fire. When a provider loads a row
    // through this constructor, the stored column values replace these defaults.
    public Salesordersummary() {
        create();
        preparedBy = LoginInfo.getUser();
        orderDate = new Date();
        status = 'N';
        siteCode = LoginInfo.getSite();
    }
    
    public String getSalesOrderNo() {
        return salesOrderNo;
    }

    public void setSalesOrderNo(String salesOrderNo) {
        String oldSalesOrderNo = this.salesOrderNo;
        this.salesOrderNo = salesOrderNo;
        changeSupport.firePropertyChange("salesOrderNo", oldSalesOrderNo, salesOrderNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }
    
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public double getQuoteDiscount() {
        return quoteDiscount;
    }

    public void setQuoteDiscount(double quoteDiscount) {
        double oldQuoteDiscount = this.quoteDiscount;
        this.quoteDiscount = quoteDiscount;
        changeSupport.firePropertyChange("quoteDiscount", oldQuoteDiscount, quoteDiscount);
    }
    
    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public String getCreatedID() {
        return createdID;
    }

    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    public String getUpdatedID() {
        return updatedID;
    }

    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public List<Salesorder> getSalesorderList() {
        return salesorderList;
    }

    // Unlike the scalar setters, this one fires no property change event.
    public void setSalesorderList(List<Salesorder> salesorderList) {
        this.salesorderList = salesorderList;
    }
    
    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }
    
    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }
    
    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }
    
    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        Date oldOrderDate = this.orderDate;
        this.orderDate = orderDate;
        changeSupport.firePropertyChange("orderDate", oldOrderDate, orderDate);
    }
    
    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    // Neither audit date setter fires a change event.
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    // Only the order number feeds the hash. A summary with no number yet hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (salesOrderNo != null ? salesOrderNo.hashCode() : 0);
        return hash;
    }

    // Compares by order number only. Two summaries that both have a null number count as equal,
    // and a null argument fails the instanceof test and returns false.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Salesordersummary)) {
            return false;
        }
        Salesordersummary other = (Salesordersummary) object;
        if ((this.salesOrderNo == null && other.salesOrderNo != null) || (this.salesOrderNo != null && !this.salesOrderNo.equals(other.salesOrderNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the order number, which is null until it is assigned.
        return salesOrderNo;
    }

    @Override
    public Object getPrimarykey() {
        return salesOrderNo;
    }

    // Returns the message for the first failure only. Site, customer, terms and date are checked
    // in that order. Terms is required here even though its column is nullable. The result of the
    // inherited list check is returned only when all header fields pass.
    @Override
    public String getSaveError() {
        if(siteCode == null) return msgValueRequired("Site");
        else if(customerCode == null) return msgValueRequired("Customer");
        else if(termCode == null) return msgValueRequired("Terms");
        else if(orderDate== null) return msgValueRequired("Quotation Date");
        else if(orderDate.after(new Date())) return msgValueCannotBeLater("Order Date", "Today");
        return getSaveError(salesorderList);
    }

    // A list that was never loaded or set counts as zero items.
    public int getNumberOfItems() {
        if(salesorderList != null) return salesorderList.size();
        return 0;
    }

    // Adds each line's amount and skips lines whose amount is null. For example, amounts 100.0,
    // null and 25.5 give 125.5. With no list the method returns 0.0, never null.
    public Double getTotalAmount() {
        Double totalAmount = 0.0;
        if(salesorderList != null) {
            for(int i=0;i<salesorderList.size();i++) {
                if(salesorderList.get(i).getAmount() != null)
                    totalAmount+=salesorderList.get(i).getAmount();
            }
        }
        return totalAmount;
    }

    // Runs the inherited registration for this summary, then calls addUpdateListener on each line.
    // With a null list only the summary itself is covered.
    public void addUpdateListener() {
        super.addUpdateListener();
        if(salesorderList != null) {
            for(int i=0;i<salesorderList.size();i++) 
                salesorderList.get(i).addUpdateListener();
        }
    }
}
