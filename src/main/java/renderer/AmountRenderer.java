/*
 * Formats cells with the pattern given to the protected constructor, so a subclass can change only
 * the pattern and keep the right alignment and the handling of values that are not numbers.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows numbers as amounts with two decimals, e.g. 1234.5 as "1,234.50", right-aligned.
 */
public class AmountRenderer extends DefaultTableCellRenderer {

    DecimalFormat format;

    public AmountRenderer() {
        this("#,##0.00");
    }

    protected AmountRenderer(String pattern) {
        format = new DecimalFormat(pattern);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // Values that are not numbers show their toString, and null shows an empty cell.
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
