/*
 * Exposes one static event hook, whose empty body ignores the token.
 */
package com.minelor.project.the3rd.sdk;

public class AdjustSDK {

    public static void addEvent(String eventToken){
    }
}
