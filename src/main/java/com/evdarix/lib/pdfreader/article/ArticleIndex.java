/*
 * Loads summary/summary.plist from the product directory and builds an Article2 for each
 * table-of-contents item whose collection is "articles". It indexes those articles by first page
 * and then groups them into sections by rubric. All the work runs in the constructor. Articles
 * read their data back through getSummary, so summaryMap is assigned before any Article2 is
 * created. XML or I/O errors are only logged, which can leave the lists empty or partly filled.
 * buildSections also maps pages to sections, using the current PdfReader's material.
 */
package com.evdarix.lib.pdfreader.article;

import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.evdarix.foundation.Product;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.article.Article;
import com.evdarix.lib.pdfreader.model.link.ArticleLink;
import com.evdarix.lib.pdfreader.model.page.Page2;
import com.evdarix.lib.pdfreader.device.xml.PlistReader;
import com.evdarix.lib.pdfreader.device.xml.XmlException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleIndex
{
    protected final static String                 TAG = "b";

    private final Product product;
    // Liste des articles
    private final List<Article2>                  articles;
    // Titres des sections
    private List<String>                          sectionTitles;
    // Articles regroupes par section
    private final List<List<Article2>>            sections;
    // Premiere page de chaque section
    private final List<Integer>                   sectionPages;
    // Articles par numero de page
    private final SparseArray<List<Article2>>     articlesByPage;
    // Index du premier article de chaque page
    private final SparseIntArray                  firstIndexByPage;

    private final SparseIntArray                  sectionByPage;

    private final SparseIntArray                  pageByArticleIndex;

    private Map<String, Object>                   summaryMap;

    /**
     * The collections are created before parsing, so the getters never return null even when
     * loading fails.
     */
    public ArticleIndex( Product product )
    {
        // Liste des articles
        this.articles = new ArrayList<Article2>();

        this.articlesByPage = new SparseArray<List<Article2>>();
        this.firstIndexByPage = new SparseIntArray();
        this.sections = new ArrayList<List<Article2>>();
        this.sectionTitles = new ArrayList<String>();
        this.sectionPages = new ArrayList<Integer>();
        this.sectionByPage = new SparseIntArray();
        this.pageByArticleIndex = new SparseIntArray();

        this.product = product;

        try {
        	// Chargement du fichier summary.plist
            this.summaryMap = PlistReader.parseFile( product.getUri().getPath() + "/summary/summary.plist" );

            // Parcours de la liste des articles
            ArrayList<Map<String, String>> articles = (ArrayList) ( (Map<String, Object>) ( (Map<String, Object>) this.summaryMap.get( "sections" ) ).get( "toc" ) ).get( "items" );
            // An item without "name" gets an empty key, so several such articles share the key ""
            // and findArticleByKey returns the first of them.
            for( Map<String, String> article : articles ) {
            	// On avance maintenant si l'element est de type Article
                if( article.get( "collection" ).equals( "articles" ) ) {
                	// Creation de l'article
                    Article2 articleObject = new Article2( this, article.containsKey( "name" ) ? article.get( "name" ) : "" );

                    this.articles.add( articleObject );

                    // Index of the article just appended, used as the key in pageByArticleIndex.
                    int position = this.articles.size() - 1;

                    // Articles that start on the same page share one list, and firstIndexByPage
                    // keeps the position of the first of them.
                    if( this.articlesByPage.indexOfKey( articleObject.getFirstPage() ) < 0 )
                        this.articlesByPage.put( articleObject.getFirstPage(), new ArrayList<Article2>() );

                    if( this.firstIndexByPage.indexOfKey( articleObject.getFirstPage() ) < 0 )
                        this.firstIndexByPage.put( articleObject.getFirstPage(), position );

                    // Stores the first page minus one, so page 1 becomes 0.
                    this.pageByArticleIndex.put( position, articleObject.getFirstPage() - 1 );

                    this.articlesByPage.get( articleObject.getFirstPage() ).add( articleObject );
                }
            }

            // Creation des sections
            buildSections();
        }
        catch( XmlException | IOException ex ) {
        	// Not rethrown, so the index stays usable with whatever was loaded before the error.
        	Log.e(TAG, ex.getMessage());
        }
    }
    
    /**
     * Only checks that the summary file exists and does not parse it.
     */
    public static boolean isAvailable(Product product) {
        File summary = new File(product.getUri().getPath() + "/summary/summary.plist");
        Log.i(TAG, summary.getAbsolutePath());
        return summary.exists();
    }

    public Article2[] getArticles()
    {
        return this.articles.toArray( new Article2[ this.articles.size() ] );
    }

    public List<List<Article2>> getSections()
    {
        // Returns the live list, so changes by callers affect this index.
        return this.sections;
    }

    public Map<String, Object> getSummary()
    {
        return this.summaryMap;
    }

    public List<String> getSectionTitles()
    {
        return this.sectionTitles;
    }

    
    public Uri getBaseUri()
    {
        // Returns a bare path with no scheme, which Article2 reads through getPath.
        return Uri.parse( this.product.getUri().getPath() + "/summary" );
    }

    public boolean hasArticles()
    {
        return this.articles.size() > 0;
    }

   
    /**
     * Articles are taken in table-of-contents order, and each one joins the most recently opened
     * section.
     */
    private void buildSections()
    {
        List<String> sections = new ArrayList<String>();

        int lastFirstPage = - 1;

        for( Article2 a : this.articles ) {
            String rb = a.getRubric();
            // A null or empty rubric becomes "-", so such articles compare equal to each other.
            rb = ( rb != null && rb.length() > 0 ) ? rb.trim() : "-";
            int p = a.getFirstPage();

            if( p != - 1 ) {
                if( this.articlesByPage.indexOfKey( p ) < 0 )
                    this.articlesByPage.put( p, new ArrayList<Article2>() );
                if( !this.articlesByPage.get( p ).contains( a ) )
                    this.articlesByPage.get( p ).add( a );
            }
            // Nouvelle section quand la rubrique change sur une autre page
            if( sections.size() == 0 || !( sections.get( sections.size() - 1 ).equals( rb ) || lastFirstPage == p ) ) {
                // A section opens only when no section exists yet, or when both the rubric and the
                // first page differ from the last section's; for example News on page 3 followed
                // by Sport on page 3 stays in the News section. Articles without pages never open
                // a section.
                if( p != - 1 ) {
                    sections.add( rb );
                    this.sections.add( new ArrayList<Article2>() );
                    this.sectionPages.add( p );
                    lastFirstPage = p;
                }
            }
            // Articles before the first opened section are dropped from every section.
            if( this.sections.size() > 0 )
                this.sections.get( this.sections.size() - 1 ).add( a );
        }
        PdfReader  reader = PdfReader.getCurrentReader();
        if( reader != null && reader.getMaterial() != null ) {
            // Association de chaque page a sa section
            int s = - 1;
            int pages = reader.getMaterial().getPages().length;
            int ns = this.sectionPages.size();
            for( int i = 1; i < pages; i++ ) {
                // s moves forward once its next section's first page is reached, and Math.max
                // sends pages before the first section to section 0; with sectionPages [3, 8],
                // pages 1 to 7 map to 0 and pages 8 onward map to 1.
                if( s < ns - 1 && this.sectionPages.get( s + 1 ) == i ) s++;
                this.sectionByPage.put( i, Math.max( 0, s ) );
            }

            // Titles are replaced only when a reader with material exists; otherwise they stay
            // empty.
            this.sectionTitles = sections;
        }
    }

   
    /**
     * Matches through List.contains, so it depends on Article2's equals, and returns -1 when no
     * section holds the article.
     */
    public int getSectionIndex( Article article )
    {
        int i = 0;
        for( List<Article2> s : this.sections ) {
            if( s.contains( article ) ) return i;
            i++;
        }
        return - 1;
    }

    
    public Article2[] getArticlesOnPage( int pageNumber )
    {
        List<Article2> entries = this.articlesByPage.get( pageNumber );
        // Pages without articles give an empty array, never null.
        if( entries == null ) return new Article2[ 0 ];

        return entries.toArray( new Article2[ entries.size() ] );
    }

  
    public Article2[] getArticlesForPage( Page2 page )
    {
        // Adds one to the page index so it matches the first-page keys used by articlesByPage.
        return getArticlesOnPage( page.getIndex() + 1 );
    }

   
    public Article2 findArticleByLink( ArticleLink link )
    {
        // Only "article" links match; their URI is compared with the file URI each Article2
        // builds.
        if( !"article".equals( link.getType() ) ) return null;
        for( Article2 article : this.articles ) {
            if( article.getUri().equals( link.getUri() ) ) return article;
        }
        return null;
    }

  
    public Article2 findArticleByKey( String key )
    {
        for( Article2 article : this.articles ) {
            if( article.getKey().equals( key ) ) return ( article );
        }
        return null;
    }
}
