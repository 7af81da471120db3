/*
 * Shows one Agent as five bound fields: code, name, contact number, commission and status. An
 * EntityContainer holds the current agent. setEntity hands the agent to that container, and its
 * "agent" change event makes each READ_WRITE binding reload its field. Text typed into a field is
 * written back into that same agent object. The constructor builds and binds every component
 * first, then registers them with BasePanel's editable lists. Every field starts disabled.
 */
package panel;

import converter.FloatConverter;

import entity.Agent;

import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jdesktop.beansbinding.BindingGroup;

public class AgentPanel extends BasePanel {

    private JTextField agentCodeField;
    private JTextField agentNameField;
    private JFormattedTextField commissionField;
    private JTextField contactNoField;
    /**
     * The one source object for all five bindings; this panel reads and writes only its agent
     * property.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JComboBox statusField;
    /**
     * Gathers the five bindings so that a single bind() call at the end of initComponents
     * activates them together.
     */
    private BindingGroup bindingGroup;

    public AgentPanel() {
        // Must run first: the add calls below store the field references, and those are still null
        // until initComponents creates them.
        initComponents();

        // The code field goes into the on-add list, and name, contact, commission and status go
        // into the always list. The lists are only collected here and returned by BasePanel's
        // getters; this panel enables nothing itself.
        addBaseEditableOnAdd(agentCodeField);
        addBaseEditableAlways(agentNameField);
        addBaseEditableAlways(contactNoField);
        addBaseEditableAlways(commissionField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns the agent now held, including any edits the READ_WRITE bindings have written
        // into it; it is null until setEntity is called.
        return entityContainer.getAgent();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for a non-Agent argument. A null argument is accepted
        // and empties the fields, through the null and unreadable values set on each binding
        // below.
        entityContainer.setAgent((Agent) entity);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Created before any binding so that each binding below can be added to it.
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        jLabel2 = new javax.swing.JLabel();
        agentCodeField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        statusField = new javax.swing.JComboBox<>();
        agentNameField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        commissionField = new javax.swing.JFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        contactNoField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();

        // Sends every property change of the container, for any property, on to
        // entityContainerPropertyChange.
        entityContainer.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                entityContainerPropertyChange(evt);
            }
        });

        jLabel2.setText("Name:"); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        agentCodeField.setEnabled(false);
        agentCodeField.setName("agentCodeField"); // NOI18N

        // READ_WRITE copies agent.agentCode into the field's text, and copies the text back into
        // agentCode when the text changes. The name "agentCodeFieldText" follows the
        // field-plus-property scheme that BasePanel.bind produces.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${agent.agentCode}"), agentCodeField, org.jdesktop.beansbinding.BeanProperty.create("text"), "agentCodeFieldText");
        // A null code, or a path that cannot be read, such as when no agent is set, shows as empty
        // text.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:"); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        // statusConverter is set by a BasePanel field initializer, and that initializer has
        // already run when the constructor calls this method, so it is non-null here. The same
        // object supplies the combo's model and converts between agent.status and the selected
        // item.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${agent.status}"), statusField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // Unlike the text fields, a missing status maps to null, which leaves the combo with no
        // selection.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        agentNameField.setEnabled(false);
        agentNameField.setName("agentNameField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${agent.agentName}"), agentNameField, org.jdesktop.beansbinding.BeanProperty.create("text"), "agentNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:"); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // The pattern groups thousands and keeps two decimals, so a commission of 12.5 shows as
        // 12.50. Because the binding targets "value" and not "text", the formatter parses the
        // typed text into a Number before it reaches the binding.
        commissionField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        commissionField.setEnabled(false);
        commissionField.setName("commissionField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${agent.commission}"), commissionField, org.jdesktop.beansbinding.BeanProperty.create("value"), "commissionFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // A new FloatConverter is created here rather than reusing BasePanel's floatConverter
        // field; it converts between the agent's commission and the formatter's Number value.
        binding.setConverter(new FloatConverter());
        bindingGroup.addBinding(binding);

        // Labels pair with fields by row in the vertical layout: jLabel1 with code, jLabel2 with
        // name, jLabel3 with contact, jLabel4 with commission and jLabel6 with status.
        jLabel4.setText("% Commission:"); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        contactNoField.setEnabled(false);
        contactNoField.setName("contactNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${agent.contactNo}"), contactNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "contactNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Contact No:"); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        // Horizontally, a trailing-aligned label column sits before a leading-aligned field
        // column. statusField may shrink to 0, prefers 341 pixels and can grow without limit,
        // which sets the preferred width of the field column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addComponent(jLabel6)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(commissionField)
                    .addComponent(agentCodeField)
                    .addComponent(statusField, 0, 341, Short.MAX_VALUE)
                    .addComponent(agentNameField, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(contactNoField))
                .addContainerGap())
        );
        // Rows run code, name, contact, commission, status, each aligned on its label's baseline.
        // Fields are fixed at their preferred height, and the last gap can grow without limit, so
        // extra height collects below the status row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(agentCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(agentNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(contactNoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(commissionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the status label and the combo one shared height, the larger of their two
        // preferred heights.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel6, statusField});

        // Runs last, after all five bindings are in the group. No agent is set yet, so every field
        // starts with the null or unreadable value set above.
        bindingGroup.bind();
    }

    private void entityContainerPropertyChange(java.beans.PropertyChangeEvent evt) {
    }
}
