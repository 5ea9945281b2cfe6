/*
 * Shows the customer's stored name, email and phone, read with StaticValues.GetPreferences under
 * the CUST_* keys. The edit button opens EditProfileActivity, and tapping the header logo closes
 * this screen. onResume reads name and phone again, so changes made on the edit screen appear on
 * return.
 */
package com.telbetec.bestveggies;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ProfileActivity extends AppCompatActivity {

    Button btnEdit;
    TextView txtTitle, txtCustName, txtCustMail, txtCustPhone;
    String name, phone;
    ImageView header_image_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        txtTitle = findViewById(R.id.profile_title);
        txtCustName = findViewById(R.id.Customer_Name_TV);
        txtCustMail = findViewById(R.id.Customer_Email_TV);
        txtCustPhone = findViewById(R.id.Customer_Phone_TV);
        btnEdit = findViewById(R.id.Edit_Details_BTN);
        header_image_logo = findViewById(R.id.header_image_logo);

        // Title font
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro_Light.ttf");
        txtTitle.setTypeface(typeface);

        name = StaticValues.GetPreferences("CUST_NAME", ProfileActivity.this);
        String email = StaticValues.GetPreferences("CUST_EMAIL", ProfileActivity.this);
        phone = StaticValues.GetPreferences("CUST_PHONE", ProfileActivity.this);

        // A null preference leaves the layout's default text in place instead of clearing the
        // field.
        if (name!=null){
            txtCustName.setText(name);
        }
        if (email!=null){
            txtCustMail.setText(email);
        }

        if (phone!=null){
            txtCustPhone.setText(phone);
        }

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                // This screen stays on the back stack, so returning from the edit screen runs
                // onResume here.
                startActivity(intent);
            }
        });

        header_image_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the profile screen
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so name and phone are set twice on first start.
        // Without the null checks, a missing value here shows as empty text.
        txtCustName.setText(StaticValues.GetPreferences("CUST_NAME", ProfileActivity.this));
        txtCustPhone.setText(StaticValues.GetPreferences("CUST_PHONE", ProfileActivity.this));

    }
}
