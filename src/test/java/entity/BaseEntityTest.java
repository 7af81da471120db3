package entity;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void roundingHelpers() {
        assertEquals(701.25, BaseEntity.round2(12.5 * 56.1), 0);
        assertEquals(0.13, BaseEntity.round2(0.125), 0);
        assertEquals(-1.13, BaseEntity.round2(-1.125), 0);
        assertEquals(19.0, BaseEntity.ceil(18.45, 0), 0);
        assertEquals(18.5, BaseEntity.ceil(18.41, 1), 0);
    }

    @Test
    public void unattachedLinesPrintAndCountTheirCommission() {
        assertEquals(null, new Inventory().toString());
        Withdrawal line = new Withdrawal();
        assertEquals(null, line.toString());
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
        // The site can be set before the type is chosen; saving then asks for the type.
        sale.setSiteCode(new Site());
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
        assertEquals(90, sale.getBalance(), 0.001);
    }

    @Test
    public void paymentsSortByDateWithUndatedLast() {
        Payment later = new Payment();
        Payment undated = new Payment();
        Payment earlier = new Payment();
        later.setWithdrawalNo(new Withdrawalsummary());
        earlier.setWithdrawalNo(new Withdrawalsummary());
        earlier.getWithdrawalNo().setDeliveryDate(new Date(0));
        List<Payment> payments = new ArrayList<>(Arrays.asList(later, undated, earlier));
        Collections.sort(payments);
        assertTrue(payments.get(0) == earlier && payments.get(1) == later && payments.get(2) == undated);
    }
}
