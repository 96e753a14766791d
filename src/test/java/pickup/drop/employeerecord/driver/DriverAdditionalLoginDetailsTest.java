/*
 * Tests the trip details form. Each test seeds data under its own user name so tests share no
 * paths, then fills the form through TestSupport and presses start. It checks the Intent started,
 * the toast or snackbar shown, and the trip node written under the direction, company, date, shift
 * and vehicle.
 */
package pickup.drop.employeerecord.driver;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.modal.EmpToCompany;
import pickup.drop.employeerecord.modal.TripFromCompany;
import pickup.drop.employeerecord.modal.TripToCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pickup.drop.employeerecord.TestSupport.*;

/** The trip details screen. */
@RunWith(RobolectricTestRunner.class)
public class DriverAdditionalLoginDetailsTest {

    /**
     * Path where a trip is expected: toComp for pickup or fromComp for drop, then company C1, the
     * screen's date, the shift id and the fixed vehicle number.
     */
    static DatabaseReference trip(DatabaseReference data, String direction, DriverAdditionalLoginDetails details, String shift) {
        return data.child(direction).child("C1").child(details.getCurrentDate()).child(shift).child(VEHICLE);
    }

    @Test
    public void companiesShiftsOfTheDirectionAndTheGuardSwitch() {
        seed("form");
        DriverAdditionalLoginDetails details = fillDetails("form", false, null);
        Spinner companies = details.findViewById(R.id.companyNameList);
        Spinner shifts = details.findViewById(R.id.ShiftTimeList);
        // The seeded company sits at index 1 because index 0 of the spinner holds another entry.
        assertEquals("Acme", companies.getAdapter().getItem(1));
        // The drop direction offers two entries, the leading one and the 18:00 drop shift, so the
        // 09:00 pickup shift is left out.
        assertEquals(2, shifts.getAdapter().getCount());
        assertEquals("18:00", shifts.getAdapter().getItem(1));

        View guardBox = details.findViewById(R.id.GuardName_boxes);
        // The guard box starts hidden, and each switch click toggles it between INVISIBLE and
        // VISIBLE.
        assertEquals(View.INVISIBLE, guardBox.getVisibility());
        details.findViewById(R.id.guardSwitch).performClick();
        assertEquals(View.VISIBLE, guardBox.getVisibility());
        details.findViewById(R.id.guardSwitch).performClick();
        assertEquals(View.INVISIBLE, guardBox.getVisibility());
    }

    @Test
    public void theFormRefusesShortValues() {
        seed("refuse");
        DriverAdditionalLoginDetails details = fillDetails("refuse", true, null);
        ((EditText) details.findViewById(R.id.vehicleNo)).setText("MH12");
        pressStart(details);
        assertEquals("Invalid Vehicle Number", snackbar(details));

        details = fillDetails("refuse", true, null);
        ((EditText) details.findViewById(R.id.driverName)).setText("Su");
        pressStart(details);
        assertEquals("Invalid Driver Name", snackbar(details));

        // A two-letter guard name is refused and no screen starts.
        details = fillDetails("refuse", true, "Al");
        assertNull(pressStart(details));
        assertEquals("Guard name cannot be blank. Minimum 4 characters required.", snackbar(details));
    }

    @Test
    public void aTripNeedsAShiftChosenForItsCompanyAndDirection() {
        DatabaseReference data = seed("noshift");
        // openDetails chooses no company or shift, so pressing start with only a direction and a
        // name must give the shift toast.
        DriverAdditionalLoginDetails details = openDetails("noshift");
        ((EditText) details.findViewById(R.id.driverName)).setText("Sunil");
        details.findViewById(R.id.toCompanyRadioButton).performClick();
        assertNull(pressStart(details));
        assertEquals("Shift Time needed to be selected", ShadowToast.getTextOfLatestToast());

        // A drop shift is chosen, then the direction switches to pickup and the company is
        // reselected without choosing a shift again. Start must refuse, and no pickup trip may
        // appear under the drop shift's id S2.
        details = fillDetails("noshift", false, null);
        details.findViewById(R.id.toCompanyRadioButton).performClick();
        idle();
        select(details, R.id.companyNameList, 1);
        assertNull(pressStart(details));
        assertNull(read(trip(data, "toComp", details, "S2"), TripToCompany.class));
    }

    @Test
    public void toCompanyStartsAPickupTrip() {
        DatabaseReference data = seed("pick");
        DriverAdditionalLoginDetails details = fillDetails("pick", true, null);
        Intent next = pressStart(details);

        TripToCompany stored = read(trip(data, "toComp", details, "S1"), TripToCompany.class);
        assertEquals("Acme", stored.getCompanyName());
        assertEquals("Sunil", stored.getDriverName());
        // "-" marks a trip with no in time yet; a closed trip holds its closing time there, as the
        // resume test shows.
        assertEquals("-", stored.getInTime());
        assertEquals(TakeInputEmpToCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VEHICLE, ((TripToCompany) next.getSerializableExtra("TripToCompany")).getVehicleNo());
    }

    @Test
    public void anOpenPickupTripResumesAndAClosedOneIsRefused() {
        DatabaseReference data = seed("resume");
        DriverAdditionalLoginDetails details = fillDetails("resume", true, null);
        ArrayList<EmpToCompany> boarded = new ArrayList<>();
        boarded.add(new EmpToCompany("E1", "Asha", "Pune", "08:10:00"));
        // An unfinished trip with one boarded employee is stored at the pickup path before start,
        // so the form finds it and resumes instead of creating one.
        TripToCompany open = new TripToCompany(details.getCurrentDate(), "Acme", VEHICLE, false, "08:10:00", "-", boarded, "09:00", "Sunil", "");
        open.setUserName("resume");
        trip(data, "toComp", details, "S1").setValue(open);
        Intent next = pressStart(details);
        assertEquals(TakeInputEmpToCompanyActivity.class.getName(), next.getComponent().getClassName());
        // A resumed trip passes its boarded employees as a flat list under "al", three strings per
        // person: id, name, boarding time.
        ArrayList<String> al = next.getStringArrayListExtra("al");
        assertEquals("[E1, Asha, 08:10:00]", al.toString());

        details = fillDetails("resume", true, "Vijay");
        details.findViewById(R.id.toCompanyRadioButton).performClick();
        idle();
        select(details, R.id.companyNameList, 1);
        select(details, R.id.ShiftTimeList, 1);
        // With a guard, the list opens with a guard triple made of an empty id, the guard's name
        // and the word Guard, and the employee triple follows.
        assertEquals("[, Vijay, Guard, E1, Asha, 08:10:00]", pressStart(details).getStringArrayListExtra("al").toString());

        details = fillDetails("resume", true, null);
        // Once the stored trip is finished with an in time, start must refuse it, and the toast
        // quotes that time.
        open.setInTime("10:00:00");
        open.setFinished(true);
        trip(data, "toComp", details, "S1").setValue(open);
        assertNull(pressStart(details));
        assertEquals("trip is already closed on 10:00:00", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromCompanyStartsADropTripWithItsGuard() throws Exception {
        DatabaseReference data = seed("drop");
        DriverAdditionalLoginDetails details = fillDetails("drop", false, "Vijay");
        // The start press must not make the main thread wait on the time service; the helper fails
        // the test at five seconds. The stored out time must still be a clock time.
        Intent next = withASilentTimeService(() -> pressStart(details));

        TripFromCompany stored = read(trip(data, "fromComp", details, "S2"), TripFromCompany.class);
        assertTrue(stored.isGuardPresent());
        assertEquals("Vijay", stored.getGuardName());
        assertEquals("18:00", stored.getShiftTime());
        assertTrue(stored.getOutTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(DropEmployeeFromCompany.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStoredDropTripReopensOnTheResumeScreen() {
        DatabaseReference data = seed("dropagain");
        pressStart(fillDetails("dropagain", false, null));
        // The first press stores a drop trip, so the same form again finds it and opens the resume
        // screen instead of the new-trip one.
        Intent next = pressStart(fillDetails("dropagain", false, null));
        assertEquals(ExistDropEmployeeFromCompany.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thePublicPromptsAddEmployeesToTheGivenTrips() {
        DatabaseReference data = seed("prompt");
        DriverAdditionalLoginDetails details = fillDetails("prompt", true, null);
        TripToCompany pickup = (TripToCompany) pressStart(details).getSerializableExtra("TripToCompany");
        // The prompt writes to the trip it is given; answering E1 with YES finds Asha among the
        // seeded employees and appends her to the stored pickup list.
        details.takeInputEmpId(pickup);
        answer("E1", YES);
        TripToCompany storedPickup = read(trip(data, "toComp", details, "S1"), TripToCompany.class);
        assertEquals("Asha", storedPickup.getEmptoCompanyList().get(0).getName());
        assertEquals("Next Employee", dialog().getButton(YES).getText().toString());

        details = fillDetails("prompt", false, null);
        TripFromCompany drop = (TripFromCompany) pressStart(details).getSerializableExtra("TripFromCompany");
        details.takeInputEmpId(drop);
        answer("E2", YES);
        TripFromCompany storedDrop = read(trip(data, "fromComp", details, "S2"), TripFromCompany.class);
        assertEquals("Ravi", storedDrop.getEmptoCompanyList().get(0).getName());
        press(YES);
        // An id not among the seeded employees must leave the prompt showing, now with a Try again
        // button.
        answer("X9", YES);
        assertEquals("Try again", dialog().getButton(YES).getText().toString());
        assertTrue(dialog().isShowing());
    }
}
