package com.telbetec.bestveggies;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbetec.bestveggies.Fragments.AddressFrag;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an address: UpdateAddressActivity's form, area spinner and validators, started with no
 * address extras, posting to AddAddress. Started by checkout (no "From" extra), it opens checkout
 * again once the address is saved.
 */
public class NewAddressActivity extends UpdateAddressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Add Address");
    }

    @Override
    void submitAddress() {
        new AddAddress().execute();
    }

    /** UpdateAddress with another request; its error, timeout and slow dialogs retry this task. */
    public class AddAddress extends UpdateAddress {

        @Override
        protected JSONObject doInBackground(String... params) {
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("customerid", StaticValues.GetPreferences("CUST_ID", NewAddressActivity.this));
            params1.put("Name", name);
            params1.put("Email", mail);
            params1.put("Phone", phone);
            params1.put("Address", address);
            params1.put("Landmark", landmark);
            params1.put("State", stateid);
            params1.put("City", cityid);
            params1.put("Area", areaid);
            params1.put("Pincode", pincode);
            params1.put("APIKEY", StaticValues.API_KEY);
            return jsonParser.makeHttpRequest(StaticValues.SERVICE_URL + "/AddAddress", "POST", params1);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // JSONParser gives null exactly when resResult is not "success".
            if (json == null) {
                super.onPostExecute(json);
                return;
            }
            pdialog.dismiss();
            Log.d("JSON result", json.toString());
            try {
                JSONObject jsonObject = json.getJSONObject("AddAddress");
                if (jsonObject.has("success")) {
                    AddressFrag.update = "true";
                    if (getIntent().getStringExtra("From") == null) {
                        startActivity(new Intent(NewAddressActivity.this, CheckoutActivity.class));
                    }
                    finish();
                    Toast.makeText(getApplicationContext(), "Address Added", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Address was not added", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
