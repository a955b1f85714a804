/*
 * Creates an operation that downloads the media described by a FileDescriptor.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.storage.FileDescriptor;

public interface MediaDownloaderFactory {

    SCRATCHOperation<FileDescriptor> getMedia(FileDescriptor fileDescriptor);
}
