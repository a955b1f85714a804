/*
 * Binds a bookmarked page set card, showing the owner's name, avatar, a strip of pages and a
 * context-menu button. Page layout needs a right-to-left flag. When the newspaper provider knows
 * the set's cid, the flag comes from there and binding is immediate. Otherwise the holder fetches
 * the page set, then its issue info, and binds on the main thread once the flag arrives. Those
 * requests share one CompositeDisposable with an event subscription, and clean() clears it when
 * the holder is recycled.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.core.net.PageSetService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PageSetBlock;
import com.evsanor.pressreader.android.reading.nativeflow.events.PageSetChangedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedPageSet;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.AvatarView;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class PageSetViewHolder extends FlowItemViewHolder<PageSetBlock> {

    private TextView mOwner;

    private PageSetView mPages;

    private AvatarView mAvatar;

    private View mContextMenu;

    /**
     * Holds the async page-set chain and the bus subscription. Clearing it in clean() stops a late
     * response from binding an old page set into a recycled holder.
     */
    private CompositeDisposable mSubscription = new CompositeDisposable();

    /**
     * Kept from the latest public bind, because the click listener set up in the private bind
     * builds a PageSet with it.
     */
    private Service mService;

    public static PageSetViewHolder create(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_flow_page_set, parent, false);
        return new PageSetViewHolder(root);
    }

    private PageSetViewHolder(View itemView) {
        super(itemView);
        mOwner = itemView.findViewById(R.id.owner);
        mPages = itemView.findViewById(R.id.pages_frame);
        mAvatar = itemView.findViewById(R.id.avatar);
        mContextMenu = itemView.findViewById(R.id.image_contextMenu);
    }

    @Override
    public void bind(Service service, final PageSetBlock block, final FlowListener listener, PdfDocumentController contentController,
                     ArticlePreviewLayoutManager layoutManager, ArticleHtmlController.Mode mode) {
        mService = service;
        final BookmarkedPageSet pageSet = block.getPageSet();
        // Null when the newspaper for this cid is not known locally, which forces the network path
        // below.
        final Newspaper newspaper = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(pageSet.getCid());
        if (newspaper != null) {
            bind(pageSet, newspaper.isRightToLeft(), listener, layoutManager);
        } else {
            // Two chained requests: the page set response supplies an issue id, and the issue info
            // supplies the newspaper's direction.
            mSubscription.add(PageSetService.getPageSet(service, pageSet.getPageSetId())
                    .flatMap(new Function<JsonElement, Single<JsonElement>>() {
                        @Override
                        public Single<JsonElement> apply(JsonElement response) throws Exception {
                            // The "issue" member is read as a string. If it is missing or not a
                            // string, the exception goes to the error consumer rather than
                            // crashing.
                            return IssueService.getIssueInfo(service, response.getAsJsonObject().get("issue").getAsString());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(JsonElement jsonElement) throws Exception {
                            // Reads Newspaper.IsRightToLeft from the issue info. A missing member
                            // throws inside accept.
                            final boolean rtl = jsonElement.getAsJsonObject().get("Newspaper").getAsJsonObject().get("IsRightToLeft").getAsBoolean();
                            bind(pageSet, rtl, listener, layoutManager);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Any failure still binds the card, falling back to left-to-right
                            // layout so the item never stays empty.
                            bind(pageSet, false, listener, layoutManager);
                        }
                    }));
        }

        mSubscription.add(RxBus.getDefault().observerFor(PageSetChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {}));
    }

    /**
     * Fills the views once the direction is known. It runs either synchronously from the public
     * bind or later from the async callback.
     */
    private void bind(final BookmarkedPageSet pageSet, boolean isRTL, final FlowListener listener,
                      ArticlePreviewLayoutManager layoutManager) {
        mOwner.setText(pageSet.getOwner());
        mPages.build(pageSet.getPages(), pageSet.getMaxPageHeight(), isRTL, listener, layoutManager);
        mAvatar.load(pageSet.getOwner(), pageSet.getOwnerPhoto());

        mContextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PageSet is built on each click, so the menu gets the service from the
                // latest bind.
                listener.showContextMenu(new PageSet(pageSet, mService), mContextMenu);
            }
        });
    }

    @Override
    public void clean() {
        mPages.clean();
        PRLibraryGlideModule.clear(itemView.getContext(), mAvatar);
        // clear() disposes the current subscriptions but leaves the container usable, so the next
        // bind can add to it again.
        mSubscription.clear();
    }

}
