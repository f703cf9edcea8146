// Stand-in for the Netflix games SDK: a telemetry event, its name and its fields as the service receives them.
package com.netflix.games.performance.telemetry;

public abstract class TelemetryEvent {
    private final StringBuilder text = new StringBuilder(getClass().getSimpleName());

    /** namesAndValues: each field's name followed by its value. */
    protected TelemetryEvent(Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            text.append(' ').append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]);
        }
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
