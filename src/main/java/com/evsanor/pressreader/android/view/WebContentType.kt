/*
 * Maps each web content kind to the string held in its value property.
 */
package com.evsanor.pressreader.android.view

enum class WebContentType(val value: String) {
    HOME("home"),
    EXPLORE("explore"),
    LIBRARY("library"),
    ORDER("order"),
    ORDER_DETAIL("orderDetail"),
    PAGE_0("page0"),
    PAGE_N1("pageN"),
    NONE("")
}
