/*
 * Provides client configuration: fixed upload, avatar and image-server URLs, plus Singles that
 * fetch the JSON client config, the image base URL, thumbnail servers and app settings. The
 * XML-style lookups register listeners on the HttpRequestHelper response elements before
 * sendRequest, then read what the listeners collected. Thumbnail and image lookups fall back to
 * defaults on error. The thumbnail pick is also published through cachedThumbnailUrl.
 */
package com.evsanor.pressreader.android.core.net

import android.text.TextUtils
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.NDWrapper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.CacheRetry
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Random
import kotlin.jvm.JvmStatic

object ClientConfigService {
    /**
     * Value getImagesUrls returns when the response has no images-url element or the request
     * fails.
     */
    private const val DEFAULT_IMAGES =
        "https://cdn-res.newsstand.example/res/en-us/g3/t259784075/images/"
    @JvmStatic
    val imageServerUploadUrl: String = "https://img.newsstand.example/upload/"
    @JvmStatic
    val imageAvatarUrl: String = "https://www.newsstand.example/"
    @JvmStatic
    val documentImageServerUrl: String =
        "https://ingress-cdn.newsstand.example/imageserver/v1/image/"
    /**
     * Replays the most recently picked thumbnail URL to new subscribers. It is updated only by
     * getThumbnailUrl.
     */
    @JvmStatic
    val cachedThumbnailUrl: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val DEFAULT_THUMBS = listOf("https://cdn-img.newsstand.example/display/docserver/getimage.aspx")

    @JvmStatic
    fun loadClientConfig(): Single<JsonElement> {
        // Always uses the primary service. CacheRetry is keyed by the endpoint path.
        return JsonRequestHelper(ServiceLocator.getInstance().serviceManager.primaryService,
            "v1/clientconfig")
            .get()
            .compose(CacheRetry.instance("v1/clientconfig"))
    }

    private fun getThumbnailUrls(service: Service?): Single<List<String>> {
        return Single.fromCallable<List<String>> {
            val arr: MutableList<String> = ArrayList()
            val helper = HttpRequestHelper("get-thumbnail-urls")
                .setAppendAuthInfo(false)
            // Listeners must be registered before sendRequest runs below. The callback drops empty
            // and duplicate texts.
            helper.getResponseElement().getChild("thumbnailUrls")
                .getChild("thumbnailUrl")
                .setEndTextElementListener { body: String? ->
                    if (!TextUtils.isEmpty(body) &&
                        !arr.contains(body)
                    ) arr.add(body!!)
                }
            helper.sendRequest(service)
            // The list is never empty, which getThumbnailUrl needs because nextInt(0) throws.
            arr.ifEmpty { DEFAULT_THUMBS }
        }
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(DEFAULT_THUMBS)
            .compose(CacheRetry.instance(service?.name + "/getThumbnailUrls"))
    }

    @JvmStatic
    fun getImagesUrls(service: Service?): Single<String> {
        return Single.fromCallable {
            // A null service throws inside the callable, so the Single emits DEFAULT_IMAGES
            // instead.
            requireNotNull(service) { "Service is null" }
            val url = NDWrapper(DEFAULT_IMAGES)
            val helper = HttpRequestHelper("get-images-url")
            helper.getResponseElement().getChild("images-url")
                .setEndTextElementListener { element: String? -> url.value = element }
            helper.sendRequest(service)
            url.value
        }
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(DEFAULT_IMAGES)
            .compose(CacheRetry.instance(service?.name + "/getImagesUrls"))
    }

    @JvmStatic
    fun getThumbnailUrl(service: Service?): Single<String> {
        return getThumbnailUrls(service)
            .map { urls: List<String> ->
                val position =
                    Random().nextInt(urls.size)
                cachedThumbnailUrl.onNext(urls[position])
                urls[position]
            }
    }

    @JvmStatic
    fun config(service: Service?): Single<JsonElement> {
        return JsonRequestHelper(service, "config")
            .get()
    }

    fun appConfig(service: Service): Single<Map<String, String>> {
        return Single.fromCallable<Map<String, String>> {
            // The start listener stores each string element's name attribute, and the end listener
            // then files the element's text under that name. Setting starts before ends makes the
            // pairing work. A repeated name overwrites the earlier value, and unlike the other
            // lookups, errors are not replaced with a default.
            val helper = HttpRequestHelper("get-config") //RCU
            val buffer = NDWrapper<String>()
            val configs = mutableMapOf<String, String>()
            helper.responseElement.getChild("string")
                .setEndTextElementListener { element ->
                    configs[buffer.value] = element
                }
            helper.responseElement.getChild("string")
                .setStartElementListener { attributes ->
                    buffer.value = attributes.getValue("name")
                }
            helper.sendRequest(service)
            configs
        }.subscribeOn(Schedulers.io())
    }
}
