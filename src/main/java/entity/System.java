/*
 * Maps the one-row system table, which stores a version string with audit columns. Setters assign
 * the value and then pass the old and new values to changeSupport for listeners. The Boolean id
 * serves as the primary key and the basis of equals and hashCode, toString shows the version, and
 * getSaveError needs both the id and the version.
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
 * Database version; a single row with id TRUE (MainMDI.checkVer). Inside this package the name
 * shadows java.lang.System.
 */
@Entity
@Table(name = "system")
public class System extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Unlike in Settings, the no-argument constructor leaves this null. The key must come from the
     * boolean constructor or from setId before a save can pass.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ID", nullable = false)
    private Boolean id;
    /**
     * The version is required both by the column mapping and by getSaveError, and it has no
     * default here.
     */
    @Basic(optional = false)
    @Column(name = "Version", nullable = false, length = 15)
    private String version;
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

    /**
     * Only runs create(), so id and version stay null.
     */
    public System() {
        create();
    }

    /**
     * Chains to this() so that create() runs before the key is set. The boolean is autoboxed, so
     * new System(true) holds Boolean.TRUE.
     */
    public System(boolean id) {
        this();
        this.id = id;
    }

    public Boolean getId() {
        return id;
    }

    public void setId(Boolean id) {
        Boolean oldId = this.id;
        this.id = id;
        changeSupport.firePropertyChange("id", oldId, id);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        String oldVersion = this.version;
        this.version = version;
        changeSupport.firePropertyChange("version", oldVersion, version);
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
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Compares by id only. Two instances whose id is true are equal whatever their versions, and
     * two with null ids are also equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof System)) {
            return false;
        }
        System other = (System) object;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public String toString() {
        // Returns the version as the display text, which is null until setVersion is called.
        return version;
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }

    /**
     * id is checked first, then version. An empty version string fails the same way as null.
     */
    @Override
    public String getSaveError() {
        if (id == null) {
            return msgValueRequired("ID");
        }
        if (version == null || version.isEmpty()) {
            return msgValueRequired("Version");
        }
        return msgNoError();
    }
}
