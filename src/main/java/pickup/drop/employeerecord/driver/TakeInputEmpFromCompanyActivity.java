/*
 * Runs a driver's screen for a trip away from a company: it asks for one employee ID per screen
 * instance, looks the employee up, adds them to the trip and saves the whole trip to Firebase.
 * Rows come from the flat string list al, three strings per row, and every add relaunches the
 * activity with the trip, company, shift and al as extras, so the new instance rebuilds the rows
 * and prompts again. Tapping a row records a drop time for an employee or for the guard, then
 * saves. The first employee drop hides the add button and reveals the close button. Closing
 * succeeds only when every trip employee was dropped here and, with a guard, the guard drop time
 * is set.
 */
package pickup.drop.employeerecord.driver;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lucasurbas.listitemview.ListItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pickup.drop.employeerecord.LoginActivity;
import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.controller.MyCallBack;
import pickup.drop.employeerecord.controller.Network;
import pickup.drop.employeerecord.controller.getCurrentTimeFromInternet;
import pickup.drop.employeerecord.controller.getEmployeeFromEmpId;
import pickup.drop.employeerecord.modal.Company;
import pickup.drop.employeerecord.modal.EmpFromCompany;
import pickup.drop.employeerecord.modal.Employee;
import pickup.drop.employeerecord.modal.ShiftTime;
import pickup.drop.employeerecord.modal.TripFromCompany;
import pickup.drop.employeerecord.modal.Util;

/**
 * The trip object, the row list al and the two counters are shared by every dialog and click
 * handler below; all of them run on the main thread.
 */
public class TakeInputEmpFromCompanyActivity extends AppCompatActivity {
    FloatingActionButton btnAdd, btnCloseTrip, btnDropEmp;
    LinearLayout view;
    ProgressDialog pd;
    TripFromCompany tripObj;
    Company selectedCompany;
    private DatabaseReference mDatabase;
    ShiftTime selectedShiftTime;
    /**
     * Counts employee drops made in this screen instance; the close handler compares it with the
     * size of the trip's employee list.
     */
    int empDropCount = 0;
    /**
     * Acts as a 0/1 flag; see the comment in the row click handler.
     */
    int firstDropDone = 0;

    /**
     * Holds id, name and subtitle for each row in turn, so its size is three times the row count;
     * it is carried to each relaunch as the "al" extra.
     */
    ArrayList<String> al;
    RelativeLayout grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_input_emp_from_company);


        grid = findViewById(R.id.viewLinear);
        view = findViewById(R.id.view);
        btnAdd = findViewById(R.id.btnAdd);
        btnCloseTrip = findViewById(R.id.btnCloseTrip);
        // The close button stays hidden and disabled until closeBtnVisible runs on the first drop.
        btnCloseTrip.setVisibility(View.INVISIBLE);
        btnCloseTrip.setEnabled(false);
        Intent intent = getIntent();
        // The extra keys read here must match the keys that restartScreen writes.
        tripObj = (TripFromCompany) intent.getSerializableExtra("TripFromCompany");
        al = intent.getStringArrayListExtra("al");

        pd = new ProgressDialog(this);


        selectedCompany = (Company) intent.getSerializableExtra("selectedCompany");
        selectedShiftTime = (ShiftTime) intent.getSerializableExtra("selectedShiftTime");

        // keepSynced keeps this location in Firebase's local cache; saveTripObj later replaces
        // this field with a reference to the "data" node.
        mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl(Util.getFireAppName());

        mDatabase.keepSynced(true);

        btnCloseTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs a connection; without one only a snackbar appears and no dialog
                // opens.
                if (Network.isInternetAvailable(TakeInputEmpFromCompanyActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TakeInputEmpFromCompanyActivity.this);

                    builder.setMessage("Do you want to close the trip?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For example, with three employees on the trip and two drops counted,
                            // the snackbar below appears and the screen stays.
                            if (tripObj.getEmptoCompanyList().size() == empDropCount) {
                                if (tripObj.isGuardPresent()) {

                                    Toast.makeText(TakeInputEmpFromCompanyActivity.this,"guard present",Toast.LENGTH_SHORT).show();
                                    // A guard drop time of two or fewer non-blank characters
                                    // counts as no drop, so the method returns before reaching the
                                    // login screen.
                                    if (!(tripObj.getGuardDropTime().trim().length()>2))
                                    {
                                        Snackbar.make(grid, "Please Drop the guard to close the trip", Snackbar.LENGTH_SHORT).show();

                                        return;
                                    }
                                }

                                // Starting the login screen and finishing this one is the only way
                                // off this screen apart from restartScreen, because back presses
                                // are ignored.
                                Intent intent = new Intent(TakeInputEmpFromCompanyActivity.this, LoginActivity.class);
                                TakeInputEmpFromCompanyActivity.this.startActivity(intent);
                                TakeInputEmpFromCompanyActivity.this.finish();
                            } else {
                                Snackbar.make(grid, "Cannot close trip, all employees not dropped. ", Snackbar.LENGTH_LONG).show();
                            }

                        }
                    })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    Snackbar.make(grid, "Internet Connection Needed", Snackbar.LENGTH_SHORT).show();

                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh instance reruns onCreate, which opens the ID prompt again and rebuilds
                // the rows from al.
                restartScreen();
            }
        });
        // The ID prompt opens on every creation, including each restart from restartScreen.
        takeInputEmpId(tripObj);
    }

    /**
     * The new instance starts with empDropCount and firstDropDone at 0, since those fields are not
     * passed as extras.
     */
    public void restartScreen() {
        Intent intent = new Intent(TakeInputEmpFromCompanyActivity.this, TakeInputEmpFromCompanyActivity.class);
        intent.putExtra("TripFromCompany", tripObj);
        intent.putExtra("selectedCompany", selectedCompany);
        intent.putExtra("selectedShiftTime", selectedShiftTime);
        intent.putExtra("al", al);
        TakeInputEmpFromCompanyActivity.this.startActivity(intent);
        TakeInputEmpFromCompanyActivity.this.finish();
    }

    public void addButtonInvisible() {
        btnAdd.setVisibility(View.INVISIBLE);
        btnAdd.setEnabled(false);

    }

    /**
     * The dialog is not cancelable, so only its two buttons close it; both end in populate or a
     * relaunch, so the rows are drawn once per screen instance.
     */
    public void takeInputEmpId(final TripFromCompany tripObj) {
        final EditText txtEmpId = new EditText(this);
        txtEmpId.setHint("Enter employee Id");
        txtEmpId.setText("");
        new AlertDialog.Builder(this)
                .setTitle(selectedCompany.getCompanyName())
                .setMessage("Shift Time: " + selectedShiftTime.getsTime())
                .setView(txtEmpId)
                .setCancelable(false)
                .setPositiveButton("I am In", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        // The text is upper-cased before lookup; the emptiness check trims it, so
                        // an ID of spaces alone counts as empty.
                        String empId = txtEmpId.getText().toString().toUpperCase();
                        if (empId.trim().length() < 1) {
                            Toast.makeText(TakeInputEmpFromCompanyActivity.this, "Cannot be empty", Toast.LENGTH_SHORT).show();
                            // An empty ID relaunches the screen, which shows the prompt again.
                            restartScreen();
                        } else {
                            pd.setMessage("Searching For Employee Information");
                            pd.setCancelable(false);
                            // The non-cancelable progress dialog blocks the screen until one of
                            // the two callbacks dismisses it.
                            pd.show();

                            // The lookup is keyed by the typed ID, the selected company's id and
                            // the trip's user name, and answers through MyCallBack.
                            getEmployeeFromEmpId gEmpId = new getEmployeeFromEmpId(empId, selectedCompany.getId(), tripObj.getUserName());
                            gEmpId.checkForEmployee(new MyCallBack() {
                                @Override
                                public void onCallback(Employee emp) {

                                    Log.d("TAG", emp.getName());
                                    pd.dismiss();
                                    final String cabInTime = currentTime();
                                    EmpFromCompany empFromCompany = new EmpFromCompany(emp.getId(), emp.getName(), emp.getLocation());
                                    // The employee goes into the trip list before saving so the
                                    // stored trip includes them; the drop handlers rely on this
                                    // list following the same order as the rows in al.
                                    tripObj.addEmpToCompanyList(empFromCompany);
                                    saveTripObj(tripObj);
                                    showEmpInfo(emp, tripObj, cabInTime);

                                }

                                @Override
                                public void empNotPresent() {
                                    pd.dismiss();
                                    // Even when no employee is found, the existing rows are still
                                    // drawn so drops can be made.
                                    populate();
                                    showNotPresentInfo(tripObj);
                                }
                            });

                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        populate();
                        dialog.dismiss();
                    }
                }).show();
    }

    public void populate() {
        // The loop walks a snapshot array, so names that click handlers later add to al do not
        // change this pass.
        String values[] = al.toArray(new String[0]);

        // al holds consecutive triples: id, name, subtitle
        for (int k = 0; k < values.length; k = k + 3) {
            final String id = values[k];
            final String name = values[k + 1];
            final String time = values[k + 2];

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // finalK keeps the row's start index in al for the click handlers, which turn it into
            // a row number with finalK/3.
            final int finalK = k;
            final ListItemView listItemView = new ListItemView(this);
            listItemView.setLayoutParams(params);
            // Each call adds new row views to view without removing earlier ones.
            listItemView.setDisplayMode(1);

            // A subtitle containing "Guard" marks the guard row; every other row is an employee
            // drop row.
            if (time.contains("Guard")) {
                listItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // currentTime is called separately for the title and the saved drop time,
                        // and each call can wait up to two seconds on the main thread when online.
                        listItemView.setTitle(name + "    -     " + currentTime());
                        listItemView.setSubtitle("Guard   -  Dropped");

                        tripObj.setGuardDropTime(currentTime());
                        saveTripObj(tripObj);
                        // Making the row unclickable stops a second guard drop from overwriting
                        // the saved time.
                        listItemView.setClickable(false);
                    }
                });
            } else {
                listItemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // firstDropDone stays 0 until the first drop. The first drop asks for an
                        // extra confirmation because dropping hides the add button for good, and it
                        // also reveals the close button. Later drops skip both steps.
                        if (firstDropDone == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TakeInputEmpFromCompanyActivity.this);

                            builder.setMessage("Do you want to make a drop? You won't be able to add new employees");
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, int which) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(TakeInputEmpFromCompanyActivity.this);

                                    builder.setMessage("Do you want to drop " + name);
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dropDialog, int which) {
                                            // With a guard, its row is taken as the first triple,
                                            // so employee rows sit one place later: k = 3 gives
                                            // pos 1 and list index 0. Without a guard, k = 6 gives
                                            // pos 2 and index 2.
                                            int pos = finalK/3; //position

                                            if (tripObj.isGuardPresent())
                                            {
                                                tripObj.getEmptoCompanyList().get(pos-1).setCabOutTime(currentTime());
                                            }
                                            else
                                            {
                                                tripObj.getEmptoCompanyList().get(pos).setCabOutTime(currentTime());
                                            }

                                            // The trip is saved right after the drop time is set,
                                            // so the database copy holds the cab-out time before
                                            // the row changes.
                                            saveTripObj(tripObj);

                                            listItemView.setTitle(name);
                                            listItemView.setSubtitle(currentTime());
                                            al.add(finalK, name);
                                            listItemView.setClickable(false);
                                            empDropCount++;
                                            addButtonInvisible();
                                            // Showing the close button here, and only on the first
                                            // drop, is what makes closing possible.
                                            closeBtnVisible();
                                            firstDropDone = 1;

                                            // This dismisses the outer first-drop dialog captured
                                            // from the enclosing handler, not the inner
                                            // confirmation.
                                            dialog.dismiss();
                                        }
                                    })
                                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.create().show();

                                }
                            })

                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TakeInputEmpFromCompanyActivity.this);
                            builder.setMessage("Do you want to drop " + name);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The index is worked out as in the first-drop branch, with
                                    // the same one-row shift when a guard is present.
                                    int pos = finalK/3; //position

                                    if (tripObj.isGuardPresent())
                                    {
                                        tripObj.getEmptoCompanyList().get(pos-1).setCabOutTime(currentTime());
                                    }
                                    else
                                    {
                                        tripObj.getEmptoCompanyList().get(pos).setCabOutTime(currentTime());
                                    }

                                    saveTripObj(tripObj);
                                    listItemView.setTitle(name);
                                    listItemView.setSubtitle(currentTime());
                                    al.add(finalK, name);
                                    listItemView.setClickable(false);
                                    empDropCount++;
                                    // Later drops leave the close button and firstDropDone alone;
                                    // both were already set by the first drop.
                                    addButtonInvisible();
                                }
                            })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                });
            }
            // Rows start with the stored name and subtitle; clicks then replace them with the drop
            // time.
            listItemView.setSubtitle(time);
            listItemView.setTitle(name);
            view.addView(listItemView);
        }
    }


    /**
     * The empty body ignores back presses, keeping the driver on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void confirmEmpDrop(String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to drop " + tag);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Called only from the first-drop path, after which the close handler can be reached.
     */
    private void closeBtnVisible() {
        btnCloseTrip.setVisibility(View.VISIBLE);
        btnCloseTrip.setEnabled(true);
    }

    /**
     * The trip parameter is not read; only the snackbar is shown.
     */
    private void showNotPresentInfo(TripFromCompany tripObj) {
        Snackbar.make(grid, "Employee Not Present" , Snackbar.LENGTH_LONG).show();

    }
    /**
     * A one-element array lets the worker thread hand back its result, because an anonymous class
     * can only capture final locals. join blocks the caller, the main thread, for at most 2 seconds.
     * If the lookup throws or has not answered by then, the array still holds "", which triggers
     * the device-clock fallback.
     */
    public String currentTime() {
        final String[] time = {""};
        if (Network.isInternetAvailable(TakeInputEmpFromCompanyActivity.this)) {
            try {
                // The network fetch runs on a worker thread because the main thread cannot do
                // network input and output directly.
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        time[0] = new getCurrentTimeFromInternet().getTime();
                    }
                });
                t.start();
                t.join(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("online time");

            // Any result shorter than two characters counts as no answer, so a short online reply
            // also falls back to the device clock.
            if (time[0].length() < 2) {
                time[0] = offLineCurrentTIme();
                System.out.println("offline current time 1");

            } else {
                System.out.println("swap time: " + time[0]);
            }
        } else {
            // With no connection the device clock is used at once, so there is no two-second wait.
            time[0] = offLineCurrentTIme();
            System.out.println("offline current time 2");

        }
        return time[0];

    }

    /**
     * Formats the device clock in 24-hour form with no date, for example 14:05:09, using the
     * default time zone.
     */
    public String offLineCurrentTIme() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * setValue replaces the whole node, so every save writes the full trip object. The path is
     * data/userName/fromComp/companyId/tripDate/shiftId/vehicleNo. One trip per vehicle per shift per day
     * shares this node.
     */
    public void saveTripObj(TripFromCompany tripObj) {
        // Concatenating with "" turns the user name into a String, so a null name becomes the path
        // segment "null".
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child(tripObj.getUserName() + "");
        mDatabase.child("fromComp").child(selectedCompany.getId())
                .child(tripObj.getTripDate()).child(selectedShiftTime.getId()).child(tripObj.getVehicleNo()).setValue(tripObj);
    }


    /**
     * Appends the found employee as a new triple with an empty subtitle, so the row is treated as
     * an employee, not a guard. For example, al grows from 6 to 9 entries, and populate then draws
     * all three rows.
     */
    public void showEmpInfo(Employee emp, TripFromCompany tripObj, String time) {
        Snackbar.make(grid, emp.getName() + " is in", Snackbar.LENGTH_LONG).show();

        al.add(emp.getId());
        al.add(emp.getName());
        al.add("");
        populate();
    }
}
