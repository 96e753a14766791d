/*
 * Tests the drop screen. A drop trip is started through the form and two employees are added to
 * its trip. The screen is then opened, one row pressed, recreated as in a new process, the other
 * row pressed, and exited. Each press must save a drop time at the trip's own path without losing
 * the other.
 */
package pickup.drop.employeerecord.driver;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pickup.drop.employeerecord.LoginActivity;
import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.modal.EmpFromCompany;
import pickup.drop.employeerecord.modal.TripFromCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pickup.drop.employeerecord.TestSupport.*;

/** One drop button per employee, saved at the trip's own path. */
@RunWith(RobolectricTestRunner.class)
public class DropEmpFromCompanyTest {

    @Test
    public void aDropIsSavedAndExitGoesToLogin() {
        DatabaseReference data = seed("table");
        Intent intent = pressStart(fillDetails("table", false, null));
        TripFromCompany trip = (TripFromCompany) intent.getSerializableExtra("TripFromCompany");
        trip.addEmpToCompanyList(new EmpFromCompany("E1", "Asha", "Pune"));
        trip.addEmpToCompanyList(new EmpFromCompany("E2", "Ravi", "Aundh"));
        // The trip with both employees goes back into the Intent, which is pointed at
        // DropEmpFromCompany in the same package.
        intent.putExtra("TripFromCompany", trip).setClassName(intent.getComponent().getPackageName(), DropEmpFromCompany.class.getName());
        // A parcel copy taken before any drop, so whatever the recreated screen knows of the first
        // drop must come from its saved state or the database.
        Intent sent = asSent(intent);
        DropEmpFromCompany screen = open(DropEmpFromCompany.class, intent);

        ViewGroup table = screen.findViewById(R.id.dropEmpLayout);
        assertEquals(4, table.getChildCount());
        // Child 3 is the second employee's button and child 1 the first's, as the saved times
        // below show.
        table.getChildAt(3).performClick();
        assertFalse(table.getChildAt(3).isEnabled());
        DatabaseReference stored = data.child("fromComp/C1").child(trip.getTripDate()).child("S2").child(VEHICLE);
        TripFromCompany saved = read(stored, TripFromCompany.class);
        // Only the second employee has a time; the first keeps the empty string that means not yet
        // dropped.
        assertEquals("", saved.getEmptoCompanyList().get(0).getCabOutTime());
        assertTrue(saved.getEmptoCompanyList().get(1).getCabOutTime().matches("\\d\\d:\\d\\d:\\d\\d"));

        // After recreation, dropping the first employee must keep the second's earlier time in the
        // stored list.
        screen = restoredInANewProcess(screen, sent);
        ((ViewGroup) screen.findViewById(R.id.dropEmpLayout)).getChildAt(1).performClick();
        saved = read(stored, TripFromCompany.class);
        assertTrue(saved.getEmptoCompanyList().get(0).getCabOutTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(saved.getEmptoCompanyList().get(1).getCabOutTime().matches("\\d\\d:\\d\\d:\\d\\d"));

        screen.findViewById(R.id.btnExit).performClick();
        // Exit asks for confirmation, and YES must start the login screen.
        press(YES);
        assertEquals(LoginActivity.class.getName(), startedClass(screen));
    }
}
