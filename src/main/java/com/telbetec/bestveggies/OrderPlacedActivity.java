/*
 * Confirmation screen shown after an order is placed. It stores LOGGED_IN as "yes" and shows the
 * delivery info from the "ON" extra in bold through Html.fromHtml. Its three exits are the shop
 * button, back and up. Each one starts NavDashboardActivity as the root of a fresh task with FROM
 * set to "OLD", then finishes.
 */
package com.telbetec.bestveggies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OrderPlacedActivity extends AppCompatActivity {

    Intent in;
    Toolbar mToolbar;
    TextView txtMsg;
    Button btnShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);

        txtMsg = findViewById(R.id.Msg_Txt);
        btnShop = findViewById(R.id.Login_Jump_BTN);
        in = getIntent();

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null){
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Order Placed");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // ON is inserted straight into the HTML string; when it is null, the layout's own message
        // text stays.
        String ON = in.getStringExtra("ON");

        // Mark the user as logged in
        StaticValues.SavePreferences("LOGGED_IN", "yes", OrderPlacedActivity.this);

        if (ON!=null){
            txtMsg.setText(Html.fromHtml("Your order has been successfully placed and will reach you on " +
                    "<b>" + ON+ "</b>"));
        }

        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NavDashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK together with CLEAR_TASK clears the whole task, so the dashboard
                // becomes its root and back cannot return to the checkout screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // All three exits send the same FROM value, so the dashboard cannot tell which one
                // the user took.
                intent.putExtra("FROM", "OLD");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back always leads to the dashboard instead of the
        // previous screen.
        Intent intent = new Intent(getApplicationContext(), NavDashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("FROM", "OLD");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){

            Intent intent = new Intent(getApplicationContext(), NavDashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("FROM", "OLD");
            startActivity(intent);
            finish();

        }
        // The super result is returned even after home has already started the dashboard and
        // finished this screen.
        return super.onOptionsItemSelected(item);
    }
}
