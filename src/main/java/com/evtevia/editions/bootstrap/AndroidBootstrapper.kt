package com.evtevia.editions.bootstrap

/**
 * Stored data is looked up by this exact value, so changing it points at different entries.
 */
const val EDITIONS_SHARED_PREFERENCE_KEY = "GCM_PREFS"
