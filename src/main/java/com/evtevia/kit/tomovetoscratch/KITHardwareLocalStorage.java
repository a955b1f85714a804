/*
 * Extends the framework's local storage with recursive file listing, recursive directory removal
 * and subdirectory listing, each turning a file descriptor into a file through
 * getGeneratedLocation. The public methods here are synchronized on the instance, so they don't
 * interleave with one another on the same storage object.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.storage.internal.SCRATCHHardwareLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KITHardwareLocalStorage extends SCRATCHHardwareLocalStorage {

    /**
     * Walks the whole tree under the builder's root folder and builds one descriptor per regular
     * file, while directories get none. Returns an empty list when the root can't be resolved.
     */
    public synchronized List<FileDescriptor> listRecursiveDirectoryFiles(FileDescriptorBuilder fileDescriptorBuilder) {
        File directory = getGeneratedLocation(fileDescriptorBuilder.buildRootFolder());
        if (directory != null) {
            return listFiles(directory, fileDescriptorBuilder);
        }

        return new ArrayList<>();
    }

    private List<FileDescriptor> listFiles(File file, FileDescriptorBuilder fileDescriptorBuilder) {
        // listFiles gives null when the path is not a directory or can't be read, which yields an
        // empty list here rather than an error.
        File[] files = file.listFiles();
        if (files != null) {
            List<FileDescriptor> fileDescriptors = new ArrayList<>(files.length);
            for (File f : files) {
                if (f.isDirectory()) {
                    fileDescriptors.addAll(listFiles(f, fileDescriptorBuilder));
                } else if (f.isFile()) {
                    fileDescriptors.add(fileDescriptorBuilder.build(f));
                }
            }
            return fileDescriptors;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public synchronized boolean removeDirectory(SCRATCHFileDescriptor fileDescriptor) {
        return deleteDirectory(getGeneratedLocation(fileDescriptor));
    }

    private boolean deleteDirectory(File file) {
        boolean result = false;
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                result = true;
                for (File f : files) {
                    if (f.isFile()) {
                        // Files are deleted directly and anything else is recursed into, then the
                        // folder itself is deleted. The result is true only if every delete
                        // succeeded, and the delete comes before && result so one failure doesn't
                        // skip the later deletes.
                        result = f.delete() && result;
                    } else {
                        result = deleteDirectory(f) && result;
                    }
                }
                result = file.delete() && result;
            } else {
                result = file.delete();
            }
        }

        return result;
    }

    @Override
    public synchronized List<String> listDirectories(SCRATCHFileDescriptor fileDescriptor) {
        File file = getGeneratedLocation(fileDescriptor);
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                List<String> directories = new ArrayList<>(files.length);
                for (File f : files) {
                    if (f.isDirectory()) {
                        directories.add(f.getName());
                    }
                }
                return directories;
            }
        }
        // Null, not an empty list, when the location can't be resolved or read; an existing folder
        // without subfolders gives an empty list.
        return null;
    }
}
