package entity;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BaseEntityTest {

    @Test
    public void saveErrorOfDetailList() {
        Brand header = new Brand();
        Brand valid = new Brand();
        valid.setBrandCode("B1");
        valid.setBrandName("Brand One");
        Brand invalid = new Brand();

        assertEquals("Record must have at least one detail.", header.getSaveError(Collections.<Brand>emptyList()));
        assertEquals(invalid.getSaveError(), header.getSaveError(Arrays.asList(valid, invalid)));
        assertEquals(header.msgNoError(), header.getSaveError(Arrays.asList(valid)));
    }

    @Test
    public void clearedRequiredNameIsRefused() {
        Area area = new Area();
        area.setAreaCode("A1");
        area.setAreaName("");
        assertEquals("Name is required.", area.getSaveError());
    }

    @Test
    public void roundingHelpers() {
        assertEquals(701.25, BaseEntity.round2(12.5 * 56.1), 0);
        assertEquals(0.13, BaseEntity.round2(0.125), 0);
        assertEquals(-1.13, BaseEntity.round2(-1.125), 0);
        assertEquals(19.0, BaseEntity.ceil(18.45, 0), 0);
        assertEquals(18.5, BaseEntity.ceil(18.41, 1), 0);
    }
}
