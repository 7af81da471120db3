/*
 * Master window for Area records, filtering by code or name ordered by name, with property-label
 * pairs.
 */
package form.master;

import entity.Area;

import panel.AreaPanel;

public class AreaMaster extends MasterForm {

    public AreaMaster() {
        super(Area.class, new AreaPanel(),
                "SELECT a FROM Area a WHERE a.areaCode LIKE :filter OR a.areaName LIKE :filter ORDER BY a.areaName",
                "areaCode", "Code", "areaName", "Name", "status", "Status");
    }
}
