package converter;

/**
 * Passes a Double to a formatted field and turns whatever Number the field parsed (Long or
 * Double) back into a Double.
 */
public class DoubleConverter extends BaseConverter {

    public Object convertForward(Object arg) {
        return arg;
    }

    public Object convertReverse(Object arg) {
        // Anything that is not a Number, null included, becomes null; Long 5 gives 5.0.
        return arg instanceof Number ? ((Number) arg).doubleValue() : null;
    }
}
