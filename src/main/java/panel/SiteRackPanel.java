/*
 * Shows a rack's number, description, site and status as form fields bound two-way to the entity
 * held in entityContainer. It also keeps a separate observable list, itemRackList, in step with
 * the rack's item-rack entries. The list starts empty and setEntity refills it each time a rack is
 * set. initComponents builds the fields and bindings, then activates them. The constructor then
 * registers the fields with the superclass editing helpers. selectRow selects and scrolls to one
 * row of a table, for valid row indices only.
 */
package panel;

import entity.Itemrack;
import entity.Rack;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;

public class SiteRackPanel extends BasePanel {

    private JTextField descriptionField;
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    /**
     * Observable list that setEntity clears and refills; the same list object is kept for the
     * panel's lifetime.
     */
    private List<Itemrack> itemRackList;
    private Query itemrackQuery;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JTextField rackNoField;
    private BaseLookup siteCodeField;
    private JComboBox statusField;
    private BindingGroup bindingGroup;

    public SiteRackPanel() {

        initComponents();
        // Only the rack number is limited to add mode; the other fields use addBaseEditableAlways.
        addBaseEditableOnAdd(rackNoField);
        addBaseEditableAlways(descriptionField);
        addBaseEditableAlways(siteCodeField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getRack();
    }

    @Override
    public void setEntity(Object entity) {
        // Stored first, because the refill below reads the rack back through
        // entityContainer.getRack().
        entityContainer.setRack((Rack) entity);

        // Cleared in place rather than replaced, so anything holding this list sees the change
        // instead of an outdated list.
        itemRackList.clear();

        // For a null entity the list stays empty. For a rack, getItemrackList must return a list,
        // because addAll on null throws NullPointerException.
        if (entity != null) {
            itemRackList.addAll(entityContainer.getRack().getItemrackList());
        }
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        // Inside a GUI builder (design time) no persistence is touched; at run time a factory is
        // built from the persistence unit "PU".
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 1 = 0 matches no row, so the query only supplies an empty result list.
        itemrackQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemrack i where 1 = 0");
        // Wrapping it in ObservableCollections makes the clear and addAll calls in setEntity
        // notify listeners; at design time an immutable empty list is used instead.
        itemRackList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(itemrackQuery.getResultList());
        // The manager serves only this empty list, so its factory is closed at once.
        if (entityManager != null) {
            entityManager.getEntityManagerFactory().close();
        }
        rackNoField = new JTextField();
        descriptionField = new JTextField();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        statusField = new JComboBox<>();
        jLabel6 = new JLabel();
        jLabel3 = new JLabel();
        siteCodeField = new BaseLookup();

        rackNoField.setEnabled(false);
        rackNoField.setName("rackNoField"); // NOI18N

        // A null or unreadable rack number shows as an empty string, and typed text is written
        // back to rackNo.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${rack.rackNo}"), rackNoField, BeanProperty.create("text"), "areaCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        descriptionField.setEnabled(false);
        descriptionField.setName("descriptionField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${rack.rackDesc}"), descriptionField, BeanProperty.create("text"), "areaNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Description:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel1.setText("Rack No:");
        jLabel1.setName("jLabel1"); // NOI18N

        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        // Uses the inherited statusConverter for both the combo items and the conversion to and
        // from rack.status.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${rack.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel3.setText("Site:");
        jLabel3.setName("jLabel3"); // NOI18N

        // The lookup is set to Site type and made non-opaque so the panel background shows through
        // it.
        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N
        siteCodeField.setOpaque(false);

        // Exchanges the whole site object between the lookup's entity property and rack.siteCode.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${rack.siteCode}"), siteCodeField, BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels form a right-aligned column beside a column of fields; the fields prefer 294
        // px and stretch with the panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel6)
                                .addComponent(jLabel2)
                                .addComponent(jLabel1)
                                .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(statusField, GroupLayout.Alignment.LEADING, 0, 294, Short.MAX_VALUE)
                                .addComponent(descriptionField, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
                                .addComponent(rackNoField, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // Rows run rack number, description, site, then status; the site row gives the label and
        // the lookup a fixed 27 px height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(rackNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel6))
                        .addContainerGap())
        );

        // Activates every binding added above in one call.
        bindingGroup.bind();
    }

    protected void selectRow(JTable table, int row) {
        // Acts only on an index below the row count; -1, meaning no row, is ignored. For row 2 of
        // a 5-row table, only row 2 ends up selected.
        if (table.getRowCount() > row && row != -1) {
            // Clears the column selection as well as the row selection before the single row is
            // selected.
            table.clearSelection();
            table.setRowSelectionInterval(row, row);
            // Scrolls so that the row's first cell, including its spacing, is visible.
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }
}
