// Stand-in for the Netflix games SDK's stats: each player's aggregate of a stat is a file,
// <netflix.cloud>/<playerId>/stats/<name>, holding the highest value submitted and, on its second line, the handle.
package com.netflix.games.progression.stats;

import com.netflix.games.Callback;
import com.netflix.games.Error;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

public class StatsApi {

    /** Records the value; an empty name is dropped, as nothing is called back. */
    public void submitStatRecord(StatRecord statRecord) {
        if (!statRecord.name.isEmpty()) {
            record(statRecord);
        }
    }

    public void submitStatRecordNow(StatRecord statRecord, Callback<SubmitStatRecordResult> callback) {
        if (statRecord.name.isEmpty()) {
            callback.onResult(NetflixResult.failure(Error.INVALID_ARGUMENT, "empty stat name"));
            return;
        }
        callback.onResult(NetflixResult.success(new SubmitStatRecordResult(statRecord, record(statRecord))));
    }

    public void getAggregatedStat(String name, Callback<AggregatedStat> callback) {
        if (name.isEmpty()) {
            callback.onResult(NetflixResult.failure(Error.INVALID_ARGUMENT, "empty stat name"));
            return;
        }
        List<String> aggregate = aggregate(NetflixGames.playerFolder(), name);
        if (aggregate == null) {
            callback.onResult(NetflixResult.failure(Error.NOT_FOUND, "no value for stat " + name));
            return;
        }
        callback.onResult(NetflixResult.success(new AggregatedStat(name, Integer.parseInt(aggregate.get(0)))));
    }

    /** A player's aggregate of the stat, from the player's folder: its value and the handle; null when none. */
    public static List<String> aggregate(File playerFolder, String name) {
        File file = statFile(playerFolder, name);
        try {
            return file.isFile() ? Files.readAllLines(file.toPath()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static File statFile(File playerFolder, String name) {
        return new File(playerFolder, "stats/" + name);
    }

    private static AggregatedStat record(StatRecord statRecord) {
        File folder = NetflixGames.playerFolder();
        List<String> old = aggregate(folder, statRecord.name);
        int value = old == null ? statRecord.value : Math.max(statRecord.value, Integer.parseInt(old.get(0)));
        File file = statFile(folder, statRecord.name);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), List.of(String.valueOf(value), NetflixGames.handle()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new AggregatedStat(statRecord.name, value);
    }
}
