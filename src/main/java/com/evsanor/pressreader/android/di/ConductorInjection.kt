/*
 * Global holder for a controller component; it is null until assigned, so callers must check.
 */
package com.evsanor.pressreader.android.di

object ConductorInjection {
    var component: ControllerComponent? = null
}
