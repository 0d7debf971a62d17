/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.config;

public class Config {
    public static String CP_APP_ID;
    public static String CP_APP_KEY;
}
