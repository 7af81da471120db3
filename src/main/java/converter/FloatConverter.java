package converter;

/**
 * Passes a float to a formatted field and turns whatever Number the field parsed (Long or Double)
 * back into a Float.
 */
public class FloatConverter extends BaseConverter {

    public Object convertForward(Object arg) {
        return arg;
    }

    public Object convertReverse(Object arg) {
        // Anything that is not a Number, null included, becomes null; the Double value is narrowed
        // to float.
        return arg instanceof Number ? ((Number) arg).floatValue() : null;
    }
}
