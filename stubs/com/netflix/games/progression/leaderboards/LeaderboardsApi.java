// Stand-in for the Netflix games SDK's leaderboards: the leaderboard of a name ranks every player's aggregate of
// the stat of that name (see StatsApi), highest first; tied scores share a rank.
package com.netflix.games.progression.leaderboards;

import com.netflix.games.Callback;
import com.netflix.games.Error;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;
import com.netflix.games.player.profiles.Profile;
import com.netflix.games.progression.stats.StatsApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LeaderboardsApi {

    public void getLeaderboardInfo(String name, LeaderboardOption option, Callback<LeaderboardInfo> callback) {
        List<LeaderboardEntry> board = board(name, callback);
        if (board != null) {
            callback.onResult(NetflixResult.success(new LeaderboardInfo(name, board.size())));
        }
    }

    public void getTopLeaderboardEntries(String name, int maxEntries, LeaderboardOption option, Callback<LeaderboardPage> callback) {
        List<LeaderboardEntry> board = board(name, callback);
        if (board != null) {
            int count = Math.max(0, Math.min(maxEntries, board.size()));
            callback.onResult(NetflixResult.success(new LeaderboardPage(board.subList(0, count))));
        }
    }

    /** Up to maxEntries consecutive entries, the current player's near the middle, kept within the board. */
    public void getPlayerCentricLeaderboardEntries(String name, int maxEntries, LeaderboardOption option, Callback<LeaderboardPage> callback) {
        List<LeaderboardEntry> board = board(name, callback);
        int index = playerIndex(board, name, callback);
        if (index >= 0) {
            int count = Math.max(0, Math.min(maxEntries, board.size()));
            int start = Math.max(0, Math.min(index - count / 2, board.size() - count));
            callback.onResult(NetflixResult.success(new LeaderboardPage(board.subList(start, start + count))));
        }
    }

    public void getPlayerLeaderboardEntry(String name, LeaderboardOption option, Callback<LeaderboardEntry> callback) {
        List<LeaderboardEntry> board = board(name, callback);
        int index = playerIndex(board, name, callback);
        if (index >= 0) {
            callback.onResult(NetflixResult.success(board.get(index)));
        }
    }

    /** The whole board, highest first; null, the error called back, when no player has a score for the name. */
    private static List<LeaderboardEntry> board(String name, Callback<?> callback) {
        List<LeaderboardEntry> scores = new ArrayList<>();
        File[] players = NetflixGames.cloud().listFiles(File::isDirectory);
        for (File player : players == null ? new File[0] : players) {
            List<String> aggregate = StatsApi.aggregate(player, name);
            if (aggregate != null) {
                scores.add(new LeaderboardEntry(new Profile(player.getName(), aggregate.get(1)), 0, 0, Integer.parseInt(aggregate.get(0))));
            }
        }
        if (scores.isEmpty()) {
            callback.onResult(NetflixResult.failure(Error.NOT_FOUND, "no leaderboard " + name));
            return null;
        }
        scores.sort(Comparator.comparingInt(LeaderboardEntry::getScore).reversed()
                .thenComparing(entry -> entry.getProfile().getPlayerId()));
        List<LeaderboardEntry> board = new ArrayList<>();
        for (int i = 0; i < scores.size(); i++) {
            LeaderboardEntry entry = scores.get(i);
            int rank = i > 0 && entry.getScore() == board.get(i - 1).getScore() ? board.get(i - 1).getRank() : i + 1;
            board.add(new LeaderboardEntry(entry.getProfile(), i + 1, rank, entry.getScore()));
        }
        return board;
    }

    /** The current player's index on the board; -1 when there is no board, or, the error called back, no entry. */
    private static int playerIndex(List<LeaderboardEntry> board, String name, Callback<?> callback) {
        if (board == null) {
            return -1;
        }
        for (int i = 0; i < board.size(); i++) {
            if (board.get(i).getProfile().getPlayerId().equals(NetflixGames.playerId())) {
                return i;
            }
        }
        callback.onResult(NetflixResult.failure(Error.NOT_FOUND, "no entry for the current player on " + name));
        return -1;
    }
}
