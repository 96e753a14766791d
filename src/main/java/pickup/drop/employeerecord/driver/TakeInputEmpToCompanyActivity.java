/*
 * Records employees boarding a cab on a trip to a company, one employee id per dialog, and saves
 * the whole trip to Firebase after each boarding. The trip, the chosen company and shift, and a
 * flat list of display strings come in through the intent. Each press of Add restarts the activity
 * with the updated copies, so state moves from screen to screen through extras and the saved
 * bundle. Closing a trip first loads a rewarded video. The video callbacks then open confirmClose,
 * which stamps the in time, saves the trip and goes to LoginActivity.
 */
package pickup.drop.employeerecord.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import pickup.drop.employeerecord.modal.EmpToCompany;
import pickup.drop.employeerecord.modal.Employee;
import pickup.drop.employeerecord.modal.ShiftTime;
import pickup.drop.employeerecord.modal.TripToCompany;
import pickup.drop.employeerecord.modal.Util;

public class TakeInputEmpToCompanyActivity extends Activity implements RewardedVideoAdListener {
    /**
     * Display list that is passed forward through each restart; showEmpInfo appends three entries
     * per boarded employee, and populate reads them back in steps of three.
     */
    ArrayList<String> al;
    FloatingActionButton btnAdd, btnCloseTrip, btnExit;
    LinearLayout view;
    /**
     * Blocks input while an employee lookup runs; both lookup callbacks dismiss it.
     */
    ProgressDialog pd;
    private AdView mAdView;
    private RewardedVideoAd mAd;
    Company selectedCompany;
    ShiftTime selectedShiftTime;
    /**
     * Trip being filled; each boarding changes it, and saveTripObj writes it whole.
     */
    TripToCompany tripObj;
    /**
     * Set to the root from Util in onCreate, then replaced in saveTripObj by the user's node under
     * "data".
     */
    private DatabaseReference mDatabase;
    /**
     * Kept so confirmClose can tell whether a prompt is already on screen.
     */
    private AlertDialog closePrompt;

    /**
     * Reads the trip, list, company and shift from the intent, sets up ads and the database, wires
     * the two buttons, then opens the employee id dialog at once. Company and shift are read only
     * from the intent, never from saved state, so every launch must carry them: takeInputEmpId
     * reads both straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_input_emp_to_company);
        view = findViewById(R.id.view);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        Intent intent = getIntent();
        tripObj = (TripToCompany) intent.getSerializableExtra("TripToCompany");
        al = intent.getStringArrayListExtra("al");
        // When Android brings this screen back in a new process, the intent holds the trip and list
        // as they were sent; the state saved below holds them with the boardings made since.
        if (savedInstanceState != null) {
            tripObj = (TripToCompany) savedInstanceState.getSerializable("TripToCompany");
            al = savedInstanceState.getStringArrayList("al");
        }
        pd = new ProgressDialog(this);
        btnAdd = findViewById(R.id.btnAdd);
        btnCloseTrip = findViewById(R.id.btnCloseTrip);
        selectedCompany = (Company) intent.getSerializableExtra("selectedCompany");
        selectedShiftTime = (ShiftTime) intent.getSerializableExtra("selectedShiftTime");
        mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl(Util.getFireAppName());
        // keepSynced keeps this location cached on the device.
        mDatabase.keepSynced(true);
        /*
         * Initialize the rewarded video ad
         */
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);

        // Add restarts the activity instead of reopening the dialog. The new instance receives the
        // current trip and list as extras and calls takeInputEmpId again, and finish removes this
        // instance from the back stack.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restart this screen to take the next employee id
                Intent intent = new Intent(TakeInputEmpToCompanyActivity.this, TakeInputEmpToCompanyActivity.class);
                intent.putExtra("TripToCompany", tripObj);
                intent.putExtra("selectedCompany", selectedCompany);
                intent.putExtra("selectedShiftTime", selectedShiftTime);
                intent.putExtra("al", al);
                startActivity(intent);
                finish();
            }
        });
        // Closing needs a connection because it goes through the rewarded video first; in this
        // class, confirmClose is called only from the ad callbacks.
        btnCloseTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Network.isInternetAvailable(TakeInputEmpToCompanyActivity.this))
                    loadRewardedVideo();
                else
                    Snackbar.make(view, "Internet connection needed", Snackbar.LENGTH_SHORT).show();
            }
        });
        takeInputEmpId(tripObj);
    }

    /**
     * A load takes a while, so show() right after it finds no ad yet; onRewardedVideoAdLoaded shows it.
     */
    private void loadRewardedVideo() {
        mAd.loadAd(getString(R.string.reward_ad_ID), new AdRequest.Builder().build());
        mAd.show();
    }

    /**
     * Company and shift are not saved here; a recreated activity reads them again from its intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TripToCompany", tripObj);
        outState.putStringArrayList("al", al);
    }

    /**
     * The trip closes only on Yes with at least one employee on it; otherwise a message appears
     * and the trip stays open. On close, the finished flag and in time are set, and the trip is
     * saved to the same path as each boarding, overwriting it. LoginActivity then opens and this
     * screen finishes.
     */
    public void confirmClose() {
        // A watched video reports both its completion and its closing; one prompt is enough.
        if (closePrompt != null && closePrompt.isShowing())
            return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Do you want to close the trip?");

        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tripObj.getEmptoCompanyList().size() == 0)
                            Snackbar.make(view, "No Employee added. You cannot close this trip", Snackbar.LENGTH_SHORT).show();
                        else {
                            tripObj.setFinished(true);
                            // One currentTime call can hold the main thread while it waits for the
                            // network time.
                            tripObj.setInTime(currentTime());
                            saveTripObj(tripObj);
                            Intent intent = new Intent(TakeInputEmpToCompanyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        closePrompt = alertDialogBuilder.create();
        closePrompt.show();
    }

    /**
     * Adds rows to the container without removing any already there. Each way out of the id dialog
     * calls it at most once: after a boarding, after a failed lookup, or on Cancel. For example, a
     * list of six entries gives i = 0 and i = 3, which makes two rows. The list's size must be a
     * multiple of three.
     */
    public void populate() {
        // al holds triples of employee id, name and cab-in time
        String allDetails[] = al.toArray(new String[0]);
        LinearLayout.LayoutParams lp;
        for (int i = 0; i < allDetails.length; i = i + 3) {
            String empId = allDetails[i];
            String empName = allDetails[i + 1];
            String empTime = allDetails[i + 2];
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Instantiate a ListItemView
            ListItemView listItemView = new ListItemView(this);
            listItemView.setLayoutParams(lp);

            // Set the time as subtitle
            listItemView.setSubtitle(empTime);

            // Set the name as title
            listItemView.setTitle(empName);

            view.addView(listItemView);
        }
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside, so its two buttons are the
     * only way out. The tripObj parameter shadows the field; onCreate passes in the field itself.
     */
    public void takeInputEmpId(TripToCompany tripObj) {
        final EditText txtEmpId = new EditText(this);
        txtEmpId.setHint("Enter employee Id");
        txtEmpId.setText("");
        new AlertDialog.Builder(this)
                .setTitle(selectedCompany.getCompanyName())
                .setMessage("Shift Time: " + selectedShiftTime.getsTime())
                // Set the dialog layout
                .setView(txtEmpId)
                .setCancelable(false)
                // Set up the buttons
                .setPositiveButton("I am In", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is upper-cased as typed and keeps any surrounding spaces; only
                        // the emptiness test trims it.
                        String empId = txtEmpId.getText().toString().toUpperCase();
                        if (empId.trim().length() < 1)
                            Toast.makeText(TakeInputEmpToCompanyActivity.this, "Cannot be empty", Toast.LENGTH_SHORT).show();
                        else {
                            pd.setMessage("Searching For Employee Information");
                            pd.setCancelable(false);
                            pd.show();
                            // Lookup is keyed by the entered id, the company id and the trip's
                            // user name; it answers through exactly one of the two callbacks
                            // below.
                            getEmployeeFromEmpId getEmpObj = new getEmployeeFromEmpId(empId, selectedCompany.getId(), tripObj.getUserName());
                            getEmpObj.checkForEmployee(new MyCallBack() {
                                @Override
                                public void onCallback(Employee empObj) {

                                    Log.d("TAG", empObj.getName());
                                    pd.dismiss();
                                    // The time is taken once, so the stored entry and the
                                    // displayed row carry the same value.
                                    String currentTime = currentTime();

                                    EmpToCompany ets = new EmpToCompany(empObj.getId(), empObj.getName(), empObj.getLocation(), currentTime);
                                    // The employee is added before the save so that, for the first
                                    // employee, addEmpToCompanyList sets firstPickUp and the saved
                                    // trip already includes it.
                                    tripObj.addEmpToCompanyList(ets);
                                    saveTripObj(tripObj);
                                    showEmpInfo(empObj, tripObj, currentTime);
                                }

                                @Override
                                public void empNotPresent() {
                                    // The dialog is already closed here, so the list is drawn and
                                    // the driver uses Add to try another id.
                                    pd.dismiss();
                                    populate();
                                    showNotPresentInfo(tripObj);
                                }
                            });
                        }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel still draws the list so the boarded employees stay visible.
                        populate();
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * The trip argument is not read; only the message is shown.
     */
    private void showNotPresentInfo(TripToCompany tripObj) {
        Snackbar.make(view, "Employee Not Present", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Returns the network time when one with at least two characters comes back, else the device
     * clock. The caller is the main thread, so join waits at most 2 seconds for the fetch. An
     * exception inside the thread, or no answer by then, leaves the slot empty and falls back to
     * the device clock.
     */
    public String currentTime() {
        // A one-element array lets the worker thread hand back its result, because the anonymous
        // Runnable can only capture effectively final locals.
        final String[] swapTime = new String[]{""};
        if (Network.isInternetAvailable(this)) {
            try {
                // fetch the time from the network off the main thread and wait for it
                Thread newThread = new Thread(new Runnable() {
                    public void run() {
                        getCurrentTimeFromInternet internetTime = new getCurrentTimeFromInternet();
                        swapTime[0] = internetTime.getTime();

                    }
                });
                newThread.start();
                newThread.join(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("online time");
            // fall back to the device clock when no usable time came back
            if (swapTime[0].length() < 2) {
                swapTime[0] = offLineCurrentTIme();
                System.out.println("offline current time 1");
            } else {
                System.out.println("swap time: " + swapTime[0]);
            }
        } else {
            swapTime[0] = offLineCurrentTIme();
            System.out.println("offline current time 2");
        }
        return swapTime[0];
    }

    /**
     * Points mDatabase at data/<userName>, then writes the entire trip under
     * toComp/<companyId>/<tripDate>/<shiftId>/<vehicleNo>. Repeat saves for the same trip replace
     * that one node instead of adding new ones.
     */
    public void saveTripObj(TripToCompany tripObj) {
        // new child entries
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child("" + tripObj.getUserName());

        // write to firebase
        mDatabase.child("toComp").child(selectedCompany.getId()).child(tripObj.getTripDate()).child(selectedShiftTime.getId()).child(tripObj.getVehicleNo()).setValue(tripObj);

    }

    /**
     * Device local time on a 24-hour clock with seconds, such as 14:05:09, and no date.
     */
    public String offLineCurrentTIme() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Appends id, name and time in the order populate reads them, then redraws.
     */
    public void showEmpInfo(Employee empObj, TripToCompany tripToCompany, String currentTime) {
        Snackbar.make(view, empObj.getName() + " is in", Snackbar.LENGTH_LONG).show();
        al.add(empObj.getId());
        al.add(empObj.getName());
        al.add(currentTime);
        populate();
    }

    /**
     * Once loaded, the video is shown. Its closing, its completion or a failed load each lead to
     * confirmClose, whose isShowing check stops a second prompt, so a failed ad still lets the
     * trip close.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        mAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        confirmClose();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        confirmClose();

    }

    @Override
    public void onRewardedVideoCompleted() {
        confirmClose();
    }

    /**
     * Back does nothing, so this screen is left only through Add or a confirmed close.
     */
    @Override
    public void onBackPressed() {

    }
}
