package panel;

import entity.Brand;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Edit panel for a Brand (it has no status). Every field binds READ_WRITE through
 * entityContainer's "brand", so setEntity re-points them all and edits land in the entity
 * getEntity returns.
 */
public class BrandPanel extends BasePanel {

    private EntityContainer entityContainer = new EntityContainer();
    private BindingGroup bindingGroup = new BindingGroup();

    public BrandPanel() {
        JTextField brandCodeField = bind(bindingGroup, entityContainer, "${brand.brandCode}", new JTextField(), "text", null);
        JTextField brandNameField = bind(bindingGroup, entityContainer, "${brand.brandName}", new JTextField(), "text", null);
        // Single column, label then field. Brand has no status, so there are only two pairs.
        layoutFields(1, "Code:", brandCodeField, "Name:", brandNameField);
        // Comes after both binds so the group binds them together.
        bindingGroup.bind();

        // The code is editable only when adding; the rest on add and edit.
        addBaseEditableOnAdd(brandCodeField);
        addBaseEditableAlways(Arrays.<Component>asList(brandNameField));
    }

    @Override
    public Object getEntity() {
        return entityContainer.getBrand();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Brand throws ClassCastException; null passes the cast.
        entityContainer.setBrand((Brand) entity);
    }
}
