/*
 * A serializable drop-trip entry that travels inside Intents; the three-argument constructor
 * starts cabOutTime empty, and setCabOutTime later stores the drop time.
 */
package pickup.drop.employeerecord.modal;

import java.io.Serializable;

/**
 * An employee on a drop trip. An empty cab-out time means not yet dropped.
 */
public class EmpFromCompany implements Serializable {
    String id;
    String name;
    String location;
    String cabOutTime;

    public EmpFromCompany() {
    }

    public EmpFromCompany(String id, String name, String location) {
        this.id = id;
        this.name = name;
        this.location = location;
        // Empty rather than null, so a fresh entry reads as not yet dropped.
        this.cabOutTime = "";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCabOutTime() {
        return cabOutTime;
    }

    public void setCabOutTime(String cabOutTime) {
        this.cabOutTime = cabOutTime;
    }
}
