package form.master;

import entity.Itemmerge;

import javax.persistence.Query;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.BindingGroup;

import panel.BasePanel;
import panel.EntityContainer;

/**
 * Merges one item into another. Saving records the Itemmerge and carries it out: the merged item's
 * transaction lines are moved to the kept item and the merged item is deactivated. A merge is not
 * edited or undone, so there is no Edit or Delete.
 */
public class ItemmergeMaster extends MasterForm {

    /**
     * Native tables whose ItemCode is repointed. An item line in a table not listed here keeps the
     * merged item's code.
     */
    private static final String[] LINES = {"purchasing", "receiving", "withdrawal", "salesorder", "transfer", "inventory"};

    public ItemmergeMaster() {
        super(Itemmerge.class, new ItemmergePanel(),
                "SELECT m FROM Itemmerge m WHERE m.itemCode.itemCode LIKE :filter OR m.itemCode.itemDesc LIKE :filter"
                + " OR m.mergedItem.itemCode LIKE :filter OR m.mergedItem.itemDesc LIKE :filter ORDER BY m.mergeDate DESC",
                "itemCode.itemCode", "Item", "mergedItem.itemCode", "Merged Item", "mergeDate", "Merge Date");
        // Only hidden; a merge is only added.
        editButton.setVisible(false);
        deleteButton.setVisible(false);
        // Column 2 is Merge Date, the third column pair.
        listTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
    }

    // Runs inside the save transaction (a merge is only ever added).
    @Override
    protected void customSave() {
        Itemmerge itemmerge = (Itemmerge) fetchEntityFromList();
        for (String table : LINES) {
            // The table name comes only from LINES; the two item codes are bound parameters.
            Query query = entityManager.createNativeQuery("UPDATE " + table + " SET ItemCode = ? WHERE ItemCode = ?");
            query.setParameter(1, itemmerge.getItemCode().getItemCode());
            query.setParameter(2, itemmerge.getMergedItem().getItemCode());
            query.executeUpdate();
        }
        // Deactivated in the same save as the line moves, so both commit or roll back together.
        itemmerge.getMergedItem().setStatus('I');
        itemmerge.getMergedItem().update();
    }

    // The lines were changed by SQL, so cached copies are dropped.
    @Override
    protected void afterSave() {
        // evictAll drops every cached entity of every type, not only the moved lines.
        entityManager.getEntityManagerFactory().getCache().evictAll();
    }

    // There is no panel for merges: the item kept and the item merged into it.
    private static class ItemmergePanel extends BasePanel {

        private EntityContainer entityContainer = new EntityContainer();
        private BindingGroup bindingGroup = new BindingGroup();

        ItemmergePanel() {
            BaseLookup itemCodeField = bind(bindingGroup, entityContainer, "${itemmerge.itemCode}", lookupField(BaseLookup.LookupType.Item), "entity", null);
            BaseLookup mergedItemField = bind(bindingGroup, entityContainer, "${itemmerge.mergedItem}", lookupField(BaseLookup.LookupType.Item), "entity", null);
            layoutFields(1, "Item (kept):", itemCodeField, "Merged Item:", mergedItemField);
            bindingGroup.bind();

            // Both items open only on add, as there is no Edit.
            addBaseEditableOnAdd(itemCodeField);
            addBaseEditableOnAdd(mergedItemField);
        }

        @Override
        public Object getEntity() {
            return entityContainer.getItemmerge();
        }

        @Override
        public void setEntity(Object entity) {
            entityContainer.setItemmerge((Itemmerge) entity);
        }
    }
}
