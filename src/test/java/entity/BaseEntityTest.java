package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class BaseEntityTest {

    @Test
    public void saveErrorOfDetailList() {
        Brand header = new Brand();
        Brand valid = new Brand();
        valid.setBrandCode("B1");
        valid.setBrandName("Brand One");
        Brand invalid = new Brand();

        // An empty detail list is an error of its own, reported before any detail is checked.
        assertEquals("Record must have at least one detail.", header.getSaveError(Collections.<Brand>emptyList()));
        // The first invalid detail's own message stands for the whole list.
        assertEquals(invalid.getSaveError(), header.getSaveError(Arrays.asList(valid, invalid)));
        // With every detail valid, the list check returns the no-error message.
        assertEquals(header.msgNoError(), header.getSaveError(Arrays.asList(valid)));
    }

    @Test
    public void clearedRequiredNameIsRefused() {
        Area area = new Area();
        area.setAreaCode("A1");
        // An empty string counts as missing, not only null.
        area.setAreaName("");
        assertEquals("Name is required.", area.getSaveError());
    }

    // A sales line reads discount text as the entries do: two spaces separate like one, and text
    // with a token that is not a number is refused and changes nothing.
    @Test
    public void salesLineDiscountText() {
        Withdrawal line = new Withdrawal();
        line.setPrice(100d);
        line.setDiscount("-10  -5");
        // Discounts chain: 100 less 10% is 90, then less 5% is 85.5.
        assertEquals(85.5, line.getNet(), 0.001);
        line.setDiscount("-5 x");
        // The accepted text is kept with single spaces.
        assertEquals("-10 -5", line.getDiscount());
        assertEquals(85.5, line.getNet(), 0.001);
    }

    // Purchase and receiving lines before their summary, a receiving without a type, and a
    // receiving line without an amount yet: each is computed, checked or skipped, not failing.
    @Test
    public void linesBeforeTheirSummaryTypeOrAmount() {
        Purchasing purchasing = new Purchasing();
        purchasing.setOrderQuantity(2d);
        purchasing.setPrice(100d);
        assertEquals(200d, purchasing.getAmount(), 0.001);
        Receiving received = new Receiving();
        received.setReceivedQuantity(2d);
        received.setPrice(100d);
        assertEquals(200d, received.getAmount(), 0.001);

        Receivingsummary summary = new Receivingsummary();
        Receiving blank = new Receiving();
        blank.setReceivingNo(summary);
        summary.getReceivingList().add(blank);
        Site site = new Site();
        summary.setSiteCode(site);
        // The summary's site passes to its lines even before a type is set.
        assertSame(site, blank.getReceivingSite());
        assertEquals("Type is required.", summary.getSaveError());
        summary.setForex(2d);
        // A line with no amount yet gets nothing paid, and the balance stays zero.
        summary.reassignPayments();
        assertEquals(0d, blank.getPaidAmount(), 0);
        assertEquals(0d, summary.getBalance(), 0);
    }

    @Test
    public void roundingHelpers() {
        assertEquals(701.25, BaseEntity.round2(12.5 * 56.1), 0);
        // round2 rounds halves away from zero: 0.125 to 0.13 and -1.125 to -1.13.
        assertEquals(0.13, BaseEntity.round2(0.125), 0);
        assertEquals(-1.13, BaseEntity.round2(-1.125), 0);
        // ceil rounds up at the given number of decimals: 18.45 to 19 with none, 18.41 to 18.5
        // with one.
        assertEquals(19.0, BaseEntity.ceil(18.45, 0), 0);
        assertEquals(18.5, BaseEntity.ceil(18.41, 1), 0);
    }

    @Test
    public void unattachedLinesPrintAndCountTheirCommission() {
        // An entity with no fields set prints as an empty string.
        assertEquals("", new Inventory().toString());
        Withdrawal line = new Withdrawal();
        assertEquals("", line.toString());
        // Without a summary the commission still counts: (100 × 5% + 10) × 2 received.
        line.setCommission("5 +P10");
        line.setPrice(100d);
        line.setReleasedQuantity(2d);
        assertEquals(30, line.getCommissionAmt(), 0.001);
        // Commission text that does not read as a number counts as none.
        line.setCommission("5%");
        assertEquals(0, line.getCommissionAmt(), 0);
        // With the quantity taken away a new price leaves no amount.
        line.setReleasedQuantity(null);
        line.setPrice(60d);
        assertEquals(0, line.getAmount(), 0);
    }

    @Test
    public void withdrawalDocumentChecksAndBalance() {
        Withdrawalsummary sale = new Withdrawalsummary();
        Withdrawal line = new Withdrawal();
        line.setWithdrawalNo(sale);
        sale.getWithdrawalList().add(line);
        // The site can be set before the type is chosen, and the line takes it; saving then asks
        // for the type.
        Site site = new Site();
        sale.setSiteCode(site);
        assertSame(site, line.getSiteCodeDetail());
        assertEquals("Type is required.", sale.getSaveError());
        Transactiontype type = new Transactiontype();
        type.setTypeCode("DR");
        sale.setTypeCode(type);
        assertEquals("Item is required.", sale.getSaveError());
        // A header discount of 10 on a line of 100 counts once, before and after it is spread.
        line.setPrice(100d);
        line.setReleasedQuantity(1d);
        sale.setDiscount(10f);
        assertEquals(90, sale.getBalance(), 0.001);
        sale.reassignPayments();
        // reassignPayments must not take off the header discount a second time.
        assertEquals(90, sale.getBalance(), 0.001);
        // A payment entered or changed announces the new balance to the Payment Entry's column.
        final double[] announced = {-1};
        sale.addPropertyChangeListener(e -> {
            // Only balance events are recorded; any other event leaves the -1 marker.
            if (e.getPropertyName().equals("balance")) announced[0] = (Double) e.getNewValue();
        });
        Payment payment = new Payment();
        payment.setWithdrawalNo(sale);
        sale.getPaymentList().add(payment);
        payment.setPaidAmount(50);
        // A balance of 90 less 50 paid is 40; raising the payment to 70 leaves 20.
        assertEquals(40, announced[0], 0.001);
        payment.setPaidAmount(70);
        assertEquals(20, announced[0], 0.001);
    }

    @Test
    public void paymentsSortByDateWithUndatedLast() {
        Payment later = new Payment();
        Payment undated = new Payment();
        Payment earlier = new Payment();
        later.setWithdrawalNo(new Withdrawalsummary());
        earlier.setWithdrawalNo(new Withdrawalsummary());
        // The epoch date sorts first; a payment whose summary has no delivery date still sorts
        // before one with no summary at all.
        earlier.getWithdrawalNo().setDeliveryDate(new Date(0));
        List<Payment> payments = new ArrayList<>(Arrays.asList(later, undated, earlier));
        Collections.sort(payments);
        assertTrue(payments.get(0) == earlier && payments.get(1) == later && payments.get(2) == undated);
    }
}
