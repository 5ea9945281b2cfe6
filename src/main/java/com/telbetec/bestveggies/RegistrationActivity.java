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
 * Creates an account from name, email, phone and password (/Registration) and signs the new
 * customer in as LoginActivity does. A refusal (email or phone already used) shows the service's
 * message and keeps the form open.
 */
public class RegistrationActivity extends AppCompatActivity {
    Toolbar mToolbar;
    TextInputLayout txtName, txtmail, txtphone, txtPassword;
    EditText etName, etmail, etphone, etPassword;
    Button btnRegister;
    ProgressDialog pdialog;
    Runnable retry = new Runnable() {
        public void run() {
            callService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Sign Up");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        txtName = (TextInputLayout) findViewById(R.id.Name_TIL);
        txtmail = (TextInputLayout) findViewById(R.id.Email_TIL);
        txtphone = (TextInputLayout) findViewById(R.id.Contact_TIL);
        txtPassword = (TextInputLayout) findViewById(R.id.Password_TIL);
        etName = (EditText) findViewById(R.id.ET_Name);
        etmail = (EditText) findViewById(R.id.ET_Email);
        etphone = (EditText) findViewById(R.id.ET_Contact);
        etPassword = (EditText) findViewById(R.id.ET_Password);
        btnRegister = (Button) findViewById(R.id.Register_BTN);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginActivity.check(RegistrationActivity.this, txtName, !etName.getText().toString().trim().isEmpty(), "Enter Your Name")
                        && LoginActivity.check(RegistrationActivity.this, txtmail, LoginActivity.EMAIL.matcher(etmail.getText().toString().trim()).matches(), "Enter Valid Email")
                        && LoginActivity.check(RegistrationActivity.this, txtphone, LoginActivity.PHONE.matcher(etphone.getText().toString().trim()).matches(), "Enter Valid Phone Number")
                        && LoginActivity.check(RegistrationActivity.this, txtPassword, !etPassword.getText().toString().isEmpty(), "Enter Password")) {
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
        if (StaticValues.isNetworkAvailable(RegistrationActivity.this)) {
            new Register().execute();
        } else {
            LoginActivity.showNetworkDialog(RegistrationActivity.this, retry);
        }
    }

    public class Register extends AsyncTask<String, String, JSONObject> {
        public static final String TAG_RESULT = "result";
        public static final String TAG_SUCCESS = "success";
        public static final String TAG_MAIN = "Registration";

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/Registration";

        // Read on the main thread when the task is built.
        String name = etName.getText().toString().trim();
        String mail = etmail.getText().toString().trim();
        String phone = etphone.getText().toString().trim();
        String password = etPassword.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = LoginActivity.showProgress(RegistrationActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("Name", name);
            params1.put("Email", mail);
            params1.put("Phone", phone);
            params1.put("Password", password);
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
            if (!LoginActivity.showRequestProblem(RegistrationActivity.this, retry) && json != null) {
                try {
                    JSONObject jsonObject = json.getJSONObject(TAG_MAIN);
                    if (jsonObject.has(TAG_SUCCESS)) {
                        LoginActivity.signIn(RegistrationActivity.this, jsonObject.getJSONObject(TAG_SUCCESS));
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
