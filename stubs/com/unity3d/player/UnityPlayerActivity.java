// Stand-in for the Unity engine's player activity (the engine is not part of this project).
// A plain Activity, so that MainActivityBase and the game's Android calls run without the engine.
package com.unity3d.player;

import android.app.Activity;

/**
 * Creates no Unity player view, unlike Unity's activity.
 */
public class UnityPlayerActivity extends Activity {
}
