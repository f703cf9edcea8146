// Stand-in for the Netflix games SDK: one value submitted for a stat.
package com.netflix.games.progression.stats;

public class StatRecord {
    public final String name;
    public final int value;

    public StatRecord(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return "StatRecord(" + name + ", " + value + ")";
    }
}
