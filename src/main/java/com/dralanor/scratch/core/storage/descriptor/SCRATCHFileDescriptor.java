package com.dralanor.scratch.core.storage.descriptor;

import javax.annotation.Nonnull;

/**
 * A local file location: a base folder, a path relative to it and a file name (empty for a
 * folder). Two descriptors are equal when they name the same generated path.
 */
public class SCRATCHFileDescriptor {

    private final String basePath;
    private final String path;
    private String filename;

    public SCRATCHFileDescriptor(String basePath, String path, String filename) {
        this.basePath = basePath == null ? "" : basePath;
        this.path = path == null ? "" : path;
        this.filename = filename == null ? "" : filename;
    }

    public SCRATCHFileDescriptor(SCRATCHFileDescriptor parent) {
        this(parent.basePath, parent.path, parent.filename);
    }

    @Nonnull
    public String getBasePath() {
        return basePath;
    }

    @Nonnull
    public String getPath() {
        return path;
    }

    @Nonnull
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename == null ? "" : filename;
    }

    /**
     * The part of the file name after its last dot, or "" when it has none.
     */
    @Nonnull
    public String getFileExtension() {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1);
    }

    /**
     * The folder: base path and path joined with "/".
     */
    @Nonnull
    public String getGeneratedDirectoryPath() {
        return join(basePath, path);
    }

    /**
     * The full location: base path, path and file name joined with "/", empty parts left out.
     */
    @Nonnull
    public String getGeneratedFilePath() {
        return join(getGeneratedDirectoryPath(), filename);
    }

    private static String join(String first, String second) {
        if (second.isEmpty()) {
            return first;
        }
        if (first.isEmpty()) {
            return second;
        }
        boolean firstEndsWithSlash = first.endsWith("/");
        boolean secondStartsWithSlash = second.startsWith("/");
        if (firstEndsWithSlash && secondStartsWithSlash) {
            return first + second.substring(1);
        }
        return firstEndsWithSlash || secondStartsWithSlash ? first + second : first + "/" + second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SCRATCHFileDescriptor
                && getGeneratedFilePath().equals(((SCRATCHFileDescriptor) o).getGeneratedFilePath());
    }

    @Override
    public int hashCode() {
        return getGeneratedFilePath().hashCode();
    }

    @Override
    public String toString() {
        return getGeneratedFilePath();
    }
}
