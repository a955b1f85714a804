/*
 * Shows a message dialog from a title key and a content key, and can be cancelled.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

public interface MessageService extends SCRATCHCancelable {
    void showMessageDialog(String titleKey, String contentKey);
}
