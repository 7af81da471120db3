/*
 * Builds the agent lookup: the codes and names of agents with status A, ordered by name, with the
 * chosen row mapped to the Agent entity and the Code column set to 80 pixels wide.
 */
package lookup;

import entity.Agent;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class AgentDialog extends LookupDialog {
    public AgentDialog(Object parent, EntityManager entityManager) {
        super(parent, entityManager);
    }
    
    public AgentDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Agent List");

        query.append("SELECT AgentCode 'Code' ");
        query.append(",AgentName 'Name' ");
        query.append("FROM agent ");
        query.append("WHERE Status = 'A' ");
        // The filter is appended as written between the status condition and ORDER BY, so it needs
        // a leading AND and a trailing space. A null filter adds nothing.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY AgentName ");

        entityClass = Agent.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
