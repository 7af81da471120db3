/*
 * Converts a one-letter status code to its word for display and back, and offers the words as
 * combo choices. Both directions use one two-way map.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Maps the status code of master records (agents, items, groups, sites) to its word both ways.
 */
public class MasterStatusConverter extends BaseConverter {

    BidiMap map = new DualHashBidiMap();

    public MasterStatusConverter() {
        map.put('A', "Active");
        map.put('I', "Inactive");
    }

    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) {
            return null;
        }
        // Only the first character is looked up. An unknown code such as 'X' yields null, the same
        // as blank input.
        Object result = map.get(arg.toString().charAt(0));
        return result == null ? null : result.toString();
    }

    public Object convertReverse(Object arg) {
        // The result is the Character key; a word not in the map gives null.
        return arg == null ? null : map.getKey(arg.toString());
    }

    @Override
    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel(map.values().toArray());
    }
}
