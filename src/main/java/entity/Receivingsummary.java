/*
 * Maps one receiving header row, keyed by a receiving number, to its site, transaction type,
 * terms, supplier, shipper and users, and owns the Receiving lines and Payment rows that point
 * back to it. The constructor seeds defaults from LoginInfo. Most setters report changes through
 * the inherited changeSupport, and a few also push values onward: the site goes to the lines, the
 * supplier's terms go to this header, and the forex rate goes to each line's peso amount. Amount
 * and balance figures are always computed from the current lines rather than stored here.
 * reassignPayments spreads the summed payments across lines in list order, and getSaveError
 * returns the first failed check in a fixed order.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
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
@Table(name="receivingsummary")
@NamedQueries({@NamedQuery(name="Receivingsummary.findAll", query="SELECT r FROM Receivingsummary r")})
public class Receivingsummary extends BaseEntity implements Serializable {    
    // Required column. getSaveError calls it "Document Date" for type ADJ and "Invoice Date" for
    // every other type, and rejects a value later than the moment of the check.
    @Basic(optional=false)
    @Column(name="DocumentDate", nullable=false)
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private java.util.Date documentDate;
    @Column(name="DeliveryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    @Column(name="ActualReceivedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date actualReceivedDate;
    @Column(name="ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Column(name="ContainerNo")
    private String containerNo;      
    @Column(name="Remarks")
    private String remarks;
    @Column(name="WithVat")
    private boolean withVat;
    @Column(name="CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private java.util.Date createdDate;
    @Column(name="UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private java.util.Date updatedDate;
    private static final long serialVersionUID = 1L;
    // Primary key, with no generated-value annotation, so it must be set through setReceivingNo.
    // hashCode, equals, toString and getPrimarykey all read only this field.
    @Id
    @Basic(optional = false)
    @Column(name = "ReceivingNo", nullable = false, length = 45)
    private String receivingNo;
    // Required join. The constructor fills it from LoginInfo.getSite(), and setSiteCode can copy
    // it onto the lines.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode", nullable = false)
    @ManyToOne(optional = false)
    private Terms termCode;
    // Required column. The constructor starts it at 'N'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "ReceiptNo", length = 45)
    private String receiptNo;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @JoinColumn(name = "ReceivedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User receivedBy;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @JoinColumn(name = "ShipperCode", referencedColumnName = "ShipperCode")
    @ManyToOne
    private Shipper shipperCode;
    // Lines map back through their own receivingNo field. Remove is not cascaded here, while the
    // payment list below cascades every operation.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, 
        mappedBy = "receivingNo")
    private List<Receiving> receivingList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "receivingNo")
    private List<Payment> paymentList;
    @Column(name="ShipDate")
    @Temporal(TemporalType.DATE)
    private Date shipDate;
    @Column(name="Vessel")
    private String vessel;
    @Column(name="VoyageNo")
    private String voyageNo;
    @Column(name="BillOfLading")
    private String billOfLading;
    // Multiplier used by calculatePHPAmount. It defaults to 1, so a new summary's peso amounts
    // equal the line amounts until a rate is set.
    @Column(name="Forex")
    private Double forex;

    // create() from the base class runs before the defaults are assigned. documentDate and
    // actualReceivedDate are left null, so getSaveError reports them until the user fills them in.
    public Receivingsummary() {
        create();
        status='N';
        preparedBy = LoginInfo.getUser();
        deliveryDate = new Date();
        siteCode = LoginInfo.getSite();
        receivingList = new ArrayList();
        paymentList = new ArrayList();
        forex = 1d;
    }
    public String getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(String receivingNo) {
        String oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    // The event fires before the lines are updated. Lines get the new site when the type is unset
    // or anything other than ADJ, so ADJ lines keep their own receiving site. Set the type before
    // the site if that exception must apply. Changing the type later does not re-push the site.
    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
        if (receivingList != null && (typeCode == null || !typeCode.getTypeCode().equals("ADJ"))) {
            for (Receiving receiving: receivingList) {
                receiving.setReceivingSite(this.siteCode);
            }
        }
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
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
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    // Choosing a supplier also replaces the terms through setTermCode, which fires a second
    // termCode event. Passing null clears the supplier but leaves the current terms in place.
    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
        if (supplierCode != null) {
            setTermCode(supplierCode.getTermCode());
        }
    }

    public Shipper getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(Shipper shipperCode) {
        Shipper oldShipperCode = this.shipperCode;
        this.shipperCode = shipperCode;
        changeSupport.firePropertyChange("shipperCode", oldShipperCode, shipperCode);
    }

    public User getReceivedBy() {
        return receivedBy;
    }

    public void setReceivedBy(User receivedBy) {
        User oldReceivedBy = this.receivedBy;
        this.receivedBy = receivedBy;
        changeSupport.firePropertyChange("receivedBy", oldReceivedBy, receivedBy);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        String oldReceiptNo = this.receiptNo;
        this.receiptNo = receiptNo;
        changeSupport.firePropertyChange("receiptNo", oldReceiptNo, receiptNo);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    // Fires no event and does not copy the site onto the new lines.
    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }
    
    // Counts every line, including memo lines and lines with no amount yet. Returns 0 when the
    // list is null.
    public int getNumberOfItems() {
        if (receivingList != null) {
            return receivingList.size();
        }
        return 0;
    }
    
    // Sums only lines that have an amount and no memo number. For example, lines of 100, 50 with a
    // memo and null give 100.0, and a null list gives 0.0.
    public Double getOriginalAmount() {
        Double totalAmount = 0d;
        if (receivingList != null) {
            for(Receiving receiving: receivingList){ 
                if (receiving.getAmount() != null && receiving.getMemoNo() == null) {
                    totalAmount += receiving.getAmount();
                }
            }
        }
        return totalAmount;
    }
    
    // Uses the same filter and sum as getOriginalAmount, written with an index loop.
    public Double getTotalAmount() {
        Double totalAmount = 0d;
        if (receivingList != null) {
            for(int i = 0; i < receivingList.size(); i++){ 
                if (receivingList.get(i).getAmount() != null 
                    && receivingList.get(i).getMemoNo() == null) {
                    totalAmount += receivingList.get(i).getAmount();                
                }
            }
        }
        return totalAmount;
    }

    // Adds every payment's paid amount, with no memo or null-amount filter. A null list gives 0.0.
    public Double getTotalPaid() {
        Double totalPaid = 0d;
        if (paymentList != null) {
            for(Payment payment: paymentList){
                totalPaid += payment.getPaidAmount();
            }
        }
        return totalPaid;
    }

    public Double getForex() {
        return forex;
    }

    // Recomputes the peso amount of every line after the event. It must therefore be non-null
    // whenever a line has an amount, because calculatePHPAmount unboxes it.
    public void setForex(Double forex) {
        Double oldForex = this.forex;
        this.forex = forex;
        changeSupport.firePropertyChange("forex", oldForex, forex);
        calculatePHPAmount();
    }
    
    @Override
    public int hashCode() {
        // Two unsaved summaries with a null key both hash to 0, which matches equals treating them
        // as equal.
        int hash = 0;
        hash += (receivingNo != null ? receivingNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Receivingsummary)) {
            return false;
        }
        Receivingsummary other = (Receivingsummary) object;
        // This passes when both keys are null, so two new instances with no key compare as equal.
        if ((this.receivingNo == null && other.receivingNo != null) || (this.receivingNo != null && !this.receivingNo.equals(other.receivingNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return receivingNo;
    }
    
    @Override
    public Object getPrimarykey() {
        return receivingNo;
    }

    // Checks run in a fixed order and the first failure wins. Future-date checks compare against
    // the clock at the time of the call. Types ADJ and TRANS need no supplier and skip the line
    // checks. Every other type is finally checked line by line through the inherited
    // getSaveError(receivingList).
    @Override
    public String getSaveError(){
        if (typeCode == null) {
            return msgValueRequired("Type");
        }
        if (!typeCode.getTypeCode().equals("ADJ")  && !typeCode.getTypeCode().equals("TRANS") && supplierCode == null) {
            return msgValueRequired("Supplier");
        } else if (documentDate == null && typeCode.getTypeCode().equals("ADJ")) {
            return msgValueRequired("Document Date");
        } else if (documentDate == null && !typeCode.getTypeCode().equals("ADJ")) {
            return msgValueRequired("Invoice Date");
        } else if (documentDate.after(new Date())) {
            return msgValueCannotBeLater("Invoice Date", "Today");
        } else if (actualReceivedDate == null) {
            return msgValueRequired("Received Date");
        } else if (actualReceivedDate.after(new Date())) {
            return msgValueCannotBeLater("Received Date", "Today");
        } else if (deliveryDate == null) {
            return msgValueRequired("Delivery Date");
        } else if (deliveryDate.after(new Date())) {
            return msgValueCannotBeLater("Delivery Date", "Today");
        } else if (approvedDate != null && approvedDate.after(new Date())) {
            return msgValueCannotBeLater("Approved Date", "Today");
        } else if (receiptNo == null || receiptNo.equals("")) {
            return msgValueRequired("Invoice #");
        } else if (typeCode != null && (typeCode.getTypeCode().equals("ADJ") || typeCode.getTypeCode().equals("TRANS"))) {
            return msgNoError();
        } else {
            return getSaveError(receivingList);
        }
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        Date oldDocumentDate = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", oldDocumentDate, documentDate);
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    // Unlike setDocumentDate, this setter fires no event. The same holds for the created and
    // updated dates, remarks, VAT flag and shipping fields below.
    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Date getActualReceivedDate() {
        return actualReceivedDate;
    }

    public void setActualReceivedDate(Date actualReceivedDate) {
        Date oldActualReceivedDate = this.actualReceivedDate;
        this.actualReceivedDate = actualReceivedDate;
        changeSupport.firePropertyChange("actualReceivedDate", oldActualReceivedDate, actualReceivedDate);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public String getContainerNo() {
        return containerNo;
    }

    public void setContainerNo(String containerNo) {
        String oldContainerNo = this.containerNo;
        this.containerNo = containerNo;
        changeSupport.firePropertyChange("containerNo", oldContainerNo, containerNo);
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
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isWithVat() {
        return withVat;
    }

    public void setWithVat(boolean withVat) {
        this.withVat = withVat;
    }

    public Date getShipDate() {
        return shipDate;
    }

    public void setShipDate(Date shipDate) {
        this.shipDate = shipDate;
    }

    public String getVessel() {
        return vessel;
    }

    public void setVessel(String vessel) {
        this.vessel = vessel;
    }

    public String getVoyageNo() {
        return voyageNo;
    }

    public void setVoyageNo(String voyageNo) {
        this.voyageNo = voyageNo;
    }

    public String getBillOfLading() {
        return billOfLading;
    }

    public void setBillOfLading(String billOfLading) {
        this.billOfLading = billOfLading;
    }
    
    // Registers the base listener, then one on each line currently in the list. Lines added after
    // this call are not covered until it runs again.
    @Override
    public void addUpdateListener() {
        super.addUpdateListener();
        if (receivingList != null) {
            for (int i = 0; i < receivingList.size(); i++) {
                receivingList.get(i).addUpdateListener();
            }
        }
    }
    
    // Pools all paid amounts, then fills lines in list order. Each line takes its full amount
    // while the pool covers it; otherwise it takes what is left, and later lines get 0. For
    // example, payments of 120 over lines of 100 and 50 give paid amounts of 100 and 20. Neither
    // list is null-checked. The new balance here adds every line with an amount, memo lines
    // included, which getBalance does not.
    public void reassignPayments() {
        double oldBalance = getBalance();
        double balance = 0;
        double amount = 0;
        for (int i = 0 ; i < paymentList.size(); i++) {
            amount += paymentList.get(i).getPaidAmount();
        }
        for (int i = 0; i < receivingList.size(); i++) {
            receivingList.get(i).setPaidAmount(0d);
            // A line without an amount yet takes no payment, as getBalance leaves it out.
            if (receivingList.get(i).getAmount() == null) {
                continue;
            }
            // The amount > 0 guard sends an empty pool to the else branch, so a line met after the
            // pool runs out gets exactly 0.
            if (amount >= receivingList.get(i).getAmount() && amount > 0) {
                receivingList.get(i).setPaidAmount(receivingList.get(i).getAmount());
                amount -= receivingList.get(i).getAmount();
            } else {
                receivingList.get(i).setPaidAmount(amount);
                amount = 0d;
            }
            balance += receivingList.get(i).getBalance();                
        }
        // any leftover payment goes to the last item
        if (amount > 0 && receivingList.size() > 0) {
            // For example, payments of 200 over lines of 100 and 50 leave 50 over, so the last
            // line's paid amount becomes 100. The running balance drops by the same 50, so the
            // fired new value reflects it.
            Receiving receiving = receivingList.get(receivingList.size() - 1);
            receiving.setPaidAmount(receiving.getPaidAmount() + amount);
            balance-= amount;
        }
        // The old value comes from getBalance before any paid amounts were reset, so listeners see
        // the change across the whole reassignment.
        changeSupport.firePropertyChange("balance", Double.valueOf(oldBalance), Double.valueOf(balance));
    }
    
    // Adds line balances under the same filter as the totals: an amount present and no memo
    // number. Unlike those totals, it does not guard against a null line list.
    public double getBalance() {
        double amount = 0;
        for (int i = 0; i < receivingList.size(); i++) {
            if (receivingList.get(i).getAmount() != null && receivingList.get(i).getMemoNo() == null) {
                amount += receivingList.get(i).getBalance();
            }
        }
        return amount;
    }
    
    // Overwrites the peso amount of every line from the current forex, including memo lines. A
    // line without an amount yet is skipped; its getPhpAmount stays 0.
    public void calculatePHPAmount() {
        for (int i = 0; i < receivingList.size(); i++) {
            if (receivingList.get(i).getAmount() == null) {
                continue;
            }
            // Each line is multiplied by the same rate. For example, a forex of 1.5 and an amount
            // of 20 pass 30.0 to round2, and the result replaces any earlier peso amount.
            receivingList.get(i).setPhpAmount(round2(forex * receivingList.get(i).getAmount()));
        }
    }

}
