// Stand-in for the Netflix games SDK: the signed-in player's profile.
package com.netflix.games.player.profiles;

public class CurrentProfile extends Profile {
    private final String preferredLanguage;

    public CurrentProfile(String playerId, String handle, String preferredLanguage) {
        super(playerId, handle);
        this.preferredLanguage = preferredLanguage;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }
}
