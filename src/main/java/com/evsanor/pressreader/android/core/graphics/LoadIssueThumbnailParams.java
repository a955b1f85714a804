/*
 * Thumbnail request parameters for a newspaper issue. getUrlParams builds the query string from
 * cid, date, versions and the requested size; the task also hashes it into cache keys.
 * getThumbnailService picks a service whose client configuration has a thumbnail URL, preferring
 * services that contain the issue date. The createRequest overloads join that base URL and the
 * query into Glide bitmap requests. Service lookups call blockingGet, so they block the calling
 * thread.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.graphics.glide.GlideThumbnailUrl;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoadIssueThumbnailParams extends NewspapersThumbnailParams {

    public final Newspaper newspaper;

    public LoadIssueThumbnailParams(Newspaper newspaper) {
        this.newspaper = newspaper;
    }

    /**
     * Builds a minimal Newspaper from library info: cid, date and the primary service's id.
     */
    public LoadIssueThumbnailParams(NewspaperInfo newspaperInfo) {
        newspaper = new Newspaper();
        newspaper.setCid(newspaperInfo.cid);
        newspaper.latestIssueDate = newspaperInfo.date;
        newspaper.setServiceId(ServiceLocator.getInstance().getServiceManager().getPrimaryService().getId());
    }

    @Override
    public String getUrlParams() {
        Date thumbnailDate = newspaper.latestIssueDate;

        // Example: cid "abc", a set date, version 3 and width 200 give
        // "?cid=abc&page=1&date=<yyyyMMdd>&v=3&width=<nearest size>"; page is always 1.
        StringBuilder builder = new StringBuilder("?cid=" + newspaper.getCid());

        builder.append("&page=1");
        if (thumbnailDate != null) {
            builder.append("&date=");
            builder.append(getThumbnailDate(thumbnailDate));
        }

        builder.append("&v=");
        builder.append(newspaper.mIssueVersion);

        if (!TextUtils.isEmpty(newspaper.mExpungeVersion)) {
            builder.append("&ver=");
            builder.append(newspaper.mExpungeVersion);
        }
        // Sizes are appended only when positive and are rounded by ImageSizeResolver, so nearby
        // requested sizes share one URL and cache key.
        if (width > 0) {
            builder.append("&width=");
            builder.append(getRequestImageWidth());
        }

        if (height > 0) {
            builder.append("&height=");
            builder.append(getRequestImageHeight());
        }

        return builder.toString();
    }

    public int getRequestImageWidth() {
        // Integer.MIN_VALUE marks an unset size; getUrlParams only calls these methods when the
        // size is positive.
        return width > 0 ? ImageSizeResolver.findNearestByWidth(width) : Integer.MIN_VALUE;
    }

    public int getRequestImageHeight() {
        return height > 0 ? ImageSizeResolver.findNearestByHeight(height) : Integer.MIN_VALUE;
    }

    private String getThumbnailDate(Date date) {
        // Locale.US keeps the digits ASCII on any device locale, and a new formatter is made on
        // each call.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    Service getThumbnailService() {
        // Services come sorted by reachability; each lookup below blocks until the client
        // configuration answers.
        List<Service> services = ServiceLocator.getInstance().getServiceReachability()
                .sortServices(new ArrayList<>(newspaper.getServices()), null);

        List<Service> emptyThumbnailServices = new ArrayList<>();
        for (Service service : services) {
            // First pass: a service that contains the issue date and has a thumbnail URL wins at
            // once. Other services are only tried afterwards, in sorted order. The result is null
            // when none has a URL.
            if (newspaper.serviceContainsDate(service, newspaper.latestIssueDate)) {
                String thumbnailUrl = ClientConfigService.getThumbnailUrl(service).blockingGet();
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    return service;
                }
            } else {
                emptyThumbnailServices.add(service);
            }
        }

        for (Service service : emptyThumbnailServices) {
            String thumbnailUrl = ClientConfigService.getThumbnailUrl(service).blockingGet();
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                return service;
            }
        }

        return null;
    }

    @Override
    public RequestBuilder<Bitmap> createRequest(View view) {
        // The base URL is null when no service qualifies.
        String baseUrl = getBaseUrl();
        return createRequest(baseUrl, view);
    }

    public RequestBuilder<Bitmap> createRequest(String baseUrl, View view) {
        return Glide.with(view)
                .asBitmap()
                .load(GlideThumbnailUrl.thumbnailUrl(baseUrl, getUrlParams()));
    }

    public RequestBuilder<Bitmap> createRequest(Activity view) {
        String baseUrl = getBaseUrl();
        return createRequest(baseUrl, view);
    }

    public RequestBuilder<Bitmap> createRequest(String baseUrl, Activity view) {
        return Glide.with(view)
                .asBitmap()
                .load(GlideThumbnailUrl.thumbnailUrl(baseUrl, getUrlParams()));
    }

    public RequestBuilder<Bitmap> createRequest(View view, int smallWidth) {
        String baseUrl = getBaseUrl();
        RequestBuilder<Bitmap> requestBuilder = createRequest(baseUrl, view);
        if (smallWidth > 0) {
            // Only the clone's own width changes, so this object's query stays as it was.
            LoadIssueThumbnailParams options = (LoadIssueThumbnailParams) clone();
            options.width = smallWidth;
            RequestBuilder<Bitmap> smallThumbnail = Glide.with(view)
                    .asBitmap()
                    .load(GlideThumbnailUrl.thumbnailUrl(baseUrl, options.getUrlParams()));
            // Glide shows the smaller-width request until the full-size one finishes.
            requestBuilder = requestBuilder.thumbnail(smallThumbnail);
        }
        return requestBuilder;
    }

    private String getBaseUrl() {
        Service service = getThumbnailService();
        return service != null ? ClientConfigService.getThumbnailUrl(service).blockingGet() : null;
    }
}
