// Stand-in for the Netflix games SDK: the stand-in calls each callback once, on the calling thread, before the call returns.
package com.netflix.games;

public interface Callback<T> {
    void onResult(NetflixResult<T> result);
}
