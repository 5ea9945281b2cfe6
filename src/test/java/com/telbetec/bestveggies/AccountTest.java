/*
 * Drives the sign-in, registration, profile-edit and logout screens with Robolectric against a
 * StandInServer, building each next activity from the intent the previous screen started. The
 * follow helper pops the next started intent from the application's shadow, checks its target
 * class and sets that activity up, so each click that opens a screen is paired with one follow
 * call, in order. areaScreen and pickArea produce the launcher with an area chosen, which Start
 * Shopping, Login and Sign Up are reached from. Assertions read static state the app shares across
 * screens: the guest cart in AllProductsOfCategory.addToCart, the server cart in
 * HomeFrag.addToServerCart, preferences through StaticValues, and StaticValues.SERVICE_URL.
 * Results of background requests are polled with waitUntil.
 */
package com.telbetec.bestveggies;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.POJO.AddToCart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, register, edit the profile and log out, through the screens that open them. */
public class AccountTest extends StandInTestBase {

    /**
     * Started intents and saved preferences are both read through this application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signInFromTheDrawerMergesTheGuestCartIntoTheServerCart() {
        // A guest dashboard, reached through Start Shopping without signing in.
        NavDashboardActivity guest = areaScreenStartShopping();
        // One guest line, two units of price id 5001, is put straight into the static guest cart
        // so the sign-in has something to merge.
        AddToCart line = new AddToCart();
        line.setProduct_id("1001");
        line.setPrice_id("5001");
        line.setProduct_qty("2");
        AllProductsOfCategory.addToCart.add(line);
        // The drawer's log item opens LoginActivity.
        drawerItem(guest, R.id.log);
        LoginActivity login = follow(LoginActivity.class).get();
        type(login, R.id.ET_Login_User, "9876543210");
        type(login, R.id.ET_Password, "ravi1234");
        login.findViewById(R.id.Login_BTN).performClick();
        // The login request runs in the background, so the test polls until the screen finishes.
        waitUntil("the dashboard", () -> login.isFinishing());

        // peek leaves the intent queued, so follow below can still take it; getNextStartedActivity
        // here would leave follow nothing.
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals("OLD", started.getStringExtra("FROM"));
        // CLEAR_TASK is checked as one bit of the flag mask, so other flags may be set too.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        NavDashboardActivity dashboard = follow(NavDashboardActivity.class).get();
        assertEquals("1", StaticValues.GetPreferences("CUST_ID", app));
        assertEquals("ravi@example.com", StaticValues.GetPreferences("CUST_EMAIL", app));
        assertEquals("Welcome, Ravi Patel", greeting(dashboard));
        // The merge starts after the dashboard opens. The server cart ends with one line carrying
        // the guest line's price id and quantity, and the guest list is emptied.
        waitUntil("the merged server cart", () -> HomeFrag.addToServerCart.size() == 1);
        assertEquals("5001", HomeFrag.addToServerCart.get(0).getPrice_id());
        assertEquals("2", HomeFrag.addToServerCart.get(0).getProduct_qty());
        assertTrue(AllProductsOfCategory.addToCart.isEmpty());
    }

    @Test
    public void aGuestCartWhoseMergeFailsStaysUntilTheRetryMergesIt() throws Exception {
        AddToCart line = new AddToCart();
        line.setProduct_id("1001");
        line.setPrice_id("5001");
        line.setProduct_qty("2");
        AllProductsOfCategory.addToCart.add(line);
        signInAsRavi();
        // With the server gone, the merge the OLD dashboard starts fails and shows a Server Error
        // dialog.
        server.stop();
        dashboard("OLD");
        waitUntil("the server error", () -> "Server Error".equals(shownDialogTitle()));
        // A failed merge keeps the guest line, so a retry still has it to send.
        assertEquals(1, AllProductsOfCategory.addToCart.size());

        // Port 0 lets a free port be picked, so SERVICE_URL is rebuilt from the port the new
        // server reports; the old URL names the stopped one.
        server = new StandInServer(0).start();
        StaticValues.SERVICE_URL = "http://localhost:" + server.port() + "/service";
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // RETRY
        waitUntil("the merged server cart", () -> HomeFrag.addToServerCart.size() == 1);
        assertEquals("2", HomeFrag.addToServerCart.get(0).getProduct_qty());
        assertTrue(AllProductsOfCategory.addToCart.isEmpty());
    }

    @Test
    public void loginFromTheAreaScreenChecksTheFormAndKeepsItOpenOnARefusal() {
        areaScreen().findViewById(R.id.btn_Login).performClick();
        LoginActivity login = follow(LoginActivity.class).get();

        // "98765" is neither an email nor a ten-digit number, so the user field gets the error and
        // no request is made.
        type(login, R.id.ET_Login_User, "98765");
        login.findViewById(R.id.Login_BTN).performClick();
        assertEquals("Enter Valid Email or Phone Number", error(login, R.id.Login_User_TIL));

        type(login, R.id.ET_Login_User, "ravi@example.com");
        login.findViewById(R.id.Login_BTN).performClick();
        assertEquals("Enter Your Password", error(login, R.id.Password_TIL));

        // A wrong password is refused by the server: a toast, the screen stays open, no screen is
        // started and LOGGED_IN stays unset (null).
        type(login, R.id.ET_Password, "wrong");
        login.findViewById(R.id.Login_BTN).performClick();
        waitUntil("the refusal", () -> "Invalid email/phone or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(StaticValues.GetPreferences("LOGGED_IN", app));

        // No answer, then no network: each dialog's RETRY goes back through the network check.
        String serviceUrl = StaticValues.SERVICE_URL;
        // Appending /missing makes the login request fail, which raises the Server Error dialog.
        StaticValues.SERVICE_URL = serviceUrl + "/missing";
        type(login, R.id.ET_Password, "ravi1234");
        login.findViewById(R.id.Login_BTN).performClick();
        waitUntil("the server error", () -> "Server Error".equals(shownDialogTitle()));
        // The URL is restored before RETRY so the next attempt can reach the server.
        StaticValues.SERVICE_URL = serviceUrl;
        // The current network info is saved so it can be put back after the no-network case.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app's network check fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // RETRY reruns the network check first, which now shows Network Problem instead of sending
        // the request.
        pressPositive();
        assertEquals("Network Problem", shownDialogTitle());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, RETRY sends the login and the screen finishes with LOGGED_IN set
        // to "yes".
        pressPositive();
        waitUntil("the dashboard", () -> login.isFinishing());
        assertEquals("yes", StaticValues.GetPreferences("LOGGED_IN", app));
    }

    @Test
    public void signUpRefusesAUsedEmailThenCreatesTheAccountAndSignsIn() {
        areaScreen().findViewById(R.id.btn_SignUp).performClick();
        RegistrationActivity register = follow(RegistrationActivity.class).get();
        type(register, R.id.ET_Name, "Nina Rao");
        type(register, R.id.ET_Email, "ravi@example.com");
        // Nine digits fail the phone check; at 179 the tenth digit passes it.
        type(register, R.id.ET_Contact, "900000001");
        type(register, R.id.ET_Password, "nina1234");
        register.findViewById(R.id.Register_BTN).performClick();
        assertEquals("Enter Valid Phone Number", error(register, R.id.Contact_TIL));

        type(register, R.id.ET_Contact, "9000000001");
        register.findViewById(R.id.Register_BTN).performClick();
        waitUntil("the refusal", () -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        // An email with capitals, a hyphen, a digit and a two-part domain passes the form's check.
        type(register, R.id.ET_Email, "nina@Rao-Mail2.co.in");
        register.findViewById(R.id.Register_BTN).performClick();
        waitUntil("the dashboard", () -> register.isFinishing());
        NavDashboardActivity dashboard = follow(NavDashboardActivity.class).get();
        assertEquals("4", StaticValues.GetPreferences("CUST_ID", app));
        assertEquals("9000000001", StaticValues.GetPreferences("CUST_PHONE", app));
        assertEquals("Welcome, Nina Rao", greeting(dashboard));
    }

    @Test
    public void editedProfileShowsOnTheProfileScreenAndInTheDrawerGreeting() {
        signInAsRavi();
        ActivityController<NavDashboardActivity> dashboard = dashboard("OLD");
        drawerItem(dashboard.get(), R.id.profile);
        ActivityController<ProfileActivity> profile = follow(ProfileActivity.class);
        profile.get().findViewById(R.id.Edit_Details_BTN).performClick();
        // The profile is paused as it would be behind the edit screen, so the resume at 213 reruns
        // its refresh with the saved values.
        profile.pause();
        EditProfileActivity edit = follow(EditProfileActivity.class).get();
        // The edit form starts filled with the signed-in customer's name.
        assertEquals("Ravi Patel", ((EditText) edit.findViewById(R.id.ET_Name)).getText().toString());

        type(edit, R.id.ET_Name, "Ravi K Patel");
        type(edit, R.id.ET_Contact, "9123456780");
        edit.findViewById(R.id.Save_BTN).performClick();
        waitUntil("the refusal", () -> "Phone number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        type(edit, R.id.ET_Contact, "9000000002");
        edit.findViewById(R.id.Save_BTN).performClick();
        waitUntil("the saved profile", () -> edit.isFinishing());
        profile.resume();
        assertEquals("Ravi K Patel", ((TextView) profile.get().findViewById(R.id.Customer_Name_TV)).getText().toString());
        assertEquals("9000000002", ((TextView) profile.get().findViewById(R.id.Customer_Phone_TV)).getText().toString());
        // Pausing and resuming the dashboard makes its drawer header read the new name.
        dashboard.pause().resume();
        assertEquals("Welcome, Ravi K Patel", greeting(dashboard.get()));
    }

    @Test
    public void logOutReturnsToTheAreaScreenAndTheDrawerOffersLoginAgain() {
        signInAsRavi();
        NavDashboardActivity dashboard = dashboard("OLD").get();
        drawerItem(dashboard, R.id.logout);
        // Confirms the logout dialog.
        pressPositive();
        assertEquals("no", StaticValues.GetPreferences("LOGGED_IN", app));
        assertTrue(dashboard.isFinishing());
        // Logout starts the area screen; an area must be picked before Start Shopping opens a
        // guest dashboard.
        pickArea(follow(MainAreaSelectionActivity.class).get()).findViewById(R.id.button_Start_Shopping).performClick();
        NavDashboardActivity guest = follow(NavDashboardActivity.class).get();
        NavigationView drawer = guest.findViewById(R.id.nav_view);
        // The guest drawer shows the log item, hides logout and uses the default greeting.
        assertTrue(drawer.getMenu().findItem(R.id.log).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.logout).isVisible());
        assertEquals("Welcome, Best Veggies User", greeting(guest));
    }

    /** The screen the app started last, created and resumed. */
    private <T extends Activity> ActivityController<T> follow(Class<T> cls) {
        // Consumes the next intent started through the application; setup then creates, starts and
        // resumes the activity built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The launcher with an area picked. */
    private MainAreaSelectionActivity areaScreen() {
        return pickArea(Robolectric.buildActivity(MainAreaSelectionActivity.class).setup().get());
    }

    private static MainAreaSelectionActivity pickArea(MainAreaSelectionActivity area) {
        EditText field = area.findViewById(R.id.Select_City_ET);
        // The area field stays disabled until the areas arrive from the server.
        waitUntil("the areas", field::isEnabled);
        field.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        return area;
    }

    private NavDashboardActivity areaScreenStartShopping() {
        areaScreen().findViewById(R.id.button_Start_Shopping).performClick();
        return follow(NavDashboardActivity.class).get();
    }

    /**
     * Builds the dashboard as the app starts it, with the FROM extra; "OLD" is what sign-in sends.
     */
    private ActivityController<NavDashboardActivity> dashboard(String from) {
        return Robolectric.buildActivity(NavDashboardActivity.class,
                new Intent(app, NavDashboardActivity.class).putExtra("FROM", from)).setup();
    }

    /**
     * performIdentifierAction runs the item's action as a tap would, without opening the drawer.
     */
    private static void drawerItem(NavDashboardActivity dashboard, int id) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    private static String greeting(NavDashboardActivity dashboard) {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // The greeting is in the first header view of the drawer.
        return ((TextView) drawer.getHeaderView(0).findViewById(R.id.Welcome_Name_TV)).getText().toString();
    }

    private static void pressPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the caller's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }
}
