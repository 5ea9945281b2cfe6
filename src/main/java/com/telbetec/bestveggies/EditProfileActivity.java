package com.telbetec.bestveggies;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telbetec.bestveggies.JSON.JSONParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in customer's name and phone (/UpdateProfile), saves them in CUST_NAME and
 * CUST_PHONE and closes; ProfileActivity shows them again on resume.
 */
public class EditProfileActivity extends AppCompatActivity {
    Toolbar mToolbar;
    TextInputLayout txtName, txtphone;
    EditText etName, etphone;
    Button btnSave;
    ProgressDialog pdialog;
    Runnable retry = new Runnable() {
        public void run() {
            callService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Profile");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        txtName = (TextInputLayout) findViewById(R.id.Name_TIL);
        txtphone = (TextInputLayout) findViewById(R.id.Contact_TIL);
        etName = (EditText) findViewById(R.id.ET_Name);
        etphone = (EditText) findViewById(R.id.ET_Contact);
        btnSave = (Button) findViewById(R.id.Save_BTN);
        etName.setText(StaticValues.GetPreferences("CUST_NAME", EditProfileActivity.this));
        etphone.setText(StaticValues.GetPreferences("CUST_PHONE", EditProfileActivity.this));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginActivity.check(EditProfileActivity.this, txtName, !etName.getText().toString().trim().isEmpty(), "Enter Your Name")
                        && LoginActivity.check(EditProfileActivity.this, txtphone, LoginActivity.PHONE.matcher(etphone.getText().toString().trim()).matches(), "Enter Valid Phone Number")) {
                    callService();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void callService() {
        if (StaticValues.isNetworkAvailable(EditProfileActivity.this)) {
            new UpdateProfile().execute();
        } else {
            LoginActivity.showNetworkDialog(EditProfileActivity.this, retry);
        }
    }

    public class UpdateProfile extends AsyncTask<String, String, JSONObject> {
        public static final String TAG_RESULT = "result";
        public static final String TAG_SUCCESS = "success";
        public static final String TAG_MAIN = "UpdateProfile";

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/UpdateProfile";

        // Read on the main thread when the task is built.
        String name = etName.getText().toString().trim();
        String phone = etphone.getText().toString().trim();
        String custid = StaticValues.GetPreferences("CUST_ID", EditProfileActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = LoginActivity.showProgress(EditProfileActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("customerid", custid);
            params1.put("Name", name);
            params1.put("Phone", phone);
            params1.put("APIKEY", StaticValues.API_KEY);
            JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params1);
            if (json != null) {
                Log.d("JSON result", json.toString());
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pdialog.dismiss();
            if (!LoginActivity.showRequestProblem(EditProfileActivity.this, retry) && json != null) {
                try {
                    JSONObject jsonObject = json.getJSONObject(TAG_MAIN);
                    if (jsonObject.has(TAG_SUCCESS)) {
                        JSONObject customer = jsonObject.getJSONObject(TAG_SUCCESS);
                        StaticValues.SavePreferences("CUST_NAME", customer.getString("name"), EditProfileActivity.this);
                        StaticValues.SavePreferences("CUST_PHONE", customer.getString("phone"), EditProfileActivity.this);
                        finish();
                        Toast.makeText(getApplicationContext(), "Profile Updated", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.has(TAG_RESULT)) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString(TAG_RESULT), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
