/*
 * Holds one unit-of-measure price row for an item as a JPA entity, with a list price, up to seven
 * stacked percentage adjustments, one fixed adjustment and the resulting net. Discount text enters
 * through setDiscount, which parses it into the percentage slots and direct1 and then calls
 * recomputeNet; getDiscount rebuilds normalised text from those same fields. setPrice, and
 * setConversion through it, also lead to recomputeNet, so net tracks price, but the single
 * percentage and direct setters leave net alone. Every setter fires a property change through the
 * inherited changeSupport, and units order by seq.
 */
package entity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "itemunit")
@NamedQueries({
    @NamedQuery(name = "Itemunit.findAll", query = "SELECT i FROM Itemunit i")})
public class Itemunit extends BaseEntity implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    // The database fills this on insert (IDENTITY), so it stays null on a new unit until it is
    // persisted and flushed; equals and hashCode depend on it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemUnitID", nullable = false)
    private Integer itemUnitID;
    // Sort key used by compareTo.
    @Basic(optional = false)
    @Column(name = "Seq", nullable = false)
    private Integer seq;
    // Set to construction time by the constructor; setPrice does not move it, only setPriceDate
    // does.
    @Basic(optional = false)
    @Column(name = "PriceDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date priceDate;    
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private double price;
    // Percentages are stored as signed fractions, so -0.10 is a 10% reduction; getDiscount shows
    // them times 100 and recomputeNet multiplies price by 1 plus each one.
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
    // Fixed amount added to the net after all percentage factors; a negative value lowers the net
    // and shows as -P in the discount text.
    @Basic(optional = false)
    @Column(name = "Direct1", nullable = false)
    private double direct1;    
    // Divisor that setConversion applies to the item's selling price to get this unit's price.
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private double conversion;
    @Column(name = "Remarks", nullable = false)
    private String remarks;
    @Column(name = "Discount", nullable = false)
    private String discount; // original discount text as entered
    // Derived value written by recomputeNet; a value set directly holds only until the next price
    // or discount change recomputes it.
    @Column(name = "Net", nullable = false)
    private double net;
    @Column(name = "Special")
    private boolean special;       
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
    // Required link; setConversion reads the item's selling price through it.
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode; 
    @JoinColumn(name = "UnitOfMeasureCode", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure unitOfMeasureCode;

    // Starts with all percentage slots at zero and blank discount text, so getDiscount and
    // getDiscountOriginal both begin as empty strings.
    public Itemunit() {
        create();
        priceDate = new Date();
        percentage1 = (float) 0.0;
        percentage2 = (float) 0.0;
        percentage3 = (float) 0.0;
        percentage4 = (float) 0.0; 
        percentage5 = (float) 0.0;
        percentage6 = (float) 0.0;
        percentage7 = (float) 0.0;
        discount = "";
    }

    public Integer getItemUnitID() {
        return itemUnitID;
    }

    public void setItemUnitID(Integer itemUnitID) {
        Integer oldItemUnitID = this.itemUnitID;
        this.itemUnitID = itemUnitID;
        changeSupport.firePropertyChange("itemUnitID", oldItemUnitID, itemUnitID);
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Date getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(Date priceDate) {
        Date oldPriceDate = this.priceDate;
        this.priceDate = priceDate;
        changeSupport.firePropertyChange("priceDate", oldPriceDate, priceDate);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // Recomputing here keeps net in step with every price change, including the one
        // setConversion makes.
        recomputeNet();
    }

    public float getPercentage1() {
        return percentage1;
    }

    // Like the other percentage setters and setDirect1, this leaves net as it was; setDiscount and
    // setPrice are the paths that call recomputeNet.
    public void setPercentage1(float percentage1) {
        float oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
    }

    public float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(float percentage2) {
        float oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
    }
    
    public float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(float percentage3) {
        float oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
    }
    
    public float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(float percentage4) {
        float oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
    }
    
    public float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(float percentage5) {
        float oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
    }
    
    public float getPercentage6() {
        return percentage6;
    }

    public void setPercentage6(float percentage6) {
        float oldPercentage6 = this.percentage6;
        this.percentage6 = percentage6;
        changeSupport.firePropertyChange("percentage6", oldPercentage6, percentage6);
    }
    
    public float getPercentage7() {
        return percentage7;
    }

    public void setPercentage7(float percentage7) {
        float oldPercentage7 = this.percentage7;
        this.percentage7 = percentage7;
        changeSupport.firePropertyChange("percentage7", oldPercentage7, percentage7);
    }

    public double getDirect1() {
        return direct1;
    }

    public void setDirect1(double direct1) {
        double oldDirect1 = this.direct1;
        this.direct1 = direct1;
        changeSupport.firePropertyChange("direct1", oldDirect1, direct1);
    }
    
    // Returns the text exactly as last passed to setDiscount ("" for a blank one), which can differ
    // from the normalised form that getDiscount produces.
    public String getDiscountOriginal() {
        return discount;
    }

    // Rebuilds the text from the fields instead of returning the stored text: nonzero slots in
    // order, each times 100 with at most two decimals, then direct1. For example -0.10, -0.05 and
    // direct1 -2 give "-10 -5 -P2". Zero slots are skipped, so a lone percentage2 of -0.05 reads
    // "-5", which setDiscount would put into percentage1; the net stays the same because the
    // factors multiply.
    public String getDiscount() {
        String temp = "";
        DecimalFormat format = new DecimalFormat("0.##");
        if(percentage1 != 0) {
            // Only positives need a prefix, since DecimalFormat already writes the minus sign on
            // negatives.
            if(percentage1 > 0) temp += "+";
            temp += format.format(percentage1 * 100);
            temp += " ";
        }
        
        if(percentage2 != 0) {
            if(percentage2 > 0) temp += "+";
            temp += format.format(percentage2 * 100);
            temp += " ";
        }
        
        if(percentage3 != 0) {
            if(percentage3 > 0) temp += "+";
            temp += format.format(percentage3 * 100);
            temp += " ";
        }
                
        if(percentage4 != 0) {
            if(percentage4 > 0) temp += "+";
            temp += format.format(percentage4 * 100);
            temp += " ";
        }
        
        if(percentage5 != 0) {
            if(percentage5 > 0) temp += "+";
            temp += format.format(percentage5 * 100);
            temp += " ";
        }

        if(percentage6 != 0) {
            if(percentage6 > 0) temp += "+";
            temp += format.format(percentage6 * 100);
            temp += " ";
        }
 
        if(percentage7 != 0) {
            if(percentage7 > 0) temp += "+";
            temp += format.format(percentage7 * 100);
            temp += " ";
        }

        if(direct1 != 0) {
            // The sign goes before P and the number is made positive, so -2 reads "-P2" rather
            // than "P-2".
            if(direct1 > 0) {
                temp += "+P";
                temp += format.format(direct1);
            } else {
                temp += "-P";
                temp += format.format(direct1 * -1);
            }          
        }
        
        // trim drops the space left after the last percentage when direct1 is zero.
        return temp.trim();
    }

    // Parses text such as "-10 -5 -P2" into the percentage slots and direct1, then recomputes net.
    // A blank or null value zeroes every slot and clears the stored original text. Text with a
    // token that is not a number is refused as a whole and changes nothing.
    public void setDiscount(String discount) {
        try {
            // This path fires no "discount" event, only the per-field ones, and recomputeNet then
            // sets net from the price alone.
            if(discount == null || discount.trim().isEmpty()) {
                this.discount = "";
                setPercentage1(0);
                setPercentage2(0);
                setPercentage3(0);
                setPercentage4(0);
                setPercentage5(0);
                setPercentage6(0);
                setPercentage7(0);
                setDirect1(0);                
                recomputeNet();
                return;
            }
            
            // Every token is parsed before anything changes, so text that does not parse leaves the
            // unit as it was.
            for(String token : discount.trim().toUpperCase().split(" +")) {
                // Removing P and + here mirrors the main loop below, so a token that passes this
                // check cannot fail there, and the catch block can only be reached from this loop.
                Float.parseFloat(token.replace("P", "").replace("+", ""));
            }
            // Taken before the slots are cleared, so the "discount" event reports the normalised
            // old and new forms rather than the raw text.
            String oldDiscount = getDiscount();
            this.discount = discount;
            // Uppercasing lets a lowercase p mark a fixed amount as well.
            discount = discount.toUpperCase();
            // Every slot is cleared first so slots the new text does not name keep nothing from
            // the old text.
            setPercentage1(0);
            setPercentage2(0);
            setPercentage3(0);
            setPercentage4(0);
            setPercentage5(0);
            setPercentage6(0);
            setPercentage7(0);
            setDirect1(0);            
            // Tokens are split on runs of spaces, so two spaces in a row separate like one.
            String[] split = discount.trim().split(" +");

            float percent;
            float peso;
            for(int i = 0; i < split.length; i++) {
                // Each P token overwrites direct1, so only the last one counts; "+P2" and "-P2"
                // become 2 and -2.
                if(split[i].contains("P")) { // found fixed discount
                    peso = Float.parseFloat(split[i].replace("P", "").replace("+", ""));
                    setDirect1(peso);                
                } else {
                    percent = Float.parseFloat(split[i].replace("+", ""));
                    // The slot is chosen by the token's position i, which counts P tokens too: "P5
                    // -10" sets direct1 to 5 and percentage2 to -0.10, leaving percentage1 at 0.
                    // Non-P tokens at position seven or later are parsed but stored nowhere.
                    // Dividing by 100 turns -10 into -0.10.
                    if(i == 0) setPercentage1(percent / 100);
                    if(i == 1) setPercentage2(percent / 100);
                    if(i == 2) setPercentage3(percent / 100);
                    if(i == 3) setPercentage4(percent / 100);
                    if(i == 4) setPercentage5(percent / 100);
                    if(i == 5) setPercentage6(percent / 100);
                    if(i == 6) setPercentage7(percent / 100);
                }
            }

            recomputeNet();
            changeSupport.firePropertyChange("discount", oldDiscount, getDiscount());
        } catch(NumberFormatException e) {
            // The item code (null-safe) and the rejected text as passed in are printed to standard
            // output, and the exception is not rethrown, so the caller gets no sign that the text
            // was refused.
            java.lang.System.out.println(itemCode == null ? null : itemCode.getItemCode());
            java.lang.System.out.println(discount);
        }
    }

    public double getNet() {
        return net;
    }

    public void setNet(double net) {
        double oldNet = this.net;
        this.net = net;
        changeSupport.firePropertyChange("net", oldNet, net);
    }    

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        boolean oldSpecial = this.special;
        this.special = special;
        changeSupport.firePropertyChange("special", oldSpecial, special);
    }    
    
    public double getConversion() {
        return conversion;
    }

    public void setConversion(double conversion) {
        double oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
        // itemCode must be set first, since it is read without a null check. With a selling price
        // of 120 and conversion 12 the price becomes 10 and net follows through setPrice; a
        // conversion of 0 gives an infinite or NaN price, and a null selling price leaves the
        // price as it was.
        if(itemCode.getSellingPrice() != null) setPrice(itemCode.getSellingPrice() / conversion);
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

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Unitofmeasure getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(Unitofmeasure unitOfMeasureCode) {
        Unitofmeasure oldUnitOfMeasureCode = this.unitOfMeasureCode;
        this.unitOfMeasureCode = unitOfMeasureCode;
        changeSupport.firePropertyChange("unitOfMeasureCode", oldUnitOfMeasureCode, unitOfMeasureCode);
    }

    @Override
    public int hashCode() {
        // Uses only the id, so a unit's hash changes once the database assigns its id, and every
        // unsaved unit hashes to 0.
        int hash = 0;
        hash += (itemUnitID != null ? itemUnitID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemunit)) {
            return false;
        }
        Itemunit other = (Itemunit) object;
        // Two units with null ids count as equal, as do any two with the same id, whatever their
        // prices or discounts.
        if ((this.itemUnitID == null && other.itemUnitID != null) || (this.itemUnitID != null && !this.itemUnitID.equals(other.itemUnitID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, which is null before the unit is persisted.
        return "entity.Itemitem[ itemItemID=" + itemUnitID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return itemUnitID;
    }

    @Override
    public String getSaveError() {
        // No unit-specific checks are made here; the result is whatever msgNoError gives.
        return msgNoError();
    }
    
    // Net applies each percentage as a compounding factor in slot order, then adds direct1 once at
    // the end. For example, price 100 with percentage1 -0.10, percentage2 -0.05 and direct1 -2
    // gives 100 * 0.9 * 0.95 - 2 = 83.5.
    public void recomputeNet() {
        double tempNet = price * (1 + percentage1) * (1 + percentage2) * (1 + percentage3) * (1 + percentage4) * (1 + percentage5) * (1 + percentage6) * (1 + percentage7) + direct1;
        // Goes through setNet rather than the field so that a change in net fires its property
        // event.
        setNet(round2(tempNet));
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not an Itemunit throws ClassCastException, and a null seq on either
        // side makes the two compare equal, so units without a seq are not ordered against the
        // others.
        if(seq != null && ((Itemunit) o).getSeq() != null)
            return seq.compareTo(((Itemunit) o).getSeq());
        else return 0;
    }
}
