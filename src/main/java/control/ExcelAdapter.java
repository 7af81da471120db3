/*
 * Copies the selected cells of a JTable to the system clipboard as tab-separated lines, and pastes
 * such text back into the table. Both actions are bound to Ctrl+C and Ctrl+V while the table has
 * focus. The constructor registers this adapter as the action for both keys, and actionPerformed
 * tells them apart by the action command string.
 */
package control;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.StringJoiner;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copy and paste between a table and a spreadsheet with Ctrl+C / Ctrl+V, as tab-separated lines.
 * Pasting starts at the selected cell, writes only editable cells, and converts the text to the
 * column's class (numbers, text); cells that do not convert are left as they are.
 */
public class ExcelAdapter implements ActionListener {

    JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        table.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
    }

    public void actionPerformed(ActionEvent e) {
        if ("Copy".equals(e.getActionCommand())) {
            StringBuilder sb = new StringBuilder();
            for (int row : table.getSelectedRows()) {
                StringJoiner line = new StringJoiner("\t", "", "\n");
                for (int col : table.getSelectedColumns()) {
                    Object value = table.getValueAt(row, col);
                    line.add(value == null ? "" : value.toString());
                }
                sb.append(line);
            }
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
        } else {
            // Pasting starts at the lead cell of the row and column selections. With no selection,
            // nothing is pasted.
            int startRow = table.getSelectionModel().getLeadSelectionIndex();
            int startCol = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            if (startRow < 0 || startCol < 0) {
                return;
            }
            // An open editor is cancelled first, so its unsaved text is dropped rather than left
            // over the cell being pasted.
            if (table.isEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
            try {
                String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                String[] lines = text.split("\r?\n");
                for (int i = 0; i < lines.length && startRow + i < table.getRowCount(); i++) {
                    // The -1 limit keeps trailing empty cells, so "a\t\t" still gives three cells
                    // and later lines stay lined up with their columns.
                    String[] cells = lines[i].split("\t", -1);
                    for (int j = 0; j < cells.length && startCol + j < table.getColumnCount(); j++) {
                        int row = startRow + i, col = startCol + j;
                        // Cells that don't convert, and read-only cells, are skipped. An empty
                        // cell in a numeric column fails to parse and is skipped, while in a
                        // String column it writes "".
                        Object value = convert(cells[j].trim(), table.getColumnClass(col));
                        if (value != null && table.isCellEditable(row, col)) {
                            table.setValueAt(value, row, col);
                        }
                    }
                }
            } catch (Exception ex) {
                // Nothing usable on the clipboard.
            }
        }
    }

    private Object convert(String text, Class<?> type) {
        try {
            // Commas are stripped only for the numeric types, so "1,234.50" in a Double column
            // becomes 1234.5; text columns receive the trimmed text as it was.
            String number = text.replace(",", "");
            if (type == Double.class) return Double.valueOf(number);
            if (type == Float.class) return Float.valueOf(number);
            if (type == Integer.class) return Integer.valueOf(number);
            if (type == Long.class) return Long.valueOf(number);
            if (type == String.class || type == Object.class) return text;
        } catch (NumberFormatException ex) {
            // not a number
        }
        // Any other column class, such as Date or Boolean, yields null, so those cells are never
        // pasted.
        return null;
    }
}
