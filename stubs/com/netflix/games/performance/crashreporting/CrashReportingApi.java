// Stand-in for the Netflix games SDK's crash reporting: each report is one log line under the tag NetflixGamesStub.
package com.netflix.games.performance.crashreporting;

import android.util.Log;

public class CrashReportingApi {
    public void logHandledException(Throwable exception) {
        StringBuilder report = new StringBuilder("handled exception: ").append(exception.getMessage());
        for (StackTraceElement frame : exception.getStackTrace()) {
            report.append(" | ").append(frame.getMethodName()).append(':').append(frame.getLineNumber());
        }
        Log.i("NetflixGamesStub", report.toString());
    }
}
