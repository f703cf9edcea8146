// Stand-in for the Netflix games SDK: a first player given access, or another player taking it over.
package com.netflix.games.player.access;

public enum PlayerAccessEventType {
    PLAYER_SIGNED_IN,
    PLAYER_SWITCHED
}
