/*
 * Exercises comments, votes, collections, sharing and paged lists of the reading flow through the
 * SDK's services and screens. Each test either signs in through the device authorization manager
 * or uses the primary device service. It then calls the service classes, blocks on their Rx
 * results and reads the backend's state back, so the assertions check what was kept rather than a
 * local copy. Offline cases replace the active network on the shadow connectivity manager and
 * restore it in a finally block; the offline queue is read back through
 * OfflineActionsDataProvider. The class extends ReaderSdk.Job, whose helpers drive the screens and
 * wait with idleUntil.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.net.CollectionsService;
import com.evsanor.pressreader.android.core.net.CommentsService;
import com.evsanor.pressreader.android.core.net.SocialService;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.core.sharing.Sharing;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CommentDataService;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentsThread;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.DeleteCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.OfflineAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.PostCommentAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.trx.OfflineActionDbAdapter;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.paging.FilterablePaginationAdapter;
import com.evsanor.pressreader.android.view.paging.FilterablePaginationProvider;
import com.evsanor.pressreader.android.view.paging.PaginationAdapter;
import com.evsanor.pressreader.android.view.paging.PaginationProvider;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import io.reactivex.Completable;

/**
 * An article's comments, votes, bookmarks and sharing, through the SDK's services and screens against
 * its stand-in, which keeps what was posted: what the reader sees next comes from it.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.reading.nativeflow.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class SocialTest extends ReaderSdk.Job {
    /** "Le budget de la ville adopté", in the stand-in's issue of Le Quotidien of 12 December 2026. */
    private static final String ARTICLE = "6f1c2a0e-1d3b-4c5a-9e77-2940a0000001";
    // Other article ids, whose threads the offline, image and deletion tests post on.
    private static final String OTHER_ARTICLE = "6f1c2a0e-1d3b-4c5a-9e77-2940a0000002";
    private static final String THIRD_ARTICLE = "6f1c2a0e-1d3b-4c5a-9e77-2940a0000003";

    /** Signs the account in as the SDK's sign-in screen does. */
    private static Service signIn(String userName, String password) throws Exception {
        // Blocks until authorization returns the account's service, which the calls below pass as
        // the acting account.
        return ServiceLocator.getInstance().getDeviceAuthorizationManager().authorize(null, "editions", userName, password, "Phone");
    }

    /** The items of the actions of that type that wait in the offline queue of the account. */
    private static List<String> queued(Service service, int type) {
        // Maps each queued action of that type to the item it acts on, for instance a
        // DeleteCollectionAction to its collection id, keeping the order loadActions returns.
        return OfflineActionsDataProvider.loadActions(service, type).stream().map(OfflineAction::onItem).collect(Collectors.toList());
    }

    @Test
    public void aPostedCommentIsReadBackWithItsReplyAndVotesUntilDeleted() throws Exception {
        Service service = signIn("marie.tremblay@example.com", "Neige-2026");
        CommentDataService comments = new CommentDataService(ServiceLocator.getInstance().getServiceManager());
        // Each read fetches the thread anew, so counts and order below reflect what the backend
        // kept.
        CommentsThread thread = CommentsService.getArticleThread(service, ARTICLE).blockingGet();
        assertEquals("Le budget de la ville adopté", thread.getArticleTitle());
        assertEquals(0, thread.commentCount());

        // Online top-level post: the false flag, null parent and no attachments; blockingGet waits
        // for it to finish.
        comments.postComment(service, false, thread, null, "Enfin un budget raisonnable.", null, new ArrayList<>()).blockingGet();
        thread = CommentsService.getArticleThread(service, ARTICLE).blockingGet();
        assertEquals(1, thread.commentCount());
        assertEquals("Enfin un budget raisonnable.", thread.get(0).getCommentText());
        assertEquals(5001, thread.get(0).getUserAccountNumber());

        // Passing the comment as the fourth argument makes this a reply to it.
        comments.postComment(service, false, thread, thread.get(0), "Et les taxes ?", null, new ArrayList<>()).blockingGet();
        // The returned first count, 1, matches the like count read back below.
        int[] votes = comments.voteForPost(service, thread.getIssueId(), new CommentThreadAdapter.CommentInfo(thread.get(0), 1, 0)).blockingGet();
        assertEquals(1, votes[0]);
        thread = CommentsService.getArticleThread(service, ARTICLE).blockingGet();
        assertEquals(2, thread.commentCount());
        // The reply sits right after its parent in thread order, so index 1 is the reply.
        assertEquals("the reply follows its comment", thread.get(0).getPostId(), thread.get(1).getParentPostId());
        assertEquals(1, thread.get(0).getLikeItVotes());

        // Deleting the reply leaves the parent as the only comment.
        comments.deletePost(service, thread.getIssueId(), ARTICLE, thread.get(1)).blockingGet();
        assertEquals(1, CommentsService.getArticleThread(service, ARTICLE).blockingGet().commentCount());
    }

    @Test
    public void aReplyEditedOfflineIsQueuedForTheReplyItself() throws Exception {
        Service service = signIn("marie.tremblay@example.com", "Neige-2026");
        CommentDataService comments = new CommentDataService(ServiceLocator.getInstance().getServiceManager());
        CommentsThread thread = CommentsService.getArticleThread(service, ARTICLE).blockingGet();
        // Posts a comment, then a reply to it, rereading the thread after each so the reply is
        // made against the stored comment and get(1) is the reply.
        comments.postComment(service, false, thread, null, "Quand ouvre la piscine ?", null, new ArrayList<>()).blockingGet();
        thread = CommentsService.getArticleThread(service, ARTICLE).blockingGet();
        comments.postComment(service, false, thread, thread.get(0), "En juin", null, new ArrayList<>()).blockingGet();
        thread = CommentsService.getArticleThread(service, ARTICLE).blockingGet();
        Comment reply = thread.get(1);

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline, so the edit is queued instead of
        // sent; the saved network is restored even if the post throws.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            // The true flag with the reply itself as target: the queued action's method is
            // EditComment.
            comments.postComment(service, true, thread, reply, "En juillet", null, new ArrayList<>()).blockingGet();
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        // Read for the manager's primary service under action type 4; get(0) is the action just
        // queued.
        PostCommentAction edit = (PostCommentAction) OfflineActionsDataProvider.loadActions(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(), 4).get(0);
        assertEquals("EditComment", edit.getMethod());
        assertEquals("the sync edits the reply, not its parent", reply.getPostId(), edit.getParentCommentId());
    }

    @Test
    public void aReplyWrittenOfflineToACommentWrittenOfflineIsSentOnceOnline() throws Exception {
        Service service = signIn("marie.tremblay@example.com", "Neige-2026");
        CommentDataService comments = new CommentDataService(ServiceLocator.getInstance().getServiceManager());
        CommentsThread thread = CommentsService.getArticleThread(service, OTHER_ARTICLE).blockingGet();
        CommentsThread third = CommentsService.getArticleThread(service, THIRD_ARTICLE).blockingGet();

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // This time the device sees a Wi-Fi network in the DISCONNECTED state rather than none;
        // all three posts are made under it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        try {
            comments.postComment(service, false, thread, null, "Le marché rouvre ?", null, new ArrayList<>()).blockingGet();
            // With no fresh read offline, the thread's last entry is the comment just posted to it
            // locally, which becomes the reply's parent.
            comments.postComment(service, false, thread, thread.get(thread.getTotalCommentCount() - 1), "Samedi", null, new ArrayList<>()).blockingGet();
            // A third offline post on another article, so the queue replays actions for more than
            // one thread.
            comments.postComment(service, false, third, null, "Bravo au club", null, new ArrayList<>()).blockingGet();
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        // The next connectivity check sees the network back and starts the sync.
        assertTrue(NetworkConnectionManager.isNetworkAvailable());
        // idleUntil keeps the SDK running until the condition holds; the reply must come back with
        // the replayed comment's post id as its parent.
        assertTrue("the queued reply is sent under its comment", ReaderSdk.idleUntil(() -> {
            CommentsThread sent = CommentsService.getArticleThread(service, OTHER_ARTICLE).blockingGet();
            Comment comment = sent.findCommentByText("Le marché rouvre ?");
            Comment reply = sent.findCommentByText("Samedi");
            return comment != null && reply != null && comment.getPostId().equals(reply.getParentPostId());
        }));
    }

    @Test
    public void aCommentWhoseImageCannotBeLoadedIsStillListed() throws Exception {
        Service service = signIn("marie.tremblay@example.com", "Neige-2026");
        CommentsThread thread = CommentsService.getArticleThread(service, THIRD_ARTICLE).blockingGet();
        // The text embeds an img tag whose image the test expects not to load.
        new CommentDataService(ServiceLocator.getInstance().getServiceManager()).postComment(service, false, thread, null,
                "Ma photo <img src=\"http://localhost:8080/photos/absente.jpg\">", null, new ArrayList<>()).blockingGet();
        thread = CommentsService.getArticleThread(service, THIRD_ARTICLE).blockingGet();
        // Found by the text before the tag, so the comment is listed even though its image failed.
        assertNotNull(thread.findCommentByText("Ma photo "));
    }

    @Test
    public void aDeletedReplyStaysGoneWhenAnotherReplyIsAdded() throws Exception {
        Service service = signIn("marie.tremblay@example.com", "Neige-2026");
        CommentDataService comments = new CommentDataService(ServiceLocator.getInstance().getServiceManager());
        CommentsThread thread = CommentsService.getArticleThread(service, OTHER_ARTICLE).blockingGet();
        comments.postComment(service, false, thread, null, "Quel horaire ?", null, new ArrayList<>()).blockingGet();
        thread = CommentsService.getArticleThread(service, OTHER_ARTICLE).blockingGet();
        Comment comment = thread.findCommentByText("Quel horaire ?");
        comments.postComment(service, false, thread, comment, "Dix heures", null, new ArrayList<>()).blockingGet();
        thread = CommentsService.getArticleThread(service, OTHER_ARTICLE).blockingGet();
        comment = thread.findCommentByText("Quel horaire ?");
        Comment reply = thread.findCommentByText("Dix heures");

        // The reply is deleted on the backend and removed from the local thread before a new local
        // reply is added under the same comment.
        comments.deletePost(service, thread.getIssueId(), OTHER_ARTICLE, reply).blockingGet();
        thread.removeComment(reply);
        thread.addComment(thread.createLocalComment(comment, "Onze heures", null, new ArrayList<>()), comment);
        // -1 means no entry with the deleted reply's id came back when the new reply was inserted.
        assertEquals(-1, thread.findPostPosition(reply.getPostId()));
    }

    @Test
    public void anArticleSavedFromItsCardMenuAfterSigningInIsListedInTheBookmarksTab() throws Exception {
        // Orders an issue by id and date and takes the reader activity that the order starts.
        ReaderSdk.order("2940", "2026-12-12");
        Activity reader = Launcher.nextStartedActivity();
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(reader).contains("Le Quotidien")));
        // This toolbar button switches the reader to the view that lists article titles as text,
        // with a menu on each card.
        reader.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.tools_switch_to_sf).performClick();
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(reader).contains("Le budget de la ville adopté")));

        reader.findViewById(R.id.image_contextMenu).performClick();
        // The card menu opens as a popup window, so its content is taken from the application's
        // shadow.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull("the card's menu saves", Launcher.waitForText(menu, "Save to collection"));
        ReaderSdk.tap(menu, "Save to collection");
        // Saving from a device account first opens sign-in; the wait is for its authorize button
        // in the front activity.
        assertTrue("a device account signs in first", ReaderSdk.idleUntil(() -> ReaderSdk.front(reader).findViewById(R.id.authorization_btn_authorize) != null));
        ReaderSdk.signIn(reader, "marie.tremblay@example.com", "Neige-2026");
        // The primary service turns into a registered user once sign-in has replaced the device
        // account.
        assertTrue(ReaderSdk.idleUntil(() -> {
            Service primary = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
            return primary != null && primary.isRegisteredUser();
        }));
        ReaderSdk.settle();
        // Opens the publications screen, switches to its More tab and taps Bookmarks, whose list
        // must show the saved article's title.
        Activity more = ReaderSdk.execute("publications");
        ReaderSdk.tab(more, com.evsanor.sdk.R.id.tab_more);
        assertTrue(ReaderSdk.tap(more, "Bookmarks"));
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(more).contains("Le budget de la ville adopté")));
    }

    @Test
    public void aDeviceAccountReadsCommentsButCannotPost() throws Exception {
        // Reading works for this account; posting throws with a 403 response error as cause.
        Service device = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        CommentsThread thread = CommentsService.getArticleThread(device, ARTICLE).blockingGet();
        try {
            new CommentDataService(ServiceLocator.getInstance().getServiceManager())
                    .postComment(device, false, thread, null, "Anonyme", null, new ArrayList<>()).blockingGet();
            // AssertionError is an Error, not a RuntimeException, so the catch below cannot
            // swallow it.
            throw new AssertionError("posted without an account");
        } catch (RuntimeException e) {
            // The ResponseException arrives as the cause of the RuntimeException that blockingGet
            // throws.
            assertEquals(403, ((ResponseException) e.getCause()).getResponseErrorCode());
        }
    }

    @Test
    public void articleVotesAndBookmarksAreKeptForTheAccount() throws Exception {
        Service service = signIn("john.smith@example.com", "Courier-1");
        // Index 1 of the returned counts is 1 after this single like.
        assertEquals(1, SocialService.articleVote(service, ARTICLE, 1).blockingGet()[1]);
        int[] votes = SocialService.getVotes(service, ARTICLE).blockingGet();
        // The three counts are own vote, likes and dislikes: 1, 1, 0 after one like.
        assertEquals("his vote, one like, no dislike", List.of(1, 1, 0), List.of(votes[0], votes[1], votes[2]));

        // The new collection's id comes from the id field of the JSON answer.
        String later = CollectionsService.createCollection(service, "À lire", false).blockingGet().getAsJsonObject().get("id").getAsString();
        // The built-in read-later collection plus the new one; LinkedHashSet keeps that order.
        Set<String> collections = new LinkedHashSet<>(List.of("read-later", later));
        CollectionsService.addToCollections(service, ARTICLE, collections).blockingAwait();
        JsonElement in = CollectionsService.getArticleCollections(service, ARTICLE).blockingGet();
        assertEquals(2, in.getAsJsonObject().getAsJsonArray("collections").size());
        JsonElement all = CollectionsService.getCollections(service).blockingGet();
        // Index 1 of the list is the new collection, with read-later before it, and it holds the
        // article once.
        assertEquals("À lire", all.getAsJsonArray().get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(1, all.getAsJsonArray().get(1).getAsJsonObject().get("count").getAsInt());

        // Removing the article from every collection leaves its list of collections empty.
        CollectionsService.deleteArticleCollections(service, ARTICLE).blockingAwait();
        assertEquals(0, CollectionsService.getArticleCollections(service, ARTICLE).blockingGet()
                .getAsJsonObject().getAsJsonArray("collections").size());
    }

    @Test
    public void sharingHandsOutALinkToWhatIsShared() throws Exception {
        Service device = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        // A device account is enough; the link ends in a slash and the comment id.
        String link = CommentsService.commentDirectLink(device, ARTICLE, "comment-1").blockingGet();
        assertTrue(link, link.endsWith("/comment-1"));
        // Dropping that last segment leaves the article's page, fetched with a plain URL stream,
        // whose body must contain the article id.
        String shared = new String(new URL(link.substring(0, link.lastIndexOf('/'))).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shared, shared.contains(ARTICLE));
    }

    @Test
    public void commentsThatFailedToLoadFollowEachAccountChange() throws Exception {
        Service device = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        Service marie = signIn("marie.tremblay@example.com", "Neige-2026");
        // An anonymous subclass exposes the view's mService, so the test can see which account the
        // view follows.
        var comments = new CommentsThreadView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Pressreader_Light_DarkActionBar), null) {
            Service service() {
                return mService;
            }
        };
        // An article id with no thread, so loading fails and the view holds no thread.
        Article missing = new Article();
        missing.setLongArticleId("no-such-article");
        comments.showArticle(device, missing, null);
        // Her account replaces the device account, then the device account comes back, while no thread is there.
        RxBus.getDefault().postEvent(new ServiceAdded(marie, device));
        RxBus.getDefault().postEvent(new ServiceAdded(device, marie));
        // Drains the main looper so both account events are handled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(device, comments.service());
        comments.destroy();
    }

    @Test
    public void aPageOfAPagedListThatFailsIsNotAskedForAgainAtOnce() {
        int[] requests = {0};
        // Page size 3; each loadMore call is counted and fails at once.
        PaginationProvider<String> offline = new PaginationProvider<String>(3) {
            @Override
            public Completable loadMore() {
                requests[0]++;
                return Completable.error(new IOException("offline"));
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PaginationAdapter<String, RecyclerView.ViewHolder>(offline) {
            @Override
            protected void bindViewHolderInstance(String data, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            protected RecyclerView.ViewHolder createViewHolderInstance(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }
        });
        // Attaching the list to the activity lays it out, which asks the provider for its first
        // page.
        activity.setContentView(list);
        // Asked for again at once, the page would keep the main thread busy for good.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // One main-looper task per round, at most 100, so an immediate retry loop ends with a
            // count above 1 instead of hanging the test.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        list.setAdapter(null);
        // Exactly one request: the failure did not start an immediate retry.
        assertEquals(1, requests[0]);
    }

    @Test
    public void aPagedListScrollsWhileItsFilterLoads() {
        List<String> followers = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            followers.add("follower " + i);
        }
        // 50 items already loaded with page size 50; filter and loadMore never complete, so both
        // stay loading.
        FilterablePaginationProvider<String> loading = new FilterablePaginationProvider<String>(50, followers) {
            @Override
            public Completable filter(String filter) {
                return Completable.never();
            }

            @Override
            public Completable loadMore() {
                return Completable.never();
            }
        };
        FilterablePaginationAdapter<String, RecyclerView.ViewHolder> adapter = new FilterablePaginationAdapter<String, RecyclerView.ViewHolder>(loading) {
            @Override
            protected void bindViewHolderInstance(String data, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            protected RecyclerView.ViewHolder createViewHolderInstance(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Rows of 100 px, so a 300 px scroll would pass several rows if any were shown.
                row.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(row) { };
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, removed rows do not linger as animating children, so the child
        // counts match the adapter at once.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // While the filtered page loads the list is empty, and while the whole list loads again it
        // shows its loader row; scrolling meanwhile reaches no row of the list before.
        adapter.filter("marie");
        list.scrollBy(0, 300);
        assertEquals(0, list.getChildCount());
        // cancel ends the filter and the whole list loads again, shown as a single loader row.
        adapter.cancel();
        list.scrollBy(0, 300);
        assertEquals(1, list.getChildCount());
        list.setAdapter(null);
    }

    @Test
    public void aQueuedActionWhoseReplayFailsStaysQueued() throws Exception {
        Service service = signIn("john.smith@example.com", "Courier-1");
        String recipes = CollectionsService.createCollection(service, "Recettes", false).blockingGet().getAsJsonObject().get("id").getAsString();
        String trips = CollectionsService.createCollection(service, "Voyages", false).blockingGet().getAsJsonObject().get("id").getAsString();
        // He deletes both offline, while another device of his deletes "Voyages" first: that replay fails.
        OfflineActionsDataProvider.insertAndTrack(service, new DeleteCollectionAction(recipes));
        // Both actions are queued under type 6, the type queued() and the cleanup below read.
        OfflineActionsDataProvider.insertAndTrack(service, new DeleteCollectionAction(trips));
        CollectionsService.deleteCollection(service, trips).blockingGet();

        // sendReconnect starts the replay of the queue.
        NetworkConnectionManager.sendReconnect();
        // Waits until the recipes action has left the queue; the trips action must remain because
        // its replay failed.
        assertTrue(ReaderSdk.idleUntil(() -> !queued(service, 6).contains(recipes)));
        assertEquals(List.of(trips), queued(service, 6));
        // Clears the type-6 queue so the failed action is not replayed by a later test in the same
        // process.
        OfflineActionDbAdapter.delete(service, 6);
    }

    @Test
    public void anArticleSentByEmailAttachesEachImageForTheEmailApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Page thumbnail URLs on the test's server, completed by appending the page number, 1 or
        // 2.
        String page = "http://localhost:" + server.port() + "/thumbnails?cid=2940&date=2026-12-12&width=120&page=";
        // What the article's page hands over: the article, one image with a caption and one without.
        JsonObject data = JsonParser.parseString("{\"article\": {\"id\": \"" + ARTICLE + "\", \"title\": \"Le budget de la ville adopté\","
                + " \"issue\": {\"id\": \"29402026121200000001\", \"title\": \"Le Quotidien\"}, \"images\": ["
                + "{\"id\": \"1\", \"url\": \"" + page + "1\", \"caption\": \"La mairie\"}, {\"id\": \"2\", \"url\": \"" + page + "2\"}]}, "
                + "\"link\": \"http://localhost/le-budget\", \"subject\": \"Le budget de la ville adopté\"}").getAsJsonObject();

        // shareEmail starts a chooser, whose wrapped intent carries the images as a list of stream
        // URIs.
        Sharing.shareEmail(activity, data);

        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> images = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One URI per entry of images, whether or not it has a caption.
        assertEquals(2, images.size());
        // The email app may only read what the app's file provider serves it.
        for (int i = 0; i < images.size(); i++) {
            assertEquals("content", images.get(i).getScheme());
            // Left open: closing a provider's file descriptor needs java.io opened to Robolectric.
            InputStream image = activity.getContentResolver().openInputStream(images.get(i));
            // Each content URI must serve exactly the bytes of its own thumbnail, in the same
            // order.
            assertArrayEquals(new URL(page + (i + 1)).openStream().readAllBytes(), image.readAllBytes());
        }
    }
}
