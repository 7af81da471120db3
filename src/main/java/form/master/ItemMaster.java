/*
 * Master form for items that adds an editable Units and Prices table under the item panel. When a
 * row is selected, unitList is refilled with a sorted copy of the item's Itemunit rows. The
 * table's columns stay read-only until setFormState opens the EDITABLE ones in ADD and EDIT. Add
 * Unit and Remove Unit change both unitList and the item's own list, so the table and the saved
 * item stay in step. canSave blocks a save while any unit lacks its unit of measure.
 */
package form.master;

import editor.DoubleEditor;
import editor.IntegerEditor;

import entity.Item;
import entity.Itemunit;
import entity.Unitofmeasure;

import form.BaseForm;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.ItemPanel;

/**
 * Items, with the item's units and prices below the panel: one Itemunit row per price level (Seq),
 * which sales pricing and the price list read. The rows are saved with the item (cascade).
 */
public class ItemMaster extends MasterForm {

    /**
     * Headers of the columns opened for editing outside NORMAL state; Net is not among them, so it
     * stays read-only in every state.
     */
    private static final String[] EDITABLE = {"Level", "Unit", "Conversion", "Price", "Discount", "Remarks"};

    /**
     * Observable, so the JTableBinding redraws the unit table on each clear, add and remove.
     */
    protected List<Itemunit> unitList = ObservableCollections.observableList(new ArrayList<Itemunit>());
    protected JTable unitTable = new JTable();
    protected JButton addUnitButton = new JButton("Add Unit");
    protected JButton removeUnitButton = new JButton("Remove Unit");

    public ItemMaster() {
        super(Item.class, new ItemPanel(null),
                "SELECT i FROM Item i WHERE i.itemCode LIKE :filter OR i.itemDesc LIKE :filter OR i.itemSpecs LIKE :filter ORDER BY i.itemDesc, i.itemSpecs",
                "itemCode", "Code", "itemDesc", "Part Name", "itemSpecs", "Part Number", "brandCode.brandName", "Quality",
                "itemGroupCode.itemGroupCode", "Group", "status", "Status");

        // Columns open by name in ADD and EDIT (setFormState), so the binding joins the base group.
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, unitList, unitTable, "unitTableElements");
        // Column order fixes the indices used by the editors and renderers below: 0 Level, 1 Unit,
        // 2 Conversion, 3 Price, 4 Discount, 5 Net, 6 Remarks.
        column(binding, "${seq}", "Level", Integer.class);
        column(binding, "${unitOfMeasureCode}", "Unit", Unitofmeasure.class);
        column(binding, "${conversion}", "Conversion", Double.class);
        column(binding, "${price}", "Price", Double.class);
        column(binding, "${discount}", "Discount", String.class);
        column(binding, "${net}", "Net", Double.class);
        column(binding, "${remarks}", "Remarks", String.class);
        bindingGroup.addBinding(binding);
        binding.bind();

        // Active units are read once, when the form is built, ordered by description; this combo
        // becomes the Unit column's editor.
        JComboBox unitCombo = new JComboBox(entityManager.createQuery("SELECT u FROM Unitofmeasure u WHERE u.status = 'A' ORDER BY u.unitOfMeasureDesc").getResultList().toArray());
        unitTable.getColumnModel().getColumn(0).setCellEditor(new IntegerEditor("#"));
        unitTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(unitCombo));
        unitTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.####"));
        unitTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
        unitTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        // Column 5 is Net, shown with the amount renderer like Price.
        unitTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        // A value still being typed is kept when the user clicks Save.
        unitTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        unitTable.setName("unitTable");
        addUnitButton.setName("addUnitButton");
        removeUnitButton.setName("removeUnitButton");
        addUnitButton.addActionListener(e -> addUnit());
        removeUnitButton.addActionListener(e -> removeUnit());
        addDetailTable("Units and Prices", unitTable, new Dimension(500, 150), addUnitButton, removeUnitButton);
    }

    /**
     * Each column is created read-only with its class; setFormState later opens the editable ones
     * by header name.
     */
    private static void column(JTableBinding binding, String property, String name, Class type) {
        binding.addColumnBinding(ELProperty.create(property)).setColumnName(name).setColumnClass(type).setEditable(false);
    }

    @Override
    protected void rowSelectionChanged() {
        // The base first shows the item in the panel and sets the buttons; the unit list is then
        // rebuilt, and stays empty when no item is selected.
        super.rowSelectionChanged();
        unitList.clear();
        Item item = (Item) fetchEntityFromList();
        if (item != null) {
            // Sorting a copy leaves the item's own list order untouched; rows follow Itemunit's
            // natural order.
            List<Itemunit> units = new ArrayList<>(item.getItemunitList());
            Collections.sort(units);
            unitList.addAll(units);
        }
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        for (String name : EDITABLE) {
            // Columns are editable in every state but NORMAL, such as ADD and EDIT.
            enableColumn(unitTable, name, formState != BaseForm.FormState.NORMAL);
        }
    }

    // Every unit needs its unit of measure (Itemunit itself reports no error).
    @Override
    protected boolean canSave() {
        // Stops at the first unit without a unit of measure, shows its message and blocks the
        // save; an empty list passes.
        for (Itemunit unit : unitList) {
            if (unit.getUnitOfMeasureCode() == null) {
                JOptionPane.showMessageDialog(this, unit.msgValueRequired("Unit"));
                return false;
            }
        }
        return true;
    }

    // The next price level, in the item's use unit, priced at the item's selling price.
    private void addUnit() {
        Item item = (Item) fetchEntityFromList();
        // The new level is one above the highest existing Seq, not the row count: levels 1, 2 and
        // 4 give 5, and an empty list gives 1.
        int seq = 0;
        for (Itemunit unit : unitList) {
            seq = Math.max(seq, unit.getSeq());
        }
        Itemunit unit = new Itemunit();
        unit.setItemCode(item);
        unit.setSeq(seq + 1);
        unit.setUnitOfMeasureCode(item.getUseUnit());
        unit.setConversion(1);
        // Added to the item's list so the cascade saves it, and to unitList so the table shows it.
        item.getItemunitList().add(unit);
        unitList.add(unit);
        // Selects the new last row so it can be edited at once.
        selectRow(unitTable, unitList.size() - 1);
    }

    // Removal of a stored unit takes effect when the item is saved.
    private void removeUnit() {
        Item item = (Item) fetchEntityFromList();
        // Selected view rows are turned into model rows and collected before anything is removed,
        // since each removal shifts the later indices.
        List<Itemunit> selected = new ArrayList<>();
        for (int row : unitTable.getSelectedRows()) {
            selected.add(unitList.get(unitTable.convertRowIndexToModel(row)));
        }
        for (Itemunit unit : selected) {
            // Unsaved units are equal to each other, so they are removed by identity.
            unitList.removeIf(u -> u == unit);
            // Dropping it from the item's list keeps the cascade from saving it again.
            item.getItemunitList().removeIf(u -> u == unit);
            // Only a unit with an ID is stored; it is marked for deletion in the entity manager,
            // while a new one is simply discarded.
            if (unit.getItemUnitID() != null) {
                entityManager.remove(unit);
            }
        }
    }
}
