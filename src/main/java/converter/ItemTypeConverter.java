package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Maps item and customer type codes to their words; the words are also the brand names (the
 * 'Quality' column) that the item lookup filters on.
 */
public class ItemTypeConverter extends BaseConverter {

    BidiMap map = new DualHashBidiMap();

    public ItemTypeConverter() {
        map.put('G', "Genuine");
        map.put('W', "Wholesale");
    }

    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().isEmpty()) {
            return "";
        }
        // Only the first character counts, so "G" and 'G' both give "Genuine".
        Object result = map.get(arg.toString().charAt(0));
        return result == null ? "" : result.toString();
    }

    public Object convertReverse(Object arg) {
        Object result = arg == null ? null : map.getKey(arg.toString());
        // An unknown or null word gives a blank character rather than null.
        return result == null ? ' ' : result;
    }

    @Override
    public ComboBoxModel getModel() {
        // The order of the words follows the hash map, not the order they were put in.
        return new DefaultComboBoxModel(map.values().toArray());
    }
}
