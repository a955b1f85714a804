/*
 * Model for one row drawn by CommonListItemBaseAdapter. mType selects a header, a divider or a
 * normal row. The other fields (icon or drawable, title, counter, selection, enabled state, tint,
 * custom layout and background, click handlers) are read by the adapter through protected fields
 * or getters. A row reacts to clicks through an ItemOnClickListener or a ListItemAction. An
 * OnItemBind replaces the adapter's default binding.
 */
package com.evsanor.pressreader.android.view.listview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.di.ServiceLocator;

public class CommonListItem {
    /**
     * Any type other than header or divider is drawn as a normal row.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DIVIDER = 2;
    protected int mType;
    protected int mIcon;
    protected String mTitle;
    protected String mCounter;
    /**
     * The adapter shows this as the row's activated state.
     */
    protected boolean mSelected = false;
    private boolean mEnabled = true;
    /**
     * Read by PageSetActionsAdapter to keep the row disabled while offline.
     */
    protected boolean mRequiresNetwork = false;
    protected ItemOnClickListener mListener;
    protected ItemOnClickListener mListenerRightImage;

    /**
     * When both this and mListener are set, the adapter installs the action last, so the action
     * handles clicks.
     */
    protected ListItemAction mAction;
    protected int mId;
    /**
     * A color resource id, where 0 means no custom tint. The adapter applies it only while the
     * item is enabled.
     */
    protected int mIconTintColor;
    protected int mCustomLayoutId;
    /**
     * A background resource id, applied only when it is greater than 0.
     */
    protected int mCustomBackground;
    /**
     * The adapter only tests this for non-null before clearing the icon's color filter.
     */
    protected Bitmap mCustomDrawable;
    protected boolean mTintOff;
    /**
     * When set, the adapter calls it instead of filling the standard holder views.
     */
    protected OnItemBind onBind;
    private String mContentDescription;
    private Object mTag;
    private Drawable mDrawable;

    public CommonListItem() {
    }

    public CommonListItem(int type, int icon, String title, ListItemAction action) {
        mType = type;
        mIcon = icon;
        mTitle = title;
        mAction = action;
    }

    public CommonListItem(int type, int icon, String title, String counter, ItemOnClickListener listener) {

        mType = type;
        mIcon = icon;
        mTitle = title;
        mCounter = counter;
        mListener = listener;
    }

    public CommonListItem(int type, int icon, String title, String counter, boolean selected, ItemOnClickListener listener) {
        this(type, icon, title, counter, listener);
        mSelected = selected;
    }

    /**
     * Used for headers: no icon, counter or listener.
     */
    public CommonListItem(int type, String title) {
        this(type, 0, title, null, null);
    }

    public CommonListItem(String title, String counter, boolean selected) {
        this(TYPE_ITEM, 0, title, counter, selected, null);
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    public void setRequiresNetwork(boolean requiresNetwork) {
        mRequiresNetwork = requiresNetwork;
    }

    public boolean isRequiresNetwork() {
        return mRequiresNetwork;
    }

    public String getCounter() {
        return mCounter;
    }

    public void setCounter(String counter) {
        mCounter = counter;
    }

    public void setIconTintColor(int iconTintColor) {
        mIconTintColor = iconTintColor;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setCustomBackground(int customBackground) {
        mCustomBackground = customBackground;
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public void setListener(ItemOnClickListener listener) {
        mListener = listener;
    }

    public void setListenerRightImage(ItemOnClickListener listenerRightImage) {
        mListenerRightImage = listenerRightImage;
    }

    public ListItemAction getAction() {
        return mAction;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public int getCustomLayoutId() {
        return mCustomLayoutId;
    }

    public void setCustomLayoutId(int customLayoutId) {
        mCustomLayoutId = customLayoutId;
    }

    public void setCustomDrawable(Bitmap customDrawable) {
        mCustomDrawable = customDrawable;
    }

    public void setTintOff(boolean tintOff) {
        mTintOff = tintOff;
    }

    public void setOnBind(OnItemBind onBind) {
        this.onBind = onBind;
    }

    public void setContentDescription(String contentDescription) {
        mContentDescription = contentDescription;
    }

    /**
     * Resolves the string through ServiceLocator's context, so the locator must hold a context
     * first.
     */
    public void setContentDescription(int resId) {
        mContentDescription = ServiceLocator.getInstance().getContext().getResources().getString(resId);
    }

    /**
     * Uses the explicit description, or else the title, with "Popup" put in front: title "Share"
     * gives "PopupShare". Returns null when both are empty.
     */
    public String getContentDescription() {
        String description = !TextUtils.isEmpty(mContentDescription)
                ? mContentDescription
                : getTitle();
        if (!TextUtils.isEmpty(description)) {
            return "Popup" + description;
        }
        return null;
    }

    /**
     * The base row has no right icon. A result of 0 makes the adapter hide the right-image
     * container.
     */
    public int getIconRight() {
        return 0;
    }

    public interface OnItemBind {
        void bind(View parent);
    }

    public interface ItemOnClickListener {
        void onClick(View v, CommonListItem item, int position);
    }
}
