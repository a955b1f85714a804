/*
 * Parses a literal layout.xml with the JDK's SAX parser through an android.sax RootElement, on
 * which LoaderFromLayoutXml registers its handlers for the page element. The collected pages are
 * then handed to an IssueLayout. The tests check pages and articles with their titles, rectangles
 * and cross links. They also check a link without a type, an article's area as a union of its
 * rectangles, snapping to the nearest rectangle, and rectangle parsing. In load, the loader has to
 * exist before parsing starts and setPages can only run after parsing ends.
 */
package com.evsanor.pressreader.android.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.sax.RootElement;

import com.evsanor.pressreader.android.core.layout.pages.LoaderFromLayoutXml;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.SAXParserFactory;

/**
 * The page elements of an issue's layout.xml become pages with their articles, titles, rectangles
 * and cross links, and the hit rectangle a long tap is tested against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutXmlLoadingTest {

    /**
     * Article ids for the two pages: the A1 article links forward to A2 through
     * toCrossLinkArticle, and the A2 article links back through fromCrossLinkArticle.
     */
    private static final String A1 = "11111111-1111-1111-1111-111111111111";
    private static final String A2 = "22222222-2222-2222-2222-222222222222";

    /**
     * Page 1 holds an article with a title rectangle, two body rectangles, a rate of 2.5 and a
     * cross-link rectangle. Page 2 holds the continued article with a single rectangle.
     */
    private static final String LAYOUT =
            "<issue ID='10012024010100000000001001' title='Daily' language='en' version='1'>"
            + "<page number='1' name='A1' section='News' rect='0 0 1000 1500' zoom_scales='100,200'>"
            + "<article AID='" + A1 + "' region-id='r1' article-key='k1' article-rate='2.5'>"
            + "<title text='Front story'><rect>10 20 500 40</rect></title>"
            + "<rect>10 60 500 600</rect><rect>520 60 470 300</rect>"
            + "<text file='a1.xml'/>"
            + "<toCrossLinkArticle AID='" + A2 + "'><rect>10 650 100 20</rect></toCrossLinkArticle>"
            + "</article>"
            + "</page>"
            + "<page number='2' name='A2' section='News' rect='0 0 1000 1500' zoom_scales='100'>"
            + "<article AID='" + A2 + "' region-id='r2' article-key='k2'>"
            + "<rect>0 0 1000 700</rect>"
            + "<fromCrossLinkArticle AID='" + A1 + "'><rect>0 0 100 20</rect></fromCrossLinkArticle>"
            + "</article>"
            + "</page>"
            + "</issue>";

    /**
     * Gives the library item a fixed language, which the test expects each article to report as
     * its own.
     */
    private static class Item extends MyLibraryItem {
        @Override
        public String getLanguageIso() {
            return "en";
        }
    }

    private IssueLayout load() throws Exception {
        return load(LAYOUT);
    }

    private IssueLayout load(String xml) throws Exception {
        Item item = new Item();
        // The item carries the issue the layout belongs to.
        item.setIssue(new Issue("10012024010100000000001001", "Daily", "en", 1));
        IssueLayout layout = new IssueLayout(item);
        RootElement root = new RootElement("issue");
        // The loader attaches its listeners to the root's page child, so it must be built before
        // the parse below feeds any events.
        LoaderFromLayoutXml loader = new LoaderFromLayoutXml(layout, root.getChild("page"), true);
        // The same content handler IssueLayout hands to android.util.Xml, fed by the JDK's SAX
        // parser (Robolectric has no native Expat).
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // android.sax matches elements by namespace and local name, and the JDK parser reports
        // local names reliably only when it is namespace aware.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(root.getContentHandler());
        reader.parse(new InputSource(new StringReader(xml)));
        // The loader's page list is complete only once the parse has returned.
        layout.setPages(loader.getPages());
        return layout;
    }

    @Test
    public void pagesAndArticlesComeFromLayoutXml() throws Exception {
        IssueLayout layout = load();
        List<Page> pages = layout.getPages();
        assertEquals(2, pages.size());

        Page first = pages.get(0);
        assertEquals(1, first.getNumber());
        assertEquals("News", first.getSection());
        // LayoutRect takes x, y, width and height, as written in the rect attribute.
        assertEquals(new LayoutRect(0, 0, 1000, 1500), first.getRect());
        assertEquals(200, first.getZoomScales()[1]);

        Article article = first.getArticles().get(0);
        assertEquals("k1", article.getLongArticleId());
        assertEquals("Front story", article.getTitle().getText());
        // getTitle(false) returns the title together with its rectangle, which matches the title's
        // rect element.
        assertEquals(new LayoutRect(10, 20, 500, 40), article.getTitle(false).getRects().get(0));
        assertEquals(2, article.getRects().size());
        assertEquals(2.5, article.getRate(), 0.0001);
        assertSame(first, article.getPage());
        assertEquals("en", article.getLanguageIso());

        // The continued story is found through the cross link, in page order.
        Article next = layout.getArticle(UUID.fromString(A2));
        assertNotNull(next);
        assertEquals(2, next.getPage().getNumber());
        // The forward cross link resolves to the same Article object that the layout holds for
        // page 2.
        assertSame(next, article.getArticleLinkTo().getArticle());
        // From A1 the linked list holds A1 and A2. From A2 its first entry is A1, so the chain
        // begins at the article the story starts in.
        assertEquals(2, article.buildLinkedArticlesList(true).size());
        assertSame(article, next.buildLinkedArticlesList(true).get(0));
    }

    @Test
    public void aLinkWithoutATypeStillLoadsWithItsPage() throws Exception {
        IssueLayout layout = load("<issue ID='10012024010100000000001001' title='Daily' language='en' version='1'>"
                + "<page number='1' name='A1' section='News' rect='0 0 1000 1500' zoom_scales='100'>"
                + "<link target='www.example.com'><rect>10 20 100 20</rect></link>"
                + "</page>"
                + "</issue>");
        Link link = layout.getPages().get(0).getLinks().get(0);
        assertEquals("http://www.example.com", link.getTarget());
        assertEquals(new LayoutRect(10, 20, 100, 20), link.getRects().get(0));
    }

    @Test
    public void articleAreaIsTheUnionOfItsRectangles() throws Exception {
        Article article = load().getPages().get(0).getArticles().get(0);
        android.graphics.Rect area = article.getAreaRect(true);
        // As x, y, width and height, the title spans 10..510 by 20..60, and the bodies span
        // 10..510 by 60..660 and 520..990 by 60..360. The union is therefore 10, 20, 990, 660. The
        // cross-link rectangle, which would reach 670, is not counted.
        assertEquals(new android.graphics.Rect(10, 20, 990, 660), area);
        // An article with no rectangles has no area and yields null.
        assertNull(new Article().getAreaRect(false));
    }

    @Test
    public void flingSnapsToTheArticleRectangleNearestTheTap() throws Exception {
        Page first = load().getPages().get(0);
        // The row y=100 crosses both body rectangles; x=500 is nearer the right column (520).
        assertEquals(new LayoutRect(520, 60, 470, 300), first.getNearLayout(null, 1f, 500, 100));
        // x=30 lies inside the left column, so that column's rectangle is returned.
        assertEquals(new LayoutRect(10, 60, 500, 600), first.getNearLayout(null, 1f, 30, 100));
        // Below every rectangle nothing is snapped to.
        assertNull(first.getNearLayout(null, 1f, 30, 1400));
    }

    @Test
    public void malformedRectanglesAreSkipped() {
        // Three numbers are too few and non-numeric values fail, and both give null. Commas work
        // as separators as well as spaces.
        assertNull(LayoutRect.create("1 2 3"));
        assertNull(LayoutRect.create("a b c d"));
        assertEquals(new LayoutRect(1, 2, 3, 4), LayoutRect.create("1,2,3,4"));
    }
}
