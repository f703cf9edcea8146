// Stand-in for the Netflix games SDK: this device's copy of a slot against the cloud's.
package com.netflix.games.storage.blobs;

public class Conflict {
    public final BlobContainer local;
    public final BlobContainer remote;

    public Conflict(BlobContainer local, BlobContainer remote) {
        this.local = local;
        this.remote = remote;
    }
}
