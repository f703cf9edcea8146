// Stand-in for the Netflix games SDK: a read's blob, or its conflict.
package com.netflix.games.storage.blobs;

public class ReadPlayerBlobResult {
    private final BlobContainer blobContainer;
    private final Conflict conflict;

    public ReadPlayerBlobResult(BlobContainer blobContainer, Conflict conflict) {
        this.blobContainer = blobContainer;
        this.conflict = conflict;
    }

    public BlobContainer getBlobContainer() {
        return blobContainer;
    }

    public Conflict getConflict() {
        return conflict;
    }
}
