/*
 * STAND-IN for the ShareSDK share library, which no package registry serves: only the members the
 * app calls. No share platform is reachable here.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
