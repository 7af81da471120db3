/*
 * Runs the purchase order form against a live database. Before each test the PO counter is read
 * and the form is created and shown maximized; after each test it is closed and every order issued
 * above that counter is deleted, lines before their summary. Tests fill the header and lines on
 * the event thread, click the toolbar buttons, and check the stored rows with SQL and the dialog
 * texts in support.messages.
 */
package form.transaction;

import static form.transaction.EntryTestSupport.close;
import static form.transaction.EntryTestSupport.count;
import static form.transaction.EntryTestSupport.execute;
import static form.transaction.EntryTestSupport.field;
import static form.transaction.EntryTestSupport.issued;
import static form.transaction.EntryTestSupport.lastNo;
import static form.transaction.EntryTestSupport.login;
import static form.transaction.EntryTestSupport.openMaximized;
import static form.transaction.EntryTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import entity.Item;
import entity.Supplier;

import form.FormTestSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PurchaseEntry as MainMDI opens it: add an order with one line, save (numbered from "PO"),
 * approve, delete; and a save refused without a supplier. Needs a display (xvfb-run).
 */
public class PurchaseEntryTest {

    final FormTestSupport support = new FormTestSupport();
    PurchaseEntry form;
    int lastNo;

    @BeforeClass
    public static void logIn() {
        login();
    }

    @Before
    public void open() {
        // Read before the form opens: if it is 12, the order saved here is expected as PO000013.
        lastNo = lastNo("PO");
        support.answerDialogs();
        FormTestSupport.onEdt(() -> form = new PurchaseEntry());
        openMaximized(form, "Purchase");
    }

    @After
    public void cleanUp() {
        support.stopAnswering();
        close(form);
        for (String no : issued("PO", lastNo)) {
            execute("DELETE FROM purchasing WHERE PurchasingNo = ?", no);
            execute("DELETE FROM purchasingsummary WHERE PurchasingNo = ?", no);
        }
    }

    @Test
    public void addSaveApproveDelete() {
        FormTestSupport.click(field(form, "addButton"));
        EntityManager em = form.getBaseEntityManager();
        JTable lines = field(form, "purchasingTable");
        FormTestSupport.onEdt(() -> {
            ((BaseLookup) field(form, "supplierCodeField")).setEntity(em.find(Supplier.class, "S01"));
            ((JTextField) field(form, "remarksField")).setText("T- order");
            // addItem adds the row edited next; column 3 is the order quantity and column 5 the
            // price.
            form.addItem(em.find(Item.class, "M-0001"));
            lines.setValueAt(5d, 0, 3);
            lines.setValueAt(12.5d, 0, 5);
        });
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        String no = ((JTextField) field(form, "purchasingNoField")).getText();
        assertEquals(String.format("PO%06d", lastNo + 1), no);
        // A successful save leaves Add enabled again.
        assertTrue(((JButton) field(form, "addButton")).isEnabled());
        assertEquals(Arrays.asList("N", "S01", "T- order"), row("SELECT Status, SupplierCode, Remarks FROM purchasingsummary WHERE PurchasingNo = ?", no));
        // The line amount is quantity times price, 5 × 12.5 = 62.5.
        assertEquals(Arrays.asList("M-0001", 5d, 12.5d, 62.5d), row("SELECT ItemCode, OrderQuantity, Price, Amount FROM purchasing WHERE PurchasingNo = ?", no));

        FormTestSupport.click(field(form, "approveButton"));
        // Approving shows exactly one message, naming the order.
        assertEquals(Collections.singletonList(no + " has been approved."), support.messages);
        assertEquals(Arrays.asList("A", "admin"), row("SELECT Status, ApprovedBy FROM purchasingsummary WHERE PurchasingNo = ?", no));
        // Approve is disabled once the order is approved.
        assertFalse(((JButton) field(form, "approveButton")).isEnabled());

        // Answer 0 confirms the delete; only the last message is checked because the confirmation
        // question comes before it.
        support.answer = 0;
        FormTestSupport.click(field(form, "deleteButton"));
        assertEquals("Record deleted.", support.messages.get(support.messages.size() - 1));
        // The header is kept with status C while its lines are removed.
        assertEquals(Collections.singletonList("C"), row("SELECT Status FROM purchasingsummary WHERE PurchasingNo = ?", no));
        assertEquals(0L, count("SELECT COUNT(*) FROM purchasing WHERE PurchasingNo = ?", no));
    }

    @Test
    public void discountTextOnALine() {
        FormTestSupport.click(field(form, "addButton"));
        JTable lines = field(form, "purchasingTable");
        FormTestSupport.onEdt(() -> {
            form.addItem(form.getBaseEntityManager().find(Item.class, "M-0001"));
            lines.setValueAt(2d, 0, 3);
            lines.setValueAt(100d, 0, 5);
        });
        // typeDiscounts works on columns 6 and 7 of the line set up above; Cancel then discards
        // the unsaved order.
        FormTestSupport.typeDiscounts(lines, 6, 7, 171);
        FormTestSupport.click(field(form, "cancelButton"));
    }

    @Test
    public void saveRefusedWithoutSupplier() {
        FormTestSupport.click(field(form, "addButton"));
        FormTestSupport.onEdt(() -> form.addItem(form.getBaseEntityManager().find(Item.class, "M-0001")));
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.singletonList("Supplier is required."), support.messages);
        assertTrue(((JButton) field(form, "cancelButton")).isEnabled());
        FormTestSupport.click(field(form, "cancelButton"));
        // The refused save used no PO number, and after Cancel the order list is empty.
        assertEquals(lastNo, lastNo("PO"));
        assertTrue(((List<?>) field(form, "purchasingsummaryList")).isEmpty());
    }
}
