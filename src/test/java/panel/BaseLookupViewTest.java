/*
 * Drives BaseLookup clicks on the Swing event thread. When the lookup is not enabled, the click
 * opens a modal dialog that shows the entity in a SitePanel. A background thread finds that
 * dialog, reads its site-name field and disposes it, which lets the blocked click return. A lookup
 * type without a selection dialog must leave the entity as it was.
 */
package panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import entity.Site;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lookup.BaseLookup;

import org.junit.Test;

public class BaseLookupViewTest {

    @Test(timeout = 30000)
    public void viewOpensThePanelWithTheEntity() throws Exception {
        Site site = new Site();
        site.setSiteCode("S01");
        site.setSiteName("Main Site");
        BaseLookup lookup = new BaseLookup();
        lookup.setLookupType(BaseLookup.LookupType.Site);
        lookup.setEntity(site);
        // The lookup is set not enabled, and the test expects the click to open a view of the
        // entity rather than a selection list.
        lookup.setEnabled(false);

        // The View dialog is modal, so it is read and closed from another thread.
        String[] shown = new String[1];
        // Polls every window up to 100 times, 100 ms apart (about 10 s), for a showing dialog
        // whose siteNameField lies inside a SitePanel. It stops as soon as the text is read.
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 100 && shown[0] == null; i++) {
                for (Window window : Window.getWindows()) {
                    Component field = window instanceof JDialog && window.isShowing() ? PanelBindingTest.find((JDialog) window, "siteNameField") : null;
                    if (field != null && SwingUtilities.getAncestorOfClass(SitePanel.class, field) != null) {
                        shown[0] = ((JTextField) field).getText();
                        // Dispose runs on the event thread. Closing the modal dialog ends its
                        // event loop, which lets doClick and invokeAndWait return.
                        SwingUtilities.invokeLater(window::dispose);
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        // invokeAndWait blocks until doClick returns, and with a modal dialog that is only after
        // the dialog is closed.
        SwingUtilities.invokeAndWait(lookup::doClick);
        // join makes the closer's write to shown[0] visible here. If no dialog was found, shown[0]
        // stays null and the assertion fails.
        closer.join();
        assertEquals("Main Site", shown[0]);
    }

    @Test(timeout = 30000)
    public void selectOnATypeWithoutADialogKeepsTheEntity() throws Exception {
        Site site = new Site();
        BaseLookup lookup = new BaseLookup();
        lookup.setLookupType(BaseLookup.LookupType.Gasoline);
        lookup.setEntity(site);
        // Gasoline is a lookup type with no selection dialog, so the click must keep the same
        // entity instance.
        SwingUtilities.invokeAndWait(lookup::doClick);
        assertSame(site, lookup.getEntity());
    }
}
