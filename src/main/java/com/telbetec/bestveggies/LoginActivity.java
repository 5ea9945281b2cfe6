package com.telbetec.bestveggies;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telbetec.bestveggies.JSON.JSONParser;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a customer in with an email or phone number and a password (/Login). On success the
 * customer is saved and the dashboard opens as a new task, where HomeFrag merges a guest cart into
 * the server cart. Also holds what RegistrationActivity and EditProfileActivity share with it: the
 * sign-in saving, the form check and the request dialogs.
 */
public class LoginActivity extends AppCompatActivity {

    static final Pattern EMAIL = Pattern.compile("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
    static final Pattern PHONE = Pattern.compile("[0-9]{10}");

    Toolbar mToolbar;
    TextInputLayout txtUser, txtPassword;
    EditText etUser, etPassword;
    Button btnLogin, btnRegister;
    ProgressDialog pdialog;
    // RETRY in the dialogs goes back through the network check with a new task.
    Runnable retry = new Runnable() {
        public void run() {
            callService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Login");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        txtUser = (TextInputLayout) findViewById(R.id.Login_User_TIL);
        txtPassword = (TextInputLayout) findViewById(R.id.Password_TIL);
        etUser = (EditText) findViewById(R.id.ET_Login_User);
        etPassword = (EditText) findViewById(R.id.ET_Password);
        btnLogin = (Button) findViewById(R.id.Login_BTN);
        btnRegister = (Button) findViewById(R.id.Register_Jump_BTN);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = etUser.getText().toString().trim();
                // Only the first failing field shows its error and takes focus.
                if (check(LoginActivity.this, txtUser, EMAIL.matcher(user).matches() || PHONE.matcher(user).matches(), "Enter Valid Email or Phone Number")
                        && check(LoginActivity.this, txtPassword, !etPassword.getText().toString().isEmpty(), "Enter Your Password")) {
                    callService();
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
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
        if (StaticValues.isNetworkAvailable(LoginActivity.this)) {
            new Login().execute();
        } else {
            showNetworkDialog(LoginActivity.this, retry);
        }
    }

    /**
     * Sets the error on the layout and moves focus there when ok is false, or clears the error, as
     * UpdateAddressActivity's validators do.
     */
    static boolean check(Activity activity, TextInputLayout layout, boolean ok, String error) {
        if (!ok) {
            layout.setError(error);
            if (layout.requestFocus()) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return false;
        }
        layout.setErrorEnabled(false);
        return true;
    }

    /**
     * Saves the customer of a /Login or /Registration answer as signed in and opens the dashboard
     * as a new, cleared task ("FROM" "OLD", as OrderPlacedActivity does).
     */
    static void signIn(Activity activity, JSONObject customer) throws JSONException {
        StaticValues.SavePreferences("CUST_ID", customer.getString("id"), activity);
        StaticValues.SavePreferences("CUST_NAME", customer.getString("name"), activity);
        StaticValues.SavePreferences("CUST_EMAIL", customer.getString("email"), activity);
        StaticValues.SavePreferences("CUST_PHONE", customer.getString("phone"), activity);
        StaticValues.SavePreferences("LOGGED_IN", "yes", activity);
        Intent intent = new Intent(activity.getApplicationContext(), NavDashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("FROM", "OLD");
        activity.startActivity(intent);
        activity.finish();
    }

    static ProgressDialog showProgress(Activity activity) {
        ProgressDialog pdialog = new ProgressDialog(activity);
        pdialog.setMessage("Please Wait...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setIndeterminate(false);
        pdialog.show();
        return pdialog;
    }

    static void showNetworkDialog(Activity activity, Runnable retry) {
        showDialog(activity, "Network Problem", "Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.", true, retry);
    }

    /**
     * Shows the dialog for a request that got no answer (JSONParser.resResult "error", "timeout",
     * "slow" or "nofilefound") and returns true, or returns false when there is an answer to read.
     */
    static boolean showRequestProblem(Activity activity, Runnable retry) {
        if (JSONParser.resResult.equals("error")) {
            showDialog(activity, "Server Error", "Something went wrong, sorry for the inconvenience.", false, retry);
        } else if (JSONParser.resResult.equals("timeout")) {
            showDialog(activity, "Connection Timeout", "Make sure your phone is connected to Internet.", false, retry);
        } else if (JSONParser.resResult.equals("slow")) {
            showDialog(activity, "Slow Connection", "Make sure your phone is having Internet Access.", false, retry);
        } else if (JSONParser.resResult.equals("nofilefound")) {
            showDialog(activity, "Server Error", "Server under maintenance, please try after some time, sorry for the inconvenience.", false, retry);
        } else {
            return false;
        }
        return true;
    }

    /** RETRY runs retry, CANCEL leaves the form open; the network dialog also offers SETTINGS. */
    private static void showDialog(final Activity activity, String title, String message, boolean network, final Runnable retry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                retry.run();
            }
        }).setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        if (network) {
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            });
        }
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            }
        });
        alertDialog.show();
    }

    /** Posts the credentials; a refusal shows the service's message and keeps the form open. */
    public class Login extends AsyncTask<String, String, JSONObject> {
        public static final String TAG_RESULT = "result";
        public static final String TAG_SUCCESS = "success";
        public static final String TAG_MAIN = "Login";

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/Login";

        // Read on the main thread when the task is built.
        String user = etUser.getText().toString().trim();
        String password = etPassword.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = showProgress(LoginActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("Username", user);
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
            if (!showRequestProblem(LoginActivity.this, retry) && json != null) {
                try {
                    JSONObject jsonObject = json.getJSONObject(TAG_MAIN);
                    if (jsonObject.has(TAG_SUCCESS)) {
                        signIn(LoginActivity.this, jsonObject.getJSONObject(TAG_SUCCESS));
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
