/*
 * Builds a one-column form that edits a User's code, name, password, access group, site, special
 * flag and status, each bound under the container's user. The group is bound after all bindings
 * are added, and setEntity re-targets every field to another user.
 */
package panel;

import entity.User;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a User. Every field binds READ_WRITE through entityContainer's "user", so
 * setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class UserPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public UserPanel() {
        JTextField userCodeField = bind(bindingGroup, entityContainer, "${user.userCode}", new JTextField(), "text", null);
        JTextField userNameField = bind(bindingGroup, entityContainer, "${user.userName}", new JTextField(), "text", null);
        // The password field is bound on its text property like a plain text field, so the
        // password travels as a string both ways.
        JPasswordField passwordField = bind(bindingGroup, entityContainer, "${user.password}", new JPasswordField(), "text", null);
        // The access group and site lookups store their selected entity objects directly.
        BaseLookup groupCodeField = bind(bindingGroup, entityContainer, "${user.groupCode}", lookupField(BaseLookup.LookupType.Usergroup), "entity", null);
        BaseLookup siteCodeField = bind(bindingGroup, entityContainer, "${user.siteCode}", lookupField(BaseLookup.LookupType.Site), "entity", null);
        // The checkbox's selected state binds with no converter, so special has to hold a boolean
        // value.
        JCheckBox specialField = bind(bindingGroup, entityContainer, "${user.special}", new JCheckBox(), "selected", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${user.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        layoutFields(1, "Code:", userCodeField, "Name:", userNameField, "Password:", passwordField,
                "Access Group:", groupCodeField, "Site:", siteCodeField, "Special:", specialField,
                "Status:", statusField);
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(userCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(userNameField, passwordField, groupCodeField, siteCodeField, specialField,
                statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getUser();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-User throws ClassCastException; null passes the cast.
        entityContainer.setUser((User) entity);
    }
}
