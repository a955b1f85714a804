/*
 * Builds a list item whose seek bar and two buttons change the article font scale one step at a
 * time through ArticleFontSizeManager. The bar's centre stands for scale zero. After each change
 * its position is redrawn as (max + 1) / 2 plus textViewScaleNative, read back from the user
 * settings.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import android.view.View
import android.widget.SeekBar

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager
import com.evsanor.pressreader.android.view.listview.CommonListItem

class FontSettingItem : CommonListItem() {

    val userSettings = ServiceLocator.getInstance().userSettings

    init {
        mType = 0
        customLayoutId = R.layout.native_smartflow_fontsetting
        setOnBind { v ->
            val bar = v.findViewById<SeekBar>(R.id.am_font_current)
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        // Offset of the drag from the centre. With max 8 the centre is 4, so
                        // progress 6 gives diff 2. Against a stored scale of 0 this triggers one
                        // increase only, however far the thumb went.
                        val diff = progress - (bar.max + 1) / 2
                        if (diff < userSettings.textViewScaleNative) {
                            ArticleFontSizeManager.decreaseFontSize()
                        } else if (diff > userSettings.textViewScaleNative) {
                            ArticleFontSizeManager.increaseFontSize()
                        }
                        // Snapping the bar back to the stored scale calls this listener again with
                        // fromUser false, which the check above ignores.
                        bar.progress = (bar.max + 1) / 2 + userSettings.textViewScaleNative

                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
            v.findViewById<View>(R.id.am_font_increase).setOnClickListener {
                ArticleFontSizeManager.increaseFontSize()
                bar.progress = (bar.max + 1) / 2 + ServiceLocator.getInstance().userSettings.textViewScaleNative
            }
            v.findViewById<View>(R.id.am_font_decrease).setOnClickListener {
                ArticleFontSizeManager.decreaseFontSize()
                bar.progress = (bar.max + 1) / 2 + ServiceLocator.getInstance().userSettings.textViewScaleNative
            }
            bar.progress = (bar.max + 1) / 2 + ServiceLocator.getInstance().userSettings.textViewScaleNative
        }
    }
}
