package com.evsanor.pressreader.android.view.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.view.presenter.view.AvatarUploadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Taking an avatar photo hands the camera a file of the cache that the app's file provider shares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarUploadPresenterTest {
    private Intent started;

    @Test
    public void takePhotoGivesTheCameraASharedCacheFile() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.initInstance(app);
        AvatarUploadView view = new AvatarUploadView() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                started = intent;
            }

            @Override
            public void updateAvatarView(Service service) {
            }

            @Override
            public ImageView getAvatarView() {
                return null;
            }
        };

        new AvatarUploadPresenter(view, null, new Service(), app).takePhoto();

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        assertEquals(app.getPackageName(), output.getAuthority());
    }
}
