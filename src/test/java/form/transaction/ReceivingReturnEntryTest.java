/*
 * Tests the return-to-supplier entry form opened with the "RZ" transaction type, against a live
 * database and a display. Each test first records the last "RZ" number and inserts a test
 * receiving T-RR1 with one line of 5 at 10. It then opens the form on the event thread through
 * reflection. cleanUp removes every return issued after the recorded number, then the test
 * receiving. addSaveDelete goes through add, a line picked from the receiving dialog by a
 * background thread, save and delete, checking the tables after each step.
 * saveRefusedWithoutSupplier checks that a save with no supplier takes no number and leaves
 * nothing behind.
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
import static org.junit.Assert.assertTrue;

import entity.Supplier;
import entity.Transactiontype;

import form.FormTestSupport;

import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lookup.BaseLookup;
import lookup.ReceivingDialogForReturn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ReceivingReturnEntry as MainMDI opens it (with the "RZ" type): add a return, pick the line of an
 * approved test receiving in ReceivingDialogForReturn, save (numbered from "RZ", the receiving's
 * return quantity follows), delete; and a save refused without a supplier. Needs a display.
 */
public class ReceivingReturnEntryTest {

    /**
     * Collects the messages of the dialogs it answers; its answer is set to 0 before the delete so
     * the confirmation is taken as Yes.
     */
    final FormTestSupport support = new FormTestSupport();
    ReceivingReturnEntry form;
    /**
     * Last "RZ" number before the test: a save is expected to issue lastNo + 1, and cleanUp
     * deletes every number issued after it.
     */
    int lastNo;
    /**
     * Generated key of the inserted receiving line, read back after the insert; the picker uses it
     * to find the dialog row and the asserts use it to check ReturnQuantity.
     */
    long receivingID;

    @BeforeClass
    public static void logIn() {
        login();
    }

    @Before
    public void open() throws Exception {
        // Read before anything can be saved, so that issued() in cleanUp covers only this test's
        // returns.
        lastNo = lastNo("RZ");
        execute("INSERT INTO receivingsummary (ReceivingNo, DocumentDate, ActualReceivedDate, SiteCode, TypeCode, TermCode, Status, SupplierCode, PreparedBy, Forex) "
                + "VALUES ('T-RR1', NOW(), NOW(), 'S01', 'RR', 'cash', 'A', 'S01', 'admin', 1)");
        // Amount 50 is 5 received × price 10; ReturnQuantity starts at 0, so the test can see it
        // rise to 2 and fall back.
        execute("INSERT INTO receiving (ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, "
                + "Percentage6, Percentage7, Direct1, Amount, PaidAmount, ReceivingNo, ItemCode, ReceivingSite, ReceivingUnit) "
                + "VALUES (5, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 'T-RR1', 'M-0001', 'S01', 'PC')");
        // Only one line carries ReceivingNo 'T-RR1', so the first row is the one just inserted.
        receivingID = ((Number) row("SELECT ReceivingID FROM receiving WHERE ReceivingNo = 'T-RR1'").get(0)).longValue();
        support.answerDialogs();
        EntityManager em = EntryTestSupport.emf.createEntityManager();
        // The entity manager is closed right after the find, so the type is passed to the form
        // detached.
        Transactiontype rz = em.find(Transactiontype.class, "RZ");
        em.close();
        // As MainMDI.showMenu does it.
        FormTestSupport.onEdt(() -> {
            try {
                // The constructor is looked up by the runtime class of rz; if it is missing, setup
                // fails with IllegalStateException instead of opening a form.
                form = ReceivingReturnEntry.class.getConstructor(rz.getClass()).newInstance(rz);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
        openMaximized(form, "Return to Supplier");
    }

    @After
    public void cleanUp() {
        support.stopAnswering();
        close(form);
        // For each issued number, details are deleted before their header, so no detail row is
        // left pointing at a deleted return.
        for (String no : issued("RZ", lastNo)) {
            execute("DELETE FROM receivingreturndetail WHERE ReturnNo = ?", no);
            execute("DELETE FROM receivingreturn WHERE ReturnNo = ?", no);
        }
        // Catches any detail row that refers to the test receiving, whatever return number it has,
        // before the receiving line itself is deleted.
        execute("DELETE FROM receivingreturndetail WHERE ReceivingID IN (SELECT ReceivingID FROM receiving WHERE ReceivingNo = 'T-RR1')");
        execute("DELETE FROM receiving WHERE ReceivingNo = 'T-RR1'");
        execute("DELETE FROM receivingsummary WHERE ReceivingNo = 'T-RR1'");
    }

    // Answers the modal ReceivingDialogForReturn by selecting the test receiving's row.
    void pickTestReceiving() {
        // The dialog is modal, so the click that opens it blocks until it closes; the answer must
        // come from a thread started before the click. It polls up to 200 × 50 ms (about 10 s),
        // then gives up without a word.
        Thread picker = new Thread(() -> {
            for (int tries = 0; tries < 200; tries++) {
                for (Window window : Window.getWindows()) {
                    // isShowing skips dialog instances that are hidden, such as one left over from
                    // an earlier pick.
                    if (window instanceof ReceivingDialogForReturn && window.isShowing()) {
                        ReceivingDialogForReturn dialog = (ReceivingDialogForReturn) window;
                        SwingUtilities.invokeLater(() -> {
                            JTable table = find(dialog);
                            for (int i = 0; i < table.getRowCount(); i++) {
                                // Column 0 holds the ReceivingID; comparing through longValue
                                // works whether the cell holds an Integer or a Long.
                                if (((Number) table.getValueAt(i, 0)).longValue() == receivingID) {
                                    table.setRowSelectionInterval(i, i);
                                    // If no row matches, returnValue is never called, the dialog
                                    // closes with nothing picked, and the detail-list size assert
                                    // fails.
                                    dialog.returnValue();
                                }
                            }
                            // Hiding the dialog ends the modal wait of the blocked click.
                            dialog.setVisible(false);
                        });
                        // Only the first showing dialog is answered; the thread ends after
                        // scheduling its answer.
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // Daemon, so a picker still polling does not keep the JVM alive.
        picker.setDaemon(true);
        picker.start();
    }

    /**
     * Depth-first search that returns the first JTable under the container, or null when there is
     * none.
     */
    static JTable find(java.awt.Container container) {
        for (java.awt.Component child : container.getComponents()) {
            JTable table = child instanceof JTable ? (JTable) child : child instanceof java.awt.Container ? find((java.awt.Container) child) : null;
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    @Test
    public void addSaveDelete() {
        FormTestSupport.click(field(form, "addButton"));
        // The supplier is found with the form's own entity manager, so the lookup gets an entity
        // managed there.
        EntityManager em = form.getBaseEntityManager();
        FormTestSupport.onEdt(() -> {
            ((BaseLookup) field(form, "supplierCodeField")).setEntity(em.find(Supplier.class, "S01"));
            ((JTextField) field(form, "remarksField")).setText("T- return");
        });
        // Started before the click so it is already polling when the modal dialog opens.
        pickTestReceiving();
        FormTestSupport.click(field(form, "addDetailButton"));
        List<?> details = field(form, "detailList");
        assertEquals(1, details.size());
        JTable lines = field(form, "detailTable");
        // Column 6 is set to a quantity of 2. At the receiving price of 10, the saved amount is
        // expected to be 20.
        FormTestSupport.onEdt(() -> lines.setValueAt(2d, 0, 6));
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        String no = ((JTextField) field(form, "returnNoField")).getText();
        // The number is the prefix plus lastNo + 1, padded to six digits; for example, lastNo 41
        // gives RZ000042.
        assertEquals(String.format("RZ%06d", lastNo + 1), no);
        assertEquals(Arrays.asList("N", "S01", 20d), row("SELECT Status, SupplierCode, Amount FROM receivingreturn WHERE ReturnNo = ?", no));
        assertEquals(Arrays.asList(receivingID, 2d), row("SELECT ReceivingID, Quantity FROM receivingreturndetail WHERE ReturnNo = ?", no));
        // Saving the return raises the receiving's ReturnQuantity from 0 to the returned 2.
        assertEquals(Collections.singletonList(2d), row("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = ?", receivingID));

        support.answer = 0;
        FormTestSupport.click(field(form, "deleteButton"));
        assertEquals(Arrays.asList("Are you sure you want to delete this record?", "Record deleted."), support.messages);
        // The deleted return stays as a row with status C and amount 0. Its details are gone, and
        // the receiving's ReturnQuantity is back to 0.
        assertEquals(Arrays.asList("C", 0d), row("SELECT Status, Amount FROM receivingreturn WHERE ReturnNo = ?", no));
        assertEquals(0L, count("SELECT COUNT(*) FROM receivingreturndetail WHERE ReturnNo = ?", no));
        assertEquals(Collections.singletonList(0d), row("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = ?", receivingID));
    }

    @Test
    public void saveRefusedWithoutSupplier() {
        FormTestSupport.click(field(form, "addButton"));
        // Adds the receiving line by calling addReceiving directly, without the dialog and without
        // setting a supplier.
        FormTestSupport.onEdt(() -> form.addReceiving(form.getBaseEntityManager().find(entity.Receiving.class, receivingID)));
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.singletonList("Supplier is required."), support.messages);
        FormTestSupport.click(field(form, "cancelButton"));
        // The refused save took no number, so the series is unchanged.
        assertEquals(lastNo, lastNo("RZ"));
        assertTrue(((List<?>) field(form, "receivingreturnList")).isEmpty());
    }
}
