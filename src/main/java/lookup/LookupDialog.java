/*
 * Base modal lookup window: a subclass constructor writes SQL into query and its bind values into
 * queryParameters, the caller runs loadData, and the user narrows the rows by typing, then picks
 * with Enter or a double click. loadData either rereads a result set cached on the parent BaseForm
 * or runs the statement on the JDBC connection of the EntityManager, then calls the format hook
 * and filter. returnValue stores the chosen column values and hides the dialog, after which the
 * caller reads getPrimaryKey, getPrimaryKeyList and getSecondaryKeyList; Escape hides it with the
 * primary key cleared.
 */
package lookup;

import common.LoginInfo;

import control.ImageDialog;
import control.ResultSetTable;

import converter.ItemTypeConverter;

import entity.Image;
import entity.Item;

import form.BaseForm;

import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class LookupDialog extends BaseDialog {
    /**
     * Created on the first filter call from the table's model at that time and reused afterwards.
     */
    private TableRowSorter sorter;
    /**
     * Value at primaryKeyIndex in the first selected row, or null after Escape.
     */
    private Object primaryKey;
    /**
     * Holds a value from each selected row and, in multiselect mode, each checked row; replaced
     * with a new list on each return or Escape.
     */
    private List<Object> primaryKeyList = new ArrayList<>();
    /**
     * Filled beside primaryKeyList from secondaryKeyIndex, only when that index is above 0.
     */
    private List<Object> secondaryKeyList = new ArrayList<>();
    private BaseForm baseForm;
    /**
     * When true and the parent is a BaseForm, loadData stores the result set on that form and
     * reuses it on later loads.
     */
    protected boolean bCache = false;
    private int primaryKeyIndex = 0;
    /**
     * Zero means no secondary key is collected, so column 0 cannot serve as one.
     */
    private int secondaryKeyIndex = 0;
    /**
     * When true, the table is loaded with a trailing check-box column and returnValue also gathers
     * each checked row.
     */
    protected boolean bMultiselect = false;
    private EntityManager entityManager;

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public List<Object> getPrimaryKeyList() {
        return primaryKeyList;
    }
    
    public List<Object> getSecondaryKeyList() {
        return secondaryKeyList;
    }
    
    public void setPrimaryKeyIndex(int primaryKeyIndex) {
        this.primaryKeyIndex = primaryKeyIndex;
    }
    
    public void setSecondaryKeyIndex(int secondaryKeyIndex) {
        this.secondaryKeyIndex = secondaryKeyIndex;
    }
    
    /**
     * Filled by subclass constructors; each ? needs a value at the same position in
     * queryParameters, bound in order from index 1.
     */
    protected StringBuilder query = new StringBuilder();
    protected List<Object> queryParameters = new ArrayList<>();
    /**
     * The stock card button acts only when this is set.
     */
    protected Class entityClass;

    public Class getEntityClass() {
        return entityClass;
    }
    
    public String getTextFieldText() {
        return textField.getText();
    }
    
    public void setTextFieldText(String text) {
        textField.setText(text);
    }
    
    public LookupDialog(Object parent, EntityManager entityManager) {
        super(null, true);
        
        // Only a BaseForm parent enables the cached result set; any other parent is not kept.
        if(parent instanceof BaseForm) {
            baseForm = (BaseForm)parent;
        }
        
        initComponents();
        
        // Stock card and image read an item code from column 0, so they are shown only for the two
        // item lookups.
        if(!(this instanceof ItemDialog) && !(this instanceof ItemSiteDialog)) {
            stockCardButton.setVisible(false);
			imageButton.setVisible(false);
        }

        this.entityManager = entityManager;
        // The same listener is on the dialog, the text field and the table, so Enter and Escape
        // work wherever focus is.
        this.addKeyListener(keyListener);
        textField.addKeyListener(keyListener);
        table.addKeyListener(keyListener);
        table.addMouseListener(mouseListener);
        // Hidden until showBrand; while visible, its selection joins the filter terms and each
        // change reruns the filter.
        brandCombo.setVisible(false);
                
        brandCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                filter();
            }
        });
        
        textField.requestFocusInWindow();
    }

    public void showBrand() {
        brandCombo.setVisible(true);
    }
    
    public void setBrand(String brand) {
        brandCombo.setSelectedItem(brand);
    }

    public void setTextFieldValue(String value) {
        textField.setText(value);
    }
    
    KeyAdapter keyListener = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent evt) {
            // Enter returns only when a row is selected, so with no matching row it does nothing.
            if(evt.getKeyCode() == KeyEvent.VK_ENTER && table.getSelectedRow() != -1) {
                returnValue();
            }
            else if(evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // A caller reading the getters afterwards finds a null key and an empty primary
                // list.
                primaryKey = null;
                primaryKeyList = new ArrayList<>();
                setVisible(false);
            }
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            if(evt.getSource() instanceof JTextField) {
                if(evt.getKeyCode() == KeyEvent.VK_UP
                        || evt.getKeyCode() == KeyEvent.VK_DOWN
                        || evt.getKeyCode() == KeyEvent.VK_PAGE_UP
                        || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN
                        ) {
                    
                    // Forward navigation keys to the table
                    try {
                        table.requestFocus();
                        // The Robot presses the key again after focus moves, so the same keystroke
                        // also moves the table selection; a Robot failure is ignored and leaves
                        // focus on the table.
                        Robot robot = new Robot();
                        robot.keyPress(evt.getKeyCode());
                    }
                    catch(Exception ex) {}
                }
                else {
                    // Every other key, deletions included, reapplies the filter so the rows follow
                    // the text as typed.
                    filter();
                }
            }
            else if(evt.getSource() instanceof JTable) {
                // Any non-navigation key in the table sends focus back to the search field so
                // typing continues there; that key itself is not resent.
                if(evt.getKeyCode() != KeyEvent.VK_UP
                        && evt.getKeyCode() != KeyEvent.VK_DOWN
                        && evt.getKeyCode() != KeyEvent.VK_PAGE_UP
                        && evt.getKeyCode() != KeyEvent.VK_PAGE_DOWN
                        ) {
                    
                    textField.requestFocus();
                }
            }
        }
    };

    MouseAdapter mouseListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent evt) {
             // The first press selects the row and the second returns it.
             if(evt.getClickCount() == 2) {
                 returnValue();
             }
         }
     };

    /**
     * Each &-separated piece of the text is a required term that must appear, case-insensitively
     * and as literal text, in at least one column whose identifier does not start with EXCLUDE;
     * e.g. "bolt&10" keeps rows with "bolt" in some column and "10" in the same or another. Empty
     * text splits into one empty term, which matches every row, and split drops trailing empty
     * pieces, so "bolt&" means just "bolt".
     */
    private void filter() {
        if(sorter == null) {
            sorter = new TableRowSorter<>(table.getModel());
        }
        
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(textField.getText().split("&")));
        
        // A cleared brand (returnValue resets it to null) filters nothing.
        if(brandCombo.isVisible() && brandCombo.getSelectedItem() != null) {
            // The brand becomes one more required term, searched in every column like the typed
            // ones.
            list.add(brandCombo.getSelectedItem().toString());
        }

        List<RowFilter<Object, Object>> andFilters = new ArrayList<>();
        List<RowFilter<Object, Object>> orFilters = new ArrayList<>();

        // orFilters is reused for each term and cleared after that term's OR group is added.
        for (String item : list) {
            for(int j=0; j<table.getColumnModel().getColumnCount(); j++) {
                if(!table.getColumnModel().getColumn(j).getIdentifier().toString().startsWith("EXCLUDE")) {
                    orFilters.add(RowFilter.regexFilter("(?i)"+Pattern.quote(item), j));
                }
            }
            
            andFilters.add(RowFilter.orFilter(orFilters));
            orFilters.clear();
        }

        sorter.setRowFilter(RowFilter.andFilter(andFilters));
        
        table.setRowSorter(sorter);

        // Selecting the first visible row lets Enter return it at once.
        if(table.getRowCount() > 0) {
            table.setRowSelectionInterval(0,0);
        }
    }
    
    public void loadData() {
        // The cache is used only if an earlier load left a result set on this BaseForm.
        if(bCache && baseForm != null && baseForm.getResultSet() != null) {
            try {
                // Rewind the cached result set before reloading it
                baseForm.getResultSet().first();
                // first then previous leaves the cursor before the first row, as in a freshly
                // executed result set, which the scrollable type set below allows; an SQLException
                // leaves the table as it was and format and filter still run.
                baseForm.getResultSet().previous();
                table.loadResultSet(baseForm.getResultSet(), false, this.bMultiselect);
            }
            catch(SQLException ex) {
                
            }
        }
        else {
            boolean closeConnection = false;
            
            // A transaction is begun only if none is active and is rolled back below only in that
            // case, so a caller's own transaction is left as it was.
            if(!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
                closeConnection = true;
            }
            
            Connection conn = entityManager.unwrap(Connection.class);

            try {
                // Scroll-insensitive, read-only results allow the rewind done on cached reloads.
                PreparedStatement stmt = conn.prepareStatement(query.toString(), java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);

                for(int i=0; i<queryParameters.size(); i++) {
                    stmt.setObject(i + 1, queryParameters.get(i));
                }

                // The cached result set is left open on the form, since later loads reread it.
                if(bCache && baseForm != null) {
                    baseForm.setResultSet(stmt.executeQuery());
                    table.loadResultSet(baseForm.getResultSet(), false, bMultiselect);
                }
                else {
                    table.loadResultSet(stmt.executeQuery(), false, bMultiselect);
                    // The rows are copied into the table, so the statement and its result set can go.
                    stmt.close();
                }
            } catch (Exception ex) {
                // Errors are only shown in a message box; loading still goes on to format and
                // filter with whatever the table holds.
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }

            if(closeConnection) {
                entityManager.getTransaction().rollback();
            }
        }
        
        // format runs after loading because the columns it adjusts exist only once the result set
        // has filled the table; filter then applies the current text to the new rows.
        format();

        filter();
    }
    
    /**
     * Hook for subclasses to size, hide and render columns; it runs after each load.
     */
    protected void format(){}

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        textField = new JTextField();
        jScrollPane1 = new JScrollPane();
        table = new ResultSetTable();
        brandCombo = new JComboBox<>();
        stockCardButton = new JButton();
        imageButton = new JButton();

        //======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        //---- textField ----
        textField.setName("textField");

        //======== jScrollPane1 ========
        {
            jScrollPane1.setName("jScrollPane1");

            //---- table ----
            table.setModel(new DefaultTableModel(
                new Object[][] {
                },
                new String[] {
                }
            ));
            table.setName("table");
            table.setRowHeight(20);
            jScrollPane1.setViewportView(table);
        }

        //---- brandCombo ----
        brandCombo.setModel(new ItemTypeConverter().getModel());
        brandCombo.setName("brandCombo");

        //---- stockCardButton ----
        stockCardButton.setText("Stock Card");
        stockCardButton.setName("stockCardButton");
        stockCardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stockCardButtonActionPerformed(e);
            }
        });

        //---- imageButton ----
        imageButton.setText("Image");
        imageButton.setName("imageButton");
        imageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                imageButtonActionPerformed(e);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(brandCombo, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(textField, GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(stockCardButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(imageButton)
                            .addGap(0, 0, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(brandCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(stockCardButton)
                        .addComponent(imageButton))
                    .addContainerGap())
        );
        pack();
    }// </editor-fold>

    private void stockCardButtonActionPerformed(ActionEvent evt) {
        // Column 0 is taken as the item code, and the stock card uses the logged-in user's site,
        // or none if no site is set.
        if(entityClass != null && table.getSelectedRow() != -1) {                
            String itemCode = table.getValueAt(table.getSelectedRow(), 0).toString();
            String siteCode = LoginInfo.getSite() == null ? null : LoginInfo.getSite().getSiteCode();
            
            StockCardDialog dialog = new StockCardDialog(null, siteCode, itemCode, entityManager);
            dialog.setLocationRelativeTo(this);
            dialog.loadData();
            dialog.setVisible(true);
        }
    }

    private void imageButtonActionPerformed(ActionEvent evt) {
        // Column 0 of the selected row is the item code; the image is found under the item's code,
        // and the viewer opens only if one exists.
        Item item = entityManager.find(Item.class, table.getValueAt(table.getSelectedRow(), 0).toString());

        Image image = entityManager.find(Image.class, item.getItemCode());

        if(image != null) {
            ImageDialog imageDialog = new ImageDialog(null,true);
            imageDialog.setImage(image.getImageIcon().getImage());

            imageDialog.setLocationRelativeTo(this);		
            imageDialog.setVisible(true);
        }
    }

    /**
     * getSelectedRow gives the first selected row, which becomes primaryKey; both lists are
     * rebuilt from all selected rows in table order, with a secondary value beside each primary
     * one only when secondaryKeyIndex is above 0.
     */
    public void returnValue() {
        primaryKey = table.getValueAt(table.getSelectedRow(), primaryKeyIndex);
        primaryKeyList = new ArrayList<>();
        secondaryKeyList = new ArrayList<>();
        
        for(int i=0; i<table.getSelectedRows().length; i++) {
            primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], primaryKeyIndex));
            
            if(secondaryKeyIndex > 0) {
                secondaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], secondaryKeyIndex));
            }
        }
        
        if(bMultiselect) {
            // Clearing the text and brand and refiltering makes every row visible, since
            // getRowCount and getValueAt below see only rows that pass the filter; without it,
            // checked rows hidden by the search would be missed.
            textField.setText("");
            brandCombo.setSelectedItem(null);
            
            filter();

            int col = table.getColumnCount();

            // The last column holds the check box of each row
            for(int i=0; i<table.getRowCount(); i++) {
                // A checked row is added only if its primary value is not yet listed, and its
                // secondary value only with it, so a row both selected and checked appears once.
                if((Boolean)table.getValueAt(i, col-1)) {
                    if(!primaryKeyList.contains(table.getValueAt(i, primaryKeyIndex))) {
                        primaryKeyList.add(table.getValueAt(i, primaryKeyIndex));

                        if(secondaryKeyIndex > 0) {
                            secondaryKeyList.add(table.getValueAt(i, secondaryKeyIndex));
                        }
                    }
                }
            }
            
            if(!primaryKeyList.contains(primaryKey)) {
                primaryKeyList.add(primaryKey);
            }
        }
        
        // Hiding rather than disposing leaves the chosen keys readable through the getters.
        setVisible(false);
    }

    private JComboBox brandCombo;
    private JButton imageButton;
    private JScrollPane jScrollPane1;
    private JButton stockCardButton;
    /**
     * Protected so subclasses can adjust its columns in format.
     */
    protected ResultSetTable table;
    private JTextField textField;
}
