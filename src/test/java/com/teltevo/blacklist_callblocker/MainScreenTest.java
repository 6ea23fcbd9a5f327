/*
 * Checks the main screen's two dialogs. The menu's about dialog is checked for its theme and text.
 * The back key's exit dialog has four app rows that each open a store details page, and an exit
 * button that finishes the activity.
 */
package com.teltevo.blacklist_callblocker;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {
    @Test
    public void menuOpensAboutDialog() {
        MainActivity main = startApp();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_about));
        assertTrue(dialog(main, "about").isShowing());
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("about");
        assertEquals(R.style.CustomDialog, about.getTheme());
        assertEquals(app.getString(R.string.about_text),
                ((TextView) ((ViewGroup) about.getView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void backOpensExitDialogWhoseRowsOpenTheStoreAndExitCloses() {
        MainActivity main = startApp();
        main.onBackPressed();
        Dialog exit = dialog(main, "exit_app");
        // apps[i] is the package that row rows[i] opens.
        String[] apps = {"com.teltevo.idiotnumber", "com.teltevo.TapRo",
                "com.teltevo.timezoneclock", "com.teltevo.justsleep_rain"};
        int[] rows = {R.id.item_app_1, R.id.item_app_2, R.id.item_app_3, R.id.item_app_4};
        // Activity checking is off at first, so each market: intent is recorded even though
        // nothing handles it.
        for (int i = 0; i < rows.length; i++) {
            click(exit.findViewById(rows[i]));
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + apps[i], store.getDataString());
        }

        // no store app: the web page
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + apps[0]));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves, to a browser. With checking on, the market intent fails to
        // start and the row falls back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        click(exit.findViewById(rows[0]));
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());

        // Back alone left the activity running; only the exit button finishes it.
        assertFalse(main.isFinishing());
        click(exit.findViewById(R.id.btn_exit));
        assertTrue(main.isFinishing());
    }
}
