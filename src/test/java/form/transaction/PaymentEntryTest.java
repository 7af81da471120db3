/*
 * Exercises the payment entry form in its receivable and payable functions against a live
 * database. createData builds a delivery, a receiving, an item and a bank for the payments to
 * settle, partly by SQL and partly through JPA, and deleteData removes them again. open records
 * the AR and CV counters before creating each form, and cleanUp deletes every payment numbered
 * above them together with any advance stored under that number, then resets both invoices to
 * unpaid. Each test clicks through the form on the event thread and checks the stored rows with
 * SQL, the dialog texts in support.messages and the viewer names after printing.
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

import entity.Bank;
import entity.Customer;
import entity.Item;
import entity.Paymentsummary;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Site;
import entity.Supplier;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.FormTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Receivable and Payable as MainMDI opens them (xvfb-run). A delivery T-PDR1 (10 × 100 to
 * C-0002), a receiving T-PRR1 (10 × 80 from S01) and a bank T-PBK are made here; each payment
 * picks its invoice in Add Detail's dialog, is saved (numbered from "AR" / "CV"), listed, printed
 * and deleted. Everything is removed afterwards and the series are put back.
 */
public class PaymentEntryTest {

    final FormTestSupport support = new FormTestSupport();
    PaymentEntry form;
    int lastAR, lastCV;

    @BeforeClass
    public static void createData() {
        EntryTestSupport.login();
        // Clears rows left by an earlier run that stopped before @AfterClass, so the inserts below
        // start from nothing.
        deleteData();
        execute("INSERT INTO item (ItemCode, ItemDesc, Conversion, Type, Status, UseUnit, BuyUnit, ItemGroupCode, BrandCode) VALUES ('T-PAY1', 'T Pay Item', 1, 'G', 'A', 'PC', 'PC', 'CHARGES', 'G')");
        execute("INSERT INTO bank (BankCode, BankName, Status) VALUES ('T-PBK', 'T Bank', 'A')");
        // The delivery and receiving are persisted in one transaction; each line is linked both to
        // its summary and into the summary's list before persisting.
        EntityManager em = EntryTestSupport.emf.createEntityManager();
        em.getTransaction().begin();
        Item item = em.find(Item.class, "T-PAY1");
        Withdrawalsummary sale = new Withdrawalsummary();
        sale.setWithdrawalNo("T-PDR1");
        sale.setTypeCode(em.find(Transactiontype.class, "DR"));
        sale.setCustomerCode(em.find(Customer.class, "C-0002"));
        sale.setStatus('A');
        Withdrawal line = new Withdrawal();
        line.setWithdrawalNo(sale);
        sale.getWithdrawalList().add(line);
        line.setItemCode(item);
        line.setUnit(item.getBuyUnit());
        line.setSiteCodeDetail(em.find(Site.class, "S01"));
        // 10 released at 100 makes the receivable invoice 1000, the amount the receivable test
        // pays in full.
        line.setPrice(100d);
        line.setReleasedQuantity(10d);
        line.setCommission("");
        em.persist(sale);
        em.persist(line);
        Receivingsummary receipt = new Receivingsummary();
        receipt.setReceivingNo("T-PRR1");
        receipt.setTypeCode(em.find(Transactiontype.class, "RR"));
        receipt.setSupplierCode(em.find(Supplier.class, "S01"));
        receipt.setReceiptNo("T-PINV");
        receipt.setDocumentDate(new Date());
        receipt.setActualReceivedDate(new Date());
        Receiving in = new Receiving();
        in.setReceivingNo(receipt);
        receipt.getReceivingList().add(in);
        in.setItemCode(item);
        in.setReceivingUnit(item.getBuyUnit());
        in.setReceivingSite(em.find(Site.class, "S01"));
        // 10 received at 80 makes the payable invoice 800, the figure the payable tests settle.
        in.setPrice(80d);
        in.setReceivedQuantity(10d);
        em.persist(receipt);
        em.getTransaction().commit();
        em.close();
    }

    @AfterClass
    public static void deleteData() {
        // Rows that refer to others go first: payments before the invoice lines, lines before
        // their summaries, payment details before the bank, and the item last.
        execute("DELETE FROM payment WHERE WithdrawalNo = 'T-PDR1' OR ReceivingNo = 'T-PRR1'");
        execute("DELETE FROM withdrawal WHERE WithdrawalNo = 'T-PDR1'");
        execute("DELETE FROM withdrawalsummary WHERE WithdrawalNo = 'T-PDR1'");
        execute("DELETE FROM receiving WHERE ReceivingNo = 'T-PRR1'");
        execute("DELETE FROM receivingsummary WHERE ReceivingNo = 'T-PRR1'");
        execute("DELETE FROM paymentdetails WHERE BankCode = 'T-PBK'");
        execute("DELETE FROM bank WHERE BankCode = 'T-PBK'");
        execute("DELETE FROM item WHERE ItemCode = 'T-PAY1'");
    }

    void open(PaymentEntry.FormFunction function, String title) {
        lastAR = lastNo("AR");
        lastCV = lastNo("CV");
        support.answerDialogs();
        FormTestSupport.onEdt(() -> form = new PaymentEntry(function));
        EntryTestSupport.openMaximized(form, title);
    }

    @After
    public void cleanUp() {
        support.stopAnswering();
        EntryTestSupport.close(form);
        // Both series are swept whichever function the test opened; for each number the payment
        // rows, any advance receiving or delivery, the details and the summary are deleted.
        List<String> numbers = new ArrayList<>(issued("AR", lastAR));
        numbers.addAll(issued("CV", lastCV));
        for (String no : numbers) {
            execute("DELETE FROM payment WHERE PaymentNo = ?", no);
            // an advance is kept as a receiving (payable) or a delivery (receivable) under the payment's number
            execute("DELETE FROM receiving WHERE ReceivingNo = ?", no);
            execute("DELETE FROM receivingsummary WHERE ReceivingNo = ?", no);
            execute("DELETE FROM withdrawal WHERE WithdrawalNo = ?", no);
            execute("DELETE FROM withdrawalsummary WHERE WithdrawalNo = ?", no);
            execute("DELETE FROM paymentdetails WHERE PaymentNo = ?", no);
            execute("DELETE FROM paymentsummary WHERE PaymentNo = ?", no);
        }
        // the invoices are unpaid again for the next test
        execute("UPDATE withdrawal SET PaidAmount = 0 WHERE WithdrawalNo = 'T-PDR1'");
        execute("UPDATE receiving SET PaidAmount = 0 WHERE ReceivingNo = 'T-PRR1'");
        // The UPDATE and DELETE statements bypass JPA, so the shared cache is evicted to keep the
        // next test's entity managers from reading the old paid amounts.
        EntryTestSupport.emf.getCache().evictAll();
        EntryTestSupport.closeViewers();
    }

    // Add with the customer or supplier set, then Add Detail picks `document` in its dialog.
    void addWithDetail(Object party, String document) {
        FormTestSupport.click(field(form, "addButton"));
        FormTestSupport.onEdt(() -> ((BaseLookup) field(form, "supplierCustomerCodeField")).setEntity(party));
        // The document to pick is queued before the click that opens Add Detail's lookup dialog.
        EntryTestSupport.pickInNextLookup(document);
        FormTestSupport.click(field(form, "addDetailButton"));
    }

    /**
     * A one-minute limit fails the test instead of letting a stuck dialog hold the whole run.
     */
    @Test(timeout = 60000)
    public void receivableIsSavedListedPrintedAndDeleted() {
        open(PaymentEntry.FormFunction.RECEIVABLE, "Receivable");
        EntityManager em = form.getBaseEntityManager();
        addWithDetail(em.find(Customer.class, "C-0002"), "T-PDR1");
        JTable details = field(form, "paymentdetailsTable");
        // Column 4 of the first detail row is the tendered amount; 1000 settles T-PDR1 exactly.
        FormTestSupport.onEdt(() -> details.setValueAt(1000d, 0, 4));
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        // The first receivable after lastAR: with lastAR at 17 it is AR000018.
        String no = String.format("AR%06d", lastAR + 1);
        assertEquals(no, ((JTextField) field(form, "paymentNoField")).getText());
        assertEquals(Arrays.asList("R", "C-0002", "N"), row("SELECT Type, CustomerCode, Status FROM paymentsummary WHERE PaymentNo = ?", no));
        assertEquals(Arrays.asList("T-PDR1", 1000d), row("SELECT WithdrawalNo, PaidAmount FROM payment WHERE PaymentNo = ?", no));
        assertEquals(Arrays.asList("M", 1000d), row("SELECT PaymentType, Amount FROM paymentdetails WHERE PaymentNo = ?", no));
        assertEquals(Collections.singletonList(1000d), row("SELECT PaidAmount FROM withdrawal WHERE WithdrawalNo = 'T-PDR1'"));

        // The loaded list is kept so that, after the delete, the test can check the deleted number
        // is no longer in it.
        List<Paymentsummary> list = EntryTestSupport.loadAndSelect(form, "paymentsummaryList", no);
        FormTestSupport.click(field(form, "printDocumentButton"));
        assertEquals(Collections.singletonList("PaymentReceipt"), EntryTestSupport.viewers());

        FormTestSupport.click(field(form, "deleteButton"));
        assertEquals(Collections.emptyList(), support.messages);
        // Deleting keeps the summary with status C but removes its payment rows and returns the
        // invoice's paid amount to 0.
        assertEquals(Collections.singletonList("C"), row("SELECT Status FROM paymentsummary WHERE PaymentNo = ?", no));
        assertEquals(0L, count("SELECT COUNT(*) FROM payment WHERE PaymentNo = ?", no));
        assertEquals(Collections.singletonList(0d), row("SELECT PaidAmount FROM withdrawal WHERE WithdrawalNo = 'T-PDR1'"));
        for (Paymentsummary listed : list) {
            assertTrue(!no.equals(listed.getPaymentNo()));
        }
    }

    @Test(timeout = 60000)
    public void payableByCheckWithWithholdingTaxIsSavedEditedAndPrinted() {
        open(PaymentEntry.FormFunction.PAYABLE, "Payable");
        EntityManager em = form.getBaseEntityManager();
        addWithDetail(em.find(Supplier.class, "S01"), "T-PRR1");
        JTable details = field(form, "paymentdetailsTable");
        FormTestSupport.onEdt(() -> {
            // Columns 0 to 3 hold the tender type, bank, check number and check date; 'C' makes
            // the line a check, which the last test shows cannot be saved without a bank.
            details.setValueAt('C', 0, 0);
            details.setValueAt(em.find(Bank.class, "T-PBK"), 0, 1);
            details.setValueAt("T-CHK1", 0, 2);
            details.setValueAt(new Date(), 0, 3);
        });
        // percent1Button splits 1% off the check line into a second detail line of type '1', as
        // the two queries below confirm.
        FormTestSupport.click(field(form, "percent1Button"));
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        String no = String.format("CV%06d", lastCV + 1);
        assertEquals(Arrays.asList("P", "S01"), row("SELECT Type, SupplierCode FROM paymentsummary WHERE PaymentNo = ?", no));
        assertEquals(Arrays.asList("T-PRR1", 800d), row("SELECT ReceivingNo, PaidAmount FROM payment WHERE PaymentNo = ?", no));
        // 1%: 800 / 1.12 × 0.01 = 7.14 withheld; the check carries the rest
        assertEquals(Arrays.asList("C", "T-PBK", "T-CHK1", 792.86), row("SELECT PaymentType, BankCode, CheckNo, ROUND(Amount, 2) FROM paymentdetails WHERE PaymentNo = ? AND PaymentType = 'C'", no));
        assertEquals(Collections.singletonList(7.14), row("SELECT ROUND(Amount, 2) FROM paymentdetails WHERE PaymentNo = ? AND PaymentType = '1'", no));

        // Edit reopens the saved payment; the second save keeps the same number and the stored
        // remarks change.
        FormTestSupport.click(field(form, "editButton"));
        FormTestSupport.onEdt(() -> ((JTextField) field(form, "remarksField")).setText("T- edited"));
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        assertEquals(Collections.singletonList("T- edited"), row("SELECT Remarks FROM paymentsummary WHERE PaymentNo = ?", no));

        FormTestSupport.click(field(form, "printCheckButton"));
        FormTestSupport.click(field(form, "printDocumentButton"));
        // The viewer names come back in the order the buttons were clicked: the check layout, then
        // the voucher.
        assertEquals(Arrays.asList("BDO", "CheckVoucher"), EntryTestSupport.viewers());
    }

    @Test(timeout = 60000)
    public void payableOverpaymentIsKeptAsAnAdvance() {
        open(PaymentEntry.FormFunction.PAYABLE, "Payable");
        addWithDetail(form.getBaseEntityManager().find(Supplier.class, "S01"), "T-PRR1");
        JTable details = field(form, "paymentdetailsTable");
        // 1000 is tendered against the 800 invoice, leaving 200 over.
        FormTestSupport.onEdt(() -> details.setValueAt(1000d, 0, 4));
        // + then − on the new row: removing a tender line spreads the payment over the invoices again
        FormTestSupport.click(field(form, "addPaymentDetailsButton"));
        FormTestSupport.onEdt(() -> details.changeSelection(1, 0, false, false));
        FormTestSupport.click(field(form, "deletePaymentDetailsButton"));
        // advanceField shows the excess, 1000 − 800 = 200.
        assertEquals(200d, ((Number) ((JFormattedTextField) field(form, "advanceField")).getValue()).doubleValue(), 0.001);
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.emptyList(), support.messages);
        String no = String.format("CV%06d", lastCV + 1);
        // The advance is saved as a receiving under the payment's own CV number, with type RR,
        // receipt number Advance, an empty item code and unit PC.
        assertEquals(Arrays.asList("RR", "S01", "Advance"), row("SELECT TypeCode, SupplierCode, ReceiptNo FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertEquals(Arrays.asList("", "PC"), row("SELECT ItemCode, ReceivingUnit FROM receiving WHERE ReceivingNo = ?", no));
        // The 1000 is split into 800 against the invoice and 200 against the advance, both as
        // payment rows under the same payment number.
        assertEquals(Arrays.asList(800d, 200d), Arrays.asList(
                row("SELECT PaidAmount FROM payment WHERE PaymentNo = ? AND ReceivingNo = 'T-PRR1'", no).get(0),
                row("SELECT PaidAmount FROM payment WHERE PaymentNo = ? AND ReceivingNo = ?", no, no).get(0)));
    }

    @Test(timeout = 60000)
    public void addDetailRefusedWithoutCustomer() {
        open(PaymentEntry.FormFunction.RECEIVABLE, "Receivable");
        FormTestSupport.click(field(form, "addButton"));
        FormTestSupport.click(field(form, "addDetailButton"));
        // With no customer set, Add Detail shows only this message.
        assertEquals(Collections.singletonList("No Customer selected."), support.messages);
    }

    @Test(timeout = 60000)
    public void saveRefusedForACheckWithoutBank() {
        open(PaymentEntry.FormFunction.PAYABLE, "Payable");
        addWithDetail(form.getBaseEntityManager().find(Supplier.class, "S01"), "T-PRR1");
        JTable details = field(form, "paymentdetailsTable");
        FormTestSupport.onEdt(() -> details.setValueAt('C', 0, 0));
        FormTestSupport.click(field(form, "saveButton"));
        assertEquals(Collections.singletonList("Bank is required."), support.messages);
        // Save stays enabled after the refusal, so the payment is still open until Cancel.
        assertTrue(((JButton) field(form, "saveButton")).isEnabled());
        FormTestSupport.click(field(form, "cancelButton"));
        // Cancel leaves no CV number used and no payment recorded against T-PRR1.
        assertEquals(lastCV, lastNo("CV"));
        assertEquals(0L, count("SELECT COUNT(*) FROM payment WHERE ReceivingNo = 'T-PRR1'"));
    }
}
