package control;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

/**
 * The report viewer panel; viewReport opens a filled report in a window of its own, titled with
 * the report name.
 */
public class JasperViewPanel extends JRViewer {

    public JasperViewPanel(JasperPrint jasperPrint) {
        super(jasperPrint);
    }

    public static void viewReport(JasperPrint jasperPrint) {
        // Each call opens a new window; windows are not reused.
        JFrame frame = new JFrame(jasperPrint.getName());
        // Closing a report window releases only that window.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new JasperViewPanel(jasperPrint));
        frame.setSize(new Dimension(1000, 700));
        // A null parent centers the window on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
