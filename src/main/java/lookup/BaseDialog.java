package lookup;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Base of the lookup dialogs. Callers read the result right after setVisible(true), so it is
 * modal; the only constructor keeps new BaseDialog(null, true) unambiguous.
 */
public class BaseDialog extends JDialog {

    /**
     * Both arguments go straight to JDialog; a modal dialog blocks setVisible until it closes.
     */
    public BaseDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }
}
