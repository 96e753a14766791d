/*
 * A serializable pickup-trip entry whose boarding time is fixed when it is built, since no setter
 * exists; the no-argument constructor leaves every field null.
 */
package pickup.drop.employeerecord.modal;

import java.io.Serializable;

/**
 * An employee boarded on a pickup trip, with the time of boarding.
 */
public class EmpToCompany implements Serializable {
    String id;
    String name;
    String location;
    String cabInTime;

    public EmpToCompany() {
    }

    public EmpToCompany(String id, String name, String location, String cabInTime) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.cabInTime = cabInTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCabInTime() {
        return cabInTime;
    }
}
