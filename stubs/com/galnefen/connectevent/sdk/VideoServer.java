// Stand-in for the video server and the far ends logged in to it (the patients' devices): it gives out numbers, checks
// logins and plays the far end of a call. Whoever runs the app here (a test) drives the far end with online/call/answer/reject/hangUp.
package com.galnefen.connectevent.sdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoServer {
    private static final Map<String, String> accounts = new HashMap<String, String>();
    private static final Set<String> online = new HashSet<String>();
    private static int next = 81000001;

    static String register(String appkey, String pass) {
        String nube = String.valueOf(next++);
        accounts.put(nube, appkey + "/" + pass);
        return nube;
    }

    static boolean login(String appkey, String nube, String pass) {
        return (appkey + "/" + pass).equals(accounts.get(nube));
    }

    static boolean isOnline(String nube) {
        return online.contains(nube);
    }

    /** the far end with this number logs in (true) or out (false) */
    public static void online(String nube, boolean on) {
        if (on) {
            online.add(nube);
        } else {
            online.remove(nube);
        }
    }

    /** the far end with this number, online, calls the number logged in on the engine; false when nobody takes the call */
    public static boolean call(String from, String to) {
        return isOnline(from) && GalnefenConnEvtAdapter.engine != null && GalnefenConnEvtAdapter.engine.incomingCall(from, to);
    }

    /** the far end that is being called picks up */
    public static void answer() {
        if (GalnefenConnEvtAdapter.engine != null) {
            GalnefenConnEvtAdapter.engine.farAnswer();
        }
    }

    /** the far end that is being called declines */
    public static void reject() {
        if (GalnefenConnEvtAdapter.engine != null) {
            GalnefenConnEvtAdapter.engine.farEnd(-6030, true);
        }
    }

    /** the far end of the connected call hangs up */
    public static void hangUp() {
        if (GalnefenConnEvtAdapter.engine != null) {
            GalnefenConnEvtAdapter.engine.farEnd(0, false);
        }
    }

    /** a fresh server: no accounts, nobody online, the engine logged out and out of any call */
    public static void reset() {
        accounts.clear();
        online.clear();
        if (GalnefenConnEvtAdapter.engine != null) {
            GalnefenConnEvtAdapter.engine.clear();
        }
    }
}
