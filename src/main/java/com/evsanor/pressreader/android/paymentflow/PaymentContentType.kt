/*
 * Enumerates the payment content kinds, with ordinals in declaration order.
 */
package com.evsanor.pressreader.android.paymentflow

enum class PaymentContentType {
    Landing, PaymentOptions, SingleIssue
}
