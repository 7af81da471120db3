/*
 * Edits a date cell through a date chooser: the cell value is loaded into the chooser when editing
 * starts, and the chooser's date is returned when it stops.
 */
package editor;

import java.awt.Component;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.toedter.calendar.JDateChooser;

/**
 * Edits a java.util.Date cell with a date chooser in the MM/dd/yyyy format of DateRenderer.
 */
public class DateEditor extends AbstractCellEditor implements TableCellEditor {

    JDateChooser dateChooser = new JDateChooser(null, "MM/dd/yyyy");

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Any value that isn't a Date, including null, opens the chooser empty.
        dateChooser.setDate(value instanceof Date ? (Date) value : null);
        return dateChooser;
    }

    @Override
    public Object getCellEditorValue() {
        return dateChooser.getDate();
    }
}
