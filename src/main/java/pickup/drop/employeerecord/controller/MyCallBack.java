package pickup.drop.employeerecord.controller;

import pickup.drop.employeerecord.modal.Employee;

//-------------------------------------------THIS iS A CALL BACK INTERFACE-------------------------------------------------

/**
 * Its a callback method used for passing asyntask function to java classes outside activity.
 * This returns the employee details which is given in argument
 */
public interface MyCallBack {
    /**
     * Called with the employee stored under the requested path.
     */
    void onCallback(Employee emp);
    /**
     * Called when nothing is stored at that path, or the lookup fails.
     */
    void empNotPresent();
}
