/*
 * Lets the user edit the checkout delivery address that is kept in preferences under the
 * "Checkout_*" keys. onCreate fills the text fields from those preferences and then calls
 * callService, which either starts the GetStateList task or, when offline, shows a dialog offering
 * retry, settings or cancel. The task fills the static allareaList from the server, and
 * onPostExecute turns it into the spinner's names and preselects the saved area. Picking a spinner
 * item maps its name back to an area value in areaid. The update button runs five validators in
 * order and writes every field back to preferences only when all of them pass.
 */
package com.telbetec.bestveggies.CheckoutFragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import com.telbetec.bestveggies.Error_Handling_Files.ExceptionHandler;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AreaList;
import com.telbetec.bestveggies.R;
import com.telbetec.bestveggies.StaticValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends AppCompatActivity {

    Toolbar mToolbar;
    ProgressDialog pdialog;
    AlertDialog alertDialog;
    RelativeLayout mainLayout;
    Button btnEdit;
    Spinner sparea;
    TextInputLayout txtphone,txtaddress,txtlandmark,txtpincode;
    EditText etphone,etaddress,etlandmark,etpincode;
    /**
     * Static, so it is shared by every instance of this screen; GetStateList clears it before each
     * load and refills it in the background, and the spinner listener reads it to turn a picked
     * name into its value.
     */
    public static List<AreaList> allareaList = new ArrayList<>();
    ArrayAdapter<String> dataAdapterArea;
    List<String> area = new ArrayList<String>();
    /**
     * areas holds the saved area name, used only to preselect the spinner once the list arrives;
     * areatxt is the text of the item the spinner last reported as selected.
     */
    String address,areas,pincode,landmark,phone,areatxt;
    /**
     * Value of the selected area taken from allareaList; it stays null until the spinner reports a
     * selection whose name matches an entry, and validateArea refuses to save while it is null or
     * empty.
     */
    String areaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Thread.setDefaultUncaughtExceptionHandler applies to every thread without its own
        // handler, and it is replaced each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_edit_address);

        mToolbar = findViewById(R.id.toolbar);

        if (mToolbar != null) {

            setSupportActionBar(mToolbar);
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Address");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txtphone = findViewById(R.id.Contact_TIL);
        txtaddress = findViewById(R.id.Address_TIL);
        txtlandmark = findViewById(R.id.Landmark_TIL);
        txtpincode = findViewById(R.id.Pincode_TIL);
        etphone = findViewById(R.id.ET_Contact);
        etaddress = findViewById(R.id.ET_Address);
        etlandmark = findViewById(R.id.ET_Landmark);
        etpincode = findViewById(R.id.ET_Pincode);
        sparea = findViewById(R.id.spinner_area);
        btnEdit = findViewById(R.id.Update_BTN);
        mainLayout = findViewById(R.id.Main_Layout);

        // The form stays hidden until GetStateList's onPostExecute shows it, so the user cannot
        // pick an area before the list is loaded.
        mainLayout.setVisibility(View.GONE);

        // A null preference means nothing was saved, and the field is left empty.
        if(StaticValues.GetPreferences("Checkout_Address",EditAddressActivity.this) != null){
            address = StaticValues.GetPreferences("Checkout_Address",EditAddressActivity.this);
            etaddress.setText(address);
        }

        // The area is only remembered here, not shown, because the spinner has no items until the
        // server list arrives.
        if(StaticValues.GetPreferences("Checkout_Area",EditAddressActivity.this) != null){
           areas = StaticValues.GetPreferences("Checkout_Area",EditAddressActivity.this);
        }

        if(StaticValues.GetPreferences("Checkout_Pincode",EditAddressActivity.this) != null){
            pincode = StaticValues.GetPreferences("Checkout_Pincode",EditAddressActivity.this);
            etpincode.setText(pincode);
        }

        if(StaticValues.GetPreferences("Checkout_Landmark",EditAddressActivity.this) != null){
            landmark = StaticValues.GetPreferences("Checkout_Landmark",EditAddressActivity.this);
            etlandmark.setText(landmark);
        }

        if(StaticValues.GetPreferences("Checkout_Phone",EditAddressActivity.this) != null){
            phone = StaticValues.GetPreferences("Checkout_Phone",EditAddressActivity.this);
            etphone.setText(phone);
        }

        // onPostExecute is posted to the UI thread and cannot run until onCreate returns, so the
        // spinner listener set below is already attached when the adapter is filled.
        callService();

        sparea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // Example: if allareaList holds an entry with name "A" and value "7", choosing "A"
                // sets areaid to "7".
                areatxt = parent.getItemAtPosition(position).toString();

                // The loop does not break, so if two areas share a name the later entry's value
                // wins; if no name matches, areaid keeps its previous value.
                for(int i = 0; i < allareaList.size(); i++){
                    if(areatxt.equals(allareaList.get(i).getName())){
                        areaid = allareaList.get(i).getValue();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty branches stop the chain at the first failing check, which has already
                // shown its own error or toast, so only one problem is reported per tap in the
                // order phone, address, landmark, area, pincode.
                if (!validatePhone()) {

                }else if(!validateAddress()){

                }else if(!validateLandmark()){

                }else if(!validateArea()){

                }else if(!validatePincode()){

                }else{
                    StaticValues.SavePreferences("Checkout_Address",etaddress.getText().toString().trim(),EditAddressActivity.this);
                    // The area is stored as the displayed name, not as areaid, because onCreate
                    // reads it back into areas and onPostExecute matches it against spinner names.
                    StaticValues.SavePreferences("Checkout_Area",sparea.getSelectedItem().toString().trim(),EditAddressActivity.this);
                    StaticValues.SavePreferences("Checkout_Pincode",etpincode.getText().toString().trim(),EditAddressActivity.this);
                    StaticValues.SavePreferences("Checkout_Landmark",etlandmark.getText().toString().trim(),EditAddressActivity.this);

                    StaticValues.SavePreferences("Checkout_Phone",etphone.getText().toString().trim(),EditAddressActivity.this);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the screen without saving; the event still goes to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back from the settings that the network dialog opened: the areas are asked for again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any result and any request code, so the network check repeats and may show
        // the offline dialog again.
        callService();
    }

    private void callService() {
        // When offline, the screen shows a dialog that cannot be cancelled: RETRY calls this
        // method again and checks the network anew, SETTINGS opens the system settings and comes
        // back through onActivityResult, and CANCEL closes the screen.
        if (StaticValues.isNetworkAvailable(EditAddressActivity.this)) {

            new GetStateList().execute();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(EditAddressActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. " +
                    "Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false).setPositiveButton("RETRY",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            callService();
                        }
                    }).setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                }
            }).setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            alertDialog = builder.create();
            // AlertDialog.getButton returns null until the dialog is shown, so the buttons are
            // coloured from the show listener rather than right after create.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    public class GetStateList extends AsyncTask<String, String, String> {

        /**
         * Loads the area list: onPreExecute shows a blocking progress dialog, doInBackground posts
         * the API key and parses the reply into allareaList, and onPostExecute either shows an
         * error dialog or fills the spinner.
         */
        JSONParser jsonParser = new JSONParser();

        String finalUrl = StaticValues.SERVICE_URL + "/GetStateDistrictCity";

        String result = "fail";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new progress dialog is kept in the field each run, so onPostExecute dismisses the
            // one that belongs to this run.
            pdialog = new ProgressDialog(EditAddressActivity.this);
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
            // The list is cleared on the UI thread before the background work starts, so a retry
            // does not append to the entries from an earlier load.
            allareaList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("APIKey", StaticValues.API_KEY);

            String url = StaticValues.SERVICE_URL + "/GetStateCityArea";

            // When the parser returns null, nothing is parsed and the outcome reported to the user
            // depends only on JSONParser.resResult.
            JSONObject json = jsonParser.makeHttpRequest(url,
                    "POST",
                    params);
            if (json != null) {

                try {
                    // Expected shape: StateCityArea.area.item, where each item carries cityid,
                    // text and value; these become the id, the spinner name and the value later
                    // copied into areaid.
                    JSONObject stateCityArea = json.getJSONObject("StateCityArea");
                    JSONObject areaobj = stateCityArea.getJSONObject("area");
                    // "item" is a single object for one area and an array for several
                    Object item = areaobj.get("item");

                    if (item instanceof JSONObject) {

                        JSONObject jobj = (JSONObject) areaobj.get("item");
                        AreaList alist = new AreaList();

                        alist.setId(jobj.getString("cityid"));
                        alist.setName(jobj.getString("text"));
                        alist.setValue(jobj.getString("value"));
                        allareaList.add(alist);

                    } else if (item instanceof JSONArray) {

                        JSONArray jarr = (JSONArray) areaobj.get("item");
                        for (int i = 0; i < jarr.length(); i++) {

                            JSONObject jobj = (JSONObject) jarr.get(i);

                            AreaList alist = new AreaList();

                            alist.setId(jobj.getString("cityid"));
                            alist.setName(jobj.getString("text"));
                            alist.setValue(jobj.getString("value"));
                            allareaList.add(alist);

                        }
                    }

                    // Any exception below is only printed, so entries added before a failure stay
                    // in allareaList and are still shown.
                    result = "success";

                } catch (JSONException e) {

                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // The returned value is not read; onPostExecute decides what to do from the static
            // JSONParser.resResult.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The screen was rebuilt or closed meanwhile: its window, and this dialog's, are gone.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            pdialog.dismiss();

            // The form is shown before the result is checked, so it also appears behind the error
            // dialogs.
            mainLayout.setVisibility(View.VISIBLE);

            // The dialogs for "error", "timeout" and "slow" cannot be cancelled; the button
            // labelled CANCEL closes the screen, and the other button calls callService to run the
            // whole load again.
            if(JSONParser.resResult.equals("error")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(EditAddressActivity.this);
                builder.setTitle("Server Error");
                builder.setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false).setPositiveButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                finish();
                            }
                        }).setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callService();
                    }
                });

                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else if(JSONParser.resResult.equals("timeout")){

                AlertDialog.Builder builder = new AlertDialog.Builder(EditAddressActivity.this);
                builder.setTitle("Connection Timeout");
                builder.setMessage("Make sure your phone is connected to Internet.")
                        .setCancelable(false).setPositiveButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                finish();
                            }
                        }).setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callService();
                    }
                });

                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                    }
                });

                alertDialog.show();

            }
            else if(JSONParser.resResult.equals("slow")){

                AlertDialog.Builder builder = new AlertDialog.Builder(EditAddressActivity.this);
                builder.setTitle("Slow Connection");
                builder.setMessage("Make sure your phone is having Internet Access.")
                        .setCancelable(false).setPositiveButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                finish();
                            }
                        }).setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callService();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else{
                // Any other result, including a parse failure, falls through here and fills the
                // spinner with whatever allareaList holds, possibly nothing.
                if(allareaList != null) {

                    // area is reused between loads and is cleared so that a retry does not list
                    // each name twice.
                    area.clear();

                    for(int i = 0; i < allareaList.size(); i++){
                        area.add(allareaList.get(i).getName());
                    }

                    dataAdapterArea = new ArrayAdapter<String>(EditAddressActivity.this, android.R.layout.simple_spinner_item, area);

                    dataAdapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sparea.setAdapter(dataAdapterArea);

                    // preselect the previously saved area
                    for (int j = 0; j < area.size(); j++) {
                        // getPosition returns the first index of the saved name, so when names
                        // repeat, the first one is selected; if the saved name is missing or null,
                        // the spinner keeps its default selection.
                        if (area.get(j).equals(areas)) {
                            sparea.setSelection(dataAdapterArea.getPosition(areas));
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts only an entry of exactly 10 characters after trimming; the three conditions together
     * mean length != 10, so "98765" fails and "9876543210" passes, and the characters themselves
     * are not checked.
     */
    private boolean validatePhone(){
        String input = etphone.getText().toString().trim();

        if (input.isEmpty() || input.length() > 10 || input.length() < 10) {
            txtphone.setError("Enter Valid Phone Number");
            requestFocus(txtphone);
            return false;
        }else {
            // Turning the error off clears a message left by an earlier failed attempt.
            txtphone.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Only checks that the trimmed text is not empty, so input made only of spaces is rejected.
     */
    private boolean validateAddress(){
        String input = etaddress.getText().toString().trim();

        if (input.isEmpty()) {
            txtaddress.setError("Enter Your Address");
            requestFocus(txtaddress);
            return false;
        }else {
            txtaddress.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateLandmark(){
        String input = etlandmark.getText().toString().trim();

        if (input.isEmpty()) {
            txtlandmark.setError("Enter Landmark");
            requestFocus(txtlandmark);
            return false;
        }else {
            txtlandmark.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same rule as the phone check with 6 in place of 10: "56001" fails, "560001" passes, and any
     * six characters are accepted.
     */
    private boolean validatePincode(){
        String input = etpincode.getText().toString().trim();

        if (input.isEmpty() || input.length() > 6 || input.length() < 6) {
            txtpincode.setError("Enter Valid Postal Code");
            requestFocus(txtpincode);
            return false;
        }else {
            txtpincode.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Validates the spinner indirectly through areaid, which the item listener sets; the Toast is
     * used because the spinner has no TextInputLayout to show an error.
     */
    private boolean validateArea(){
        if(areaid == null || areaid.isEmpty()){
            Toast.makeText(getApplicationContext(),"Select Area",Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }

    /**
     * Receives the TextInputLayout and not the EditText; the keyboard is forced visible only when
     * the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
