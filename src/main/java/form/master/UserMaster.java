/*
 * Master form for users, searched on code or name and ordered by name, listing each user's group
 * code and site code beside the status.
 */
package form.master;

import entity.User;

import panel.UserPanel;

// The password rule (at least 6 characters) is User.getSaveError's.
public class UserMaster extends MasterForm {

    public UserMaster() {
        super(User.class, new UserPanel(),
                "SELECT u FROM User u WHERE u.userCode LIKE :filter OR u.userName LIKE :filter ORDER BY u.userName",
                "userCode", "Code", "userName", "Name", "groupCode.groupCode", "Group", "siteCode.siteCode", "Site", "status", "Status");
    }
}
