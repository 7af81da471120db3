/*
 * Lists active users by code and name, sorted by name, and sets User as the entity class.
 */
package lookup;

import entity.User;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UserDialog extends LookupDialog {
    public UserDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("User List");

        query.append("SELECT UserCode 'Code' ");
        query.append(",UserName 'Name' ");
        query.append("FROM user ");
        query.append("WHERE Status = 'A' ");
        // The raw filter precedes ORDER BY, so it needs a leading AND and a trailing space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY UserName ");

        entityClass = User.class;
    }
}
