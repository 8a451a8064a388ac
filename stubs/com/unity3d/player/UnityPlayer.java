// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage logs what the game would receive
// (tag "UnityPlayer": game object, method, message), so that a run can read it.
package com.unity3d.player;

import android.util.Log;

/**
 * No game object receives anything here, unlike Unity, which calls the method.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + " " + method + " " + message);
    }
}
