/*
 * Registers the PDF image, PDF page and Rx URL model types with Glide, so that each is turned into
 * an InputStream by its own loader factory. It also offers helpers that cancel Glide requests
 * without letting any exception escape. The Context-based helpers first check that the owning
 * activity is still usable, since Glide.with rejects an activity that has been destroyed.
 */
package com.evsanor.pressreader.android.core.graphics.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.request.target.Target;
import com.evsanor.pressreader.android.core.graphics.glide.pdf.image.PdfImageLoaderFactory;
import com.evsanor.pressreader.android.core.graphics.glide.pdf.image.PdfImageLoaderModel;
import com.evsanor.pressreader.android.core.graphics.glide.pdf.page.PdfPageLoaderFactory;
import com.evsanor.pressreader.android.core.graphics.glide.pdf.page.PdfPageLoaderModel;
import com.evsanor.pressreader.android.core.graphics.glide.rx.url.RxUrlLoadModel;
import com.evsanor.pressreader.android.core.graphics.glide.rx.url.RxUrlLoaderFactory;
import com.evsanor.pressreader.android.navigation.NavigationController;

import java.io.InputStream;

public final class PRLibraryGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        // append places these loaders after any already registered for the same model and data
        // classes; the three model types match the objects ArticleImageLoaderFactory returns.
        registry.append(PdfImageLoaderModel.class, InputStream.class, new PdfImageLoaderFactory());
        registry.append(PdfPageLoaderModel.class, InputStream.class, new PdfPageLoaderFactory());
        registry.append(RxUrlLoadModel.class, InputStream.class, new RxUrlLoaderFactory());
    }

    /**
     * False for a null context or target. True when no activity can be found for the context, on
     * API levels below 17 where Activity.isDestroyed does not exist, or when the activity is not
     * destroyed.
     */
    private static boolean canClean(Context context, Object target) {
        if (context == null || target == null)
            return false;

        Activity activity = NavigationController.getActivity(context);

        return activity == null || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * Does nothing for a null manager or target, and any Throwable from clear is caught and
     * dropped, so callers never see a failure.
     */
    public static void clearRequest(RequestManager requestManager, Target<?> target) {
        if (requestManager != null && target != null) {
            try {
                requestManager.clear(target);
            } catch (Throwable e) {
            }
        }

    }

    public static void clearRequest(RequestManager requestManager, View target) {
        if (requestManager != null && target != null) {
            try {
                requestManager.clear(target);
            } catch (Throwable e) {
             }
        }
    }

    @Deprecated
    public static void clear(Context context, Target<?> target) {
        if (canClean(context, target)) {
            try {
                Glide.with(context).clear(target);
            } catch (Throwable e) {

            }
        }
    }

    @Deprecated
    public static void clear(Context context, View target) {
        if (canClean(context, target)) {
            try {
                Glide.with(context).clear(target);
            } catch (Throwable e) {
            }
        }
    }
}
