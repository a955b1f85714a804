package com.evsanor.pressreader.android.utils.file;

import java.io.File;

/**
 * The size and modification time a file had when it was checked, so a later check can tell
 * whether it is still the same file.
 */
public class FileInfo {

    private final long mLength;
    private final long mLastModified;

    public FileInfo(File file) {
        mLength = file.length();
        mLastModified = file.lastModified();
    }

    /**
     * True while the file exists unchanged since this info was taken.
     */
    public boolean checkFile(File file) {
        return file.exists() && file.length() == mLength && file.lastModified() == mLastModified;
    }
}
