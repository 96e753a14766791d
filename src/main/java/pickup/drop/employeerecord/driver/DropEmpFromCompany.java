/*
 * Shows one row per employee of the trip passed in the intent, each with a drop button, and
 * records when each employee leaves the cab. A button tap stamps the device's current time as that
 * employee's cab-out time on the shared trip object, then writes the whole trip to Firebase under
 * the selected company, trip date, shift and vehicle. The trip object is the state everything here
 * shares: the click handlers change it, saveTripObj uploads it and onSaveInstanceState stores it
 * for a restored screen. Leaving happens only through the exit button's confirmation dialog, since
 * the back key is ignored.
 */
package pickup.drop.employeerecord.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pickup.drop.employeerecord.LoginActivity;
import pickup.drop.employeerecord.R;
import pickup.drop.employeerecord.modal.Company;
import pickup.drop.employeerecord.modal.EmpFromCompany;
import pickup.drop.employeerecord.modal.ShiftTime;
import pickup.drop.employeerecord.modal.TripFromCompany;
import pickup.drop.employeerecord.modal.Util;

/**
 * This activity lists the employees of the trip passed in the intent.
 * It is used for recording the time each employee is dropped from the cab.
 */
public class DropEmpFromCompany extends AppCompatActivity {

    /**
     * Container that addDataL fills; each name and each button is added to it directly as its own
     * child.
     */
    TableLayout dropLayout;
    /**
     * Taken from the trip in onCreate and used only to build the rows; the click handlers go
     * through tripObj.getEmptoCompanyList() instead of this field.
     */
    ArrayList<EmpFromCompany> empList;
    FloatingActionButton btnExit;
    /**
     * The trip whose employees are listed; button clicks change its entries and saveTripObj
     * uploads all of it each time.
     */
    TripFromCompany tripObj;
    /**
     * Its id, and the id of selectedShiftTime, form part of the Firebase path in saveTripObj, so
     * both extras must be present in the intent.
     */
    Company selectedCompany;
    ShiftTime selectedShiftTime;
    /**
     * Points at the URL-based reference after onCreate, then at the user's node once saveTripObj
     * has run.
     */
    private DatabaseReference mDatabase;
    RelativeLayout view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_emp_from_company);
        dropLayout = findViewById(R.id.dropEmpLayout);
        btnExit = findViewById(R.id.btnExit);
        view = findViewById(R.id.view);
        Intent i = getIntent();
        // The casts assume the sender put these exact types under these keys; a missing trip extra
        // leaves tripObj null and onCreate fails at getEmptoCompanyList.
        tripObj = (TripFromCompany)i.getSerializableExtra("TripFromCompany");
        selectedCompany = (Company) i.getSerializableExtra("selectedCompany");
        selectedShiftTime = (ShiftTime) i.getSerializableExtra("selectedShiftTime");
        // When Android brings this screen back in a new process, the intent holds the trip as it
        // was sent; the state saved in onSaveInstanceState holds it with the changes made since.
        if (savedInstanceState != null)
            tripObj = (TripFromCompany) savedInstanceState.getSerializable("TripFromCompany");
        mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl(Util.getFireAppName());
        // keepSynced asks Firebase to keep a local copy of this location in step with the server
        // even when nothing is listening to it.
        mDatabase.keepSynced(true);
        empList = tripObj.getEmptoCompanyList();
        //close the trip
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(DropEmpFromCompany.this);
                dialog.setMessage("Do you want to close the trip?");
                // Yes opens LoginActivity and finishes this activity, so it is not left on the
                // back stack.
                dialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Intent i = new Intent(DropEmpFromCompany.this,
                                        LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });
                dialog.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
                dialog.create().show();
            }
        });
        // The position is handed to each row so that its button updates the matching entry of the
        // trip's list.
        for(int index=0; index<empList.size(); index++){
            addDataL(empList.get(index), index);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trip with any cab-out times already recorded, which onCreate reads back ahead
        // of the intent's copy.
        outState.putSerializable("TripFromCompany", tripObj);
    }

    /**
     * Left empty so the back key does nothing; the exit dialog is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Because the TextView and the ImageButton are separate children of the TableLayout, each
     * fills its own full-width row, so the name sits above its button.
     */
    public void addDataL(EmpFromCompany emp, final int index){
        TableRow tr = new TableRow(this);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT
                );
        tr.setLayoutParams(layoutParams);
        tr.setBackgroundColor(Color.parseColor("#DCE6F2"));
        TextView tv = new TextView(this);
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(Color.BLACK);
        tv.setText(emp.getName()+"      ");
        final ImageButton btn = new ImageButton(this);
        btn.setImageResource(R.drawable.button_drop_employee);
        btn.setId(index);
        btn.setLayoutParams(layoutParams);
        btn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stamps the time, uploads the full trip, then disables the button so a second tap
                // cannot overwrite the recorded time.
                tripObj.getEmptoCompanyList().get(index).setCabOutTime(currentTime());
                saveTripObj(tripObj);
                btn.setImageResource(R.drawable.button_dropped);
                btn.setEnabled(false);
            }
        });
        dropLayout.addView(tv);
        dropLayout.addView(btn);
    }
    /**
     * Builds a horizontal row from the name, an invisible spacer and the drop button, followed by
     * a black rule; its button click does the same as the one in addDataL.
     */
    public void addData(EmpFromCompany emp, final int index){
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(this);
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setText("       "+emp.getName()+"       ");

        TextView divider = new TextView(this);
        divider.setLayoutParams(layoutParams);
        divider.setGravity(Gravity.START);
        divider.setBackgroundColor(Color.GRAY);
        divider.setTextColor(Color.BLACK);
        divider.setText("                     ");
        // Invisible rather than gone, so its run of spaces still takes up width and pushes the
        // button away from the name.
        divider.setVisibility(View.INVISIBLE);
        final ImageButton btn = new ImageButton(this);
        btn.setImageResource(R.drawable.button_drop_employee);
        btn.setId(index);
        btn.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.RIGHT);
        btn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tripObj.getEmptoCompanyList().get(index).setCabOutTime(currentTime());
                saveTripObj(tripObj);
                btn.setImageResource(R.drawable.button_dropped);
                btn.setEnabled(false);
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        View v1 = new View(this);
        v1.setLayoutParams(lp);
        View view = new View(this);
        // A full-width line three pixels tall that separates this row from the next.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                3);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.parseColor("#000000"));

        ll.addView(tv);
        ll.addView(divider);
        ll.addView(btn);
        dropLayout.addView(ll);
        dropLayout.addView(view);
    }
    /**
     * Reads the device clock, not a network time, in 24-hour form, so 2:05:09 PM becomes
     * "14:05:09".
     */
    public String currentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }
    //---------------------------------------UPDATING THE TRIP ITEMS INTO DB----------------------------------
    public void saveTripObj(TripFromCompany temp){
        // This replaces the URL-based reference from onCreate with the trip's user node under
        // "data" of the default database.
        mDatabase = FirebaseDatabase.getInstance().getReference("data").child(temp.getUserName() + "");

        /*From company*/
        mDatabase.child("fromComp").child(selectedCompany.getId()).child(temp.getTripDate()).child(selectedShiftTime.getId()).child(temp.getVehicleNo()).setValue(temp);

    }
}
