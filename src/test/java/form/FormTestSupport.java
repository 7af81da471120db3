package form;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives forms as MainMDI does (needs a display: xvfb-run). open() adds the form to a desktop pane
 * in a shown frame, shows it and sets its title; click() presses a button on the EDT. Option panes
 * are answered by a helper thread started with answerDialogs(), which presses button number
 * `answer` (0 = Yes/OK, 1 = No) and records each message in `messages`.
 */
public class FormTestSupport {

    private static JDesktopPane desktop;
    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    public volatile int answer;
    private volatile boolean stop;

    public static void onEdt(Runnable runnable) {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getCause() != null ? ex.getCause() : ex);
        }
    }

    public static void open(BaseForm form, String title) {
        onEdt(() -> {
            if (desktop == null) {
                JFrame frame = new JFrame("Test");
                desktop = new JDesktopPane();
                frame.add(desktop);
                frame.setSize(1200, 780);
                frame.setVisible(true);
            }
            desktop.add(form);
            form.setVisible(true);
            form.setBaseTitle(title);
        });
    }

    public static void close(BaseForm form) {
        onEdt(() -> {
            form.dispose();
            desktop.remove(form);
        });
    }

    public static void click(JButton button) {
        onEdt(button::doClick);
    }

    // Types discounts into the first row's discount cell: "-10  -5" (two spaces separate like one)
    // gives `amount` in the amount cell; "-5 x" is refused and leaves both cells as they were.
    public static void typeDiscounts(JTable table, int discountColumn, int amountColumn, double amount) {
        onEdt(() -> table.setValueAt("-10  -5", 0, discountColumn));
        assertEquals(amount, ((Number) table.getValueAt(0, amountColumn)).doubleValue(), 0.001);
        onEdt(() -> table.setValueAt("-5 x", 0, discountColumn));
        assertEquals("-10 -5", table.getValueAt(0, discountColumn));
        assertEquals(amount, ((Number) table.getValueAt(0, amountColumn)).doubleValue(), 0.001);
    }

    // The first component named `name` under container, or null.
    public static Component named(Container container, String name) {
        for (Component child : container.getComponents()) {
            Component found = name.equals(child.getName()) ? child : child instanceof Container ? named((Container) child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void answerDialogs() {
        Set<JOptionPane> seen = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());
        Set<JOptionPane> answered = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());
        Thread helper = new Thread(() -> {
            while (!stop) {
                for (Window window : Window.getWindows()) {
                    JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(JOptionPane.class, window) : null;
                    List<JButton> buttons = new ArrayList<>();
                    collect(pane, buttons);
                    // A pane is answered on its second sighting: it resets its value once shown.
                    if (pane != null && buttons.size() > answer && !seen.add(pane) && answered.add(pane)) {
                        messages.add(String.valueOf(pane.getMessage()));
                        SwingUtilities.invokeLater(buttons.get(answer)::doClick);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        helper.setDaemon(true);
        helper.start();
    }

    public void stopAnswering() {
        stop = true;
    }

    private static <T> T find(Class<T> type, Component component) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(type, child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(Component component, List<JButton> buttons) {
        if (component instanceof JButton) {
            buttons.add((JButton) component);
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, buttons);
            }
        }
    }
}
