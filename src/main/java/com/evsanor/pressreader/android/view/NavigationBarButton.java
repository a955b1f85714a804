/*
 * A navigation bar entry built from an icon, a title and an optional badge, inflated into this
 * LinearLayout. Clicks on the inner root view do nothing until init or setAction supplies a
 * listener. Each handled click logs an analytics event (except for MORE), runs the listener, then
 * posts a NavigationBarButtonClicked event on the RxBus. setActive switches between the two stored
 * icon resources and tints the icon and title, and the active flag survives state restoration
 * through SavedState.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.NavigationBarButtonClicked;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationBarController;
import com.evsanor.pressreader.android.rx.RxBus;

public class NavigationBarButton extends LinearLayout {

    private final View mRootView;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mBadge;
    /**
     * Null until init runs.
     */
    private NavigationBarController.NavigationBarButtonName mName;

    private View.OnClickListener mOnClick;
    private boolean isActive;
    private int mIconResourceId;
    private int mActiveIconResourceId;

    /**
     * Used on every click except MORE, so init must set it before the first such click.
     */
    private NavigationBarController.AnalyticsNavigationBarButtonNameMapper mMapper;

    public NavigationBarController.NavigationBarButtonName name() {
        return this.mName;
    }

    public NavigationBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context);

        this.mRootView = findViewById(R.id.root_view);
        this.mIcon = findViewById(R.id.icon);
        this.mTitle = findViewById(R.id.title);
        this.mBadge = findViewById(R.id.badge);

        // Clicks are ignored while disabled or without a listener; analytics runs before the
        // listener, and the bus event after it.
        this.mRootView.setOnClickListener(view -> {
            if (mOnClick != null && isEnabled()) {
                if (NavigationBarController.NavigationBarButtonName.MORE != mName) {
                    ServiceLocator
                            .getInstance()
                            .getAnalyticsTracker()
                            .PR_Main_Menu(mMapper.map(mName));
                }
                mOnClick.onClick(view);
                RxBus.getDefault().postEvent(new NavigationBarButtonClicked(mName));
            }
        });
        // This view adopts the inflated root's layout params object itself.
        setLayoutParams(this.mRootView.getLayoutParams());
    }

    /**
     * Subclasses may inflate another layout, but it must contain root_view, icon and title, which
     * the constructor looks up right after this call; badge may be absent.
     */
    protected void inflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.navigation_bar_button, this, true);
    }

    public void init(int id,
                     NavigationBarController.NavigationBarButtonName name,
                     int titleResId,
                     int iconResId,
                     int activeIconResId,
                     boolean isTabletPassed,
                     View.OnClickListener onClickListener,
                     NavigationBarController.AnalyticsNavigationBarButtonNameMapper mapper) {

        boolean isTablet = isTabletPassed;
        setId(id);
        mName = name;
        mMapper = mapper;
        mIconResourceId = iconResId;
        mActiveIconResourceId = activeIconResId;

        setAction(onClickListener);
        setTitle(titleResId);

        // Starts with the inactive icon; tint and alpha stay as the layout defines until setActive
        // is called.
        mIcon.setImageResource(iconResId);

        // On tablets one WRAP_CONTENT params object, centred at the top with a bottom margin of 8
        // on big tablets or 4 otherwise (scaled), goes to both the root and this view.
        if (isTablet) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.bottomMargin = GlobalConfiguration.getDimensionSize(GlobalConfiguration.isTabletBig() ? 8 : 4);
            mRootView.setLayoutParams(layoutParams);
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Inactive means the inactive colour and alpha 0.6 on both the icon and the title; active
     * means the active icon, active colour and full alpha.
     */
    public void setActive(boolean active) {
        Resources res = getContext().getResources();
        int colorActive = res.getColor(R.color.navigation_bar_button_active);
        int colorInactive = res.getColor(R.color.navigation_bar_button_inactive);

        mIcon.setImageResource(active ? mActiveIconResourceId : mIconResourceId);
        mIcon.setColorFilter(active ? colorActive : colorInactive);
        mIcon.setAlpha(active ? 1f : 0.6f);
        mTitle.setTextColor(active ? colorActive : colorInactive);
        mTitle.setAlpha(active ? 1f : 0.6f);
        this.isActive = active;
    }

    public boolean isActive()
    {
        return this.isActive;
    }

    public void setTitle(int titleResId) {
        if (titleResId != 0) {
            mTitle.setText(titleResId);
        }
    }

    /**
     * View alpha multiplies down the hierarchy, so a disabled, inactive icon shows at 0.5 × 0.6 =
     * 0.3. The click handler's isEnabled check makes a disabled button ignore taps.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setAlpha(enabled ? 1f : 0.5f);
        super.setEnabled(enabled);
    }

    /**
     * Always shows the inactive icon, whatever the current state; the new active icon appears on
     * the next setActive(true).
     */
    public void setImageResource(int iconResId, int iconActiveResId) {
        mIconResourceId = iconResId;
        mActiveIconResourceId = iconActiveResId;
        mIcon.setImageResource(iconResId);
    }

    public void setAction(View.OnClickListener onClick) {
        mOnClick = onClick;
    }

    public void showBadge(boolean toShow)
    {
        if(mBadge != null)
            mBadge.setVisibility(toShow ? VISIBLE : GONE);
    }

    /**
     * The framework saves view state only for views with an id, which init assigns.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        SavedState savedState = new SavedState(state);
        savedState.isActive = isActive;
        return savedState;
    }

    /**
     * setActive re-applies the icon, tint and alpha for the restored flag, using the stored icon
     * resource ids.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        isActive = savedState.isActive;
        setActive(isActive);
    }

    /**
     * Writes one int, 1 or 0, after the superclass state; readParcel must read in the same order.
     */
    static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                // On Android N and later the class-loader constructor of BaseSavedState is used.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new SavedState(in, loader) : new SavedState(in);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        boolean isActive;

        SavedState(Parcelable source) {
            super(source);
        }

        private SavedState(Parcel in) {
            super(in);
            readParcel(in);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            readParcel(in);
        }

        private void readParcel(Parcel in)
        {
            this.isActive = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(isActive ? 1 : 0);
        }
    }
}
