package control;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A table filled from a ResultSet. Each load builds a new DefaultTableModel whose headers are the
 * column labels; values keep their JDBC types, except that BigDecimal becomes Double.
 */
public class ResultSetTable extends JTable {

    public void loadResultSet(ResultSet rs) {
        loadResultSet(rs, false, false);
    }

    /**
     * Reads the rows from the current position on; the result set is neither rewound nor closed.
     * multiselect appends a Boolean check-box column, the only one the user can edit unless editable
     * is set. Its identifier starts with "EXCLUDE", which keeps it out of LookupDialog's filter.
     */
    public void loadResultSet(ResultSet rs, final boolean editable, final boolean multiselect) {
        try {
            ResultSetMetaData metaData = rs.getMetaData();
            // JDBC columns are numbered from 1. Labels follow any SQL alias.
            final int count = metaData.getColumnCount();
            Vector<String> names = new Vector<>();
            for (int i = 1; i <= count; i++) {
                names.add(metaData.getColumnLabel(i));
            }
            // The class of a column is that of its first non-null value, so sorting and the
            // default renderers see numbers, dates and check boxes.
            final Class<?>[] classes = new Class<?>[count + 1];
            // Slot count is the check-box column; it is filled even without multiselect, where no
            // model column reaches it.
            classes[count] = Boolean.class;
            Vector<Vector<Object>> rows = new Vector<>();
            while (rs.next()) {
                Vector<Object> row = new Vector<>();
                for (int i = 0; i < count; i++) {
                    Object value = rs.getObject(i + 1);
                    if (value instanceof BigDecimal) {
                        // Becomes a Double, so digits beyond double precision are lost.
                        value = ((BigDecimal) value).doubleValue();
                    }
                    // A column whose values are all null stays null here and is shown as Object.
                    if (value != null && classes[i] == null) {
                        classes[i] = value.getClass();
                    }
                    row.add(value);
                }
                if (multiselect) {
                    row.add(Boolean.FALSE);
                }
                rows.add(row);
            }
            if (multiselect) {
                names.add("Select");
            }
            setModel(new DefaultTableModel(rows, names) {
                @Override
                public Class<?> getColumnClass(int column) {
                    return classes[column] == null ? Object.class : classes[column];
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    // Without multiselect, column count does not exist, so only editable makes any
                    // cell editable.
                    return editable || column == count;
                }
            });
            if (multiselect) {
                // setModel rebuilds the table's columns, so the identifier can only be set
                // afterwards.
                getColumnModel().getColumn(count).setIdentifier("EXCLUDE Select");
            }
        } catch (SQLException ex) {
            // On failure the exception is unchecked and the table keeps its previous model.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
