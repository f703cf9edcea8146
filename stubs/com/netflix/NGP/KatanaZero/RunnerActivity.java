// Stand-in for the GameMaker runner's activity: its creation makes it the current one.
package com.netflix.NGP.KatanaZero;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class RunnerActivity extends Activity {

    public static RunnerActivity CurrentActivity;

    /** Runs view work on the main (UI) thread. */
    public Handler ViewHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
    }
}
