// Stand-in for the GameMaker runner's JNI bridge: ds maps held here, and async events queued for the host.
package com.yoyogames.runner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib {

    /** One async event as the game receives it: its event type and its ds map, keys in the order added. */
    public static final class AsyncEvent {
        public final int eventType;
        public final Map<String, Object> map;

        AsyncEvent(int eventType, Map<String, Object> map) {
            this.eventType = eventType;
            this.map = map;
        }

        @Override
        public String toString() {
            return eventType + " " + map;
        }
    }

    private static final Map<Integer, Map<String, Object>> maps = new HashMap<>();
    private static final List<AsyncEvent> events = new ArrayList<>();
    private static int nextMap = 0;

    /** The extension passes three nulls: a new, empty map. */
    public static synchronized int jCreateDsMap(String[] keys, String[] stringValues, double[] doubleValues) {
        maps.put(nextMap, new LinkedHashMap<>());
        return nextMap++;
    }

    public static synchronized void DsMapAddString(int map, String key, String value) {
        maps.get(map).put(key, value);
    }

    public static synchronized void DsMapAddDouble(int map, String key, double value) {
        maps.get(map).put(key, value);
    }

    /** Posts the map to the game; the map belongs to the event from then on. */
    public static synchronized void CreateAsynEventWithDSMap(int map, int eventType) {
        events.add(new AsyncEvent(eventType, maps.remove(map)));
    }

    /** The host's side: the events posted since the last call, in posting order. */
    public static synchronized List<AsyncEvent> takeEvents() {
        List<AsyncEvent> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
