/*
 * Screen on which a driver records the drop-off of each person on a cab trip that starts at a
 * company. It reads the trip, company and shift from the launching intent and shows a card for the
 * guard if the trip has one. Each employee id entered is looked up, added to the trip and given a
 * row with its own Drop button. Every drop stamps the current time and writes the whole trip to
 * Firebase. Closing needs every added employee and any guard dropped; it then requests a rewarded
 * video ad, whose callbacks send the driver back to LoginActivity. The trip object and the drop
 * counter are the state shared by all these handlers.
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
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

public class DropEmployeeFromCompany extends AppCompatActivity implements RewardedVideoAdListener {


    RelativeLayout relative, emp1;
    LinearLayout linear, lVert1, lHori1;
    Company selectedCompany;
    ShiftTime selectedShiftTime;
    TextView eName1, dropTime1;
    CardView card;
    private DatabaseReference mDatabase;
    /**
     * Copied from the trip once in onCreate, so the guard click handler checks this copy and not
     * the trip itself.
     */
    boolean isGuardPresent;
    Button guardBtn;
    String guardName;
    TripFromCompany tripObj;
    FloatingActionButton btnAdd, btnCloseTrip;
    /**
     * Counts Drop clicks on employee rows; the close check compares it with the size of the trip's
     * employee list.
     */
    int empDropCount=0;
    RewardedVideoAd mAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_employee_from_company);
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
        // The close button stays hidden and disabled until the first employee is dropped.
        btnCloseTrip.setVisibility(View.INVISIBLE);
        btnCloseTrip.setEnabled(false);


        Intent i = getIntent();
        tripObj = (TripFromCompany) i.getSerializableExtra("TripFromCompany");
        selectedCompany = (Company) i.getSerializableExtra("selectedCompany");
        selectedShiftTime = (ShiftTime) i.getSerializableExtra("selectedShiftTime");
        // When Android brings this screen back in a new process, the intent holds the trip as it
        // was sent; the state saved in onSaveInstanceState holds it with the changes made since.
        if (savedInstanceState != null)
            tripObj = (TripFromCompany) savedInstanceState.getSerializable("TripFromCompany");


        // Guard
        isGuardPresent = tripObj.isGuardPresent();

        // Without a guard, the guard card is only made invisible, so it still takes its space and
        // its layout params can still serve as the model for employee rows.
        if (isGuardPresent) {
            eName1.setText("Guard " + tripObj.getGuardName());
        } else {
            card.setVisibility(View.INVISIBLE);
            guardBtn.setText("");
            guardBtn.setEnabled(false);
        }


        // keepSynced(true) keeps the data at this reference cached and synced locally; saveTripObj
        // later replaces the field with a reference under "data".
        mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl(Util.getFireAppName());
        mDatabase.keepSynced(true);

        // get the reward Ad
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        // set  rewardedVideoAdListener
        mAd.setRewardedVideoAdListener(this);

//        Drop Guard
        guardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the guard stamps the time on the screen and in the trip, and hides the
                // button so the guard cannot be dropped twice.
                if (isGuardPresent) {
                    String sTime = currentTime();
                    tripObj.setGuardDropTime(sTime);
                    dropTime1.setText(sTime);
                    guardBtn.setVisibility(View.INVISIBLE);
                    guardBtn.setEnabled(false);

                    // The closed-trip time is overwritten by each later drop, so it ends up
                    // holding the time of the last person dropped, guard or employee.
                    tripObj.setClosedTripTime(sTime);
                    saveTripObj(tripObj);
                }
            }
        });

//        Click To Add Employees
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                takeInputEmpId(tripObj);
            }
        });


//        Click To Close Trip
        btnCloseTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing needs a connection; without one only a Snackbar appears and the dialog
                // is not shown.
                if(Network.isInternetAvailable(DropEmployeeFromCompany.this)) {


                    AlertDialog.Builder alert = new AlertDialog.Builder(DropEmployeeFromCompany.this);
                    alert.setMessage("Do you want to close the trip?");

                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Example: three employees were added and two were dropped, so 3 != 2
                            // and closing is refused with the Snackbar below.
                            if (tripObj.getEmptoCompanyList().size() == empDropCount) {


                                if (tripObj.isGuardPresent()) {
                                    Toast.makeText(DropEmployeeFromCompany.this, "guard present", Toast.LENGTH_SHORT).show();
                                    // A time from currentTime such as "14:05:09" has 8 characters,
                                    // so a trimmed value shorter than 3 counts as the guard not
                                    // yet dropped.
                                    if (tripObj.getGuardDropTime().trim().length() < 3) {
                                        Snackbar.make(relative, "Please Drop the guard to close the trip", Snackbar.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // Closing goes on through the ad callbacks, which finish this
                                // screen; no close step beyond the drop saves runs here.
                                loadRewardedVideo();



                            } else {
                                Snackbar.make(relative, "Cannot close trip, all employees not dropped. ", Snackbar.LENGTH_LONG).show();

                            }
                        }
                    });


                    alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();

                }
                else {
                    Snackbar.make(relative, "Internet Connection Needed", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trip with all drops made so far, so onCreate can restore it instead of the
        // copy held in the intent.
        outState.putSerializable("TripFromCompany", tripObj);
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad, which holds this activity as its listener.
        mAd.destroy(this);
        super.onDestroy();
    }

    /**
     * The ad is requested, and show() finds it once onRewardedVideoAdLoaded reports it loaded. The
     * outcome arrives through the listener methods below.
     */
    private void loadRewardedVideo() {
        mAd.loadAd(getString(R.string.reward_ad_ID),
                new AdRequest.Builder().build());

        mAd.show();
    }

    /**
     * The back key is ignored, so the driver cannot leave mid-trip with it.
     */
    @Override
    public void onBackPressed() {

    }

//    take input of empId to confirm the trip
    public void takeInputEmpId(TripFromCompany tripObj) {
        EditText edittext = new EditText(this);

        edittext.setHint("Enter employee Id");
        edittext.setText("");
        new AlertDialog.Builder(this)
                .setTitle(selectedCompany.getCompanyName())
                .setMessage("Shift Time: "+selectedShiftTime.getsTime())
                .setView(edittext)
                .setCancelable(false)
                .setPositiveButton("I am In", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The id is upper-cased but not trimmed; the trim is only used to reject
                        // input that is blank.
                        String empId = edittext.getText().toString().toUpperCase();
//                        If input Emp Id length is less than 1 then error msg will come
                        if (empId.trim().length() < 1) {
                            Toast.makeText(DropEmployeeFromCompany.this, "Cannot be empty", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The lookup is keyed by the id, the company and the trip's user name, and
                        // it answers through one of the two callback methods.
                        getEmployeeFromEmpId obj = new getEmployeeFromEmpId(empId, selectedCompany.getId(), tripObj.getUserName());
                        obj.checkForEmployee(new MyCallBack() {
                            @Override
                            public void onCallback(Employee e) {
                                Log.d("TAG", e.getName());
                                String sTime = currentTime();
                                // Nothing checks for duplicates, so entering the same id twice
                                // adds a second entry and a second row.
                                EmpFromCompany obj = new EmpFromCompany(e.getId(), e.getName(), e.getLocation());
                                tripObj.addEmpToCompanyList(obj);
                                // The trip is written before the row is built, so the stored list
                                // already holds the employee while the row's Drop button is still
                                // pending.
                                saveTripObj(tripObj);
                                showEmpInfo(e, tripObj, sTime);
                                addDynamicView(obj);
                            }

                            @Override
                            public void empNotPresent() {
                                showNotPresentInfo(tripObj);
                            }
                        });
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();

    }


    private void showNotPresentInfo(TripFromCompany tripObj) {
        Snackbar.make(card, "Employee Not Present", Snackbar.LENGTH_LONG).show();

    }

    public void showEmpInfo(Employee e, TripFromCompany tripObj, String sTime) {
        Snackbar.make(card, e.getName() + " is in", Snackbar.LENGTH_LONG).show();
    }

    //  add new view when new employee is added
    public void addDynamicView(EmpFromCompany eObj) {
        // Get LayoutParams from the id of the element you want to use as a model
        FrameLayout.LayoutParams lparamsRelative = (FrameLayout.LayoutParams) emp1.getLayoutParams();

        // Create the new RelativeLayout
        RelativeLayout relativeLayout = new RelativeLayout(DropEmployeeFromCompany.this);
        // Set the model parameters to the new RelativeLayout
        relativeLayout.setLayoutParams(lparamsRelative);

        // Each cast assumes the template view's parent type in the layout; moving a template under
        // a different parent type makes these casts throw ClassCastException.
        LinearLayout.LayoutParams lparamsCard = (LinearLayout.LayoutParams) card.getLayoutParams();
        CardView newCard = new CardView(DropEmployeeFromCompany.this);
        newCard.setLayoutParams(lparamsCard);

        RelativeLayout.LayoutParams lparamsHori = (RelativeLayout.LayoutParams) lHori1.getLayoutParams();
        LinearLayout linearLayoutHori = new LinearLayout(DropEmployeeFromCompany.this);
        linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutHori.setLayoutParams(lparamsHori);

        LinearLayout.LayoutParams lparamsVert = (LinearLayout.LayoutParams) lVert1.getLayoutParams();
        LinearLayout linearLayoutVert = new LinearLayout(DropEmployeeFromCompany.this);
        linearLayoutVert.setOrientation(LinearLayout.VERTICAL);
        linearLayoutVert.setLayoutParams(lparamsVert);

        // The Drop button takes the guard button's layout params, so it sits in the same place in
        // each row.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guardBtn.getLayoutParams();
        final Button button = new Button(DropEmployeeFromCompany.this);
        button.setLayoutParams(lp);
        button.setVisibility(View.VISIBLE);
        button.setText("Drop");

        LinearLayout.LayoutParams lparamEname = (LinearLayout.LayoutParams) eName1.getLayoutParams();
        LinearLayout.LayoutParams lparamDropTime = (LinearLayout.LayoutParams) dropTime1.getLayoutParams();

        TextView eNameTextView = new TextView(DropEmployeeFromCompany.this);
        // The name is set to 18 sp; the drop-time text keeps the default size and stays blank
        // until the row's Drop click.
        eNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        eNameTextView.setLayoutParams(lparamEname);
        eNameTextView.setText(eObj.getName() + "");

        TextView txtEmpDropTime = new TextView(DropEmployeeFromCompany.this);
        txtEmpDropTime.setLayoutParams(lparamDropTime);
        txtEmpDropTime.setText("");


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click counts once, and the button is hidden and disabled right away so the
                // same row cannot be counted twice.
                empDropCount++;
                String sTime = currentTime();
                txtEmpDropTime.setText(sTime);
                eObj.setCabOutTime(sTime);
                button.setVisibility(View.INVISIBLE);
                button.setEnabled(false);
                // After the first drop no more employees can be added, and the close button
                // becomes available.
                btnAdd.setVisibility(View.INVISIBLE);
                btnAdd.setEnabled(false);
                btnCloseTrip.setVisibility(View.VISIBLE);
                btnCloseTrip.setEnabled(true);
                System.out.println(empDropCount);


                // The drop time is also set on eObj, the object passed to addEmpToCompanyList,
                // before the whole trip is written.
                tripObj.setClosedTripTime(sTime);
                saveTripObj(tripObj);
            }
        });


        // Row structure: card > RelativeLayout > horizontal (vertical(name, time), Drop button),
        // appended to the linear list.
        linearLayoutVert.addView(eNameTextView);
        linearLayoutVert.addView(txtEmpDropTime);

        linearLayoutHori.addView(linearLayoutVert);
        linearLayoutHori.addView(button);

        relativeLayout.addView(linearLayoutHori);


        newCard.addView(relativeLayout);
        linear.addView(newCard);
    }

//    get current time
    public String currentTime() {

        // Produces a 24-hour time of day in the device's default time zone without a date; 2:05:09
        // pm gives "14:05:09".
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);

    }

    //    save tripObject Data
    public void saveTripObj(TripFromCompany tripObj) {
        // Writes to data/<userName>/fromComp/<companyId>/<tripDate>/<shiftId>/<vehicleNo>,
        // replacing whatever trip was stored there, so each call saves the full current trip.
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child(tripObj.getUserName() + "");
        mDatabase.child("fromComp").child(selectedCompany.getId()).child(tripObj.getTripDate()).child(selectedShiftTime.getId()).child(tripObj.getVehicleNo()).setValue(tripObj);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as loading finishes; the load was started by loadRewardedVideo.
        mAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Closing the ad ends the trip screen and returns to login, unless completing it already did.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (isFinishing())
            return;
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only logs the reward type and amount; no reward is stored.
        Log.i("Reward ads", "Rewarded: " + " onRewarded! currency: " + rewardItem.getType()
                + "  amount: " + rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // If the ad fails to load, the driver still leaves the trip and goes to login, so closing
        // does not depend on the ad.
        startActivity(new Intent(this,LoginActivity.class));
        finish();

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completing the video also returns to login. Closed follows it and then finds this screen
        // finishing, so LoginActivity starts once.
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }
}
