/*
 * Loads the state, city and area lists from a web service when the screen opens, lets the user
 * pick one area name from a dialog, and then opens login, registration or the dashboard.
 * callService checks the network and starts GetCityNames, which clears and refills the three lists
 * off the UI thread. Its onPostExecute then builds areaArrayList from the areaList names and saves
 * the first state and city values. The picker dialogs read areaArrayList and write the chosen name
 * into etArea. Each of the three buttons calls StoreAreaID, which maps that name back to its
 * areaList value, before it starts the next screen.
 */
package com.telbetec.bestveggies;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.AreaList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAreaSelectionActivity extends AppCompatActivity {

    /**
     * Shared by the dialogs built on this screen except the load-error dialog. Each create()
     * overwrites it, and the onShow listeners read it back, so it must be assigned before show()
     * is called.
     */
    AlertDialog alertDialog;

    EditText etArea;
    TextView txtSelect;
    Button btnlogin, btnsignup, btnstart;
    ImageButton imgArrow;
    ProgressBar pbLoadingBar;

    /**
     * Picker labels, filled in onPostExecute in the same order as areaList, so the picker's index
     * which is also the index into areaList. It stays null until a load succeeds, and
     * onActivityResult uses that as its reload test.
     */
    String[] areaArrayList;

    /**
     * All three lists are refilled by each GetCityNames run. onPreExecute clears them first, so a
     * retry does not append to the previous reply.
     */
    List<AreaList> stateList = new ArrayList<AreaList>();
    List<AreaList> cityList = new ArrayList<AreaList>();
    List<AreaList> areaList = new ArrayList<AreaList>();

    /**
     * Static, so the last matched area name outlives this activity instance. It is set only when
     * StoreAreaID finds a match.
     */
    static String area_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_selection);

        txtSelect = findViewById(R.id.Select_Area);
        etArea = findViewById(R.id.Select_City_ET);

        btnlogin = findViewById(R.id.btn_Login);
        btnsignup = findViewById(R.id.btn_SignUp);
        btnstart = findViewById(R.id.button_Start_Shopping);

        imgArrow = findViewById(R.id.Image_DropDown);

        pbLoadingBar = findViewById(R.id.progress_bar_loading_city);
        // Hidden until GetCityNames.onPreExecute shows it for a load.
        pbLoadingBar.setVisibility(View.GONE);

        try
        {
            // Removing the key listener stops typing in the field. Its text then comes only from
            // the picker and can be matched exactly against areaList names in StoreAreaID. The
            // catch covers a layout without this view.
            etArea.setKeyListener(null);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        // The light font is applied only to the txtSelect label.
        Typeface tf_Light = Typeface.createFromAsset(this.getAssets(),
                "fonts/SourceSansPro_Light.ttf");
        txtSelect.setTypeface(tf_Light);


        //Initiate Service Here to Load the Areas.
        callService();

        // Tapping the read-only field opens the picker. Its items are areaArrayList, so it lists
        // what the last successful load produced.
        etArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainAreaSelectionActivity.this);
                alertDialogBuilder
                        .setTitle("Select Area")
                        .setItems(areaArrayList, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the name is put in the field. StoreAreaID later turns it
                                // back into a value by comparing names.
                                etArea.setText(areaArrayList[which]);
                            }
                        });

                //Positive Button
                alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });

                alertDialog = alertDialogBuilder.create();

                //Change Positive Button Color.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {

                        // The dialog's buttons can be fetched only once it is shown, so the color
                        // is set in onShow. Here the positive button is the one labelled Cancel.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    }
                });

                alertDialog.show();
            }
        });

        // Builds the same picker as the field's click listener, so the arrow and the field behave
        // alike.
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainAreaSelectionActivity.this);
                alertDialogBuilder
                        .setTitle("Select Area")
                        .setItems(areaArrayList, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                etArea.setText(areaArrayList[which]);
                            }
                        });

                //Positive Button
                alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });

                alertDialog = alertDialogBuilder.create();

                //Change Positive Button Color.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {

                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    }
                });

                alertDialog.show();
            }
        });

        // Saves AREA_ID through StoreAreaID before starting LoginActivity. Unlike the start
        // button, this path makes no network check.
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any non-empty text is accepted here. Whether it matches a known area is decided
                // in StoreAreaID.
                if(!etArea.getText().toString().isEmpty() && !etArea.getText().toString().equals("")){

                    StoreAreaID();

                    Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                    MainAreaSelectionActivity.this.startActivity(intent);
                }
                else
                {
                    // Shown while the field is empty, which is its state before any pick. OK only
                    // dismisses and leaves the screen as it was.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainAreaSelectionActivity.this);
                    builder.setTitle("No Area Selected");
                    builder.setMessage("Please select an area from the list of available options.")
                            .setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,final int id) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog = builder.create();

                    //Change Positive Button Color.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {

                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                        }
                    });

                    alertDialog.show();
                }

            }
        });

        // Same flow as the login button, but it opens RegistrationActivity.
        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!etArea.getText().toString().isEmpty() && !etArea.getText().toString().equals("")){

                    StoreAreaID();

                    Intent intent = new Intent(getApplicationContext(),RegistrationActivity.class);
                    MainAreaSelectionActivity.this.startActivity(intent);
                }
                else
                {
                    // Same empty-field dialog as the login button's.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainAreaSelectionActivity.this);
                    builder.setTitle("No Area Selected");
                    builder.setMessage("Please select an area from the list of available options.")
                            .setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,final int id) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog = builder.create();

                    //Change Positive Button Color.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {

                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                        }
                    });

                    alertDialog.show();
                }
            }
        });

        // Unlike login and sign-up, this path checks the network before opening the dashboard.
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!etArea.getText().toString().isEmpty() && !etArea.getText().toString().equals("")){

                    // StoreAreaID runs before the network check, so AREA_ID is saved even when the
                    // dashboard is not opened.
                    StoreAreaID();

                    if(StaticValues.isNetworkAvailable(MainAreaSelectionActivity.this)) {

                        Intent intent = new Intent(getApplicationContext(),NavDashboardActivity.class);
                        // NEW_TASK with CLEAR_TASK starts the dashboard in a cleared task, so this
                        // screen is finished and Back does not return to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The dashboard receives FROM as "NEW" and AREA as the picked name with
                        // outer spaces trimmed.
                        intent.putExtra("FROM","NEW");
                        intent.putExtra("AREA",etArea.getText().toString().trim());
                        // Saved as "no" on this path, since the dashboard is reached here without
                        // going through LoginActivity.
                        StaticValues.SavePreferences("LOGGED_IN","no",MainAreaSelectionActivity.this);
                        MainAreaSelectionActivity.this.startActivity(intent);

                    }
                    else {

                        // This dialog can't be dismissed by tapping outside it. CANCEL closes the
                        // screen, and SETTINGS opens the system settings with request code 0,
                        // which comes back through onActivityResult.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainAreaSelectionActivity.this);
                        builder.setTitle("Network Problem");
                        builder.setIcon(R.drawable.ic_no_internet);
                        builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                                .setCancelable(false)
                                .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        MainAreaSelectionActivity.this.finish();
                                    }
                                }).setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS),0);
                            }
                        });

                        alertDialog = builder.create();

                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {

                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                            }
                        });

                        alertDialog.show();
                    }
                }
                else{
                    //Show Dialog Box asking to Select an Area.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainAreaSelectionActivity.this);
                    builder.setTitle("No Area Selected");
                    builder.setMessage("Please select an area from the list of available options.")
                            .setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,final int id) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog = builder.create();

                    //Change Positive Button Color.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {

                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                        }
                    });

                    alertDialog.show();
                }

            }
        });
    }


    /**
     * Back from the settings that a network dialog opened. When the areas never loaded, they are
     * asked for again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked, so a return from either settings dialog
        // lands here.
        if (areaArrayList == null) {
            callService();
        }
    }

    /**
     * Starts a new GetCityNames task when the network is available, else shows a dialog that can't
     * be cancelled. A fresh task object is made on each call because an AsyncTask instance can be
     * executed only once.
     */
    private void callService() {

        if(StaticValues.isNetworkAvailable(MainAreaSelectionActivity.this)) {
            //Perform the JSON Service to load the State, City and Area Names.
            new GetCityNames().execute();
        }
        else {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainAreaSelectionActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // RETRY runs this method again, so the network is checked anew and
                            // this same dialog may appear again.
                            callService();
                        }
                    }).setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On return from settings, onActivityResult reloads the areas if no load has
                    // succeeded yet.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS),0);
                }
            }).setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Closes this screen, since nothing can be picked without the area list.
                    MainAreaSelectionActivity.this.finish();
                }
            });

            alertDialog = builder.create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    // This dialog has three buttons, so all three are colored once it is shown.
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                }
            });

            alertDialog.show();
        }

    }

    //GET CITY NAMES
    public class GetCityNames extends AsyncTask<String,String,String>
    {
        JSONParser jsonParser = new JSONParser();
        /**
         * Read from StaticValues when the task object is created, which is each time callService
         * runs.
         */
        String Api_key = StaticValues.API_KEY;
        /**
         * Starts as "fail" for each task object. It becomes "success" only when every parse step
         * in doInBackground finishes without throwing.
         */
        String result = "fail";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground. Hiding the arrow and disabling the
            // field keeps the picker shut while the lists are being refilled.
            pbLoadingBar.setVisibility(View.VISIBLE);
            imgArrow.setVisibility(View.GONE);
            etArea.setEnabled(false);

            stateList.clear();
            cityList.clear();
            areaList.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            
            HashMap<String, String> map = new HashMap<String, String>();
            // The request carries one field, APIKey. The empty-string concatenation always yields
            // a String, giving "null" if the key is null.
            map.put("APIKey", ""+Api_key);
            // A POST to SERVICE_URL plus "/GetStateCityArea". Only the lists are touched off the
            // UI thread; views are changed in onPreExecute and onPostExecute.
            JSONObject jsonObject = jsonParser.makeHttpRequest(StaticValues.SERVICE_URL+"/GetStateCityArea", "POST", map);

            // With no parsed reply, parsing is skipped, result stays "fail" and onPostExecute
            // shows the error dialog.
            if(jsonObject != null)
            {
                try {

                    // The reply's StateCityArea object holds area, city and state objects, each
                    // with an item key. Any missing key throws a JSONException, which is caught
                    // below, and result stays "fail".
                    JSONObject stateCityAreaObject = jsonObject.getJSONObject("StateCityArea");

                    //Fetch Area Details First.
                    JSONObject areaName = stateCityAreaObject.getJSONObject("area");
                    Object areaObject = areaName.get("item");

                    // item is a single object when there is one entry and an array when there are
                    // several, so both shapes are handled. Any other type adds nothing.
                    if(areaObject instanceof JSONObject)
                    {
                        JSONObject itemObject = (JSONObject) areaName.get("item");

                        //Adding the Values into the List.
                        AreaList areaNames = new AreaList();
                        // For an area, the id comes from the cityid field, while value is what
                        // StoreAreaID later saves as AREA_ID.
                        areaNames.setId(itemObject.getString("cityid"));
                        areaNames.setName(itemObject.getString("text"));
                        areaNames.setValue(itemObject.getString("value"));

                        areaList.add(areaNames);

                    }
                    else if (areaObject instanceof JSONArray)
                    {
                        //Fetch all the areas in the JSON Service.
                        JSONArray itemsArray = (JSONArray) areaName.get("item");

                        // Reply order is kept, so the picker shows the areas in the order the
                        // service sends them.
                        for (int i = 0; i < itemsArray.length(); i++)
                        {
                            JSONObject itemObject = (JSONObject) itemsArray.get(i);

                            //Adding the Values into the List.
                            AreaList areaNames = new AreaList();
                            areaNames.setId(itemObject.getString("cityid"));
                            areaNames.setName(itemObject.getString("text"));
                            areaNames.setValue(itemObject.getString("value"));

                            areaList.add(areaNames);
                        }
                    }

                    //Fetch City Details Now.
                    JSONObject cityName = stateCityAreaObject.getJSONObject("city");
                    Object cityObject = cityName.get("item");

                    if (cityObject instanceof JSONObject)
                    {
                        JSONObject itemObject = (JSONObject) cityName.get("item");

                        //Adding the Values into the List.
                        AreaList cityNames = new AreaList();
                        // For a city, the id comes from the stateid field.
                        cityNames.setId(itemObject.getString("stateid"));
                        cityNames.setName(itemObject.getString("text"));
                        cityNames.setValue(itemObject.getString("value"));

                        cityList.add(cityNames);
                    }
                    else if (cityObject instanceof JSONArray)
                    {
                        //Fetch all the cities in the JSON Service.
                        JSONArray itemsArray = (JSONArray) cityName.get("item");

                        for (int i = 0; i < itemsArray.length(); i++)
                        {
                            JSONObject itemObject = (JSONObject) itemsArray.get(i);

                            //Adding the Values into the List.
                            AreaList cityNames = new AreaList();
                            cityNames.setId(itemObject.getString("stateid"));
                            cityNames.setName(itemObject.getString("text"));
                            cityNames.setValue(itemObject.getString("value"));

                            cityList.add(cityNames);
                        }
                    }
                    //Fetch States Details Now.
                    JSONObject stateName = stateCityAreaObject.getJSONObject("state");
                    Object stateObject = stateName.get("item");

                    if (stateObject instanceof JSONObject)
                    {
                        JSONObject itemObject = (JSONObject) stateName.get("item");

                        //Adding the Values into the List.
                        AreaList stateNames = new AreaList();
                        // States get no id, only a name and a value.
                        stateNames.setName(itemObject.getString("text"));
                        stateNames.setValue(itemObject.getString("value"));

                        stateList.add(stateNames);
                    }
                    else if (stateObject instanceof JSONArray)
                    {
                        //Fetch all the states in the JSON Service.
                        JSONArray itemsArray = (JSONArray) stateName.get("item");


                        for (int i = 0; i < itemsArray.length(); i++)
                        {
                            JSONObject itemObject = (JSONObject) itemsArray.get(i);

                            //Adding the Values into the List.
                            AreaList stateNames = new AreaList();
                            stateNames.setName(itemObject.getString("text"));
                            stateNames.setValue(itemObject.getString("value"));

                            stateList.add(stateNames);
                        }
                    }

                    // Reached only when all three sections parsed. If an item is neither an object
                    // nor an array, that section stays empty and result still becomes "success".
                    result = "success";


                } catch (JSONException e) {
                    // Items added before the failure stay in the lists until the next run's
                    // onPreExecute clears them.
                    e.printStackTrace();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // The value returned here is JSONParser.resResult, not result, and onPostExecute
            // requires both to be "success".
            return JSONParser.resResult;
        }

        @Override
        protected void onPostExecute(String service_result) {
            super.onPostExecute(service_result);

            // Example: a reply that parses fully while resResult is not "success" still takes the
            // error branch.
            if (service_result.equals("success") && result.equals("success")) {

                // These calls undo what onPreExecute did, so the picker can open again.
                pbLoadingBar.setVisibility(View.GONE);
                imgArrow.setVisibility(View.VISIBLE);
                etArea.setEnabled(true);

                if (areaList != null) {
                    // Rebuilt from scratch each time. Example: areas named "A" and "B" give labels
                    // ["A", "B"] at indexes 0 and 1, matching areaList.
                    areaArrayList = new String[areaList.size()];

                    for (int a = 0; a < areaList.size(); a++) {

                        areaArrayList[a] = areaList.get(a).getName();
                    }

                }

                //Save the State and City IDs Here, when the reply has any.
                if (!stateList.isEmpty()) {
                    // Only the first state is saved. Example: a reply with three states stores the
                    // first one's value as State_ID.
                    StaticValues.SavePreferences("State_ID", stateList.get(0).getValue(), MainAreaSelectionActivity.this);
                }
                if (!cityList.isEmpty()) {
                    // Likewise, City_ID gets the value of the first city only.
                    StaticValues.SavePreferences("City_ID", cityList.get(0).getValue(), MainAreaSelectionActivity.this);
                }
            } else {
                //Error Occured during the process.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainAreaSelectionActivity.this);
                // In this branch the progress bar stays visible and the field stays disabled.
                // RETRY runs callService for a new load, while CANCEL only dismisses and leaves
                // the screen in that state.
                builder.setTitle("Error Encountered.");
                builder.setMessage("Some error encountered during the process. Please try again.")
                        .setCancelable(false)
                        .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callService();
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // A local final variable lets onShow reach this dialog without touching the shared
                // alertDialog field.
                final AlertDialog alert = builder.create();


                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainAreaSelectionActivity.this, R.color.colorAccent));
                    }
                });

                alert.show();
            }

        }
    }

    //Method to Store the selected Area ID into the Shared Preferences.
    public void StoreAreaID()
    {
        // Compares the field text with each areaList name exactly, so case and spaces count. The
        // loop has no break, so with duplicate names the last match wins: entries North/5 and
        // North/9 save AREA_ID 9. With no match nothing is saved, and any earlier AREA_ID and
        // area_name stay as they were.
        if (areaList != null) {

            for(int j=0; j<areaList.size(); j++)
            {
                if (etArea.getText().toString().equals(areaList.get(j).getName()))
                {
                    // Set on every match, so with duplicate names it also ends on the last one.
                    area_name = areaList.get(j).getName();
                    //Saving the Area ID into the Preferences.
                    StaticValues.SavePreferences("AREA_ID", areaList.get(j).getValue(), MainAreaSelectionActivity.this);
                }
            }
        }
    }
}
