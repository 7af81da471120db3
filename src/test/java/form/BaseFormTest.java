/*
 * Drives BaseTransaction's add, save, edit, cancel and delete flow through BrandEntry, a brand
 * form bound to an observable list and a JTable. Each test checks form state, button and table
 * enabling, the open transaction and what a separate reader finds in the database. Every test
 * begins and ends by deleting ZT brands and the ZT series, so numbering restarts at ZT000001. A
 * helper thread started per test clicks a chosen button on each dialog and records its message for
 * the assertions.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import entity.Brand;
import entity.Series;

import form.transaction.BaseTransaction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The BaseForm flows through a test-only form on brands, numbered from the series "ZT". Dialogs
 * are answered by a helper thread, so the tests that raise one need a display (xvfb-run).
 */
public class BaseFormTest {

    /**
     * One factory serves the whole class, while each test gets its own em and form.
     */
    static EntityManagerFactory emf;
    EntityManager em;
    BrandEntry form;
    /**
     * Written by the helper thread and read by the test thread, hence synchronized.
     */
    final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Panes are tracked by identity: a pane is answered on its second sighting (seen) and only
     * once (answered).
     */
    final Set<JOptionPane> seen = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());
    final Set<JOptionPane> answered = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());
    /**
     * Volatile so that the helper sees a change the test makes between two calls.
     */
    volatile int answer; // index of the button the helper presses: 0 = Yes/OK, 1 = No
    /**
     * Set in tearDown to end this test's helper loop.
     */
    volatile boolean stop;

    /**
     * Exposes its table, list and buttons as package fields so tests can click and read them
     * directly, and counts formLoad calls.
     */
    static class BrandEntry extends BaseTransaction {
        List<Brand> list = ObservableCollections.observableList(new ArrayList<Brand>());
        JTable table = new JTable();
        JButton add = new JButton(), save = new JButton(), cancel = new JButton(), edit = new JButton(), delete = new JButton();
        int loads;
        String titleAtLoad;

        BrandEntry(EntityManager em) {
            BindingGroup bindingGroup = new BindingGroup();
            // READ_WRITE shows changes to list entities in the table. The columns start read-only
            // so that enableColumn has something to switch.
            JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, list, table);
            binding.addColumnBinding(BeanProperty.create("brandCode")).setColumnName("Code").setEditable(false);
            binding.addColumnBinding(BeanProperty.create("brandName")).setColumnName("Name").setEditable(false);
            bindingGroup.addBinding(binding);
            bindingGroup.bind();
            // Hands the table, list, entity class, em, bindings and the five buttons to the base
            // form; tests then drive the flow with doClick.
            setBaseTable(table);
            setBaseList(list);
            setBaseClass(Brand.class);
            setBaseEntityManager(em);
            setBaseBindingGroup(bindingGroup);
            setBaseAddButton(add);
            setBaseSaveButton(save);
            setBaseCancelButton(cancel);
            setBaseEditButton(edit);
            setBaseDeleteButton(delete);
        }

        @Override
        protected Object performAdd(ActionEvent evt) {
            // Gives the new row a temporary code, which also starts with ZT so clean removes it if
            // it is ever stored; customSave replaces it on save.
            Brand brand = (Brand) super.performAdd(evt);
            brand.setBrandCode("ZT-NEW");
            brand.setCreatedID("TEST");
            return brand;
        }

        @Override
        protected void customSave() {
            // Only new records take a number from series ZT, giving ZT000001, then ZT000002; an
            // edit keeps its code.
            if (formState == FormState.ADD) {
                ((Brand) fetchEntityFromList()).setBrandCode(generateTransactionSeries("ZT", null, null));
            }
        }

        @Override
        protected void formLoad() {
            // Records how often formLoad ran and what the title was at that moment.
            loads++;
            titleAtLoad = baseTitle;
        }
    }

    @BeforeClass
    public static void createFactory() {
        emf = Persistence.createEntityManagerFactory("PU");
    }

    @Before
    public void setUp() {
        // Cleaning first also removes rows left by a run that stopped before tearDown.
        clean();
        em = emf.createEntityManager();
        form = new BrandEntry(em);
        // Answers every option pane that shows up by pressing its button number `answer`. It waits
        // for a second sighting, because the pane resets its value once the dialog is shown.
        Thread helper = new Thread(() -> {
            while (!stop) {
                for (Window window : Window.getWindows()) {
                    // Only dialogs that are showing are searched.
                    JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(JOptionPane.class, window) : null;
                    List<JButton> buttons = new ArrayList<>();
                    collect(pane, buttons);
                    // seen.add is false only from the second sighting on, so the first pass just
                    // registers the pane, and answered.add allows one click. The size check skips
                    // a pane without the wanted button, such as an OK-only pane when answer is 1.
                    if (pane != null && buttons.size() > answer && !seen.add(pane) && answered.add(pane)) {
                        messages.add(String.valueOf(pane.getMessage()));
                        // The click runs on the event dispatch thread, as Swing requires.
                        SwingUtilities.invokeLater(buttons.get(answer)::doClick);
                    }
                }
                sleep();
            }
        });
        // Daemon so a helper that is still running cannot keep the JVM alive.
        helper.setDaemon(true);
        helper.start();
    }

    @After
    public void tearDown() {
        stop = true;
        // A failing test can leave the form's transaction open; rolling it back discards its
        // changes before em closes and clean runs.
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        em.close();
        clean();
    }

    /**
     * Uses its own manager and transaction, so it commits apart from any form's em.
     */
    static void clean() {
        EntityManager cleaner = emf.createEntityManager();
        cleaner.getTransaction().begin();
        cleaner.createQuery("DELETE FROM Brand b WHERE b.brandCode LIKE 'ZT%'").executeUpdate();
        cleaner.createQuery("DELETE FROM Series s WHERE s.seriesCode = 'ZT'").executeUpdate();
        cleaner.getTransaction().commit();
        cleaner.close();
    }

    /**
     * Depth-first search that returns the first match, the component itself included, or null when
     * there is none.
     */
    static <T> T find(Class<T> type, Component component) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(type, child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects buttons in component order, which gives the indices used by answer; a button's own
     * children are not searched.
     */
    static void collect(Component component, List<JButton> buttons) {
        if (component instanceof JButton) {
            buttons.add((JButton) component);
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, buttons);
            }
        }
    }

    /**
     * Sets the helper's polling interval, and restores the interrupt flag instead of dropping it.
     */
    static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the entity as it stands after save, carrying the generated code.
     */
    Brand addAndSave(String name) {
        form.add.doClick();
        ((Brand) form.fetchEntityFromList()).setBrandName(name);
        form.save.doClick();
        return (Brand) form.fetchEntityFromList();
    }

    /**
     * A fresh manager reads the database rather than em's cache; the result is null when the row
     * is absent.
     */
    Brand stored(String code) {
        EntityManager reader = emf.createEntityManager();
        Brand brand = reader.find(Brand.class, code);
        reader.close();
        return brand;
    }

    @Test
    public void addThenSavePersistsAndNumbers() {
        form.add.doClick();
        assertEquals(BaseForm.FormState.ADD, form.formState);
        // Add opens a transaction on the form's em, disables the table and leaves save, not add,
        // usable until save or cancel.
        assertTrue(em.getTransaction().isActive());
        assertFalse(form.table.isEnabled());
        assertTrue(form.save.isEnabled() && !form.add.isEnabled());

        ((Brand) form.fetchEntityFromList()).setBrandName("First");
        form.save.doClick();
        assertEquals(BaseForm.FormState.NORMAL, form.formState);
        assertFalse(em.getTransaction().isActive());
        // The first number of a fresh ZT series is 1, padded to six digits after the prefix.
        assertEquals("ZT000001", ((Brand) form.fetchEntityFromList()).getBrandCode());
        assertEquals("First", stored("ZT000001").getBrandName());

        assertEquals("ZT000002", addAndSave("Second").getBrandCode());
        EntityManager reader = emf.createEntityManager();
        // lastNo counts the numbers handed out: two saves give 2.
        assertEquals(2, reader.find(Series.class, "ZT").getLastNo());
        reader.close();
    }

    @Test
    public void saveRefusesInvalidAndCancelRemovesTheAddedRow() {
        // Skipped without a display because the save error appears in a dialog the helper must
        // close.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        form.add.doClick();
        form.save.doClick();
        // Saving without a name shows exactly one message, the required-value text for "Type
        // Name", and the form stays in ADD with its transaction open.
        assertEquals(Collections.singletonList(new Brand().msgValueRequired("Type Name")), messages);
        assertEquals(BaseForm.FormState.ADD, form.formState);
        assertTrue(em.getTransaction().isActive());

        form.cancel.doClick();
        assertEquals(BaseForm.FormState.NORMAL, form.formState);
        assertFalse(em.getTransaction().isActive());
        // Cancel after add drops the unsaved row and rolls back, so ZT-NEW never reaches the
        // database.
        assertTrue(form.list.isEmpty());
        assertNull(stored("ZT-NEW"));
    }

    @Test
    public void editThenCancelRestores() {
        Brand brand = addAndSave("Original");
        // Called directly with a null event; edit opens a transaction just as add does.
        form.performEdit((ActionEvent) null);
        assertEquals(BaseForm.FormState.EDIT, form.formState);
        assertTrue(em.getTransaction().isActive());
        ((Brand) form.fetchEntityFromList()).setBrandName("Changed");
        // The table shows the entity's change at once through the READ_WRITE binding.
        assertEquals("Changed", form.table.getValueAt(0, 1));

        form.cancel.doClick();
        assertEquals(BaseForm.FormState.NORMAL, form.formState);
        assertFalse(em.getTransaction().isActive());
        // Cancel restores the name on the entity in the list and in the table, and leaves the code
        // as saved.
        assertEquals("Original", ((Brand) form.fetchEntityFromList()).getBrandName());
        assertEquals("Original", form.table.getValueAt(0, 1));
        assertEquals(brand.getBrandCode(), form.table.getValueAt(0, 0));
    }

    @Test
    public void deleteAsksThenCancelsOrRemoves() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        String code = addAndSave("Doomed").getBrandCode();
        // answer 1 presses No on the confirmation: nothing is removed and no transaction stays
        // open.
        answer = 1;
        form.performDelete(null);
        assertFalse(em.getTransaction().isActive());
        assertEquals(1, form.list.size());
        assertEquals("Doomed", stored(code).getBrandName());

        // answer 0 presses Yes, and the row leaves both the list and the database.
        answer = 0;
        form.performDelete(null);
        assertFalse(em.getTransaction().isActive());
        assertTrue(form.list.isEmpty());
        assertNull(stored(code));
        // Three panes were answered: two confirmations, then the "Record deleted." notice.
        assertEquals(3, messages.size());
        assertEquals("Record deleted.", messages.get(2));
    }

    @Test
    public void enableColumnSelectRowAndFormLoad() {
        form.list.add(new Brand());
        // The binding made every column read-only.
        assertFalse(form.table.isCellEditable(0, 1));
        form.enableColumn(form.table, "Name", true);
        assertTrue(form.table.isCellEditable(0, 1));
        form.enableColumn(form.table, "Name", false);
        // An unknown column name is ignored without an error, and Name stays off from the previous
        // call.
        form.enableColumn(form.table, "No Such Column", true);
        assertFalse(form.table.isCellEditable(0, 1));

        // The out-of-range rows -1 and 5 leave nothing selected; only row 0 selects.
        form.selectRow(form.table, -1);
        form.selectRow(form.table, 5);
        assertEquals(-1, form.table.getSelectedRow());
        form.selectRow(form.table, 0);
        assertEquals(0, form.table.getSelectedRow());

        assertEquals(0, form.loads);
        form.setBaseTitle("Brand Entry");
        // formLoad runs on the first setBaseTitle only; the repeated call with the same title does
        // not run it again, and baseTitle is already set when it runs.
        form.setBaseTitle("Brand Entry");
        assertEquals(1, form.loads);
        assertEquals("Brand Entry", form.titleAtLoad);
        // The title given also becomes the window title.
        assertEquals("Brand Entry", form.getTitle());
    }
}
