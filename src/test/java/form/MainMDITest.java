/*
 * Starts the main window as the program's users do, logs in through the real dialogs, clicks menu
 * items by their displayed text, and checks the window, the look and feel and database rows read
 * directly over JDBC. Each action runs on the EDT through run(), while the test thread polls for
 * showing dialogs and answers them in answer(). answer() takes login rows from the shared `typed`
 * queue and writes into the shared `messages` list. Uncaught exceptions go into `errors`, and
 * noErrors() checks that list after each test. start() logs in once as admin into the shared
 * `mdi`, and stop() disposes it and puts back the version row it found.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import control.JasperViewPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lookup.LookupDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MainMDI as a user runs it (xvfb-run): the version check, login, logout, change password, the
 * skins, Always on Top, a synchronize job, About, Website, the menus a group's rights enable, and
 * every menu item opened once by the admin. Dialogs are answered from the test thread: "Login"
 * and "Password:" take the next entries of `typed`, lookups pick their first row, date prompts
 * get today, and every other message is recorded in `messages` and acknowledged.
 * The report designs must be compiled into report/*.jasper on the classpath.
 */
public class MainMDITest {

    /**
     * Every value() and execute() call opens a new connection to this database and closes it
     * again.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/farmsupply";
    static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Holds exceptions from any thread, through the default handler, and exceptions thrown by
     * actions passed to run().
     */
    static final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
    /**
     * Each Login or Password: dialog takes the row at the front; if the queue is empty, remove()
     * throws and onEdt rethrows that on the test thread.
     */
    static final Deque<String[]> typed = new ArrayDeque<>();
    /**
     * The version found before the first login, or null when the system table has no row; stop()
     * uses it to restore the table.
     */
    static String systemVersion;
    /**
     * One admin session shared by every test that clicks menus; tests that log out must log admin
     * back in.
     */
    static MainMDI mdi;

    @BeforeClass
    public static void start() {
        // The handler is installed before anything opens, so exceptions during the first login are
        // collected too.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> errors.add(ex));
        // Read before open(), because logging in can rewrite the version row, as
        // versionCheckMakesTheRowAndUpdatesAnOlderVersion shows.
        systemVersion = value("SELECT Version FROM system");
        mdi = open("admin", "admin123");
        // Drops whatever the first login reported, such as an update notice, so tests start with
        // an empty list.
        messages.clear();
    }

    @AfterClass
    public static void stop() {
        FormTestSupport.onEdt(mdi::dispose);
        // With no saved version, the row the program created is removed; otherwise the saved
        // version is written back.
        if (systemVersion == null) {
            execute("DELETE FROM system");
        } else {
            execute("UPDATE system SET Version = ?", systemVersion);
        }
    }

    @After
    public void noErrors() {
        // Comparing the text rather than isEmpty() puts the exceptions themselves into the failure
        // message.
        assertEquals("[]", errors.toString());
        errors.clear();
        messages.clear();
        // Unused login rows are dropped so the next test's first dialog does not consume them.
        typed.clear();
    }

    // Starts the program as main() does and logs in with the given user and password.
    static MainMDI open(String... login) {
        // A one-element array lets the EDT lambda hand back the window; run() returns only after
        // the latch counts down, so main[0] is set by then.
        MainMDI[] main = new MainMDI[1];
        // Queued before the window is built, because the login dialog appears while it is built or
        // shown.
        typed.add(login);
        run(() -> {
            main[0] = new MainMDI();
            // The OR keeps the state bits already set and adds maximized.
            main[0].setExtendedState(main[0].getExtendedState() | JFrame.MAXIMIZED_BOTH);
            main[0].setVisible(true);
        });
        return main[0];
    }

    // Runs action on the EDT and answers each dialog it opens until it returns.
    static void run(Runnable action) {
        // The action is posted with invokeLater, not run with invokeAndWait, because a modal
        // dialog inside it blocks until answered; the test thread stays free to find that dialog.
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Throwable ex) {
                // Caught so the latch still counts down; otherwise the loop below would wait until
                // the deadline.
                errors.add(ex);
            } finally {
                done.countDown();
            }
        });
        // Identity set of dialog windows already answered; each window is answered once, so a
        // dialog that stays open after its answer is not pressed again.
        Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
        // A two-minute limit for the whole action; once it passes, the assertion below fails the
        // test.
        long end = System.currentTimeMillis() + 120000;
        try {
            while (!done.await(100, TimeUnit.MILLISECONDS)) {
                assertTrue("no answer in time", System.currentTimeMillis() < end);
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && answered.add(window)) {
                        Thread.sleep(300); // an option pane resets its value once shown
                        // Runs on the EDT because it reads and changes Swing components; a modal
                        // dialog still processes events, so this call completes while the action
                        // waits in it.
                        FormTestSupport.onEdt(() -> answer((JDialog) window));
                    }
                }
            }
        } catch (InterruptedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Lookups get their first table row selected and returnValue() called, with no button pressed.
     * Login and Password: dialogs get the next typed row in field order, for example user then
     * password, or old, new and confirm password. Date prompts get now in every chooser. Any other
     * pane records its message, then its OK button is pressed.
     */
    static void answer(JDialog dialog) {
        if (dialog instanceof LookupDialog) {
            JTable table = find(JTable.class, dialog).get(0);
            table.setRowSelectionInterval(0, 0);
            ((LookupDialog) dialog).returnValue();
            return;
        }
        JOptionPane pane = find(JOptionPane.class, dialog).get(0);
        if (dialog.getTitle().equals("Login") || dialog.getTitle().equals("Password:")) {
            List<JTextField> fields = find(JTextField.class, dialog);
            String[] text = typed.remove();
            // Text fields are filled in depth-first component order, so each typed row must list
            // values in the order the fields appear.
            for (int i = 0; i < text.length; i++) {
                fields.get(i).setText(text[i]);
            }
        } else if (!find(JDateChooser.class, dialog).isEmpty()) {
            for (JDateChooser chooser : find(JDateChooser.class, dialog)) {
                chooser.setDate(new Date());
            }
        } else {
            // Counts the labels in the pane that show an icon with a positive width.
            int images = 0;
            for (JLabel label : find(JLabel.class, pane)) {
                images += label.getIcon() != null && label.getIcon().getIconWidth() > 0 ? 1 : 0;
            }
            // A message built from several components is recorded as the title and the icon count,
            // for example "About 2"; a plain message is recorded as its text.
            messages.add(pane.getMessage() instanceof Object[] ? dialog.getTitle() + " " + images : String.valueOf(pane.getMessage()));
        }
        for (JButton button : find(JButton.class, pane)) {
            // Matched by the current look and feel's OK text, so other buttons such as Cancel or
            // No are never pressed.
            if (button.getText().equals(UIManager.getString("OptionPane.okButtonText"))) {
                button.doClick();
            }
        }
    }

    /**
     * Depth-first, checking the component itself before its children, so get(0) is the outermost
     * or first match; matches nested inside a match are also collected.
     */
    static <T> List<T> find(Class<T> type, Component component) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(find(type, child));
            }
        }
        return found;
    }

    // The menu items (not submenus) with their texts as shown, "[n] " prefix included.
    static List<JMenuItem> items(MainMDI main) {
        List<JMenuItem> items = new ArrayList<>();
        // Items are gathered under each menu found in the menu bar.
        for (JMenu menu : find(JMenu.class, main.getJMenuBar())) {
            collect(menu, items);
        }
        return items;
    }

    static void collect(JMenu menu, List<JMenuItem> items) {
        for (Component child : menu.getMenuComponents()) {
            // JMenu extends JMenuItem, so submenus are checked first and searched rather than
            // added.
            if (child instanceof JMenu) {
                collect((JMenu) child, items);
            } else if (child instanceof JMenuItem) {
                items.add((JMenuItem) child);
            }
        }
    }

    /**
     * substring(4) drops the four characters of the "[n] " prefix, so "[1] Item" matches "Item";
     * this assumes a one-digit n. With several matches the last one wins, and with none the
     * assertion fails naming the path.
     */
    static JMenuItem item(MainMDI main, String path) {
        JMenuItem found = null;
        for (JMenuItem item : items(main)) {
            if (item.getText().substring(4).equals(path)) {
                found = item;
            }
        }
        assertNotNull(path, found);
        return found;
    }

    static void click(String text) {
        JMenuItem item = item(mdi, text);
        // Clicked through run() so any dialog the item opens is answered.
        run(item::doClick);
    }

    /**
     * The first label in the content pane whose text contains " - ", for example "admin -
     * Administrator"; null when there is none.
     */
    static String statusBar(MainMDI main) {
        for (JLabel label : find(JLabel.class, main.getContentPane())) {
            if (label.getText() != null && label.getText().contains(" - ")) {
                return label.getText();
            }
        }
        return null;
    }

    /**
     * Parameters are bound from position 1 in order; the result is the first column of the first
     * row as a string, or null when no row matches.
     */
    static String value(String sql, Object... parameters) {
        try (Connection connection = DriverManager.getConnection(URL, "farmsupply", "farmsupply");
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            ResultSet resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getString(1) : null;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static void execute(String sql, Object... parameters) {
        try (Connection connection = DriverManager.getConnection(URL, "farmsupply", "farmsupply");
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            statement.executeUpdate();
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Test
    public void versionCheckMakesTheRowAndUpdatesAnOlderVersion() {
        // With no version row, the login must create the row with ID 1 and report the update.
        execute("DELETE FROM system");
        MainMDI fresh = open("admin", "admin123");
        // Only the extra window is disposed; the shared mdi stays logged in.
        FormTestSupport.onEdt(fresh::dispose);
        assertEquals("[Successfully updated to version 1.23]", messages.toString());
        assertEquals("1.23", value("SELECT Version FROM system WHERE ID = 1"));

        messages.clear();
        // An older version in the row must be raised to the same version on the next start.
        execute("UPDATE system SET Version = '1.10'");
        Persistence.createEntityManagerFactory("PU").getCache().evictAll(); // as a new run would read it
        MainMDI older = open("admin", "admin123");
        FormTestSupport.onEdt(older::dispose);
        assertEquals("[Successfully updated to version 1.23]", messages.toString());
        assertEquals("1.23", value("SELECT Version FROM system"));
    }

    @Test
    public void loginRefusesAWrongUserAndPasswordAndShowsTheUser() {
        // Three login attempts in order: an unknown user, the admin with a wrong password, then
        // the right one. The session therefore ends as admin again for later tests.
        typed.addAll(Arrays.asList(new String[]{"T-NOBODY", "admin123"}, new String[]{"admin", "wrong"},
                new String[]{"admin", "admin123"}));
        click("Logout");
        assertEquals("[Invalid User., Invalid Password.]", messages.toString());
        assertEquals("admin - Administrator", statusBar(mdi));
        assertEquals("admin", common.LoginInfo.getUser().getUserCode());
    }

    @Test
    public void menusFollowTheGroupRights() {
        // The group's rights are newline-separated lines; here only Item and Aging are viewable.
        execute("INSERT INTO usergroup (GroupCode, GroupDesc, Rights) VALUES ('T-GRP', 'T Group', ?)", "Item - View\nAging - View");
        execute("INSERT INTO user (UserCode, UserName, Password, GroupCode, SiteCode, Special, Status) VALUES ('T-USER', 'T User', 'tpass1', 'T-GRP', 'S01', 0, 'A')");
        try {
            typed.add(new String[]{"T-USER", "tpass1"});
            click("Logout");
            assertEquals("T-USER - T User", statusBar(mdi));
            // Items tied to those rights, and items not tied to any right, stay enabled; items
            // whose rights the group lacks are disabled.
            for (String text : new String[]{"Item", "Aging", "Logout", "Change Password", "Exit", "Always on Top", "About", "Website", "Nimbus"}) {
                assertTrue(text, item(mdi, text).isEnabled());
            }
            for (String text : new String[]{"Brand", "Sales", "Purchases", "Synchronize Payments", "Company Settings"}) {
                assertFalse(text, item(mdi, text).isEnabled());
            }
        } finally {
            // Run in finally so admin is logged back in and the test rows are removed even when an
            // assertion fails.
            typed.add(new String[]{"admin", "admin123"});
            click("Logout");
            execute("DELETE FROM user WHERE UserCode = 'T-USER'");
            execute("DELETE FROM usergroup WHERE GroupCode = 'T-GRP'");
        }
        // After the admin logs back in, every item is enabled again.
        for (JMenuItem item : items(mdi)) {
            assertTrue(item.getText(), item.isEnabled());
        }
    }

    @Test
    public void changePasswordRefusesAShortOneAndSavesAValidOne() {
        String seeded = value("SELECT Password FROM user WHERE UserCode = 'admin'");
        try {
            // Rows for this dialog are old, new and confirm password; a three-character new
            // password is refused and the stored value is left unchanged.
            typed.add(new String[]{"admin123", "abc", "abc"});
            click("Change Password");
            assertEquals("[New Password must be at least 6 characters.]", messages.toString());
            assertEquals(seeded, value("SELECT Password FROM user WHERE UserCode = 'admin'"));

            messages.clear();
            typed.add(new String[]{"admin123", "secret7", "secret7"});
            click("Change Password");
            assertEquals("[Password successfully changed.]", messages.toString());
            // Only the length of the stored value is checked: 45 characters, not the seven typed.
            assertEquals(45, value("SELECT Password FROM user WHERE UserCode = 'admin'").length());

            messages.clear();
            typed.addAll(Arrays.asList(new String[]{"admin", "admin123"}, new String[]{"admin", "secret7"}));
            click("Logout");
            assertEquals("[Invalid Password.]", messages.toString());
        } finally {
            messages.clear();
            typed.clear();
            // The queue is cleared first so rows left by a failed step cannot feed the restoring
            // dialog.
            typed.add(new String[]{"secret7", "admin123", "admin123"});
            click("Change Password");
            // The seeded value is written back directly, so the row ends exactly as it began
            // whatever the dialog stored.
            execute("UPDATE user SET Password = ? WHERE UserCode = 'admin'", seeded);
        }
        assertEquals("[Password successfully changed.]", messages.toString());
    }

    @Test
    public void skinsChangeTheLookAndFeel() {
        // Pairs of menu text and expected look-and-feel name; after "Windows" and "Windows
        // Classic" the name must still be "Mint", the skin set just before them.
        String[][] skins = {{"Metal", "Metal"}, {"CDE/Motif", "CDE/Motif"}, {"Graphite", "Graphite"}, {"Noire", "Noire"},
            {"Texture", "Texture"}, {"Mint", "Mint"}, {"Windows", "Mint"}, {"Windows Classic", "Mint"}, {"Nimbus", "Nimbus"}};
        for (String[] skin : skins) {
            click(skin[0]);
            assertEquals(skin[0], skin[1], UIManager.getLookAndFeel().getName());
        }
    }

    @Test
    public void alwaysOnTopFollowsTheMenu() {
        click("Always on Top");
        assertTrue(mdi.isAlwaysOnTop());
        click("Always on Top");
        assertFalse(mdi.isAlwaysOnTop());
    }

    @Test
    public void synchronizeItemUnitRebuildsTheDiscountSlots() {
        // A unit priced 100 with discount text "-10 -5" and net 85.5: 100 less 10% is 90, and 90
        // less 5% is 85.5.
        execute("INSERT INTO itemunit (Seq, PriceDate, Price, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, Percentage6,"
                + " Percentage7, Direct1, Conversion, Remarks, Discount, Net, ItemCode, UnitOfMeasureCode)"
                + " VALUES (1, NOW(), 100, 0, 0, 0, 0, 0, 0, 0, 0, 1, 'T-SYNC', '-10 -5', 85.5, 'M-0001', 'PC')");
        try {
            click("Synchronize Item Unit");
            // Synchronizing must spread the discount text into Percentage1 = -0.10 and Percentage2
            // = -0.05 and leave Net at 85.5.
            assertEquals("-0.10 -0.05 85.5", value("SELECT CONCAT(ROUND(Percentage1, 2), ' ', ROUND(Percentage2, 2), ' ', Net) FROM itemunit WHERE Remarks = 'T-SYNC'"));
        } finally {
            execute("DELETE FROM itemunit WHERE Remarks = 'T-SYNC'");
        }
    }

    @Test
    public void aboutShowsTheImages() {
        click("About");
        // The About pane has a composite message, so answer() records its title and the number of
        // icon labels, here 2.
        assertEquals("[About 2]", messages.toString());
    }

    @Test
    public void websiteShowsTheMessageWithoutABrowser() {
        click("Website");
        // Only the number of recorded messages is checked, not their text.
        assertEquals(1, messages.size());
    }

    @Test
    public void everyMenuItemOpensForTheAdmin() {
        // Items exercised by other tests, or that end the session or change the window, are
        // skipped; radio items, the skins, are also skipped.
        List<String> skipped = Arrays.asList("Logout", "Change Password", "Exit", "Always on Top", "About", "Website");
        for (JMenuItem item : items(mdi)) {
            String text = item.getText().substring(4);
            if (skipped.contains(text) || item instanceof JRadioButtonMenuItem) {
                continue;
            }
            run(item::doClick);
            List<Window> viewers = new ArrayList<>();
            for (Window window : Window.getWindows()) {
                // Report viewers are counted as showing windows that contain a JasperViewPanel.
                if (window.isShowing() && !find(JasperViewPanel.class, window).isEmpty()) {
                    viewers.add(window);
                }
            }
            JInternalFrame[] forms = find(JDesktopPane.class, mdi.getContentPane()).get(0).getAllFrames();
            // The viewer itself says so when a report has no rows for the dates given.
            messages.remove("The document has no pages.");
            // Both lists must be empty, giving "[][]"; the item text names the failing item.
            assertEquals(text, "[][]", messages.toString() + errors);
            // Synchronize items must open nothing; every other item must open exactly one form or
            // one viewer.
            assertTrue(text, text.startsWith("Synchronize") ? forms.length + viewers.size() == 0 : forms.length + viewers.size() == 1);
            for (JInternalFrame form : forms) {
                // Closed through run() so any confirmation shown on closing is answered.
                run(form::doDefaultCloseAction);
            }
            for (Window viewer : viewers) {
                FormTestSupport.onEdt(viewer::dispose);
            }
        }
    }
}
