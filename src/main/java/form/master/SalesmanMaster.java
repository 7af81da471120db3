/*
 * Master form for salesmen: Load lists those whose code or name contains the search text, ordered
 * by name, with status.
 */
package form.master;

import entity.Salesman;

import panel.SalesmanPanel;

public class SalesmanMaster extends MasterForm {

    public SalesmanMaster() {
        super(Salesman.class, new SalesmanPanel(),
                "SELECT s FROM Salesman s WHERE s.salesmanCode LIKE :filter OR s.salesmanName LIKE :filter ORDER BY s.salesmanName",
                "salesmanCode", "Code", "salesmanName", "Name", "status", "Status");
    }
}
