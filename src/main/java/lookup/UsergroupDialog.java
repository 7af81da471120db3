/*
 * Sets up a lookup listing access groups by code and description, sorted by code.
 */
package lookup;

import entity.Usergroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UsergroupDialog extends LookupDialog {
    public UsergroupDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Access Group List");

        query.append("SELECT GroupCode 'Code' ");
        query.append(",GroupDesc 'Description' ");
        query.append("FROM usergroup ");
        query.append("WHERE 1=1 ");
        // A non-null filter goes in as-is after WHERE 1=1, so it should start with AND and end
        // with a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY GroupCode ");

        entityClass = Usergroup.class;
    }
}
