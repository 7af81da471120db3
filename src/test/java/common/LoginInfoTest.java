/*
 * Logs in as the stored admin, then as a clerk created inside a transaction, and checks that
 * hasRights follows the newline-separated rights text of each user's group and that the admin's
 * site is S01. The clerk data is rolled back and the login cleared, so neither the database nor
 * LoginInfo's static state keeps it.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import entity.User;
import entity.Usergroup;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.junit.Test;

public class LoginInfoTest {

    @Test
    public void rightsComeFromTheUsersGroup() {
        EntityManager em = Persistence.createEntityManagerFactory("PU").createEntityManager();
        User admin = em.find(User.class, "admin");
        LoginInfo.setUser(admin, em);
        assertTrue(LoginInfo.hasRights("Sales - View"));
        assertTrue(LoginInfo.hasRights("Sales - Approve"));
        assertEquals("S01", LoginInfo.getSite().getSiteCode());

        em.getTransaction().begin();
        Usergroup clerks = new Usergroup();
        clerks.setGroupCode("T-CLERK");
        clerks.setGroupDesc("Clerks");
        clerks.setRights("Sales - View\nRetail - View");
        em.persist(clerks);
        User clerk = new User();
        clerk.setUserCode("t-clerk");
        clerk.setUserName("Clerk");
        clerk.setPassword("secret1");
        clerk.setGroupCode(clerks);
        em.persist(clerk);
        // Flushing sends both inserts to the database inside the open transaction, so queries made
        // through em can see them.
        em.flush();
        LoginInfo.setUser(clerk, em);
        assertTrue(LoginInfo.hasRights("Retail - View"));
        assertFalse(LoginInfo.hasRights("Sales - Approve"));
        em.getTransaction().rollback();
        // Clears the static login so later tests do not start logged in as the clerk.
        LoginInfo.setUser(null, em);
        em.close();
    }
}
