package form.master;

import entity.Usergroup;

import panel.UsergroupPanel;

// The rights are edited in the panel, one right name per line; they apply from the next login.
public class UsergroupMaster extends MasterForm {

    public UsergroupMaster() {
        // The search matches code or description; there is no Status column in the list.
        super(Usergroup.class, new UsergroupPanel(),
                "SELECT g FROM Usergroup g WHERE g.groupCode LIKE :filter OR g.groupDesc LIKE :filter ORDER BY g.groupCode",
                "groupCode", "Code", "groupDesc", "Description");
    }
}
