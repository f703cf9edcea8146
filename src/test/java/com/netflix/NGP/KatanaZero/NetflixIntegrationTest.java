/*
 * Drives the NetflixIntegration extension through its public calls and checks what it returns, the
 * async events it posts and the lines it logs. Setup mirrors the host: the activity is built
 * first, then the extension gets Init and NfxaInit(1), and the events from that start-up are
 * drained so that each test sees only its own. The signed-in player is chosen through system
 * properties by usePlayer, and the SDK rereads them at each call, so one test can act as several
 * players in turn. Work the extension posts to the main looper only happens once a test idles the
 * looper. The clearClient helper empties a static client field by reflection to imitate a call
 * made before NfxaInit.
 */
package com.netflix.NGP.KatanaZero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.netflix.games.NetflixGames;
import com.yoyogames.runner.RunnerJNILib;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The jobs, through NetflixIntegration set up as the host sets it up: the activity first, then the extension. */
@RunWith(RobolectricTestRunner.class)
public class NetflixIntegrationTest {
    /**
     * Kept so that tests can search the activity's content view for the access button.
     */
    private RunnerActivity activity;
    private NetflixIntegration nfx;
    private String player;

    @Before
    public void startAsTheHost() {
        // A fresh ID per test, from System.nanoTime, keeps this player's saves and stats apart
        // from those left by other tests, since the services' folder named by the netflix.cloud
        // property stays the same for the whole JVM.
        player = usePlayer("p" + System.nanoTime(), "Handle " + System.nanoTime());
        // Read back by the currentProfileAndNoHandleBeforeInit test through NfxaGetLocale.
        System.setProperty("netflix.language", "fr");
        activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
        nfx = new NetflixIntegration();
        nfx.Init();
        // NfxaInit returns a double; a delta of 0 demands exactly 1.
        assertEquals(1, nfx.NfxaInit(1), 0);
        // Discards the events posted during start-up so that events() in a test returns only what
        // that test caused.
        RunnerJNILib.takeEvents();
    }

    /**
     * Sets both properties and returns the ID; the next SDK call then acts as this player.
     */
    private static String usePlayer(String id, String handle) {
        System.setProperty("netflix.playerId", id);
        System.setProperty("netflix.handle", handle);
        return id;
    }

    /** The events posted since the last call, each under event type 70. */
    private static List<Map<String, Object>> events() {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (RunnerJNILib.AsyncEvent event : RunnerJNILib.takeEvents()) {
            // Any event with a type other than 70 fails the test at once.
            assertEquals(70, event.eventType);
            maps.add(event.map);
        }
        return maps;
    }

    /**
     * Drains all pending events, so it fails when there are none or more than one, and any extra
     * events are lost either way.
     */
    private static Map<String, Object> onlyEvent(String type) {
        List<Map<String, Object>> events = events();
        assertEquals(1, events.size());
        assertEquals(type, events.get(0).get("type"));
        return events.get(0);
    }

    /** Clears one of the extension's static clients, as in a run where NfxaInit has not yet been called. */
    private static void clearClient(String name) throws Exception {
        // Only works for a static field, because set is called with a null target; renaming
        // profilesClient or crashReportingClient in NetflixIntegration makes getDeclaredField
        // throw NoSuchFieldException and fails these tests.
        java.lang.reflect.Field field = NetflixIntegration.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static List<String> log(String tag) {
        // Messages under the tag in the order they were logged; ShadowLog keeps them until clear
        // is called.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void initSetsTheClientsAndDebugSetsVerboseLogging() {
        assertEquals(player, nfx.NfxaGetPlayerID());
        assertTrue(log("yoyo").contains("Nfxa: Initialization complete!"));

        // Clears the lines from setup so that only what NfxaInit(0.4) logs is compared: exactly
        // the SDK version line, and not the completion line seen after NfxaInit(1).
        ShadowLog.clear();
        assertEquals(1, nfx.NfxaInit(0.4), 0);
        assertEquals(List.of("Nfxa: Netflix SDK version 1.3.1+11.38d15864"), log("yoyo"));
    }

    @Test
    public void menuButtonIsShownOnceThenHiddenOnTheViewHandler() {
        nfx.NfxaShowMenu();
        assertEquals("not before the handler runs", 0, netflixButtons());
        // The first NfxaShowMenu only posts its work; the button appears once the looper is idled,
        // and a second show after that still leaves a single button.
        shadowOf(Looper.getMainLooper()).idle();
        nfx.NfxaShowMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, netflixButtons());

        nfx.NfxaHideMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, netflixButtons());
    }

    private int netflixButtons() {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // string, ignoring case.
        activity.findViewById(android.R.id.content).findViewsWithText(found, "Netflix", View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void showUiReportsAccessAndItsChanges() {
        nfx.NfxaShowUI();
        List<Map<String, Object>> events = events();
        // One NfxaShowUI posts four events in this order; the second carries the new player as
        // current, and the fourth carries the player ID.
        assertEquals(List.of("Nfx_onNetflixUiVisible", "Nfx_onPlayerAccessChanged", "Nfx_onNetflixUiHidden", "Nfx_onPlayerAccessRequest"),
                events.stream().map(event -> event.get("type")).collect(Collectors.toList()));
        assertEquals(player, events.get(1).get("current"));
        assertEquals(player, events.get(3).get("playerID"));

        nfx.NfxaShowUI();
        // When the same player is given access again, the access-changed event is not posted, so
        // three events remain.
        assertEquals("the same player again: no change", 3, events().size());

        String second = usePlayer(player + "b", "Second");
        nfx.NfxaShowUI();
        Map<String, Object> changed = events().get(1);
        assertEquals(player, changed.get("previous"));
        assertEquals(second, changed.get("current"));
        // After a switch to a second player, event index 1 is the change, naming both players,
        // with an eventType of 1.0.
        assertEquals(1.0, changed.get("eventType"));
    }

    @Test
    public void currentProfileAndNoHandleBeforeInit() throws Exception {
        // With the profiles client cleared, NfxaGetGameHandle returns an empty string rather than
        // failing; calling NfxaInit again restores the client and the handle.
        clearClient("profilesClient");
        assertEquals("", nfx.NfxaGetGameHandle());

        nfx.NfxaInit(1);
        assertEquals(player, nfx.NfxaGetPlayerID());
        assertEquals(System.getProperty("netflix.handle"), nfx.NfxaGetGameHandle());
        assertEquals("fr", nfx.NfxaGetLocale());
    }

    @Test
    public void cloudSavesWriteReadAndDelete() {
        // Non-ASCII text must come back unchanged from a read, which checks the encoding both
        // ways.
        assertEquals(1, nfx.NfxaCloudWrite("a", "héllo wörld ✓"), 0);
        assertEquals(0.0, onlyEvent("Nfx_cloudWrite").get("error"));
        nfx.NfxaCloudWrite("b", "second slot");
        // Drains the write event for slot b so that the next onlyEvent sees only the read.
        events();

        assertEquals(1, nfx.NfxaCloudRead("a"), 0);
        assertEquals("héllo wörld ✓", onlyEvent("Nfx_cloudRead").get("string"));
        nfx.NfxaCloudRead("b");
        assertEquals("second slot", onlyEvent("Nfx_cloudRead").get("string"));

        assertEquals(1, nfx.NfxaCloudDelete("b"), 0);
        assertEquals(0.0, onlyEvent("Nfx_cloudDelete").get("error"));
        nfx.NfxaCloudRead("b");
        Map<String, Object> missing = onlyEvent("Nfx_cloudRead");
        assertNotEquals(0.0, missing.get("error"));
        // A read of a deleted slot reports a nonzero error and leaves out the string key entirely.
        assertFalse(missing.containsKey("string"));

        // An empty slot name is refused with a nonzero error in the write event.
        nfx.NfxaCloudWrite("", "no slot");
        assertNotEquals(0.0, onlyEvent("Nfx_cloudWrite").get("error"));
    }

    @Test
    public void conflictsBlockCloudCallsUntilResolved() throws Exception {
        // Resolving with no conflict pending still returns 1, but posts no event.
        assertEquals("no conflict: nothing sent", 1, nfx.NfxaCloudResolve(1), 0);
        assertTrue(events().isEmpty());
        nfx.NfxaCloudWrite("s", "first");
        events();

        // The file is changed underneath the extension, so the next write of the same slot is
        // reported as a conflict with error -9900 and both texts are kept.
        otherDeviceWrites("s", "remote");
        nfx.NfxaCloudWrite("s", "local");
        assertEquals(-9900.0, onlyEvent("Nfx_cloudWrite").get("error"));
        assertEquals(1, nfx.NfxaCloudConflictExists(), 0);
        assertEquals("local", nfx.NfxaCloudConflictGetLocal());
        assertEquals("remote", nfx.NfxaCloudConflictGetRemote());
        // While the conflict is pending, read, write and delete return 0 and post nothing.
        assertEquals(0, nfx.NfxaCloudRead("s"), 0);
        assertEquals(0, nfx.NfxaCloudWrite("s", "x"), 0);
        assertEquals(0, nfx.NfxaCloudDelete("s"), 0);
        assertTrue(events().isEmpty());

        // An argument of 0.4 keeps the remote text, and a later argument of 1 keeps the local one,
        // as the two reads after each resolve show.
        nfx.NfxaCloudResolve(0.4);
        assertEquals(0.0, onlyEvent("Nfx_cloudResolve").get("error"));
        assertEquals(0, nfx.NfxaCloudConflictExists(), 0);
        nfx.NfxaCloudRead("s");
        assertEquals("remote", onlyEvent("Nfx_cloudRead").get("string"));

        otherDeviceWrites("s", "remote 2");
        nfx.NfxaCloudWrite("s", "local 2");
        assertEquals(-9900.0, onlyEvent("Nfx_cloudWrite").get("error"));
        nfx.NfxaCloudResolve(1);
        assertEquals(0.0, onlyEvent("Nfx_cloudResolve").get("error"));
        assertEquals(1, nfx.NfxaCloudRead("s"), 0);
        assertEquals("local 2", onlyEvent("Nfx_cloudRead").get("string"));
    }

    private void otherDeviceWrites(String slot, String text) throws Exception {
        // Writes straight into the player's blobs folder, which exists only because the test has
        // already written slot s through the extension.
        File file = new File(NetflixGames.playerFolder(), "blobs/" + slot);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void statsKeepTheHighestValue() {
        // NfxaSubmitScore posts no event.
        nfx.NfxaSubmitScore("kills", 40, 0);
        assertTrue("no event without a callback", events().isEmpty());
        nfx.NfxaSubmitScoreNow("kills", 25.9, 0);
        Map<String, Object> now = onlyEvent("Nfx_submitScoreNow");
        assertEquals(0.0, now.get("error"));
        assertEquals("kills", now.get("statName"));
        // 25.9 is submitted as 25, and the aggregate stays 40 because the lower score does not
        // replace the higher one.
        assertEquals(25.0, now.get("submittedLo"));
        assertEquals(40.0, now.get("aggregateLo"));

        nfx.NfxaGetAggregatedStat("kills");
        assertEquals(40.0, onlyEvent("Nfx_getAggregatedStat").get("aggregateLo"));
        nfx.NfxaGetAggregatedStat("deaths");
        Map<String, Object> unknown = onlyEvent("Nfx_getAggregatedStat");
        assertNotEquals(0.0, unknown.get("error"));
        // An unknown stat reports a nonzero error and has no aggregateLo key.
        assertFalse(unknown.containsKey("aggregateLo"));
    }

    @Test
    public void leaderboardsRankEveryPlayer() {
        // A board name unique to this run, since a board ranks every player folder that has a
        // score under that name.
        String board = "time" + System.nanoTime();
        String first = usePlayer(player + "a", "Ace");
        nfx.NfxaSubmitScore(board, 50, 0);
        String tiedA = usePlayer(player + "b", "Bee");
        nfx.NfxaSubmitScore(board, 30, 0);
        String tiedB = usePlayer(player + "c", "Cee");
        nfx.NfxaSubmitScore(board, 30, 0);

        nfx.NfxaLeaderboardGetInfo(board);
        assertEquals(3.0, onlyEvent("Nfx_leaderboardInfo").get("count"));

        // Asks for up to 10 entries (10.7 becomes 10) and gets all 3.
        nfx.NfxaLeaderboardGetTopEntries(board, 10.7);
        Map<String, Object> top = onlyEvent("Nfx_leaderboardTopEntries");
        // The key order is compared, so the event map must keep insertion order: type, error and
        // count, then six keys for each entry.
        assertEquals(List.of("type", "error", "count", "pos0", "rank0", "scoreLo0", "scoreHi0", "id0", "handle0",
                "pos1", "rank1", "scoreLo1", "scoreHi1", "id1", "handle1", "pos2", "rank2", "scoreLo2", "scoreHi2", "id2", "handle2"),
                new ArrayList<>(top.keySet()));
        assertEquals(List.of(first, "Ace", 1.0, 50.0), List.of(top.get("id0"), top.get("handle0"), top.get("rank0"), top.get("scoreLo0")));
        // The tied 30s share rank 2, but take positions 2 and 3, ordered by player ID, so the ID
        // ending in b comes before the one ending in c.
        assertEquals(List.of(tiedA, 2.0, 2.0, tiedB, 3.0, 2.0),
                List.of(top.get("id1"), top.get("pos1"), top.get("rank1"), top.get("id2"), top.get("pos2"), top.get("rank2")));

        nfx.NfxaLeaderboardGetEntriesAroundCurrentPlayer(board, 2);
        Map<String, Object> around = onlyEvent("Nfx_leaderboardEntriesAroundCurrentPlayer");
        // The current player is the one ending in c, at index 2; with 2 entries asked for, the
        // start is max(0, min(2 - 1, 3 - 2)) = 1, which gives the entries ending in b and c.
        assertEquals(List.of(2.0, tiedA, tiedB), List.of(around.get("count"), around.get("id0"), around.get("id1")));

        nfx.NfxaLeaderboardGetCurrentPlayerEntry(board);
        Map<String, Object> mine = onlyEvent("Nfx_leaderboardCurrentPlayerEntry");
        assertEquals(List.of(3.0, 2.0, 30.0), List.of(mine.get("pos"), mine.get("rank"), mine.get("scoreLo")));

        nfx.NfxaLeaderboardGetTopEntries(board + "x", 10);
        Map<String, Object> unknown = onlyEvent("Nfx_leaderboardTopEntries");
        assertNotEquals(0.0, unknown.get("error"));
        assertFalse(unknown.containsKey("count"));
        usePlayer(player + "d", "No score");
        // A player with no score on an existing board gets a nonzero error.
        nfx.NfxaLeaderboardGetCurrentPlayerEntry(board);
        assertNotEquals(0.0, onlyEvent("Nfx_leaderboardCurrentPlayerEntry").get("error"));
    }

    @Test
    public void telemetryEventsCarryTheirFields() {
        nfx.NfxaTelemetryNewGame();
        nfx.NfxaTelemetryFTUEStart();
        nfx.NfxaTelemetryFTUEStep(2, "jump", "tutorial");
        nfx.NfxaTelemetryFTUEComplete();
        nfx.NfxaTelemetryCheckpoint(7.5, "playing", "none", "level 2");
        nfx.NfxaTelemetryGameComplete();
        // Each telemetry call logs one line under NetflixGamesStub; numeric fields arrive as
        // doubles, so 2 is logged as 2.0.
        assertEquals(List.of("telemetry: NewGameStart", "telemetry: FirstTimeUserExperienceStart",
                "telemetry: FirstTimeUserExperienceStepComplete id=2.0 stepName=jump area=tutorial",
                "telemetry: FirstTimeUserExperienceComplete",
                "telemetry: ProgressCheckpointComplete id=7.5 gameState=playing menuState=none area=level 2",
                "telemetry: GameComplete"), log("NetflixGamesStub"));
    }

    @Test
    public void crashReportsHoldTheirOwnFramesInOrder() throws Exception {
        nfx.NfxaExceptionStart("boom");
        nfx.NfxaExceptionAddStackTrace("load", 12.9);
        nfx.NfxaExceptionAddStackTrace("step", 3);
        nfx.NfxaExceptionEnd();
        clearClient("crashReportingClient");
        nfx.NfxaExceptionStart("again");
        nfx.NfxaExceptionAddStackTrace("draw", 1);
        nfx.NfxaExceptionEnd();
        // Frame lines are truncated (12.9 becomes 12), and the second report, started after the
        // crash reporting client was cleared, holds only its own frame, not the frames from the
        // first report.
        assertEquals(List.of("handled exception: boom | load:12 | step:3", "handled exception: again | draw:1"), log("NetflixGamesStub"));
    }
}
