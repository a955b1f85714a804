/*
 * Logs a reader in by email and password or by a provider token, requests password resets, logs
 * out, and refreshes the session, publishing the current user through an observable kept by the
 * nested UserRepository, which also mirrors that user to a file. A login's HTTP operation flows
 * through a pending filter, a substitution of the empty sentinel user when no data came back, a
 * side effect that clears grace-period state and saves the user, and then mappers that extract the
 * token and localize errors. A refresh reads the token from key-value storage and stores the
 * fetched user on success. On failure it falls back to the file copy while the grace-period
 * validator allows it, and otherwise signs the user out. The foreground subscription set up by
 * start and the refresh operations share one subscription manager, which stop and cancel end; a
 * separate flag records whether login was skipped today.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.editions.account.KeepAccountLoggedInGracePeriodValidator;
import com.evtevia.editions.model.readers.ReadersForgotPasswordBodyImpl;
import com.evtevia.editions.model.readers.ReadersLoginByEmailBodyImpl;
import com.evtevia.editions.model.readers.ReadersLoginByProviderBodyImpl;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.editions.model.readers.ReadersUserImpl;
import com.evtevia.editions.service.readers.ReadersHttpService;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.LoginProvider;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.KITApplicationStateCallback;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
public class ReadersUserServiceImpl implements ReadersUserService
{
   /**
    * skipLogin stores the current time in milliseconds under this key, and refreshLoginSkipped
    * reads it back with a default of 0.
    */
   private static final String LOGIN_SKIP_TIME_KEY = "LOGIN_SKIP_TIME_KEY";

   /**
    * Tag shared by every telemetry log about session refresh, including those written from the
    * nested static classes.
    */
   private static final String READERS_SESSION_REFRESH_TAG = "ReadersSessionRefresh";

   /**
    * A user built with no fields serves as the "no user" sentinel; UserRepository compares against
    * it with equals, so any user equal to it is treated as signed out and its file is deleted.
    */
   private static final ReadersUser noReadersUser = ReadersUserImpl.builder()
         .build();

   private final ReadersHttpService httpService;

   private final SCRATCHKeyValueStorage keyValueStorage;

   private final UserRepository userRepository;

   private final SCRATCHApplicationState applicationState;

   private final StringService stringService;

   private final KeepAccountLoggedInGracePeriodValidator gracePeriodValidator;

   /**
    * Starts false and lives only in memory; it turns true in skipLogin and turns false again on
    * logout or on a refresh made on a later day than the stored skip time.
    */
   private final SCRATCHBehaviorSubject<Boolean> loginSkipped = SCRATCHObservables.behaviorSubject(false);

   /**
    * Passed unchanged into each request body, so a missing config value is sent as null.
    */
   @Nullable
   private final String clientKey;

   @Nullable
   private final String organizationId;

   /**
    * Holds the foreground subscription from start and the operations started by refresh, so
    * cancelling it stops both.
    */
   private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

   public ReadersUserServiceImpl(ReadersHttpService httpService, SCRATCHKeyValueStorage keyValueStorage, StorageSystem storageSystem, //
         SCRATCHApplicationState applicationState, KITApplicationConfig config, StringService stringService, KeepAccountLoggedInGracePeriodValidator gracePeriodValidator, //
         FileDescriptorBuilder fileDescriptorBuilder)
   {
      this.httpService = httpService;
      this.keyValueStorage = keyValueStorage;
      this.applicationState = applicationState;
      this.stringService = stringService;
      this.gracePeriodValidator = gracePeriodValidator;

      this.clientKey = config.clientKey();
      this.organizationId = config.organizationId();
      // The repository's file location comes from the config's readers base URL.
      this.userRepository = new UserRepository(storageSystem, fileDescriptorBuilder, config);
   }

   @Override
   public void start()
   {
      // Every return to the foreground triggers refresh; the callback is registered with
      // subscriptionManager so that cancel removes it.
      applicationState.getStateChangedObservable().subscribe(new KITApplicationStateCallback<ReadersUserServiceImpl>(subscriptionManager, this)
      {
         @Override
         protected void onStateForeground(ReadersUserServiceImpl service)
         {
            service.refresh();
         }
      });
   }

   @Override
   public void stop()
   {
      // Only subscriptions are cancelled; the stored user, the skip flag and the file copy are
      // kept.
      cancel();
   }

   @Override
   public void cancel()
   {
      subscriptionManager.cancel();
   }

   @Override
   @Nonnull
   public SCRATCHObservable<ReadersUser> user()
   {
      return userRepository.currentUser();
   }

   @Override
   @Nonnull

   public SCRATCHObservable<SCRATCHStateData<String>> login(String email, String password)
   {
      // clientKey may be null here, because it comes straight from the config.
      ReadersLoginByEmailBodyImpl body = ReadersLoginByEmailBodyImpl.builder()
            .email(email)
            .password(password)
            .clientKey(clientKey)
            .build();

      return performLoginOperation(httpService.login(body));
   }

   @Override
   @Nonnull
   public SCRATCHObservable<SCRATCHStateData<String>> providerLogin(LoginProvider provider, String token)
   {
      ReadersLoginByProviderBodyImpl body = ReadersLoginByProviderBodyImpl.builder()
            .token(token)
            .clientKey(clientKey)
            .build();

      // The provider's key is passed alongside a body that carries only the provider token and the
      // client key.
      return performLoginOperation(httpService.providerLogin(provider.key(), body));
   }

   private SCRATCHObservable<SCRATCHStateData<String>> performLoginOperation(SCRATCHOperation<ReadersUser> operation)
   {
      // Uses the base mapper, whose mapCode leaves server codes unchanged, so the messages are
      // chosen from the raw status.
      return performLoginOperation(operation, new ServerErrorMapper<>(stringService));
   }

   private SCRATCHObservable<SCRATCHStateData<String>> performLoginOperation(SCRATCHOperation<ReadersUser> operation, ServerErrorMapper<String> mapper)
   {
      // The operation becomes a stream of state data; pending states are dropped and only the
      // first settled one is kept, so the observable emits once. A result without data is replaced
      // by the sentinel with the same errors, so the side effect below always has a user: a failed
      // login stores the sentinel, which deletes the saved file and signs out any current user.
      // After saving, the token is extracted and errors are turned into localized messages.
      return SCRATCHOperationToObservableStateData.from(operation)
            .filter(SCRATCHFilters.isNotPending())
            .first()
            .map(data -> data.getData() == null ? SCRATCHStateData.<ReadersUser> createWithErrors(data.getErrors(), noReadersUser) : data)
            .doOnEvent(new SCRATCHConsumerWithWeakParent<SCRATCHStateData<ReadersUser>, ReadersUserServiceImpl>(this)
            {
               @Override
               protected void accept(SCRATCHStateData<ReadersUser> data, ReadersUserServiceImpl service)
               {
                  service.gracePeriodValidator.clearState();
                  service.userRepository.update(data.getData());
               }
            })
            .map(new ReadersUserAuthenticationTokenMapper())
            .map(mapper);
   }

   @Override
   @Nonnull
   public SCRATCHObservable<SCRATCHStateData<Void>> forgotPassword(String email)
   {
      ReadersForgotPasswordBodyImpl body = ReadersForgotPasswordBodyImpl.builder()
            .email(email)
            .clientKey(clientKey)
            .organizationKey(organizationId)
            .build();

      // Like login, this emits a single settled result whose errors carry a localized message; the
      // payload is Void.
      return SCRATCHOperationToObservableStateData.from(httpService.forgotPassword(body))
            .filter(SCRATCHFilters.isNotPending())
            .map(new ServerErrorMapper<>(stringService))
            .first();
   }

   @Override
   public void logout()
   {
      // The token is read before the user is cleared, so the server logout can still be sent; its
      // result is never observed.
      SCRATCHOptional<String> authenticationToken = getAuthenticationToken();
      if (authenticationToken.isPresent())
      {
         httpService.logout(authenticationToken.get()).start();
      }

      // The local user is cleared whether or not a token existed; the token entry in key-value
      // storage is left untouched here.
      userRepository.update(noReadersUser);
      loginSkipped.notifyEventIfChanged(false);
   }

   @Override
   @Nonnull
   public SCRATCHPromise<ReadersUser> refresh()
   {
      // The skip flag is re-evaluated first, so a skip made on an earlier day no longer applies
      // once any refresh runs.
      refreshLoginSkipped();

      SCRATCHOptional<String> authenticationToken = getAuthenticationToken();

      // With no token, the sentinel resolves and passes through the success mapper, which clears
      // grace state and deletes the stored user. With a token, the user request is fetched and
      // saved on success, while on error RefreshErrorMapper receives the same token, which it may
      // reattach to the file copy.
      return (authenticationToken.isPresent() ? SCRATCHPromiseHelpers.startOperationAndGetPromise(httpService.user(authenticationToken.get()), subscriptionManager)
            : SCRATCHPromise.<ReadersUser> resolved(noReadersUser))
                  .thenReturn(new RefreshSuccessMapper(userRepository, gracePeriodValidator), new RefreshErrorMapper(userRepository, gracePeriodValidator, keyValueStorage,
                        authenticationToken.orElse(null)));
   }

   private SCRATCHOptional<String> getAuthenticationToken()
   {
      // The token lives under the key "authenticationToken"; a missing entry yields an empty
      // optional.
      return SCRATCHOptional.ofNullable(keyValueStorage.getString("authenticationToken", null));
   }

   private void refreshLoginSkipped()
   {
      long lastSkipTime = keyValueStorage.getLong(LOGIN_SKIP_TIME_KEY, 0);
      // With the default of 0 the stored time is the epoch, which is never the same day as now, so
      // the flag is set to false when no skip was ever recorded.
      if (!SCRATCHDateUtils.isSameDay(new Date(), new Date(lastSkipTime)))
      {
         loginSkipped.notifyEventIfChanged(false);
      }
   }

   @Override
   public void skipLogin()
   {
      keyValueStorage.putLong(LOGIN_SKIP_TIME_KEY, new Date().getTime());
      loginSkipped.notifyEventIfChanged(true);
   }

   @Override
   public SCRATCHObservable<Boolean> isLoginSkipped()
   {
      return loginSkipped;
   }

   @FieldsAndParametersAreNonnullByDefault
   private static class UserRepository
   {
      /**
       * Created without an initial value; every change of user, whether from update or from the
       * file, goes through notifyEventIfChanged.
       */
      private final SCRATCHBehaviorSubject<ReadersUser> userObservable = SCRATCHObservables.behaviorSubject();

      private final StorageSystem storageSystem;

      private final FileDescriptor fileDescriptor;

      UserRepository(StorageSystem storageSystem, FileDescriptorBuilder fileDescriptorBuilder, KITApplicationConfig config)
      {
         this.storageSystem = storageSystem;
         // The file name is derived from the readers base URL plus "/user", so each base URL gets
         // its own stored user.
         this.fileDescriptor = fileDescriptorBuilder.build(config.readersBaseUrl() + "/user");
      }

      SCRATCHPromise<ReadersUser> update(ReadersUser readersUser)
      {
         // The sentinel deletes the file and any other user overwrites it; in both cases observers
         // are told only if the value changed. The returned promise resolves with the given user
         // at once and does not wait for the storage call.
         if (readersUser.equals(noReadersUser))
         {
            storageSystem.delete(fileDescriptor);
         }
         else
         {
            storageSystem.write(fileDescriptor, ReadersUser.class, readersUser);
         }

         userObservable.notifyEventIfChanged(readersUser);
         return SCRATCHPromise.resolved(readersUser);
      }

      SCRATCHPromise<ReadersUser> updateFromLocalStorage(@Nullable String authenticationToken)
      {
         // The stored user is rebuilt with the token passed in, which replaces any token it had
         // and may be null; a failed lookup resolves to the sentinel instead of failing.
         return storageSystem.findResource(fileDescriptor, ReadersUser.class)
               .thenReturn(user -> {
                  ReadersUser readersUser = ReadersUserImpl.builder(user).authenticationToken(authenticationToken).build();
                  return SCRATCHPromise.resolved(readersUser);
               }, e -> SCRATCHPromise.resolved(noReadersUser))
               .onSuccess(new SCRATCHConsumerWithWeakParent<ReadersUser, UserRepository>(this)
               {
                  @Override
                  protected void accept(ReadersUser readersUser, @Nonnull UserRepository userRepository)
                  {
                     userRepository.notifyUserFromLocalStorage(readersUser);
                  }
               });
      }

      void notifyUserFromLocalStorage(ReadersUser readersUser)
      {
         // Unlike update, this only logs and notifies, leaving the file as it is.
         if (readersUser.equals(noReadersUser))
         {
            TelemetryServiceDelegate.log(READERS_SESSION_REFRESH_TAG, "User not found in local storage, they will be disconnected");
         }
         else
         {
            TelemetryServiceDelegate.log(READERS_SESSION_REFRESH_TAG, "User found in local storage, will be used for session");
         }

         userObservable.notifyEventIfChanged(readersUser);
      }

      @Nonnull
      SCRATCHObservable<ReadersUser> currentUser()
      {
         return userObservable;
      }
   }

   @FieldsAndParametersAreNonnullByDefault
   private static class ServerErrorMapper<T> implements SCRATCHFunction<SCRATCHStateData<T>, SCRATCHStateData<T>>
   {
      private final StringService stringService;

      ServerErrorMapper(StringService stringService)
      {
         this.stringService = stringService;
      }

      @Override
      public SCRATCHStateData<T> apply(SCRATCHStateData<T> data)
      {
         if (!data.hasErrors())
         {
            return data;
         }

         // Only the first error's code is kept. For example, 403 maps to the email-not-confirmed
         // message and 500 to the generic message, and the result carries that single error with a
         // null payload.
         int code = mapCode(SCRATCHCollectionUtils.first(data.getErrors()).getCode());

         SCRATCHError error = new SCRATCHError(code, mapMessageForCode(code));
         return SCRATCHStateData.createWithError(error, null);
      }

      private String mapMessageForCode(int code)
      {
         switch (code)
         {
            case 401:
               return stringService.source().get(LocalizedString.AUTHENTICATION_UNAUTHORIZED_ERROR);
            case 403:
               return stringService.source().get(LocalizedString.AUTHENTICATION_EMAIL_NOT_CONFIRMED_ERROR);
            default:
               return stringService.source().get(LocalizedString.AUTHENTICATION_GENERIC_ERROR);
         }
      }

      /**
       * Hook for subclasses to translate codes before a message is chosen; here it returns the
       * code unchanged.
       */
      protected int mapCode(int code)
      {
         return code;
      }
   }

   @FieldsAndParametersAreNonnullByDefault
   private static class RefreshSuccessMapper implements SCRATCHFunction<ReadersUser, SCRATCHPromise<ReadersUser>>
   {
      private final UserRepository userRepository;

      private final KeepAccountLoggedInGracePeriodValidator gracePeriodValidator;

      RefreshSuccessMapper(UserRepository userRepository, KeepAccountLoggedInGracePeriodValidator gracePeriodValidator)
      {
         this.userRepository = userRepository;
         this.gracePeriodValidator = gracePeriodValidator;
      }

      @Override
      public SCRATCHPromise<ReadersUser> apply(ReadersUser user)
      {
         // A successful refresh clears grace-period state before the fetched user is saved and
         // published.
         gracePeriodValidator.clearState();
         return userRepository.update(user);
      }
   }

   @FieldsAndParametersAreNonnullByDefault
   private static class RefreshErrorMapper implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<ReadersUser>>
   {
      private final UserRepository userRepository;

      private final KeepAccountLoggedInGracePeriodValidator gracePeriodValidator;

      private final SCRATCHKeyValueStorage keyValueStorage;

      @Nullable
      private final String authenticationToken;

      RefreshErrorMapper(UserRepository userRepository, KeepAccountLoggedInGracePeriodValidator gracePeriodValidator, SCRATCHKeyValueStorage keyValueStorage, //
            @Nullable String authenticationToken)
      {
         this.userRepository = userRepository;
         this.gracePeriodValidator = gracePeriodValidator;
         this.keyValueStorage = keyValueStorage;
         this.authenticationToken = authenticationToken;
      }

      @Override
      public SCRATCHPromise<ReadersUser> apply(SCRATCHOperationError e)
      {
         // The login type is read from key-value storage only for this log line, falling back to
         // "UNKNOWN" when absent.
         TelemetryServiceDelegate.log(READERS_SESSION_REFRESH_TAG, "Unable to refresh user session of type " + keyValueStorage.getString("loginType", "UNKNOWN") + " because of: "
               + e.toString());
         // While the validator allows it, the session is restored from the file copy with the
         // current token; otherwise the sentinel is stored, which signs the user out and deletes
         // the file.
         if (gracePeriodValidator.canContinue())
         {
            TelemetryServiceDelegate.log(READERS_SESSION_REFRESH_TAG, "User still in grace period, will try to load session from local storage");
            return userRepository.updateFromLocalStorage(authenticationToken);
         }

         TelemetryServiceDelegate.log(READERS_SESSION_REFRESH_TAG, "User not in grace period, they will be logged out");
         return userRepository.update(noReadersUser);
      }
   }

   @FieldsAndParametersAreNonnullByDefault
   private static class ReadersUserAuthenticationTokenMapper implements SCRATCHFunction<SCRATCHStateData<ReadersUser>, SCRATCHStateData<String>>
   {
      @Override
      public SCRATCHStateData<String> apply(SCRATCHStateData<ReadersUser> data)
      {
         // A success with a user yields that user's token; any other result keeps the errors and
         // carries no data.
         if (data.isSuccess() && data.getData() != null)
         {
            return SCRATCHStateData.createSuccess(data.getData().authenticationToken());
         }

         return SCRATCHStateData.createWithErrors(data.getErrors(), null);
      }
   }
}
