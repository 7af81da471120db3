/*
 * Provides a form field that shows a chosen record's text beside a button, which opens either a
 * searchable lookup dialog or, in view mode, a detail panel for the current record. On the first
 * click it walks up the parent containers to find the enclosing form and borrow its EntityManager.
 * It then switches on lookupType to build the matching dialog, seeded with lastFilter and
 * restricted by filter. The chosen primary key is reloaded through the EntityManager, optionally
 * under a pessimistic read lock. The result is stored with setEntity, which updates the text and
 * fires an "entity" property change for bound listeners.
 */
package lookup;

import entity.BaseEntity;

import form.BaseForm;
import form.MainMDI;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import panel.AgentPanel;
import panel.AreaPanel;
import panel.BankPanel;
import panel.BasePanel;
import panel.BrandPanel;
import panel.CustomerPanel;
import panel.EmployeePanel;
import panel.ItemPanel;
import panel.ItemgroupPanel;
import panel.SalesmanPanel;
import panel.SeriesPanel;
import panel.ShipperPanel;
import panel.SitePanel;
import panel.SupplierPanel;
import panel.TermsPanel;
import panel.UnitofmeasurePanel;
import panel.UserPanel;
import panel.UsergroupPanel;

public class BaseLookup extends JPanel {
    /**
     * Passed to the dialog's setTextFieldText on every Select click; empty by default.
     */
    private String lastFilter = "";
    
    /**
     * Names the lookups the button can open; the two switches in selectButtonActionPerformed
     * decide which constants get a dialog and which get a view panel.
     */
    public enum LookupType {Area, Agent, Bank, Brand, Customer, Discount,
                            Employee, Item, Itemgroup, Itemunit, Gasoline,
                            Purchasing, Receiving, ReceivingForPayment,
                            Receivingsummary, ReceivingType,
                            Salesman, Series, Shipper, Site, Supplier, Terms,
                            Unitofmeasure, User,
                            Usergroup, Withdrawal, Withdrawalsummary, WithdrawalType};

    /**
     * Must be set before the button is clicked, because switching on a null enum throws
     * NullPointerException.
     */
    LookupType lookupType;
    /**
     * The selected record. setEntity keeps it in step with the text field and fires the property
     * change.
     */
    Object entity;

    /**
     * When true, Select loads the chosen row with PESSIMISTIC_READ instead of the
     * merge-and-refresh path.
     */
    boolean lockEntity = false;
    /**
     * Found on the first click by walking the parent chain. While it stays null, that walk repeats
     * on every click.
     */
    BaseForm baseForm = null;
    BasePanel basePanel = null;
    MainMDI mainMDI = null;
    /**
     * May be set by the caller. If it is still null when a BaseForm is found, it is taken from
     * that form.
     */
    EntityManager entityManager;

    /**
     * Passed unchanged to each dialog constructor, which decides how to append it. AgentDialog and
     * ItemDialog skip it when it is null.
     */
    String filter = null;

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public void setHasTransaction(boolean hasTransaction){
    }

    public boolean isLockEntity() {
        return lockEntity;
    }

    public void setLockEntity(boolean lockEntity) {
        this.lockEntity = lockEntity;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getLastFilter() {
        return lastFilter;
    }

    public void setLastFilter(String lastFilter) {
        this.lastFilter = lastFilter;
    }

    public LookupType getLookupType() {
        return lookupType;
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    /**
     * Switches the button between Select and View modes instead of disabling anything.
     * super.setEnabled is not called, so the button stays clickable, and its action command picks
     * the branch in selectButtonActionPerformed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            selectButton.setText("Select");
            selectButton.setActionCommand("Select");
        } else {
            selectButton.setText("View");
            selectButton.setActionCommand("View");
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the button, since the text field is disabled. True is returned whether or
        // not the request succeeds.
        selectButton.requestFocusInWindow();
        return true;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        // Null clears the text. Otherwise the text is the entity's toString, with the caret moved
        // to 0 so the start of long text stays visible.
        if (entity == null) {
            textField.setText("");
        } else {
            textField.setText(entity.toString());
            textField.setCaretPosition(0);
        }
        
        Object oldEntity = this.entity;
        this.entity = entity;
        // Fired after the field is assigned, so listeners calling getEntity see the new value.
        // PropertyChangeSupport sends no event when the old and new values are equal and non-null.
        firePropertyChange("entity", oldEntity, entity);
    }

    /** Creates a new instance of BaseLookup */
    public BaseLookup() {
        initComponents();
    }

    private void initComponents() {
        textField = new JTextField();
        selectButton = new JButton();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setPreferredSize(new Dimension(200, 23));

        textField.setEnabled(false);
        textField.setName("textField"); // NOI18N

        selectButton.setText("Select");
        selectButton.setAlignmentY(0.0F);
        selectButton.setName("selectButton"); // NOI18N
        selectButton.setPreferredSize(new Dimension(67, 24));
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        selectButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selectButtonKeyPressed(evt);
            }
        });

        // The text field takes all remaining width and the button keeps a fixed 89 pixels; both
        // share the same row height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(textField, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectButton, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(selectButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    /**
     * An action command other than Select or View does nothing beyond the parent search.
     */
    private void selectButtonActionPerformed(ActionEvent evt) {
        if (baseForm == null) {
            // Walks from the direct parent up to the top, and each later match overwrites an
            // earlier one, so the outermost BasePanel, BaseForm and MainMDI win. The
            // entityManager, however, comes from the innermost BaseForm, because by the time later
            // forms are found it is already set.
            for (Container container = this.getParent(); container != null; container = container.getParent()) {
                if (container instanceof BasePanel) {
                    basePanel = (BasePanel) container;
                }
                if (container instanceof BaseForm) {
                    baseForm = (BaseForm) container;

                    if (entityManager == null) {
                        entityManager = baseForm.getBaseEntityManager();
                    }
                }
                if (container instanceof MainMDI) {
                    mainMDI = (MainMDI) container;
                }
            }
        }

        if (evt.getActionCommand().equals("Select")) {
            LookupDialog dialog = null;
            // Every dialog gets a null parent; its placement comes from setLocationRelativeTo
            // below.
            switch (lookupType) {
                case Area:
                    dialog = new AreaDialog(null, filter, entityManager);
                    break;
                case Agent:
                    dialog = new AgentDialog(null, filter, entityManager);
                    break;
                case Bank:
                    dialog = new BankDialog(null, filter, entityManager);
                    break;
                case Brand:
                    dialog = new BrandDialog(null, filter, entityManager);
                    break;
                case Customer:
                    dialog = new CustomerDialog(null, filter, entityManager);
                    break;
                case Discount:
                    dialog = new DiscountDialog(null, filter, entityManager);
                    break;
                case Employee:
                    dialog = new EmployeeDialog(null, filter, entityManager);
                    break;
                case Item:
                    dialog = new ItemDialog(null, filter, entityManager);
                    break;
                case Itemgroup:
                    dialog = new ItemgroupDialog(null, filter, entityManager);
                    break;
                case Itemunit:
                    dialog = new ItemUnitDialog(null, filter, entityManager);
                    break;
                case Purchasing:
                    dialog = new PurchasingDialog(null, filter, filter, entityManager);
                    break;
                case Receiving:
                    dialog = new ReceivingDialog(null, null, null, filter, entityManager);
                    break;
                case ReceivingForPayment:
                    dialog = new ReceivingsummaryDialogForPayment(null, filter, filter, entityManager);
                    break;
                case Receivingsummary:
                    dialog = new ReceivingsummaryDialog(null, filter, null, entityManager);
                    break;
                case ReceivingType:
                    dialog = new ReceivingTypeDialog(null, filter, entityManager);
                    break;
                case Salesman:
                    dialog = new SalesmanDialog(null, filter, entityManager);
                    break;
                case Series:
                    dialog = new SeriesDialog(null, filter, entityManager);
                    break;
                case Shipper:
                    dialog = new ShipperDialog(null, filter, entityManager);
                    break;
                case Site:
                    dialog = new SiteDialog(null, filter, entityManager);
                    break;
                case Supplier:
                    dialog = new SupplierDialog(null, filter, entityManager);
                    break;
                case Terms:
                    dialog = new TermsDialog(null, filter, entityManager);
                    break;
                case Unitofmeasure:
                    dialog = new UnitofmeasureDialog(null, filter, entityManager);
                    break;
                case User:
                    dialog = new UserDialog(null, filter, entityManager);
                    break;
                case Usergroup:
                    dialog = new UsergroupDialog(null, filter, entityManager);
                    break;
                case Withdrawal:
                    dialog = new WithdrawalDialog(null, filter, false, filter, filter, entityManager);
                    break;
                case Withdrawalsummary:
                    dialog = new WithdrawalsummaryDialog(null, filter, null, entityManager);
                    break;
                case WithdrawalType:
                    dialog = new WithdrawalTypeDialog(null, filter, entityManager);
                    break;
            }
            // Only the types listed here have a lookup dialog. For any other (Gasoline) nothing
            // opens and the lookup keeps its entity.
            if (dialog == null) {
                return;
            }

            // The search text and data are loaded before setVisible, so the dialog appears already
            // filled. With baseForm null, setLocationRelativeTo centres the dialog on screen.
            dialog.setTextFieldText(lastFilter);
            dialog.loadData();
            dialog.setLocationRelativeTo(baseForm);
            dialog.setVisible(true);

            // The chosen key is read once setVisible returns; a null key is the cancelled case
            // handled in the else branch.
            BaseEntity returnedEntity = null;
            if (dialog.getPrimaryKey() != null) {
                if (lockEntity) {
                    try {
                        // JPA requires an active transaction for a pessimistic lock, so without
                        // one this find throws and lands in the catch below.
                        returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(),
                                dialog.getPrimaryKey(), LockModeType.PESSIMISTIC_READ);
                    } catch (Exception e) {
                        // After any failure returnedEntity stays null, so setEntity below clears
                        // the lookup.
                        JOptionPane.showMessageDialog(baseForm, "This record is currently being used by another user. Please try again.");
                    }
                } else {
                    returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(),
                            dialog.getPrimaryKey());
                    // Merge and refresh reload the row from the database, so the lookup holds
                    // current data rather than state cached in this EntityManager. A row deleted
                    // meanwhile is not found, and the lookup is cleared below.
                    if (returnedEntity != null) {
                        entityManager.refresh(entityManager.merge(returnedEntity));
                    }
                }

                // This also runs with null when the row is gone or locking failed, which empties
                // the text field.
                setEntity(returnedEntity);
            } else {
                // a bound lookup keeps its value when the dialog is cancelled
                boolean bound = false;
                // Beans Binding registers listeners whose toString names BeanProperty, and any one
                // of them marks the lookup as bound.
                for (int i = 0; i < this.getPropertyChangeListeners().length; i++) {
                    if (this.getPropertyChangeListeners()[i].toString().contains("org.jdesktop.beansbinding.BeanProperty")) {
                        bound = true;
                    }
                }

                if (!bound) {
                    setEntity(null);
                }
            }
        } else if (evt.getActionCommand().equals("View")) {
            // The dialog is created before the switch, so for types without a panel it is built
            // but never shown.
            BaseDialog dialog = new BaseDialog(null, true);
            BasePanel panel = null;
            // Discount, Itemunit, Gasoline, Purchasing and the Receiving and Withdrawal types have
            // no case here, so View does nothing for them.
            switch (lookupType) {
                case Area:
                    panel = new AreaPanel();
                    break;
                case Agent:
                    panel = new AgentPanel();
                    break;
                case Bank:
                    panel = new BankPanel();
                    break;
                case Brand:
                    panel = new BrandPanel();
                    break;
                case Customer:
                    panel = new CustomerPanel();
                    break;
                case Employee:
                    panel = new EmployeePanel();
                    break;
                case Item:
                    panel = new ItemPanel(null);
                    break;
                case Itemgroup:
                    panel = new ItemgroupPanel();
                    break;
                case Salesman:
                    panel = new SalesmanPanel();
                    break;
                case Series:
                    panel = new SeriesPanel();
                    break;
                case Shipper:
                    panel = new ShipperPanel();
                    break;
                case Site:
                    panel = new SitePanel();
                    break;
                case Supplier:
                    panel = new SupplierPanel();
                    break;
                case Terms:
                    panel = new TermsPanel();
                    break;
                case Unitofmeasure:
                    panel = new UnitofmeasurePanel();
                    break;
                case User:
                    panel = new UserPanel();
                    break;
                case Usergroup:
                    panel = new UsergroupPanel();
                    break;
            }
            if (panel != null) {
                panel.setEntity(entity);

                dialog.getContentPane().add(panel);
                // Packing after the panel is added sizes the dialog to the panel.
                dialog.pack();
                dialog.setLocationRelativeTo(baseForm);
                dialog.setVisible(true);
            }
        }
    }

    private void selectButtonKeyPressed(KeyEvent evt) {
        // Enter triggers the same action as a mouse click, so the lookup can be opened from the
        // keyboard after tabbing to the button.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selectButton.doClick();
        }
    }

    private void moveDialog(JDialog dialog) {
        Point p = this.getLocationOnScreen();

        if (p.x > dialog.getOwner().getWidth() / 2) {
            p.move(p.x - dialog.getWidth() + this.getWidth() - 5, p.y);
        }

        if (p.y > dialog.getOwner().getHeight() / 2) {
            p.move(p.x, p.y - dialog.getHeight() - 5);
        } else {
            p.move(p.x, p.y + this.getHeight() + 5);
        }

        dialog.setLocation(p);
    }

    /**
     * Lets forms open the lookup from code; it runs the same handler as a user click, in whichever
     * mode setEnabled last chose.
     */
    public void doClick() {
        selectButton.doClick();
    }

    /**
     * Disabled so users cannot type into it; within this class only setEntity writes its text.
     */
    private JTextField textField;
    /**
     * Its text and action command carry the Select or View mode.
     */
    JButton selectButton;
}
