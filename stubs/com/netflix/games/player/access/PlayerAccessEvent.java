// Stand-in for the Netflix games SDK: a change of the player given access.
package com.netflix.games.player.access;

public class PlayerAccessEvent {
    private final PlayerAccessInfo previous;
    private final PlayerAccessInfo current;

    public PlayerAccessEvent(PlayerAccessInfo previous, PlayerAccessInfo current) {
        this.previous = previous;
        this.current = current;
    }

    public PlayerAccessInfo getPrevious() {
        return previous;
    }

    public PlayerAccessInfo getCurrent() {
        return current;
    }

    public PlayerAccessEventType eventType() {
        return previous == null ? PlayerAccessEventType.PLAYER_SIGNED_IN : PlayerAccessEventType.PLAYER_SWITCHED;
    }

    @Override
    public String toString() {
        return eventType() + " " + previous + " -> " + current;
    }
}
