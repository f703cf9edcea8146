// Stand-in for the Netflix games SDK: the player given access.
package com.netflix.games.player.access;

public class PlayerAccessInfo {
    private final String playerId;

    public PlayerAccessInfo(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }

    @Override
    public String toString() {
        return "PlayerAccessInfo(" + playerId + ")";
    }
}
