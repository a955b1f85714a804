/*
 * Wraps one article entry of the summary plist, identified by its key. Each getter except getKey
 * and getUri reads the entry again from the owning index's summary map under "articles" and then
 * the key. The file URI is built once in the constructor, so the index's summary must already hold
 * the entry when the article is created.
 */
package com.evdarix.lib.pdfreader.article;

import android.net.Uri;

import com.evdarix.lib.pdfreader.model.article.Article;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class Article2 implements Serializable, Article
{
    private final ArticleIndex summary;
    private final String       key;
    // Url du fichier de l'article
    private final Uri          uri;

    public Article2( ArticleIndex summary, String key )
    {
        this.key = key;
        this.summary = summary;

        this.uri = Uri.parse( "file://" + FilenameUtils.normalize( new File( summary.getBaseUri().getPath(), (String) getProperties().get( "href" ) ).getAbsolutePath() ) );
    }

    /**
     * Charge les propriete de l'article
     */
    public Map<String, Object> getProperties()
    {
        // The casts are unchecked, and an unknown key gives null here, which the getters below
        // then dereference.
        return ( (Map<String, Object>) ( (Map) this.summary.getSummary().get( "articles" ) ).get( this.key ) );
    }

    public int getFirstPage()
    {
    	// Returns -1 when the "pages" list is empty, which callers use to mean the article has no
    	// page.
    	Integer[] pages = getPages();
    	if( pages.length == 0 )
    		return - 1;
        return pages[ 0 ];
    }

    public String getKey()
    {
        return this.key;
    }

    public Integer[] getPages()
    {
        List<Integer> pages = (List<Integer>) getProperties().get( "pages" );
        // Requires a "pages" entry holding Integer values.
        return pages.toArray( new Integer[ pages.size() ] );
    }

    public String getRubric()
    {
        return (String) getProperties().get( "rubric" );
    }

    public String getTitle()
    {
        return (String) getProperties().get( "title" );
    }

    public Uri getUri()
    {
        return this.uri;
    }
}
