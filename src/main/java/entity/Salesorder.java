/*
 * Maps one item line of a sales order to the salesorder table, holding the ordered and received
 * quantities, pricing fields and the delivery lines served from it. Every setter except the id and
 * list setters reports the old and new values through the inherited changeSupport.
 * recomputeReceivedQuantity rebuilds the received total from the delivery lines, so its result is
 * only as current as the list and those lines' quantities at the moment it is called. Identity
 * follows the generated id, with object identity used until the row is saved, and getSaveError
 * validates the item and the order quantity.
 */
package entity;

import java.io.Serializable;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One item line of a sales order / quotation. Delivery lines (Withdrawal) served from it
 * add up to its received quantity; OrderQuantity - ReceivedQuantity is the open balance.
 */
@Entity
@Table(name = "salesorder")
public class Salesorder extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SalesOrderID", nullable = false)
    private Long salesOrderID;
    @JoinColumn(name = "SalesOrderNo", referencedColumnName = "SalesOrderNo", nullable = false)
    @ManyToOne(optional = false)
    private Salesordersummary salesOrderNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @Basic(optional = false)
    @Column(name = "OrderQuantity", nullable = false)
    private Double orderQuantity;
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private Double receivedQuantity;
    @Column(name = "Price")
    private Double price;
    /**
     * Stored as text of up to 45 characters, not as a number, and nothing in this class parses it.
     */
    @Column(name = "Discount", length = 45)
    private String discount;
    @Column(name = "Net")
    private Double net;
    /**
     * Price, net and amount are stored as given; nothing in this class computes amount from price,
     * discount and quantity.
     */
    @Column(name = "Amount")
    private Double amount;
    // Delivery lines served from this order; they belong to their withdrawal summaries.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "salesOrderID")
    private List<Withdrawal> withdrawalList;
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

    public Salesorder() {
        create();
        orderQuantity = 0d;
        receivedQuantity = 0d;
        // Starts empty rather than null, so recomputeReceivedQuantity can loop over a new line and
        // yield 0.
        withdrawalList = new ArrayList<>();
    }

    public Long getSalesOrderID() {
        return salesOrderID;
    }

    /**
     * Sets the id without firing a change, unlike most setters here.
     */
    public void setSalesOrderID(Long salesOrderID) {
        this.salesOrderID = salesOrderID;
    }

    public Salesordersummary getSalesOrderNo() {
        return salesOrderNo;
    }

    public void setSalesOrderNo(Salesordersummary salesOrderNo) {
        Salesordersummary oldSalesOrderNo = this.salesOrderNo;
        this.salesOrderNo = salesOrderNo;
        changeSupport.firePropertyChange("salesOrderNo", oldSalesOrderNo, salesOrderNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Double getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(Double orderQuantity) {
        Double oldOrderQuantity = this.orderQuantity;
        this.orderQuantity = orderQuantity;
        changeSupport.firePropertyChange("orderQuantity", oldOrderQuantity, orderQuantity);
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        String oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
    }

    public Double getNet() {
        return net;
    }

    public void setNet(Double net) {
        Double oldNet = this.net;
        this.net = net;
        changeSupport.firePropertyChange("net", oldNet, net);
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    // Replaces the list without firing a change.
    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        // Passing null here makes a later recomputeReceivedQuantity throw NullPointerException,
        // because it loops over the list directly.
        this.withdrawalList = withdrawalList;
    }

    // Received is the sum of the received quantities of the delivery lines that still point to
    // this order. A line re-pointed to another order (Withdrawal.setSalesOrderID sets the new order
    // before telling the old one) is left out even while it is still in this list.
    public void recomputeReceivedQuantity() {
        // Worked example: lines of 3 and 2 that point here, plus one with a null received
        // quantity, give 5. A line of 4 that was moved to another order but is still in this list
        // adds nothing.
        double total = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            // On an unsaved order, equals is identity, so a new order counts only lines that hold
            // this very instance. A null received quantity is skipped rather than unboxed.
            if (this.equals(withdrawal.getSalesOrderID()) && withdrawal.getReceivedQuantity() != null) {
                total += withdrawal.getReceivedQuantity();
            }
        }
        // Goes through the setter so that listeners on receivedQuantity hear the new total.
        setReceivedQuantity(total);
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
        // Unsaved lines all hash to 0, which is consistent with the identity fallback in equals.
        return salesOrderID != null ? salesOrderID.hashCode() : 0;
    }

    // Unsaved lines (no id yet) are equal only to themselves, so removing one from a list finds
    // the right line.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Salesorder)) {
            return false;
        }
        Salesorder other = (Salesorder) object;
        return salesOrderID == null ? this == other : salesOrderID.equals(other.salesOrderID);
    }

    @Override
    public String toString() {
        return "entity.Salesorder[ salesOrderID=" + salesOrderID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return salesOrderID;
    }

    @Override
    public String getSaveError() {
        // Checks stop at the first failure. A new line has a null item, so it reports Item first;
        // with an item but the constructor's quantity of 0, it reports the zero message. Null must
        // be tested before zero, because comparing a null Double to 0d would throw.
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (orderQuantity == null) {
            return msgValueRequired("Order Quantity");
        } else if (orderQuantity == 0d) {
            return msgValueCannotBeZero("Order Quantity");
        } else if (orderQuantity < 0d) {
            return msgValueCannotBeNegative("Order Quantity");
        }
        return msgNoError();
    }
}
