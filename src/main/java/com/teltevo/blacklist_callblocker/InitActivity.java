/*
 * Gates entry to the app on four runtime permissions and opens MainActivity once they are all
 * granted. Each onResume rebuilds the list of missing permissions, then goes one of three ways: if
 * none are missing it starts MainActivity and finishes; if the stored NEVER_SHOW_AGAIN flag is set
 * it shows a dialog that leads to the app's system settings page; otherwise it requests the
 * missing permissions. onRequestPermissionsResult sets that flag for any permission denied with
 * "don't ask again", then either starts MainActivity or finishes. The flag lives in
 * SharedPreferenceUtil and is cleared whenever all permissions turn out granted.
 */
package com.teltevo.blacklist_callblocker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.teltevo.blacklist_callblocker.utils.Constants;
import com.teltevo.blacklist_callblocker.utils.Debug;
import com.teltevo.blacklist_callblocker.utils.SharedPreferenceUtil;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class InitActivity extends AppCompatActivity {
    private final String TAG = getClass().getName();
    private Activity mActivity;
    private Context mContext;
    /**
     * Request code for the permission dialog; onRequestPermissionsResult ignores results carrying
     * any other code.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Passed with the settings intent. Coming back from the settings screen resumes this activity,
     * and onResume runs the whole check again.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private String[] permissionsRequired = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG};
    /**
     * The missing permissions, gathered anew on each onResume.
     */
    private ArrayList<String> permissionToAsked = new ArrayList<>();

    /**
     * Checks every permission without stopping at the first missing one, and returns true only if
     * all four are granted. As a side effect it clears the NEVER_SHOW_AGAIN flag, so a permission
     * revoked later gets a normal request instead of the settings dialog.
     */
    private boolean checkGrantAllPermisisons() {
        boolean grantAll = true;
        for (int i=0;i<permissionsRequired.length;i++){
            if (ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[i])!= PackageManager.PERMISSION_GRANTED){
                grantAll = false;
            }
        }
        if (grantAll) {
            // remove status never show again
            SharedPreferenceUtil.getInstance(mContext).putBoolean(Constants.NEVER_SHOW_AGAIN, false);
            return true;
        } else
            return false;

    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so its single button is the only
     * way forward.
     */
    private void sentToSettingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getResources().getString(R.string.unable_start));
        builder.setPositiveButton(getResources().getString(R.string.settings),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI points the details screen at this app's own package.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent,REQUEST_PERMISSION_SETTING);
            }
        });

        builder.setCancelable(false);
        builder.show();

    }

    private void startMainActivity() {
        Intent mainIntent = new Intent(mActivity, MainActivity.class);
        startActivity(mainIntent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // land here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_init);
        // Both fields must be set before onResume uses them; onCreate always runs first.
        mActivity = InitActivity.this;
        mContext = InitActivity.this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_CALLBACK_CONSTANT){
            // remember permissions denied with "never ask again"
            for (int i=0;i<permissions.length;i++){
                String permission = permissions[i];

                // grantResults lines up index by index with permissions.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);

                    // A denial with no rationale to show means the system will not show the dialog
                    // again, so the next onResume must send the user to settings instead.
                    if (! showRationale){
                        Debug.Log(TAG, "never show " + permission);
                        SharedPreferenceUtil.getInstance(mContext).putBoolean(Constants.NEVER_SHOW_AGAIN,true);
                    }
                }
            }
            // The activity finishes when any permission is still denied, so a plain denial closes
            // this screen rather than asking again at once.
            if (checkGrantAllPermisisons()) {
                startMainActivity();
            } else {
                Debug.Log(TAG, "finish()");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestRuntimePermision();
    }

    public void requestRuntimePermision() {
        // Cleared first so entries from an earlier resume do not pile up as duplicates.
        permissionToAsked.clear();
        for (int i=0;i<permissionsRequired.length;i++){
            if (ActivityCompat.checkSelfPermission(mActivity,permissionsRequired[i])!= PackageManager.PERMISSION_GRANTED){
                permissionToAsked.add(permissionsRequired[i]);
            }
        }

        if (checkGrantAllPermisisons()) {
            startMainActivity();
        } else if (SharedPreferenceUtil.getInstance(mContext).getBoolean(Constants.NEVER_SHOW_AGAIN)) {
            sentToSettingDialog();
        } else {
            // Only the permissions found missing above are requested, for example just CALL_PHONE
            // if the other three are already granted.
            ActivityCompat.requestPermissions(this,
                    permissionToAsked.toArray(new String[permissionToAsked.size()]), PERMISSION_CALLBACK_CONSTANT);
        }
    }
}
