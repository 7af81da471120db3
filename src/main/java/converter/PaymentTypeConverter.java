package converter;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Maps payment type codes to words: 'C' is a check (it carries bank, check number and deposit
 * date), '1' and '5' are the withholding-tax rows of PaymentEntry.
 */
public class PaymentTypeConverter extends BaseConverter {

    BidiMap map = new DualHashBidiMap();

    public PaymentTypeConverter() {
        map.put('M', "Cash");
        map.put('C', "Check");
        map.put('O', "Online");
        // '1' and '5' are Character keys like the others, not numbers.
        map.put('1', "1% Tax");
        map.put('5', "5% Tax");
    }

    // Never null, because the combo renderer in PaymentEntry calls toString() on the result.
    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().isEmpty()) {
            return "";
        }
        Object result = map.get(arg.toString().charAt(0));
        // An unknown code is shown as it is rather than blank.
        return result == null ? arg.toString() : result.toString();
    }

    public Object convertReverse(Object arg) {
        // Gives the Character key; an unknown word gives null.
        return arg == null ? null : map.getKey(arg.toString());
    }
}
