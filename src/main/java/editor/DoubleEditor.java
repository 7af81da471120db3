package editor;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Edits a number in a text field formatted with the given DecimalFormat pattern and returns a
 * Double. Text that is not a number keeps the editor open with a red border, as JTable does.
 */
public class DoubleEditor extends DefaultCellEditor {

    DecimalFormat format;
    /**
     * The last number that parsed; only stopCellEditing sets it.
     */
    Object value;

    public DoubleEditor(String pattern) {
        super(new JTextField());
        format = new DecimalFormat(pattern);
        ((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
    }

    // Turns the parsed number into the type the column holds.
    protected Object convert(Number number) {
        return number.doubleValue();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // A cell that is not a Number starts with empty text.
        field.setText(value instanceof Number ? format.format(value) : "");
        // Resets the border, so the red of an earlier rejected entry does not carry over.
        field.setBorder(new LineBorder(Color.BLACK));
        return field;
    }

    @Override
    public boolean stopCellEditing() {
        String text = ((JTextField) getComponent()).getText().trim();
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        // The whole text must parse: "12abc" stops after "12" and is rejected. Empty text is
        // rejected too, so a cell cannot be cleared to null.
        if (number == null || position.getIndex() != text.length()) {
            ((JTextField) getComponent()).setBorder(new LineBorder(Color.RED));
            return false;
        }
        value = convert(number);
        // value must be set first, because the table reads getCellEditorValue once editing stops.
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
