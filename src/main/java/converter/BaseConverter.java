package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Base of the binding converters; those that turn codes into words also list the words for a combo.
 */
public abstract class BaseConverter extends Converter {

    /**
     * Converters with no word list give an empty model; those that have one override this.
     */
    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel();
    }
}
