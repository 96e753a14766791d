/*
 * Holds the database root address that the driver screen opens with getReferenceFromUrl.
 */
package pickup.drop.employeerecord.modal;

public class Util {
    public static String fireAppName = "https://trip-log-db.example/";

    public static String getFireAppName() {
        return fireAppName;
    }
}
