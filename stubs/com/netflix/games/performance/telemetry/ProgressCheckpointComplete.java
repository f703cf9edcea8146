// Stand-in for the Netflix games SDK: a telemetry event, a progress checkpoint reached.
package com.netflix.games.performance.telemetry;

public class ProgressCheckpointComplete extends TelemetryEvent {
    public ProgressCheckpointComplete(double id, String gameState, String menuState, String area) {
        super("id", id, "gameState", gameState, "menuState", menuState, "area", area);
    }
}
