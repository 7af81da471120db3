package converter;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Maps the item group inventory flag ("0", "1", "2") to its word; 0 marks non-stock items such as
 * charges, and 2 is the default of a new group.
 */
public class InventoryConverter extends BaseConverter {

    /**
     * Keys here are Strings, not the Characters of the other converters, so lookups use
     * toString().
     */
    BidiMap map = new DualHashBidiMap();

    public InventoryConverter() {
        map.put("0", "Non-Inventory");
        map.put("1", "Inventory");
        map.put("2", "Not Defined");
    }

    // Never null, because ItemgroupPanel calls toString() on the result.
    public Object convertForward(Object arg) {
        // An unknown code shows as an empty string.
        Object result = arg == null ? null : map.get(arg.toString());
        return result == null ? "" : result.toString();
    }

    public Object convertReverse(Object arg) {
        // A word not in the map gives null.
        return arg == null ? null : map.getKey(arg.toString());
    }
}
