/*
 * Drives the login screen through its real views: it fills the two fields, clicks the button, then
 * checks the Intent the activity tried to start and any toast it showed.
 */
package pickup.drop.employeerecord;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pickup.drop.employeerecord.driver.DriverAdditionalLoginDetails;
import pickup.drop.employeerecord.modal.Vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher logs the driver in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginOpensTripDetailsWithTheVehicle() {
        // setupActivity runs create, start and resume, so onCreate has wired the click listener
        // before the fields are filled.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.userName)).setText("driver1");
        ((EditText) login.findViewById(R.id.vehicleNumber)).setText("MH12AB1234");
        login.findViewById(R.id.btnLogin).performClick();

        // Robolectric records the Intent passed to startActivity instead of launching a screen;
        // here it must name the details screen and carry the Vehicle.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DriverAdditionalLoginDetails.class.getName(), next.getComponent().getClassName());
        Vehicle vehicle = (Vehicle) next.getSerializableExtra("vehicleObject");
        assertEquals("driver1", vehicle.getUsername());
        assertEquals("MH12AB1234", vehicle.getNumber());
        // The activity must be finishing after a successful start.
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.userName)).setText("driver1");
        // Only the user name is set, so the vehicle number trims to empty and the check refuses
        // the login.
        login.findViewById(R.id.btnLogin).performClick();

        assertEquals("Fields cannot be empty", ShadowToast.getTextOfLatestToast());
        // A null Intent means startActivity was never reached.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
