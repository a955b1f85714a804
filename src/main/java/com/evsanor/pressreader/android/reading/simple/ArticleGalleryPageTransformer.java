/*
 * Gives gallery pages a parallax effect: while a page is within one page width of the centre, its
 * image slides against the swipe and its title moves the other way.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evsanor.pressreader.android.R;

class ArticleGalleryPageTransformer implements ViewPager.PageTransformer {
    private static final float COEF = 5.0f;

    public void transformPage(View view, float position) {
        if (Math.abs(position) <= 1.0f) {
            applyParallaxEffect(view, position, position > 0);
        }
    }

    private void applyParallaxEffect(View view, float position, boolean left) {
        int pageWidth = view.getWidth();

        if (left) {
            View imageView = view.findViewById(R.id.image);

            // The offset is a fifth of the page width per unit of position. For example, a 1000 px
            // page at position 0.5 moves the image by -100 px and the title by +100 px.
            float translation = pageWidth / COEF;
            imageView.setTranslationX(-(position) * translation);

            View titleView = view.findViewById(R.id.title);

            imageView = titleView;
            translation = pageWidth / COEF;
            imageView.setTranslationX((position) * translation);
        } else {
            View imageView = view.findViewById(R.id.image);

            float translation = pageWidth / COEF;
            imageView.setTranslationX(-(position) * translation);

            View titleView = view.findViewById(R.id.title);

            imageView = titleView;
            translation = pageWidth / COEF;
            imageView.setTranslationX((position) * translation);
        }
    }
}
