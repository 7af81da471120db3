package control;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Shows an image (an item's picture) in a dialog.
 */
public class ImageDialog extends JDialog {

    JLabel imageLabel = new JLabel();

    public ImageDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Image");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The scroll pane lets an image larger than the screen still be viewed.
        getContentPane().add(new JScrollPane(imageLabel));
    }

    // A null image (an item row without a picture) leaves the dialog empty.
    public void setImage(java.awt.Image image) {
        imageLabel.setIcon(image == null ? null : new ImageIcon(image));
        // The dialog is resized to each new image.
        pack();
    }
}
