/*
 * Keeps one line of a withdrawal as a JPA entity and holds its derived money fields in step as the
 * line is edited. Most setters save the old value and fire a property change through the inherited
 * changeSupport, so bound views refresh. Released and returned quantity flow into received
 * quantity, and price or discount flow into net; both paths end in recomputeAmount, which sets
 * amount and then the commission amount. Totals on the owning summary are not stored here: the
 * line fires their change events on the summary after each recompute, and a changed released
 * quantity also asks the sales order to recompute its received quantity.
 */
package entity;

import java.io.Serializable;
import java.text.DecimalFormat;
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
 * Mapped to the withdrawal table, and the named query loads all its rows. Lines sort by seq
 * through compareTo, and equals checks the generated ID together with the item.
 */
@Entity
@Table(name = "withdrawal")
@NamedQueries({
    @NamedQuery(name = "Withdrawal.findAll", query = "SELECT w FROM Withdrawal w")})
public class Withdrawal extends BaseEntity implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;
    // Generated by the database on insert, so it stays null until the line is saved; hashCode and
    // equals both read it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalID", nullable = false)
    private Long withdrawalID;
    // Sort key read by compareTo.
    @Column(name = "Seq")
    private Integer seq;
    @Basic(optional = false)
    @Column(name = "ReleasedQuantity", nullable = false)
    private Double releasedQuantity;
    // Derived as released minus returned quantity by the quantity setters; the commission amount
    // is charged on it.
    @Column(name = "ReceivedQuantity", precision = 22)
    private Double receivedQuantity;
    // Set from the sum of the return details by recomputeReturnQuantity, and read as zero when
    // null.
    @Column(name = "ReturnQuantity", precision = 22)
    private Double returnQuantity;
    @Column(name = "VariancePercent")
    private Float variancePercent;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;
    // Taken from the item by setItemCode.
    @Column(name = "CostPeso")
    private Double costPeso;
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Double conversion;
    // The seven percentages hold fractions, 0.10 for a 10 in the discount text, and each
    // multiplies the price by one plus its value, so a negative one lowers the net.
    @Basic(optional = false)
    @Column(name = "Percentage1")
    private Float percentage1;
    @Basic(optional = false)
    @Column(name = "Percentage2")
    private Float percentage2;
    @Basic(optional = false)
    @Column(name = "Percentage3")
    private Float percentage3;
    @Basic(optional = false)
    @Column(name = "Percentage4")
    private Float percentage4;
    @Basic(optional = false)
    @Column(name = "Percentage5")
    private Float percentage5;
    @Basic(optional = false)
    @Column(name = "Percentage6")
    private Float percentage6;
    @Basic(optional = false)
    @Column(name = "Percentage7")
    private Float percentage7;
    // Peso amount added to the net after all percentages, filled from a P token of the discount
    // text.
    @Basic(optional = false)
    @Column(name = "Direct1", nullable = false)
    private double direct1;
    // Commission text; recomputeCommissionAmount rewrites this field into its normalized form each
    // time it runs.
    @Column(name = "Commission", nullable = false)
    private String commission;
    @Column(name = "CommissionAmt", nullable = false)
    private double commissionAmt;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;

    // Released quantity times net, set by recomputeAmount; getBalance subtracts paidAmount from
    // it.
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "Remarks", length = 100)
    private String remarks;
    @Column(name = "Memo", length = 100)
    private String memo;
    // Required owning summary; this line fires its totalAmount and totalCommission events.
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
    @JoinColumn(name = "SalesOrderID", referencedColumnName = "SalesOrderID", nullable = false)
    @ManyToOne(optional = false)
    private Salesorder salesOrderID;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    @JoinColumn(name = "Unit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure unit;
    // Return details point back through their withdrawalID, and only merge and refresh cascade, so
    // persisting or removing this line is not carried to them.
    @OneToMany(cascade = {CascadeType.MERGE, CascadeType.REFRESH},
               mappedBy = "withdrawalID")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
    @JoinColumn(name = "MemoNo", referencedColumnName = "MemoNo")
    @ManyToOne
    private Memo memoNo;
    // Text as given to setDiscount, returned by getDiscountOriginal; getDiscount builds its text
    // from the stored terms instead.
    @Column(name = "Discount", length = 45)
    private String discount;
    // Unit price after discount, derived by recomputeNet.
    @Column(name = "Net")
    private Double net;
    @JoinColumn(name = "SiteCodeDetail", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCodeDetail;
    @Column(name = "ShowDiscount")
    private boolean showDiscount;
    // Not stored in the table; it lives only on the object, with its own change event.
    @Transient
    private Double available;
    @Transient
    private Rack rack;

    // Starts a new line with zero money fields, no discount terms and a conversion of one, so the
    // discount text, net and amount can be worked out before any other field is set.
    public Withdrawal() {
        create();
        amount = 0D;
        paidAmount = 0D;
        price = 0d;
        percentage1 = 0f;
        percentage2 = 0f;
        percentage3 = 0f;
        percentage4 = 0f;
        percentage5 = 0f;
        percentage6 = 0f;
        percentage7 = 0f;
        conversion = 1D;
        net = 0d;
        discount = "";
    }

    // Sets only the ID, so the percentages, conversion and money fields stay null, unlike the
    // no-argument constructor.
    public Withdrawal(Long withdrawalID) {
        this.withdrawalID = withdrawalID;
    }

    public Withdrawal(Long withdrawalID, Double releasedQuantity,
            Double price, Double amount) {
        this.withdrawalID = withdrawalID;
        this.releasedQuantity = releasedQuantity;
        this.price = price;
        this.amount = amount;
    }

    public Long getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Long withdrawalID) {
        final Long oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        final Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Double getAvailable() {
        return available;
    }

    public void setAvailable(Double available) {
        final Double oldAvailable = this.available;
        this.available = available;
        changeSupport.firePropertyChange("available", oldAvailable, available);
    }

    public Rack getRack() {
        return rack;
    }

    public void setRack(Rack rack) {
        final Rack oldRack = this.rack;
        this.rack = rack;
        changeSupport.firePropertyChange("rack", oldRack, rack);
    }

    public Double getReleasedQuantity() {
        return releasedQuantity;
    }

    public void setReleasedQuantity(Double releasedQuantity) {

        final Double oldReleasedQuantity = this.releasedQuantity;
        this.releasedQuantity = releasedQuantity;
        changeSupport.firePropertyChange("releasedQuantity", oldReleasedQuantity, releasedQuantity);

        // Received is refreshed first, which recomputes amount with the current net; the net
        // recompute then runs amount again with the new net. With released 10 and return 2,
        // received becomes 8.
        if (releasedQuantity != null) {
            setReceivedQuantity(releasedQuantity - (returnQuantity == null ? 0 : returnQuantity));

            if (price != null) {
                recomputeNet();
            }

            // The sales order is asked to recompute its received quantity only after this line's
            // received quantity is updated.
            if (salesOrderID != null) {
                salesOrderID.recomputeReceivedQuantity();
            }
        }
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        final Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        // Amount does not read received quantity, but the commission computed after it does, so
        // this recompute keeps commissionAmt in step.
        recomputeAmount();
    }

    public Double getReturnQuantity() {
        return returnQuantity;
    }

    public void setReturnQuantity(Double returnQuantity) {
        final Double oldReturnQuantity = this.returnQuantity;
        this.returnQuantity = returnQuantity;
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);

        // Without a released quantity, received stays as it was; unlike setReleasedQuantity, this
        // path does not recompute net or call the sales order.
        if (releasedQuantity != null) {
            setReceivedQuantity(releasedQuantity - (returnQuantity == null ? 0 : returnQuantity));
        }
    }

    public Float getVariancePercent() {
        return variancePercent;
    }

    public void setVariancePercent(Float variancePercent) {
        final Float oldvariancePercent = this.variancePercent;
        this.variancePercent = variancePercent;
        changeSupport.firePropertyChange("variancePercent", oldvariancePercent, variancePercent);
    }

    public Double getConversion() {
        return conversion;
    }

    public void setConversion(Double conversion) {
        final Double oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        final Double oldPrice = this.price;

        // the M-0001 item always carries a negative price
        if (itemCode != null) {
            // Only a positive price is negated, and only when the item is already set, so a price
            // given before the item keeps its sign. A price of 100 on this item becomes -100; a
            // negative or zero price passes through.
            if (itemCode.getItemCode().equals("M-0001") && price != null && price > 0d) {
                price = price * -1;
            }
        }

        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // A null price leaves net as it was.
        if (price != null) {
            recomputeNet();
        }
    }

    public Double getCostPeso() {
        return costPeso;
    }

    public void setCostPeso(Double costPeso) {
        final Double oldCostPeso = this.costPeso;
        this.costPeso = costPeso;
        changeSupport.firePropertyChange("costPeso", oldCostPeso, costPeso);
    }

    public Float getPercentage1() {
        return percentage1;
    }

    public void setPercentage1(Float percentage1) {
        final Float oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
    }

    public Float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(Float percentage2) {
        final Float oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
    }

    public Float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(Float percentage3) {
        final Float oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
    }

    public Float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(Float percentage4) {
        final Float oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
    }

    public Float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(Float percentage5) {
        final Float oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
    }

    public Float getPercentage6() {
        return percentage6;
    }

    public void setPercentage6(Float percentage6) {
        final Float oldPercentage6 = this.percentage6;
        this.percentage6 = percentage6;
        changeSupport.firePropertyChange("percentage6", oldPercentage6, percentage6);
    }

    public Float getPercentage7() {
        return percentage7;
    }

    public void setPercentage7(Float percentage7) {
        final Float oldPercentage7 = this.percentage7;
        this.percentage7 = percentage7;
        changeSupport.firePropertyChange("percentage7", oldPercentage7, percentage7);
    }

    public double getDirect1() {
        return direct1;
    }

    public void setDirect1(double direct1) {
        final double oldDirect1 = this.direct1;
        this.direct1 = direct1;
        changeSupport.firePropertyChange("direct1", oldDirect1, direct1);
    }

    public String getDiscountOriginal() {
        return discount;
    }

    // Builds the text from the stored terms rather than returning the text as given: each nonzero
    // percentage is shown times 100 with at most two decimals and a plus sign when positive, then
    // the peso term as +P or -P. Percentages 0.1 and -0.05 with direct1 3 give "+10 -5 +P3"; all
    // zero gives an empty string.
    public String getDiscount() {
        String temp = "";

        DecimalFormat format = new DecimalFormat("0.##");

        if (percentage1 != 0f) {
            if (percentage1 > 0f) {
                temp += "+";
            }
            temp += format.format(percentage1 * 100f);
            temp += " ";
        }

        if (percentage2 != 0f) {
            if (percentage2 > 0f) {
                temp += "+";
            }
            temp += format.format(percentage2 * 100f);
            temp += " ";
        }

        if (percentage3 != 0f) {
            if (percentage3 > 0f) {
                temp += "+";
            }
            temp += format.format(percentage3 * 100f);
            temp += " ";
        }

        if (percentage4 != 0f) {
            if (percentage4 > 0f) {
                temp += "+";
            }
            temp += format.format(percentage4 * 100f);
            temp += " ";
        }

        if (percentage5 != 0f) {
            if (percentage5 > 0f) {
                temp += "+";
            }
            temp += format.format(percentage5 * 100f);
            temp += " ";
        }

        if (percentage6 != 0f) {
            if (percentage6 > 0f) {
                temp += "+";
            }
            temp += format.format(percentage6 * 100f);
            temp += " ";
        }

        if (percentage7 != 0f) {
            if (percentage7 > 0f) {
                temp += "+";
            }
            temp += format.format(percentage7 * 100f);
            temp += " ";
        }

        if (direct1 != 0D) {
            if (direct1 > 0D) {
                temp += "+P";
                temp += format.format(direct1);
            } else {
                temp += "-P";
                temp += format.format(direct1 * -1D);
            }
        }

        return temp.trim();
    }

    public void setDiscount(String discount) {

        try {
            // A blank discount clears every term and the stored discount text, and recomputes
            // net. No "discount" event fires.
            if (discount == null || discount.trim().isEmpty()) {
                this.discount = "";
                setPercentage1(0f);
                setPercentage2(0f);
                setPercentage3(0f);
                setPercentage4(0f);
                setPercentage5(0f);
                setPercentage6(0f);
                setPercentage7(0f);
                setDirect1(0d);

                recomputeNet();
                return;
            }

            // Every token is parsed before anything changes, so text that does not parse is
            // refused as a whole and leaves the line as it was.
            for (String token : discount.trim().toUpperCase().split(" +")) {
                Float.parseFloat(token.replace("P", "").replace("+", ""));
            }

            // The old value is the rebuilt text, read before the terms are cleared, so the event
            // compares text in the same form on both sides.
            final String oldDiscount = getDiscount();

            // The text is stored as given; only the local copy is uppercased for parsing.
            this.discount = discount;

            discount = discount.toUpperCase();
            // Clearing first means terms left out of the new text end as zero instead of keeping
            // their old values.
            setPercentage1(0f);
            setPercentage2(0f);
            setPercentage3(0f);
            setPercentage4(0f);
            setPercentage5(0f);
            setPercentage6(0f);
            setPercentage7(0f);
            setDirect1(0D);

            float percent;
            float peso;

            // Tokens are split on runs of spaces, and their position decides which percentage they
            // fill. A peso token still uses up a position, so "P20 10" puts 0.10 into percentage2,
            // not percentage1. Only the first seven positions reach a percentage; later percent
            // tokens are parsed but dropped.
            String[] split = discount.trim().split(" +");

            for (int i = 0; i < split.length; i++) {
                // A peso token goes to direct1, and a later peso token replaces an earlier one.
                if (split[i].contains("P")) {
                    peso = Float.parseFloat(split[i].replace("P", "").replace("+", ""));
                    setDirect1(peso);
                } else {
                    // Percent tokens are divided by 100, so "10" stores 0.10 and "-5" stores
                    // -0.05.
                    percent = Float.parseFloat(split[i].replace("+", ""));

                    if (i == 0) {
                        setPercentage1(percent / 100f);
                    }

                    if (i == 1) {
                        setPercentage2(percent / 100f);
                    }

                    if (i == 2) {
                        setPercentage3(percent / 100f);
                    }

                    if (i == 3) {
                        setPercentage4(percent / 100f);
                    }

                    if (i == 4) {
                        setPercentage5(percent / 100f);
                    }

                    if (i == 5) {
                        setPercentage6(percent / 100f);
                    }

                    if (i == 6) {
                        setPercentage7(percent / 100f);
                    }
                }
            }

            if (!discount.isEmpty()) {
                // Net waits until a price is set. With price 100 and discount "10 -5 P3", net is
                // 100 * 1.10 * 0.95 + 3, about 107.5, since the terms are floats.
                if (price != null) {
                    recomputeNet();
                }
            }

            changeSupport.firePropertyChange("discount", oldDiscount, getDiscount());
        } catch (NumberFormatException e) {
            java.lang.System.out.println(itemCode == null ? null : itemCode.getItemCode());
            java.lang.System.out.println(discount);
        }
    }

    public Double getNet() {
        return net;
    }

    public void setNet(Double net) {
        final Double oldNet = this.net;
        this.net = net;
        changeSupport.firePropertyChange("net", oldNet, net);
        // Amount and commission both follow net, so each net change recomputes them.
        recomputeAmount();
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        // No event fires for the text itself; the recompute rewrites it into normalized form and
        // fires the commissionAmt event.
        this.commission = commission;
        recomputeCommissionAmount();
    }

    public double getCommissionAmt() {
        return commissionAmt;
    }

    public void setCommissionAmt(double commissionAmt) {
        final double oldCommissionAmt = this.commissionAmt;
        this.commissionAmt = commissionAmt;
        changeSupport.firePropertyChange("commissionAmt", oldCommissionAmt, commissionAmt);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        final double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    // Worked out on each call from amount and paidAmount, not stored.
    public Double getBalance() {
        return amount - paidAmount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        final Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        final Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Memo getMemoNo() {
        return memoNo;
    }

    public void setMemoNo(Memo memoNo) {
        final Memo oldmemoNo = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo", oldmemoNo, memoNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        // The description is read before the item changes because getItemDesc derives it from the
        // item, so the itemDesc event can report old and new values.
        final String oldItemDesc = getItemDesc();
        final Item oldItemCode = this.itemCode;

        this.itemCode = itemCode;

        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, getItemDesc());

        // The cost is taken from the new item each time the item is set, replacing the line's
        // previous cost.
        setCostPeso(itemCode.getCostPeso());
    }

    public Site getSiteCodeDetail() {
        return siteCodeDetail;
    }

    public void setSiteCodeDetail(Site siteCodeDetail) {
        final Site oldSiteCodeDetail = this.siteCodeDetail;
        this.siteCodeDetail = siteCodeDetail;
        changeSupport.firePropertyChange("siteCodeDetail", oldSiteCodeDetail, siteCodeDetail);
    }

    public boolean isShowDiscount() {
        return showDiscount;
    }

    public void setShowDiscount(boolean showDiscount) {
        final boolean oldShowDiscount = this.showDiscount;
        this.showDiscount = showDiscount;
        changeSupport.firePropertyChange("showDiscount", oldShowDiscount, showDiscount);
    }

    public Unitofmeasure getUnit() {
        return unit;
    }

    public void setUnit(Unitofmeasure unit) {
        final Unitofmeasure oldUnit = this.unit;
        this.unit = unit;
        changeSupport.firePropertyChange("unit", oldUnit, unit);
    }

    public String getItemDesc() {
        if (itemCode != null) {
            // Items in the MEMO group show this line's remarks as their description, so the text
            // comes from the line, not the item.
            if (itemCode.getItemGroupCode().getItemGroupCode().equals("MEMO")) {
                return remarks;
            }

            return itemCode.getItemDesc();
        }

        return null;
    }

    public Salesorder getSalesOrderID() {
        return salesOrderID;
    }

    public void setSalesOrderID(Salesorder salesOrderID) {
        final Salesorder oldSalesOrderID = this.salesOrderID;
        this.salesOrderID = salesOrderID;
        changeSupport.firePropertyChange("salesOrderID", oldSalesOrderID, salesOrderID);

        // Only the order the line leaves is asked to recompute its received quantity; the new
        // order is not called here.
        if (oldSalesOrderID != null) {
            oldSalesOrderID.recomputeReceivedQuantity();
        }
    }

    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
    }

    public void setWithdrawalreturndetailList(List<Withdrawalreturndetail> withdrawalreturndetailList) {
        this.withdrawalreturndetailList = withdrawalreturndetailList;
    }

    @Override
    public int hashCode() {
        // Uses the ID alone, so an unsaved line hashes to 0; equals also checks the item, and
        // lines that are equal still hash alike.
        int hash = 0;
        hash += (withdrawalID != null ? withdrawalID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawal)) {
            return false;
        }
        Withdrawal other = (Withdrawal) object;
        if ((this.withdrawalID == null && other.withdrawalID != null) || (this.withdrawalID != null && !this.withdrawalID.equals(other.withdrawalID))) {
            return false;
        }
        // Two unsaved lines with null IDs are equal when their items are equal or both lack an
        // item.
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The line is shown by its summary, so a line not yet attached to one shows an empty text.
        return withdrawalNo != null ? withdrawalNo.toString() : "";
    }

    public void recomputeAmount() {
        // The summary total is read before the amount changes so the event can carry before and
        // after values.
        Double oldTotalAmount = null;
        if (withdrawalNo != null) {
            oldTotalAmount = withdrawalNo.getTotalAmount();
        }

        // Amount uses released quantity, not received: released 10 at net 107.5 gives 1075 even
        // when 2 were returned. A missing quantity or net gives zero.
        if (releasedQuantity != null && net != null) {
            setAmount(releasedQuantity * net);
        } else {
            setAmount(0D);
        }

        if (withdrawalNo != null) {
            withdrawalNo.firePropertyChange("totalAmount", oldTotalAmount, withdrawalNo.getTotalAmount());
        }

        // Commission runs last so it reads the net and received quantity already in place.
        recomputeCommissionAmount();
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalID;
    }

    @Override
    public String getSaveError() {
        // Only quantity and price are required, and the first one missing is the one reported.
        if (releasedQuantity == null) {
            return msgValueRequired("Quantity");
        }

        if (price == null) {
            return msgValueRequired("Price");
        }

        return msgNoError();
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        final String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        final String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        final Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        final Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        final String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        final String oldMemo = this.memo;
        this.memo = memo;
        changeSupport.firePropertyChange("memo", oldMemo, memo);
    }

    public void recomputeReturnQuantity() {
        // Sums the quantity of each return detail and passes it to setReturnQuantity, which
        // refreshes received quantity, amount and commission. An empty list gives zero, so
        // received equals released. The list is read directly and must be loaded.
        Double total = 0D;
        for (int i = 0; i < withdrawalreturndetailList.size(); i++) {
            total += withdrawalreturndetailList.get(i).getQuantity();
        }
        setReturnQuantity(total);
    }

    @Override
    public int compareTo(Object t) {
        // Lines without a sequence come after numbered ones and tie only with each other, as
        // undated payments do, so the order holds whatever order the list starts in.
        if (seq == null || ((Withdrawal) t).getSeq() == null) {
            return seq == ((Withdrawal) t).getSeq() ? 0 : (seq == null ? 1 : -1);
        }
        // Both numbered: plain Integer order, so seq 2 sorts before seq 5.
        return seq.compareTo(((Withdrawal) t).getSeq());
    }

    public void recomputeNet() {
        // Each percentage multiplies the price by one plus its fraction and the peso amount is
        // added last, so the order of the percentages does not change the result. Going through
        // setNet makes amount and commission follow.
        setNet(price
                * (1f + percentage1)
                * (1f + percentage2)
                * (1f + percentage3)
                * (1f + percentage4)
                * (1f + percentage5)
                * (1f + percentage6)
                * (1f + percentage7)
                + direct1);
    }

    private void recomputeCommissionAmount() {
        // The summary total is read before anything changes, so the event below can report its
        // before and after values. A line without a summary still gets its commission amount.
        final double oldTotalCommission = withdrawalNo != null ? withdrawalNo.getTotalCommission() : 0D;
        try {
            String[] split;
            double percentCommission;
            double pesoCommission;

            percentCommission = 0D;
            pesoCommission = 0D;

            // Blank text sets a zero commission and returns before the summary event below.
            if (commission == null || commission.trim().isEmpty()) {
                setCommissionAmt(0D);
                return;
            }

            // normalize into space-separated signed terms, e.g. "5+P10" -> "5 +P10"
            commission = commission.toUpperCase();
            commission = commission.replace(" ", "");
            // A trailing minus would become a lone "-" term that does not parse, so it is dropped
            // first.
            if (commission.endsWith("-")) {
                commission = commission.substring(0, commission.length() - 1);
            }
            // Doubled signs collapse to one, so "--" reads as a minus, and each sign then gets a
            // leading space so splitting on spaces yields one signed term per entry.
            commission = commission.replace("++", "+");
            commission = commission.replace("--", "-");
            commission = commission.replace("-", " -");
            commission = commission.replace("+", " +");
            commission = commission.trim();

            split = commission.split(" ");

            // Each term overwrites the value of its kind, so only the last percent term and the
            // last peso term count: "5+3" charges 3 percent.
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("P")) {
                    pesoCommission = Float.parseFloat(split[i].replace("P", "").replace("+", ""));
                } else {
                    percentCommission = (Float.parseFloat(split[i].replace("+", ""))) / 100f;
                }
            }

            // Commission is charged per received unit. With net 124.5, commission "5 +P10" and 8
            // received, the result is (124.5 * 0.05 + 10) * 8 = 129.8. A missing net or received
            // quantity gives no commission, as it gives no amount.
            setCommissionAmt(net == null || receivedQuantity == null ? 0D : ((net) * percentCommission + pesoCommission) * receivedQuantity);
        } catch (NumberFormatException e) {
            // Commission text that does not read as numbers counts as no commission.
            setCommissionAmt(0D);
        }

        if (withdrawalNo != null) {
            withdrawalNo.firePropertyChange("totalCommission", oldTotalCommission, withdrawalNo.getTotalCommission());
        }
    }
}
