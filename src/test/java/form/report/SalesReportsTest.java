/*
 * Checks that the stock, credit, balance and menu-run reports show the rows built here once per
 * class through native SQL, by opening the forms and MainMDI in a live Swing session and reading
 * their tables and rendered Jasper text. All static helpers share one factory, `emf`, and each
 * `execute` commits on its own, so the forms see the rows at once. Each test keeps its form in
 * `form`, and `close` disposes any report viewers first, then that form. Components are found by a
 * depth-first walk of the Swing tree, and report text is read from the viewer's print pages.
 * `Replies` answers MainMDI's dialogs from a background thread, taking one queued answer per
 * dialog in the order the dialogs appear.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import control.JasperViewPanel;

import entity.User;

import form.FormTestSupport;
import form.MainMDI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lookup.LookupDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Inventory, Credit Limit and Customer Balances as MainMDI opens them, and the reports MainMDI
 * runs itself (Purchases, Aging, Monthly and Yearly Sales Summary, Items Sold to Customers) from
 * its menu, logged in as admin (xvfb-run; the report designs compiled into report/*.jasper on the
 * classpath). Made here, dated today: item T-SRI received 10 × 30 from supplier T-SRS (T-SRR) and
 * delivered 2 × 50 to customer T-SRC (T-SRD, credit limit 1000). All removed afterwards.
 */
public class SalesReportsTest {

    /**
     * Created in `createData` before its first use, because `execute`, and through it
     * `deleteData`, needs it.
     */
    static EntityManagerFactory emf;
    /**
     * True only when this class inserted the system row, so `deleteData` empties that table only
     * in that case.
     */
    static boolean addedSystemRow;
    /**
     * The full month name and four-digit year in the default locale; the Sales Summary reports are
     * checked to contain it.
     */
    static final String TODAY = new SimpleDateFormat("MMMM yyyy").format(new Date());
    /**
     * JUnit makes a new instance per test, so this is null until `open` runs, and `close` then
     * skips it.
     */
    BaseReport form;

    @BeforeClass
    public static void createData() {
        emf = Persistence.createEntityManagerFactory("PU");
        EntityManager em = emf.createEntityManager();
        // The entity manager passed here is left open, because the login keeps it.
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        // Clears rows left by an aborted earlier run; `addedSystemRow` is still false at this
        // point, so the system row is kept.
        deleteData();
        // The stock queries join the one system row, which the program's start creates.
        addedSystemRow = em.createNativeQuery("SELECT 1 FROM system").getResultList().isEmpty();
        if (addedSystemRow) {
            execute("INSERT INTO system (ID, Version) VALUES (1, '1.23')");
        }
        execute("INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory, Status) VALUES ('T-SRG', 'T Report Group', 1, 'A')");
        execute("INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Conversion, SellingPrice, Type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES ('T-SRI', 'T Report Item', 'TSRISPEC', 1, 50, 'G', 'A', 'PC', 'PC', 'T-SRG', 'G')");
        execute("INSERT INTO customer (CustomerCode, CustomerName, Type, PriceLevel, CreditLimit, Status, TermCode) VALUES ('T-SRC', 'T Report Customer', ' ', 1, 1000, 'A', 'cash')");
        execute("INSERT INTO supplier (SupplierCode, Type, SupplierName, Status, TermCode) VALUES ('T-SRS', ' ', 'T Report Supplier', 'A', 'cash')");
        execute("INSERT INTO receivingsummary (ReceivingNo, DocumentDate, ActualReceivedDate, SiteCode, TypeCode, TermCode, Status, ReceiptNo, SupplierCode, PreparedBy) VALUES ('T-SRR', NOW(), NOW(), 'S01', 'RR', 'cash', 'A', 'T-SROR', 'T-SRS', 'admin')");
        // Amount 300 = 10 received × 30; the Purchases Summary is checked for "300".
        execute("INSERT INTO receiving (ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, Percentage6, Percentage7, Direct1, Amount, PaidAmount, ReceivingNo, ItemCode, ReceivingSite, ReceivingUnit) VALUES (10, 0, 0, 30, 0, 0, 0, 0, 0, 0, 0, 0, 300, 0, 'T-SRR', 'T-SRI', 'S01', 'PC')");
        // 5 more at a second site, at no cost, for the all-sites Total.
        execute("INSERT INTO site (SiteCode, SiteName, Status) VALUES ('TSR2', 'T Report Site', 'A')");
        execute("INSERT INTO receiving (ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, Percentage6, Percentage7, Direct1, Amount, PaidAmount, ReceivingNo, ItemCode, ReceivingSite, ReceivingUnit) VALUES (5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'T-SRR', 'T-SRI', 'TSR2', 'PC')");
        execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentNo, DocumentDate, DeliveryDate, TypeCode, EWT, Status, TermCode, PreparedBy, CustomerCode) VALUES ('T-SRD', 'S01', 'T-SRINV', NOW(), NOW(), 'DR', 0, 'A', 'cash', 'admin', 'T-SRC')");
        // Amount 100 = 2 × 50, which is the DR balance and the customer balance checked later;
        // stock at S01 becomes 10 − 2 = 8.
        execute("INSERT INTO withdrawal (Seq, ReleasedQuantity, Price, Conversion, Direct1, CommissionAmt, PaidAmount, Amount, WithdrawalNo, ItemCode, Unit, SiteCodeDetail) VALUES (1, 2, 50, 1, 0, 0, 0, 100, 'T-SRD', 'T-SRI', 'PC', 'S01')");
    }

    @AfterClass
    public static void deleteData() {
        // Detail lines go first, then their summaries and the rows they name, in reverse of the
        // order of creation.
        execute("DELETE FROM withdrawal WHERE WithdrawalNo = 'T-SRD'");
        execute("DELETE FROM withdrawalsummary WHERE WithdrawalNo = 'T-SRD'");
        execute("DELETE FROM receiving WHERE ReceivingNo = 'T-SRR'");
        execute("DELETE FROM receivingsummary WHERE ReceivingNo = 'T-SRR'");
        execute("DELETE FROM site WHERE SiteCode = 'TSR2'");
        execute("DELETE FROM supplier WHERE SupplierCode = 'T-SRS'");
        execute("DELETE FROM customer WHERE CustomerCode = 'T-SRC'");
        execute("DELETE FROM item WHERE ItemCode = 'T-SRI'");
        execute("DELETE FROM itemgroup WHERE ItemGroupCode = 'T-SRG'");
        if (addedSystemRow) {
            execute("DELETE FROM system");
        }
    }

    /**
     * Opens a fresh entity manager and transaction for each statement and commits it at once;
     * values bind to `?` placeholders by position.
     */
    static void execute(String sql, Object... values) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        javax.persistence.Query query = em.createNativeQuery(sql);
        for (int i = 0; i < values.length; i++) {
            // JPA positional parameters start at 1, so the first value binds to `?1`.
            query.setParameter(i + 1, values[i]);
        }
        query.executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    @After
    public void close() {
        // Viewers opened by Print or the menus are separate frames, so they are closed on their
        // own before the form.
        closeViewers();
        if (form != null) {
            FormTestSupport.close(form);
        }
    }

    void open(BaseReport report, String title) {
        form = report;
        FormTestSupport.open(report, title);
    }

    /**
     * First button in depth-first order whose text matches exactly; null if there is none.
     */
    JButton button(String text) {
        return find(JButton.class, form, b -> text.equals(b.getText()));
    }

    // The visible row whose cells include `value`, as a list.
    List<Object> row(String value) {
        List<Object> cells = new ArrayList<>();
        FormTestSupport.onEdt(() -> {
            // The first table in the form, which holds the report's rows.
            JTable table = find(JTable.class, form, t -> true);
            // The `cells.isEmpty()` condition stops the loop at the first row that matched,
            // because a matching row's cells are kept.
            for (int row = 0; row < table.getRowCount() && cells.isEmpty(); row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    cells.add(table.getValueAt(row, column));
                }
                // A row that does not contain the value is dropped, so the method returns an empty
                // list when no row matches.
                if (!cells.contains(value)) {
                    cells.clear();
                }
            }
        });
        return cells;
    }

    @Test
    public void inventoryCountsTheStockAtTheUsersSiteAndPrints() throws Exception {
        open(new Inventory(), "Inventory");
        // The filter text matches the descriptions of this class's item and group.
        FormTestSupport.onEdt(() -> form.baseFilterField.setText("T Report"));
        FormTestSupport.click(button("Filter"));
        // Group, Code, Part Name, Part Number, Quality, S01, Rack, Unit, Cost, Amount: 10 in, 2 out.
        assertEquals(Arrays.asList("T Report Group", "T-SRI", "T Report Item", "TSRISPEC", "G", 8.0, null, "Piece", null, null), row("T-SRI"));
        // Print opens a viewer frame titled "Inventory", which `reportText` then reads.
        FormTestSupport.click(button("Print"));
        assertTrue(reportText("Inventory"), reportText("Inventory").contains("T Report Item"));

        // All sites: Total (fourth from the end) sums every site's column, 8 at S01 and 5 at TSR2.
        FormTestSupport.onEdt(() -> ((lookup.BaseLookup) find(lookup.BaseLookup.class, form, l -> true)).setEntity(null));
        FormTestSupport.click(button("Filter"));
        JTable table = find(JTable.class, form, t -> true);
        // The Total column for T-SRI is 8 at S01 plus 5 at TSR2, which gives 13.0.
        assertEquals(13.0, row("T-SRI").get(table.getColumnCount() - 4));
        // Sort orders by the last column, Amount, highest first.
        FormTestSupport.click(button("Sort"));
        // The first sort key names the last column index, for example 9 when the table has 10
        // columns.
        assertEquals(table.getColumnCount() - 1, table.getRowSorter().getSortKeys().get(0).getColumn());
    }

    @Test
    public void inventoryCountsATransferInItsOwnUnit() {
        // 4 halves (2 to a piece) moved from S01 to TSR2.
        execute("INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES ('T-SRH', 'T Half', 'A')");
        // Conversion 2 makes one T-SRH half a piece, so the 4 moved equal 4 ÷ 2 = 2 pieces.
        execute("INSERT INTO itemunit (Seq, PriceDate, Price, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, Percentage6, Percentage7, Direct1, Conversion, Discount, Net, ItemCode, UnitOfMeasureCode) VALUES (1, NOW(), 25, 0, 0, 0, 0, 0, 0, 0, 0, 2, '', 25, 'T-SRI', 'T-SRH')");
        execute("INSERT INTO transfersummary (TransferNo, SiteCode1, SiteCode2, TransferDate, Status) VALUES ('T-SRT', 'S01', 'TSR2', NOW(), 'A')");
        execute("INSERT INTO transfer (TransferNo, ItemCode, Quantity, TransferUnit) VALUES ('T-SRT', 'T-SRI', 4, 'T-SRH')");
        // The finally block removes the transfer and unit rows even when an assertion fails,
        // detail rows before their parents.
        try {
            open(new Inventory(), "Inventory");
            FormTestSupport.onEdt(() -> ((lookup.BaseLookup) find(lookup.BaseLookup.class, form, l -> true)).setEntity(null));
            // All sites but nothing loaded yet: Sort has no column to sort on.
            FormTestSupport.click(button("Sort"));
            FormTestSupport.onEdt(() -> form.baseFilterField.setText("T Report"));
            FormTestSupport.click(button("Filter"));
            // S01, TSR2 and Total: 2 pieces leave S01 (8 - 2) and arrive at TSR2 (5 + 2).
            assertEquals(Arrays.asList(6.0, 7.0, 13.0), row("T-SRI").subList(5, 8));
        } finally {
            execute("DELETE FROM transfer WHERE TransferNo = 'T-SRT'");
            execute("DELETE FROM transfersummary WHERE TransferNo = 'T-SRT'");
            execute("DELETE FROM itemunit WHERE UnitOfMeasureCode = 'T-SRH'");
            execute("DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = 'T-SRH'");
        }
    }

    @Test
    public void creditLimitShowsWhatIsLeft() {
        open(new Credit(), "Credit Limit");
        // Code, Customer, Credit Limit, DR Balance, Counter Balance, Credit
        assertEquals(Arrays.asList("T-SRC", "T Report Customer", 1000.0, 100.0, 0.0, 900.0), row("T-SRC"));
    }

    @Test
    public void creditLimitKeepsNamesakesApartAndFiltersOnTheShownCredit() {
        // T-SRC2 has T-SRC's name and limit and bought 40; T-SRC owes 200 more on a counter.
        execute("INSERT INTO customer (CustomerCode, CustomerName, Type, PriceLevel, CreditLimit, Status, TermCode) VALUES ('T-SRC2', 'T Report Customer', ' ', 1, 1000, 'A', 'cash')");
        execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentNo, DocumentDate, DeliveryDate, TypeCode, EWT, Status, TermCode, PreparedBy, CustomerCode) VALUES ('T-SRD2', 'S01', 'T-SRINV2', NOW(), NOW(), 'DR', 0, 'A', 'cash', 'admin', 'T-SRC2')");
        execute("INSERT INTO withdrawal (Seq, ReleasedQuantity, Price, Conversion, Direct1, CommissionAmt, PaidAmount, Amount, WithdrawalNo, ItemCode, Unit, SiteCodeDetail) VALUES (1, 1, 40, 1, 0, 0, 0, 40, 'T-SRD2', 'T-SRI', 'PC', 'S01')");
        execute("INSERT INTO counter (CounterNo, CounterDate, CustomerCode, SiteCode, Amount, PaidAmount) VALUES ('T-SRCR', NOW(), 'T-SRC', 'S01', 200, 0)");
        try {
            open(new Credit(), "Credit Limit");
            // 700 = 1000 − 100 − 200; the namesake's 40 is kept on its own row.
            assertEquals(Arrays.asList("T-SRC", "T Report Customer", 1000.0, 100.0, 200.0, 700.0), row("T-SRC"));
            // 960 = 1000 − 40 − 0.
            assertEquals(Arrays.asList("T-SRC2", "T Report Customer", 1000.0, 40.0, 0.0, 960.0), row("T-SRC2"));
            // Credit Less Than 800 keeps the 700 left and drops the 960.
            FormTestSupport.onEdt(((JRadioButton) FormTestSupport.named(form, "lessRadioButton"))::doClick);
            // No Filter click follows: setting the amount alone changes the shown rows, as the
            // next two checks show.
            FormTestSupport.onEdt(() -> ((JFormattedTextField) FormTestSupport.named(form, "creditField")).setValue(800));
            assertEquals(700.0, row("T-SRC").get(5));
            // `row` returns an empty list when no visible row holds the code.
            assertEquals(Collections.emptyList(), row("T-SRC2"));
        } finally {
            execute("DELETE FROM counter WHERE CounterNo = 'T-SRCR'");
            execute("DELETE FROM withdrawal WHERE WithdrawalNo = 'T-SRD2'");
            execute("DELETE FROM withdrawalsummary WHERE WithdrawalNo = 'T-SRD2'");
            execute("DELETE FROM customer WHERE CustomerCode = 'T-SRC2'");
        }
    }

    @Test
    public void customerBalancesAgeTheOpenSales() {
        open(new ReceivablesPerCustomer(), "Customer Balances");
        // The 100 delivered today appears in both of the first two figures, and the last two
        // figures are zero.
        assertEquals(Arrays.asList("T Report Customer", 100.0, 100.0, 0.0, 0.0), row("T Report Customer"));
    }

    @Test
    public void mainMenuReportsRunWithTheValuesTheyAskFor() throws Exception {
        // `String.valueOf` turns an empty result into the text "null", which the finally block
        // tests to decide whether to empty the system table.
        String version = String.valueOf(emf.createEntityManager().createNativeQuery("SELECT MAX(Version) FROM system").getSingleResult());
        // The helper thread starts here, before MainMDI exists, so it is already polling when the
        // login dialog appears.
        Replies replies = new Replies();
        MainMDI[] main = new MainMDI[1];
        // The login pane's two text fields get the user name and password, in that order.
        replies.answers.add(new Object[]{"admin", "admin123"});
        // MainMDI is built on the event thread; the one-element array lets the lambda hand the
        // frame back.
        SwingUtilities.invokeLater(() -> main[0] = new MainMDI());
        // Waits at most 400 × 50 ms = 20 seconds for the frame to exist.
        for (int i = 0; i < 400 && main[0] == null; i++) {
            Thread.sleep(50);
        }
        // Messages shown during start-up are dropped, so the final check covers only the menu
        // runs.
        replies.messages.clear();
        try {
            Calendar first = Calendar.getInstance();
            // The first day of the current month, at the current time, starts the date ranges
            // below.
            first.set(Calendar.DATE, 1);
            // The lookup dialog takes the supplier code first, then the option pane takes the two
            // dates in chooser order.
            menu(main[0], "jMenuItem1", replies, new Object[]{"T-SRS"}, new Object[]{first.getTime(), new Date()});
            String purchases = reportText("PurchasesSummary");
            assertTrue(purchases, purchases.contains("T Report Supplier") && purchases.contains("T-SRR") && purchases.contains("300"));

            // The aging report's lookup is answered with site S01.
            menu(main[0], "agingMenuItem", replies, new Object[]{"S01"});
            assertTrue(reportText("AgingNumberOfDays").contains("T Report Customer"));

            // The two dates go to the date choosers and the string "DR" goes to the pane's combo
            // box.
            menu(main[0], "monthlySalesSummaryMenuItem", replies, new Object[]{first.getTime(), new Date(), "DR"});
            assertTrue(reportText("SalesSummary"), reportText("SalesSummary").contains(TODAY));
            menu(main[0], "yearlySalesSummaryMenuItem", replies, new Object[]{new Date()});
            assertTrue(reportText("SalesSummary"), reportText("SalesSummary").contains(TODAY));

            // The null clears the second date chooser.
            menu(main[0], "itemsSoldToCustomers", replies, new Object[]{new Date(), null});
            String sold = reportText("DailySummary");
            assertTrue(sold, sold.contains("T Report Customer") && sold.contains("T Report Item") && sold.contains("T-SRINV"));

            // With no end month the report covers the start month; Cancel runs no report.
            menu(main[0], "monthlySalesSummaryMenuItem", replies, new Object[]{new Date(), null, "DR"});
            assertTrue(reportText("SalesSummary"), reportText("SalesSummary").contains(TODAY));
            menu(main[0], "jMenuItem1", replies, new Object[]{"T-SRS"}, new Object[]{new Date(), null});
            assertTrue(reportText("PurchasesSummary"), reportText("PurchasesSummary").contains("T-SRR"));
            // The cancel label applies only to panes with fields; plain message panes are still
            // confirmed with OK.
            replies.button = "OptionPane.cancelButtonText";
            menu(main[0], "itemsSoldToCustomers", replies, new Object[]{new Date(), null});
            // An empty string means no viewer titled DailySummary is showing, because `menu`
            // closed the earlier one.
            assertEquals("", reportText("DailySummary"));
            assertEquals("[]", replies.messages.toString());
        } finally {
            // Ends the helper thread's polling loop.
            replies.stop = true;
            FormTestSupport.onEdt(main[0]::dispose);
            // Empties the system table only when it had no row when the test began.
            if ("null".equals(version)) {
                execute("DELETE FROM system");
            }
        }
    }

    // Clicks MainMDI's menu item (by field name) and answers its dialogs in turn.
    void menu(MainMDI main, String name, Replies replies, Object[]... answers) throws ReflectiveOperationException {
        // Closing the earlier viewers first means a title found later belongs to this run's
        // report, which matters because some titles repeat.
        closeViewers();
        Field field = MainMDI.class.getDeclaredField(name);
        field.setAccessible(true);
        // Each array answers one dialog, in the order the dialogs open.
        replies.answers.addAll(Arrays.asList(answers));
        FormTestSupport.onEdt(((JMenuItem) field.get(main))::doClick);
    }

    /**
     * Disposes every frame that holds a report viewer panel anywhere in its tree.
     */
    static void closeViewers() {
        for (Frame frame : Frame.getFrames()) {
            if (find(JasperViewPanel.class, frame, p -> true) != null) {
                FormTestSupport.onEdt(frame::dispose);
            }
        }
    }

    // All text of the report shown in the viewer with this title ("" if none is open).
    static String reportText(String title) throws ReflectiveOperationException {
        for (Frame frame : Frame.getFrames()) {
            // Only a showing frame whose title matches exactly is read.
            JasperViewPanel panel = frame.isShowing() && title.equals(frame.getTitle()) ? find(JasperViewPanel.class, frame, p -> true) : null;
            if (panel != null) {
                // The print is held in JRViewer's private `viewerContext` field, read through
                // reflection; this works only because the panel is a JRViewer.
                Field context = JRViewer.class.getDeclaredField("viewerContext");
                context.setAccessible(true);
                StringBuilder text = new StringBuilder();
                // Goes through every page in order, so the result lists each page's text one after
                // another.
                for (JRPrintPage page : ((JRViewerController) context.get(panel)).getJasperPrint().getPages()) {
                    text(page.getElements(), text);
                }
                return text.toString();
            }
        }
        return "";
    }

    /**
     * Appends each text element's full text followed by a newline and recurses into frames; other
     * element kinds add nothing.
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
     * Depth-first, parent before children; the first component of the type that passes the test is
     * returned, and null if none does.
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
     * Unlike `find`, this collects every match in tree order but does not look inside a component
     * that already matched.
     */
    static <T> List<T> all(Class<T> type, Component component) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(all(type, child));
            }
        }
        return found;
    }

    /**
     * Answers MainMDI's dialogs with the queued answers: a lookup selects the row whose first
     * column is the answer's key; an option pane with fields gets the answer's values in order
     * (text fields take strings, date choosers dates or null, the combo a string) and `button` (OK
     * unless set); any other message is recorded and confirmed with OK.
     */
    static class Replies {
        /**
         * Synchronized, because messages are added on the event thread and read by the test
         * thread.
         */
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Filled by the test thread and taken from the head as each dialog is answered.
         */
        final Deque<Object[]> answers = new ArrayDeque<>();
        /**
         * A UIManager key, not a label; `reply` resolves it to the button text in the current look
         * and feel.
         */
        volatile String button = "OptionPane.okButtonText";
        volatile boolean stop;

        Replies() {
            // Identity-based, so each dialog object is answered once; a dialog object shown a
            // second time is not answered again.
            Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
            Thread helper = new Thread(() -> {
                while (!stop) {
                    for (Window window : Window.getWindows()) {
                        // A dialog is marked as seen only once it is showing, so a dialog that is
                        // still opening is picked up on a later pass.
                        if (window instanceof JDialog && window.isShowing() && seen.add(window)) {
                            try {
                                Thread.sleep(300); // an option pane resets its value once shown
                            } catch (InterruptedException ex) {
                                return;
                            }
                            // The reply itself runs on the event thread, where the dialog's
                            // components may be changed.
                            SwingUtilities.invokeLater(() -> reply((JDialog) window));
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            });
            // As a daemon, the thread cannot keep the JVM alive if `stop` is never set.
            helper.setDaemon(true);
            helper.start();
        }

        void reply(JDialog dialog) {
            // Used only by the option-pane branch; the lookup branch works on the dialog's table
            // instead.
            JOptionPane pane = find(JOptionPane.class, dialog, p -> true);
            if (dialog instanceof LookupDialog) {
                JTable table = find(JTable.class, dialog, t -> true);
                // Only the first value of the queued answer is used; an empty queue throws here on
                // the event thread.
                Object key = answers.remove()[0];
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Each match replaces the selection, so the last matching row in column 0 is
                    // the one chosen; with no match the selection stays as it was.
                    if (key.equals(table.getValueAt(row, 0))) {
                        table.setRowSelectionInterval(row, row);
                    }
                }
                // Enter is handed straight to the table's key listeners rather than dispatched
                // through focus.
                for (KeyListener listener : table.getKeyListeners()) {
                    listener.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                }
                return;
            }
            List<JDateChooser> dates = all(JDateChooser.class, pane);
            // This list is used only when the pane has no date chooser; otherwise every value goes
            // to a chooser or the combo box.
            List<JTextField> fields = all(JTextField.class, pane);
            if (!dates.isEmpty() || !fields.isEmpty()) {
                int date = 0;
                int text = 0;
                // Values fill the fields in the order found. Take a pane with two choosers and a
                // combo, and the answer {d1, d2, "DR"}: d1 goes to the first chooser, d2 to the
                // second, and "DR" to the combo.
                for (Object value : answers.remove()) {
                    if (dates.isEmpty()) {
                        fields.get(text++).setText((String) value);
                    } else if (value instanceof String) {
                        find(JComboBox.class, pane, c -> true).setSelectedItem(value);
                    } else {
                        dates.get(date++).setDate((Date) value);
                    }
                }
            } else {
                // A pane without fields is kept as the text of its message, so the test can check
                // that none appeared.
                messages.add(String.valueOf(pane.getMessage()));
            }
            // Panes without fields always get OK; panes with fields get `button`, so Cancel
            // affects only input prompts.
            String label = UIManager.getString(dates.isEmpty() && fields.isEmpty() ? "OptionPane.okButtonText" : button);
            find(JButton.class, pane, b -> b.getText().equals(label)).doClick();
        }
    }
}
