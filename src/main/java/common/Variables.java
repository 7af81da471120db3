/*
 * Holds the shared EntityManager and the Settings entity in static fields and offers an admin
 * check through a login prompt. setEntityManager must run before reload or isAdmin, since both
 * dereference the stored EntityManager; setting it also reloads Settings. isAdmin shows a modal
 * user/password dialog and asks again after an unknown user or wrong password, until the user
 * cancels or a password is accepted.
 */
package common;

import entity.Settings;
import entity.User;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Variables 
{
    private static EntityManager entityManager;
    private static Settings settings;
    
    public static EntityManager getEntityManager()
    {
        return entityManager;
    }
    
    public static void setEntityManager(EntityManager em)
    {
        entityManager = em;
        reload();
    }
    
    public static void reload()
    {
        // Settings is looked up with the primary key Boolean.TRUE; find returns null when no such
        // row exists, which leaves settings null.
        settings = entityManager.find(Settings.class, Boolean.TRUE);
    }
    
    public static Settings getSettings()
    {
        return settings;
    }

    public static void setSettings(Settings settings)
    {
        Variables.settings = settings;
    }
    
	public static boolean isAdmin()
	{
		JTextField userField = new JTextField();
		JPasswordField passwordField = new JPasswordField();

		JOptionPane jop = new JOptionPane(new Object[]{
			new JLabel("Enter User Name: "), userField,
			new JLabel("Enter Password: "), passwordField
		}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                
		JDialog dialog = jop.createDialog("Login");
		dialog.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
                            // Deferring the focus request until after the dialog's own show-time
                            // focus handling puts the caret in the user name field.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {     
                                    userField.requestFocusInWindow();
                                }
                            });
			}
		});

		// The dialog is modal, so this blocks until a button is pressed or the window is closed.
		dialog.setVisible(true);
		dialog.dispose();
		// getValue is null when the dialog is closed without a button; otherwise it holds a boxed
		// Integer, and OK_OPTION is boxed for the comparison.
		if(jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION))
		{
			User u = entityManager.find(User.class, userField.getText());

			if(u == null)
			{
				JOptionPane.showMessageDialog(null, "Invalid User.");
                                // Asking again is done by recursion, so each failed attempt adds a
                                // stack frame until the user succeeds or cancels.
                                return Variables.isAdmin();
			}
			else
			{				
				// Refreshing the user and the merged group reloads them from the database, so
				// password or group changes made elsewhere are seen.
				entityManager.refresh(u);
				entityManager.refresh(entityManager.merge(u.getGroupCode())); 

                                if(u.isPassword(new String(passwordField.getPassword())))
                                {
                                    // Only the group code "ADMIN" returns true; a correct password
                                    // in any other group shows a message and falls through to
                                    // return false.
                                    if(u.getGroupCode().getGroupCode().equals("ADMIN"))
                                            return true;			
                                    else
                                            JOptionPane.showMessageDialog(null, "Cannot save. Customer is over credit limit.");
                                }
                                else
                                {
                                    JOptionPane.showMessageDialog(null, "Invalid Password.");
                                    return Variables.isAdmin();
                                }
			}
		}
		
		return false;
	}
}
