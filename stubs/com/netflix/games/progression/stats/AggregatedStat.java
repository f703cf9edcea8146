// Stand-in for the Netflix games SDK: a player's aggregate of a stat, the highest value submitted.
package com.netflix.games.progression.stats;

public class AggregatedStat {
    public final String name;
    public final int value;

    public AggregatedStat(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return "AggregatedStat(" + name + ", " + value + ")";
    }
}
