/*
 * Shows one item group's code, description, series, inventory type, cost multiplier and status as
 * form fields kept in step with the entity by two-way bindings. setEntity puts the item group into
 * entityContainer, and every binding reads and writes the fields through that container's
 * itemgroup path. The constructor first runs initComponents, which builds the fields, wires the
 * bindings and activates them. It then registers the fields with the superclass editing helpers
 * and fills the inventory combo with the codes it renders. getEntity hands back the same container
 * value, including any edits the bindings have written into it.
 */
package panel;

import converter.InventoryConverter;

import entity.Itemgroup;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class ItemgroupPanel extends BasePanel {

    /**
     * Source bean for every binding in initComponents; the panel's item group lives in its
     * itemgroup property, so getEntity and setEntity both go through it.
     */
    private EntityContainer entityContainer;
    private JComboBox inventoryField;
    private JTextField itemGroupCodeField;
    private JTextField itemGroupDescField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField multiplierTextField;
    private BaseLookup seriesCodeField;
    private JComboBox statusField;
    /**
     * Holds the bindings built in initComponents, which activates them together with a single bind
     * call at its end.
     */
    private BindingGroup bindingGroup;

    public ItemgroupPanel() {

        // Must run before the registration calls below, because it creates the fields they
        // receive; before it runs those fields are still null.
        initComponents();

        // Only the code field goes to addBaseEditableOnAdd; the rest use addBaseEditableAlways,
        // and initComponents starts every one of them disabled.
        addBaseEditableOnAdd(itemGroupCodeField);
        addBaseEditableAlways(itemGroupDescField);
        addBaseEditableAlways(seriesCodeField);
        addBaseEditableAlways(inventoryField);
        addBaseEditableAlways(statusField);
        addBaseEditableAlways(multiplierTextField);

        // The combo's items are the Integer codes 0, 1 and 2, which are also what the inventory
        // binding writes into the item group; the renderer below changes only the text shown for
        // them.
        inventoryField.addItem(0);
        inventoryField.addItem(1);
        inventoryField.addItem(2);
        inventoryField.setRenderer(new DefaultListCellRenderer() {
            // One converter per renderer, reused for every cell it paints.
            private InventoryConverter inventoryConverter = new InventoryConverter();

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The superclass call sets colours, selection and a default text from the value;
                // it comes first so that setText below replaces only the text.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Non-Integer values, such as null when nothing is selected, keep the default
                // text. For the item 2, the code passes "2" to convertForward and shows the
                // toString of its result.
                if (value instanceof Integer) {
                    setText(inventoryConverter.convertForward(value.toString()).toString());
                }
                return this;
            }
        });

    }

    @Override
    public Object getEntity() {
        // Returns the container's current item group, which the READ_WRITE bindings have already
        // updated with the user's edits.
        return entityContainer.getItemgroup();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for anything that is not an Itemgroup; null passes
        // the cast and is stored as is.
        entityContainer.setItemgroup((Itemgroup) entity);
    }

    private void initComponents() {

        // Created before any binding so that each one below can be added to it.
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        itemGroupDescField = new JTextField();
        statusField = new JComboBox<>();
        itemGroupCodeField = new JTextField();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        jLabel6 = new JLabel();
        seriesCodeField = new BaseLookup();
        jLabel3 = new JLabel();
        inventoryField = new JComboBox<>();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        multiplierTextField = new JTextField();

        itemGroupDescField.setEnabled(false);
        itemGroupDescField.setName("itemGroupDescField"); // NOI18N

        // READ_WRITE copies values both ways between the text and itemgroup.itemGroupDesc; if the
        // item group or its description is null or cannot be read, the field shows an empty string
        // instead.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.itemGroupDesc}"), itemGroupDescField, BeanProperty.create("text"), "itemGroupDescFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // The combo's model comes from the inherited statusConverter, which the binding below also
        // uses to convert between these items and the entity's status value.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // A null or unreadable status leaves the combo with no selected item.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        itemGroupCodeField.setEnabled(false);
        itemGroupCodeField.setName("itemGroupCodeField");

        // Same pattern as the description: a missing code shows as an empty string.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.itemGroupCode}"), itemGroupCodeField, BeanProperty.create("text"), "itemGroupCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Description:");
        jLabel2.setName("jLabel2");

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1");

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6");

        seriesCodeField.setEnabled(false);
        seriesCodeField.setLookupType(BaseLookup.LookupType.Series);
        seriesCodeField.setName("seriesCodeField");

        // The lookup exchanges a whole object through its entity property with seriesCode, not
        // text; a missing value sets it to null.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.seriesCode}"), seriesCodeField, BeanProperty.create("entity"), "seriesCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Series:");
        jLabel3.setName("jLabel3");

        inventoryField.setEnabled(false);
        inventoryField.setName("inventoryField");

        // No converter here, so the selected Integer (0, 1 or 2) is written straight into
        // inventory, and a null inventory clears the selection.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.inventory}"), inventoryField, BeanProperty.create("selectedItem"), "inventoryFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel4.setText("Type:");
        jLabel4.setName("jLabel4");

        jLabel5.setText("Cost Multiplier:");
        jLabel5.setName("jLabel5");

        multiplierTextField.setEnabled(false);
        multiplierTextField.setName("multiplierTextField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.multiplier}"), multiplierTextField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // Horizontally, the labels form one right-aligned column and the fields a second column.
        // The series row holds the lookup at a fixed 192 px, a 41 px gap, the Type label and the
        // inventory combo, which may shrink to 0 and prefers 135 px.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel5)
                                .addComponent(jLabel3)
                                .addComponent(jLabel6)
                                .addComponent(jLabel2)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(seriesCodeField, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                                        .addGap(41, 41, 41)
                                        .addComponent(jLabel4)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(inventoryField, 0, 135, Short.MAX_VALUE))
                                .addComponent(itemGroupCodeField)
                                .addComponent(itemGroupDescField)
                                .addComponent(statusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(multiplierTextField))
                        .addContainerGap())
        );
        // Vertically the rows run code, description, series with type, multiplier, then status;
        // the order labels are listed in the horizontal group does not affect rows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(itemGroupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(itemGroupDescField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(7, 7, 7)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(seriesCodeField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(inventoryField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                .addComponent(multiplierTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel6))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the Series label and the lookup the same height, so the label lines up with the
        // lookup's row.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel3, seriesCodeField});

        // Bound last, so every binding added above becomes active in one call.
        bindingGroup.bind();
    }
}
