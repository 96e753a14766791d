/*
 * Runs the screen where a driver records the drop time of each employee, and of an optional guard,
 * on a trip from a company, and then closes the trip. onCreate reads the trip, company and shift
 * from the intent, or the trip from saved state. It then draws the guard card and one row per
 * employee through addDynamicView, and wires the add, drop and close buttons. Each change to the
 * trip goes through saveTripObj, which writes the whole trip to Firebase. The trip may close only
 * once empDropCount matches the employee count; closing shows a rewarded video ad, and its
 * callbacks take the user to LoginActivity.
 */
package pickup.drop.employeerecord.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pickup.drop.employeerecord.LoginActivity;
import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.controller.MyCallBack;
import pickup.drop.employeerecord.controller.Network;
import pickup.drop.employeerecord.controller.getEmployeeFromEmpId;
import pickup.drop.employeerecord.modal.Company;
import pickup.drop.employeerecord.modal.EmpFromCompany;
import pickup.drop.employeerecord.modal.Employee;
import pickup.drop.employeerecord.modal.ShiftTime;
import pickup.drop.employeerecord.modal.TripFromCompany;
import pickup.drop.employeerecord.modal.Util;

/**
 * Acts as its own rewarded-ad listener, so leaving the screen after a trip closes happens in the
 * ad callbacks at the end of the class.
 */
public class ExistDropEmployeeFromCompany extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Counts employees with a drop time: addDynamicView adds one for each row drawn already
     * dropped, and each Drop tap adds one. It is not saved with the state but rebuilt on every
     * onCreate; e.g. 3 employees with 2 already dropped start it at 2, and one more Drop makes it
     * 3, the list size that closing requires.
     */
    int empDropCount = 0;
    FloatingActionButton btnCloseTrip;
    boolean isGuardPresent;

    private AdView mAdView;
    private RewardedVideoAd mAd;

    /**
     * These views form the guard row in the layout; addDynamicView reuses their layout params so
     * every employee row is laid out like it.
     */
    CardView card;
    FloatingActionButton btnAdd;
    LinearLayout linear;
    LinearLayout lHori1;
    LinearLayout lVert1;
    TextView eName1;
    TextView dropTime1;
    RelativeLayout emp1;
    Button guardBtn;
    String guardName;
    RelativeLayout relative;

    /**
     * Points first at the database URL from Util, kept synced in the local cache; saveTripObj
     * later replaces it with a reference under data/<userName>.
     */
    private DatabaseReference mDatabase;
    TripFromCompany tripObj;
    Company selectedCompany;
    ShiftTime selectedShiftTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exist_drop_employee_from_company);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        empDropCount = 0;

        guardBtn = findViewById(R.id.btnDrop1);
        relative = findViewById(R.id.relative);
        linear = findViewById(R.id.linear);
        lVert1 = findViewById(R.id.lVert1);
        lHori1 = findViewById(R.id.lHori1);
        eName1 = findViewById(R.id.eName1);
        card = findViewById(R.id.card);
        dropTime1 = findViewById(R.id.dropTime1);
        emp1 = findViewById(R.id.emp1);
        btnAdd = findViewById(R.id.btnAdd);
        btnCloseTrip = findViewById(R.id.btnCloseTrip);

        // The close button starts hidden and appears only after an employee drop, whether drawn as
        // already done or tapped here; a guard drop alone does not show it.
        btnCloseTrip.setVisibility(View.INVISIBLE);
        btnCloseTrip.setEnabled(false);

        Intent intent = getIntent();

        // The three extras must be present: the trip, company and shift are dereferenced later
        // without null checks.
        tripObj = (TripFromCompany) intent.getSerializableExtra("TripFromCompany");
        selectedCompany = (Company) intent.getSerializableExtra("selectedCompany");
        selectedShiftTime = (ShiftTime) intent.getSerializableExtra("selectedShiftTime");
        // When Android brings this screen back in a new process, the intent holds the trip as it
        // was sent; the state saved in onSaveInstanceState holds it with the changes made since.
        if (savedInstanceState != null)
            tripObj = (TripFromCompany) savedInstanceState.getSerializable("TripFromCompany");
        ArrayList<EmpFromCompany> emptoCompanyList = tripObj.getEmptoCompanyList();
        isGuardPresent = tripObj.isGuardPresent();

        // A trip without a guard hides the guard card and disables its button, so the click
        // handler below never runs for it.
        if (isGuardPresent) {
            eName1.setText("Guard " + tripObj.getGuardName());
        } else {
            card.setVisibility(View.INVISIBLE);
            guardBtn.setText("");
            guardBtn.setEnabled(false);
        }

        mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl(Util.getFireAppName());
        mDatabase.keepSynced(true);
        //drop button
        String guardDropTime = tripObj.getGuardDropTime();
        // Any drop time of 4 or more characters counts as recorded; currentTime gives 8, such as
        // 14:05:09. An empty value leaves the button active.
        if (guardDropTime.length() > 3) {
            dropTime1.setText(guardDropTime);
            guardBtn.setVisibility(View.INVISIBLE);
            guardBtn.setEnabled(false);
        }

        guardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the guard's time both as the guard drop and as the trip's closing time,
                // so the latest drop, guard or employee, is the closing time saved.
                if (isGuardPresent) {

                    String dropTime = currentTime();
                    tripObj.setGuardDropTime(dropTime);
                    dropTime1.setText(dropTime);

                    guardBtn.setVisibility(View.INVISIBLE);
                    guardBtn.setEnabled(false);
                    tripObj.setClosedTripTime(dropTime);
                    saveTripObj(tripObj);
                }

            }
        });

        // Use an activity context to get the rewarded video instance.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        // Ad load, close, completion and failure events arrive in the listener methods at the end
        // of this class.
        mAd.setRewardedVideoAdListener(this);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                takeInputEmpId(tripObj);
            }
        });
        btnCloseTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The internet check comes before the confirm dialog, so without a connection no
                // dialog opens.
                if (Network.isInternetAvailable(ExistDropEmployeeFromCompany.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ExistDropEmployeeFromCompany.this);
                    builder.setMessage("Do you want to close the trip?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Every employee must have a drop time first; an empty list with a
                            // count of 0 passes this test.
                            if (tripObj.getEmptoCompanyList().size() == empDropCount) {
                                if (tripObj.isGuardPresent()) {
                                    Toast.makeText(ExistDropEmployeeFromCompany.this, "guard present", Toast.LENGTH_SHORT).show();
                                    // A guard drop time shorter than 3 characters after trimming
                                    // counts as missing and stops the close here.
                                    if (tripObj.getGuardDropTime().trim().length() < 3) {
                                        Snackbar snackbar = Snackbar.make(relative, "Please Drop the guard to close the trip", Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                        return;
                                    }
                                }
                                // The close itself finishes in the ad callbacks, which start
                                // LoginActivity and end this screen.
                                loadRewardedVideo();
                            } else {
                                Snackbar snackbar = Snackbar.make(relative, "Cannot close trip, all employees not dropped. ", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    Snackbar snackbar = Snackbar.make(relative, "Internet Connection Needed", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        });
        //add employees
        for (int i = 0; i < emptoCompanyList.size(); i++) {
            // Rows are drawn in list order; each already-dropped row also raises empDropCount and
            // hides the add button.
            addDynamicView(emptoCompanyList.get(i));
        }
    }

    /**
     * Asks for an employee id in a dialog that only its buttons can dismiss, looks the id up
     * asynchronously, and on success adds the employee to the trip, saves it and draws a new row.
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
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The id is upper-cased before lookup; an entry of only spaces is rejected
                        // by the trimmed length check.
                        String empId = txtEmpId.getText().toString().toUpperCase();
                        if (empId.trim().length() < 1) {
                            Toast.makeText(ExistDropEmployeeFromCompany.this, "Cannot be empty", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //Get employee From empid
                        getEmployeeFromEmpId ge = new getEmployeeFromEmpId(empId, selectedCompany.getId(), tripObj.getUserName());
                        ge.checkForEmployee(new MyCallBack() {
                            @Override
                            public void onCallback(Employee value) {
                                Log.d("TAG", value.getName());
                                String currentTime = currentTime();
                                EmpFromCompany empFromCompany = new EmpFromCompany(value.getId(), value.getName(), value.getLocation());
                                // The employee is added to the trip and saved before the row is
                                // drawn, so Firebase holds the new list even if drawing fails.
                                tripObj.addEmpToCompanyList(empFromCompany);
                                //save the employee
                                saveTripObj(tripObj);
                                showEmpInfo(value, tripObj, currentTime);
                                addDynamicView(empFromCompany);
                            }

                            @Override
                            public void empNotPresent() {
                                showNotPresentInfo(tripObj);
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TripFromCompany", tripObj);
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad instance that was bound to this activity in onCreate.
        mAd.destroy(this);
        super.onDestroy();
    }

    /**
     * The ad is asked to show right after the load request is made, when it is not loaded yet, and
     * again from onRewardedVideoAdLoaded.
     */
    private void loadRewardedVideo() {

        mAd.loadAd(getString(R.string.reward_ad_ID),
                new AdRequest.Builder().build());

        mAd.show();
    }

    private void showNotPresentInfo(TripFromCompany tripObj) {

        Snackbar snackbar = Snackbar.make(card, "Employee Not Present", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void showEmpInfo(Employee value, TripFromCompany tripObj, String currentTime) {
        Snackbar snackbar = Snackbar.make(card, value.getName() + " is in", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Builds one employee row, a card holding a name and drop time column beside a Drop button,
     * and appends it to the list. It also updates empDropCount and the add and close buttons when
     * the employee already has a drop time.
     */
    public void addDynamicView(final EmpFromCompany empFromComp) {
        // Each cast assumes the template view sits in a parent of that type in the layout; moving
        // one into another parent type throws a ClassCastException here.
        FrameLayout.LayoutParams flparams = (FrameLayout.LayoutParams) emp1.getLayoutParams();

        RelativeLayout emprela = new RelativeLayout(ExistDropEmployeeFromCompany.this);
        emprela.setLayoutParams(flparams);

        LinearLayout.LayoutParams efparams = (LinearLayout.LayoutParams) card.getLayoutParams();

        CardView ecard = new CardView(ExistDropEmployeeFromCompany.this);
        ecard.setLayoutParams(efparams);

        RelativeLayout.LayoutParams hdparams = (RelativeLayout.LayoutParams) lHori1.getLayoutParams();

        LinearLayout lhori = new LinearLayout(ExistDropEmployeeFromCompany.this);
        lhori.setOrientation(LinearLayout.HORIZONTAL);
        lhori.setLayoutParams(hdparams);

        LinearLayout.LayoutParams vdparams = (LinearLayout.LayoutParams) lVert1.getLayoutParams();

        LinearLayout lvart = new LinearLayout(ExistDropEmployeeFromCompany.this);
        lvart.setOrientation(LinearLayout.VERTICAL);
        lvart.setLayoutParams(vdparams);

        LinearLayout.LayoutParams bdparams = (LinearLayout.LayoutParams) guardBtn.getLayoutParams();

        // Declared final so the click listener below can hide and disable this row's own button.
        final Button bDrop = new Button(ExistDropEmployeeFromCompany.this);
        bDrop.setLayoutParams(bdparams);
        bDrop.setVisibility(View.VISIBLE);
        bDrop.setText("Drop");

        LinearLayout.LayoutParams ediparams = (LinearLayout.LayoutParams) eName1.getLayoutParams();
        LinearLayout.LayoutParams dtdparams = (LinearLayout.LayoutParams) dropTime1.getLayoutParams();

        //textviews
        TextView empName = new TextView(ExistDropEmployeeFromCompany.this);
        empName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        empName.setLayoutParams(ediparams);
        empName.setText(empFromComp.getName() + "");

        final TextView txtEmpDropTime = new TextView(ExistDropEmployeeFromCompany.this);

        txtEmpDropTime.setLayoutParams(dtdparams);
        txtEmpDropTime.setText("");
        // An employee whose cab-out time has 4 or more characters is shown as dropped: no Drop
        // button, add disabled and close enabled.
        if (empFromComp.getCabOutTime().length() > 3) {
            empDropCount++;
            txtEmpDropTime.setText(empFromComp.getCabOutTime() + "");
            bDrop.setVisibility(View.INVISIBLE);
            bDrop.setEnabled(false);
            // Once any employee is dropped no more can be added, so the count that closing
            // compares against stops growing.
            btnAdd.setVisibility(View.INVISIBLE);
            btnAdd.setEnabled(false);

            btnCloseTrip.setVisibility(View.VISIBLE);
            btnCloseTrip.setEnabled(true);
        }

        bDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the time on this row's employee entry and as the trip's closing time,
                // then saves the whole trip.
                String dropTime = currentTime();
                txtEmpDropTime.setText(dropTime);
                empFromComp.setCabOutTime(dropTime);

                bDrop.setVisibility(View.INVISIBLE);
                bDrop.setEnabled(false);
                btnAdd.setVisibility(View.INVISIBLE);
                btnAdd.setEnabled(false);
                btnCloseTrip.setVisibility(View.VISIBLE);
                btnCloseTrip.setEnabled(true);

                tripObj.setClosedTripTime(dropTime);
                System.out.println(empDropCount);
                empDropCount++;
                // Counts this drop before saving; each row's button disables itself, so one row
                // adds at most one.
                saveTripObj(tripObj);
            }
        });
        lvart.addView(empName);
        lvart.addView(txtEmpDropTime);
        lhori.addView(lvart);
        lhori.addView(bDrop);
        emprela.addView(lhori);
        ecard.addView(emprela);
        // Rows go at the end of the list container, so employees added later appear below those
        // loaded from the trip.
        linear.addView(ecard);
    }

    /**
     * Not calling super swallows every back press.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Formats the device's current local time on a 24-hour clock with seconds, e.g. 14:05:09; this
     * string is the drop and closing time stored everywhere on this screen.
     */
    public String currentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }

    public void saveTripObj(TripFromCompany tripObj) {
        String userName = tripObj.getUserName();
        String tripDate = tripObj.getTripDate();
        // Writes to data/<userName>/fromComp/<companyId>/<tripDate>/<shiftId>/<vehicleNo>. A null
        // user name becomes the child "null" through the string concatenation.
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child("" + userName);
        // setValue replaces the whole node with the current trip, so each save writes every
        // employee and the guard, not only the one just changed.
        mDatabase.child("fromComp")
                .child(selectedCompany.getId())
                .child(tripDate)
                .child(selectedShiftTime.getId())
                .child(tripObj.getVehicleNo())
                .setValue(tripObj);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as it has loaded, which is what actually displays it after the load
        // request from the close button.
        mAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Closing, completing or failing to load the ad all lead to LoginActivity and finish this
     * screen, once: closing follows completing and then finds the screen finishing. These are the
     * only ways out, since back is ignored.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (isFinishing())
            return;
        Intent i = new Intent(ExistDropEmployeeFromCompany.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only logs the reward; it changes nothing on the trip.
        Log.i("Reward ads", "Rewarded: " +
                " onRewarded! currency: " + rewardItem.getType() + "  amount: " +
                rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Without an ad the user is still sent on. Nothing is saved here: the trip data was
        // written by the drop handlers.
        Intent intent = new Intent(ExistDropEmployeeFromCompany.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Intent intent = new Intent(ExistDropEmployeeFromCompany.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
