// Stand-in for the Netflix games SDK's telemetry: each event is one log line under the tag NetflixGamesStub.
package com.netflix.games.performance.telemetry;

import android.util.Log;

public class TelemetryApi {
    public void logEvent(TelemetryEvent event) {
        Log.i("NetflixGamesStub", "telemetry: " + event);
    }
}
