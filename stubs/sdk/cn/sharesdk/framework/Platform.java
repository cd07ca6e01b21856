/*
 * STAND-IN for the ShareSDK share library, which no package registry serves: only the members the
 * app calls. No share platform is reachable here.
 */
package cn.sharesdk.framework;

/** A share platform, known by its name. */
public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
