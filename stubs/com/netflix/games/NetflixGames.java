// Stand-in for the Netflix games SDK's entry point, and for the services behind it: the signed-in player
// comes from the system properties netflix.playerId, netflix.handle and netflix.language, read at each call;
// the service data lives in files under the folder named by netflix.cloud (a new temporary folder when unset).
package com.netflix.games;

import com.netflix.games.performance.crashreporting.CrashReportingApi;
import com.netflix.games.performance.telemetry.TelemetryApi;
import com.netflix.games.player.access.AccessApi;
import com.netflix.games.player.profiles.ProfilesApi;
import com.netflix.games.progression.leaderboards.LeaderboardsApi;
import com.netflix.games.progression.stats.StatsApi;
import com.netflix.games.storage.blobs.BlobStoreApi;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class NetflixGames {
    private static final NetflixGames instance = new NetflixGames();

    private final AccessApi accessApi = new AccessApi();
    private final BlobStoreApi blobStoreApi = new BlobStoreApi();
    private final StatsApi statsApi = new StatsApi();
    private final LeaderboardsApi leaderboardsApi = new LeaderboardsApi();
    private final ProfilesApi profilesApi = new ProfilesApi();
    private final TelemetryApi telemetryApi = new TelemetryApi();
    private final CrashReportingApi crashReportingApi = new CrashReportingApi();

    public static NetflixGames getInstance() {
        return instance;
    }

    public AccessApi getAccessApi() {
        return accessApi;
    }

    public BlobStoreApi getBlobStoreApi() {
        return blobStoreApi;
    }

    public StatsApi getStatsApi() {
        return statsApi;
    }

    public LeaderboardsApi getLeaderboardsApi() {
        return leaderboardsApi;
    }

    public ProfilesApi getProfilesApi() {
        return profilesApi;
    }

    public TelemetryApi getTelemetryApi() {
        return telemetryApi;
    }

    public CrashReportingApi getCrashReportingApi() {
        return crashReportingApi;
    }

    public static String playerId() {
        return System.getProperty("netflix.playerId", "player-1");
    }

    public static String handle() {
        return System.getProperty("netflix.handle", "Player One");
    }

    public static String language() {
        return System.getProperty("netflix.language", "en");
    }

    /** The signed-in player's folder in the services' folder. */
    public static File playerFolder() {
        return new File(cloud(), playerId());
    }

    /** The services' folder: each player's data is in a folder of its own, named by the player ID. */
    public static synchronized File cloud() {
        if (System.getProperty("netflix.cloud") == null) {
            try {
                System.setProperty("netflix.cloud", Files.createTempDirectory("netflix-cloud").toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new File(System.getProperty("netflix.cloud"));
    }
}
