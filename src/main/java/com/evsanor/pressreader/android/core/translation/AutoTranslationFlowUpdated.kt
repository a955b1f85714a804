/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.evsanor.pressreader.android.core.translation

class AutoTranslationFlowUpdated
