/*
 * Binds the header block of an opinion page in the native reading flow: the title, a map image,
 * tag labels, an optional featured comment, the support button with its follower count, and four
 * sections for leaders, supporters, related opinions and featured articles read from the header's
 * full JSON object. bind stores the element and service in fields and then fills each part. The
 * tags, the leaders, the supporters and, when shown, the related opinions and featured articles
 * all clear their old child views first, because the holder is reused for later elements. The
 * support button toggles following through OpinionService, then refreshes the counter and posts a
 * change event on RxBus. "See all" links open a dialog that loads further users page by page.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.evsanor.pressreader.android.core.net.OpinionService;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.opinion.OpinionController;
import com.evsanor.pressreader.android.opinion.OpinionHolder;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.OpinionHeader;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.RecyclerViewBuilder;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.SimpleUserViewHolder;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.PartialCollection;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.ButtonEx;
import com.evsanor.pressreader.android.view.ViewUtils;
import com.evsanor.pressreader.android.view.paging.PaginationAdapter;
import com.evsanor.pressreader.android.view.paging.PaginationProvider;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * View holder for an OpinionHeader flow item; instances come only from create, since the
 * constructor is private.
 */
public class OpinionHeaderViewHolder extends FlowItemViewHolder<OpinionHeader> {

    /**
     * View references are looked up once in the constructor from the opinion_header layout and
     * reused on every bind.
     */
    private final ImageView opinion_map;
    private final TextView opinion_title;
    private final TextView opinion_count;
    private final ButtonEx opinion_btn_support;
    private final ViewGroup opinion_tags;
    private final ViewGroup opinion_featured_comment_container;

    /**
     * Set on each bind and read later by click handlers and the see-all dialogs, so they refer to
     * the most recently bound header.
     */
    private OpinionHeader mOpinionHeader;
    private Service mService;


    private OpinionHeaderViewHolder(View view) {
        super(view);
        opinion_map = view.findViewById(R.id.opinion_map);
        opinion_title = view.findViewById(R.id.opinion_title);
        opinion_count = view.findViewById(R.id.opinion_count);
        opinion_btn_support = view.findViewById(R.id.opinion_btn_support);
        opinion_tags = view.findViewById(R.id.opinion_tags);
        opinion_featured_comment_container = view.findViewById(R.id.opinion_featured_comment_container);
    }

    public static OpinionHeaderViewHolder create(ViewGroup parent) {
        // Inflated without attaching to the parent, because the recycling list attaches the item
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.opinion_header, parent, false);
        return new OpinionHeaderViewHolder(view);
    }

    @Override
    public void bind(Service service, OpinionHeader element, FlowListener listener, PdfDocumentController document, ArticlePreviewLayoutManager previewLayoutManager, ArticleHtmlController.Mode readingMode) {
        mOpinionHeader = element;
        mService = service;

        // The headline appearance comes from the shared font size manager, so the title follows
        // the reader's chosen text size.
        ArticleFontSizeManager.INSTANCE.setHeadLineAppearance(opinion_title);
        opinion_title.setText(mOpinionHeader.getOpinion().text);

        Glide.with(itemView.getContext())
                .load(mOpinionHeader.getOpinion().getMapUrl(previewLayoutManager.maxWidth, GlobalConfiguration.getDimensionSize(180)))
                .into(opinion_map);

        if (mOpinionHeader.getTags().size() > 0){
            opinion_tags.setVisibility(View.VISIBLE);

            // The old labels must be removed, or a reused holder would keep the labels of the
            // element it showed before.
            opinion_tags.removeAllViews();
            for (JsonElement tag : mOpinionHeader.getTags()) {
                View trendItem = LayoutInflater.from(itemView.getContext()).inflate(R.layout.opinion_trend_label, opinion_tags, false);
                opinion_tags.addView(trendItem);

                TextView titleView = trendItem.findViewById(R.id.title);
                titleView.setText(tag.getAsString());
                titleView.setSingleLine();
                trendItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tag is a JSON string, and the same string is shown as the label and
                        // passed to showOpinionTrend on tap.
                        listener.showOpinionTrend(tag.getAsString());
                    }
                });
            }
        } else {
            // With no tags the container is emptied as well as hidden, so no old labels stay
            // behind for a later bind.
            opinion_tags.removeAllViews();
            opinion_tags.setVisibility(View.GONE);
        }

        if (mOpinionHeader.getFeatureComment() != null){
            opinion_featured_comment_container.setVisibility(View.VISIBLE);
            // Index 0 of the container is kept; a comment preview added by an earlier bind sits at
            // index 1 and is removed, so at most one preview remains.
            if (opinion_featured_comment_container.getChildCount() > 1){
                opinion_featured_comment_container.removeViewAt(1);
            }
            CommentThreadAdapter.CommentViewHolder holder = new CommentThreadAdapter.CommentViewHolder(LayoutInflater.from(opinion_featured_comment_container.getContext()).inflate(R.layout.article_comments_comment_preview, opinion_featured_comment_container, false));
            opinion_featured_comment_container.addView(holder.getItemView());

            // Bound at position 0, with a transparent frame and with the pointer triangle and
            // write-comment control hidden, so the preview shows only the comment itself.
            holder.bind(0, mOpinionHeader.getFeatureComment(), true);
            holder.setCommentFrameBackgroundResource(R.color.transparent);
            holder.getItemView().findViewById(R.id.comment_triangle).setVisibility(View.GONE);
            holder.getItemView().findViewById(R.id.write_comment).setVisibility(View.GONE);
        } else {
            opinion_featured_comment_container.setVisibility(View.GONE);
        }


        // Sets the counter and the button label from the current opinion before any tap.
        setButtonAndCounter();

        opinion_btn_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and shows progress while the request runs, so repeated
                // taps cannot send overlapping follow toggles.
                opinion_btn_support.setEnabled(false);
                opinion_btn_support.showProgress(true);
                // The negated followedByCurrentUser flag is sent, so a tap follows when not yet
                // followed and unfollows otherwise; results are observed on the main thread
                // because they touch views.
                OpinionService.follow(mOpinionHeader.getOpinion(), !mOpinionHeader.getOpinion().followedByCurrentUser)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Opinion>() {
                            @Override
                            public void accept(Opinion opinion) throws Exception {
                                opinion_btn_support.setEnabled(true);
                                opinion_btn_support.showProgress(false);
                                // The counter is re-read from the header's opinion, while the
                                // event carries the opinion returned by the service for other
                                // listeners.
                                setButtonAndCounter();
                                RxBus.getDefault().postEvent(new OpinionController.OpinionFollowChangedEvent(opinion));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure only the button is restored; the counter and label
                                // keep their earlier values.
                                throwable.printStackTrace();
                                opinion_btn_support.setEnabled(true);
                                opinion_btn_support.showProgress(false);
                            }
                        });

            }
        });

        bindLeaders(listener);
        bindSupporters(listener);
        bindRelatedOpinions(listener);
        bindFeaturedArticles(listener);
    }

    /**
     * Shows up to two popular articles. How many depends on the size of the Articles array, not
     * MostPopularArticles: fewer than 3 gives none, 3 to 5 gives one, more than 5 gives two. For
     * example, 4 articles show one item and 6 show two.
     */
    private void bindFeaturedArticles(FlowListener listener) {
        final ViewGroup featured_list = itemView.findViewById(R.id.featured_list);
        final View wrapper = (View) featured_list.getParent();
        // Hidden first so the section stays hidden whenever no items are added.
        wrapper.setVisibility(View.GONE);

        final JsonArray featured_articles_array = mOpinionHeader.getFullJsonObject().getAsJsonArray("MostPopularArticles");


        final int size = mOpinionHeader.getFullJsonObject().getAsJsonArray("Articles").size();
        int feature_items = 0;
        if (size >= 3) {
            if (size > 5) {
                feature_items = 2;
            } else {
                feature_items = 1;
            }
        }

        if (feature_items > 0) {
            wrapper.setVisibility(View.VISIBLE);
            featured_list.removeAllViews();

            // The loop also stops at the end of MostPopularArticles, so fewer items appear when
            // that array is shorter.
            for (int i = 0; i < feature_items && i < featured_articles_array.size(); ++i) {
                if (i > 0) {
                    featured_list.addView(ViewUtils.createItemSeparator(itemView.getContext()));
                }

                final JsonObject article_obj = featured_articles_array.get(i).getAsJsonObject();
                final Article article = LoaderFromJson.parseArticleFromFeatured(article_obj);

                final View itemView = LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.opinion_featured_article_item, featured_list, false);

                final TextView name = itemView.findViewById(R.id.title);
                final TextView status = itemView.findViewById(R.id.status);
                final TextView count = itemView.findViewById(R.id.count);
                ArticleFontSizeManager.INSTANCE.setAppearance(name, null, status, null);

                name.setText(article.getTitle() != null ? article.getTitle().getText() : "");
                // Status shows the newspaper name and issue date on two lines.
                status.setText(String.format("%s\n%s", article_obj.get("NewspaperName").getAsString(),
                        article_obj.get("IssueDate").getAsString()));

                // The recruited-people count is shown with a plus sign, so 12 becomes "+12".
                count.setText(String.format("+%d", article_obj.get("NumberOfRecruitedPeople").getAsInt()));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener){
                            listener.showArticle(article, null);
                        }
                    }
                });
                featured_list.addView(itemView);
            }
        }
    }

    /**
     * Shows the related-opinions Total as "(N)" and lists at most the first three entries of
     * Items. The count can therefore be higher than the number of rows shown.
     */
    private void bindRelatedOpinions(FlowListener listener) {
        final ViewGroup related_list = itemView.findViewById(R.id.related_list);
        final View wrapper = (View) related_list.getParent();
        wrapper.setVisibility(View.GONE);

        final JsonObject related_opinions_holder = mOpinionHeader.getFullJsonObject().getAsJsonObject("RelatedOpinions");

        final int total_related_opinions = related_opinions_holder.get("Total").getAsInt();
        if (total_related_opinions > 0) {
            TextView count = itemView.findViewById(R.id.related_count);
            count.setText(String.format("(%d)", total_related_opinions));

            wrapper.setVisibility(View.VISIBLE);
            related_list.removeAllViews();

            final JsonArray items = related_opinions_holder.getAsJsonArray("Items");
            for (int i = 0; i < items.size() && i < 3 /* max three records */; ++i) {
                if (i > 0) {
                    related_list.addView(ViewUtils.createItemSeparator(itemView.getContext()));
                }

                final Opinion opinion = new Opinion(items.get(i).getAsJsonObject());
                final OpinionHolder holder = new OpinionHolder(LayoutInflater.from(itemView.getContext()).inflate(R.layout.opinion_listview_item, null));
                holder.setOpinion(opinion);

                // The controller handles the row's interactions: open forwards to
                // listener.showOpinion, and notifyDataSetChanged sets the captured opinion on the
                // holder again to refresh it.
                OpinionController.takeControfOf(holder, new OpinionController.Listener() {
                    @Override
                    public void open(Opinion opinion) {
                        listener.showOpinion(opinion);
                    }

                    @Override
                    public void notifyDataSetChanged() {
                        holder.setOpinion(opinion);
                    }
                });
                ArticleFontSizeManager.INSTANCE.setSubtitleAppearance(holder.title);
                related_list.addView(holder.itemView);
            }
        }
    }

    /**
     * Shows the NumberOfFollowers count and up to five avatars from RecentlyJoined. When the count
     * is zero or below, the list and see-all link are cleared and hidden, but the count still
     * shows, for example "(0)".
     */
    private void bindSupporters(FlowListener listener) {
        final int supporters_total =
                mOpinionHeader.getFullJsonObject().get("NumberOfFollowers").getAsInt();

        if (supporters_total <= 0) {
            itemView.findViewById(R.id.supporter_see_all).setVisibility(View.GONE);
            ((TextView) itemView.findViewById(R.id.supporter_count)).setText(String.format("(%d)", supporters_total));
            ((ViewGroup) itemView.findViewById(R.id.supporter_list)).removeAllViews();
            itemView.findViewById(R.id.supporter_list).setVisibility(View.GONE);
            return;
        }

        final View seeAll = itemView.findViewById(R.id.supporter_see_all);
        // The link appears only when there are more followers than the five avatars shown, so 7
        // followers give five avatars plus "see all".
        seeAll.setVisibility(supporters_total > 5 ? View.VISIBLE : View.GONE);
        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total passed on is NumberOfFollowers, which the dialog's pager uses as the
                // full size of the list.
                showAllSupporters(v.getContext(), listener, supporters_total);
            }
        });

        final TextView count = itemView.findViewById(R.id.supporter_count);
        count.setText(String.format("(%d)", supporters_total));

        final ViewGroup supporter_list = itemView.findViewById(R.id.supporter_list);
        supporter_list.setVisibility(View.VISIBLE);
        supporter_list.removeAllViews();

        final JsonArray supporters = mOpinionHeader.getFullJsonObject().getAsJsonArray("RecentlyJoined");
        for (int i = 0; i < supporters.size() && i < 5 /* max five records */; ++i) {
            if (i > 0) {
                // A zero-width spacer with weight 1 between avatars shares the free width equally,
                // so the avatars spread across the row.
                final Space spacer = new Space(itemView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, GlobalConfiguration.getDimensionSize(1));
                params.weight = 1;
                spacer.setLayoutParams(params);
                supporter_list.addView(spacer);
            }
            // This local itemView shadows the holder's field, so the holder's view is reached
            // through this.itemView.
            final View itemView =
                    LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.opinion_header_supporter_item, supporter_list, false);

            supporter_list.addView(itemView);

            final JsonObject user = supporters.get(i).getAsJsonObject();

            final String name = user.get("Nickname").getAsString();
            // Nickname goes to the avatar, and ProfileName is captured for the tap that opens the
            // user.
            final String profileName = user.get("ProfileName").getAsString();

            final AvatarView avatar = itemView.findViewById(R.id.avatar);
            avatar.load(
                    name,
                    user.get("PhotoUrl").getAsString());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener){
                        listener.showUser(profileName);
                    }
                }
            });

        }
    }

    /**
     * Lists up to three leaders. If "Leaders" is not a JSON array, or the array is empty, the
     * section stays hidden.
     */
    private void bindLeaders(FlowListener listener) {
        final ViewGroup leader_list = itemView.findViewById(R.id.leader_list);
        final View wrapper = (View) leader_list.getParent();
        wrapper.setVisibility(View.GONE);


        final JsonElement leaders_element = mOpinionHeader.getFullJsonObject().get("Leaders");
        if (leaders_element.isJsonArray()) {
            final JsonArray leaders = leaders_element.getAsJsonArray();
            if (leaders.size() <= 0) {
                return;
            }
            wrapper.setVisibility(View.VISIBLE);

            final View seeAll = itemView.findViewById(R.id.leader_see_all);
            // "See all" appears only when there are more leaders than the three rows shown.
            seeAll.setVisibility(leaders.size() > 3 ? View.VISIBLE : View.GONE);
            seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the total is the array's own size, unlike the supporters, whose total
                    // comes from a separate count field.
                    showAllLeaders(v.getContext(), listener, leaders.size());
                }
            });

            final TextView count = itemView.findViewById(R.id.leader_count);
            count.setText(String.format("(%d)", leaders.size()));

            leader_list.removeAllViews();

            for (int i = 0; i < leaders.size() && i < 3 /* max three records */; ++i) {

                if (i > 0) {
                    leader_list.addView(ViewUtils.createItemSeparator(itemView.getContext()));
                }
                final View itemView =
                        LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.opinion_header_leader_item, leader_list, false);

                leader_list.addView(itemView);

                final JsonObject user = leaders.get(i).getAsJsonObject();

                final String name = user.get("Nickname").getAsString();
                final String profileName = user.get("ProfileName").getAsString();

                final AvatarView avatar = itemView.findViewById(R.id.avatar);
                avatar.load(
                        name,
                        user.get("PhotoUrl").getAsString());

                final TextView title = itemView.findViewById(R.id.title);
                title.setText(name);

                final JsonElement location_element = user.get("UserLocation");
                final TextView location = itemView.findViewById(R.id.location);
                // Location is optional. When it is missing or not a primitive, the view is hidden;
                // each row is newly inflated, so nothing needs to be reset.
                if (location_element != null && location_element.isJsonPrimitive()) {
                    location.setText(location_element.getAsString());
                } else {
                    location.setVisibility(View.GONE);
                }

                final TextView count_textView = itemView.findViewById(R.id.count);
                // Read as a long here, while the featured articles read the same field as an int.
                count_textView.setText(String.format("+%d", user.get("NumberOfRecruitedPeople").getAsLong()));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener){
                            listener.showUser(profileName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the dialog seeded with the header's recently joined users and paged through the
     * "followers" endpoint.
     */
    private void showAllSupporters(Context context, FlowListener listener, int supporters_total) {
        showUsers(context, R.string.supporters, mOpinionHeader.getOpinion().id, listener, mOpinionHeader.getRecentlyJoined(), supporters_total, "followers");
    }

    /**
     * Opens the dialog seeded with the header's leaders and paged through the "leaders" endpoint.
     */
    private void showAllLeaders(Context context, FlowListener listener, int leaders_total) {
        showUsers(context, R.string.opinion_leaders, mOpinionHeader.getOpinion().id, listener, mOpinionHeader.getLeaders(), leaders_total, "leaders");
    }

    /**
     * Builds a dialog with a paged list. The provider starts from the given partial collection and
     * total, and each loadMore asks for the next page from the endpoint that matches the action
     * string.
     */
    private void showUsers(Context context, int titleResId, final long opinionId,
                           final FlowListener listener, PartialCollection<SimpleUserProfile> leaders, int leaders_total, final String action) {


        final RecyclerViewBuilder builder = new RecyclerViewBuilder(context);
        builder.setTitle(titleResId);

        final PaginationProvider<SimpleUserProfile> provider = new PaginationProvider<SimpleUserProfile>(leaders_total, leaders) {
            @Override
            public Completable loadMore() {
                // "leaders" and "followers" are paged from different endpoints
                return (action.equals("leaders")
                        ? OpinionService.getLeaders(opinionId, mItems.size(), PAGE_SIZE)
                        : action.equals("followers")
                        ? OpinionService.getFollowers(opinionId, mItems.size(), PAGE_SIZE)
                        : null).observeOn(AndroidSchedulers.mainThread()).map(jsonElement -> {
                    final JsonObject json = jsonElement.getAsJsonObject();
                    // The total given at construction is replaced by the response's Total, so the
                    // server's current count wins. The new users are then appended to the held
                    // list.
                    totalItemCount = json.get("Total").getAsInt();
                    for (JsonElement item_json : json.getAsJsonArray("Items")) {
                        mItems.add(new SimpleUserProfile(item_json));
                    }
                    return mItems;
                }).toCompletable();
            }
        };

        // Tapping a user closes the dialog before opening that user through the flow listener.
        final SimpleUserViewHolder.OnUserListener localCloseDialog = name -> {
            builder.dismissDialog();
            listener.showUser(name);
        };

        PaginationAdapter<SimpleUserProfile, SimpleUserViewHolder> paginationAdapter
                = new PaginationAdapter<SimpleUserProfile, SimpleUserViewHolder>(provider) {
            @Override
            protected SimpleUserViewHolder createViewHolderInstance(ViewGroup parent, int viewType) {
                return new SimpleUserViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.simple_user_layout, parent, false));
            }

            @Override
            protected void bindViewHolderInstance(SimpleUserProfile itemData, SimpleUserViewHolder holder, int pos) {
                // Each row gets the shared callback, so every row closes the dialog in the same
                // way.
                holder.bind(itemData, localCloseDialog);
            }
        };
        builder.setAdapter(paginationAdapter);
        builder.show();
    }

    /**
     * The count shows numberOfFollowers, and the label reads supporting or support_now depending
     * on followedByCurrentUser, which is also passed as the button's state.
     */
    private void setButtonAndCounter() {
        opinion_count.setText(String.valueOf(mOpinionHeader.getOpinion().numberOfFollowers));
        opinion_btn_support.updateState(
                mOpinionHeader.getOpinion().followedByCurrentUser ? R.string.supporting : R.string.support_now,
                0,
                mOpinionHeader.getOpinion().followedByCurrentUser);
    }

    @Override
    public void clean() {
        // Clears the map ImageView through the Glide module when the holder is cleaned, so the
        // image of this opinion does not remain on the reused view.
        PRLibraryGlideModule.clear(itemView.getContext(), opinion_map);
    }
}
