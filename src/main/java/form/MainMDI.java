/*
 * Runs the application's main window: a frame with a menu bar, a desktop pane that hosts internal
 * form windows, and a status bar showing the logged-in user and one radio button per open window.
 * The constructor builds the components and one JPA entity manager shared by every handler,
 * numbers every menu entry with a "[n] " prefix, reconciles the stored version with the program
 * version, and then blocks in a modal login before main shows the frame. Most menu handlers pass a
 * form class to showMenu, which creates the window by reflection. Others collect dates, a site or
 * a supplier in a dialog and call the report loader, or run batch updates over whole tables in one
 * transaction. Access is applied by setMenuEnabled, which enables each leaf item only when the
 * user holds a view right named after the item's text.
 */
package form;

import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.mint.MintLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.smart.SmartLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;
import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.Itemunit;
import entity.Paymentsummary;
import entity.Receivingsummary;
import entity.Site;
import entity.Supplier;
import entity.Transactiontype;
import entity.User;
import entity.Withdrawal;

import form.master.AgentMaster;
import form.master.AreaMaster;
import form.master.BankMaster;
import form.master.BrandMaster;
import form.master.CompanySettings;
import form.master.CustomerMaster;
import form.master.ItemMaster;
import form.master.ItemgroupMaster;
import form.master.ItemmergeMaster;
import form.master.ItemrackMaster;
import form.master.SalesmanMaster;
import form.master.SeriesMaster;
import form.master.SiteMaster;
import form.master.SupplierMaster;
import form.master.TermsMaster;
import form.master.TransactionTypeMaster;
import form.master.UnitofmeasureMaster;
import form.master.UserMaster;
import form.master.UsergroupMaster;
import form.report.Checks;
import form.report.Credit;
import form.report.Deliveries;
import form.report.Inventory;
import form.report.Payables;
import form.report.Receivables;
import form.report.ReceivablesPerCustomer;
import form.report.Receiving;
import form.report.Returns;
import form.report.SalesmanSales;
import form.report.Statement;
import form.transaction.AdjustmentEntry;
import form.transaction.BaseTransaction;
import form.transaction.CommissionEntry;
import form.transaction.CounterEntry;
import form.transaction.InventoryEntry;
import form.transaction.MemoEntry1;
import form.transaction.PaymentEntry;
import form.transaction.PurchaseEntry;
import form.transaction.QuotationEntry;
import form.transaction.ReceivingEntry;
import form.transaction.ReceivingReturnEntry;
import form.transaction.RetailEntry;
import form.transaction.ReturnEntry;
import form.transaction.SalesEntry;
import form.transaction.TransferEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import lookup.BaseLookup;
import lookup.SiteDialog;
import lookup.SupplierDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * The window holds all state its handlers share: the entity manager, the list of numbered menu
 * items and the group of per-window radio buttons in the status bar.
 */
public class MainMDI extends JFrame {

    private Point point = new Point();
    /**
     * Filled by loadShortcuts with every numbered entry at all three menu levels, in menu order.
     * setMenuEnabled walks it after each login to enable or disable entries by access right. Until
     * loadShortcuts runs it is empty, so a rights pass before then changes no leaf items.
     */
    private List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
    /**
     * Title prefix. The constructor appends the version to it for the frame title, and the About
     * box shows it as well.
     */
    private String title = "Example Farm Supply";
    /**
     * Compared by checkVer with the version stored in the database. The dot is removed before
     * comparing, so "1.23" is read as the integer 123.
     */
    private final String version = "1.23";
    private final String website = "http://software.example/wp/app";
    private JRadioButtonMenuItem CDEMotifRadioButtonMenuItem;
    private JRadioButtonMenuItem WindowsClassicRadioButtonMenuItem;
    private JRadioButtonMenuItem WindowsRadioButtonMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenuItem accessGroupMenuItem;
    private JMenuItem agentMenuItem;
    private JMenuItem agingMenuItem;
    private JCheckBoxMenuItem alwaysOnTopMenuItem;
    private JMenuItem areaMenuItem;
    private JMenuItem bankMenuItem;
    private JMenuItem brandMenuItem;
    private JMenuItem changePasswordMenuItem;
    private JMenuItem checksMenuItem;
    private JMenuItem commissionMenuItem;
    private JMenuItem companySettingsMenuItem;
    private JMenuItem counterMenuItem;
    private JMenuItem creditLimitMenuItem;
    private JMenuItem customerBalancesMenuItem;
    private JMenuItem customerMemoMenuItem;
    private JMenu customerMenu;
    private JMenuItem customerMenuItem;
    private JMenuItem customerTransactionsMenuItem;
    private JMenuItem deliveriesMenuItem;
    private JDesktopPane desktopPane;
    /**
     * The only entity manager in this window. Every query, lookup, report call and transaction
     * started from a menu handler goes through it, so entities loaded by one handler stay managed
     * for the others.
     */
    private EntityManager entityManager;
    private JMenuItem exitMenuItem;
    private JMenuItem expensesMenuItem;
    private JMenu fileMenu;
    private JRadioButtonMenuItem noireRadioButtonMenuItem;
    private JMenu helpMenu;
    private JMenuItem inventoryAdjustmentMenuItem;
    private JMenuItem inventoryMenuItem;
    private JMenuItem inventoryStockTakeMenuItem;
    private JMenuItem itemGroupMenuItem;
    private JMenuItem itemMenuItem;
    private JMenuItem itemsSoldToCustomers;
    private JLabel jLabel1;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JRadioButtonMenuItem jRadioButtonMenuItem1;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JPopupMenu.Separator jSeparator6;
    private JPopupMenu.Separator jSeparator8;
    private JMenuItem logoutMenuItem;
    private JMenu mastersMenu;
    private JMenuBar menuBar;
    private JRadioButtonMenuItem metalRadioButtonMenuItem;
    private JRadioButtonMenuItem mintRadioButtonMenuItem;
    private JMenuItem monthlySalesSummaryMenuItem;
    private JRadioButtonMenuItem nimbusRadioButtonMenuItem;
    private JMenuItem payableMenuItem;
    private JMenuItem payablesMenuItem;
    private JMenuItem pulloutMenuItem;
    private JMenuItem purchaseMenuItem;
    private JMenuItem quotationMenuItem;
    private JMenuItem rackMenuItem;
    /**
     * Holds one radio button for each internal window opened through showMenu. Buttons are added
     * when a window opens and removed when it starts closing.
     */
    private JPanel radioPanel;
    private JMenuItem receivableMenuItem;
    private JMenuItem receivingMenuItem;
    private JMenuItem receivingTransactionMenuItem;
    private JMenu reportsMenu;
    private JMenuItem retailMenuItem;
    private JMenuItem returnMenuItem;
    private JMenuItem returnToSupplierMenuItem;
    private JMenuItem returnsMenuItem;
    private JMenuItem salesmanMenuItem;
    private JMenuItem salesmanReportMenuItem;
    private JMenuItem seriesMenuItem;
    private JMenu settingsMenu;
    private JMenuItem siteMenuItem;
    private ButtonGroup skinsButtonGroup;
    private JMenu skinsMenu;
    private JMenuItem statementMenuItem;
    private JPanel statusPanel;
    private JMenuItem stockTransferMenuItem;
    private JMenuItem supplierMemoMenuItem;
    private JMenu supplierMenu;
    private JMenuItem supplierMenuItem;
    private JMenuItem synchronizeItemUnitMenu;
    private JMenuItem synchronizePaymentsMenuItem;
    private JMenuItem synchronizePaymentsMenuItem1;
    private JMenuItem synchronizeSalesMenuItem;
    /**
     * System rows read once while the components are built. checkVer treats the first row as the
     * stored version and adds a new row when the list is empty.
     */
    private List<entity.System> systemList;
    private JMenu systemMenu;
    private Query systemQuery;
    private JMenuItem termsMenuItem;
    private JRadioButtonMenuItem textureRadioButtonMenuItem;
    private JMenuItem transactionTypeMenuItem;
    private JMenu transactionsMenu;
    private JMenuItem unitOfMeasureMenuItem;
    private JMenuItem userAccountMenuItem;
    private JLabel userLabel;
    private JMenuItem websiteMenuItem;
    /**
     * Makes the per-window buttons mutually exclusive, so only the button of the most recently
     * activated or opened window shows as selected.
     */
    private ButtonGroup windowButtonGroup;
    private JMenuItem yearlySalesSummaryMenuItem;
    private BindingGroup bindingGroup;

    /**
     * The setup order matters. Components and the entity manager must exist before the menus are
     * numbered. Numbering must come before login, because setMenuEnabled derives right names from
     * the numbered text. The version check runs before login, so an outdated program exits without
     * asking for credentials. Login is modal, so the constructor returns only after a successful
     * login, or never because the program has exited.
     */
    public MainMDI() {
        // These UI defaults are registered before any component is created, so the components
        // built below pick them up. The first two control how disabled text is drawn, which is
        // visible on every menu item the rights check disables.
        UIManager.put("nimbusDisabledText", Color.BLACK);
        UIManager.put("MenuItem[Disabled].textForeground", Color.decode("#8e8f91"));
        UIManager.put("\"JCalendar\".background", Color.BLACK);

        // Any exception while loading the icon or building components is reported first as a
        // server-connection failure and then with its own message, and the program ends. That
        // includes failing to create the entity manager or to run the first query.
        try {
            setIconImage(new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/icon.png"))).getImage());

            initComponents();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Connection to the server could not be established.");
            JOptionPane.showMessageDialog(null, e.getMessage());
            System.exit(0);
        }

        // Prefixes each menu entry with "[n] " and gives it a digit mnemonic. The prefix is later
        // stripped both for window titles and for right names.
        loadShortcuts();

        // May persist a first System row or raise the stored version. When the database is newer
        // than the program, it opens the download page and ends the program.
        checkVer();
        // With version "1.23" the title becomes the prefix followed by " Ver 1.23".
        setTitle(title + " Ver " + version);

        // Returns only after a successful login; cancelling ends the program and failed attempts
        // prompt again.
        login();
    }

    /**
     * Builds every component, the entity manager and the initial query result, wires each menu
     * item to its handler and lays out the frame. The order in which items are added to menus
     * fixes the "[n]" numbers that loadShortcuts assigns. Each item's text, minus that prefix, is
     * both the title of the window it opens and the access right checked for it, so renaming an
     * item changes both.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        skinsButtonGroup = new javax.swing.ButtonGroup();
        // Outside a GUI builder's design mode, this creates the factory for persistence unit "PU"
        // and one entity manager from it. A connection failure here throws out of this method and
        // lands in the constructor's catch.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        systemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM System s");
        // The query runs at once, so the System rows are already loaded when checkVer reads them
        // later in the constructor.
        systemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : systemQuery.getResultList();
        windowButtonGroup = new javax.swing.ButtonGroup();
        statusPanel = new javax.swing.JPanel();
        userLabel = new javax.swing.JLabel();
        radioPanel = new javax.swing.JPanel();
        desktopPane = new javax.swing.JDesktopPane();
        jLabel1 = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        logoutMenuItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        changePasswordMenuItem = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        exitMenuItem = new javax.swing.JMenuItem();
        mastersMenu = new javax.swing.JMenu();
        jMenu1 = new javax.swing.JMenu();
        itemMenuItem = new javax.swing.JMenuItem();
        itemGroupMenuItem = new javax.swing.JMenuItem();
        brandMenuItem = new javax.swing.JMenuItem();
        unitOfMeasureMenuItem = new javax.swing.JMenuItem();
        rackMenuItem = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        supplierMenuItem = new javax.swing.JMenuItem();
        customerMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        salesmanMenuItem = new javax.swing.JMenuItem();
        agentMenuItem = new javax.swing.JMenuItem();
        bankMenuItem = new javax.swing.JMenuItem();
        termsMenuItem = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JPopupMenu.Separator();
        systemMenu = new javax.swing.JMenu();
        userAccountMenuItem = new javax.swing.JMenuItem();
        accessGroupMenuItem = new javax.swing.JMenuItem();
        seriesMenuItem = new javax.swing.JMenuItem();
        transactionTypeMenuItem = new javax.swing.JMenuItem();
        areaMenuItem = new javax.swing.JMenuItem();
        siteMenuItem = new javax.swing.JMenuItem();
        companySettingsMenuItem = new javax.swing.JMenuItem();
        transactionsMenu = new javax.swing.JMenu();
        supplierMenu = new javax.swing.JMenu();
        purchaseMenuItem = new javax.swing.JMenuItem();
        receivingTransactionMenuItem = new javax.swing.JMenuItem();
        returnToSupplierMenuItem = new javax.swing.JMenuItem();
        payableMenuItem = new javax.swing.JMenuItem();
        supplierMemoMenuItem = new javax.swing.JMenuItem();
        expensesMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        customerMenu = new javax.swing.JMenu();
        quotationMenuItem = new javax.swing.JMenuItem();
        pulloutMenuItem = new javax.swing.JMenuItem();
        retailMenuItem = new javax.swing.JMenuItem();
        counterMenuItem = new javax.swing.JMenuItem();
        returnMenuItem = new javax.swing.JMenuItem();
        customerMemoMenuItem = new javax.swing.JMenuItem();
        receivableMenuItem = new javax.swing.JMenuItem();
        checksMenuItem = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        inventoryStockTakeMenuItem = new javax.swing.JMenuItem();
        inventoryAdjustmentMenuItem = new javax.swing.JMenuItem();
        stockTransferMenuItem = new javax.swing.JMenuItem();
        commissionMenuItem = new javax.swing.JMenuItem();
        reportsMenu = new javax.swing.JMenu();
        jMenu4 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        receivingMenuItem = new javax.swing.JMenuItem();
        inventoryMenuItem = new javax.swing.JMenuItem();
        payablesMenuItem = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        deliveriesMenuItem = new javax.swing.JMenuItem();
        returnsMenuItem = new javax.swing.JMenuItem();
        agingMenuItem = new javax.swing.JMenuItem();
        monthlySalesSummaryMenuItem = new javax.swing.JMenuItem();
        yearlySalesSummaryMenuItem = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        customerTransactionsMenuItem = new javax.swing.JMenuItem();
        itemsSoldToCustomers = new javax.swing.JMenuItem();
        creditLimitMenuItem = new javax.swing.JMenuItem();
        statementMenuItem = new javax.swing.JMenuItem();
        customerBalancesMenuItem = new javax.swing.JMenuItem();
        salesmanReportMenuItem = new javax.swing.JMenuItem();
        settingsMenu = new javax.swing.JMenu();
        skinsMenu = new javax.swing.JMenu();
        metalRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        nimbusRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        CDEMotifRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        WindowsRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        WindowsClassicRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        jRadioButtonMenuItem1 = new javax.swing.JRadioButtonMenuItem();
        noireRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        textureRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        mintRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        alwaysOnTopMenuItem = new javax.swing.JCheckBoxMenuItem();
        synchronizePaymentsMenuItem = new javax.swing.JMenuItem();
        synchronizeItemUnitMenu = new javax.swing.JMenuItem();
        synchronizeSalesMenuItem = new javax.swing.JMenuItem();
        synchronizePaymentsMenuItem1 = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();
        websiteMenuItem = new javax.swing.JMenuItem();

        // Closing the frame ends the JVM, the same effect as the Exit item.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        statusPanel.setBackground(new java.awt.Color(153, 153, 255));
        statusPanel.setFont(new java.awt.Font("sansserif", 0, 10)); // NOI18N

        // Replaced with the user code and name after each successful login.
        userLabel.setText("Not logged in");
        userLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        radioPanel.setBackground(new java.awt.Color(153, 153, 255));
        // Window buttons line up from left to right in the status bar.
        radioPanel.setLayout(new javax.swing.BoxLayout(radioPanel, javax.swing.BoxLayout.LINE_AXIS));

        // The user label takes the left part of the status bar and the window-button panel the
        // right. Both stretch with the frame, and the bar is 18 pixels tall.
        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radioPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(userLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(radioPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        // The centred logo is the desktop's only fixed child. showMenu adds each internal window
        // to this same desktop pane.
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/form/logo.jpg"))); // NOI18N
        desktopPane.setLayer(jLabel1, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout desktopPaneLayout = new javax.swing.GroupLayout(desktopPane);
        desktopPane.setLayout(desktopPaneLayout);
        desktopPaneLayout.setHorizontalGroup(
            desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 723, Short.MAX_VALUE)
            .addGroup(desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 446, Short.MAX_VALUE))
        );
        desktopPaneLayout.setVerticalGroup(
            desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 420, Short.MAX_VALUE)
            .addGroup(desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(desktopPaneLayout.createSequentialGroup()
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 203, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );

        menuBar.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // Six top-level menus follow, some holding one level of submenus. loadShortcuts looks
        // three levels down (bar, menu, submenu), which covers every item built here.
        fileMenu.setText("File");

        // Logout only reopens the login prompt. The previous user stays in LoginInfo until someone
        // else logs in, and cancelling the prompt ends the program.
        logoutMenuItem.setText("Logout");
        logoutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoutMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(logoutMenuItem);
        fileMenu.add(jSeparator4);

        changePasswordMenuItem.setText("Change Password");
        changePasswordMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changePasswordMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(changePasswordMenuItem);
        fileMenu.add(jSeparator5);

        // loadShortcuts later replaces this mnemonic with '3', since Exit is the third numbered
        // entry of the File menu. Separators take no number.
        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        mastersMenu.setText("Masters");

        // A nested submenu: its six items are numbered [1] to [6] among themselves, and the
        // submenu itself becomes entry [1] of Masters.
        jMenu1.setText("Item");

        itemMenuItem.setText("Item");
        itemMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(itemMenuItem);

        itemGroupMenuItem.setText("Item Group");
        itemGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemGroupMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(itemGroupMenuItem);

        brandMenuItem.setText("Brand");
        brandMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                brandMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(brandMenuItem);

        unitOfMeasureMenuItem.setText("Unit of Measure");
        unitOfMeasureMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unitOfMeasureMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(unitOfMeasureMenuItem);

        rackMenuItem.setText("Rack");
        rackMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rackMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(rackMenuItem);

        // The text "Merge Items" is both the right checked for this entry ("Merge Items - View")
        // and the title of the window it opens.
        jMenuItem2.setText("Merge Items");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        mastersMenu.add(jMenu1);
        mastersMenu.add(jSeparator3);

        supplierMenuItem.setText("Supplier");
        supplierMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(supplierMenuItem);

        customerMenuItem.setText("Customer");
        customerMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(customerMenuItem);
        mastersMenu.add(jSeparator1);

        salesmanMenuItem.setText("Salesman");
        salesmanMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salesmanMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(salesmanMenuItem);

        agentMenuItem.setText("Agent");
        agentMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                agentMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(agentMenuItem);

        bankMenuItem.setText("Bank");
        bankMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bankMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(bankMenuItem);

        termsMenuItem.setText("Terms");
        termsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                termsMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(termsMenuItem);
        mastersMenu.add(jSeparator8);

        // A submenu inside Masters. Its seven items are numbered [1] to [7], and the submenu
        // becomes entry [8] of Masters because the three separators take no number.
        systemMenu.setText("System");

        userAccountMenuItem.setText("User Account");
        userAccountMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userAccountMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(userAccountMenuItem);

        accessGroupMenuItem.setText("Access Group");
        accessGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accessGroupMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(accessGroupMenuItem);

        seriesMenuItem.setText("Series");
        seriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seriesMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(seriesMenuItem);

        transactionTypeMenuItem.setText("Transaction Type");
        transactionTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                transactionTypeMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(transactionTypeMenuItem);

        areaMenuItem.setText("Area");
        areaMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                areaMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(areaMenuItem);

        siteMenuItem.setText("Site");
        siteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                siteMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(siteMenuItem);

        companySettingsMenuItem.setText("Company Settings");
        companySettingsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                companySettingsMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(companySettingsMenuItem);

        mastersMenu.add(systemMenu);

        menuBar.add(mastersMenu);

        transactionsMenu.setText("Transactions");

        supplierMenu.setText("Supplier Transactions");

        // Receiving and Expenses both open ReceivingEntry, and Payable opens PaymentEntry like
        // Receivable. Each handler passes a different function constant, which showMenu hands to
        // the form's constructor.
        purchaseMenuItem.setText("Purchase");
        purchaseMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                purchaseMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(purchaseMenuItem);

        receivingTransactionMenuItem.setText("Receiving");
        receivingTransactionMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivingTransactionMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(receivingTransactionMenuItem);

        returnToSupplierMenuItem.setText("Return to Supplier");
        returnToSupplierMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                returnToSupplierMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(returnToSupplierMenuItem);

        payableMenuItem.setText("Payable");
        payableMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                payableMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(payableMenuItem);

        supplierMemoMenuItem.setText("Supplier Memo");
        supplierMemoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierMemoMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(supplierMemoMenuItem);

        expensesMenuItem.setText("Expenses");
        expensesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                expensesMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(expensesMenuItem);

        transactionsMenu.add(supplierMenu);
        transactionsMenu.add(jSeparator2);

        customerMenu.setText("Customer Transactions");

        quotationMenuItem.setText("Quotation");
        quotationMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quotationMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(quotationMenuItem);

        // The text is "Sales", so the right checked is "Sales - View". The Reports submenu of the
        // same name is a JMenu, which setMenuEnabled skips.
        pulloutMenuItem.setText("Sales");
        pulloutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pulloutMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(pulloutMenuItem);

        retailMenuItem.setText("Retail");
        retailMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                retailMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(retailMenuItem);

        counterMenuItem.setText("Counter");
        counterMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                counterMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(counterMenuItem);

        returnMenuItem.setText("Return");
        returnMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                returnMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(returnMenuItem);

        customerMemoMenuItem.setText("Customer Memo");
        customerMemoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerMemoMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(customerMemoMenuItem);

        receivableMenuItem.setText("Receivable");
        receivableMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivableMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(receivableMenuItem);

        checksMenuItem.setText("Checks");
        checksMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checksMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(checksMenuItem);

        transactionsMenu.add(customerMenu);
        transactionsMenu.add(jSeparator6);

        inventoryStockTakeMenuItem.setText("Inventory Stock Take");
        inventoryStockTakeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryStockTakeMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(inventoryStockTakeMenuItem);

        inventoryAdjustmentMenuItem.setText("Inventory Adjustment");
        inventoryAdjustmentMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryAdjustmentMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(inventoryAdjustmentMenuItem);

        stockTransferMenuItem.setText("Stock Transfer");
        stockTransferMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stockTransferMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(stockTransferMenuItem);

        commissionMenuItem.setText("Commission");
        commissionMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commissionMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(commissionMenuItem);

        menuBar.add(transactionsMenu);

        reportsMenu.setText("Reports");

        jMenu4.setText("Inventory");

        jMenuItem1.setText("Purchases");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem1);

        // Shares the text "Receiving" with the supplier Receiving transaction item, so the one
        // right "Receiving - View" enables or disables both.
        receivingMenuItem.setText("Receiving");
        receivingMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivingMenuItemActionPerformed(evt);
            }
        });
        jMenu4.add(receivingMenuItem);

        inventoryMenuItem.setText("Inventory");
        inventoryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryMenuItemActionPerformed(evt);
            }
        });
        jMenu4.add(inventoryMenuItem);

        payablesMenuItem.setText("Payables");
        payablesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                payablesMenuItemActionPerformed(evt);
            }
        });
        jMenu4.add(payablesMenuItem);

        reportsMenu.add(jMenu4);

        jMenu3.setText("Sales");

        deliveriesMenuItem.setText("Deliveries");
        deliveriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deliveriesMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(deliveriesMenuItem);

        returnsMenuItem.setText("Returns");
        returnsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                returnsMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(returnsMenuItem);

        agingMenuItem.setText("Aging");
        agingMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                agingMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(agingMenuItem);

        monthlySalesSummaryMenuItem.setText("Monthly Sales Summary");
        monthlySalesSummaryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                monthlySalesSummaryMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(monthlySalesSummaryMenuItem);

        yearlySalesSummaryMenuItem.setText("Yearly Sales Summary");
        yearlySalesSummaryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yearlySalesSummaryMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(yearlySalesSummaryMenuItem);

        reportsMenu.add(jMenu3);

        jMenu2.setText("Customers");

        customerTransactionsMenuItem.setText("Customer Transactions");
        customerTransactionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerTransactionsMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(customerTransactionsMenuItem);

        itemsSoldToCustomers.setText("Items Sold to Customers");
        itemsSoldToCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemsSoldToCustomersActionPerformed(evt);
            }
        });
        jMenu2.add(itemsSoldToCustomers);

        creditLimitMenuItem.setText("Credit Limit");
        creditLimitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                creditLimitMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(creditLimitMenuItem);

        statementMenuItem.setText("Statement");
        statementMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statementMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(statementMenuItem);

        customerBalancesMenuItem.setText("Customer Balances");
        customerBalancesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerBalancesMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(customerBalancesMenuItem);

        reportsMenu.add(jMenu2);

        // Same text as the Salesman master item, so both depend on the right "Salesman - View".
        salesmanReportMenuItem.setText("Salesman");
        salesmanReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salesmanReportMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(salesmanReportMenuItem);

        menuBar.add(reportsMenu);

        settingsMenu.setText("Settings");

        skinsMenu.setText("Skins");

        // All nine skin items share one button group and one handler. The handler works from the
        // item's text, which by then carries its prefix, for example "[7] Noire".
        skinsButtonGroup.add(metalRadioButtonMenuItem);
        metalRadioButtonMenuItem.setText("Metal");
        metalRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(metalRadioButtonMenuItem);

        skinsButtonGroup.add(nimbusRadioButtonMenuItem);
        // Preselected to match the Nimbus look and feel that main installs before the frame is
        // built.
        nimbusRadioButtonMenuItem.setSelected(true);
        nimbusRadioButtonMenuItem.setText("Nimbus");
        nimbusRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(nimbusRadioButtonMenuItem);

        skinsButtonGroup.add(CDEMotifRadioButtonMenuItem);
        CDEMotifRadioButtonMenuItem.setText("CDE/Motif");
        CDEMotifRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(CDEMotifRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsRadioButtonMenuItem);
        WindowsRadioButtonMenuItem.setText("Windows");
        WindowsRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsClassicRadioButtonMenuItem);
        WindowsClassicRadioButtonMenuItem.setText("Windows Classic");
        WindowsClassicRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsClassicRadioButtonMenuItem);

        skinsButtonGroup.add(jRadioButtonMenuItem1);
        jRadioButtonMenuItem1.setText("Graphite");
        jRadioButtonMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(jRadioButtonMenuItem1);

        skinsButtonGroup.add(noireRadioButtonMenuItem);
        noireRadioButtonMenuItem.setText("Noire");
        noireRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(noireRadioButtonMenuItem);

        skinsButtonGroup.add(textureRadioButtonMenuItem);
        textureRadioButtonMenuItem.setText("Texture");
        textureRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(textureRadioButtonMenuItem);

        skinsButtonGroup.add(mintRadioButtonMenuItem);
        mintRadioButtonMenuItem.setText("Mint");
        mintRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(mintRadioButtonMenuItem);

        settingsMenu.add(skinsMenu);

        alwaysOnTopMenuItem.setText("Always on Top");
        // A two-way binding between the frame's alwaysOnTop property and the checkbox's selected
        // state: ticking the item keeps the frame above other windows, and the property's value
        // sets the tick. It takes effect only when bindingGroup.bind() runs at the end of this
        // method.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${alwaysOnTop}"), alwaysOnTopMenuItem, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        settingsMenu.add(alwaysOnTopMenuItem);

        // Settings also holds four batch maintenance actions. Each loads a whole table and updates
        // every row inside one transaction on the event thread, so the window does not respond
        // until the loop finishes.
        synchronizePaymentsMenuItem.setText("Synchronize Payments");
        synchronizePaymentsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizePaymentsMenuItemActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizePaymentsMenuItem);

        synchronizeItemUnitMenu.setText("Synchronize Item Unit");
        synchronizeItemUnitMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizeItemUnitMenuActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizeItemUnitMenu);

        synchronizeSalesMenuItem.setText("Synchronize Sales");
        synchronizeSalesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizeSalesMenuItemActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizeSalesMenuItem);

        synchronizePaymentsMenuItem1.setText("Synchronize Payables");
        synchronizePaymentsMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizePaymentsMenuItem1ActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizePaymentsMenuItem1);

        menuBar.add(settingsMenu);

        helpMenu.setText("Help");

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        websiteMenuItem.setText("Website");
        websiteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                websiteMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(websiteMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // The status bar sits on top at its preferred height, and the desktop pane fills the rest.
        // Both stretch to the full width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(desktopPane)
            .addComponent(statusPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(statusPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(desktopPane)
                .addContainerGap())
        );

        // Activates the always-on-top binding; the checkbox has no effect on the frame until this
        // runs.
        bindingGroup.bind();

        // Sizes the frame to its components' preferred sizes; main maximizes it afterwards.
        pack();
    }// </editor-fold>

    /**
     * Opens the configured website in the system browser. Any failure, such as a platform without
     * browsing support, is shown as a message instead of propagating.
     */
    private void websiteMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Desktop.getDesktop().browse(URI.create(website));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showAbout();
    }

    /**
     * Only the skin radio items register this handler, so the cast holds. Their text still carries
     * the shortcut prefix, which setSkin allows for.
     */
    private void skinChanged(java.awt.event.ActionEvent evt) {
        setSkin(((JRadioButtonMenuItem) evt.getSource()).getText());
    }

    private void returnsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Returns.class, evt);
    }

    /**
     * Asks for a date range with two choosers in an option pane and runs the report only on OK
     * with a start date. An empty end chooser is passed on as null.
     */
    private void itemsSoldToCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        JDateChooser startDateField = new JDateChooser();
        JDateChooser endDateField = new JDateChooser();

        // Display format only; the values are read back as Date objects.
        startDateField.setDateFormatString("MM/dd/yyyy");
        endDateField.setDateFormatString("MM/dd/yyyy");

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Start Date: "), startDateField,
                    new JLabel("End Date: "), endDateField}, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        // createDialog returns a modal dialog, so setVisible blocks until OK, Cancel or closing.
        // The pane keeps its value after the dialog is disposed.
        JDialog dialog = jop.createDialog("Select Date Range");

        dialog.setVisible(true);
        dialog.dispose();

        // getValue is null when the dialog is closed without a button and the Integer OK_OPTION
        // when OK is pressed, so the null test must come before equals.
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null) {
            ReportLoader.showDailySummary(startDateField.getDate(), endDateField.getDate(), entityManager);
        }
    }

    /**
     * The "Customer Transactions" report entry opens the Receivables form class.
     */
    private void customerTransactionsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Receivables.class, evt);
    }

    /**
     * Asks for a site in the site lookup dialog. Closing it without a choice leaves the primary
     * key null, so no report runs. The key is passed as a string, and a report-engine failure is
     * shown as a message.
     */
    private void agingMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            SiteDialog dialog = new SiteDialog(this, null, entityManager);

            dialog.loadData();
            dialog.setVisible(true);
            if (dialog.getPrimaryKey() != null) {
                ReportLoader.showAging(dialog.getPrimaryKey().toString(), entityManager);
            }
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }        
    }

    private void checksMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Checks.class, evt);
    }

    private void deliveriesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Deliveries.class, evt);        
    }

    private void inventoryMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Inventory.class, evt);
    }

    private void receivingMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Receiving.class, evt);
    }

    private void receivableMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Receivables and payables share PaymentEntry. The enum constant picks the mode, and
        // showMenu looks up the constructor that takes that enum type.
        showMenu(PaymentEntry.class, evt, PaymentEntry.FormFunction.RECEIVABLE);
    }

    private void payableMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(PaymentEntry.class, evt, PaymentEntry.FormFunction.PAYABLE);
    }

    private void returnMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(ReturnEntry.class, evt);
    }

    private void pulloutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(SalesEntry.class, evt);
    }

    private void receivingTransactionMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // The same form class as Expenses, opened with the Receiving constant.
        showMenu(ReceivingEntry.class, evt, ReceivingEntry.FormFunction.Receiving);
    }

    private void purchaseMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(PurchaseEntry.class, evt);
    }

    private void transactionTypeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(TransactionTypeMaster.class, evt);
    }

    private void seriesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(SeriesMaster.class, evt);
    }

    private void accessGroupMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(UsergroupMaster.class, evt);
    }

    private void userAccountMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(UserMaster.class, evt);
    }

    private void termsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(TermsMaster.class, evt);
    }

    private void bankMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(BankMaster.class, evt);
    }

    private void customerMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(CustomerMaster.class, evt);
    }

    private void supplierMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(SupplierMaster.class, evt);
    }

    private void unitOfMeasureMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(UnitofmeasureMaster.class, evt);
    }

    private void brandMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(BrandMaster.class, evt);
    }

    private void itemMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(ItemMaster.class, evt);
    }

    /**
     * Called directly and also through exitMenuItem.doClick() from checkVer and login, so every
     * programmatic exit in this window ends up here.
     */
    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        System.exit(0);
    }

    private void changePasswordMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        changePassword();
    }

    private void logoutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        login();
    }

    private void salesmanMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(SalesmanMaster.class, evt);
    }

    private void inventoryAdjustmentMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(AdjustmentEntry.class, evt);
    }

    private void supplierMemoMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Supplier and customer memos share MemoEntry1, which receives the constant as its
        // constructor argument.
        showMenu(MemoEntry1.class, evt, MemoEntry1.FormFunction.SUPPLIER);
    }

    private void customerMemoMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(MemoEntry1.class, evt, MemoEntry1.FormFunction.CUSTOMER);
    }

    private void stockTransferMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
       showMenu(TransferEntry.class, evt);
    }

    private void siteMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(SiteMaster.class, evt);
    }

    private void statementMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Statement.class, evt);
    }

    private void quotationMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(QuotationEntry.class, evt);
    }

    private void retailMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(RetailEntry.class, evt);
    }

    private void creditLimitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Credit.class, evt);
    }

    private void areaMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(AreaMaster.class, evt);
    }

    /**
     * Loads every payment summary whose type is 'R' and calls reallocatePayments on each inside
     * one transaction, so the single commit after the loop writes all the changes together.
     */
    private void synchronizePaymentsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT p FROM Paymentsummary p WHERE p.type = 'R'");

        List<Paymentsummary> paymentsummaryList = query.getResultList();

        // The transaction begins after the query has run. Changes that reallocatePayments makes to
        // the managed entities are written at commit.
        entityManager.getTransaction().begin();

        int total = paymentsummaryList.size();

        for (int i = 0; i < paymentsummaryList.size(); i++) {
            // The index is zero-based, so for 100 rows the last line printed is "99 / 100".
            System.out.println(i + " / " + total);

            paymentsummaryList.get(i).reallocatePayments();
        }

        entityManager.getTransaction().commit();        
    }

    /**
     * Resets each item unit's discount to its original discount while passing back the net value
     * it had before. All rows are updated in one transaction committed after the loop.
     */
    private void synchronizeItemUnitMenuActionPerformed(java.awt.event.ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT i FROM Itemunit i");

        List<Itemunit> list = query.getResultList();

        entityManager.getTransaction().begin();

        for (Itemunit itemunit : list) {
            // The net is read before the discount changes and then written back, so setNet
            // receives the value from before the reset.
            double net = itemunit.getNet();

            itemunit.setDiscount(itemunit.getDiscountOriginal());
            itemunit.setNet(net);

            // These entities come from this manager's own query and are already managed, so
            // merging them keeps them managed and the commit writes them.
            entityManager.merge(itemunit);
        }

        entityManager.getTransaction().commit();
    }

    private void counterMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(CounterEntry.class, evt);
    }

    private void commissionMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(CommissionEntry.class, evt);
    }

    private void returnToSupplierMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Looks up the transaction type by key and passes it to the form's constructor that takes
        // a Transactiontype. If no row has that key, find returns null and showMenu falls back to
        // the no-argument constructor.
        showMenu(ReceivingReturnEntry.class, evt, entityManager.find(Transactiontype.class, "RZ"));
    }

    /**
     * Follows the item-unit pattern for withdrawal rows: each price is read before the discount is
     * reset to its original and then written back. Progress prints after each row, and one commit
     * after the loop writes everything.
     */
    private void synchronizeSalesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT w FROM Withdrawal w");

        List<Withdrawal> list = query.getResultList();

        entityManager.getTransaction().begin();

        int total = list.size();

        for (int i = 0; i < list.size(); i++) {
            Withdrawal withdrawal = list.get(i);

            double price = withdrawal.getPrice();
            
            withdrawal.setDiscount(withdrawal.getDiscountOriginal());
            withdrawal.setPrice(price);

            entityManager.merge(withdrawal);

            System.out.println(i + " / " + total);
        }

        entityManager.getTransaction().commit();
    }

    /**
     * The "Synchronize Payables" entry calls reassignPayments on every receiving summary in one
     * transaction, printing a zero-based progress count before each row.
     */
    private void synchronizePaymentsMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT r FROM Receivingsummary r");

        List<Receivingsummary> receivingsummaryList = query.getResultList();

        entityManager.getTransaction().begin();

        int total = receivingsummaryList.size();

        for (int i = 0; i < receivingsummaryList.size(); i++) {
            System.out.println(i + " / " + total);

            receivingsummaryList.get(i).reassignPayments();
        }        

        entityManager.getTransaction().commit();
    }

    private void companySettingsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(CompanySettings.class, evt);
    }

    private void payablesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(Payables.class, evt);
    }

    /**
     * Collects a site, a month range and a document type, then works out the first day of the
     * start month and the last day of the end month. An empty end chooser limits the range to the
     * start month.
     */
    private void monthlySalesSummaryMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        JDateChooser startDateField = new JDateChooser();
        JDateChooser endDateField = new JDateChooser();
        JComboBox typeField = new JComboBox();

        // The type filter is passed to the report as text. A JComboBox selects its first added
        // item, so "ALL" is the default.
        typeField.addItem("ALL");
        typeField.addItem("DR");
        typeField.addItem("SI");
        typeField.addItem("MN");

        BaseLookup siteCodeField = new BaseLookup();
        siteCodeField.setEntityManager(entityManager);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        // The lookup starts on the logged-in user's site, which requires LoginInfo to hold a user
        // already. The report uses whatever site the lookup holds when OK is pressed.
        siteCodeField.setEntity(LoginInfo.getUser().getSiteCode());

        // Shows month and year only; the day part of the chosen date is replaced below.
        startDateField.setDateFormatString("MMMMM yyyy");
        endDateField.setDateFormatString("MMMMM yyyy");

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Site: "), siteCodeField,
                    new JLabel("From: "), startDateField,
                    new JLabel("  To: "), endDateField,
                    new JLabel("Type: "), typeField}, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog("Monthly Sales Summary");

        dialog.setVisible(true);
        dialog.dispose();

        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null) {
            Calendar date = Calendar.getInstance();

            date.setTime(startDateField.getDate());
            // Only the day of the month is changed, so the start keeps the time of day the chooser
            // returned.
            date.set(Calendar.DATE, 1);

            Date date1 = date.getTime();
            
            // To reach the last day of the end month, the code adds one month, moves to day 1 and
            // steps back a day. Setting day 1 after adding the month avoids overflow at month end.
            // From the 31st of a month followed by a 30-day month, adding a month gives the 30th
            // of the next month, day 1 gives its first day, and one day back gives the 31st of the
            // original month.
            date.setTime(endDateField.getDate() != null ? endDateField.getDate() : startDateField.getDate());
            date.add(Calendar.MONTH, 1);
            date.set(Calendar.DATE, 1);
            date.add(Calendar.DATE, -1);

            Date date2 = date.getTime();

            // The site code, the two dates, the type text and the shared entity manager are all
            // passed to the report loader.
            ReportLoader.showMonthlySalesSummary(((Site) siteCodeField.getEntity()).getSiteCode(), 
                    date1, date2, typeField.getSelectedItem().toString(), entityManager);
        }
    }

    /**
     * Asks for a year and runs the same monthly summary report across that whole calendar year,
     * from January 1 to December 31.
     */
    private void yearlySalesSummaryMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        JDateChooser startDateField = new JDateChooser();
        JComboBox typeField = new JComboBox();

        typeField.addItem("ALL");
        typeField.addItem("DR");
        typeField.addItem("SI");
        typeField.addItem("MN");

        BaseLookup siteCodeField = new BaseLookup();
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setEntity(LoginInfo.getUser().getSiteCode());
        siteCodeField.setEntityManager(entityManager);

        startDateField.setDateFormatString("yyyy");

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Site: "), siteCodeField,
                    new JLabel("Year: "), startDateField,
                    new JLabel("Type: "), typeField}, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog("Yearly Sales Summary");

        dialog.setVisible(true);
        dialog.dispose();

        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null) {
            Calendar date = Calendar.getInstance();

            date.setTime(startDateField.getDate());
            // January 1 of the chosen year. This form of set changes only year, month and day, so
            // the time of day from the chooser is kept.
            date.set(date.get(Calendar.YEAR), Calendar.JANUARY, 1);
            
            Date date1 = date.getTime();
            
            // December 31 of the same year; the year is read back from the calendar, which already
            // holds it.
            date.set(date.get(Calendar.YEAR), Calendar.DECEMBER, 31);
            
            Date date2 = date.getTime();
            
            ReportLoader.showMonthlySalesSummary(((Site) siteCodeField.getEntity()).getSiteCode(), 
                    date1, date2, typeField.getSelectedItem().toString(), entityManager);
        }
    }

    /**
     * The Purchases report entry first asks for a supplier. If one is picked, it asks for a month
     * range worked out as in the monthly summary, then shows the purchases summary for that
     * supplier's code. Cancelling either dialog runs no report.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        SupplierDialog supplierdialog = new SupplierDialog(this, null, entityManager);

        supplierdialog.loadData();
        supplierdialog.setVisible(true);
        if (supplierdialog.getPrimaryKey() != null) {
            JDateChooser startDateField = new JDateChooser();
            JDateChooser endDateField = new JDateChooser();

            startDateField.setDateFormatString("MMMMM yyyy");
            endDateField.setDateFormatString("MMMMM yyyy");

            JOptionPane jop = new JOptionPane(new Object[]{new JLabel("From: "), startDateField,
                        new JLabel("  To: "), endDateField}, JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);

            JDialog dialog = jop.createDialog("Monthly Sales Summary");

            dialog.setVisible(true);
            dialog.dispose();

            if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null) {
                Calendar date = Calendar.getInstance();

                date.setTime(startDateField.getDate());
                date.set(Calendar.DATE, 1);

                Date date1 = date.getTime();
                
                date.setTime(endDateField.getDate() != null ? endDateField.getDate() : startDateField.getDate());
                date.add(Calendar.MONTH, 1);
                date.set(Calendar.DATE, 1);
                date.add(Calendar.DATE, -1);

                Date date2 = date.getTime();

                // The supplier is loaded by the primary key the lookup returned, to get its code.
                Supplier supplier = entityManager.find(Supplier.class, supplierdialog.getPrimaryKey());
                
                ReportLoader.showPurchasesSummary(date1, date2, supplier.getSupplierCode(), entityManager);        
            }
        }
    }

    private void customerBalancesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(ReceivablesPerCustomer.class, evt);
    }

    private void salesmanReportMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(SalesmanSales.class, evt);
    }

    private void itemGroupMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(ItemgroupMaster.class, evt);
    }

    private void agentMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(AgentMaster.class, evt);
    }

    private void rackMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(ItemrackMaster.class, evt);
    }

    private void expensesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens ReceivingEntry with the Expenses constant; the Receiving entry opens the same
        // class with another constant.
        showMenu(ReceivingEntry.class, evt, ReceivingEntry.FormFunction.Expenses);
    }

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(ItemmergeMaster.class, evt);
    }

    private void inventoryStockTakeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        showMenu(InventoryEntry.class, evt);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws InterruptedException,
            InvocationTargetException {

        // Installs Nimbus on the event thread and waits for it before any window is built, so the
        // frame and the login dialog use it. If that fails, the exception is ignored and the
        // default look and feel stays.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(new NimbusLookAndFeel());
                } catch (Exception e) {
                }

            }
        });

        java.awt.EventQueue.invokeLater(new Runnable() {

            // The frame is built on the event thread, and building it includes the modal login, so
            // the maximized frame appears only after a successful login.
            public void run() {
                MainMDI main = new MainMDI();

                // ORing in MAXIMIZED_BOTH keeps any other state bits while maximizing in both
                // directions.
                main.setExtendedState(main.getExtendedState() | JFrame.MAXIMIZED_BOTH);
                main.setVisible(true);
            }
        });
    }

    /**
     * Switches the look and feel from a menu text such as "[7] Noire". Library skins are matched
     * by substring; then any installed look and feel whose name ends the text is applied, and the
     * whole window tree is redrawn. Failures are logged and the previous look stays.
     */
    private void setSkin(String skin) {
        try {
            // The tests are independent, so a text containing more than one name would call
            // setLookAndFeel more than once, and the last call would take effect.
            if (skin.contains("Graphite")) {
                UIManager.setLookAndFeel(new GraphiteLookAndFeel());
            }

            if (skin.contains("Noire")) {
                UIManager.setLookAndFeel(new NoireLookAndFeel());
            }

            if (skin.contains("Smart")) {
                UIManager.setLookAndFeel(new SmartLookAndFeel());
            }

            if (skin.contains("Texture")) {
                UIManager.setLookAndFeel(new TextureLookAndFeel());
            }

            if (skin.contains("Mint")) {
                UIManager.setLookAndFeel(new MintLookAndFeel());
            }

            // the menu text carries a "[n] " shortcut prefix, so match on the end of it
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                // The first installed entry whose name ends the text wins. "[5] Windows Classic"
                // therefore selects an entry named "Windows Classic", not "Windows", where such
                // entries are installed.
                if (skin.endsWith(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }

            // Re-applies UI delegates to the frame and all its children, including open internal
            // windows, so the new skin shows at once.
            SwingUtilities.updateComponentTreeUI(this);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void setImage() {
        URL url = ClassLoader.getSystemResource("images/icon.png");
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image img = kit.createImage(url);
        this.getFrames()[0].setIconImage(img);
    }

    /**
     * A missing System row is created first with version "1.00". If the program is newer than the
     * database, the stored version is raised and the upgrade is reported. If the database is
     * newer, the user is sent to the website and the program exits. Equal versions change nothing.
     */
    private void checkVer() {

        // On an empty table the new row is both persisted and added to the cached list, so the
        // comparison below can read it.
        if (systemList.isEmpty()) {
            entityManager.getTransaction().begin();

            entity.System s = new entity.System(true);

            s.setVersion("1.00");

            systemList.add(s);
            entityManager.persist(s);

            entityManager.getTransaction().commit();
        }

        // Dots are removed before parsing: a stored "1.00" reads as 100 and the program's "1.23"
        // as 123, so the program counts as newer and the stored value is raised.
        int dbVer = Integer.parseInt(systemList.get(0).getVersion().replace(".", ""));
        int progVer = Integer.parseInt(version.replace(".", ""));

        if (progVer > dbVer) {
            entityManager.getTransaction().begin();

            // The row is managed by the same entity manager, so setting the version between begin
            // and commit is enough to store it.
            systemList.get(0).setVersion(version);

            entityManager.getTransaction().commit();

            JOptionPane.showMessageDialog(this, "Successfully updated to version "
                    + version);
        } else if (dbVer != progVer) {
            // Reached only when the stored version is higher than the program's.
            JOptionPane.showMessageDialog(this, "Current installed version is " + version
                    + ". Newer version is required to proceed. Redirecting to download site.");

            try {
                Desktop.getDesktop().browse(URI.create(website));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }

            // Goes through the Exit item's handler, which ends the JVM.
            exitMenuItem.doClick();
        }
    }

    /**
     * Walks the bar, each top menu and each submenu. Every JMenuItem's text gets its one-based
     * position among its numbered siblings as a prefix, as in "[3] Exit", and the first digit of
     * that number becomes its mnemonic; the item is also recorded in menuItems. Separators are not
     * menu items, so they take no number.
     */
    private void loadShortcuts() {
        // Counters for the bar, menu and submenu levels; the inner two restart at 1 for each new
        // parent.
        Integer count3 = 1, count2 = 1, count1 = 1;
        Component level1[] = menuBar.getComponents();
        for (int i = 0; i < level1.length; i++) {
            if(level1[i] instanceof JMenu) {
                Component level2[] = ((JMenu) level1[i]).getMenuComponents();
                for (int j = 0; j < level2.length; j++) {
                    if (level2[j] instanceof JMenu) {
                        Component level3[] = ((JMenu) level2[j]).getMenuComponents();
                        for (int k = 0; k < level3.length; k++) {
                            if (level3[k] instanceof JMenuItem || level3[k] instanceof JMenu) {
                                ((JMenuItem) level3[k]).setText("[" + count3 + "] " + ((JMenuItem) level3[k]).getText());
                                ((JMenuItem) level3[k]).setMnemonic(count3.toString().charAt(0));
                                menuItems.add(((JMenuItem) level3[k]));

                                count3++;
                            }
                        }
                        // end of level 3
                        count3 = 1;
                    }
                    // Runs after the inner loop, so a submenu such as System first numbers its
                    // seven children and then takes its own number among its siblings, [8].
                    if (level2[j] instanceof JMenuItem || level2[j] instanceof JMenu) {
                        ((JMenuItem) level2[j]).setText("[" + count2 + "] " + ((JMenuItem) level2[j]).getText());
                        ((JMenuItem) level2[j]).setMnemonic(count2.toString().charAt(0));
                        menuItems.add(((JMenuItem) level2[j]));

                        count2++;
                    }
                }
                // end of level 2
                count2 = 1;
            }
            // The top menus get [1] to [6] in the order File, Masters, Transactions, Reports,
            // Settings, Help.
            if(level1[i] instanceof JMenuItem || level1[i] instanceof JMenu) {
                ((JMenuItem) level1[i]).setText("[" + count1 + "] " + ((JMenuItem) level1[i]).getText());
                ((JMenuItem) level1[i]).setMnemonic(count1.toString().charAt(0));
                menuItems.add(((JMenuItem) level1[i]));

                count1++;
            }
        }
        // end of level 1

    }

    /**
     * Opens a form through its no-argument constructor.
     */
    private void showMenu(Class formClass, ActionEvent evt) {
        showMenu(formClass, evt, null);
    }

    /**
     * Each call creates a new internal window, leaving earlier windows of the same class open. It
     * titles the window from the menu text, maximizes transaction forms, and adds a status-bar
     * button that follows and activates the window. Reflection and veto failures are shown as
     * messages.
     */
    private void showMenu(Class formClass, ActionEvent evt, Object arg) {
        try {
            final BaseForm newForm;

            if (arg != null) {
                // getConstructor needs a public constructor whose parameter type is exactly the
                // argument's runtime class. For the RECEIVABLE constant, PaymentEntry must have a
                // public constructor taking PaymentEntry.FormFunction.
                newForm = (BaseForm) formClass.getConstructor(arg.getClass()).newInstance(arg);
            } else {
                // A null argument also takes this path and uses the public no-argument
                // constructor.
                newForm = (BaseForm) formClass.newInstance();
            }
            
            // The form is added to the desktop before it is shown and maximized, so setMaximum has
            // a desktop to fill.
            desktopPane.add(newForm);
            newForm.setVisible(true);
            // A menu item's action command defaults to its text, for example "[5] Agent". Dropping
            // the first four characters leaves "Agent", which works because every numbered entry
            // built here has a single-digit number.
            newForm.setBaseTitle(evt.getActionCommand().substring(4));
            // Only transaction forms open maximized. setMaximum can be vetoed, which lands in the
            // PropertyVetoException handler below.
            if (newForm instanceof BaseTransaction) {
                newForm.setMaximum(true);
            }

            // The trailing spaces keep a gap between this button's label and the next one in the
            // status bar.
            final JRadioButton radio = new JRadioButton(newForm.getBaseTitle() + "   ");

            windowButtonGroup.add(radio);
            radioPanel.add(radio);
            radioPanel.updateUI();
            radio.setSelected(true);
            // Clicking the button brings its window to the front through the desktop manager and
            // gives it focus.
            radio.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    radio.setSelected(true);
                    desktopPane.getDesktopManager().activateFrame(newForm);
                    newForm.requestFocus();
                }
            });

            // Keeps the button in step with its window: it is removed when the window starts
            // closing and selected whenever the window is activated, whether by the button or by a
            // click on the window.
            newForm.addInternalFrameListener(new InternalFrameListener() {
                public void internalFrameOpened(InternalFrameEvent ife) {
                }

                public void internalFrameClosing(InternalFrameEvent ife) {
                    radioPanel.remove(radio);
                    radioPanel.updateUI();
                }

                public void internalFrameClosed(InternalFrameEvent ife) {
                }

                public void internalFrameIconified(InternalFrameEvent ife) {
                }

                public void internalFrameDeiconified(InternalFrameEvent ife) {
                }

                public void internalFrameActivated(InternalFrameEvent ife) {
                    radio.setSelected(true);
                }

                public void internalFrameDeactivated(InternalFrameEvent ife) {
                }
            });
        } catch (NoSuchMethodException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (SecurityException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InstantiationException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalAccessException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InvocationTargetException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (PropertyVetoException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Enables or disables all six top menus. Disabling touches only the top menus, which puts
     * every entry beneath them out of reach; enabling also sets each leaf item by access right.
     */
    public final void setMenuEnabled(boolean val) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menuBar.getMenu(i).setEnabled(val);
        }
        if (val) {
            for (int i = 0; i < menuItems.size(); i++) {
                // Submenus, skin radio items and the account, help and always-on-top entries are
                // matched by their prefixed text. They are skipped here and keep their current
                // state whatever the user's rights.
                if (!(menuItems.get(i) instanceof JMenu)
                        && !(menuItems.get(i) instanceof JRadioButtonMenuItem)
                        && !menuItems.get(i).getActionCommand().contains("Logout")
                        && !menuItems.get(i).getActionCommand().contains("Exit")
                        && !menuItems.get(i).getActionCommand().contains("Change Password")
                        && !menuItems.get(i).getActionCommand().contains("About")
                        && !menuItems.get(i).getActionCommand().contains("Website")
                        && !menuItems.get(i).getActionCommand().contains("Always on Top")) {
                    // The right name is the text after the prefix plus " - View", so "[1]
                    // Purchase" is checked as "Purchase - View". Items with the same label, such
                    // as the two Receiving entries, share one right.
                    if (LoginInfo.hasRights(menuItems.get(i).getActionCommand().substring(4) + " - View")) {
                        menuItems.get(i).setEnabled(true);
                    } else {
                        menuItems.get(i).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Shows a modal prompt for user name and password. An unknown or inactive user, or a wrong
     * password, shows an error and prompts again by calling this method once more. Cancelling or
     * closing the prompt ends the program. On success the user is stored in LoginInfo, menu rights
     * are applied and the status label shows the user.
     */
    private void login() {
        final JTextField userField = new JTextField();
        JPasswordField passwordField = new JPasswordField();

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter User Name: "), userField,
                    new JLabel("Enter Password: "), passwordField}, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog("Login");

        // The focus request is queued until after the show event has been handled, so the
        // user-name field ends up with focus once the dialog is up, rather than the component the
        // option pane focuses first.
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        userField.requestFocusInWindow();
                    }
                });
            }
        });

        dialog.setVisible(true);
        dialog.dispose();

        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            // The typed user name is used as the primary key; only the status 'A' counts as
            // active.
            User u = entityManager.find(User.class, userField.getText());

            if (u == null || u.getStatus() != 'A') {
                JOptionPane.showMessageDialog(this, "Invalid User.");
                login();
            } else {
                // Reloads the user from the database, so the password check sees current stored
                // values rather than ones this entity manager cached on an earlier find.
                entityManager.refresh(u);

                if (u.isPassword(new String(passwordField.getPassword()))) {
                    // LoginInfo must hold the new user before setMenuEnabled, which checks rights
                    // through it.
                    LoginInfo.setUser(u, entityManager);
                    setMenuEnabled(true);
                    // The label shows the user code, a dash and the user's toString text.
                    userLabel.setText(u.getUserCode() + " - " + u.toString());
                } else {
                    JOptionPane.showMessageDialog(this, "Invalid Password.");
                    login();
                }
            }
        } else {
            // Cancelling or closing the prompt ends the program through the Exit item.
            exitMenuItem.doClick();
        }
    }

    /**
     * Asks for the old password and for the new one twice. The change is saved only when the old
     * password matches, the new one has at least six characters and both entries agree. Each
     * failure shows its own message and writes nothing, and cancelling does nothing.
     */
    private void changePassword() {
        final JPasswordField jpf1 = new JPasswordField();
        final JPasswordField jpf2 = new JPasswordField();
        final JPasswordField jpf3 = new JPasswordField();

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter Old Password: "), jpf1,
                    new JLabel("Enter New Password: "), jpf2,
                    new JLabel("Verify New Password: "), jpf3},
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog("Password:");

        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        jpf1.requestFocusInWindow();
                    }
                });
            }
        });

        dialog.setVisible(true);
        dialog.dispose();

        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            // merge returns the managed copy of the logged-in user, so the changes below are
            // tracked by this entity manager and written at commit.
            User u = entityManager.merge(LoginInfo.getUser());

            String oldPassword = new String(jpf1.getPassword());
            if (u.isPassword(oldPassword)) {
                String newPassword1 = new String(jpf2.getPassword());
                // A five-character entry is rejected with the user entity's at-least message built
                // from "New Password" and "6".
                if (newPassword1.length() >= 6) {
                    String newPassword2 = new String(jpf3.getPassword());
                    if (newPassword1.equals(newPassword2)) {
                        entityManager.getTransaction().begin();

                        // update() is called on the user before the new password is set, both
                        // inside the same transaction.
                        u.update();
                        u.setPassword(newPassword1);

                        // LoginInfo is given the managed instance that carries the new password.
                        LoginInfo.setUser(u, entityManager);

                        entityManager.getTransaction().commit();

                        JOptionPane.showMessageDialog(this, "Password successfully changed.");
                    } else {
                        JOptionPane.showMessageDialog(this, "Passwords did not match.");
                    }
                } else {
                    JOptionPane.showMessageDialog(this, u.msgStringMustBeAtLeast("New Password", "6"));
                }
            } else {
                JOptionPane.showMessageDialog(this, "Invalid Password.");
            }
        }
    }

    /**
     * Shows a modal information box with two logos, the title, the version, the website and the
     * software vendor's contact lines. The images are loaded through the system class loader, and
     * the pane's default OK button closes it.
     */
    private void showAbout() {
        Icon iconVade = new ImageIcon(Toolkit.getDefaultToolkit().
                createImage(ClassLoader.getSystemResource("form/vade.png")));

        Icon iconCompany = new ImageIcon(Toolkit.getDefaultToolkit().
                createImage(ClassLoader.getSystemResource("report/logo.png")));

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel(iconCompany),
                    new JLabel("Example Farm Supply"),
                    new JLabel(title),
                    new JLabel("Version " + version),
                    new JLabel(website),
                    new JLabel(" "),
                    new JLabel(iconVade),
                    new JLabel(" "),
                    new JLabel("Example Software Co."),
                    new JLabel("555 0100 (Office 1)"),
                    new JLabel("555 0101 (Office 2)"),
                    new JLabel("support@software.example")
                });

        JDialog dialog = jop.createDialog("About");

        dialog.setVisible(true);
        dialog.dispose();
    }
}
