/*
 * Marker subtype that adds no members, so trial presenters differ only by type.
 */
package com.evsanor.pressreader.android.banners

interface TrialBannerPresenterInterface : BannerPresenterInterface
