/*
 * Master form for item groups: Load lists groups whose code or description contains the search
 * text, ordered by description, with status.
 */
package form.master;

import entity.Itemgroup;

import panel.ItemgroupPanel;

public class ItemgroupMaster extends MasterForm {

    public ItemgroupMaster() {
        super(Itemgroup.class, new ItemgroupPanel(),
                "SELECT i FROM Itemgroup i WHERE i.itemGroupCode LIKE :filter OR i.itemGroupDesc LIKE :filter ORDER BY i.itemGroupDesc",
                "itemGroupCode", "Code", "itemGroupDesc", "Description", "status", "Status");
    }
}
