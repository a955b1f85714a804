/*
 * Resolves each descriptor to a java.io.File through its generated path, then reads, writes,
 * moves, deletes and lists on the file system. Every operation except the two location getters is
 * synchronized on the instance, so calls on one storage object run one at a time. writeFile and
 * moveFile first make sure the descriptor's folder exists through isDirectoryExistsOrCreated, then
 * act on the file. I/O failures come back as null or false instead of exceptions.
 */
package com.dralanor.scratch.core.storage.internal;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Local storage on the device's file system; a descriptor's generated path is an absolute path.
 */
public class SCRATCHHardwareLocalStorage implements SCRATCHLocalStorage {

    /**
     * Copy buffer of 16 * 1024 = 16384 bytes for each read in writeFile.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * The file (or folder) the descriptor names.
     */
    @Nullable
    public File getGeneratedLocation(SCRATCHFileDescriptor fileDescriptor) {
        // No file system check happens here, so the returned file need not exist.
        return new File(fileDescriptor.getGeneratedFilePath());
    }

    @Nullable
    @Override
    public File getGeneratedFile(SCRATCHFileDescriptor fileDescriptor) {
        return getGeneratedLocation(fileDescriptor);
    }

    @Nullable
    @Override
    public synchronized InputStream readFile(SCRATCHFileDescriptor fileDescriptor) {
        File file = getGeneratedLocation(fileDescriptor);
        // A missing path or a folder gives null, the same result as a file that cannot be opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // The caller owns the returned stream and must close it.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // Covers a file that is unreadable, or that vanished between the isFile check and the
            // open.
            return null;
        }
    }

    @Override
    public synchronized boolean writeFile(SCRATCHFileDescriptor fileDescriptor, InputStream content) {
        File file = getGeneratedLocation(fileDescriptor);
        try {
            // Creating the folder first lets FileOutputStream open a file whose parent folders did
            // not exist yet.
            if (file == null || !isDirectoryExistsOrCreated(fileDescriptor)) {
                return false;
            }
            // Replaces any existing content; an error partway leaves a partly written file and
            // returns false.
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // Each chunk writes only the count actually read, so a 20000-byte stream is
                // written as 16384 bytes, then 3616.
                while ((read = content.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The content stream is closed on every path, including the early false return,
            // because writeFile consumes it.
            try {
                content.close();
            } catch (IOException ignored) {
                // the copy result stands
            }
        }
    }

    @Override
    public synchronized boolean moveFile(SCRATCHFileDescriptor from, SCRATCHFileDescriptor to) {
        File source = getGeneratedLocation(from);
        File target = getGeneratedLocation(to);
        if (source == null || target == null || !source.exists() || !isDirectoryExistsOrCreated(to)) {
            return false;
        }
        // An existing target is removed so the rename can take its place; if that delete fails,
        // the source is left untouched.
        if (target.exists() && !target.delete()) {
            return false;
        }
        return source.renameTo(target);
    }

    @Override
    public synchronized boolean deleteFile(SCRATCHFileDescriptor fileDescriptor) {
        File file = getGeneratedLocation(fileDescriptor);
        // File.delete removes only files and empty folders, so a non-empty folder gives false
        // here.
        return file != null && file.delete();
    }

    @Override
    public synchronized boolean isDirectoryExistsOrCreated(SCRATCHFileDescriptor fileDescriptor) {
        // Uses the descriptor's directory path, so for a file descriptor this checks the folder
        // that contains it.
        File directory = new File(fileDescriptor.getGeneratedDirectoryPath());
        // mkdirs also creates missing parent folders.
        return directory.isDirectory() || directory.mkdirs();
    }

    /**
     * Deletes the folder and everything in it; false when it is not a folder or a part could not
     * be deleted.
     */
    @Override
    public synchronized boolean removeDirectory(SCRATCHFileDescriptor fileDescriptor) {
        File directory = getGeneratedLocation(fileDescriptor);
        return directory != null && directory.isDirectory() && deleteRecursively(directory);
    }

    private static boolean deleteRecursively(File file) {
        boolean result = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // &= keeps deleting after a failure, so as much as possible is removed, while one
                // failure makes the whole result false.
                result &= deleteRecursively(child);
            }
        }
        // The folder is deleted after its children because delete needs it empty; the attempt is
        // made even when a child failed.
        return file.delete() && result;
    }

    @Nullable
    @Override
    public synchronized List<String> listDirectories(SCRATCHFileDescriptor fileDescriptor) {
        File directory = getGeneratedLocation(fileDescriptor);
        // Null for a missing, unreadable or non-folder location, unlike an empty list for a folder
        // without subfolders.
        File[] children = directory == null ? null : directory.listFiles();
        if (children == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (File child : children) {
            // Plain files are skipped, and only bare names are returned, not paths.
            if (child.isDirectory()) {
                names.add(child.getName());
            }
        }
        return names;
    }
}
