/*
 * Dialog button handler that sets the activity's recheck flag, then opens this app's system
 * details settings page, so MainActivity.onResume runs the permission check again when the user
 * returns.
 */
package com.ixsanex.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    SettingsClickListener(MainActivity activity) {
        
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        activity.needsPermissionRecheck = true;
        
        Uri uri = Uri.parse("package:" + activity.context.getPackageName());
        
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);

        activity.startActivity(intent);
    }
}
