/*
 * Two-call lifecycle for services that can be started and stopped repeatedly.
 */
package com.evtevia.kit.service;

public interface Startable
{
    void start();

    void stop();
}
