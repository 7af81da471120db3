/*
 * Maps one line of a stock transfer: a database-generated id, many-to-one links to its
 * Transfersummary header, the Item and the Unitofmeasure, plus price, quantity, remarks and audit
 * columns. Most setters store the value and then report the old and new values through
 * changeSupport, but setTransferID does not. Identity follows the generated id, with object
 * identity used until an id exists, and getSaveError checks the item, the quantity and the unit
 * before a save.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One item line of a stock transfer.
 */
@Entity
@Table(name = "transfer")
public class Transfer extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves this null on a new line. The database assigns it when the row is
     * inserted, so the value only appears after the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "TransferID", nullable = false)
    private Long transferID;
    /**
     * A required link to the header, joined on the header's TransferNo column. getSaveError does
     * not check it, but the mapping marks it non-optional, so set it before saving.
     */
    @JoinColumn(name = "TransferNo", referencedColumnName = "TransferNo", nullable = false)
    @ManyToOne(optional = false)
    private Transfersummary transferNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * Optional and never validated, so a line may carry no price.
     */
    @Column(name = "Price")
    private Double price;
    /**
     * A boxed Double so it can be null on a new line. getSaveError reports null, zero and negative
     * values each with its own message.
     */
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private Double quantity;
    /**
     * Joined on the unit's UnitOfMeasureCode column. Both the mapping and getSaveError require it.
     */
    @JoinColumn(name = "TransferUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure transferUnit;
    @Column(name = "Remarks")
    private String remarks;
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

    public Transfer() {
        create();
    }

    public Long getTransferID() {
        return transferID;
    }

    /**
     * A plain assignment with no change event, so listeners are not told when the id changes.
     */
    public void setTransferID(Long transferID) {
        this.transferID = transferID;
    }

    public Transfersummary getTransferNo() {
        return transferNo;
    }

    public void setTransferNo(Transfersummary transferNo) {
        Transfersummary oldTransferNo = this.transferNo;
        this.transferNo = transferNo;
        changeSupport.firePropertyChange("transferNo", oldTransferNo, transferNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        Double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
    }

    public Unitofmeasure getTransferUnit() {
        return transferUnit;
    }

    public void setTransferUnit(Unitofmeasure transferUnit) {
        Unitofmeasure oldTransferUnit = this.transferUnit;
        this.transferUnit = transferUnit;
        changeSupport.firePropertyChange("transferUnit", oldTransferUnit, transferUnit);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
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

    /**
     * An unsaved line hashes to 0, and its hash changes to the id's hash once the database assigns
     * one. A line held in a hash-based set across a save is then no longer found under its new
     * hash.
     */
    @Override
    public int hashCode() {
        return transferID != null ? transferID.hashCode() : 0;
    }

    // Unsaved lines (no id yet) are equal only to themselves, so removing one from a list finds
    // the right line.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Transfer)) {
            return false;
        }
        Transfer other = (Transfer) object;
        return transferID == null ? this == other : transferID.equals(other.transferID);
    }

    @Override
    public String toString() {
        // Diagnostic text rather than a display label; an unsaved line prints transferID=null.
        return "entity.Transfer[ transferID=" + transferID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return transferID;
    }

    /**
     * Checks run in a fixed order and the first failure wins: missing item, missing quantity, zero
     * quantity, negative quantity, then missing unit. For a quantity of -2.5 the null and zero
     * tests pass and the negative test reports it. -0.0 equals 0d, so it is reported as zero.
     */
    @Override
    public String getSaveError() {
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (quantity == null) {
            return msgValueRequired("Quantity");
        } else if (quantity == 0d) {
            return msgValueCannotBeZero("Quantity");
        } else if (quantity < 0d) {
            return msgValueCannotBeNegative("Quantity");
        } else if (transferUnit == null) {
            return msgValueRequired("Unit");
        }
        return msgNoError();
    }
}
