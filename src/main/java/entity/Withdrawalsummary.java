/*
 * Maps one withdrawal header row, links it to its Withdrawal lines and Payment rows, and works out
 * money totals from those lists on each call instead of storing them. Most setters store the value
 * and then report the old and new values through changeSupport. A few also pass the change on: to
 * the lines' site, to the lines' amounts, or to the salesman and term taken from a customer. The
 * no-argument constructor fills defaults from LoginInfo and from the entity manager held by
 * Variables; the keyed constructors set only what they are given. Before saving, getSaveError
 * checks the header, rebuilds the two discount-code slots from the lines and then checks the
 * lines, while reassignPayments spreads the paid total and discount across the lines.
 */
package entity;

import common.LoginInfo;
import common.Variables;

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

/**
 * The named query findAll selects every header row, with no filter or ordering.
 */
@Entity
@Table(name = "withdrawalsummary")
@NamedQueries({
    @NamedQuery(name = "Withdrawalsummary.findAll", query = "SELECT w FROM Withdrawalsummary w")})
public class Withdrawalsummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // The caller assigns the key, since no generation strategy is declared. It is the only field
    // read by equals, hashCode, toString and getPrimarykey.
    @Id
    @Basic(optional = false)
    @Column(name = "WithdrawalNo", nullable = false)
    private String withdrawalNo;
    // Required site; the no-argument constructor takes it from LoginInfo, and setSiteCode copies
    // it down to the lines unless the type is ADJ.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @Column(name = "DocumentNo")
    private String documentNo;
    @Column(name = "PONo")
    private String poNo;
    @Basic(optional = false)
    @Column(name = "DocumentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    // Used as a plain amount, not a rate: getBalance subtracts it as a sum and reassignPayments
    // spreads it like a payment.
    @Column(name = "Discount")
    private float discount;
    @Basic(optional = false)
    @Column(name = "EWT", nullable = false)
    private boolean ewt;
    @Column(name = "StatementNo")
    private String statementNo;
    @Column(name = "Remarks")
    private String remarks;
    @Column(name = "StatementDate")
    @Temporal(TemporalType.DATE)
    private Date statementDate;
    @Column(name = "CounterNo")
    private String counterNo;
    @Column(name = "CommissionNo")
    private String commissionNo;
    // Single-character status; the no-argument constructor starts it at 'N'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // The column allows at most 15 characters for the creator ID, and the updater ID below has the
    // same limit.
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
    // The withdrawalNo field on Withdrawal owns this relationship. Persist, merge and refresh
    // cascade to the lines, but remove is not in the cascade set.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Withdrawal> withdrawalList;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode", nullable = false)
    @ManyToOne(optional = false)
    private Terms termCode;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode;
    // Two slots for discount items. getSaveError clears and refills them from the lines, so any
    // value set through the setters is replaced at validation.
    @JoinColumn(name = "DiscountCode1", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode1;
    @JoinColumn(name = "DiscountCode2", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode2;
    // Payments use the same owning field and cascade set as the lines; getTotalPaid and
    // reassignPayments sum their paid amounts.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Payment> paymentList;
    @Column(name = "ShipDate")
    @Temporal(TemporalType.DATE)
    private Date shipDate;
    @Column(name = "Vessel")
    private String vessel;
    @Column(name = "VoyageNo")
    private String voyageNo;
    @Column(name = "BillOfLading")
    private String billOfLading;
    // Freight and handling are added once in getTotalAmount, but getBalance leaves them out
    // because it sums only line amounts.
    @Column(name = "Freight")
    private double freight;
    @Column(name = "Handling")
    private double handling;
    @Column(name = "ReturnedCopy")
    private boolean returnedCopy;

    // Only this constructor creates the two lists. The total getters check for a null list;
    // setEwt, getBalance, reassignPayments and getSaveError expect the lists to be non-null.
    public Withdrawalsummary() {
        create();
        status = 'N';
        preparedBy = LoginInfo.getUser();
        this.documentDate = new Date();
        ewt = false;
        discount = 0;
        this.siteCode = LoginInfo.getSite();
        this.deliveryDate = new Date();
        withdrawalList = new ArrayList<Withdrawal>();
        paymentList = new ArrayList<Payment>();
        returnedCopy = false;
        // The term is looked up by the key "cash" only when Variables holds an entity manager.
        // Without one, or when find returns null because no row has that key, termCode stays null.
        if (Variables.getEntityManager() != null) {
            this.termCode = Variables.getEntityManager().find(Terms.class, "cash");
        }
    }

    // Sets only the key: create() is not called, no defaults are applied, and both lists stay
    // null.
    public Withdrawalsummary(String withdrawalNo) {
        this.withdrawalNo = withdrawalNo;
    }

    // The Character status is unboxed into a char, so passing null throws NullPointerException;
    // both lists stay null here as well.
    public Withdrawalsummary(String withdrawalNo, Date documentDate, Character status, String createdID, Date createdDate) {
        this.withdrawalNo = withdrawalNo;
        this.documentDate = documentDate;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    // The key drives hashCode and equals, so changing it while the object sits in a hash-based
    // collection leaves it filed under the old hash.
    public void setWithdrawalNo(String withdrawalNo) {
        String oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    // typeCode is read when this setter runs, so a later setTypeCode neither repeats nor undoes
    // the push to the lines.
    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
        // Lines of "ADJ" documents keep their own site; every other type, or none yet, pushes the
        // header site down to each line.
        if (withdrawalList != null && (typeCode == null || !typeCode.getTypeCode().equals("ADJ"))) {
            for (Withdrawal withdrawal : withdrawalList) {
                withdrawal.setSiteCodeDetail(this.siteCode);
            }
        }
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public String getPoNo() {
        return poNo;
    }

    public void setPoNo(String poNo) {
        String oldPONo = this.poNo;
        this.poNo = poNo;
        changeSupport.firePropertyChange("poNo", oldPONo, poNo);
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    // No range check is made here; getSaveError only requires a value to be present.
    public void setDocumentDate(Date documentDate) {
        Date oldDocumentDate = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", oldDocumentDate, documentDate);
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        Date oldDeliveryDate = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    // Any date is stored here; getSaveError is where a date later than now is rejected.
    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    // Only stores and reports the type. Lines that already took the header site keep it even if
    // the type later becomes ADJ.
    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public float getDiscount() {
        return discount;
    }

    // The balance is read before and after the change, so listeners also get a balance event. With
    // lines of 50 and 30, nothing paid and the discount going from 0 to 10, that event carries 80
    // then 70. Line paid amounts stay as they were until reassignPayments spreads the new
    // discount.
    public void setDiscount(float discount) {
        double oldBalance = getBalance();
        float oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
    }

    public boolean isEwt() {
        return ewt;
    }

    // The flag is stored and announced before the lines are told to recompute their amounts.
    public void setEwt(boolean ewt) {
        boolean oldEwt = this.ewt;
        this.ewt = ewt;
        changeSupport.firePropertyChange("ewt", oldEwt, ewt);
        int i;
        for (i = 0; i < withdrawalList.size(); i++) {
            withdrawalList.get(i).recomputeAmount();
        }
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        String oldStatementNo = this.statementNo;
        this.statementNo = statementNo;
        changeSupport.firePropertyChange("statementNo", oldStatementNo, statementNo);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public Date getStatementDate() {
        return statementDate;
    }

    public void setStatementDate(Date statementDate) {
        Date oldStatementDate = this.statementDate;
        this.statementDate = statementDate;
        changeSupport.firePropertyChange("statementDate", oldStatementDate, statementDate);
    }

    public String getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(String counterNo) {
        String oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }

    public String getCommissionNo() {
        return commissionNo;
    }

    public void setCommissionNo(String commissionNo) {
        String oldCommissionNo = this.commissionNo;
        this.commissionNo = commissionNo;
        changeSupport.firePropertyChange("commissionNo", oldCommissionNo, commissionNo);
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

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    // Neither list setter fires a change event or touches line sites or payments.
    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    // A null list counts as 0 items.
    public int getNumberOfItems() {
        if (withdrawalList != null) {
            return withdrawalList.size();
        } else {
            return 0;
        }
    }

    // Adds released quantity times price, skipping any line where either value is null. A line
    // with quantity 3 and price 10 adds 30; line amounts and percentages play no part.
    public Double getOriginalAmount() {
        double totalAmount;
        int i;
        totalAmount = 0.0;
        if (withdrawalList != null) {
            for (i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getReleasedQuantity() != null && withdrawalList.get(i).getPrice() != null) {
                    totalAmount += (withdrawalList.get(i).getReleasedQuantity() * withdrawalList.get(i).getPrice());
                }
            }
        }
        return totalAmount;
    }

    // Starts from freight plus handling and adds each non-null line amount. Freight 15, handling 5
    // and lines of 50 and 30 give 100; a null list gives only freight plus handling.
    public Double getTotalAmount() {
        double totalAmount;
        int i;
        totalAmount = freight + handling;
        if (withdrawalList != null) {
            for (i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getAmount() != null) {
                    totalAmount += withdrawalList.get(i).getAmount();
                }
            }
        }
        return totalAmount;
    }

    // Adds the paid amount of each payment; a null payment list gives 0.0.
    public Double getTotalPaid() {
        double totalPaid;
        int i;
        totalPaid = 0.0;
        if (paymentList != null) {
            for (i = 0; i < paymentList.size(); i++) {
                totalPaid += paymentList.get(i).getPaidAmount();
            }
        }
        return totalPaid;
    }

    // Adds each line's commission amount; a null list gives 0.0.
    public Double getTotalCommission() {
        double totalAmount;
        int i;
        totalAmount = 0.0;
        if (withdrawalList != null) {
            for (i = 0; i < withdrawalList.size(); i++) {
                totalAmount += withdrawalList.get(i).getCommissionAmt();
            }
        }
        return totalAmount;
    }

    // For each line with a quantity and a price, the base is multiplied by (1 + p) for each of the
    // five percentages in turn. Quantity 2 at price 100, with the first percentage -0.1 and the
    // rest 0, adds 200 × 0.9 = 180. The factors compound, so two percentages of -0.1 give 0.81 of
    // the base, not 0.8.
    public Double getDiscountedAmount() {
        double discountedAmount;
        int i;
        discountedAmount = 0.0;
        if (withdrawalList != null) {
            for (i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getReleasedQuantity() != null && withdrawalList.get(i).getPrice() != null) {
                    discountedAmount += (withdrawalList.get(i).getReleasedQuantity() * withdrawalList.get(i).getPrice())
                            * (1 + withdrawalList.get(i).getPercentage1())
                            * (1 + withdrawalList.get(i).getPercentage2())
                            * (1 + withdrawalList.get(i).getPercentage3())
                            * (1 + withdrawalList.get(i).getPercentage4())
                            * (1 + withdrawalList.get(i).getPercentage5());
                }
            }
        }
        return discountedAmount;
    }

    // The match is on the code string of the line's item, and lines with no item are skipped.
    public Double getMemoAmount() {
        double memoAmount;
        int i;
        memoAmount = 0.0;
        if (withdrawalList != null) {
            for (i = 0; i < withdrawalList.size(); i++) {
                // Only the lines of the memo item are summed.
                if (withdrawalList.get(i).getItemCode() != null && withdrawalList.get(i).getItemCode().getItemCode().equals("M-0001")) {
                    memoAmount += withdrawalList.get(i).getAmount();
                }
            }
        }
        return memoAmount;
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    // The customer is stored and announced first. A non-null customer then passes its salesman and
    // term through their own setters, so each fires its own event. A null customer leaves the
    // salesman and term unchanged.
    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);

        setDiscountAndEWT();
        if (customerCode != null) {
            setSalesManCode(customerCode.getSalesManCode());
            setTermCode(customerCode.getTermCode());
        }
    }

    // Remaining credit is the customer's limit minus its balance: a limit of 5000 and a balance of
    // 1200 give 3800, and a balance above the limit gives a negative result. With no customer, or
    // no limit, the result is 0.
    public double getCredit() {
        double credit = 0;
        if (customerCode != null) {
            if (customerCode.getCreditLimit() != null) {
                credit = customerCode.getCreditLimit() - customerCode.getBalance();
            }
        }

        return credit;
    }

    public Salesman getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }

    public Item getDiscountCode1() {
        return discountCode1;
    }

    public void setDiscountCode1(Item discountCode1) {
        Item oldDiscountCode1 = this.discountCode1;
        this.discountCode1 = discountCode1;
        changeSupport.firePropertyChange("discountCode1", oldDiscountCode1, discountCode1);
    }

    // Returns the first line whose item equals discountCode1 by Item.equals. Returns null when the
    // slot is empty or no line matches; when the slot is set, the list must be non-null.
    public Withdrawal getDiscountID1() {
        int i;
        if (discountCode1 != null) {
            for (i = 0; i < withdrawalList.size(); i++) {
                if (discountCode1.equals(withdrawalList.get(i).getItemCode())) {
                    return withdrawalList.get(i);
                }
            }
        }
        return null;
    }

    public Item getDiscountCode2() {
        return discountCode2;
    }

    public void setDiscountCode2(Item discountCode2) {
        Item oldDiscountCode2 = this.discountCode2;
        this.discountCode2 = discountCode2;
        changeSupport.firePropertyChange("discountCode2", oldDiscountCode2, discountCode2);
    }

    // Same search for discountCode2. If both slots hold the same item, both methods return the
    // same first matching line.
    public Withdrawal getDiscountID2() {
        int i;
        if (discountCode2 != null) {
            for (i = 0; i < withdrawalList.size(); i++) {
                if (discountCode2.equals(withdrawalList.get(i).getItemCode())) {
                    return withdrawalList.get(i);
                }
            }
        }
        return null;
    }

    public Date getShipDate() {
        return shipDate;
    }

    public void setShipDate(Date shipDate) {
        Date oldShipDate = this.shipDate;
        this.shipDate = shipDate;
        changeSupport.firePropertyChange("shipDate", oldShipDate, shipDate);
    }

    public String getVessel() {
        return vessel;
    }

    public void setVessel(String vessel) {
        String oldVessel = this.vessel;
        this.vessel = vessel;
        changeSupport.firePropertyChange("vessel", oldVessel, vessel);
    }

    public String getVoyageNo() {
        return voyageNo;
    }

    public void setVoyageNo(String voyageNo) {
        String oldVoyageNo = this.voyageNo;
        this.voyageNo = voyageNo;
        changeSupport.firePropertyChange("voyageNo", oldVoyageNo, voyageNo);

    }

    public String getBillOfLading() {
        return billOfLading;
    }

    public void setBillOfLading(String billOfLading) {
        String oldBillOfLading = this.billOfLading;
        this.billOfLading = billOfLading;
        changeSupport.firePropertyChange("billOfLading", oldBillOfLading, billOfLading);

    }

    public double getFreight() {
        return freight;
    }

    // The total is read before and after, so a totalAmount event follows the freight event. With
    // lines of 50 and 30 and handling 5, freight going from 0 to 15 moves the total from 85 to
    // 100; the balance does not change.
    public void setFreight(double freight) {
        double oldTotalAmount = getTotalAmount();
        double oldFreight = this.freight;
        this.freight = freight;
        changeSupport.firePropertyChange("freight", oldFreight, freight);
        changeSupport.firePropertyChange("totalAmount", oldTotalAmount, getTotalAmount());
    }

    public double getHandling() {
        return handling;
    }

    // Follows the same pattern as setFreight, for the handling charge.
    public void setHandling(double handling) {
        double oldTotalAmount = getTotalAmount();
        double oldHandling = this.handling;
        this.handling = handling;
        changeSupport.firePropertyChange("handling", oldHandling, handling);
        changeSupport.firePropertyChange("totalAmount", oldTotalAmount, getTotalAmount());
    }

    public boolean isReturnedCopy() {
        return returnedCopy;
    }

    public void setReturnedCopy(boolean returnedCopy) {
        boolean oldReturnedCopy = this.returnedCopy;
        this.returnedCopy = returnedCopy;
        changeSupport.firePropertyChange("returnedCopy", oldReturnedCopy, returnedCopy);

    }

    // The hash comes from the key alone and is 0 while the key is null, which keeps it in line
    // with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalNo != null ? withdrawalNo.hashCode() : 0);
        return hash;
    }

    // Compares keys only, so two objects whose keys are both null count as equal. A null argument
    // fails the instanceof test and returns false.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Withdrawalsummary)) {
            return false;
        }
        Withdrawalsummary other = (Withdrawalsummary) object;
        if ((this.withdrawalNo == null && other.withdrawalNo != null) || (this.withdrawalNo != null && !this.withdrawalNo.equals(other.withdrawalNo))) {
            return false;
        }
        return true;
    }

    // Returns the key, which is null until one is assigned.
    @Override
    public String toString() {
        return withdrawalNo;
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalNo;
    }

    // Validation runs in a fixed order and returns the first failing message. It also changes
    // state: the two discount-code slots are cleared and then refilled from the lines before the
    // line-level check runs; a line with no item stops the refill with that message.
    @Override
    public String getSaveError() {
        if (siteCode == null) {
            return msgValueRequired("Site Code");
        }
        if (documentDate == null) {
            return msgValueRequired("DR Date");
        }
        if (typeCode == null) {
            return msgValueRequired("Type");
        }
        // Transaction type "AS" is the only one allowed to omit the delivery date.
        if (!typeCode.getTypeCode().equals("AS")) {
            if (deliveryDate == null) {
                return msgValueRequired("Document Date");
            }
        }
        // The approved date is compared with the clock at the moment of the call, so any time
        // later than now fails. A null approved date passes.
        if (approvedDate != null) {
            if (approvedDate.after(new Date())) {
                return msgValueCannotBeLater("Approved Date", "Today");
            }
        }
        // Clearing first stops discount codes from an earlier call from surviving after their
        // lines are removed. Each clear and each refill fires its own change event.
        setDiscountCode1(null);
        setDiscountCode2(null);
        for (int i = 0; i < withdrawalList.size(); i++) {
            if (withdrawalList.get(i).getItemCode() == null) {
                return msgValueRequired("Item");
            }
            // A line counts as a discount only when its item's group code is "DISCOUNT" and the
            // item's conversion is set and above 0. The first such line fills slot 1 and each
            // later one overwrites slot 2, so discount lines A, B and C leave A in slot 1 and C in
            // slot 2.
            if (withdrawalList.get(i).getItemCode().getItemGroupCode().getItemGroupCode().equals("DISCOUNT")) {
                if (withdrawalList.get(i).getItemCode().getConversion() != null) {
                    if (withdrawalList.get(i).getItemCode().getConversion() > 0) {
                        if (discountCode1 == null) {
                            setDiscountCode1(withdrawalList.get(i).getItemCode());
                        } else {
                            setDiscountCode2(withdrawalList.get(i).getItemCode());
                        }
                    }
                }
            }

        }
        recomputeDiscount();
        // Once the header checks pass, the line list goes to the getSaveError overload that takes
        // a list, and its result is returned unchanged.
        return getSaveError(withdrawalList);
    }

    private void setDiscountAndEWT() {
    }

    // Registers the header's own listener through the superclass, then each current line's
    // listener, so edits on those lines are tracked as well. Lines added after this call are not
    // registered by it.
    @Override
    public void addUpdateListener() {
        super.addUpdateListener();
        if (withdrawalList != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                withdrawalList.get(i).addUpdateListener();
            }
        }
    }

    public void recomputeDiscount() {
    }

    // Spreads the paid total plus the discount over the lines in order; any excess goes to the last line.
    public void reassignPayments() {
        double amount;
        int i;
        Withdrawal withdrawal;
        // The starting balance is read from the lines as last spread: getBalance already counts a
        // payment that has just been entered or changed.
        double balance = 0;
        double newBalance = 0;
        amount = 0;
        // The amount to spread is the sum of all paid amounts plus the header discount.
        for (i = 0; i < paymentList.size(); i++) {
            amount += paymentList.get(i).getPaidAmount();
        }
        amount += discount;
        // Each line's paid amount is reset to 0 and then filled in list order. A line takes its
        // whole amount while enough remains; otherwise it takes what is left, and later lines get
        // 0. With lines of 50 and 30 and 60 to spread, the first line gets 50 and the second gets
        // 10.
        for (i = 0; i < withdrawalList.size(); i++) {
            balance += withdrawalList.get(i).getBalance();
            withdrawalList.get(i).setPaidAmount(0.0);
            if (amount >= withdrawalList.get(i).getAmount()) {
                if (amount > 0) {
                    withdrawalList.get(i).setPaidAmount(withdrawalList.get(i).getAmount());
                    amount -= withdrawalList.get(i).getAmount();
                } else {
                    withdrawalList.get(i).setPaidAmount(amount);
                    amount = 0;
                }
            } else {
                withdrawalList.get(i).setPaidAmount(amount);
                amount = 0;
            }
            newBalance += withdrawalList.get(i).getBalance();
        }
        // Any amount beyond all line amounts goes onto the last line's paid amount and comes off
        // the new balance. With lines of 50 and 30 and 100 to spread, the last line ends with 50
        // paid and 20 comes off the balance. When the list is empty, nothing is carried anywhere.
        if (amount > 0 && !withdrawalList.isEmpty()) {
            withdrawal = withdrawalList.get(withdrawalList.size() - 1);
            withdrawal.setPaidAmount(withdrawal.getPaidAmount() + amount);
            newBalance -= amount;
        }
        // A single balance event reports the sum of line balances before and after the spread.
        changeSupport.firePropertyChange("balance", balance, newBalance);
    }

    // Sum of the line amounts less the payments and the header discount. With lines of 50 and 30,
    // payments of 0 and a discount of 10 this returns 70. reassignPayments counts the discount as
    // paid on the lines, so it is taken here from the payments, not the lines, and counts once
    // whether or not it has been spread yet; it is computed on every call and never stored.
    public double getBalance() {
        double amount = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            amount += withdrawal.getAmount();
        }
        // Freight and handling are left out here, so this figure and getTotalAmount differ by
        // their sum plus the payments and discount.
        amount -= getTotalPaid() + discount;
        return amount;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }
    
    
}
