package converter;

/**
 * Passes an Integer to a formatted field and turns whatever Number the field parsed back into an
 * Integer.
 */
public class IntegerConverter extends BaseConverter {

    public Object convertForward(Object arg) {
        return arg;
    }

    public Object convertReverse(Object arg) {
        // Anything that is not a Number becomes null; fractions are cut off, 2.9 gives 2.
        return arg instanceof Number ? ((Number) arg).intValue() : null;
    }
}
