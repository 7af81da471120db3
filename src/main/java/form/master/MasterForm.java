package form.master;

import converter.MasterStatusConverter;

import entity.BaseEntity;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.BasePanel;

/**
 * Base of the plain master forms: a search field, a Load button and the list of records on the
 * left; the entity's panel above the Add/Edit/Save/Cancel/Delete buttons on the right. A master is
 * one constructor call, e.g.
 * <pre>
 * super(Site.class, new SitePanel(),
 *         "SELECT s FROM Site s WHERE s.siteCode LIKE :filter OR s.siteName LIKE :filter ORDER BY s.siteName",
 *         "siteCode", "Code", "siteName", "Name", "status", "Status");
 * </pre>
 * The query is JPQL with one parameter :filter, given "%search text%" by Load. The columns are
 * pairs of property path (EL without "${}") and header, read-only; a "status" column shows the
 * status word. BaseForm drives the buttons and the panel's editable lists are handed to it; the
 * selected row is shown in the panel. Delete sets status 'I' and saves when the entity has a
 * status, and removes the record otherwise. Rights: BaseForm checks "title - Edit"/"- Delete".
 * Subclasses may use entityManager, list, listTable, panel, filterField, the buttons, bindingGroup
 * (holding the list binding, already bound) and rightPanel (BorderLayout; CENTER is free).
 */
public abstract class MasterForm extends BaseForm {

    /**
     * Read and set by reflection, so it works on any entity with a status property.
     */
    private static final BeanProperty STATUS = BeanProperty.create("status");

    /**
     * Each form opens its own factory and EntityManager on unit "PU", so its entities are not the
     * same objects as those of other windows.
     */
    protected EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    protected List list = ObservableCollections.observableList(new ArrayList());
    protected BindingGroup bindingGroup = new BindingGroup();
    protected JTable listTable = new JTable();
    protected JTextField filterField = new JTextField(15);
    protected JButton filterButton = new JButton("Load");
    protected JButton addButton = new JButton("Add");
    protected JButton editButton = new JButton("Edit");
    protected JButton saveButton = new JButton("Save");
    protected JButton cancelButton = new JButton("Cancel");
    protected JButton deleteButton = new JButton("Delete");
    protected JPanel rightPanel = new JPanel(new BorderLayout());
    protected BasePanel panel;
    private final String filterQuery;
    private final boolean deactivates;

    protected MasterForm(Class entityClass, BasePanel panel, String filterQuery, String... columns) {
        this.panel = panel;
        this.filterQuery = filterQuery;
        // Must be set before initComponents, which renames Delete to Deactivate from it.
        deactivates = hasStatus(entityClass);
        initComponents(columns);

        setBaseFilterButton(filterButton);
        setBaseTable(listTable);
        setBaseList(list);
        setBaseClass(entityClass);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseEditButton(editButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);

        // The code field opens only on add, the rest on add and edit.
        addBaseEditableOnAdd(panel.getBaseEditableOnAdd());
        addBaseEditableAlways(panel.getBaseEditableAlways());
    }

    private void initComponents(String[] columns) {
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, list, listTable, "listTableElements");
        // The columns come in property and header pairs: 6 strings give 3 columns. An odd count
        // fails at columns[i + 1].
        for (int i = 0; i < columns.length; i += 2) {
            JTableBinding.ColumnBinding column = binding.addColumnBinding(ELProperty.create("${" + columns[i] + "}"));
            column.setColumnName(columns[i + 1]);
            column.setEditable(false);
            // Only a top-level "status" gets the converter; a path such as "x.status" shows the
            // raw value.
            if ("status".equals(columns[i])) {
                column.setConverter(new MasterStatusConverter());
            }
        }
        bindingGroup.addBinding(binding);
        // Binds the list binding now. A subclass that adds a binding later binds it itself, as
        // ItemMaster does.
        bindingGroup.bind();

        listTable.setName("listTable");
        filterField.setName("filterField");
        filterButton.setName("filterButton");
        addButton.setName("addButton");
        editButton.setName("editButton");
        saveButton.setName("saveButton");
        cancelButton.setName("cancelButton");
        deleteButton.setName("deleteButton");
        // Only the label changes here; performDelete does the deactivation.
        if (deactivates) {
            deleteButton.setText("Deactivate");
        }

        JPanel search = new JPanel(new BorderLayout(5, 0));
        search.add(new JLabel("Search:"), BorderLayout.WEST);
        search.add(filterField);
        search.add(filterButton, BorderLayout.EAST);
        JPanel left = new JPanel(new BorderLayout(0, 5));
        left.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        left.add(search, BorderLayout.NORTH);
        left.add(new JScrollPane(listTable));

        rightPanel.add(panel, BorderLayout.NORTH);
        rightPanel.add(buttonRow(addButton, editButton, saveButton, cancelButton, deleteButton), BorderLayout.SOUTH);

        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, rightPanel));
        pack();
    }

    private static JPanel buttonRow(JButton... buttons) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : buttons) {
            row.add(button);
        }
        return row;
    }

    /**
     * Puts a titled detail table in rightPanel's CENTER, with its buttons below; the buttons are
     * usable in ADD and EDIT.
     */
    protected void addDetailTable(String title, JTable table, Dimension size, JButton... buttons) {
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(size);
        JPanel detail = new JPanel(new BorderLayout());
        detail.setBorder(BorderFactory.createTitledBorder(title));
        detail.add(scrollPane);
        detail.add(buttonRow(buttons), BorderLayout.SOUTH);
        // Added with no constraint, so it goes into CENTER. A second detail table would take
        // CENTER from the first.
        rightPanel.add(detail);
        for (JButton button : buttons) {
            addBaseEditableAlways(button);
        }
        pack();
    }

    private static boolean hasStatus(Class entityClass) {
        try {
            // Only a public setStatus(char) counts; setStatus(Character) or setStatus(String)
            // gives false.
            entityClass.getMethod("setStatus", char.class);
            return true;
        } catch (NoSuchMethodException ex) {
            return false;
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        list.clear();
        // The text is wrapped as "%text%", so an empty search matches every non-null value. A % or
        // _ typed by the user acts as a wildcard.
        list.addAll(entityManager.createQuery(filterQuery).setParameter("filter", "%" + filterField.getText() + "%").getResultList());
    }

    @Override
    protected void rowSelectionChanged() {
        panel.setEntity(fetchEntityFromList());
        updateButtonState();
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        // Runs after the base, so a Deactivate the base enabled is turned off again for an
        // inactive record.
        updateButtonState();
    }

    // The base has set Edit/Delete by row and rights; an inactive record is not deactivated again.
    private void updateButtonState() {
        Object entity = fetchEntityFromList();
        // equals on a boxed 'I' also copes with a null status.
        if (deactivates && entity != null && Character.valueOf('I').equals(STATUS.getValue(entity))) {
            deleteButton.setEnabled(false);
        }
    }

    // Deactivation follows the base delete flow, but sets status 'I' and saves instead of removing.
    @Override
    protected void performDelete(ActionEvent evt) {
        // Entities without status, and the case with no row selected, use the base delete.
        if (!deactivates || fetchEntityFromList() == null) {
            super.performDelete(evt);
            return;
        }
        // performEdit opens the transaction that every exit below must commit or roll back.
        if (!canDelete() || !performEdit(entityManager, listTable, list)) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to deactivate this record?", "Deactivate Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            entityManager.getTransaction().rollback();
            return;
        }
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        try {
            STATUS.setValue(entity, 'I');
            entity.update();
            customDelete();
            entityManager.getTransaction().commit();
        } catch (RuntimeException ex) {
            // A failed commit may already have ended the transaction, so rollback runs only while
            // it is active.
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return;
        }
        // Refreshes the panel and turns Deactivate off, now that the status is 'I'.
        rowSelectionChanged();
        JOptionPane.showMessageDialog(this, "Record deactivated.");
    }
}
