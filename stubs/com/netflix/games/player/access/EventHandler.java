// Stand-in for the Netflix games SDK: what the game is told about the Netflix UI and player access.
package com.netflix.games.player.access;

public interface EventHandler {
    void onNetflixUiHidden();

    void onNetflixUiShown();

    void onPlayerAccessChanged(PlayerAccessEvent playerAccessEvent);
}
