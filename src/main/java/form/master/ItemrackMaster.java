/*
 * Master form for racks, listed by site and rack number, with a read-only table of the items
 * placed on the selected rack. Selecting a rack refills itemrackList from the rack's Itemrack
 * rows. Add Item opens an ItemDialog and adds a row for each picked item not yet on the rack, and
 * Remove Item drops the selected rows from both lists. The rows live in the rack's own list, so
 * changes take effect when the rack is saved.
 */
package form.master;

import entity.Item;
import entity.Itemrack;
import entity.Rack;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import lookup.ItemDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.SiteRackPanel;

/**
 * Racks of a site, with the items placed on the selected rack (its Itemrack rows, saved with the
 * rack by cascade).
 */
public class ItemrackMaster extends MasterForm {

    /**
     * Observable, so the bound table follows each clear, add and remove.
     */
    protected List<Itemrack> itemrackList = ObservableCollections.observableList(new ArrayList<Itemrack>());
    protected JTable itemrackTable = new JTable();
    protected JButton addItemButton = new JButton("Add Item");
    protected JButton removeItemButton = new JButton("Remove Item");

    public ItemrackMaster() {
        super(Rack.class, new SiteRackPanel(),
                "SELECT r FROM Rack r WHERE r.rackNo LIKE :filter OR r.rackDesc LIKE :filter ORDER BY r.siteCode.siteCode, r.rackNo",
                "rackNo", "Rack No", "rackDesc", "Description", "siteCode.siteCode", "Site", "status", "Status");

        // The three columns read the row's item and are never opened for editing; only the buttons
        // change the rows.
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, itemrackList, itemrackTable, "itemrackTableElements");
        binding.addColumnBinding(ELProperty.create("${itemCode.itemCode}")).setColumnName("Code").setEditable(false);
        binding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}")).setColumnName("Part Name").setEditable(false);
        binding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}")).setColumnName("Part Number").setEditable(false);
        bindingGroup.addBinding(binding);
        binding.bind();

        itemrackTable.setName("itemrackTable");
        addItemButton.setName("addItemButton");
        removeItemButton.setName("removeItemButton");
        addItemButton.addActionListener(e -> addItems());
        removeItemButton.addActionListener(e -> removeItems());
        addDetailTable("Items on the Rack", itemrackTable, new Dimension(400, 200), addItemButton, removeItemButton);
    }

    @Override
    protected void rowSelectionChanged() {
        super.rowSelectionChanged();
        // Cleared first so that no selected rack leaves the table empty; rows keep the rack's list
        // order.
        itemrackList.clear();
        Rack rack = (Rack) fetchEntityFromList();
        if (rack != null) {
            itemrackList.addAll(rack.getItemrackList());
        }
    }

    // Items picked in the item list are placed on the rack, once each.
    private void addItems() {
        Rack rack = (Rack) fetchEntityFromList();
        ItemDialog itemDialog = new ItemDialog(null, null, entityManager);
        itemDialog.loadData();
        itemDialog.setLocationRelativeTo(this);
        itemDialog.setVisible(true);

        // Keys picked in the dialog, read after it has been shown; each is loaded as an Item.
        for (Object key : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, key);
            // A pick matching an item already listed, including one added earlier in this loop, is
            // skipped: picking A and B while A is on the rack adds only B.
            if (itemrackList.stream().noneMatch(itemrack -> item.equals(itemrack.getItemCode()))) {
                Itemrack itemrack = new Itemrack();
                itemrack.setRackID(rack);
                itemrack.setItemCode(item);
                rack.getItemrackList().add(itemrack);
                itemrackList.add(itemrack);
                // Selecting each new row leaves the last one added selected.
                selectRow(itemrackTable, itemrackList.size() - 1);
            }
        }
    }

    // Removal of a stored row takes effect when the rack is saved.
    private void removeItems() {
        Rack rack = (Rack) fetchEntityFromList();
        List<Itemrack> selected = new ArrayList<>();
        // Model rows are gathered first because each removal shifts later indices.
        for (int row : itemrackTable.getSelectedRows()) {
            selected.add(itemrackList.get(itemrackTable.convertRowIndexToModel(row)));
        }
        for (Itemrack itemrack : selected) {
            itemrackList.remove(itemrack);
            rack.getItemrackList().remove(itemrack);
            // A row with an ID is stored and is marked for deletion; a new row is just dropped.
            if (itemrack.getItemRackID() != null) {
                entityManager.remove(itemrack);
            }
        }
    }
}
