/*
 * Tests the notifications screen opened from the drawer, and how screens react to no network, a
 * stopped service, and being left before their requests end. openNotifications performs the drawer
 * action and follows the intent it started; refresh calls the SwipeRefreshLayout's private
 * listener through reflection and waits until refreshing stops. Some tests replace the service by
 * stopping it, starting a new server and repointing StaticValues.SERVICE_URL. A paused executor
 * holds queued AsyncTask requests until the test runs them.
 */
package com.telbetec.bestveggies;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Notifications from the drawer, and the no-network and server-error paths the shop's screens rest on. */
public class NotificationsAndErrorsTest extends ShopTestBase {

    static NotificationListActivity openNotifications(NavDashboardActivity dashboard) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.notification, 0);
        return follow(dashboard, NotificationListActivity.class);
    }

    /** Pulls to refresh (the listener itself: Robolectric runs no pull) and waits until the list has reloaded. */
    static void refresh(NotificationListActivity list) throws Exception {
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshLayout);
        // mListener is a private field of SwipeRefreshLayout, so this lookup depends on the
        // support library keeping that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Refreshing stays true until the reload's answer has been applied.
        waitUntil("the reload", () -> !swipe.isRefreshing());
    }

    @Test
    public void notificationsListAndRefreshAndShowTheEmptyState() throws Exception {
        NotificationListActivity list = openNotifications(openDashboard(false).get());
        LinearLayout rows = list.findViewById(R.id.linear_scroll);
        waitUntil("the notifications", () -> rows.getChildCount() == 2);
        assertEquals("Fresh fruits now in stock.", text(rows.getChildAt(0), R.id.Message));
        assertEquals("2024-01-12", text(rows.getChildAt(1), R.id.Date));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.Image).getVisibility());
        // Only the first notification has an image; the second one's image view is gone.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.Image).getVisibility());
        refresh(list);
        // A refresh replaces the rows instead of adding to them, so the count stays at two.
        assertEquals(2, rows.getChildCount());

        server.stop();
        // The new server answers from a file that holds no notifications.
        server = new StandInServer(0, Paths.get("src/test/resources/standin/no-notifications.txt")).start();
        StaticValues.SERVICE_URL = "http://localhost:" + server.port() + "/service";
        refresh(list);
        assertEquals(0, rows.getChildCount());
        // The no internet layout also serves as the empty state, with its own text.
        assertEquals(View.VISIBLE, list.findViewById(R.id.No_Internet_Layout).getVisibility());
        // The text is looked up through the decor view, since the helper used here takes a View.
        assertEquals("No Notifications Found.", text(list.getWindow().getDecorView(), R.id.No_Internet_Text));
    }

    @Test
    public void withoutNetworkTheNetworkDialogOffersToTryAgain() {
        NavDashboardActivity dashboard = openDashboard(false).get();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NotificationListActivity list = openNotifications(dashboard);
        assertEquals("Network Problem", shownDialogTitle());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LinearLayout rows = list.findViewById(R.id.linear_scroll);
        waitUntil("the notifications", () -> rows.getChildCount() == 2);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainAreaSelectionActivity launcher = Robolectric.buildActivity(MainAreaSelectionActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // SETTINGS
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Coming back from settings checks the network again and loads the areas.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitUntil("the areas", () -> launcher.areaArrayList != null);
        pickArea(launcher, 0);
        assertEquals("Alkapuri", ((EditText) launcher.findViewById(R.id.Select_City_ET)).getText().toString());
    }

    @Test
    public void withTheServiceDownSearchShowsTheServerErrorDialog() {
        SearchActivity search = SearchAndDetailsTest.openSearch(false);
        server.stop();
        SearchAndDetailsTest.search(search, "spin", 0);
        // With the service stopped, the search request fails and shows the server error dialog.
        waitUntil("the error dialog", () -> "Server Error".equals(shownDialogTitle()));
    }

    @Test
    public void screensLeftBeforeTheirRequestsEndShowNothingThere() throws Exception {
        MainAreaSelectionActivity launcher = launcher();
        pickArea(launcher, 0);
        launcher.findViewById(R.id.button_Start_Shopping).performClick();
        signInAsRavi();
        PausedExecutorService requests = new PausedExecutorService();
        // From here on, requests wait in the paused executor until runAll.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        NavDashboardActivity dashboard = follow(launcher, NavDashboardActivity.class); // home asks for the cart
        Menu drawer = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.order, 0); // home is left; the orders ask for the history
        // Running the pending transactions puts each switch into effect, so the screen is really
        // left before its request runs.
        dashboard.getFragmentManager().executePendingTransactions();
        drawer.performIdentifierAction(R.id.home_menu, 0); // the orders are left too
        dashboard.getFragmentManager().executePendingTransactions();
        server.stop();
        // The held requests fail against the stopped service; home is showing again, so its
        // failure shows the dialog, while the orders screen that was left must not fail when its
        // answer arrives.
        requests.runAll();
        waitUntil("home's server error", () -> "Server Error".equals(shownDialogTitle()));

        server = new StandInServer(0).start();
        StaticValues.SERVICE_URL = "http://localhost:" + server.port() + "/service";
        drawer.performIdentifierAction(R.id.notification, 0);
        ActivityController<NotificationListActivity> list = Robolectric.buildActivity(NotificationListActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        list.get().onBackPressed();
        // The list is destroyed before its request has run, so running the request and idling
        // afterwards must throw nothing.
        list.pause().stop().destroy();
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
