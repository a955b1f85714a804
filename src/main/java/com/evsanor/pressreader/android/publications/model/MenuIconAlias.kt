/*
 * Pairs each menu icon constant with a fixed string, for example PRINT_EDITION with
 * "printEditions" and SEND_FEEDBACK with "feedback".
 */
package com.evsanor.pressreader.android.publications.model

enum class MenuIconAlias(val value: String) {
    HOME("home"),
    CATALOG("catalog"),
    PRINT_EDITION("printEditions"),
    LIBRARY("library"),
    ACCOUNT("account"),
    SETTINGS("settings"),
    ABOUT("about"),
    SUBSCRIPTIONS("subscriptions"),
    SEND_FEEDBACK("feedback"),
    WEBVIEW("webView"),
    MORE("more"),
    CUSTOMER_SUPPORT("customerSupport")
}
