/*
 * Serializable trip record for rides from a company, made of package-private fields behind getters
 * and setters. It holds the date, company name, vehicle, guard presence and names, out time, guard
 * drop time, closing time, user name and a list of EmpFromCompany entries. Only the two
 * constructors that take arguments create the list. An instance built with the no-argument
 * constructor needs setEmptoCompanyList before addEmpToCompanyList is called.
 */
package pickup.drop.employeerecord.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class TripFromCompany implements Serializable{
    String tripDate;
    String companyName;
    String vehicleNo;
    /**
     * Read through isGuardPresent and written through setGuardPresent.
     */
    boolean isGuardPresent;
    String outTime;
    /**
     * Holds EmpFromCompany entries despite its name; it is null unless a constructor with
     * arguments or the setter provides it.
     */
    ArrayList<EmpFromCompany> emptoCompanyList;
    String shiftTime;
    String driverName;
    String guardName;
    String guardDropTime;

    public String getGuardDropTime() {
        return guardDropTime;
    }

    public String getClosedTripTime() {
        return closedTripTime;
    }

    public void setClosedTripTime(String closedTripTime) {
        this.closedTripTime = closedTripTime;
    }

    /**
     * Kept by this record, with no use of it shown here.
     */
    String closedTripTime;

    public void setGuardDropTime(String guardDropTime) {
        this.guardDropTime = guardDropTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    String userName;
    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /**
     * Appends without a duplicate check and, unlike the TripToCompany version, records no pick-up
     * time.
     */
    public void addEmpToCompanyList(EmpFromCompany emp) {
        emptoCompanyList.add(emp);
    }

    public String getShiftTime() {
        return shiftTime;
    }

    public void setShiftTime(String shiftTime) {
        this.shiftTime = shiftTime;
    }

    public String getTripDate() {
        return tripDate;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }


    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public boolean isGuardPresent() {
        return isGuardPresent;
    }

    public void setGuardPresent(boolean guardPresent) {
        isGuardPresent = guardPresent;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public ArrayList<EmpFromCompany> getEmptoCompanyList() {
        return emptoCompanyList;
    }

    public void setEmptoCompanyList(ArrayList<EmpFromCompany> emptoCompanyList) {
        this.emptoCompanyList = emptoCompanyList;
    }

    /**
     * Leaves every field unset, including a null employee list.
     */
    public TripFromCompany() {
    }

    /**
     * Leaves shift, driver, guard names, guard drop time, user name and closing time null; only
     * the list is created.
     */
    public TripFromCompany(String tripDate, String companyName, String vehicleNo, boolean isGuardPresent, String outTime) {
        this.tripDate = tripDate;
        this.companyName = companyName;
        this.vehicleNo = vehicleNo;
        this.isGuardPresent = isGuardPresent;
        this.outTime = outTime;
        this.emptoCompanyList = new ArrayList<EmpFromCompany>();
    }

    /**
     * Sets every field except closedTripTime and starts with an empty employee list.
     */
    public TripFromCompany(String tripDate, String companyName, String vehicleNo, boolean isGuardPresent, String outTime, String shiftTime, String driverName, String guardName, String guardDropTime, String userName) {
        this.tripDate = tripDate;
        this.companyName = companyName;
        this.vehicleNo = vehicleNo;
        this.isGuardPresent = isGuardPresent;
        this.outTime = outTime;
        this.emptoCompanyList = new ArrayList<EmpFromCompany>();
        this.shiftTime = shiftTime;
        this.driverName = driverName;
        this.guardName = guardName;
        this.guardDropTime = guardDropTime;
        this.userName = userName;
    }
}
