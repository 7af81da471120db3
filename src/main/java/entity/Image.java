/*
 * Maps one row of the image table to a bean whose primary key is the item code string, so the code
 * both identifies the row and stands for the picture in lists through toString. Each setter stores
 * the new value and then reports the old and new value to changeSupport under the property's name,
 * so bound views can follow edits. The picture is held as raw bytes in a large-object column and
 * turned into a Swing icon on demand, and getSaveError allows a save only when the item code is
 * non-empty.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.swing.ImageIcon;

/**
 * Picture of an item, keyed by the item code.
 */
@Entity
@Table(name = "image")
public class Image extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false, length = 45)
    private String itemCode;
    @Lob
    @Column(name = "Image")
    private byte[] image;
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

    public Image() {
        create();
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        byte[] oldImage = this.image;
        this.image = image;
        changeSupport.firePropertyChange("image", oldImage, image);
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

    // Never null, because the callers take getImage() of it; a row without a picture gives an
    // empty icon, whose image is null.
    public ImageIcon getImageIcon() {
        return image == null || image.length == 0 ? new ImageIcon() : new ImageIcon(image);
    }

    @Override
    public int hashCode() {
        // The hash follows the item code alone, matching equals; an image without a code hashes to
        // 0.
        return itemCode != null ? itemCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Image)) {
            return false;
        }
        Image other = (Image) object;
        // Two images are equal when their item codes match, or when both codes are null. The
        // picture bytes are not compared, so rows that differ only in their picture count as
        // equal.
        return itemCode == null ? other.itemCode == null : itemCode.equals(other.itemCode);
    }

    @Override
    public String toString() {
        return itemCode;
    }

    @Override
    public Object getPrimarykey() {
        return itemCode;
    }

    @Override
    public String getSaveError() {
        // An empty string is rejected the same way as null, so "" never reaches the key column.
        // The picture itself is optional and is not checked.
        if (itemCode == null || itemCode.isEmpty()) {
            return msgValueRequired("Item");
        }
        return msgNoError();
    }
}
