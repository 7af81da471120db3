/*
 * Fixes the wording convert produces: the whole part in capitalised words with hyphenated tens,
 * then "and", then the cents as two digits over 100. Null gives an empty string.
 */
package common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberToWordsConverterTest {

    @Test
    public void amountsWithCentavos() {
        assertEquals("One Thousand Two Hundred Thirty-Four and 50/100", NumberToWordsConverter.convert(1234.5));
        assertEquals("Zero and 75/100", NumberToWordsConverter.convert(0.75));
        assertEquals("Eleven and 00/100", NumberToWordsConverter.convert(11.0));
        assertEquals("One Million Five Thousand Twenty and 01/100", NumberToWordsConverter.convert(1005020.01));
        assertEquals("Nine Hundred Ninety-Nine Thousand Nine Hundred Ninety-Nine and 99/100", NumberToWordsConverter.convert(999999.99));
        // Groups that are all zero are left out, so 2,000,000,100.1 reads as billion then hundred,
        // and .1 prints as 10/100.
        assertEquals("Two Billion One Hundred and 10/100", NumberToWordsConverter.convert(2000000100.1));
        assertEquals("", NumberToWordsConverter.convert(null));
    }
}
