// Stand-in for the Netflix games SDK's player access: the Netflix UI opens and closes at once, giving access
// to the player configured by system properties (see NetflixGames), and the access button is a plain Button.
package com.netflix.games.player.access;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netflix.games.Callback;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;

public class AccessApi {
    private static final String TAG = "NetflixGamesStub";
    private static final int BUTTON_ID = View.generateViewId();

    private EventHandler eventHandler;
    private PlayerAccessInfo lastAccess;

    public void registerEventHandler(EventHandler handler) {
        eventHandler = handler;
    }

    public void requestPlayerAccess(Callback<PlayerAccessInfo> callback) {
        PlayerAccessInfo current = new PlayerAccessInfo(NetflixGames.playerId());
        if (eventHandler != null) {
            eventHandler.onNetflixUiShown();
        }
        if (lastAccess == null || !lastAccess.getPlayerId().equals(current.getPlayerId())) {
            PlayerAccessEvent event = new PlayerAccessEvent(lastAccess, current);
            lastAccess = current;
            if (eventHandler != null) {
                eventHandler.onPlayerAccessChanged(event);
            }
        }
        if (eventHandler != null) {
            eventHandler.onNetflixUiHidden();
        }
        callback.onResult(NetflixResult.success(current));
    }

    public void showNetflixAccessButton(Activity activity) {
        if (activity.findViewById(BUTTON_ID) != null) {
            Log.i(TAG, "access button already shown");
            return;
        }
        Button button = new Button(activity);
        button.setId(BUTTON_ID);
        button.setText("Netflix");
        activity.addContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Log.i(TAG, "access button shown");
    }

    public void hideNetflixAccessButton(Activity activity) {
        View button = activity.findViewById(BUTTON_ID);
        if (button != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        Log.i(TAG, button != null ? "access button hidden" : "access button was not shown");
    }
}
