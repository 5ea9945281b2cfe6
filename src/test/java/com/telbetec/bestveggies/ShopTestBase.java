package com.telbetec.bestveggies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.telbetec.bestveggies.Fragments.HomeFrag;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens the shop's screens the way the app opens them, from its launcher on, and reads what they show. */
public abstract class ShopTestBase extends StandInTestBase {

    /** The launcher once the stand-in's areas are in its picker. */
    static MainAreaSelectionActivity launcher() {
        MainAreaSelectionActivity launcher = Robolectric.buildActivity(MainAreaSelectionActivity.class).setup().get();
        EditText area = launcher.findViewById(R.id.Select_City_ET);
        waitUntil("the areas", area::isEnabled);
        return launcher;
    }

    /** Picks the area at this place of the launcher's picker. */
    static void pickArea(MainAreaSelectionActivity launcher, int which) {
        launcher.findViewById(R.id.Select_City_ET).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** Picks the first area and taps Start Shopping (signing in first when asked); the dashboard it opens. */
    static ActivityController<NavDashboardActivity> openDashboard(boolean signedIn) {
        MainAreaSelectionActivity launcher = launcher();
        pickArea(launcher, 0);
        launcher.findViewById(R.id.button_Start_Shopping).performClick();
        if (signedIn) {
            signInAsRavi();
        }
        return Robolectric.buildActivity(NavDashboardActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /** Taps the home grid's category at this place; its product list once the first page shows. */
    static AllProductsOfCategory openCategory(NavDashboardActivity dashboard, int position) {
        GridView grid = dashboard.findViewById(R.id.gridviewimg);
        waitUntil("the categories", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        grid.performItemClick(null, position, position);
        AllProductsOfCategory category = follow(dashboard, AllProductsOfCategory.class);
        RecyclerView list = category.findViewById(R.id.linear_scroll);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        return category;
    }

    /** Starts the activity that the screen asked for, after checking that it is this one. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The product list's row at this place, scrolled into view. */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.linear_scroll);
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The product row at this place once its first weight's price shows. */
    static View priced(Activity list, int position, String price) {
        View row = row(list, position);
        waitUntil("the price " + price, () -> text(row, R.id.Item_Price_TV).equals(price));
        return row;
    }

    /** Whether the app's copy of the server cart holds lines of just these quantities, in order. */
    static boolean serverLines(String... quantities) {
        if (HomeFrag.addToServerCart.size() != quantities.length) {
            return false;
        }
        for (int i = 0; i < quantities.length; i++) {
            if (!HomeFrag.addToServerCart.get(i).getProduct_qty().equals(quantities[i])) {
                return false;
            }
        }
        return true;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String pref(String key) {
        return StaticValues.GetPreferences(key, RuntimeEnvironment.getApplication());
    }

    /** The count a cart icon's badge shows (0 when it shows none). */
    static int badge(LayerDrawable icon) throws Exception {
        Object layer = icon.findDrawableByLayerId(R.id.ic_badge);
        if (!(layer instanceof AllProductsOfCategory.BadgeDrawable)) {
            return 0;
        }
        Field count = AllProductsOfCategory.BadgeDrawable.class.getDeclaredField("mCount");
        count.setAccessible(true);
        return Integer.parseInt((String) count.get(layer));
    }
}
