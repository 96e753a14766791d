/*
 * Activity where a driver picks a direction (to or from a company), a company and a shift, then
 * starts or resumes that day's trip for a vehicle in Firebase Realtime Database. onCreate takes
 * the Vehicle from the intent and loads the company names. Choosing a company loads that
 * direction's shifts. The button then validates the form and reads data/<username>/toComp or
 * fromComp/<companyId>/<date>/<shiftId>/<vehicle>. A stored trip opens a follow-up activity, and a
 * missing one is written as a new trip before the next activity starts. The methods share the form
 * values copied into fields, the selected company and shift, and a database reference that each
 * method points at its own path before use. A chain of non-cancellable dialogs also lets employee
 * ids be entered one after another and added to a trip.
 */
package pickup.drop.employeerecord.driver;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.controller.MyCallBack;
import pickup.drop.employeerecord.controller.Network;
import pickup.drop.employeerecord.controller.getCurrentTimeFromInternet;
import pickup.drop.employeerecord.controller.getEmployeeFromEmpId;
import pickup.drop.employeerecord.modal.Company;
import pickup.drop.employeerecord.modal.EmpFromCompany;
import pickup.drop.employeerecord.modal.EmpToCompany;
import pickup.drop.employeerecord.modal.Employee;
import pickup.drop.employeerecord.modal.ShiftTime;
import pickup.drop.employeerecord.modal.TripFromCompany;
import pickup.drop.employeerecord.modal.TripToCompany;
import pickup.drop.employeerecord.modal.Util;
import pickup.drop.employeerecord.modal.Vehicle;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

/**
 * Screen state lives in fields, not locals, because the spinner listeners, the button and the
 * Firebase callbacks all read it later, on the main thread.
 */
public class DriverAdditionalLoginDetails extends AppCompatActivity {

    Button button;
    Company companyInfo;
    RadioButton toCompanyRadioButton;
    RadioButton fromCompanyRadioButton;
    ExtendedEditText vehicleNoText;
    ExtendedEditText tripDate;
    ExtendedEditText driverName;
    ExtendedEditText guardName;

    Switch switchGuard;
    TextFieldBoxes GuardName_boxes;


    Spinner companySpinner;
    Spinner shiftSpinner;

    /**
     * Filled by getCompanyData. The company spinner's listener reads selectedCompany from this
     * list by its position.
     */
    ArrayList<Company> compList;
    /**
     * Holds only real shifts, with no placeholder, so spinner position p maps to index p - 1. For
     * example, the first real shift sits at spinner position 1 and is shiftList.get(0).
     */
    ArrayList<ShiftTime> shiftList;

    Company selectedCompany;
    /**
     * Null until a non-placeholder shift is chosen. Both shift loaders reset it to null, and both
     * lookups refuse to continue while it is null.
     */
    ShiftTime selectedShiftTime;

    String vehicleNumber;
    String txtDriverName;
    String tDate;
    String txtGuardName;
    /**
     * Adapter count including the "Select Shift Time" placeholder, so it is at least 1 whenever an
     * adapter is installed.
     */
    int shiftCount;
    /**
     * Stored in the drop trip, and it decides whether a guard entry is placed at the front of the
     * list handed to the next activity.
     */
    boolean isGuardPresent = false;
    /**
     * Each method that reads or writes first points this at its own path, so none depends on the
     * path another method left here.
     */
    private DatabaseReference mDatabase;

    /**
     * Comes from the "vehicleObject" extra. Its username is the key under "data" for every read
     * and write here, and its number fills the vehicle field.
     */
    Vehicle veh;
    /**
     * Passed to the employee lookup together with the employee id and the company id.
     */
    String userName;

    /**
     * Shown while an employee is looked up, and dismissed in both the found and the not-found
     * callback.
     */
    ProgressDialog pd;

    private AdView mAdView;


    /**
     * Anchor view for every Snackbar on this screen.
     */
    CardView cd1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_additional_login_details);

        // Ads are set up first, and the adView must exist in the layout set on the line above.
        MobileAds.initialize(this, this.getString(R.string.admob_app_id));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // keepSynced(true) asks the Firebase client to keep this location cached and up to date
        // locally. getCompanyData reassigns the field right after.
        mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl(Util.getFireAppName());
        mDatabase.keepSynced(true);

        // The rest of onCreate relies on this extra, since veh's username and number are read at
        // once.
        veh = (Vehicle) getIntent().getSerializableExtra("vehicleObject");
        userName = veh.getUsername();

        // This runs before the spinners are looked up. That works because the listener only fires
        // later on the main thread, after onCreate has assigned companySpinner.
        getCompanyData();

        pd = new ProgressDialog(this);
        button = findViewById(R.id.button);

        cd1 = findViewById(R.id.cd1);

        toCompanyRadioButton = findViewById(R.id.toCompanyRadioButton);
        fromCompanyRadioButton = findViewById(R.id.fromCompanyRadioButton);

        vehicleNoText = findViewById(R.id.vehicleNo);
        driverName = findViewById(R.id.driverName);

        switchGuard = findViewById(R.id.guardSwitch);
        tripDate = findViewById(R.id.tripDate);

        guardName = findViewById(R.id.guardName);
        GuardName_boxes = findViewById(R.id.GuardName_boxes);
        // INVISIBLE hides the guard box but keeps its space in the layout, so the form does not
        // shift when the switch is toggled.
        GuardName_boxes.setVisibility(View.INVISIBLE);


        // The date is fixed when the screen opens and cannot be edited. Its dd-MM-yyyy text is
        // used as a key in every trip path.
        tripDate.setText(getCurrentDate());
        tripDate.setEnabled(false);

        companySpinner = findViewById(R.id.companyNameList);
        shiftSpinner = findViewById(R.id.ShiftTimeList);

        // Pre-filled from the vehicle but still editable. The trimmed text becomes the last key of
        // the trip path.
        vehicleNoText.setText(veh.getNumber());

        // Changing direction puts the company spinner back on its placeholder, so a company is
        // chosen again and the shifts load for the new direction. isGuardPresent is cleared here,
        // but the save methods derive it again from the switch, and a resumed pickup trip reads the
        // switch itself.
        toCompanyRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGuardPresent = false;
                companySpinner.setSelection(0);
            }
        });
        fromCompanyRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGuardPresent = false;
                companySpinner.setSelection(0);
            }
        });

        switchGuard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only the box's visibility follows the switch. The save methods read the guard
                // field whatever its visibility and pass its text into the trip.
                if (isChecked) {
                    isGuardPresent = true;

                    GuardName_boxes.setVisibility(View.VISIBLE);

                } else {
                    isGuardPresent = false;
                    GuardName_boxes.setVisibility(View.INVISIBLE);

                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order. A vehicle number under 7 trimmed characters, such as
                // "AB1234" (6), is rejected before the driver name is looked at. If neither radio
                // button is checked, nothing happens.
                if(vehicleNoText.getText().toString().trim().length()<7){
                    Snackbar.make(cd1,"Invalid Vehicle Number", Snackbar.LENGTH_SHORT).show();
                }
                else if(driverName.getText().toString().trim().length()<3){
                    Snackbar.make(cd1,"Invalid Driver Name", Snackbar.LENGTH_SHORT).show();

                }
                else if (toCompanyRadioButton.isChecked()) {
                    checkIfPickUpObjectExists();

                } else if (fromCompanyRadioButton.isChecked()) {
                    checkIfDropObjExists();
                }
            }
        });

        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 returns the empty placeholder Company, so after the adapter is
                // installed or a direction is changed, selectedCompany holds it until a real
                // company is picked.
                selectedCompany = compList.get(position);

                // With no direction checked, no shifts load and the shift spinner keeps its
                // current adapter.
                if (toCompanyRadioButton.isChecked()) {

                    getPickUpEmpShift(position);
                } else if (fromCompanyRadioButton.isChecked()) {

                    getDropEmpShift(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder is ignored, so picking it after a real shift keeps the earlier
                // selectedShiftTime. After a company change it stays null.
                if (position != 0) {
                    selectedShiftTime = shiftList.get(position - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Drop direction. Looks up today's fromComp trip for the selected company, shift and vehicle.
     * An existing trip opens ExistDropEmployeeFromCompany. Otherwise a new trip is created. Until a
     * shift of the chosen company is selected, it asks for one. The form values are copied into
     * fields first, because the write methods build their paths from them.
     */
    public void checkIfDropObjExists() {
        if (shiftSpinner.getAdapter() == null || selectedShiftTime == null) {
            Toast.makeText(this, "Shift Time needed to be selected", Toast.LENGTH_SHORT).show();
            return;
        }

        shiftCount = shiftSpinner.getAdapter().getCount();
        vehicleNumber = vehicleNoText.getText().toString().trim();
        txtDriverName = driverName.getText().toString().trim();
        tDate = tripDate.getText().toString().trim();
        txtGuardName = guardName.getText().toString().trim();

        mDatabase = FirebaseDatabase.getInstance().getReference("data").child(veh.getUsername());
        // Path example: for company id c1, shift id s1 and vehicle MH12AB1234, this reads
        // data/<username>/fromComp/c1/<date>/s1/MH12AB1234 once.
        mDatabase.child("fromComp").child(selectedCompany.getId()).child(tDate).child(selectedShiftTime.getId()).child(vehicleNumber).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Toast.makeText(DriverAdditionalLoginDetails.this, "exits", Toast.LENGTH_SHORT).show();
                    // Firebase maps the stored node's children onto TripFromCompany, which goes to
                    // the next screen as a serializable extra.
                    TripFromCompany tripFromCompanyObj = dataSnapshot.getValue(TripFromCompany.class);
                    System.out.println("out time: "+tripFromCompanyObj.getOutTime());
                    Intent intent = new Intent(DriverAdditionalLoginDetails.this, ExistDropEmployeeFromCompany.class);
                    intent.putExtra("TripFromCompany", tripFromCompanyObj);
                    intent.putExtra("selectedCompany", selectedCompany);
                    intent.putExtra("selectedShiftTime", selectedShiftTime);
                    startActivity(intent);
                    // Finishing this screen means Back does not return to the form once a trip is
                    // opened.
                    finish();
                } else {
                    Toast.makeText(DriverAdditionalLoginDetails.this, "not exits", Toast.LENGTH_SHORT).show();
                    // A new trip is written only after the read confirms nothing is stored at this
                    // path.
                    saveFromTripDetailsToDb();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(DriverAdditionalLoginDetails.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pickup direction. A stored trip whose inTime is longer than 2 characters counts as closed,
     * and nothing opens. Any other stored trip is resumed with its employees, and a missing one is
     * created. Like the drop lookup, it first asks for a shift when none is selected.
     */
    public void checkIfPickUpObjectExists() {
        if (shiftSpinner.getAdapter() == null || selectedShiftTime == null) {
            Toast.makeText(this, "Shift Time needed to be selected", Toast.LENGTH_SHORT).show();
            return;
        }

        shiftCount = shiftSpinner.getAdapter().getCount();
        vehicleNumber = vehicleNoText.getText().toString().trim();
        txtDriverName = driverName.getText().toString().trim();
        tDate = tripDate.getText().toString().trim();
        txtGuardName = guardName.getText().toString().trim();
        System.out.println("values set");
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child(veh.getUsername());
        System.out.println("seelcetd comp: " + selectedCompany.getId());
        System.out.println("seelcetd shift: " + selectedShiftTime.getId());
        System.out.println("vehi: " + vehicleNumber);


        // Same key layout as the drop lookup, under "toComp" instead of "fromComp".
        mDatabase.child("toComp").child(selectedCompany.getId()).child(tDate).child(selectedShiftTime.getId()).child(vehicleNumber).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                System.out.println(dataSnapshot.getChildrenCount());
                System.out.println("children: " + dataSnapshot.getValue());

                if (dataSnapshot.exists()) {
                    TripToCompany tripToCompany = dataSnapshot.getValue(TripToCompany.class);
                    System.out.println("object found. first pick up: " + tripToCompany.getFirstPickUp());
                    System.out.println("object found. emp to company list: " + tripToCompany.getEmptoCompanyList());
                    Toast.makeText(DriverAdditionalLoginDetails.this, "trip already exist. ", Toast.LENGTH_SHORT).show();
                    // inTime is the only test for a closed trip. For example, "" (length 0)
                    // resumes the trip, while "09:15:00" (length 8) shows the closed message and
                    // opens nothing.
                    if (tripToCompany.getInTime().length() > 2) {
                        Toast.makeText(DriverAdditionalLoginDetails.this, "trip is already closed on " + tripToCompany.getInTime(), Toast.LENGTH_SHORT).show();
                    } else {
                        // al is a flat list of triples: id, name, cab-in time. The guard, when the
                        // switch is on, comes first with an empty id and "Guard" in the time slot.
                        // With the guard on and two stored employees, al holds 9 strings.
                        ArrayList<String> al = new ArrayList<>();
                        if (switchGuard.isChecked()) {
                            al.add("");
                            al.add(txtGuardName);
                            al.add("Guard");
                        }
                        ArrayList<EmpToCompany> arrayList = tripToCompany.getEmptoCompanyList();
                        for (int i = 0; i < arrayList.size(); i++) {
                            al.add(arrayList.get(i).getId());
                            al.add(arrayList.get(i).getName());
                            al.add(arrayList.get(i).getCabInTime());
                        }
                        Intent intent = new Intent(DriverAdditionalLoginDetails.this, TakeInputEmpToCompanyActivity.class);
                        intent.putExtra("TripToCompany", tripToCompany);
                        intent.putExtra("selectedCompany", selectedCompany);
                        intent.putExtra("selectedShiftTime", selectedShiftTime);
                        intent.putExtra("al", al);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A missing pickup trip is created and then opened for input.
                    saveToTripDetailsToDb();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(DriverAdditionalLoginDetails.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    Method to save TripFromCompany object
     */
    private void saveFromTripDetailsToDb() {

        // The try turns a NullPointerException during the save, such as one from a missing shift
        // adapter or selection, into the "Shift Time" toast.
        try {
            // The form is read again when the lookup answers, so the new trip and its path use the
            // values on screen at that moment.
            shiftCount = shiftSpinner.getAdapter().getCount();
            vehicleNumber = vehicleNoText.getText().toString().trim();
            txtDriverName = driverName.getText().toString().trim();
            tDate = tripDate.getText().toString().trim();
            txtGuardName = guardName.getText().toString().trim();

            if (switchGuard.isChecked()) {
                isGuardPresent = true;
                // A guard name under 3 trimmed characters stops the save. "Al" is rejected and
                // "Ali" passes.
                if (txtGuardName.length() < 3) {
                    Snackbar.make(cd1,"Guard name cannot be blank. Minimum 4 characters required.", Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else {
                isGuardPresent = false;
            }

            // Because of the placeholder, an installed adapter always passes this test. When it
            // fails, the method ends without a message.
            if (shiftCount > 0) {
                if (vehicleNumber.length() > 0 && tDate.length() > 0) {

                    // currentTime() may block the UI thread for up to 2 seconds while the network
                    // time is fetched.
                    TripFromCompany tripFromCompanyObj = new TripFromCompany(tDate, selectedCompany.getCompanyName(), vehicleNumber, isGuardPresent,
                            currentTime(), selectedShiftTime.getsTime(), txtDriverName, txtGuardName, "",veh.getUsername());

                    // setValue is not awaited, so the next activity starts while the write may
                    // still be pending.
                    saveTripFromCompanyObj(tripFromCompanyObj);
                    Toast.makeText(DriverAdditionalLoginDetails.this, "Trip Started", Toast.LENGTH_SHORT).show();


                    // A new drop trip has no employees yet, so al holds at most the guard triple.
                    ArrayList<String> al = new ArrayList<>();
                    if (isGuardPresent) {
                        al.add("");
                        al.add(txtGuardName);
                        al.add("Guard");
                    }
                    Intent intent = new Intent(this, DropEmployeeFromCompany.class);
                    intent.putExtra("TripFromCompany", tripFromCompanyObj);
                    intent.putExtra("selectedCompany", selectedCompany);
                    intent.putExtra("selectedShiftTime", selectedShiftTime);
                    intent.putExtra("al", al);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(DriverAdditionalLoginDetails.this, "Fields cannot be empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NullPointerException e) {
            Toast.makeText(this, "Shift Time needed to be selected", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /*
    Method to save TripToCompany object
     */
    private void saveToTripDetailsToDb() {

        try {
            shiftCount = shiftSpinner.getAdapter().getCount();
            vehicleNumber = vehicleNoText.getText().toString().trim();
            txtDriverName = driverName.getText().toString().trim();
            tDate = tripDate.getText().toString().trim();
            txtGuardName = guardName.getText().toString().trim();

            if (switchGuard.isChecked()) {
                isGuardPresent = true;
                if (txtGuardName.length() < 3) {
                    Snackbar.make(cd1,"Guard name cannot be blank. Minimum 4 characters required.", Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else {
                isGuardPresent = false;
            }
            if (shiftCount > 0) {
                if (vehicleNumber.length() > 0 && tDate.length() > 0) {

                    // Unlike the drop trip, this constructor gets no guard flag and no start time.
                    TripToCompany tripToCompanyObj = new TripToCompany(tDate, selectedCompany.getCompanyName(), vehicleNumber,
                            selectedShiftTime.getsTime(), txtDriverName, txtGuardName, veh.getUsername());
                    // Writes to toComp at the same path the pickup lookup read. It is not awaited
                    // before the next activity starts.
                    saveTripObj(tripToCompanyObj);
                    Toast.makeText(DriverAdditionalLoginDetails.this, "Trip Started", Toast.LENGTH_SHORT).show();

                    ArrayList<String> al = new ArrayList<>();
                    if (isGuardPresent) {
                        al.add("");
                        al.add(txtGuardName);
                        al.add("Guard");
                    }


                    // Opens the same activity a resumed pickup trip opens, with an al list holding
                    // only the guard triple, if any.
                    Intent intent = new Intent(this, TakeInputEmpToCompanyActivity.class);
                    intent.putExtra("TripToCompany", tripToCompanyObj);
                    intent.putExtra("selectedCompany", selectedCompany);
                    intent.putExtra("selectedShiftTime", selectedShiftTime);
                    intent.putExtra("al", al);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(DriverAdditionalLoginDetails.this, "Fields cannot be empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NullPointerException e) {
            Toast.makeText(this, "Shift Time needed to be selected", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns network time when a connection is reported, otherwise the device clock. join waits at
     * most 2 seconds for the fetch, because the callers here run on the UI thread. A result shorter
     * than 2 characters, including the "" left when time[0] is not assigned in time, falls back to
     * the device clock. The one-element array lets the anonymous Runnable hand its result back to
     * this method.
     */
    public String currentTime() {
        final String time[] = {""};
        if (Network.isInternetAvailable(DriverAdditionalLoginDetails.this)) {
            try {

                // The network time is fetched off the main thread, then awaited
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        getCurrentTimeFromInternet myObj = new getCurrentTimeFromInternet();
                        // This runs on the worker thread. If join times out, the worker may still
                        // set time[0] later, but the caller has already used the value.
                        time[0] = myObj.getTime();
                    }

                });
                thread.start();
                thread.join(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (time[0].length() < 2) {
                time[0] = offLineCurrentTIme();
                System.out.println("offline current time 1");
            } else {
                System.out.println("swap time: " + time[0]);
            }
        } else {
            time[0] = offLineCurrentTIme();
            System.out.println("offline current time 2");
        }

        return time[0];

    }


    /**
     * Device clock in 24-hour form, for example "14:05:09", with no date part.
     */
    public String offLineCurrentTIme() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date());
    }


    /**
     * time starts as "", so the length check always falls through to the device clock. Both
     * branches return offLineCurrentTIme and differ only in the logged text.
     */
    public String currentTimeWithoutFetch() {
        String time = "";
        if (Network.isInternetAvailable(DriverAdditionalLoginDetails.this)) {
            if (time.length() < 2) {
                time = offLineCurrentTIme();
                System.out.println("offline current time 1");
            } else {
                System.out.println("time: " + time);
            }
        } else {
            time = offLineCurrentTIme();
            System.out.println("offline current time 2");
        }
        return time;
    }


    /*
    Method to save TripFromCompany object
     */
    public void saveTripFromCompanyObj(TripFromCompany tripFromComObj) {
        // setValue replaces the whole node at this path. The path uses the fields tDate and
        // vehicleNumber, which the save methods set before calling this.
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child(veh.getUsername());
        mDatabase.child("fromComp").child(selectedCompany.getId()).child(tDate).child(selectedShiftTime.getId()).child(vehicleNumber).setValue(tripFromComObj);
    }

    /**
     * Pickup counterpart of the write below, storing the full TripToCompany under toComp.
     */
    public void saveTripObj(TripToCompany tripToCompanyObject) {
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child(veh.getUsername());
        mDatabase.child("toComp").child(selectedCompany.getId()).child(tDate).child(selectedShiftTime.getId()).child(vehicleNumber).setValue(tripToCompanyObject);
    }

    /*
Method to save TripFromCompany object
 */
    public void saveTripObj(TripFromCompany tripFromCompanyObj) {
        // Writes to the same fromComp path as saveTripFromCompanyObj, replacing the whole trip
        // each time it is called.
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child(veh.getUsername());
        mDatabase.child("fromComp").child(selectedCompany.getId()).child(tDate).child(selectedShiftTime.getId()).child(vehicleNumber).setValue(tripFromCompanyObj);
    }


    /*
    Method to take input of employee id using EditText box.
     */
    public void takeInputEmpId(final TripFromCompany tripObj) {
        // A new EditText is made on each call, because a view already shown in one dialog cannot
        // be placed in another.
        final EditText txtEmpId = new EditText(this);
        txtEmpId.setHint("Enter employee Id");
        txtEmpId.setText("emp022");

        new AlertDialog.Builder(this).setTitle(selectedCompany.getCompanyName()).setMessage("Shift Time: " + selectedShiftTime.getsTime()).setView(txtEmpId).setCancelable(false).setPositiveButton("I am In", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                final String empId = txtEmpId.getText().toString();
                // The positive button has already closed the dialog, so an empty id ends the
                // prompt chain here with just a toast.
                if (empId.trim().length() < 1) {
                    Toast.makeText(DriverAdditionalLoginDetails.this, "Cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    pd.setMessage("Searching For Employee Information");
                    pd.setCancelable(false);
                    pd.show();

                    /*
                    Looks up the employee by employee id, company id and user name.
                    The result is delivered through the MyCallBack interface.
                     */
                    getEmployeeFromEmpId myobj = new getEmployeeFromEmpId(empId, selectedCompany.getId(), userName);

                    myobj.checkForEmployee(new MyCallBack() {
                        @Override
                        public void onCallback(Employee emp) {
                            Log.d("TAG", emp.getName());
                            pd.dismiss();
                            // This time is only shown in the welcome dialog. EmpFromCompany is
                            // built without it.
                            String currentTime = currentTime();
                            EmpFromCompany mycompobj = new EmpFromCompany(emp.getId(), emp.getName(), emp.getLocation());
                            tripObj.addEmpToCompanyList(mycompobj);
                            saveTripObj(tripObj);
                            showEmpInfo(emp, tripObj, currentTime);

                        }

                        @Override
                        public void empNotPresent() {
                            pd.dismiss();
                            showNotPresentInfo(tripObj);
                        }
                    });
                }
            }
        }).show();
    }

    /*
   Method to take input of employee id using EditText box.
    */
    public void takeInputEmpId(final TripToCompany tripObj) {
        // Pickup version of the drop prompt above, with the same non-cancellable loop of dialogs
        // and the same pre-filled field.
        final EditText txtEmpId = new EditText(this);
        txtEmpId.setHint("Enter employee Id");
        txtEmpId.setText("emp022");

        new AlertDialog.Builder(this).setTitle(selectedCompany.getCompanyName()).setMessage("Shift Time: " + selectedShiftTime.getsTime()).setView(txtEmpId).setCancelable(false).setPositiveButton("I am In", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                final String empId = txtEmpId.getText().toString();
                if (empId.trim().length() < 1) {
                    Toast.makeText(DriverAdditionalLoginDetails.this, "Cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    pd.setMessage("Searching For Employee Information");
                    pd.setCancelable(false);
                    pd.show();

                    /*
                    Looks up the employee by employee id, company id and user name.
                    The result is delivered through the MyCallBack interface.
                     */
                    getEmployeeFromEmpId myobj = new getEmployeeFromEmpId(empId, selectedCompany.getId(), userName);

                    myobj.checkForEmployee(new MyCallBack() {
                        @Override
                        public void onCallback(Employee emp) {
                            Log.d("TAG", emp.getName());
                            pd.dismiss();
                            String currentTime = currentTime();
                            // Unlike the drop entry, EmpToCompany is built with the looked-up time
                            // as its fourth argument.
                            EmpToCompany mycompobj = new EmpToCompany(emp.getId(), emp.getName(), emp.getLocation(), currentTime);
                            tripObj.addEmpToCompanyList(mycompobj);
                            saveTripObj(tripObj);
                            showEmpInfo(emp, tripObj, currentTime);

                        }

                        @Override
                        public void empNotPresent() {
                            pd.dismiss();
                            // Same retry path as the drop prompt, with the pickup trip object.
                            showNotPresentInfo(tripObj);
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * Cannot be cancelled, so "Try again" is the only way out, and it reopens the id prompt for
     * the same trip.
     */
    public void showNotPresentInfo(final TripFromCompany tripObj) {
        AlertDialog.Builder mybuilder = new AlertDialog.Builder(this);
        mybuilder.setMessage("Invalid Employee Id");
        mybuilder.setCancelable(false);
        mybuilder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                takeInputEmpId(tripObj);
            }
        });
        AlertDialog myalert = mybuilder.create();
        myalert.show();
    }

    /**
     * Pickup overload of the retry dialog, behaving the same way.
     */
    public void showNotPresentInfo(final TripToCompany tripObj) {
        AlertDialog.Builder mybuilder = new AlertDialog.Builder(this);
        mybuilder.setMessage("Invalid Employee Id");
        mybuilder.setCancelable(false);
        mybuilder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                takeInputEmpId(tripObj);
            }
        });
        AlertDialog myalert = mybuilder.create();
        myalert.show();
    }

    /**
     * "Next Employee" reopens the prompt with the same trip object, so the next employee is added
     * to the list already held and saved.
     */
    public void showEmpInfo(Employee emp, final TripFromCompany tripObj, String currentTime) {
        final TextView mytext = new TextView(this);
        mytext.setTextSize(18f);
        mytext.setText("Welcome " + emp.getName());
        AlertDialog.Builder mybuilder = new AlertDialog.Builder(this);
        mybuilder.setMessage("You are in at time" + currentTime);
        mybuilder.setView(mytext);
        mybuilder.setCancelable(false);
        mybuilder.setPositiveButton("Next Employee", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                takeInputEmpId(tripObj);
            }

        });
        AlertDialog myalert = mybuilder.create();
        myalert.show();
    }

    /**
     * Pickup overload of the welcome dialog. Its button continues the same input loop for the
     * TripToCompany.
     */
    public void showEmpInfo(Employee emp, final TripToCompany tripObj, String currentTime) {
        final TextView mytext = new TextView(this);
        mytext.setTextSize(18f);
        mytext.setText("Welcome " + emp.getName());
        AlertDialog.Builder mybuilder = new AlertDialog.Builder(this);
        mybuilder.setMessage("You are in at time" + currentTime);
        mybuilder.setView(mytext);
        mybuilder.setCancelable(false);
        mybuilder.setPositiveButton("Next Employee", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                takeInputEmpId(tripObj);
            }

        });
        AlertDialog myalert = mybuilder.create();
        myalert.show();
    }


    /*
    Method to get Current Date. Return a date in dd-MM-yyyy format
     */
    public String getCurrentDate() {

        // For example, the third day of March gives "03-03-" plus the year. Because this text is a
        // path key, any other format would look under different keys from the trips already
        // stored.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();
        return formatter.format(date);
    }

    /*
      To retrieve Company data of employee from firebase
     */
    public void getCompanyData() {

        // Both lists begin with a placeholder, so spinner positions and compList indices match.
        // The companies are read once, appending one name and one Company per child to these lists.
        compList = new ArrayList<>();
        final ArrayList<String> companyNameList = new ArrayList<>();
        companyNameList.add("Select Company");
        Company defaultComp = new Company();
        compList.add(defaultComp);
        // The company list is read from data/<username>/company.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mDatabase = mDatabase.child("data").child(veh.getUsername()).child("company");
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // This method is called when data change is detected in Firebase Database
                if (dataSnapshot.exists()) {

                    for (DataSnapshot mySnapshot : dataSnapshot.getChildren()) {
                        Company comp = mySnapshot.getValue(Company.class);
                        // Only the company name is shown, while the full Company stays at the same
                        // index in compList.
                        companyNameList.add(comp.getCompanyName());
                        compList.add(comp);
                    }

                    // Creating adapter for spinner
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DriverAdditionalLoginDetails.this, android.R.layout.simple_spinner_item, companyNameList);
                    // Drop down layout style - list view with radio button
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Installing the adapter selects position 0, the placeholder.
                    companySpinner.setAdapter(dataAdapter);
                } else {
                    // With no companies stored, the spinner gets no adapter and only this toast
                    // appears.
                    Toast.makeText(DriverAdditionalLoginDetails.this, "Something is wrong. Please restart App ", Toast.LENGTH_SHORT).show();
                }

            }

            // A cancelled read does nothing, which also leaves the company spinner empty.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

        });

    }


    public void getPickUpEmpShift(int selectedPosition) {
        // Clears the shift spinner and the chosen shift first, so a shift of the previous company or
        // direction can be neither picked nor used. Until a shift of the new list is picked, the
        // lookups ask for one.
        shiftSpinner.setAdapter(null);
        selectedShiftTime = null;
        Company temp = compList.get(selectedPosition);
        final ArrayList<String> tempShiftTimeList = new ArrayList<>();
        tempShiftTimeList.add("Select Shift Time");
        shiftList = new ArrayList<>();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        try {
            // Pickup shifts live under data/<username>/employeeShift/pickup/<companyId>.
            mDatabase = mDatabase.child("data").child(veh.getUsername()).child("employeeShift").child("pickup").child(temp.getId());

            // The shifts are read once for this selection, into the lists made for this call, and
            // installed as a new adapter. Choosing a company again reads them again.
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // This method is called when data change is detected in Firebase Database
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot mySnapshot : dataSnapshot.getChildren()) {
                            ShiftTime shift = mySnapshot.getValue(ShiftTime.class);
                            // The displayed list starts with the placeholder while shiftList does
                            // not, which is where the p - 1 mapping in the shift listener comes
                            // from.
                            tempShiftTimeList.add(shift.getsTime());
                            shiftList.add(shift);
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DriverAdditionalLoginDetails.this, android.R.layout.simple_spinner_item, tempShiftTimeList);
                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        shiftSpinner.setAdapter(dataAdapter);
                    } else {
                        // With no stored shifts, the spinner stays cleared and selectedShiftTime
                        // stays null, so the lookups keep asking for a shift.
                        Toast.makeText(DriverAdditionalLoginDetails.this, "Check for shift time entry", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        } catch (NullPointerException e) {
            Toast.makeText(DriverAdditionalLoginDetails.this, "Select Company", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as getPickUpEmpShift, for the drop direction. It clears the spinner and the
     * selected shift before loading.
     */
    public void getDropEmpShift(int selectedPosition) {
        shiftSpinner.setAdapter(null);
        selectedShiftTime = null;
        Company temp = compList.get(selectedPosition);
        final ArrayList<String> tempShiftTimeList = new ArrayList<>();
        tempShiftTimeList.add("Select Shift Time");
        shiftList = new ArrayList<>();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        try {
            // Drop shifts are read from the "drop" branch beside "pickup", keyed by the same
            // company id.
            mDatabase = mDatabase.child("data").child(veh.getUsername()).child("employeeShift").child("drop").child(temp.getId());
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // This method is called when data change is detected in Firebase Database
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot mySnapshot : dataSnapshot.getChildren()) {
                            ShiftTime shift = mySnapshot.getValue(ShiftTime.class);
                            tempShiftTimeList.add(shift.getsTime());
                            // shiftList is a new list made for this call, so shifts from an
                            // earlier company never mix into it.
                            shiftList.add(shift);
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DriverAdditionalLoginDetails.this, android.R.layout.simple_spinner_item, tempShiftTimeList);
                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        shiftSpinner.setAdapter(dataAdapter);
                    } else {
                        // The cleared spinner stays empty here too, so the drop lookup also stops
                        // at the shift check.
                        Toast.makeText(DriverAdditionalLoginDetails.this, "Check for shift time entry", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        } catch (NullPointerException e) {
            // A NullPointerException while building the path, before any read starts, is reported
            // as a prompt to select a company.
            Toast.makeText(DriverAdditionalLoginDetails.this, "Select Company", Toast.LENGTH_SHORT).show();
        }
    }

}
