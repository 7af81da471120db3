/*
 * Drives the Stock Transfer form through its buttons and fields, which EntryTestSupport finds by
 * field name. A site and an item are made once per class and removed afterwards, with deleteData
 * also run first to clear leftovers. Each test records the ST series LastNo when it opens the
 * form; cleanUp deletes every transfer issued after it, lines before headers. The first test
 * follows one transfer from save through approve, print and delete; the second checks a save
 * without the receiving site.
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

import entity.Site;
import entity.Unitofmeasure;

import form.FormTestSupport;

import java.util.Arrays;
import java.util.Collections;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stock Transfer as MainMDI opens it (xvfb-run): a transfer of one item from S01 to a site T-S2,
 * saved (numbered from "ST"), listed, approved, printed and deleted; and a save refused without
 * the receiving site. Site T-S2 and item T-TRF1 are made here and removed afterwards.
 */
public class TransferEntryTest {

    final FormTestSupport support = new FormTestSupport();
    TransferEntry form;
    /**
     * ST counter before the test; the next number is expected to be lastST + 1, and a refused save
     * must leave it unchanged.
     */
    int lastST;

    @BeforeClass
    public static void createData() {
        EntryTestSupport.login();
        // Clears rows a broken earlier run may have left, so the inserts do not clash with
        // existing keys.
        deleteData();
        execute("INSERT INTO site (SiteCode, SiteName, Status) VALUES ('T-S2', 'T Branch', 'A')");
        // Selling price 25 is what the saved line is expected to carry as Price.
        execute("INSERT INTO item (ItemCode, ItemDesc, Conversion, SellingPrice, Type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES ('T-TRF1', 'T Transfer Item', 1, 25, 'G', 'A', 'PC', 'PC', 'CHARGES', 'G')");
    }

    @AfterClass
    public static void deleteData() {
        execute("DELETE FROM transfer WHERE ItemCode = 'T-TRF1'");
        // Headers are found by receiving site, since their numbers differ from run to run.
        execute("DELETE FROM transfersummary WHERE SiteCode2 = 'T-S2'");
        execute("DELETE FROM item WHERE ItemCode = 'T-TRF1'");
        execute("DELETE FROM site WHERE SiteCode = 'T-S2'");
    }

    void open() {
        lastST = lastNo("ST");
        support.answerDialogs();
        // The form is built on the event dispatch thread because its constructor creates Swing
        // components.
        FormTestSupport.onEdt(() -> form = new TransferEntry());
        EntryTestSupport.openMaximized(form, "Stock Transfer");
    }

    @After
    public void cleanUp() {
        support.stopAnswering();
        EntryTestSupport.close(form);
        // Lines are deleted before their header for each number issued in the ST series since
        // lastST.
        for (String no : issued("ST", lastST)) {
            execute("DELETE FROM transfer WHERE TransferNo = ?", no);
            execute("DELETE FROM transfersummary WHERE TransferNo = ?", no);
        }
        EntryTestSupport.closeViewers();
    }

    // Add (from the login site), set the receiving site, pick T-TRF1 and enter 4 PC.
    void addTransfer(String toSite) {
        FormTestSupport.click(field(form, "addButton"));
        EntityManager em = form.getBaseEntityManager();
        // A null site leaves the receiving site empty, which saveRefusedWithoutReceivingSite
        // relies on.
        FormTestSupport.onEdt(() -> ((BaseLookup) field(form, "siteCodeField2")).setEntity(toSite == null ? null : em.find(Site.class, toSite)));
        // Set up before the add-item click so the lookup that click opens picks T-TRF1.
        EntryTestSupport.pickInNextLookup("T-TRF1");
        FormTestSupport.click(field(form, "addItemButton"));
        JTable lines = field(form, "transferTable");
        FormTestSupport.onEdt(() -> {
            // Column 2 holds the quantity and column 3 the unit of the first line.
            lines.setValueAt(4d, 0, 2);
            lines.setValueAt(em.find(Unitofmeasure.class, "PC"), 0, 3);
        });
    }

    @Test(timeout = 60000)
    public void transferIsSavedListedApprovedPrintedAndDeleted() {
        open();
        addTransfer("T-S2");
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        // Zero-padded to six digits: with lastST 41 the expected number is ST000042.
        String no = String.format("ST%06d", lastST + 1);
        assertEquals(no, ((JTextField) field(form, "transferNoField")).getText());
        // The sending site S01 comes from the login site; a new transfer has status N.
        assertEquals(Arrays.asList("S01", "T-S2", "N"), row("SELECT SiteCode1, SiteCode2, Status FROM transfersummary WHERE TransferNo = ?", no));
        assertEquals(Arrays.asList("T-TRF1", 4d, "PC", 25d), row("SELECT ItemCode, Quantity, TransferUnit, Price FROM transfer WHERE TransferNo = ?", no));

        EntryTestSupport.loadAndSelect(form, "transfersummaryList", no);
        FormTestSupport.click(field(form, "approveButton"));
        assertEquals(Collections.singletonList(no + " has been approved."), support.messages);
        assertEquals(Arrays.asList("A", "admin"), row("SELECT Status, ApprovedBy FROM transfersummary WHERE TransferNo = ?", no));

        FormTestSupport.click(field(form, "printButton"));
        assertEquals(Collections.singletonList("Transfer"), EntryTestSupport.viewers());

        // Answers the delete confirmation with option 0 so the deletion goes ahead, as the asserts
        // below require.
        support.answer = 0;
        FormTestSupport.click(field(form, "deleteButton"));
        assertEquals("Record deleted.", support.messages.get(support.messages.size() - 1));
        assertEquals(0L, count("SELECT COUNT(*) FROM transfersummary WHERE TransferNo = ?", no));
        assertEquals(0L, count("SELECT COUNT(*) FROM transfer WHERE TransferNo = ?", no));
    }

    @Test(timeout = 60000)
    public void saveRefusedWithoutReceivingSite() {
        open();
        addTransfer(null);
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.singletonList("To is required."), support.messages);
        // Save stays enabled after the refusal, so the form is still in add mode.
        assertTrue(((JButton) field(form, "saveButton")).isEnabled());
        FormTestSupport.click(field(form, "cancelButton"));
        // A refused save must not consume an ST number.
        assertEquals(lastST, lastNo("ST"));
    }
}
