/*
 * Hosts the main screen: a toolbar, a navigation drawer and a content frame whose fragment is
 * swapped as drawer entries are picked. onCreate fills the drawer header from the login state that
 * StaticValues reads, puts the home fragment in place and wires one listener. That listener either
 * replaces the fragment or leaves for another screen, the dialer, the store, the share sheet or a
 * logout prompt. mCurrentSelectedPosition records the last entry picked, survives recreation
 * through the saved-state bundle and decides what the back button does. setUpToolbar must run
 * before the drawer toggle is built, because the toggle and setUpNavDrawer both read mToolbar.
 */
package com.telbetec.bestveggies;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetec.bestveggies.Fragments.AddressFrag;
import com.telbetec.bestveggies.Fragments.BulkFrag;
import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.Fragments.OrderFrag;
import com.telbetec.bestveggies.Fragments.WalletFrag;

public class NavDashboardActivity extends AppCompatActivity {

    /**
     * Number of the last drawer entry picked, with 0 meaning home. onBackPressed and
     * onRestoreInstanceState read it back as an index into the drawer menu.
     */
    private int mCurrentSelectedPosition;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FrameLayout mContentFrame;
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Name of the private preferences file used by saveSharedSetting and readSharedSetting.
     */
    private static final String PREFERENCES_FILE = "mymaterialapp_settings";
    private boolean mUserLearnedDrawer;
    private Toolbar mToolbar;
    /**
     * Holds the fragment most recently placed in the content frame; each navigation step
     * overwrites it with a new instance.
     */
    Fragment fragment = null;
    FragmentManager fragmentManager = null;
    TextView txtWelcomeName, txtCityName;
    LinearLayout ll_city;
    AlertDialog alertDialog;
    Intent in;
    /**
     * The "FROM" extra of the launching intent, kept so onResume can decide whether to refresh the
     * welcome name.
     */
    String fromScreen;

    /**
     * Writes one string into PREFERENCES_FILE; apply() commits in memory at once and writes to
     * disk in the background, so the call does not block.
     */
    public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(settingName, settingValue);
        editor.apply();
    }

    /**
     * Returns the stored string, or defaultValue when the key has never been written.
     */
    public static String readSharedSetting(Context ctx, String settingName, String defaultValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPref.getString(settingName, defaultValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_dashboard);

        // Must come before the ActionBarDrawerToggle is created below, since the toggle is handed
        // mToolbar and would get null otherwise.
        setUpToolbar();

        mDrawerLayout = findViewById(R.id.nav_drawer);
        mNavigationView = findViewById(R.id.nav_view);
        mContentFrame = findViewById(R.id.nav_contentframe);

        in = getIntent();
        fromScreen = in.getStringExtra("FROM");
        // Copies the launch origin into StaticValues' preferences so that other screens can read
        // it.
        StaticValues.SavePreferences("FROM",fromScreen,this);
        in.getStringExtra("CITY");

        // The header is inflated from code rather than taken from the layout, so its views are
        // looked up on navHeaderView and not on the activity.
        View navHeaderView = mNavigationView.inflateHeaderView(R.layout.nav_header);
        txtWelcomeName = navHeaderView.findViewById(R.id.Welcome_Name_TV);
        txtCityName = navHeaderView.findViewById(R.id.City_Name_TV);

        ll_city = navHeaderView.findViewById(R.id.ll_city);

        // Show login or profile/logout entries depending on the login state
        if (StaticValues.GetPreferences("LOGGED_IN",this).equals("yes")) {
            Menu navigationLoginMenu = mNavigationView.getMenu();
            MenuItem menuItem = navigationLoginMenu.findItem(R.id.log);
            menuItem.setVisible(false);
            txtWelcomeName.setText("Welcome, " + StaticValues.GetPreferences("CUST_NAME",this));
        } else {
            Menu navigationLoginMenu = mNavigationView.getMenu();
            MenuItem menuItem = navigationLoginMenu.findItem(R.id.profile);
            menuItem.setVisible(false);
            menuItem = navigationLoginMenu.findItem(R.id.logout);
            menuItem.setVisible(false);
            txtWelcomeName.setText("Welcome, Best Veggies User");
        }
        // The area name comes from a static field on MainAreaSelectionActivity. The city row is
        // shown only when that text has at least one character, so an empty name hides it.
        txtCityName.setText(MainAreaSelectionActivity.area_name);
        if (txtCityName.getText().toString().length() > 0)
            ll_city.setVisibility(View.VISIBLE);
        else
            ll_city.setVisibility(View.GONE);

        // The toggle links the toolbar's home button to the drawer. On each open or close it calls
        // invalidateOptionsMenu, which has the toolbar menu rebuilt through onCreateOptionsMenu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        setUpNavDrawer();

        // Parsed with Boolean.valueOf, so any stored text other than "true" in any letter case
        // gives false.
        mUserLearnedDrawer = Boolean.valueOf(readSharedSetting(this, PREF_USER_LEARNED_DRAWER, "false"));

        // On recreation the last position comes from the bundle written by onSaveInstanceState.
        // The home fragment is still put in place below either way.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        fragment = new HomeFrag();
        fragmentManager = getFragmentManager();
        // Replaces whatever fragment the frame holds instead of adding on top of it, so only one
        // fragment is ever in the frame.
        fragmentManager.beginTransaction().replace(R.id.nav_contentframe,fragment).commit();
        setTitle(R.string.home);

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The item is checked before the switch, so entries that start other screens are
                // highlighted too.
                menuItem.setChecked(true);

               // Fragment entries (home, address, orders, wallet, bulk) swap the content frame and
               // retitle the screen. Every other entry leaves the current fragment and starts a
               // separate activity or intent.
               switch (menuItem.getItemId()){
                   case R.id.home_menu:
                       mCurrentSelectedPosition = 0;
                       mDrawerLayout.closeDrawers();
                       fragment = new HomeFrag();
                       fragmentManager = getFragmentManager();
                       fragmentManager.beginTransaction().replace(R.id.nav_contentframe,fragment).commit();
                       setTitle(R.string.home);
                       break;
                   case R.id.address:
                       mCurrentSelectedPosition = 1;
                       fragment = new AddressFrag();
                       fragmentManager = getFragmentManager();
                       fragmentManager.beginTransaction().replace(R.id.nav_contentframe,fragment).commit();
                       setTitle(R.string.address);
                       mDrawerLayout.closeDrawers();
                       break;
                   case R.id.order:
                       mCurrentSelectedPosition = 2;
                       fragment = new OrderFrag();
                       fragmentManager = getFragmentManager();
                       fragmentManager.beginTransaction().replace(R.id.nav_contentframe,fragment).commit();
                       setTitle(R.string.orders);
                       mDrawerLayout.closeDrawers();
                       break;
                   case R.id.wallet:
                       mCurrentSelectedPosition = 3;
                       fragment = new WalletFrag();
                       fragmentManager = getFragmentManager();
                       fragmentManager.beginTransaction().replace(R.id.nav_contentframe,fragment).commit();
                       setTitle(R.string.wallet);
                       mDrawerLayout.closeDrawers();
                       break;
                   case R.id.bulk:
                       mCurrentSelectedPosition = 4;
                       fragment = new BulkFrag();
                       fragmentManager = getFragmentManager();
                       fragmentManager.beginTransaction().replace(R.id.nav_contentframe,fragment).commit();
                       setTitle(R.string.bulk);
                       mDrawerLayout.closeDrawers();
                       break;
                   case R.id.notification:
                       mCurrentSelectedPosition = 5;
                       mDrawerLayout.closeDrawers();
                       Intent in2 = new Intent(getApplicationContext(),NotificationListActivity.class);
                       startActivity(in2);
                       break;
                   case R.id.about:
                       mCurrentSelectedPosition = 6;
                       mDrawerLayout.closeDrawers();
                       Intent in3 = new Intent(getApplicationContext(),WebViewsActivity.class);
                       in3.putExtra("From","about");
                       startActivity(in3);
                       break;
                   case R.id.service:
                       mCurrentSelectedPosition = 7;
                       mDrawerLayout.closeDrawers();
                       // ACTION_DIAL only opens the dialer with the number filled in; the user
                       // still has to place the call.
                       Intent in4 = new Intent(Intent.ACTION_DIAL);
                       in4.setData(Uri.parse("tel:+91-55555-01234"));
                       startActivity(in4);
                       break;
                   case R.id.help:
                       mCurrentSelectedPosition = 8;
                       mDrawerLayout.closeDrawers();
                       Intent in5 = new Intent(getApplicationContext(),WebViewsActivity.class);
                       in5.putExtra("From","help");
                       startActivity(in5);
                       break;
                   case R.id.rate:
                       mCurrentSelectedPosition = 10;
                       mDrawerLayout.closeDrawers();
                       final String rate_appPackageName = getPackageName();
                       // The market: URI opens the store app. If no installed app handles it,
                       // startActivity throws ActivityNotFoundException and the same details page
                       // opens as a web URL.
                       try {
                           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + rate_appPackageName)));
                       } catch (ActivityNotFoundException anfe) {
                           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + rate_appPackageName)));
                       }
                       break;
                   case R.id.share:
                       mCurrentSelectedPosition = 11;
                       mDrawerLayout.closeDrawers();
                       final String share_appPackageName = getPackageName();
                       Intent sendIntent = new Intent();
                       sendIntent.setAction(Intent.ACTION_SEND);
                       // Links to this app's own store page through getPackageName(), so the
                       // shared link follows the installed package id.
                       sendIntent.putExtra(Intent.EXTRA_TEXT, "Checkout Best Veggies App on Play Store\nhttps://play.google.com/store/apps/details?id=" + share_appPackageName);
                       sendIntent.setType("text/plain");
                       // createChooser makes the system show the app picker on every share instead
                       // of reusing a saved default.
                       startActivity(Intent.createChooser(sendIntent, "Share App with Friends!"));
                       break;
                   case R.id.profile:
                       mCurrentSelectedPosition = 12;
                       mDrawerLayout.closeDrawers();
                       Intent in7 = new Intent(getApplicationContext(),ProfileActivity.class);
                       startActivity(in7);
                       break;
                   case R.id.log:
                       mCurrentSelectedPosition = 13;
                       mDrawerLayout.closeDrawers();
                       // finish() only marks this activity to close once the callback returns, so
                       // the LoginActivity start below still runs.
                       finish();
                       Intent in8 = new Intent(getApplicationContext(),LoginActivity.class);
                       startActivity(in8);
                       break;
                   case R.id.logout:
                       mCurrentSelectedPosition = 14;
                       mDrawerLayout.closeDrawers();
                       // Ask the user to confirm before logging out
                       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavDashboardActivity.this);
                       alertDialogBuilder.setTitle("Logout");
                       // setCancelable(false) means back presses and taps outside the dialog do
                       // not close it; only the two buttons do.
                       alertDialogBuilder.setMessage("Sure want to logout from the app?")
                               .setCancelable(false)
                               .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int id) {
                                       dialog.dismiss();
                                   }
                               })
                               .setPositiveButton("LOGOUT", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       // Marks the user as logged out before the dashboard closes
                                       // and area selection opens, so the next dashboard built
                                       // shows the guest menu.
                                       StaticValues.SavePreferences("LOGGED_IN","no",NavDashboardActivity.this);
                                       finish();
                                       Intent in8 = new Intent(getApplicationContext(),MainAreaSelectionActivity.class);
                                       startActivity(in8);
                                   }
                               });
                       alertDialog = alertDialogBuilder.create();
                       // The dialog's buttons exist only after it is shown, so their text colours
                       // are set in the show callback and not on the builder.
                       alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                           @Override
                           public void onShow(DialogInterface arg0) {
                               alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(NavDashboardActivity.this,R.color.colorAccent));
                               alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(NavDashboardActivity.this,R.color.colorAccent));
                           }
                       });
                       alertDialog.show();
                       break;
                   case R.id.info:
                       mCurrentSelectedPosition = 15;
                       mDrawerLayout.closeDrawers();
                       Intent in9 = new Intent(getApplicationContext(),DNCInfoActivity.class);
                       startActivity(in9);
                       break;
                   case R.id.how:
                       mCurrentSelectedPosition = 9;
                       mDrawerLayout.closeDrawers();
                       Intent in10 = new Intent(getApplicationContext(),HowToShopActivity.class);
                       startActivity(in10);
                       break;
               }



                // Returning true tells NavigationView to show the tapped item as selected.
                return true;
            }
        });

    }

    /**
     * Rebuilt each time the drawer opens or closes, through invalidateOptionsMenu in the toggle
     * callbacks.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity can restore the drawer's checked entry and the back-button
        // behaviour.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        // Uses the stored number as a position in the drawer menu, so the item checked is
        // whichever sits at that index.
        mNavigationView.getMenu().getItem(mCurrentSelectedPosition).setChecked(true);
    }

    private void setUpToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    /**
     * The toolbar's navigation icon is replaced with the drawer icon, and tapping it opens the
     * start-side drawer directly. If the layout has no toolbar, this whole part is skipped.
     */
    private void setUpNavDrawer() {
        if (mToolbar != null) {
            if(getSupportActionBar()!=null){
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
        // Records in PREFERENCES_FILE that the drawer has been shown, so the flag read later in
        // onCreate comes back true.
        if (!mUserLearnedDrawer) {
            mUserLearnedDrawer = true;
            saveSharedSetting(this, PREF_USER_LEARNED_DRAWER, "true");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity's saved state has been restored, so the toggle's indicator
        // matches whether the drawer is actually open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation and other configuration changes on to the toggle so its indicator stays
        // in step with the drawer.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first; when it consumes the tap, nothing else runs.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Search opens SearchActivity and then still falls through to the superclass handler,
        // whose result is returned.
        if (item.getItemId() == R.id.action_search) {
            Intent in = new Intent(getApplicationContext(),SearchActivity.class);
            startActivity(in);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back works in three stages. It closes an open drawer, then returns any non-home entry to
     * home, then finishes. Example: on Orders (position 2) with the drawer open, the first press
     * closes the drawer, the second shows home and the third closes the screen.
     */
    public void onBackPressed() {

        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        }else if(mCurrentSelectedPosition != 0){
            // Return to the home fragment before leaving the screen
            mCurrentSelectedPosition = 0;
            mNavigationView.getMenu().getItem(mCurrentSelectedPosition).setChecked(true);
            fragment = new HomeFrag();
            fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.nav_contentframe,fragment).commit();
            setTitle(R.string.home);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen was opened with "OLD", the greeting is read again from preferences on
        // each resume, so a name saved while another screen was on top appears without recreating
        // the dashboard.
        if (fromScreen.equals("OLD")) {
            txtWelcomeName.setText("Welcome, " + StaticValues.GetPreferences("CUST_NAME", NavDashboardActivity.this));
        }
    }
}
