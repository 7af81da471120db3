/*
 * Lists active item groups by code and description, sorted by description, with Itemgroup as the
 * entity class.
 */
package lookup;

import entity.Itemgroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ItemgroupDialog extends LookupDialog {
    public ItemgroupDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Item Group List");

        query.append("SELECT ItemGroupCode 'Code' ");
        query.append(",ItemGroupDesc 'Description' ");
        query.append("FROM itemgroup ");
        query.append("WHERE Status = 'A' ");
        // The raw filter text precedes ORDER BY, so it must begin with AND and end with a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ItemGroupDesc ");

        entityClass = Itemgroup.class;
    }
}
