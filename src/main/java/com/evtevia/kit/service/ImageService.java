/*
 * Declares one operation yielding an InputStream from a component, with an optional file
 * descriptor and a timeout in seconds.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.storage.FileDescriptor;

import java.io.InputStream;

import javax.annotation.Nullable;

public interface ImageService {

    SCRATCHOperation<InputStream> getCreateThumbnailOperation(Component srcComponent, @Nullable FileDescriptor fileDescriptor, Integer timeOutInSeconds);

}
