package form.report;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Layout and SQL pieces shared by the report windows built by hand.
 */
final class ReportParts {

    /**
     * Only static helpers, so no instances.
     */
    private ReportParts() {
    }

    static JButton button(String text, char mnemonic, String name, ActionListener listener) {
        JButton button = new JButton(text);
        button.setMnemonic(mnemonic);
        button.setName(name);
        button.addActionListener(listener);
        return button;
    }

    static JDateChooser dateField(String name) {
        JDateChooser field = new JDateChooser();
        field.setName(name);
        // 120 by 23 pixels, so every date field has the same size whatever its content.
        field.setPreferredSize(new Dimension(120, 23));
        return field;
    }

    // The filters go in a row on top, the table fills the middle and the actions go in a row below.
    static void layout(JInternalFrame frame, JTable table, Component[] top, Component... bottom) {
        // Filters align left and actions align right.
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component component : top) {
            north.add(component);
        }
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Component component : bottom) {
            south.add(component);
        }
        // Clicking a header sorts the rows. Selected-row and getValueAt indexes are then view
        // indexes, and the report windows use them together.
        table.setAutoCreateRowSorter(true);
        frame.getContentPane().add(north, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        frame.getContentPane().add(south, BorderLayout.SOUTH);
        // Wide enough for the filter row, which a FlowLayout on top would not wrap into view.
        frame.setPreferredSize(new Dimension(Math.max(960, north.getPreferredSize().width + 20), 520));
        // Sizes the frame to that preferred size.
        frame.pack();
    }

    // Appends the bounds that are set, compared as whole days, and adds their values.
    static void appendDateRange(StringBuilder sb, List<Object> parameters, String column, JDateChooser from, JDateChooser to) {
        // An unset bound adds nothing. Each set bound adds one "?" and its value, from before to,
        // matching the placeholder order.
        if (from.getDate() != null) {
            // DATE() on both sides ignores the time of day, so a To date includes rows from any
            // hour of that day. A From later than To returns no rows.
            sb.append(" AND DATE(").append(column).append(") >= DATE(?) ");
            parameters.add(from.getDate());
        }
        if (to.getDate() != null) {
            sb.append(" AND DATE(").append(column).append(") <= DATE(?) ");
            parameters.add(to.getDate());
        }
    }
}
