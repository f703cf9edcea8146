// Stand-in for the Netflix games SDK: a telemetry event, one step of the first-time user experience done.
package com.netflix.games.performance.telemetry;

public class FirstTimeUserExperienceStepComplete extends TelemetryEvent {
    public FirstTimeUserExperienceStepComplete(double id, String stepName, String area) {
        super("id", id, "stepName", stepName, "area", area);
    }
}
