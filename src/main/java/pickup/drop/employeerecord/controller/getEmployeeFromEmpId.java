package pickup.drop.employeerecord.controller;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import pickup.drop.employeerecord.modal.Employee;

/**
 * This BEAN class is used to have the employee details for the id. If it is not present it returns a failure
 */
public class getEmployeeFromEmpId
{

    public getEmployeeFromEmpId(String empId, String companyId, String name) {
        this.empId = empId;
        this.companyId = companyId;
        this.username = name;
    }

    String empId;
    String companyId;
    String username;
    Employee emp;
    private DatabaseReference mDatabase;
    /**
     * emp is cleared first, so a stale employee from an earlier lookup is never passed on.
     */
    public void checkForEmployee(final MyCallBack myCallback)
    {
        emp = null;
        mDatabase = FirebaseDatabase.getInstance().getReference();
            /*firebase db call for employee details */
        mDatabase = mDatabase.child("data").child(username).child("employeeDetails").child(companyId).child(empId);
        // The node is read once, so each lookup answers once.
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    emp = dataSnapshot.getValue(Employee.class);
                    myCallback.onCallback(emp);
                }
                else{
                    // An absent node counts as "not present".
                    myCallback.empNotPresent();
                    System.out.println("employee not there");
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                System.out.println(error.getDetails());
                // A failed lookup finds no employee either, and the caller stops waiting.
                myCallback.empNotPresent();
            }
        });
    }
}
