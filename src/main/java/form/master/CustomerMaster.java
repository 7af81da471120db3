/*
 * Master window for Customer records, filtering by code or name ordered by name, followed by
 * alternating property names and labels.
 */
package form.master;

import entity.Customer;

import panel.CustomerPanel;

public class CustomerMaster extends MasterForm {

    public CustomerMaster() {
        super(Customer.class, new CustomerPanel(),
                "SELECT c FROM Customer c WHERE c.customerCode LIKE :filter OR c.customerName LIKE :filter ORDER BY c.customerName",
                "customerCode", "Code", "customerName", "Name", "creditLimit", "Credit Limit", "status", "Status");
    }
}
