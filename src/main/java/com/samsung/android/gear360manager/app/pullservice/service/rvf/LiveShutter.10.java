package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.FileManager;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.view.animation.SineInOut33;
import com.samsung.android.view.animation.SineInOut60;
import com.samsung.android.view.animation.SineInOut70;
import com.samsung.android.view.animation.SineOut33;
import java.io.File;

public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty,
        AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener {


    private static Trace.Tag TAG = Trace.Tag.RVF;
    private LiveShutterView mLiveShutterView;

    private static Bitmap mThumbnailBmp = null;
    private static Context mAppContext;
    private boolean isStopRecordCalled;
    private ProgressDialog mCustomProgressBar;
    private ProgressDialog mNoMessageProgressDialog;
    private RVFCustomProgressDialog mCustomWaitProgressDialog;
    private SRVFConfigurationManager mConfigurationManager;
    private boolean isThumbnailLoadedOnce;
    private ImageButton rvf_thumbnail;
    private RelativeLayout rvf_gallery;
    private ImageView rvf_thumbnail_frame;
    private ImageView rvf_thumbnail_new;

    private Bitmap getRoundedGalleryThumbnailBitmap(Resources res, Bitmap thumbnail, boolean isPanorama) {
        Bitmap mask = BitmapFactory.decodeResource(res, R.drawable.camera_main_btn_ic_gallery_mask);
        Bitmap img = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(img);
        Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (isPanorama) {
            // The crop and scale happen in one draw: the source rect is scaled to fill the mask's
            // size. For a panorama 2000 px wide the right half, x 1000 to 2000, is taken. Width is
            // multiplied before dividing, so an odd width such as 1001 gives 2002/4 = 500.
            can.drawBitmap(thumbnail, 
                    new Rect( (thumbnail.getWidth( )*2/4), 0, (thumbnail.getWidth( )*4/4), thumbnail.getHeight( )), 
                    new Rect(0, 0, mask.getWidth(), mask.getHeight()), null);

        } else {
            // This takes the middle half of the frame. For a width of 1920 that is x 480 to 1440,
            // scaled to the mask size.
            can.drawBitmap(thumbnail,
                    new Rect( (thumbnail.getWidth( )*1/4), 0, (thumbnail.getWidth( )*3/4), thumbnail.getHeight( )),
                    new Rect(0, 0, mask.getWidth(), mask.getHeight()), null);

        }

        // The mask must be drawn after the thumbnail. DST_IN keeps the thumbnail pixels only where
        // the mask is opaque, which gives the round shape. If the order is swapped, the result is
        // empty.
        can.drawBitmap(mask, 0, 0, pnt);

        pnt.setXfermode(null);
        return img;
    }

    public void playAnimationLastShotCircle(final Bitmap thumbnailNew) {

        // The gallery button runs three chained scales: 1.0 to 0.90, then to 1.05, then back to
        // 1.0. Each takes 133 ms, for about 400 ms in total.
        ScaleAnimation scaleDown = new ScaleAnimation(1.0f, 0.90f, 1.0f, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDown.setDuration(133);
        scaleDown.setInterpolator(new SineInOut60());

        AnimationSet animasetDown = new AnimationSet(true);
        animasetDown.addAnimation(scaleDown); // add the animations

        // Second animation : Increase size
        ScaleAnimation scaleUp = new ScaleAnimation(0.90f, 1.05f, 0.90f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(133);
        scaleUp.setInterpolator(new SineOut33());

        AnimationSet animasetUp = new AnimationSet(true);
        animasetUp.addAnimation(scaleUp); // add the animation

        // Third animation : Back to initial size
        ScaleAnimation scaleNormal = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleNormal.setDuration(133);
        scaleNormal.setInterpolator(new SineInOut33());

        AnimationSet animasetNormal = new AnimationSet(true);
        animasetNormal.addAnimation(scaleNormal); // add the animation

        AlphaAnimation alphaFrontAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaFrontAnim.setDuration(133);
        alphaFrontAnim.setInterpolator(new SineInOut70());

        AnimationSet animasetAlpha = new AnimationSet(true);
        animasetAlpha.addAnimation(alphaFrontAnim); // Add the animation

        // The overlay must hold the new image before it is shown. When the fade ends, the image
        // moves to rvf_thumbnail and the overlay is hidden again.
        rvf_thumbnail_new.setImageBitmap(thumbnailNew);

        animasetAlpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                rvf_thumbnail_new.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                rvf_thumbnail.setImageBitmap(thumbnailNew);
                rvf_thumbnail_new.setVisibility(View.GONE);

            }
        });

        rvf_gallery.startAnimation(animasetDown);
        // This listener is attached after startAnimation is called. It still gets onAnimationStart
        // because the animation begins on a later frame, so both calls must stay on the same
        // thread with nothing in between that lets a frame draw.
        animasetDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                // The fade-in of the new image runs alongside the first shrink, and both take 133
                // ms.
                rvf_thumbnail_new.startAnimation(animasetAlpha);
               
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                
                rvf_gallery.startAnimation(animasetUp);
               
            }
        });
        animasetUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rvf_gallery.startAnimation(animasetNormal);
            }
        });
    }

    private void updateImageOfGallaryButton(boolean isDelete) {
        Trace.d(TAG, "start updateImageOfGallaryButton()");

        if (mThumbnailBmp != null) {
            isThumbnailLoadedOnce = true;
            // Exactly 2:1 counts as panorama, for example 2000 x 1000. Any other ratio gets the
            // middle crop.
            boolean isPanorama = (mThumbnailBmp.getWidth() == (mThumbnailBmp.getHeight() * 2)) ? true : false;

            try {
                // If decoding or animating fails, the error is only logged and the button keeps
                // its previous image. The frame below is still made visible.
                Bitmap rectThumbnail = getRoundedGalleryThumbnailBitmap(getResources(), mThumbnailBmp, isPanorama);
                playAnimationLastShotCircle(rectThumbnail);
            } catch (OutOfMemoryError err) {
                Trace.d(TAG, "OutOfMemoryError in updateImageOfGallaryButton... Ex: " + err.getMessage());
            } catch (Exception ex) {
                Trace.d(TAG, "Exception in updateImageOfGallaryButton... Ex: " + ex.getMessage());
            }
            if (rvf_thumbnail_frame.getVisibility() == View.GONE)
                rvf_thumbnail_frame.setVisibility(View.VISIBLE);
            Trace.d(TAG, "==> A : Bitmap Loaded...");
   
        } else {
            // The empty icon and the file-count lookup run only once, before any thumbnail has
            // been shown.
            if (!isThumbnailLoadedOnce) {
                isThumbnailLoadedOnce = true;
                int numberCamFile = 0;
                try {
                    rvf_thumbnail.setImageResource(R.drawable.camera_main_btn_ic_gallery_empty);
                } catch (OutOfMemoryError err) {
                    Trace.d(TAG, "OutOfMemoryError in updateImageOfGallaryButton... Ex: " + err.getMessage());
                } catch (Exception ex) {
                    Trace.d(TAG, "Exception in updateImageOfGallaryButton... Ex: " + ex.getMessage());
                }

                try {
                    // A count that cannot be parsed leaves numberCamFile at 0, so the frame is
                    // hidden as if the camera had no files.
                    numberCamFile = Integer.parseInt(mDeviceController.getFileCount());
                    Trace.d(TAG, "numberCamFile: " + numberCamFile);
                } catch (Exception ex) {
                    Trace.d(TAG, "Exception in get numberCamFile: " + ex.getMessage());
                }
                if (numberCamFile > 0) {
                    // INVISIBLE keeps the frame's layout space while files exist. GONE removes
                    // that space.
                    rvf_thumbnail_frame.setVisibility(View.INVISIBLE);
                } else {
                    rvf_thumbnail_frame.setVisibility(View.GONE);
                    Trace.d(TAG, "==> A : No Bitmap Found...");
                }
            }
            // This is reset on every call without a bitmap. If isDelete is true,
            // deleteLastSaveImage then looks for a file named "no_file".
            mConfigurationManager.setLastSaveFileName("no_file");
        }
        if (isDelete) {
            deleteLastSaveImage();
        }


    }

    private void deleteLastSaveImage() {
        String deleteImagePath = mConfigurationManager.getLastSaveFileName();
        
        File file = new File(deleteImagePath);
        if (file.exists()) {
            // The stored name is cleared only after a successful delete, so a failed delete keeps
            // its path for a later attempt.
            boolean deleted = file.delete();
            if (deleted == true) {
                Trace.e(TAG, "File Deleted : " + deleteImagePath);
                mConfigurationManager.setLastSaveFileName("no_file");
                // The default storage directory is rescanned so the media store drops the deleted
                // file. The callback only logs.
                MediaScannerConnection.scanFile(mAppContext, new String[] { FileManager.getDefaultStorage()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Trace.e(TAG, "Scanned " + path + ":");
                                Trace.e(TAG, "Uri=" + uri);
                            }
                        });
            } else {
                Trace.e(TAG, "File not Deleted : " + deleteImagePath);
            }

        }
    }

    private void dismissStreamWaitDialog() {
        // This flag is reset even when no wait dialog is showing.
        isStopRecordCalled = false;
        try {
            if (mCustomWaitProgressDialog != null && mCustomWaitProgressDialog.isShowing()) {
                Trace.d(TAG, "dismissStreamWaitDialog() : " + mCustomWaitProgressDialog.isShowing());
                mCustomWaitProgressDialog.dismiss();
                // The field is cleared so that a later call finds no dialog and skips this block.
                mCustomWaitProgressDialog = null;
                mLiveShutterView.removeDialog(1016);
                // This runs only while the dialog was showing, VRItem is 1 and the dial mode
                // equals the third menu item. It then sends action 21 with the first menu item.
                // Any exception in this block, including from these lookups, is only logged.
                if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1 && mDeviceController.getDialModeValue().equals(mDeviceController.getDialModeMenuItems().get(2))) {
                    doAction(21, (String) mDeviceController.getDialModeMenuItems().get(0));
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "Dialog Dismiss not Performed Properly..");
            Trace.d(TAG, "Dialog Error : " + e.getMessage());
            Trace.e(e);
        }
    }

    private void showNetworkDisconnectDialog() {
        if (mRVFDialogList != null && mRVFDialogList.size() > 0) {
            // If dialog 2004 is already showing, nothing is repeated, so a second disconnect event
            // does not close the screen twice.
            RVFCustomDialog dialog = mRVFDialogList.get(2004);
            if (dialog != null && dialog.isShowing()) {
                Trace.d(TAG, "==> A : Network is Already Disconnced && Msg is Shown ...");
                return;
            }
        }

        // Every open dialog is dismissed before the close, so none outlive the screen.
        removeAllDialog();

        Trace.d(TAG, "==> A : Network is Disconnected && Dialog will be shown ...");

        Trace.d(TAG, "==> A : RVF will Close, because of Network Disconnect ...");
        onCloseNetworkDisconnect();

    }

    private void removeAllDialog() {

        if (mCustomProgressBar != null && mCustomProgressBar.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mCustomProgressBar...");
            mCustomProgressBar.dismiss();
        }
        if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mNoMessageProgressDialog...");
            mNoMessageProgressDialog.dismiss();
        }

        try {
            if (mRVFDialogList != null) {

                for (int i = 0; i < mRVFDialogList.size(); i++) {
                    // Dismissed dialogs stay in mRVFDialogList. An exception ends the loop, and
                    // later entries stay open.
                    int key = mRVFDialogList.keyAt(i);
                    if (mRVFDialogList.get(key) != null) {
                        mRVFDialogList.get(key).dismiss();
                        Trace.d(TAG, "==> A : Dialog Dismissed ... : Key : " + key);
                    }
                }
            }

        } catch (Exception e) {
            Trace.d(TAG, "Dialog Dismiss Error !! : " + e.getMessage());
        }
    }

    /**
     * This returns true as soon as any progress dialog or listed dialog is showing. If the check
     * throws, the result is false.
     */
    private boolean isAnyDialogShown() {

        if (mCustomProgressBar != null && mCustomProgressBar.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mCustomProgressBar...");
            return true;
        }

        if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mNoMessageProgressDialog...");
            return true;
        }

        try {
            if (mRVFDialogList != null) {
                for (int i = 0; i < mRVFDialogList.size(); i++) {
                    int key = mRVFDialogList.keyAt(i);
                    if (mRVFDialogList.get(key) != null) {
                        Trace.d(TAG, "==> A : Dialog Shown ... : " + mRVFDialogList.get(key).isShowing() + " Key : " + key);
                        if (mRVFDialogList.get(key).isShowing()) {
                            Trace.d(TAG, "==> A : Dialog Shown ... : true" + " : Key :" + key);
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Trace.d(TAG, "Dialog Shown Check Error !! : " + e.getMessage());
        }
        return false;
    }

}
