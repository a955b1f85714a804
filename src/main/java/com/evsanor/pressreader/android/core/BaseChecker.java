/*
 * Base for a check that reports its outcome through optional callbacks. A subclass implements
 * check() and finishes by calling ok() or cancel(), which run the positive or negative listener if
 * one was set. Each setter returns this, so a caller can chain the configuration before calling
 * check(). The negative message and the dialog listener are only stored here for subclasses to
 * read, and destroy() does nothing unless overridden.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;

public abstract class BaseChecker
{
    protected OnPositiveResult mOnPositiveResult;
    protected OnNegativeResult mOnNegativeResult;
    protected OnDialogDisplayed mOnDialogDisplayed;

    protected String mNegativeResultMessage;

    protected final Context mContext;

    public BaseChecker(Context context)
    {
        mContext = context;
    }

    public BaseChecker setPositiveResult(OnPositiveResult onPositiveResult)
    {
        mOnPositiveResult = onPositiveResult;
        return this;
    }

    public BaseChecker setNegativeResult(OnNegativeResult onNegativeResult)
    {
        mOnNegativeResult = onNegativeResult;
        return this;
    }

    public BaseChecker setNegativeResultMessage(String negativeResultMessage)
    {
        mNegativeResultMessage = negativeResultMessage;
        return this;
    }

    public BaseChecker setOnDialogDisplayed(OnDialogDisplayed onDialogDisplayed)
    {
        mOnDialogDisplayed = onDialogDisplayed;
        return this;
    }

    public abstract void check();

    /**
     * With no negative listener set, this does nothing; ok() behaves the same way for the positive
     * listener.
     */
    protected void cancel()
    {
        if (mOnNegativeResult != null)
        {
            mOnNegativeResult.onNegativeResult();
        }
    }

    protected void ok()
    {
        if (mOnPositiveResult != null)
        {
            mOnPositiveResult.onPositiveResult();
        }
    }

    public void destroy()  {}

    public interface OnPositiveResult
    {
        void onPositiveResult();
    }

    public interface OnNegativeResult
    {
        void onNegativeResult();
    }

    public interface OnDialogDisplayed
    {
        void onDialogDisplayed();
    }
}
