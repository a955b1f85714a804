/*
 * Lets web content in a WebView pick an image from the device. Both the older openFileChooser
 * entry points and onShowFileChooser store the WebView's callback and start an ACTION_GET_CONTENT
 * chooser for images. The hosting activity must pass its results to onActivityResult, which
 * delivers the picked URI to the waiting callback and clears it. One callback of each kind is
 * kept, and a new request first answers the older pending one of the same kind with null.
 */
package com.evsanor.pressreader.android.reading.smartflow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evsanor.pressreader.android.R;

/**
 * WebChromeClient processing upload intents.
 */
public class FileHandlerWebChromeClient extends WebChromeClient
{
    /**
     * Request code that identifies this picker's result in onActivityResult; results with any
     * other code are ignored.
     */
    private static final int SF_PICK_IMAGE = 1985;
    private final Activity mActivity;
    private ValueCallback<Uri> mFileUploadCallbackFirst;
    private ValueCallback<Uri[]> mFileUploadCallbackSecond;

    /**
     * Initializes FileHandlerWebChromeClient instance.
     *
     * @param activity Used as a context for starting activities.
     */
    public FileHandlerWebChromeClient(Activity activity)
    {
        mActivity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg)
    {
        openFileInput(uploadMsg, mActivity.getString(R.string.select_from_gallery), "image/*");
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
    {
        openFileInput(uploadMsg, mActivity.getString(R.string.select_from_gallery), acceptType);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {
        openFileInput(uploadMsg, acceptType, capture);
    }

    protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, String acceptType, String capture)
    {
        if (mFileUploadCallbackFirst != null)
        {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;

        startPickImage(capture);
    }

    private void startPickImage(CharSequence title)
    {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // A finishing activity cannot start the chooser. In that case, or if starting it throws,
        // no result arrives and the callback stays stored until the next request replaces it.
        if (mActivity != null && !mActivity.isFinishing())
        {
            try
            {
                mActivity.startActivityForResult(Intent.createChooser(i, title), SF_PICK_IMAGE);
            }
            catch (Throwable ignore)
            {

            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        if (mFileUploadCallbackSecond != null)
        {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = filePathCallback;

        startPickImage(fileChooserParams.getTitle());

        // Returning true tells the WebView that this client now holds filePathCallback and will
        // invoke it.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == SF_PICK_IMAGE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (data != null)
                {
                    // If both kinds are pending, the old-style callback takes the result and the
                    // array callback keeps waiting. A RESULT_OK with null data answers neither.
                    if (mFileUploadCallbackFirst != null)
                    {
                        mFileUploadCallbackFirst.onReceiveValue(data.getData());
                        mFileUploadCallbackFirst = null;
                    }
                    else if (mFileUploadCallbackSecond != null)
                    {
                        try
                        {
                            // parseResult turns the returned intent into a Uri array; the finally
                            // block clears the callback even if delivery throws.
                            mFileUploadCallbackSecond.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            mFileUploadCallbackSecond = null;
                        }
                    }
                }
            }
            else
            {
                // Any other result code, such as a cancel, answers the pending callback with null
                // so the page sees the pick as cancelled.
                if (mFileUploadCallbackFirst != null)
                {
                    mFileUploadCallbackFirst.onReceiveValue(null);
                    mFileUploadCallbackFirst = null;
                }
                else if (mFileUploadCallbackSecond != null)
                {
                    mFileUploadCallbackSecond.onReceiveValue(null);
                    mFileUploadCallbackSecond = null;
                }
            }
        }
    }
}
