/*
 * STAND-IN for the ShareSDK share library, which no package registry serves: only the members the
 * app calls. No share platform is reachable here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
