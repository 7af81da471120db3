/*
 * Master form for payment terms, searched on code or description, ordered by code, with a Days
 * column.
 */
package form.master;

import entity.Terms;

import panel.TermsPanel;

public class TermsMaster extends MasterForm {

    public TermsMaster() {
        super(Terms.class, new TermsPanel(),
                "SELECT t FROM Terms t WHERE t.termCode LIKE :filter OR t.termDesc LIKE :filter ORDER BY t.termCode",
                "termCode", "Code", "termDesc", "Description", "numberOfDays", "Days");
    }
}
