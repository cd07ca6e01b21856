package com.pellania.yys.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionUtils {

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it either toasts
     * msg or starts a permission request, and returns false in both cases, so the caller must
     * check again later.
     */
    public static boolean checkPer( Activity activity , String title ,String msg ) {
        boolean isEmpower = true;
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            isEmpower = false;

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();

            } else

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE);

                // MY_PERMISSIONS_REQUEST_WRITE is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }

        return isEmpower;

    }

    /**
     * Request code passed to requestPermissions; the activity's permission result callback
     * receives this same value.
     */
    private static int MY_PERMISSIONS_REQUEST_WRITE = 0;
}
