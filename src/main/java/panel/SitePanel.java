package panel;

import entity.Site;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Site. Every field binds READ_WRITE through entityContainer's "site", so
 * setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class SitePanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public SitePanel() {
        JTextField siteCodeField = bind(bindingGroup, entityContainer, "${site.siteCode}", new JTextField(), "text", null);
        JTextField siteNameField = bind(bindingGroup, entityContainer, "${site.siteName}", new JTextField(), "text", null);
        JComboBox statusField = bind(bindingGroup, entityContainer, "${site.status}", new JComboBox(statusConverter.getModel()), "selectedItem", statusConverter);
        // One column, label then field, shown in this order.
        layoutFields(1, "Code:", siteCodeField, "Name:", siteNameField, "Status:", statusField);
        // Comes after the three bind calls so the group binds them together.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(siteNameField, statusField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getSite();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Site throws ClassCastException; null passes the cast.
        entityContainer.setSite((Site) entity);
    }
}
