/*
 * Image view-model component that gets its image file in one of two ways: by mirroring the file,
 * placeholder and image resource of another ImageComponent, or by resolving a URL through a media
 * provider from the provider factory. setUrl swaps in a fresh subscription manager on every change
 * and subscribes to the provider, whose results set or clear the file. Mirroring callbacks and URL
 * callbacks are made with that one manager, so a URL change also ends any mirroring. Only the two
 * factory constructors set a provider factory, and setUrl needs one whenever it is given a
 * non-empty URL.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentMeta;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.storage.FileDescriptor;

import java.net.URL;

import javax.annotation.Nonnull;

public class EvteviaImageComponentImpl extends ImageComponentImpl {
    /**
     * Source of the media provider; stays null when built by the no-argument or model constructor.
     */
    private KITProviderFactory providerFactory;
    private KITProvider<FileDescriptor> imagePathProvider;
    /**
     * Holds the subscriptions for the current image source; setUrl cancels it and replaces it with
     * a new instance rather than reusing it.
     */
    private SCRATCHSubscriptionManager imageComponentSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Last accepted URL, or null when none was set or the last one failed isValid.
     */
    private String url;

    /**
     * Creates a new EvteviaImageComponentImpl with a unique viewId
     */
    public EvteviaImageComponentImpl() {
        setViewId(LayoutHelper.getUniqueViewId());
    }

    /**
     * Creates a new EvteviaImageComponentImpl from a model with a unique viewId, which acts like a copy
     * constructor but can also be used on mutable models to apply changes to the current model.
     *
     * @param model The model to copy, can be null
     */
    public EvteviaImageComponentImpl(ImageComponent model) {
        // With a null model nothing is set at all, not even a view id.
        if (model != null) {
            setViewId(LayoutHelper.getUniqueViewId());
            // Each of the three callbacks copies one field of the model into the same field here
            // whenever it changes; onEvent receives this component as its parent argument and
            // writes through that argument.
            model.observeOne(ImageComponentMeta.file).subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHFileDescriptor, EvteviaImageComponentImpl>(imageComponentSubscriptionManager, this) {
                @Override
                protected void onEvent(SCRATCHFileDescriptor value, @Nonnull EvteviaImageComponentImpl imageComponent) {
                    imageComponent.setFile(value);
                }
            });
            model.observeOne(ImageComponentMeta.placeholder).subscribe(new SCRATCHObservableCallbackWithWeakParent<ImageResource, EvteviaImageComponentImpl>(imageComponentSubscriptionManager, this) {
                @Override
                protected void onEvent(ImageResource value, @Nonnull EvteviaImageComponentImpl imageComponent) {
                    imageComponent.setPlaceholder(value);
                }
            });
            model.observeOne(ImageComponentMeta.imageResource).subscribe(new SCRATCHObservableCallbackWithWeakParent<ImageResource, EvteviaImageComponentImpl>(imageComponentSubscriptionManager, this) {
                @Override
                protected void onEvent(ImageResource value, @Nonnull EvteviaImageComponentImpl imageComponent) {
                    imageComponent.setImageResource(value);
                }
            });
        }
    }

    /**
     * Creates a new EvteviaImageComponentImpl with a unique viewId
     */
    public EvteviaImageComponentImpl(KITProviderFactory providerFactory) {
        setViewId(LayoutHelper.getUniqueViewId());
        this.providerFactory = providerFactory;
    }

    public EvteviaImageComponentImpl(String url, KITProviderFactory providerFactory) {
        setViewId(LayoutHelper.getUniqueViewId());
        this.providerFactory = providerFactory;
        setUrl(url);
    }

    /**
     * Work happens only when the argument differs from the stored URL, and because a rejected URL
     * is stored as null, repeating the same null or invalid URL rebuilds the subscriptions each
     * time. For example, setUrl(null) fails isValid, stores null, cancels the old subscriptions
     * and starts no provider.
     */
    public synchronized void setUrl(String url) {
        if (this.url == null || !this.url.equals(url)) {
            if (isValid(url)) {
                this.url = url;
            } else {
                this.url = null;
            }

            // Cancel the old provider and callbacks first so results for a previous URL can no
            // longer set the file, then register the new manager with the base component's manager
            // so it ends along with the component.
            imageComponentSubscriptionManager.cancel();
            imageComponentSubscriptionManager = new SCRATCHSubscriptionManager();
            subscriptionManager().add(imageComponentSubscriptionManager);

            // The check reads the argument, not the stored field.
            if (SCRATCHStringUtils.isNotEmpty(url)) {
                DownloaderMetadataImpl metadata = DownloaderMetadataImpl
                        .builder()
                        .type(MetadataType.MEDIA_DISPLAY)
                        .build();
                imagePathProvider = providerFactory.mediaProvider(
                        url,
                        metadata
                );

                // Tie the provider to this component's subscriptions so it is cancelled along with them.
                imageComponentSubscriptionManager.add(imagePathProvider);

                // A successful result sets its data as the file; any other result clears the file
                // to null instead of keeping the last image.
                imagePathProvider.observable().subscribe(imageComponentSubscriptionManager, this, (data, imageComponentImpl) -> {
                    if (data.isSuccess()) {
                        imageComponentImpl.setFile(data.getData());
                    } else {
                        imageComponentImpl.setFile(null);
                    }
                });
            }
        }
    }

    /**
     * A string counts as valid when java.net.URL parses it and it also converts to a java.net.URI;
     * any exception, including one from a null argument, yields false. For example, a string with
     * no scheme such as example.com/a fails in the URL constructor.
     */
    public static boolean isValid(String url) {
        try {
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
