/*
 * The form loads the stored name and phone, validates them on Save and sends them through
 * FormActivity's request flow. newRequest gives a fresh UpdateProfile each time, whose constructor
 * captures the fields. onSuccess stores what the server sent back.
 */
package com.telbetec.bestveggies;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in customer's name and phone (/UpdateProfile), saves them in CUST_NAME and
 * CUST_PHONE and closes; ProfileActivity shows them again on resume.
 */
public class EditProfileActivity extends FormActivity {
    TextInputLayout txtName, txtphone;
    EditText etName, etphone;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile, "Edit Profile");
        txtName = findViewById(R.id.Name_TIL);
        txtphone = findViewById(R.id.Contact_TIL);
        etName = findViewById(R.id.ET_Name);
        etphone = findViewById(R.id.ET_Contact);
        btnSave = findViewById(R.id.Save_BTN);
        // Fields start from the stored profile, so saving without edits sends the same values
        // again.
        etName.setText(StaticValues.GetPreferences("CUST_NAME", EditProfileActivity.this));
        etphone.setText(StaticValues.GetPreferences("CUST_PHONE", EditProfileActivity.this));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && short-circuits, so the phone is checked only once the name passes. At most
                // one field check fails per tap.
                if (LoginActivity.check(EditProfileActivity.this, txtName, !etName.getText().toString().trim().isEmpty(), "Enter Your Name")
                        && LoginActivity.check(EditProfileActivity.this, txtphone, LoginActivity.PHONE.matcher(etphone.getText().toString().trim()).matches(), "Enter Valid Phone Number")) {
                    callService();
                }
            }
        });
    }

    @Override
    UpdateProfile newRequest() {
        // A new task on every call, since an AsyncTask instance can execute only once. Retries
        // from the dialogs reach here too, through FormActivity's callService.
        return new UpdateProfile();
    }

    public class UpdateProfile extends FormRequest {

        UpdateProfile() {
            super("UpdateProfile");
            // Read on the main thread when the task is built.
            params1.put("customerid", StaticValues.GetPreferences("CUST_ID", EditProfileActivity.this));
            params1.put("Name", etName.getText().toString().trim());
            params1.put("Phone", etphone.getText().toString().trim());
        }

        @Override
        void onSuccess(JSONObject customer) throws JSONException {
            // Stores the name and phone the server returned, not the typed text, so the profile
            // shows whatever the service saved.
            StaticValues.SavePreferences("CUST_NAME", customer.getString("name"), EditProfileActivity.this);
            StaticValues.SavePreferences("CUST_PHONE", customer.getString("phone"), EditProfileActivity.this);
            finish();
            // The application context is used because the activity is already finishing.
            Toast.makeText(getApplicationContext(), "Profile Updated", Toast.LENGTH_SHORT).show();
        }
    }
}
