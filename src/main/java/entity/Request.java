/*
 * Maps a purchase request row that carries only a generated id plus the audit fields for who
 * created and updated it and when. Each setter, the id setter included, reports the old and new
 * values through the inherited changeSupport. Equality and hashing follow the id, and getSaveError
 * accepts every state.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Purchase request referred to by purchasing lines.
 */
@Entity
@Table(name = "request")
public class Request extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "RequestID", nullable = false)
    private Long requestID;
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

    public Request() {
        create();
    }

    public Long getRequestID() {
        return requestID;
    }

    /**
     * Fires a change for the id too, so listeners bound to requestID see it once it is assigned.
     */
    public void setRequestID(Long requestID) {
        Long oldRequestID = this.requestID;
        this.requestID = requestID;
        changeSupport.firePropertyChange("requestID", oldRequestID, requestID);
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
        // Returns 0 for an unsaved request; once an id is assigned, the hash becomes the id's
        // hash.
        return requestID != null ? requestID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Request)) {
            return false;
        }
        Request other = (Request) object;
        // Two unsaved requests (both ids null) count as equal here, unlike the detail lines, which
        // fall back to identity. A HashSet therefore keeps only one of several new requests, and
        // List.remove removes the first new one it meets.
        return requestID == null ? other.requestID == null : requestID.equals(other.requestID);
    }

    @Override
    public String toString() {
        return "entity.Request[ requestID=" + requestID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return requestID;
    }

    @Override
    public String getSaveError() {
        // There are no required fields, so this always reports no error; msgNoError comes from the
        // base class.
        return msgNoError();
    }
}
