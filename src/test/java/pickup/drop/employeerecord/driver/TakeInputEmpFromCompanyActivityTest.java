/*
 * Exercises the drop list screen opened with the intent the details screen builds, retargeted to
 * this activity. It adds two employees, each through a fresh screen that Add starts. It then drops
 * rows by clicking them and answering the confirm dialogs, checks the times saved at the trip's
 * path, and closes to login.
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
import pickup.drop.employeerecord.modal.TripFromCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pickup.drop.employeerecord.TestSupport.*;

/** The drop list screen, started with the extras the details screen builds. */
@RunWith(RobolectricTestRunner.class)
public class TakeInputEmpFromCompanyActivityTest {

    @Test
    public void rowsAreDroppedAndSavedAtTheTripsOwnPath() throws Exception {
        DatabaseReference data = seed("list");
        Intent intent = pressStart(fillDetails("list", false, "Vijay"));
        // Keeps the extras but swaps the target class, so this screen gets the data the details
        // screen would pass on.
        intent.setClassName(intent.getComponent().getPackageName(), TakeInputEmpFromCompanyActivity.class.getName());
        TakeInputEmpFromCompanyActivity screen = open(TakeInputEmpFromCompanyActivity.class, intent);
        withASilentTimeService(() -> {
            answer("e1", YES);
            return null;
        });
        screen.findViewById(R.id.btnAdd).performClick();
        // Add starts a new instance of this screen, and from here screen refers to that second
        // instance.
        screen = open(TakeInputEmpFromCompanyActivity.class, shadowOf(screen).getNextStartedActivity());
        answer("E2", YES);
        ViewGroup rows = screen.findViewById(R.id.view);
        assertEquals(3, rows.getChildCount());

        // Row 1 is the first employee; the first drop asks whether to stop adding before it asks
        // about the person.
        rows.getChildAt(1).performClick();
        assertEquals("Do you want to make a drop? You won't be able to add new employees", message());
        press(YES);
        assertEquals("Do you want to drop Asha", message());
        press(YES);
        // Later drops need only one YES, because the no-more-adds question is asked just once.
        rows.getChildAt(2).performClick();
        press(YES);
        // Row 0 is the guard; no YES follows the click, yet the guard drop time is checked as
        // saved below.
        rows.getChildAt(0).performClick();

        DatabaseReference stored = data.child("fromComp/C1").child(screen.tripObj.getTripDate()).child("S2").child(VEHICLE);
        TripFromCompany trip = read(stored, TripFromCompany.class);
        assertTrue(trip.getEmptoCompanyList().get(0).getCabOutTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(trip.getEmptoCompanyList().get(1).getCabOutTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(trip.getGuardDropTime().matches("\\d\\d:\\d\\d:\\d\\d"));

        screen.findViewById(R.id.btnCloseTrip).performClick();
        press(YES);
        assertEquals(LoginActivity.class.getName(), startedClass(screen));
    }
}
