/*
 * Runs an interactive crossword made of a grid view, clue lists (either two recycler views or a
 * two-tab view pager, whichever the layout provides), a custom keyboard and a validate/reveal
 * popup. Typed letters, hardware keys, grid taps and clue taps all change the shared pair
 * selectedWord/selectedCoordinate, and selectedBoxUpdate pushes that pair to the grid, scroll view
 * and clue highlights. After letters change, updateClueCompletion recomputes the
 * INCOMPLETE/COMPLETE/ERROR state of the word and of each crossing word.
 * validateGridForSuccessOnly opens the victory dialog once every box holds the right letter.
 * Progress is loaded from crosswordViewData in onResume and saved in onPause, and play time is
 * measured from loadedAtTime.
 */
package com.evtevia.editions.crosswords;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.f2prateek.dart.InjectExtra;
import com.google.android.material.tabs.TabLayout;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.editions.BaseActivity;
import com.evtevia.editions.R;
import com.evtevia.editions.crosswords.CrosswordCluesAdapter.ClueState;
import com.evtevia.editions.util.ColorHelper;
import com.evtevia.editions.util.DeviceUtil;
import com.evtevia.editions.util.ResizeAnimation;
import com.evtevia.editions.viewdata.CrosswordAnswerViewData;
import com.evtevia.editions.viewdata.CrosswordStateViewData;
import com.evtevia.editions.viewdata.CrosswordViewData;
import com.evtevia.editions.viewdata.CrosswordViewData.ClueViewData;
import com.evtevia.editions.viewdata.CrosswordViewData.Coordinate;
import com.evtevia.editions.viewdata.CrosswordViewData.Orientation;
import com.evtevia.editions.viewdata.CrosswordViewData.WordViewData;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CrosswordsActivity extends BaseActivity implements CrosswordKeyboard.OnKeysListener, CrosswordCluesAdapter.OnCluesClickListener, CrosswordGridView.OnBoxSelectedListener, CrosswordValidatePopup.ValidateMenuListener {

    /**
     * Page positions in the view pager; getAdapterForOrientation and updateSelectedClue also use
     * them to pick the fragment for an orientation.
     */
    private static final int INDEX_HORIZONTAL_CLUES = 0;
    private static final int INDEX_VERTICAL_CLUES = 1;
    /**
     * One duration shared by the keyboard slide, the clue-list resize, the view translations and
     * the popup fade, so they move together.
     */
    private static final int KEYBOARD_TOGGLE_ANIM_DURATION_MS = 300;
    /**
     * Delay after the keyboard's first layout before it slides open on its own.
     */
    private static final int KEYBOARD_FIRST_OPEN_DELAY_MS = 500;
    /**
     * Passed to ColorHelper.colorDarker to tint the tab bar, the selected-clue bar and the clue
     * headers relative to the section color.
     */
    private static final float DARKER_COLOR_FACTOR = 0.7f;
    /**
     * resetErrorState leaves validation error marks in place until more than this many
     * milliseconds have passed since lastValidationTime.
     */
    private static final int MIN_ERROR_DISPLAY_MS = 1000;

    /**
     * The collapsed height is recomputed as expanded minus keyboard height on each open or close;
     * for example, a 900 px list with a 300 px keyboard collapses to 600 px.
     */
    private int cluesListCollapsedHeight;
    private int cluesListExpandedHeight;

    /**
     * Measured once at the view pager's first layout; while the keyboard is open, the container
     * slides up by this amount.
     */
    private int viewPagerExpandedHeight;

    /**
     * Recorded at the keyboard's first layout and zero until then, in which case the collapsed
     * clue height equals the expanded height.
     */
    private int keyboardHeight;

    /**
     * isKeyboardOpen changes only in the animation end action, so during a slide it still holds
     * the old state; isKeyboardAnimating lets a reverse toggle get past the guard mid-slide.
     */
    private boolean isKeyboardOpen = false;
    private boolean isKeyboardAnimating = false;
    /**
     * isValidatePopupOpen is likewise set only when the fade ends, and onValidateClicked ignores
     * taps while isValidatePopupAnimating is true.
     */
    private boolean isValidatePopupOpen = false;
    private boolean isValidatePopupAnimating = false;

    /**
     * Wall-clock time of the last validation or reveal; paired with inValidation, it opens the
     * window during which error marks survive selection changes.
     */
    private long lastValidationTime;
    /**
     * Scroll view height captured at first layout; on tablets, closeKeyboard restores it.
     */
    private int crosswordGridHeightKeyboardClosed;

    /**
     * Several bound views below are null-checked before use, and which clue UI gets configured
     * (pager or recycler views) depends on which of them are non-null.
     */
    @BindView(R.id.crosswords_viewpager)
    ViewPager              viewPager;
    @BindView(R.id.crosswords_tabs)
    TabLayout              tabLayout;

    @BindView(R.id.status_bar_bg)
    View statusBarBg;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.crosswords_container)
    View container;
    @BindView(R.id.crosswords_vertical_clues)
    RecyclerView verticalCluesRecyclerView;
    @BindView(R.id.crosswords_horizontal_clues)
    RecyclerView horizontalCluesRecyclerView;
    @BindView(R.id.crosswords_grid)
    CrosswordGridView gridView;
    @BindView(R.id.crosswords_scroll_view)
    CrosswordScrollView gridScrollView;

    @BindView(R.id.crossword_clue_header_horizontal) View clueHeaderHorizontal;
    @BindView(R.id.crossword_clue_header_vertical)   View clueHeaderVertical;
    @BindView(R.id.crosswords_selected_clue_layout)  View selectedClueLayout;
    @BindView(R.id.crosswords_selected_clue_position)TextView selectedCluePosition;
    @BindView(R.id.crosswords_selected_clue_text)    TextView selectedClueText;

    @BindView(R.id.crosswords_keyboard) CrosswordKeyboard crosswordKeyboard;

    @BindView(R.id.crossword_layout) View mainLayout;

    @BindView(R.id.crossword_validate_popup) CrosswordValidatePopup validatePopup;

    /**
     * Visible only while the validate popup is open, so a tap outside the popup reaches it and
     * closes the popup.
     */
    @BindView(R.id.crossword_touch_interceptor) View touchInterceptor;

    /**
     * Injected from the launching intent; color tints the toolbar, status bar, grid and popup, and
     * a darker form of it tints the headers.
     */
    @InjectExtra CrosswordViewData crosswordViewData;
    @InjectExtra int               color;

    /**
     * Its isTablet result chooses the requested screen orientation in onCreate.
     */
    @Inject DeviceService deviceService;

    /**
     * The current selection, a word and one of its boxes. Handlers change these two and then sync
     * the views through selectedBoxUpdate or gridView.updateSelection.
     */
    private CrosswordViewData.Coordinate selectedCoordinate;
    private WordViewData selectedWord;

    /**
     * Reloaded on every resume; on each pause, answers, selection and accumulated play time are
     * written into it and saved.
     */
    private CrosswordStateViewData crosswordStateViewData;

    private FragmentPagerAdapter fragmentPagerAdapter;
    private CrosswordCluesAdapter verticalCluesAdapter;
    private CrosswordCluesAdapter horizontalCluesAdapter;

    /**
     * Uptime mark set when state finishes loading or the grid is cleared; elapsed play time is
     * counted from here.
     */
    private long loadedAtTime;
    /**
     * Display height in pixels, used to size the tablet scroll view while the keyboard is open.
     */
    private int screenHeight;
    /**
     * Set by setLastValidationTime; while it is true, resetErrorState may clear grid error marks
     * once the display window has passed.
     */
    private boolean inValidation;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window draws the system bar background itself and lays content
        // out behind the status bar; configureStatusBar then sizes statusBarBg to fill that strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Tablets are locked to sensor landscape and phones to portrait.
        setRequestedOrientation(deviceService.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_crosswords);
        // Binding has to come before the configure calls below, because they all dereference bound
        // views.
        ButterKnife.bind(this);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        configureActionBar();
        configureStatusBar();
        initKeyboard();
        // Order matters: configureCluesViews creates the adapters that configureGrid's
        // selectedBoxUpdate writes the selected clue into.
        configureCluesViews();
        configureGrid();
        configureValidatePopup();
    }

    @Override public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    @Override protected void onResume() {
        super.onResume();
        // State is reloaded on every resume, so whatever onPause saved is applied again when the
        // activity returns.
        crosswordStateViewData = crosswordViewData.loadCrosswordState();

        // With no vertical clue adapter available yet, restoring waits for the vertical clues
        // fragment to report its adapter loaded, because updateClueCompletionForWord returns early
        // when there is no adapter.
        if (getAdapterForOrientation(CrosswordViewData.Orientation.VERTICAL) == null) {
            ((CrosswordCluesFragment)fragmentPagerAdapter.getItem(INDEX_VERTICAL_CLUES)).setCluesAdapterListener(new CrosswordCluesFragment.CluesAdapterListener() {
                @Override public void onAdapterLoaded(CrosswordCluesAdapter adapter) {
                    loadCrosswordState();
                }
            });
        } else {
            loadCrosswordState();
        }
    }

    private void loadCrosswordState() {
        // Restores in order: saved letters, then the saved selection if it still maps to a word,
        // then the state of every clue.
        List<CrosswordAnswerViewData> crosswordAnswersViewData = crosswordStateViewData.getAnswers();
        if (crosswordAnswersViewData != null && !crosswordAnswersViewData.isEmpty()) {
            for (CrosswordAnswerViewData answer : crosswordAnswersViewData) {
                gridView.setLetter(answer.getLetter(), answer.getCoordinate());
            }
        }

        // When the saved coordinate and orientation match no word, the lookup gives null and the
        // selection set in configureGrid (first box of the first word) stays.
        WordViewData savedWord = crosswordViewData.wordFromCoordinate(crosswordStateViewData.getSelectedCoordinate(), crosswordStateViewData.getOrientation());
        if (savedWord != null) {
            selectedWord = savedWord;
            selectedCoordinate = crosswordStateViewData.getSelectedCoordinate();
            selectedBoxUpdate();
        }

        // With dontResetErrorsToComplete set to true, each restored clue becomes COMPLETE or
        // INCOMPLETE and none keeps ERROR.
        for (final WordViewData word : crosswordViewData.words()) {
            updateClueCompletionForWord(word, false, true);
        }
        // Play time restarts from here; saveCrosswordState and showVictoryDialog add the uptime
        // since this mark to the stored duration.
        loadedAtTime = SystemClock.uptimeMillis();
    }

    @Override protected void onPause() {
        super.onPause();
        // Saving on every pause pairs with the reload in onResume, so letters, selection and time
        // carry over between sessions.
        saveCrosswordState();
    }

    private void resetErrorState() {
        // Clears error marks only after a validation and only once the window has passed. Example:
        // moving the selection 400 ms after validating leaves the marks in place; at 1200 ms they
        // clear and clues return to COMPLETE or INCOMPLETE.
        if (inValidation && System.currentTimeMillis() - lastValidationTime > MIN_ERROR_DISPLAY_MS) {
            gridView.resetErrorState();
            for (final WordViewData word : crosswordViewData.words()) {
                updateClueCompletionForWord(word, false, true);
            }
            inValidation = false;
        }
    }

    private void configureValidatePopup() {
        validatePopup.setSectionColor(color);
        validatePopup.setValidateMenuListener(this);
        // The interceptor is visible only while the popup is open, so this click handler acts as
        // tap-outside-to-close.
        touchInterceptor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidatePopupOpen) {
                    setValidatePopupOpen(false);
                }
            }
        });
    }

    private void configureGrid() {
        // Defaults the selection to the first box of the first word. This requires at least one
        // word with at least one box.
        selectedWord = crosswordViewData.words().get(0);
        selectedCoordinate = selectedWord.coordinates().get(0);
        gridView.setColor(color);
        gridView.setCrosswordViewData(crosswordViewData);

        gridView.setOnBoxSelectedListener(this);
        selectedBoxUpdate();

        if (gridScrollView != null) {
            // One-shot listener: it removes itself on the first layout change and records the
            // scroll view's height with the keyboard closed.
            gridScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    gridScrollView.removeOnLayoutChangeListener(this);
                    crosswordGridHeightKeyboardClosed = gridScrollView.getMeasuredHeight();
                }
            });
        }
    }

    /**
     * Central sync after a selection change: it redraws the grid highlight, may clear expired
     * error marks, refreshes the clue highlights and header, and scrolls the grid to the selected
     * box.
     */
    private void selectedBoxUpdate() {
        gridView.updateSelection(selectedWord, selectedCoordinate);
        // Runs before updateSelectedClue, so the header color reflects clue states after any error
        // clearing.
        resetErrorState();
        updateSelectedClue(selectedWord.clue());

        if (gridScrollView != null) {
            gridScrollView.setSelectedCoordinate(selectedCoordinate);
        }
    }

    private void configureCluesViews() {
        if (viewPager != null) {
            // Pager layout: one fragment per orientation, built once. getItem hands back these
            // same two instances on every call, which is how other methods reach the live
            // fragments by casting its result.
            final Fragment horizontalCluesFragment = new CrosswordCluesFragmentBuilder(crosswordViewData, CrosswordCluesFragment.HORIZONTAL_CLUES).build();
            final Fragment verticalCluesFragment = new CrosswordCluesFragmentBuilder(crosswordViewData, CrosswordCluesFragment.VERTICAL_CLUES).build();

            fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override public Fragment getItem(int position) {
                    // Any position other than INDEX_HORIZONTAL_CLUES maps to the vertical
                    // fragment.
                    if (position == INDEX_HORIZONTAL_CLUES) {
                        return horizontalCluesFragment;
                    } else {
                        return verticalCluesFragment;
                    }
                }

                @Override public CharSequence getPageTitle(int position) {
                    return position == INDEX_HORIZONTAL_CLUES ? getString(R.string.crossword_clues_horizontal) : getString(R.string.crossword_clues_vertical);
                }

                @Override public int getCount() {
                    return 2;
                }
            };

            viewPager.setAdapter(fragmentPagerAdapter);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
            }
        }

        if (selectedClueLayout != null) {
            // The selected-clue bar starts shifted up by one clue-header height; openKeyboard
            // slides it to 0 and closeKeyboard moves it back.
            selectedClueLayout.setTranslationY(-getResources().getDimensionPixelSize(R.dimen.crossword_clues_header_height));
        }

        if (verticalCluesRecyclerView != null && horizontalCluesRecyclerView != null) {
            // Recycler layout: both lists use this activity as their click listener, and each gets
            // the clues of one orientation.
            verticalCluesAdapter = new CrosswordCluesAdapter(this, crosswordViewData.verticalClues(), this);
            horizontalCluesAdapter = new CrosswordCluesAdapter(this, crosswordViewData.horizontalClues(), this);
            verticalCluesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            horizontalCluesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            verticalCluesRecyclerView.setAdapter(verticalCluesAdapter);
            horizontalCluesRecyclerView.setAdapter(horizontalCluesAdapter);

            // One-shot: the first measured list height becomes the expanded height that the
            // keyboard open and close animations resize between.
            horizontalCluesRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    horizontalCluesRecyclerView.removeOnLayoutChangeListener(this);
                    cluesListExpandedHeight = horizontalCluesRecyclerView.getMeasuredHeight();
                }
            });
        }

        if (viewPager != null) {
            // One-shot: the pager's first measured height is how far openKeyboard slides the
            // container up.
            viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    viewPager.removeOnLayoutChangeListener(this);
                    viewPagerExpandedHeight = viewPager.getMeasuredHeight();
                }
            });
        }

        if (tabLayout != null) {
            // Inside this branch selectedClueLayout is dereferenced without a null check, so a
            // layout with tabs must also contain it.
            tabLayout.setBackgroundColor(ColorHelper.colorDarker(color, DARKER_COLOR_FACTOR));
            selectedClueLayout.setBackgroundColor(ColorHelper.colorDarker(color, DARKER_COLOR_FACTOR));
        }

        if (clueHeaderVertical != null && clueHeaderHorizontal != null) {
            clueHeaderVertical.setBackgroundColor(ColorHelper.colorDarker(color, DARKER_COLOR_FACTOR));
            clueHeaderHorizontal.setBackgroundColor(ColorHelper.colorDarker(color, DARKER_COLOR_FACTOR));
        }
    }

    private void configureStatusBar() {
        // From KitKat on, the status bar background view is sized to the status bar height and
        // filled with the section color; on older versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarBg.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtil.getStatusBarHeightInPixels(this)
            ));
            statusBarBg.setBackground(new ColorDrawable(color));
        } else {
            statusBarBg.setVisibility(View.GONE);
        }
    }

    private void configureActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Tablets wrap the date in a formatted title string; phones show the bare date; either way
        // the title is upper-cased.
        getSupportActionBar().setTitle(
                (DeviceUtil.isTablet(this) ? getString(R.string.crossword_title_tablet, crosswordViewData.date()) : crosswordViewData.date()).toUpperCase()
        );
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crosswords_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The validate action toggles the popup, and the home button (shown with the clear
            // icon) finishes the activity.
            case R.id.action_validate:
                onValidateClicked();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initKeyboard() {
        crosswordKeyboard.setOnKeysListener(this);
        // On the first layout the keyboard is pushed down by its own height, that height is saved,
        // and after KEYBOARD_FIRST_OPEN_DELAY_MS it slides open.
        crosswordKeyboard.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                crosswordKeyboard.removeOnLayoutChangeListener(this);
                crosswordKeyboard.setTranslationY(crosswordKeyboard.getMeasuredHeight());
                keyboardHeight = crosswordKeyboard.getMeasuredHeight();

                crosswordKeyboard.postDelayed(new Runnable() {
                    @Override public void run() {
                        openKeyboard();
                    }
                }, KEYBOARD_FIRST_OPEN_DELAY_MS);
            }
        });
    }

    private void toggleKeyboard() {
        if (isKeyboardOpen) {
            closeKeyboard();
        } else {
            openKeyboard();
        }
    }

    private void openKeyboard() {
        // Recomputed on each call because the expanded height and the keyboard height are captured
        // asynchronously by layout listeners.
        cluesListCollapsedHeight = cluesListExpandedHeight - keyboardHeight;

        // Proceeds when the keyboard is closed or still animating, so a close in progress can be
        // reversed; an open request on a keyboard that is already open and settled is ignored.
        if(isKeyboardAnimating || !isKeyboardOpen) {
            isKeyboardAnimating = true;
            crosswordKeyboard.animate()
                    .translationY(0f)
                    .setDuration(KEYBOARD_TOGGLE_ANIM_DURATION_MS)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            /* Adjust the size of the scroll view without affecting the grid content so that we can still scroll to see its size */
                            if (gridScrollView != null && DeviceUtil.isTablet(CrosswordsActivity.this)) {
                                // Example: a 1600 px screen, 112 px toolbar, 400 px keyboard and
                                // 48 px status bar give a 1040 px scroll view, which leaves the
                                // grid content scrollable above the keyboard.
                                gridScrollView.getLayoutParams().height = screenHeight - toolbar.getMeasuredHeight() - keyboardHeight - DeviceUtil.getStatusBarHeightInPixels(CrosswordsActivity.this);
                                gridScrollView.requestLayout();
                            }
                            // The flags flip only here, so a grid tap during the slide calls
                            // openKeyboard again instead of moving the selection.
                            isKeyboardOpen = true;
                            isKeyboardAnimating = false;
                        }
                    }).start();

            // The clue lists shrink by the keyboard height, the container slides up by the pager
            // height and the clue bar drops into place, all over the same duration.
            resizeRecyclerViews(cluesListCollapsedHeight);
            translateView(-viewPagerExpandedHeight, container);
            translateView(0, selectedClueLayout);
        }
    }

    private void closeKeyboard() {
        cluesListCollapsedHeight = cluesListExpandedHeight - keyboardHeight;

        // Mirrors openKeyboard: proceeds when the keyboard is open or mid-animation, and ignores a
        // close on a keyboard that is already closed and settled.
        if(isKeyboardAnimating || isKeyboardOpen) {
            isKeyboardAnimating = true;
            crosswordKeyboard.animate()
                    .translationY(crosswordKeyboard.getMeasuredHeight())
                    .setDuration(KEYBOARD_TOGGLE_ANIM_DURATION_MS)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {

                            /* Adjust the size of the scroll view without affecting the grid content so that we can still scroll to see its size */
                            if (gridScrollView != null && DeviceUtil.isTablet(CrosswordsActivity.this)) {
                                // Restores the height recorded by configureGrid's one-shot
                                // listener.
                                gridScrollView.getLayoutParams().height = crosswordGridHeightKeyboardClosed;
                                gridScrollView.requestLayout();
                            }
                            isKeyboardOpen = false;
                            isKeyboardAnimating = false;
                        }
                    }).start();

            // The lists grow back to their expanded height, the container returns to 0, and the
            // clue bar moves up by one header height again.
            resizeRecyclerViews(cluesListExpandedHeight);
            translateView(0, container);
            translateView(-getResources().getDimensionPixelSize(R.dimen.crossword_clues_header_height), selectedClueLayout);
        }
    }

    private void resizeRecyclerViews(int newCluesListHeight) {
        resizeView(newCluesListHeight, verticalCluesRecyclerView);
        resizeView(newCluesListHeight, horizontalCluesRecyclerView);
    }

    private void translateView(int position, View view) {
        // Null views are skipped, so layouts without container or selectedClueLayout take the same
        // path.
        if (view != null) {
            view.animate()
                    .translationY(position)
                    .setDuration(KEYBOARD_TOGGLE_ANIM_DURATION_MS)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    private void resizeView(int newHeight, View view) {
        if (view != null) {
            // ResizeAnimation animates the view's height to newHeight over the shared keyboard
            // duration.
            final ResizeAnimation resizeAnimation = new ResizeAnimation(view, newHeight);
            resizeAnimation.setDuration(KEYBOARD_TOGGLE_ANIM_DURATION_MS);
            view.requestLayout();
            view.startAnimation(resizeAnimation);
        }
    }

    private void updateSelectedClue(ClueViewData clue) {
        // Recycler layout: the given clue is highlighted in its own list, and the other list
        // highlights the clue of the crossing word at the selected box; both lists then scroll to
        // their highlighted rows.
        if (verticalCluesAdapter != null && horizontalCluesAdapter != null && horizontalCluesRecyclerView != null && verticalCluesRecyclerView != null) {
            if (clue.orientation() == CrosswordViewData.Orientation.HORIZONTAL) {
                horizontalCluesAdapter.setSelectedClue(clue);
                ClueViewData verticalClue = crosswordViewData.wordFromCoordinate(selectedCoordinate, CrosswordViewData.Orientation.VERTICAL).clue();
                verticalCluesAdapter.setSelectedClue(verticalClue);
            } else {
                verticalCluesAdapter.setSelectedClue(clue);
                ClueViewData horizontalClue = crosswordViewData.wordFromCoordinate(selectedCoordinate, CrosswordViewData.Orientation.HORIZONTAL).clue();
                horizontalCluesAdapter.setSelectedClue(horizontalClue);
            }

            verticalCluesRecyclerView.scrollToPosition(verticalCluesAdapter.getSelectedCluePosition());
            horizontalCluesRecyclerView.scrollToPosition(horizontalCluesAdapter.getSelectedCluePosition());
        }

        // Pager layout: both fragments receive the same clue object, whatever its orientation.
        if (fragmentPagerAdapter != null) {
            final CrosswordCluesFragment horizontalCluesFragment = (CrosswordCluesFragment) fragmentPagerAdapter.getItem(INDEX_HORIZONTAL_CLUES);
            final CrosswordCluesFragment
                    verticalCluesFragment = (CrosswordCluesFragment) fragmentPagerAdapter.getItem(INDEX_VERTICAL_CLUES);
            if (horizontalCluesFragment != null && verticalCluesFragment != null) {
                horizontalCluesFragment.setSelectedClue(clue);
                verticalCluesFragment.setSelectedClue(clue);
            }
        }

        if (viewPager != null) {
            // Switches, with animation, to the tab that matches the clue's orientation.
            viewPager.setCurrentItem(clue.orientation() == CrosswordViewData.Orientation.VERTICAL ? INDEX_VERTICAL_CLUES : INDEX_HORIZONTAL_CLUES, true);
        }

        // The header colors come from the selected word's clue state; without an adapter the texts
        // keep their current colors.
        CrosswordCluesAdapter selectedAdapter = getAdapterForOrientation(selectedWord.orientation());
        CrosswordCluesAdapter.ClueState clueState = selectedAdapter != null ? selectedAdapter.getClueState(clue) : null;

        if (selectedCluePosition != null) {
            selectedCluePosition.setText(clue.displayCoordinates());
            if (clueState != null) {
                selectedCluePosition.setTextColor(CrosswordHelper.colorForState(this, clueState, getResources().getColor(R.color.white)));
            }
        }

        if (selectedClueText != null) {
            selectedClueText.setText(clue.value());
            if (clueState != null) {
                selectedClueText.setTextColor(CrosswordHelper.colorForState(this, clueState, getResources().getColor(R.color.white)));
            }
        }
    }

    private void onValidateClicked() {
        // Taps during a fade are ignored so that the open flag and the visibility stay in step.
        if (isValidatePopupAnimating) return;
        setValidatePopupOpen(!isValidatePopupOpen);
    }

    private void showVictoryDialog() {
        // Play time shown is the stored duration plus the uptime since loadedAtTime; for example,
        // 120000 ms saved plus 30000 ms now gives 150000, cast to int.
        CrosswordVictoryDialog.show(this, color, (int) (crosswordStateViewData.getDuration() + (SystemClock.uptimeMillis() - loadedAtTime)));
    }

    private void saveCrosswordState() {
        List<CrosswordAnswerViewData> answers = new ArrayList<>();
        // Collects each non-empty box by walking every word, so a box shared by two crossing words
        // is added once for each word that contains it.
        for (final WordViewData word : crosswordViewData.words()) {
            for (Coordinate coordinate : word.coordinates()) {
                if (!SCRATCHStringUtils.isNullOrEmpty(gridView.letterAtCoordinate(coordinate))) {
                    answers.add(crosswordStateViewData.createCrosswordAnswerViewData(coordinate, gridView.letterAtCoordinate(coordinate)));
                }
            }
        }
        crosswordStateViewData.setSelectedCoordinate(selectedCoordinate, selectedWord.orientation());
        crosswordStateViewData.setAnswers(answers);
        // Adds the uptime since the last load or clear; the next loadCrosswordState resets
        // loadedAtTime, so the same span is not added twice.
        crosswordStateViewData.addToDuration((int)(SystemClock.uptimeMillis() - loadedAtTime));

        crosswordViewData.saveCrosswordState(crosswordStateViewData);
    }

    private void setValidatePopupOpen(final boolean opened) {
        isValidatePopupAnimating = true;
        // Starts from the opposite alpha and keeps the view visible during the fade; visibility
        // and isValidatePopupOpen settle only in the end action.
        validatePopup.setAlpha(opened ? 0f : 1f);
        validatePopup.setVisibility(View.VISIBLE);
        validatePopup.animate()
                .alpha(opened ? 1f : 0f)
                .setDuration(KEYBOARD_TOGGLE_ANIM_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        validatePopup.setVisibility(opened ? View.VISIBLE : View.GONE);
                        isValidatePopupAnimating = false;
                        isValidatePopupOpen = opened;
                    }
                })
                .start();
        // The touch interceptor switches at once, not after the fade.
        touchInterceptor.setVisibility(opened ? View.VISIBLE : View.GONE);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The letter comes from the event's unicode char, uppercased. The event is still passed to
        // super.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // char
            onLetterClicked(String.valueOf((char)event.getUnicodeChar()).toUpperCase());
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            onBackspaceClicked();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the letter, refreshes the clue states (the typed word loses any ERROR state while
     * crossing words keep theirs), advances the selection, then checks whether the whole grid is
     * solved.
     */
    @Override public void onLetterClicked(String character) {
        gridView.setLetter(character, selectedCoordinate);
        updateClueCompletion(selectedWord, false, true);
        selectNextLetter();
        validateGridForSuccessOnly();
    }

    /**
     * Moves to the next box of the word; after the last box it jumps to the first empty box of the
     * next word that has one.
     */
    private void selectNextLetter() {
        Coordinate next = selectedWord.nextCoordinate(selectedCoordinate);
        if (next != null) {
            selectedCoordinate = next;
            gridView.updateSelection(selectedWord, selectedCoordinate);
            resetErrorState();

            if (gridScrollView != null) {
                gridScrollView.setSelectedCoordinate(selectedCoordinate);
            }
        } else {
            selectNextWord();
            selectedBoxUpdate();
        }
    }

    /**
     * Scans the words cyclically, starting after the current word, and selects the first empty box
     * of the first word that has one. If the scan returns to the start without finding one, the
     * selection stays unchanged. Example: with 5 words and current index 3, it checks 4, 0, 1, 2,
     * then 3.
     */
    private void selectNextWord() {
        int startingPos = crosswordViewData.words().indexOf(selectedWord);
        int index = startingPos;
        do {
            index = nextIndex(index);
            Coordinate next = wordNextEmptyCoordinate(crosswordViewData.words().get(index));
            if (next != null) {
                selectedCoordinate = next;
                selectedWord = crosswordViewData.words().get(index);
                break;
            }
        } while (index != startingPos);
    }

    /**
     * Wraps from the last index back to 0.
     */
    private int nextIndex(int index) {
        return index == crosswordViewData.words().size() - 1 ? 0 : index + 1;
    }

    @Nullable
    private Coordinate wordNextEmptyCoordinate(WordViewData word) {
        for (int pos = 0; pos < word.coordinates().size(); pos++) {
            if (SCRATCHStringUtils.isNullOrEmpty(gridView.letterAtCoordinate(word.coordinates().get(pos)))) {
                return word.coordinates().get(pos);
            }
        }
        return null;
    }

    /**
     * With selectLastLetter, steps back exactly one word (wrapping) and selects its last box
     * whatever it holds. Otherwise it scans backwards for a word with an empty box and selects
     * that word's first empty box.
     */
    private void selectPreviousWord(boolean selectLastLetter) {
        int startingPos = crosswordViewData.words().indexOf(selectedWord);
        if (selectLastLetter) {
            selectedWord = crosswordViewData.words().get(previousIndex(startingPos));
            selectedCoordinate = selectedWord.coordinates().get(selectedWord.coordinates().size() - 1);
        } else {
            int index = startingPos;
            do {
                index = previousIndex(index);
                Coordinate next = wordNextEmptyCoordinate(crosswordViewData.words().get(index));
                if (next != null) {
                    selectedWord = crosswordViewData.words().get(index);
                    selectedCoordinate = next;
                    break;
                }
            } while (index != startingPos);
        }
    }

    /**
     * Wraps index 0 to the last word.
     */
    private int previousIndex(int index) {
        return index == 0 ? crosswordViewData.words().size() - 1 : index - 1;
    }

    private void changeOrientation() {
        // Switches to the crossing word through the selected box; when no word runs that way, the
        // selection is unchanged.
        Orientation orientation = selectedWord.orientation() == CrosswordViewData.Orientation.HORIZONTAL ? CrosswordViewData.Orientation.VERTICAL : CrosswordViewData.Orientation.HORIZONTAL;
        WordViewData word = crosswordViewData.wordFromCoordinate(selectedCoordinate, orientation);
        if (word != null) {
            selectedWord = word;
            selectedBoxUpdate();
        }
    }

    private void updateClueCompletion(WordViewData word, boolean forceIncomplete, boolean dontResetErrorsToComplete) {
        // Update the word completion
        updateClueCompletionForWord(word, forceIncomplete, dontResetErrorsToComplete);

        // Update all words crossing this word
        for (Coordinate coordinate : word.coordinates()) {
            // Each box is checked for a word in the other orientation; crossing words are
            // refreshed with dontResetErrorsToComplete false, so any ERROR state they have is
            // kept.
            WordViewData otherWord = crosswordViewData.wordFromCoordinate(coordinate, word.orientation() == CrosswordViewData.Orientation.HORIZONTAL ? CrosswordViewData.Orientation.VERTICAL : CrosswordViewData.Orientation.HORIZONTAL);
            if (otherWord == null || otherWord.equals(word)) continue;
            updateClueCompletionForWord(otherWord, false, false);
        }
    }

    private void updateClueCompletionForWord(WordViewData word, boolean forceIncomplete, boolean dontResetErrorsToComplete) {
        CrosswordCluesAdapter adapter = getAdapterForOrientation(word.orientation());
        // Without an adapter (for example, before the pager fragment has built one) nothing is
        // updated.
        if (adapter == null) {
            return;
        }
        ClueState initialState = adapter.getClueState(word.clue());
        final boolean validateWordCompletion = validateWordCompletion(word);

        CrosswordCluesAdapter.ClueState newState = CrosswordCluesAdapter.ClueState.INCOMPLETE;

        // ERROR when forced, or when the clue was already ERROR and errors are not being cleared;
        // otherwise COMPLETE if every box is filled; otherwise INCOMPLETE. Example: a full word
        // that was ERROR becomes COMPLETE with dontResetErrorsToComplete true, but stays ERROR
        // with false.
        if ((!dontResetErrorsToComplete && initialState == CrosswordCluesAdapter.ClueState.ERROR) || forceIncomplete) {
            newState = CrosswordCluesAdapter.ClueState.ERROR;
        } else if (validateWordCompletion) {
            newState = CrosswordCluesAdapter.ClueState.COMPLETE;
        }
        adapter.setClueState(word.clue(), newState);

        // Keeps the header color in step when the changed word is the selected one.
        if (word.equals(selectedWord)) {
            updateSelectedClue(word.clue());
        }
    }

    /**
     * Prefers the activity's recycler adapters and otherwise falls back to the pager fragment's
     * adapter, which may be null before that fragment creates it.
     */
    private CrosswordCluesAdapter getAdapterForOrientation(CrosswordViewData.Orientation wordOrientation) {
        CrosswordCluesAdapter adapter = wordOrientation == CrosswordViewData.Orientation.VERTICAL ? verticalCluesAdapter : horizontalCluesAdapter;
        if (adapter != null) return adapter;

        CrosswordCluesFragment fragment = fragmentPagerAdapter == null ? null : (CrosswordCluesFragment)fragmentPagerAdapter.getItem(wordOrientation == CrosswordViewData.Orientation.HORIZONTAL ? INDEX_HORIZONTAL_CLUES : INDEX_VERTICAL_CLUES);
        return fragment != null ? fragment.getAdapter() : null;
    }

    /**
     * Checks only that boxes are filled, not that they are correct, over the first word().length()
     * boxes of the word.
     */
    private boolean validateWordCompletion(WordViewData word) {
        boolean hasEmptyBox = false;
        for (int i = 0 ; i < word.word().length(); i++ ) {
            Coordinate coordinate = word.coordinates().get(i);
            if (SCRATCHStringUtils.isNullOrEmpty(gridView.letterAtCoordinate(coordinate))) {
                hasEmptyBox = true;
                break;
            }
        }

        return !hasEmptyBox;
    }

    /**
     * Marks each box as error or success against the solution, ignoring case; an empty box counts
     * as wrong. The return value is true when the word has any wrong box.
     */
    private boolean validateWord(WordViewData word) {
        boolean hasIncorrectBox = false;
        for (int i = 0 ; i < word.word().length(); i++ ) {
            Coordinate coordinate = word.coordinates().get(i);
            String letterAtCoordinate = word.letterAtCoordinate(coordinate);
            String letterInGrid       = gridView.letterAtCoordinate(coordinate);
            if (letterInGrid == null || !letterInGrid.equalsIgnoreCase(letterAtCoordinate)) {
                gridView.setErrorAtCoordinate(coordinate);
                hasIncorrectBox = true;
            } else {
                gridView.setSuccessAtCoordinate(coordinate);
            }
        }

        // hasIncorrectBox is passed as forceIncomplete, so a wrong word shows ERROR, and its
        // crossing words are refreshed as well.
        updateClueCompletion(word, hasIncorrectBox, true);

        return hasIncorrectBox;
    }

    /**
     * Reveals the box, advances, then refreshes clue states with dontResetErrorsToComplete false,
     * so clues already in ERROR keep that state.
     */
    private void revealLetter(WordViewData word, Coordinate coordinate) {
        revealLetterNoDialog(word, coordinate);
        selectNextLetter();
        updateClueCompletion(word, false, false);
        validateGridForSuccessOnly();
    }

    /**
     * The word is revealed before selectNextWord, so the scan treats it as full and moves past it.
     */
    private void revealWord(WordViewData word) {
        revealWordNoDialog(word);
        selectNextWord();
        selectedBoxUpdate();
        updateClueCompletion(word, false, true);
        validateGridForSuccessOnly();
    }

    private void revealLetterNoDialog(WordViewData word, Coordinate coordinate) {
        final String letterAtCoordinate = word.letterAtCoordinate(coordinate);
        // Marks the box as a success before writing the solution letter into it.
        gridView.setSuccessAtCoordinate(coordinate);
        gridView.setLetter(letterAtCoordinate, coordinate);
    }

    private void revealWordNoDialog(WordViewData word) {
        for (Coordinate coordinate : word.coordinates()) {
            revealLetterNoDialog(word, coordinate);
        }
    }

    /**
     * Validates every word, because |= always evaluates validateWord, so all wrong boxes get
     * marked; the victory dialog opens only when none are wrong.
     */
    private void validateGrid() {
        setLastValidationTime();
        boolean hasIncorrectBox = false;
        setValidatePopupOpen(false);

        for (final WordViewData word : crosswordViewData.words()) {
            hasIncorrectBox |= validateWord(word);
        }

        if (!hasIncorrectBox) {
            showVictoryDialog();
        }
    }

    private void validateGridForSuccessOnly() {
        // Silent check run after each entry: it does nothing until the grid reports every box
        // filled, then compares letters without marking any box and stops checking a word at its
        // first mismatch; any mismatch suppresses the victory dialog.
        if (gridView.allBoxesFilled()) {
            boolean hasIncorrectBox = false;

            for (final WordViewData word : crosswordViewData.words()) {
                for (int i = 0 ; i < word.word().length(); i++ ) {
                    Coordinate coordinate = word.coordinates().get(i);
                    String letterAtCoordinate = word.letterAtCoordinate(coordinate);
                    String letterInGrid = gridView.letterAtCoordinate(coordinate);
                    if (letterInGrid == null || !letterInGrid.equalsIgnoreCase(letterAtCoordinate)) {
                        hasIncorrectBox |= true;
                        break;
                    }
                }
            }

            if (!hasIncorrectBox) {
                setLastValidationTime();
                showVictoryDialog();
            }
        }
    }

    @Override public void onBackspaceClicked() {
        final WordViewData originalWord = selectedWord;
        // When the selected box holds no letter, the selection first steps back, to the previous
        // box of the word or else to the last box of the previous word, and then that box is
        // cleared.
        if (gridView.letterAtCoordinate(selectedCoordinate) == null) {
            Coordinate previousCoordinate = selectedWord.previousCoordinate(selectedCoordinate);
            if (previousCoordinate != null) {
                selectedCoordinate = previousCoordinate;
            } else {
                selectPreviousWord(true);
            }
        }

        gridView.setLetter("", selectedCoordinate);
        selectedBoxUpdate();
        // The clue refresh uses the word that was selected when the key was pressed, even if the
        // selection has moved to the previous word.
        updateClueCompletion(originalWord, false, true);
    }

    @Override public void onChangeLineOrientationClicked() {
        changeOrientation();
    }

    private void setLastValidationTime() {
        // Opens the error display window that resetErrorState checks.
        inValidation = true;
        lastValidationTime = System.currentTimeMillis();
    }

    @Override public void onKeyValidateWordClicked() {
        setLastValidationTime();
        validateWord(selectedWord);
    }

    /**
     * Closes the popup and then delegates to the keyboard handler for the same single-word
     * validation.
     */
    @Override public void onValidateWordClicked() {
        setLastValidationTime();
        setValidatePopupOpen(false);
        onKeyValidateWordClicked();
    }

    @Override public void onValidateGridClicked() {
        validateGrid();
    }

    @Override public void onRevealLetterClicked() {
        // Setting the validation time first means the resetErrorState inside the reveal does not
        // clear error marks yet.
        setLastValidationTime();
        setValidatePopupOpen(false);
        revealLetter(selectedWord, selectedCoordinate);
    }

    @Override public void onRevealWordClicked() {
        setLastValidationTime();
        setValidatePopupOpen(false);
        revealWord(selectedWord);
    }

    @Override
    public void onClearGridClicked() {
        // Closes the popup and asks for confirmation; only the positive button clears anything.
        setValidatePopupOpen(false);
        new AlertDialog.Builder(this)
                .setTitle(R.string.crossword_clear_confirm_title)
                .setMessage(R.string.crossword_clear_confirm_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.crossword_clear_confirm_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears letters, resets the selection to the first box of the first word
                        // and resets both clue lists' states; resetErrorState still respects the
                        // error display window.
                        gridView.clearAllLetters();
                        resetErrorState();
                        selectedWord = crosswordViewData.words().get(0);
                        selectedCoordinate = selectedWord.coordinates().get(0);
                        selectedBoxUpdate();
                        CrosswordCluesAdapter adapter = getAdapterForOrientation(CrosswordViewData.Orientation.HORIZONTAL);
                        if (adapter != null) adapter.resetCluesState();
                        adapter = getAdapterForOrientation(CrosswordViewData.Orientation.VERTICAL);
                        if (adapter != null) adapter.resetCluesState();
                        // The duration is zeroed and the timer restarted, so the next save or
                        // victory counts from the clear.
                        crosswordStateViewData.setDuration(0);
                        loadedAtTime = SystemClock.uptimeMillis();
                    }
                })
                .show();
    }

    @Override public void onNextWordClicked() {
        selectNextWord();
        selectedBoxUpdate();
    }

    @Override public void onPrevWordClicked() {
        // Unlike backspace, which lands on the last box of the previous word, this scans backwards
        // for a word with an empty box.
        selectPreviousWord(false);
        selectedBoxUpdate();
    }

    @Override
    public void onClueSelected(ClueViewData clue) {
        // The clue's coordinates is its starting box; the word at that box in the clue's
        // orientation becomes selected, and the keyboard opens.
        selectedWord = crosswordViewData.wordFromCoordinate(clue.coordinates(), clue.orientation());
        selectedCoordinate = clue.coordinates();
        selectedBoxUpdate();
        openKeyboard();
    }

    @Override public void onBackPressed() {
        // Back closes the popup first, then the keyboard, and only after that leaves the activity.
        if (isValidatePopupOpen) {
            setValidatePopupOpen(false);
        } else if (isKeyboardOpen) {
            toggleKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBoxClicked(Coordinate coordinate) {
        // A tap while the keyboard is closed only opens the keyboard and leaves the selection
        // unchanged.
        if (!isKeyboardOpen) {
            openKeyboard();
        } else {
            Orientation originalOrientation = selectedWord.orientation();
            // Tapping the box that is already selected flips the orientation; tapping any other
            // box keeps the current one. When no word runs through the tapped box that way, the
            // tap is ignored.
            Orientation newOrientation = coordinate.equals(selectedCoordinate) ? selectedWord.orientation() == CrosswordViewData.Orientation.HORIZONTAL ? CrosswordViewData.Orientation.VERTICAL : CrosswordViewData.Orientation.HORIZONTAL : originalOrientation;
            WordViewData word = crosswordViewData.wordFromCoordinate(coordinate, newOrientation);
            if (word != null) {
                selectedWord = word;
                selectedCoordinate = coordinate;
                selectedBoxUpdate();
                updateSelectedClue(selectedWord.clue());
            }
        }
    }
}
