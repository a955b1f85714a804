/*
 * Keeps an observable current-weather value fed by a single weather provider, which is rebuilt
 * whenever the location it should serve changes. Start tears down any earlier session, subscribes
 * to connectivity, fetches weather for the stored location or the configured default, then listens
 * for device location changes. Each accepted location is persisted and replaces the provider. The
 * provider is both registered for periodic refresh and refreshed again when connectivity comes
 * back. All subscriptions share one subscription manager, so stop and cancel end them together.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithLastValue;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair.PairValue;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.KITLocationCoordinateImpl;
import com.evtevia.kit.model.KITLocationCoordinateMapper;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;

import javax.annotation.Nonnull;

public class WeatherServiceImpl implements WeatherService {
    private static final String WEATHER_LOCATION_KEY = "WEATHER_LOCATION";
    /**
     * Movements of this distance or less, as measured by distFrom, are ignored so small GPS jitter
     * does not rebuild the provider.
     */
    private static final float WEATHER_LOCATION_MINIMUM_DELTA_IN_METERS = 10.0F;
    /**
     * Thirty-minute interval handed to the refresh service for each provider created in
     * fetchWeatherForLocation.
     */
    private static final long WEATHER_REFRESH_DELAY = SCRATCHDateUtils.minutes(30);

    private final KITProviderFactory providerFactory;
    private final LocationService locationService;
    private final SCRATCHKeyValueStorage keyValueStorage;
    private final KITProviderRefreshService providerRefreshService;
    private final SCRATCHConnectivityService connectivityService;
    private final StringService stringService;
    private final ItchPropertyResolver propertyResolver;

    private final SCRATCHObservableImpl<KITWeather> weather = new SCRATCHObservableImpl<>(true);
    private final SCRATCHJsonParser jsonParser = SCRATCHConfiguration.createNewJsonParser();

    /**
     * The only live provider; it is replaced in fetchWeatherForLocation and set to null by stop.
     */
    private KITProvider<KITWeather> weatherProvider;
    /**
     * Not final because start swaps in a fresh manager after stop has cancelled the previous one.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public WeatherServiceImpl(KITProviderFactory providerFactory, LocationService locationService, SCRATCHKeyValueStorage keyValueStorage, KITProviderRefreshService providerRefreshService, SCRATCHConnectivityService connectivityService, StringService stringService, ItchPropertyResolver propertyResolver) {
        this.providerFactory = providerFactory;
        this.locationService = locationService;
        this.keyValueStorage = keyValueStorage;
        this.providerRefreshService = providerRefreshService;
        this.connectivityService = connectivityService;
        this.stringService = stringService;
        this.propertyResolver = propertyResolver;
    }

    @Override
    public void start() {
        // Calling stop first makes start safe to repeat: earlier subscriptions are cancelled and
        // the old provider leaves the refresh service before new ones are created.
        stop();

        subscriptionManager = new SCRATCHSubscriptionManager();

        // The callback receives the new manager, so its subscription ends on the next stop or
        // cancel.
        connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityCallback(subscriptionManager, this));

        fetchWeatherForCurrentLocation();

        watchForLocationChange();
    }

    @Override
    public void stop() {
        subscriptionManager.cancel();
        providerRefreshService.remove(weatherProvider);

        weatherProvider = null;
    }

    @Override
    public void cancel() {
        // Unlike stop, this leaves weatherProvider referenced and registered with the refresh
        // service.
        subscriptionManager.cancel();
    }

    @Override
    public void refresh() {
        fetchWeatherForCurrentLocation();
    }

    @Override
    public SCRATCHObservableImpl<KITWeather> weather() {
        return weather;
    }

    private static class ConnectivityCallback extends KITConnectivityCallback<WeatherServiceImpl> {
        ConnectivityCallback(SCRATCHSubscriptionManager subscriptionManager, WeatherServiceImpl owner) {
            super(subscriptionManager, owner);
        }

        @Override
        protected void onConnectivityRestored(WeatherServiceImpl weatherService) {
            super.onConnectivityRestored(weatherService);

            // Between stop and the next fetch there is no provider, so a connectivity change then
            // triggers nothing.
            if (weatherService.weatherProvider != null) {
                weatherService.weatherProvider.refresh();
            }
        }
    }

    private void saveWeatherLocation(@Nonnull KITLocationCoordinate location) {
        SCRATCHJsonNode jsonNode = KITLocationCoordinateMapper.fromObject(location);
        keyValueStorage.putString(WEATHER_LOCATION_KEY, jsonNode.toString());
    }

    private KITLocationCoordinate getSavedWeatherLocation() {
        // A null result means no location change has ever been accepted, since only updateLocation
        // writes this key.
        String location = keyValueStorage.getString(WEATHER_LOCATION_KEY, null);

        if (location == null) {
            return null;
        }
        // The stored text is the JSON written by saveWeatherLocation, read back as an object node
        // before mapping.
        SCRATCHJsonNode json = jsonParser.parse(location).getObject();
        return KITLocationCoordinateMapper.toObject(json);
    }

    private void fetchWeatherForCurrentLocation() {
        // Lookup order is the stored location first, then the configured default; with neither, no
        // provider is created and weather keeps its previous value.
        KITLocationCoordinate location = getSavedWeatherLocation();
        if (location == null) {
            location = getDefaultWeatherLocation();
        }
        if (location != null) {
            fetchWeatherForLocation(location);
        }
    }

    private KITLocationCoordinate getDefaultWeatherLocation() {
        Double lat = getDoubleDynamicProperty("weather_default_location_latitude");
        Double lng = getDoubleDynamicProperty("weather_default_location_longitude");

        // Both properties are required; a latitude without a longitude yields no default location.
        if (lat == null || lng == null) {
            return null;
        }

        return KITLocationCoordinateImpl.builder()
                .latitude(lat)
                .longitude(lng)
                .build();
    }

    private void updateLocation(@Nonnull KITLocationCoordinate location) {
        // Saving first means a later start or refresh uses this location instead of the default.
        saveWeatherLocation(location);
        fetchWeatherForLocation(location);
    }

    private void fetchWeatherForLocation(@Nonnull KITLocationCoordinate location) {
        // The old provider is removed from periodic refresh and cancelled before being replaced,
        // so only one provider feeds weather at a time.
        if (weatherProvider != null) {
            providerRefreshService.remove(weatherProvider);
            weatherProvider.cancel();
        }

        // The locale is read at creation time, so a later locale change takes effect only when the
        // next provider is built.
        weatherProvider = providerFactory.weatherProvider(location, stringService.source().getCurrentLocale());
        weatherProvider.refresh();
        // Registering the provider with the manager lets stop and cancel cancel it together with
        // the subscriptions.
        subscriptionManager.add(weatherProvider);
        weatherProvider.observable().subscribe(subscriptionManager, this, (event, owner) -> {
            // Failed or empty events are dropped, so observers keep the last good weather rather
            // than seeing an error.
            if (event.isSuccess() && event.getData() != null) {
                owner.weather.notifyEvent(event.getData());
            }
        });
        providerRefreshService.add(weatherProvider, WEATHER_REFRESH_DELAY);
    }

    private void watchForLocationChange() {
        if (locationService != null) {
            locationService.location()
                    .map(new SCRATCHFunctionWithLastValue<KITLocationCoordinate, PairValue<KITLocationCoordinate, KITLocationCoordinate>>() {
                        @Override
                        public PairValue<KITLocationCoordinate, KITLocationCoordinate> apply(KITLocationCoordinate lastValue, KITLocationCoordinate newValue) {
                            return new PairValue<>(lastValue, newValue);
                        }
                    })
                    .filter(location -> {
                        // The first emission has no previous value and is always accepted, which
                        // triggers the first location-based fetch.
                        if (location.first() == null) {
                            return true; // When last value is null, we accept the new value
                        }
                        float distance = WeatherServiceImpl.this.distFrom(location.first(), location.second());
                        return distance > WEATHER_LOCATION_MINIMUM_DELTA_IN_METERS;
                    })
                    .map(PairValue::second)
                    .subscribe(subscriptionManager, this, (coodinate, owner) -> owner.updateLocation(coodinate));
        }
    }

    /**
     * Haversine great-circle distance in meters, using a mean Earth radius of 6,371,000 m; for
     * example, a latitude change of 0.0001 degrees gives about 11.1 m, which passes the 10 m
     * filter.
     */
    private float distFrom(KITLocationCoordinate fromCoordinate, KITLocationCoordinate toCoordinate) {
        int r = 6371000;

        double latDifferenceRad = Math.toRadians(toCoordinate.latitude() - (fromCoordinate.latitude()));
        double lngDifferenceRad = Math.toRadians(toCoordinate.longitude() - (fromCoordinate.longitude()));

        double a = Math.sin(latDifferenceRad / 2) * Math.sin(latDifferenceRad / 2) +
                Math.cos(Math.toRadians(fromCoordinate.latitude())) * Math.cos(Math.toRadians(toCoordinate.latitude())) *
                        Math.sin(lngDifferenceRad / 2) * Math.sin(lngDifferenceRad / 2);

        // c is the central angle in radians; multiplying by r turns it into an arc length.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        float dist = (float) (Math.abs(r * c));

        return dist;
    }

    private Double getDoubleDynamicProperty(String key) {
        // Accepts a Double as is and parses a String, so "45.5" gives 45.5; any other type, such
        // as an Integer, gives null, and a non-numeric String makes Double.parseDouble throw
        // NumberFormatException.
        Object value = propertyResolver.get(key);
        if (value == null) {
            return null;
        } else if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof String) {
            return Double.parseDouble((String)value);
        }
        return null;
    }
}
