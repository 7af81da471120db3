/*
 * Base class for entity panels. It holds shared converters and a renderer, two component lists
 * that subclasses fill with their editable fields, and an EntityManager. Subclasses supply
 * setEntity and getEntity. The helpers create components: bind wires a field into a caller's
 * BindingGroup, and the caller must still call bind() on that group; numberField and lookupField
 * configure new fields. layoutFields places label and component pairs in columns. getEntityManager
 * takes its manager from an enclosing BaseForm, not from baseEntityManager.
 */
package panel;

import converter.DoubleConverter;
import converter.FloatConverter;
import converter.IntegerConverter;
import converter.MasterStatusConverter;

import form.BaseForm;

import java.awt.Component;
import java.awt.Container;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;

import renderer.AmountRenderer;

public abstract class BasePanel extends JPanel{

    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected DoubleConverter doubleConverter = new DoubleConverter();
    protected FloatConverter floatConverter = new FloatConverter();
    protected IntegerConverter integerConverter = new IntegerConverter();
    protected MasterStatusConverter statusConverter = new MasterStatusConverter();
    /**
     * The getters return these live lists, so callers see later additions. Duplicate components
     * are kept, and the lists keep insertion order.
     */
    protected List<Component> baseEditableAlways = new ArrayList<>();
    protected List<Component> baseEditableOnAdd = new ArrayList<>();
    protected String dateFormat = "MM/dd/yyyy";
    /**
     * Separate from the manager that getEntityManager returns; it is set only through
     * setBaseEntityManager.
     */
    protected EntityManager baseEntityManager;

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    protected void setBaseEntityManager(EntityManager baseEntityManager) {
        // The flush mode is set before the manager is stored. With COMMIT, JPA flushes pending
        // changes at commit rather than before each query, so queries may not see unflushed edits.
        // A null argument throws NullPointerException and leaves the field unchanged.
        baseEntityManager.setFlushMode(FlushModeType.COMMIT);
        this.baseEntityManager = baseEntityManager;
    }

    public abstract void setEntity(Object entity);

    public abstract Object getEntity();

    public List<Component> getBaseEditableAlways() {
        return baseEditableAlways;
    }

    public List<Component> getBaseEditableOnAdd() {
        return baseEditableOnAdd;
    }

    /**
     * Calls the single-component overload for each element, in list order.
     */
    protected void addBaseEditableAlways(List<Component> baseEditableAlways) {
        for (int i = 0; i < baseEditableAlways.size(); i++) {
            addBaseEditableAlways(baseEditableAlways.get(i));
        }
    }

    protected void addBaseEditableAlways(Component baseEditableAlways) {
        this.baseEditableAlways.add(baseEditableAlways);
    }

    protected void addBaseEditableOnAdd(List<Component> baseEditableOnAdd) {
        for (int i = 0; i < baseEditableOnAdd.size(); i++) {
            addBaseEditableOnAdd(baseEditableOnAdd.get(i));
        }
    }

    protected void addBaseEditableOnAdd(Component baseEditableOnAdd) {
        this.baseEditableOnAdd.add(baseEditableOnAdd);
    }
    
    /**
     * Walks up the parent chain without stopping at the first BaseForm, so when BaseForms are
     * nested the outermost one's manager wins. Returns null when the panel is not inside any
     * BaseForm, which includes the time before the panel is added to one.
     */
    public EntityManager getEntityManager(){
        EntityManager entityManager = null;
        BaseForm baseForm = null;
        
        if (baseForm == null){
            for (Container container = this.getParent(); container != null; container = container.getParent()) {
                if (container instanceof BaseForm) {
                    baseForm = (BaseForm) container;
                    entityManager = baseForm.getBaseEntityManager();
                }
            }
        }
        
        return entityManager;
    }

    /**
     * Binds the field's property READ_WRITE to the EL path of source, as the panels above do: a
     * null or unreadable source shows "" in text, false in a check box and null elsewhere. The
     * field is named after the path's last property ("${site.siteName}" gives "siteNameField")
     * and starts disabled until a master enables it.
     */
    protected <T extends JComponent> T bind(BindingGroup bindingGroup, Object source, String path, T field, String property, Converter converter) {
        // For "${agent.commission}", the text after the last dot minus the closing brace is
        // "commission", which gives "commissionField". With property "value", the binding is named
        // "commissionFieldValue". A path with no dot keeps "${" in the name, and an empty property
        // throws at charAt(0).
        String name = path.substring(path.lastIndexOf('.') + 1, path.length() - 1) + "Field";
        field.setName(name);
        field.setEnabled(false);
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, source, ELProperty.create(path), field, BeanProperty.create(property), name + Character.toUpperCase(property.charAt(0)) + property.substring(1));
        // A check box's "selected" gets Boolean.FALSE, because that property takes a boolean.
        Object empty = "text".equals(property) ? "" : "selected".equals(property) ? Boolean.FALSE : null;
        binding.setSourceNullValue(empty);
        binding.setSourceUnreadableValue(empty);
        if (converter != null) {
            binding.setConverter(converter);
        }
        bindingGroup.addBinding(binding);
        // Returns the same field so it can be created, bound and stored in one expression.
        return field;
    }

    /**
     * A number field bound through its "value", e.g. "#,##0.00" for amounts.
     */
    protected JFormattedTextField numberField(String pattern) {
        JFormattedTextField field = new JFormattedTextField();
        // DecimalFormat(String) uses the default locale's symbols, so with "#,##0.00" a value of
        // 1234.5 shows as 1,234.50.
        field.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat(pattern))));
        return field;
    }

    protected BaseLookup lookupField(BaseLookup.LookupType lookupType) {
        BaseLookup field = new BaseLookup();
        field.setLookupType(lookupType);
        // Not opaque, so the panel's background shows through the lookup.
        field.setOpaque(false);
        return field;
    }

    /**
     * Lays out label and component pairs ("Code:", codeField, ...) in the given number of label +
     * field columns, filled column by column. Only a scroll pane grows in height.
     */
    protected void layoutFields(int columns, Object... pairs) {
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // An odd-length pairs array drops its last element. For example, 5 pairs in 2 columns
        // gives rows = (5+1)/2 = 3, so column 0 holds pairs 0 to 2 and column 1 holds pairs 3 and
        // 4.
        int count = pairs.length / 2;
        // Integer ceiling of count / columns. A columns value of 0 throws ArithmeticException.
        int rows = (count + columns - 1) / columns;
        GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
        GroupLayout.ParallelGroup[] rowGroups = new GroupLayout.ParallelGroup[rows];
        for (int r = 0; r < rows; r++) {
            rowGroups[r] = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            vertical.addGroup(rowGroups[r]);
        }
        for (int c = 0; c < columns; c++) {
            GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
            GroupLayout.ParallelGroup fields = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            // Column c takes pairs c*rows up to, but not including, min(count, (c+1)*rows). The
            // index i - c*rows selects the row group, so pair 3 in the example lands in row 0
            // beside pair 0.
            for (int i = c * rows; i < Math.min(count, (c + 1) * rows); i++) {
                // Each even slot must hold a String and each odd slot a Component; otherwise the
                // cast throws ClassCastException.
                JLabel label = new JLabel((String) pairs[2 * i]);
                Component field = (Component) pairs[2 * i + 1];
                labels.addComponent(label);
                // Every field can shrink to its default size, prefers 250 pixels and can widen
                // without limit.
                fields.addComponent(field, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE);
                // Label and field are centred in their row. Other fields stay at their preferred
                // height, but a JScrollPane may grow vertically.
                rowGroups[i - c * rows].addComponent(label).addComponent(field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        field instanceof JScrollPane ? Short.MAX_VALUE : GroupLayout.PREFERRED_SIZE);
            }
            horizontal.addGroup(labels).addGroup(fields);
        }
        layout.setHorizontalGroup(horizontal);
        layout.setVerticalGroup(vertical);
    }
}
