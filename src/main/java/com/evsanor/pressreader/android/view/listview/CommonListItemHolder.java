/*
 * Looks up the standard row views by id; any of them is null when the layout lacks it. The
 * constructor hides the counter and the right-image container, so the binding code shows them only
 * when they have content.
 */
package com.evsanor.pressreader.android.view.listview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class CommonListItemHolder {
    public final View view;
    public final ImageView imageRight;
    public final ImageView image;
    public final TextView txtTitle;
    public final TextView txtCount;
    public final View imageRightParent;

    public CommonListItemHolder(View v) {
        view = v;
        image = v.findViewById(R.id.image);
        txtTitle = v.findViewById(R.id.title);
        txtCount = v.findViewById(R.id.count);
        if (txtCount != null) {
            txtCount.setVisibility(View.GONE);
        }
        imageRight = v.findViewById(R.id.imageRight);
        imageRightParent = v.findViewById(R.id.imageRightParent);
        if (imageRightParent != null) {
            imageRightParent.setVisibility(View.GONE);
        }
    }
}
