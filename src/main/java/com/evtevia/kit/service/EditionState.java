/*
 * Names three edition states: not downloaded, downloading and ready to open.
 */
package com.evtevia.kit.service;

public enum EditionState {
    NOT_DOWNLOADED, DOWNLOADING, READY_TO_OPEN
}
