/*
 * Tests the navigation drawer's simpler items on a dashboard started with FROM NEW. pick performs
 * a menu action and idles the main looper; open also follows the intent that action started into
 * the expected activity and builds it. Screens shown inside the dashboard are read from the
 * dashboard's own views, while separate screens are built from the captured intent and closed
 * through their up item. Intents for other apps are only inspected, not run; for the rate
 * fallback, the package manager is made to check activities and is given a browser that resolves
 * the web page.
 */
package com.telbetec.bestveggies;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's wallet, bulk orders, about, help, how to shop and DNC info screens, and the
 * intents it starts for customer service, rate and share.
 */
public class DrawerScreensTest extends StandInTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private NavDashboardActivity dashboard() {
        Intent in = new Intent(app, NavDashboardActivity.class);
        in.putExtra("FROM", "NEW");
        return Robolectric.buildActivity(NavDashboardActivity.class, in).setup().get();
    }

    /**
     * The idle lets fragment switches posted by the action take effect before the caller reads any
     * views.
     */
    private static void pick(Activity dashboard, int item) {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item and opens the screen it starts, as the system would. */
    private static AppCompatActivity open(Activity dashboard, int item, Class<? extends AppCompatActivity> expected) {
        pick(dashboard, item);
        // The class is checked before the build, so a wrong target fails here rather than inside
        // setup.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheCustomersBalanceFromTheStandIn() {
        signInAsRavi();
        NavDashboardActivity activity = dashboard();
        pick(activity, R.id.wallet);
        // Waits for any text first, then checks the exact balance once the request has answered.
        waitUntil("the balance", () -> text(activity, R.id.Wallet_Balance_TV).length() > 0);
        assertEquals("150.00", text(activity, R.id.Wallet_Balance_TV));
    }

    @Test
    public void walletSignedOutPromptsToLoginAndOpensLogin() {
        // With LOGGED_IN set to no, the prompt is checked right after the pick, with no wait.
        StaticValues.SavePreferences("LOGGED_IN", "no", app);
        NavDashboardActivity activity = dashboard();
        pick(activity, R.id.wallet);
        assertEquals(app.getString(R.string.wallet_login_prompt), text(activity, R.id.Wallet_Message_TV));
        activity.findViewById(R.id.Login_Jump_BTN).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletShowsTheRefusalTheServerErrorAndTheNetworkDialog() {
        // An unknown customer id brings a refusal message into the wallet text, not a dialog.
        signIn("99", "Nobody", "nobody@example.com", "9000000000");
        NavDashboardActivity activity = dashboard();
        pick(activity, R.id.wallet);
        waitUntil("the refusal", () -> text(activity, R.id.Wallet_Message_TV).equals("Unknown customer"));

        // Only the wallet's request goes to a path the service does not have (HTTP 404).
        signInAsRavi();
        // Adding a path segment makes every request after this point go to an unknown path on the
        // service.
        StaticValues.SERVICE_URL = StaticValues.SERVICE_URL + "/gone";
        pick(activity, R.id.wallet);
        waitUntil("the server error", () -> "Server Error".equals(shownDialogTitle()));

        // Offline, the new dashboard shows its own dialog first; it is kept so the wallet's dialog
        // can be told apart from it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NavDashboardActivity offline = dashboard();
        Dialog homeDialog = ShadowDialog.getLatestDialog();
        pick(offline, R.id.wallet);
        assertNotSame(homeDialog, ShadowDialog.getLatestDialog());
        assertEquals("Network Problem", shownDialogTitle());
    }

    @Test
    public void bulkHowToShopAndDncInfoShowTheirTextAndUpCloses() {
        signInAsRavi();
        NavDashboardActivity activity = dashboard();
        pick(activity, R.id.bulk);
        assertEquals(app.getString(R.string.bulk_text), text(activity, R.id.Page_Text_TV));

        AppCompatActivity how = open(activity, R.id.how, HowToShopActivity.class);
        assertEquals(app.getString(R.string.how_text), text(how, R.id.Page_Text_TV));
        assertEquals("How to Shop", how.getSupportActionBar().getTitle().toString());
        // A RoboMenuItem carrying android.R.id.home stands for the action bar's up button.
        how.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(how.isFinishing());

        AppCompatActivity dnc = open(activity, R.id.info, DNCInfoActivity.class);
        assertEquals(app.getString(R.string.dnc_text), text(dnc, R.id.Page_Text_TV));
        assertEquals("DNC Info", dnc.getSupportActionBar().getTitle().toString());
        dnc.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(dnc.isFinishing());
    }

    @Test
    public void aboutAndHelpShowTheirShippedPages() throws Exception {
        signInAsRavi();
        NavDashboardActivity activity = dashboard();
        // Each pair holds an asset's base name and the title expected for it.
        String[][] pages = {{"about", "About Us"}, {"help", "Help"}};
        for (String[] page : pages) {
            AppCompatActivity web = open(activity, page[0].equals("about") ? R.id.about : R.id.help, WebViewsActivity.class);
            assertEquals(page[1], web.getSupportActionBar().getTitle().toString());
            WebView view = web.findViewById(R.id.Page_WV);
            // The page loads from the app's bundled assets folder, named after the asset.
            assertEquals("file:///android_asset/" + page[0] + ".html", shadowOf(view).getLastLoadedUrl());
            // Opening the asset shows that it ships with the app; open throws IOException when it
            // is not there.
            web.getAssets().open(page[0] + ".html").close();
            web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void serviceDialsRateOpensTheStoreOrTheWebPageAndShareOffersTheLink() {
        signInAsRavi();
        NavDashboardActivity activity = dashboard();
        // The web store page for this package, which is both the end of the share text and the
        // rate fallback.
        String storePage = "https://play.google.com/store/apps/details?id=" + app.getPackageName();

        pick(activity, R.id.service);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91-55555-01234", dial.getDataString());

        pick(activity, R.id.rate);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        pick(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(storePage));

        // No store app answers the market link; a browser answers the web page.
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes starting an intent that nothing resolves fail, so rate must
        // fall back to the web page that the browser entry resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser);
        pick(activity, R.id.rate);
        // After the fallback, the started intent carries the web page, not the market link.
        assertEquals(storePage, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
