/*
 * Walks Swing component trees and gives every component it reaches one shared 16-point plain
 * SansSerif font. format is the only public entry point. It sends each top-level component by type
 * to the private walkers. Those walkers recurse through panels, split panes and tabbed panes,
 * enlarge tables inside scroll panes, and descend from menu bars into nested menus. The walkers
 * only set fonts and table row heights, so calling format again on the same tree is harmless.
 */
package common;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;

public class FormatComponents {
    
    /**
     * Every walker uses this field; reassigning it affects only components formatted afterwards,
     * since components already formatted keep the Font object they were given.
     */
    static Font font = new Font("SansSerif", Font.PLAIN, 16);
    
    /**
     * Each element is tested against every type independently, so one component could match
     * several branches. For a root pane, only the content pane's direct children and the menu bar
     * are handled, and each child's own font is set before descending.
     */
    public static void format(Component[] components) {
        for (Component cmpt : components) {
            if (cmpt instanceof JRootPane) {
                for (Component component : ((JRootPane) cmpt).getContentPane().getComponents()) {
                    component.setFont(font);
                    if (component instanceof JPanel) {
                        formatPanel((JPanel) component);
                    }
                    if (component instanceof JScrollPane) {
                        formatJScrollPane((JScrollPane) component);
                    }
                    if (component instanceof JSplitPane) {
                        formatJSplitPane((JSplitPane) component);
                    }
                }
                // A root pane without a menu bar returns null here, and the check then skips menu
                // formatting.
                if (((JRootPane) cmpt).getJMenuBar() != null) {
                    formatJMenuBar(((JRootPane) cmpt).getJMenuBar());
                }
            }
            if (cmpt instanceof JPanel) {
                formatPanel((JPanel) cmpt);
            }
            if (cmpt instanceof JScrollPane) {
                formatJScrollPane((JScrollPane) cmpt);
            }
            if (cmpt instanceof JSplitPane) {
                formatJSplitPane((JSplitPane) cmpt);
            }
            if (cmpt instanceof JMenuBar) {
                formatJMenuBar((JMenuBar) cmpt);
            }
        }
    }

    /**
     * Only formatPanel calls this, so a tabbed pane is reached only inside a panel; tab contents
     * are handled like panel children, including any menu bars among them.
     */
    private static void formatJTabbedPane(JTabbedPane cmpt) {
        for (Component component : cmpt.getComponents()) {
            component.setFont(font);
            if (component instanceof JPanel) {
                formatPanel((JPanel) component);
            }
            if (component instanceof JScrollPane) {
                formatJScrollPane((JScrollPane) component);
            }
            if (component instanceof JSplitPane) {
                formatJSplitPane((JSplitPane) component);
            }
            if (component instanceof JMenuBar) {
                formatJMenuBar((JMenuBar) component);
            }
        }
    }

    /**
     * Recursion follows nested panels to any depth; besides panels, the only containers it enters
     * are scroll panes and tabbed panes.
     */
    private static void formatPanel(JPanel cmpt) {
        for (Component component : cmpt.getComponents()) {
            component.setFont(font);
            if (component instanceof JPanel) {
                formatPanel((JPanel) component);
            }
            if (component instanceof JScrollPane) {
                formatJScrollPane((JScrollPane) component);
            }
            if (component instanceof JTabbedPane) {
                formatJTabbedPane((JTabbedPane) component);
            }
        }
    }

    /**
     * Only a JTable view is changed; a scroll pane wrapping any other view is left untouched, its
     * own font included.
     */
    private static void formatJScrollPane(JScrollPane cmpt) {
        JViewport vPort = cmpt.getViewport();
        if (vPort.getView() instanceof JTable) {
            JTable table = (JTable)vPort.getView();
            table.setFont(font);
            // Rows get a fixed height of 27 pixels, and the header gets the font separately
            // because it is a separate component from the table.
            table.setRowHeight(27);
            table.getTableHeader().setFont(font);
        }
    }

    /**
     * Unlike formatPanel, this does not enter a tabbed pane held directly by a split pane; only
     * panels and scroll panes are descended into.
     */
    private static void formatJSplitPane(JSplitPane cmpt) {
        for (Component component : cmpt.getComponents()) {
            component.setFont(font);
            if (component instanceof JPanel) {
                formatPanel((JPanel) component);
            }
            if (component instanceof JScrollPane) {
                formatJScrollPane((JScrollPane) component);
            }
        }
    }

    /**
     * Each top-level menu gets the font first, then formatJMenu walks its items.
     */
    private static void formatJMenuBar(JMenuBar cmpt) {
        for (int i = 0; i < cmpt.getMenuCount(); i++) {
            cmpt.getMenu(i).setFont(font);
            formatJMenu(cmpt.getMenu(i));
        }
    }

    /**
     * getMenuComponent covers items, separators and submenus alike. Each one gets the font, and
     * submenus are recursed into so that nested menus of any depth are reached.
     */
    private static void formatJMenu(JMenu cmpt) {
        for (int i = 0; i < cmpt.getMenuComponentCount(); i++) {
            cmpt.getMenuComponent(i).setFont(font);
            if (cmpt.getMenuComponent(i) instanceof JMenu) {
                formatJMenu((JMenu) cmpt.getMenuComponent(i));
            }
        }
    }
    
}
