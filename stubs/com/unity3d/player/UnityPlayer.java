/*
 * Stand-in for the Unity engine's player, which this plug-in can't have outside Unity: every
 * message sent to a game object is logged under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
