package pickup.drop.employeerecord.modal;

/**
 * An employee of a company, stored under data/<userName>/employeeDetails/<companyId>/<id>.
 */
public class Employee {
    String id;
    String name;
    String location;

    public Employee() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }
}
