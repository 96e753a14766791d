/*
 * Serializable trip record for rides to a company. The driver screen passes it as an intent extra,
 * keeps it in the saved state bundle and writes it whole to Firebase. It holds the trip's identity
 * (date, user, company, vehicle, shift) and the crew names. It also keeps the ordered list of
 * boarded employees, the first pick-up time set by the first addition, and the in time and
 * finished flag set when the trip closes.
 */
package pickup.drop.employeerecord.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class TripToCompany implements Serializable {
    String tripDate;
    String userName;
    String companyName;
    String vehicleNo;
    /**
     * False until the trip is closed with at least one employee aboard.
     */
    boolean isFinished;
    /**
     * The seven-argument constructor sets "-" until closing replaces it with a time.
     */
    String inTime;
    String shiftTime;
    ArrayList<EmpToCompany> emptoCompanyList;
    String driverName;
    String guardName;
    /**
     * Set by addEmpToCompanyList only while the list is empty; the setter can overwrite it.
     */
    String firstPickUp;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String company) {
        this.companyName = company;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public void setShiftTime(String shiftTime) {
        this.shiftTime = shiftTime;
    }

    public String getShiftTime() {
        return shiftTime;
    }

    public String getTripDate() {
        return tripDate;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    /**
     * Reads the same field as getCompanyName; setCompany and setCompanyName write the same field
     * too.
     */
    public String getCompany() {
        return companyName;
    }

    public void setCompany(String company) {
        this.companyName = company;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public String getFirstPickUp() {
        return firstPickUp;
    }

    public void setFirstPickUp(String firstPickUp) {
        this.firstPickUp = firstPickUp;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public ArrayList<EmpToCompany> getEmptoCompanyList() {
        return emptoCompanyList;
    }

    public void setEmptoCompanyList(ArrayList<EmpToCompany> emptoCompanyList) {
        this.emptoCompanyList = emptoCompanyList;
    }

    /**
     * Leaves the employee list null; call setEmptoCompanyList before adding employees.
     */
    public TripToCompany() {
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller and the trip share its
     * entries; userName stays null.
     */
    public TripToCompany(String tripDate, String company, String vehicleNo, boolean isFinished, String firstPickUp, String inTime, ArrayList<EmpToCompany> emptoCompanyList, String shiftTime, String driverName, String guardName) {
        this.tripDate = tripDate;
        this.companyName = company;
        this.vehicleNo = vehicleNo;
        this.isFinished = isFinished;
        this.firstPickUp = firstPickUp;
        this.inTime = inTime;
        this.emptoCompanyList = emptoCompanyList;
        this.shiftTime = shiftTime;
        this.driverName = driverName;
        this.guardName = guardName;
    }

    /**
     * Starts an open trip: not finished, in time "-", an empty list and no first pick-up until the
     * first boarding.
     */
    public TripToCompany(String tripDate, String company, String vehicleNo, String shiftTime, String driverName, String guardName, String userName) {
        this.tripDate = tripDate;
        this.userName = userName;
        this.companyName = company;
        this.vehicleNo = vehicleNo;
        this.isFinished = false;
        this.inTime = "-";
        this.shiftTime = shiftTime;
        this.emptoCompanyList = new ArrayList<EmpToCompany>();
        this.driverName = driverName;
        this.guardName = guardName;
    }

    /**
     * For example, the first employee added with cab-in time 08:10:00 sets firstPickUp to
     * 08:10:00, and later additions leave it as it is. Duplicates are not checked.
     */
    public void addEmpToCompanyList(EmpToCompany emp) {
        // the first employee picked up sets the trip's first pick-up time
        if (emptoCompanyList.size() == 0) {
            firstPickUp = emp.getCabInTime();
        }
        this.emptoCompanyList.add(emp);
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
