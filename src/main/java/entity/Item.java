/*
 * Maps one row of the item table to a JPA entity keyed by a string item code. It links the item to
 * a required group, brand, buy unit and use unit, an optional agent, and lazily loaded lists of
 * purchasing, receiving, sales order, withdrawal, transfer, component, unit, supplier and price
 * rows. Setters for displayed fields report old and new values through the inherited
 * changeSupport, and a few also fire for a derived property or update another field. getSaveError
 * runs the required-field checks before a save. Several read-only methods scan receivingList, so
 * that list must be loaded or set before they are called.
 */
package entity;

import converter.ItemTypeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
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
 * Item.findAll selects every item with no filter or ordering.
 */
@Entity
@Table(name = "item")
@NamedQueries({
    @NamedQuery(name = "Item.findAll", query = "SELECT i FROM Item i")})
public class Item extends BaseEntity implements Serializable {
    
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Float conversion;
    @Column(name = "SellingPrice")
    private Double sellingPrice;
    @Column(name = "Cost")
    private Double cost;
    @Column(name = "CostPeso")
    private Double costPeso;
    
    // Purchasing, receiving, withdrawal and transfer rows only get REFRESH and MERGE cascaded, so
    // persisting or removing an item does not persist or remove them. The itemCode field on each
    // of those entities owns the relationship.
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Purchasing> purchasingList;
    
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Receiving> receivingList;
    
    // Sales orders get every cascade, including REMOVE, so removing an item also removes its sales
    // orders.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Salesorder> salesorderList;
    
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Withdrawal> withdrawalList;
    
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Transfer> transferList;
    
    private static final long serialVersionUID = 1L;
    
    // The item code is the primary key and the only input to equals and hashCode.
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false, length = 45)
    private String itemCode;
    
    @Basic(optional = false)
    @Column(name = "ItemDesc", nullable = false, length = 100)
    private String itemDesc;
    
    @Basic
    @Column(name = "ItemSpecs", length = 100)
    private String itemSpecs;
    
    @Basic
    @Column(name = "Model", length = 100)
    private String model;
    
    @Basic
    @Column(name = "Quantity")
    private Double quantity;
    
    // Single-character code that getTypeWord turns into display text through converter.
    @Basic(optional = false)
    @Column(name = "Type")
    private char type;
    
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    // Both unit columns reference UnitOfMeasureCode and are required; setBuyUnit also overwrites
    // useUnit.
    @JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure useUnit;
    
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Itemgroup itemGroupCode;
    
    @JoinColumn(name = "BrandCode", referencedColumnName = "BrandCode", nullable = false)
    @ManyToOne(optional = false)
    private Brand brandCode;
    
    @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure buyUnit;
    
    @JoinColumn(name = "AgentCode", referencedColumnName = "AgentCode")
    @ManyToOne
    private Agent agentCode;
    
    // Marked transient for JPA, so it never maps to a column; each instance builds its own
    // converter.
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();
    
    // Components are mapped by item1 on Itemitem. This list and the unit, supplier and price lists
    // all get every cascade, so they are persisted and removed with the item.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "item1", fetch = FetchType.LAZY)
    private List<Itemitem> itemitemList;
    
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemunit> itemunitList;
    
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemsupplier> itemsupplierList;
    
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode", fetch = FetchType.LAZY)
    private List<Itemprice> itempriceList;
    
    // The inherited create() runs first, then defaults are set: conversion 1, status 'A', type
    // 'G', zero price and costs, and empty component, price, unit, supplier and receiving lists.
    // The purchasing, sales order, withdrawal and transfer lists stay null until they are set or
    // loaded.
    public Item() {
        create();
        conversion = 1f;
        status = 'A';
        itemitemList = new ArrayList<Itemitem>();
        itempriceList = new ArrayList<Itemprice>();
        itemunitList = new ArrayList<Itemunit>();
        itemsupplierList = new ArrayList<Itemsupplier>();
        receivingList = new ArrayList<Receiving>();
        type = 'G';
        sellingPrice = 0.0;
        cost = 0.0;
        costPeso = 0.0;
    }
    
    public String getItemCode() {
        return itemCode;
    }
    
    // Bound-setter pattern shared by the other setters: keep the old value, assign, then fire.
    // Firing after the assignment means a listener that calls the getter sees the new value.
    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }
    
    public String getItemDesc() {
        return itemDesc;
    }
    
    public String getModel() {
        return model;
    }
    
    // setModel and setQuantity fire no change event, so bound listeners are not told of these
    // updates.
    public void setModel(String model) {
        this.model = model;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
    
    
    
    // Upper-cases the text before storing it, so the fired value and the getter both carry the
    // converted text. A null argument throws NullPointerException from toUpperCase before any
    // field changes.
    public void setItemDesc(String itemDesc) {
        itemDesc = itemDesc.toUpperCase();
        String oldItemDesc = this.itemDesc;
        this.itemDesc = itemDesc;
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
    }
    
    public String getItemSpecs() {
        return itemSpecs;
    }
    
    // Same upper-casing and null behavior as setItemDesc.
    public void setItemSpecs(String itemSpecs) {
        itemSpecs = itemSpecs.toUpperCase();
        String oldItemSpecs = this.itemSpecs;
        this.itemSpecs = itemSpecs;
        changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
    }
    
    public char getType() {
        return type;
    }
    
    // The old type word is read before the assignment because getTypeWord derives from the current
    // type. Firing typeWord after type lets views bound to the display text refresh. Example:
    // changing from 'G' fires type with 'G' and the new code, then typeWord with the converter's
    // text for each.
    public void setType(char type) {
        String oldTypeWord = getTypeWord();
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
        changeSupport.firePropertyChange("typeWord", oldTypeWord, getTypeWord());
    }
    
    // Returns null only for a space. Any other character, including the default 'G', goes through
    // converter.convertForward, and the result is turned into a String.
    public String getTypeWord() {
        if (type != ' ') {
            return converter.convertForward(type).toString();
        } else {
            return null;
        }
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
    
    public Unitofmeasure getUseUnit() {
        return useUnit;
    }
    
    public void setUseUnit(Unitofmeasure useUnit) {
        Unitofmeasure oldUseUnit = this.useUnit;
        this.useUnit = useUnit;
        changeSupport.firePropertyChange("useUnit", oldUseUnit, useUnit);
    }
    
    public Itemgroup getItemGroupCode() {
        return itemGroupCode;
    }
    
    public void setItemGroupCode(Itemgroup itemGroupCode) {
        Itemgroup oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }
    
    public Brand getBrandCode() {
        return brandCode;
    }
    
    public void setBrandCode(Brand brandCode) {
        Brand oldBrandCode = this.brandCode;
        this.brandCode = brandCode;
        changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
    }
    
    public Unitofmeasure getBuyUnit() {
        return buyUnit;
    }
    
    // After firing buyUnit it calls setUseUnit with the same unit, so the use unit follows the buy
    // unit and fires its own event. To give them different units, set the use unit after the buy
    // unit.
    public void setBuyUnit(Unitofmeasure buyUnit) {
        Unitofmeasure oldBuyUnit = this.buyUnit;
        this.buyUnit = buyUnit;
        changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
        setUseUnit(buyUnit);
    }
    
    public List<Itemitem> getItemitemList() {
        return itemitemList;
    }
    
    public void setItemitemList(List<Itemitem> itemitemList) {
        this.itemitemList = itemitemList;
    }
    
    public List<Itemunit> getItemunitList() {
        return itemunitList;
    }
    
    public void setItemunitList(List<Itemunit> itemunitList) {
        this.itemunitList = itemunitList;
    }
    
    public Agent getAgentCode() {
        return agentCode;
    }
    
    public void setAgentCode(Agent agentCode) {
        Agent oldAgentCode = this.agentCode;
        this.agentCode = agentCode;
        changeSupport.firePropertyChange("agentCode", oldAgentCode, agentCode);
    }
    
    // Hash comes from itemCode alone and is 0 when the code is null, which keeps it consistent
    // with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (itemCode != null ? itemCode.hashCode() : 0);
        return hash;
    }
    
    // Two items are equal when their codes are equal or both null, so two new items with no code
    // yet compare equal. Anything that is not an Item, including null, gives false.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Item)) {
            return false;
        }
        Item other = (Item) object;
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        return true;
    }
    
    // Joins description and specs with " | "; a null part is printed as the text null by string
    // concatenation.
    @Override
    public String toString() {
        return itemDesc + " | " + itemSpecs;
    }
    
    @Override
    public Object getPrimarykey() {
        return itemCode;
    }
    
    // Returns the first missing-field message, in the order checked.
    @Override
    public String getSaveError() {
        // Checks run in this order: group, brand, description (null or empty), buy unit, use unit.
        // Only when all are present does it call checkEffectivity and then require a selling
        // price.
        if (itemGroupCode == null) {
            return msgValueRequired("Group");
        } else if (brandCode == null) {
            return msgValueRequired("Brand");
        } else if (itemDesc == null || itemDesc.isEmpty()) {
            return msgValueRequired("Part Name");
        } else if (buyUnit == null) {
            return msgValueRequired("Buy Unit");
        }else if (useUnit == null) {
            return msgValueRequired("Use Unit");
        } else {
            checkEffectivity();
            if (sellingPrice == null) {
                return msgValueRequired("Price");
            }
        }
        // Reached when every check passes, including a non-null selling price.
        return msgNoError();
    }
    
    public void checkEffectivity() {
        
    }
    
    public List<Receiving> getReceivingList() {
        return receivingList;
    }
    
    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }
    
    public List<Transfer> getTransferList() {
        return transferList;
    }

    public void setTransferList(List<Transfer> transferList) {
        this.transferList = transferList;
    }

    public List<Salesorder> getSalesorderList() {
        return salesorderList;
    }

    public void setSalesorderList(List<Salesorder> salesorderList) {
        this.salesorderList = salesorderList;
    }

    public Float getConversion() {
        return conversion;
    }

    public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        Double oldSellingPrice = this.sellingPrice;
        this.sellingPrice = sellingPrice;
        changeSupport.firePropertyChange("sellingPrice", oldSellingPrice, sellingPrice);
    }

    // Scans receivingList for the latest getReceivingNo().getDocumentDate() and returns it. Only a
    // strictly later date replaces the kept one, so on ties the first in list order wins. Example:
    // days 5, 20 and 12 give day 20. An empty list returns null.
    public Date getCostDate() {
        Date temp = null;
        Date latest = null;
        for (Receiving receiving : receivingList) {
            if (latest == null) {
                latest = receiving.getReceivingNo().getDocumentDate();
                temp = receiving.getReceivingNo().getDocumentDate();
            } else if (latest.before(receiving.getReceivingNo().getDocumentDate())) {
                latest = receiving.getReceivingNo().getDocumentDate();
                temp = receiving.getReceivingNo().getDocumentDate();
            }     
        }
        return temp;
    }
    
    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        Double oldCost = this.cost;
        this.cost = cost;
        changeSupport.firePropertyChange("cost", oldCost, cost);
    }
    
    public Double getCostPeso() {
        return costPeso;
    }

    public void setCostPeso(Double costPeso) {
        Double oldCostPeso = this.costPeso;
        this.costPeso = costPeso;
        changeSupport.firePropertyChange("costPeso", oldCostPeso, costPeso);
    }
    
    // Multiplies cost by the group's multiplier and passes the product, with 0, to the inherited
    // ceil. Example: cost 100.0 and multiplier 1.25 give 125.0 before ceil. A null cost, group or
    // multiplier throws NullPointerException.
    public Double calcSellingPrice() {
        return ceil(this.cost * this.itemGroupCode.getMultiplier(), 0);
    }
    
    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    public void setPurchasingList(List<Purchasing> purchasingList) {
        this.purchasingList = purchasingList;
    }
    
    public List<Itemsupplier> getItemsupplierList() {
        return itemsupplierList;
    }
    
    public void setItemsupplierList(List<Itemsupplier> itemsupplierList) {
        this.itemsupplierList = itemsupplierList;
    }

    public List<Itemprice> getItempriceList() {
        return itempriceList;
    }

    public void setItempriceList(List<Itemprice> itempriceList) {
        this.itempriceList = itempriceList;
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

    // Returns the largest current mileage in receivingList, starting from 0.0. An empty list, or
    // readings that are all zero or below, give 0.0. Example: readings 1200 and 800 give 1200.
    public Double getLastMileage(){
        Double mileage = 0.0;
        for (int i = 0; i < receivingList.size(); i++) {
            if(receivingList.get(i).getCurrentMileage() > mileage) {
                mileage = receivingList.get(i).getCurrentMileage();
            }
        }
        return mileage;
    }
    
    // Uses the same latest-date scan as getCostDate but returns that receiving's discount. Ties
    // keep the first in list order, and an empty list returns an empty string.
    public String getDiscount() {
        String discount = "";
        Date latest = null;
        for (Receiving receiving : receivingList) {
            if (latest == null) {
                latest = receiving.getReceivingNo().getDocumentDate();
                discount = receiving.getDiscount();
            } else if (latest.before(receiving.getReceivingNo().getDocumentDate())) {
                latest = receiving.getReceivingNo().getDocumentDate();
                discount = receiving.getDiscount();
            }     
        }
        return discount;
    }
}
