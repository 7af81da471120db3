/*
 * Checks that SitePanel and UserPanel bind their components both ways to the entity given to
 * setEntity. Components are found by name with find. Writing to them must update the entity. A
 * later setEntity call must refill the same components from the new entity and send edits to it.
 */
package panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import entity.Site;
import entity.User;
import entity.Usergroup;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.Test;

public class PanelBindingTest {

    /**
     * Depth-first search for a component with the given name. It returns the first match and null
     * if there is none, and never tests the container passed in. Every Swing component is a
     * Container, so the search also descends into composite fields.
     */
    static Component find(Container container, String name) {
        for (Component c : container.getComponents()) {
            Component found = name.equals(c.getName()) ? c : c instanceof Container ? find((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sitePanelEditsAndShowsItsSite() {
        SitePanel panel = new SitePanel();
        Site site = new Site();
        site.setSiteCode("S01");
        site.setSiteName("Main Site");
        panel.setEntity(site);

        JTextField name = (JTextField) find(panel, "siteNameField");
        assertEquals("Main Site", name.getText());
        // The name field is not enabled, yet setText on it still writes through to the site.
        assertFalse(name.isEnabled());
        name.setText("Branch");
        assertEquals("Branch", site.getSiteName());
        ((JComboBox) find(panel, "statusField")).setSelectedItem("Inactive");
        // The combo item "Inactive" is stored in the site as the status char 'I'.
        assertEquals('I', site.getStatus());

        Site other = new Site();
        other.setSiteName("Other");
        panel.setEntity(other);
        assertEquals("Other", name.getText());
        // The new site sets no status, and the combo shows "Active" for it.
        assertEquals("Active", ((JComboBox) find(panel, "statusField")).getSelectedItem());
        assertSame(other, panel.getEntity());
    }

    @Test
    public void userPanelEditsLookupPasswordAndFlag() {
        UserPanel panel = new UserPanel();
        Usergroup admin = new Usergroup();
        admin.setGroupCode("ADMIN");
        User user = new User();
        user.setGroupCode(admin);
        panel.setEntity(user);

        BaseLookup group = (BaseLookup) find(panel, "groupCodeField");
        // The group lookup is filled with the user's own Usergroup instance, not a copy.
        assertSame(admin, group.getEntity());
        Usergroup clerk = new Usergroup();
        clerk.setGroupCode("CLERK");
        // Setting the lookup's entity writes that same instance back into the user.
        group.setEntity(clerk);
        assertSame(clerk, user.getGroupCode());
        ((JPasswordField) find(panel, "passwordField")).setText("secret1");
        assertEquals("secret1", user.getPassword());
        ((JCheckBox) find(panel, "specialField")).setSelected(true);
        assertTrue(user.isSpecial());

        User other = new User();
        other.setUserCode("admin");
        panel.setEntity(other);
        assertEquals("admin", ((JTextField) find(panel, "userCodeField")).getText());
        // The same lookup component is reused for the new user. With no group set, its entity
        // becomes null.
        assertEquals(null, group.getEntity());
    }
}
