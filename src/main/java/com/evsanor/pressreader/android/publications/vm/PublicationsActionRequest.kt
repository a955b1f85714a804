/*
 * Sealed set of action requests; reloading the root is the only kind declared.
 */
package com.evsanor.pressreader.android.publications.vm

sealed class PublicationsActionRequest {
    class ReloadRoot : PublicationsActionRequest()
}
