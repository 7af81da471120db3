/*
 * Compiles and fills the report designs, then checks the text they print. fixture inserts one
 * linked set of documents on a single connection: a delivery with a return, memo, counter receipt,
 * commission and receipt, plus a purchase, receiving, return to supplier and payment. rollback
 * undoes it after all tests. report compiles each design once and caches it by name. fill returns
 * every text element of the output joined by '|', and assertHas only looks for substrings, so the
 * tests check that values appear, not where they appear.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compiles every design under src/main/resources/report and fills each one the way ReportLoader
 * does: JDBC reports against the farmsupply database with fixture rows inserted in a transaction
 * that is rolled back, table-model reports from a model with the form's column names.
 */
public class ReportsTest {

    static final File DIR = new File("src/main/resources/report");
    /**
     * Compiled designs keyed by file name without .jrxml. The map is static, so one test's
     * compilations are reused by the later tests.
     */
    static final Map<String, JasperReport> reports = new HashMap<>();
    static Connection conn;
    /**
     * Generated keys of the first delivery line and of the receiving line. The return details
     * refer to them.
     */
    static long withdrawalID, receivingID;

    @BeforeClass
    public static void fixture() throws Exception {
        conn = DriverManager.getConnection("jdbc:mariadb://localhost:3306/farmsupply", "farmsupply", "farmsupply");
        // Autocommit off keeps every fixture insert in one transaction, which rollback() discards.
        conn.setAutoCommit(false);
        Statement stmt = conn.createStatement();
        // only the columns the reports read: lax mode gives the other NOT NULL columns their
        // implicit defaults, and parents the reports do not join need not exist
        stmt.execute("SET SESSION sql_mode = '', FOREIGN_KEY_CHECKS = 0");
        exec("INSERT INTO site (SiteCode, SiteName, Status) VALUES ('TS1', 'Test Site', 'A'), ('TS2', 'Other Site', 'A')");
        exec("INSERT INTO customer (CustomerCode, CustomerName, Tin, Status) VALUES ('T-CUS', 'Test Customer', '123-456', 'A')");
        exec("INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES ('T-SUP', 'Test Supplier', 'A')");
        exec("INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES ('T-PC', 'Test Piece', 'A')");
        exec("INSERT INTO salesman (SalesmanCode, SalesmanName, Status) VALUES ('T-SM', 'Test Salesman', 'A')");
        exec("INSERT INTO user (UserCode, UserName, Status) VALUES ('T-USR', 'Test Clerk', 'A')");
        exec("INSERT INTO bank (BankCode, BankName, Branch, Status) VALUES ('T-BNK', 'Test Bank', 'Main', 'A')");
        exec("INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, BuyUnit, UseUnit, SellingPrice, Status) "
                + "VALUES ('T-ITEM', 'Test Widget', 'TW-100', 'T-PC', 'T-PC', 99.5, 'A')");
        // exec returns the rack's generated ID, which links the item to rack R-9.
        long rack = exec("INSERT INTO rack (RackNo, SiteCode, Status) VALUES ('R-9', 'TS1', 'A')");
        exec("INSERT INTO itemrack (ItemCode, RackID) VALUES ('T-ITEM', ?)", rack);
        // a delivery with two lines, on a counter receipt, a commission and a statement
        exec("INSERT INTO withdrawalsummary (WithdrawalNo, DocumentNo, PONo, DocumentDate, DeliveryDate, CustomerCode, SiteCode, "
                + "TypeCode, TermCode, SalesManCode, Status, Remarks, CounterNo, CommissionNo, StatementNo) "
                + "VALUES ('T-WD1', 'INV-777', 'PO-55', NOW(), NOW(), 'T-CUS', 'TS1', 'DR', 'cash', 'T-SM', 'A', 'rush', 'T-CNT', 'T-COM', 'T-STM')");
        withdrawalID = line("T-WD1", 1, 2, 100, 10);
        line("T-WD1", 2, 1, 50, 5);
        exec("INSERT INTO counter (CounterNo, CounterDate, CustomerCode, SiteCode, DocumentNo, Amount) "
                + "VALUES ('T-CNT', NOW(), 'T-CUS', 'TS1', 'CR-1', 90)");
        exec("INSERT INTO withdrawalreturn (ReturnNo, DocumentNo, ReturnDate, Amount, PaidAmount, CustomerCode, SiteCode, CounterNo, Remarks, Status) "
                + "VALUES ('T-RET', 'RS-1', NOW(), 50, 0, 'T-CUS', 'TS1', 'T-CNT', 'damaged', 'A')");
        exec("INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity) VALUES ('T-RET', ?, 1)", withdrawalID);
        exec("INSERT INTO memo (MemoNo, MemoDate, Amount, Paid, CustomerCode, SiteCode, CounterNo, Remarks) "
                + "VALUES ('T-CM1', NOW(), 10, 0, 'T-CUS', 'TS1', 'T-CNT', 'price adjustment')");
        exec("INSERT INTO memo (MemoNo, MemoDate, Amount, Paid, SupplierCode, SiteCode, Remarks) "
                + "VALUES ('T-DM1', NOW(), 20, 0, 'T-SUP', 'TS1', 'short delivery')");
        exec("INSERT INTO commission (CommissionNo, CommissionDate, SalesmanCode, BankCode, CheckNo, CheckDate, PaymentType) "
                + "VALUES ('T-COM', NOW(), 'T-SM', 'T-BNK', 'CHK-1', NOW(), '1')");
        exec("INSERT INTO salesordersummary (SalesOrderNo, OrderDate, CustomerCode, SiteCode, TermCode, Remarks, Status) "
                + "VALUES ('T-SO1', NOW(), 'T-CUS', 'TS1', 'cash', 'valid 30 days', 'N')");
        exec("INSERT INTO salesorder (SalesOrderNo, ItemCode, OrderQuantity, ReceivedQuantity, Price, Amount) "
                + "VALUES ('T-SO1', 'T-ITEM', 3, 1, 40, 120)");
        // purchase, receiving, return to supplier
        exec("INSERT INTO purchasingsummary (PurchasingNo, SupplierCode, SiteCode, Status, CreatedDate) VALUES ('T-PO1', 'T-SUP', 'TS1', 'A', NOW())");
        exec("INSERT INTO purchasing (PurchasingNo, ItemCode, OrderQuantity, Price, Amount) VALUES ('T-PO1', 'T-ITEM', 4, 30, 120)");
        exec("INSERT INTO receivingsummary (ReceivingNo, ReceiptNo, DocumentDate, ActualReceivedDate, SupplierCode, SiteCode, TypeCode, TermCode, Status) "
                + "VALUES ('T-RR1', 'SI-888', NOW(), NOW(), 'T-SUP', 'TS1', 'RR', 'cash', 'A')");
        receivingID = exec("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, ReceivingUnit, ReceivingSite) "
                + "VALUES ('T-RR1', 'T-ITEM', 4, 30, 120, 'T-PC', 'TS1')");
        exec("INSERT INTO receivingreturn (ReturnNo, ReturnDate, SupplierCode, SiteCode, Amount, PaidAmount, Remarks, Status) "
                + "VALUES ('T-RTS', NOW(), 'T-SUP', 'TS1', 30, 0, 'wrong size', 'A')");
        exec("INSERT INTO receivingreturndetail (ReturnNo, ReceivingID, Quantity) VALUES ('T-RTS', ?, 1)", receivingID);
        // a check voucher paying the receiving and a receipt for the delivery
        exec("INSERT INTO paymentsummary (PaymentNo, PaymentDate, Type, SupplierCode, SiteCode, DocumentNo, Remarks, PreparedBy, Status) "
                + "VALUES ('T-PV1', NOW(), 'P', 'T-SUP', 'TS1', 'CV-5', 'first payment', 'T-USR', 'A')");
        exec("INSERT INTO payment (PaymentNo, ReceivingNo, PaidAmount, Adjustment) VALUES ('T-PV1', 'T-RR1', 120, 0)");
        exec("INSERT INTO paymentdetails (PaymentNo, PaymentType, BankCode, CheckNo, DepositDate, Amount) "
                + "VALUES ('T-PV1', '2', 'T-BNK', 'CHK-9', NOW(), 120)");
        exec("INSERT INTO paymentsummary (PaymentNo, PaymentDate, Type, CustomerCode, SiteCode, Remarks, PreparedBy, Status) "
                + "VALUES ('T-OR1', NOW(), 'R', 'T-CUS', 'TS1', 'cash', 'T-USR', 'A')");
        exec("INSERT INTO payment (PaymentNo, WithdrawalNo, PaidAmount, Adjustment) VALUES ('T-OR1', 'T-WD1', 150, 0)");
        exec("INSERT INTO transfersummary (TransferNo, TransferDate, SiteCode1, SiteCode2, Remarks, ShippingInfo, PreparedBy, Status) "
                + "VALUES ('T-TR1', NOW(), 'TS1', 'TS2', 'restock', 'truck 7', 'T-USR', 'N')");
        exec("INSERT INTO transfer (TransferNo, ItemCode, Quantity, TransferUnit, Remarks) VALUES ('T-TR1', 'T-ITEM', 5, 'T-PC', 'fragile')");
    }

    /**
     * Inserts one delivery line for T-ITEM with unit T-PC, site TS1 and price 50. Discount is
     * empty, and paid and every percentage are zero. Returns the line's generated ID.
     */
    static long line(String withdrawalNo, int seq, double quantity, double amount, double commission) throws Exception {
        return exec("INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, Unit, SiteCodeDetail, ReleasedQuantity, Price, Discount, Amount, "
                + "PaidAmount, CommissionAmt, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5) "
                + "VALUES (?, ?, 'T-ITEM', 'T-PC', 'TS1', ?, 50, '', ?, 0, ?, 0, 0, 0, 0, 0)", withdrawalNo, seq, quantity, amount, commission);
    }

    static long exec(String sql, Object... args) throws Exception {
        // Parameters bind in order from index 1. The first generated key is returned, or 0 when
        // the insert generates none.
        PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        ps.executeUpdate();
        ResultSet keys = ps.getGeneratedKeys();
        return keys.next() ? keys.getLong(1) : 0;
    }

    @AfterClass
    public static void rollback() throws Exception {
        conn.rollback();
        conn.close();
    }

    static JasperReport report(String name) throws Exception {
        // Compiles the design only on first use; later calls reuse the cached JasperReport.
        if (!reports.containsKey(name)) {
            reports.put(name, JasperCompileManager.compileReport(new File(DIR, name + ".jrxml").getPath()));
        }
        return reports.get(name);
    }

    /** Fills over JDBC with the map ReportLoader builds; returns the text of all pages. */
    static String fill(String name, Object... params) throws Exception {
        // params alternate name and value, so fill("Memo", "memoNo", "T-CM1") gives
        // {memoNo=T-CM1}. An odd count throws on the missing value.
        HashMap map = new HashMap();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // Subreports resolve against the relative "report/" path, and pagination follows the
        // design's own flag.
        map.put("SUBREPORT_DIR", "report/");
        map.put("IS_IGNORE_PAGINATION", report(name).isIgnorePagination());
        return text(JasperFillManager.fillReport(report(name), map, conn));
    }

    static String fill(String name, TableModel model, HashMap map) throws Exception {
        // Table-model reports get the caller's map unchanged, with no subreport directory or
        // pagination entry.
        return text(JasperFillManager.fillReport(report(name), map, new JRTableModelDataSource(model)));
    }

    static String text(JasperPrint print) {
        // A fill that yields no pages fails here, before any value is searched.
        assertTrue(print.getName() + " has no pages", print.getPages().size() > 0);
        StringBuilder sb = new StringBuilder();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement element : page.getElements()) {
                if (element instanceof JRPrintText) {
                    // Each text element's full text is followed by '|', so values from separate
                    // elements stay apart, as in "T-WD1|Test Customer|".
                    sb.append(((JRPrintText) element).getFullText()).append('|');
                }
            }
        }
        return sb.toString();
    }

    static void assertHas(String text, String... values) {
        for (String value : values) {
            assertTrue("missing " + value + " in " + text, text.contains(value));
        }
    }

    @Test
    public void everyDesignCompiles() throws Exception {
        String[] files = DIR.list((dir, name) -> name.endsWith(".jrxml"));
        for (String file : files) {
            report(file.replace(".jrxml", ""));
        }
        // Pins the number of designs in the folder at 33, so adding or removing a .jrxml file
        // changes this test.
        assertEquals(33, files.length);
    }

    @Test
    public void tableModelReports() throws Exception {
        DefaultTableModel sales = new DefaultTableModel(new Object[][]{{"T-WD1", "Test Customer", "INV-777", new Date(), 150.0, true}},
                new Object[]{"System #", "Customer", "IV #", "Date", "Amount", "Ret"});
        // The true Ret cell is expected to print as "Y", and 150.0 as "150.00".
        assertHas(fill("SalesList", sales, new HashMap()), "T-WD1", "Test Customer", "INV-777", "150.00", "Y");

        // as form.report.Inventory builds it for one site: every column class Integer, values Double
        DefaultTableModel inventory = new DefaultTableModel(new Object[][]{{"Parts", "T-ITEM", "Test Widget", "TW-100", "OEM", 3.0, "R-9", "Test Piece", 10.0, 30.0}},
                new Object[]{"Group", "Code", "Part Name", "Part Number", "Quality", "Quantity", "Rack", "Unit", "Cost", "Amount"}) {
            // Every column reports Integer although its values are Double. The fill must still
            // print the 30.0 amount as "30.00".
            public Class getColumnClass(int column) {
                return Integer.class;
            }
        };
        HashMap map = new HashMap();
        map.put("site", "Test Site");
        assertHas(fill("Inventory", inventory, map), "Test Site", "Test Widget", "TW-100", "30.00");

        DefaultTableModel labels = new DefaultTableModel(new Object[]{"ItemCode", "ItemDesc", "ItemSpecs", "SellingPrice"}, 0);
        labels.addRow(new Object[]{"T-ITEM", "Test Widget", "TW-100", 99.5});
        // A second label with a null price. The report must still fill and print the first label's
        // 99.50.
        labels.addRow(new Object[]{"T-ITEM", "Test Widget", "TW-100", null});
        assertHas(fill("Labels", labels, new HashMap()), "T-ITEM", "Test Widget", "TW-100", "99.50");
        assertHas(fill("LabelsTray", labels, new HashMap()), "T-ITEM", "99.50");
    }

    @Test
    public void salesDocuments() throws Exception {
        assertHas(fill("WarehouseSlip", "withdrawalNo", "T-WD1"), "T-WD1", "Test Customer", "Test Site", "Test Widget", "Test Piece", "R-9");
        for (String name : Arrays.asList("ConsignmentReceipt", "ConsignmentReceiptFull", "SalesInvoice")) {
            assertHas(fill(name, "withdrawalNo", "T-WD1"), "Test Customer", "123-456", "PO-55", "TW-100", "150.00");
        }
        assertHas(fill("SalesInvoice", "withdrawalNo", "T-WD1"), "INV-777", "Test Salesman");
        assertHas(fill("DeliveryReceipt", "withdrawalNo", "T-WD1", "logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png"))),
                "T-WD1", "Test Widget", "150.00");
        // DeliverySlip takes a list of withdrawal numbers rather than a single one.
        assertHas(fill("DeliverySlip", "withdrawalNo", Arrays.asList("T-WD1")), "INV-777", "Test Customer", "Test Widget");
        // Quotation takes a withdrawal number (showDeliveryReceipt) or a sales order number (showQuotation)
        assertHas(fill("Quotation", "withdrawalNo", "T-WD1"), "T-WD1", "Test Widget", "150.00");
        // The sales order's one line is 3 pieces at 40, which gives 120.00.
        assertHas(fill("Quotation", "withdrawalNo", "T-SO1"), "T-SO1", "valid 30 days", "120.00");
        assertHas(fill("SalesOrder", "salesOrderNo", "T-SO1"), "T-SO1", "Test Customer", "Test Widget", "120.00");
        for (String name : Arrays.asList("ReturnForm", "ReturnFormFull")) {
            assertHas(fill(name, "returnNo", "T-RET"), "RS-1", "damaged", "INV-777", "50.00");
        }
        assertHas(fill("Memo", "memoNo", "T-CM1"), "T-CM1", "Test Customer", "price adjustment", "10.00");
        for (String name : Arrays.asList("Commission", "CommissionFull")) {
            // 15.00 is the commission of both lines, 10 plus 5, on the 150.00 delivery.
            assertHas(fill(name, "commissionNo", "T-COM"), "Test Salesman", "Test Bank", "CHK-1", "INV-777", "150.00", "15.00");
        }
        // delivery 150 less return 50 less memo 10
        assertHas(fill("CounterSub", "counterNo", "T-CNT"), "CR-1", "INV-777", "RS-1", "T-CM1", "RETURN", "90.00");
    }

    @Test
    public void customerReports() throws Exception {
        Date today = new Date();
        assertHas(fill("StatementOfAccount", "customerCode", "T-CUS", "fromDate", today, "toDate", today, "preparedBy", "admin"),
                "Test Customer", "INV-777", "150.00", "admin");
        // The statement is found through the StatementNo set on the delivery, not by customer and
        // date range.
        assertHas(fill("StatementOfAccount", "statementNo", "T-STM"), "T-STM", "INV-777", "150.00");
        // EndDate is passed as null, and the report must still list today's delivery.
        assertHas(fill("DailySummary", "StartDate", today, "EndDate", null), "Test Customer", "INV-777", "Test Widget");
        assertHas(fill("SalesSummary", "SiteCode", "TS1", "StartDate", today, "EndDate", today, "Type", "ALL"), "150.00");
        // Both the ALL type and the DR type include the delivery's 150.00.
        assertHas(fill("SalesSummary", "SiteCode", "TS1", "StartDate", today, "EndDate", today, "Type", "DR"), "150.00");
        // open balance 150 less return 50 less memo 10, all in the first bucket
        assertHas(fill("AgingNumberOfDays", "siteCode", "TS1"), "Test Site", "Test Customer", "90.00");
    }

    @Test
    public void supplierDocuments() throws Exception {
        // 4 pieces ordered at 30 gives 120.00.
        assertHas(fill("PurchaseOrder", "purchasingNo", "T-PO1"), "T-PO1", "Test Supplier", "Test Site", "Test Widget", "120.00");
        assertHas(fill("ReceivingReport", "receivingNo", "T-RR1"), "T-RR1", "SI-888", "Test Supplier", "Test Piece", "120.00");
        // The checklist prints an empty box "[   ]" for each item to tick.
        assertHas(fill("Checklist", "receivingNo", "T-RR1"), "T-RR1", "Test Widget", "[   ]");
        for (String name : Arrays.asList("ReturnToSupplier", "ReturnToSupplierFull")) {
            // The return to supplier is 1 piece at the receiving price of 30.
            assertHas(fill(name, "returnNo", "T-RTS"), "T-RTS", "Test Supplier", "SI-888", "wrong size", "30.00");
        }
        assertHas(fill("MemoReceiving", "memoNo", "T-DM1"), "T-DM1", "Test Supplier", "short delivery", "20.00");
        // The supplier filter T-SUP with today's range finds receiving SI-888 worth 120.00.
        assertHas(fill("PurchasesSummary", "StartDate", new Date(), "EndDate", new Date(), "Supplier", "T-SUP"), "Test Supplier", "SI-888", "120.00");
    }

    @Test
    public void paymentsAndTransfers() throws Exception {
        // The bank name and the check number are expected together as "Test Bank CHK-9".
        assertHas(fill("CheckVoucher", "paymentNo", "T-PV1"), "T-PV1", "Test Supplier", "CV-5", "Test Bank CHK-9", "SI-888", "120.00", "Test Clerk");
        assertHas(fill("PaymentReceipt", "paymentNo", "T-OR1"), "T-OR1", "Test Customer", "INV-777", "150.00", "Test Clerk");
        // This report reads only parameters. The 1234.5 amount must print with a thousands
        // separator as "1,234.50".
        assertHas(fill("BDO", "supplierName", "Test Supplier", "date", new Date(), "amount", 1234.5, "amountInWords", "One Thousand"),
                "Test Supplier", "1,234.50", "One Thousand");
        // A transfer from TS1 to TS2, so both site names must appear.
        assertHas(fill("Transfer", "transferNo", "T-TR1"), "T-TR1", "Test Site", "Other Site", "truck 7", "Test Widget", "fragile", "Test Clerk");
    }
}
