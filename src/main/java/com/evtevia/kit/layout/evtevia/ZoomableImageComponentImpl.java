/*
 * Image component whose file comes from one of two sources: a wrapped ImageComponent whose file is
 * followed through an observer, or a URL downloaded through a KITProviderFactory media provider.
 * Either way the file lands in setFile, inherited from ZoomableImageComponentBase. The
 * subscriptions for the current source live in imageComponentSubscriptionManager, which setUrl
 * replaces on each call.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentMeta;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

import javax.annotation.Nonnull;

public class ZoomableImageComponentImpl extends ZoomableImageComponentBase {
    private ImageComponent imageComponent;
    /**
     * Holds the subscriptions of the current image source; it is not final because setUrl swaps in
     * a new manager.
     */
    private SCRATCHSubscriptionManager imageComponentSubscriptionManager = new SCRATCHSubscriptionManager();
    private KITProvider<FileDescriptor> imagePathProvider;
    private KITProviderFactory providerFactory;

    public ZoomableImageComponentImpl() {
        setViewId(LayoutHelper.getUniqueViewId());
    }

    /**
     * With a null imageComponent, no view id is assigned and nothing is observed.
     */
    public ZoomableImageComponentImpl(ImageComponent imageComponent) {
        this.imageComponent = imageComponent;

        if (imageComponent != null) {
            setViewId(LayoutHelper.getUniqueViewId());

            // Follow the file of the wrapped image component
            imageComponent.observeOne(ImageComponentMeta.file).subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHFileDescriptor, ZoomableImageComponentImpl>(this.imageComponentSubscriptionManager, this) {
                @Override
                protected void onEvent(SCRATCHFileDescriptor file, @Nonnull ZoomableImageComponentImpl parent) {
                    parent.setFile(file);
                }
            });
        }
    }

    public ZoomableImageComponentImpl(KITProviderFactory providerFactory) {
        setViewId(LayoutHelper.getUniqueViewId());

        this.providerFactory = providerFactory;
    }

    /**
     * Equivalent to the factory constructor followed by setUrl; providerFactory is assigned first
     * because setUrl needs it.
     */
    public ZoomableImageComponentImpl(String imageUrl, KITProviderFactory providerFactory) {
        setViewId(LayoutHelper.getUniqueViewId());

        this.providerFactory = providerFactory;

        setUrl(imageUrl);
    }

    /**
     * Requires providerFactory, which only the two factory constructors set; on an instance built
     * otherwise, mediaProvider is called on null and throws NullPointerException.
     */
    public void setUrl(String url) {
        // Drop the subscriptions of the previously loaded image
        this.imageComponentSubscriptionManager.cancel();
        this.imageComponentSubscriptionManager = new SCRATCHSubscriptionManager();
        // Adding the new manager to the component's own manager means that cancelling the
        // component's subscriptions also cancels the download below.
        this.subscriptionManager().add(this.imageComponentSubscriptionManager);

        DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder().type(MetadataType.MEDIA_DISPLAY).build();
        this.imagePathProvider = this.providerFactory.mediaProvider(url, metadata);
        // The provider itself joins the manager, so the cancel on the next setUrl covers this
        // provider as well as its callback.
        this.imageComponentSubscriptionManager.add(this.imagePathProvider);
        this.imagePathProvider.observable().subscribe(new SCRATCHObservableStateDataWithWeakParent<FileDescriptor, ZoomableImageComponentImpl>(this.imageComponentSubscriptionManager, this) {
            @Override
            protected void onData(FileDescriptor data, ZoomableImageComponentImpl parent) {
                parent.setFile(data);
            }
        });
    }
}
