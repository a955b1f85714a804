/*
 * Subclasses set the page width, and calculatePageSize derives the thumbnail height from it,
 * capped to a share of the available height; pageSize() reports the result. The shared disposable
 * is cleared with the view model.
 */
package com.evsanor.pressreader.android.mylibrary.vm

import android.graphics.Point

import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.v2.thumbnail.vm.ThumbnailViewVM

import io.reactivex.disposables.CompositeDisposable

abstract class BaseNewspapersViewViewModel : ViewModel() {
    private var pageWidth: Int = 0
    private var pageHeight: Int = 0

    protected fun getPageWidth() = pageWidth

    protected fun setPageWidth(width: Int) {
        pageWidth = width
    }

    protected fun getPageHeight() = pageHeight

    protected fun setPageHeight(height: Int) {
        pageHeight = height
    }

    protected val subscription = CompositeDisposable()

    protected var baseUrl: String = ""

    /**
     * Needs pageWidth set first. Width 300 with a 600x800 preview gives height 400. With
     * totalHeight 600 the cap is 300, so a scale of 0.75 gives 225x300. Big tablets in portrait
     * are capped at a third of the height. The final height is saved to user settings.
     */
    fun calculatePageSize(newspaper: NewspaperIssueDescription, totalWidth: Int, totalHeight: Int) {
            // Resize to viewport size
            pageHeight = (pageWidth * (newspaper.previewHeight.toFloat() / newspaper.previewWidth)).toInt()

            var maxThumbnailHeight = totalHeight.toDouble() * 0.5
            if (GlobalConfiguration.isTabletBig() && totalHeight > totalWidth) {
                maxThumbnailHeight = totalHeight.toDouble() * 0.33
            }

            if (pageHeight > maxThumbnailHeight) {
                val scale = maxThumbnailHeight / pageHeight
                pageWidth = (pageWidth * scale).toInt()
                pageHeight = maxThumbnailHeight.toInt()
            }
        ServiceLocator.getInstance().userSettings.savePublicationsLastCalculatedHeight(pageHeight)
    }

    fun pageSize() = Point(pageWidth, pageHeight)

    abstract fun buildThumbnailViewVM(newspaper: NewspaperIssueDescription, subscription: CompositeDisposable): ThumbnailViewVM

    override fun onCleared() {
        super.onCleared()
        subscription.clear()
    }
}
