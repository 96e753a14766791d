package pickup.drop.employeerecord.modal;

import java.io.Serializable;

/**
 * The logged-in vehicle, passed as the Intent extra "vehicleObject". Its username roots every
 * database path.
 */
public class Vehicle implements Serializable {
    String username;
    String number;

    public Vehicle(String username, String number) {
        this.username = username;
        this.number = number;
    }

    public String getUsername() {
        return username;
    }

    public String getNumber() {
        return number;
    }
}
