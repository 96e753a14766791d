/*
 * Covers the pickup screen, where employees board a trip. Each test starts a pickup trip, answers
 * the id prompt that opens with the screen, and reads the trip back from toComp, C1, date, S1 and
 * vehicle. The tests check boarding and the first pickup time, and that a later Add opens a new
 * screen that still lists the earlier rows. They also check rebuilding in a new process, refusals
 * for blank and unknown ids, and closing with and without employees or network.
 */
package pickup.drop.employeerecord.driver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.lucasurbas.listitemview.ListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import pickup.drop.employeerecord.LoginActivity;
import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.modal.TripToCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pickup.drop.employeerecord.TestSupport.*;

/** Boarding employees and closing the pickup trip. */
@RunWith(RobolectricTestRunner.class)
public class TakeInputEmpToCompanyActivityTest {

    /**
     * Pickup trips sit under toComp and S1, where drop trips use fromComp and S2; the path shape
     * is otherwise the same.
     */
    static DatabaseReference stored(DatabaseReference data, TripToCompany trip) {
        return data.child("toComp/C1").child(trip.getTripDate()).child("S1").child(VEHICLE);
    }

    /**
     * A row's first child is its title TextView, because the row adds its title before its
     * subtitle.
     */
    static String rowTitle(LinearLayout rows, int index) {
        return ((TextView) ((ListItemView) rows.getChildAt(index)).getChildAt(0)).getText().toString();
    }

    @Test
    public void boardedEmployeesAreSavedListedAndKeptForTheNextId() throws Exception {
        DatabaseReference data = seed("board");
        TakeInputEmpToCompanyActivity screen = startTrip("board", true, null, TakeInputEmpToCompanyActivity.class);
        withASilentTimeService(() -> {
            answer("e1", YES);
            return null;
        });

        TripToCompany trip = read(stored(data, screen.tripObj), TripToCompany.class);
        // Typed "e1" is stored as "E1", and the first boarding's cab-in time also becomes
        // firstPickUp.
        assertEquals("E1", trip.getEmptoCompanyList().get(0).getId());
        assertEquals(trip.getEmptoCompanyList().get(0).getCabInTime(), trip.getFirstPickUp());
        LinearLayout rows = screen.findViewById(R.id.view);
        assertEquals("Asha", rowTitle(rows, 0));
        // A height above zero shows the row list's parent was laid out with room.
        assertTrue(((View) rows.getParent()).getHeight() > 0);
        assertEquals("Asha is in", snackbar(screen));
        // Asha's record changes after she boarded; the next screen must still list exactly two
        // rows with Ravi second.
        data.child("employeeDetails/C1/E1").setValue(node("id", "E1", "name", "Asha", "location", "Baner"));
        idle();

        screen.findViewById(R.id.btnAdd).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        // Keeps the intent as sent so the screen can later be rebuilt from it, as a new process
        // would be.
        Intent sent = asSent(again);
        TakeInputEmpToCompanyActivity next = open(TakeInputEmpToCompanyActivity.class, again);
        answer("E2", YES);
        trip = read(stored(data, screen.tripObj), TripToCompany.class);
        assertEquals(2, trip.getEmptoCompanyList().size());
        rows = next.findViewById(R.id.view);
        assertEquals(2, rows.getChildCount());
        assertEquals("Ravi", rowTitle(rows, 1));

        next = restoredInANewProcess(next, sent);
        // A rebuilt screen opens with the id prompt again; NO declines it and must keep both rows.
        press(NO);
        assertEquals(2, ((LinearLayout) next.findViewById(R.id.view)).getChildCount());
        next.findViewById(R.id.btnCloseTrip).performClick();
        idle();
        press(YES);
        // Closing after the rebuild keeps both employees, so the stored list was not reset.
        assertEquals(2, read(stored(data, next.tripObj), TripToCompany.class).getEmptoCompanyList().size());
    }

    @Test
    public void blankAndUnknownIdsAreRefused() {
        DatabaseReference data = seed("unknown");
        TakeInputEmpToCompanyActivity screen = startTrip("unknown", true, null, TakeInputEmpToCompanyActivity.class);
        // The prompt that opens with the screen is given a blank id, which is refused with a
        // toast.
        answer(" ", YES);
        assertEquals("Cannot be empty", ShadowToast.getTextOfLatestToast());

        // Reopens from the same intent to get a fresh prompt for the next id.
        screen = open(TakeInputEmpToCompanyActivity.class, screen.getIntent());
        answer("X9", YES);
        assertEquals("Employee Not Present", snackbar(screen));
        // Neither refusal stores an employee, so the saved list stays empty.
        assertEquals(0, read(stored(data, screen.tripObj), TripToCompany.class).getEmptoCompanyList().size());
    }

    @Test
    public void closingSavesTheFinishedTripAndGoesToLogin() {
        DatabaseReference data = seed("close");
        TakeInputEmpToCompanyActivity screen = startTrip("close", true, null, TakeInputEmpToCompanyActivity.class);
        answer("E1", YES);
        screen.findViewById(R.id.btnCloseTrip).performClick();
        idle();
        // Closing asks once; after YES the trip is marked finished and its in-time is stamped
        // HH:mm:ss.
        assertEquals("Do you want to close the trip?", message());
        press(YES);

        TripToCompany trip = read(stored(data, screen.tripObj), TripToCompany.class);
        assertTrue(trip.isFinished());
        assertTrue(trip.getInTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(LoginActivity.class.getName(), startedClass(screen));
    }

    @Test
    public void closingIsRefusedWithoutEmployeesOrInternet() {
        DatabaseReference data = seed("noclose");
        TakeInputEmpToCompanyActivity screen = startTrip("noclose", true, null, TakeInputEmpToCompanyActivity.class);
        // NO dismisses the opening id prompt, so the trip holds no employee.
        press(NO);
        screen.findViewById(R.id.btnCloseTrip).performClick();
        idle();
        press(YES);
        // With no employee the close is refused even after YES, and the stored trip stays
        // unfinished.
        assertEquals("No Employee added. You cannot close this trip", snackbar(screen));
        assertFalse(read(stored(data, screen.tripObj), TripToCompany.class).isFinished());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen = open(TakeInputEmpToCompanyActivity.class, screen.getIntent());
        press(NO);
        screen.findViewById(R.id.btnCloseTrip).performClick();
        idle();
        // With the network off the close is refused without a dialog, and no next screen starts;
        // this screen's message uses lowercase "connection", unlike the drop screen's.
        assertEquals("Internet connection needed", snackbar(screen));
        assertNull(startedClass(screen));
    }
}
