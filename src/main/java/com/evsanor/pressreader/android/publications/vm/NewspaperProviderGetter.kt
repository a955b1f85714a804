/*
 * On each call, looks up the newspaper provider from the service locator instance; nothing is
 * cached.
 */
package com.evsanor.pressreader.android.publications.vm

import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator

internal object NewspaperProviderGetter : Function0<NewspaperDbAdapter> {
    override fun invoke() = ServiceLocator.getInstance().newspaperProvider
}
