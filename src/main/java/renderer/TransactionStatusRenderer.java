package renderer;

import javax.swing.table.DefaultTableCellRenderer;

import converter.TransactionStatusConverter;

/**
 * Shows a transaction status code (a Character from bindings, a String from JDBC) as its word.
 */
public class TransactionStatusRenderer extends DefaultTableCellRenderer {

    TransactionStatusConverter converter = new TransactionStatusConverter();

    @Override
    protected void setValue(Object value) {
        Object word = converter.convertForward(value);
        // When the converter gives no word the raw code shows; null shows as an empty cell.
        setText(word != null ? word.toString() : value == null ? "" : value.toString());
    }
}
