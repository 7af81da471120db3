/*
 * Runs the same add, refuse, save, filter and delete sequence on each master form in the parameter
 * table, with the form opened on a test desktop. Each row gives the title, the form and entity
 * classes, a required field with its label, and field-name/value pairs to enter. logIn() stores a
 * group with View, Edit and Delete rights on every listed title and a user in that group, then
 * sets that user as logged in. Each test clears rows whose code starts with "T-", starts a
 * dialog-answering thread that presses button 0, builds the form by reflection and opens it. After
 * each test the form's entity manager is closed and the rows cleared again.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.Agent;
import entity.Area;
import entity.Bank;
import entity.BaseEntity;
import entity.Brand;
import entity.Customer;
import entity.Salesman;
import entity.Series;
import entity.Site;
import entity.Supplier;
import entity.Terms;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.User;

import form.FormTestSupport;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Each master as MainMDI opens it: Add, fill the panel, Save (the row is stored and listed), a save
 * with a required field empty (shows the entity's error, stores nothing), then Delete (deactivates,
 * or removes where there is no status). The seeded ADMIN group has no master Edit/Delete rights,
 * so the tests log in a T- user whose group has them. Needs a display (xvfb-run).
 */
@RunWith(Parameterized.class)
public class MastersTest {

    /**
     * Code used for every saved row; its "T-" prefix makes clean() remove it.
     */
    static final String CODE = "T-M1";
    /**
     * Each title gets the three rights lines built in logIn().
     */
    static final List<String> TITLES = Arrays.asList("Agent", "Area", "Bank", "Brand", "Customer", "Salesman", "Series", "Site",
            "Supplier", "Terms", "Transaction Type", "Unit of Measure");
    /**
     * Used for the test's own reads and writes, apart from each form's entity manager.
     */
    static EntityManagerFactory emf;

    @Parameters(name = "{0}")
    public static List<Object[]> masters() {
        // In each field list, even entries are component names and odd entries are values: a
        // String for a text field, or a ref() function for a lookup. The first name must be the
        // code field, because codeColumn() and table() derive the column and table from the row.
        return Arrays.asList(new Object[][]{
            {"Agent", AgentMaster.class, Agent.class, "agentNameField", "Name", new Object[]{"agentCodeField", CODE, "agentNameField", "Test Agent"}},
            {"Area", AreaMaster.class, Area.class, "areaNameField", "Name", new Object[]{"areaCodeField", CODE, "areaNameField", "Test Area"}},
            {"Bank", BankMaster.class, Bank.class, "bankNameField", "Name", new Object[]{"bankCodeField", CODE, "bankNameField", "Test Bank", "branchField", "Main"}},
            {"Brand", BrandMaster.class, Brand.class, "brandNameField", "Type Name", new Object[]{"brandCodeField", CODE, "brandNameField", "Test Brand"}},
            {"Customer", CustomerMaster.class, Customer.class, "customerNameField", "Name", new Object[]{"customerCodeField", CODE, "customerNameField", "Test Customer",
                "termCodeField", ref(Terms.class, "cash")}},
            {"Salesman", SalesmanMaster.class, Salesman.class, "salesmanNameField", "Name", new Object[]{"salesmanCodeField", CODE, "salesmanNameField", "Test Salesman"}},
            {"Series", SeriesMaster.class, Series.class, "seriesDescField", "Description", new Object[]{"seriesCodeField", CODE, "seriesDescField", "Test Series"}},
            {"Site", SiteMaster.class, Site.class, "siteNameField", "Name", new Object[]{"siteCodeField", CODE, "siteNameField", "Test Site"}},
            {"Supplier", SupplierMaster.class, Supplier.class, "supplierNameField", "Supplier Name", new Object[]{"supplierCodeField", CODE, "supplierNameField", "Test Supplier",
                "addressField", "Town", "termCodeField", ref(Terms.class, "cash")}},
            {"Terms", TermsMaster.class, Terms.class, "termDescField", "Description", new Object[]{"termCodeField", CODE, "termDescField", "Test Terms"}},
            {"Transaction Type", TransactionTypeMaster.class, Transactiontype.class, "typeDescField", "Description", new Object[]{"typeCodeField", CODE, "typeDescField", "Test Type",
                "seriesCodeField", "TT"}},
            {"Unit of Measure", UnitofmeasureMaster.class, Unitofmeasure.class, "unitOfMeasureDescField", "Description", new Object[]{"unitOfMeasureCodeField", CODE,
                "unitOfMeasureDescField", "Test Unit"}},
        });
    }

    // A lookup value: the entity with that key, read through the form's entity manager.
    static Function<EntityManager, Object> ref(Class<?> type, Object key) {
        // Deferred so fill() reads the entity through the open form's entity manager; no form
        // exists when the parameters are built.
        return em -> em.find(type, key);
    }

    final String title, requiredField, requiredLabel;
    final Class<? extends MasterForm> masterClass;
    final Class<? extends BaseEntity> entityClass;
    final Object[] fields;
    final FormTestSupport support = new FormTestSupport();
    MasterForm form;

    public MastersTest(String title, Class<? extends MasterForm> masterClass, Class<? extends BaseEntity> entityClass, String requiredField,
            String requiredLabel, Object[] fields) {
        this.title = title;
        this.masterClass = masterClass;
        this.entityClass = entityClass;
        this.requiredField = requiredField;
        this.requiredLabel = requiredLabel;
        this.fields = fields;
    }

    @BeforeClass
    public static void logIn() {
        emf = Persistence.createEntityManagerFactory("PU");
        StringBuilder rights = new StringBuilder();
        for (String t : TITLES) {
            // For example "Agent - View\nAgent - Edit\nAgent - Delete\n", repeated for every
            // title.
            rights.append(t).append(" - View\n").append(t).append(" - Edit\n").append(t).append(" - Delete\n");
        }
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.createNativeQuery("INSERT INTO usergroup (GroupCode, GroupDesc, Rights) VALUES ('T-MASTERS', 'Test masters', ?)")
                .setParameter(1, rights.toString()).executeUpdate();
        em.createNativeQuery("INSERT INTO user (UserCode, UserName, Password, GroupCode, SiteCode, Special, Status) "
                + "VALUES ('T-MASTERS', 'Test Masters', 'secret', 'T-MASTERS', 'S01', 0, 'A')").executeUpdate();
        em.getTransaction().commit();
        // Sets the session directly, so no login dialog is shown.
        LoginInfo.setUser(em.find(User.class, "T-MASTERS"), em);
        em.close();
    }

    @AfterClass
    public static void logOut() {
        // The session is cleared before its user and group rows are deleted.
        LoginInfo.setUser(null, null);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.createNativeQuery("DELETE FROM user WHERE UserCode = 'T-MASTERS'").executeUpdate();
        em.createNativeQuery("DELETE FROM usergroup WHERE GroupCode = 'T-MASTERS'").executeUpdate();
        em.getTransaction().commit();
        em.close();
        // Evicting everything keeps cached user, group and master entities from outliving their
        // rows.
        emf.getCache().evictAll();
    }

    @Before
    public void setUp() throws Exception {
        // Cleaning first removes rows left by an aborted run, which would otherwise clash with the
        // insert of CODE.
        clean();
        // Started before the form opens so dialogs it shows are answered; answer is still 0, the
        // Yes/OK button.
        support.answerDialogs();
        // Every master class needs a no-argument constructor.
        form = masterClass.getDeclaredConstructor().newInstance();
        FormTestSupport.open(form, title);
    }

    @After
    public void tearDown() {
        support.stopAnswering();
        FormTestSupport.close(form);
        // The form may leave a transaction open, for example after the refused save; it is rolled
        // back before its manager is closed.
        if (form.entityManager.getTransaction().isActive()) {
            form.entityManager.getTransaction().rollback();
        }
        form.entityManager.close();
        clean();
    }

    String table() {
        // For example Transactiontype gives "transactiontype" and Unitofmeasure gives
        // "unitofmeasure".
        return entityClass.getSimpleName().toLowerCase();
    }

    String codeColumn() {
        // For example "agentCodeField" gives the column "agentCode".
        return ((String) fields[0]).replace("Field", "");
    }

    void clean() {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.createNativeQuery("DELETE FROM " + table() + " WHERE " + codeColumn() + " LIKE 'T-%'").executeUpdate();
        em.getTransaction().commit();
        em.close();
        // Evicted so the next read of this entity comes from the database, not from rows the
        // native delete removed.
        emf.getCache().evict(entityClass);
    }

    // The stored status ('A'/'I'), "" for an entity without one, or null when no row is stored.
    String stored() {
        EntityManager em = emf.createEntityManager();
        // Brand, series, terms and transactiontype have no Status column, so the literal '' is
        // selected and a stored row reads as "".
        String column = "brand".equals(table()) || "series".equals(table()) || "terms".equals(table()) || "transactiontype".equals(table()) ? "''" : "Status";
        List<?> rows = em.createNativeQuery("SELECT " + column + " FROM " + table() + " WHERE " + codeColumn() + " = ?")
                .setParameter(1, CODE).getResultList();
        em.close();
        return rows.isEmpty() ? null : String.valueOf(rows.get(0));
    }

    /**
     * Every named field must be enabled, including the skipped one, which is left empty; skip may
     * be null to fill all fields.
     */
    void fill(String skip) {
        FormTestSupport.onEdt(() -> {
            for (int i = 0; i < fields.length; i += 2) {
                Component field = FormTestSupport.named(form.panel, (String) fields[i]);
                assertTrue(fields[i] + " is editable", field.isEnabled());
                if (fields[i].equals(skip)) {
                    continue;
                }
                if (field instanceof BaseLookup) {
                    ((BaseLookup) field).setEntity(((Function<EntityManager, Object>) fields[i + 1]).apply(form.getBaseEntityManager()));
                } else {
                    ((JTextField) field).setText((String) fields[i + 1]);
                }
            }
        });
    }

    @Test
    public void addSaveAndDeactivate() {
        // A required field left empty: the entity's error is shown and nothing is stored.
        FormTestSupport.click(form.addButton);
        fill(requiredField);
        FormTestSupport.click(form.saveButton);
        // The expected text comes from the entity's own msgValueRequired(), using the new entity,
        // which is listed first while adding.
        assertEquals(Collections.singletonList(((BaseEntity) form.list.get(0)).msgValueRequired(requiredLabel)), support.messages);
        assertTrue(form.saveButton.isEnabled()); // still adding
        FormTestSupport.click(form.cancelButton);
        assertEquals(null, stored());
        // Cancel removes the unsaved entity from the list.
        assertTrue(form.list.isEmpty());

        // Add and Save: stored and listed.
        support.messages.clear();
        FormTestSupport.click(form.addButton);
        fill(null);
        FormTestSupport.click(form.saveButton);
        assertEquals(Collections.emptyList(), support.messages);
        assertTrue(form.addButton.isEnabled() && !form.saveButton.isEnabled());
        assertTrue(stored() != null);
        // Filtering by CODE must list exactly the saved row.
        FormTestSupport.onEdt(() -> form.filterField.setText(CODE));
        FormTestSupport.click(form.filterButton);
        assertEquals(1, form.list.size());
        assertEquals(CODE, ((BaseEntity) form.list.get(0)).getPrimarykey());

        // Delete: deactivates where there is a status, removes otherwise.
        FormTestSupport.onEdt(() -> form.listTable.setRowSelectionInterval(0, 0));
        assertTrue(form.deleteButton.isEnabled());
        // Read before deleting: "" means the table has no status, so the row is removed rather
        // than deactivated.
        boolean status = !"".equals(stored());
        FormTestSupport.click(form.deleteButton);
        assertEquals(status ? "I" : null, stored());
        // The delete records two panes, and the second one is the result; the form list still
        // shows a deactivated row but drops a removed one.
        assertEquals(status ? "Record deactivated." : "Record deleted.", support.messages.get(1));
        assertEquals(status ? 1 : 0, form.list.size());
    }
}
