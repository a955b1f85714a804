/*
 * Shared string keys and fixed values for the kit: layout const namespaces, a storage qualifier,
 * property and storage keys, an HTTP header name, default template names, locale codes and view
 * ids. Most entries are plain literals. The two view ids are computed through
 * LayoutHelper.getUniqueViewId when the class is initialized.
 */
package com.evtevia.kit.bootstrap;

import com.dralanor.scratch.viewmodel.layout.LayoutHelper;

public class KITConst {
    /**
     * The constants from here through LAYOUT_LAYOUT_CONST are the namespaces that
     * KITBootstrap.registerLayoutConsts registers const maps and providers under.
     */
    public static final String LAYOUT_LOCALIZED_STRING_KEY = "localizedString";
    public static final String LAYOUT_COLOR = "color";
    public static final String LAYOUT_FONT = "font";
    public static final String LAYOUT_IMAGE = "image";
    public static final String LAYOUT_BEHAVIOR = "behavior";
    public static final String LAYOUT_MEDIA = "media";
    public static final String LAYOUT_LAYOUT_CONST = "layoutConst";
    public static final String SUBSCRIPTION_TYPE = "subscriptionType";
    /**
     * Used both as the dictionary storage name and as the qualifier value that the ETag storage is
     * registered under.
     */
    public static final String ETAG_STORAGE = "etagStorage";
    public static final String SPECIAL_EDITION_DISTRIBUTION_ID = "specialEditionDistributionId";
    public static final String EDITION_DISTRIBUTION_ID = "editionDistributionId";
    public static final String FULL_SCREEN_HTML_ONBOARDING_SEEN = "fullScreenHtmlOnboardingSeen";
    public static final String AUTHENTICATION_TOKEN = "authenticationToken";
    public static final String AUTHENTICATION_EMAIL = "authenticationEmail";
    public static final String USER_EMAIL = "userEmail";
    public static final String AUTHENTICATION_BASE_URL = "authenticationBaseUrl";
    public static final String READERS_BASE_URL = "readersBaseUrl";
    public static final String EVTEVIA_ANALYTICS_BASE_URL = "evteviaAnalyticsBaseUrl";
    public static final String EVTEVIA_WEATHER_BASE_URL = "evteviaWeatherBaseUrl";
    public static final String EVTEVIA_ANALYTICS_API_KEY = "evteviaAnalyticsApiKey";
    public static final String EVTEVIA_ANALYTICS_ORIGIN = "evteviaAnalyticsOrigin";
    /**
     * An HTTP header name rather than a property key.
     */
    public static final String READERS_AUTHENTICATION_TOKEN_HEADER = "x-access-token";
    /**
     * Filled by KITBootstrap.init from the bootstrapper's storage base path as a dynamic property.
     */
    public static final String LOCAL_STORAGE_BASE_PATH = "localStorageBasePath";
    public static final String ENVIRONMENT_OVERRIDE_KEY = "environmentOverride";
    public static final String DOCUMENTS_BASE_URL_PROPERTY = "documentsBaseUrl";
    public static final String API_BASE_URL_PROPERTY = "apiBaseUrl";
    public static final String API_AUTHORIZATION_KEY = "apiAuthorizationKey";
    public static final String API_ORGANIZATION_ID = "apiOrganizationId";
    public static final String API_ANONYMOUS_ID = "apiAnonymousId";
    public static final String API_MEDIA_ID = "apiMediaId";
    public static final String EVDARIX_API_URL = "evdaRixApiUrl";
    public static final String GAMES_ACTIVATED = "games_activated";
    public static final String QUESTION_VOTE_NO_LIMIT = "questionVoteNoLimit";
    /**
     * Filled by KITBootstrap.init from the bootstrapper's weatherAppId as a dynamic property.
     */
    public static final String WEATHER_APP_ID = "weatherAppId";
    public static final String WEATHER_ACTIVATED = "weather_activated";
    public static final String WEATHER_DEFAULT_LOCATION_LATITUDE = "weather_default_location_latitude";
    public static final String WEATHER_DEFAULT_LOCATION_LONGITUDE = "weather_default_location_longitude";

    /**
     * Each of the two view ids is taken from its own getUniqueViewId call during class
     * initialization, and neither changes afterwards.
     */
    public static final Integer ROTATABLE_VIEW_ID = LayoutHelper.getUniqueViewId();
    public static final Integer CONTENT_VIEW_ID = LayoutHelper.getUniqueViewId();
    public static final String LOGIN_TYPE = "loginType";

    public static final String DEFAULT_ARTICLE_TEMPLATE_NAME = "article1";
    public static final String DEFAULT_DOSSIER_TEMPLATE_NAME = "dossier1";

    /**
     * KITBootstrap.init passes this when it selects the localized string source, in both the
     * device-locale and system-locale branches.
     */
    public static final String FRENCH_LOCALE = "fr";
    public static final String ENGLISH_LOCALE = "en";
}
