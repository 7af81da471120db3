/*
 * Loads precompiled .jasper reports from the classpath folder "report/" and fills them with data.
 * It then shows the result in the viewer panel, writes it to a temporary PDF, or prints it as text
 * on the default printer. Data comes either from a Swing TableModel wrapped in a
 * JRTableModelDataSource or from the JDBC Connection unwrapped from a JPA EntityManager. The
 * EntityManager paths start a transaction when none is active and roll it back in a finally block,
 * so the fill reads inside a transaction but nothing is committed. The show and print methods
 * build a parameter map keyed by the names each report expects and hand it to one of these
 * loaders.
 */
package common;

import control.JasperViewPanel;

import entity.Site;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

public class ReportLoader
{
    /**
     * The report is resolved by the system class loader as report/<reportName>.jasper, so "Labels"
     * loads report/Labels.jasper; the report gets an empty parameter map and reads its rows from
     * the table model.
     */
    public static void loadReport(String reportName, TableModel model) throws JRException
    {
        JasperReport  jasperReport  = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
        JasperPrint   jasperPrint   = JasperFillManager.fillReport(jasperReport, new HashMap(), new JRTableModelDataSource(model));
        
        jasperPrint.setName(reportName);
        
        JasperViewPanel.viewReport(jasperPrint);
    }
    
    /**
     * Same as the two-argument form, but the caller's map supplies the report parameters alongside
     * the table rows.
     */
    public static void loadReport(String reportName, TableModel model, HashMap map) throws JRException
    {
        JasperReport  jasperReport  = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
        JasperPrint   jasperPrint   = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
        
        jasperPrint.setName(reportName);
        
        JasperViewPanel.viewReport(jasperPrint);
    }
    
    /**
     * Public entry for database-backed reports; it passes a page limit of 0, so the switch to a
     * "Full" variant in the private overload is never tried.
     */
    public static void loadReport(String reportName, HashMap map, EntityManager entityManager) throws JRException
    {
        loadReport(reportName, map, entityManager, 0);
    }
    
    /**
     * When pages is above zero and the first fill produces more pages than that, the report is
     * refilled from report/<reportName>Full.jasper with the same map.
     */
    private static void loadReport(String reportName, HashMap map, EntityManager entityManager, int pages) throws JRException
    {
        // Subreport paths in the compiled reports resolve against this parameter; the caller's map
        // is modified in place and keeps the key afterwards.
        map.put("SUBREPORT_DIR", "report/");
        boolean closeEntityManager = false;

        // The flag records that this method opened the transaction, so the finally block rolls
        // back only a transaction it began and leaves a caller's active transaction alone.
        if(!entityManager.getTransaction().isActive())
        {
            entityManager.getTransaction().begin();
            closeEntityManager = true;
        }

        try
        {
            JasperReport  jasperReport  = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
        
            // Makes spreadsheet exports of this report write values as typed cells rather than as
            // plain text.
            jasperReport.getPropertiesMap().setProperty("net.sf.jasperreports.export.xls.detect.cell.type", "true");
        
            // Passes the report's own compiled ignore-pagination setting in the built-in
            // IS_IGNORE_PAGINATION parameter, so the fill follows what the report declares.
            map.put("IS_IGNORE_PAGINATION", jasperReport.isIgnorePagination());
        
            // The report's own query runs on the JDBC connection behind the EntityManager, inside
            // the transaction opened or joined above.
            JasperPrint   jasperPrint   = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
        
        
            // Example: with a limit of 1 and a first fill of 3 pages, 3 > 1, so the "Full" report
            // is loaded and filled again; a 2-page fill with a limit of 2 keeps the original.
            if(pages > 0)
            {
                if(jasperPrint.getPages().size() > pages)
                {
                    jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full" + ".jasper"));

                    jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
                }
            }
        
            jasperPrint.setName(reportName);
        
            JasperViewPanel.viewReport(jasperPrint);
        }
        finally
        {
            // Runs even when loading or filling throws, so a transaction opened here never stays
            // open.
            if(closeEntityManager)
                entityManager.getTransaction().rollback();
        }
    }
    
    public static void loadReport(String reportName, HashMap map, TableModel model) throws JRException
    {
        JasperReport  jasperReport  = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
        JasperPrint   jasperPrint   = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
        
        jasperPrint.setName(reportName);
        
        JasperViewPanel.viewReport(jasperPrint);
    }
    
    public static void loadReportAsPDF(String reportName, HashMap map, EntityManager entityManager) throws JRException
    {
        // A limit of -1 skips the page-count check, so only report/<reportName>.jasper is used.
        loadReportAsPDF(reportName, map, entityManager, -1);
    }
    
    private static void loadReportAsPDF(String reportName, HashMap map, EntityManager entityManager, int pages) throws JRException
    {
        map.put("SUBREPORT_DIR", "report/");
        String temp = System.getProperty("java.io.tmpdir");
        boolean closeEntityManager = false;
        
        if(!entityManager.getTransaction().isActive())
        {
            entityManager.getTransaction().begin();
            closeEntityManager = true;
        }
        
        // A limit of 0 is treated as 1 here, while negative limits still skip the check; for
        // example, 0 becomes 1, and a 2-page fill then switches to the "Full" report.
        if(pages == 0)
            pages++;
        
        try
        {
            JasperReport  jasperReport  = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            JasperPrint   jasperPrint   = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
        
            if(pages > 0)
            {
                if(jasperPrint.getPages().size() > pages)
                {
                    jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full" + ".jasper"));

                    jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
                }
            }
        
        
            // The PDF goes into java.io.tmpdir under a fixed name per report, so a later export of
            // the same report replaces the earlier file.
            JasperExportManager.exportReportToPdfFile(jasperPrint, 
                    temp + "/" + reportName + ".pdf");
        
            try 
            {
                // The Windows "start" command opens the PDF in the program associated with that
                // file type; the process is not waited on.
                new ProcessBuilder("cmd", "/c start " + temp + "/" + reportName + ".pdf").start();
            } 
            catch (IOException ex) 
            {
                // A failure to launch the viewer is dropped here; the PDF has already been written
                // to disk.
                ex.getMessage();
            }
        }
        finally
        {
            if(closeEntityManager)
                entityManager.getTransaction().rollback();
        }
    }
    
    /**
     * Fills without the page-limit logic and returns the exported PDF file; if filling or
     * exporting throws, the JRException propagates, so a normal return always yields a non-null
     * File.
     */
    public static File getPDF(String reportName, HashMap map, EntityManager entityManager) throws JRException
    {
        File file = null;
        map.put("SUBREPORT_DIR", "report/");
        String temp = System.getProperty("java.io.tmpdir"); 
        boolean closeEntityManager = false;
        
        if(!entityManager.getTransaction().isActive())
        {
            entityManager.getTransaction().begin();
            closeEntityManager = true;
        }
        
        try
        {
            JasperReport  jasperReport  = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            JasperPrint   jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
        
        
            JasperExportManager.exportReportToPdfFile(jasperPrint, 
                    temp + "/" + reportName + ".pdf");
            file = new File(temp + "/" + reportName + ".pdf");
        }
        finally
        {
            if(closeEntityManager)
                entityManager.getTransaction().rollback();
        }
     
        return file;
    }
    
    /**
     * Fills a database report and exports it as a plain-text character grid, then sends that file
     * to the default printer. Starting the transaction inside the try means its failures are also
     * reported in the dialog.
     */
    private static void printReportLX300(String reportName, HashMap map, EntityManager entityManager)
    {
        boolean closeEntityManager = false;
        
        try
        {
            if(!entityManager.getTransaction().isActive())
            {
                entityManager.getTransaction().begin();
                closeEntityManager = true;
            }

            JasperReport  jasperReport  = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            JasperPrint   jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));

            // createTempFile gives each print job its own uniquely named file, unlike the fixed
            // PDF path used above.
            File file = File.createTempFile("temp", ".txt");

            JRTextExporter exporter = new JRTextExporter();
            exporter.setParameter(JRTextExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.setParameter(JRTextExporterParameter.OUTPUT_FILE, file);
            // Width and height are report pixels per text cell, so a page 600 pixels wide maps to
            // 600 / 5 = 120 text columns, with each row taking 12 pixels.
            exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, 5f);
            exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, 12f);
            exporter.exportReport();

            printFile(file);
        }
        catch(Exception e)
        {
            // Any failure, including a missing default printer, ends here as a message dialog, so
            // no exception leaves this method.
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
        finally
        {
            if(closeEntityManager)
                entityManager.getTransaction().rollback();
        }
        
    }
    
    /**
     * Sends the file unchanged to the system default print service and deletes it once the job has
     * been submitted.
     */
    private static void printFile(File file) throws PrintException, IOException
    {
        // AUTOSENSE lets the print service detect the data format from the stream itself rather
        // than from a declared content type.
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();

        PrintService printService =	PrintServiceLookup.lookupDefaultPrintService();
        // lookupDefaultPrintService returns null when no default printer is configured.
        if(printService == null)
            throw new PrintException("No default printer.");
        DocPrintJob job = printService.createPrintJob();
        // try-with-resources closes the input stream after print returns or throws.
        try(FileInputStream fis = new FileInputStream(file))
        {
            Doc doc = new SimpleDoc(fis, flavor, null);
            job.print(doc, pras);
        }
        
        // Reached only when printing did not throw, since exceptions propagate past this line.
        file.delete();
    }

    /**
     * Like most show methods below, it wraps the database loader and discards any exception, so a
     * failing report simply does not appear.
     */
    public static void showPurchaseOrder(String purchasingNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("purchasingNo", purchasingNo);
            loadReport("PurchaseOrder", map, entityManager);
        }
        catch(Exception e)
        {

        }
    }
    
    public static void showSalesInvoice(String withdrawalNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("withdrawalNo", withdrawalNo);
            loadReport("SalesInvoice", map, entityManager);
        }
        catch(Exception e)
        {

        }
    }
    
    public static void showConsignmentReceipt(String withdrawalNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("withdrawalNo", withdrawalNo);
            // A limit of one page: a receipt that fills more than one page is shown from
            // report/ConsignmentReceiptFull.jasper instead.
            loadReport("ConsignmentReceipt", map, entityManager, 1);
        }
        catch(Exception e)
        {

        }
    }
    
    public static void showReturnForm(String returnNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("returnNo", returnNo);
            // A limit of two pages: a third page causes the switch to
            // report/ReturnFormFull.jasper.
            loadReport("ReturnForm", map, entityManager, 2);
        }
        catch(Exception e)
        {

        }
    }
    
    /**
     * Unlike most siblings, this declares its exceptions, so load, image or fill failures reach
     * the caller.
     */
    public static void showOfficialReceipt(String receiptNo, EntityManager entityManager) throws JRException, IOException
    {
        HashMap map = new HashMap();
        map.put("receiptNo", receiptNo);
        // The logo is read into a BufferedImage from the classpath and passed as the "Logo" image
        // parameter.
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
        loadReport("OfficialReceipt", map, entityManager);
    }
    
    public static void showAcknowledgementReceipt(String receiptNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("receiptNo", receiptNo);
            map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
            loadReport("AcknowledgementReceipt", map, entityManager);
        }
        catch(Exception e)
        {

        }
    }
    
    public static void showInventoryReport(EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            loadReport("Inventory", map, entityManager);
        }
        catch(Exception e)
        {

        }
    }
    
    /**
     * The whole list is passed as the value of one parameter, not one value per call.
     */
    public static void showDeliverySlip(List withdrawalNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("withdrawalNo", withdrawalNo);
            loadReport("DeliverySlip", map, entityManager);
        }
        catch(Exception e)
        {

        }
    }
    
    /**
     * Prints the delivery slip as text instead of opening the viewer; the print helper already
     * reports its own errors in a dialog.
     */
    public static void showDeliverySlipLX300(List withdrawalNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("withdrawalNo", withdrawalNo);
            printReportLX300("DeliverySlip", map, entityManager);
        }
        catch(Exception e)
        {

        }
    }
    
    public static void showStatementOfAccount(String customerCode, Date fromDate, Date toDate, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("customerCode", customerCode);
            map.put("fromDate", fromDate);
            map.put("toDate", toDate);				
            // If LoginInfo.getUser() returns null, the resulting NullPointerException is swallowed
            // by the catch below and no report opens.
            map.put("preparedBy", LoginInfo.getUser().toString());
            loadReport("StatementOfAccount", map, entityManager);
        }
        catch(Exception e)
        {

        }
    }
    
    public static void showChecklist(String receivingNo, EntityManager entityManager) throws IOException, JRException
    {
        HashMap map = new HashMap();
        map.put("receivingNo", receivingNo);
        loadReport("Checklist", map, entityManager);
    }
    
    public static void showReceivingReport(String receivingNo, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("receivingNo", receivingNo);
        loadReport("ReceivingReport", map, entityManager);
    }
    
    public static void showTransfers(String transferNo, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("transferNo", transferNo);
        loadReport("Transfer", map, entityManager);
    }
    
    /**
     * Same report as the date-range overload above, but selected by a statement number parameter
     * instead of customer and dates.
     */
    public static void showStatementOfAccount(String statementNo, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("statementNo", statementNo);
        loadReport("StatementOfAccount", map, entityManager);
    }
    
    public static void showAging(String siteCode, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("siteCode", siteCode);
        loadReport("AgingNumberOfDays", map, entityManager);
    }
    
    public static void showAgingWithDetails(String siteCode, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("siteCode", siteCode);
        loadReport("AgingWithDetails", map, entityManager);
    }
    
    /**
     * The list is passed whole under the "receivingID" key.
     */
    public static void showLabel(List list, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("receivingID", list);
        loadReport("Label", map, entityManager);
    }
    
    public static void showRequest(String requestNo, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("requestNo", requestNo);
        loadReport("Request", map, entityManager);
    }
    
    /**
     * Only JRException is caught here, so runtime exceptions such as persistence errors still
     * reach the caller.
     */
    public static void showMemo(String memoNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("memoNo", memoNo);
            loadReport("Memo", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showPayment(String paymentNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("paymentNo", paymentNo);
            loadReport("Payment", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showCounter(String counterNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("counterNo", counterNo);
            loadReport("Counter", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showPayslip(String payrollNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("payrollNo", payrollNo);
            map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
            loadReport("Payslip", map, entityManager);
        }
        catch(Exception e)
        {
            // The message is read and discarded, so failures are silent.
            e.getMessage();
        }
    }
    
    /**
     * Table-model report with no parameters besides an empty map.
     */
    public static void showHold(TableModel model) throws JRException
    {
        loadReport("Hold", new HashMap(), model);
    }
    
    /**
     * The bank code itself is the report name, so each bank's check layout is a separate compiled
     * report under report/.
     */
    public static void showCheck(String bankCode, String supplierName, Date date, Double amount, EntityManager entityManager) throws IOException, JRException
    {
        HashMap map = new HashMap();
        map.put("supplierName", supplierName);
        map.put("date", date);
        map.put("amount", amount);
        // The amount is also passed spelled out in words, as produced by NumberToWordsConverter.
        map.put("amountInWords", NumberToWordsConverter.convert(amount));
        
        loadReport(bankCode, map, entityManager);
    }
    
    public static void showCheckVoucher(String paymentNo, EntityManager entityManager) throws IOException, JRException
    {
        HashMap map = new HashMap();
        map.put("paymentNo", paymentNo);
        loadReport("CheckVoucher", map, entityManager);
    }
    
    public static void showPaymentReceipt(String paymentNo, EntityManager entityManager) throws IOException, JRException
    {
        HashMap map = new HashMap();
        map.put("paymentNo", paymentNo);
        loadReport("PaymentReceipt", map, entityManager);
    }
    
    public static void showWinners(String raffleNo, int start, int end, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("raffleNo", raffleNo);
        // The ints are autoboxed to Integer in the map.
        map.put("start", start);
        map.put("end", end);
        loadReport("Winners", map, entityManager);
    }
    
    public static void showDailySummary(Date startDate, Date endDate, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("StartDate", startDate);
            map.put("EndDate", endDate);
            loadReport("DailySummary", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showMonthlySalesSummary(String siteCode, Date startDate, Date endDate, String type, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("SiteCode", siteCode);
            map.put("StartDate", startDate);
            map.put("EndDate", endDate);
            map.put("Type", type);
            loadReport("SalesSummary", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showPurchasesSummary(Date startDate, Date endDate, String supplier, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("StartDate", startDate);
            map.put("EndDate", endDate);
            map.put("Supplier", supplier);
            loadReport("PurchasesSummary", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    /**
     * Prints the CounterSub report through the text-export path; errors are shown by the print
     * helper rather than thrown.
     */
    public static void printCounter(String counterNo, Site site, EntityManager entityManager)
    {
        HashMap map = new HashMap();
        map.put("counterNo", counterNo);
        printReportLX300("CounterSub", map, entityManager);
    }
    
    public static void showCounter(String counterNo, Site site, EntityManager entityManager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("counterNo", counterNo);
        loadReport("CounterSub", map, entityManager);
    }
    
    /**
     * The prefix of the number picks the report: "DR..." opens DeliveryReceipt, "IS..." opens
     * ProductionIssuance, and anything else opens Quotation. Each receives the same "withdrawalNo"
     * and "logo" parameters.
     */
    public static void showDeliveryReceipt(String withdrawalNo, EntityManager entityManager) throws IOException
    {
        try
        {
            HashMap map = new HashMap();
            map.put("withdrawalNo", withdrawalNo);
            map.put("logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
            if(withdrawalNo.startsWith("DR"))
                loadReport("DeliveryReceipt", map, entityManager);
            else if(withdrawalNo.startsWith("IS"))
                loadReport("ProductionIssuance", map, entityManager);
            else
                loadReport("Quotation", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showQuotation(String salesOrderNo, EntityManager entityManager) throws IOException
    {
        try
        {
            HashMap map = new HashMap();
            // The sales order number is stored under the "withdrawalNo" key, the same key the
            // Quotation branch of showDeliveryReceipt supplies.
            map.put("withdrawalNo", salesOrderNo);
            loadReport("Quotation", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showSalesOrder(String salesOrderNo, EntityManager entityManager) throws IOException
    {
        try
        {
            HashMap map = new HashMap();
            map.put("salesOrderNo", salesOrderNo);
            loadReport("SalesOrder", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showCommission(String commissionNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("commissionNo", commissionNo);
            // A limit of one page: longer commission reports are refilled from
            // report/CommissionFull.jasper.
            loadReport("Commission", map, entityManager, 1);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showReturnToSupplier(String returnNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("returnNo", returnNo);
            // A limit of two pages before switching to report/ReturnToSupplierFull.jasper.
            loadReport("ReturnToSupplier", map, entityManager, 2);
        }
        catch(Exception e)
        {

        }
    }
    
    public static void showMemoReceiving(String memoNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("memoNo", memoNo);
            loadReport("MemoReceiving", map, entityManager);
        }
        catch(JRException e)
        {

        }
    }
    
    public static void showWarehouseSlip(String withdrawalNo, EntityManager entityManager)
    {
        try
        {
            HashMap map = new HashMap();
            map.put("withdrawalNo", withdrawalNo);
            loadReport("WarehouseSlip", map, entityManager);
        }
        catch(Exception e)
        {

        }
    }
    
    /**
     * Table-model reports with no parameters; any failure is discarded.
     */
    public static void showLabels(TableModel model)
    {
        try
        {
            loadReport("Labels", model);
        }
        catch(Exception e)
        {

        }
    }
    
    public static void showLabelsTray(TableModel model)
    {
        try
        {
            loadReport("LabelsTray", model);
        }
        catch(Exception e)
        {

        }
    }
}
