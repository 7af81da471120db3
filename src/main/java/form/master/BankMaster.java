/*
 * Master window for Bank records, filtering by code, name or branch, ordered by name then branch,
 * with property-label pairs.
 */
package form.master;

import entity.Bank;

import panel.BankPanel;

public class BankMaster extends MasterForm {

    public BankMaster() {
        super(Bank.class, new BankPanel(),
                "SELECT b FROM Bank b WHERE b.bankCode LIKE :filter OR b.bankName LIKE :filter OR b.branch LIKE :filter ORDER BY b.bankName, b.branch",
                "bankCode", "Code", "bankName", "Name", "branch", "Branch", "status", "Status");
    }
}
