/*
 * Stand-in for the Unity engine's activity, which this plug-in can't have outside Unity: a plain
 * Activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
