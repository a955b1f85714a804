/*
 * Event carrying a NavigationBarButtonName; as a plain class, instances compare by identity.
 */
package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.navigation.NavigationBarController

class NavigationBarButtonClicked(val name: NavigationBarController.NavigationBarButtonName)
