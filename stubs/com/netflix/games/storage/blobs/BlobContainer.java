// Stand-in for the Netflix games SDK: a saved blob's bytes.
package com.netflix.games.storage.blobs;

public class BlobContainer {
    private final byte[] blob;

    public BlobContainer(byte[] blob) {
        this.blob = blob;
    }

    public byte[] getBlob() {
        return blob;
    }
}
