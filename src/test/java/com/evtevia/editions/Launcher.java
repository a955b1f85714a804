package com.evtevia.editions;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.text.LineBreakConfig;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dralanor.scratch.viewmodel.layout.LayoutScope;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.standin.ContentServer;
import com.evtevia.standin.SdkServer;
import com.evtevia.standin.SignInServer;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.xml.parsers.SAXParserFactory;

/**
 * The app as the launcher starts it, for the tests of its jobs: the stand-in servers (started from a test's
 * {@code @BeforeClass}, before Robolectric creates the app, stopped in its {@code @AfterClass}), the two host
 * shadows (a test names them in {@code @Config(shadows = ...)}), and the splash followed to the home.
 */
public final class Launcher {
    private static final List<Runnable> STOPS = new ArrayList<>();
    private static SdkServer sdkServer;

    private Launcher() {
    }

    /** Starts every stand-in server that R.raw.config and the SDK's settings point at. */
    public static void startStandIns() throws Exception {
        ContentServer content = ContentServer.start(ContentServer.DEFAULT_PORT, new File(ContentServer.DEFAULT_DATA_DIR));
        STOPS.add(content::stop);
        SignInServer authentication = SignInServer.start(SignInServer.AUTHENTICATION_PORT, new File(SignInServer.DEFAULT_DATA_DIR), "ledevoir", "pv");
        STOPS.add(authentication::stop);
        SignInServer readers = SignInServer.start(SignInServer.READERS_PORT, new File(SignInServer.DEFAULT_DATA_DIR), "readers");
        STOPS.add(readers::stop);
        sdkServer = SdkServer.start(SdkServer.DEFAULT_PORT, new File(SdkServer.DEFAULT_DATA_DIR));
        STOPS.add(sdkServer::stop);
    }

    /** The reader SDK's stand-in server, for a test's own calls (an account marked paid). */
    public static SdkServer sdkServer() {
        return sdkServer;
    }

    public static void stopStandIns() {
        for (Runnable stop : STOPS) stop.run();
        STOPS.clear();
    }

    /** Opens the splash as the launcher does, follows it to the home and returns the home once {@code shown} holds. */
    public static Activity openHome(Predicate<List<String>> shown) throws Exception {
        Robolectric.buildActivity(com.evtevia.editions.home.SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash starts the home", home);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> homeClass = (Class<? extends Activity>) Class.forName(home.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(homeClass, home).setup().get();
        waitFor(activity, shown);
        return activity;
    }

    /** Runs the main looper (and the servers' answers) until the activity's visible texts satisfy {@code shown}, at most 10 s. */
    public static List<String> waitFor(Activity activity, Predicate<List<String>> shown) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            texts.clear();
            collectTexts(activity.getWindow().getDecorView(), texts);
            if (shown.test(texts)) break;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return texts;
    }

    /** Runs the main looper until the app starts a screen of its own, and creates that activity as Android would (at most 30 s). */
    public static Activity nextStartedActivity() throws Exception {
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component (the system's permission request) start no screen of the app.
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                return Robolectric.buildActivity(screen, next).setup().get();
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no screen was started");
    }

    /** Runs the main looper until a visible text view under {@code root} shows {@code text}, and returns it (null after 10 s). */
    public static TextView waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            TextView view = findText(root, text);
            if (view != null) return view;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view under {@code view} (itself included) of that type that {@code matches}, or null. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> matches) {
        if (type.isInstance(view) && matches.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the screen shows, as the README's start prints it: each visible view with an id or a text. */
    public static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName() + " shows:\n");
        describe(activity.getWindow().getDecorView(), "  ", screen);
        return screen.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view.getId() != View.NO_ID || !text.isEmpty()) {
            String id = view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
            out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(id).append(text.isEmpty() ? "" : " \"" + text + "\"").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), indent + " ", out);
        }
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Android creates the manifest's content providers (androidx.startup's, which starts the process
     * lifecycle and WorkManager) before Application.onCreate; Robolectric creates none, so this does.
     * Android also starts each app in a new process, while Robolectric keeps the app's classes from one
     * test to the next: the Picasso instance that the app sets once per process is cleared first, and so
     * are the app's dependency scopes (their services are built once per process, for its variant).
     * Android holds the sticky CONNECTIVITY_ACTION and delivers it on the main thread to each
     * receiver that registers for it; Robolectric holds none, so this sends it once the app is created.
     * And Android creates a manifest service that a client binds to and hands over its binder;
     * Robolectric binds to nothing, so this creates it on the first bind.
     */
    @Implements(Instrumentation.class)
    public static class ProvidersFirstInstrumentation extends ShadowInstrumentation {
        private final Set<ComponentName> created = java.util.Collections.synchronizedSet(new HashSet<>());

        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName component = intent.getComponent();
            if (component == null || created.contains(component)) {
                return super.bindService(intent, connection, flags);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (created.add(component)) {
                    try {
                        Service service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create().get();
                        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component, service.onBind(intent));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
                super.bindService(intent, connection, flags);
            });
            return true;
        }

        @Implementation
        protected void callApplicationOnCreate(Application app) throws Exception {
            for (Class<?> scope : new Class<?>[]{CoreScope.class, AndroidScope.class, KITCoreScope.class, LayoutScope.class}) {
                setStatic(scope, "instance", null);
                setStatic(scope, "reentryBarrier", new AtomicBoolean(false));
            }
            setStatic(Picasso.class, "singleton", null);
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(app, info);
            }
            app.onCreate();
            new Handler(Looper.getMainLooper()).post(() -> app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        }

        private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        }
    }

    /**
     * Robolectric's legacy graphics can't compare two paints for text measurement (a native call that
     * answers false), so a label's precomputed text would never fit its view; this checks the rest.
     */
    @Implements(PrecomputedText.Params.class)
    public static class PrecomputedParamsWithoutNativePaint {
        @RealObject private PrecomputedText.Params params;

        @Implementation
        protected int checkResultUsable(TextPaint paint, TextDirectionHeuristic textDir, int strategy, int frequency, LineBreakConfig config) {
            if (params.getBreakStrategy() != strategy || params.getHyphenationFrequency() != frequency || !params.getLineBreakConfig().equals(config)) {
                return 0;
            }
            return params.getTextDirection() == textDir ? 2 : 1;
        }
    }

    /** Robolectric has no native Expat behind android.util.Xml's parsers: the JDK's SAX parser reads instead. */
    @Implements(Xml.class)
    public static class JdkSaxXml {
        @Implementation
        protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
            InputSource source = new InputSource(in);
            source.setEncoding(encoding.name().replace('_', '-'));
            parse(source, handler);
        }

        @Implementation
        protected static void parse(Reader in, ContentHandler handler) throws Exception {
            parse(new InputSource(in), handler);
        }

        @Implementation
        protected static void parse(String xml, ContentHandler handler) throws Exception {
            parse(new InputSource(new StringReader(xml)), handler);
        }

        private static void parse(InputSource source, ContentHandler handler) throws Exception {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(source);
        }
    }

    /**
     * Robolectric's ViewAnimator shadow keeps the shown child in a field of its own, while
     * ViewSwitcher.getNextView reads the view's: after the first switch, the "next" child it names
     * is the one shown. With this shadow, which replaces nothing, Android's own code runs.
     */
    @Implements(ViewAnimator.class)
    public static class AndroidViewAnimator extends ShadowViewGroup {
    }

    /**
     * Android's media session service hands a controller's commands and transport controls to the
     * session's callback, on the session's handler; Robolectric has no such service, so these three
     * shadows do.
     */
    @Implements(MediaSession.class)
    public static class InProcessMediaSession extends ShadowMediaSession {
        static final Map<MediaSession.Token, MediaSession.Callback> CALLBACKS = new ConcurrentHashMap<>();
        static final Map<MediaSession.Token, Handler> HANDLERS = new ConcurrentHashMap<>();
        @RealObject private MediaSession session;

        static void post(MediaSession.Token token, Consumer<MediaSession.Callback> call) {
            MediaSession.Callback callback = CALLBACKS.get(token);
            if (callback != null) {
                HANDLERS.get(token).post(() -> call.accept(callback));
            }
        }

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            reflector(MediaSessionReflector.class, session).setCallback(callback, handler);
            if (callback == null) {
                CALLBACKS.remove(session.getSessionToken());
            } else {
                CALLBACKS.put(session.getSessionToken(), callback);
                HANDLERS.put(session.getSessionToken(), handler != null ? handler : new Handler(Looper.getMainLooper()));
            }
        }
    }

    @ForType(MediaSession.class)
    interface MediaSessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);
    }

    @Implements(MediaController.class)
    public static class InProcessMediaController extends ShadowMediaController {
        @RealObject private MediaController controller;

        @Implementation
        protected void sendCommand(String command, Bundle args, ResultReceiver receiver) {
            InProcessMediaSession.post(controller.getSessionToken(), callback -> callback.onCommand(command, args, receiver));
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class InProcessTransportControls {
        @RealObject private MediaController.TransportControls controls;

        private void post(Consumer<MediaSession.Callback> call) {
            InProcessMediaSession.post(reflector(TransportControlsReflector.class, controls).getController().getSessionToken(), call);
        }

        @Implementation
        protected void play() {
            post(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            post(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void stop() {
            post(MediaSession.Callback::onStop);
        }

        @Implementation
        protected void skipToNext() {
            post(MediaSession.Callback::onSkipToNext);
        }

        @Implementation
        protected void skipToPrevious() {
            post(MediaSession.Callback::onSkipToPrevious);
        }

        @Implementation
        protected void fastForward() {
            post(MediaSession.Callback::onFastForward);
        }

        @Implementation
        protected void rewind() {
            post(MediaSession.Callback::onRewind);
        }

        @Implementation
        protected void seekTo(long position) {
            post(callback -> callback.onSeekTo(position));
        }

        @Implementation
        protected void setPlaybackSpeed(float speed) {
            post(callback -> callback.onSetPlaybackSpeed(speed));
        }
    }

    @ForType(MediaController.TransportControls.class)
    interface TransportControlsReflector {
        @Accessor("this$0")
        MediaController getController();
    }
}
