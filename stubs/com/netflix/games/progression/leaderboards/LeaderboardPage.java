// Stand-in for the Netflix games SDK: consecutive entries of a leaderboard.
package com.netflix.games.progression.leaderboards;

import java.util.List;

public class LeaderboardPage {
    private final List<LeaderboardEntry> leaderboardEntries;

    public LeaderboardPage(List<LeaderboardEntry> leaderboardEntries) {
        this.leaderboardEntries = leaderboardEntries;
    }

    public List<LeaderboardEntry> getLeaderboardEntries() {
        return leaderboardEntries;
    }
}
