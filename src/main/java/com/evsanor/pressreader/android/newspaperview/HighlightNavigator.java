/*
 * Chooses which highlight focus moves to from the current one in a given direction, and which
 * highlight to start from. searchNext keeps the candidates filterData admits, then reduces them
 * pairwise through getItemMinDistance. That method prefers a candidate that overlaps the source
 * along the compared axis, then the nearer or better aligned one. Distances and overlaps allow a
 * tolerance of 1 unit. The list given at construction is read on every call, so later changes to
 * it are seen.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class HighlightNavigator {

    private final List<HighlightItem> mHighlightItems;

    public HighlightNavigator(List<HighlightItem> highlights) {
        mHighlightItems = highlights;
    }

    /**
     * Returns null when no item qualifies. For top or bottom moves, candidates are compared by how
     * they overlap the source horizontally.
     */
    public PageDisplayActiveRegion searchNext(PageDisplayActiveRegion currentItem, boolean left, boolean right, boolean top, boolean bottom) {
        PageDisplayActiveRegion resultItem = null;
        List<PageDisplayActiveRegion> items = filterData(currentItem, left, right, top, bottom);
        for (PageDisplayActiveRegion item : items) {
            // The running best starts as null, so the first candidate is taken as is.
            resultItem = getItemMinDistance(resultItem, item, currentItem, top || bottom);
        }
        return resultItem;
    }

    public PageDisplayActiveRegion getFirstHighlight() {
        if (mHighlightItems == null || mHighlightItems.isEmpty()) {
            return null;
        }
        PageDisplayActiveRegion firstItem = null;
        double minDistance = 0;
        for (PageDisplayActiveRegion item : mHighlightItems) {
            // Distance to a 1x1 rect at the origin picks the item nearest the top-left corner; the
            // strict comparison keeps the earlier item on a tie.
            double currentDistance = getDistance(item.getRect(), new RectF(0,0,1,1));
            if (firstItem == null || minDistance > currentDistance){
                firstItem = item;
                minDistance = currentDistance;
            }
        }
        return firstItem;
    }

    /***
     * Find items available to navigate to
     */
    private List<PageDisplayActiveRegion> filterData(PageDisplayActiveRegion currentItem, boolean left, boolean right, boolean top, boolean bottom){
        // An item qualifies when it passes the test of any requested direction. The bottom flag
        // admits items whose top is above the source's and whose bottom is not below it, and the
        // top flag admits the reverse.
        List<PageDisplayActiveRegion> filteredItems = new ArrayList<>();
        for (PageDisplayActiveRegion item : mHighlightItems) {
            boolean isFiltered = false;
            //filter source item
            if(item == currentItem){
                continue;
            }
            //select only items, that can be potentially visible in selected direction
            if(right && item.getRect().right >= currentItem.getRect().right && item.getRect().left > currentItem.getRect().left){
                isFiltered = true;
            }
            if(left && item.getRect().right < currentItem.getRect().right && item.getRect().left <= currentItem.getRect().left){
                isFiltered = true;
            }
            if(bottom && currentItem.getRect().bottom >= item.getRect().bottom && currentItem.getRect().top > item.getRect().top){
                isFiltered = true;
            }
            if(top && currentItem.getRect().bottom <= item.getRect().bottom && currentItem.getRect().top < item.getRect().top){
                isFiltered = true;
            }
            if(isFiltered){
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    private PageDisplayActiveRegion getItemMinDistance(PageDisplayActiveRegion item1, PageDisplayActiveRegion item2, PageDisplayActiveRegion source, boolean isHorizontalNavigation){
        if(item1 == null){
            return item2;
        }
        //compare horizontal or vertical projections first
        boolean isContains1 = intersects(isHorizontalNavigation, item1.getRect(), source.getRect());
        boolean isContains2 = intersects(isHorizontalNavigation, item2.getRect(), source.getRect());
        // When only one of the two overlaps the source on that axis, it wins whatever the
        // distances.
        if(isContains1 != isContains2){
            return isContains1 ? item1 : item2;
        }
        //if two items at the same distance, take the one aligned with the source or the closer aligned one
        double distance2 = getDistance(item2.getRect(), source.getRect());
        double distance1 = getDistance(item1.getRect(), source.getRect());
        // Distances within 1 unit count as a tie.
        if(Math.abs(distance2 - distance1) <= 1){
            if((isHorizontalNavigation && Math.abs(source.getRect().left - item2.getRect().left) <= 1) || (!isHorizontalNavigation && Math.abs(source.getRect().top - item2.getRect().top) <= 1)){
                return item2;
            }else if((isHorizontalNavigation && Math.abs(source.getRect().left - item2.getRect().left) <= 1) || (!isHorizontalNavigation && Math.abs(source.getRect().top - item2.getRect().top) <= 1)){
                return item1;
            }
            // Otherwise the one whose left (or top) edge is closer to the source's wins, and item1
            // wins a tie.
            if(isHorizontalNavigation){
                return Math.abs(item1.getRect().left - source.getRect().left) <= Math.abs(item2.getRect().left - source.getRect().left) ? item1 : item2;
            }
            return Math.abs(item1.getRect().top - source.getRect().top) <= Math.abs(item2.getRect().top - source.getRect().top) ? item1 : item2;
        }
        //in other case - take the closest item
        if (distance2 == 0){
            return item2;
        }else if(distance1 == 0){
            return item1;
        }
        return distance2 > distance1 ? item1 : item2;
    }

    /**
     * length1 and length2 are how far each rect reaches past the other's start; a negative value
     * means a gap. For [0,10] and [5,20] they are 5 and 20, which counts as overlap. For [0,10]
     * and [10,20] they are 0 and 20: a mere touch, which does not count.
     */
    private boolean intersects(boolean isHorizontal, RectF r1, RectF r2) {
        float length1 = isHorizontal ? r1.right - r2.left : r1.bottom - r2.top;
        float length2 = isHorizontal ? r2.right - r1.left : r2.bottom - r1.top;
        if (length1 < 0 || length2 < 0){
            return false;
        }
        if (Math.abs(length1 - length2) <= 1) {
            return true;
        }
        return (length1 <= 1) == (length2 <= 1);
    }

    /**
     * Also treats r2 as touching when one of its corners lies inside r1 or on r1's left or top
     * edge, a case the strict RectF.intersects rejects.
     */
    private boolean intersects(RectF r1, RectF r2){
        if (RectF.intersects(r1, r2)){
            return true;
        }
        PointF[] points = getPoints(r2);
        for(PointF p : points){
            if (r1.contains(p.x, p.y)){
                return true;
            }
        }
        return false;
    }

    /**
     * Gives 0 when the rects touch, the vertical gap when their horizontal spans overlap, the
     * horizontal gap when their vertical spans overlap, and otherwise the shortest
     * corner-to-corner distance. E.g. (0,0,10,10) and (13,14,20,20) are 5 apart.
     */
    private double getDistance(RectF r1, RectF r2){
        if (intersects(r1, r2)) {
            return 0;
        }
        if (intersects(true, r1, r2)) {
            if(r1.top > r2.bottom){
                return r1.top - r2.bottom;
            }
            if(r2.top > r1.bottom){
                return r2.top - r1.bottom;
            }
        }
        if (intersects(false, r1, r2)) {
            if(r1.left > r2.right){
                return r1.left - r2.right;
            }
            if(r2.left > r1.right){
                return r2.left - r1.right;
            }
        }
        //find closest points of the rect to the current rect
        PointF[] points2 = getPoints(r2);
        PointF[] points1 = getPoints(r1);
        // A min of 0 means no distance has been taken yet; a zero corner distance returns at once.
        double min = 0;
        for (PointF p1 : points1) {
            for (PointF p2 : points2) {
                double distance = Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
                if (distance > 0) {
                    if (min != 0){
                        min = Math.min(distance, min);
                    }else{
                        min = distance;
                    }
                } else {
                    return 0;
                }
            }
        }
        return min;
    }

    private PointF[] getPoints(RectF rect){
        // Corners in order: top-left, top-right, bottom-left, bottom-right.
        return new PointF[]{new PointF(rect.left, rect.top), new PointF(rect.right, rect.top), new PointF(rect.left, rect.bottom), new PointF(rect.right, rect.bottom)};
    }
}
