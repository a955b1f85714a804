package com.evsanor.pressreader.android.view.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.view.presenter.view.AvatarUploadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Taking an avatar photo hands the camera a file of the cache that the app's file provider shares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarUploadPresenterTest {
    private Intent started;
    private Context app;
    private final AvatarUploadView view = new AvatarUploadView() {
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

    @Before
    public void setUp() {
        // FileProvider keeps the folders of the first app it served for the whole run, and each
        // Robolectric test has an app with folders of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The locator is built once per run; its context is the one the app's storage helpers use.
        app = ServiceLocator.initInstance(RuntimeEnvironment.getApplication()).getContext();
    }

    @Test
    public void takePhotoGivesTheCameraASharedCacheFile() {
        new AvatarUploadPresenter(view, null, new Service(), app).takePhoto();

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        assertEquals(app.getPackageName(), output.getAuthority());
    }

    @Test
    public void aCancelledPhotoIsNeitherCroppedNorUploaded() throws Exception {
        // The device has a photo editor that crops.
        ComponentName crop = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(crop);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(crop, new IntentFilter("com.android.camera.action.CROP", "image/*"));
        AvatarUploadPresenter presenter = new AvatarUploadPresenter(view, null, new Service(), app);
        presenter.takePhoto();
        started = null;

        // The user backs out of the camera without a photo.
        assertTrue(presenter.handleActivityResult(AvatarUploadPresenter.PICK_PHOTO, Activity.RESULT_CANCELED, null));
        assertNull("nothing is cropped", started);
    }
}
