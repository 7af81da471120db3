/*
 * Runs a two-row literal query against the local farmsupply MariaDB database and checks how
 * loadResultSet builds the table. Column names come from the labels and cells keep their JDBC
 * types. Cells are read-only, the row sorter is kept, and each load builds a new
 * DefaultTableModel. The multiselect load adds a Boolean column whose identifier starts with
 * EXCLUDE, and that is the only editable column. Neither load closes the result set it is given.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ResultSetTableTest {

    /**
     * UNION ALL keeps both rows, and the aliases of the first SELECT name the columns.
     */
    static final String QUERY = "SELECT 1 AS 'ID', 'abc' AS 'Name', 2.5 AS 'Amount' "
            + "UNION ALL SELECT 2, 'xyz', 10.75";

    Connection conn;
    Statement stmt;

    @Before
    public void connect() throws Exception {
        conn = DriverManager.getConnection("jdbc:mariadb://localhost:3306/farmsupply", "farmsupply", "farmsupply");
        stmt = conn.createStatement();
    }

    @After
    public void close() throws Exception {
        // Closing the connection also closes stmt and its result sets.
        conn.close();
    }

    @Test
    public void loadsHeadersAndTypes() throws Exception {
        ResultSetTable table = new ResultSetTable();
        table.setAutoCreateRowSorter(true);
        ResultSet rs = stmt.executeQuery(QUERY);
        table.loadResultSet(rs);

        assertFalse(rs.isClosed());
        assertEquals(3, table.getColumnCount());
        assertEquals("ID", table.getColumnName(0));
        assertEquals("Name", table.getColumnName(1));
        assertEquals("Amount", table.getColumnName(2));
        assertEquals(2, table.getRowCount());
        Object id = table.getValueAt(0, 0);
        // Both types are accepted because the assertion leaves open whether the driver reports the
        // literal 1 as INT or BIGINT.
        assertTrue(id instanceof Integer || id instanceof Long);
        assertEquals("abc", table.getValueAt(0, 1));
        assertEquals(2.5, (Double) table.getValueAt(0, 2), 0);
        assertEquals(Double.class, table.getColumnClass(2));
        assertFalse(table.isCellEditable(0, 1));
        assertNotNull(table.getRowSorter());

        // sorting descending on the amount puts the larger one first
        table.getRowSorter().toggleSortOrder(2);
        // The first toggle sorts ascending and the second descending, so view row 0 then holds
        // 10.75.
        table.getRowSorter().toggleSortOrder(2);
        assertEquals(10.75, (Double) table.getValueAt(0, 2), 0);

        // the model is writable and a new one is built on each load
        DefaultTableModel first = (DefaultTableModel) table.getModel();
        // JTable.setValueAt writes into the model even though isCellEditable is false; the next
        // load must then replace this model.
        table.setValueAt(99.0, 0, 2);
        table.loadResultSet(stmt.executeQuery(QUERY));
        assertTrue(first != table.getModel());
        ((DefaultTableModel) table.getModel()).addRow(new Object[] {3, "new", 1.0});
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void multiselectAddsCheckBoxColumn() throws Exception {
        ResultSetTable table = new ResultSetTable();
        ResultSet rs = stmt.executeQuery(QUERY);
        // The third flag set to true adds the check-box column after the three query columns.
        table.loadResultSet(rs, false, true);

        assertEquals(4, table.getColumnCount());
        assertEquals(Boolean.class, table.getColumnClass(3));
        assertTrue(table.getColumnModel().getColumn(3).getIdentifier().toString().startsWith("EXCLUDE"));
        assertFalse(table.getColumnModel().getColumn(0).getIdentifier().toString().startsWith("EXCLUDE"));
        // New check boxes hold Boolean.FALSE rather than null.
        assertEquals(Boolean.FALSE, table.getValueAt(1, 3));
        assertTrue(table.isCellEditable(1, 3));
        assertFalse(table.isCellEditable(1, 0));
        table.setValueAt(true, 1, 3);
        assertTrue((Boolean) table.getValueAt(1, 3));
        assertFalse(rs.isClosed());
    }
}
