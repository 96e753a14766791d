package pickup.drop.employeerecord.modal;

import java.io.Serializable;

/**
 * A company the driver serves, stored under data/<userName>/company. The no-arg constructor lets
 * the database map a node back into it.
 */
public class Company implements Serializable {
    String id;
    String companyName;

    public Company() {
    }

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }
}
