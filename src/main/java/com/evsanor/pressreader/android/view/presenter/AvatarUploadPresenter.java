/*
 * Lets the user replace their profile avatar with a photo from the camera or gallery, optionally
 * cropped, then uploads it and shows the result. showPickPhotoMenu leads to takePhoto or
 * pickGalley, which both launch an activity with PICK_PHOTO. The host must forward results to
 * handleActivityResult. That method makes a cache copy of the picked image, then calls dropCrop,
 * which either launches a crop activity (CROP_PHOTO) or uploads at once. uploadPhoto compresses
 * the bitmap to JPEG on an io thread, posts it, refreshes the profile and loads the new avatar.
 * mTempUri and mCropFile carry state across these activity round trips, so results must reach the
 * same presenter instance.
 */
package com.evsanor.pressreader.android.view.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.graphics.ProfileAvatarParams;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.multipart.MultipartUtility;
import com.evsanor.pressreader.android.view.presenter.view.AvatarUploadView;
import com.evsanor.pressreader.android.view.rx.RxProgressDialog;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AvatarUploadPresenter {
    /**
     * Request codes for startActivityForResult; handleActivityResult only reacts to these two
     * values.
     */
    public static final int PICK_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    private AvatarUploadView mAvatarUploadView;
    private UserProfileRepository mUserRepository;
    private Service mService;
    /**
     * URI of the picked or captured image; set by takePhoto or handleActivityResult and read by
     * dropCrop and by uploadPhoto's fallback when it gets no bitmap.
     */
    private Uri mTempUri;
    /**
     * Cleared at the start of each upload, filled on the io thread after a successful upload, and
     * read on the main thread when Glide loads the avatar.
     */
    private String mAvatarUrl;
    /**
     * File the crop activity is asked to write into; deleteCropFile removes it after the result is
     * used.
     */
    private File mCropFile;
    private Context mContext;

    public AvatarUploadPresenter(AvatarUploadView avatarUploadView, UserProfileRepository userProfileRepository, Service service, Context context) {
        mAvatarUploadView = avatarUploadView;
        mUserRepository = userProfileRepository;
        mService = service;
        mContext = context;
    }

    /**
     * The popup is anchored to the avatar view, and both menu items report the click as handled.
     */
    public void showPickPhotoMenu() {
        PopupMenu popup = new PopupMenu(mContext, mAvatarUploadView.getAvatarView());
        popup.getMenuInflater().inflate(R.menu.accounts_pick_photo, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.menu_photo){
                    takePhoto();
                }else if(item.getItemId() == R.id.menu_gallery){
                    pickGalley();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Asks for an openable image; the chosen content URI comes back in the PICK_PHOTO result's
     * data.
     */
    public void pickGalley() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*");
        intent.putExtra("return-data", true);
        try {
            mAvatarUploadView.startActivityForResult(intent, PICK_PHOTO);
        }catch (ActivityNotFoundException ex){
            Timber.e("pickGallery", ex);
            Toast.makeText(mContext, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The camera writes into a FileProvider URI for a new cache temp file, so handleActivityResult
     * can use mTempUri when the camera returns no data URI. It shares the PICK_PHOTO code with the
     * gallery path, so both flows go through one result branch.
     */
    public void takePhoto() {
        mTempUri = null;
        try {
            File photo = File.createTempFile("avatar", ".jpg", DataStorageHelper.getCacheDir("temp"));
            mTempUri = FileProvider.getUriForFile(mContext, ServiceLocator.getInstance().getGeneralInfo().getPackageName(), photo);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
        intent.putExtra("return-data", true);
        try {
            mAvatarUploadView.startActivityForResult(intent, PICK_PHOTO);
        } catch(Throwable ex){
            Timber.e("takePhoto", ex);
            Toast.makeText(mContext, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the picked content into a new cache temp file and returns that file's FileProvider
     * URI, so crop and decode steps read a file under the app's own provider authority.
     */
    private Uri copyPickFile(Uri copyFrom) throws Exception {
        File photo = File.createTempFile("avatar", ".jpg", DataStorageHelper.getCacheDir("temp"));
        String destinationFile = photo.getAbsolutePath();
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(mContext.getContentResolver().openInputStream(copyFrom));
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile, false));
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally{
                try{
                    if(inputStream != null) {
                        inputStream.close();
                    }
                    if(outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ex){
                    ex.printStackTrace();
                }
        }
        return FileProvider.getUriForFile(mContext, ServiceLocator.getInstance().getGeneralInfo().getPackageName(), photo);
    }

    /**
     * Returns true only for PICK_PHOTO and CROP_PHOTO. A pick that does not return RESULT_OK is
     * consumed without going on to dropCrop.
     */
    public boolean handleActivityResult(int requestCode, final int resultCode, final Intent data) {
        boolean result = false;
        if (requestCode == PICK_PHOTO) {
            // A cancelled pick still reports the result as handled, and mTempUri is left as it
            // was.
            if (resultCode != Activity.RESULT_OK) {
                return true;
            }
            // A data URI from the gallery or camera replaces the one set by takePhoto. If copying
            // fails, the original URI is used instead. With no data URI, takePhoto's output URI
            // stays in place.
            if(data != null && data.getData() != null) {
                try {
                    mTempUri = copyPickFile(data.getData());
                } catch (Exception ex) {
                    Timber.e("pickPhoto", ex);
                    mTempUri = data.getData();
                }
            }
            dropCrop();
            result = true;
        } else  if(requestCode == CROP_PHOTO) {
            // False means the CountDownTimer below now owns mCropFile, so the finally block must
            // not delete it.
            boolean uploaded = true;
            try {
                // An inline "data" bitmap extra takes priority. Otherwise mCropFile is used. If
                // there is neither, nothing is uploaded.
                if (!hasCropData(data)) {
                    if(mCropFile != null) {
                        // A zero-length file means the crop app has not yet written its output.
                        if(mCropFile.length() <= 0){
                            // Poll the crop output file until it is written, for up to 7 seconds
                            new CountDownTimer(7000, 1000){
                                @Override
                                public void onTick(long l) {
                                    // decodeFile returns null until the file holds a complete
                                    // image. The first tick that decodes uploads it, cancels the
                                    // timer and deletes the file, and onFinish deletes it if no
                                    // tick ever succeeded.
                                    Bitmap photo = BitmapFactory.decodeFile(mCropFile.getAbsolutePath());
                                    if(photo != null) {
                                        uploadPhoto(photo);
                                        cancel();
                                        deleteCropFile();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    deleteCropFile();
                                }
                            }.start();
                            uploaded = false;
                        }else{
                            // If decodeFile returns null here, uploadPhoto falls back to reading
                            // mTempUri.
                            uploadPhoto(BitmapFactory.decodeFile(mCropFile.getAbsolutePath()));
                        }
                    }
                } else {
                    uploadPhoto((Bitmap) data.getExtras().getParcelable("data"));
                }
            } finally {
                if(uploaded){
                    deleteCropFile();
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Setting the field to null makes repeated calls, for example from both a tick and onFinish,
     * do nothing.
     */
    private void deleteCropFile(){
        if(mCropFile != null){
            mCropFile.delete();
            mCropFile = null;
        }
    }

    private boolean hasCropData(Intent data) {
        return data != null && data.hasExtra("data");
    }

    /**
     * Removes any earlier crop output, then looks for activities that handle the crop action on
     * mTempUri.
     */
    private void dropCrop() {
        if(mCropFile != null) {
            mCropFile.delete();
        }
        mCropFile = null;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mTempUri, "image/*");

        List<ResolveInfo> list = ServiceLocator.getInstance().getContext().getPackageManager().queryIntentActivities(intent, 0);
        // With no crop handler installed, the full image behind mTempUri is uploaded uncropped.
        if (list.isEmpty()) {
            try {
                uploadPhoto(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), mTempUri));
            }catch (Exception ex){
                Timber.e("uploadPhoto", ex);
                Toast.makeText(mContext, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
            }
        } else {
            boolean returnValue = true;
            // Asks for a square 1:1 crop scaled to 350 by 350 pixels.
            final int size = 350;
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // When the cache dir exists, crop output goes to a new timestamped file shared through
            // FileProvider, with read and write access granted to each resolved crop package. On
            // success return-data is set to false, so the image arrives through the file. If any
            // step fails, return-data stays true and the crop app is asked to return the bitmap
            // inline.
            File dir = DataStorageHelper.getCacheDir("");
            if (dir != null && dir.exists()){
                mCropFile = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
                try {
                    mCropFile.createNewFile();
                    Uri uri = FileProvider.getUriForFile(mContext, ServiceLocator.getInstance().getGeneralInfo().getPackageName(), mCropFile);
                    for (ResolveInfo resolveInfo : list) {
                        mContext.grantUriPermission(resolveInfo.activityInfo.packageName, uri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    returnValue = false;
                }catch (Throwable ex){
                    ex.printStackTrace();
                }
            }
            intent.putExtra("return-data", returnValue);
            try {
                mAvatarUploadView.startActivityForResult(intent, CROP_PHOTO);
            }catch(android.content.ActivityNotFoundException ex){
                // A null bitmap makes uploadPhoto load the image from mTempUri itself.
                uploadPhoto(null);
            }catch (Exception ex){
                Timber.e("cropPhoto", ex);
                Toast.makeText(mContext, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on Schedulers.io. With no bitmap, it reads the file path from the MediaStore DATA
     * column of mTempUri, falling back to the URI path when the cursor is null. It writes a JPEG
     * at quality 90 and posts it as multipart field "PhotoFile". If there is no bitmap or no auth
     * token, it returns early, and the completion handler still runs with mAvatarUrl null.
     */
    private void uploadPhoto(Bitmap bm) {
        mAvatarUrl = null;
        Completable.fromAction(() -> {
            Bitmap bitmap = bm;
            // The avatar view's current width is the size requested when the new avatar URL is
            // built.
            int avatar_size = mAvatarUploadView.getAvatarView().getWidth();
            if(bitmap == null){
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    String filePath = mTempUri.getPath();
                    Cursor cursor = new CursorLoader(mContext, mTempUri, proj, null, null, null).loadInBackground();
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        filePath = cursor.getString(column_index);
                        cursor.close();
                    }
                    bitmap = BitmapFactory.decodeFile(filePath);
                } catch (final OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                }
            }
            if(bitmap == null) {
                return;
            }
            File photo = File.createTempFile("avatar", ".jpg", DataStorageHelper.getCacheDir("temp"));
            FileOutputStream fOut = new FileOutputStream(photo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.close();
            String authToken = AuthService.getOnlineToken(mService);
            if(authToken == null){
                return;
            }
            String urlMethod = ResourceUrl.ONLINE_SERVICES.getServiceUrl(mService, authToken, "social/UploadPhoto");
            try {
                // The upload is skipped, and later the profile refresh, if the worker thread has
                // been interrupted.
                if(Thread.currentThread().isInterrupted()) return;
                MultipartUtility multipart = new MultipartUtility(new URL(urlMethod), false);
                boolean uploaded = false;
                try {
                    multipart.addFilePart("PhotoFile", photo.getName(), new FileInputStream(photo), null);
                    HttpURLConnection httpURLConnection = multipart.getConnection();
                    int responseCode = httpURLConnection.getResponseCode();
                    // Only HTTP 200 or 204 counts as success. Any other code completes without
                    // error and leaves mAvatarUrl null.
                    uploaded = 200 == responseCode || 204 == responseCode;
                } finally {
                    multipart.close();
                }
                if(uploaded && !Thread.currentThread().isInterrupted()) {
                    // The social profile is reloaded synchronously before ProfileAvatarParams
                    // builds the avatar URL for avatar_size.
                    mUserRepository.getUserSocialProfile(mService, true, false).blockingGet();
                    mAvatarUrl = ProfileAvatarParams.getAvatarUrl(mService, avatar_size);
                }
            }finally {
                // The temp JPEG is removed whether or not the upload succeeded.
                photo.delete();
            }
        }).subscribeOn(Schedulers.io())
            .compose(new RxProgressDialog<>(mContext))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                // Runs on the main thread and loads mAvatarUrl, circle-cropped with a scale
                // animation, into the avatar view.
                Glide.with(mAvatarUploadView.getAvatarView())
                        .load(mAvatarUrl)
                        .apply(new RequestOptions().circleCrop())
                        .transition(GenericTransitionOptions.with(R.anim.popup_out_scale))
                        .into(mAvatarUploadView.getAvatarView());
            }, throwable -> {
                // Any exception from the background work, including I/O and decode errors, is
                // reported as a network error.
                Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_SHORT).show();
            });
    }

    /**
     * The upload lambda reads mService when it runs, so a service set here applies to uploads that
     * have not yet reached that point.
     */
    public void setService(Service service) {
        mService = service;
    }
}
