package pickup.drop.employeerecord;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;

import pickup.drop.employeerecord.driver.DriverAdditionalLoginDetails;
import pickup.drop.employeerecord.modal.Vehicle;

import static org.robolectric.Shadows.shadowOf;

/** Seeds the database stand-in as the company's side would and works the screens as a driver. */
public class TestSupport {
    public static final String VEHICLE = "MH12AB1234";

    /** data/<user>/...: a company C1 with a pickup and a drop shift and employees E1, E2. */
    public static DatabaseReference seed(String user) {
        DatabaseReference data = FirebaseDatabase.getInstance().getReference("data").child(user);
        data.child("company/c1").setValue(node("id", "C1", "companyName", "Acme"));
        data.child("employeeShift/pickup/C1/s1").setValue(node("id", "S1", "sTime", "09:00"));
        data.child("employeeShift/drop/C1/s2").setValue(node("id", "S2", "sTime", "18:00"));
        data.child("employeeDetails/C1/E1").setValue(node("id", "E1", "name", "Asha", "location", "Pune"));
        data.child("employeeDetails/C1/E2").setValue(node("id", "E2", "name", "Ravi", "location", "Aundh"));
        return data;
    }

    public static Map<String, Object> node(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Reads a node back into a class, as the app's own screens do. */
    public static <T> T read(DatabaseReference ref, final Class<T> type) {
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return type.cast(value[0]);
    }

    /**
     * Runs a step while the time service takes calls and never answers (it is shut after 10 s),
     * and fails if the step holds the main thread 5 s, Android's limit for answering input.
     */
    public static <T> T withASilentTimeService(Supplier<T> step) throws IOException {
        String url = System.getProperty("timeServiceUrl");
        final ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("timeServiceUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    silent.close();
                } catch (IOException ignored) {
                }
            }
        }, 10000);
        long start = System.nanoTime();
        try {
            T result = step.get();
            if (System.nanoTime() - start >= 5_000_000_000L) {
                throw new AssertionError("the main thread waited on the time service");
            }
            return result;
        } finally {
            silent.close();
            System.setProperty("timeServiceUrl", url);
        }
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The details screen as LoginActivity opens it, with its first database answers in. */
    public static DriverAdditionalLoginDetails openDetails(String user) {
        Intent intent = new Intent().putExtra("vehicleObject", new Vehicle(user, VEHICLE));
        DriverAdditionalLoginDetails details = Robolectric.buildActivity(DriverAdditionalLoginDetails.class, intent).setup().get();
        idle();
        return details;
    }

    /** Chooses a direction, the first company and its first shift, types the driver's name and the guard's, if any. */
    public static DriverAdditionalLoginDetails fillDetails(String user, boolean toCompany, String guard) {
        DriverAdditionalLoginDetails details = openDetails(user);
        details.findViewById(toCompany ? R.id.toCompanyRadioButton : R.id.fromCompanyRadioButton).performClick();
        select(details, R.id.companyNameList, 1);
        select(details, R.id.ShiftTimeList, 1);
        ((EditText) details.findViewById(R.id.driverName)).setText("Sunil");
        if (guard != null) {
            details.findViewById(R.id.guardSwitch).performClick();
            ((EditText) details.findViewById(R.id.guardName)).setText(guard);
        }
        return details;
    }

    /** Presses the form's button; gives the Intent of the screen that it starts, or null. */
    public static Intent pressStart(DriverAdditionalLoginDetails details) {
        details.findViewById(R.id.button).performClick();
        idle();
        return shadowOf(details).getNextStartedActivity();
    }

    /** Fills the form, starts the trip and opens the screen that the app starts for it. */
    public static <T extends Activity> T startTrip(String user, boolean toCompany, String guard, Class<T> screen) {
        Intent next = pressStart(fillDetails(user, toCompany, guard));
        if (!next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return open(screen, next);
    }

    /** The intent as Android keeps it for a screen: a copy made when it was sent. */
    public static Intent asSent(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return sent;
    }

    /** The screen as Android brings it back in a new process: from its intent as sent and the state that it saved. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T restoredInANewProcess(T screen, Intent sent) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
        T restored = (T) Robolectric.buildActivity(screen.getClass(), sent).setup(state).get();
        idle();
        return restored;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The Drop button of a card on the drop screens; card 0 is the guard's. */
    public static Button dropButton(Activity screen, int card) {
        ViewGroup linear = screen.findViewById(R.id.linear);
        ViewGroup cardView = (ViewGroup) linear.getChildAt(card);
        return (Button) ((ViewGroup) ((ViewGroup) cardView.getChildAt(0)).getChildAt(0)).getChildAt(1);
    }

    public static void select(Activity activity, int spinnerId, int position) {
        AdapterView<?> spinner = activity.findViewById(spinnerId);
        spinner.setSelection(position);
        idle();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message() {
        TextView text = dialog().findViewById(android.R.id.message);
        return text.getText().toString();
    }

    /** Types into the latest prompt and presses its button. */
    public static void answer(String text, int button) {
        AlertDialog prompt = dialog();
        if (text != null) {
            findEditText(prompt.getWindow().getDecorView()).setText(text);
        }
        prompt.getButton(button).performClick();
        idle();
    }

    public static void press(int button) {
        answer(null, button);
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the Snackbar on show, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    public static final int YES = DialogInterface.BUTTON_POSITIVE;
    public static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
