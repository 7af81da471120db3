/*
 * Maps the employee table: a caller-chosen code, a name, a one-letter status and audit columns.
 * Each setter fires a change event through the inherited changeSupport with the old and new
 * values. New employees start with status 'A'. getSaveError needs a non-empty code and then a
 * non-empty name, equality, hashing and getPrimarykey use the code, and toString shows the name.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Employee master.
 */
@Entity
@Table(name = "employee")
public class Employee extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Key of at most 15 characters supplied by the caller; no generator is declared.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "EmployeeCode", nullable = false, length = 15)
    private String employeeCode;
    /**
     * Name limited to 45 characters; the column rejects null and getSaveError also rejects an
     * empty string.
     */
    @Basic(optional = false)
    @Column(name = "EmployeeName", nullable = false, length = 45)
    private String employeeName;
    /**
     * Primitive char, never null; the constructor gives new rows 'A'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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

    public Employee() {
        create();
        // When the provider loads a row it calls this constructor too and then writes the stored
        // status over 'A'.
        status = 'A';
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        String oldEmployeeCode = this.employeeCode;
        this.employeeCode = employeeCode;
        changeSupport.firePropertyChange("employeeCode", oldEmployeeCode, employeeCode);
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        String oldEmployeeName = this.employeeName;
        this.employeeName = employeeName;
        changeSupport.firePropertyChange("employeeName", oldEmployeeName, employeeName);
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

    @Override
    public int hashCode() {
        // Null code hashes to 0, matching equals, which treats two code-less employees as equal.
        return employeeCode != null ? employeeCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(object instanceof Employee)) {
            return false;
        }
        Employee other = (Employee) object;
        return employeeCode == null ? other.employeeCode == null : employeeCode.equals(other.employeeCode);
    }

    @Override
    public String toString() {
        // Returns the name rather than the code, so it is null until a name is set.
        return employeeName;
    }

    @Override
    public Object getPrimarykey() {
        return employeeCode;
    }

    @Override
    public String getSaveError() {
        // Code is checked before name, so with both missing only the code message is returned; a
        // string of spaces passes isEmpty.
        if (employeeCode == null || employeeCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (employeeName == null || employeeName.isEmpty()) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
