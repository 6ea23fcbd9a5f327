/*
 * Robolectric tests of app start-up. MainActivity should open with two tabs and a loaded
 * interstitial ad. InitActivity should request only the permissions not yet granted, then start
 * MainActivity and finish. A plain denial finishes it quietly; a denial without rationale makes
 * the next launch show a dialog that leads to the app's settings page.
 */
package com.teltevo.blacklist_callblocker;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.teltevo.blacklist_callblocker.ads.AdsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {
    @Test
    public void appOpensMainWithTwoTabs() {
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Blacklist", tabs.getTabAt(0).getText());
        assertEquals("Block log", tabs.getTabAt(1).getText());
        assertTrue(page(main, 0).findViewById(R.id.lv_blacklist).isShown());
        assertTrue(page(main, 1).findViewById(R.id.lv_call_log) != null);
        // The interstitial counts as loaded only when the active network reports connected, so
        // this needs the test environment to report a connected network.
        assertTrue(AdsManager.intersAds.getAd().isLoaded());
        System.out.println("MainActivity open, tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
    }

    @Test
    public void asksEachMissingPermissionOnce() {
        // PERMISSIONS[1] is granted before launch, so the request should hold indices 0, 2 and 3
        // only.
        shadowOf(app).grantPermissions(PERMISSIONS[1]);
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        // Two pause/resume cycles must leave the last request holding exactly the same three
        // permissions.
        init.pause().resume().pause().resume();
        String[] asked = shadowOf(init.get()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{PERMISSIONS[0], PERMISSIONS[2], PERMISSIONS[3]}, asked);
        // Clearing the queue ensures the next started activity comes from the permission callback
        // below.
        shadowOf(init.get()).clearNextStartedActivities();
        shadowOf(app).grantPermissions(asked);
        // A new int[3] is all zeros, which is PackageManager.PERMISSION_GRANTED for each entry.
        init.get().onRequestPermissionsResult(100, asked, new int[3]);
        Intent started = shadowOf(init.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // closed behind the main screen, so neither a resume nor Back starts it again
        assertTrue(init.get().isFinishing());
        // With every permission granted, a fresh InitActivity finishes during setup.
        assertTrue(Robolectric.buildActivity(InitActivity.class).setup().get().isFinishing());
    }

    @Test
    public void denialClosesAndNeverAskAgainSendsToSettings() {
        // With a rationale to show, a denial of PERMISSIONS[0] counts as a plain refusal; -1 is
        // PERMISSION_DENIED.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        InitActivity first = Robolectric.buildActivity(InitActivity.class).setup().get();
        first.onRequestPermissionsResult(100, new String[]{PERMISSIONS[0]}, new int[]{-1});
        assertTrue(first.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // denied without rationale: "never ask again"
        InitActivity second = Robolectric.buildActivity(InitActivity.class).setup().get();
        // PERMISSIONS[1] has no rationale flag, so this denial is treated as never ask again.
        second.onRequestPermissionsResult(100, new String[]{PERMISSIONS[1]}, new int[]{-1});
        assertTrue(second.isFinishing());

        // The dialog appears on a later launch, so the never-ask-again state must outlive the
        // activity that recorded it.
        InitActivity next = Robolectric.buildActivity(InitActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.unable_start),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent settings = shadowOf(next).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
