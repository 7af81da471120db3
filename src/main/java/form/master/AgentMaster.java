/*
 * Master window for Agent records, filtering by code or name ordered by name, followed by
 * alternating property names and labels.
 */
package form.master;

import entity.Agent;

import panel.AgentPanel;

public class AgentMaster extends MasterForm {

    public AgentMaster() {
        super(Agent.class, new AgentPanel(),
                "SELECT a FROM Agent a WHERE a.agentCode LIKE :filter OR a.agentName LIKE :filter ORDER BY a.agentName",
                "agentCode", "Code", "agentName", "Name", "commission", "% Commission", "status", "Status");
    }
}
