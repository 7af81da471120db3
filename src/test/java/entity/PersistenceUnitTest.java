/*
 * Opens persistence unit PU, checks that transaction type DR exists, then saves and reads back an
 * Area inside a transaction that is rolled back. The database therefore ends unchanged.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.junit.Test;

public class PersistenceUnitTest {

    @Test
    public void savedEntityReadsBack() {
        EntityManager em = Persistence.createEntityManagerFactory("PU").createEntityManager();
        assertNotNull(em.find(Transactiontype.class, "DR"));

        em.getTransaction().begin();
        Area area = new Area();
        area.setAreaCode("T-AREA");
        area.setAreaName("Test Area");
        em.persist(area);
        em.flush();
        // Clearing detaches the saved Area, so find reads the row from the database; createdDate
        // being set shows it was filled on insert and not only held in memory.
        em.clear();
        Area read = em.find(Area.class, "T-AREA");
        assertEquals("Test Area", read.getAreaName());
        assertNotNull(read.getCreatedDate());
        em.getTransaction().rollback();
        em.close();
    }
}
