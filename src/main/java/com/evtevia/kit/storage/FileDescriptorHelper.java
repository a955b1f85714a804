package com.evtevia.kit.storage;

public class FileDescriptorHelper {
    public static FileDescriptor buildLocalFileDescriptor(String absoluteRemoteUrl, String localStorageBasePath) {
        //Remove the http(s):// prefix from path
        String path = absoluteRemoteUrl.replaceFirst("^(http[s]?:\\/\\/)", "");
        int indexSeparator = path.lastIndexOf("/");
        int basePathLength = indexSeparator < 0 ? 0 : indexSeparator;
        String basePath = path.substring(0, basePathLength);
        // The slash itself is skipped, so "h/c/7" gives base path "h/c" and filename "7"; a
        // trailing slash leaves the filename empty.
        String filename = path.substring(basePathLength + 1, path.length());

        // The descriptor keeps the full URL, scheme included, as its remote URL.
        return new FileDescriptor(localStorageBasePath, basePath, filename, absoluteRemoteUrl);
    }
}
