/*
 * A search bar widget that reads its colours, backgrounds and behaviour flags from styled
 * attributes, then inflates a layout with an autocomplete field, back button, magnifier, close
 * button and collapsed search icon. It switches between a collapsed icon and an expanded field,
 * and restyles itself as focus and text change. Text edits and submits go to an
 * OnQueryTextListener; the default one keeps the last typed text and starts an article search
 * through a SearchController. It also manages the suggestion adapter across window attach and
 * detach, and builds an advanced-search popup only when first needed. Most methods dereference the
 * inflated children, so inflate must have run first; with the stub attribute set, the caller has
 * to call it.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.OpinionController;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartPopupListener;
import com.evsanor.pressreader.android.reading.smartflow.SmartPopupWindow;
import com.evsanor.pressreader.android.view.PopupWindowEx;

import java.lang.reflect.Field;

public class SearchView extends RelativeLayout {

    /**
     * Static, so one value is shared by every instance. The default listener writes it on each
     * text change, and restoreText reads it.
     */
    protected static String sLastTypedText = "";
    /**
     * When true, losing focus or pressing back with an empty query collapses the view to its icon.
     * On tablets inflate turns it off.
     */
    private boolean mIconifiedByDefault = true;
    private boolean mIconified;
    /**
     * The one-argument onBackClick passes this as resetField, so a back click collapses an
     * iconified-by-default view even when the field holds text.
     */
    private boolean mCollapseOnBack = true;
    protected SearchAutoComplete mSearchEdit;
    private View mSearchEditFrame;
    private ImageView mSearchMagIcon;
    private ImageView mSearchCloseButton;
    private View mBack;
    private Listener mListener;
    private SearchController mSearchController;
    private OnQueryTextListener mOnQueryChangeListener;
    private View mTintView;
    private SmartPopupWindow mSmartPopupWindow;
    private ImageView mSearchIcon;
    /**
     * The pending deferred notification for emptied text. At most one is posted at a time, and
     * cancelTextChangedRunnable removes it.
     */
    private Runnable onTextChangedRunnable;
    private OpinionController mOpinionController = new OpinionController();
    private boolean mResetTextOnBack;
    /**
     * When the field loses focus with an empty query on a view that is not iconified by default,
     * onTextFocusChanged puts this text back into the field. It is protected, so subclasses can
     * set it.
     */
    protected String sLastText = "";
    private boolean mIsHidingKeyboardOnClose = false;

    private SmartFlowView mSmartFlowView;
    /**
     * Used when the field is unfocused but holds text. It and the next two backgrounds start as
     * backgroundDefaultColor and are each overridden only by their own attribute.
     */
    private Drawable mBackgroundHasTextColor;
    private Drawable mBackgroundActive;
    private Drawable mBackground;
    private int mTextColor;
    private int mTextActiveColor;
    private int mHintColor;
    private int mHintActiveColor;
    private int mIconsColor;
    private boolean mForceIconsColor;
    private boolean mSmallMag;
    private boolean mBackIconSmall;
    /**
     * Keeps the back button visible and the magnifier hidden in updateNavigationButtons, whatever
     * the focus or text.
     */
    private boolean mAlwaysFocused;
    private boolean mAllowBackButtonForTablet;
    /**
     * Set on detach when an adapter was installed, and read once on the next attach.
     */
    private boolean mReinstallSuggestionsOnAttach;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the constructor stops here, so no attributes are read and nothing
        // is inflated.
        if (isInEditMode()) {
            return;
        }

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Search, 0, 0);
        boolean stub;
        try {
            Drawable default_ = null;
            if (ta.hasValue(R.styleable.Search_backgroundDefaultColor)) {
                default_ = ta.getDrawable(R.styleable.Search_backgroundDefaultColor);
            }
            mBackgroundActive = mBackground = mBackgroundHasTextColor = default_;
            // hasValue is checked because any int, including 0 for transparent, is a valid colour.
            // A missing textColor becomes white and a missing textActiveColor becomes black.
            mTextColor = ta.hasValue(R.styleable.Search_textColor) ? ta.getColor(R.styleable.Search_textColor, 0) : Color.WHITE;
            mTextActiveColor = ta.hasValue(R.styleable.Search_textActiveColor) ? ta.getColor(R.styleable.Search_textActiveColor, 0) : Color.BLACK;
            if (ta.hasValue(R.styleable.Search_backgroundColorValue)) {
                mBackground = ta.getDrawable(R.styleable.Search_backgroundColorValue);
            }
            if (ta.hasValue(R.styleable.Search_backgroundActiveColor)) {
                mBackgroundActive = ta.getDrawable(R.styleable.Search_backgroundActiveColor);
            }
            if (ta.hasValue(R.styleable.Search_backgroundHasTextColor)) {
                mBackgroundHasTextColor = ta.getDrawable(R.styleable.Search_backgroundHasTextColor);
            }

            mHintColor = ta.getColor(R.styleable.Search_hintColor, getResources().getColor(R.color.search_hint_color));
            mHintActiveColor = ta.getColor(R.styleable.Search_hintActiveColor, getResources().getColor(R.color.search_hint_color_focused));
            // With no iconsColor attribute, icons take the idle hint colour.
            mIconsColor = ta.hasValue(R.styleable.Search_iconsColor) ? ta.getColor(R.styleable.Search_iconsColor, 0) : mHintColor;
            mForceIconsColor = ta.getBoolean(R.styleable.Search_forceIconsColor, false);
            if (ta.hasValue(R.styleable.Search_backgroundViewColor)) {
                //noinspection deprecation
                setBackgroundDrawable(ta.getDrawable(R.styleable.Search_backgroundViewColor));
            }

            mSmallMag = ta.getBoolean(R.styleable.Search_smallMag, false);
            // When stub is true, inflation is deferred and every child field stays null until the
            // caller calls inflate.
            stub = ta.getBoolean(R.styleable.Search_stub, false);
            mBackIconSmall = ta.getBoolean(R.styleable.Search_backIconSmall, false);
            mAlwaysFocused = ta.getBoolean(R.styleable.Search_alwaysFocused, false);
            mAllowBackButtonForTablet = ta.getBoolean(R.styleable.Search_allowBackButtonForTablet, false);
            mIsHidingKeyboardOnClose = ta.getBoolean(R.styleable.Search_hideKeyboardOnClose, false);
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            ta.recycle();
        }
        if (!stub) {
            inflate();
        }
    }

    /**
     * Removes any posted empty-text notification before the field's own teardown, so the listener
     * is not called after destruction.
     */
    public void onDestroy() {
        cancelTextChangedRunnable();
        mSearchEdit.onDestroy();
    }

    private void cancelTextChangedRunnable() {
        if (onTextChangedRunnable != null) {
            removeCallbacks(onTextChangedRunnable);
            onTextChangedRunnable = null;
        }
    }

    /**
     * Passing false twice hides the keyboard and collapses only an empty, iconified-by-default
     * field, without telling the Listener or clearing text.
     */
    public void onPause() {
        onBackClick(false, false);
    }

    public void requestFocusEdit() {
        mSearchEdit.requestFocus();
    }

    /**
     * The old SearchAdapter is destroyed only when a different adapter replaces it, so passing the
     * current adapter again keeps it alive. Passing null destroys the old one and clears
     * suggestions.
     */
    public void setSuggestionAdapter(SearchAdapter adapter) {
        if (mSearchEdit.getAdapter() instanceof SearchAdapter &&
                adapter != mSearchEdit.getAdapter()) {
            ((SearchAdapter) mSearchEdit.getAdapter()).onDestroy();
        }
        mSearchEdit.setAdapter(adapter);
        // A new non-empty adapter shows its dropdown at once, but only while the field is expanded
        // and focused.
        if (adapter != null && !adapter.isEmpty() && isEditFocused()) {
            mSearchEdit.showDropDown();
        }
    }

    public SearchAdapter getSuggestionAdapter() {
        return (SearchAdapter) mSearchEdit.getAdapter();
    }

    public void inflate() {
        // A second call throws instead of inflating the layout twice into this view.
        if (mSearchEdit != null) {
            throw new RuntimeException("SearchView is already inflated");
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.pr_search_view, this);
        mSearchEdit = findViewById(R.id.searchEdit);
        try {
            // Reflection reads AutoCompleteTextView's private mPopup (a ListPopupWindow), then
            // that object's private mPopup (a PopupWindow), and passes it to
            // PopupWindowEx.wrapOnScrollChangedListener. Any failure is caught, and the popup is
            // left as it was.
            Field f = AutoCompleteTextView.class.getDeclaredField("mPopup");
            f.setAccessible(true);
            ListPopupWindow listPopupWindow = (ListPopupWindow) f.get(mSearchEdit);
            Field popupField = ListPopupWindow.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            PopupWindow popup = (PopupWindow) popupField.get(listPopupWindow);
            PopupWindowEx.wrapOnScrollChangedListener(popup);
        } catch (Throwable ignored) {
        }
        // On phones the dropdown is pulled up by getDimensionSize(2); on tablets it sits directly
        // below the field.
        mSearchEdit.setDropDownVerticalOffset(GlobalConfiguration.isTablet() ? 0 : -GlobalConfiguration.getDimensionSize(2));
        mSearchEdit.setDropDownBackgroundResource(android.R.color.white);
        mSearchEdit.setSearchView(this);
        mSearchEdit.setLoadingIndicator(findViewById(R.id.loading_indicator));
        mSearchEdit.setThreshold(0);
        // Only header rows react here, and they just hide the keyboard.
        mSearchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof SearchHeaderListItem) {
                    hideKeyboard();
                }
            }
        });
        // On tablets without allowBackButtonForTablet, mBack stays null, which is why later code
        // checks it for null.
        if (GlobalConfiguration.isTablet() && !mAllowBackButtonForTablet) {
            // skip initializing backstack buttons
        } else {
            ImageView backStackButton = findViewById(R.id.searchBack);
            backStackButton.setImageResource(mBackIconSmall ? R.drawable.ic_search_arrow_back_black_24dp : R.drawable.ic_arrow_back_black_24dp);
            // The back arrow takes the icons colour only when forceIconsColor is set; otherwise it
            // uses the disabled menu-text colour.
            backStackButton.setColorFilter(mForceIconsColor ? mIconsColor : getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);
            mBack = findViewById(R.id.searchBackParent);
            mBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick(true);
                }
            });
        }
        mSearchEditFrame = findViewById(R.id.editFrame);
        mSearchIcon = findViewById(R.id.searchIcon);
        mSearchMagIcon = findViewById(R.id.searchMagIcon);
        mSearchCloseButton = findViewById(R.id.searchClose);
        // setQuery("", true) only clears, because setQuery skips the submit for empty text. The
        // hideKeyboardOnClose attribute then decides between dismissing the keyboard and
        // refocusing the field with the keyboard open.
        mSearchCloseButton.setOnClickListener(v -> {
            setQuery("", true);
            if (mIsHidingKeyboardOnClose) {
                hideKeyboard();
            } else {
                mSearchEdit.requestFocus();
                showKeyboard();
            }
        });
        mSearchIcon.setOnClickListener(v -> {
            setIconified(false);
            mSearchEdit.requestFocus();
            showKeyboard();
        });

        // The field starts unfocused, so the first style pass uses the idle colours.
        mSearchEdit.clearFocus();
        mSearchEdit.setTextColor(mTextColor);
        if (mSmallMag) {
            // With smallMag, the magnifier becomes a square of getDimensionSize(14) with a left
            // margin of getDimensionSize(16).
            mSearchMagIcon.getLayoutParams().width = mSearchMagIcon.getLayoutParams().height = GlobalConfiguration.getDimensionSize(14);
            ((MarginLayoutParams) mSearchMagIcon.getLayoutParams()).leftMargin = GlobalConfiguration.getDimensionSize(16);
        }
        mSearchEditFrame.setBackgroundDrawable(mBackground);

        // Tablets are never iconified by default. The idle hint colour is applied only on phones,
        // the only place updateSearchStyle restyles colours.
        if (GlobalConfiguration.isTablet()) {
            setIconifiedByDefault(false);
        } else {
            mSearchEdit.setHintTextColor(mHintColor);
        }

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change cancels the pending empty-text notification, so only the latest
                // state is reported.
                cancelTextChangedRunnable();
                updateSearchStyle();
                updateNavigationButtons();
                // Emptied text is reported on the next message-loop pass, and only if the field is
                // still empty then. For example, deleting "a" and typing "b" before the post runs
                // cancels the empty report, so the listener sees only "b".
                if (s.length() == 0) {
                    onTextChangedRunnable = () -> {
                        // The field is cleared first, so a later cancel does not try to remove a
                        // runnable that has already run.
                        onTextChangedRunnable = null;
                        Editable text = mSearchEdit.getText();
                        if (TextUtils.isEmpty(text)) {
                            onTextChanged(text);
                        }
                    };
                    post(onTextChangedRunnable);
                } else {
                    onTextChanged(s);
                }
            }

            private void onTextChanged(CharSequence s) {
                if (mOnQueryChangeListener != null) {
                    mOnQueryChangeListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Every editor action, whatever its actionId, submits and is reported as consumed.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSubmitQuery();
                return true;
            }
        });

        setSearchIcon(mIconsColor);
        mSearchMagIcon.setColorFilter(mIconsColor, PorterDuff.Mode.SRC_ATOP);
        mSearchCloseButton.setColorFilter(!GlobalConfiguration.isTablet() && !mForceIconsColor ?
                getResources().getColor(R.color.menu_list_item_text_disabled) : mIconsColor, PorterDuff.Mode.SRC_ATOP);
        // Each inflation gets its own controller, which startSearch and the advanced popup use.
        mSearchController = new SearchController();

        // Installs the default query listener and suggestion adapter.
        enableSuggestions(true);
    }

    public void setDropDownWidth(int width) {
        mSearchEdit.setDropDownWidth(width);
    }

    /**
     * The keyboard and dropdown are dismissed even for an empty query. The listener and the
     * analytics event fire only when a listener is set and the query is non-empty.
     */
    private void onSubmitQuery() {
        hideKeyboard();
        showDropDown(false);
        if (mOnQueryChangeListener != null && !TextUtils.isEmpty(getQuery())) {
            mOnQueryChangeListener.onQueryTextSubmit(getQuery());
            ServiceLocator.getInstance().getAnalyticsTracker().PR_Search_Activated(NavigationController.getActivity(getContext()), getQuery());
        }
    }

    public void setSearchIcon(int iconColor) {
        mSearchIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    }

    public void setResetTextOnBack(boolean resetTextOnBack) {
        mResetTextOnBack = resetTextOnBack;
    }

    void onBackClick(boolean notify) {
        onBackClick(notify, mCollapseOnBack);
    }

    /**
     * Collapses only when iconified by default and either a reset is asked for or the text is
     * empty. For example, (false, false) with "news" typed stays expanded. Text is cleared only
     * for notifying calls with mResetTextOnBack set, and that clear never submits.
     */
    void onBackClick(boolean notify, boolean resetField) {
        hideKeyboard();
        if (isIconifiedByDefault() && (resetField || TextUtils.isEmpty(getQuery()))) {
            setIconified(true);
        }
        if (notify && mResetTextOnBack && !TextUtils.isEmpty(getQuery())) {
            setQuery("", true);
        }
        if (mListener != null && notify) {
            mListener.onBackPressed();
        }
        updateNavigationButtons();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setHint(String hint) {
        mSearchEdit.setHint(hint);
    }

    public void setIconifiedByDefault(boolean iconified) {
        // The current state follows the new default at once, not only at the next focus loss.
        mIconifiedByDefault = iconified;
        setIconified(iconified);
    }

    /**
     * Active means expanded and either focused or holding text. A focused field gets the active
     * background, an unfocused field with text gets the has-text background, and an inactive field
     * gets the idle one.
     */
    private void updateSearchStyle() {
        boolean isActive = !isIconified() && (mSearchEdit.isFocused() || (mSearchEdit.getText().length() > 0));

        if (!GlobalConfiguration.isTablet()) {
            mSearchEditFrame.setBackgroundDrawable(isActive ? (mSearchEdit.isFocused() ? mBackgroundActive : mBackgroundHasTextColor) : mBackground);
            mSearchEdit.setTextColor(isActive ? mTextActiveColor : mTextColor);
            mSearchEdit.setHintTextColor(mSearchEdit.isFocused() ? mHintActiveColor : mHintColor);
        }
        // This runs on tablets too: the close button shows only while there is text.
        mSearchCloseButton.setVisibility(mSearchEdit.getText().length() > 0 ? VISIBLE : GONE);
    }

    /**
     * The caller adds the returned view to its own layout. onTextFocusChanged shows it while the
     * field is focused, and a tap on it acts as a non-notifying back. On tablets it has no tint
     * colour.
     */
    public View createTint() {
        mTintView = new View(getContext());
        mTintView.setVisibility(GONE);
        if (!GlobalConfiguration.isTablet()) {
            mTintView.setBackgroundResource(R.color.search_tint_color);
        }
        mTintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(false);
            }
        });
        return mTintView;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // On release of the back key with an empty query, the view collapses before the input
        // method sees the key. The event is still passed on, so the keyboard can close as well.
        if (isIconifiedByDefault() &&
                getQuery().length() == 0 &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setIconified(true);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public boolean hideKeyboard() {
        boolean focused = mSearchEdit.isFocused();
        if (focused) {
            // Focus moves to the edit frame so the field loses it. The keyboard is then hidden
            // whether or not the field had focus.
            mSearchEditFrame.requestFocus();
        }
        ((InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        // Returns whether the field was focused before the call, not whether a keyboard was
        // actually hidden.
        return focused;
    }

    public void showKeyboard (){
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mSearchEdit , 0);
    }

    public boolean isExpended() {
        // True when expanded or when the field holds focus while collapsed.
        return !isIconified() || mSearchEdit.isFocused();
    }

    private void updateNavigationButtons() {
        if (!GlobalConfiguration.isTablet() || mAllowBackButtonForTablet) {
            // Unlike updateSearchStyle, this ignores the iconified state: focus, any text, or
            // alwaysFocused count as expanded.
            boolean isExpanded = mAlwaysFocused || (mSearchEdit.isFocused() || mSearchEdit.getText().length() > 0);
            if (mBack != null) {
                mBack.setVisibility(isExpanded ? VISIBLE : GONE);
            }
            // INVISIBLE rather than GONE keeps the magnifier's space, so the field does not shift.
            mSearchMagIcon.setVisibility(isExpanded ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * The collapsed icon and the edit frame swap visibility using INVISIBLE, so the layout keeps
     * its size in both states.
     */
    public void setIconified(boolean iconified) {
        mIconified = iconified;
        mSearchIcon.setVisibility(iconified ? VISIBLE : INVISIBLE);
        mSearchEditFrame.setVisibility(iconified ? INVISIBLE : VISIBLE);
        updateNavigationButtons();
    }

    public boolean isIconified() {
        return mIconified;
    }

    public boolean isIconifiedByDefault() {
        return mIconifiedByDefault;
    }

    public Activity getActivity() {
        return NavigationController.getActivity(getContext());
    }

    public boolean isEditFocused() {
        // Requires both expansion and real focus on the field.
        return isExpended() && mSearchEdit.isFocused();
    }

    public boolean isPopupShowing() {
        return mSearchEdit.isPopupShowing();
    }

    public TextView getTextView() {
        return mSearchEdit;
    }

    public String getQuery() {
        return mSearchEdit.getText().toString();
    }

    public void setQuery(CharSequence query, boolean submit) {
        mSearchEdit.setText(query);
        // The cursor is placed after the last character.
        if (query != null) {
            mSearchEdit.setSelection(query.length());
        }
        // Empty or null text never submits, even when submit is true.
        if (submit && !TextUtils.isEmpty(query)) {
            onSubmitQuery();
        }
    }

    public void restoreText() {
        // Because sLastTypedText is static, this can restore text typed in another instance.
        setQuery(sLastTypedText, false);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    /**
     * Package-private. On focus gain the dropdown opens, then style, tint and navigation are
     * refreshed. If the SmartFlow view is visible and the field is now focused, its dialogs are
     * hidden. On focus loss with empty text, the view either collapses or refills sLastText.
     */
    void onTextFocusChanged() {
        boolean hasFocus = mSearchEdit.isFocused();
        if (hasFocus) {
            showDropDown(true);
        }
        updateSearchStyle();
        if (mTintView != null) {
            mTintView.setVisibility(hasFocus ? VISIBLE : GONE);
        }
        updateNavigationButtons();
        if (mSmartFlowView != null && mSmartFlowView.getVisibility() == VISIBLE && isEditFocused()) {
            mSmartFlowView.hideAllDialogs();
        }
        if (!hasFocus && getQuery().length() == 0) {
            if (isIconifiedByDefault()) {
                setIconified(true);
            } else if (!TextUtils.isEmpty(sLastText)) {
                setQuery(sLastText, false);
            }
        }
    }

    public void showDropDown(boolean show) {
        if (show) {
            mSearchEdit.showDropDown();
            if (getSuggestionAdapter() != null) {
                // Filtering is forced only when an adapter exists, so the dropdown fills without
                // waiting for typed input.
                mSearchEdit.performFilteringInternal();
            }
        } else {
            mSearchEdit.dismissDropDown();
        }
    }

    public OpinionController getOpinionController() {
        return mOpinionController;
    }

    public void setSmartFlowView(SmartFlowView smartFlowView) {
        mSmartFlowView = smartFlowView;
    }

    public SmartFlowView getSmartFlowView() {
        return mSmartFlowView;
    }

    public SearchController getController() {
        return mSearchController;
    }

    private void setSuggestionSearchAdapter() {
        setSuggestionAdapter(new SearchViewSuggestionAdapter(this));
    }

    /**
     * The old adapter and listener are cleared first. With false, no listener remains, so text
     * changes and submits are not reported and suggestions stay off.
     */
    public void enableSuggestions(boolean enable) {
        setSuggestionAdapter(null);
        setOnQueryTextListener(null);

        if (enable) {
            setOnQueryTextListener(new OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    startSearch(query);
                    // Both callbacks return false; this class ignores the return values.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    sLastTypedText = newText;
                    return false;
                }
            });
            setSuggestionSearchAdapter();
        }
    }

    /**
     * The popup is built from the current activity and the preferred online service, and its
     * article searches go through this view's controller.
     */
    private void initPopup() {
        mSmartPopupWindow = new SmartPopupWindow(getActivity(), null,
                ServiceLocator.getInstance().getServiceReachability().getPreferredOnlineService(null));
        mSmartPopupWindow.setSearchView(this);
        mSmartPopupWindow.setArticlePopupListener(new SmartPopupListener() {
            @Override
            public void searchArticle(SearchParams params) {
                getController().searchArticle(params);
            }
        });
    }

    private void startSearch(String query) {
        // A search runs only for a non-empty query and only once a controller exists.
        if (!TextUtils.isEmpty(query) && mSearchController != null) {
            SearchParams params = new SearchParams(query);
            mSearchController.searchArticle(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reinstalls the default adapter only if one was present at detach and none has been set
        // since. The flag is cleared either way.
        if (mReinstallSuggestionsOnAttach && mSearchEdit != null && mSearchEdit.getAdapter() == null) {
            setSuggestionSearchAdapter();
        }
        mReinstallSuggestionsOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching destroys the popup and drops the adapter, which setSuggestionAdapter destroys
        // as well. Both are rebuilt on demand, the popup in onAdvancedClick and the adapter in
        // onAttachedToWindow.
        if (mSmartPopupWindow != null) {
            mSmartPopupWindow.destroy();
            mSmartPopupWindow = null;
        }
        if (mSearchEdit != null) {
            mSearchEdit.dismissDropDown();
            // This is recorded before the adapter is cleared; the other order would always read
            // null.
            mReinstallSuggestionsOnAttach = mSearchEdit.getAdapter() != null;
            setSuggestionAdapter(null);
        }
        super.onDetachedFromWindow();
    }

    void onAdvancedClick() {
        hideKeyboard();
        // The popup is rebuilt here after a detach has destroyed it.
        if (mSmartPopupWindow == null) {
            initPopup();
        }
        mSmartPopupWindow.showSearch(getQuery());
    }

    /**
     * Both callbacks are no-ops, so subclasses override only the ones they need.
     */
    public static class OnQueryTextListener {
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        public boolean onQueryTextChange(String newText) {
            return false;
        }
    }

    /**
     * onBackPressed is called only for back actions that ask to notify.
     */
    public static class Listener {
        public void onBackPressed() {
        }
    }
}
