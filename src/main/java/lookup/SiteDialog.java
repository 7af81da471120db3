/*
 * Lists active sites by code and name, sorted by code rather than name, with Site as the entity
 * class.
 */
package lookup;

import entity.Site;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SiteDialog extends LookupDialog {
    public SiteDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Site List");

        query.append("SELECT SiteCode 'Code' ");
        query.append(",SiteName 'Name' ");
        query.append("FROM site ");
        query.append("WHERE Status = 'A' ");
        // The raw filter goes before ORDER BY and needs a leading AND and a trailing space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY SiteCode ");

        entityClass = Site.class;
    }
}
