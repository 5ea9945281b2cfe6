package com.telbetec.bestveggies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a customer in with an email or phone number and a password (/Login). On success the
 * customer is saved and the dashboard opens as a new task, where HomeFrag merges a guest cart into
 * the server cart. Also holds what RegistrationActivity and EditProfileActivity share with it: the
 * sign-in saving and the form check.
 */
public class LoginActivity extends FormActivity {

    static final Pattern EMAIL = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+");
    static final Pattern PHONE = Pattern.compile("[0-9]{10}");

    TextInputLayout txtUser, txtPassword;
    EditText etUser, etPassword;
    Button btnLogin, btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, "Login");
        txtUser = findViewById(R.id.Login_User_TIL);
        txtPassword = findViewById(R.id.Password_TIL);
        etUser = findViewById(R.id.ET_Login_User);
        etPassword = findViewById(R.id.ET_Password);
        btnLogin = findViewById(R.id.Login_BTN);
        btnRegister = findViewById(R.id.Register_Jump_BTN);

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
    Login newRequest() {
        return new Login();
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

    /** Posts the credentials; a refusal shows the service's message and keeps the form open. */
    public class Login extends FormRequest {

        Login() {
            super("Login");
            // Read on the main thread when the task is built.
            params1.put("Username", etUser.getText().toString().trim());
            params1.put("Password", etPassword.getText().toString());
        }

        @Override
        void onSuccess(JSONObject customer) throws JSONException {
            signIn(LoginActivity.this, customer);
        }
    }
}
