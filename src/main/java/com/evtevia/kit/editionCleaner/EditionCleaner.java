/*
 * Cleans downloaded edition files. Two methods delete an edition's stored resources in different
 * modes; the other two only gather the file descriptors that an edition or a single page uses and
 * delete nothing.
 */
package com.evtevia.kit.editionCleaner;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.storage.FileDescriptor;

import java.util.Set;

public interface EditionCleaner
{
    void fullClean(final KITRelease edition);
    void manualClean(final KITRelease edition);
    SCRATCHPromise<Set<FileDescriptor>> fullEditionFileDescriptors(final KITRelease edition);
    SCRATCHPromise<Set<FileDescriptor>> fullPageFileDescriptors(final Content page);
}
