/*
 * Turns weather model values into display strings and icon resources for the weather view models.
 * The temperature, feels-like, humidity and wind formatters print a dash when a value is missing.
 * The placeholder methods call those formatters with null, or build the same prefix themselves, so
 * empty and filled states share one layout. Icon lookup goes through a static table filled once
 * when the class loads, keyed by the condition id followed by the third character of the icon
 * string. getDay supplies the weekday names used by the weekday details view model.
 */
package com.evtevia.kit.viewmodel.weather;

import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.WeatherResources;
import com.evtevia.kit.model.weather.KITWeatherData;
import com.evtevia.kit.model.weather.KITWeatherWind;
import com.evtevia.kit.model.weather.KITWeatherWindDirection;
import com.evtevia.kit.service.StringService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Has only static members; the icon table is written once in the static block and is only read
 * afterwards.
 */
@SuppressWarnings("JavaDoc")
public class WeatherUtils {
    /**
     * Keys are a three-digit id followed by 'd' or 'n', for example "801n", and values are layout
     * resources. Ids absent from this table still render, because getWeatherIconResource falls
     * back to the placeholder for any missing key.
     */
    private static final HashMap<String, WeatherResources> iconResourcesMap = new HashMap<>();

    static {
        // In this group every id maps both suffixes to one resource, except 210, which maps "210d"
        // and "210n" to different entries.
        iconResourcesMap.put("200d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("200n", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("201d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("201n", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("202d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("202n", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("210d", WeatherResources.WEATHER_T);
        iconResourcesMap.put("210n", WeatherResources.WEATHER_TN);
        iconResourcesMap.put("211d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("211n", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("212d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("212n", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("221d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("221n", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("230d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("230n", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("231d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("231n", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("232d", WeatherResources.WEATHER_Q);
        iconResourcesMap.put("232n", WeatherResources.WEATHER_Q);

        // Every id in this group maps both suffixes to WEATHER_L.
        iconResourcesMap.put("300d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("300n", WeatherResources.WEATHER_L);
        iconResourcesMap.put("301d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("301n", WeatherResources.WEATHER_L);
        iconResourcesMap.put("302d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("302n", WeatherResources.WEATHER_L);
        iconResourcesMap.put("310d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("310n", WeatherResources.WEATHER_L);
        iconResourcesMap.put("311d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("311n", WeatherResources.WEATHER_L);
        iconResourcesMap.put("312d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("312n", WeatherResources.WEATHER_L);
        iconResourcesMap.put("313d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("313n", WeatherResources.WEATHER_L);
        iconResourcesMap.put("314d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("314n", WeatherResources.WEATHER_L);
        iconResourcesMap.put("321d", WeatherResources.WEATHER_L);
        iconResourcesMap.put("321n", WeatherResources.WEATHER_L);

        // Here 500, 511 and 520 keep a separate resource per suffix, while every other id maps
        // both suffixes to WEATHER_LN.
        iconResourcesMap.put("500d", WeatherResources.WEATHER_A);
        iconResourcesMap.put("500n", WeatherResources.WEATHER_AN);
        iconResourcesMap.put("501d", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("501n", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("502d", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("502n", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("503d", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("503n", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("504d", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("504n", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("511d", WeatherResources.WEATHER_Z);
        iconResourcesMap.put("511n", WeatherResources.WEATHER_ZN);
        iconResourcesMap.put("520d", WeatherResources.WEATHER_A);
        iconResourcesMap.put("520n", WeatherResources.WEATHER_AN);
        iconResourcesMap.put("521d", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("521n", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("522d", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("522n", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("531d", WeatherResources.WEATHER_LN);
        iconResourcesMap.put("531n", WeatherResources.WEATHER_LN);

        // Only 600, 612 and 615 differ by suffix; every other id in this group uses one resource
        // for both.
        iconResourcesMap.put("600d", WeatherResources.WEATHER_N);
        iconResourcesMap.put("600n", WeatherResources.WEATHER_NN);
        iconResourcesMap.put("601d", WeatherResources.WEATHER_V);
        iconResourcesMap.put("601n", WeatherResources.WEATHER_V);
        iconResourcesMap.put("602d", WeatherResources.WEATHER_V);
        iconResourcesMap.put("602n", WeatherResources.WEATHER_V);
        iconResourcesMap.put("611d", WeatherResources.WEATHER_V);
        iconResourcesMap.put("611n", WeatherResources.WEATHER_V);
        iconResourcesMap.put("612d", WeatherResources.WEATHER_N);
        iconResourcesMap.put("612n", WeatherResources.WEATHER_NN);
        iconResourcesMap.put("613d", WeatherResources.WEATHER_V);
        iconResourcesMap.put("613n", WeatherResources.WEATHER_V);
        iconResourcesMap.put("615d", WeatherResources.WEATHER_M);
        iconResourcesMap.put("615n", WeatherResources.WEATHER_MN);
        iconResourcesMap.put("616d", WeatherResources.WEATHER_G);
        iconResourcesMap.put("616n", WeatherResources.WEATHER_G);
        iconResourcesMap.put("620d", WeatherResources.WEATHER_G);
        iconResourcesMap.put("620n", WeatherResources.WEATHER_G);
        iconResourcesMap.put("621d", WeatherResources.WEATHER_V);
        iconResourcesMap.put("621n", WeatherResources.WEATHER_V);
        iconResourcesMap.put("622d", WeatherResources.WEATHER_V);
        iconResourcesMap.put("622n", WeatherResources.WEATHER_V);

        // Every id in this group, with either suffix, maps to WEATHER_F.
        iconResourcesMap.put("701d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("701n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("711d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("711n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("721d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("721n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("731d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("731n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("741d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("741n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("751d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("751n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("761d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("761n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("762d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("762n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("771d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("771n", WeatherResources.WEATHER_F);
        iconResourcesMap.put("781d", WeatherResources.WEATHER_F);
        iconResourcesMap.put("781n", WeatherResources.WEATHER_F);

        // Only 804 shares one resource across suffixes; 800 to 803 each have a separate entry per
        // suffix.
        iconResourcesMap.put("800d", WeatherResources.WEATHER_C);
        iconResourcesMap.put("800n", WeatherResources.WEATHER_CN);
        iconResourcesMap.put("801d", WeatherResources.WEATHER_B);
        iconResourcesMap.put("801n", WeatherResources.WEATHER_BN);
        iconResourcesMap.put("802d", WeatherResources.WEATHER_K);
        iconResourcesMap.put("802n", WeatherResources.WEATHER_KN);
        iconResourcesMap.put("803d", WeatherResources.WEATHER_H);
        iconResourcesMap.put("803n", WeatherResources.WEATHER_HN);
        iconResourcesMap.put("804d", WeatherResources.WEATHER_O);
        iconResourcesMap.put("804n", WeatherResources.WEATHER_O);
    }

    /**
     * Math.round rounds halves toward positive infinity, so 21.5 gives "22˚C", 21.4 gives "21˚C"
     * and -2.5 gives "-2˚C". A null temperature gives "-˚C", and the local called suffix holds the
     * leading part of the result.
     */
    public static String formatTemperature(Double temperature) {
        String suffix = temperature != null ? String.valueOf(Math.round(temperature)) : "-";
        return suffix + "˚C";
    }

    /**
     * Returns the same text that formatTemperature prints for a missing value, so an empty cell
     * and a filled one keep the same unit.
     */
    public static String temperaturePlaceholder() {
        return formatTemperature(null);
    }

    /**
     * The key is the id's string form plus the third character of the icon string; for id 500 and
     * an icon whose third character is 'n', the key is "500n" and the result is WEATHER_AN. An
     * icon string shorter than three characters throws StringIndexOutOfBoundsException, and a null
     * weatherData, id or icon throws NullPointerException.
     */
    public static WeatherResources getWeatherIconResource(KITWeatherData weatherData) {
        String icon = weatherData.id().toString() + weatherData.icon().charAt(2);
        // A key missing from the table, such as an id the table lacks or a third character other
        // than 'd' or 'n', yields WEATHER_PLACEHOLDER rather than null.
        return iconResourcesMap.containsKey(icon) ? iconResourcesMap.get(icon) : WeatherResources.WEATHER_PLACEHOLDER;
    }

    /**
     * Puts the localized prefix from the string service in front of the formatTemperature output,
     * so a null temperature still gives the prefix followed by "-˚C".
     */
    public static String formatFeelsLike(Double temperature, StringService stringService) {
        return stringService.source().get(LocalizedString.WEATHER_FEELS_LIKE_PREFIX) + formatTemperature(temperature);
    }

    public static String feelsLikePlaceholder(StringService stringService) {
        return formatFeelsLike(null, stringService);
    }

    /**
     * The integer is printed as is, with no rounding: 65 gives the prefix plus "65%", and null
     * gives the prefix plus "-%".
     */
    public static String formatHumidity(Integer humidity, StringService stringService) {
        String suffix = humidity != null ? String.valueOf(humidity) : "-";
        return stringService.source().get(LocalizedString.WEATHER_HUMIDITY_PREFIX) + suffix + "%";
    }

    public static String humidityPlaceholder(StringService stringService) {
        return formatHumidity(null, stringService);
    }

    /**
     * wind must be non-null, because both speed() and deg() are read from it. A speed of 12.6
     * rounds to 13, giving the prefix plus "13 km/h " plus the direction code that
     * KITWeatherWindDirection.fromDegree picks for deg(). A null speed prints "-", but the
     * direction is still looked up.
     */
    public static String formatWindSpeed(KITWeatherWind wind, StringService stringService) {
        String prefix = stringService.source().get(LocalizedString.WEATHER_WIND_PREFIX);
        String suffix = wind.speed() != null ? String.valueOf(Math.round(wind.speed().doubleValue())) : "-";
        return prefix + suffix + " km/h " + KITWeatherWindDirection.fromDegree(wind.deg()).directionCode;
    }

    /**
     * Builds its text directly rather than through formatWindSpeed, so it has the prefix, a dash
     * and the unit with its trailing space, but no direction code.
     */
    public static String windSpeedPlaceholder(StringService stringService) {
        String prefix = stringService.source().get(LocalizedString.WEATHER_WIND_PREFIX);
        return prefix + "- km/h ";
    }

    /**
     * The pattern "EEEE" yields the full weekday name in the given locale, such as Monday for
     * ENGLISH. A new formatter is made on each call because SimpleDateFormat keeps mutable state
     * and is not thread-safe, so a shared instance could garble concurrent calls.
     */
    static String getDay(Date date, Locale locale) {
        return new SimpleDateFormat("EEEE", locale).format(date);
    }
}
