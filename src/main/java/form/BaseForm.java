package form;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.PaymentTypeConverter;

import entity.BaseEntity;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;
import renderer.TransactionStatusRenderer;

/**
 * Base of every MDI window. Subclasses hand over their table, list, entity class, entity manager
 * and buttons; the base then drives Add, Edit, Save, Cancel, Delete and Filter and calls the hooks.
 * ADD and EDIT always keep a transaction open on the base entity manager.
 */
public class BaseForm extends JInternalFrame {

    public enum FormState { NORMAL, ADD, EDIT }

    protected FormState formState = FormState.NORMAL;
    protected String baseTitle;
    // Read by the subclasses' initComponents, so they are set here at declaration.
    protected String dateFormat = "MM/dd/yyyy";
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected DateRenderer dateRenderer = new DateRenderer();
    protected QuantityRenderer quantityRenderer = new QuantityRenderer();
    protected TransactionStatusRenderer statusRenderer = new TransactionStatusRenderer();
    protected PaymentTypeConverter paymentTypeConverter = new PaymentTypeConverter();
    protected JTable baseTable;
    protected List baseList;
    protected Class baseClass;
    protected EntityManager baseEntityManager;
    protected BindingGroup baseBindingGroup;
    private JButton addButton, saveButton, cancelButton, editButton, deleteButton, filterButton, printButton, postButton;
    private final List<Component> editableAlways = new ArrayList<>();
    private final List<Component> editableOnAdd = new ArrayList<>();
    private final Map<TableColumn, Integer> hiddenWidths = new HashMap<>();
    private ResultSet resultSet;
    private boolean loaded;

    // Calls no hook: the subclass fields do not exist yet.
    public BaseForm() {
        // The arguments are title, resizable, closable, maximizable and iconifiable; the title
        // stays empty until setBaseTitle.
        super("", true, true, true, true);
    }

    // Wiring (called by subclass constructors after initComponents)

    protected void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
        // A listener is added on every call, so wiring a second table leaves the first one's
        // listener in place.
        baseTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                // The base sets the row buttons first, so overrides can refine them before super.
                updateRowButtons();
                rowSelectionChanged();
            }
        });
        // Each wiring call reapplies the state, so a component wired late still gets the current
        // enabled state.
        applyState();
    }

    protected void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    protected void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    protected void setBaseEntityManager(EntityManager baseEntityManager) {
        // With COMMIT, pending edits need not be written before each query; they reach the
        // database at commit.
        baseEntityManager.setFlushMode(FlushModeType.COMMIT);
        this.baseEntityManager = baseEntityManager;
    }

    protected void setBaseBindingGroup(BindingGroup baseBindingGroup) {
        this.baseBindingGroup = baseBindingGroup;
    }

    protected void setBaseAddButton(JButton button) {
        addButton = button;
        button.addActionListener(e -> performAdd(e));
        applyState();
    }

    protected void setBaseSaveButton(JButton button) {
        saveButton = button;
        button.addActionListener(e -> performSave(e));
        applyState();
    }

    protected void setBaseCancelButton(JButton button) {
        cancelButton = button;
        button.addActionListener(e -> performCancel());
        applyState();
    }

    protected void setBaseEditButton(JButton button) {
        editButton = button;
        button.addActionListener(e -> performEdit(e));
        applyState();
    }

    protected void setBaseDeleteButton(JButton button) {
        deleteButton = button;
        button.addActionListener(e -> performDelete(e));
        applyState();
    }

    protected void setBaseFilterButton(JButton button) {
        filterButton = button;
        button.addActionListener(e -> performFilter(e));
        applyState();
    }

    // Print and Post keep their own listeners; the base only sets their enabled state.
    protected void setBasePrintButton(JButton button) {
        printButton = button;
        applyState();
    }

    protected void setBasePostButton(JButton button) {
        postButton = button;
        applyState();
    }

    protected void addBaseEditableAlways(Component component) {
        editableAlways.add(component);
        applyState();
    }

    protected void addBaseEditableAlways(List<Component> components) {
        for (Component component : components) {
            addBaseEditableAlways(component);
        }
    }

    protected void addBaseEditableOnAdd(Component component) {
        editableOnAdd.add(component);
        applyState();
    }

    protected void addBaseEditableOnAdd(List<Component> components) {
        for (Component component : components) {
            addBaseEditableOnAdd(component);
        }
    }

    protected void setFieldProperties(JDateChooser dateChooser) {
        dateChooser.setDateFormatString(dateFormat);
    }

    public String getBaseTitle() {
        return baseTitle;
    }

    // MainMDI sets the title after the frame is shown; formLoad runs here, once, since the
    // subclasses check rights by title in it.
    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
        setTitle(baseTitle);
        if (!loaded) {
            loaded = true;
            formLoad();
        }
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    // Helpers

    protected Object fetchEntityFromList() {
        // The selected view row is converted to a model row because the table may be sorted or
        // filtered. The result is null when nothing is selected or nothing is wired.
        int row = baseTable == null || baseList == null ? -1 : baseTable.getSelectedRow();
        return row == -1 ? null : baseList.get(baseTable.convertRowIndexToModel(row));
    }

    /**
     * Takes the selected row's entity for editing: begins a transaction if none is active, locks
     * and refreshes the entity and puts the managed instance into the list. Returns true with the
     * transaction left open; on failure it rolls back. The form state is not changed.
     */
    protected boolean performEdit(EntityManager entityManager, JTable table, List list) {
        if (table.getSelectedRow() == -1) {
            return false;
        }
        int row = table.convertRowIndexToModel(table.getSelectedRow());
        // An open ADD or EDIT transaction is reused rather than nested.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        try {
            Object entity = list.get(row);
            // find returns the managed instance, which may be a different object from the one in
            // the list.
            entity = entityManager.find(entity.getClass(), ((BaseEntity) entity).getPrimarykey());
            if (entity == null) {
                throw new EntityNotFoundException();
            }
            // The write lock lasts until the transaction ends, so Cancel, Save or Delete releases
            // it.
            entityManager.refresh(entity, LockModeType.PESSIMISTIC_WRITE);
            if (list.get(row) != entity) {
                // Swapping in the managed instance makes the bindings edit the object that commit
                // will write.
                list.set(row, entity);
            }
            return true;
        } catch (RuntimeException ex) {
            // Any runtime failure, a vanished record included, ends here. It rolls back even a
            // transaction that was open before the call.
            entityManager.getTransaction().rollback();
            JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
            return false;
        }
    }

    // Unknown column names are ignored.
    protected void enableColumn(JTable table, String colName, boolean editable) {
        if (baseBindingGroup == null) {
            return;
        }
        for (Binding binding : baseBindingGroup.getBindings()) {
            // Only column bindings whose target is this table are changed.
            if (binding instanceof JTableBinding && binding.getTargetObject() == table) {
                for (Object column : ((JTableBinding) binding).getColumnBindings()) {
                    if (colName.equals(((JTableBinding.ColumnBinding) column).getColumnName())) {
                        ((JTableBinding.ColumnBinding) column).setEditable(editable);
                    }
                }
            }
        }
    }

    // Rows outside the table, -1 included, are ignored.
    protected void selectRow(JTable table, int row) {
        // row is a view index; the cell rectangle scroll brings the row into sight.
        if (row >= 0 && row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    // A hidden column keeps its place in the column model at zero width, so lookups by name work.
    protected void hideColumn(JTable table, String colName) {
        TableColumn column = findColumn(table, colName);
        // The saved width is not overwritten by a second hide. showColumn restores it and sets a
        // minimum of 15.
        if (column != null && !hiddenWidths.containsKey(column)) {
            hiddenWidths.put(column, column.getPreferredWidth());
            column.setMinWidth(0);
            column.setMaxWidth(0);
            column.setPreferredWidth(0);
        }
    }

    protected void showColumn(JTable table, String colName) {
        TableColumn column = findColumn(table, colName);
        if (column != null && hiddenWidths.containsKey(column)) {
            column.setMaxWidth(Integer.MAX_VALUE);
            column.setMinWidth(15);
            column.setPreferredWidth(hiddenWidths.remove(column));
        }
    }

    private TableColumn findColumn(JTable table, String colName) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Matched by header text; the first column with that header wins.
            if (colName.equals(table.getColumnModel().getColumn(i).getHeaderValue())) {
                return table.getColumnModel().getColumn(i);
            }
        }
        return null;
    }

    /**
     * Runs native SQL on the base entity manager's connection, binding the parameters to the ?s in
     * order. A transaction is begun only if none is active, and then rolled back; the scrollable
     * result set is already read by then.
     */
    protected ResultSet getResultSet(String sql, Object... parameters) {
        // An ADD or EDIT transaction already open is left untouched; only one begun here is rolled
        // back.
        boolean begun = !baseEntityManager.getTransaction().isActive();
        if (begun) {
            baseEntityManager.getTransaction().begin();
        }
        try {
            Connection conn = baseEntityManager.unwrap(Connection.class);
            PreparedStatement statement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < parameters.length; i++) {
                // JDBC parameters count from 1: for "a=? AND b=?" with (x, y), x binds to 1 and y
                // to 2.
                statement.setObject(i + 1, parameters[i]);
            }
            return statement.executeQuery();
        } catch (SQLException ex) {
            // SQL errors surface unchecked, keeping the driver's message.
            throw new IllegalStateException(ex.getMessage(), ex);
        } finally {
            if (begun) {
                baseEntityManager.getTransaction().rollback();
            }
        }
    }

    // Hooks

    protected boolean canDelete() {
        return true;
    }

    protected boolean canSave() {
        return true;
    }

    protected void rowSelectionChanged() {
    }

    // Begins the transaction, adds a new baseClass instance to the list and selects it.
    protected Object performAdd(ActionEvent evt) {
        if (!baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().begin();
        }
        Object entity;
        try {
            // baseClass needs a no-argument constructor that can be called here. If it cannot, the
            // transaction just begun or reused is rolled back.
            entity = baseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            baseEntityManager.getTransaction().rollback();
            throw new IllegalStateException(ex);
        }
        baseList.add(entity);
        // The new entity is at the end of the model, so its index is converted to a view row.
        // Selecting before the state change fires rowSelectionChanged for the new row.
        selectRow(baseTable, baseTable.convertRowIndexToView(baseList.size() - 1));
        setFormState(FormState.ADD);
        return entity;
    }

    protected void performEdit(ActionEvent evt) {
        if (performEdit(baseEntityManager, baseTable, baseList)) {
            ((BaseEntity) fetchEntityFromList()).addUpdateListener();
            // Called again because performEdit may have replaced the list entry with the refreshed
            // instance.
            rowSelectionChanged();
            setFormState(FormState.EDIT);
        }
    }

    protected void performSave(ActionEvent evt) {
        // A refusal leaves the state and the open transaction as they are.
        if (!canSave()) {
            return;
        }
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        String error = entity.getSaveError();
        // Any string other than the entity's no-error message stops the save and is shown; the
        // transaction stays open for correction.
        if (!entity.msgNoError().equals(error)) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        try {
            customSave();
            if (formState == FormState.ADD) {
                // Only an added entity needs persist; an edited one is already managed through
                // performEdit, so commit writes it.
                baseEntityManager.persist(entity);
            }
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException ex) {
            // Stay in the state with a transaction open, so the user can correct and save again.
            JOptionPane.showMessageDialog(this, ex.getMessage());
            // A failed commit can leave no active transaction, so one is begun for the next Save
            // or Cancel.
            if (!baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().begin();
            }
            return;
        }
        afterSave();
        setFormState(FormState.NORMAL);
        rowSelectionChanged();
    }

    // Runs inside the save transaction, before an added record is persisted.
    protected void customSave() {
    }

    // Runs after the commit, while formState still tells ADD from EDIT.
    protected void afterSave() {
    }

    private void performCancel() {
        // The model row is read before the rollback and the list changes.
        int row = baseTable.getSelectedRow() == -1 ? -1 : baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
        if (baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().rollback();
        }
        if (row != -1 && formState == FormState.ADD) {
            // An added entity was never persisted, so dropping it from the list discards it.
            baseList.remove(row);
        } else if (row != -1) {
            // A rollback does not revert the objects in memory, so the record is read again.
            Object entity = baseList.get(row);
            entity = baseEntityManager.find(entity.getClass(), ((BaseEntity) entity).getPrimarykey());
            // If the record was deleted meanwhile, find gives null and the list keeps the old
            // object.
            if (entity != null) {
                baseEntityManager.refresh(entity);
                baseList.set(row, entity);
            }
        }
        setFormState(FormState.NORMAL);
        rowSelectionChanged();
    }

    protected void performDelete(ActionEvent evt) {
        if (fetchEntityFromList() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // performEdit begins the transaction and locks the row. A refusal from canDelete returns
        // before any transaction is begun.
        if (!canDelete() || !performEdit(baseEntityManager, baseTable, baseList)) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            // Answering No rolls back, which releases the lock taken by performEdit.
            baseEntityManager.getTransaction().rollback();
            return;
        }
        // Fetched again because performEdit may have put a new managed instance in the list, and
        // remove needs the managed one.
        Object entity = fetchEntityFromList();
        try {
            customDelete();
            baseEntityManager.remove(entity);
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException ex) {
            if (baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return;
        }
        // The list changes only after the commit succeeds.
        baseList.remove(entity);
        JOptionPane.showMessageDialog(this, "Record deleted.");
    }

    // Runs inside the delete transaction, before the record is removed.
    protected void customDelete() {
    }

    protected void performFilter(ActionEvent evt) {
    }

    protected void setFormState(FormState formState) {
        this.formState = formState;
        applyState();
    }

    // Runs once, after the title is set.
    protected void formLoad() {
    }

    // NORMAL: fields locked, list usable. ADD/EDIT: fields open (on-add ones only in ADD), only
    // Save and Cancel usable, list locked while the transaction is open.
    private void applyState() {
        boolean normal = formState == FormState.NORMAL;
        for (Component component : editableAlways) {
            component.setEnabled(!normal);
        }
        for (Component component : editableOnAdd) {
            component.setEnabled(formState == FormState.ADD);
        }
        enable(addButton, normal);
        enable(filterButton, normal);
        enable(saveButton, !normal);
        enable(cancelButton, !normal);
        if (baseTable != null) {
            // The list is locked outside NORMAL so the selection cannot move off the record being
            // edited.
            baseTable.setEnabled(normal);
        }
        updateRowButtons();
    }

    // Edit, Delete, Print and Post need a selected row in NORMAL and the user's right.
    private void updateRowButtons() {
        // Rights are named from the title, e.g. "Customer" needs "Customer - Edit"; Post needs the
        // Approve right. They are read again only on a selection or state change, not when the
        // title is set.
        boolean rowSelected = formState == FormState.NORMAL && baseTable != null && baseTable.getSelectedRow() != -1;
        enable(editButton, rowSelected && LoginInfo.hasRights(baseTitle + " - Edit"));
        enable(deleteButton, rowSelected && LoginInfo.hasRights(baseTitle + " - Delete"));
        enable(printButton, rowSelected && LoginInfo.hasRights(baseTitle + " - Print"));
        enable(postButton, rowSelected && LoginInfo.hasRights(baseTitle + " - Approve"));
    }

    private static void enable(Component component, boolean enabled) {
        // Unwired buttons stay null and are skipped, so a form may wire only some of them.
        if (component != null) {
            component.setEnabled(enabled);
        }
    }
}
