/*
 * Exercises four entry forms (quotation, return, commission, stock take) end to end against the
 * database. The class-level fixture inserts the shared rows once, remembers the LastNo of four
 * series, and afterwards deletes everything and writes those counters back. Each test opens a
 * form, presses buttons by label, edits the header entity on the event dispatch thread, saves,
 * then reads the result back with native queries. Dialogs are answered automatically between
 * @Before and @After, and their texts land in support.messages for the refusal tests. All tests
 * share delivery T-ECDR1, so the commission and stock take tests compute their expected values
 * from its current quantities.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.Bank;
import entity.Customer;
import entity.Item;
import entity.Salesman;
import entity.Salesorder;
import entity.Salesordersummary;
import entity.Site;
import entity.Terms;
import entity.Transactiontype;
import entity.User;
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalsummary;

import form.BaseForm;
import form.FormTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Quotation, Return, Commission and Inventory Stock Take through the forms as MainMDI opens them
 * (xvfb-run). The data they need is made here with T- codes: an item with a price level and a rack,
 * a customer, a salesman, a bank and one delivery (T-ECDR1, 10 × 100, commission 5%). Everything the
 * tests make is deleted afterwards and the series counters are put back.
 */
public class TransactionEntriesTest {

    /**
     * Created once in createData and used by every static helper, so clean and value each open
     * their own short-lived entity manager from it.
     */
    static EntityManagerFactory emf;
    /**
     * Series code to the LastNo read before any test saves a numbered document; deleteData writes
     * each value back.
     */
    static final Map<String, Object> lastNos = new HashMap<>();
    /**
     * JUnit builds a new instance for each test, so each test gets its own support and its own
     * captured messages.
     */
    final FormTestSupport support = new FormTestSupport();
    /**
     * Set by open; stays null if a test fails before opening, which close checks for.
     */
    BaseTransaction form;

    @BeforeClass
    public static void createData() {
        emf = Persistence.createEntityManagerFactory("PU");
        // A leftover item means an earlier run stopped before deleteData, so its rows are removed
        // first to keep the inserts below from hitting existing keys.
        if (number(value("SELECT COUNT(*) FROM item WHERE ItemCode = 'T-ECITEM'")) > 0) {
            clean(); // left by a run that did not finish
        }
        EntityManager em = emf.createEntityManager();
        // The logged-in user is admin, which is why the approval test expects ApprovedBy to be
        // admin.
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        // Counters are read before anything is saved so deleteData can undo the numbers the tests
        // consume.
        for (String code : new String[]{"QT", "RE", "CO", "IS"}) {
            lastNos.put(code, em.createNativeQuery("SELECT LastNo FROM series WHERE SeriesCode = ?").setParameter(1, code).getSingleResult());
        }
        // Parents go in before children: group before item, item before its unit and rack rows.
        em.getTransaction().begin();
        sql(em, "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory, Status) VALUES ('T-ECGRP', 'T Group', 1, 'A')");
        sql(em, "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Conversion, SellingPrice, Type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES ('T-ECITEM', 'T Item', 'T-SPEC', 1, 100, 'G', 'A', 'PC', 'PC', 'T-ECGRP', 'G')");
        // Price 100 with discount '-10' gives net 90, which the quotation test expects as Price,
        // Discount and Net, and 3 × 90 = 270 as Amount.
        sql(em, "INSERT INTO itemunit (Seq, PriceDate, Price, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, Percentage6, Percentage7, Direct1, Conversion, Discount, Net, ItemCode, UnitOfMeasureCode) VALUES (1, NOW(), 100, -0.1, 0, 0, 0, 0, 0, 0, 0, 1, '-10', 90, 'T-ECITEM', 'PC')");
        sql(em, "INSERT INTO customer (CustomerCode, CustomerName, Type, PriceLevel, Status, TermCode) VALUES ('T-ECCUST', 'T Customer', ' ', 1, 'A', 'cash')");
        sql(em, "INSERT INTO salesman (SalesmanCode, SalesmanName, Status) VALUES ('T-ECSM', 'T Salesman', 'A')");
        sql(em, "INSERT INTO bank (BankCode, BankName, Status) VALUES ('T-ECBK', 'T Bank', 'A')");
        sql(em, "INSERT INTO rack (RackNo, SiteCode, Status) VALUES ('T-ECRACK', 'S01', 'A')");
        // INSERT … SELECT takes the RackID the database generated for T-ECRACK, so no ID has to be
        // known here.
        sql(em, "INSERT INTO itemrack (ItemCode, RackID) SELECT 'T-ECITEM', RackID FROM rack WHERE RackNo = 'T-ECRACK'");
        em.getTransaction().commit();

        // Built through entities rather than SQL; the line is linked both ways (setWithdrawalNo
        // and the summary's list) so the in-memory graph matches what is stored.
        em.getTransaction().begin();
        Withdrawalsummary sale = new Withdrawalsummary();
        sale.setWithdrawalNo("T-ECDR1");
        sale.setTypeCode(em.find(Transactiontype.class, "DR"));
        sale.setCustomerCode(em.find(Customer.class, "T-ECCUST"));
        sale.setSalesManCode(em.find(Salesman.class, "T-ECSM"));
        sale.setTermCode(em.find(Terms.class, "cash"));
        sale.setStatus('A');
        Withdrawal line = new Withdrawal();
        line.setWithdrawalNo(sale);
        sale.getWithdrawalList().add(line);
        line.setItemCode(em.find(Item.class, "T-ECITEM"));
        line.setUnit(em.find(Item.class, "T-ECITEM").getBuyUnit());
        line.setSiteCodeDetail(em.find(Site.class, "S01"));
        line.setPrice(100d);
        // 10 units released at 100 each; the return test gives back 4 of them and the stock take
        // counts these as stock out.
        line.setReleasedQuantity(10d);
        // Commission is stored as the text "5", meaning 5 per cent in the commission test: 10
        // units × 100 × 5% = 50.
        line.setCommission("5");
        line.setSeq(1);
        em.persist(sale);
        em.persist(line);
        em.getTransaction().commit();
        // The shared cache is cleared so the forms' entity managers load the rows written by
        // native SQL instead of any cached state.
        emf.getCache().evictAll();
        em.close();
    }

    @AfterClass
    public static void deleteData() {
        // Data goes first, then counters, so the numbers are put back only after the documents
        // using them are gone.
        clean();
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        for (Map.Entry<String, Object> entry : lastNos.entrySet()) {
            em.createNativeQuery("UPDATE series SET LastNo = ? WHERE SeriesCode = ?").setParameter(1, entry.getValue()).setParameter(2, entry.getKey()).executeUpdate();
        }
        em.getTransaction().commit();
        em.close();
        // Evicted again because the series updates bypassed the cache.
        emf.getCache().evictAll();
    }

    /**
     * Deletes children before parents (return details, returns, order lines, orders, stock take
     * lines and headers, commissions, delivery line then header, racks, item, group, then master
     * rows). Test documents are found by customer, salesman or the T-ECTEST remark rather than by
     * number.
     */
    static void clean() {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        sql(em, "DELETE FROM withdrawalreturndetail WHERE WithdrawalID IN (SELECT WithdrawalID FROM withdrawal WHERE ItemCode = 'T-ECITEM')");
        sql(em, "DELETE FROM withdrawalreturn WHERE CustomerCode = 'T-ECCUST'");
        sql(em, "DELETE FROM salesorder WHERE SalesOrderNo IN (SELECT SalesOrderNo FROM salesordersummary WHERE CustomerCode = 'T-ECCUST')");
        sql(em, "DELETE FROM salesordersummary WHERE CustomerCode = 'T-ECCUST'");
        // Stock takes are found by the T-ECTEST remark that stockTakeIsSavedWithTheStockOnHand
        // sets.
        sql(em, "DELETE FROM inventory WHERE InventoryNo IN (SELECT InventoryNo FROM inventorysummary WHERE Remarks = 'T-ECTEST')");
        sql(em, "DELETE FROM inventorysummary WHERE Remarks = 'T-ECTEST'");
        sql(em, "DELETE FROM commission WHERE SalesmanCode = 'T-ECSM'");
        sql(em, "DELETE FROM withdrawal WHERE WithdrawalNo = 'T-ECDR1'");
        sql(em, "DELETE FROM withdrawalsummary WHERE WithdrawalNo = 'T-ECDR1'");
        sql(em, "DELETE FROM itemrack WHERE ItemCode = 'T-ECITEM'");
        sql(em, "DELETE FROM rack WHERE RackNo = 'T-ECRACK'");
        sql(em, "DELETE FROM itemunit WHERE ItemCode = 'T-ECITEM'");
        sql(em, "DELETE FROM item WHERE ItemCode = 'T-ECITEM'");
        sql(em, "DELETE FROM itemgroup WHERE ItemGroupCode = 'T-ECGRP'");
        sql(em, "DELETE FROM customer WHERE CustomerCode = 'T-ECCUST'");
        sql(em, "DELETE FROM salesman WHERE SalesmanCode = 'T-ECSM'");
        sql(em, "DELETE FROM bank WHERE BankCode = 'T-ECBK'");
        em.getTransaction().commit();
        em.close();
    }

    /**
     * Runs one native update or delete; the caller owns the transaction around it.
     */
    static void sql(EntityManager em, String sql) {
        em.createNativeQuery(sql).executeUpdate();
    }

    // One value read straight from the database.
    static Object value(String sql, Object... parameters) {
        // A fresh entity manager per call reads what is committed, independent of the form's own
        // persistence context. Parameters bind to positions 1, 2, … in order; the first row is
        // returned, as an Object[] when several columns are selected, or null when there are none.
        EntityManager em = emf.createEntityManager();
        try {
            javax.persistence.Query query = em.createNativeQuery(sql);
            for (int i = 0; i < parameters.length; i++) {
                query.setParameter(i + 1, parameters[i]);
            }
            List<?> rows = query.getResultList();
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            em.close();
        }
    }

    @Before
    public void answer() {
        // Dialogs must be answered before any form opens, or a modal message would block the test.
        support.answerDialogs();
    }

    @After
    public void close() {
        support.stopAnswering();
        // Closes only a form that was actually opened.
        if (form != null) {
            FormTestSupport.close(form);
        }
    }

    // Opened as MainMDI opens an entry.
    void open(BaseTransaction entry, String title) {
        // Stored before opening so close can still dispose of the form if opening fails.
        form = entry;
        FormTestSupport.open(form, title);
        FormTestSupport.onEdt(() -> {
            try {
                // setMaximum declares a veto exception; it is rethrown unchecked so the test fails
                // instead of silently leaving the frame small.
                form.setMaximum(true);
            } catch (java.beans.PropertyVetoException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    void press(String text) {
        FormTestSupport.click(button(form, text));
    }

    /**
     * Depth-first search of the whole component tree for a JButton whose text matches exactly; the
     * first match in component order wins, and null comes back if none exists.
     */
    static JButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            JButton found = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
                    : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    <T> T header() {
        // One-element array because the lambda cannot assign a local; the value is read after
        // onEdt returns.
        Object[] result = new Object[1];
        FormTestSupport.onEdt(() -> {
            try {
                // fetchEntityFromList is private in BaseForm, so it is reached by reflection to
                // get the entity the form is currently editing. The cast to T is unchecked and
                // relies on the caller naming the right entity type.
                Method method = BaseForm.class.getDeclaredMethod("fetchEntityFromList");
                method.setAccessible(true);
                result[0] = method.invoke(form);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
        return (T) result[0];
    }

    <T> T find(Class<T> type, Object key) {
        // Uses the form's entity manager so found entities belong to the same persistence context
        // as the header being edited.
        return form.getBaseEntityManager().find(type, key);
    }

    /**
     * Native results come back as different Number types (counts, decimals), so every value is
     * compared as a double.
     */
    static double number(Object value) {
        return ((Number) value).doubleValue();
    }

    @Test
    public void quotationIsSavedPricedAndApproved() {
        open(new QuotationEntry(), "Quotation");
        press("Add");
        Salesordersummary quotation = header();
        // Entity and form edits run on the event dispatch thread, like the user's own actions.
        FormTestSupport.onEdt(() -> {
            quotation.setCustomerCode(find(Customer.class, "T-ECCUST"));
            quotation.setTermCode(find(Terms.class, "cash"));
            ((QuotationEntry) form).addItem(find(Item.class, "T-ECITEM"));
            // Quantity 3 on the line addItem created at index 0 gives Amount 3 × 90 = 270 below.
            quotation.getSalesorderList().get(0).setOrderQuantity(3d);
        });
        press("Save");

        String number = quotation.getSalesOrderNo();
        // The number is "QT" plus six digits, taken from the QT series when saving.
        assertTrue(number, number.matches("QT\\d{6}"));
        // A saved quotation stays at status N until approved.
        assertEquals("N", value("SELECT Status FROM salesordersummary WHERE SalesOrderNo = ?", number).toString());
        Object[] line = (Object[]) value("SELECT ItemCode, OrderQuantity, Price, Discount, Net, Amount FROM salesorder WHERE SalesOrderNo = ?", number);
        assertEquals("T-ECITEM", line[0]);
        assertEquals(3, number(line[1]), 0.001);
        assertEquals(100, number(line[2]), 0.001);
        assertEquals("-10", line[3]);
        assertEquals(90, number(line[4]), 0.001);
        assertEquals(270, number(line[5]), 0.001);

        press("Approve");
        assertEquals("A", value("SELECT Status FROM salesordersummary WHERE SalesOrderNo = ?", number).toString());
        assertEquals("admin", value("SELECT ApprovedBy FROM salesordersummary WHERE SalesOrderNo = ?", number));
        // The approval message includes the document number.
        assertTrue(support.messages.contains(number + " has been approved."));
    }

    @Test
    public void quotationWithoutCustomerIsRefused() {
        open(new QuotationEntry(), "Quotation");
        press("Add");
        // Save with nothing filled in must stop at the customer check.
        press("Save");
        assertTrue(support.messages.toString(), support.messages.contains("Customer is required."));
        // A refused save leaves the document unnumbered.
        assertEquals(null, ((Salesordersummary) header()).getSalesOrderNo());
        // Cancel leaves add mode so the form can be closed without pending edits.
        press("Cancel");
    }

    @Test
    public void returnIsSavedAndGivesTheQuantityBack() {
        open(new ReturnEntry(), "Return");
        press("Add");
        Withdrawalreturn withdrawalreturn = header();
        // The delivery line's ID is generated, so it is read back by its delivery number.
        Long withdrawalID = ((Number) value("SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = 'T-ECDR1'")).longValue();
        FormTestSupport.onEdt(() -> {
            withdrawalreturn.setCustomerCode(find(Customer.class, "T-ECCUST"));
            withdrawalreturn.setDocumentNo("T-DOC");
            ((ReturnEntry) form).addWithdrawal(find(Withdrawal.class, withdrawalID));
            // Returning 4 of the 10 sold at 100 gives amount 400; the delivery line then shows
            // ReturnQuantity 4 and ReceivedQuantity 10 − 4 = 6.
            withdrawalreturn.getWithdrawalreturndetailList().get(0).setQuantity(4d);
        });
        press("Save");

        String number = withdrawalreturn.getReturnNo();
        assertTrue(number, number.matches("RE\\d{6}"));
        assertEquals(400, number(value("SELECT Amount FROM withdrawalreturn WHERE ReturnNo = ?", number)), 0.001);
        assertEquals(4, number(value("SELECT Quantity FROM withdrawalreturndetail WHERE ReturnNo = ? AND WithdrawalID = ?", number, withdrawalID)), 0.001);
        Object[] sold = (Object[]) value("SELECT ReturnQuantity, ReceivedQuantity FROM withdrawal WHERE WithdrawalID = ?", withdrawalID);
        assertEquals(4, number(sold[0]), 0.001);
        assertEquals(6, number(sold[1]), 0.001);
    }

    @Test
    public void returnWithoutCustomerIsRefused() {
        open(new ReturnEntry(), "Return");
        press("Add");
        press("Save");
        assertTrue(support.messages.toString(), support.messages.contains("Customer is required."));
        assertEquals(null, ((Withdrawalreturn) header()).getReturnNo());
        press("Cancel");
    }

    @Test
    public void commissionIsSavedAndStampsTheSales() {
        open(new CommissionEntry(), "Commission");
        press("Add");
        // Header of the commission entry, fetched straight after Add so the fields below fill the
        // record the form will save.
        entity.Commission commission = header();
        FormTestSupport.onEdt(() -> {
            commission.setSalesmanCode(find(Salesman.class, "T-ECSM"));
            commission.setBankCode(find(Bank.class, "T-ECBK"));
            commission.setCheckNo("T-123");
            commission.setCheckDate(new Date());
            ((CommissionEntry) form).addSales(find(Withdrawalsummary.class, "T-ECDR1"));
        });
        press("Save");

        String number = commission.getCommissionNo();
        assertTrue(number, number.matches("CO\\d{6}"));
        // 5% of each unit kept by the customer: 50, or less once the return test has run.
        double commissionAmt = number(value("SELECT CommissionAmt FROM withdrawal WHERE WithdrawalNo = 'T-ECDR1'"));
        // With the return applied, 5 × 6 = 30; without it, 5 × 10 = 50.
        assertEquals(5 * number(value("SELECT ReceivedQuantity FROM withdrawal WHERE WithdrawalNo = 'T-ECDR1'")), commissionAmt, 0.001);
        assertEquals(commissionAmt, number(value("SELECT TotalCommission FROM commission WHERE CommissionNo = ?", number)), 0.001);
        assertEquals("C", value("SELECT PaymentType FROM commission WHERE CommissionNo = ?", number).toString());
        // Saving writes the commission number onto the delivery header.
        assertEquals(number, value("SELECT CommissionNo FROM withdrawalsummary WHERE WithdrawalNo = 'T-ECDR1'"));
    }

    @Test
    public void commissionWithoutBankIsRefused() {
        open(new CommissionEntry(), "Commission");
        press("Add");
        entity.Commission commission = header();
        // Salesman only, no bank, so the save stops at the bank check.
        FormTestSupport.onEdt(() -> commission.setSalesmanCode(find(Salesman.class, "T-ECSM")));
        press("Save");
        assertTrue(support.messages.toString(), support.messages.contains("Bank is required."));
        assertEquals(null, commission.getCommissionNo());
        press("Cancel");
    }

    @Test
    public void stockTakeIsSavedWithTheStockOnHand() {
        // Sold 10 of nothing received, less whatever the return test gave back.
        double onhand = -10 + number(value("SELECT IFNULL(ReturnQuantity, 0) FROM withdrawal WHERE WithdrawalNo = 'T-ECDR1'"));
        // If the return test ran, onhand is −10 + 4 = −6.
        open(new InventoryEntry(), "Inventory Stock Take");
        press("Add");
        entity.Inventorysummary stockTake = header();
        FormTestSupport.onEdt(() -> {
            // The remark is what clean uses to find this stock take.
            stockTake.setRemarks("T-ECTEST");
            ((InventoryEntry) form).addItem(find(Item.class, "T-ECITEM"));
            // Counted quantity 7, stored as ActualQuantity next to the system's on-hand figure.
            stockTake.getInventoryList().get(0).setActualQuantity(7d);
        });
        press("Save");

        String number = stockTake.getInventoryNo();
        assertTrue(number, number.matches("IS\\d{6}"));
        // Joins through itemrack and rack to check the line was tied to the item's rack T-ECRACK.
        Object[] line = (Object[]) value("SELECT inventory.ItemCode, RackNo, OnhandQuantity, ActualQuantity FROM inventory JOIN itemrack ON itemrack.ItemRackID = inventory.ItemRackID JOIN rack ON rack.RackID = itemrack.RackID WHERE InventoryNo = ?", number);
        assertEquals("T-ECITEM", line[0]);
        assertEquals("T-ECRACK", line[1]);
        assertEquals(onhand, number(line[2]), 0.001);
        assertEquals(7, number(line[3]), 0.001);
    }

    @Test
    public void stockTakeWithoutCountIsRefused() {
        open(new InventoryEntry(), "Inventory Stock Take");
        press("Add");
        entity.Inventorysummary stockTake = header();
        // An item is added but no count entered, so the save stops at the actual quantity check.
        FormTestSupport.onEdt(() -> ((InventoryEntry) form).addItem(find(Item.class, "T-ECITEM")));
        press("Save");
        // The message names the item by its description, T Item.
        assertTrue(support.messages.toString(), support.messages.contains("Actual quantity of T Item is required."));
        assertEquals(null, stockTake.getInventoryNo());
        press("Cancel");
    }
}
