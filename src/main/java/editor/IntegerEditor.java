package editor;

/**
 * Same as DoubleEditor, but returns an Integer (fractions are cut off).
 */
public class IntegerEditor extends DoubleEditor {

    public IntegerEditor(String pattern) {
        super(pattern);
    }

    @Override
    protected Object convert(Number number) {
        // Cuts toward zero: 12.7 gives 12, -12.7 gives -12.
        return number.intValue();
    }
}
