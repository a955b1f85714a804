/*
 * Shows a feedback dialog that asks whether to attach logs, then opens an email app with a
 * prefilled message. On yes, logs are packed and uploaded through an Rx chain, and the email is
 * composed on the main thread with the result or, if any step fails, without logs. On no, the
 * email is composed at once without logs. sendEmail gathers app, device and activation details
 * from ServiceLocator into the subject and body.
 */
package com.evsanor.pressreader.android.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.logger.LogPacker
import com.evsanor.pressreader.android.core.net.LogsUploadService
import com.evsanor.pressreader.android.di.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers

object SendFeedBack {
    fun sendFeedback(context: Context) {
        AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(R.string.more_send_us_feedback)
            .setMessage(R.string.more_send_us_feedback_logs)
            .setPositiveButton(R.string.btn_yes) { dialog, _ ->
                Toast.makeText(context, context.resources.getString(R.string.gathering_logs), Toast.LENGTH_LONG)
                    .show()
                // The packed logs are passed to the upload, and its result becomes the logsUrl
                // given to sendEmail.
                LogPacker.getLogs()
                    .flatMap { f -> LogsUploadService().uploadLogs(f) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        sendEmail(it, context)
                    },{
                        // A failure while packing or uploading still opens the email; a null
                        // logsUrl puts "No logs provided" in the body.
                        it.printStackTrace()
                        sendEmail(null, context)
                    })
                // The dialog closes at once while the upload keeps running; the returned
                // subscription is not kept.
                dialog.dismiss()
            }
            .setNegativeButton(R.string.btn_no) { dialog, _ ->
                sendEmail(null, context)
                dialog.dismiss()
            }
            .show()
    }

    private fun sendEmail(logsUrl: String?, context: Context) {
        val generalInfo = ServiceLocator.instance.generalInfo
        val userSettings = ServiceLocator.instance.userSettings
        val appConfiguration = ServiceLocator.instance.appConfiguration
        val serviceManager = ServiceLocator.instance.serviceManager
        // A mailto: selector limits the app chooser to email clients, while the ACTION_SEND intent
        // carries the recipient, subject and body extras.
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.parse("mailto:")

        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.selector = selectorIntent
        // Needed because the given context may not be an Activity.
        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(appConfiguration.settingsOptions.prefFeedbackEmail))

        val version = generalInfo.appVersion
        val activationsList = mutableListOf<String?>()
        // A service with an empty activation id but activation number "123" contributes "123"; a
        // service where both are empty is skipped.
        serviceManager.services.forEach {
            // Fall back to the activation number when the service has no activation id
            val activationId =
                if (it.activationId.isNullOrEmpty() && !it.activationNumber.isNullOrEmpty()) it.activationNumber
                    else it.activationId
            if (!activationId.isNullOrEmpty()) activationsList.add(activationId)
        }
        // joinToString separates ids with ", ", so ["A", "B"] becomes "A, B" in the subject and an
        // empty list adds nothing.
        val subject = context.getString(
            R.string.pref_feedback_subject,
            context.getString(R.string.app_name),
            version,
            activationsList.joinToString()
        )
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)

        // The Activation line prints the list itself, so the same ids appear bracketed, e.g. "[A,
        // B]".
        val text = StringBuilder()
            .appendLine()
            .appendLine(context.getString(R.string.pref_feedback_moto))
            .appendLine()
            .append("---\n")
            .append("Technical Log files: ${logsUrl ?: "No logs provided"}").append("\n")
            .append("Model: ${generalInfo.systemManufacturer} ${generalInfo.systemModel}").append("\n")
            .append("Android Version: ${Build.VERSION.RELEASE}").append("\n")
            .append("Device ID: ${generalInfo.deviceId}").append("\n")
            .append("Application version: ${generalInfo.packageName} ${generalInfo.appVersion}").append("\n")
            .append("Activation: $activationsList\n")
            .append("---\n")

        emailIntent.putExtra(Intent.EXTRA_TEXT, text.toString())

        // When no app can handle the intent, a short toast is shown instead of crashing.
        try {
            context.startActivity(emailIntent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.dlg_no_email_client), Toast.LENGTH_SHORT)
                .show()
        }
    }
}
