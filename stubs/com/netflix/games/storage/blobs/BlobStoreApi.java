// Stand-in for the Netflix games SDK's cloud saves: each player's slots are files,
// <netflix.cloud>/<playerId>/blobs/<slotID>, and this object is one device, remembering what it last saw in each.
package com.netflix.games.storage.blobs;

import com.netflix.games.Callback;
import com.netflix.games.Error;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class BlobStoreApi {
    /** The bytes this device last read or wrote in each slot file; null once it deleted it. */
    private final Map<File, byte[]> seen = new HashMap<>();
    /** This device's copies kept back by a conflict until it is resolved; null for a delete. */
    private final Map<File, byte[]> held = new HashMap<>();

    public void readPlayerBlob(String slotID, Callback<ReadPlayerBlobResult> callback) {
        File file = slot(slotID);
        byte[] remote = cloudCopy(file);
        if (invalid(slotID, remote, callback)) {
            return;
        }
        if (held.containsKey(file)) {
            callback.onResult(NetflixResult.success(new ReadPlayerBlobResult(null, conflict(held.get(file), remote))));
            return;
        }
        seen.put(file, remote);
        callback.onResult(NetflixResult.success(new ReadPlayerBlobResult(new BlobContainer(remote), null)));
    }

    public void writePlayerBlob(String slotID, BlobContainer blobContainer, Callback<WritePlayerBlobResult> callback) {
        if (invalid(slotID, "", callback)) {
            return;
        }
        File file = slot(slotID);
        Conflict conflict = conflictOrStore(file, blobContainer.getBlob());
        callback.onResult(NetflixResult.success(new WritePlayerBlobResult(conflict)));
    }

    public void deletePlayerBlob(String slotID, Callback<DeletePlayerBlobResult> callback) {
        File file = slot(slotID);
        if (invalid(slotID, cloudCopy(file), callback)) {
            return;
        }
        Conflict conflict = conflictOrStore(file, null);
        callback.onResult(NetflixResult.success(new DeletePlayerBlobResult(conflict)));
    }

    public void resolveConflict(String slotID, ConflictResolution resolution, Callback<Unit> callback) {
        File file = slot(slotID);
        if (!held.containsKey(file)) {
            callback.onResult(NetflixResult.failure(Error.NOT_FOUND, "no conflict in slot " + slotID));
            return;
        }
        byte[] local = held.remove(file);
        if (resolution == ConflictResolution.KEEP_LOCAL) {
            store(file, local);
        }
        seen.put(file, cloudCopy(file));
        callback.onResult(NetflixResult.success(Unit.INSTANCE));
    }

    /** Reports an empty slot ID, or a slot with no cloud copy (null found), as an error. */
    private static boolean invalid(String slotID, Object found, Callback<?> callback) {
        if (slotID.isEmpty()) {
            callback.onResult(NetflixResult.failure(Error.INVALID_ARGUMENT, "invalid slot ID"));
        } else if (found == null) {
            callback.onResult(NetflixResult.failure(Error.NOT_FOUND, "no blob in slot " + slotID));
        }
        return slotID.isEmpty() || found == null;
    }

    /**
     * Stores local (null: deletes the slot) when the cloud holds no copy or the one this device last saw;
     * otherwise keeps local back and returns the conflict.
     */
    private Conflict conflictOrStore(File file, byte[] local) {
        byte[] remote = cloudCopy(file);
        if (remote != null && !Arrays.equals(remote, seen.get(file))) {
            held.put(file, local);
            return conflict(local, remote);
        }
        store(file, local);
        seen.put(file, local);
        return null;
    }

    private static Conflict conflict(byte[] local, byte[] remote) {
        return new Conflict(new BlobContainer(local == null ? new byte[0] : local), new BlobContainer(remote));
    }

    private static File slot(String slotID) {
        return new File(NetflixGames.playerFolder(), "blobs/" + slotID);
    }

    private static byte[] cloudCopy(File file) {
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void store(File file, byte[] blob) {
        try {
            if (blob == null) {
                Files.deleteIfExists(file.toPath());
            } else {
                Files.createDirectories(file.getParentFile().toPath());
                Files.write(file.toPath(), blob);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
