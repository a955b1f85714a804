/*
 * Dagger graph that injects the screen controllers listed in the interface, drawing on networking,
 * view-model, advertising, navigation, payment and core modules. Being Singleton, it keeps one
 * instance of each Singleton binding per built component, and ConductorInjection offers a nullable
 * slot for sharing a built instance.
 */
package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.core.autodelivery.ui.AutoDeliveryViewController
import com.evsanor.pressreader.android.core.net.di.NetModule
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewController
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.Confirm3DSViewController
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewController
import com.evsanor.pressreader.android.viewcontroller.AboutViewController
import com.evsanor.pressreader.android.viewcontroller.ArticleCategoryViewController
import com.evsanor.pressreader.android.viewcontroller.ArticleSimilarViewController
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController
import com.evsanor.pressreader.android.viewcontroller.CollectionViewController
import com.evsanor.pressreader.android.viewcontroller.NewsfeedViewController
import com.evsanor.pressreader.android.viewcontroller.PaymentConfirmationViewController

import dagger.Component

import javax.inject.Singleton

/**
 * AdvertisementModule has a required constructor argument, so it must be passed when building.
 * PageControllerModule has a no-arg constructor Dagger could call itself, but that copy would hold
 * a null controller and its get would throw, so pass an instance already given set. Context, used
 * by several modules, must be bound by one of the listed modules.
 */
@Singleton
@Component(
    modules = [
        ViewModelModule::class,
        ServiceModule::class,
        NetModule::class,
        CustomViewModelModule::class,
        ArticleLayoutManagerModule::class,
        AdvertisementModule::class,
        ArticlesViewModule::class,
        PageControllerModule::class,
        PaymentFlowModule::class,
        BaseCoreModule::class
    ]
)
@Suppress("TooManyFunctions")
interface ControllerComponent {
    fun inject(controller: AutoDeliveryViewController)
    fun inject(controller: DeviceManagementViewController)
    fun inject(controller: Confirm3DSViewController)
    fun inject(controller: EmptyUserInterestsViewController)
    fun inject(controller: AboutViewController)
    fun inject(controller: ArticleCategoryViewController)
    fun inject(controller: CollectionViewController)
    fun inject(controller: ArticleSimilarViewController)
    fun inject(controller: ArticleViewController)
    fun inject(controller: NewsfeedViewController)
    fun inject(controller: PaymentConfirmationViewController)
}
