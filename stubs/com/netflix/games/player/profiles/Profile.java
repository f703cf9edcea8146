// Stand-in for the Netflix games SDK: a player's public profile.
package com.netflix.games.player.profiles;

public class Profile {
    private final String playerId;
    private final String handle;

    public Profile(String playerId, String handle) {
        this.playerId = playerId;
        this.handle = handle;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getHandle() {
        return handle;
    }
}
