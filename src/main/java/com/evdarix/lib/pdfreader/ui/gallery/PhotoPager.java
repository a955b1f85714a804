/*
 * Horizontal pager on a black background that shows the pictures of one gallery book as
 * PhotoPageView pages. loadBook parses a plist file into a Book2, then installs an adapter that
 * builds a page for a position when the pager asks for it, and recycles and removes it when the
 * pager discards it. Every page shows the book's title with that picture's own caption.
 */
package com.evdarix.lib.pdfreader.ui.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.lib.pdfreader.picture.Book2;
import com.evdarix.lib.pdfreader.picture.Picture;
import com.evdarix.lib.pdfreader.device.xml.PlistReader;
import com.evdarix.lib.pdfreader.device.xml.XmlException;

import java.io.IOException;
import java.util.List;

public final class PhotoPager extends ViewPager {

  private static final String TAG = "b";
  
  private Book2 book;
  
  public PhotoPager(Context context) {
    super(context);
    setBackgroundColor(Color.BLACK);
  }
  
  public void loadBook(final String directory, final String filename) {
    try {
      // The plist path is the directory and the file name joined by a slash.
      book = new Book2(PlistReader.parseFile(String.format("%s/%s", directory, filename)));
    } catch (IOException | XmlException exc) {
      Log.e(TAG, exc.getLocalizedMessage());
    }
    
    // Stops here when no book has been parsed.
    if (book == null) return;
    
    final List<Picture> pictures = book.getPictures();
    
    setAdapter(new PagerAdapter() {
      @Override
      public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
      }

      @Override
      public int getCount() {
        return pictures.size();
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        PhotoPageView photoPage = (PhotoPageView) object;
        // Recycling before removal frees the page's decoded bitmap.
        photoPage.recycle();
        container.removeView(photoPage);
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        Picture picture = pictures.get(position);

        PhotoPageView photoPage = new PhotoPageView(getContext());
        // For directory "/x" and picture url "a.jpg" the file read is "/x/resources/a.jpg".
        String path = String.format("%s/resources/%s", directory, picture.getUrl());

        photoPage.setContent(path, book.getTitle(), picture.getCaption());
        container.addView(photoPage);
        return photoPage;
      }
    });
  }
  
}
