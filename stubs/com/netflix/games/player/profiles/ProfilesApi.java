// Stand-in for the Netflix games SDK's profiles: the player configured by system properties (see NetflixGames).
package com.netflix.games.player.profiles;

import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;

public class ProfilesApi {
    public NetflixResult<CurrentProfile> getCurrentProfile() {
        return NetflixResult.success(new CurrentProfile(NetflixGames.playerId(), NetflixGames.handle(), NetflixGames.language()));
    }
}
