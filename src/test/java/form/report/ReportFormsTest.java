/*
 * Exercises report forms by inserting fixtures through JDBC on the connection of the form's own
 * entity manager, clicking Load, and checking row counts, cells and column sums. Every test must
 * call open first: it shows the form, begins the transaction, binds conn and inserts item T-I1.
 * Every other fixture helper writes through conn. rollBack runs after each test and closes the
 * form.
 */
package form.report;

import static org.junit.Assert.assertEquals;

import com.toedter.calendar.JDateChooser;

import entity.Customer;
import entity.Site;
import entity.Supplier;

import form.FormTestSupport;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.Test;

/**
 * Each report form runs its query on rows the test inserts inside a transaction on the form's own
 * entity manager (the query sees them on the same connection); the transaction is rolled back
 * afterwards. Dates are in 2030 so that other data stays out of the ranges. The forms are shown as
 * MainMDI shows them (FormTestSupport), so run under xvfb-run.
 */
public class ReportFormsTest {

    /**
     * All three are set by open; conn is used only while the transaction begun there is active.
     */
    BaseReport form;
    EntityManager em;
    Connection conn;

    void open(BaseReport report, String title) throws SQLException {
        form = report;
        FormTestSupport.open(report, title);
        em = report.getBaseEntityManager();
        // Begun before unwrapping, so the fixture inserts and the report's queries share one
        // uncommitted transaction.
        em.getTransaction().begin();
        conn = em.unwrap(Connection.class);
        // T-I1 is the item used by every receiving line and by most delivery lines.
        sql("INSERT INTO item (ItemCode, ItemDesc, Conversion, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES ('T-I1', 'T Part', 1, 'A', 'PC', 'PC', 'CHARGES', 'G')");
    }

    @After
    public void rollBack() {
        // em is null when a test failed before open ran.
        if (em != null && em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        if (form != null) {
            FormTestSupport.close(form);
        }
    }

    /**
     * Parameters are bound from 1; nothing is committed here, so the rollback undoes every insert.
     */
    void sql(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    /**
     * Searched within the form's content pane by component name.
     */
    Component named(String name) {
        return FormTestSupport.named(form.getContentPane(), name);
    }

    void click(String name) {
        FormTestSupport.click((JButton) named(name));
    }

    /**
     * Sets the lookup's entity directly, with no find; the Customer and Supplier helpers pass
     * objects that carry only their code.
     */
    void lookup(String name, Object entity) {
        ((BaseLookup) named(name)).setEntity(entity);
    }

    // Whole days; null clears the bound.
    void dates(String from, String to) {
        ((JDateChooser) named("fromDateField")).setDate(from == null ? null : new Date(java.sql.Date.valueOf(from).getTime()));
        ((JDateChooser) named("toDateField")).setDate(to == null ? null : new Date(java.sql.Date.valueOf(to).getTime()));
    }

    /**
     * Looked up on every call, so it reflects the table after each reload.
     */
    JTable table() {
        return (JTable) named("resultTable");
    }

    /**
     * Every cell in the column must be a Number; a null cell throws NullPointerException.
     */
    double sum(int column) {
        double sum = 0;
        for (int row = 0; row < table().getRowCount(); row++) {
            sum += ((Number) table().getValueAt(row, column)).doubleValue();
        }
        return sum;
    }

    /**
     * Returns the first row with value in column 0 or 1, or -1 when there is none.
     */
    int rowOf(Object value) {
        for (int row = 0; row < table().getRowCount(); row++) {
            if (value.equals(table().getValueAt(row, 0)) || value.equals(table().getValueAt(row, 1))) {
                return row;
            }
        }
        return -1;
    }

    Customer customer() throws SQLException {
        // TermCode 'cash' and site S01 are relied on as existing rows.
        sql("INSERT INTO customer (CustomerCode, CustomerName, Type, PriceLevel, Status, TermCode) VALUES ('T-C1', 'T Customer', ' ', 0, 'A', 'cash')");
        Customer customer = new Customer();
        customer.setCustomerCode("T-C1");
        return customer;
    }

    Supplier supplier() throws SQLException {
        sql("INSERT INTO supplier (SupplierCode, Type, SupplierName, Status, TermCode) VALUES ('T-S1', ' ', 'T Supplier', 'A', 'cash')");
        Supplier supplier = new Supplier();
        supplier.setSupplierCode("T-S1");
        return supplier;
    }

    void delivery(String no, String type, String date, String salesman) throws SQLException {
        // DocumentNo is "INV-" plus the number, and the document and delivery dates are equal;
        // salesman may be null.
        sql("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentNo, DocumentDate, DeliveryDate, TypeCode, EWT, Status, TermCode, PreparedBy, CustomerCode, SalesManCode) "
            + "VALUES (?, 'S01', ?, ?, ?, ?, 0, 'A', 'cash', 'admin', 'T-C1', ?)", no, "INV-" + no, date, date, type, salesman);
    }

    void line(String no, String item, double amount, double paid, double commission) throws SQLException {
        // Quantity 1 with Price = Amount = amount, so each line's value is its amount; bound
        // order: no, item, price, commission, paid, amount.
        sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, Price, Conversion, Direct1, CommissionAmt, PaidAmount, Amount) "
            + "VALUES (?, ?, 1, ?, 1, 0, ?, ?, ?)", no, item, amount, commission, paid, amount);
    }

    void customerReturn(String no, String date, double amount) throws SQLException {
        sql("INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, CustomerCode, SiteCode, Status, Amount, PaidAmount) VALUES (?, ?, 'T-C1', 'S01', 'A', ?, 0)", no, date, amount);
    }

    void receiving(String no, String receivedDate) throws SQLException {
        // receivedDate is spliced into the SQL as is rather than bound, so callers pass either a
        // quoted literal or a CURDATE() expression.
        sql("INSERT INTO receivingsummary (ReceivingNo, DocumentDate, ActualReceivedDate, SiteCode, TermCode, Status, PreparedBy, SupplierCode, ReceiptNo) "
            + "VALUES (?, " + receivedDate + ", " + receivedDate + ", 'S01', 'cash', 'A', 'admin', 'T-S1', ?)", no, "SI-" + no);
    }

    void receivingLine(String no, double quantity, double price, double paid, String memoNo) throws SQLException {
        // Amount is quantity × price, for example 2 × 10 = 20.
        sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Percentage1, Percentage2, Percentage3, "
            + "Percentage4, Percentage5, Percentage6, Percentage7, Direct1, Amount, PaidAmount, ReceivingSite, ReceivingUnit, MemoNo) "
            + "VALUES (?, 'T-I1', ?, 0, 0, ?, 0, 0, 0, 0, 0, 0, 0, 0, ?, ?, 'S01', 'PC', ?)", no, quantity, price, quantity * price, paid, memoNo);
    }

    @Test
    public void checksListsTheChecksOfCustomerPaymentsByCheckDate() throws SQLException {
        open(new Checks(), "Checks");
        customer();
        sql("INSERT INTO paymentsummary (PaymentNo, SiteCode, CustomerCode, PaymentDate, PaymentType, PreparedBy, PreparedDate, Type, Status, Advance) "
            + "VALUES ('T-P1', 'S01', 'T-C1', '2030-01-05', 'C', 'admin', '2030-01-05', 'R', 'A', 0)");
        // Only the two C details carry check numbers; the M detail has none and is not listed, so
        // the sum is 100 + 200 = 300.
        for (Object[] detail : new Object[][] {{"C", "111", "2030-01-10", 100}, {"C", "222", "2030-02-10", 200}, {"M", null, null, 50}}) {
            sql("INSERT INTO paymentdetails (PaymentNo, PaymentType, CheckNo, DepositDate, Amount) VALUES ('T-P1', ?, ?, ?, ?)", detail);
        }
        dates("2030-01-01", "2030-12-31");
        click("loadButton");
        assertEquals(2, table().getRowCount());
        assertEquals("T Customer", table().getValueAt(0, 2));
        assertEquals("111", table().getValueAt(0, 4));
        assertEquals(300, sum(6), 0.001);

        // A single-day range on 2030-02-10 still lists the check dated that day, so both bounds
        // are inclusive.
        dates("2030-02-10", "2030-02-10");
        click("loadButton");
        assertEquals(1, table().getRowCount());
        assertEquals(200, sum(6), 0.001);
    }

    @Test
    public void deliveriesSumsEachDeliveryAndFiltersByType() throws SQLException {
        open(new Deliveries(), "Deliveries");
        lookup("customerField", customer());
        lookup("siteCodeField", em.find(Site.class, "S01"));
        delivery("T-W1", "DR", "2030-01-10", null);
        line("T-W1", "M-0001", 100, 0, 0);
        line("T-W1", "M-0001", 50, 0, 0);
        delivery("T-W2", "SI", "2030-01-20", null);
        line("T-W2", "M-0001", 70, 0, 0);
        click("loadButton");
        assertEquals(2, table().getRowCount());
        // T-W1 is 100 + 50 = 150, and the total adds T-W2's 70 to reach 220.
        assertEquals(150, (Double) table().getValueAt(rowOf("T-W1"), 6), 0.001);
        assertEquals(220, sum(6), 0.001);

        ((JComboBox) named("typeField")).setSelectedItem("SI");
        click("loadButton");
        assertEquals(1, table().getRowCount());
        assertEquals("T-W2", table().getValueAt(0, 0));
    }

    @Test
    public void payablesAgesEachSuppliersOpenBalance() throws SQLException {
        open(new Payables(), "Payables");
        supplier();
        // T-R1 is 10 days old with 500 − 100 = 400 open, T-R2 is 75 days old with 300 open, and
        // the return is 100 days old with −50.
        receiving("T-R1", "CURDATE() - INTERVAL 10 DAY");
        receivingLine("T-R1", 1, 500, 100, null);
        receiving("T-R2", "CURDATE() - INTERVAL 75 DAY");
        receivingLine("T-R2", 1, 300, 0, null);
        sql("INSERT INTO receivingreturn (ReturnNo, ReturnDate, SupplierCode, SiteCode, Status, Amount, PaidAmount) "
            + "VALUES ('T-RR1', CURDATE() - INTERVAL 100 DAY, 'T-S1', 'S01', 'A', 50, 0)");
        click("loadButton");
        int row = rowOf("T Supplier");
        // Total 400 + 300 − 50 = 650; columns 2 to 4 place each amount by its age.
        assertEquals(650, (Double) table().getValueAt(row, 1), 0.001);
        assertEquals(400, (Double) table().getValueAt(row, 2), 0.001);
        assertEquals(300, (Double) table().getValueAt(row, 3), 0.001);
        assertEquals(-50, (Double) table().getValueAt(row, 4), 0.001);

        // Paid in full: the supplier drops off.
        sql("UPDATE receiving SET PaidAmount = Amount WHERE ReceivingNo IN ('T-R1', 'T-R2')");
        sql("UPDATE receivingreturn SET PaidAmount = Amount WHERE ReturnNo = 'T-RR1'");
        click("loadButton");
        assertEquals(-1, rowOf("T Supplier"));
    }

    @Test
    public void receivablesListsTheCustomersDocumentsWithTheirBalance() throws SQLException {
        open(new Receivables(), "Customer Transactions");
        lookup("customerField", customer());
        delivery("T-W1", "DR", "2030-01-10", null);
        // Row 0 shows 100 with balance 100 − 40 = 60.
        line("T-W1", "T-I1", 100, 40, 0);
        line("T-W1", "M-0001", 999, 0, 0);
        customerReturn("T-WR1", "2030-01-15", 30);
        sql("INSERT INTO memo (MemoNo, MemoDate, Amount, Paid, SiteCode, CustomerCode) VALUES ('T-M1', '2030-02-01', 20, 0, 'S01', 'T-C1')");
        click("loadButton");
        assertEquals(3, table().getRowCount());
        assertEquals("T-W1", table().getValueAt(0, 0));
        assertEquals("WD", table().getValueAt(0, 7));
        assertEquals(100, (Double) table().getValueAt(0, 4), 0.001);
        assertEquals(60, (Double) table().getValueAt(0, 6), 0.001);
        assertEquals("ME", table().getValueAt(2, 7));
        // Balances 60 − 30 − 20 = 10: the return and the memo both count against the delivery.
        assertEquals(10, sum(6), 0.001);

        // The memo dated 2030-02-01 falls after the bound, leaving 60 − 30 = 30.
        dates(null, "2030-01-31");
        click("loadButton");
        assertEquals(2, table().getRowCount());
        assertEquals(30, sum(6), 0.001);
    }

    @Test
    public void receivingListsTheReceivedLinesWithoutMemoLines() throws SQLException {
        open(new Receiving(), "Receiving");
        lookup("supplierField", supplier());
        lookup("siteCodeField", em.find(Site.class, "S01"));
        sql("INSERT INTO memo (MemoNo, MemoDate, Amount, Paid, SiteCode, SupplierCode) VALUES ('T-M1', '2030-01-10', 9, 0, 'S01', 'T-S1')");
        receiving("T-R1", "'2030-01-10'");
        receivingLine("T-R1", 2, 10, 0, null);
        receivingLine("T-R1", 1, 5, 0, null);
        // A line with a memo number is left out, so the lines total 20 + 5 + 21 = 46 and January
        // alone totals 25.
        receivingLine("T-R1", 1, 9, 0, "T-M1");
        receiving("T-R2", "'2030-02-10'");
        receivingLine("T-R2", 3, 7, 0, null);
        click("loadButton");
        assertEquals(3, table().getRowCount());
        assertEquals("T Part", table().getValueAt(0, 4));
        assertEquals(46, sum(9), 0.001);

        dates("2030-01-01", "2030-01-31");
        click("loadButton");
        assertEquals(2, table().getRowCount());
        assertEquals(25, sum(9), 0.001);

        // Bounds are cleared before reloading, so the text filter sees all three lines; the
        // lower-case "t-r2" still keeps T-R2's 3 × 7 = 21.
        dates(null, null);
        click("loadButton");
        ((JTextField) named("filterField")).setText("t-r2");
        click("filterButton");
        assertEquals(1, table().getRowCount());
        assertEquals(21, sum(9), 0.001);
    }

    @Test
    public void returnsListsTheCustomersReturns() throws SQLException {
        open(new Returns(), "Returns");
        lookup("customerField", customer());
        customerReturn("T-WR1", "2030-01-15", 30);
        customerReturn("T-WR2", "2030-02-15", 45);
        click("loadButton");
        assertEquals(2, table().getRowCount());
        assertEquals("T Customer", table().getValueAt(0, 3));
        // 30 + 45 = 75; from 2030-02-01 on, only T-WR2 remains.
        assertEquals(75, sum(4), 0.001);

        dates("2030-02-01", null);
        click("loadButton");
        assertEquals(1, table().getRowCount());
        assertEquals("T-WR2", table().getValueAt(0, 0));
    }

    @Test
    public void salesmanSalesSumsSalesAndCommissionPerSalesman() throws SQLException {
        open(new SalesmanSales(), "Salesman");
        customer();
        sql("INSERT INTO salesman (SalesmanCode, SalesmanName, Status) VALUES ('T-SM1', 'T Salesman', 'A')");
        delivery("T-W1", "DR", "2030-01-10", "T-SM1");
        line("T-W1", "T-I1", 100, 0, 5);
        line("T-W1", "T-I1", 50, 0, 2.5);
        delivery("T-W2", "SI", "2030-02-10", "T-SM1");
        line("T-W2", "T-I1", 70, 0, 3.5);
        dates("2030-01-01", "2030-12-31");
        click("loadButton");
        int row = rowOf("T-SM1");
        assertEquals("T Salesman", table().getValueAt(row, 1));
        // Both DR and SI count: sales 100 + 50 + 70 = 220 and commission 5 + 2.5 + 3.5 = 11;
        // January alone gives 150 and 7.5.
        assertEquals(220, (Double) table().getValueAt(row, 2), 0.001);
        assertEquals(11, (Double) table().getValueAt(row, 3), 0.001);

        dates("2030-01-01", "2030-01-31");
        click("loadButton");
        row = rowOf("T-SM1");
        assertEquals(150, (Double) table().getValueAt(row, 2), 0.001);
        assertEquals(7.5, (Double) table().getValueAt(row, 3), 0.001);
    }

    @Test
    public void statementListsTheUnpaidDeliveriesOfThePeriod() throws SQLException {
        open(new Statement(), "Statement");
        lookup("customerField", customer());
        delivery("T-W1", "DR", "2030-01-10", null);
        line("T-W1", "T-I1", 100, 40, 0);
        delivery("T-W2", "DR", "2030-01-20", null);
        line("T-W2", "T-I1", 50, 50, 0);
        delivery("T-W3", "DR", "2030-03-01", null);
        line("T-W3", "T-I1", 80, 0, 0);
        dates("2030-01-01", "2030-01-31");
        click("loadButton");
        // T-W2 is fully paid and T-W3 is dated March, so January lists only T-W1 with 100 − 40 =
        // 60.
        assertEquals(1, table().getRowCount());
        assertEquals("INV-T-W1", table().getValueAt(0, 1));
        assertEquals(60, sum(6), 0.001);

        dates("2030-01-01", "2030-03-31");
        click("loadButton");
        assertEquals(2, table().getRowCount());
        // Widening to March adds T-W3, for 60 + 80 = 140.
        assertEquals(140, sum(6), 0.001);
    }
}
