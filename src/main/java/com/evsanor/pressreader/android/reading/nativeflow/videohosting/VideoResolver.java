/*
 * Turns a video link into a VideoInfo by asking each registered VideoService, in list order,
 * whether it accepts the link. Vimeo is checked first and YouTube second; the YouTube test accepts
 * every source, so order decides the match. resolve runs the network lookup on the io scheduler,
 * while fastResolve builds info at once without a request.
 */
package com.evsanor.pressreader.android.reading.nativeflow.videohosting;

import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VideoResolver {

    /**
     * Built at class load, so ServiceLocator must already have a context when VideoResolver is
     * first used.
     */
    private static List<VideoService> mServices = new ArrayList<VideoService>(2){{
        add(new VimeoService());
        add(new YoutubeService(ServiceLocator.getInstance().getContext()));
    }};

    public static Single<VideoInfo> resolve(final String uri) {
        return Single
                .fromCallable(new Callable<VideoInfo>() {
                    @Override
                    public VideoInfo call() throws Exception {
                        for (VideoService service : mServices)
                            if (service.test(uri)) {
                                // A null result from requestInfo reaches the subscriber as an
                                // error, because RxJava 2's fromCallable does not emit null.
                                return service.requestInfo(uri);
                            }
                        throw new RuntimeException("Service not matched");
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static VideoInfo fastResolve(final String uri) {
        for (VideoService service : mServices)
            if (service.test(uri)) {
                // Synchronous and request-free, so it can run on the calling thread.
                return service.fastResolve(uri);
            }
        throw new RuntimeException("Service not matched");
    }
}
