package common;

import entity.Site;
import entity.User;
import entity.Usergroup;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;

/**
 * The logged-in user, the user's site and the rights of the user's access group. The group keeps
 * its rights as one right name per line (Usergroup.rights).
 */
public class LoginInfo {

    /**
     * One login for the whole application; every caller shares this user and its rights.
     */
    private static User user;
    private static Set<String> rights = new HashSet<String>();

    // Reads the group's rights afresh; refresh needs no transaction, so this also runs inside an
    // open one.
    public static void setUser(User u, EntityManager entityManager) {
        user = u;
        // A new set comes before any check, so a null user or a user without a group has no rights
        // left over from the previous login.
        rights = new HashSet<String>();
        if (u != null && u.getGroupCode() != null) {
            // refresh only works on a managed entity, hence the merge first; the detached group
            // object itself is not changed.
            Usergroup group = entityManager.merge(u.getGroupCode());
            entityManager.refresh(group);
            String text = group.getRights();
            if (text != null) {
                // Blank lines are skipped and names trimmed, so "Edit \r\n\r\nPrint" gives
                // {"Edit", "Print"}.
                for (String right : text.split("\\r?\\n")) {
                    if (!right.trim().isEmpty()) {
                        rights.add(right.trim());
                    }
                }
            }
        }
    }

    public static User getUser() {
        return user;
    }

    public static Site getSite() {
        return user == null ? null : user.getSiteCode();
    }

    public static boolean hasRights(String right) {
        // Exact, case-sensitive match against the trimmed names.
        return rights.contains(right);
    }
}
