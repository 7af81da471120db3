package panel;

import entity.Series;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Series; lastNo is the last number issued. Every field binds READ_WRITE through
 * entityContainer's "series", so setEntity re-points them all and edits land in the entity
 * getEntity returns.
 */
public class SeriesPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public SeriesPanel() {
        JTextField seriesCodeField = bind(bindingGroup, entityContainer, "${series.seriesCode}", new JTextField(), "text", null);
        JTextField seriesDescField = bind(bindingGroup, entityContainer, "${series.seriesDesc}", new JTextField(), "text", null);
        // Pattern "0" shows lastNo as a plain integer without grouping, so 1500 shows as "1500".
        JFormattedTextField lastNoField = bind(bindingGroup, entityContainer, "${series.lastNo}", numberField("0"), "value", integerConverter);
        // One column of three label/field pairs.
        layoutFields(1, "Code:", seriesCodeField, "Description:", seriesDescField, "Last No.:", lastNoField);
        // Comes after every bind call so all three fields are bound as one group.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(seriesCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(seriesDescField, lastNoField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getSeries();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Series throws ClassCastException; null passes the cast.
        entityContainer.setSeries((Series) entity);
    }
}
