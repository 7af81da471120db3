/*
 * Fixes the code-to-word mappings of the converters. convertForward accepts a code as a Character
 * or a one-letter String, and convertReverse returns a Character, except for InventoryConverter,
 * which uses Strings both ways. getModel lists the choices. The number converters turn whatever
 * numeric type arrives into their own type, and reverse conversion of null gives null.
 */
package converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConvertersTest {

    @Test
    public void masterStatus() {
        MasterStatusConverter c = new MasterStatusConverter();
        assertEquals("Active", c.convertForward('A'));
        // A String code maps the same as its Character, so values read as strings show correctly.
        assertEquals("Inactive", c.convertForward("I"));
        assertEquals('A', c.convertReverse("Active"));
        assertEquals('I', c.convertReverse("Inactive"));
        assertNull(c.convertForward(null));
        // The NUL character, the value of an unset char, gives null just as a missing code does.
        assertNull(c.convertForward('\0'));
        assertNull(c.convertReverse(null));
        assertEquals(2, c.getModel().getSize());
    }

    @Test
    public void paymentType() {
        PaymentTypeConverter c = new PaymentTypeConverter();
        assertEquals("Cash", c.convertForward('M'));
        assertEquals("Check", c.convertForward("C"));
        assertEquals("Online", c.convertForward('O'));
        assertEquals("1% Tax", c.convertForward('1'));
        assertEquals("5% Tax", c.convertForward("5"));
        assertEquals('C', c.convertReverse("Check"));
        // Payment type turns null into an empty string rather than null, so PaymentTypeRenderer's
        // toString call has a value to print.
        assertEquals("", c.convertForward(null));
        assertNull(c.convertReverse(null));
    }

    @Test
    public void inventory() {
        InventoryConverter c = new InventoryConverter();
        assertEquals("Non-Inventory", c.convertForward("0"));
        assertEquals("Inventory", c.convertForward("1"));
        assertEquals("Not Defined", c.convertForward("2"));
        // An unknown code such as "9" gives an empty string, the same result as null.
        assertEquals("", c.convertForward("9"));
        assertEquals("", c.convertForward(null));
        assertEquals("1", c.convertReverse("Inventory"));
    }

    @Test
    public void itemTypeAndTransactionStatus() {
        assertEquals("Genuine", new ItemTypeConverter().convertForward('G'));
        assertEquals('W', new ItemTypeConverter().convertReverse("Wholesale"));
        assertEquals("Approved", new TransactionStatusConverter().convertForward("A"));
        assertEquals('N', new TransactionStatusConverter().convertReverse("New"));
        assertEquals(4, new TransactionStatusConverter().getModel().getSize());
    }

    @Test
    public void numbers() {
        assertEquals(2.5f, new FloatConverter().convertForward(2.5f));
        // Reverse takes any Number: the Long 12 becomes 12.0f and the Double 1.25 becomes 1.25f.
        assertEquals(12.0f, new FloatConverter().convertReverse(12L));
        assertEquals(1.25f, new FloatConverter().convertReverse(1.25d));
        assertEquals(12.0, new DoubleConverter().convertReverse(12L));
        assertEquals(3.5, new DoubleConverter().convertReverse(3.5d));
        // The Long 7 narrows to the Integer 7, so the comparison with the int 7 holds.
        assertEquals(7, new IntegerConverter().convertReverse(7L));
        assertEquals(7, new IntegerConverter().convertForward(7));
        assertNull(new FloatConverter().convertReverse(null));
        assertNull(new DoubleConverter().convertReverse(null));
        assertNull(new IntegerConverter().convertReverse(null));
        // DoubleConverter offers no fixed choices, so its model is empty.
        assertEquals(0, new DoubleConverter().getModel().getSize());
    }
}
