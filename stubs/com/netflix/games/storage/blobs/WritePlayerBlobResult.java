// Stand-in for the Netflix games SDK: a write's outcome; the conflict is null when the blob was written.
package com.netflix.games.storage.blobs;

public class WritePlayerBlobResult {
    private final Conflict conflict;

    public WritePlayerBlobResult(Conflict conflict) {
        this.conflict = conflict;
    }

    public Conflict getConflict() {
        return conflict;
    }
}
