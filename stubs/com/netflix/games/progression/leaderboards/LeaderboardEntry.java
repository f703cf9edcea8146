// Stand-in for the Netflix games SDK: one player's place on a leaderboard.
package com.netflix.games.progression.leaderboards;

import com.netflix.games.player.profiles.Profile;

public class LeaderboardEntry {
    private final Profile profile;
    private final int position;
    private final int rank;
    private final int score;

    public LeaderboardEntry(Profile profile, int position, int rank, int score) {
        this.profile = profile;
        this.position = position;
        this.rank = rank;
        this.score = score;
    }

    public Profile getProfile() {
        return profile;
    }

    public int getPosition() {
        return position;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }
}
