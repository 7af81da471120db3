package form.report;

import form.BaseForm;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Base of the report windows: a row filter on the result table and a copy to the clipboard.
 */
public class BaseReport extends BaseForm {

    protected JComboBox baseFilterCombo;
    protected JTextField baseFilterField;
    // Built on the current model at the first filter; set it to null after loading a new model.
    protected TableRowSorter<TableModel> baseSorter;

    protected void setBaseFilterCombo(JComboBox baseFilterCombo) {
        this.baseFilterCombo = baseFilterCombo;
    }

    protected void setBaseFilterField(JTextField baseFilterField) {
        this.baseFilterField = baseFilterField;
    }

    /**
     * Shows only the rows whose column chosen in the combo (any column without a combo choice)
     * contains the filter text, ignoring case.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        if (baseSorter == null) {
            // Kept between filters so the filter and sorting persist; it stays tied to the model
            // it was built on.
            baseSorter = new TableRowSorter<>(baseTable.getModel());
        }
        baseTable.setRowSorter(baseSorter);
        // Without a filter field the text is empty, which clears the filter.
        String text = baseFilterField == null ? "" : baseFilterField.getText();
        int column = -1;
        if (baseFilterCombo != null && baseFilterCombo.getSelectedItem() != null) {
            // The combo choice is matched by header name. With repeated headers the last match
            // wins; with no match every column is searched.
            for (int i = 0; i < baseTable.getModel().getColumnCount(); i++) {
                if (baseTable.getModel().getColumnName(i).equals(baseFilterCombo.getSelectedItem().toString())) {
                    column = i;
                }
            }
        }
        // The text is matched literally and ignoring case: "a.b" matches "A.B" but not "axb".
        String regex = "(?i)" + Pattern.quote(text);
        baseSorter.setRowFilter(text.isEmpty() ? null : column == -1 ? RowFilter.regexFilter(regex) : RowFilter.regexFilter(regex, column));
    }

    // Copies the visible rows with their headers, tab separated, as spreadsheets paste them.
    protected void copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        // Uses the view, so the columns come in their shown order and only the filtered rows in
        // sorted order.
        for (int col = 0; col < baseTable.getColumnCount(); col++) {
            sb.append(col == 0 ? "" : "\t").append(baseTable.getColumnName(col));
        }
        for (int row = 0; row < baseTable.getRowCount(); row++) {
            sb.append("\n");
            for (int col = 0; col < baseTable.getColumnCount(); col++) {
                Object value = baseTable.getValueAt(row, col);
                sb.append(col == 0 ? "" : "\t").append(value == null ? "" : value);
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    }
}
