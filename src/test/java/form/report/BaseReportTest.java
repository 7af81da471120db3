/*
 * Checks BaseReport's filter on a plain JTable: the combo picks the column, the text field holds
 * the value, and an empty value shows every row again. The assertions show the match ignores case
 * and accepts a substring. getRowCount counts view rows, so the filter works on the view, not the
 * model.
 */
package form.report;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class BaseReportTest {

    @Test
    public void filterHidesRowsThatDoNotMatch() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"Apple", 10}, {"Banana", 20}, {"Pineapple", 30}},
                new Object[] {"Name", "Qty"}));
        JComboBox<String> combo = new JComboBox<>(new String[] {"Name", "Qty"});
        JTextField field = new JTextField("APPLE");
        // The instance initializer sets the table before the combo and field are attached.
        BaseReport report = new BaseReport() {
            {
                setBaseTable(table);
            }
        };
        report.setBaseFilterCombo(combo);
        report.setBaseFilterField(field);

        // "APPLE" keeps Apple and Pineapple, so row 1 of the view is Pineapple.
        report.performFilter(null);
        assertEquals(2, table.getRowCount());
        assertEquals("Pineapple", table.getValueAt(1, 0));

        combo.setSelectedItem("Qty");
        field.setText("20");
        // In the Qty column, "20" keeps only Banana.
        report.performFilter(null);
        assertEquals(1, table.getRowCount());

        field.setText("");
        report.performFilter(null);
        assertEquals(3, table.getRowCount());
    }
}
