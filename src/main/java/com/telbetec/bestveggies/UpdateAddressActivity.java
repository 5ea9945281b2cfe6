/*
 * Edits one saved delivery address. onCreate copies the address from the launching intent into the
 * form, keeps the form hidden and starts GetStateList, which fetches the area list, then shows the
 * form and fills the area spinner, preselecting the area named in the intent. Picking a spinner
 * item turns its name back into an area value in areaid. The Update button runs the validators in
 * turn and starts UpdateAddress, which posts the edited fields with the stored customer, state and
 * city ids and, on success, raises the AddressFrag.update flag and closes. Both requests first
 * check connectivity and show retry, settings or cancel dialogs, and after a request the static
 * JSONParser.resResult picks the dialog to show.
 */
package com.telbetec.bestveggies;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telbetec.bestveggies.Fragments.AddressFrag;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AllCityList;
import com.telbetec.bestveggies.POJO.AreaList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAddressActivity extends AppCompatActivity {
    Toolbar mToolbar;
    TextInputLayout txtName, txtmail, txtphone, txtaddress, txtlandmark, txtpincode;
    EditText etName, etmail, etaddress, etlandmark, etpincode, etphone;
    Button btnUpdate;
    ProgressDialog pdialog;
    AlertDialog alertDialog;
    RelativeLayout mainLayout;
    Intent in;
    /**
     * Filled from intent extras in onCreate. Area is the area name to preselect once the list
     * arrives, and AddId names the address that UpdateAddress sends back.
     */
    String AddId, Name, Mail, Phone, Address, Pincode, Landmark, Area;
    Spinner sparea;
    AllCityList allareaObjectList;
    /**
     * Area records parsed by GetStateList. The list is cleared in its onPreExecute and appended to
     * in doInBackground, and the spinner listener searches it to turn a shown name into a value.
     */
    List<AreaList> allareaList = new ArrayList<AreaList>();
    /**
     * Display names for the spinner, rebuilt in the same order as allareaList, so a spinner
     * position is also an index into allareaList.
     */
    List<String> area = new ArrayList<String>();
    ArrayAdapter<String> dataAdapterArea;
    /**
     * areaid stays null until the spinner selects a name that matches a record, and validateArea
     * blocks submission while it is null or empty. It holds the record's "value" field, not its
     * "cityid".
     */
    String areatxt, areaid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Update Address");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        txtName = findViewById(R.id.Name_TIL);
        txtmail = findViewById(R.id.Email_TIL);
        txtphone = findViewById(R.id.Contact_TIL);
        txtaddress = findViewById(R.id.Address_TIL);
        txtlandmark = findViewById(R.id.Landmark_TIL);
        txtpincode = findViewById(R.id.Pincode_TIL);
        etName = findViewById(R.id.ET_Name);
        etmail = findViewById(R.id.ET_Email);
        etphone = findViewById(R.id.ET_Contact);
        etaddress = findViewById(R.id.ET_Address);
        etlandmark = findViewById(R.id.ET_Landmark);
        etpincode = findViewById(R.id.ET_Pincode);
        btnUpdate = findViewById(R.id.Update_BTN);
        sparea = findViewById(R.id.spinner_area);
        mainLayout = findViewById(R.id.Main_Layout);
        // The form stays hidden until GetStateList finishes. onActivityResult reads this
        // visibility to tell whether the area list was ever requested.
        mainLayout.setVisibility(View.GONE);
        in = getIntent();
        AddId = in.getStringExtra("AddID");
        Name = in.getStringExtra("Name");
        Mail = in.getStringExtra("Email");
        Phone = in.getStringExtra("Phone");
        Address = in.getStringExtra("Address");
        Landmark = in.getStringExtra("Landmark");
        Area = in.getStringExtra("Area");
        Pincode = in.getStringExtra("Pincode");

        // The task runs asynchronously, and its onPostExecute runs on the main thread only after
        // onCreate returns, so the fields below are always filled before the spinner is populated.
        callService();

        // Each extra is copied only when present. A missing extra leaves its field empty, and the
        // validators will then reject it on submit.
        if (Name != null) {
            etName.setText(Name);
        }

        if (Mail != null) {
            etmail.setText(Mail);
        }

        if (Phone != null) {
            etphone.setText(Phone);
        }

        if (Address != null) {
            etaddress.setText(Address);
        }

        if (Landmark != null) {
            etlandmark.setText(Landmark);
        }

        if (Pincode != null) {
            etpincode.setText(Pincode);
        }

        sparea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the shown name back into its record. The loop does not break, so if two
                // records share a name the last one's value wins; if none matches, areaid keeps
                // whatever it held before. For records [North=10, South=20], choosing "South" sets
                // areaid to "20".
                areatxt = parent.getItemAtPosition(position).toString();
                for (int i = 0; i < allareaList.size(); i++) {
                    if (areatxt.equals(allareaList.get(i).getName())) {
                        areaid = allareaList.get(i).getValue();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && chain short-circuits, so checking stops at the first failing field, and
                // only that field gets an error and focus. The order is name, email, phone,
                // address, landmark, area, pincode.
                if (validateName() && validateEmail() && validatePhone() && validateAddress() && validateLandmark() &&
                        validateArea() && validatePincode()) {
                    callUpdateService();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from the settings that the network dialog opened. While the form is still hidden, the
     * area request never ran, so it is asked for again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored, so any result coming back to this activity
        // leads to this visibility check.
        if (mainLayout.getVisibility() != View.VISIBLE) {
            callService();
        }
    }

    /**
     * With a connection, it starts GetStateList. Without one, it shows a dialog that cannot be
     * cancelled: RETRY calls this method again and may show a fresh dialog, SETTINGS opens the
     * system settings, and CANCEL closes the activity.
     */
    private void callService() {
        if (StaticValues.isNetworkAvailable(UpdateAddressActivity.this)) {
            new GetStateList().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddressActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.").setCancelable(false).setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    callService();
                }
            }).setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Request code 0 comes back through onActivityResult, which asks for the area
                    // list again only while the form is still hidden.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            }).setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
            // The alertDialog field is overwritten by each new dialog. The show listener colours
            // the buttons from that field because a dialog's buttons exist only once it is shown.
            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Uses the same connectivity dialog as callService, but RETRY resubmits. Returning from
     * SETTINGS does not resubmit: the form is already visible by then, because areaid can only be
     * set once the spinner has items, so the user must press Update again.
     */
    private void callUpdateService() {
        if (StaticValues.isNetworkAvailable(UpdateAddressActivity.this)) {
            submitAddress();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddressActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.").setCancelable(false).setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    callUpdateService();
                }
            }).setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            }).setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /** Posts the form; NewAddressActivity posts it as a new address instead. */
    void submitAddress() {
        new UpdateAddress().execute();
    }

    /**
     * A name that is empty after trimming sets the layout's error and moves focus to it. Otherwise
     * any earlier error is cleared and the check passes.
     */
    private boolean validateName() {
        String nam = etName.getText().toString().trim();
        if (nam.isEmpty()) {
            txtName.setError("Enter Your Name");
            requestFocus(txtName);
            return false;
        } else {
            txtName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePhone() {
        String phon = etphone.getText().toString().trim();
        // Only length is checked: any value that is exactly 10 characters after trimming passes,
        // and 9 or 11 characters fail.
        if (phon.isEmpty() || phon.length() > 10 || phon.length() < 10) {
            txtphone.setError("Enter Valid Phone Number");
            requestFocus(txtphone);
            return false;
        } else {
            txtphone.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail() {
        String email = etmail.getText().toString().trim();
        Pattern pattern = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+"); // expression
        Matcher matcher = pattern.matcher(email);
        boolean pass = matcher.matches();
        if (!email.isEmpty() && pass) {
            txtmail.setErrorEnabled(false);
        } else {
            txtmail.setError("Enter Valid Email");
            requestFocus(txtmail);
            return false;
        }
        return true;
    }

    private boolean validateAddress() {
        if (etaddress.getText().toString().trim().isEmpty()) {
            txtaddress.setError("Enter Your Address");
            requestFocus(txtaddress);
            return false;
        } else {
            txtaddress.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateLandmark() {
        // Uses the same rule as the name check: trimmed text must not be empty.
        if (etlandmark.getText().toString().trim().isEmpty()) {
            txtlandmark.setError("Enter Landmark");
            requestFocus(txtlandmark);
            return false;
        } else {
            txtlandmark.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePincode() {
        String pin = etpincode.getText().toString().trim();
        // The trimmed postal code must be exactly 6 characters, so "56001" (5 characters) fails.
        if (pin.isEmpty() || pin.length() > 6 || pin.length() < 6) {
            txtpincode.setError("Enter Valid Postal Code");
            requestFocus(txtpincode);
            return false;
        } else {
            txtpincode.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateArea() {
        // There is no text layout for the area, so a failure shows a toast instead and moves focus
        // nowhere.
        if (areaid == null || areaid.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Select Area", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * If the view takes focus, the window is set to keep the soft keyboard visible so the user can
     * correct the field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The field initializers run when submitAddress constructs the task on the main thread, so the
     * form text is captured at click time, before the background work starts. AddId and areaid are
     * instead read from the activity inside doInBackground.
     */
    public class UpdateAddress extends AsyncTask<String, String, JSONObject> {
        public static final String TAG_RESULT = "result";
        public static final String TAG_SUCCESS = "success";
        public static final String TAG_MAIN = "UpdateAddress";

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/UpdateAddress";

        String name = etName.getText().toString().trim();
        String mail = etmail.getText().toString().trim();
        String phone = etphone.getText().toString().trim();
        String address = etaddress.getText().toString().trim();
        String landmark = etlandmark.getText().toString().trim();
        String pincode = etpincode.getText().toString().trim();
        /**
         * State and city are not on this form. They come from saved preferences, whichever values
         * were stored there.
         */
        String stateid = StaticValues.GetPreferences("State_ID", UpdateAddressActivity.this);
        String cityid = StaticValues.GetPreferences("City_ID", UpdateAddressActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(UpdateAddressActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Keys are posted exactly as written here. The area is sent as areaid, the value
                // chosen through the spinner, not its shown name.
                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("Addressid", AddId);
                params1.put("CuatomerID", StaticValues.GetPreferences("CUST_ID", UpdateAddressActivity.this));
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
                // A null response or any exception makes this method return null. onPostExecute
                // then decides what to show from JSONParser.resResult, not from the null.
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params1);
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // pdialog is shared with GetStateList. Each task's onPreExecute replaces it, and this
            // dismiss closes whichever dialog the field currently holds.
            pdialog.dismiss();
            // "error", "timeout" and "slow" each show a dialog whose CANCEL closes the activity
            // and whose retry goes through callUpdateService, so connectivity is checked again
            // before a new task starts. Any other value falls through to reading the response.
            if (JSONParser.resResult.equals("error")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddressActivity.this);
                builder.setTitle("Server Error");
                builder.setMessage("Something went wrong, sorry for the inconvenience.").setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callUpdateService();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (JSONParser.resResult.equals("timeout")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddressActivity.this);
                builder.setTitle("Connection Timeout");
                builder.setMessage("Make sure your phone is connected to Internet.").setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callUpdateService();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (JSONParser.resResult.equals("slow")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddressActivity.this);
                builder.setTitle("Slow Connection");
                builder.setMessage("Make sure your phone is having Internet Access.").setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callUpdateService();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else {
                // The response must hold an "UpdateAddress" object. A "result" key shows a failure
                // toast and a "success" key completes the update; the two are checked separately,
                // so an object with both shows both toasts. If the object is missing, the
                // JSONException is only logged and the user stays on the form.
                if (json != null) {
                    try {
                        JSONObject jsonObject = json.getJSONObject(TAG_MAIN);
                        if (jsonObject.has(TAG_RESULT)) {
                            Toast.makeText(getApplicationContext(), "Sorry! Address was not updated", Toast.LENGTH_SHORT).show();
                        }
                        if (jsonObject.has(TAG_SUCCESS)) {
                            // This static flag in AddressFrag is set to the string "true" before
                            // the activity closes.
                            AddressFrag.update = "true";
                            finish();
                            // The application context is used so the toast does not depend on the
                            // activity that has just been finished.
                            Toast.makeText(getApplicationContext(), "Address Updated", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Despite the finalUrl field, doInBackground posts to "/GetStateCityArea" built inline, and
     * only the area section of the response is read. Its outcome reaches onPostExecute through
     * allareaList and JSONParser.resResult, not through the returned string.
     */
    public class GetStateList extends AsyncTask<String, String, String> {

        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetStateDistrictCity";
        String result = "fail";
        /**
         * Starts at 0, so if no area name equals Area, or Area is null, the first area is
         * selected.
         */
        int selectedPosition;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(UpdateAddressActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
            // Clearing on the main thread before the background run appends means a retry rebuilds
            // the list instead of adding duplicates.
            allareaList.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            // building Parameters
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("APIKey", StaticValues.API_KEY);
            JSONObject json = jsonParser.makeHttpRequest(StaticValues.SERVICE_URL+"/GetStateCityArea", "POST", params1);
            if (json != null) {
                try {
                    JSONObject stateCityArea = json.getJSONObject("StateCityArea");
                    JSONObject areaobj = stateCityArea.getJSONObject("area");
                    // A missing "StateCityArea", "area" or "item" key throws, and the catch only
                    // logs it. allareaList keeps whatever records were appended before the
                    // failure, and onPostExecute still runs.
                    Object item = areaobj.get("item");

                    // "item" is a single object when there is one area, an array otherwise
                    if (item instanceof JSONObject) {
                        JSONObject jobjItem = (JSONObject) areaobj.get("item");
                        AreaList alist = new AreaList();
                        // Each record keeps "cityid" as its id, "text" as the shown name and
                        // "value" as the value later posted as the area.
                        alist.setId(jobjItem.getString("cityid"));
                        alist.setName(jobjItem.getString("text"));
                        alist.setValue(jobjItem.getString("value"));
                        allareaList.add(alist);
                    } else if (item instanceof JSONArray) {
                        JSONArray jobjArr = (JSONArray) areaobj.get("item");
                        // For an array of three items this appends three records in the server's
                        // order, and that order becomes the spinner order.
                        for (int a = 0; a < jobjArr.length(); a++) {
                            JSONObject jobjItem = (JSONObject) jobjArr.get(a);
                            AreaList alist = new AreaList();
                            alist.setId(jobjItem.getString("cityid"));
                            alist.setName(jobjItem.getString("text"));
                            alist.setValue(jobjItem.getString("value"));
                            allareaList.add(alist);
                        }
                    }

                    result = "success";
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pdialog.dismiss();
            // The form is shown before the outcome is checked, so it is visible even behind an
            // error dialog. onActivityResult therefore no longer reruns callService after this
            // point.
            mainLayout.setVisibility(View.VISIBLE);
            if (JSONParser.resResult.equals("error")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddressActivity.this);
                builder.setTitle("Server Error");
                builder.setMessage("Something went wrong, sorry for the inconvenience.").setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callService();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (JSONParser.resResult.equals("timeout")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddressActivity.this);
                builder.setTitle("Connection Timeout");
                builder.setMessage("Make sure your phone is connected to Internet.").setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callService();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else if (JSONParser.resResult.equals("slow")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAddressActivity.this);
                builder.setTitle("Slow Connection");
                builder.setMessage("Make sure your phone is having Internet Access.").setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callService();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(UpdateAddressActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else {
                if (allareaList != null) {
                    // The names are rebuilt from scratch in record order, so spinner positions
                    // match allareaList indices. selectedPosition ends at the last record whose
                    // name equals Area; for [North, South, East] and Area "South" it is 1.
                    area.clear();
                    for (int i = 0; i < allareaList.size(); i++) {
                        area.add(allareaList.get(i).getName());
                        if (allareaList.get(i).getName().equals(Area)) {
                            selectedPosition = i;
                        }
                    }
                    dataAdapterArea = new ArrayAdapter<String>(UpdateAddressActivity.this, android.R.layout.simple_spinner_item, area);
                    dataAdapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // A new adapter is built on each successful load, replacing the spinner's
                    // previous contents.
                    sparea.setAdapter(dataAdapterArea);
                    // Setting the selection makes the spinner report it to the listener set in
                    // onCreate, which fills areaid. With an empty list nothing is selected, areaid
                    // stays null, and validateArea blocks submission.
                    sparea.setSelection(selectedPosition, true);
                }
            }
        }
    }
}
