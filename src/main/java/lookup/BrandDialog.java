/*
 * Builds the brand lookup: an unordered list of brand codes and names, with the chosen row mapped
 * to the Brand entity.
 */
package lookup;

import entity.Brand;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class BrandDialog extends LookupDialog {
    public BrandDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Brand List");

        query.append("SELECT BrandCode 'Code' ");
        query.append(",BrandName 'Name' ");
        query.append("FROM brand ");

        entityClass = Brand.class;
    }
}
