package renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows dates (also java.sql.Date and Timestamp from JDBC) as MM/dd/yyyy.
 */
public class DateRenderer extends DefaultTableCellRenderer {

    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void setValue(Object value) {
        // Null shows an empty cell; any other non-date shows its own text unformatted.
        setText(value instanceof Date ? format.format(value) : value == null ? "" : value.toString());
    }
}
