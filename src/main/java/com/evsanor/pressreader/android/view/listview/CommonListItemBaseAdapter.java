/*
 * A ListView adapter that draws CommonListItem rows. Headers are inflated from mHeaderLayout every
 * time, and their divider is hidden on the first row. Dividers are bare spacer layouts. Other rows
 * reuse convertView only when its id matches the layout id stamped at inflation. They then bind
 * the icon, title, counter, right image, click handlers, enabled state and content description, or
 * hand off to the item's OnItemBind.
 */
package com.evsanor.pressreader.android.view.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

import java.util.List;

public class CommonListItemBaseAdapter extends BaseAdapter {

    protected final Context mContext;
    protected List<? extends CommonListItem> mData;
    /**
     * Defaults that setLayouts replaces. The new ids take effect on rows drawn after the call.
     */
    protected int mHeaderLayout = R.layout.menu_list_item_header_light;
    protected int mItemLayout = R.layout.menu_list_item_light;

    /**
     * Headers and dividers use this theme; normal rows wrap it again in the dark home-feed theme.
     */
    public CommonListItemBaseAdapter(Context context, List<CommonListItem> data, int themeId) {
        mContext = new ContextThemeWrapper(context, themeId);
        mData = data;
    }

    public CommonListItemBaseAdapter(Context context, List<CommonListItem> data) {
        this(context, data, R.style.Theme_Pressreader_Light);
    }

    public void setLayouts(int itemLayout, int headerLayout) {
        mItemLayout = itemLayout;
        mHeaderLayout = headerLayout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public CommonListItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final CommonListItem item = mData.get(position);

        // Clears a recycled view's old description before it is replaced or rebound.
        if (convertView != null) convertView.setContentDescription(null);

        if (item.mType == CommonListItem.TYPE_HEADER) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Header rows are never recycled; each call inflates a fresh view.
            convertView = inflater.inflate(mHeaderLayout, parent, false);
            String title = item.mTitle;
            TextView txtTitle = convertView.findViewById(R.id.title);
            if (txtTitle != null) {
                if (title == null) {
                    txtTitle.setVisibility(View.GONE);
                } else {
                    txtTitle.setText(title);
                    txtTitle.setVisibility(View.VISIBLE);
                }
            }
            View divider = convertView.findViewById(R.id.divider);

            if (divider != null) {
                // Hidden on the first row so the list doesn't open with a line.
                divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

        } else if (item.mType == CommonListItem.TYPE_DIVIDER) {
            LinearLayout layout = new LinearLayout(mContext);
            // Returned at once: the convertView is ignored, and the spacer gets no click handler,
            // enabled state or description.
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GlobalConfiguration.getDimensionSize(4)));
            return layout;
        } else {

            int layoutId = item.mCustomLayoutId != 0 ? item.mCustomLayoutId : mItemLayout;

            if ((convertView == null) || (convertView.getId() != layoutId)) {
                LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(mContext, R.style.Theme_Pressreader_DarkHomefeed));
                convertView = inflater.inflate(layoutId, parent, false);
                convertView.setId(layoutId);
            }

            // When the value is 0 or less, the view keeps whatever background it already has.
            if (item.mCustomBackground > 0) {
                convertView.setBackgroundResource(item.mCustomBackground);
            }

            convertView.setActivated(item.mSelected);

            if (mData.get(position) instanceof PageSetListItem) {
                PageSetListItem pageSetItem = (PageSetListItem) mData.get(position);
                TextView subtitle = convertView.findViewById(R.id.subtitle);
                if (subtitle != null) {
                    // The subtitle is hidden when empty so the row collapses to one line.
                    subtitle.setVisibility(TextUtils.isEmpty(pageSetItem.getSubTitle()) ? View.GONE : View.VISIBLE);
                    subtitle.setText(pageSetItem.getSubTitle());
                }
            }

            if (item.onBind != null) {
                item.onBind.bind(convertView);
            } else {
                // A new holder is built on every bind. Its constructor hides the counter and the
                // right-image container, which the code below shows again as needed.
                CommonListItemHolder holder = new CommonListItemHolder(convertView);
                if (holder.image != null) {

                    if (item.getDrawable() != null) {
                        holder.image.setImageDrawable(item.getDrawable());
                    } else {
                        holder.image.setImageResource(item.mIcon);
                    }

                    if (item.mCustomDrawable != null) {
                        holder.image.clearColorFilter();
                    }

                    if (item.mTintOff) {
                        holder.image.setImageTintList(null);
                    }

                    // A custom tint applies only while enabled. A disabled row always greys the
                    // icon, and an enabled row without a custom tint uses white.
                    if (item.mIconTintColor != 0 && item.getEnabled()) {
                        holder.image.setColorFilter(ContextCompat.getColor(mContext, item.mIconTintColor));
                    } else {
                        holder.image.setColorFilter(ContextCompat.getColor(mContext, item.getEnabled() ? R.color.white : R.color.grey_1));
                    }
                }

                if (holder.txtTitle != null) {
                    holder.txtTitle.setText(item.mTitle);
                    holder.txtTitle.setTextColor(ContextCompat.getColor(mContext, item.getEnabled() ? R.color.white : R.color.grey_1));
                }

                if (holder.txtCount != null) {
                    holder.txtCount.setText(item.mCounter);
                    holder.txtCount.setVisibility(TextUtils.isEmpty(item.mCounter) ? View.GONE : View.VISIBLE);
                }

                if (holder.imageRight != null) {
                    int iconRightId = item.getIconRight();
                    holder.imageRight.setImageResource(iconRightId);
                    // Assumes imageRightParent exists whenever imageRight does.
                    holder.imageRightParent.setVisibility(iconRightId != 0 ? View.VISIBLE : View.GONE);
                    if (item.mListenerRightImage != null) {
                        holder.imageRightParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.mListenerRightImage.onClick(v, item, position);
                            }
                        });
                    }
                }
            }

            // A row with no handler drops any listener left on a recycled view. A listener is set
            // next, and an action, if present, replaces it.
            if (item.mListener == null && item.mAction == null) {
                convertView.setOnClickListener(null);
            }

            if (item.mListener != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.mListener.onClick(v, item, position);
                    }
                });
            }

            if (item.mAction != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.mAction.execute();
                    }
                });
            }

            convertView.setEnabled(item.getEnabled());

            // Null when the item has neither a description nor a title.
            convertView.setContentDescription(item.getContentDescription());

        }
        return convertView;
    }

    /**
     * Replaces the whole list and redraws.
     */
    public void setData(List<CommonListItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

}
