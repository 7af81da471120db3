package entity;

import common.LoginInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

/**
 * Common base of every entity: property-change support for beansbinding, the audit stamps, the
 * save-error messages and the rounding helpers. Not an entity itself; the audit fields live in the
 * subclasses.
 */
public abstract class BaseEntity {

    /**
     * Transient keeps it out of persistence and serialization.
     */
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    // Set once by addUpdateListener, so calling it again does not stack listeners.
    private transient PropertyChangeListener updateListener;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    // Stamps the creation audit; with nobody logged in the user code stays null.
    public void create() {
        // Runs from the subclass constructors, so it stamps every new object, loaded ones
        // included, before JPA sets their stored values.
        setCreatedID(LoginInfo.getUser() != null ? LoginInfo.getUser().getUserCode() : null);
        setCreatedDate(new Date());
    }

    /**
     * Sets the audit properties, which the update listener ignores.
     */
    public void update() {
        setUpdatedID(LoginInfo.getUser() != null ? LoginInfo.getUser().getUserCode() : null);
        setUpdatedDate(new Date());
    }

    // Any property change other than the audit stamps themselves marks the record as updated.
    public void addUpdateListener() {
        if (updateListener != null) {
            return;
        }
        updateListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                // Skipping the audit names keeps update() from triggering itself; every call gives
                // a new updatedDate, which would fire again without end.
                if (!"createdID".equals(name) && !"createdDate".equals(name)
                        && !"updatedID".equals(name) && !"updatedDate".equals(name)) {
                    update();
                }
            }
        };
        changeSupport.addPropertyChangeListener(updateListener);
    }

    public String msgNoError() {
        return "";
    }

    public String msgValueRequired(String field) {
        return field + " is required.";
    }

    public String msgValueCannotBeZero(String field) {
        return field + " cannot be zero.";
    }

    public String msgValueCannotBeNegative(String field) {
        return field + " cannot be negative.";
    }

    public String msgValueCannotBeLater(String field, String limit) {
        return field + " cannot be later than " + limit + ".";
    }

    public String msgStringMustBeAtLeast(String field, String min) {
        return field + " must be at least " + min + " characters.";
    }

    // The first detail that cannot be saved decides; a record without details cannot be saved.
    public String getSaveError(List<? extends BaseEntity> details) {
        // A null list counts as empty.
        if (details == null || details.isEmpty()) {
            return "Record must have at least one detail.";
        }
        for (BaseEntity detail : details) {
            String error = detail.getSaveError();
            // Any text other than msgNoError() counts as an error.
            if (!msgNoError().equals(error)) {
                return error;
            }
        }
        return msgNoError();
    }

    public static double round2(double value) {
        // valueOf rounds the double's shortest decimal form, so 2.675 gives 2.68 and not 2.67;
        // halves go up, -2.675 gives -2.68.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double ceil(double value, int places) {
        // Rounds toward positive infinity: ceil(1.231, 2) is 1.24 and ceil(-1.239, 2) is -1.23.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.CEILING).doubleValue();
    }

    public abstract Object getPrimarykey();

    /**
     * Returns msgNoError() when the record can be saved, otherwise the message for the first
     * problem.
     */
    public abstract String getSaveError();

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);
}
