package com.telbetec.bestveggies;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.telbetec.bestveggies.Fragments.AddressFrag;
import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.Fragments.OrderFrag;
import com.telbetec.bestveggies.JSON.JSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in web service on this machine for each test, points the app's service URL at
 * it and resets the app's statics, which outlive one test in Robolectric's sandbox. When the
 * system property bestveggies.service_url is given, a stand-in that is already running is used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        if (System.getProperty("bestveggies.service_url") == null) {
            server = new StandInServer(0).start();
            StaticValues.SERVICE_URL = "http://localhost:" + server.port() + "/service";
        }
        JSONParser.resResult = "";
        HomeFrag.addToServerCart.clear();
        AllProductsOfCategory.addToCart.clear();
        AllProductsOfCategory.allProductsLists.clear();
        AllProductsOfCategory.allProductsPricesLists.clear();
        AllProductsOfCategory.newQty = 0;
        OrderFrag.productsList.clear();
        MainAreaSelectionActivity.area_name = null;
        AddressFrag.update = null;
    }

    @After
    public void stopStandIn() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper, where the app's background tasks post their results, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves what signing in saves, for the stand-in's seeded customer 1 (Ravi Patel). */
    public static void signInAsRavi() {
        signIn("1", "Ravi Patel", "ravi@example.com", "9876543210");
    }

    public static void signIn(String id, String name, String email, String phone) {
        StaticValues.SavePreferences("CUST_ID", id, RuntimeEnvironment.getApplication());
        StaticValues.SavePreferences("CUST_NAME", name, RuntimeEnvironment.getApplication());
        StaticValues.SavePreferences("CUST_EMAIL", email, RuntimeEnvironment.getApplication());
        StaticValues.SavePreferences("CUST_PHONE", phone, RuntimeEnvironment.getApplication());
        StaticValues.SavePreferences("LOGGED_IN", "yes", RuntimeEnvironment.getApplication());
    }

    /** The title of the dialog shown last, or null when none is showing. */
    public static String shownDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
