package com.telbetec.bestveggies;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account from name, email, phone and password (/Registration) and signs the new
 * customer in as LoginActivity does. A refusal (email or phone already used) shows the service's
 * message and keeps the form open.
 */
public class RegistrationActivity extends FormActivity {
    TextInputLayout txtName, txtmail, txtphone, txtPassword;
    EditText etName, etmail, etphone, etPassword;
    Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration, "Sign Up");
        txtName = findViewById(R.id.Name_TIL);
        txtmail = findViewById(R.id.Email_TIL);
        txtphone = findViewById(R.id.Contact_TIL);
        txtPassword = findViewById(R.id.Password_TIL);
        etName = findViewById(R.id.ET_Name);
        etmail = findViewById(R.id.ET_Email);
        etphone = findViewById(R.id.ET_Contact);
        etPassword = findViewById(R.id.ET_Password);
        btnRegister = findViewById(R.id.Register_BTN);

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
    Register newRequest() {
        return new Register();
    }

    public class Register extends FormRequest {

        Register() {
            super("Registration");
            // Read on the main thread when the task is built.
            params1.put("Name", etName.getText().toString().trim());
            params1.put("Email", etmail.getText().toString().trim());
            params1.put("Phone", etphone.getText().toString().trim());
            params1.put("Password", etPassword.getText().toString());
        }

        @Override
        void onSuccess(JSONObject customer) throws JSONException {
            LoginActivity.signIn(RegistrationActivity.this, customer);
        }
    }
}
