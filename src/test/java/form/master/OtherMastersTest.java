/*
 * Drives master forms through their buttons and named fields against the real persistence unit,
 * then checks both the dialog messages collected and the rows the database holds. Class setup logs
 * in once and snapshots the settings row. Before each test, setUp purges T-OM rows and starts
 * answering dialogs. After each test, tearDown closes the open form, rolls back any transaction
 * still active on its entity manager, closes that manager and purges again. The sql and rows
 * helpers open their own short-lived managers, separate from the form's, to write fixtures and
 * read back what a save committed.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.BaseEntity;
import entity.Brand;
import entity.Item;
import entity.Itemgroup;
import entity.Series;
import entity.Settings;
import entity.Site;
import entity.Unitofmeasure;
import entity.User;
import entity.Usergroup;

import form.FormTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import lookup.BaseLookup;
import lookup.ItemDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The item, rack, merge, user, access group and settings masters as MainMDI opens them, logged in
 * as the seeded admin: Add, fill, Save (stored); a save with a required field empty shows the
 * entity's error and stores nothing. Test rows use codes T-OM...; the settings row is restored.
 * Needs a display (xvfb-run).
 */
public class OtherMastersTest {

    /**
     * Created once in logIn and shared by all tests; sql and rows each take a fresh manager from
     * it, while every form keeps its own.
     */
    static EntityManagerFactory emf;
    /**
     * CompanyName, Address, UpdatedID and UpdatedDate in select order, so logOut can pass them
     * back positionally to its UPDATE.
     */
    static Object[] settings;
    /**
     * Records the text of each dialog it answers in messages; setUp and tearDown start and stop
     * the answering.
     */
    final FormTestSupport support = new FormTestSupport();
    /**
     * JUnit builds a new instance for each test, so this stays null unless open ran in the current
     * test, which tearDown checks.
     */
    MasterForm form;

    @BeforeClass
    public static void logIn() {
        emf = Persistence.createEntityManagerFactory("PU");
        EntityManager em = emf.createEntityManager();
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        // A multi-column native query returns each row as Object[]; getSingleResult throws unless
        // settings holds exactly one row.
        settings = (Object[]) em.createNativeQuery("SELECT CompanyName, Address, UpdatedID, UpdatedDate FROM settings").getSingleResult();
        em.close();
    }

    @AfterClass
    public static void logOut() {
        LoginInfo.setUser(null, null);
        // Runs after every test, so the values companySettings saves do not outlast the class; the
        // array order matches the four placeholders.
        sql("UPDATE settings SET CompanyName = ?, Address = ?, UpdatedID = ?, UpdatedDate = ?", settings);
    }

    @Before
    public void setUp() {
        // Purging first also removes leftovers from a run that stopped before its tearDown, so the
        // T-OM codes added here cannot collide.
        clean();
        // Started before any form opens, so a dialog raised during open or save is answered rather
        // than blocking.
        support.answerDialogs();
    }

    @After
    public void tearDown() {
        support.stopAnswering();
        // No form was opened, so there is no manager to roll back or close; only the purge is
        // needed.
        if (form == null) {
            clean();
            return;
        }
        FormTestSupport.close(form);
        // A failed save can leave the form's transaction open; it is rolled back before the
        // manager is closed so nothing stays pending.
        if (form.entityManager.getTransaction().isActive()) {
            form.entityManager.getTransaction().rollback();
        }
        form.entityManager.close();
        // Runs after the rollback, so it removes only what saves committed.
        clean();
    }

    /**
     * Each call commits on its own short-lived manager, so its rows are visible to managers opened
     * later, including a form's.
     */
    static void sql(String statement, Object... parameters) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        javax.persistence.Query query = em.createNativeQuery(statement);
        for (int i = 0; i < parameters.length; i++) {
            // Query parameters are numbered from 1, hence i + 1 for array index i.
            query.setParameter(i + 1, parameters[i]);
        }
        query.executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    /**
     * Reads through its own manager, so it sees what the form's saves committed rather than the
     * form's in-memory entities.
     */
    static List<?> rows(String query) {
        EntityManager em = emf.createEntityManager();
        List<?> rows = em.createNativeQuery(query).getResultList();
        em.close();
        return rows;
    }

    /**
     * Deletes referencing rows before the rows they point at: merges and transfer lines, rack
     * items before racks, units before items, items before groups, users before user groups.
     */
    static void clean() {
        sql("DELETE FROM itemmerge WHERE ItemCode LIKE 'T-OM%' OR MergedItem LIKE 'T-OM%'");
        sql("DELETE FROM transfer WHERE TransferNo = 'T-OMTR'");
        sql("DELETE FROM transfersummary WHERE TransferNo = 'T-OMTR'");
        sql("DELETE FROM itemrack WHERE RackID IN (SELECT RackID FROM rack WHERE RackNo LIKE 'T-OM%')");
        sql("DELETE FROM rack WHERE RackNo LIKE 'T-OM%'");
        sql("DELETE FROM itemunit WHERE ItemCode LIKE 'T-OM%'");
        sql("DELETE FROM item WHERE ItemCode LIKE 'T-OM%'");
        sql("DELETE FROM itemgroup WHERE ItemGroupCode LIKE 'T-OM%'");
        sql("DELETE FROM user WHERE UserCode LIKE 'T-OM%'");
        sql("DELETE FROM usergroup WHERE GroupCode LIKE 'T-OM%'");
        // Native deletes bypass the shared cache, so it is emptied to keep a later find from
        // returning a deleted entity.
        emf.getCache().evictAll();
    }

    <T extends MasterForm> T open(T master, String title) {
        // Stored before the form is shown, so tearDown still closes it if showing it fails.
        form = master;
        FormTestSupport.open(form, title);
        return master;
    }

    // Sets a panel field: text, or a lookup's entity (class and key, read through the form's manager).
    void set(String name, Object... value) {
        // Runs on the event thread; the enabled assertion catches a field set while the form is
        // not in add or edit mode. The lookup entity comes from the form's own manager, so the
        // form saves a managed instance; an unknown key makes find return null.
        FormTestSupport.onEdt(() -> {
            Component field = FormTestSupport.named(form.panel, name);
            assertTrue(name + " is editable", field.isEnabled());
            if (field instanceof BaseLookup) {
                ((BaseLookup) field).setEntity(form.entityManager.find((Class<?>) value[0], value[1]));
            } else {
                ((JTextComponent) field).setText((String) value[0]);
            }
        });
    }

    // Saves with a required field left empty: the entity's error shows, the form stays in ADD, Cancel.
    void saveFails(String error) {
        // Expects exactly one message. The save button stays enabled because the form is still
        // adding; Cancel leaves add mode, and clearing messages lets the next save start from an
        // empty list.
        FormTestSupport.click(form.saveButton);
        assertEquals(Collections.singletonList(error), support.messages);
        assertTrue(form.saveButton.isEnabled());
        FormTestSupport.click(form.cancelButton);
        support.messages.clear();
    }

    /**
     * An empty message list plus a disabled save button means the save went through and the form
     * left add or edit mode.
     */
    void saves() {
        FormTestSupport.click(form.saveButton);
        assertEquals(Collections.emptyList(), support.messages);
        assertTrue(!form.saveButton.isEnabled());
    }

    /**
     * Throws IndexOutOfBoundsException if the list is empty. Tests take message texts from it, and
     * after a save they cast it to the saved entity type.
     */
    BaseEntity entity() {
        return (BaseEntity) form.list.get(0);
    }

    @Test
    public void itemWithUnits() {
        // Two saves fail before the good one: first without a group, then without a brand; the row
        // count check shows neither stored anything.
        ItemMaster item = open(new ItemMaster(), "Item");
        FormTestSupport.click(item.addButton);
        set("itemCodeField", "T-OMI1");
        set("itemDescField", "Test Item");
        set("buyUnitField", Unitofmeasure.class, "PC");
        // The argument is evaluated before saveFails clicks, so the message comes from the entity
        // the Add just created.
        saveFails(entity().msgValueRequired("Group"));
        FormTestSupport.click(item.addButton);
        set("itemCodeField", "T-OMI1");
        set("itemDescField", "Test Item");
        set("itemGroupCodeField", Itemgroup.class, "MEMO");
        set("buyUnitField", Unitofmeasure.class, "PC");
        saveFails(entity().msgValueRequired("Brand"));
        assertEquals(0, rows("SELECT * FROM item WHERE ItemCode = 'T-OMI1'").size());

        FormTestSupport.click(item.addButton);
        set("itemCodeField", "T-OMI1");
        set("itemDescField", "Test Item");
        set("itemGroupCodeField", Itemgroup.class, "MEMO");
        set("brandCodeField", Brand.class, "G");
        set("buyUnitField", Unitofmeasure.class, "PC");
        // Clicked twice, giving two unit rows; the stored rows show each took the buy unit PC.
        FormTestSupport.click(item.addUnitButton);
        FormTestSupport.click(item.addUnitButton);
        JTable units = item.unitTable;
        FormTestSupport.onEdt(() -> {
            assertTrue(units.isCellEditable(0, 3));
            // Price 150 with discount "-10" yields net 150 × 0.90 = 135, which the next assertion
            // reads from column 5 before saving.
            units.setValueAt(150.0, 0, 3);
            units.setValueAt("-10", 0, 4);
            units.setValueAt(200.0, 1, 3);
        });
        assertEquals(135.0, (Double) units.getValueAt(0, 5), 0.001);
        saves();
        // CONCAT_WS skips NULLs but keeps empty strings, so the double space in "200  200" means
        // row 2 stored an empty discount, and its net equals its price.
        assertEquals(Arrays.asList("1 PC 150 -10 135", "2 PC 200  200"),
                rows("SELECT CONCAT_WS(' ', Seq, UnitOfMeasureCode, Price, Discount, Net) FROM itemunit WHERE ItemCode = 'T-OMI1' ORDER BY Seq"));
        // After saving, the unit cells are no longer editable until Edit is clicked.
        assertTrue(!units.isCellEditable(0, 3));

        // Edit: a stored unit removed goes with the save, and so does a discount typed.
        FormTestSupport.click(item.editButton);
        // Selecting row 0 makes remove drop the stored Seq 1 unit, so only Seq 2 remains.
        FormTestSupport.onEdt(() -> units.setRowSelectionInterval(0, 0));
        FormTestSupport.click(item.removeUnitButton);
        FormTestSupport.typeDiscounts(units, 4, 5, 171);
        saves();
        // Seq 2 now holds discount "-10  -5" and net 171, which matches 200 × 0.90 × 0.95 = 171.
        assertEquals(Arrays.asList("2 -10  -5 171"), rows("SELECT CONCAT_WS(' ', Seq, Discount, Net) FROM itemunit WHERE ItemCode = 'T-OMI1'"));
    }

    @Test
    public void rackWithItems() {
        // The first save fails because no site is set; the second also picks one item from the
        // item list before saving.
        ItemrackMaster rack = open(new ItemrackMaster(), "Rack");
        FormTestSupport.click(rack.addButton);
        set("rackNoField", "T-OMR1");
        saveFails(entity().msgValueRequired("Site"));

        FormTestSupport.click(rack.addButton);
        set("rackNoField", "T-OMR1");
        set("descriptionField", "Test Rack");
        set("siteCodeField", Site.class, "S01");
        // The picker is started before the click that shows the item list, because it polls for
        // that window to appear.
        pickInItemList("M-0001");
        FormTestSupport.click(rack.addItemButton);
        // Read on the EDT, where the table's repaint reads the same bindings.
        Object[] code = new Object[1];
        FormTestSupport.onEdt(() -> code[0] = rack.itemrackTable.getValueAt(0, 0));
        assertEquals("M-0001", code[0]);
        saves();
        // The join on RackID checks the rack's site and its item together.
        assertEquals(Arrays.asList("M-0001"),
                rows("SELECT ItemCode FROM itemrack JOIN rack ON rack.RackID = itemrack.RackID WHERE RackNo = 'T-OMR1' AND SiteCode = 'S01'"));
    }

    // Picks the item in the item list once it shows.
    void pickInItemList(String code) {
        // Polls up to 200 times at 50 ms, about ten seconds, for a showing ItemDialog. It touches
        // the dialog only through invokeLater, selects any row whose column 0 equals code, then
        // calls returnValue whether or not a row matched. If no dialog shows in time, the thread
        // simply ends.
        Thread picker = new Thread(() -> {
            for (int tries = 0; tries < 200; tries++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof ItemDialog && window.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            JTable table = (JTable) FormTestSupport.named((ItemDialog) window, "table");
                            for (int i = 0; i < table.getRowCount(); i++) {
                                if (code.equals(table.getValueAt(i, 0))) {
                                    table.setRowSelectionInterval(i, i);
                                }
                            }
                            ((ItemDialog) window).returnValue();
                        });
                        // Stops after scheduling once, so returnValue is not queued again while
                        // the dialog is closing.
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    // An interrupt ends the polling without picking anything.
                    return;
                }
            }
        });
        // A daemon thread that is still polling cannot keep the JVM alive after the tests finish.
        picker.setDaemon(true);
        picker.start();
    }

    @Test
    public void mergeMovesLinesAndDeactivates() {
        // The fixtures are committed through sql, so the form's manager can see them: two items,
        // plus a transfer line that refers to the item being merged.
        sql("INSERT INTO item (ItemCode, ItemDesc, Conversion, Type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES "
                + "('T-OMK1', 'Kept', 1, 'G', 'A', 'PC', 'PC', 'MEMO', 'G'), ('T-OMM1', 'Merged', 1, 'G', 'A', 'PC', 'PC', 'MEMO', 'G')");
        sql("INSERT INTO transfersummary (TransferNo, SiteCode1, SiteCode2, TransferDate, Status) VALUES ('T-OMTR', 'S01', 'S01', NOW(), 'N')");
        sql("INSERT INTO transfer (TransferNo, ItemCode, Quantity, TransferUnit) VALUES ('T-OMTR', 'T-OMM1', 1, 'PC')");
        ItemmergeMaster merge = open(new ItemmergeMaster(), "Merge Items");
        FormTestSupport.click(merge.addButton);
        set("itemCodeField", Item.class, "T-OMK1");
        // Without a merged item the save fails and nothing is moved.
        saveFails(entity().msgValueRequired("Merged Item"));

        FormTestSupport.click(merge.addButton);
        set("itemCodeField", Item.class, "T-OMK1");
        set("mergedItemField", Item.class, "T-OMM1");
        saves();
        // The merge moves the transfer line to the kept item, sets the merged item to status I,
        // and records the pair in itemmerge.
        assertEquals(Arrays.asList("T-OMK1"), rows("SELECT ItemCode FROM transfer WHERE TransferNo = 'T-OMTR'"));
        assertEquals(Arrays.asList("I"), rows("SELECT Status FROM item WHERE ItemCode = 'T-OMM1'"));
        assertEquals(Arrays.asList("T-OMM1"), rows("SELECT MergedItem FROM itemmerge WHERE ItemCode = 'T-OMK1'"));
    }

    @Test
    public void itemGroup() {
        ItemgroupMaster group = open(new ItemgroupMaster(), "Item Group");
        FormTestSupport.click(group.addButton);
        set("itemGroupCodeField", "T-OMIG");
        // The expected text is whatever the entity builds for the label "Brand Description".
        saveFails(entity().msgValueRequired("Brand Description"));

        FormTestSupport.click(group.addButton);
        set("itemGroupCodeField", "T-OMIG");
        set("itemGroupDescField", "Test Group");
        // the series lookup offers Select while adding
        Container series = (Container) FormTestSupport.named(form.panel, "seriesCodeField");
        // The lookup's inner button, named selectButton, reads Select while the form is adding.
        assertEquals("Select", ((JButton) FormTestSupport.named(series, "selectButton")).getText());
        set("seriesCodeField", Series.class, "AR");
        saves();
        assertEquals(Arrays.asList("Test Group AR"), rows("SELECT CONCAT_WS(' ', ItemGroupDesc, SeriesCode) FROM itemgroup WHERE ItemGroupCode = 'T-OMIG'"));
    }

    @Test
    public void userPasswordOfSixCharacters() {
        UserMaster user = open(new UserMaster(), "User Account");
        FormTestSupport.click(user.addButton);
        set("userCodeField", "T-OMU1");
        set("userNameField", "Test User");
        set("passwordField", "abc");
        set("groupCodeField", Usergroup.class, "ADMIN");
        set("siteCodeField", Site.class, "S01");
        FormTestSupport.click(user.saveButton);
        // "abc" has three characters, fewer than six, so the save is refused and the next check
        // finds no stored user.
        assertEquals(Collections.singletonList(entity().msgStringMustBeAtLeast("Password", "6")), support.messages);
        assertEquals(0, rows("SELECT * FROM user WHERE UserCode = 'T-OMU1'").size());

        // No Cancel here: the form stays in add mode with its other fields filled, so only the
        // password is changed before saving again.
        support.messages.clear();
        set("passwordField", "abcdef");
        saves();
        // The Password <> 'abcdef' condition shows the column holds something other than the typed
        // text; isPassword then checks that stored value.
        assertEquals(Arrays.asList("ADMIN S01 A"), rows("SELECT CONCAT_WS(' ', GroupCode, SiteCode, Status) FROM user WHERE UserCode = 'T-OMU1' AND Password <> 'abcdef'"));
        assertTrue(((User) entity()).isPassword("abcdef"));

        // An edit that leaves the password as it is keeps the stored hash.
        FormTestSupport.click(user.editButton);
        set("userNameField", "Test User 2");
        saves();
        EntityManager em = emf.createEntityManager();
        // A fresh manager reads the row from the database, so the check covers what the edit
        // stored, not the form's copy.
        assertTrue(em.find(User.class, "T-OMU1").isPassword("abcdef"));
        em.close();
    }

    @Test
    public void accessGroupRights() {
        UsergroupMaster group = open(new UsergroupMaster(), "Access Group");
        FormTestSupport.click(group.addButton);
        set("groupCodeField", "T-OMG1");
        saveFails(entity().msgValueRequired("Description"));

        FormTestSupport.click(group.addButton);
        set("groupCodeField", "T-OMG1");
        set("groupDescField", "Test Group");
        set("rightsField", "Item - View\nItem - Edit");
        saves();
        // Rights are stored verbatim as one newline-separated text.
        assertEquals(Arrays.asList("Item - View\nItem - Edit"), rows("SELECT Rights FROM usergroup WHERE GroupCode = 'T-OMG1'"));
    }

    @Test
    public void companySettings() {
        CompanySettings company = open(new CompanySettings(), "Company Settings");
        // The single settings row is selected on open and Add is hidden, so the form can only edit
        // that row.
        assertEquals(1, company.listTable.getSelectedRowCount());
        assertTrue(!company.addButton.isVisible());
        FormTestSupport.click(company.editButton);
        set("companyNameField", "T-Company");
        set("addressField", "T-Street");
        saves();
        // logOut writes the snapshot back over this row.
        assertEquals(Arrays.asList("T-Company T-Street"), rows("SELECT CONCAT_WS(' ', CompanyName, Address) FROM settings WHERE ID = 1"));
        assertEquals("T-Company", ((Settings) company.list.get(0)).getCompanyName());
    }
}
