/*
 * Resolves every path to a fixed localhost:8080 DeliveryQueue.ashx URL, and it never reports
 * running or switching.
 */
package com.evsanor.pressreader.android.core.net

import com.evsanor.pressreader.android.network.config.HostResolver

class TestHostResolver : HostResolver {

    override fun getServerUrl(path: String): String =
        String.format("http://localhost:8080/%s/DeliveryQueue.ashx", path)

    override fun isRunning(): Boolean = false

    override fun tryToSwitch(): Boolean = false

}
