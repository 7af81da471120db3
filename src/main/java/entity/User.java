/*
 * Maps a row of the user table: login code, display name, password, group, optional site, a
 * special flag and a status. Each setter reports the change through the inherited changeSupport.
 * The password field holds whatever was set until JPA is about to insert or update the row. At
 * that point hashPassword replaces a plain value with a salted PBKDF2 string, and isPassword
 * checks typed text against either form. getSaveError validates the required fields before saving,
 * and equality rests on userCode alone.
 */
package entity;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * User of the program. Loaded before login, so the constructor needs no logged-in user.
 */
@Entity
@Table(name = "user")
public class User extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false, length = 15)
    private String userCode;
    @Basic(optional = false)
    @Column(name = "UserName", nullable = false, length = 45)
    private String userName;
    /**
     * The column holds 45 characters, exactly the length of the salt:hash form built by
     * hashPassword. Between setPassword and the next save, it holds the plain text.
     */
    @Basic(optional = false)
    @Column(name = "Password", nullable = false, length = 45)
    private String password;
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    /**
     * Optional, unlike groupCode, and getSaveError does not ask for it.
     */
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    @Basic(optional = false)
    @Column(name = "Special", nullable = false)
    private boolean special;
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

    public User() {
        create();
        status = 'A';
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        String oldUserCode = this.userCode;
        this.userCode = userCode;
        changeSupport.firePropertyChange("userCode", oldUserCode, userCode);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        String oldUserName = this.userName;
        this.userName = userName;
        changeSupport.firePropertyChange("userName", oldUserName, userName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String oldPassword = this.password;
        this.password = password;
        changeSupport.firePropertyChange("password", oldPassword, password);
    }

    /**
     * True when typed is this user's password. A row stored before passwords were hashed is compared
     * as it stands until its password is next saved.
     */
    public boolean isPassword(String typed) {
        if (!isHashed(password)) {
            return password.equals(typed);
        }
        // The first 16 characters are the Base64 salt, which decodes to 12 bytes. Index 16 is the
        // colon, and the 28 characters from index 17 are the stored hash. The typed text is hashed
        // with the same salt, and the two Base64 strings are compared as bytes with
        // MessageDigest.isEqual.
        byte[] salt = Base64.getDecoder().decode(password.substring(0, 16));
        return MessageDigest.isEqual(hash(typed, salt).getBytes(StandardCharsets.US_ASCII),
                password.substring(17).getBytes(StandardCharsets.US_ASCII));
    }

    // A newly typed password is stored as "salt:hash" (PBKDF2, 45 characters, the column's width).
    @PrePersist
    @PreUpdate
    private void hashPassword() {
        // Runs before insert and before update. Any value that already has the hashed shape is
        // left unchanged, so saving a loaded user does not hash the stored hash again.
        if (password != null && !isHashed(password)) {
            // Twelve random bytes encode to exactly 16 Base64 characters with no padding, which is
            // the width isHashed and isPassword expect.
            byte[] salt = new byte[12];
            new SecureRandom().nextBytes(salt);
            // Worked length: 16 salt characters, 1 colon and 28 hash characters give 45. The field
            // is set directly, so no change event fires for the hashed value.
            password = Base64.getEncoder().encodeToString(salt) + ":" + hash(password, salt);
        }
    }

    private static boolean isHashed(String value) {
        // Matches exactly 16 Base64 characters, a colon, then 27 Base64 characters and one '=',
        // which is how a 20-byte hash looks in Base64.
        return value.matches("[A-Za-z0-9+/]{16}:[A-Za-z0-9+/]{27}=");
    }

    private static String hash(String text, byte[] salt) {
        try {
            // PBKDF2 with HMAC-SHA256, 65536 iterations and a 160-bit key gives 20 bytes, which
            // Base64 turns into 28 characters ending in '='. Changing the iteration count makes
            // every stored hash fail to match. Changing the key length also breaks the pattern in
            // isHashed and the 45-character width.
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(text.toCharArray(), salt, 65536, 160)).getEncoded());
        } catch (GeneralSecurityException e) {
            // The checked exception is rethrown unchecked, so a missing algorithm surfaces as an
            // IllegalStateException from isPassword or from the save callback.
            throw new IllegalStateException(e);
        }
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Usergroup groupCode) {
        Usergroup oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        boolean oldSpecial = this.special;
        this.special = special;
        changeSupport.firePropertyChange("special", oldSpecial, special);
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
        return userCode != null ? userCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        return userCode == null ? other.userCode == null : userCode.equals(other.userCode);
    }

    @Override
    public String toString() {
        // Displays the name, not the code.
        return userName;
    }

    @Override
    public Object getPrimarykey() {
        return userCode;
    }

    @Override
    public String getSaveError() {
        if (userCode == null || userCode.isEmpty()) {
            return msgValueRequired("Code");
        }
        if (userName == null || userName.isEmpty()) {
            return msgValueRequired("Name");
        }
        if (password == null || password.isEmpty()) {
            return msgValueRequired("Password");
        }
        // The length is counted on the value the field holds at the time. A plain entry needs at
        // least 6 characters, while a loaded hashed value is 45 long and always passes.
        if (password.length() < 6) {
            return msgStringMustBeAtLeast("Password", "6");
        }
        if (groupCode == null) {
            return msgValueRequired("Group");
        }
        return msgNoError();
    }
}
