/*
 * Connects to DownloadService through an Android Messenger binding so callers can start and stop
 * downloads by id and receive progress callbacks. Setting a progress listener binds the service;
 * once connected, the helper registers its own Messenger as the reply target, so the service's
 * MSG_DOWNLOAD_PROGRESS messages reach IncomingHandler, which forwards the id to the listener.
 * Removing the listener unregisters and then unbinds. startDownloading binds on demand and retries
 * each second until a Messenger to the service exists, while stopDownloading does nothing when
 * disconnected.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadServiceHelper implements DownloadServiceManager {

    /**
     * Volatile because startDownloading retries run on a Timer thread and call bindService from
     * there.
     */
    private volatile boolean mIsBound;
    private final Context mContext;
    /**
     * Null until onServiceConnected runs, and again after onServiceDisconnected; callers copy it
     * to a local so a disconnect cannot null it between the check and the send.
     */
    private Messenger mService;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the helper must be
     * created on a thread that has one, such as the main thread.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());
    private final ServiceConnection mConnection = initServiceConnection();
    private OnDownloadProgressListener mOnDownloadProgressListener;


    public DownloadServiceHelper(Context context) {
        mContext = context;
    }


    public void setOnDownloadProgressListener(OnDownloadProgressListener listener) {
        mOnDownloadProgressListener = listener;
        // A second call only swaps the listener, because bindService does nothing while already
        // bound.
        bindService();
    }

    public void removeOnDownloadProgressListener()
    {
        mOnDownloadProgressListener = null;
        unbindService();
    }

    private ServiceConnection initServiceConnection() {
        return new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                mService = new Messenger(service);
                try {
                    // register this client with the service
                    Message msg = Message.obtain(null, DownloadService.MSG_REGISTER_CLIENT);
                    // replyTo gives the service an address for sending progress messages back to
                    // IncomingHandler.
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void onServiceDisconnected(ComponentName className) {
                mService = null;
            }
        };
    }

    private void bindService() {
        if (!mIsBound) {
            // Context.bindService returns false when the service cannot be bound, which leaves
            // mIsBound false so a later call tries again.
            mIsBound = mContext.bindService(new Intent(mContext, DownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindService() {
        if (mIsBound) {
            // A bind that has been requested but not yet connected has no Messenger, so there is
            // no registration to undo.
            if (mService != null) {
                try {
                    // unregister this client from the service
                    Message msg = Message.obtain(null, DownloadService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            try {
                mContext.unbindService(mConnection);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Reset even when unbindService threw, so the next bindService call binds afresh.
            mIsBound = false;
        }
    }

    @Override
    public void startDownloading(final long id) {
        Messenger service = mService;
        // When not yet connected, the helper requests binding and calls itself again 1000 ms
        // later; for example, a call at 0 ms binds, the connection arrives at 300 ms, and the
        // retry at 1000 ms sends.
        if (service == null) {
            bindService();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    startDownloading(id);
                }
            }, 1000);
            return;
        }
        // Message.arg1 is an int, so the id is narrowed to fit.
        int i = (int) id;
        try {
            service.send(Message.obtain(null, DownloadService.MSG_START_DOWNLOADING, i, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopDownloading(long id) {
        Messenger service = mService;
        // Unlike startDownloading, no binding or retry happens here; the request is dropped.
        if (service == null) {
            return;
        }
        int i = (int) id;
        try {
            service.send(Message.obtain(null, DownloadService.MSG_STOP_DOWNLOADING, i, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // download progress update
                case DownloadService.MSG_DOWNLOAD_PROGRESS:
                    if (mOnDownloadProgressListener != null){
                        // The service puts the item id in arg1, and it is widened back to long for
                        // the listener.
                        mOnDownloadProgressListener.onDownloadProgress(msg.arg1);
                    }
                    break;
                default:
                    // Message types other than progress fall through to the base Handler.
                    super.handleMessage(msg);
            }
        }

    }

    public interface OnDownloadProgressListener{
        void onDownloadProgress(long id);
    }
}
