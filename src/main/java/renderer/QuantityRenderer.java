package renderer;

/**
 * Shows quantities right-aligned, whole numbers without decimals, e.g. 1200 as "1,200" and 2.5 as
 * "2.5".
 */
public class QuantityRenderer extends AmountRenderer {

    public QuantityRenderer() {
        // Optional decimals: 2 shows as "2" and 2.456 as "2.46".
        super("#,##0.##");
    }
}
