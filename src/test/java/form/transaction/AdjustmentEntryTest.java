/*
 * Drives the adjustment form through its own buttons, reached by reflection, and checks the rows
 * it writes with native SQL through EntryTestSupport. One adjustment number heads both a receiving
 * summary for stock in and a withdrawal summary for stock out. Before each test the ADJ series'
 * last number is recorded; afterwards every number issued since is deleted from the four tables
 * and the series is reset, so a later run gets the same numbers again. Lookup dialogs are answered
 * by a helper started before the click that opens them, and other dialogs by `support`, whose
 * recorded messages the tests check.
 */
package form.transaction;

import static form.transaction.EntryTestSupport.count;
import static form.transaction.EntryTestSupport.execute;
import static form.transaction.EntryTestSupport.field;
import static form.transaction.EntryTestSupport.issued;
import static form.transaction.EntryTestSupport.lastNo;
import static form.transaction.EntryTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.Site;
import entity.User;

import form.FormTestSupport;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Inventory Adjustment as MainMDI opens it (xvfb-run): 5 × T-ADJ1 in and 2 × T-ADJ2 out at S01,
 * saved as a pair of "ADJ" headers under one number, listed, approved and deleted; a save refused
 * for a stock-out line without quantity; and a stock-out line that has payments cannot be deleted.
 * Items T-ADJ1 and T-ADJ2 are made here and removed afterwards.
 */
public class AdjustmentEntryTest {

    /**
     * Each test starts answering dialogs in `answer` and stops in `cleanUp`; `messages` collects
     * what the form showed.
     */
    final FormTestSupport support = new FormTestSupport();
    AdjustmentEntry form;
    /**
     * The series value before the test; `saved` predicts the next number from it, for example 41
     * gives ADJ000042.
     */
    int lastADJ;

    @BeforeClass
    public static void createData() {
        EntryTestSupport.login();
        // Clears items and lines left by an aborted earlier run before inserting.
        deleteData();
        execute("INSERT INTO item (ItemCode, ItemDesc, Conversion, Type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES"
                + " ('T-ADJ1', 'T Adjust In', 1, 'G', 'A', 'PC', 'PC', 'CHARGES', 'G'), ('T-ADJ2', 'T Adjust Out', 1, 'G', 'A', 'PC', 'PC', 'CHARGES', 'G')");
    }

    @AfterClass
    public static void deleteData() {
        // Lines that use the items are removed before the items; the summaries are removed per
        // test in `cleanUp`.
        execute("DELETE FROM receiving WHERE ItemCode IN ('T-ADJ1', 'T-ADJ2')");
        execute("DELETE FROM withdrawal WHERE ItemCode IN ('T-ADJ1', 'T-ADJ2')");
        execute("DELETE FROM item WHERE ItemCode IN ('T-ADJ1', 'T-ADJ2')");
    }

    @Before
    public void answer() {
        lastADJ = lastNo("ADJ");
        support.answerDialogs();
    }

    void open() {
        FormTestSupport.onEdt(() -> form = new AdjustmentEntry());
        EntryTestSupport.openMaximized(form, "Inventory Adjustment");
    }

    @After
    public void cleanUp() {
        // Answering stops first, then the form closes, which rolls back any open transaction; only
        // then are the issued numbers deleted.
        support.stopAnswering();
        EntryTestSupport.close(form);
        // `issued` also resets the series, and each number's lines are deleted before its
        // summaries.
        for (String no : issued("ADJ", lastADJ)) {
            execute("DELETE FROM receiving WHERE ReceivingNo = ?", no);
            execute("DELETE FROM receivingsummary WHERE ReceivingNo = ?", no);
            execute("DELETE FROM withdrawal WHERE WithdrawalNo = ?", no);
            execute("DELETE FROM withdrawalsummary WHERE WithdrawalNo = ?", no);
        }
    }

    // Add; 5 × T-ADJ1 in at 12; T-ADJ2 out (quantity `out`, none if null).
    void addAdjustment(Double out) {
        FormTestSupport.click(field(form, "addButton"));
        FormTestSupport.onEdt(() -> ((JTextField) field(form, "receiptNoField")).setText("T- recount"));
        // The helper is started before the click, so it is already polling when the lookup opens.
        EntryTestSupport.pickInNextLookup("T-ADJ1");
        FormTestSupport.click(field(form, "addResultButton"));
        EntryTestSupport.pickInNextLookup("T-ADJ2");
        FormTestSupport.click(field(form, "addSourceButton"));
        JTable in = field(form, "receivingTable");
        JTable outs = field(form, "withdrawalTable");
        FormTestSupport.onEdt(() -> {
            // Column 2 is the quantity and column 4 the price, as the saved receiving row (5, 12)
            // shows.
            in.setValueAt(5d, 0, 2);
            in.setValueAt(12d, 0, 4);
            // With a null argument the stock-out quantity stays empty, which the refused-save test
            // relies on.
            if (out != null) {
                outs.setValueAt(out, 0, 2);
            }
        });
    }

    String saved() {
        FormTestSupport.click(field(form, "saveButton"));
        // A successful save shows no message; the predicted number assumes this save is the only
        // one since `lastADJ`.
        assertEquals(Collections.emptyList(), support.messages);
        return String.format("ADJ%06d", lastADJ + 1);
    }

    @Test(timeout = 60000)
    public void adjustmentWithStockInAndOutIsSavedListedApprovedAndDeleted() {
        open();
        addAdjustment(2d);
        // a line added and deleted again before the first save leaves nothing behind
        EntryTestSupport.pickInNextLookup("T-ADJ2");
        FormTestSupport.click(field(form, "addResultButton"));
        // Row 1 is the T-ADJ2 line just added below the first stock-in line.
        FormTestSupport.onEdt(() -> ((JTable) field(form, "receivingTable")).setRowSelectionInterval(1, 1));
        FormTestSupport.click(field(form, "deleteResultButton"));
        EntryTestSupport.pickInNextLookup("T-ADJ1");
        FormTestSupport.click(field(form, "addSourceButton"));
        FormTestSupport.onEdt(() -> ((JTable) field(form, "withdrawalTable")).setRowSelectionInterval(1, 1));
        FormTestSupport.click(field(form, "deleteSourceButton"));
        String no = saved();
        assertEquals(no, ((JTextField) field(form, "receivingNoField")).getText());
        // A count of 1 in each table shows the lines deleted before the save were never written.
        assertEquals(1L, count("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = ?", no));
        assertEquals(1L, count("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = ?", no));
        // The receiving header stores the site S01 as its supplier code and stays at status N
        // until approval.
        assertEquals(Arrays.asList("ADJ", "S01", "S01", "T- recount", "N"), row("SELECT TypeCode, SiteCode, SupplierCode, ReceiptNo, Status FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertEquals(Arrays.asList("ADJ", "S01", "S01", "N"), row("SELECT TypeCode, SiteCode, CustomerCode, Status FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        assertEquals(Arrays.asList("T-ADJ1", 5d, 12d, "S01", "PC"), row("SELECT ItemCode, ReceivedQuantity, Price, ReceivingSite, ReceivingUnit FROM receiving WHERE ReceivingNo = ?", no));
        // the stock-out line counts against the adjustment's site
        assertEquals(Arrays.asList("T-ADJ2", 2d, "S01", "PC"), row("SELECT ItemCode, ReleasedQuantity, SiteCodeDetail, Unit FROM withdrawal WHERE WithdrawalNo = ?", no));

        EntryTestSupport.loadAndSelect(form, "receivingsummaryList", no);
        // After the reload only the one saved stock-out line is shown.
        assertEquals(1, ((JTable) field(form, "withdrawalTable")).getRowCount());
        FormTestSupport.click(field(form, "approveButton"));
        assertEquals(Collections.singletonList(no + " has been approved."), support.messages);
        assertEquals(Arrays.asList("A", "admin"), row("SELECT Status, ApprovedBy FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertEquals(Arrays.asList("A", "admin"), row("SELECT Status, ApprovedBy FROM withdrawalsummary WHERE WithdrawalNo = ?", no));

        support.answer = 0;
        FormTestSupport.click(field(form, "deleteButton"));
        // The approval message is still in the list, so only the newest message is checked.
        assertEquals("Record deleted.", support.messages.get(support.messages.size() - 1));
        // The headers remain with status C while their lines are removed.
        assertEquals(Collections.singletonList("C"), row("SELECT Status FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertEquals(Collections.singletonList("C"), row("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        assertEquals(0L, count("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = ?", no));
        assertEquals(0L, count("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = ?", no));
    }

    @Test(timeout = 60000)
    public void saveRefusedForAStockOutLineWithoutQuantity() {
        open();
        addAdjustment(null);
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.singletonList("Quantity is required."), support.messages);
        assertTrue(((JButton) field(form, "saveButton")).isEnabled());
        FormTestSupport.click(field(form, "cancelButton"));
        // An unchanged series shows that the refused save used up no number.
        assertEquals(lastADJ, lastNo("ADJ"));
    }

    @Test(timeout = 60000)
    public void stockOutLineWithPaymentsIsNotDeleted() {
        open();
        addAdjustment(2d);
        String no = saved();
        EntryTestSupport.close(form);
        // paid meanwhile elsewhere; the adjustment is then opened again
        execute("UPDATE withdrawal SET PaidAmount = 1 WHERE WithdrawalNo = ?", no);
        // Clears the shared cache so the reopened form reads PaidAmount 1 and not the cached line.
        EntryTestSupport.emf.getCache().evictAll();
        open();
        EntryTestSupport.loadAndSelect(form, "receivingsummaryList", no);
        FormTestSupport.click(field(form, "editButton"));
        FormTestSupport.click(field(form, "deleteSourceButton"));
        assertEquals(Collections.singletonList("Cannot delete the withdrawal due to dependency of payments."), support.messages);
        FormTestSupport.click(field(form, "saveButton"));
        // The line with a payment is still there after saving.
        assertEquals(1L, count("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = ?", no));
    }

    @Test(timeout = 60000)
    public void stockOutIsAddedForAUserWithoutSite() {
        // The logged-in user is shared by every test, so its site is restored in the finally
        // block.
        User user = LoginInfo.getUser();
        Site site = user.getSiteCode();
        user.setSiteCode(null);
        try {
            open();
            FormTestSupport.click(field(form, "addButton"));
            FormTestSupport.click(field(form, "addSourceButton"));
            // Without a site the stock-out button only shows a message and opens no lookup.
            assertEquals(Collections.singletonList("No Site selected."), support.messages);
            FormTestSupport.onEdt(() -> ((BaseLookup) field(form, "siteCodeField")).setEntity(form.getBaseEntityManager().find(Site.class, "S01")));
            EntryTestSupport.pickInNextLookup("T-ADJ2");
            FormTestSupport.click(field(form, "addSourceButton"));
            assertEquals("T Adjust Out", ((JTable) field(form, "withdrawalTable")).getValueAt(0, 0));
        } finally {
            user.setSiteCode(site);
        }
    }
}
