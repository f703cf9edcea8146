// Stand-in for the Netflix games SDK: which side of a conflict to keep.
package com.netflix.games.storage.blobs;

public enum ConflictResolution {
    KEEP_LOCAL,
    KEEP_REMOTE
}
