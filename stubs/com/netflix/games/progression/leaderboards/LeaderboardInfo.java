// Stand-in for the Netflix games SDK: a leaderboard's name and size.
package com.netflix.games.progression.leaderboards;

public class LeaderboardInfo {
    private final String name;
    private final int entryCount;

    public LeaderboardInfo(String name, int entryCount) {
        this.name = name;
        this.entryCount = entryCount;
    }

    public String getName() {
        return name;
    }

    public int getEntryCount() {
        return entryCount;
    }
}
