package renderer;

import javax.swing.table.DefaultTableCellRenderer;

import converter.PaymentTypeConverter;

/**
 * Shows a payment type code as its word.
 */
public class PaymentTypeRenderer extends DefaultTableCellRenderer {

    PaymentTypeConverter converter = new PaymentTypeConverter();

    @Override
    protected void setValue(Object value) {
        // For null the converter gives an empty string, so the cell shows empty.
        setText(converter.convertForward(value).toString());
    }
}
