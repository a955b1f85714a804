package com.evtevia.editions.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.evtevia.editions.CoreScope;
import com.evtevia.editions.Launcher;
import com.evtevia.editions.navigation.OnBoardingNavigationListener;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.SubscriptionEndDateProvider;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.account.AccountForgotPasswordDialogViewModelImpl;
import com.evtevia.kit.viewmodel.account.AccountLoginDialogViewModelImpl;
import com.evtevia.kit.viewmodel.account.AccountProfileDialogViewModelImpl;
import com.evtevia.temp.service.device.DeviceService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The sign-in tests' app, as the launcher starts it before each test with the stand-ins running, and its
 * account dialogs (login, forgot password, profile) on any variant's account service, whatever variant the
 * build is, with a wait for the sign-in servers' answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public abstract class SignInScreens {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    /** The user starts the app from the launcher, which brings it to the foreground. */
    @Before
    public void openApp() throws Exception {
        Launcher.openHome(texts -> true);
    }

    /** The variant's account service: the app's own in a build of that variant, else the scope's, started as the bootstrap starts it. */
    public static <T extends AccountService> T accountService(Class<T> type) {
        AccountService app = KITCoreScope.get().get(AccountService.class);
        if (type.isInstance(app)) return type.cast(app);
        T service = CoreScope.get().get(type);
        service.start();
        return service;
    }

    public static AccountLoginDialogViewModelImpl loginDialog(AccountService accountService, Screen screen) {
        ItchScope scope = CoreScope.get();
        AccountLoginDialogViewModelImpl dialog = new AccountLoginDialogViewModelImpl(accountService, scope.get(PurchaseService.class),
                scope.get(DeviceService.class), scope.get(KITLayoutFactory.class), scope.get(KITViewModelFactory.class),
                scope.get(StringService.class), scope.get(MediaConstProvider.class), scope.get(KITApplicationConfig.class));
        dialog.setNavigationListener(screen);
        return dialog;
    }

    public static AccountForgotPasswordDialogViewModelImpl forgotPasswordDialog(AccountService accountService, String email, Screen screen) {
        AccountForgotPasswordDialogViewModelImpl dialog = new AccountForgotPasswordDialogViewModelImpl(accountService, CoreScope.get().get(KITLayoutFactory.class), email);
        dialog.setNavigationListener(screen);
        return dialog;
    }

    public static AccountProfileDialogViewModelImpl profileDialog(AccountService accountService, Screen screen) {
        ItchScope scope = CoreScope.get();
        AccountProfileDialogViewModelImpl dialog = new AccountProfileDialogViewModelImpl(accountService, scope.get(SubscriptionEndDateProvider.class),
                scope.get(KITLayoutFactory.class), scope.get(KITViewModelFactory.class), scope.get(StringService.class), scope.get(DateUtil.class));
        dialog.setNavigationListener(screen);
        return dialog;
    }

    /** Types the credentials, accepts the legal terms and taps login; waits until the dialog closes or shows an error. */
    public static void signIn(AccountLoginDialogViewModelImpl dialog, Screen screen, String email, String password) throws InterruptedException {
        dialog.getEmailTextField().setText(email);
        dialog.getPasswordTextField().setText(password);
        dialog.getAccountSwitchComponent().getCallback().onChanged(true);
        dialog.getLoginButtonOnTap().perform();
        idleUntil(() -> screen.closed || SCRATCHStringUtils.isNotEmpty(dialog.getErrorText().getText()));
    }

    public static String text(LocalizedString key) {
        return CoreScope.get().get(StringService.class).source().get(key);
    }

    /** The observable's latest value. */
    public static <T> T last(SCRATCHObservable<T> observable) {
        List<T> values = new ArrayList<>();
        SCRATCHSubscriptionManager once = new SCRATCHSubscriptionManager();
        observable.subscribe(once, values::add);
        once.cancel();
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** Runs the main looper (and the servers' answers) until {@code done} holds, at most 10 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** The screen under a dialog or the onboarding: takes note of their closing. */
    public static class Screen extends NavigationDelegate implements OnBoardingNavigationListener {
        public boolean closed;

        @Override
        public SCRATCHObservable<NavigationListener> back() {
            closed = true;
            return SCRATCHObservables.just(this);
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> presentOnBoardingView(RootComponent rootComponent) {
            return SCRATCHObservables.justNoContent();
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> closeOnBoardingView() {
            closed = true;
            return SCRATCHObservables.justNoContent();
        }
    }
}
