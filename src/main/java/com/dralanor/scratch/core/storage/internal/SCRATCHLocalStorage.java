package com.dralanor.scratch.core.storage.internal;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Files on local storage, addressed by descriptors.
 */
public interface SCRATCHLocalStorage {

    /**
     * An open stream on the file, or null when it cannot be opened.
     */
    @Nullable
    InputStream readFile(SCRATCHFileDescriptor fileDescriptor);

    /**
     * Copies the stream (which is closed) into the file, creating its folder; false on failure.
     */
    boolean writeFile(SCRATCHFileDescriptor fileDescriptor, InputStream content);

    boolean moveFile(SCRATCHFileDescriptor from, SCRATCHFileDescriptor to);

    boolean deleteFile(SCRATCHFileDescriptor fileDescriptor);

    @Nullable
    File getGeneratedFile(SCRATCHFileDescriptor fileDescriptor);

    /**
     * True when the descriptor's folder exists or could be created.
     */
    boolean isDirectoryExistsOrCreated(SCRATCHFileDescriptor fileDescriptor);

    boolean removeDirectory(SCRATCHFileDescriptor fileDescriptor);

    /**
     * The names of the folders directly inside the descriptor's location, or null when it cannot
     * be listed.
     */
    @Nullable
    List<String> listDirectories(SCRATCHFileDescriptor fileDescriptor);
}
