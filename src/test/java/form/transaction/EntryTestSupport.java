package form.transaction;

import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import control.JasperViewPanel;

import entity.BaseEntity;
import entity.User;

import form.FormTestSupport;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.LookupDialog;

/**
 * Helpers for the entry-form tests of this package:
 * log in as admin, open a transaction form as MainMDI does, answer a lookup dialog with its keys,
 * read and change rows with native SQL, and put a series back after a test.
 */
class EntryTestSupport {

    static EntityManagerFactory emf;

    static void login() {
        // One factory for every test class in the JVM; a second login does nothing.
        if (emf == null) {
            emf = Persistence.createEntityManagerFactory("PU");
            LoginInfo.setUser(emf.createEntityManager().find(User.class, "admin"), emf.createEntityManager());
        }
    }

    static void openMaximized(BaseTransaction form, String title) {
        FormTestSupport.open(form, title);
        FormTestSupport.onEdt(() -> {
            try {
                // Runs on the EDT; a veto fails the test.
                form.setMaximum(true);
            } catch (java.beans.PropertyVetoException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    static void close(BaseTransaction form) {
        EntityManager em = form.getBaseEntityManager();
        // Rolls back an edit left open by the test before closing, so nothing is half-written.
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        em.close();
        FormTestSupport.close(form);
    }

    /**
     * Answers the next lookup dialog to open, as a user would: types `text` into its search field
     * (which filters the rows) and presses Enter on the first row left.
     */
    static void pickInNextLookup(String text) {
        Thread helper = new Thread(() -> {
            // Waits at most 400 × 50 ms = 20 s, then gives up without error.
            for (int i = 0; i < 400; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof LookupDialog && window.isShowing()) {
                        FormTestSupport.onEdt(() -> {
                            JTextField field = (JTextField) FormTestSupport.named((LookupDialog) window, "textField");
                            field.setText(text);
                            // Straight to the field's key listeners: a dispatched key event would go
                            // to the focus owner, and an unfocused test window has none.
                            for (KeyListener listener : field.getKeyListeners()) {
                                // The key release filters on the new text; Enter then picks the
                                // first row left.
                                listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
                                listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                            }
                        });
                        // Answers one lookup only; each dialog needs its own call.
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
        helper.setDaemon(true);
        helper.start();
    }

    /** Presses Load and selects the record numbered `no` in the list; returns the loaded list. */
    static <T> List<T> loadAndSelect(BaseTransaction form, String listName, String no) {
        FormTestSupport.click(field(form, "filterButton"));
        List<T> list = field(form, listName);
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            // The last matching index is kept; -1 if the number is not in the list.
            index = no.equals(((BaseEntity) list.get(i)).getPrimarykey()) ? i : index;
        }
        assertTrue(no + " is listed", index >= 0);
        JTable table = field(form, "summaryTable");
        int row = index;
        // The list index is a model index; it is converted because the table may be sorted.
        FormTestSupport.onEdt(() -> table.setRowSelectionInterval(table.convertRowIndexToView(row), table.convertRowIndexToView(row)));
        return list;
    }

    // Titles of the report viewers (JasperViewPanel.viewReport frames) now open.
    static List<String> viewers() {
        List<String> titles = new ArrayList<>();
        for (Frame frame : Frame.getFrames()) {
            if (isViewer(frame)) {
                titles.add(frame.getTitle());
            }
        }
        return titles;
    }

    static void closeViewers() {
        for (Frame frame : Frame.getFrames()) {
            if (isViewer(frame)) {
                FormTestSupport.onEdt(frame::dispose);
            }
        }
    }

    private static boolean isViewer(Frame frame) {
        return frame.isShowing() && frame instanceof JFrame && ((JFrame) frame).getContentPane().getComponentCount() > 0
                && ((JFrame) frame).getContentPane().getComponent(0) instanceof JasperViewPanel;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object form, String name) {
        try {
            // Only fields declared on the form's own class are found, not those of its
            // superclasses.
            Field field = form.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(form);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static int lastNo(String seriesCode) {
        return ((Number) row("SELECT LastNo FROM series WHERE SeriesCode = ?", seriesCode).get(0)).intValue();
    }

    // The numbers a test issued from a series since `lastNo`; the series is put back to lastNo.
    static List<String> issued(String seriesCode, int lastNo) {
        // Current LastNo minus the saved one; for example, 41 then 43 gives ADJ000042 and
        // ADJ000043.
        String[] numbers = new String[lastNo(seriesCode) - lastNo];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.format("%s%06d", seriesCode, lastNo + 1 + i);
        }
        // Resetting LastNo lets the same numbers be issued again next run.
        execute("UPDATE series SET LastNo = ? WHERE SeriesCode = ?", lastNo, seriesCode);
        return Arrays.asList(numbers);
    }

    // The first row of a native query as a list; empty if none.
    static List<Object> row(String sql, Object... params) {
        EntityManager em = emf.createEntityManager();
        try {
            List<?> rows = query(em, sql, params).getResultList();
            if (rows.isEmpty()) {
                return Collections.emptyList();
            }
            Object first = rows.get(0);
            // A one-column query returns bare values, a wider one Object[] rows.
            return first instanceof Object[] ? Arrays.asList((Object[]) first) : Collections.singletonList(first);
        } finally {
            em.close();
        }
    }

    static long count(String sql, Object... params) {
        // COUNT(*) comes back as some Number type, depending on the driver.
        return ((Number) row(sql, params).get(0)).longValue();
    }

    static void execute(String sql, Object... params) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        query(em, sql, params).executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    private static Query query(EntityManager em, String sql, Object... params) {
        Query query = em.createNativeQuery(sql);
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i + 1, params[i]);
        }
        return query;
    }
}
