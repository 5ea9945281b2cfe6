/*
 * Exercises the launcher's area picker, the navigation dashboard and its back behaviour, the home
 * fragment, and a category's paged product list against the local web service. Checks read saved
 * preferences, views and the app's static product lists, and they wait on the main looper wherever
 * a request's result must arrive first. Two tests stop the server and start another one with a
 * different data file, rewriting StaticValues.SERVICE_URL so the app calls the new port. The base
 * class's After method stops whichever server the field holds last.
 */
package com.telbetec.bestveggies;

import android.app.Fragment;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telbetec.bestveggies.Fragments.HomeFrag;
import com.telbetec.bestveggies.ImageViews.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The area picker, the dashboard, home and a category's product list. */
public class ShoppingTest extends ShopTestBase {

    @Test
    public void startShoppingNeedsAnAreaThenSavesItsIdsAndShowsItInTheDrawer() throws Exception {
        MainAreaSelectionActivity launcher = launcher();
        // With no area picked, Start Shopping shows a "No Area Selected" dialog and starts no
        // activity.
        launcher.findViewById(R.id.button_Start_Shopping).performClick();
        assertEquals("No Area Selected", shownDialogTitle());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // The second area saves area 12, state 1 and city 1 as preferences, and the drawer header
        // then shows its name, Gotri.
        pickArea(launcher, 1);
        launcher.findViewById(R.id.button_Start_Shopping).performClick();
        assertEquals("12", pref("AREA_ID"));
        assertEquals("1", pref("State_ID"));
        assertEquals("1", pref("City_ID"));
        NavDashboardActivity dashboard = follow(launcher, NavDashboardActivity.class);
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Gotri", text(header, R.id.City_Name_TV));
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_city).getVisibility());

        server.stop();
        // A server loaded only with area data; its first area has id 11.
        server = new StandInServer(0, Paths.get("src/test/resources/standin/areas-only.txt")).start();
        StaticValues.SERVICE_URL = "http://localhost:" + server.port() + "/service";
        launcher = launcher();
        pickArea(launcher, 0);
        launcher.findViewById(R.id.button_Start_Shopping).performClick();
        assertEquals("11", pref("AREA_ID"));
    }

    @Test
    public void dashboardOpensItsScreensAndBackClosesDrawerThenGoesHomeThenLeaves() {
        NavDashboardActivity dashboard = openDashboard(false).get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        DrawerLayout drawer = dashboard.findViewById(R.id.nav_drawer);
        shadowOf(dashboard).clickMenuItem(R.id.action_search);
        follow(dashboard, SearchActivity.class);
        // Opening search and then the home item replaces the home fragment with a new instance, so
        // it is not the same object as before.
        Fragment home = dashboard.getFragmentManager().findFragmentById(R.id.nav_contentframe);
        nav.getMenu().performIdentifierAction(R.id.home_menu, 0);
        // Fragment transactions commit later on the main thread, so without this call
        // findFragmentById would still return the old fragment.
        dashboard.getFragmentManager().executePendingTransactions();
        Fragment home2 = dashboard.getFragmentManager().findFragmentById(R.id.nav_contentframe);
        assertTrue(home2 instanceof HomeFrag);
        assertNotSame(home, home2);
        nav.getMenu().performIdentifierAction(R.id.notification, 0);
        follow(dashboard, NotificationListActivity.class);

        // The drawer opens without animation, but back closes it with one; the loop advances the
        // looper by 20 ms and calls computeScroll to drive the drawer's scroller, for up to 100
        // frames (2 seconds).
        drawer.openDrawer(GravityCompat.START, false);
        dashboard.onBackPressed();
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(dashboard.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(dashboard.isFinishing());
        // A back press with the drawer open only closes it, leaving the activity and the fragment
        // as they were.
        assertSame(home2, dashboard.getFragmentManager().findFragmentById(R.id.nav_contentframe));

        // The second back press replaces the fragment and checks the home item.
        dashboard.onBackPressed();
        dashboard.getFragmentManager().executePendingTransactions();
        assertNotSame(home2, dashboard.getFragmentManager().findFragmentById(R.id.nav_contentframe));
        assertTrue(nav.getMenu().findItem(R.id.home_menu).isChecked());
        assertFalse(dashboard.isFinishing());

        // The third back press finishes the dashboard.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void homeShowsBannersCategoriesAndTheCartButtonWithItsCount() throws Exception {
        ActivityController<NavDashboardActivity> controller = openDashboard(false);
        NavDashboardActivity dashboard = controller.get();
        ViewPager pager = dashboard.findViewById(R.id.pager);
        waitUntil("the banners", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        CirclePageIndicator indicator = dashboard.findViewById(R.id.indicator);
        // An indicator with no pager is the baseline: measure(0, 0) means unspecified width on
        // both sides, so a wider indicator shows space taken by the two banners' dots.
        CirclePageIndicator without = new CirclePageIndicator(dashboard);
        indicator.measure(0, 0);
        without.measure(0, 0);
        assertTrue(indicator.getMeasuredWidth() > without.getMeasuredWidth());
        FloatingActionButton fab = dashboard.findViewById(R.id.Fab_View_Cart);
        // With an empty cart, the cart button is not visible.
        assertFalse(fab.getVisibility() == View.VISIBLE);

        AllProductsOfCategory category = openCategory(dashboard, 0);
        assertEquals("Vegetables", category.getSupportActionBar().getTitle());
        row(category, 0).findViewById(R.id.Add_Item_IB).performClick();
        row(category, 1).findViewById(R.id.Add_Item_IB).performClick();
        // After two adds, pause and resume show the cart button, and its badge, read through
        // reflection on BadgeDrawable's mCount, counts the 2 lines.
        controller.pause().resume();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(2, badge((LayerDrawable) fab.getDrawable()));

        // Home again: its banners arrive, then its categories request fails.
        PausedExecutorService requests = new PausedExecutorService();
        // The paused executor queues each background task until runNext or runAll, so the server
        // can be stopped exactly between the banners request and the categories request.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.home_menu, 0);
        dashboard.getFragmentManager().executePendingTransactions();
        requests.runNext();
        server.stop();
        requests.runAll();
        ViewPager again = dashboard.findViewById(R.id.pager);
        waitUntil("the banners", () -> again.getAdapter() != null);
        // The banners still show after the categories request fails.
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void categoryListsSubCategoriesAndPagesOfProductsWithWeightsPricesAndStock() {
        AllProductsOfCategory category = openCategory(openDashboard(false).get(), 0);
        LinearLayout strip = category.findViewById(R.id.horizontal_scroll);
        // The first category has two sub-categories, Leafy then Roots.
        assertEquals(2, strip.getChildCount());
        assertEquals("Leafy", text(strip.getChildAt(0), R.id.c_sub_cat_name));
        assertEquals("Roots", text(strip.getChildAt(1), R.id.c_sub_cat_name));
        RecyclerView list = category.findViewById(R.id.linear_scroll);
        assertEquals("Spinach", AllProductsOfCategory.allProductsLists.get(0).getProduct_name());

        View spinach = row(category, 0);
        Spinner weights = spinach.findViewById(R.id.spinner_gms);
        // Spinach has two weights; the first, "250 gm", is priced at 12, and the second at 22.
        assertEquals(2, weights.getCount());
        assertEquals("250 gm", weights.getItemAtPosition(0));
        waitUntil("the first weight's price", () -> text(spinach, R.id.Item_Price_TV).equals("12"));
        weights.setSelection(1);
        waitUntil("the second weight's price", () -> text(spinach, R.id.Item_Price_TV).equals("22"));
        View mint = row(category, 3);
        assertEquals("Mint", text(mint, R.id.Item_Name_TV));
        // An out-of-stock product shows its label and hides its add button.
        assertEquals(View.VISIBLE, mint.findViewById(R.id.Out_Of_Stock).getVisibility());
        assertEquals(View.GONE, mint.findViewById(R.id.Add_Item_IB).getVisibility());

        // Scrolling past the end loads the next page, and the list grows to 5 with Cabbage last.
        list.scrollBy(0, 5000);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("Cabbage", AllProductsOfCategory.allProductsLists.get(4).getProduct_name());
        list.scrollBy(0, -100);
        // Once the page has loaded, the progress view is gone.
        assertEquals(View.GONE, category.findViewById(R.id.product_progress).getVisibility());

        // Tapping the second sub-category replaces the list with its own 2 products, Potato first.
        strip.getChildAt(1).findViewById(R.id.c_sub_cat_name).performClick();
        waitUntil("the other sub-category", () -> list.getAdapter().getItemCount() == 2
                && AllProductsOfCategory.allProductsLists.get(0).getProduct_name().equals("Potato"));
    }

    @Test
    public void aSubCategoryTappedWhileAFurtherPageLoadsShowsItsOwnProductsAlone() throws Exception {
        server.stop();
        // A data file with three pages.
        server = new StandInServer(0, Paths.get("src/test/resources/standin/three-pages.txt")).start();
        StaticValues.SERVICE_URL = "http://localhost:" + server.port() + "/service";
        AllProductsOfCategory category = openCategory(openDashboard(false).get(), 0);
        RecyclerView list = category.findViewById(R.id.linear_scroll);
        // The second page follows the first at once; the third waits for a scroll.
        waitUntil("two pages", () -> list.getAdapter().getItemCount() == 8);
        // The scroll starts the third page's request; the sub-category is tapped while that
        // request is still pending.
        list.scrollBy(0, 5000);
        LinearLayout strip = category.findViewById(R.id.horizontal_scroll);
        strip.getChildAt(1).findViewById(R.id.c_sub_cat_name).performClick();
        // The late page must not be added to the new list, which holds Potato alone.
        waitUntil("the other sub-category alone", () -> list.getAdapter().getItemCount() == 1
                && AllProductsOfCategory.allProductsLists.get(0).getProduct_name().equals("Potato"));
    }
}
