package panel;

import entity.Terms;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Terms. Every field binds READ_WRITE through entityContainer's "terms", so
 * setEntity re-points them all and edits land in the entity getEntity returns.
 */
public class TermsPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public TermsPanel() {
        JTextField termCodeField = bind(bindingGroup, entityContainer, "${terms.termCode}", new JTextField(), "text", null);
        JTextField termDescField = bind(bindingGroup, entityContainer, "${terms.termDesc}", new JTextField(), "text", null);
        // Pattern "0" shows whole days without grouping, so 30 shows as "30". The integer
        // converter maps the value to the entity's integer type.
        JFormattedTextField numberOfDaysField = bind(bindingGroup, entityContainer, "${terms.numberOfDays}", numberField("0"), "value", integerConverter);
        // One column of three label/field pairs.
        layoutFields(1, "Code:", termCodeField, "Description:", termDescField, "No. of Days:", numberOfDaysField);
        // Comes after every bind call so the three fields bind as one group.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(termCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(termDescField, numberOfDaysField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getTerms();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Terms throws ClassCastException; null passes the cast.
        entityContainer.setTerms((Terms) entity);
    }
}
