/*
 * Edits stock takes: Inventorysummary headers listed on the left, header fields bound to the
 * selected header, and its lines in a bound table where only the Actual column can be typed in,
 * and only outside the NORMAL state. Each line is an entity added both to the observable
 * inventoryList the table shows and to the header's own getInventoryList, so add and remove keep
 * the two in step. On Hand is computed once, when the line is added, from the site's stock
 * movements. Edit and Delete are enabled only for status 'N' headers and only with the matching
 * right. Delete removes the lines and keeps the header with status 'C'.
 */
package form.transaction;

import static form.transaction.EntryLayout.bind;
import static form.transaction.EntryLayout.button;
import static form.transaction.EntryLayout.column;
import static form.transaction.EntryLayout.lookup;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.TransactionStatusConverter;

import entity.Inventorysummary;
import entity.Item;
import entity.Itemrack;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.ItemDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Stock take of a site: per item and rack, the quantity on hand when the line was added and the
 * quantity counted. Every saved line adds Actual - On Hand to the item's stock at the site.
 * (entity.Inventory is a stock-take line; common.Inventory and form.report.Inventory are not used.)
 */
public class InventoryEntry extends BaseTransaction {

    /**
     * One manager for the form. Headers, lines, racks and the on-hand query all go through it.
     */
    private EntityManager entityManager;
    private List<Inventorysummary> inventorysummaryList;
    /**
     * A copy of the selected header's lines for the table binding. rowSelectionChanged rebuilds
     * it, and line edits must update both it and getInventoryList.
     */
    private List<entity.Inventory> inventoryList;
    private BindingGroup bindingGroup;
    private JTable summaryTable, inventoryTable;
    private BaseLookup siteCodeFilter, siteCodeField, preparedByField;
    private JTextField documentNoFilter, inventoryNoField, remarksField, statusField;
    private JDateChooser fromDateFilter, toDateFilter, inventoryDateField;
    private JComboBox statusFilter;
    private JButton filterButton, addButton, editButton, saveButton, cancelButton, deleteButton;
    private JButton addItemButton, deleteDetailButton;

    public InventoryEntry() {
        // Must run first: the buttons and tables used below are created there.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(inventorysummaryList);
        setBaseClass(Inventorysummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(inventoryDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(inventoryDateField);
        // Sets Edit, Delete and the Actual column before any row is selected. With no header
        // selected, both buttons start disabled.
        updateButtonState();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" yields empty but typed lists, so both tables start blank.
        inventorysummaryList = ObservableCollections.observableList(entityManager.createQuery("SELECT i FROM Inventorysummary i WHERE 0 = 1").getResultList());
        inventoryList = ObservableCollections.observableList(entityManager.createQuery("SELECT i FROM Inventory i WHERE 0 = 1").getResultList());

        siteCodeFilter = lookup(BaseLookup.LookupType.Site);
        documentNoFilter = new JTextField();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        // The status filter uses the converter's model plus an appended "All", which performFilter
        // treats as "no status clause". "New" is selected at start.
        statusFilter = new JComboBox(new TransactionStatusConverter().getModel());
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("New");
        filterButton = button("Load", null);

        summaryTable = new JTable();
        summaryTable.setAutoCreateRowSorter(true);
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, inventorysummaryList, summaryTable, "summaryTableElements");
        column(tableBinding, "inventoryNo", "Stock Take #", String.class, false);
        column(tableBinding, "siteCode.siteName", "Site", String.class, false);
        column(tableBinding, "inventoryDate", "Date", Date.class, false);
        column(tableBinding, "status", "Status", Character.class, false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        // Column indexes follow the bindings above: 2 Date, 3 Status.
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);

        inventoryNoField = new JTextField();
        inventoryNoField.setEnabled(false);
        bind(bindingGroup, summaryTable, "inventoryNo", inventoryNoField, "text");
        inventoryDateField = new JDateChooser();
        bind(bindingGroup, summaryTable, "inventoryDate", inventoryDateField, "date");
        siteCodeField = lookup(BaseLookup.LookupType.Site);
        bind(bindingGroup, summaryTable, "siteCode", siteCodeField, "entity");
        remarksField = new JTextField();
        bind(bindingGroup, summaryTable, "remarks", remarksField, "text");
        statusField = new JTextField();
        statusField.setEnabled(false);
        // Read-only: the status changes only through code, as when performDelete sets 'C'.
        bind(bindingGroup, summaryTable, "status", statusField, "text").setConverter(new TransactionStatusConverter());
        preparedByField = lookup(BaseLookup.LookupType.User);
        // Shown only; nothing in this class sets preparedBy.
        preparedByField.setEnabled(false);
        bind(bindingGroup, summaryTable, "preparedBy", preparedByField, "entity");

        inventoryTable = new JTable();
        inventoryTable.setAutoCreateRowSorter(true);
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, inventoryList, inventoryTable, "inventoryTableElements");
        column(tableBinding, "itemCode.itemDesc", "Part Name", String.class, false);
        column(tableBinding, "itemCode.itemSpecs", "Part Number", String.class, false);
        column(tableBinding, "itemRackID.rackID.rackNo", "Rack", String.class, false);
        column(tableBinding, "onhandQuantity", "On Hand", Double.class, false);
        // The only column bound as editable. updateButtonState also turns the column on or off by
        // form state.
        column(tableBinding, "actualQuantity", "Actual", Double.class, true);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        inventoryTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        inventoryTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
        inventoryTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        // Column indexes follow the bindings: 0 Part Name, 3 On Hand, 4 Actual. Counts are edited
        // as doubles with pattern "#,##0.##".
        inventoryTable.getColumnModel().getColumn(4).setCellEditor(new editor.DoubleEditor("#,##0.##"));

        addButton = button("Add", null);
        editButton = button("Edit", null);
        saveButton = button("Save", null);
        cancelButton = button("Cancel", null);
        deleteButton = button("Delete", null);
        addItemButton = button("Add Item", this::addItemButtonActionPerformed);
        deleteDetailButton = button("Remove Item", this::deleteDetailButtonActionPerformed);

        EntryLayout.layout(this,
                EntryLayout.fields(2, "Site:", siteCodeFilter, "Search:", documentNoFilter, "Date:", fromDateFilter,
                        "To:", toDateFilter, "Status:", statusFilter, "", filterButton),
                summaryTable,
                EntryLayout.fields(2, "Stock Take No.:", inventoryNoField, "Date:", inventoryDateField,
                        "Site:", siteCodeField, "Status:", statusField, "Remarks:", remarksField, "Prepared By:", preparedByField),
                EntryLayout.row(addItemButton, deleteDetailButton),
                inventoryTable,
                EntryLayout.row(addButton, editButton, saveButton, cancelButton, deleteButton));
        bindingGroup.bind();
    }

    private void addItemButtonActionPerformed(ActionEvent evt) {
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        if (inventorysummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else {
            // The picker is limited to the header's site, and the extra clause keeps only items of
            // item groups whose Inventory flag is not 0.
            ItemDialog itemDialog = new ItemDialog(null, inventorysummary.getSiteCode().getSiteCode(), " AND itemgroup.Inventory <> 0 ", entityManager);
            Point p = addItemButton.getLocationOnScreen();
            // Right-aligns the dialog with the button and places it 5 pixels above it, like the
            // commission picker.
            p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.loadData();
            itemDialog.setVisible(true);
            // The picked keys are read after setVisible returns, and each is loaded as an Item for
            // addItem.
            for (Object itemCode : itemDialog.getPrimaryKeyList()) {
                addItem(entityManager.find(Item.class, itemCode));
            }
        }
    }

    // One line per item, on the item's first rack at the site; an item already listed is skipped.
    void addItem(Item item) {
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        for (entity.Inventory inventory : inventoryList) {
            // Duplicates are found with Item.equals against the lines already in the table,
            // including unsaved ones.
            if (inventory.getItemCode().equals(item)) {
                return;
            }
        }
        // Racks are sorted by itemRackID, so "first" means the lowest rack id at the site.
        Query query = entityManager.createQuery("SELECT i FROM Itemrack i WHERE i.itemCode = :item AND i.rackID.siteCode = :site ORDER BY i.itemRackID");
        query.setParameter("item", item);
        query.setParameter("site", inventorysummary.getSiteCode());
        List<Itemrack> racks = query.getResultList();
        if (racks.isEmpty()) {
            JOptionPane.showMessageDialog(this, item.getItemDesc() + " has no rack at " + inventorysummary.getSiteCode() + ".");
            return;
        }
        entity.Inventory inventory = new entity.Inventory();
        inventory.setInventoryNo(inventorysummary);
        inventory.setItemCode(item);
        inventory.setItemRackID(racks.get(0));
        // A snapshot taken now: later movements do not change a line's On Hand. Saving then adds
        // Actual minus this value.
        inventory.setOnhandQuantity(onhandQuantity(item.getItemCode(), inventorysummary.getSiteCode().getSiteCode()));
        inventorysummary.getInventoryList().add(inventory);
        inventoryList.add(inventory);
        // inventoryList.size() - 1 is the model index of the new line. It is converted because the
        // table's sorter may show it elsewhere.
        selectRow(inventoryTable, inventoryTable.convertRowIndexToView(inventoryList.size() - 1));
    }

    // The stock at the site as ItemDialog's Available counts it (earlier stock takes included), but
    // without the open sales order quantities, which are reserved, not gone.
    private double onhandQuantity(String itemCode, String siteCode) {
        // Every term is wrapped in IFNULL(…, 0), so a movement type with no rows counts as zero.
        // Example: received 50, supplier returns 5, released 20, customer returns 2, earlier
        // stock-take differences +3, transferred out 10, transferred in 4 gives 50 − 5 − 20 + 2 +
        // 3 − 10 + 4 = 24. Releases exclude type 'QT' and are matched on the line's site
        // (SiteCodeDetail).
        Query query = entityManager.createNativeQuery("SELECT "
                + " IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = ?1 AND SiteCode = ?2), 0) "
                + "-IFNULL((SELECT SUM(Quantity) FROM receivingreturndetail JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo WHERE ItemCode = ?1 AND SiteCode = ?2), 0) "
                + "-IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE TypeCode <> 'QT' AND ItemCode = ?1 AND SiteCodeDetail = ?2), 0) "
                + "+IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo WHERE ItemCode = ?1 AND SiteCode = ?2), 0) "
                + "+IFNULL((SELECT SUM(inventory.ActualQuantity - OnhandQuantity) FROM inventory JOIN inventorysummary ON inventorysummary.InventoryNo = inventory.InventoryNo WHERE ItemCode = ?1 AND SiteCode = ?2), 0) "
                + "-IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = ?1 AND SiteCode1 = ?2), 0) "
                + "+IFNULL((SELECT SUM(Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = ?1 AND SiteCode2 = ?2), 0)");
        query.setParameter(1, itemCode);
        query.setParameter(2, siteCode);
        // Read through Number because the database may return the sum in different numeric types.
        return ((Number) query.getSingleResult()).doubleValue();
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        List<entity.Inventory> list = new ArrayList<>();
        // The selected lines are collected as objects before any removal, since removing first
        // would shift the remaining row indexes.
        for (int row : inventoryTable.getSelectedRows()) {
            list.add(inventoryList.get(inventoryTable.convertRowIndexToModel(row)));
        }
        // Unsaved lines are all equal (no id yet), so they are removed by identity.
        for (entity.Inventory inventory : list) {
            inventoryList.removeIf(line -> line == inventory);
            inventorysummary.getInventoryList().removeIf(line -> line == inventory);
            // Only lines that already have an id are removed from the database; new lines simply
            // drop out of both lists.
            if (inventory.getInventoryID() != null) {
                entityManager.remove(inventory);
            }
        }
    }

    @Override
    protected void rowSelectionChanged() {
        // Rebuilt from the header's own line list, so unsaved lines of the selected header stay
        // visible.
        inventoryList.clear();
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        if (inventorysummary != null) {
            inventoryList.addAll(inventorysummary.getInventoryList());
        }
        // Buttons are refreshed before the base logic handles the new row.
        updateButtonState();
        super.rowSelectionChanged();
    }

    private void updateButtonState() {
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        boolean normal = formState == FormState.NORMAL;
        // Any state other than NORMAL, or no selection, maps to ' ', which disables Edit and
        // Delete. Example: a status 'N' header in NORMAL with the Edit right enables Edit, but
        // once it is being edited both buttons go off.
        char status = inventorysummary == null || !normal ? ' ' : inventorysummary.getStatus();
        editButton.setEnabled(status == 'N' && LoginInfo.hasRights(baseTitle + " - Edit"));
        deleteButton.setEnabled(status == 'N' && LoginInfo.hasRights(baseTitle + " - Delete"));
        // Actual can be typed in only while adding or editing.
        enableColumn(inventoryTable, "Actual", !normal);
    }

    // Inventory.getSaveError checks nothing; every line needs its count.
    @Override
    protected boolean canSave() {
        // The first line without a count stops the save and names its item. A count of 0 is
        // accepted.
        for (entity.Inventory inventory : inventoryList) {
            if (inventory.getActualQuantity() == null) {
                JOptionPane.showMessageDialog(this, inventory.msgValueRequired("Actual quantity of " + inventory.getItemCode().getItemDesc()));
                return false;
            }
        }
        return true;
    }

    @Override
    protected void customSave() {
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        if (formState == FormState.ADD) {
            // Only new headers get a number. For example, an "IS" series with last number 7 gives
            // "IS000008".
            inventorysummary.setInventoryNo(generateTransactionSeries("IS", inventorysummary.getSiteCode().getSiteCode(), inventorysummary.getInventoryDate()));
        }
    }

    // Lines go, so the stock is as before; the header stays as cancelled ('C').
    @Override
    protected void performDelete(ActionEvent evt) {
        if (fetchEntityFromList() == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // Delete goes through performEdit first. After it returns true, the entity manager's
        // transaction is committed or rolled back here, depending on the answer.
        if (performEdit(entityManager, summaryTable, inventorysummaryList)) {
            Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // The line entities are removed, then the header's list is cleared, so the header
                // no longer refers to removed lines when it is committed.
                for (entity.Inventory inventory : inventorysummary.getInventoryList()) {
                    entityManager.remove(inventory);
                }
                inventorysummary.getInventoryList().clear();
                inventorysummary.update();
                inventorysummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Answering No rolls back and leaves header and lines as they were.
                entityManager.getTransaction().rollback();
            }
            // Refreshes the lines (none after a delete) and the buttons, which status 'C' now
            // disables.
            rowSelectionChanged();
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        inventorysummaryList.clear();
        Map<String, Object> param = new HashMap<>();
        // "1 = 1" lets every optional clause begin with AND. Search text is matched anywhere in
        // the number, and both date bounds are inclusive.
        StringBuilder query = new StringBuilder("SELECT i FROM Inventorysummary i WHERE 1 = 1 ");
        if (siteCodeFilter.getEntity() != null) {
            query.append("AND i.siteCode = :site ");
            param.put("site", siteCodeFilter.getEntity());
        }
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND i.inventoryNo LIKE :filter ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND i.inventoryDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND i.inventoryDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        if (!statusFilter.getSelectedItem().equals("All")) {
            query.append("AND i.status = :status ");
            // The combo text is turned back into the stored status by the same converter that
            // built the combo's model.
            param.put("status", new TransactionStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        }
        query.append("ORDER BY i.inventoryDate DESC");
        inventorysummaryList.addAll(EntryLayout.resultList(entityManager, query, param));
        // The list was refilled, so the buttons are refreshed for the current selection.
        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        // super runs first, so updateButtonState reads formState as super left it.
        super.setFormState(formState);
        updateButtonState();
    }
}
