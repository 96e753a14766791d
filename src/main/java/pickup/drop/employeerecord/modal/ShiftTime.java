package pickup.drop.employeerecord.modal;

import java.io.Serializable;

/**
 * A shift of a company, stored under data/<userName>/employeeShift/pickup or drop.
 */
public class ShiftTime implements Serializable {
    String id;
    String sTime;

    public ShiftTime() {
    }

    public String getId() {
        return id;
    }

    public String getsTime() {
        return sTime;
    }
}
