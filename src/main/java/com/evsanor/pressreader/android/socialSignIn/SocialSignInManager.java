/*
 * Keeps the social sign-in providers registered natively and uses the loaded client configuration
 * to pick which to offer and which are primary. getSignInOptions and getSocialProviders read the
 * externalSystems array from ui.signIn and ui.manageAccount respectively. mapProviders intersects
 * that array with the registered providers, and any failure yields an empty map. Activity and
 * permission results are forwarded asynchronously to every provider enabled in the manageAccount
 * list.
 */
package com.evsanor.pressreader.android.socialSignIn;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SocialSignInManager {

	@Inject
	public SocialSignInManager() {
	}

	public void registerNativeNetwork(SocialSingInProvider provider) {
		// Providers are keyed by getId. Registering the same id again replaces the provider but
		// keeps its original position in iteration order.
		mNativeProviders.put(provider.getId(), provider);
	}

	public Collection<SocialSingInProvider> getNativeProviders() {
		return mNativeProviders.values();
	}

	/**
	 * Any error, including a missing ui, signIn or externalSystems key, becomes an empty map. The
	 * JSON is read on the computation scheduler and the result is delivered on the main thread.
	 */
	public Single<Map<String, SocialSingInProvider>> getSignInOptions() {
		return ClientConfigService.loadClientConfig()
				.observeOn(Schedulers.computation())
				.map(o -> o.getAsJsonObject().getAsJsonObject("ui").getAsJsonObject("signIn").getAsJsonArray("externalSystems"))
				.map(this::mapProviders)
				.onErrorReturn(e -> new HashMap<>(0))
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<Map<String, SocialSingInProvider>> getSocialProviders() {
		return ClientConfigService.loadClientConfig()
				.observeOn(Schedulers.computation())
				.map(o -> o.getAsJsonObject().getAsJsonObject("ui").getAsJsonObject("manageAccount").getAsJsonArray("externalSystems"))
				.map(this::mapProviders)
				.onErrorReturn(e -> new HashMap<>(0))
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The result follows registration order, not config order, and holds only providers named in
	 * the config. Names with no registered provider are skipped, and a repeated name keeps its
	 * last isPrimary. For example, registered a, b, c with config c:true, a:false gives a (false)
	 * then c (true).
	 */
	private Map<String, SocialSingInProvider> mapProviders(JsonArray externalSystems) {
		Map<String, SocialSingInProvider> result = new LinkedHashMap<>(mNativeProviders.size());

		Map<String, Boolean> prioritiesMap = new HashMap<>();
		for (JsonElement o : externalSystems) {
			JsonObject jsonObject = o.getAsJsonObject();
			prioritiesMap.put(jsonObject.get("name").getAsString(), jsonObject.get("isPrimary").getAsBoolean());
		}

		for (SocialSingInProvider p : mNativeProviders.values()) {
			if (prioritiesMap.containsKey(p.getId())) {
				// The flag is written onto the shared provider instance, so whichever list was
				// mapped last decides what every caller sees.
				p.setIsPrimary(prioritiesMap.get(p.getId()));
				result.put(p.getId(), p);
			}

		}
		return result;
	}

	public Single<SocialSingInProvider> get(String provider) {
		return getSocialProviders().map(o -> o.get(provider));
	}

	/**
	 * Forwarding happens only after the config loads, and the caller owns the returned Disposable.
	 */
	public Disposable onActivityResult(int requestCode, int resultCode, Intent data) {
		return getSocialProviders()
				.subscribe(stringSocialSingInProviderMap -> {
					for (SocialSingInProvider p : stringSocialSingInProviderMap.values()) {
						p.onActivityResult(requestCode, resultCode, data);
					}
				}, Throwable::printStackTrace);
	}

	public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
		getSocialProviders()
				.subscribe(stringSocialSingInProviderMap -> {
					for (SocialSingInProvider p : stringSocialSingInProviderMap.values()) {
						p.onRequestPermissionsResult(permissions, grantResults);
					}
				}, Throwable::printStackTrace);
	}

	/**
	 * Depends only on the feature flag, not on how many providers are registered or configured.
	 */
	public boolean isEmpty() {
		return !ServiceLocator.getInstance().getAppConfiguration().getFeatures().isSocialSigninEnabled();
	}

	private Map<String, SocialSingInProvider> mNativeProviders = new LinkedHashMap<>(3);

	public enum AuthType {
		signup, sharing
	}
}
