/*
 * Checks that Inventory.getAvailableQuantity closes the JDBC statement it opens. A live MariaDB
 * connection to the local farmsupply database is wrapped in a proxy that records each statement,
 * and a proxy EntityManager hands that connection out.
 */
package common;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.Test;

public class InventoryTest {

    @Test
    public void availableQuantityClosesItsStatement() throws Exception {
        List<Statement> opened = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection("jdbc:mariadb://localhost:3306/farmsupply", "farmsupply", "farmsupply")) {
            // The connection the entity manager hands out, noting each statement made on it.
            Connection watched = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class}, (proxy, method, args) -> {
                Object result = method.invoke(conn, args);
                // Every Statement the real connection returns is recorded, in the order it was
                // created.
                if (result instanceof Statement) {
                    opened.add((Statement) result);
                }
                return result;
            });
            // Every method on this proxy returns the watched connection, so the code under test
            // can use the entity manager only to reach that connection.
            EntityManager em = (EntityManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{EntityManager.class}, (proxy, method, args) -> watched);
            Inventory.getAvailableQuantity("M-0001", "S01", em);
            // Only the first recorded statement is checked; if none was made, get(0) throws and
            // the test fails.
            assertTrue(opened.get(0).isClosed());
        }
    }
}
