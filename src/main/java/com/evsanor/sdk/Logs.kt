/*
 * Packs the app's logs, uploads them, and reports the resulting case id with a device summary to a
 * PressReader.LogsCallback. onComplete is the single reporting path: on success it gets the case
 * id and summary with a null error, and on failure it gets nulls and the throwable.
 */
package com.evsanor.sdk

import android.os.Build
import com.evsanor.pressreader.android.core.logger.LogPacker
import com.evsanor.pressreader.android.core.net.LogsUploadService
import com.evsanor.pressreader.android.di.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class Logs {

    fun getLogs(callback: PressReader.LogsCallback){
        LogPacker.getLogs()
                .observeOn(Schedulers.io())
                .flatMap {
                    // The value emitted by the upload becomes the caseId handed to the callback.
                    LogsUploadService().uploadLogs(it)
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ caseId->
                    try{
                        // If building the summary or the callback itself throws, onComplete is
                        // called a second time with only the error.
                        callback.onComplete(caseId, getAdditionalInfo(), null)
                    }
                    catch (e: Throwable){
                        callback.onComplete(null, null, e)
                    }
                },{
                    callback.onComplete(null, null, it)
                })
    }

    /**
     * Produces multi-line text with manufacturer, model, Android release, device id, push token
     * and package name. trimIndent removes the shared leading indentation of the raw string.
     */
    private fun getAdditionalInfo() : String{
        val generalInfo = ServiceLocator.getInstance().generalInfo
        val userSettings = ServiceLocator.getInstance().userSettings
                return """
            Model: ${generalInfo.systemManufacturer} ${generalInfo.systemModel}
            Android Version: ${Build.VERSION.RELEASE}
            Device ID: ${generalInfo.deviceId}
            Push token: ${userSettings.pushId}
            Package ID: ${generalInfo.packageName}
            """.trimIndent()
    }
}
