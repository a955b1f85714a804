/*
 * Holds one application configuration as a mutable set of fields behind the KITApplicationConfig
 * interface. It provides getters, setters, value-based equals and hashCode, a text form and copy
 * support. Values come in through the setters, through copyFrom from any other
 * KITApplicationConfig, or through the nested Builder. The Builder writes into one private
 * instance and hands it out from build after applyDefaults fills three Boolean flags left unset.
 * Nullness marks are not enforced on assignment; in this class, validateNonnull is where the
 * required fields are checked. equals, hashCode, toString and copyFrom each walk the fields in the
 * same order, so a new field has to be added to all four.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements SCRATCHMutableCopyable, so a caller can take an independent copy with newCopy or
 * overwrite this object with copyFrom; newCopy itself goes through copyFrom by way of the copy
 * constructor.
 */
public class KITApplicationConfigImpl implements KITApplicationConfig, SCRATCHMutableCopyable<KITApplicationConfig> {
	@Nullable
	String accountActivateSubscriptionUrl;
	@Nullable
	String accountActivateSubscriptionSuccessUrl;
	@Nullable
	String appDeveloperId;
	/**
	 * Required list. The getter hands out this reference itself and the setter stores the caller's
	 * list as given, while copyFrom and the element-adding builder method replace it with a fresh
	 * ArrayList.
	 */
	@Nonnull
	List<String> availableEnvironments;
	@Nonnull
	String clientKey;
	@Nonnull
	String contactUsEmail;
	@Nullable
	Boolean debugMode;
	@Nonnull
	String environment;
	@Nullable
	String freeInAppProductId;
	/**
	 * Boxed Boolean rather than boolean, so null can mean unset; validateNonnull reports it while
	 * it is still null, and no default is applied for it.
	 */
	@Nonnull
	Boolean inAppEnabled;
	/**
	 * Optional list, copied the same way as availableEnvironments; copyFrom keeps null as null
	 * rather than turning it into an empty list.
	 */
	@Nullable
	List<String> inAppProductIds;
	@Nullable
	String evdaRixApiUrl;
	@Nullable
	String evdaRixBasicAuth;
	@Nullable
	String evdaRixBusinessMid;
	@Nullable
	String evdaRixContentUrl;
	@Nonnull
	Boolean evdaRixEnabled;
	@Nullable
	String evdaRixStaticUrl;
	@Nonnull
	String evteviaAnalyticsBaseUrl;
	@Nonnull
	String evteviaWeatherBaseUrl;
	@Nullable
	String privacyPolicyUrl;
	@Nonnull
	String organizationId;
	/**
	 * This field and the next carry no nullness mark and are checked neither by validateNonnull
	 * nor by the builder check, so they may stay null in a built instance.
	 */
	String editionsDistributionId;
	String specialEditionsDistributionId;
	@Nullable
	String termsAndConditionsUrl;
	/**
	 * This flag and the two after it are the ones applyDefaults fills when null, which is why the
	 * builder check leaves them out while validateNonnull still lists them.
	 */
	@Nonnull
	Boolean readerModeEnabled;
	@Nonnull
	Boolean hideInlineAdWhenContentTooSmall;
	@Nonnull
	Boolean insertInlineAdAfterSecondParagraph;
	@Nullable
	String authenticationBaseUrl;
	@Nullable
	String authenticationPassword;
	@Nullable
	String authenticationUsername;
	@Nonnull
	String evteviaAnalyticsApiKey;
	@Nonnull
	String evteviaAnalyticsClientKey;
	@Nonnull
	String evteviaAnalyticsOrigin;
	@Nonnull
	String evteviaBaseUrl;
	@Nonnull
	String documentsBaseUrl;
	@Nullable
	String readersBaseUrl;
	@Nullable
	String readersUserPoolId;
	@Nullable
	String sharingBaseUrl;

	/**
	 * Starts from the all-null state, then takes every value from config and copies the two lists
	 * into new ArrayLists, so later list edits on either object stay apart. No defaults are
	 * applied and nothing is validated. A null config fails in copyFrom on its first getter call.
	 */
	public KITApplicationConfigImpl(KITApplicationConfig config) {
		this();
		copyFrom(config);
	}

	/**
	 * Leaves every field null; the Builder uses this for a blank start, and the three defaulted
	 * flags stay null until applyDefaults runs.
	 */
	KITApplicationConfigImpl()  {
	}

	@Override
	@Nullable
	public String accountActivateSubscriptionUrl() {
    	return accountActivateSubscriptionUrl;
	}

	@Override
	@Nullable
	public String accountActivateSubscriptionSuccessUrl() {
    	return accountActivateSubscriptionSuccessUrl;
	}

	@Override
	@Nullable
	public String appDeveloperId() {
    	return appDeveloperId;
	}

	@Override
	@Nonnull
	public List<String> availableEnvironments() {
    	// Hands out the stored list itself, so changes a caller makes to it change this config and
    	// alter its equals and hashCode results.
    	return availableEnvironments;
	}

	@Override
	@Nonnull
	public String clientKey() {
    	return clientKey;
	}

	@Override
	@Nonnull
	public String contactUsEmail() {
    	return contactUsEmail;
	}

	@Override
	@Nullable
	public Boolean debugMode() {
    	// May return null when debug mode was never set, since no default exists for it; callers
    	// that unbox it to boolean need a null check first.
    	return debugMode;
	}

	@Override
	@Nonnull
	public String environment() {
    	return environment;
	}

	@Override
	@Nullable
	public String freeInAppProductId() {
    	return freeInAppProductId;
	}

	@Override
	@Nonnull
	public Boolean inAppEnabled() {
    	// Declared @Nonnull, but returns null until a value is set; validateNonnull is where that
    	// case is caught.
    	return inAppEnabled;
	}

	@Override
	@Nullable
	public List<String> inAppProductIds() {
    	// Returns the stored reference or null; equals treats null and an empty list as different
    	// values.
    	return inAppProductIds;
	}

	@Override
	@Nullable
	public String evdaRixApiUrl() {
    	return evdaRixApiUrl;
	}

	@Override
	@Nullable
	public String evdaRixBasicAuth() {
    	return evdaRixBasicAuth;
	}

	@Override
	@Nullable
	public String evdaRixBusinessMid() {
    	return evdaRixBusinessMid;
	}

	@Override
	@Nullable
	public String evdaRixContentUrl() {
    	return evdaRixContentUrl;
	}

	@Override
	@Nonnull
	public Boolean evdaRixEnabled() {
    	// Required and without a default, so it stays null unless set explicitly.
    	return evdaRixEnabled;
	}

	@Override
	@Nullable
	public String evdaRixStaticUrl() {
    	return evdaRixStaticUrl;
	}

	@Override
	@Nonnull
	public String evteviaAnalyticsBaseUrl() {
    	return evteviaAnalyticsBaseUrl;
	}

	@Override
	@Nonnull
	public String evteviaWeatherBaseUrl() {
    	return evteviaWeatherBaseUrl;
	}

	@Override
	@Nullable
	public String privacyPolicyUrl() {
    	return privacyPolicyUrl;
	}

	@Override
	@Nonnull
	public String organizationId() {
    	return organizationId;
	}

	/**
	 * Unannotated, so callers should allow for null; equals and hashCode still treat null as a
	 * value of its own.
	 */
	@Override
	public String editionsDistributionId() {
    	return editionsDistributionId;
	}

	@Override
	public String specialEditionsDistributionId() {
    	return specialEditionsDistributionId;
	}

	@Override
	@Nullable
	public String termsAndConditionsUrl() {
    	return termsAndConditionsUrl;
	}

	@Override
	@Nonnull
	public Boolean readerModeEnabled() {
    	// After build this is set even if never assigned, because applyDefaults fills it from the
    	// provider when it is null.
    	return readerModeEnabled;
	}

	@Override
	@Nonnull
	public Boolean hideInlineAdWhenContentTooSmall() {
    	return hideInlineAdWhenContentTooSmall;
	}

	@Override
	@Nonnull
	public Boolean insertInlineAdAfterSecondParagraph() {
    	return insertInlineAdAfterSecondParagraph;
	}

	@Override
	@Nullable
	public String authenticationBaseUrl() {
    	return authenticationBaseUrl;
	}

	@Override
	@Nullable
	public String authenticationPassword() {
    	return authenticationPassword;
	}

	@Override
	@Nullable
	public String authenticationUsername() {
    	return authenticationUsername;
	}

	@Override
	@Nonnull
	public String evteviaAnalyticsApiKey() {
    	return evteviaAnalyticsApiKey;
	}

	@Override
	@Nonnull
	public String evteviaAnalyticsClientKey() {
    	return evteviaAnalyticsClientKey;
	}

	@Override
	@Nonnull
	public String evteviaAnalyticsOrigin() {
    	return evteviaAnalyticsOrigin;
	}

	@Override
	@Nonnull
	public String evteviaBaseUrl() {
    	return evteviaBaseUrl;
	}

	@Override
	@Nonnull
	public String documentsBaseUrl() {
    	return documentsBaseUrl;
	}

	@Override
	@Nullable
	public String readersBaseUrl() {
    	return readersBaseUrl;
	}

	@Override
	@Nullable
	public String readersUserPoolId() {
    	return readersUserPoolId;
	}

	@Override
	@Nullable
	public String sharingBaseUrl() {
    	return sharingBaseUrl;
	}

	public void setAccountActivateSubscriptionUrl(@Nullable String accountActivateSubscriptionUrl) {
    	this.accountActivateSubscriptionUrl = accountActivateSubscriptionUrl;
	}

	public void setAccountActivateSubscriptionSuccessUrl(@Nullable String accountActivateSubscriptionSuccessUrl) {
    	this.accountActivateSubscriptionSuccessUrl = accountActivateSubscriptionSuccessUrl;
	}

	public void setAppDeveloperId(@Nullable String appDeveloperId) {
    	this.appDeveloperId = appDeveloperId;
	}

	public void setAvailableEnvironments(@Nonnull List<String> availableEnvironments) {
    	// Stores the list as given, with no copy and no null check. Passing null leaves the field
    	// null despite the annotation, and validateNonnull reports that later.
    	this.availableEnvironments = availableEnvironments;
	}

	public void setClientKey(@Nonnull String clientKey) {
    	this.clientKey = clientKey;
	}

	public void setContactUsEmail(@Nonnull String contactUsEmail) {
    	this.contactUsEmail = contactUsEmail;
	}

	public void setDebugMode(@Nullable Boolean debugMode) {
    	this.debugMode = debugMode;
	}

	public void setEnvironment(@Nonnull String environment) {
    	this.environment = environment;
	}

	public void setFreeInAppProductId(@Nullable String freeInAppProductId) {
    	this.freeInAppProductId = freeInAppProductId;
	}

	public void setInAppEnabled(@Nonnull Boolean inAppEnabled) {
    	this.inAppEnabled = inAppEnabled;
	}

	public void setInAppProductIds(@Nullable List<String> inAppProductIds) {
    	// Keeps the caller's list reference; a later addInAppProductIdsElement on the builder
    	// replaces it with a new list rather than adding to the caller's.
    	this.inAppProductIds = inAppProductIds;
	}

	public void setEvdaRixApiUrl(@Nullable String evdaRixApiUrl) {
    	this.evdaRixApiUrl = evdaRixApiUrl;
	}

	public void setEvdaRixBasicAuth(@Nullable String evdaRixBasicAuth) {
    	this.evdaRixBasicAuth = evdaRixBasicAuth;
	}

	public void setEvdaRixBusinessMid(@Nullable String evdaRixBusinessMid) {
    	this.evdaRixBusinessMid = evdaRixBusinessMid;
	}

	public void setEvdaRixContentUrl(@Nullable String evdaRixContentUrl) {
    	this.evdaRixContentUrl = evdaRixContentUrl;
	}

	public void setEvdaRixEnabled(@Nonnull Boolean evdaRixEnabled) {
    	this.evdaRixEnabled = evdaRixEnabled;
	}

	public void setEvdaRixStaticUrl(@Nullable String evdaRixStaticUrl) {
    	this.evdaRixStaticUrl = evdaRixStaticUrl;
	}

	public void setEvteviaAnalyticsBaseUrl(@Nonnull String evteviaAnalyticsBaseUrl) {
    	this.evteviaAnalyticsBaseUrl = evteviaAnalyticsBaseUrl;
	}

	public void setEvteviaWeatherBaseUrl(@Nonnull String evteviaWeatherBaseUrl) {
    	this.evteviaWeatherBaseUrl = evteviaWeatherBaseUrl;
	}

	public void setPrivacyPolicyUrl(@Nullable String privacyPolicyUrl) {
    	this.privacyPolicyUrl = privacyPolicyUrl;
	}

	public void setOrganizationId(@Nonnull String organizationId) {
    	this.organizationId = organizationId;
	}

	public void setEditionsDistributionId(String editionsDistributionId) {
    	this.editionsDistributionId = editionsDistributionId;
	}

	public void setSpecialEditionsDistributionId(String specialEditionsDistributionId) {
    	this.specialEditionsDistributionId = specialEditionsDistributionId;
	}

	public void setTermsAndConditionsUrl(@Nullable String termsAndConditionsUrl) {
    	this.termsAndConditionsUrl = termsAndConditionsUrl;
	}

	/**
	 * applyDefaults overwrites this only while it is null, so a value set here, true or false, is
	 * kept.
	 */
	public void setReaderModeEnabled(@Nonnull Boolean readerModeEnabled) {
    	this.readerModeEnabled = readerModeEnabled;
	}

	public void setHideInlineAdWhenContentTooSmall(@Nonnull Boolean hideInlineAdWhenContentTooSmall) {
    	this.hideInlineAdWhenContentTooSmall = hideInlineAdWhenContentTooSmall;
	}

	public void setInsertInlineAdAfterSecondParagraph(@Nonnull Boolean insertInlineAdAfterSecondParagraph) {
    	this.insertInlineAdAfterSecondParagraph = insertInlineAdAfterSecondParagraph;
	}

	public void setAuthenticationBaseUrl(@Nullable String authenticationBaseUrl) {
    	this.authenticationBaseUrl = authenticationBaseUrl;
	}

	public void setAuthenticationPassword(@Nullable String authenticationPassword) {
    	this.authenticationPassword = authenticationPassword;
	}

	public void setAuthenticationUsername(@Nullable String authenticationUsername) {
    	this.authenticationUsername = authenticationUsername;
	}

	public void setEvteviaAnalyticsApiKey(@Nonnull String evteviaAnalyticsApiKey) {
    	this.evteviaAnalyticsApiKey = evteviaAnalyticsApiKey;
	}

	public void setEvteviaAnalyticsClientKey(@Nonnull String evteviaAnalyticsClientKey) {
    	this.evteviaAnalyticsClientKey = evteviaAnalyticsClientKey;
	}

	public void setEvteviaAnalyticsOrigin(@Nonnull String evteviaAnalyticsOrigin) {
    	this.evteviaAnalyticsOrigin = evteviaAnalyticsOrigin;
	}

	public void setEvteviaBaseUrl(@Nonnull String evteviaBaseUrl) {
    	this.evteviaBaseUrl = evteviaBaseUrl;
	}

	public void setDocumentsBaseUrl(@Nonnull String documentsBaseUrl) {
    	this.documentsBaseUrl = documentsBaseUrl;
	}

	public void setReadersBaseUrl(@Nullable String readersBaseUrl) {
    	this.readersBaseUrl = readersBaseUrl;
	}

	public void setReadersUserPoolId(@Nullable String readersUserPoolId) {
    	this.readersUserPoolId = readersUserPoolId;
	}

	public void setSharingBaseUrl(@Nullable String sharingBaseUrl) {
    	this.sharingBaseUrl = sharingBaseUrl;
	}

	/**
	 * Two configs are equal only when both have exactly the same runtime class and every field
	 * compares equal, with two nulls counting as equal. Because of the getClass test, another
	 * KITApplicationConfig implementation with identical values is never equal to this one, even
	 * though the cast below is to the interface.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Rejects null and every other class before the cast, so the cast cannot throw.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		// Compares through the getters on both sides; for this class they return the fields
		// directly.
		KITApplicationConfig kitApplicationConfig = (KITApplicationConfig) o;

		// Each test returns false at the first mismatch. A null here is equal only to a null
		// there, and a non-null value decides with its own equals.
		if (accountActivateSubscriptionUrl() != null ? !accountActivateSubscriptionUrl().equals(kitApplicationConfig.accountActivateSubscriptionUrl()) : kitApplicationConfig.accountActivateSubscriptionUrl() != null) {
			return false;
		}
		if (accountActivateSubscriptionSuccessUrl() != null ? !accountActivateSubscriptionSuccessUrl().equals(kitApplicationConfig.accountActivateSubscriptionSuccessUrl()) : kitApplicationConfig.accountActivateSubscriptionSuccessUrl() != null) {
			return false;
		}
		if (appDeveloperId() != null ? !appDeveloperId().equals(kitApplicationConfig.appDeveloperId()) : kitApplicationConfig.appDeveloperId() != null) {
			return false;
		}
		// Lists compare element by element in order, so an ArrayList [a, b] equals any other List
		// [a, b] but not [b, a].
		if (availableEnvironments() != null ? !availableEnvironments().equals(kitApplicationConfig.availableEnvironments()) : kitApplicationConfig.availableEnvironments() != null) {
			return false;
		}
		if (clientKey() != null ? !clientKey().equals(kitApplicationConfig.clientKey()) : kitApplicationConfig.clientKey() != null) {
			return false;
		}
		if (contactUsEmail() != null ? !contactUsEmail().equals(kitApplicationConfig.contactUsEmail()) : kitApplicationConfig.contactUsEmail() != null) {
			return false;
		}
		if (debugMode() != null ? !debugMode().equals(kitApplicationConfig.debugMode()) : kitApplicationConfig.debugMode() != null) {
			return false;
		}
		if (environment() != null ? !environment().equals(kitApplicationConfig.environment()) : kitApplicationConfig.environment() != null) {
			return false;
		}
		if (freeInAppProductId() != null ? !freeInAppProductId().equals(kitApplicationConfig.freeInAppProductId()) : kitApplicationConfig.freeInAppProductId() != null) {
			return false;
		}
		if (inAppEnabled() != null ? !inAppEnabled().equals(kitApplicationConfig.inAppEnabled()) : kitApplicationConfig.inAppEnabled() != null) {
			return false;
		}
		if (inAppProductIds() != null ? !inAppProductIds().equals(kitApplicationConfig.inAppProductIds()) : kitApplicationConfig.inAppProductIds() != null) {
			return false;
		}
		if (evdaRixApiUrl() != null ? !evdaRixApiUrl().equals(kitApplicationConfig.evdaRixApiUrl()) : kitApplicationConfig.evdaRixApiUrl() != null) {
			return false;
		}
		if (evdaRixBasicAuth() != null ? !evdaRixBasicAuth().equals(kitApplicationConfig.evdaRixBasicAuth()) : kitApplicationConfig.evdaRixBasicAuth() != null) {
			return false;
		}
		if (evdaRixBusinessMid() != null ? !evdaRixBusinessMid().equals(kitApplicationConfig.evdaRixBusinessMid()) : kitApplicationConfig.evdaRixBusinessMid() != null) {
			return false;
		}
		if (evdaRixContentUrl() != null ? !evdaRixContentUrl().equals(kitApplicationConfig.evdaRixContentUrl()) : kitApplicationConfig.evdaRixContentUrl() != null) {
			return false;
		}
		if (evdaRixEnabled() != null ? !evdaRixEnabled().equals(kitApplicationConfig.evdaRixEnabled()) : kitApplicationConfig.evdaRixEnabled() != null) {
			return false;
		}
		if (evdaRixStaticUrl() != null ? !evdaRixStaticUrl().equals(kitApplicationConfig.evdaRixStaticUrl()) : kitApplicationConfig.evdaRixStaticUrl() != null) {
			return false;
		}
		if (evteviaAnalyticsBaseUrl() != null ? !evteviaAnalyticsBaseUrl().equals(kitApplicationConfig.evteviaAnalyticsBaseUrl()) : kitApplicationConfig.evteviaAnalyticsBaseUrl() != null) {
			return false;
		}
		if (evteviaWeatherBaseUrl() != null ? !evteviaWeatherBaseUrl().equals(kitApplicationConfig.evteviaWeatherBaseUrl()) : kitApplicationConfig.evteviaWeatherBaseUrl() != null) {
			return false;
		}
		if (privacyPolicyUrl() != null ? !privacyPolicyUrl().equals(kitApplicationConfig.privacyPolicyUrl()) : kitApplicationConfig.privacyPolicyUrl() != null) {
			return false;
		}
		if (organizationId() != null ? !organizationId().equals(kitApplicationConfig.organizationId()) : kitApplicationConfig.organizationId() != null) {
			return false;
		}
		// The two unannotated distribution ids take part in the comparison like every other field.
		if (editionsDistributionId() != null ? !editionsDistributionId().equals(kitApplicationConfig.editionsDistributionId()) : kitApplicationConfig.editionsDistributionId() != null) {
			return false;
		}
		if (specialEditionsDistributionId() != null ? !specialEditionsDistributionId().equals(kitApplicationConfig.specialEditionsDistributionId()) : kitApplicationConfig.specialEditionsDistributionId() != null) {
			return false;
		}
		if (termsAndConditionsUrl() != null ? !termsAndConditionsUrl().equals(kitApplicationConfig.termsAndConditionsUrl()) : kitApplicationConfig.termsAndConditionsUrl() != null) {
			return false;
		}
		// Boolean.equals compares the wrapped values, so two distinct Boolean objects both holding
		// true match here.
		if (readerModeEnabled() != null ? !readerModeEnabled().equals(kitApplicationConfig.readerModeEnabled()) : kitApplicationConfig.readerModeEnabled() != null) {
			return false;
		}
		if (hideInlineAdWhenContentTooSmall() != null ? !hideInlineAdWhenContentTooSmall().equals(kitApplicationConfig.hideInlineAdWhenContentTooSmall()) : kitApplicationConfig.hideInlineAdWhenContentTooSmall() != null) {
			return false;
		}
		if (insertInlineAdAfterSecondParagraph() != null ? !insertInlineAdAfterSecondParagraph().equals(kitApplicationConfig.insertInlineAdAfterSecondParagraph()) : kitApplicationConfig.insertInlineAdAfterSecondParagraph() != null) {
			return false;
		}
		if (authenticationBaseUrl() != null ? !authenticationBaseUrl().equals(kitApplicationConfig.authenticationBaseUrl()) : kitApplicationConfig.authenticationBaseUrl() != null) {
			return false;
		}
		if (authenticationPassword() != null ? !authenticationPassword().equals(kitApplicationConfig.authenticationPassword()) : kitApplicationConfig.authenticationPassword() != null) {
			return false;
		}
		if (authenticationUsername() != null ? !authenticationUsername().equals(kitApplicationConfig.authenticationUsername()) : kitApplicationConfig.authenticationUsername() != null) {
			return false;
		}
		if (evteviaAnalyticsApiKey() != null ? !evteviaAnalyticsApiKey().equals(kitApplicationConfig.evteviaAnalyticsApiKey()) : kitApplicationConfig.evteviaAnalyticsApiKey() != null) {
			return false;
		}
		if (evteviaAnalyticsClientKey() != null ? !evteviaAnalyticsClientKey().equals(kitApplicationConfig.evteviaAnalyticsClientKey()) : kitApplicationConfig.evteviaAnalyticsClientKey() != null) {
			return false;
		}
		if (evteviaAnalyticsOrigin() != null ? !evteviaAnalyticsOrigin().equals(kitApplicationConfig.evteviaAnalyticsOrigin()) : kitApplicationConfig.evteviaAnalyticsOrigin() != null) {
			return false;
		}
		if (evteviaBaseUrl() != null ? !evteviaBaseUrl().equals(kitApplicationConfig.evteviaBaseUrl()) : kitApplicationConfig.evteviaBaseUrl() != null) {
			return false;
		}
		if (documentsBaseUrl() != null ? !documentsBaseUrl().equals(kitApplicationConfig.documentsBaseUrl()) : kitApplicationConfig.documentsBaseUrl() != null) {
			return false;
		}
		if (readersBaseUrl() != null ? !readersBaseUrl().equals(kitApplicationConfig.readersBaseUrl()) : kitApplicationConfig.readersBaseUrl() != null) {
			return false;
		}
		if (readersUserPoolId() != null ? !readersUserPoolId().equals(kitApplicationConfig.readersUserPoolId()) : kitApplicationConfig.readersUserPoolId() != null) {
			return false;
		}
		if (sharingBaseUrl() != null ? !sharingBaseUrl().equals(kitApplicationConfig.sharingBaseUrl()) : kitApplicationConfig.sharingBaseUrl() != null) {
			return false;
		}
		// Reached only when all fields matched.
		return true;
	}

	/**
	 * Folds each field's hash into result with the multiply-by-31 scheme, in the same field order
	 * as equals, so equal configs give equal hashes; a null field adds 0. Example: with every
	 * field null the result is 0. If only the last field, sharingBaseUrl, is set, every earlier
	 * step yields 0 and the result is just that string's hash.
	 */
	@Override
	public int hashCode() {
		int result = 0;
		// The multiplication can overflow int; Java wraps it silently, and the result stays
		// consistent with equals.
		result = 31 * result + (accountActivateSubscriptionUrl() != null ? accountActivateSubscriptionUrl().hashCode() : 0);
		result = 31 * result + (accountActivateSubscriptionSuccessUrl() != null ? accountActivateSubscriptionSuccessUrl().hashCode() : 0);
		result = 31 * result + (appDeveloperId() != null ? appDeveloperId().hashCode() : 0);
		// List.hashCode depends on element order, which matches the order-sensitive list
		// comparison in equals.
		result = 31 * result + (availableEnvironments() != null ? availableEnvironments().hashCode() : 0);
		result = 31 * result + (clientKey() != null ? clientKey().hashCode() : 0);
		result = 31 * result + (contactUsEmail() != null ? contactUsEmail().hashCode() : 0);
		result = 31 * result + (debugMode() != null ? debugMode().hashCode() : 0);
		result = 31 * result + (environment() != null ? environment().hashCode() : 0);
		result = 31 * result + (freeInAppProductId() != null ? freeInAppProductId().hashCode() : 0);
		result = 31 * result + (inAppEnabled() != null ? inAppEnabled().hashCode() : 0);
		result = 31 * result + (inAppProductIds() != null ? inAppProductIds().hashCode() : 0);
		result = 31 * result + (evdaRixApiUrl() != null ? evdaRixApiUrl().hashCode() : 0);
		result = 31 * result + (evdaRixBasicAuth() != null ? evdaRixBasicAuth().hashCode() : 0);
		result = 31 * result + (evdaRixBusinessMid() != null ? evdaRixBusinessMid().hashCode() : 0);
		result = 31 * result + (evdaRixContentUrl() != null ? evdaRixContentUrl().hashCode() : 0);
		result = 31 * result + (evdaRixEnabled() != null ? evdaRixEnabled().hashCode() : 0);
		result = 31 * result + (evdaRixStaticUrl() != null ? evdaRixStaticUrl().hashCode() : 0);
		result = 31 * result + (evteviaAnalyticsBaseUrl() != null ? evteviaAnalyticsBaseUrl().hashCode() : 0);
		result = 31 * result + (evteviaWeatherBaseUrl() != null ? evteviaWeatherBaseUrl().hashCode() : 0);
		result = 31 * result + (privacyPolicyUrl() != null ? privacyPolicyUrl().hashCode() : 0);
		result = 31 * result + (organizationId() != null ? organizationId().hashCode() : 0);
		result = 31 * result + (editionsDistributionId() != null ? editionsDistributionId().hashCode() : 0);
		result = 31 * result + (specialEditionsDistributionId() != null ? specialEditionsDistributionId().hashCode() : 0);
		result = 31 * result + (termsAndConditionsUrl() != null ? termsAndConditionsUrl().hashCode() : 0);
		result = 31 * result + (readerModeEnabled() != null ? readerModeEnabled().hashCode() : 0);
		result = 31 * result + (hideInlineAdWhenContentTooSmall() != null ? hideInlineAdWhenContentTooSmall().hashCode() : 0);
		result = 31 * result + (insertInlineAdAfterSecondParagraph() != null ? insertInlineAdAfterSecondParagraph().hashCode() : 0);
		result = 31 * result + (authenticationBaseUrl() != null ? authenticationBaseUrl().hashCode() : 0);
		result = 31 * result + (authenticationPassword() != null ? authenticationPassword().hashCode() : 0);
		result = 31 * result + (authenticationUsername() != null ? authenticationUsername().hashCode() : 0);
		result = 31 * result + (evteviaAnalyticsApiKey() != null ? evteviaAnalyticsApiKey().hashCode() : 0);
		result = 31 * result + (evteviaAnalyticsClientKey() != null ? evteviaAnalyticsClientKey().hashCode() : 0);
		result = 31 * result + (evteviaAnalyticsOrigin() != null ? evteviaAnalyticsOrigin().hashCode() : 0);
		result = 31 * result + (evteviaBaseUrl() != null ? evteviaBaseUrl().hashCode() : 0);
		result = 31 * result + (documentsBaseUrl() != null ? documentsBaseUrl().hashCode() : 0);
		result = 31 * result + (readersBaseUrl() != null ? readersBaseUrl().hashCode() : 0);
		result = 31 * result + (readersUserPoolId() != null ? readersUserPoolId().hashCode() : 0);
		result = 31 * result + (sharingBaseUrl() != null ? sharingBaseUrl().hashCode() : 0);
		return result;
	}

	/**
	 * Builds a single-line text of the form KITApplicationConfig{name=value, ...} from the raw
	 * fields. Nulls print as the word null, and lists print through their own toString, such as
	 * [a, b].
	 */
	@Override
	public String toString() {
		// Each field is read once into a local before the concatenation; the output is the same as
		// reading the fields inline.
		final String _accountActivateSubscriptionUrl = this.accountActivateSubscriptionUrl;
		final String _accountActivateSubscriptionSuccessUrl = this.accountActivateSubscriptionSuccessUrl;
		final String _appDeveloperId = this.appDeveloperId;
		final List<String> _availableEnvironments = this.availableEnvironments;
		final String _clientKey = this.clientKey;
		final String _contactUsEmail = this.contactUsEmail;
		final Boolean _debugMode = this.debugMode;
		final String _environment = this.environment;
		final String _freeInAppProductId = this.freeInAppProductId;
		final Boolean _inAppEnabled = this.inAppEnabled;
		final List<String> _inAppProductIds = this.inAppProductIds;
		final String _evdaRixApiUrl = this.evdaRixApiUrl;
		final String _evdaRixBasicAuth = this.evdaRixBasicAuth;
		final String _evdaRixBusinessMid = this.evdaRixBusinessMid;
		final String _evdaRixContentUrl = this.evdaRixContentUrl;
		final Boolean _evdaRixEnabled = this.evdaRixEnabled;
		final String _evdaRixStaticUrl = this.evdaRixStaticUrl;
		final String _evteviaAnalyticsBaseUrl = this.evteviaAnalyticsBaseUrl;
		final String _evteviaWeatherBaseUrl = this.evteviaWeatherBaseUrl;
		final String _privacyPolicyUrl = this.privacyPolicyUrl;
		final String _organizationId = this.organizationId;
		final String _editionsDistributionId = this.editionsDistributionId;
		final String _specialEditionsDistributionId = this.specialEditionsDistributionId;
		final String _termsAndConditionsUrl = this.termsAndConditionsUrl;
		final Boolean _readerModeEnabled = this.readerModeEnabled;
		final Boolean _hideInlineAdWhenContentTooSmall = this.hideInlineAdWhenContentTooSmall;
		final Boolean _insertInlineAdAfterSecondParagraph = this.insertInlineAdAfterSecondParagraph;
		final String _authenticationBaseUrl = this.authenticationBaseUrl;
		final String _authenticationPassword = this.authenticationPassword;
		final String _authenticationUsername = this.authenticationUsername;
		final String _evteviaAnalyticsApiKey = this.evteviaAnalyticsApiKey;
		final String _evteviaAnalyticsClientKey = this.evteviaAnalyticsClientKey;
		final String _evteviaAnalyticsOrigin = this.evteviaAnalyticsOrigin;
		final String _evteviaBaseUrl = this.evteviaBaseUrl;
		final String _documentsBaseUrl = this.documentsBaseUrl;
		final String _readersBaseUrl = this.readersBaseUrl;
		final String _readersUserPoolId = this.readersUserPoolId;
		final String _sharingBaseUrl = this.sharingBaseUrl;
		// The prefix uses the interface name, not the class name, and the entries follow field
		// declaration order.
		return "KITApplicationConfig{"
			+ "accountActivateSubscriptionUrl=" + _accountActivateSubscriptionUrl
			+ ", accountActivateSubscriptionSuccessUrl=" + _accountActivateSubscriptionSuccessUrl
			+ ", appDeveloperId=" + _appDeveloperId
			+ ", availableEnvironments=" + _availableEnvironments
			+ ", clientKey=" + _clientKey
			+ ", contactUsEmail=" + _contactUsEmail
			+ ", debugMode=" + _debugMode
			+ ", environment=" + _environment
			+ ", freeInAppProductId=" + _freeInAppProductId
			+ ", inAppEnabled=" + _inAppEnabled
			+ ", inAppProductIds=" + _inAppProductIds
			+ ", evdaRixApiUrl=" + _evdaRixApiUrl
			+ ", evdaRixBasicAuth=" + _evdaRixBasicAuth
			+ ", evdaRixBusinessMid=" + _evdaRixBusinessMid
			+ ", evdaRixContentUrl=" + _evdaRixContentUrl
			+ ", evdaRixEnabled=" + _evdaRixEnabled
			+ ", evdaRixStaticUrl=" + _evdaRixStaticUrl
			+ ", evteviaAnalyticsBaseUrl=" + _evteviaAnalyticsBaseUrl
			+ ", evteviaWeatherBaseUrl=" + _evteviaWeatherBaseUrl
			+ ", privacyPolicyUrl=" + _privacyPolicyUrl
			+ ", organizationId=" + _organizationId
			+ ", editionsDistributionId=" + _editionsDistributionId
			+ ", specialEditionsDistributionId=" + _specialEditionsDistributionId
			+ ", termsAndConditionsUrl=" + _termsAndConditionsUrl
			+ ", readerModeEnabled=" + _readerModeEnabled
			+ ", hideInlineAdWhenContentTooSmall=" + _hideInlineAdWhenContentTooSmall
			+ ", insertInlineAdAfterSecondParagraph=" + _insertInlineAdAfterSecondParagraph
			+ ", authenticationBaseUrl=" + _authenticationBaseUrl
			+ ", authenticationPassword=" + _authenticationPassword
			+ ", authenticationUsername=" + _authenticationUsername
			+ ", evteviaAnalyticsApiKey=" + _evteviaAnalyticsApiKey
			+ ", evteviaAnalyticsClientKey=" + _evteviaAnalyticsClientKey
			+ ", evteviaAnalyticsOrigin=" + _evteviaAnalyticsOrigin
			+ ", evteviaBaseUrl=" + _evteviaBaseUrl
			+ ", documentsBaseUrl=" + _documentsBaseUrl
			+ ", readersBaseUrl=" + _readersBaseUrl
			+ ", readersUserPoolId=" + _readersUserPoolId
			+ ", sharingBaseUrl=" + _sharingBaseUrl
			+ "}";
	}

	@Nonnull
	public KITApplicationConfig validateNonnull() {
		// Names are added in field declaration order, which sets their order in the message.
		final List<String> nullFields = new ArrayList<>();
		if (availableEnvironments() == null) {
			nullFields.add("availableEnvironments");
		}
		if (clientKey() == null) {
			nullFields.add("clientKey");
		}
		if (contactUsEmail() == null) {
			nullFields.add("contactUsEmail");
		}
		if (environment() == null) {
			nullFields.add("environment");
		}
		if (inAppEnabled() == null) {
			nullFields.add("inAppEnabled");
		}
		if (evdaRixEnabled() == null) {
			nullFields.add("evdaRixEnabled");
		}
		if (evteviaAnalyticsBaseUrl() == null) {
			nullFields.add("evteviaAnalyticsBaseUrl");
		}
		if (evteviaWeatherBaseUrl() == null) {
			nullFields.add("evteviaWeatherBaseUrl");
		}
		if (organizationId() == null) {
			nullFields.add("organizationId");
		}
		if (readerModeEnabled() == null) {
			nullFields.add("readerModeEnabled");
		}
		if (hideInlineAdWhenContentTooSmall() == null) {
			nullFields.add("hideInlineAdWhenContentTooSmall");
		}
		if (insertInlineAdAfterSecondParagraph() == null) {
			nullFields.add("insertInlineAdAfterSecondParagraph");
		}
		if (evteviaAnalyticsApiKey() == null) {
			nullFields.add("evteviaAnalyticsApiKey");
		}
		if (evteviaAnalyticsClientKey() == null) {
			nullFields.add("evteviaAnalyticsClientKey");
		}
		if (evteviaAnalyticsOrigin() == null) {
			nullFields.add("evteviaAnalyticsOrigin");
		}
		if (evteviaBaseUrl() == null) {
			nullFields.add("evteviaBaseUrl");
		}
		if (documentsBaseUrl() == null) {
			nullFields.add("documentsBaseUrl");
		}
		// Example: if clientKey and environment are both null, the names are joined with a comma
		// and space, giving the message Null nonnull fields: clientKey, environment.
		if (!nullFields.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
		}
		return this;
	}

	/**
	 * Fills only the three layout flags that are still null and leaves every set value untouched,
	 * including false, then returns this for chaining. Each default comes from
	 * SCRATCHDefaultProviderBoolean, given a map whose value entry holds the literal default: true
	 * for readerModeEnabled and false for the other two. Calling it again changes nothing once the
	 * flags are set.
	 */
	public KITApplicationConfigImpl applyDefaults() {
		if (readerModeEnabled() == null) {
			// A map and a provider are created for each flag that needs a default; none are
			// created when the flag is already set.
			Map map = SCRATCHMapBuilder.builder().and("value", true).build();
			setReaderModeEnabled(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, map));
		}
		if (hideInlineAdWhenContentTooSmall() == null) {
			Map map = SCRATCHMapBuilder.builder().and("value", false).build();
			setHideInlineAdWhenContentTooSmall(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, map));
		}
		if (insertInlineAdAfterSecondParagraph() == null) {
			Map map = SCRATCHMapBuilder.builder().and("value", false).build();
			setInsertInlineAdAfterSecondParagraph(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, map));
		}
		return this;
	}

	/**
	 * Returns a separate instance through the copy constructor. The lists are copied into new
	 * ArrayLists, while strings and Booleans are shared; that still leaves the copy independent,
	 * because those types cannot change.
	 */
	@Override
	@Nonnull
	public KITApplicationConfigImpl newCopy() {
		return new KITApplicationConfigImpl(this);
	}

	/**
	 * Returns null for null, otherwise a new ArrayList with the same elements in the same order,
	 * duplicates and null elements included. Only the list is new; the String elements are shared,
	 * and the copy is modifiable even when the source is not. Example: [dev, prod] gives a
	 * different list object that equals the source, and adding to the copy leaves the source as it
	 * was.
	 */
	private List<String> deepCopyjava_util_List_java_lang_String_(List<String> value) {
		if (value == null) {
			return null;
		}
		List<String> copy = new ArrayList<>();
		for (final String copyValue : value) {
			copy.add(copyValue);
		}

		return copy;
	}

	/**
	 * Overwrites every field of this object from instance, including with nulls, so earlier values
	 * are replaced rather than merged. Values are read through the interface getters, so any
	 * implementation can be the source. Only the two lists are copied; the rest are assigned as
	 * the same references. No validation and no defaults run here.
	 */
	@Override
	public void copyFrom(@Nonnull KITApplicationConfig instance) {
		accountActivateSubscriptionUrl = instance.accountActivateSubscriptionUrl();
		accountActivateSubscriptionSuccessUrl = instance.accountActivateSubscriptionSuccessUrl();
		appDeveloperId = instance.appDeveloperId();
		// A new list, so later changes to the source's list do not reach this object, and the
		// reverse holds too.
		availableEnvironments = deepCopyjava_util_List_java_lang_String_(instance.availableEnvironments());
		clientKey = instance.clientKey();
		contactUsEmail = instance.contactUsEmail();
		debugMode = instance.debugMode();
		environment = instance.environment();
		freeInAppProductId = instance.freeInAppProductId();
		inAppEnabled = instance.inAppEnabled();
		// Same list copy as above, and a null source list stays null.
		inAppProductIds = deepCopyjava_util_List_java_lang_String_(instance.inAppProductIds());
		evdaRixApiUrl = instance.evdaRixApiUrl();
		evdaRixBasicAuth = instance.evdaRixBasicAuth();
		evdaRixBusinessMid = instance.evdaRixBusinessMid();
		evdaRixContentUrl = instance.evdaRixContentUrl();
		evdaRixEnabled = instance.evdaRixEnabled();
		evdaRixStaticUrl = instance.evdaRixStaticUrl();
		evteviaAnalyticsBaseUrl = instance.evteviaAnalyticsBaseUrl();
		evteviaWeatherBaseUrl = instance.evteviaWeatherBaseUrl();
		privacyPolicyUrl = instance.privacyPolicyUrl();
		organizationId = instance.organizationId();
		// The two unannotated distribution ids are copied like the rest, null or not.
		editionsDistributionId = instance.editionsDistributionId();
		specialEditionsDistributionId = instance.specialEditionsDistributionId();
		termsAndConditionsUrl = instance.termsAndConditionsUrl();
		readerModeEnabled = instance.readerModeEnabled();
		hideInlineAdWhenContentTooSmall = instance.hideInlineAdWhenContentTooSmall();
		insertInlineAdAfterSecondParagraph = instance.insertInlineAdAfterSecondParagraph();
		authenticationBaseUrl = instance.authenticationBaseUrl();
		authenticationPassword = instance.authenticationPassword();
		authenticationUsername = instance.authenticationUsername();
		evteviaAnalyticsApiKey = instance.evteviaAnalyticsApiKey();
		evteviaAnalyticsClientKey = instance.evteviaAnalyticsClientKey();
		evteviaAnalyticsOrigin = instance.evteviaAnalyticsOrigin();
		evteviaBaseUrl = instance.evteviaBaseUrl();
		documentsBaseUrl = instance.documentsBaseUrl();
		readersBaseUrl = instance.readersBaseUrl();
		readersUserPoolId = instance.readersUserPoolId();
		sharingBaseUrl = instance.sharingBaseUrl();
	}

	/**
	 * Returns a builder with no initial values
	 */
	@Nonnull
	public static Builder builder() {
		// Each call makes a new Builder with its own blank instance, so builders never share
		// state.
		return new Builder();
	}

	/**
	 * Returns a builder with initial values copied from the provided model
	 */
	@Nonnull
	public static Builder builder(@Nonnull KITApplicationConfig instance) {
		// The source's values are copied at once, so later changes to the source do not reach the
		// builder.
		return new Builder(instance);
	}

	/**
	 * Names the fourteen required fields a builder user has to set. The three defaulted layout
	 * flags are absent because build fills them, and the two distribution ids are absent because
	 * they carry no nullness mark.
	 */
	@SCRATCHBuilderCheck({
		"availableEnvironments",
		"clientKey",
		"contactUsEmail",
		"environment",
		"inAppEnabled",
		"evdaRixEnabled",
		"evteviaAnalyticsBaseUrl",
		"evteviaWeatherBaseUrl",
		"organizationId",
		"evteviaAnalyticsApiKey",
		"evteviaAnalyticsClientKey",
		"evteviaAnalyticsOrigin",
		"evteviaBaseUrl",
		"documentsBaseUrl",
	})
	public static class Builder {

		// The one object this builder fills; every setter writes into it and build returns it, so
		// the builder and its result share state.
		private final KITApplicationConfigImpl instance;

		/**
		 * Creates a builder with no initial values
		 */
		public Builder() {
			instance = new KITApplicationConfigImpl();
		}

		/**
		 * Creates a builder with initial values copied from the provided instance
		 */
		public Builder(@Nonnull KITApplicationConfig instance) {
			// Copying the source keeps it unaffected by the builder's later calls.
			this.instance = new KITApplicationConfigImpl(instance);
		}

		public Builder accountActivateSubscriptionUrl(@Nullable String accountActivateSubscriptionUrl) {
			instance.setAccountActivateSubscriptionUrl(accountActivateSubscriptionUrl);
			return this;
		}

		public Builder accountActivateSubscriptionSuccessUrl(@Nullable String accountActivateSubscriptionSuccessUrl) {
			instance.setAccountActivateSubscriptionSuccessUrl(accountActivateSubscriptionSuccessUrl);
			return this;
		}

		public Builder appDeveloperId(@Nullable String appDeveloperId) {
			instance.setAppDeveloperId(appDeveloperId);
			return this;
		}

		// Stores the caller's own list reference, without copying.
		public Builder availableEnvironments(@Nonnull List<String> availableEnvironments) {
			instance.setAvailableEnvironments(availableEnvironments);
			return this;
		}

		// Builds a new ArrayList from the current list, if any, adds element and stores it, so the
		// old list is never modified; this also works when the current list is unmodifiable.
		// Example: with [dev] set, adding prod stores a new list [dev, prod], while a null current
		// list gives [prod].
		public Builder addAvailableEnvironmentsElement(@Nonnull String element) {
			List<String> value = new ArrayList<>();
			if (instance.availableEnvironments() != null) {
				value.addAll(instance.availableEnvironments());
			}
			value.add(element);
			instance.setAvailableEnvironments(value);
			return this;
		}

		// No null check here: passing null stores null, which only validateNonnull reports.
		public Builder clientKey(@Nonnull String clientKey) {
			instance.setClientKey(clientKey);
			return this;
		}

		public Builder contactUsEmail(@Nonnull String contactUsEmail) {
			instance.setContactUsEmail(contactUsEmail);
			return this;
		}

		public Builder debugMode(@Nullable Boolean debugMode) {
			instance.setDebugMode(debugMode);
			return this;
		}

		public Builder environment(@Nonnull String environment) {
			instance.setEnvironment(environment);
			return this;
		}

		public Builder freeInAppProductId(@Nullable String freeInAppProductId) {
			instance.setFreeInAppProductId(freeInAppProductId);
			return this;
		}

		// Required and without a default, so it has to be set on the builder for validateNonnull
		// to pass.
		public Builder inAppEnabled(@Nonnull Boolean inAppEnabled) {
			instance.setInAppEnabled(inAppEnabled);
			return this;
		}

		public Builder inAppProductIds(@Nullable List<String> inAppProductIds) {
			instance.setInAppProductIds(inAppProductIds);
			return this;
		}

		// Uses the same replace-with-a-new-list approach as addAvailableEnvironmentsElement,
		// starting from an empty list when none is set.
		public Builder addInAppProductIdsElement(@Nonnull String element) {
			List<String> value = new ArrayList<>();
			if (instance.inAppProductIds() != null) {
				value.addAll(instance.inAppProductIds());
			}
			value.add(element);
			instance.setInAppProductIds(value);
			return this;
		}

		public Builder evdaRixApiUrl(@Nullable String evdaRixApiUrl) {
			instance.setEvdaRixApiUrl(evdaRixApiUrl);
			return this;
		}

		public Builder evdaRixBasicAuth(@Nullable String evdaRixBasicAuth) {
			instance.setEvdaRixBasicAuth(evdaRixBasicAuth);
			return this;
		}

		public Builder evdaRixBusinessMid(@Nullable String evdaRixBusinessMid) {
			instance.setEvdaRixBusinessMid(evdaRixBusinessMid);
			return this;
		}

		public Builder evdaRixContentUrl(@Nullable String evdaRixContentUrl) {
			instance.setEvdaRixContentUrl(evdaRixContentUrl);
			return this;
		}

		// Like inAppEnabled, this flag gets no default, so leaving it unset makes validateNonnull
		// fail.
		public Builder evdaRixEnabled(@Nonnull Boolean evdaRixEnabled) {
			instance.setEvdaRixEnabled(evdaRixEnabled);
			return this;
		}

		public Builder evdaRixStaticUrl(@Nullable String evdaRixStaticUrl) {
			instance.setEvdaRixStaticUrl(evdaRixStaticUrl);
			return this;
		}

		public Builder evteviaAnalyticsBaseUrl(@Nonnull String evteviaAnalyticsBaseUrl) {
			instance.setEvteviaAnalyticsBaseUrl(evteviaAnalyticsBaseUrl);
			return this;
		}

		public Builder evteviaWeatherBaseUrl(@Nonnull String evteviaWeatherBaseUrl) {
			instance.setEvteviaWeatherBaseUrl(evteviaWeatherBaseUrl);
			return this;
		}

		public Builder privacyPolicyUrl(@Nullable String privacyPolicyUrl) {
			instance.setPrivacyPolicyUrl(privacyPolicyUrl);
			return this;
		}

		public Builder organizationId(@Nonnull String organizationId) {
			instance.setOrganizationId(organizationId);
			return this;
		}

		// Accepts null like the setter, and no check follows later either.
		public Builder editionsDistributionId(String editionsDistributionId) {
			instance.setEditionsDistributionId(editionsDistributionId);
			return this;
		}

		public Builder specialEditionsDistributionId(String specialEditionsDistributionId) {
			instance.setSpecialEditionsDistributionId(specialEditionsDistributionId);
			return this;
		}

		public Builder termsAndConditionsUrl(@Nullable String termsAndConditionsUrl) {
			instance.setTermsAndConditionsUrl(termsAndConditionsUrl);
			return this;
		}

		// Setting any value here, including false, keeps applyDefaults from replacing it.
		public Builder readerModeEnabled(@Nonnull Boolean readerModeEnabled) {
			instance.setReaderModeEnabled(readerModeEnabled);
			return this;
		}

		public Builder hideInlineAdWhenContentTooSmall(@Nonnull Boolean hideInlineAdWhenContentTooSmall) {
			instance.setHideInlineAdWhenContentTooSmall(hideInlineAdWhenContentTooSmall);
			return this;
		}

		public Builder insertInlineAdAfterSecondParagraph(@Nonnull Boolean insertInlineAdAfterSecondParagraph) {
			instance.setInsertInlineAdAfterSecondParagraph(insertInlineAdAfterSecondParagraph);
			return this;
		}

		public Builder authenticationBaseUrl(@Nullable String authenticationBaseUrl) {
			instance.setAuthenticationBaseUrl(authenticationBaseUrl);
			return this;
		}

		public Builder authenticationPassword(@Nullable String authenticationPassword) {
			instance.setAuthenticationPassword(authenticationPassword);
			return this;
		}

		public Builder authenticationUsername(@Nullable String authenticationUsername) {
			instance.setAuthenticationUsername(authenticationUsername);
			return this;
		}

		public Builder evteviaAnalyticsApiKey(@Nonnull String evteviaAnalyticsApiKey) {
			instance.setEvteviaAnalyticsApiKey(evteviaAnalyticsApiKey);
			return this;
		}

		public Builder evteviaAnalyticsClientKey(@Nonnull String evteviaAnalyticsClientKey) {
			instance.setEvteviaAnalyticsClientKey(evteviaAnalyticsClientKey);
			return this;
		}

		public Builder evteviaAnalyticsOrigin(@Nonnull String evteviaAnalyticsOrigin) {
			instance.setEvteviaAnalyticsOrigin(evteviaAnalyticsOrigin);
			return this;
		}

		public Builder evteviaBaseUrl(@Nonnull String evteviaBaseUrl) {
			instance.setEvteviaBaseUrl(evteviaBaseUrl);
			return this;
		}

		public Builder documentsBaseUrl(@Nonnull String documentsBaseUrl) {
			instance.setDocumentsBaseUrl(documentsBaseUrl);
			return this;
		}

		public Builder readersBaseUrl(@Nullable String readersBaseUrl) {
			instance.setReadersBaseUrl(readersBaseUrl);
			return this;
		}

		public Builder readersUserPoolId(@Nullable String readersUserPoolId) {
			instance.setReadersUserPoolId(readersUserPoolId);
			return this;
		}

		// Like every builder setter, it writes straight into the shared instance and returns this
		// so calls can be chained.
		public Builder sharingBaseUrl(@Nullable String sharingBaseUrl) {
			instance.setSharingBaseUrl(sharingBaseUrl);
			return this;
		}

		// Applies defaults to the builder's instance and returns that same instance, not a copy,
		// without running validateNonnull. Builder calls made after build therefore change the
		// object already returned, and calling build twice returns the same object.
		@Nonnull
		public KITApplicationConfigImpl build() {
			return instance.applyDefaults();
		}
	}
}
