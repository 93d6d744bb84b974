// Stand-in for the Unity engine's main activity, which the engine's own build brings.
// It only lets MainActivity compile and run on an Android host without the engine:
// every call MainActivity makes on its superclass is Activity's.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
