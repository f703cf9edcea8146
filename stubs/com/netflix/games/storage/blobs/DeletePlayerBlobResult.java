// Stand-in for the Netflix games SDK: a delete's outcome; the conflict is null when the blob was deleted.
package com.netflix.games.storage.blobs;

public class DeletePlayerBlobResult {
    private final Conflict conflict;

    public DeletePlayerBlobResult(Conflict conflict) {
        this.conflict = conflict;
    }

    public Conflict getConflict() {
        return conflict;
    }
}
