/*
 * Runs the opinion search and create panel. Typed text goes into a PublishProcessor debounced by
 * 500 ms, after which initOpinionView fetches suggested opinions for the current text and shows
 * them through SuggestedOpinionsAdapter, which also receives the owner's Handler. A counter shows
 * how many of 120 characters remain, and each edit tells the owner whether posting is allowed.
 * Detaching hides the keyboard, clears subscriptions and drops the Handler.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.net.OpinionService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.SuggestedOpinionsAdapter;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.PublishProcessor;

import java.util.concurrent.TimeUnit;

public class AddOpinionView extends FrameLayout {

    private SuggestedOpinionsAdapter mAdapter;
    private EditText mSearchView;
    private View mProgress;
    private RecyclerView mOpinions;
    private TextView mSymbolsLeft;
    /**
     * The limit is only displayed: with 125 characters typed, the counter reads -5.
     */
    private int OPINION_SYMBOLS_COUNT = 120;

    private Handler mHandler;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    public AddOpinionView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.opinion_add_view, this);

        mSearchView = findViewById(R.id.opinion_search_text);
        mProgress = findViewById(R.id.progress);
        mOpinions = findViewById(R.id.related_opinions);
        mOpinions.setLayoutManager(new LinearLayoutManager(context));
        mSymbolsLeft = findViewById(R.id.opinion_symbols_left);

        PublishProcessor<String> processor = PublishProcessor.create();

        // onBackpressureLatest keeps only the newest pending text, and debounce emits after 500 ms
        // without typing, so quick keystrokes trigger a single search. The emitted text is ignored
        // because initOpinionView reads the field itself. debounce's default scheduler is the
        // computation scheduler, so the callback runs off the main thread.
        mDisposable.add(
                processor.onBackpressureLatest()
                .debounce(500L, TimeUnit.MILLISECONDS)
                .subscribe(
                        text -> initOpinionView()
                )
        );

        mSymbolsLeft.setText(Integer.toString(OPINION_SYMBOLS_COUNT));

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change feeds the debounce. The counter and post state update in
                // afterTextChanged.
                processor.onNext(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSymbolsLeft.setText(Integer.toString(OPINION_SYMBOLS_COUNT - s.length()));
                // The handler is null before init and after detach.
                if (mHandler != null)
                    mHandler.sendEmptyMessage(s.length() > 0 ? BaseCommentsThreadView.MSG_COMMENT_POST_ENABLED : BaseCommentsThreadView.MSG_COMMENT_POST_DISABLED);
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        InputMethodManager imm = (InputMethodManager) ServiceLocator.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        mDisposable.clear();
        mHandler = null;
    }

    public void init(Handler handler) {
        mHandler = handler;
    }

    /**
     * Called from the debounce thread, so the progress view is shown by posting to the Handler.
     * The first result creates the adapter and reveals the list; later results replace its items
     * and refresh it. An error only shows a toast with the message.
     */
    public void initOpinionView() {
        mHandler.post(() -> mProgress.setVisibility(VISIBLE));

        mDisposable.add(
                OpinionService.getSuggestedOpinions(mSearchView.getText().toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(opinions -> {
                                    mProgress.setVisibility(GONE);
                                    if (mAdapter == null) {
                                        mAdapter = new SuggestedOpinionsAdapter(opinions, mHandler);
                                        mOpinions.setAdapter(mAdapter);
                                        mOpinions.setVisibility(VISIBLE);
                                    } else {
                                        mAdapter.setItems(opinions);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                },
                                error -> Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show()
                        )
        );

    }

    public boolean isPostEnabled() {
        return !Extensions.isNullOrEmpty(mSearchView.getText().toString());
    }

    /**
     * The typed search text is sent with text. On success, the end code is sent first, then code
     * MSG_OPINION_ADDED with the result in obj.
     */
    public void createOpinion(String text) {
        mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_SHOW_PROGRESS);
        OpinionService.createOpinion(mSearchView.getText().toString(), text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_HIDE_PROGRESS);
                            // The created opinion travels in obj to the owner.
                            mHandler.sendMessage(mHandler.obtainMessage(BaseCommentsThreadView.MSG_OPINION_ADDED, result));
                        },
                        error -> { error.printStackTrace();
                            // On failure the error is only logged, and the owner receives just the
                            // hide-progress message.
                            mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_HIDE_PROGRESS);
                        }
                );
    }
}
