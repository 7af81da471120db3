package form.master;

import common.Variables;

import entity.Settings;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

import panel.BasePanel;
import panel.EntityContainer;

/**
 * The company settings: the single Settings row (ID TRUE), which is listed and selected on
 * opening and can only be edited.
 */
public class CompanySettings extends MasterForm {

    public CompanySettings() {
        // Only the company name is filtered, and the result is left unordered.
        super(Settings.class, new SettingsPanel(), "SELECT s FROM Settings s WHERE s.companyName LIKE :filter", "companyName", "Company Name");
        // With a single record there is nothing to filter, add or delete, so only Edit, Save and
        // Cancel remain.
        filterField.getParent().setVisible(false);
        addButton.setVisible(false);
        deleteButton.setVisible(false);
    }

    @Override
    protected void formLoad() {
        performFilter(null);
        // Selects the settings record on opening. An empty result leaves nothing selected, since
        // selectRow ignores rows outside the table.
        selectRow(listTable, 0);
    }

    // Variables holds the settings for the rest of the application. Its reload() would find the
    // stale copy its own manager already holds, so it is handed the saved record.
    @Override
    protected void afterSave() {
        Variables.setSettings((Settings) fetchEntityFromList());
    }

    private static class SettingsPanel extends BasePanel {

        private EntityContainer entityContainer = new EntityContainer();
        private BindingGroup bindingGroup = new BindingGroup();

        SettingsPanel() {
            // The bindings follow entityContainer's settings property, so setEntity alone switches
            // the fields to another record.
            JTextField companyNameField = bind(bindingGroup, entityContainer, "${settings.companyName}", new JTextField(), "text", null);
            JTextField addressField = bind(bindingGroup, entityContainer, "${settings.address}", new JTextField(), "text", null);
            layoutFields(1, "Company Name:", companyNameField, "Address:", addressField);
            bindingGroup.bind();

            addBaseEditableAlways(Arrays.<Component>asList(companyNameField, addressField));
        }

        @Override
        public Object getEntity() {
            return entityContainer.getSettings();
        }

        @Override
        public void setEntity(Object entity) {
            entityContainer.setSettings((Settings) entity);
        }
    }
}
