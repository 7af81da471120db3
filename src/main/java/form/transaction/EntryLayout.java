package form.transaction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;

/**
 * Bindings, layout and the list query shared by the hand-written entries: the header fields follow
 * the selected row of the list, as in the generated entries.
 */
final class EntryLayout {

    private EntryLayout() {
    }

    // READ_WRITE from "${selectedElement.<property>}" of the list; text targets show null as "".
    static Binding bind(BindingGroup group, JTable list, String property, JComponent target, String targetProperty) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, list,
                ELProperty.create("${selectedElement." + property + "}"), target, BeanProperty.create(targetProperty));
        // With no row selected the source is unreadable; text fields then show "" and the other
        // targets get null.
        Object none = "text".equals(targetProperty) ? "" : null;
        binding.setSourceNullValue(none);
        binding.setSourceUnreadableValue(none);
        group.addBinding(binding);
        return binding;
    }

    static JTableBinding.ColumnBinding column(JTableBinding binding, String property, String name, Class type, boolean editable) {
        return binding.addColumnBinding(ELProperty.create("${" + property + "}")).setColumnName(name).setColumnClass(type).setEditable(editable);
    }

    // Label/field pairs, `pairs` of them on each row; the fields take the spare width.
    static JPanel fields(int pairs, Object... labelsAndFields) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        // A trailing label without a field is ignored.
        for (int i = 0; i < labelsAndFields.length / 2; i++) {
            // E.g. pairs 2, pair 3: label in column 2, field in column 3, row 1.
            c.gridx = (i % pairs) * 2;
            c.gridy = i / pairs;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.EAST;
            panel.add(new JLabel(labelsAndFields[i * 2].toString()), c);
            c.gridx++;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            // A small preferred width, so that the fields share the width there is.
            Component field = (Component) labelsAndFields[i * 2 + 1];
            // Only the width is replaced; the field keeps its preferred height.
            field.setPreferredSize(new Dimension(80, field.getPreferredSize().height));
            panel.add(field, c);
        }
        return panel;
    }

    // The results of a JPQL query with its named parameters (performFilter's lists).
    static List resultList(EntityManager entityManager, CharSequence jpql, Map<String, Object> parameters) {
        Query query = entityManager.createQuery(jpql.toString());
        // Every parameter in the map must be named in the query.
        parameters.forEach(query::setParameter);
        return query.getResultList();
    }

    static BaseLookup lookup(BaseLookup.LookupType type) {
        BaseLookup lookup = new BaseLookup();
        lookup.setLookupType(type);
        return lookup;
    }

    static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        if (listener != null) {
            button.addActionListener(listener);
        }
        return button;
    }

    static JFormattedTextField amountField() {
        // A display-only amount, e.g. 1234.5 shows as "1,234.50".
        JFormattedTextField field = new JFormattedTextField(new NumberFormatter(new DecimalFormat("#,##0.00")));
        field.setEnabled(false);
        return field;
    }

    static JPanel row(Component... components) {
        // layout casts the line buttons' layout to FlowLayout, so the line buttons must come from
        // row.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        for (Component component : components) {
            panel.add(component);
        }
        return panel;
    }

    // List on the left (filter above it), the header, its lines and the buttons on the right.
    static void layout(JInternalFrame frame, JPanel filter, JTable list, JPanel header, JPanel lineButtons, JTable lines, JPanel buttons) {
        JPanel left = new JPanel(new BorderLayout());
        left.add(filter, BorderLayout.NORTH);
        left.add(new JScrollPane(list), BorderLayout.CENTER);
        // The line buttons sit under the lines, on the right: the pickers open above and to the
        // left of the button pressed.
        ((FlowLayout) lineButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(lineButtons, BorderLayout.NORTH);
        bottom.add(buttons, BorderLayout.SOUTH);
        JPanel right = new JPanel(new BorderLayout());
        right.add(header, BorderLayout.NORTH);
        right.add(new JScrollPane(lines), BorderLayout.CENTER);
        right.add(bottom, BorderLayout.SOUTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        // The list gets 450 px of the 1150 px frame; the rest goes to the header and lines.
        split.setDividerLocation(450);
        frame.getContentPane().add(split);
        frame.setPreferredSize(new Dimension(1150, 600));
        frame.pack();
    }
}
