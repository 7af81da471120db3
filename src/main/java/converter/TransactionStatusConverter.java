/*
 * Translates one-letter transaction status codes to display names and back, using a two-way map
 * filled in the constructor. It also offers the names as a combo-box model. convertForward and
 * convertReverse are inverses for the four entries, and anything unmapped comes back as null.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class TransactionStatusConverter extends BaseConverter {

    BidiMap map = new DualHashBidiMap();

    public TransactionStatusConverter() {
        map.put('A', "Approved");
        map.put('C', "Cancelled");
        map.put('N', "New");
        map.put('O', "Old");
    }

    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) {
            return null;
        }

        // Only the first character is used, and it is not trimmed: "Approved" looks up 'A', but "
        // A" looks up a space and yields null.
        Object result = map.get(arg.toString().charAt(0));

        if (result == null) {
            return null;
        }

        return result.toString();
    }

    public Object convertReverse(Object arg) {
        if (arg == null) {
            return null;
        }

        Object result = map.getKey(arg.toString());

        if (result == null) {
            return null;
        }

        return result.toString().charAt(0);
    }

    @Override
    public ComboBoxModel getModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        Object[] values = map.values().toArray();

        for (int i = 0; i < values.length; i++) {
            model.addElement(values[i].toString());
        }

        return model;
    }
}
