package com.evsanor.pressreader.android.reading.nativeflow.model

/*
Marks that the SmartFlow config has been loaded.
 */
class SmartFlowConfigLoaded
