/*
 * Master form for suppliers, searched on code, name or contact person, ordered by name, listing
 * the contact person beside the status.
 */
package form.master;

import entity.Supplier;

import panel.SupplierPanel;

public class SupplierMaster extends MasterForm {

    public SupplierMaster() {
        super(Supplier.class, new SupplierPanel(),
                "SELECT s FROM Supplier s WHERE s.supplierCode LIKE :filter OR s.supplierName LIKE :filter OR s.contactPerson LIKE :filter ORDER BY s.supplierName",
                "supplierCode", "Code", "supplierName", "Name", "contactPerson", "Contact Person", "status", "Status");
    }
}
