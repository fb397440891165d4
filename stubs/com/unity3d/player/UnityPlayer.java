// A stand-in for Unity's player, which the game brings: the two members that MainActivityLib
// reaches by reflection. On the test class path only, never in the library's jar.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** The game's Activity; the host sets it. */
    public static Activity currentActivity;

    /** Logs what was sent under the tag "Unity", as the message reaching the game. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity instead invokes that method on that GameObject.
        Log.i("Unity", gameObject + ", " + method + ", " + message);
    }
}
