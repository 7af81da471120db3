/*
 * Drives the receiving form in its Receiving and Expenses functions against a live database.
 * createData inserts two item groups with one item each, plus a system row when none exists, and
 * removeData deletes them after the class. open records the RR and EX counters before creating the
 * form, and cleanUp deletes every document issued above them in both series. Tests fill the header
 * and one line through addWithItem, click Save and other buttons, and check the stored rows, the
 * item's cost and the dialog texts with SQL and support.messages.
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

import entity.Receivingsummary;
import entity.Supplier;

import form.FormTestSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.toedter.calendar.JDateChooser;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Receiving and Expenses as MainMDI opens them (xvfb-run): a receiving with one item (numbered
 * from "RR", costed, listed, approved, deleted), the cost after a return to the supplier, an expense
 * that appears in the Expenses list, and the saves refused for a missing supplier and for a
 * supplier's invoice number used twice. Items
 * T-RCV1 (inventory group) and T-EXP1 (expense group) are made here and removed afterwards.
 */
public class ReceivingEntryTest {

    final FormTestSupport support = new FormTestSupport();
    ReceivingEntry form;
    int lastRR, lastEX;

    @BeforeClass
    public static void createData() {
        EntryTestSupport.login();
        // Clears rows left by an earlier run before the inserts.
        deleteData();
        execute("INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory, Status) VALUES ('T-RCVG', 'T Stock', 2, 'A'), ('T-EXPG', 'T Expense', 0, 'A')");
        execute("INSERT INTO item (ItemCode, ItemDesc, Conversion, Type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES"
                + " ('T-RCV1', 'T Stock Item', 1, 'G', 'A', 'PC', 'PC', 'T-RCVG', 'G'), ('T-EXP1', 'T Expense Item', 1, 'G', 'A', 'PC', 'PC', 'T-EXPG', 'G')");
        // MainMDI makes the system row on first start; afterSave's costing query joins it.
        if (count("SELECT COUNT(*) FROM system") == 0) {
            execute("INSERT INTO system (ID, Version) VALUES (1, 'T-1.00')");
        }
    }

    @AfterClass
    public static void removeData() {
        deleteData();
        // Only a system row with this version is removed, so a row that existed before the class
        // and carries another version stays.
        execute("DELETE FROM system WHERE Version = 'T-1.00'");
    }

    static void deleteData() {
        execute("DELETE FROM receivingreturndetail WHERE ReturnNo = 'T-RZ1'");
        execute("DELETE FROM receivingreturn WHERE ReturnNo = 'T-RZ1'");
        // Lines go by test item code or by a T- receiving number, summaries by a T- receipt
        // number, which covers the rows the tests insert directly; lines are deleted before
        // summaries and items before their groups.
        execute("DELETE FROM receiving WHERE ItemCode IN ('T-RCV1', 'T-EXP1') OR ReceivingNo LIKE 'T-%'");
        execute("DELETE FROM receivingsummary WHERE ReceiptNo LIKE 'T-%'");
        execute("DELETE FROM item WHERE ItemCode IN ('T-RCV1', 'T-EXP1')");
        execute("DELETE FROM itemgroup WHERE ItemGroupCode IN ('T-RCVG', 'T-EXPG')");
    }

    void open(ReceivingEntry.FormFunction function, String title) {
        lastRR = lastNo("RR");
        lastEX = lastNo("EX");
        support.answerDialogs();
        FormTestSupport.onEdt(() -> form = new ReceivingEntry(function));
        EntryTestSupport.openMaximized(form, title);
    }

    @After
    public void cleanUp() {
        support.stopAnswering();
        EntryTestSupport.close(form);
        // Both series are swept whichever function was opened; each line is deleted before its
        // summary.
        for (String no : issued("RR", lastRR)) {
            execute("DELETE FROM receiving WHERE ReceivingNo = ?", no);
            execute("DELETE FROM receivingsummary WHERE ReceivingNo = ?", no);
        }
        for (String no : issued("EX", lastEX)) {
            execute("DELETE FROM receiving WHERE ReceivingNo = ?", no);
            execute("DELETE FROM receivingsummary WHERE ReceivingNo = ?", no);
        }
    }

    // Add, then fill the header; an item is picked in the Add Item dialog by its code.
    void addWithItem(String supplier, String invoice, String itemCode, double quantity, double price) {
        FormTestSupport.click(field(form, "addButton"));
        FormTestSupport.onEdt(() -> {
            // A null supplier leaves the lookup empty, which is how the refused-save test builds
            // its case.
            if (supplier != null) {
                ((BaseLookup) field(form, "supplierCodeField")).setEntity(form.getBaseEntityManager().find(Supplier.class, supplier));
            }
            ((JTextField) field(form, "receiptNoField")).setText(invoice);
            ((JDateChooser) field(form, "documentDateField")).setDate(new Date());
            ((JDateChooser) field(form, "receivedDateField")).setDate(new Date());
        });
        // The item code to pick is queued before the click that opens the Add Item dialog.
        EntryTestSupport.pickInNextLookup(itemCode);
        FormTestSupport.click(field(form, "addItemButton"));
        JTable lines = field(form, "receivingTable");
        FormTestSupport.onEdt(() -> {
            // Column 2 is the received quantity and column 4 the price of the single line.
            lines.setValueAt(quantity, 0, 2);
            lines.setValueAt(price, 0, 4);
        });
    }

    @Test(timeout = 60000)
    public void receivingIsSavedCostedListedApprovedAndDeleted() {
        open(ReceivingEntry.FormFunction.Receiving, "Receiving");
        addWithItem("S01", "T-INV1", "T-RCV1", 3d, 10d);
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        String no = String.format("RR%06d", lastRR + 1);
        assertEquals(no, ((JTextField) field(form, "receivingNoField")).getText());
        assertEquals(Arrays.asList("RR", "S01", "N"), row("SELECT TypeCode, SupplierCode, Status FROM receivingsummary WHERE ReceivingNo = ?", no));
        // The amount is 3 × 10 = 30, and the line is received at site S01.
        assertEquals(Arrays.asList("T-RCV1", 3d, 10d, 30d, "S01"), row("SELECT ItemCode, ReceivedQuantity, Price, Amount, ReceivingSite FROM receiving WHERE ReceivingNo = ?", no));
        // afterSave: weighted average cost of the item's receipts
        assertEquals(10d, ((Number) row("SELECT CostPeso FROM item WHERE ItemCode = 'T-RCV1'").get(0)).doubleValue(), 0.001);

        // Each listed document is checked to be of type RR, so the Receiving list holds no
        // expenses.
        for (Receivingsummary r : EntryTestSupport.<Receivingsummary>loadAndSelect(form, "receivingsummaryList", no)) {
            assertEquals("RR", r.getTypeCode().getTypeCode());
        }
        FormTestSupport.click(field(form, "approveButton"));
        assertEquals(Collections.singletonList(no + " has been approved."), support.messages);
        assertEquals(Arrays.asList("A", "admin"), row("SELECT Status, ApprovedBy FROM receivingsummary WHERE ReceivingNo = ?", no));

        // Answer 0 confirms the delete; only the last message is checked.
        support.answer = 0;
        FormTestSupport.click(field(form, "deleteButton"));
        assertEquals("Record deleted.", support.messages.get(support.messages.size() - 1));
        // The summary is kept with status C while its lines are removed.
        assertEquals(Collections.singletonList("C"), row("SELECT Status FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertEquals(0L, count("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = ?", no));
    }

    @Test(timeout = 60000)
    public void costCountsAReturnToSupplierAsStockOut() {
        // 10 received at 10 three days ago; 8 of them returned to the supplier two days ago
        execute("INSERT INTO receivingsummary (ReceivingNo, DocumentDate, ActualReceivedDate, SiteCode, TypeCode, TermCode, Status, ReceiptNo, SupplierCode, PreparedBy, Forex)"
                + " VALUES ('T-RR3', NOW() - INTERVAL 3 DAY, NOW() - INTERVAL 3 DAY, 'S01', 'RR', 'cash', 'A', 'T-OLD', 'S01', 'admin', 1)");
        execute("INSERT INTO receiving (ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, Percentage6, Percentage7, Direct1, Amount, PaidAmount, ReceivingNo, ItemCode, ReceivingSite, ReceivingUnit)"
                + " VALUES (10, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 'T-RR3', 'T-RCV1', 'S01', 'PC')");
        execute("INSERT INTO receivingreturn (ReturnNo, ReturnDate, SupplierCode, SiteCode, Status) VALUES ('T-RZ1', NOW() - INTERVAL 2 DAY, 'S01', 'S01', 'A')");
        // The return detail refers to the receiving line by its generated ReceivingID, so the ID
        // is selected rather than written as a literal.
        execute("INSERT INTO receivingreturndetail (ReturnNo, ReceivingID, Quantity) SELECT 'T-RZ1', ReceivingID, 8 FROM receiving WHERE ReceivingNo = 'T-RR3'");
        open(ReceivingEntry.FormFunction.Receiving, "Receiving");
        addWithItem("S01", "T-INV3", "T-RCV1", 2d, 20d);
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        // the 2 left at 10 and the 2 received at 20
        assertEquals(15d, ((Number) row("SELECT CostPeso FROM item WHERE ItemCode = 'T-RCV1'").get(0)).doubleValue(), 0.001);
    }

    @Test(timeout = 60000)
    public void expenseIsSavedAsExpensesAndListed() {
        open(ReceivingEntry.FormFunction.Expenses, "Expenses");
        addWithItem("S01", "T-EXP-INV1", "T-EXP1", 1d, 250d);
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        String no = String.format("EX%06d", lastEX + 1);
        // An expense draws from the EX series only; the RR counter is unchanged.
        assertEquals(lastRR, lastNo("RR"));
        assertEquals(Arrays.asList("Expenses", "T-EXP-INV1"), row("SELECT TypeCode, ReceiptNo FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertEquals(Arrays.asList("T-EXP1", 250d), row("SELECT ItemCode, Amount FROM receiving WHERE ReceivingNo = ?", no));

        // Each listed document is of type Expenses, so the Expenses list holds no receivings.
        for (Receivingsummary r : EntryTestSupport.<Receivingsummary>loadAndSelect(form, "receivingsummaryList", no)) {
            assertEquals("Expenses", r.getTypeCode().getTypeCode());
        }
    }

    @Test(timeout = 60000)
    public void discountTextOnALine() {
        open(ReceivingEntry.FormFunction.Receiving, "Receiving");
        addWithItem("S01", "T-INV3", "T-RCV1", 2d, 100d);
        // typeDiscounts works on columns 5 and 6 of the line just added; Cancel then discards the
        // unsaved receipt.
        FormTestSupport.typeDiscounts(field(form, "receivingTable"), 5, 6, 171);
        FormTestSupport.click(field(form, "cancelButton"));
    }

    @Test(timeout = 60000)
    public void saveRefusedWithoutSupplier() {
        open(ReceivingEntry.FormFunction.Receiving, "Receiving");
        addWithItem(null, "T-INV2", "T-RCV1", 1d, 1d);
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.singletonList("Supplier is required."), support.messages);
        // Save stays enabled after the refusal, so the receipt is still open until Cancel.
        assertTrue(((JButton) field(form, "saveButton")).isEnabled());
        FormTestSupport.click(field(form, "cancelButton"));
        assertEquals(lastRR, lastNo("RR"));
    }

    @Test(timeout = 60000)
    public void saveRefusedForAnInvoiceNumberUsedTwice() {
        // An existing receipt already carries invoice T-DUP; deleteData removes it later by its T-
        // receipt number.
        execute("INSERT INTO receivingsummary (ReceivingNo, DocumentDate, SiteCode, TypeCode, TermCode, Status, ReceiptNo, SupplierCode, PreparedBy)"
                + " VALUES ('T-RR1', NOW(), 'S01', 'RR', 'cash', 'N', 'T-DUP', 'S01', 'admin')");
        open(ReceivingEntry.FormFunction.Receiving, "Receiving");
        addWithItem("S01", "T-DUP", "T-RCV1", 1d, 1d);
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.singletonList("Invoice # T-DUP already exist."), support.messages);
        // The refused save used no RR number.
        assertEquals(lastRR, lastNo("RR"));
    }
}
