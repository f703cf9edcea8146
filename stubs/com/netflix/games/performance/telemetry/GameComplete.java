// Stand-in for the Netflix games SDK: a telemetry event with no fields.
package com.netflix.games.performance.telemetry;

public class GameComplete extends TelemetryEvent {
}
