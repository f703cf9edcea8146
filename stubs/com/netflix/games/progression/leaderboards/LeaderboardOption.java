// Stand-in for the Netflix games SDK: which period of a leaderboard; the stand-in keeps only the current one.
package com.netflix.games.progression.leaderboards;

public enum LeaderboardOption {
    CURRENT
}
