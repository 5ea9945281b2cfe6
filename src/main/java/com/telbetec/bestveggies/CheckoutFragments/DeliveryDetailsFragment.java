/*
 * Lets the customer confirm the delivery address and place the order. onResume fills the text
 * views from the Checkout_* preferences each time the fragment returns. Place Order and the retry
 * runnable both go through callService, which starts a new PlaceOrder task only when the network
 * is up. PlaceOrder posts those same preferences with CUST_ID and the API key. On success it
 * clears the local cart, opens OrderPlacedActivity and closes the checkout activity.
 */
package com.telbetec.bestveggies.CheckoutFragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.OrderPlacedActivity;
import com.telbetec.bestveggies.R;
import com.telbetec.bestveggies.StaticValues;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second checkout step: shows the delivery address kept in the Checkout_* preferences, opens
 * EditAddressActivity to change it, and places the order from the customer's server cart.
 */
public class DeliveryDetailsFragment extends Fragment {
    View view;
    TextView tvName, tvMail, tvPhone, tvAddress, tvLandmark, tvArea, tvPincode;
    Button btnEdit, btnPlaceOrder;

    /**
     * Shared with PlaceOrder, which sets it in onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog pdialog;
    /**
     * Handed to the network and request-problem dialogs. Running it goes back through callService,
     * so a retry checks the network again and builds a fresh task.
     */
    Runnable retry = new Runnable() {
        public void run() {
            callService();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.delivery_details_fragment_layout, container, false);

        tvName = view.findViewById(R.id.Delivery_Name_TV);
        tvMail = view.findViewById(R.id.Delivery_Mail_TV);
        tvPhone = view.findViewById(R.id.Delivery_Phone_TV);
        tvAddress = view.findViewById(R.id.Delivery_Address_TV);
        tvLandmark = view.findViewById(R.id.Delivery_Landmark_TV);
        tvArea = view.findViewById(R.id.Delivery_Area_TV);
        tvPincode = view.findViewById(R.id.Delivery_Pincode_TV);
        btnEdit = view.findViewById(R.id.Edit_Address_BTN);
        btnPlaceOrder = view.findViewById(R.id.Place_Order_BTN);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EditAddressActivity saves the Checkout_* preferences; onResume shows them.
                Intent editIntent = new Intent(getActivity(), EditAddressActivity.class);
                startActivity(editIntent);
            }
        });

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so an address edited in EditAddressActivity shows here.
        tvName.setText(StaticValues.GetPreferences("Checkout_Name", getActivity()));
        tvMail.setText(StaticValues.GetPreferences("Checkout_Mail", getActivity()));
        tvPhone.setText(StaticValues.GetPreferences("Checkout_Phone", getActivity()));
        tvAddress.setText(StaticValues.GetPreferences("Checkout_Address", getActivity()));
        tvLandmark.setText(StaticValues.GetPreferences("Checkout_Landmark", getActivity()));
        tvArea.setText(StaticValues.GetPreferences("Checkout_Area", getActivity()));
        tvPincode.setText(StaticValues.GetPreferences("Checkout_Pincode", getActivity()));
    }

    //PlaceOrder Service
    private void callService() {
        // A new PlaceOrder is made for each attempt because an AsyncTask instance can execute only
        // once. With no network nothing is sent, and the dialog offers the retry.
        if (StaticValues.isNetworkAvailable(getActivity())) {
            new PlaceOrder().execute();
        } else {
            StaticValues.showNetworkDialog(getActivity(), retry);
        }
    }

    // Background Async Task to place the order from the customer's server cart
    public class PlaceOrder extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        String finalUrl = StaticValues.SERVICE_URL + "/PlaceOrder";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = StaticValues.showProgress(getActivity());
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Preferences are read here, when the request is sent, not when the screen was filled.
            // customerid comes from CUST_ID and the rest from the Checkout_* keys that onResume
            // shows.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("customerid", StaticValues.GetPreferences("CUST_ID", getActivity()));
            params.put("Name", StaticValues.GetPreferences("Checkout_Name", getActivity()));
            params.put("Email", StaticValues.GetPreferences("Checkout_Mail", getActivity()));
            params.put("Phone", StaticValues.GetPreferences("Checkout_Phone", getActivity()));
            params.put("Address", StaticValues.GetPreferences("Checkout_Address", getActivity()));
            params.put("Landmark", StaticValues.GetPreferences("Checkout_Landmark", getActivity()));
            params.put("Area", StaticValues.GetPreferences("Checkout_Area", getActivity()));
            params.put("Pincode", StaticValues.GetPreferences("Checkout_Pincode", getActivity()));
            params.put("APIKEY", StaticValues.API_KEY);

            return jsonParser.makeHttpRequest(finalUrl, "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed before anything else, so the dialog closes even when the answer is missing
            // or malformed.
            pdialog.dismiss();

            // The request-problem check runs first and short-circuits. A null answer then falls
            // through with no message from this code.
            if (!StaticValues.showRequestProblem(getActivity(), retry) && json != null) {
                try {
                    // A missing PlaceOrder object, or a refusal without a result string, throws
                    // JSONException. That exception is only printed, and the screen stays as it
                    // is.
                    JSONObject objMain = json.getJSONObject("PlaceOrder");
                    if (objMain.has("success")) {
                        // The server emptied the cart when it made the order; so does the app.
                        HomeFrag.addToServerCart.clear();

                        Intent placedIntent = new Intent(getActivity(), OrderPlacedActivity.class);
                        // The delivery string from the success object goes to OrderPlacedActivity
                        // under the extra key ON.
                        placedIntent.putExtra("ON", objMain.getJSONObject("success").getString("delivery"));
                        startActivity(placedIntent);
                        // Finishing the hosting activity after starting the next one takes
                        // checkout off the back stack, so Back from the confirmation does not
                        // return here.
                        getActivity().finish();
                    } else {
                        // Without success, the service's result text is shown and the customer
                        // stays on this step.
                        Toast.makeText(getActivity(), objMain.getString("result"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
