/*
 * Runs each lookup dialog against the "PU" database and checks which keys it lists. Every test
 * writes its fixture rows with native SQL inside one transaction, begun before the test and rolled
 * back after it. A test then builds a dialog on the same EntityManager, so the dialog's queries
 * see the uncommitted rows. keys loads the dialog and picks each row in turn. The tests compare
 * the picked keys, or single cell values, with numbers worked out from the fixture. pick resolves
 * a picked key back to an entity, as the lookup button does.
 */
package lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.BaseEntity;
import entity.Receivingsummary;
import entity.Salesorder;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import renderer.QuantityRenderer;

/** Runs the dialogs' queries on the seeded database; rows added here are rolled back. */
public class LookupDialogsTest {
    /**
     * One EntityManager per test. Every dialog is given this instance, so its queries run inside
     * the test's open transaction.
     */
    private EntityManager em;

    @Before
    public void begin() {
        em = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The transaction starts before any fixture insert, so the rollback in rollback() undoes
        // every row the test adds.
        em.getTransaction().begin();
        // test rows fill only the columns they need; the rest take implicit defaults
        sql("SET SESSION sql_mode = ''");
    }

    @After
    public void rollback() {
        // Session settings such as sql_mode are not undone by a rollback, so the default mode is
        // set back explicitly before the transaction ends.
        sql("SET SESSION sql_mode = DEFAULT");
        em.getTransaction().rollback();
        em.close();
    }

    /**
     * Native statements run through executeUpdate, which JPA only allows inside an active
     * transaction, so sql can be called only between begin and rollback.
     */
    private void sql(String statement) {
        em.createNativeQuery(statement).executeUpdate();
    }

    /** Loads the dialog, then picks each row as a user would and returns the keys picked. */
    private List<Object> keys(LookupDialog dialog) {
        // The table is empty until loadData runs. The returned list follows the table's row order,
        // so the tests that compare lists also check the dialog's sort.
        dialog.loadData();
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < dialog.table.getRowCount(); i++) {
            // Only row i is selected before returnValue, so getPrimaryKey reports that row's key
            // and no earlier pick.
            dialog.table.setRowSelectionInterval(i, i);
            dialog.returnValue();
            keys.add(dialog.getPrimaryKey());
        }
        return keys;
    }

    /** What BaseLookup does with the picked key. */
    private Object pick(LookupDialog dialog, Object key) {
        // Finds the entity of the dialog's entity class by the picked key and returns that
        // entity's own key. If no row has the key, find returns null and the getPrimarykey call
        // throws.
        return ((BaseEntity) em.find(dialog.getEntityClass(), key)).getPrimarykey();
    }

    @Test(timeout = 60000)
    public void masterListsReturnTheirKeys() throws Exception {
        // Each triple is table:codeColumn:nameColumn. For example, "area:AreaCode:AreaName"
        // becomes INSERT INTO area (AreaCode, AreaName, Status) VALUES ('T-1', 'Test', 'A').
        for (String table : new String[] {"area:AreaCode:AreaName", "bank:BankCode:BankName", "discount:DiscountCode:DiscountDesc",
                "employee:EmployeeCode:EmployeeName", "salesman:SalesmanCode:SalesmanName", "shipper:ShipperCode:ShipperName"}) {
            String[] t = table.split(":");
            sql("INSERT INTO " + t[0] + " (" + t[1] + ", " + t[2] + ", Status) VALUES ('T-1', 'Test', 'A')");
        }
        // Each case pairs a dialog class with a key it must list. "T-1" keys come from the inserts
        // above; the others are rows already in the seeded database.
        Object[][] cases = {{AreaDialog.class, "T-1"}, {BankDialog.class, "T-1"}, {CustomerDialog.class, "C-0002"},
            {DiscountDialog.class, "T-1"}, {EmployeeDialog.class, "T-1"}, {ItemgroupDialog.class, "MEMO"},
            {ReceivingTypeDialog.class, "RR"}, {SalesmanDialog.class, "T-1"}, {SeriesDialog.class, "AR"},
            {ShipperDialog.class, "T-1"}, {SiteDialog.class, "S01"}, {SupplierDialog.class, "S01"},
            {TermsDialog.class, "cash"}, {UnitofmeasureDialog.class, "PC"}, {UserDialog.class, "admin"},
            {UsergroupDialog.class, "ADMIN"}, {WithdrawalTypeDialog.class, "DR"}};
        for (Object[] c : cases) {
            // getConstructor finds only public constructors, so every listed dialog needs a public
            // (Frame, String, EntityManager) constructor. It is called with no frame and a null
            // filter.
            LookupDialog dialog = (LookupDialog) ((Class<?>) c[0])
                    .getConstructor(Frame.class, String.class, EntityManager.class).newInstance(null, null, em);
            assertTrue(c[0] + " lists " + c[1], keys(dialog).contains(c[1]));
            assertEquals(c[1], pick(dialog, c[1]));
        }
    }

    @Test(timeout = 60000)
    public void callerFiltersAreApplied() {
        // The filter is an SQL fragment starting with AND. The expected order DR, MN, sample, SI
        // differs from the IN list's order, so it pins the dialog's own ordering.
        assertEquals(Arrays.asList("DR", "MN", "sample", "SI"),
                keys(new WithdrawalTypeDialog(null, " AND TypeCode IN ('DR', 'SI', 'MN', 'sample')", em)));
        assertEquals(Arrays.asList("C-0000"), keys(new CustomerDialog(null, " AND CustomerCode = 'C-0000' ", em)));
        // An empty filter adds no condition, so a seeded customer still appears.
        assertTrue(keys(new CustomerDialog(null, "", em)).contains("C-0002"));
    }

    @Test(timeout = 60000)
    public void salesorderListsOpenApprovedLinesOfTheCustomer() {
        // SO-T1 is approved for C-0002, SO-T2 belongs to the same customer but has status N, and
        // SO-T3 is approved for another customer.
        sql("INSERT INTO salesordersummary (SalesOrderNo, SiteCode, CustomerCode, PreparedBy, Status) VALUES "
                + "('SO-T1', 'S01', 'C-0002', 'admin', 'A'), ('SO-T2', 'S01', 'C-0002', 'admin', 'N'), ('SO-T3', 'S01', 'C-0000', 'admin', 'A')");
        // SO-T1 gets an open line (10 ordered, 4 received) and a fully received line (10 of 10).
        // Only the open line should be listed.
        sql("INSERT INTO salesorder (SalesOrderNo, ItemCode, OrderQuantity, ReceivedQuantity) VALUES "
                + "('SO-T1', 'M-0001', 10, 4), ('SO-T1', 'M-0001', 10, 10), ('SO-T2', 'M-0001', 10, 0), ('SO-T3', 'M-0001', 10, 0)");
        // The open line is the first one inserted, so the smaller generated ID is taken as its
        // key.
        Object open = em.createNativeQuery("SELECT MIN(SalesOrderID) FROM salesorder WHERE SalesOrderNo = 'SO-T1'").getSingleResult();

        SalesorderDialog dialog = new SalesorderDialog(null, "C-0002", "S01", "", em);
        // Only one row remains: SO-T2 drops out by status, SO-T3 by customer, and the second SO-T1
        // line because nothing is left to receive.
        assertEquals(Arrays.asList(open), keys(dialog));
        // Column 6 holds the remaining quantity: 10 ordered minus 4 received is 6.0.
        assertEquals(6.0, dialog.table.getValueAt(0, 6));
        assertEquals(open, em.find(Salesorder.class, open).getSalesOrderID());
        // The filter compares SalesOrderID with the quoted ID. Excluding the only listed line
        // leaves an empty list.
        assertEquals(0, keys(new SalesorderDialog(null, "C-0002", "S01", " AND SalesOrderID <> '" + open + "' ", em)).size());
    }

    @Test(timeout = 60000)
    public void receivingForPaymentListsUnpaidRrsOfTheSupplier() {
        // Two approved receivings for supplier S01 at site S01. The dialog's "S01" argument
        // matches both columns.
        sql("INSERT INTO receivingsummary (ReceivingNo, SiteCode, TermCode, PreparedBy, SupplierCode, Status) VALUES "
                + "('RR-T1', 'S01', 'cash', 'admin', 'S01', 'A'), ('RR-T2', 'S01', 'cash', 'admin', 'S01', 'A')");
        // RR-T1 has 100 due and 40 paid. RR-T2 is paid in full, so only RR-T1 should be listed.
        sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivingSite, ReceivingUnit, Amount, PaidAmount) VALUES "
                + "('RR-T1', 'M-0001', 'S01', 'PC', 100, 40), ('RR-T2', 'M-0001', 'S01', 'PC', 100, 100)");

        ReceivingsummaryDialogForPayment dialog = new ReceivingsummaryDialogForPayment(null, "S01", null, em);
        assertEquals(Arrays.asList("RR-T1"), keys(dialog));
        // Column 3 is the unpaid part of RR-T1: 100 minus 40 is 60.0.
        assertEquals(60.0, dialog.table.getValueAt(0, 3));
        assertEquals("RR-T1", em.find(Receivingsummary.class, "RR-T1").getReceivingNo());
    }

    @Test(timeout = 60000)
    public void customerCardRunsTheBalance() {
        sql("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TermCode, PreparedBy, CustomerCode, TypeCode, DeliveryDate, Status) "
                + "VALUES ('DR-T1', 'S01', 'cash', 'admin', 'C-0002', 'DR', '2024-01-01', 'A')");
        sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Amount) VALUES ('DR-T1', 'M-0001', 100)");
        sql("INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, CustomerCode, SiteCode, Amount) VALUES ('WR-T1', '2024-01-02', 'C-0002', 'S01', 30)");
        sql("INSERT INTO memo (MemoNo, MemoDate, CustomerCode, Amount) VALUES ('ME-T1', '2024-01-03', 'C-0002', 10)");
        sql("INSERT INTO paymentsummary (PaymentNo, SiteCode, PaymentDate, PreparedBy, CustomerCode, Type, Status) "
                + "VALUES ('PY-T1', 'S01', '2024-01-04', 'admin', 'C-0002', 'R', 'A')");
        // 50 paid on the DR, 30 of it taken from the return: 20 cash
        sql("INSERT INTO payment (PaymentNo, WithdrawalNo, PaidAmount) VALUES ('PY-T1', 'DR-T1', 50)");
        sql("INSERT INTO payment (PaymentNo, WithdrawalReturn, PaidAmount) VALUES ('PY-T1', 'WR-T1', 30)");

        CustomerCardDialog dialog = new CustomerCardDialog(null, "C-0002", em);
        // The rows come back in the order of their document dates: the delivery, the return, the
        // memo, then the payment.
        assertEquals(Arrays.asList("DR-T1", "WR-T1", "ME-T1", "PY-T1"), keys(dialog));
        // On the payment row, column 4 is the 50 paid less the 30 settled by the return, which is
        // 20.
        assertEquals(20.0, dialog.table.getValueAt(3, 4));
        // Column 5 runs the balance: 100 from the delivery, less the 30 return, less the 10 memo,
        // less the 20 cash, gives 40.
        assertEquals(40.0, dialog.table.getValueAt(3, 5));
    }

    /** The text a cell shows. */
    private String shown(LookupDialog dialog, int row, int column) {
        // prepareRenderer runs the column's renderer on the cell's value, so the label text is
        // what the user sees. The cast needs a renderer that is a JLabel.
        Component cell = dialog.table.prepareRenderer(dialog.table.getCellRenderer(row, column), row, column);
        return ((JLabel) cell).getText();
    }

    @Test(timeout = 60000)
    public void listsRenderDatesQuantitiesAndAmountsInTheirColumns() {
        sql("INSERT INTO withdrawalsummary (WithdrawalNo, DocumentNo, SiteCode, TermCode, PreparedBy, CustomerCode, TypeCode, DeliveryDate, Status) "
                + "VALUES ('DR-T1', 'IV-1', 'S01', 'cash', 'admin', 'C-0002', 'DR', '2024-01-31', 'A')");
        sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Amount) VALUES ('DR-T1', '', 100)");
        CounterItemsDialog counter = new CounterItemsDialog(null, "C-0002", "", em);
        assertEquals(Arrays.asList("DR-T1"), keys(counter));
        // Column 1 shows the delivery's DocumentNo, not its WithdrawalNo.
        assertEquals("IV-1", shown(counter, 0, 1));
        // Column 2 shows the delivery date formatted as month/day/year.
        assertEquals("01/31/2024", shown(counter, 0, 2));

        // A supplier price of 12.5 for M-0001 from S01. Column 5 of the item list must show it
        // with two decimals.
        sql("INSERT INTO itemsupplier (ItemCode, SupplierCode, PriceDate, Net) VALUES ('M-0001', 'S01', '2024-01-01', 12.5)");
        ItemDialog items = new ItemDialog(null, "S01", " AND item.ItemCode = 'M-0001' ", em);
        assertEquals(Arrays.asList("M-0001"), keys(items));
        // Column 4 is drawn by QuantityRenderer; the check is only on the renderer's class.
        assertTrue(items.table.getColumnModel().getColumn(4).getCellRenderer() instanceof QuantityRenderer);
        assertEquals("12.50", shown(items, 0, 5));
    }

    @Test(timeout = 60000)
    public void priceListOfASiteKeepsUnitsOfItemsReceivedElsewhere() {
        // A second site, T-S2, receives 5 pieces of M-0001. The price list for site S01 must still
        // list the item's unit.
        sql("INSERT INTO site (SiteCode, SiteName, Status) VALUES ('T-S2', 'Other', 'A')");
        sql("INSERT INTO receivingsummary (ReceivingNo, SiteCode, TermCode, PreparedBy, SupplierCode, Status) VALUES ('RR-T1', 'T-S2', 'cash', 'admin', 'S01', 'A')");
        sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivingSite, ReceivingUnit, ReceivedQuantity) VALUES ('RR-T1', 'M-0001', 'T-S2', 'PC', 5)");
        sql("INSERT INTO itemunit (ItemCode, UnitOfMeasureCode, Seq, Price, Net, Conversion) VALUES ('M-0001', 'PC', 1, 10, 10, 1)");
        // The generated ID of the unit just inserted, the largest ItemUnitID in the table.
        Object unit = em.createNativeQuery("SELECT MAX(ItemUnitID) FROM itemunit").getSingleResult();

        ItemUnitDialog dialog = new ItemUnitDialog(null, "S01", " AND item.ItemCode = 'M-0001' ", false, em);
        assertEquals(Arrays.asList(unit), keys(dialog));
        // Column 1 of the S01 list is 0.0, even though 5 pieces were received at T-S2.
        assertEquals(0.0, dialog.table.getValueAt(0, 1));
    }

    @Test(timeout = 60000)
    public void pickedKeysAreThoseOfTheLastPick() {
        sql("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TermCode, PreparedBy, CustomerCode, TypeCode, DeliveryDate, Status) "
                + "VALUES ('DR-T1', 'S01', 'cash', 'admin', 'C-0002', 'DR', '2024-01-01', 'A')");
        sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Amount) VALUES ('DR-T1', '', 100)");
        sql("INSERT INTO memo (MemoNo, MemoDate, CustomerCode, Amount, Paid) VALUES ('ME-T1', '2024-01-03', 'C-0002', 10, 0)");
        ReceivableItemsDialog receivables = new ReceivableItemsDialog(null, "C-0002", "", em);
        assertEquals(Arrays.asList("DR-T1", "ME-T1"), keys(receivables));
        // keys picked DR-T1 and then ME-T1, and the primary key list holds only the latest pick.
        assertEquals(Arrays.asList("ME-T1"), receivables.getPrimaryKeyList());
        // The secondary key list follows the same latest pick and holds the memo's "ME".
        assertEquals(Arrays.asList("ME"), receivables.getSecondaryKeyList());

        // a checked row with the brand filter shown: the filter is reset before the checked rows are read
        ItemDialog items = new ItemDialog(null, null, null, em);
        items.showBrand();
        items.loadData();
        items.setBrand("Genuine");
        // The last column holds the check box. Row 0 is checked while row 1 is the selected row,
        // so returnValue sees both a checked row and a selection.
        items.table.setValueAt(true, 0, items.table.getColumnCount() - 1);
        items.table.setRowSelectionInterval(1, 1);
        items.returnValue();
        // Two keys come back from returnValue, with the brand filter still set when it is called.
        assertEquals(2, items.getPrimaryKeyList().size());
    }
}
