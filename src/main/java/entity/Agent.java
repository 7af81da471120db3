/*
 * Maps a row of the agent table to a JPA entity keyed by its agent code, with a lazily loaded list
 * of the items that refer to it. Most setters record the old value and fire a property change
 * through changeSupport, so bound views see edits; setContactNo and setItemList do not. Identity,
 * hashing and equality rest on the code alone. getSaveError checks that the code and name are
 * present before a save.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "agent")
@NamedQueries({@NamedQuery(name = "Agent.findAll", query = "SELECT a FROM Agent a")})
public class Agent  extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "AgentCode", nullable = false, length = 15)
    private String agentCode;
    
    @Basic(optional = false)
    @Column(name = "AgentName", nullable = false, length = 45)
    private String agentName;
    
    @Basic(optional = false)
    @Column(name = "Commission", nullable = false)
    private float commission;
    
    @Column(name = "ContactNo")
    private String contactNo;
    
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

    // The Item side's agentCode field owns this relation. The list is fetched on first access, and
    // refresh and merge on an agent carry over to its items, while persist and remove do not.
    @OneToMany(cascade = {CascadeType.REFRESH, CascadeType.MERGE}, mappedBy = "agentCode", fetch = FetchType.LAZY)
    private List<Item> itemList;

    // Only this constructor calls create() and sets the status to 'A'; the two others leave status
    // and the audit fields as passed or at their defaults.
    public Agent() {
        create();
        status='A';
    }

    // Builds an agent holding just its code, with status left at the char zero default; equals and
    // hashCode need nothing more.
    public Agent(String agentCode) {
        this.agentCode = agentCode;
    }

    public Agent(String agentCode, String agentName, float commission, char status, String createdID, Date createdDate) {
        this.agentCode = agentCode;
        this.agentName = agentName;
        this.commission = commission;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        String oldAgentCode = this.agentCode;
        this.agentCode = agentCode;
        changeSupport.firePropertyChange("agentCode", oldAgentCode, agentCode);
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        String oldAgentName = this.agentName;
        this.agentName = agentName;
        changeSupport.firePropertyChange("agentName", oldAgentName, agentName);
    }

    public float getCommission() {
        return commission;
    }

    public void setCommission(float commission) {
        float oldCommission = this.commission;
        this.commission = commission;
        changeSupport.firePropertyChange("commission", oldCommission, commission);
    }

    public String getContactNo() {
        return contactNo;
    }

    // Unlike the other setters, this fires no change event, so bound views are not told of a new
    // contact number.
    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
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

    public List<Item> getItemList() {
        return itemList;
    }

    // Replaces the list reference without firing a change event.
    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    // The hash is the code's hash, or 0 while the code is null, so it agrees with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (agentCode != null ? agentCode.hashCode() : 0);
        return hash;
    }

    // Two agents are equal when their codes are equal or both null, so two new agents with no code
    // set compare equal. Name, commission and status are ignored.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Agent)) {
            return false;
        }
        Agent other = (Agent) object;
        if ((this.agentCode == null && other.agentCode != null) || (this.agentCode != null && !this.agentCode.equals(other.agentCode))) {
            return false;
        }
        return true;
    }

    // Returns the name, which is null until set, so lists and combo boxes show the name rather
    // than the code.
    @Override
    public String toString() {
        return agentName;
    }

    @Override
    public Object getPrimarykey() {
    return agentCode;
    }

    // Checks only for null, so an empty code or name passes. The code is checked first, so with
    // both missing the message names "Code".
    @Override
    public String getSaveError() {
        if (agentCode == null) {
            return msgValueRequired("Code");
        }
        if (agentName == null) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
    
}
