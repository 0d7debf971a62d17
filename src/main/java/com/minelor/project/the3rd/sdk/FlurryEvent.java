/*
 * Only addFlurryError has an effect, which is to write its three arguments to the debug log. The
 * other methods have empty bodies and return at once.
 */
package com.minelor.project.the3rd.sdk;

import com.minelor.engine.utils.system.DebugUtil;

public class FlurryEvent {
    public static void addFlurryError(String errorId, String message, String errorStr) {
        DebugUtil.LogDebug("FlurryEvent", String.format("addFlurryError, errorId: %s, message: %s, errorStr: %s", errorId, message, errorStr));
    }

    public static void addEvent(String eventId, String eventName) {

    }

    public static void sendEvent(String eventId) {


    }

    public static void addError(String errorId, String message, String errorStr){

    }

}
