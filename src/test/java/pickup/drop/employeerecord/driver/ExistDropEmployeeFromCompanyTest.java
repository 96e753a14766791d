/*
 * Checks that a trip already stored for today reopens on the resume screen with its drops intact.
 * The test writes a trip straight to the expected path, with one employee dropped and one not. It
 * starts the screen with the details screen's start intent and checks which drop buttons show. It
 * then drops the remaining employee, rebuilds the screen as in a new process, and closes the trip
 * to reach login.
 */
package pickup.drop.employeerecord.driver;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pickup.drop.employeerecord.LoginActivity;
import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.modal.EmpFromCompany;
import pickup.drop.employeerecord.modal.TripFromCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pickup.drop.employeerecord.TestSupport.*;

/** A stored drop trip comes back with its drops, and closes once all are dropped. */
@RunWith(RobolectricTestRunner.class)
public class ExistDropEmployeeFromCompanyTest {

    @Test
    public void theStoredTripResumesWithItsDropStates() {
        DatabaseReference data = seed("exist");
        DriverAdditionalLoginDetails details = fillDetails("exist", false, null);
        String date = details.getCurrentDate();
        // The date must be the details screen's current date so the stored path matches the one
        // the screen reads; of the positional values, 18:25:00 is the one later expected in
        // dropTime1.
        TripFromCompany trip = new TripFromCompany(date, "Acme", VEHICLE, true, "18:05:00", "18:00", "Sunil", "Vijay", "18:25:00", "exist");
        EmpFromCompany asha = new EmpFromCompany("E1", "Asha", "Pune");
        // Asha already has a drop time, so her button should start hidden; Ravi has none and stays
        // droppable.
        asha.setCabOutTime("18:20:00");
        trip.addEmpToCompanyList(asha);
        trip.addEmpToCompanyList(new EmpFromCompany("E2", "Ravi", "Aundh"));
        // Same path shape the drop tests use: fromComp, C1, date, S2, vehicle.
        DatabaseReference stored = data.child("fromComp/C1").child(date).child("S2").child(VEHICLE);
        stored.setValue(trip);
        Intent intent = pressStart(details);
        Intent sent = asSent(intent);
        ExistDropEmployeeFromCompany screen = open(ExistDropEmployeeFromCompany.class, intent);

        ViewGroup cards = screen.findViewById(R.id.linear);
        assertEquals(3, cards.getChildCount());
        // A height above zero shows the card list's parent was given room, not collapsed.
        assertTrue(((View) cards.getParent()).getHeight() > 0);
        assertEquals("18:25:00", ((TextView) screen.findViewById(R.id.dropTime1)).getText().toString());
        // Card 0 (guard) and card 1 (Asha) are hidden, and only card 2 (Ravi) can still be
        // dropped.
        assertEquals(View.INVISIBLE, dropButton(screen, 0).getVisibility());
        assertEquals(View.INVISIBLE, dropButton(screen, 1).getVisibility());
        assertEquals(View.VISIBLE, dropButton(screen, 2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCloseTrip).getVisibility());

        screen.findViewById(R.id.btnCloseTrip).performClick();
        press(YES);
        assertEquals("Cannot close trip, all employees not dropped. ", snackbar(screen));
        dropButton(screen, 2).performClick();
        TripFromCompany saved = read(stored, TripFromCompany.class);
        // Dropping Ravi rewrites the whole trip, and Asha's earlier time must survive it.
        assertEquals("18:20:00", saved.getEmptoCompanyList().get(0).getCabOutTime());
        assertTrue(saved.getEmptoCompanyList().get(1).getCabOutTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        // After the rebuild Ravi's button stays hidden, so the drop state comes back from storage
        // and not from the old screen.
        screen = restoredInANewProcess(screen, sent);
        assertEquals(View.INVISIBLE, dropButton(screen, 2).getVisibility());
        screen.findViewById(R.id.btnCloseTrip).performClick();
        press(YES);
        assertEquals(LoginActivity.class.getName(), startedClass(screen));
    }
}
