/*
 * Runs the checkout screen: two tab labels switch one content frame between the order review
 * fragment and the delivery details fragment, while a background request loads the customer's
 * saved addresses. onCreate starts the request through callService and then shows the review tab.
 * callService either runs GetAddresses or, with no network, shows a dialog whose RETRY comes back
 * to callService. GetAddresses fills the static addressArrayList, saves the default address (or
 * the first one) to preferences under Checkout_* keys, and then empties the list. A reply with no
 * addresses closes this screen and opens NewAddressActivity, and error, timeout and slow replies
 * offer a retry through callService.
 */
package com.telbetec.bestveggies;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetec.bestveggies.CheckoutFragments.DeliveryDetailsFragment;
import com.telbetec.bestveggies.CheckoutFragments.ReviewOrderFragment;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AddressDetails;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends AppCompatActivity {

    Toolbar mToolbar;

    /**
     * Holds whichever dialog was built last; each OnShowListener reads this field back to color
     * its buttons, so it is assigned from create() before show() is called.
     */
    AlertDialog alertDialog;
    FrameLayout mainFrame;
    /**
     * Created in GetAddresses.onPreExecute and dismissed in onPostExecute; each request replaces
     * it with a new dialog.
     */
    ProgressDialog pdialog;
    /**
     * Shape of the last address reply: "object" for one address, "array" for several, null until a
     * reply with addresses sets it. Nothing resets it between requests.
     */
    String JsonType;

    /**
     * Static, so these views are shared across instances and are reassigned on each onCreate.
     */
    public static TextView tvReview, tvDelivery;
    /**
     * Filled only by GetAddresses. It is cleared when each request starts and again after the
     * chosen address is saved, so it does not keep addresses once a reply is handled.
     */
    public static ArrayList<AddressDetails> addressArrayList = new ArrayList<>();
    /**
     * Last fragment placed into the content frame; each tab switch replaces it.
     */
    public static Fragment fragment = null;
    public static FragmentManager fragmentManager = null;
    /**
     * 1 means the review tab is shown, 2 the delivery tab; the tab listeners compare against it so
     * that they skip rebuilding the fragment already on screen.
     */
    public static int visibleTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        //Set Toolbar
        mToolbar = findViewById(R.id.toolbar);
        mainFrame = findViewById(R.id.checkout_contentframe);
        tvReview = findViewById(R.id.Review_Order_TV);
        tvDelivery = findViewById(R.id.Delivery_Details_TV);
        // The toolbar is installed only when the layout provides it, and the title and up arrow
        // are set only when an action bar exists.
        if (mToolbar != null){
            setSupportActionBar(mToolbar);
        }
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle("Checkout");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The review tab starts bold because it is the tab shown first.
        tvReview.setTypeface(null, Typeface.BOLD);

        // Starts the address request before the first fragment is attached, so the request runs in
        // the background while the fragment loads.
        callService();

        //inflating ReviewOrderFragment First
        visibleTab = 1;
        // visibleTab is static and can still be 2 from an earlier instance, so it is reset just
        // above to match the review fragment placed here; replace drops any fragment the frame
        // already held.
        fragment = new ReviewOrderFragment();
        fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.checkout_contentframe, fragment)
                .commit();
        tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvReview.setTypeface(null, Typeface.BOLD);
                tvDelivery.setTypeface(null,Typeface.NORMAL);

                // Clicking the tab already shown only reapplies the bold style; a new fragment is
                // built only when the other tab was visible.
                if( visibleTab != 1){
                    fragment = new ReviewOrderFragment();
                    fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.checkout_contentframe, fragment)
                            .commit();

                    visibleTab=1;
                }
            }
        });
        tvDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvReview.setTypeface(null, Typeface.NORMAL);
                tvDelivery.setTypeface(null,Typeface.BOLD);

                // Same rule as the review tab: a DeliveryDetailsFragment is created only when
                // moving from tab 1, and visibleTab is updated after the transaction.
                if( visibleTab!= 2){
                    fragment = new DeliveryDetailsFragment();
                    fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.checkout_contentframe, fragment)
                            .commit();

                    visibleTab = 2;
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen, and the event is still passed to super either way.
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    //GetAddresses Service
    private void callService() {
        // Each call builds a new GetAddresses because an AsyncTask instance can run only once.
        // Every RETRY button in this file comes back here, so the network check is repeated each
        // time.
        if (StaticValues.isNetworkAvailable(CheckoutActivity.this)) {
            new GetAddresses().execute();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckoutActivity.this);
            alertDialogBuilder.setTitle("Network Problem");
            alertDialogBuilder.setIcon(R.drawable.ic_no_internet);
            // setCancelable(false) keeps the dialog open until a button is pressed; RETRY runs
            // callService again, which shows a fresh dialog if the device is still offline.
            alertDialogBuilder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            callService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivityForResult(settingsIntent, 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // CANCEL closes the dialog and leaves the checkout screen without any
                            // addresses loaded.
                            dialog.dismiss();
                        }
                    });
            alertDialog = alertDialogBuilder.create();
            // The buttons are colored in an OnShowListener because AlertDialog creates its buttons
            // when it is first shown, and getButton returns null before that.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    // Background Async Task to Get the customer's addresses
    public class GetAddresses extends AsyncTask<String, String, JSONObject> {

        // Creating JSON Parser object
        JSONParser jsonParser = new JSONParser();

        // url of the addresses service
        String finalUrl = StaticValues.SERVICE_URL+"/GetAddresses";
        // This request's own JSONParser.resResult, taken as soon as it ends: the review's request
        // that runs next overwrites the static before onPostExecute runs.
        String resResult = "";

        // JSON Node names
        public static final String TAG_MAIN = "addresses";
        public static final String TAG_ITEM = "item";
        /**
         * Presence of this key under addresses marks the no-address reply; its value is never
         * read.
         */
        public static final String TAG_RESULT = "result";
        public static final String TAG_NAME = "name";
        public static final String TAG_MAIL = "email";
        public static final String TAG_ADDRESS = "address";
        public static final String TAG_AREA = "AreaName";
        public static final String TAG_PINCODE = "postcode";
        public static final String TAG_LANDMARK = "landmark";
        public static final String TAG_PHONE = "phone";
        public static final String TAG_ID = "id";
        /**
         * Read as a string and compared exactly to "True" when choosing the address to save.
         */
        public static final String TAG_DEFAULT = "isdefault";

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back presses and outside taps cannot close this dialog, so the screen is blocked
            // until onPostExecute dismisses it.
            pdialog = new ProgressDialog(CheckoutActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();

            //clearing Arrays for new Values;
            addressArrayList.clear();
        }
        /**
         * Runs off the main thread. It returns the reply only when parsing reaches the type check,
         * and returns null otherwise.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Building Parameters
                HashMap<String, String> params1 = new HashMap<String, String>();
                // UID is the CUST_ID preference, read here on the background thread.
                params1.put("UID", StaticValues.GetPreferences("CUST_ID", CheckoutActivity.this));
                params1.put("APIKEY", StaticValues.API_KEY);

                // getting addresses JSON from URL
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params1);
                resResult = JSONParser.resResult;

                // A null reply returns null without touching JsonType. What the user sees then
                // depends only on resResult.
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    // getJSONObject throws if addresses is missing or is not an object; the catch
                    // below then returns null and leaves resResult as the parser set it.
                    JSONObject objMain = json.getJSONObject(TAG_MAIN);
                    // A result tag means no addresses were found
                    if (objMain.has(TAG_RESULT)) {
                        // Overrides the parser's status, so onPostExecute takes the no-address
                        // branch even when the parser reported success.
                        resResult = "failed";

                    } else {
                        // A single address comes as an object, several as an array
                        if (objMain.optJSONObject(TAG_ITEM) == null) {
                            JsonType = "array";
                        } else {
                            JsonType = "object";
                        }
                    }
                } else {
                    return null;
                }
                // return JSON object
                return json;

            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or request exception ends here. onPostExecute still runs and branches
                // on resResult.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The spinner is closed first so that no branch leaves it on screen. A status other
            // than error, timeout, slow, failed or success shows nothing else.
            pdialog.dismiss();

            // Server error
            if (resResult.equals("error")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckoutActivity.this);
                alertDialogBuilder.setTitle("Server Error");
                alertDialogBuilder
                        .setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("RETRY",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Re-enters callService, which checks the network again
                                        // and starts a new request.
                                        callService();
                                    }
                                });
                alertDialog = alertDialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));

                    }
                });
                alertDialog.show();
                // Server Timeout
            } else if (resResult.equals("timeout")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckoutActivity.this);
                alertDialogBuilder.setTitle("Connection Timeout");
                alertDialogBuilder
                        .setMessage("Make sure your phone is connected to Internet.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("TRY AGAIN",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Same retry path as the server error dialog. Only the
                                        // title and message differ.
                                        callService();
                                    }
                                });
                alertDialog = alertDialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
                // Slow Connection
            } else if (resResult.equals("slow")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckoutActivity.this);
                alertDialogBuilder.setTitle("Slow Connection");
                alertDialogBuilder
                        .setMessage("Make sure your phone is having Internet Access.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("TRY AGAIN",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        callService();
                                    }
                                });
                alertDialog = alertDialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CheckoutActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
                //If no addresses found
            }
            else if (resResult.equals("failed")) {
                // finish only schedules the close, so the NewAddressActivity start below still
                // runs and the user lands on the new-address screen.
                Toast.makeText(getApplicationContext(), "No Address Added!", Toast.LENGTH_SHORT).show();
                CheckoutActivity.this.finish();

                Intent newAddressIntent = new Intent(getApplicationContext(), NewAddressActivity.class);
                startActivity(newAddressIntent);
            } else if (resResult.equals("success")) {

                // JsonType is null when no reply with addresses has set it in this activity; that
                // case is handled like an empty list.
                if(JsonType != null){
                    if (JsonType.equals("object")) {
                        //parse the JSON Object
                        try {
                            // One address: item is a single object read field by field, and a
                            // missing field throws before add, so nothing is added.
                            JSONObject item = json.getJSONObject(TAG_MAIN).getJSONObject(TAG_ITEM);

                            // creating object of AddressDetails Class and saving it to arraylist
                            AddressDetails address = new AddressDetails();

                            address.setAddress(item.getString(TAG_ADDRESS));
                            address.setAreaname(item.getString(TAG_AREA));
                            address.setEmail(item.getString(TAG_MAIL));
                            address.setId(item.getString(TAG_ID));
                            address.setIsDefault(item.getString(TAG_DEFAULT));
                            address.setLandmark(item.getString(TAG_LANDMARK));
                            address.setName(item.getString(TAG_NAME));
                            address.setPhone(item.getString(TAG_PHONE));
                            address.setPincode(item.getString(TAG_PINCODE));

                            addressArrayList.add(address);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (JsonType.equals("array")) {
                        //parse the JSON Array

                        try {
                            // Entries are added one at a time; a missing field in entry k throws
                            // and ends the loop, so entries 0 to k-1 are kept.
                            JSONArray objectArray = json.getJSONObject(TAG_MAIN).getJSONArray(TAG_ITEM);

                            for (int i = 0; i < objectArray.length(); i++) {
                                JSONObject item = objectArray.getJSONObject(i);

                                AddressDetails address = new AddressDetails();

                                address.setAddress(item.getString(TAG_ADDRESS));
                                address.setAreaname(item.getString(TAG_AREA));
                                address.setEmail(item.getString(TAG_MAIL));
                                address.setId(item.getString(TAG_ID));
                                address.setIsDefault(item.getString(TAG_DEFAULT));
                                address.setLandmark(item.getString(TAG_LANDMARK));
                                address.setName(item.getString(TAG_NAME));
                                address.setPhone(item.getString(TAG_PHONE));
                                address.setPincode(item.getString(TAG_PINCODE));

                                addressArrayList.add(address);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Saving the default address, or the first one if none is default
                    if (addressArrayList.size() != 0) {

                        // Saves the first entry whose isdefault is exactly "True", while each
                        // non-default entry before it writes entry 0's fields. Example with three
                        // entries where only index 2 is default: i=0 and i=1 save entry 0, then
                        // i=2 saves entry 2 and breaks, so the preferences end with entry 2. With
                        // no default, entry 0 is written three times and stays.
                        for (int i = 0; i < addressArrayList.size(); i++) {
                            if (addressArrayList.get(i).getIsDefault().equals("True")) {
                                StaticValues.SavePreferences("Checkout_Name", addressArrayList.get(i).getName(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Mail", addressArrayList.get(i).getEmail(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Address", addressArrayList.get(i).getAddress(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Area", addressArrayList.get(i).getAreaname(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Pincode", addressArrayList.get(i).getPincode(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Landmark", addressArrayList.get(i).getLandmark(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Phone", addressArrayList.get(i).getPhone(), CheckoutActivity.this);

                                break;
                            }else{
                                StaticValues.SavePreferences("Checkout_Name", addressArrayList.get(0).getName(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Mail", addressArrayList.get(0).getEmail(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Address", addressArrayList.get(0).getAddress(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Area", addressArrayList.get(0).getAreaname(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Pincode", addressArrayList.get(0).getPincode(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Landmark", addressArrayList.get(0).getLandmark(), CheckoutActivity.this);
                                StaticValues.SavePreferences("Checkout_Phone", addressArrayList.get(0).getPhone(), CheckoutActivity.this);
                            }
                        }

                        // Emptied once its fields are in preferences, so only the saved Checkout_*
                        // values remain from the reply.
                        addressArrayList.clear();
                    } else {
                        // Reached when parsing added no address, for example when item was missing
                        // or the single object lacked a field.
                        Toast.makeText(getApplicationContext(), "No Address Added!", Toast.LENGTH_SHORT).show();
                        CheckoutActivity.this.finish();

                        Intent newAddressIntent = new Intent(getApplicationContext(), NewAddressActivity.class);
                        startActivity(newAddressIntent);
                    }
                }else{
                    // Same exit as the failed status: close checkout and open the new-address
                    // screen.
                    Toast.makeText(getApplicationContext(), "No Address Added!", Toast.LENGTH_SHORT).show();
                    CheckoutActivity.this.finish();

                    Intent newAddressIntent = new Intent(getApplicationContext(), NewAddressActivity.class);
                    startActivity(newAddressIntent);
                }
            }
        }
    }
}
