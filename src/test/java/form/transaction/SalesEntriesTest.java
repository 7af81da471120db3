/*
 * Tests the Sales, Retail and Counter entry forms end to end against a live database and a
 * display. createData inserts the fixtures once, after calling deleteData to clear leftovers.
 * Before each test, keepSeries records the last number of the DR, RT, WR and CR series, and close
 * deletes every record issued after those numbers. A Replies instance watches for dialogs on its
 * own thread and answers them from queues the test fills just before pressing a button, recording
 * message texts and dialog names for the asserts. Printed reports are checked by reading the text
 * of the JasperPrint behind each open viewer.
 */
package form.transaction;

import static form.transaction.EntryTestSupport.closeViewers;
import static form.transaction.EntryTestSupport.execute;
import static form.transaction.EntryTestSupport.field;
import static form.transaction.EntryTestSupport.issued;
import static form.transaction.EntryTestSupport.lastNo;
import static form.transaction.EntryTestSupport.row;
import static form.transaction.EntryTestSupport.viewers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import control.JasperViewPanel;

import entity.Customer;
import entity.Withdrawalsummary;

import form.FormTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lookup.BaseLookup;
import lookup.LookupDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales, Retail and Counter as MainMDI opens them (xvfb-run). Made here: item T-SAI (group T-SAG,
 * inventory; prices 60 at level 1 and 55 at level 2; rack T-SAR; an image), customer T-SAC (price
 * level 1), an approved sales order T-SAO (5 × 45) and an approved delivery T-SAD with invoice
 * T-SAINV (2 × 50 open, 20 paid). Dialogs are answered by `Replies`: lookups by their keys, input
 * panes by text, messages with OK. Everything is removed afterwards and the series put back.
 */
public class SalesEntriesTest {

    /**
     * Series whose records close deletes; each index matches the same index in lastNos.
     */
    static final String[] SERIES = {"DR", "RT", "WR", "CR"};
    final int[] lastNos = new int[SERIES.length];
    /**
     * Its constructor starts the watching thread, so dialogs are answered from creation until
     * close sets stop.
     */
    final Replies replies = new Replies();
    /**
     * Set on the event thread by open; stays null if a test fails before opening a form, which
     * close checks.
     */
    BaseTransaction form;

    @BeforeClass
    public static void createData() throws Exception {
        EntryTestSupport.login();
        // Leftovers from a run that stopped before @AfterClass are removed first, so the inserts
        // do not hit existing keys.
        deleteData();
        execute("INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory, Status) VALUES ('T-SAG', 'T Sales Group', 1, 'A')");
        execute("INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Conversion, SellingPrice, Type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES ('T-SAI', 'T Sales Item', 'TSAISPEC', 1, 50, 'G', 'A', 'PC', 'PC', 'T-SAG', 'G')");
        for (int seq = 1; seq <= 2; seq++) {
            // Seq 1 gets price and net 65 − 5 = 60, seq 2 gets 55; the tests expect 60 at price
            // level 1 and 55 after picking the second price.
            execute("INSERT INTO itemunit (Seq, PriceDate, Price, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, Percentage6, Percentage7, Direct1, Conversion, Discount, Net, ItemCode, UnitOfMeasureCode) VALUES (?, NOW(), ?, 0, 0, 0, 0, 0, 0, 0, 0, 1, '', ?, 'T-SAI', 'PC')", seq, 65 - 5 * seq, 65 - 5 * seq);
        }
        execute("INSERT INTO rack (RackNo, SiteCode, Status) VALUES ('T-SAR', 'S01', 'A')");
        // INSERT ... SELECT links the item to the RackID just generated for rack T-SAR.
        execute("INSERT INTO itemrack (ItemCode, RackID) SELECT 'T-SAI', RackID FROM rack WHERE RackNo = 'T-SAR'");
        // The image bytes come from the classpath resource report/logo.png; the stream is closed
        // after the insert.
        try (InputStream png = ClassLoader.getSystemResourceAsStream("report/logo.png")) {
            execute("INSERT INTO image (ItemCode, Image) VALUES ('T-SAI', ?)", png.readAllBytes());
        }
        // PriceLevel 1 is what makes Sales take the first price (60) for this customer.
        execute("INSERT INTO customer (CustomerCode, CustomerName, Type, PriceLevel, CreditLimit, Status, TermCode) VALUES ('T-SAC', 'T Sales Customer', ' ', 1, 1000, 'A', 'cash')");
        // A memo of 30 for the customer; the counter test picks it with the delivery and expects
        // it taken off the total.
        execute("INSERT INTO memo (MemoNo, MemoDate, Amount, Paid, SiteCode, CustomerCode) VALUES ('CMT-SA', NOW(), 30, 0, 'S01', 'T-SAC')");
        execute("INSERT INTO salesordersummary (SalesOrderNo, SiteCode, CustomerCode, OrderDate, PreparedBy, QuoteDiscount, Status) VALUES ('T-SAO', 'S01', 'T-SAC', NOW(), 'admin', 0, 'A')");
        // One order line of 5 at 45 (amount 225), unreceived, which "Add Order" turns into a sale
        // line.
        execute("INSERT INTO salesorder (SalesOrderNo, ItemCode, OrderQuantity, ReceivedQuantity, Price, Discount, Net, Amount) VALUES ('T-SAO', 'T-SAI', 5, 0, 45, '', 45, 225)");
        execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentNo, DocumentDate, DeliveryDate, TypeCode, EWT, Status, TermCode, PreparedBy, CustomerCode) VALUES ('T-SAD', 'S01', 'T-SAINV', NOW(), NOW(), 'DR', 0, 'A', 'cash', 'admin', 'T-SAC')");
        // Two lines: the item, 2 × 50 = 100 with nothing paid, and a line with an empty item code
        // of 20, fully paid. That gives the 120 the counter takes and the paid line that Remove
        // Item must refuse.
        execute("INSERT INTO withdrawal (Seq, ReleasedQuantity, Price, Conversion, Direct1, CommissionAmt, PaidAmount, Amount, WithdrawalNo, ItemCode, Unit, SiteCodeDetail) VALUES (1, 2, 50, 1, 0, 0, 0, 100, 'T-SAD', 'T-SAI', 'PC', 'S01'), (2, 1, 20, 1, 0, 0, 20, 20, 'T-SAD', '', 'PC', 'S01')");
    }

    @AfterClass
    public static void deleteData() {
        execute("DELETE FROM withdrawal WHERE WithdrawalNo = 'T-SAD'");
        execute("DELETE FROM withdrawalsummary WHERE WithdrawalNo = 'T-SAD'");
        execute("DELETE FROM counter WHERE CustomerCode = 'T-SAC'");
        execute("DELETE FROM salesorder WHERE SalesOrderNo = 'T-SAO'");
        execute("DELETE FROM salesordersummary WHERE SalesOrderNo = 'T-SAO'");
        execute("DELETE FROM memo WHERE MemoNo = 'CMT-SA'");
        execute("DELETE FROM customer WHERE CustomerCode = 'T-SAC'");
        execute("DELETE FROM image WHERE ItemCode = 'T-SAI'");
        execute("DELETE FROM itemrack WHERE ItemCode = 'T-SAI'");
        execute("DELETE FROM rack WHERE RackNo = 'T-SAR'");
        execute("DELETE FROM itemunit WHERE ItemCode = 'T-SAI'");
        execute("DELETE FROM item WHERE ItemCode = 'T-SAI'");
        execute("DELETE FROM itemgroup WHERE ItemGroupCode = 'T-SAG'");
    }

    @Before
    public void keepSeries() {
        for (int i = 0; i < SERIES.length; i++) {
            lastNos[i] = lastNo(SERIES[i]);
        }
    }

    // Closes the form and removes what it saved (found by the numbers it issued).
    @After
    public void close() {
        // Ends the Replies loop within one poll, so dialogs shown while closing are no longer
        // answered or recorded.
        replies.stop = true;
        closeViewers();
        if (form != null) {
            // The entity manager stays open: SalesEntry lends it to Variables, which later
            // Withdrawalsummary constructors use, as in the program.
            if (form.getBaseEntityManager().getTransaction().isActive()) {
                form.getBaseEntityManager().getTransaction().rollback();
            }
            FormTestSupport.close(form);
        }
        // Each issued number is tried against both counters and deliveries. A delivery's CounterNo
        // is cleared before its counter is deleted, and delivery lines go before their summary.
        for (int i = 0; i < SERIES.length; i++) {
            for (String number : issued(SERIES[i], lastNos[i])) {
                execute("UPDATE withdrawalsummary SET CounterNo = NULL WHERE CounterNo = ?", number);
                execute("DELETE FROM counter WHERE CounterNo = ?", number);
                execute("DELETE FROM withdrawal WHERE WithdrawalNo = ?", number);
                execute("DELETE FROM withdrawalsummary WHERE WithdrawalNo = ?", number);
            }
        }
        // The fixture delivery is pointed at a counter by some tests (T-SACR or a saved CR
        // number), so it is released for the next test.
        execute("UPDATE withdrawalsummary SET CounterNo = NULL WHERE WithdrawalNo = 'T-SAD'");
    }

    void open(BaseTransaction entry, String title) {
        FormTestSupport.onEdt(() -> form = entry);
        EntryTestSupport.openMaximized(form, title);
    }

    // The button with this text (or, failing that, this name) on the form.
    JButton button(String text) {
        // Looks first for a button whose text matches anywhere on the form, then for a component
        // with that name in the content pane. For example, "printButton" is found by name.
        JButton found = find(JButton.class, form, b -> text.equals(b.getText()));
        return found != null ? found : (JButton) FormTestSupport.named(form.getContentPane(), text);
    }

    void press(String text) {
        FormTestSupport.click(button(text));
    }

    // Presses the button while a lookup dialog is answered with the rows whose first column is in keys.
    void pick(String text, Object... keys) {
        // The keys are queued before the press so they are waiting when the lookup opens; Replies
        // takes one key array per lookup, in order.
        replies.keys.add(keys);
        press(text);
    }

    // The record selected in the list.
    <T> T header() {
        // fetchEntityFromList is declared in form.BaseForm and called through reflection on the
        // event thread; the unchecked cast gives whatever entity type the caller expects.
        return onEdt(() -> {
            try {
                java.lang.reflect.Method fetch = form.BaseForm.class.getDeclaredMethod("fetchEntityFromList");
                fetch.setAccessible(true);
                return (T) fetch.invoke(form);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    <T> T onEdt(java.util.function.Supplier<T> supplier) {
        // A one-element array carries the result out of the lambda, since a local assigned inside
        // it would have to be effectively final.
        Object[] result = new Object[1];
        FormTestSupport.onEdt(() -> result[0] = supplier.get());
        return (T) result[0];
    }

    JTable table(String name) {
        return field(form, name);
    }

    void setLookup(String name, Object entity) {
        FormTestSupport.onEdt(() -> ((BaseLookup) field(form, name)).setEntity(entity));
    }

    Object cell(String table, int row, int column) {
        return onEdt(() -> table(table).getValueAt(row, column));
    }

    double number(Object value) {
        // Lets price asserts compare as doubles whatever boxed type the table cell holds.
        return ((Number) value).doubleValue();
    }

    @Test
    public void saleIsAddedSavedApprovedListedAndPrinted() {
        open(new SalesEntry(), "Sales");
        press("Add");
        setLookup("customerCodeField", form.getBaseEntityManager().find(Customer.class, "T-SAC"));
        pick("Add Item", "T-SAI");
        // Price level 1 takes the first price; the rack comes from the item's rack at the site.
        assertEquals(60, number(cell("withdrawalTable", 0, 6)), 0.001);
        assertEquals("T-SAR", cell("withdrawalTable", 0, 9));
        FormTestSupport.onEdt(() -> {
            // Column 3 is the quantity: 2 × the price 60 gives the amount 120 checked after the
            // save.
            table("withdrawalTable").setValueAt(2d, 0, 3);
            ((JTextField) field(form, "documentNoField")).setText("T-SAIV2");
        });
        press("Save");
        String number = ((Withdrawalsummary) header()).getWithdrawalNo();
        // The failure text includes every recorded message, so a refused save shows why no DR
        // number was issued.
        assertTrue(replies.messages + " " + number, number != null && number.matches("DR\\d{6}"));
        assertEquals("[T-SAC, N, S01]", row("SELECT CustomerCode, Status, SiteCode FROM withdrawalsummary WHERE WithdrawalNo = ?", number).toString());
        assertEquals(Arrays.asList("T-SAI", 2.0, 60.0, 120.0, "S01"), row("SELECT ItemCode, ReleasedQuantity, Price, Amount, SiteCodeDetail FROM withdrawal WHERE WithdrawalNo = ?", number));

        press("Approve");
        assertTrue(replies.messages.toString(), replies.messages.contains(number + " has been approved."));
        assertEquals("[A, admin]", row("SELECT Status, ApprovedBy FROM withdrawalsummary WHERE WithdrawalNo = ?", number).toString());

        // With an invoice number: the warehouse slip and the sales invoice (Retail prints the
        // consignment receipt).
        press("printButton");
        // Sorting makes the check independent of the order the two viewers opened in.
        assertEquals(Arrays.asList("SalesInvoice", "WarehouseSlip"), sorted(viewers()));
        assertTrue(reportText("WarehouseSlip").contains("T Sales Item"));
        assertTrue(reportText("SalesInvoice").contains("T-SAIV2"));
        // Viewers are closed so that the next check sees only the list report.
        closeViewers();

        // Load finds it by its number (in the status "All"), and the list prints.
        FormTestSupport.onEdt(() -> {
            ((JTextField) field(form, "documentNoFilter")).setText(number);
            ((javax.swing.JComboBox) field(form, "statusFilter")).setSelectedItem("All");
        });
        press("Load");
        // Exactly one row: the filter by document number with status "All" finds just this sale.
        assertEquals(1, (int) onEdt(() -> table("summaryTable").getRowCount()));
        press("printListButton");
        assertEquals(Arrays.asList("SalesList"), viewers());
        assertTrue(reportText("SalesList").contains(number));
    }

    @Test
    public void saleLinesComeFromEveryDetailAction() {
        open(new SalesEntry(), "Sales");
        press("Add");
        setLookup("customerCodeField", form.getBaseEntityManager().find(Customer.class, "T-SAC"));
        // Scanned twice (by part number, then by code): one line of 2; an unknown label ends it.
        replies.inputs.addAll(Arrays.asList("tsaispec", "t-sai", "NONE"));
        // Each input pane takes the next queued text in order; the three texts are used up by this
        // one press.
        press("Scan Item");
        assertTrue(replies.messages.contains("Item does not exist."));
        pick("Add Charges", "T-SAI");
        press("Add Other");
        // SalesOrderID is generated, so it is read back to serve as the lookup key.
        long orderLine = ((Number) row("SELECT SalesOrderID FROM salesorder WHERE SalesOrderNo = 'T-SAO'").get(0)).longValue();
        pick("Add Order", orderLine);
        // Four lines in order: scanned item (2 at 60), charges (1 at 50), other (0 at 0) and the
        // order line (5 at 45), as the next two asserts show by column.
        assertEquals(4, (int) onEdt(() -> table("withdrawalTable").getRowCount()));
        assertEquals(Arrays.asList(2.0, 1.0, 0.0, 5.0), column(3));
        assertEquals(Arrays.asList(60.0, 50.0, 0.0, 45.0), column(6));
        assertEquals("Charges", cell("withdrawalTable", 2, 1));

        // Prices: the second price to the first line (an ADMIN user takes any price).
        long secondPrice = ((Number) row("SELECT ItemUnitID FROM itemunit WHERE ItemCode = 'T-SAI' AND Seq = 2").get(0)).longValue();
        FormTestSupport.onEdt(() -> table("withdrawalTable").setRowSelectionInterval(0, 0));
        pick("Prices", (int) secondPrice);
        assertEquals(55, number(cell("withdrawalTable", 0, 6)), 0.001);
        // Rows 0 to 3 select all four lines, so the site is assigned to every one.
        FormTestSupport.onEdt(() -> table("withdrawalTable").setRowSelectionInterval(0, 3));
        pick("Assign Site", "S01");
        assertEquals(Arrays.asList("Main Site", "Main Site", "Main Site", "Main Site"), column(8));

        FormTestSupport.onEdt(() -> table("withdrawalTable").setRowSelectionInterval(0, 0));
        press("Image");
        // No keys are given, so an empty key array is queued: if the dialog is a lookup, nothing
        // is selected and it is closed with Escape.
        pick("Inventory");
        // opened holds lookups by class name and other dialogs by title, so both names are looked
        // for.
        assertTrue(replies.opened.toString(), replies.opened.containsAll(Arrays.asList("Image", "InventoryDialog")));

        FormTestSupport.onEdt(() -> table("withdrawalTable").setRowSelectionInterval(3, 3));
        press("Remove Item");
        assertEquals(3, (int) onEdt(() -> table("withdrawalTable").getRowCount()));
        press("Cancel");
        // The count leaves out the fixture delivery's own item line, so any nonzero result would
        // be a saved line from this test.
        assertEquals(0L, EntryTestSupport.count("SELECT COUNT(*) FROM withdrawal WHERE ItemCode = 'T-SAI' AND WithdrawalNo <> 'T-SAD'"));
    }

    @Test
    public void saleRulesRefuseWhatTheyMust() {
        open(new SalesEntry(), "Sales");
        // No customer: not saved, the form stays in Add.
        press("Add");
        pick("Add Item", "T-SAI");
        // The customer is cleared after the item is added, so the save is refused on the customer
        // alone.
        setLookup("customerCodeField", null);
        press("Save");
        assertTrue(replies.messages.toString(), replies.messages.contains("Customer is required."));
        // No number was issued to the refused record.
        assertEquals(null, ((Withdrawalsummary) header()).getWithdrawalNo());
        assertEquals(0L, EntryTestSupport.count("SELECT COUNT(*) FROM withdrawal WHERE ItemCode = 'T-SAI' AND WithdrawalNo <> 'T-SAD'"));
        assertTrue(onEdt(() -> button("Save").isEnabled()));
        // An invoice number already used: not saved.
        setLookup("customerCodeField", form.getBaseEntityManager().find(Customer.class, "T-SAC"));
        // T-SAINV is the DocumentNo of the fixture delivery, so this invoice number is already
        // used.
        FormTestSupport.onEdt(() -> ((JTextField) field(form, "documentNoField")).setText("T-SAINV"));
        press("Save");
        assertTrue(replies.messages.toString(), replies.messages.contains("Invoice # already exist."));
        assertEquals(0L, EntryTestSupport.count("SELECT COUNT(*) FROM withdrawal WHERE ItemCode = 'T-SAI' AND WithdrawalNo <> 'T-SAD'"));
        press("Cancel");

        // A paid line cannot be removed; a sale on a counter cannot be deleted.
        execute("UPDATE withdrawalsummary SET CounterNo = 'T-SACR' WHERE WithdrawalNo = 'T-SAD'");
        FormTestSupport.onEdt(() -> {
            ((JTextField) field(form, "documentNoFilter")).setText("T-SAINV");
            ((javax.swing.JComboBox) field(form, "statusFilter")).setSelectedItem("Approved");
        });
        press("Load");
        FormTestSupport.onEdt(() -> table("summaryTable").setRowSelectionInterval(0, 0));
        press("Edit");
        // Selects the second line, which the test expects Remove Item to refuse because of its
        // payment.
        FormTestSupport.onEdt(() -> table("withdrawalTable").setRowSelectionInterval(1, 1));
        press("Remove Item");
        assertTrue(replies.messages.contains("Cannot delete the withdrawal due to dependency of payments."));
        press("Cancel");
        press("Delete");
        assertTrue(replies.messages.toString(), replies.messages.contains("Cannot delete the withdrawal due to dependency of counter #: T-SACR"));
        // Neither refusal changed anything: status is still A and both lines remain.
        assertEquals("A", String.valueOf(row("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = 'T-SAD'").get(0)));
        assertEquals(2L, EntryTestSupport.count("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = 'T-SAD'"));
    }

    @Test
    public void retailSaleIsSavedApprovedPrintedAndDeleted() {
        open(new RetailEntry(), "Retail");
        press("Add");
        Withdrawalsummary sale = header();
        // Add fills in the customer, type, term and site before anything is entered.
        assertEquals(Arrays.asList("C-0000", "Retail", "cash", "S01"), Arrays.asList(sale.getCustomerCode().getCustomerCode(), sale.getTypeCode().getTypeCode(), sale.getTermCode().getTermCode(), sale.getSiteCode().getSiteCode()));
        pick("Add Item", "T-SAI");
        // Selecting the line shows the stock per site.
        assertEquals("S01", onEdt(() -> ((JTable) field(form, "inventoryTable")).getValueAt(0, 0)));
        long firstPrice = ((Number) row("SELECT ItemUnitID FROM itemunit WHERE ItemCode = 'T-SAI' AND Seq = 1").get(0)).longValue();
        pick("Prices", (int) firstPrice);
        FormTestSupport.onEdt(() -> table("withdrawalTable").setValueAt(3d, 0, 3));
        // The key is the empty string, so the row whose first column is "" is selected.
        pick("Add Charges", "");
        FormTestSupport.onEdt(() -> table("withdrawalTable").setRowSelectionInterval(0, 1));
        pick("Assign Site", "S01");
        press("Save");
        String number = sale.getWithdrawalNo();
        assertTrue(replies.messages + " " + number, number != null && number.matches("RT\\d{6}"));
        // ORDER BY Seq DESC puts the item line first; 3 × 60 = 180.
        assertEquals(Arrays.asList("T-SAI", 3.0, 60.0, 180.0, "S01"), row("SELECT ItemCode, ReleasedQuantity, Price, Amount, SiteCodeDetail FROM withdrawal WHERE WithdrawalNo = ? ORDER BY Seq DESC", number));
        // Two lines were saved: the item and the charge.
        assertEquals(2L, EntryTestSupport.count("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = ?", number));

        press("Approve");
        assertEquals("A", String.valueOf(row("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = ?", number).get(0)));
        press("Print");
        assertEquals(Arrays.asList("ConsignmentReceipt", "WarehouseSlip"), sorted(viewers()));
        assertTrue(reportText("ConsignmentReceipt").contains("T Sales Item"));
        closeViewers();

        // The lines come back in no set order (the charge has no #).
        FormTestSupport.onEdt(() -> {
            int row = "T Sales Item".equals(table("withdrawalTable").getValueAt(0, 1)) ? 0 : 1;
            table("withdrawalTable").setRowSelectionInterval(row, row);
        });
        press("Image");
        assertTrue(replies.opened.contains("Image"));
        // The delete confirmation is answered with the pane's first button (Yes).
        press("Delete");
        assertTrue(replies.messages.toString(), replies.messages.contains("Record deleted."));
        // The sale is kept with status C, and its lines are removed.
        assertEquals("C", String.valueOf(row("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = ?", number).get(0)));
        assertEquals(0L, EntryTestSupport.count("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = ?", number));
    }

    @Test
    public void retailLineActionsAskForALine() {
        open(new RetailEntry(), "Retail");
        press("Add");
        pick("Add Item", "T-SAI");
        // With no line selected, each of the three actions is expected to refuse with its own
        // message.
        FormTestSupport.onEdt(() -> table("withdrawalTable").clearSelection());
        press("Prices");
        press("Image");
        // a double click on a site of the stock table
        FormTestSupport.onEdt(() -> {
            JTable stock = table("inventoryTable");
            stock.setRowSelectionInterval(0, 0);
            // A MOUSE_RELEASED event with a click count of 2 is dispatched straight to the stock
            // table on the event thread.
            stock.dispatchEvent(new MouseEvent(stock, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 2, false));
        });
        // The messages arrive in the order of the three actions: price, image, then site.
        assertEquals(Arrays.asList("No row selected to change price.", "No row selected to show image.", "No row selected to change site."), replies.messages);
        press("Cancel");
    }

    @Test
    public void counterTakesADeliveryPrintsAndReleasesIt() {
        open(new CounterEntry(), "Counter");
        press("Add");
        setLookup("customerCodeField", form.getBaseEntityManager().find(Customer.class, "T-SAC"));
        // Both keys go to one lookup, so the delivery and the memo rows are both selected.
        pick("Add Detail", "T-SAD", "CMT-SA");
        assertEquals("T-SAD", cell("detailTable", 0, 0));
        press("Save");
        String number = ((entity.Counter) header()).getCounterNo();
        assertTrue(replies.messages + " " + number, number != null && number.matches("CR\\d{6}"));
        // The memo is a credit: 120 delivered less 30.
        assertEquals(Arrays.asList("T-SAC", 90.0), row("SELECT CustomerCode, Amount FROM counter WHERE CounterNo = ?", number));
        // The saved counter's number is written onto the delivery it took.
        assertEquals(number, row("SELECT CounterNo FROM withdrawalsummary WHERE WithdrawalNo = 'T-SAD'").get(0));
        // The saved counter lists its delivery again from the database.
        assertEquals("T-SAINV", cell("detailTable", 0, 1));

        press("Preview");
        assertEquals(Arrays.asList("CounterSub"), viewers());
        assertTrue(reportText("CounterSub").contains("T-SAINV"));
        closeViewers();
        // Print goes to the default printer, as text; with none it says so and nothing opens.
        press("Print");
        assertEquals(Collections.emptyList(), viewers());

        press("Edit");
        // With every detail removed, the saved counter's amount drops to 0 and the delivery is
        // released.
        FormTestSupport.onEdt(() -> table("detailTable").selectAll());
        press("Delete Detail");
        press("Save");
        assertEquals(Arrays.asList(0.0), row("SELECT Amount FROM counter WHERE CounterNo = ?", number));
        assertEquals(null, row("SELECT CounterNo FROM withdrawalsummary WHERE WithdrawalNo = 'T-SAD'").get(0));

        // Taken again, then the counter is deleted: the delivery is released with it.
        press("Edit");
        // Only the delivery is taken this time, not the memo.
        pick("Add Detail", "T-SAD");
        press("Save");
        assertEquals(number, row("SELECT CounterNo FROM withdrawalsummary WHERE WithdrawalNo = 'T-SAD'").get(0));
        press("Delete");
        assertTrue(replies.messages.toString(), replies.messages.contains("Record deleted."));
        // Deleting a counter removes its row, unlike the sales entries, which keep theirs with
        // status C.
        assertEquals(0L, EntryTestSupport.count("SELECT COUNT(*) FROM counter WHERE CounterNo = ?", number));
        assertEquals(null, row("SELECT CounterNo FROM withdrawalsummary WHERE WithdrawalNo = 'T-SAD'").get(0));
    }

    @Test
    public void counterWithoutCustomerIsRefused() {
        open(new CounterEntry(), "Counter");
        press("Add");
        press("Save");
        assertTrue(replies.messages.toString(), replies.messages.contains("Customer is required."));
        // No counter number was issued to the refused record.
        assertEquals(null, ((entity.Counter) header()).getCounterNo());
        press("Cancel");
    }

    /**
     * Reads one column of the sale lines on the event thread; numbers become Double so lists
     * compare equal to literals like 2.0 whatever the cell type.
     */
    List<Object> column(int column) {
        return onEdt(() -> {
            List<Object> values = new ArrayList<>();
            for (int row = 0; row < table("withdrawalTable").getRowCount(); row++) {
                Object value = table("withdrawalTable").getValueAt(row, column);
                values.add(value instanceof Number ? (Object) ((Number) value).doubleValue() : value);
            }
            return values;
        });
    }

    /**
     * Sorts in place and returns the same list.
     */
    static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    // All text of the report shown in the viewer with this title.
    static String reportText(String title) {
        for (Frame frame : Frame.getFrames()) {
            // Only showing frames with exactly this title are searched, and the first
            // JasperViewPanel in them is used.
            JasperViewPanel panel = frame.isShowing() && title.equals(frame.getTitle()) ? find(JasperViewPanel.class, frame, p -> true) : null;
            if (panel != null) {
                try {
                    // viewerContext is a private field declared on JRViewer, read through
                    // reflection to get the JasperPrint the panel shows.
                    java.lang.reflect.Field context = JRViewer.class.getDeclaredField("viewerContext");
                    context.setAccessible(true);
                    JasperPrint print = ((JRViewerController) context.get(panel)).getJasperPrint();
                    StringBuilder text = new StringBuilder();
                    for (JRPrintPage page : print.getPages()) {
                        text(page.getElements(), text);
                    }
                    return text.toString();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        // No matching viewer gives an empty string, so a contains check on it fails.
        return "";
    }

    /**
     * Walks frames recursively and appends each text element's full text on its own line; other
     * element kinds are skipped.
     */
    static void text(List<JRPrintElement> elements, StringBuilder text) {
        for (JRPrintElement element : elements) {
            if (element instanceof JRPrintText) {
                text.append(((JRPrintText) element).getFullText()).append('\n');
            } else if (element instanceof JRPrintFrame) {
                text(((JRPrintFrame) element).getElements(), text);
            }
        }
    }

    /**
     * Depth-first, checking the component itself before its children; returns the first match of
     * the type that passes the test, or null.
     */
    static <T> T find(Class<T> type, Component component, java.util.function.Predicate<T> test) {
        if (type.isInstance(component) && test.test(type.cast(component))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(type, child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Answers every dialog as it opens: a lookup selects the rows whose first column is among the
     * next queued keys and takes them with Enter (no keys: Escape); an input pane takes the next
     * queued text (none: Cancel); a message pane is recorded and confirmed with its first button
     * (Yes/OK); any other dialog is recorded by title and closed.
     */
    static class Replies {
        /**
         * Synchronized because the event thread adds to these lists while the test thread reads
         * them.
         */
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
        final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
        /**
         * One entry per expected lookup or input pane, filled on the test thread and consumed on
         * the event thread.
         */
        final Deque<Object[]> keys = new ArrayDeque<>();
        final Deque<String> inputs = new ArrayDeque<>();
        /**
         * Volatile so the watching thread sees the stop set by the test thread.
         */
        volatile boolean stop;

        Replies() {
            // An identity-based set, so each dialog window is answered once even if it stays
            // showing across polls.
            Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
            Thread helper = new Thread(() -> {
                while (!stop) {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing() && seen.add(window)) {
                            try {
                                Thread.sleep(300); // an option pane resets its value once shown
                            } catch (InterruptedException ex) {
                                return;
                            }
                            // The answer runs on the event thread, since it touches Swing
                            // components.
                            SwingUtilities.invokeLater(() -> reply((JDialog) window));
                        }
                    }
                    try {
                        // Polls every 50 ms until stop is set.
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            });
            // Daemon, so the watching thread does not keep the JVM alive after the tests.
            helper.setDaemon(true);
            helper.start();
        }

        void reply(JDialog dialog) {
            JOptionPane pane = find(JOptionPane.class, dialog, p -> true);
            if (dialog instanceof LookupDialog) {
                opened.add(dialog.getClass().getSimpleName());
                JTable table = find(JTable.class, dialog, t -> true);
                // One key array is taken per lookup; with none queued, the empty list selects
                // nothing.
                List<Object> wanted = Arrays.asList(keys.isEmpty() ? new Object[0] : keys.remove());
                table.clearSelection();
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Keys are compared with equals against column 0, so their boxed type must
                    // match the cell's.
                    if (wanted.contains(table.getValueAt(row, 0))) {
                        table.addRowSelectionInterval(row, row);
                    }
                }
                // With no row selected, the lookup is cancelled with Escape; otherwise it is
                // accepted with Enter.
                int key = table.getSelectedRow() == -1 ? KeyEvent.VK_ESCAPE : KeyEvent.VK_ENTER;
                // The key event is handed directly to each of the table's key listeners rather
                // than posted to the event queue.
                for (KeyListener listener : table.getKeyListeners()) {
                    listener.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
                }
            } else if (pane != null && pane.getWantsInput()) {
                String text = inputs.poll();
                pane.setInputValue(text);
                // A null text means nothing was queued, and the pane is answered with Cancel.
                pane.setValue(text == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
            } else if (pane != null) {
                messages.add(String.valueOf(pane.getMessage()));
                // The first button found depth-first in the pane is clicked, which is Yes or OK.
                find(JButton.class, pane, b -> true).doClick();
            } else {
                // Any other dialog is recorded by title and disposed without an answer.
                opened.add(dialog.getTitle());
                dialog.dispose();
            }
        }
    }
}
