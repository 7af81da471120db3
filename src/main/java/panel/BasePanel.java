package panel;

import converter.FloatConverter;
import converter.IntegerConverter;
import converter.MasterStatusConverter;

import form.BaseForm;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.swing.JPanel;

import renderer.AmountRenderer;

/**
 * Base for entity edit panels. Subclasses expose one entity through setEntity and getEntity and
 * register which components become editable always or only when adding a record.
 */
public abstract class BasePanel extends JPanel{

    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected FloatConverter floatConverter = new FloatConverter();
    protected IntegerConverter integerConverter = new IntegerConverter();
    protected MasterStatusConverter statusConverter = new MasterStatusConverter();
    protected List<Component> baseEditableAlways = new ArrayList<>();
    protected List<Component> baseEditableOnAdd = new ArrayList<>();
    /**
     * Uses SimpleDateFormat-style pattern syntax: month/day/four-digit year.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected EntityManager baseEntityManager;

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    protected void setBaseEntityManager(EntityManager baseEntityManager) {
        // The flush mode is set before the manager is stored, so with COMMIT, pending changes
        // reach the database at commit time rather than before each query. A null argument throws
        // NullPointerException here and leaves the field unchanged.
        baseEntityManager.setFlushMode(FlushModeType.COMMIT);
        this.baseEntityManager = baseEntityManager;
    }

    public abstract void setEntity(Object entity);

    public abstract Object getEntity();

    /**
     * Returns the live list, not a copy, so changes made by callers affect this panel.
     */
    public List<Component> getBaseEditableAlways() {
        return baseEditableAlways;
    }

    public List<Component> getBaseEditableOnAdd() {
        return baseEditableOnAdd;
    }

    protected void addBaseEditableAlways(List<Component> baseEditableAlways) {
        for (int i = 0; i < baseEditableAlways.size(); i++) {
            addBaseEditableAlways(baseEditableAlways.get(i));
        }
    }

    /**
     * Duplicates are not filtered, so adding the same component twice lists it twice.
     */
    protected void addBaseEditableAlways(Component baseEditableAlways) {
        this.baseEditableAlways.add(baseEditableAlways);
    }

    protected void addBaseEditableOnAdd(List<Component> baseEditableOnAdd) {
        for (int i = 0; i < baseEditableOnAdd.size(); i++) {
            addBaseEditableOnAdd(baseEditableOnAdd.get(i));
        }
    }

    protected void addBaseEditableOnAdd(Component baseEditableOnAdd) {
        this.baseEditableOnAdd.add(baseEditableOnAdd);
    }
    
    /**
     * Walks every ancestor up to the root. Because the loop never stops early, when BaseForms are
     * nested, the outermost one's manager wins. It returns null when this panel has no BaseForm
     * ancestor or is not yet added to one. The stored baseEntityManager is not consulted.
     */
    public EntityManager getEntityManager(){
        EntityManager entityManager = null;
        BaseForm baseForm = null;
        
        if (baseForm == null){
            for (Container container = this.getParent(); container != null; container = container.getParent()) {
                if (container instanceof BaseForm) {
                    baseForm = (BaseForm) container;
                    entityManager = baseForm.getBaseEntityManager();
                }
            }
        }
        
        return entityManager;
    }
}
