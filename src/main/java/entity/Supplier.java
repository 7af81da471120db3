/*
 * A JPA entity for the supplier table, keyed by supplier code, holding contact, tax and
 * bank-account details plus references to area, bank and terms. It also holds inverse lists of
 * item links, purchasing, receiving and payment summaries, and memos that point back to the
 * supplier. Most setters report changes through the inherited changeSupport, and the name, contact
 * person and address setters convert input to upper case. The no-arg constructor goes through the
 * inherited create() and sets defaults, while the other two constructors set fields directly.
 * getSaveError checks only the supplier name.
 */
package entity;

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
@Table(name = "supplier")
@NamedQueries({
    // Returns all suppliers whatever their status or type.
    @NamedQuery(name = "Supplier.findAll", query = "SELECT s FROM Supplier s")})
public class Supplier extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SupplierCode", nullable = false, length = 45)
    private String supplierCode;
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    @Basic(optional = false)
    @Column(name = "SupplierName", nullable = false, length = 100)
    private String supplierName;
    // Declared not-null at the column level only. getSaveError does not check it, so a missing
    // value is caught only by the provider or the database on insert.
    @Column(name = "ContactPerson", nullable = false, length = 100)
    private String contactPerson;
    @Column(name = "Position", nullable = false, length = 75)
    private String position;
    @Column(name = "Address", length = 255)
    private String address;
    @Column(name = "PhoneNo1", length = 45)
    private String phoneNo1;
    @Column(name = "PhoneNo2", length = 45)
    private String phoneNo2;
    @Column(name = "PhoneNo3", length = 45)
    private String phoneNo3;
    @Column(name = "PhoneNo4", length = 45)
    private String phoneNo4;
    @Column(name = "CellNo", length = 45)
    private String cellNo;
    @Column(name = "Email", length = 45)
    private String email;
    @Column(name = "FaxNo", length = 45)
    private String faxNo;
    @Column(name = "VATNo", length = 45)
    private String vatNo;
    @Column(name = "Tin", length = 45)
    private String tin;
    @Column(name = "BusinessCode", length = 45)
    private String businessCode;
    @JoinColumn(name = "AreaCode", referencedColumnName = "AreaCode")
    @ManyToOne
    private Area areaCode;
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;
    // Required by the mapping, but no constructor sets it, so it must be filled through
    // setSupplierRemarks before saving.
    @Basic(optional = false)
    @Column(name = "SupplierRemarks", nullable = false)
    private String supplierRemarks;
    @Column(name = "AccountNo", length = 45)
    private String accountNo;
    @Column(name = "AccountName", length = 45)
    private String accountName;
    @Column(name = "Branch", length = 45)
    private String branch;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
    // Each of these inverse lists is owned by the supplierCode field of the other entity and
    // cascades only REFRESH. Saving or merging a supplier does not write these rows.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "supplierCode")
    private List<Itemsupplier> itemsupplierList;
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "supplierCode")
    private List<Purchasingsummary> purchasingsummaryList;
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "supplierCode")
    private List<Receivingsummary> receivingsummaryList;
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "supplierCode")
    private List<Paymentsummary> paymentsummaryList;
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "supplierCode")
    private List<Memo> memoList;
    // Mapped as required, yet getSaveError does not check it, so a null value is rejected only
    // when the row is written.
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode", nullable = false)
    @ManyToOne(optional = false)
    private Terms termCode;
    
    // Runs the inherited create() and then sets status 'A' and type ' ' directly, so neither
    // assignment fires a change event.
    public Supplier() { 
        create(); 
        status = 'A'; 
        type = ' ';
    }

    // Sets only the key and skips create(), so none of the defaults from the no-arg constructor
    // apply.
    public Supplier(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    // Skips create() and assigns the fields directly. The name is therefore stored as given, not
    // upper-cased, and no change events fire.
    public Supplier(String supplierCode, String supplierName, char status, String createdID, Date createdDate) {
        this.supplierCode = supplierCode;
        this.supplierName = supplierName;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        String oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }
    
    public char getType() {
        return type;
    }

    public void setType(char type) {
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
    }

    public String getSupplierName() {
        return supplierName;
    }

    // The argument is upper-cased before the old value is captured, so listeners see the converted
    // value. For example, "abc trading" is stored and reported as "ABC TRADING". A null argument
    // throws NullPointerException at toUpperCase, and the conversion follows the default locale.
    public void setSupplierName(String supplierName) {
        supplierName = supplierName.toUpperCase();
        String oldSupplierName = this.supplierName;
        this.supplierName = supplierName;
        changeSupport.firePropertyChange("supplierName", oldSupplierName, supplierName);
    }

    public String getContactPerson() {
        return contactPerson;
    }

    // Upper-cases like setSupplierName, with the same NullPointerException on null input.
    public void setContactPerson(String contactPerson) {
        contactPerson = contactPerson.toUpperCase();
        String oldContactPerson = this.contactPerson;
        this.contactPerson = contactPerson;
        changeSupport.firePropertyChange("contactPerson", oldContactPerson, contactPerson);
    }

    public String getPosition() {
        return position;
    }

    // Unlike the name and contact person, position is stored exactly as given.
    public void setPosition(String position) {
        String oldPosition = this.position;
        this.position = position;
        changeSupport.firePropertyChange("position", oldPosition, position);
    }

    public String getPhoneNo1() {
        return phoneNo1;
    }

    public void setPhoneNo1(String phoneNo1) {
        String oldPhoneNo1 = this.phoneNo1;
        this.phoneNo1 = phoneNo1;
        changeSupport.firePropertyChange("phoneNo1", oldPhoneNo1, phoneNo1);
    }

    public String getPhoneNo2() {
        return phoneNo2;
    }

    public void setPhoneNo2(String phoneNo2) {
        String oldPhoneNo2 = this.phoneNo2;
        this.phoneNo2 = phoneNo2;
        changeSupport.firePropertyChange("phoneNo2", oldPhoneNo2, phoneNo2);
    }

    public String getPhoneNo3() {
        return phoneNo3;
    }

    public void setPhoneNo3(String phoneNo3) {
        String oldPhoneNo3 = this.phoneNo3;
        this.phoneNo3 = phoneNo3;
        changeSupport.firePropertyChange("phoneNo3", oldPhoneNo3, phoneNo3);
    }

    public String getPhoneNo4() {
        return phoneNo4;
    }

    public void setPhoneNo4(String phoneNo4) {
        String oldPhoneNo4 = this.phoneNo4;
        this.phoneNo4 = phoneNo4;
        changeSupport.firePropertyChange("phoneNo4", oldPhoneNo4, phoneNo4);
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        String oldCellNo = this.cellNo;
        this.cellNo = cellNo;
        changeSupport.firePropertyChange("cellNo", oldCellNo, cellNo);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        String oldEmail = this.email;
        this.email = email;
        changeSupport.firePropertyChange("email", oldEmail, email);
    }

    public String getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(String faxNo) {
        String oldFaxNo = this.faxNo;
        this.faxNo = faxNo;
        changeSupport.firePropertyChange("faxNo", oldFaxNo, faxNo);
    }

    public String getAddress() {
        return address;
    }

    // Upper-cases the address before storing and firing. A null argument throws, so an address
    // cannot be cleared through this setter.
    public void setAddress(String address) {
        address = address.toUpperCase();
        String oldAddress = this.address;
        this.address = address;
        changeSupport.firePropertyChange("address", oldAddress, address);
    }

    public String getVatNo() {
        return vatNo;
    }

    public void setVatNo(String vatNo) {
        String oldVatNo = this.vatNo;
        this.vatNo = vatNo;
        changeSupport.firePropertyChange("vatNo", oldVatNo, vatNo);
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        String oldTin = this.tin;
        this.tin = tin;
        changeSupport.firePropertyChange("tin", oldTin, tin);
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        String oldBusinessCode = this.businessCode;
        this.businessCode = businessCode;
        changeSupport.firePropertyChange("businessCode", oldBusinessCode, businessCode);
    }
    
    public Area getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Area areaCode) {
        Area oldAreaCode = this.areaCode;
        this.areaCode = areaCode;
        changeSupport.firePropertyChange("areaCode", oldAreaCode, areaCode);
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getSupplierRemarks() {
        return supplierRemarks;
    }

    public void setSupplierRemarks(String supplierRemarks) {
        String oldSupplierRemarks = this.supplierRemarks;
        this.supplierRemarks = supplierRemarks;
        changeSupport.firePropertyChange("supplierRemarks", oldSupplierRemarks, supplierRemarks);
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        String oldAccountNo = this.accountNo;
        this.accountNo = accountNo;
        changeSupport.firePropertyChange("accountNo", oldAccountNo, accountNo);
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        String oldAccountName = this.accountName;
        this.accountName = accountName;
        changeSupport.firePropertyChange("accountName", oldAccountName, accountName);
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        String oldBranch = this.branch;
        this.branch = branch;
        changeSupport.firePropertyChange("branch", oldBranch, branch);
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

    // Only the supplier code feeds the hash, matching equals. A supplier without a code hashes to
    // 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (supplierCode != null ? supplierCode.hashCode() : 0);
        return hash;
    }
    
    // Compares by supplier code only. Two suppliers whose codes are both null are equal.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Supplier)) {
            return false;
        }
        Supplier other = (Supplier) object;
        if ((this.supplierCode == null && other.supplierCode != null) || (this.supplierCode != null && !this.supplierCode.equals(other.supplierCode))) {
            return false;
        }
        return true;
    }

    // Returns the name rather than the code, so any display built on toString shows the name. It
    // returns null while the name is unset.
    @Override
    public String toString() {
        return supplierName;
    }
    
    @Override
    public Object getPrimarykey() {
        return supplierCode;
    }
    
    // Only the name is checked. Null or "" is rejected, but a name of spaces passes because
    // isEmpty does not trim.
    @Override
    public String getSaveError() {
        if(supplierName == null || supplierName.isEmpty()) 
            return msgValueRequired("Supplier Name");
        else 
            return msgNoError();
    }

    public List<Itemsupplier> getItemsupplierList() {
        return itemsupplierList;
    }

    // None of the relation list setters fire change events, and each replaces the list reference
    // outright.
    public void setItemsupplierList(List<Itemsupplier> itemsupplierList) {
        this.itemsupplierList = itemsupplierList;
    }

    public List<Purchasingsummary> getPurchasingsummaryList() {
        return purchasingsummaryList;
    }

    public void setPurchasingsummaryList(List<Purchasingsummary> purchasingsummaryList) {
        this.purchasingsummaryList = purchasingsummaryList;
    }
    
    public List<Receivingsummary> getReceivingsummaryList() {
        return receivingsummaryList;
    }

    public void setReceivingsummaryList(List<Receivingsummary> receivingsummaryList) {
        this.receivingsummaryList = receivingsummaryList;
    }

    public List<Paymentsummary> getPaymentsummaryList() {
        return paymentsummaryList;
    }

    public void setPaymentsummaryList(List<Paymentsummary> paymentsummaryList) {
        this.paymentsummaryList = paymentsummaryList;
    }

    public List<Memo> getMemoList() {
        return memoList;
    }

    public void setMemoList(List<Memo> memoList) {
        this.memoList = memoList;
    }
    
    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    // These audit date accessors override supertype declarations. Their setters write the field
    // directly and fire no change event.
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
}
