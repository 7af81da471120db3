package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BaseEntityTest {

    @Test
    public void saveErrorOfDetailList() {
        Brand header = new Brand();
        Brand valid = new Brand();
        valid.setBrandCode("B1");
        valid.setBrandName("Brand One");
        Brand invalid = new Brand();

        assertEquals("Record must have at least one detail.", header.getSaveError(Collections.<Brand>emptyList()));
        assertEquals(invalid.getSaveError(), header.getSaveError(Arrays.asList(valid, invalid)));
        assertEquals(header.msgNoError(), header.getSaveError(Arrays.asList(valid)));
    }

    @Test
    public void clearedRequiredNameIsRefused() {
        Area area = new Area();
        area.setAreaCode("A1");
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
        assertEquals(85.5, line.getNet(), 0.001);
        line.setDiscount("-5 x");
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
        assertSame(site, blank.getReceivingSite());
        assertEquals("Type is required.", summary.getSaveError());
        summary.setForex(2d);
        summary.reassignPayments();
        assertEquals(0d, blank.getPaidAmount(), 0);
        assertEquals(0d, summary.getBalance(), 0);
    }

    @Test
    public void roundingHelpers() {
        assertEquals(701.25, BaseEntity.round2(12.5 * 56.1), 0);
        assertEquals(0.13, BaseEntity.round2(0.125), 0);
        assertEquals(-1.13, BaseEntity.round2(-1.125), 0);
        assertEquals(19.0, BaseEntity.ceil(18.45, 0), 0);
        assertEquals(18.5, BaseEntity.ceil(18.41, 1), 0);
    }
}
