/*
 * Supplies the first home-screen button and switches it between a login button and a profile
 * button as the account login state changes. button follows accountService.isLoggedIn and, while
 * logged in, turns each current user profile into a profile button that carries its picture URL.
 * Tapping either button runs a small action that calls back into this handler, which builds the
 * login or profile dialog from the view model factory and presents it through a private
 * NavigationDelegate. The dialogs appear only once setNavigationListener has given that delegate a
 * target; until then they are dropped.
 */
package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.viewmodel.components.control.action.ActionImpl;
import com.evtevia.kit.account.AccountProfile;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class ProfileFirstHomeButtonHandler implements FirstHomeButtonHandler {

	/**
	 * Created here and also set as each dialog's own listener, so the dialogs' later navigation
	 * goes to the same target as the handler's.
	 */
	private final NavigationDelegate navigationDelegate = new NavigationDelegate();
	private final KITViewModelFactory viewModelFactory;
	private final AccountService accountService;
	
	public ProfileFirstHomeButtonHandler(KITViewModelFactory viewModelFactory, AccountService accountService) {
		this.viewModelFactory = viewModelFactory;
		this.accountService = accountService;
	}

	@Override
	public SCRATCHObservable<FirstHomeButtonViewModel> button() {
		// Each new login state replaces the inner observable: false yields one fixed login button,
		// true yields a profile button rebuilt for every profile value emitted.
		return accountService.isLoggedIn().switchMap(isLoggedIn -> {
			if (!isLoggedIn) {
				return SCRATCHObservables.just(buildLoginButton());
			} else {
				return accountService.currentUserProfile().map(this::buildProfileButton);
			}
		});
	}

	private FirstHomeButtonViewModel buildLoginButton() {
		return FirstHomeButtonViewModelBase.builder()
				.buttonType(FirstHomeButtonType.LOGIN)
				.imageResource(ImageResources.HOME_LOGIN)
				.tap(new LoginTapAction(this))
				.build();
	}
	
	private void doLogin() {
		// The cast requires the factory's login dialog view model to implement RootComponent;
		// otherwise this throws ClassCastException when the button is tapped.
		presentDialog((RootComponent) viewModelFactory.accountLoginDialogViewModel());
	}
	
	private FirstHomeButtonViewModel buildProfileButton(AccountProfile profile) {
		return FirstHomeButtonViewModelBase.builder()
				.buttonType(FirstHomeButtonType.PROFILE)
				.imageResource(ImageResources.HOME_PROFILE)
				.remoteImageUrl(profile.profilePictureUrl())
				.tap(new ProfileTapAction(this))
				.build();
	}
	
	private void doProfile() {
		presentDialog((RootComponent) viewModelFactory.accountProfileDialogViewModel());
	}
	
	private void presentDialog(RootComponent dialogViewModel) {
		// The listener is attached before presenting, so the dialog can navigate, for example
		// back, through the same delegate as soon as it is shown.
		dialogViewModel.setNavigationListener(navigationDelegate);
		// An empty transition list means no shared elements animate into the dialog.
		navigationDelegate.presentView(dialogViewModel, new ArrayList<>());				
	}
	
	@Override
	public FirstHomeButtonViewModel defaultButton() {
		return buildLoginButton();
	}

	@Override
	public void setNavigationListener(NavigationListener navigationListener) {
		this.navigationDelegate.setNavigationListener(navigationListener);
	}
	
	/**
	 * Static so it keeps no implicit reference to an outer instance; ActionImpl receives the
	 * handler in the constructor and passes it to perform.
	 */
	private static class ProfileTapAction extends ActionImpl<ProfileFirstHomeButtonHandler> {

		ProfileTapAction(ProfileFirstHomeButtonHandler handler) {
			super(handler);
		}

		@Override
		protected void perform(@Nonnull ProfileFirstHomeButtonHandler handler) {
			handler.doProfile();
		}
		
	}
	
	private static class LoginTapAction extends ActionImpl<ProfileFirstHomeButtonHandler> {

		LoginTapAction(ProfileFirstHomeButtonHandler handler) {
			super(handler);
		}
		
		@Override
		protected void perform(@Nonnull ProfileFirstHomeButtonHandler handler) {
			handler.doLogin();
		}
		
	}
}
