package panel;

import entity.Usergroup;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Usergroup. The rights are edited as text, one right name per line ("Item -
 * View"). Every field binds READ_WRITE through entityContainer's "usergroup", so setEntity
 * re-points them all and edits land in the entity getEntity returns.
 */
public class UsergroupPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public UsergroupPanel() {
        JTextField groupCodeField = bind(bindingGroup, entityContainer, "${usergroup.groupCode}", new JTextField(), "text", null);
        JTextField groupDescField = bind(bindingGroup, entityContainer, "${usergroup.groupDesc}", new JTextField(), "text", null);
        JTextArea rightsField = bind(bindingGroup, entityContainer, "${usergroup.rights}", new JTextArea(12, 30), "text", null);
        layoutFields(1, "Code:", groupCodeField, "Description:", groupDescField, "Rights:", new JScrollPane(rightsField));
        // Binds every field added above in one step, so it must come after all the bind calls.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(groupCodeField);
        // The explicit <Component> makes this a List<Component> rather than a list typed by the
        // two fields' common class.
        addBaseEditableAlways(Arrays.<Component>asList(groupDescField, rightsField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getUsergroup();
    }

    @Override
    public void setEntity(Object entity) {
        // Anything but a Usergroup fails here with a ClassCastException; null passes the cast.
        entityContainer.setUsergroup((Usergroup) entity);
    }
}
