/*
 * Builds the login form and, on each press of the button, trims both fields and refuses with a
 * toast if either is empty. Otherwise it starts the trip details screen with a new Vehicle and
 * finishes itself.
 */
package pickup.drop.employeerecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import pickup.drop.employeerecord.driver.DriverAdditionalLoginDetails;
import pickup.drop.employeerecord.modal.Vehicle;

/**
 * The launcher. The driver enters the user name and vehicle number, and the trip details screen
 * opens with that Vehicle under "vehicleObject". The trip screens come back here when a trip closes.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; the click listener reads the current text from these views each time
     * it runs.
     */
    EditText userName;
    EditText vehicleNumber;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.userName);
        vehicleNumber = findViewById(R.id.vehicleNumber);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = userName.getText().toString().trim();
                String number = vehicleNumber.getText().toString().trim();
                // Trimming first means a field holding only spaces counts as empty, so a user name
                // of "   " is refused like a blank one.
                if (user.length() < 1 || number.length() < 1) {
                    Toast.makeText(LoginActivity.this, "Fields cannot be empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The details screen reads the Vehicle back under the key "vehicleObject", so the
                // key here and there must match.
                Intent intent = new Intent(LoginActivity.this, DriverAdditionalLoginDetails.class);
                intent.putExtra("vehicleObject", new Vehicle(user, number));
                startActivity(intent);
                // Finishing drops the login from the back stack, so Back from the details screen
                // does not return to this form.
                finish();
            }
        });
    }
}
