/*
 * A SCRATCH file descriptor that also carries the remote URL the local file corresponds to.
 */
package com.evtevia.kit.storage;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;

public class FileDescriptor extends SCRATCHFileDescriptor {
    private final String remoteUrl;

    public FileDescriptor(String basePath, String path, String filename, String remoteUrl) {
        super(basePath, path, filename);
        this.remoteUrl = remoteUrl;
    }

    public FileDescriptor(FileDescriptor parent, String remoteUrl) {
        super(parent);
        this.remoteUrl = remoteUrl;
    }

    /**
     * Copy constructor that keeps the parent's remote URL; the two-argument form replaces it
     * instead.
     */
    public FileDescriptor(FileDescriptor parent) {
        super(parent);
        this.remoteUrl = parent.remoteUrl;
    }

    public String getRemoteUrl() {
        // Never returns null: an unset URL reads as an empty string.
        return remoteUrl == null ? "" : remoteUrl;
    }
}
