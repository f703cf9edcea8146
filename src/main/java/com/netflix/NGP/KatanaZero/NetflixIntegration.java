/*
 * Connects the game runner's extension calls to the games SDK clients for cloud save slots, stats,
 * leaderboards, profiles, telemetry, crash reporting and the access menu. NfxaInit must run first,
 * because it fetches every client into static fields that most other methods use without a null
 * check. Methods that take a callback return at once. Each callback later builds a runner ds map
 * with a "type" string and, in most cases, an "error" code, then posts it as an asynchronous
 * event. Cloud read, write and delete share one pending-conflict record, and while it is set those
 * three refuse to send until NfxaCloudResolve clears it.
 */
package com.netflix.NGP.KatanaZero;

import android.util.Log;

import com.netflix.games.Callback;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;
import com.netflix.games.performance.crashreporting.CrashReportingApi;
import com.netflix.games.performance.telemetry.FirstTimeUserExperienceComplete;
import com.netflix.games.performance.telemetry.FirstTimeUserExperienceStart;
import com.netflix.games.performance.telemetry.FirstTimeUserExperienceStepComplete;
import com.netflix.games.performance.telemetry.GameComplete;
import com.netflix.games.performance.telemetry.NewGameStart;
import com.netflix.games.performance.telemetry.ProgressCheckpointComplete;
import com.netflix.games.performance.telemetry.TelemetryApi;
import com.netflix.games.player.access.AccessApi;
import com.netflix.games.player.access.EventHandler;
import com.netflix.games.player.access.PlayerAccessEvent;
import com.netflix.games.player.access.PlayerAccessEventType;
import com.netflix.games.player.access.PlayerAccessInfo;
import com.netflix.games.player.profiles.CurrentProfile;
import com.netflix.games.player.profiles.Profile;
import com.netflix.games.player.profiles.ProfilesApi;
import com.netflix.games.progression.leaderboards.LeaderboardEntry;
import com.netflix.games.progression.leaderboards.LeaderboardInfo;
import com.netflix.games.progression.leaderboards.LeaderboardOption;
import com.netflix.games.progression.leaderboards.LeaderboardPage;
import com.netflix.games.progression.leaderboards.LeaderboardsApi;
import com.netflix.games.progression.stats.AggregatedStat;
import com.netflix.games.progression.stats.StatRecord;
import com.netflix.games.progression.stats.StatsApi;
import com.netflix.games.progression.stats.SubmitStatRecordResult;
import com.netflix.games.storage.blobs.BlobContainer;
import com.netflix.games.storage.blobs.BlobStoreApi;
import com.netflix.games.storage.blobs.Conflict;
import com.netflix.games.storage.blobs.ConflictResolution;
import com.netflix.games.storage.blobs.DeletePlayerBlobResult;
import com.netflix.games.storage.blobs.ReadPlayerBlobResult;
import com.netflix.games.storage.blobs.WritePlayerBlobResult;
import com.yoyogames.runner.RunnerJNILib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The SDK clients and the exception builder are static, so every instance shares them. The verbose
 * flag, the conflict record and the captured activity belong to each instance.
 */
public class NetflixIntegration {

    /**
     * Passed as the event kind for every result and UI event posted here, so game code tells
     * events apart only by the map's "type" string.
     */
    private static final int EVENT_OTHER_SOCIAL = 70;

    /**
     * The message and frames are gathered across NfxaExceptionStart, NfxaExceptionAddStackTrace
     * and NfxaExceptionEnd, in that order. Both fields are static, so all instances build the same
     * pending exception.
     */
    private static String exceptionMessage; // will use when creating the actual Throwable
    private static List<StackTraceElement> exceptionStackTraceList = new ArrayList<>();

    /**
     * Starts true, so messages written before NfxaInit are shown. NfxaInit(d) then sets it to d >=
     * 0.5.
     */
    private Boolean verbose = true;              // Show log info in debugger? Set via NfxaInit

    /**
     * These fields are assigned only in NfxaInit, so calling any method that uses them before
     * NfxaInit dereferences null.
     */
    private static NetflixGames netflixInstance;
    private static AccessApi accessClient;       // Netflix player menu
    private static BlobStoreApi blobClient;      // Blob storage
    private static StatsApi statsClient;         // Stats
    private static LeaderboardsApi leaderboardsClient;    // Leaderboards
    private static ProfilesApi profilesClient;            // Profiles
    private static TelemetryApi telemetryClient;          // Telemetry
    private static CrashReportingApi crashReportingClient;          // CrashReporting

    /**
     * The conflict record is filled in one step by NetflixCreateConflictIfRequired from a cloud
     * callback. NfxaCloudResolve clears the flag, slot and Conflict but leaves the two strings as
     * they were.
     */
    private boolean conflictExists = false; // Is there an outstanding conflict?
    private String conflictSlotID;          // ID of the slot in conflict
    private String conflictLocalString;     // contents of local blobContainer
    private String conflictRemoteString;    // contents of remote blobContainer
    private Conflict conflictCurrent;       // Conflict from the most recent API request


    /**
     * Read once when the object is built, so it keeps whichever activity was current at that
     * moment. The menu show and hide methods post to its ViewHandler.
     */
    RunnerActivity activity = RunnerActivity.CurrentActivity;

    /**
     * Writes to the Android log under the tag "yoyo", and only while verbose is true.
     */
    private void Log(String message){
        if (verbose) {
            Log.i("yoyo", message);
        }
    }

    /**
     * Records only the first conflict a cloud callback reports and ignores later ones until
     * NfxaCloudResolve clears the flag, so a second conflict cannot replace the slot that is
     * waiting to be resolved. A null conflictData means the operation had no conflict, and nothing
     * changes.
     */
    private void NetflixCreateConflictIfRequired(String slotID, Conflict conflictData){
        if (conflictData == null) {
            return; // the operation did not fail due to a conflict
        }
        if (conflictExists) {
            Log("Nfxa: Warning! Cannot create conflict for slot " + slotID + ", conflict already exists for slot " + conflictSlotID);
            return; // a conflict already exists - so don't create another
        }

        conflictExists = true;
        conflictCurrent = conflictData;
        conflictSlotID = slotID;

        // Both sides are decoded as UTF-8 here, so NfxaCloudConflictGetLocal and
        // NfxaCloudConflictGetRemote return plain strings without going back to the Conflict.
        conflictLocalString = new String(conflictCurrent.local.getBlob(), StandardCharsets.UTF_8);
        conflictRemoteString = new String(conflictCurrent.remote.getBlob(), StandardCharsets.UTF_8);

        Log("Nfxa: Conflict found");
        Log("Nfxa: conflictExists = " + conflictExists);
        Log("Nfxa: conflictSlotID = " + conflictSlotID);
        // Newlines become commas so each blob shows on a single log line.
        Log("Nfxa: conflictLocalString = " + conflictLocalString.replaceAll("(?i)\n", ","));
        Log("Nfxa: conflictRemoteString = " + conflictRemoteString.replaceAll("(?i)\n", ","));
    }

    /**
     * Flattens a page into numbered keys in one ds map: "count", then pos, rank, scoreLo, scoreHi,
     * id and handle, each followed by the entry index. A three-entry page gives count=3 and keys
     * ending in 0, 1 and 2. scoreHi is always 0, so the score travels whole in scoreLo as a
     * double.
     */
    private void ProcessLeaderboardPage(int dsMapIndex, LeaderboardPage pageData)
    {
        List<LeaderboardEntry> entries = pageData.getLeaderboardEntries();
        int count = entries.size();
        Log("Nfxa: Entry count = " + count);

        RunnerJNILib.DsMapAddDouble(dsMapIndex, "count", count);

        for (int i = 0; i < count; i++) {
            LeaderboardEntry entry = entries.get(i);
            Profile entryProfile = entry.getProfile();
            Log("Nfxa: " + i + ": id=" + entryProfile.getPlayerId() + ", handle=" + entryProfile.getHandle() +
                ", pos=" + entry.getPosition() + ", rank=" + entry.getRank() + ", score=" + entry.getScore());

            RunnerJNILib.DsMapAddDouble(dsMapIndex, "pos" + i, entry.getPosition());
            RunnerJNILib.DsMapAddDouble(dsMapIndex, "rank" + i, entry.getRank());
            RunnerJNILib.DsMapAddDouble(dsMapIndex, "scoreLo" + i, entry.getScore());
            RunnerJNILib.DsMapAddDouble(dsMapIndex, "scoreHi" + i, 0);
            RunnerJNILib.DsMapAddString(dsMapIndex, "id" + i, entryProfile.getPlayerId());
            RunnerJNILib.DsMapAddString(dsMapIndex, "handle" + i, entryProfile.getHandle());
        }
    }

    /**
     * Does nothing; all setup happens in NfxaInit.
     */
    public void Init() {}

    /**
     * Returns the pending-conflict flag as 1.0 or 0.0.
     */
    public double NfxaCloudConflictExists()
    {
        return conflictExists?1:0;
    }

    /**
     * Returns null if no conflict has been recorded yet. After a resolve it still returns the
     * previous conflict's local text, because resolving does not clear it.
     */
    public String NfxaCloudConflictGetLocal()
    {
        return conflictLocalString;
    }

    public String NfxaCloudConflictGetRemote()
    {
        return conflictRemoteString;
    }

    /**
     * Returns 1 when the request was handed to the SDK and 0 when a pending conflict blocked it.
     * The outcome arrives later as an Nfx_cloudDelete event.
     */
    public double NfxaCloudDelete(String slotID)
    {
        Log("Nfxa: Deleting slot " + slotID);
        if (conflictExists) {
            Log("Nfxa: Cannot delete, there's a conflict");
            return 0; // not sent
        }

        blobClient.deletePlayerBlob(slotID, new Callback<DeletePlayerBlobResult>() {
            @Override
            public void onResult(NetflixResult<DeletePlayerBlobResult> result) {
                Log("Nfxa: Received delete result = " + result);
                // Each callback creates its own map, so results from overlapping requests never
                // share one.
                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_cloudDelete");

                // Final code rules: the SDK error code if there is one, else -9900 when a conflict
                // is reported, else 0.
                int error = 0;

                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    // keep this as the error code, unless the result contains a conflict
                    error = resultError.getCode();
                }

                DeletePlayerBlobResult resultData = result.getData();
                if (resultData != null) {
                    Conflict conflictData = resultData.getConflict();
                    if (conflictData != null) {
                        // only create an error code if one doesn't already exist (eg invalid slot ID)
                        if (error == 0) {
                            error = -9900;
                        }
                        // The conflict is recorded even when the SDK also returned an error code.
                        // In that case the event's error keeps the SDK code rather than -9900.
                        NetflixCreateConflictIfRequired(slotID, conflictData);
                    }
                }

                RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error);
                // The map is handed to the runner with the event. This method does not touch
                // dsMapIndex again.
                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });

        return 1; // was sent
    }

    /**
     * Returns 1 if sent and 0 if a pending conflict blocked it. The later Nfx_cloudRead event
     * carries the slot text under "string" when data is present.
     */
    public double NfxaCloudRead(String slotID) {
        Log("Nfxa: Reading slot " + slotID);
        if (conflictExists) {
            Log("Nfxa: Cannot read, there's a conflict");
            return 0; // not sent
        }

        blobClient.readPlayerBlob(slotID, new Callback<ReadPlayerBlobResult>() {
            @Override
            public void onResult(NetflixResult<ReadPlayerBlobResult> result) {
                Log("Nfxa: Received read result");
                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_cloudRead");

                int error = 0;

                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    // keep this as the error code, unless the result contains a conflict
                    error = resultError.getCode();
                }

                ReadPlayerBlobResult resultData = result.getData();
                if (resultData != null) {
                    // If the container or its blob is missing, the map simply has no "string" key,
                    // so game code has to check for the key and not only for error 0.
                    BlobContainer  blobContainer = resultData.getBlobContainer();
                    if (blobContainer != null) {
                        byte[] blob = blobContainer.getBlob();
                        if (blob != null) {
                            RunnerJNILib.DsMapAddString(dsMapIndex, "string", new String(blob, StandardCharsets.UTF_8));
                        }
                    }
                }

                // Conflict handling runs after the blob step, so a single result can carry both a
                // "string" and a conflict error code.
                if (resultData != null) {
                    Conflict conflictData = resultData.getConflict();
                    if (conflictData != null) {
                        // only create an error code if one doesn't already exist (eg invalid slot ID)
                        if (error == 0) {
                            error = -9900;
                        }
                        NetflixCreateConflictIfRequired(slotID, conflictData);
                    }
                }

                RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error);
                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });

        return 1; // was sent
    }

    /**
     * useLocal is a double flag: 0.5 or more keeps the local copy, and anything lower keeps the
     * remote one. For example, 1 gives KEEP_LOCAL and 0 gives KEEP_REMOTE. Returns 1 both when
     * nothing was pending and when the request was sent.
     */
    public double NfxaCloudResolve(double useLocal) {

        if (!conflictExists) {
            Log("Nfxa: No conflict to resolve");
            return 1; // no conflict to be resolved
        }

        Log("Nfxa: Resolving slot " + conflictSlotID + ", useLocal = " + useLocal);
        ConflictResolution resolution;
        if (useLocal >= 0.5) {
            resolution = ConflictResolution.KEEP_LOCAL;
        } else {
            resolution = ConflictResolution.KEEP_REMOTE;
        }

        // The slot comes from the stored record, not from a parameter, so this always resolves the
        // slot of the first recorded conflict.
        blobClient.resolveConflict(conflictSlotID, resolution, new Callback<Unit>() {
            @Override
            public void onResult(NetflixResult<Unit> result) {
                Log("Nfxa: Received resolve result = " + result);
                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_cloudResolve");

                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    // Unlike the other cloud callbacks, this one reports only the SDK error code
                    // or 0. It never adds -9900.
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", resultError.getCode());
                } else {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
                }

                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });

        // The record is cleared as soon as the request is sent, not when the callback arrives.
        // Reads, writes and deletes are therefore allowed again at once, even if the resolve later
        // reports an error.
        conflictExists = false;
        conflictCurrent = null;
        conflictSlotID = null;

        return 1; // the request was sent
    }

    /**
     * Returns 1 if sent and 0 if a pending conflict blocked it. The later Nfx_cloudWrite event
     * uses the same error rules as the delete and read events.
     */
    public double NfxaCloudWrite(String slotID, String contents) {
        Log("Nfxa: Writing slot " + slotID);
        if (conflictExists) {
            Log("Nfxa: Cannot write, there's a conflict");
            return 0; // not sent
        }

        // The text is stored as its UTF-8 bytes, matching the UTF-8 decoding used by NfxaCloudRead
        // and the conflict strings.
        byte[] contentsArray = contents.getBytes(StandardCharsets.UTF_8);

        BlobContainer writeContainer = new BlobContainer(contentsArray);

        blobClient.writePlayerBlob(slotID, writeContainer,new Callback<WritePlayerBlobResult>() {
            @Override
            public void onResult(NetflixResult<WritePlayerBlobResult> result) {
                Log("Nfxa: Received write result = " + result);
                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_cloudWrite");

                int error = 0;

                com.netflix.games.Error resultError = result.getError();

                if (resultError != null) {
                    // keep this as the error code, unless the result contains a conflict
                    error = resultError.getCode();
                }

                WritePlayerBlobResult resultData = result.getData();
                if (resultData != null) {
                    Conflict conflictData = resultData.getConflict();
                    if (conflictData != null) {
                        // only create an error code if one doesn't already exist (eg invalid slot ID)
                        if (error == 0) {
                            error = -9900;
                        }
                        NetflixCreateConflictIfRequired(slotID, conflictData);
                    }
                }

                RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error);
                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });

        return 1; // was sent
    }

    /**
     * Begins a new handled exception: it sets the message and drops frames left over from any
     * earlier unfinished one. Add frames next with NfxaExceptionAddStackTrace, then call
     * NfxaExceptionEnd.
     */
    public void NfxaExceptionStart(String message) {
        exceptionMessage = message;
        exceptionStackTraceList.clear();
    }

    /**
     * Each frame gets an empty class name and file name. The line is truncated toward zero, so
     * 42.9 becomes 42. Frames keep the order they were added in, so the first one added becomes
     * the top of the trace.
     */
    public void NfxaExceptionAddStackTrace(String name, double line) {
        exceptionStackTraceList.add(new StackTraceElement("", name,"", (int)line));
    }

    public void NfxaExceptionEnd() {
        // If NfxaInit has not run yet, it is called with 0. That fetches every client and also
        // turns verbose logging off.
        if (crashReportingClient == null) {NfxaInit(0); }

        Throwable exception = new Throwable(exceptionMessage);
        // The frames are copied into an array before the list is cleared below, so the Throwable
        // keeps them. The message stays set until the next NfxaExceptionStart.
        StackTraceElement[] stackTrace = exceptionStackTraceList.toArray(new StackTraceElement[exceptionStackTraceList.size()]);
        exception.setStackTrace(stackTrace);
        crashReportingClient.logHandledException(exception);
        exceptionStackTraceList.clear();
    }

    /**
     * The Nfx_getAggregatedStat event always has "error". It adds statName and aggregateLo, with
     * aggregateHi set to 0, only when data is present.
     */
    public void NfxaGetAggregatedStat(String statName) {
        Log("Nfxa: Requesting aggregated score for stat " + statName);
        statsClient.getAggregatedStat(statName, new Callback<AggregatedStat>() {
            @Override
            public void onResult(NetflixResult<AggregatedStat> result) {
                Log("Nfxa: Received aggregated stat = " + result);

                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_getAggregatedStat");

                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", resultError.getCode());
                } else {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
                }

                AggregatedStat stat = result.getData();

                Log("Nfxa: Value = " + stat);

                if (stat != null) {
                    RunnerJNILib.DsMapAddString(dsMapIndex, "statName", stat.name);
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateLo", stat.value);
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateHi", 0);
                }

                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });

    }

    /**
     * Reads the profile synchronously, unlike the callback methods. Returns an empty string when
     * profiles are not initialized, the SDK reports an error, or there is no profile data.
     */
    public String NfxaGetGameHandle() {
        if (profilesClient == null) {
            return "";
        }
        NetflixResult<CurrentProfile> currentProfile = profilesClient.getCurrentProfile();
        if (currentProfile.getError() != null || currentProfile.getData() == null)
        {
            return "";
        }
        else {
            return currentProfile.getData().getHandle();
        }
    }

    /**
     * Follows the same pattern as NfxaGetGameHandle but has no profilesClient null check, so
     * NfxaInit must have run first. Returns the profile's preferred language, or an empty string
     * on error or missing data.
     */
    public String NfxaGetLocale() {
        NetflixResult<CurrentProfile> currentProfile = profilesClient.getCurrentProfile();
        if (currentProfile.getError() != null || currentProfile.getData() == null)
        {
            return "";
        }
        else {
            return currentProfile.getData().getPreferredLanguage();
        }
    }

    /**
     * Requires NfxaInit to have run. Returns the current profile's player ID, or an empty string
     * on error or missing data.
     */
    public String NfxaGetPlayerID() {
        NetflixResult<CurrentProfile> currentProfile = profilesClient.getCurrentProfile();
        if (currentProfile.getError() != null || currentProfile.getData() == null)
        {
            return "";
        }
        else {
            return currentProfile.getData().getPlayerId();
        }
    }

    /**
     * Posted to the activity's ViewHandler, so the access button is hidden on that handler's
     * thread and not on the caller's.
     */
    public void NfxaHideMenu() {
        activity.ViewHandler.post(new Runnable() {
            @Override
            public void run() {
                accessClient.hideNetflixAccessButton(activity);
            }
        });
    }

    /**
     * A debug value of 0.5 or more turns verbose logging on; for example, 1 turns it on and 0
     * turns it off. Gets the SDK singleton, registers eventHandler with the access client before
     * fetching the remaining clients, and always returns 1. Calling it again fetches the clients
     * again and calls registerEventHandler again.
     */
    public double NfxaInit(double debug) {
        verbose = (debug >= 0.5);

        Log("Nfxa: NfxaInit()");

        Log("Nfxa: Initializing Netflix SDK");
        // Uses Log.i directly, so this line is written even when verbose is off.
        Log.i("yoyo", "Nfxa: Netflix SDK version 1.3.1+11.38d15864");

        NetflixIntegration.netflixInstance = NetflixGames.getInstance();
        NetflixIntegration.accessClient = netflixInstance.getAccessApi();

        // eventHandler is a field set when the object is built, so it is already non-null here.
        accessClient.registerEventHandler(eventHandler);

        Log("Nfxa: Registered event handler");

        NetflixIntegration.blobClient = NetflixIntegration.netflixInstance.getBlobStoreApi();
        NetflixIntegration.statsClient = NetflixIntegration.netflixInstance.getStatsApi();
        NetflixIntegration.leaderboardsClient = NetflixIntegration.netflixInstance.getLeaderboardsApi();
        NetflixIntegration.profilesClient = NetflixIntegration.netflixInstance.getProfilesApi();
        NetflixIntegration.telemetryClient = NetflixIntegration.netflixInstance.getTelemetryApi();
        NetflixIntegration.crashReportingClient = NetflixIntegration.netflixInstance.getCrashReportingApi();

        Log("Nfxa: Initialization complete!");

        return 1;
    }

    /**
     * Queries with LeaderboardOption.CURRENT. The Nfx_leaderboardCurrentPlayerEntry event carries
     * pos, rank, scoreLo and scoreHi=0 with no index suffix and no player id or handle.
     */
    public void NfxaLeaderboardGetCurrentPlayerEntry(String name) {
        Log("Nfxa: Requesting entries for current player for " + name);
        leaderboardsClient.getPlayerLeaderboardEntry(name, LeaderboardOption.CURRENT, new Callback<LeaderboardEntry>() {
            @Override
            public void onResult(NetflixResult<LeaderboardEntry> result) {
                Log("Nfxa: Received entry for current player = " + result);

                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_leaderboardCurrentPlayerEntry");

                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", resultError.getCode());
                } else {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
                }

                LeaderboardEntry entry = result.getData();
                if (entry != null) {
                    Log("Nfxa: pos=" + entry.getPosition() + ", rank=" + entry.getRank() + ", score=" + entry.getScore());

                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "pos", entry.getPosition());
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "rank", entry.getRank());
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "scoreLo", entry.getScore());
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "scoreHi", 0);
                }

                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });
    }

    public void NfxaLeaderboardGetEntriesAroundCurrentPlayer(String name, double maxEntries) {
        // The cast truncates toward zero, so 10.7 requests 10 entries. A NaN value becomes 0.
        int maxEntries2 = (int)maxEntries;

        Log("Nfxa: Requesting entries around current player for " + name + ", maxEntries=" + maxEntries2);

        leaderboardsClient.getPlayerCentricLeaderboardEntries(name, maxEntries2, LeaderboardOption.CURRENT, new Callback<LeaderboardPage>() {
            @Override
            public void onResult(NetflixResult<LeaderboardPage> result) {
                Log("Nfxa: Received entries around current player = " + result);

                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_leaderboardEntriesAroundCurrentPlayer");

                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", resultError.getCode());
                } else {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
                }

                LeaderboardPage entries = result.getData();
                if (entries != null) {
                    // The page is flattened by ProcessLeaderboardPage into the same map that
                    // already holds type and error.
                    ProcessLeaderboardPage(dsMapIndex, entries);
                }

                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });
    }

    /**
     * The Nfx_leaderboardInfo event carries the board's name and its entry count under "count"
     * when data is present.
     */
    public void NfxaLeaderboardGetInfo(String name) {
        Log("Nfxa: Requesting leaderboard info for " + name);
        leaderboardsClient.getLeaderboardInfo(name, LeaderboardOption.CURRENT, new Callback<LeaderboardInfo>() {
            @Override
            public void onResult(NetflixResult<LeaderboardInfo> result) {
                Log("Nfxa: Received leaderboard info = " + result);

                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_leaderboardInfo");
                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", resultError.getCode());
                } else {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
                }

                LeaderboardInfo entries = result.getData();
                if (entries != null) {
                    RunnerJNILib.DsMapAddString(dsMapIndex, "name", entries.getName());
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "count", entries.getEntryCount());
                }

                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });
    }

    /**
     * Works like the around-player request but for the top of the board. It uses the same
     * truncating cast and posts the type Nfx_leaderboardTopEntries.
     */
    public void NfxaLeaderboardGetTopEntries(String name, double maxEntries) {
        int maxEntries2 = (int)maxEntries;

        Log("Nfxa: Requesting top entries for " + name + ", maxEntries=" + maxEntries2);

        leaderboardsClient.getTopLeaderboardEntries(name, maxEntries2, LeaderboardOption.CURRENT, new Callback<LeaderboardPage>() {
            @Override
            public void onResult(NetflixResult<LeaderboardPage> result) {
                Log("Nfxa: Received top entries = " + result);

                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_leaderboardTopEntries");
                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", resultError.getCode());
                } else {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
                }

                LeaderboardPage entries = result.getData();
                if (entries != null) {
                    ProcessLeaderboardPage(dsMapIndex, entries);
                }

                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });
    }

    /**
     * Posted to the activity's ViewHandler, so the access button is shown on that handler's
     * thread.
     */
    public void NfxaShowMenu() {
        activity.ViewHandler.post(new Runnable() {
            @Override
            public void run() {
                accessClient.showNetflixAccessButton(activity);
            }
        });
    }

    /**
     * Unlike the other callbacks, the Nfx_onPlayerAccessRequest event never includes an "error"
     * key. playerID is added only when data is present.
     */
    public void NfxaShowUI() {
        Log("Nfxa: Requesting player access");
        accessClient.requestPlayerAccess(new Callback<PlayerAccessInfo>() {
            @Override
            public void onResult(NetflixResult<PlayerAccessInfo> result) {
                Log("Nfxa: Received player access info = " + result);
                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_onPlayerAccessRequest");

                PlayerAccessInfo playerInfo = result.getData();
                if (playerInfo != null) {
                    RunnerJNILib.DsMapAddString(dsMapIndex, "playerID", playerInfo.getPlayerId());
                }

                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });
    }

    public void NfxaSubmitScore(String name, double score, double rank)   // rank not implemented yet
    {
        // Java's cast truncates toward zero and clamps values outside the int range, so 12.7 is
        // sent as 12 and NaN as 0. The rank argument is not used.
        int score2 = (int)score;

        StatRecord statItem = new StatRecord(name, score2);

        Log("Nfxa: Submitting stat " + statItem);

        // No callback is passed, so this path posts no event back to the game.
        statsClient.submitStatRecord(statItem);
    }

    /**
     * Converts the score the same way as NfxaSubmitScore, but the callback posts an
     * Nfx_submitScoreNow event with the result.
     */
    public void NfxaSubmitScoreNow(String name, double score, double rank)  // rank not implemented yet
    {
        int score2 = (int)score;
        StatRecord statItem = new StatRecord(name, score2);

        Log("Nfxa: Submitting stat NOW" + statItem);

        statsClient.submitStatRecordNow(statItem, new Callback<SubmitStatRecordResult>() {
            @Override
            public void onResult(NetflixResult<SubmitStatRecordResult> result) {
                Log("Nfxa: Received submit now result = " + result);
                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_submitScoreNow");

                com.netflix.games.Error resultError = result.getError();
                if (resultError != null) {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", resultError.getCode());
                } else {
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
                }

                SubmitStatRecordResult resultData = result.getData();
                if (resultData != null) {
                    StatRecord statSubmitted = resultData.submittedStat;
                    AggregatedStat aggregatedStat = resultData.aggregatedStat;

                    Log("Nfxa: Stat item = " + statSubmitted);
                    Log("Nfxa: Value = " + aggregatedStat);

                    // submittedLo holds the value just sent. aggregateLo, set below, holds the
                    // total from the aggregated stat. Each part is added only when it is non-null.
                    if (statSubmitted != null) {
                        RunnerJNILib.DsMapAddString(dsMapIndex, "statName", statSubmitted.name);
                        RunnerJNILib.DsMapAddDouble(dsMapIndex, "submittedLo", statSubmitted.value);
                        RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateHi", 0);
                    }
                    if (aggregatedStat != null) {
                        RunnerJNILib.DsMapAddString(dsMapIndex, "statName", aggregatedStat.name);
                        RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateLo", aggregatedStat.value);
                        RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateHi", 0);
                    }
                }

                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
            }
        });
    }

    /**
     * The id is passed through as a double. This and the other telemetry methods post no event and
     * give the game no result.
     */
    public void NfxaTelemetryCheckpoint(double id, String gameState, String menuState, String area)
    {
        Log("Nfxa: NfxaTelemetryCheckpoint()");
        telemetryClient.logEvent(new ProgressCheckpointComplete(id, gameState, menuState, area));
    }

    public void NfxaTelemetryFTUEComplete()
    {
        Log("Nfxa: NfxaTelemetryFTUEComplete()");
        telemetryClient.logEvent(new FirstTimeUserExperienceComplete());
    }

    public void NfxaTelemetryFTUEStart()
    {
        Log("Nfxa: NfxaTelemetryFTUEStart()");
        telemetryClient.logEvent(new FirstTimeUserExperienceStart());
    }

    public void NfxaTelemetryFTUEStep(double id, String stepName, String area)
    {
        Log("Nfxa: NfxaTelemetryFTUEStep()");
        telemetryClient.logEvent(new FirstTimeUserExperienceStepComplete(id, stepName, area));
    }

    public void NfxaTelemetryGameComplete()
    {
        Log("Nfxa: NfxaTelemetryGameComplete()");
        telemetryClient.logEvent(new GameComplete());
    }

    public void NfxaTelemetryNewGame() {
        Log("Nfxa: NfxaTelemetryNewGame()");
        telemetryClient.logEvent(new NewGameStart());
    }

    /**
     * Created when the object is built and registered with the access client in NfxaInit. It
     * forwards UI visibility and player-access changes to the game as async events. The shown
     * callback posts a type ending in UiVisible, not UiShown.
     */
    private final EventHandler eventHandler = new EventHandler() {
        @Override
        public void onNetflixUiHidden() {
            Log("Nfxa: onNetflixUiHidden");
            int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

            RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_onNetflixUiHidden");

            RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
        }

        @Override
        public void onNetflixUiShown() {
            Log("Nfxa: onNetflixUiShown");
            int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

            RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_onNetflixUiVisible");

            RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
        }

        @Override
        public void onPlayerAccessChanged(PlayerAccessEvent playerAccessEvent) {
            Log("Nfxa: onPlayerAccessChanged = " + playerAccessEvent);

            PlayerAccessInfo prev = playerAccessEvent.getPrevious();
            PlayerAccessInfo curr = playerAccessEvent.getCurrent();

            PlayerAccessEventType eventType = playerAccessEvent.eventType();

            int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

            RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_onPlayerAccessChanged");
            // The event type is sent as the enum's ordinal, so game code depends on the order in
            // which PlayerAccessEventType declares its constants. The previous and current player
            // IDs are added only when those infos are non-null.
            RunnerJNILib.DsMapAddDouble(dsMapIndex, "eventType", eventType.ordinal());
            if (prev != null) {
                RunnerJNILib.DsMapAddString(dsMapIndex, "previous", prev.getPlayerId());
            }
            if (curr != null) {
                RunnerJNILib.DsMapAddString(dsMapIndex, "current", curr.getPlayerId());
            }

            RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
        }
    };
}
