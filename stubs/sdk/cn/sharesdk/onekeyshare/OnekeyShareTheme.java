/*
 * STAND-IN for the ShareSDK share library, which no package registry serves: only the members the
 * app calls. No share platform is reachable here.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
