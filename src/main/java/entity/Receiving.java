/*
 * Holds one line of a receiving record as a JPA entity: the item, the received, issued and
 * returned quantities, a unit price, seven chained percentage adjustments plus one flat
 * adjustment, and the resulting amount. Most setters fire property-change events through the
 * inherited changeSupport. The price, received-quantity, percentage, flat-adjustment and
 * return-quantity setters then call recomputeAmount, which sets amount to received quantity times
 * getNet and fires originalAmount and totalAmount events on the owning Receivingsummary.
 * setDiscount and getDiscount convert between the adjustment fields and a text form such as "-10
 * -5 +P20". getSaveError checks the line before it is saved, and getPhpAmount converts amount
 * using the summary's forex.
 */
package entity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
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

/**
 * Mapped to the receiving table; the one named query, Receiving.findAll, selects every row with no
 * filter or ordering.
 */
@Entity
@Table(name = "receiving")
@NamedQueries({
    @NamedQuery(name = "Receiving.findAll", query = "SELECT r FROM Receiving r")})
public class Receiving extends BaseEntity implements Serializable {

    // Multiplied by getNet in recomputeAmount to give amount; getSaveError requires it to be
    // present and greater than zero.
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private Double receivedQuantity;
    // Starts at 0 in the constructor; its setter only fires an event and does not recompute
    // amount.
    @Basic(optional = false)
    @Column(name = "IssuedQuantity", nullable = false)
    private Double issuedQuantity;
    // Set by recomputeReturnQuantity from the return details; its setter also triggers
    // recomputeAmount.
    @Basic(optional = false)
    @Column(name = "ReturnQuantity", nullable = false)
    private Double returnQuantity;
    // For the item with code M-0001, setPrice stores a positive price as its negative.
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;
    // The seven percentages are stored as fractions, so 10% is 0.1 and -5% is -0.05. getNet
    // applies them in order 1 to 7, each one to the result of the one before.
    @Basic(optional = false)
    @Column(name = "Percentage1", nullable = false)
    private float percentage1;
    @Basic(optional = false)
    @Column(name = "Percentage2", nullable = false)
    private float percentage2;
    @Basic(optional = false)
    @Column(name = "Percentage3", nullable = false)
    private float percentage3;
    @Basic(optional = false)
    @Column(name = "Percentage4", nullable = false)
    private float percentage4;
    @Basic(optional = false)
    @Column(name = "Percentage5", nullable = false)
    private float percentage5;
    @Basic(optional = false)
    @Column(name = "Percentage6", nullable = false)
    private float percentage6;
    @Basic(optional = false)
    @Column(name = "Percentage7", nullable = false)
    private float percentage7;
    // A flat amount that getNet adds after all seven percentages; getDiscount shows it with a P
    // prefix.
    @Basic(optional = false)
    @Column(name = "Direct1", nullable = false)
    private double direct1;
    // Derived by recomputeAmount and overwritten on every recompute. It stays null from
    // construction until the first setter that triggers a recompute.
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    // Subtracted from amount in getBalance; the field is primitive, so it is 0 unless set.
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;

    @Column(name = "BatchNo")
    private String batchNo;
    @Column(name = "PreviousMileage")
    private Double previousMileage;
    @Column(name = "CurrentMileage")
    private Double currentMileage;

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    private static final long serialVersionUID = 1L;
    // Filled by a database identity column, so it is null until the row is inserted. It is the
    // only input to hashCode and the value returned by getPrimarykey.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingID", nullable = false)
    private Long receivingID;
    @JoinColumn(name = "PurchasingID")
    @ManyToOne
    private Purchasing purchasingID;
    @Column(name = "Remarks")
    private String remarks;
    @Column(name = "Memo")
    private String memo;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    // Joined on the summary's ReceivingNo column, not on its id. Setting it copies the summary's
    // site into receivingSite, and recomputeAmount and getPhpAmount both read from it.
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne(optional = false)
    private Customer customerCode;
    @JoinColumn(name = "MemoNo", referencedColumnName = "MemoNo")
    @ManyToOne
    private Memo memoNo;
    // Holds the text exactly as last passed to setDiscount. getDiscount never reads this column;
    // it rebuilds the text from the percentage and direct fields.
    @Column(name = "Discount", length = 45)
    private String discount;

    // Only MERGE and REFRESH cascade to the return details. recomputeReturnQuantity sums their
    // quantities into returnQuantity.
    @OneToMany(cascade = {CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingID")
    private List<Receivingreturndetail> receivingreturndetailList;

    @JoinColumn(name = "ReceivingSite", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site receivingSite;

    @JoinColumn(name = "ReceivingUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure receivingUnit;

    // Not persisted and set only from outside this class; getSaveError rejects a negative value.
    @Transient
    private Double available;
    // Not persisted. It keeps the value last pushed by setAmount so the next phpAmount event has
    // an old value; getPhpAmount ignores it.
    @Transient
    private Double phpAmount;

    // Sets the defaults by assigning the fields directly, so no events fire and amount is not
    // computed. price stays null, so the first recompute sets amount to 0 until a price is given.
    public Receiving() {
        create();
        issuedQuantity = 0.0;
        receivedQuantity = 0.0;

        percentage1 = 0.0f;
        percentage2 = 0.0f;
        percentage3 = 0.0f;
        percentage4 = 0.0f;
        percentage5 = 0.0f;
        percentage6 = 0.0f;
        percentage7 = 0.0f;

        discount = "";

        returnQuantity = 0.0;

        receivingreturndetailList = new ArrayList<>();
    }

    public Long getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Long receivingID) {
        Long oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", oldReceivingID, receivingID);
    }

    public Purchasing getPurchasingID() {
        return purchasingID;
    }

    public void setPurchasingID(Purchasing purchasingID) {
        Purchasing oldPurchasingID = this.purchasingID;
        this.purchasingID = purchasingID;
        changeSupport.firePropertyChange("purchasingID", oldPurchasingID, purchasingID);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        String oldMemo = this.memo;
        this.memo = memo;
        changeSupport.firePropertyChange("memo", oldMemo, memo);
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

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
        // The site is replaced only when the new summary has one. Clearing the summary keeps the
        // current site, and amount is not recomputed here even though getPhpAmount depends on the
        // summary.
        if (receivingNo != null) {
            if (receivingNo.getSiteCode() != null) {
                this.setReceivingSite(receivingNo.getSiteCode());
            }
        }
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    // The quantity event fires before the recompute, so listeners see the new quantity before the
    // new amount.
    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        recomputeAmount();
    }

    public Double getIssuedQuantity() {
        return issuedQuantity;
    }

    public void setIssuedQuantity(Double issuedQuantity) {
        Double oldIssuedQuantity = this.issuedQuantity;
        this.issuedQuantity = issuedQuantity;
        changeSupport.firePropertyChange("issuedQuantity", oldIssuedQuantity, issuedQuantity);
    }

    public Double getAvailable() {
        return available;
    }

    public void setAvailable(Double available) {
        Double oldAvailable = this.available;
        this.available = available;
        changeSupport.firePropertyChange("available", oldAvailable, available);
    }

    public Double getPrice() {
        return price;
    }

    // oldPrice is read before any sign change. The item must be set before the price for the flip
    // to happen: with code M-0001, 150 is stored as -150. With that item a null price cannot be
    // passed, because it is compared with zero.
    public void setPrice(Double price) {
        Double oldPrice = this.price;
        if (itemCode != null) {
            if (itemCode.getItemCode().equals("M-0001")) {
                if (price > 0) {
                    price = price * -1;
                }
            }
        }
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        recomputeAmount();
    }

    // Rebuilds the text from the fields. Each non-zero percentage is shown times 100 with at most
    // two decimals; positive ones get a "+", and negative ones get "-" from the format. The flat
    // amount comes last. For example, percentage1 -0.1, percentage2 0.05 and direct1 20 give "-10
    // +5 +P20". Zero slots are skipped, so a value held only in percentage2 prints as the first
    // token.
    public String getDiscount() {
        String temp = "";
        DecimalFormat format = new DecimalFormat("0.##");
        if (this.percentage1 != 0) {
            if (this.percentage1 > 0) {
                temp += "+";
            }
            temp += format.format(this.percentage1 * 100);
            temp += " ";
        }
        if (this.percentage2 != 0) {
            if (this.percentage2 > 0) {
                temp += "+";
            }
            temp += format.format(this.percentage2 * 100);
            temp += " ";
        }
        if (this.percentage3 != 0) {
            if (this.percentage3 > 0) {
                temp += "+";
            }
            temp += format.format(this.percentage3 * 100);
            temp += " ";
        }
        if (this.percentage4 != 0) {
            if (this.percentage4 > 0) {
                temp += "+";
            }
            temp += format.format(this.percentage4 * 100);
            temp += " ";
        }
        if (this.percentage5 != 0) {
            if (this.percentage5 > 0) {
                temp += "+";
            }
            temp += format.format(this.percentage5 * 100);
            temp += " ";
        }
        if (this.percentage6 != 0) {
            if (this.percentage6 > 0) {
                temp += "+";
            }
            temp += format.format(this.percentage6 * 100);
            temp += " ";
        }
        if (this.percentage7 != 0) {
            if (this.percentage7 > 0) {
                temp += "+";
            }
            temp += format.format(this.percentage7 * 100);
            temp += " ";
        }
        // A negative flat amount is printed as "-P" followed by its absolute value, so -15.5
        // becomes "-P15.5".
        if (direct1 != 0) {
            if (direct1 > 0) {
                temp += "+P";
                temp += format.format(direct1);
            } else {
                temp += "-P";
                temp += format.format(direct1 * -1);
            }
        }
        return temp.trim();
    }

    // Parses text like "-10 -5 +P20" back into percentage1..7 and direct1. All of them are reset
    // to zero before parsing, so omitted slots end up cleared. Text with a token that is not a
    // number is refused as a whole and changes nothing.
    public void setDiscount(String discount) {
        try {
            // Empty or null input zeroes everything and clears the stored discount column, but
            // fires no "discount" event.
            if (discount == null || discount.trim().isEmpty()) {
                // Each setter call below triggers recomputeAmount, so amount ends at received
                // quantity times price with no adjustments.
                this.discount = "";
                this.setPercentage1(0);
                this.setPercentage2(0);
                this.setPercentage3(0);
                this.setPercentage4(0);
                this.setPercentage5(0);
                this.setPercentage6(0);
                this.setPercentage7(0);
                this.setDirect1(0);
            } else {
                // Every token is parsed before anything changes, so text that does not parse
                // leaves the line as it was.
                for (String token : discount.trim().toUpperCase().split(" +")) {
                    // Parsing removes every "P" and "+", so "-P20" is checked as -20 and "+5" as
                    // 5. Upper-casing first lets a lower-case p work as well.
                    Float.parseFloat(token.replace("P", "").replace("+", ""));
                }
                // The old value comes from the rebuilt text, not from the stored column, so both
                // values in the event are in normalized form.
                String oldDiscount = this.getDiscount();
                this.discount = discount;
                discount = discount.toUpperCase();
                // Every reset and every assignment below recomputes amount. Only the amount after
                // the last setter reflects the whole discount.
                this.setPercentage1(0);
                this.setPercentage2(0);
                this.setPercentage3(0);
                this.setPercentage4(0);
                this.setPercentage5(0);
                this.setPercentage6(0);
                this.setPercentage7(0);
                this.setDirect1(0);
                // Splits on runs of spaces, so two spaces in a row separate like one.
                String[] split = discount.trim().split(" +");
                for (int i = 0; i < split.length; i++) {
                    // A P token still uses up a position. In "+P20 -10", -10 is token 1 and goes
                    // to percentage2, while percentage1 stays 0. When several P tokens are given,
                    // the last one sets direct1.
                    if (split[i].contains("P")) {
                        float peso = Float.parseFloat(split[i].replace("P", "").replace("+", ""));
                        this.setDirect1(peso);
                    } else {
                        // Text percentages are divided by 100, so "-10" becomes -0.1. Percentage
                        // tokens after the seventh position match no branch and are ignored.
                        float percent = Float.parseFloat(split[i].replace("+", ""));
                        if (i == 0) {
                            this.setPercentage1(percent / 100);
                        }
                        if (i == 1) {
                            this.setPercentage2(percent / 100);
                        }
                        if (i == 2) {
                            this.setPercentage3(percent / 100);
                        }
                        if (i == 3) {
                            this.setPercentage4(percent / 100);
                        }
                        if (i == 4) {
                            this.setPercentage5(percent / 100);
                        }
                        if (i == 5) {
                            this.setPercentage6(percent / 100);
                        }
                        if (i == 6) {
                            this.setPercentage7(percent / 100);
                        }
                    }
                }
                changeSupport.firePropertyChange("discount", oldDiscount, this.getDiscount());
            }
        } catch (NumberFormatException e) {
            java.lang.System.out.println(itemCode == null ? null : itemCode.getItemCode());
            java.lang.System.out.println(discount);
        }
    }

    public float getPercentage1() {
        return percentage1;
    }

    // The percentage setters fire no event of their own. Listeners learn of the change through the
    // amount event from recomputeAmount.
    public void setPercentage1(float percentage1) {
        this.percentage1 = percentage1;
        recomputeAmount();
    }

    public float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(float percentage2) {
        this.percentage2 = percentage2;
        recomputeAmount();
    }

    public float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(float percentage3) {
        this.percentage3 = percentage3;
        recomputeAmount();
    }

    public float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(float percentage4) {
        this.percentage4 = percentage4;
        recomputeAmount();
    }

    public float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(float percentage5) {
        this.percentage5 = percentage5;
        recomputeAmount();
    }

    public float getPercentage6() {
        return percentage6;
    }

    public void setPercentage6(float percentage6) {
        this.percentage6 = percentage6;
        recomputeAmount();
    }

    public float getPercentage7() {
        return percentage7;
    }

    public void setPercentage7(float percentage7) {
        this.percentage7 = percentage7;
        recomputeAmount();
    }

    public double getDirect1() {
        return direct1;
    }

    // The direct1 event fires before the recompute, so the amount event follows it.
    public void setDirect1(double direct1) {
        double oldDirect1 = this.direct1;
        this.direct1 = direct1;
        changeSupport.firePropertyChange("direct1", oldDirect1, direct1);
        recomputeAmount();
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
        // Pushes the freshly computed php amount through its setter so that phpAmount listeners
        // see it change together with amount.
        setPhpAmount(getPhpAmount());
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        String oldBatchNo = this.batchNo;
        this.batchNo = batchNo;
        changeSupport.firePropertyChange("batchNo", oldBatchNo, batchNo);
    }

    public Double getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(Double currentMileage) {
        Double oldCurrentMileage = this.currentMileage;
        this.currentMileage = currentMileage;
        changeSupport.firePropertyChange("currentMileage", oldCurrentMileage, currentMileage);
    }

    public Double getPreviousMileage() {
        return previousMileage;
    }

    public void setPreviousMileage(Double previousMileage) {
        Double oldPreviousMileage = this.previousMileage;
        this.previousMileage = previousMileage;
        changeSupport.firePropertyChange("previousMileage", oldPreviousMileage, previousMileage);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Memo getMemoNo() {
        return memoNo;
    }

    public void setMemoNo(Memo memoNo) {
        Memo oldMemoNo = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo", oldMemoNo, memoNo);
    }

    // Compounds the adjustments. Price 100 with percentage1 -0.1, percentage2 -0.05 and direct1 20
    // gives about 90, then 85.5, then 105.5; it is not exact because the float fractions are
    // widened to double. A null price counts as 0, so the result is just direct1.
    public double getNet() {
        Double tempPrice = this.price;
        if (tempPrice == null) {
            tempPrice = 0d;
        }
        tempPrice = tempPrice + (tempPrice * percentage1);
        tempPrice = tempPrice + (tempPrice * percentage2);
        tempPrice = tempPrice + (tempPrice * percentage3);
        tempPrice = tempPrice + (tempPrice * percentage4);
        tempPrice = tempPrice + (tempPrice * percentage5);
        tempPrice = tempPrice + (tempPrice * percentage6);
        tempPrice = tempPrice + (tempPrice * percentage7);
        tempPrice = (tempPrice + direct1);

        return tempPrice;
    }

    private void recomputeAmount() {
        // The summary's total and original amounts are read before and after so listeners on the
        // summary see the change. A line not yet attached to a summary only gets its amount.
        Double oldTotalAmount = receivingNo == null ? null : receivingNo.getTotalAmount();
        Double oldOriginalAmount = receivingNo == null ? null : receivingNo.getOriginalAmount();
        // Amount is 0 unless both quantity and price are set; otherwise it is quantity times net,
        // so 3 at a net of 105.5 gives 316.5.
        if (receivedQuantity != null && price != null) {
            this.setAmount(receivedQuantity * this.getNet());
        } else {
            this.setAmount(0.0);
        }
        if (receivingNo != null) {
            receivingNo.firePropertyChange("originalAmount", oldOriginalAmount, receivingNo.getOriginalAmount());
            receivingNo.firePropertyChange("totalAmount", oldTotalAmount, receivingNo.getTotalAmount());
        }
    }

    // Only the id is used, so all unsaved lines hash to 0. Equal objects share an id, so their
    // hashes agree.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (receivingID != null ? receivingID.hashCode() : 0);
        return hash;
    }

    // Two lines are equal when their id, purchasing reference and item are each both null or equal
    // to each other; quantities and price are not compared.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Receiving)) {
            return false;
        }
        Receiving other = (Receiving) object;
        if ((this.receivingID == null && other.receivingID != null) || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) {
            return false;
        }
        if ((this.purchasingID == null && other.purchasingID != null) || (this.purchasingID != null && !this.purchasingID.equals(other.purchasingID))) {
            return false;
        }
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Needs itemCode to be non-null; a line without a summary shows no number. A batch number,
        // when present, is prefixed with " | ".
        return (this.getBatchNo() == null ? "" : this.getBatchNo() + " | ") + this.getItemCode().toString() + " | " + (this.getReceivingNo() == null ? "" : this.getReceivingNo().getReceivingNo());
    }

    // Returns the generated id, which is null before the row is inserted.
    @Override
    public Object getPrimarykey() {
        return receivingID;
    }

    // Returns the message for the first failed check, in order; otherwise it returns msgNoError.
    // The summary is checked first so the later price check can read its type code.
    @Override
    public String getSaveError() {

        if (receivingNo == null) {
            return msgValueRequired("Receiving Report No.");
        }
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        if (receivedQuantity == null) {
            return msgValueRequired("Quantity");
        }
        if (receivedQuantity == 0) {
            return msgValueCannotBeZero("Quantity");
        }
        if (receivedQuantity < 0) {
            return msgValueCannotBeNegative("Quantity");
        }
        // A missing price is accepted only when the summary's type code is "AS".
        if (price == null) {
            if (!(receivingNo.getTypeCode().getTypeCode().equals("AS"))) {
                return msgValueRequired("Price");
            }
        }
        // A negative price passes when a memo is attached; without a memo it is rejected.
        if (price != null && memoNo == null) {
            if (price < 0) {
                return msgValueCannotBeNegative("Price");
            }
        }
        if (this.getAvailable() != null) {
            if (this.getAvailable() < 0) {
                return "Received quantity cannot be less than Issued quantity.";
            }
        }
        return msgNoError();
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
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    // Amount minus paid amount: 316.5 with 100 paid gives 216.5. It is null while amount has not
    // been computed yet.
    public Double getBalance() {
        if (amount != null) {
            return (amount - paidAmount);
        } else {
            return null;
        }
    }

    public Double getReturnQuantity() {
        return returnQuantity;
    }

    // Fires its event and then recomputes amount, which also refreshes the summary's total events.
    public void setReturnQuantity(Double returnQuantity) {
        Double oldReturnQuantity = this.returnQuantity;
        this.returnQuantity = returnQuantity;
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
        recomputeAmount();
    }

    public List<Receivingreturndetail> getReceivingreturndetailList() {
        return receivingreturndetailList;
    }

    // Replaces the list reference without firing an event and without updating returnQuantity.
    public void setReceivingreturndetailList(List<Receivingreturndetail> receivingreturndetailList) {
        this.receivingreturndetailList = receivingreturndetailList;
    }

    public Site getReceivingSite() {
        return receivingSite;
    }

    // Also called by setReceivingNo when the new summary has a site.
    public void setReceivingSite(Site receivingSite) {
        Site oldReceivingSite = this.receivingSite;
        this.receivingSite = receivingSite;
        changeSupport.firePropertyChange("receivingSite", oldReceivingSite, receivingSite);
    }

    public Unitofmeasure getReceivingUnit() {
        return receivingUnit;
    }

    public void setReceivingUnit(Unitofmeasure receivingUnit) {
        Unitofmeasure oldReceivingUnit = this.receivingUnit;
        this.receivingUnit = receivingUnit;
        changeSupport.firePropertyChange("receivingUnit", oldReceivingUnit, receivingUnit);
    }

    // Sums the quantity of each return detail, and an empty list gives 0. It must be called after
    // the details change, because replacing the list does not do it.
    public void recomputeReturnQuantity() {
        Double total = 0d;
        for (int i = 0; i < receivingreturndetailList.size(); i++) {
            total += receivingreturndetailList.get(i).getQuantity();
        }
        this.setReturnQuantity(total);
    }

    // Computed on each call from amount times the summary's forex, rounded to two places; the
    // phpAmount field only serves change events. For example, amount 12.5 at forex 56.1 gives
    // 701.25. A null amount, or a line without a summary, gives 0.
    public Double getPhpAmount() {
        Double phpAmount = 0d;
        if (amount != null && receivingNo != null) {
            phpAmount = round2(amount * receivingNo.getForex());
        }
        return phpAmount;
    }

    // The stored value serves only as the old value of the next event; reading phpAmount
    // recomputes it from amount and forex.
    public void setPhpAmount(Double phpAmount) {
        Double oldPHPAmount = this.phpAmount;
        this.phpAmount = phpAmount;
        changeSupport.firePropertyChange("phpAmount", oldPHPAmount, phpAmount);
    }
}
