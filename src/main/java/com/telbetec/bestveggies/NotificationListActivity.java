/*
 * Fetches the user's notifications from the server and shows each one as a row with a message, a
 * date and an optional image. Every load goes through GetNotifications, which checks the network
 * and then runs an AllNotifications task. That task POSTs the API key, parses the reply into
 * allNotiLists, and has populateNotiListView rebuild the rows in linearScrolls from that list.
 * Pulling down to refresh clears the list and loads again. Failures show a dialog offering a
 * retry, or a shared placeholder panel whose image and text change for each case. The back key and
 * the up arrow both open NavDashboardActivity and close this screen.
 */
package com.telbetec.bestveggies;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.POJO.NotificationListDetails;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends AppCompatActivity{

    ImageView noInternetIV;
    /**
     * Placeholder panel shared by every non-list outcome: no internet, server error, timeout, slow
     * connection and an empty result. noInternetIV and noInternetText are swapped to match the
     * case each time it is shown.
     */
    LinearLayout noInternetLayout;
    TextView noInternetText;
    /**
     * Holds the dialog built most recently. Each onShow listener reads this field rather than its
     * argument, so it is assigned before show() is called.
     */
    AlertDialog alertDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout linearScrolls;
    /**
     * Collects every parsed notification across loads. onPostExecute only appends to it, and only
     * the swipe refresh clears it, so populateNotiListView always renders the whole accumulated
     * list.
     */
    ArrayList<NotificationListDetails> allNotiLists = new ArrayList<>();
    /**
     * Scratch holder for the entry being parsed; a new instance is created for each notification
     * before it is added to allNotiLists.
     */
    NotificationListDetails allNotiListsObj;
    Intent in;
    /**
     * Receives the "From" extra of the launching intent in onCreate, or stays null if that extra
     * is absent.
     */
    String from_where = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Notification");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        linearScrolls = findViewById(R.id.linear_scroll);
        noInternetLayout = findViewById(R.id.No_Internet_Layout);
        noInternetIV = findViewById(R.id.No_Internet_Image);
        noInternetText = findViewById(R.id.No_Internet_Text);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // The placeholder starts hidden so the first load begins with an empty list area rather
        // than an error panel.
        noInternetLayout.setVisibility(View.GONE);

        // The first load does not depend on the intent, so it can start before the "From" extra is
        // read.
        GetNotifications();

        in = getIntent();
        from_where = in.getStringExtra("From");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first matters because onPostExecute appends. Without it, each refresh
                // would add a second copy of every notification: two server entries would become
                // four rows after one pull.
                allNotiLists.clear();
                GetNotifications();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow is handled by launching the dashboard explicitly and finishing, matching
        // onBackPressed, instead of relying on default up navigation.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent in = new Intent(getApplicationContext(), NavDashboardActivity.class);
                in.putExtra("FROM", "notif");
                in.putExtra("FRAG", "");
                startActivity(in);
                finish();
                // Called after startActivity and finish so the slide animation replaces the
                // default transition for this switch.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }

        // The switch has no break or early return, so super is also called for the home item after
        // the dashboard has been launched.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen. It starts the dashboard with the same "FROM" and
        // "FRAG" extras the up arrow uses, then finishes this activity.
        Intent in = new Intent(getApplicationContext(), NavDashboardActivity.class);
        in.putExtra("FROM", "notif");
        in.putExtra("FRAG", "");
        startActivity(in);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Single entry point for every load: first display, swipe refresh and all Try Again buttons. A
     * task is started only when StaticValues.isNetworkAvailable reports a connection. Otherwise a
     * dialog appears whose Try Again calls this method again, so each failed check builds a new
     * dialog.
     */
    private void GetNotifications() {
        if(StaticValues.isNetworkAvailable(NotificationListActivity.this)) {
            new AllNotifications().execute();
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
            builder.setTitle("Network Problem");
            builder.setIcon(R.drawable.ic_no_internet_svg);
            builder.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            GetNotifications();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    linearScrolls.removeAllViews();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    noInternetIV.setImageResource(R.drawable.ic_no_internet_svg);
                    noInternetText.setText("No Internet Connection");
                    // A swipe gesture may have turned the spinner on, and no task will run to turn
                    // it off, so Cancel stops it here.
                    swipeRefreshLayout.setRefreshing(false);

                }
            });
            alertDialog = builder.create();
            // The dialog's buttons can be reached through getButton only once the dialog is
            // showing, so the recolouring is done in the show callback.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                            setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                            setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Runs the request off the UI thread and turns the reply into list rows or an error display.
     * execute() is called with no arguments; the URL and key are fixed in the constructor. A fresh
     * instance is made for each load, because an AsyncTask runs only once.
     */
    private class AllNotifications extends AsyncTask<String, String, JSONObject>
    {

        /**
         * Keys of the expected reply: a "Notifications" object holding either "Notification" (one
         * object, or an array of objects with Date, Image and Message) or "value" when there is
         * nothing to show.
         */
        public static final String TAG_MAIN = "Notifications";
        public static final String TAG_IMAGE = "Image";
        public static final String TAG_MESSAGE = "Message";
        public static final String TAG_DATE = "Date";
        public static final String TAG_NOTIFICATION = "Notification";
        String finalUrl, api;
        public static final String TAG_VALUE = "value";

        JSONParser jsonParser = new JSONParser();

        public AllNotifications() {
            // Endpoint path appended to the shared service base URL from StaticValues.
            finalUrl = StaticValues.SERVICE_URL + "/Get_Notifications";
            api=StaticValues.API_KEY;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread. The spinner colours are set on every load, and
            // turning it on is posted to the view's queue so it takes effect after any pending
            // layout pass.
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try
            {
                HashMap<String, String> apiKey = new HashMap<String, String>();
                // The request body is a single APIKEY field. The "" + concatenation turns a null
                // key into the text "null" instead of failing.
                apiKey.put("APIKEY", "" + api);
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", apiKey);
                // A null reply or any exception makes this return null. In that case onPostExecute
                // decides what to show from JSONParser.resResult alone.
                if (json != null)
                {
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
            super.onPostExecute(json);

            // The user has left the screen (back) or it was rebuilt: nothing to show the reply in.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // The spinner and placeholder are reset before the outcome is chosen. Each failure
            // branch brings the placeholder back only when the user presses Cancel.
            swipeRefreshLayout.setRefreshing(false);
            noInternetLayout.setVisibility(View.GONE);

            // The outcome word in JSONParser.resResult is checked before json itself, in the order
            // error, timeout, slow and nofilefound. A matching word therefore wins even when a
            // reply object came back, and any other word falls through to parsing.
            if(JSONParser.resResult.equals("error"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
                builder.setTitle("Server Error");
                builder.setMessage("Something went wrong, sorry for the inconvenience.")
                        .setCancelable(false)
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                linearScrolls.removeAllViews();
                                noInternetLayout.setVisibility(View.VISIBLE);
                                noInternetIV.setImageResource(R.drawable.ic_server_error);
                                noInternetText.setText("Something Went Wrong!");
                            }
                        }).setNegativeButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying goes back through GetNotifications, so the network check runs
                        // again. allNotiLists is not cleared on this path.
                        GetNotifications();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                                setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                                setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else if(JSONParser.resResult.equals("timeout"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
                builder.setTitle("Connection Timeout");
                builder.setMessage("Make sure your phone is connected to Internet.")
                        .setCancelable(false)
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                linearScrolls.removeAllViews();
                                noInternetLayout.setVisibility(View.VISIBLE);
                                noInternetIV.setImageResource(R.drawable.ic_server_error);
                                noInternetText.setText("Connection Timeout!");
                            }
                        }).setNegativeButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetNotifications();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                                setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                                setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else if(JSONParser.resResult.equals("slow"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
                builder.setTitle("Slow Connection");
                builder.setMessage("Make sure your phone is having Internet Access.")
                        .setCancelable(false)
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                linearScrolls.removeAllViews();
                                noInternetLayout.setVisibility(View.VISIBLE);
                                noInternetIV.setImageResource(R.drawable.ic_server_error);
                                noInternetText.setText("Connection Timeout!");
                            }
                        }).setNegativeButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetNotifications();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                                setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                                setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else if(JSONParser.resResult.equals("nofilefound"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
                builder.setTitle("Server Error");
                builder.setMessage("Server under maintenance, please try after some time, sorry for the inconvenience.")
                        .setCancelable(false)
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                linearScrolls.removeAllViews();
                                noInternetLayout.setVisibility(View.VISIBLE);
                                noInternetIV.setImageResource(R.drawable.ic_server_error);
                                noInternetText.setText("Something Went Wrong!");
                            }
                        }).setNegativeButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetNotifications();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                                setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                                setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                    }
                });
                alertDialog.show();
            }
            else {
                        // If json is null and no failure word matched, nothing new is shown: the
                        // spinner is already off and any earlier rows stay in place.
                        if (json != null) {
                            try {
                                // getJSONObject throws JSONException when "Notifications" is
                                // missing or is not an object. That lands in the catch below, and
                                // no dialog is shown.
                                JSONObject mainObj = json.getJSONObject(TAG_MAIN);
                                if (mainObj.has(TAG_NOTIFICATION)) {
                                    // A single notification arrives as an object, several as an array
                                    if (mainObj.optJSONObject(TAG_NOTIFICATION) == null) {
                                        // optJSONObject returns null when the value is not an
                                        // object, which is how the array form reaches this branch.
                                        // getJSONArray still throws if the value is neither an
                                        // object nor an array.
                                        JSONArray notiLists = mainObj.getJSONArray(TAG_NOTIFICATION);
                                        for (int p = 0; p < notiLists.length(); p++) {
                                            JSONObject notiObj = notiLists.getJSONObject(p);
                                            allNotiListsObj = new NotificationListDetails();
                                            // getString throws if an item lacks Date, Image or
                                            // Message. For an array of three where the second
                                            // lacks Message, the first entry stays in
                                            // allNotiLists, the loop stops, and
                                            // populateNotiListView is not reached.
                                            allNotiListsObj.setDate(notiObj.getString(TAG_DATE));
                                            // org.json returns the text "null" for a JSON null
                                            // value, which is why populateNotiListView tests for
                                            // that string.
                                            allNotiListsObj.setImage_url(notiObj.getString(TAG_IMAGE));
                                            allNotiListsObj.setMessage(notiObj.getString(TAG_MESSAGE));
                                            allNotiLists.add(allNotiListsObj);
                                        }
                                    } else {
                                        JSONObject notiObj = mainObj.getJSONObject(TAG_NOTIFICATION);
                                        allNotiListsObj = new NotificationListDetails();
                                        allNotiListsObj.setDate(notiObj.getString(TAG_DATE));
                                        allNotiListsObj.setImage_url(notiObj.getString(TAG_IMAGE));
                                        allNotiListsObj.setMessage(notiObj.getString(TAG_MESSAGE));
                                        allNotiLists.add(allNotiListsObj);
                                    }
                                    // Runs once, after all entries are appended, and redraws the
                                    // entire list rather than only the new rows.
                                    populateNotiListView();
                                } else if (mainObj.has(TAG_VALUE)) {
                                    linearScrolls.removeAllViews();
                                    noInternetLayout.setVisibility(View.VISIBLE);
                                    noInternetIV.setImageResource(R.drawable.ic_notifications_none);
                                    noInternetText.setText("No Notifications Found.");
                                }
                                else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
                                    builder.setTitle("Server Error");
                                    builder.setMessage("Something went wrong, please try again, sorry for the inconvenience.")
                                            .setCancelable(false)
                                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    linearScrolls.removeAllViews();
                                                    noInternetLayout.setVisibility(View.VISIBLE);
                                                    noInternetIV.setImageResource(R.drawable.ic_server_error);
                                                    noInternetText.setText("Oops, Something Went Wrong!");
                                                }
                                            }).setNegativeButton("Try Again", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GetNotifications();
                                        }
                                    });
                                    alertDialog = builder.create();
                                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface arg0) {
                                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                                                    setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                                                    setTextColor(ContextCompat.getColor(NotificationListActivity.this, R.color.colorAccent));
                                        }
                                    });
                                    alertDialog.show();
                                }

                            } catch (final JSONException e) {
                                // Parse failures are only printed: the spinner is already off and
                                // the screen keeps whatever rows or panel it had.
                                e.printStackTrace();
                            }
                        }
                    }
        }

    }

    /**
     * Rebuilds the list from scratch: it removes every row, then inflates one notification_layout
     * row per entry in allNotiLists, in list order. Calling it twice therefore never doubles the
     * rows.
     */
    private void populateNotiListView()
    {
        linearScrolls.removeAllViews();
        if(allNotiLists!=null) {
            for (int a = 0; a < allNotiLists.size(); a++) {

                final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the row root's layout_ attributes are not
                // applied; addView later gives the row the container's default layout params.
                final View addView = inflater.inflate(R.layout.notification_layout, null);

                final TextView Message = addView.findViewById(R.id.Message);
                final TextView Date = addView.findViewById(R.id.Date);
                final ImageView imgView = addView.findViewById(R.id.Image);

                // A missing image can arrive as the text "null" or as an empty string. Both hide
                // the ImageView, and GONE also removes the space it would take.
                if(allNotiLists.get(a).getImage_url().equals("null") || allNotiLists.get(a).getImage_url().isEmpty()){
                    imgView.setVisibility(View.GONE);
                }
                else{
                    imgView.setVisibility(View.VISIBLE);
                    // Glide.with(Activity) ties the load to this activity's lifecycle and fills
                    // the view asynchronously after the row has been added.
                    Glide.with(NotificationListActivity.this).load(allNotiLists.get(a).getImage_url()).into(imgView);
                }
                Message.setText(allNotiLists.get(a).getMessage());
                Date.setText(allNotiLists.get(a).getDate());

                // Rows are appended in the order the server listed them.
                linearScrolls.addView(addView);
            }
        }
    }

}
