/*
 * Checks DateUtilImpl's publication-date format with a proxy string service and a fixed clock. The
 * test switches the JVM default zone to Paris and restores it in finally, so later tests still see
 * the original zone.
 */
package com.evtevia.kit.service;

import static org.junit.Assert.assertEquals;

import com.dralanor.circumflex.LocalizedStringSource;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** An article's date as the French reader sees it: the time alone on the publication's own day. */
public class DateUtilImplTest {
    /**
     * "source" returns the proxy itself, which also implements LocalizedStringSource. Every other
     * call answers "fr".
     */
    private final StringService strings = (StringService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{StringService.class, LocalizedStringSource.class},
            (proxy, method, args) -> method.getName().equals("source") ? proxy : "fr");

    @Test
    public void anArticleOfThePublicationsDayShowsItsTimeInAnotherDeviceZone() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is JVM-wide, which is why it is saved above and restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // 19h30 on 11 December in Montreal, already 12 December in Paris.
            Date now = utc.parse("2026-12-12 00:30");
            // 22:00 UTC is 17:00 in Montreal (UTC-5 in December) on the 11th, the same day as now
            // there, so only the time is expected. Had the Paris default zone been used, it would
            // read 23h00.
            Date published = utc.parse("2026-12-11 22:00");

            // The clock always returns now. The second argument is null in this test.
            String shown = new DateUtilImpl(strings, null, () -> now).formatDate(published, DateUtil.Format.ARTICLE_PUBLICATION_DATE);
            assertEquals("17h00", shown);
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
