/*
 * Lists active employees by code and name, sorted by name, and sets Employee as the entity class.
 */
package lookup;

import entity.Employee;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class EmployeeDialog extends LookupDialog {
    public EmployeeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Employee List");

        query.append("SELECT EmployeeCode 'Code' ");
        query.append(",EmployeeName 'Name' ");
        query.append("FROM employee ");
        query.append("WHERE Status = 'A' ");
        // The filter is inserted raw before ORDER BY, so it must start with AND and end with a
        // space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY EmployeeName ");

        entityClass = Employee.class;
    }
}
