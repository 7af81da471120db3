/*
 * Master window for Brand records, filtering by code or name ordered by name, with property-label
 * pairs.
 */
package form.master;

import entity.Brand;

import panel.BrandPanel;

public class BrandMaster extends MasterForm {

    public BrandMaster() {
        super(Brand.class, new BrandPanel(),
                "SELECT b FROM Brand b WHERE b.brandCode LIKE :filter OR b.brandName LIKE :filter ORDER BY b.brandName",
                "brandCode", "Code", "brandName", "Name");
    }
}
