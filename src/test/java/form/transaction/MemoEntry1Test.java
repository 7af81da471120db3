/*
 * Drives the memo entry form in its supplier and customer functions against a live database. Each
 * test opens the form on the event thread, fills party, amount and remarks, clicks its buttons,
 * then reads the memo table with SQL and compares the dialog texts in support.messages. setUp
 * records the last CM and DM numbers before every test, and cleanUp deletes each memo issued above
 * them, so the tests leave no memo rows behind.
 */
package form.transaction;

import static form.transaction.EntryTestSupport.close;
import static form.transaction.EntryTestSupport.execute;
import static form.transaction.EntryTestSupport.field;
import static form.transaction.EntryTestSupport.issued;
import static form.transaction.EntryTestSupport.lastNo;
import static form.transaction.EntryTestSupport.login;
import static form.transaction.EntryTestSupport.openMaximized;
import static form.transaction.EntryTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.Customer;
import entity.Supplier;

import form.FormTestSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MemoEntry1 as MainMDI opens it for each function: a supplier memo saved as "DM", then deleted; a
 * customer memo saved as "CM"; and a save refused without a customer. Needs a display.
 */
public class MemoEntry1Test {

    /**
     * Collects the texts of the dialogs shown while answerDialogs is active; an empty list in an
     * assertion means no dialog appeared.
     */
    final FormTestSupport support = new FormTestSupport();
    MemoEntry1 form;
    int lastCM;
    int lastDM;

    @BeforeClass
    public static void logIn() {
        login();
    }

    @Before
    public void setUp() {
        // The counters are read before the form opens, so the expected numbers and the cleanup are
        // both relative to them: with lastDM at 41 the next supplier memo is expected as DM000042.
        lastCM = lastNo("CM");
        lastDM = lastNo("DM");
        support.answerDialogs();
    }

    @After
    public void cleanUp() {
        support.stopAnswering();
        // The form is closed before the rows go, and both series are swept after every test
        // because either function may have issued a number.
        close(form);
        for (String no : issued("CM", lastCM)) {
            execute("DELETE FROM memo WHERE MemoNo = ?", no);
        }
        for (String no : issued("DM", lastDM)) {
            execute("DELETE FROM memo WHERE MemoNo = ?", no);
        }
    }

    // As MainMDI.showMenu does it.
    void open(MemoEntry1.FormFunction function, String title) {
        FormTestSupport.onEdt(() -> {
            try {
                // The constructor is looked up by the runtime class of the function value and
                // invoked on the event thread; checked reflection errors are rethrown unchecked
                // because the lambda cannot throw them.
                form = MemoEntry1.class.getConstructor(function.getClass()).newInstance(function);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
        openMaximized(form, title);
    }

    String addAndSave(Object party, double amount) {
        // Add starts a new memo; the lookup, amount and remarks are then set together on the event
        // thread before Save.
        FormTestSupport.click(field(form, "addButton"));
        FormTestSupport.onEdt(() -> {
            ((BaseLookup) field(form, "partyField")).setEntity(party);
            ((JFormattedTextField) field(form, "amountField")).setValue(amount);
            ((JTextField) field(form, "remarksField")).setText("T- memo");
        });
        FormTestSupport.click(field(form, "saveButton"));
        // Returns the number the form shows after Save, which the callers compare with the next
        // number of the series.
        return ((JTextField) field(form, "memoNoField")).getText();
    }

    @Test
    public void supplierMemoSavedAsDMThenDeleted() {
        open(MemoEntry1.FormFunction.SUPPLIER, "Supplier Memo");
        EntityManager em = form.getBaseEntityManager();
        String no = addAndSave(em.find(Supplier.class, "S01"), 150);
        assertEquals(Collections.emptyList(), support.messages);
        assertEquals(String.format("DM%06d", lastDM + 1), no);
        // A supplier memo stores the supplier code in SupplierCode and the site code, leaves
        // CustomerCode null and records admin as PreparedBy.
        assertEquals(Arrays.asList("S01", null, 150d, "S01", "admin", "T- memo"),
                row("SELECT SupplierCode, CustomerCode, Amount, SiteCode, PreparedBy, Remarks FROM memo WHERE MemoNo = ?", no));

        // Answer 0 accepts the confirmation, so the messages hold the question followed by the
        // success notice.
        support.answer = 0;
        FormTestSupport.click(field(form, "deleteButton"));
        assertEquals(Arrays.asList("Are you sure you want to delete this record?", "Record deleted."), support.messages);
        assertEquals(Collections.emptyList(), row("SELECT MemoNo FROM memo WHERE MemoNo = ?", no));
    }

    @Test
    public void customerMemoSavedAsCM() {
        open(MemoEntry1.FormFunction.CUSTOMER, "Customer Memo");
        String no = addAndSave(form.getBaseEntityManager().find(Customer.class, "C-0000"), 75);
        assertEquals(Collections.emptyList(), support.messages);
        assertEquals(String.format("CM%06d", lastCM + 1), no);
        assertEquals(Arrays.asList(null, "C-0000", 75d), row("SELECT SupplierCode, CustomerCode, Amount FROM memo WHERE MemoNo = ?", no));
        // A customer memo draws only from the CM series; the DM counter must be unchanged.
        assertEquals(lastDM, lastNo("DM"));
    }

    @Test
    public void saveRefusedWithoutCustomer() {
        open(MemoEntry1.FormFunction.CUSTOMER, "Customer Memo");
        addAndSave(null, 75);
        assertEquals(Collections.singletonList("Customer is required."), support.messages);
        FormTestSupport.click(field(form, "cancelButton"));
        // After the refused save and Cancel, no CM number was used and the form's memo list holds
        // nothing.
        assertEquals(lastCM, lastNo("CM"));
        assertTrue(((List<?>) field(form, "memoList")).isEmpty());
    }
}
