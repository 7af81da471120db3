/*
 * Maps one line of a purchase order to the purchasing table, linking it to a summary, an item, a
 * customer and a request. Each line holds order and received quantities, a unit price, seven
 * percentage adjustments applied in turn, one flat per-unit adjustment and the resulting amount.
 * Changing the price, the quantity or any adjustment runs recomputeAmount, which sets amount and
 * tells the summary's listeners that its total changed. Most other setters fire their own property
 * change through the inherited changeSupport. The discount text works both ways: setDiscount
 * parses it into the adjustment slots and getDiscount rebuilds it from them.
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

@Entity
@Table(name = "purchasing")
@NamedQueries({ @NamedQuery(name = "Purchasing.findAll", query = "SELECT p FROM Purchasing p") })
public class Purchasing extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// The database identity column assigns the key, so it is null until the row is persisted;
	// hashCode, equals and getPrimarykey all read it.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "PurchasingID", nullable = false)
	private Long purchasingID;

	@Basic(optional = false)
	@Column(name = "CreatedID", nullable = false, length = 15)
	private String createdID;

	@Column(name = "UpdatedID", length = 15)
	private String updatedID;

	// The line joins its summary on the PurchasingNo column, and recomputeAmount sends that
	// summary totalAmount change events.
	@JoinColumn(name = "PurchasingNo", referencedColumnName = "PurchasingNo", nullable = false)
	@ManyToOne(optional = false)
	private Purchasingsummary purchasingNo;

	@JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
	@ManyToOne(optional = false)
	private Item itemCode;

	@Basic(optional = false)
	@Column(name = "OrderQuantity", nullable = false)
	private Double orderQuantity;

	@Basic(optional = false)
	@Column(name = "ReceivedQuantity", nullable = false)
	private Double receivedQuantity;

	@Basic(optional = false)
	@Column(name = "Price", nullable = false)
	private Double price;

	// Each percentage slot holds a fraction: 0.10 means +10% and -0.05 means -5%. recomputeAmount
	// applies the slots one after another on the running price rather than adding them together.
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

	// A flat amount added to the unit price after all seven percentages; getDiscount writes it
	// with a P prefix.
	@Basic(optional = false)
	@Column(name = "Direct1", nullable = false)
	private double direct1;

	// Derived by recomputeAmount as order quantity times the adjusted unit price, and persisted as
	// well.
	@Basic(optional = false)
	@Column(name = "Amount", nullable = false)
	private Double amount;

	@Basic
	@Column(name = "Remarks")
	private String remarks;

	@JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
	@ManyToOne(optional = false)
	private Customer customerCode;

	@Column(name = "DeliveryDate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date deliveryDate;

	@JoinColumn(name = "RequestID", referencedColumnName = "RequestID", nullable = false)
	@ManyToOne(optional = false)
	private Request requestID;

	@Basic(optional = false)
	@Column(name = "CreatedDate", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;

	@Column(name = "UpdatedDate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date updatedDate;

	// Only REFRESH cascades, so refreshing this line reloads its receivings, but saving or
	// deleting the line does not save or delete them.
	@OneToMany(cascade = CascadeType.REFRESH, mappedBy = "purchasingID")
	private List<Receiving> receivingList;

	// Holds the text last accepted by setDiscount, in the caller's casing; getDiscount never reads
	// it and rebuilds its text from the slots instead.
	@Column(name = "Discount", length = 45)
	private String discount;

	// The fields are set directly, so no recompute runs and amount stays null until a price,
	// quantity or adjustment setter is called.
	public Purchasing() {
		this.create();
		this.receivedQuantity = 0D;
		this.orderQuantity = 0D;
		this.price = 0D;
		this.percentage1 = 0f;
		this.percentage2 = 0f;
		this.percentage3 = 0f;
		this.percentage4 = 0f;
		this.percentage5 = 0f;
		this.percentage6 = 0f;
		this.percentage7 = 0f;
		this.discount = "";
	}

	public Long getPurchasingID() {
		return purchasingID;
	}

	public void setPurchasingID(Long purchasingID) {
		Long oldPurchasingID = this.purchasingID;
		this.purchasingID = purchasingID;
		this.changeSupport.firePropertyChange("purchasingID", oldPurchasingID, purchasingID);
	}

	@Override
	public String getCreatedID() {
		return createdID;
	}

	@Override
	public void setCreatedID(String createdID) {
		String oldCreatedID = this.createdID;
		this.createdID = createdID;
		this.changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
	}

	@Override
	public String getUpdatedID() {
		return updatedID;
	}

	@Override
	public void setUpdatedID(String updatedID) {
		String oldUpdatedID = this.updatedID;
		this.updatedID = updatedID;
		this.changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
	}

	public Purchasingsummary getPurchasingNo() {
		return purchasingNo;
	}

	public void setPurchasingNo(Purchasingsummary purchasingNo) {
		Purchasingsummary oldPurchasingNo = this.purchasingNo;
		this.purchasingNo = purchasingNo;
		this.changeSupport.firePropertyChange("purchasingNo", oldPurchasingNo, purchasingNo);
	}

	public Item getItemCode() {
		return itemCode;
	}

	public void setItemCode(Item itemCode) {
		Item oldItemCode = this.itemCode;
		this.itemCode = itemCode;
		this.changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
	}

	public Double getOrderQuantity() {
		return orderQuantity;
	}

	// No orderQuantity event is fired; listeners see the change through the amount event and the
	// summary's totalAmount event.
	public void setOrderQuantity(Double orderQuantity) {
		this.orderQuantity = orderQuantity;
		this.recomputeAmount();
	}

	public Double getReceivedQuantity() {
		return receivedQuantity;
	}

	// Received quantity does not feed into amount, so nothing is recomputed here.
	public void setReceivedQuantity(Double receivedQuantity) {
		Double oldReceivedQuantity = this.receivedQuantity;
		this.receivedQuantity = receivedQuantity;
		this.changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
		this.recomputeAmount();
	}

	// Each non-zero slot becomes a signed number scaled by 100 with at most two decimals, in slot
	// order, followed by the flat part. For example, 0.10, -0.05 and direct1 of -3 give "+10 -5
	// -P3". Negative values get their minus sign from the formatter.
	public String getDiscount() {
		String temp = "";
		DecimalFormat format = new DecimalFormat("0.##");

		if (this.percentage1 != 0) {
			if (this.percentage1 > 0)
				temp += "+";
			temp += format.format(this.percentage1 * 100);
			temp += " ";
		}

		if (this.percentage2 != 0) {
			if (this.percentage2 > 0)
				temp += "+";

			temp += format.format(this.percentage2 * 100);
			temp += " ";
		}

		if (this.percentage3 != 0) {
			if (this.percentage3 > 0)
				temp += "+";

			temp += format.format(this.percentage3 * 100);
			temp += " ";
		}

		if (this.percentage4 != 0) {
			if (this.percentage4 > 0)
				temp += "+";

			temp += format.format(this.percentage4 * 100);
			temp += " ";
		}

		if (this.percentage5 != 0) {
			if (this.percentage5 > 0)
				temp += "+";
			temp += format.format(this.percentage5 * 100);
			temp += " ";
		}

		if (this.percentage6 != 0) {
			if (this.percentage6 > 0)
				temp += "+";
			temp += format.format(this.percentage6 * 100);
			temp += " ";
		}
		if (this.percentage7 != 0) {
			if (this.percentage7 > 0)
				temp += "+";
			temp += format.format(this.percentage7 * 100);
			temp += " ";
		}

		// The flat part is written as +P or -P followed by its size, which setDiscount can parse
		// back.
		if (this.direct1 != 0) {
			if (this.direct1 > 0) {
				temp += "+P";
				temp += format.format(this.direct1);
			} else {
				temp += "-P";
				temp += format.format(this.direct1 * -1);
			}
		}

		// Every percentage token ends with a space, so the trailing one is trimmed; with all slots
		// at zero the result is an empty string.
		return temp.trim();
	}

	public void setDiscount(String discount) {

		try {

			// Blank or null input zeroes the parts and clears the stored text. It fires no
			// discount event.
			if (discount == null || discount.trim().isEmpty()) {
				this.discount = "";

				this.setPercentage1(0f);
				this.setPercentage2(0f);
				this.setPercentage3(0f);
				this.setPercentage4(0f);
				this.setPercentage5(0f);
				this.setPercentage6(0f);
				this.setPercentage7(0f);
				this.setDirect1(0);
				return;
			}

			// Every token is parsed before anything changes, so text that does not parse is
			// refused as a whole and leaves the line as it was.
			for (String token : discount.trim().toUpperCase().split(" +")) {
				Float.parseFloat(token.replace("P", "").replace("+", ""));
			}

			// The old value is the rebuilt text, read before the reset, so the event at the end
			// compares normalized forms, not raw input.
			String oldDiscount = this.getDiscount();

			// The raw text is stored before upper-casing, so the persisted column keeps the
			// caller's casing; the upper-cased copy is used only for parsing, which lets a
			// lowercase p count as a flat token.
			this.discount = discount;
			discount = discount.toUpperCase();

			// reset
			this.setPercentage1(0f);
			this.setPercentage2(0f);
			this.setPercentage3(0f);
			this.setPercentage4(0f);
			this.setPercentage5(0f);
			this.setPercentage6(0f);
			this.setPercentage7(0f);
			this.setDirect1(0);

			// Tokens are split on runs of spaces. A token containing P sets direct1, with any sign
			// stripped. Every other token goes to the percentage slot matching its position in the
			// whole list, so a P token still uses up a position. For example, "P5 10" puts 0.10
			// into percentage2. Tokens after the seventh position that lack a P are ignored.
			String[] split = discount.trim().split(" +");

			for (int i = 0; i < split.length; i++) {

				if (split[i].contains("P")) {
					// When several tokens contain P, each one overwrites direct1, so the last of
					// them wins.
					float peso = Float.parseFloat(split[i].replace("P", "").replace("+", ""));
					this.setDirect1(peso);

				} else {
					// Only plus signs are removed, so a leading minus survives and "-5" gives a
					// percentage of -0.05.
					float percent = Float.parseFloat(split[i].replace("+", ""));

					if (i == 0)
						this.setPercentage1((percent / 100));

					if (i == 1)
						this.setPercentage2((percent / 100));

					if (i == 2)
						this.setPercentage3((percent / 100));

					if (i == 3)
						this.setPercentage4((percent / 100));

					if (i == 4)
						this.setPercentage5((percent / 100));

					if (i == 5)
						this.setPercentage6((percent / 100));

					if (i == 6)
						this.setPercentage7((percent / 100));

				}
			}

			// Because the old and new values are both rebuilt texts, input that only changes
			// spacing or casing produces equal values, and the change support sends no event.
			this.changeSupport.firePropertyChange("discount", oldDiscount, this.getDiscount());

		} catch (NumberFormatException e) {

			// there is an error in discount or in trade discount
			// we cannot convert into number
			java.lang.System.out.println(itemCode == null ? null : itemCode.getItemCode());
			// On a parse failure the fields are left as they were, the item code and input are
			// written to standard output, and the exception goes no further.
			java.lang.System.out.println(discount);

		}
	}

	public float getPercentage1() {
		return percentage1;
	}

	public void setPercentage1(float percentage1) {
		this.percentage1 = percentage1;
		this.recomputeAmount();
	}

	public float getPercentage2() {
		return percentage2;
	}

	public void setPercentage2(float percentage2) {
		this.percentage2 = percentage2;
		this.recomputeAmount();
	}

	public float getPercentage3() {
		return percentage3;
	}

	public void setPercentage3(float percentage3) {
		this.percentage3 = percentage3;
		this.recomputeAmount();
	}

	public float getPercentage4() {
		return percentage4;
	}

	public void setPercentage4(float percentage4) {
		this.percentage4 = percentage4;
		this.recomputeAmount();
	}

	public float getPercentage5() {
		return percentage5;
	}

	public float getPercentage6() {
		return percentage6;
	}

	public void setPercentage6(float percentage6) {
		this.percentage6 = percentage6;
		this.recomputeAmount();
	}

	public float getPercentage7() {
		return percentage7;
	}

	public void setPercentage7(float percentage7) {
		this.percentage7 = percentage7;
		this.recomputeAmount();
	}

	public void setPercentage5(float percentage5) {
		this.percentage5 = percentage5;
		this.recomputeAmount();
	}

	public double getDirect1() {
		return direct1;
	}

	// This setter, unlike the percentage setters, fires its own event, and it does so before the
	// amount is recomputed.
	public void setDirect1(double direct1) {
		double oldDirect1 = this.direct1;
		this.direct1 = direct1;
		this.changeSupport.firePropertyChange("direct1", oldDirect1, direct1);
		this.recomputeAmount();
	}

	public Double getAmount() {
		return amount;
	}

	// The next price, quantity or adjustment change overwrites any value set here through
	// recomputeAmount.
	public void setAmount(Double amount) {
		Double oldAmount = this.amount;
		this.amount = amount;
		this.changeSupport.firePropertyChange("amount", oldAmount, amount);
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		String oldRemarks = this.remarks;
		this.remarks = remarks;
		this.changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
	}

	public Customer getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(Customer customerCode) {
		Customer oldCustomerCode = this.customerCode;
		this.customerCode = customerCode;
		this.changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		Date oldDeliveryDate = this.deliveryDate;
		this.deliveryDate = deliveryDate;
		this.changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
	}

	public Request getRequestID() {
		return requestID;
	}

	public void setRequestID(Request requestID) {
		Request oldRequestID = this.requestID;
		this.requestID = requestID;
		this.changeSupport.firePropertyChange("requestID", oldRequestID, requestID);
	}

	@Override
	public Date getCreatedDate() {
		return createdDate;
	}

	@Override
	public void setCreatedDate(Date createdDate) {
		Date oldCreatedDate = this.createdDate;
		this.createdDate = createdDate;
		this.changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
	}

	@Override
	public Date getUpdatedDate() {
		return updatedDate;
	}

	@Override
	public void setUpdatedDate(Date updatedDate) {
		Date oldUpdatedDate = this.updatedDate;
		this.updatedDate = updatedDate;
		this.changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
	}

	// Only the key is hashed, so every unsaved line has hash 0.
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (this.purchasingID != null ? this.purchasingID.hashCode() : 0);
		return hash;
	}

	// Lines match when both key and item match, with null equal to null. Two unsaved lines with
	// the same item are therefore equal.
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Purchasing))
			return false;

		Purchasing other = (Purchasing) object;
		if (((this.purchasingID == null) && (other.purchasingID != null))
				|| ((this.purchasingID != null) && (!this.purchasingID.equals(other.purchasingID))))
			return false;
		else if (((this.itemCode == null) && (other.itemCode != null))
				|| ((this.itemCode != null) && (!this.itemCode.equals(other.itemCode))))
			return false;
		else
			return true;
	}

	@Override
	public String toString() {
		// The text shown is the summary's, so every line of one purchase order displays the same.
		// A line without a summary shows nothing.
		return this.purchasingNo == null ? "" : this.purchasingNo.toString();
	}

	@Override
	public Object getPrimarykey() {
		return this.purchasingID;
	}

	// Checks run in order and the first failure is returned: summary, then quantity (null, zero,
	// negative), then price (null, negative). A zero price passes.
	@Override
	public String getSaveError() {
		if (this.purchasingNo == null)
			return msgValueRequired("PO No.");

		if (this.orderQuantity == null)
			return msgValueRequired("Order Quantity");

		else if (this.orderQuantity == 0D)
			return msgValueCannotBeZero("Order Quantity");

		else if (this.orderQuantity < 0D)
			return msgValueCannotBeNegative("Order Quantity");

		if (this.price == null)
			return msgValueRequired("Price");

		else if (this.price < 0D)
			return msgValueCannotBeNegative("Price");

		return msgNoError();
	}

	// A null price short-circuits to an amount of 0 without any summary event.
	private void recomputeAmount() {
		if (this.price == null) {
			this.setAmount(0D);
			return;
		}

		// The summary total is read before setAmount changes this line, so the event below carries
		// the true old and new totals to listeners on the summary. A line not yet attached to a
		// summary only gets its amount.
		Double oldTotalAmount = purchasingNo == null ? null : purchasingNo.getTotalAmount();

		// Worked example: price 100, percentage1 0.10 and percentage2 -0.05 give 110 and then
		// 104.5; direct1 of -3 gives 101.5; an order quantity of 2 sets amount to 203. Each float
		// slot is widened to double, so a slot such as 0.1f adds very slightly more than an exact
		// tenth.
		Double tempPrice = this.price;

		tempPrice = tempPrice + (tempPrice * this.percentage1);
		tempPrice = tempPrice + (tempPrice * this.percentage2);
		tempPrice = tempPrice + (tempPrice * this.percentage3);
		tempPrice = tempPrice + (tempPrice * this.percentage4);
		tempPrice = tempPrice + (tempPrice * this.percentage5);
		tempPrice = tempPrice + (tempPrice * this.percentage6);
		tempPrice = tempPrice + (tempPrice * this.percentage7);
		tempPrice = tempPrice + this.direct1;

		// A null order quantity gives an amount of 0 even though the price is set.
		if (this.orderQuantity != null && this.price != null) {
			this.setAmount(this.orderQuantity * (tempPrice));
		} else {
			this.setAmount(0D);
		}

		// The new total is read after setAmount, so the summary's computed total already includes
		// this line's new amount.
		if (purchasingNo != null)
			purchasingNo.firePropertyChange("totalAmount", oldTotalAmount, purchasingNo.getTotalAmount());
	}

	// Sums the received quantity of every linked Receiving, giving 0 for an empty list, and stores
	// the sum through the firing setter. The list must be loaded, because it is read without a
	// null check.
	public void recomputeReceivedQuantity() {
		Double total = 0d;
		for (int i = 0; i < this.receivingList.size(); i++) {
			Receiving rec = this.receivingList.get(i);
			total += rec.getReceivedQuantity();
		}

		this.setReceivedQuantity(total);
	}

	public List<Receiving> getReceivingList() {
		return receivingList;
	}

	public void setReceivingList(List<Receiving> receivingList) {
		this.receivingList = receivingList;
	}
}
