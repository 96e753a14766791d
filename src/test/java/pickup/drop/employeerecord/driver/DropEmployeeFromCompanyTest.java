/*
 * Drives the new drop-trip screen under Robolectric. Each test starts the screen with a driver
 * name and adds employees by clicking Add and confirming an id prompt. It then clicks drop buttons
 * by card index and reads the trip back from its stored path to check the drop times. The first
 * test follows a trip from adding to closing, then to a rebuild in a new process. The second walks
 * the refusal messages in the order the screen checks them, ending with a close while the network
 * is off.
 */
package pickup.drop.employeerecord.driver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pickup.drop.employeerecord.LoginActivity;
import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.modal.TripFromCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pickup.drop.employeerecord.TestSupport.*;

/** Adding, dropping and closing on a new drop trip. */
@RunWith(RobolectricTestRunner.class)
public class DropEmployeeFromCompanyTest {

    /**
     * Builds the path the trip is expected at: fromComp, C1, the trip's date, S2, then the
     * vehicle; child splits "fromComp/C1" on the slash into two separate keys.
     */
    static DatabaseReference stored(DatabaseReference data, TripFromCompany trip) {
        return data.child("fromComp/C1").child(trip.getTripDate()).child("S2").child(VEHICLE);
    }

    /**
     * Each call clicks Add and confirms the typed id with YES; a blank or unknown id shows up as a
     * toast or snackbar, not as an exception.
     */
    static void add(DropEmployeeFromCompany screen, String id) {
        screen.findViewById(R.id.btnAdd).performClick();
        answer(id, YES);
    }

    @Test
    public void employeesAndTheGuardAreDroppedThenTheTripCloses() {
        DatabaseReference data = seed("dropjob");
        DropEmployeeFromCompany screen = startTrip("dropjob", false, "Vijay", DropEmployeeFromCompany.class);
        Intent sent = asSent(screen.getIntent());
        add(screen, "e1");
        add(screen, "E2");
        // Three cards after two adds: the later clicks treat card 0 as the guard, so employee card
        // i maps to list index i-1.
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.linear)).getChildCount());
        TripFromCompany trip = read(stored(data, screen.tripObj), TripFromCompany.class);
        // An added but not yet dropped employee is stored with an empty cab-out time; card 2 is
        // list index 1.
        assertEquals("", trip.getEmptoCompanyList().get(1).getCabOutTime());

        // The first drop, on card 1 (list index 0), stamps an HH:mm:ss time, copies that same time
        // into the closed-trip time, and hides Add so no one can join once drops begin.
        dropButton(screen, 1).performClick();
        trip = read(stored(data, screen.tripObj), TripFromCompany.class);
        String dropped = trip.getEmptoCompanyList().get(0).getCabOutTime();
        assertTrue(dropped.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(dropped, trip.getClosedTripTime());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnAdd).getVisibility());

        // The guard's drop goes to its own guardDropTime field rather than into the employee list.
        dropButton(screen, 2).performClick();
        dropButton(screen, 0).performClick();
        trip = read(stored(data, screen.tripObj), TripFromCompany.class);
        assertTrue(trip.getGuardDropTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        screen.findViewById(R.id.btnCloseTrip).performClick();
        press(YES);
        assertEquals(LoginActivity.class.getName(), startedClass(screen));

        // A screen rebuilt from the intent as sent still offers card 0; pressing it again must
        // leave exactly two employees stored.
        dropButton(restoredInANewProcess(screen, sent), 0).performClick();
        assertEquals(2, read(stored(data, screen.tripObj), TripFromCompany.class).getEmptoCompanyList().size());
    }

    @Test
    public void eachRefusalShowsItsMessage() {
        seed("droprefuse");
        DropEmployeeFromCompany screen = startTrip("droprefuse", false, "Vijay", DropEmployeeFromCompany.class);
        // A blank id is refused before any lookup, with a toast rather than a snackbar.
        add(screen, " ");
        assertEquals("Cannot be empty", ShadowToast.getTextOfLatestToast());
        add(screen, "X9");
        assertEquals("Employee Not Present", snackbar(screen));
        add(screen, "E1");
        add(screen, "E2");
        dropButton(screen, 1).performClick();

        screen.findViewById(R.id.btnCloseTrip).performClick();
        press(YES);
        // Close is refused while one employee has no drop time; the guard check comes only after
        // every employee is dropped.
        assertEquals("Cannot close trip, all employees not dropped. ", snackbar(screen));
        dropButton(screen, 2).performClick();
        screen.findViewById(R.id.btnCloseTrip).performClick();
        press(YES);
        assertEquals("Please Drop the guard to close the trip", snackbar(screen));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the close is refused without a confirm dialog, so no YES is
        // pressed and no next screen starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        dropButton(screen, 0).performClick();
        screen.findViewById(R.id.btnCloseTrip).performClick();
        idle();
        assertEquals("Internet Connection Needed", snackbar(screen));
        assertNull(startedClass(screen));
    }
}
