/*
 * Saves a media download to local storage. The response body is written to a temporary file next
 * to the destination and then moved into place. The file is marked available in the storage system
 * only after that move succeeds. The mapper returns a descriptor carrying the remote URL on
 * success and an empty descriptor for any other outcome.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;

import java.io.InputStream;
import java.util.UUID;

public class MediaResponseMapper implements SCRATCHHttpResponseMapper<FileDescriptor> {
    private final FileDescriptor fileDescriptor;
    private final SCRATCHFileDescriptor tempFileDescriptor;
    private final KITHardwareLocalStorage localStorage;
    private final StorageSystem storageSystem;

    public MediaResponseMapper(FileDescriptor fileDescriptor, KITHardwareLocalStorage localStorage, StorageSystem storageSystem) {
        this.fileDescriptor = fileDescriptor;
        // The temporary descriptor copies the destination and gets a random UUID file name, fixed
        // for this mapper's lifetime, so the body is never written straight to the final file.
        this.tempFileDescriptor = createTempFileDescriptor(fileDescriptor);
        this.localStorage = localStorage;
        this.storageSystem = storageSystem;
    }

    private SCRATCHFileDescriptor createTempFileDescriptor(SCRATCHFileDescriptor destination) {
        SCRATCHFileDescriptor tempDescriptor = new SCRATCHFileDescriptor(destination);
        tempDescriptor.setFilename(UUID.randomUUID().toString());
        return tempDescriptor;
    }

    @Override
    public FileDescriptor mapObject(SCRATCHHttpResponse response) {
        boolean isFileWritten = false;
        // Only status 200 writes anything, and every other status falls straight through to the
        // empty descriptor.
        if (response.getStatusCode() == 200) {
            // Any exception, including one thrown while the body stream closes, leaves
            // isFileWritten false and produces the empty descriptor.
            try {
                boolean written;
                try (InputStream data = response.getBodyData()) {
                    written = localStorage.writeFile(tempFileDescriptor, data);
                    // The move is attempted only after a successful write. Either failure deletes
                    // the temporary file and clears written, so no partial download is kept.
                    if (written && localStorage.moveFile(tempFileDescriptor, fileDescriptor)) {
                        storageSystem.markFileAsAvailable(fileDescriptor);
                    } else {
                        written = false;
                        localStorage.deleteFile(tempFileDescriptor);
                    }
                }
                // Only counted as written once the stream was closed without error
                isFileWritten = written;
            } catch (Exception ignored) {
            }
        }

        if (isFileWritten) {
            return new FileDescriptor(fileDescriptor, fileDescriptor.getRemoteUrl());
        } else {
            return emptyFileDescriptor();
        }
    }

    /**
     * Failure is reported as a descriptor made from empty fields instead of null, so callers
     * always get an object back.
     */
    private FileDescriptor emptyFileDescriptor() {
        return new FileDescriptor(new FileDescriptor("", "", "", ""));
    }
}
