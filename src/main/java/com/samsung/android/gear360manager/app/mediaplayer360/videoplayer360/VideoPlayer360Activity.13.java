package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.view.InteractiveScrollView;

import java.io.File;
import java.util.Locale;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    private void showPlaySpeedDialog() {
        mPlaySpeedDialog = true;
        PlaySpeedDialog = new Dialog(mActivity);
        PlaySpeedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        PlaySpeedDialog.getWindow().setBackgroundDrawableResource(R.color.color_app_00000000);
        WindowManager.LayoutParams params = PlaySpeedDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        PlaySpeedDialog.getWindow().setAttributes(params);
        PlaySpeedDialog.setContentView(R.layout.popup_play_speed);
        PlaySpeedDialog.setTitle(null);
        final TextView tv_speed = (TextView) PlaySpeedDialog.findViewById(R.id.tv_speed);
        // Shows the committed rate, not a previewed one.
        tv_speed.setText(preRate + "x");
        final SeekBar seekBarSpeedControl = (SeekBar) PlaySpeedDialog
                .findViewById(R.id.play_speed_seekBar);
        PlaySpeedDialog.findViewById(R.id.play_speed_seekBar)
                .setContentDescription(
                getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
        // Max 10 gives the 11 steps of the 0.5x to 1.5x mapping. Changing it breaks the
        // progress-to-rate table and the end-button checks at 1, 9 and 10.
        seekBarSpeedControl.setMax(10);
        seekBarSpeedControl.setProgress(preProgress);
        seekBarSpeedControl
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Progress 0..10 maps to playback speeds 0.5x..1.5x in 0.1 steps
                        if (progress == 0) {
                            rate = 0.5f;
                        } else if (progress == 1) {
                            rate = 0.6f;
                        } else if (progress == 2) {
                            rate = 0.7f;
                        } else if (progress == 3) {
                            rate = 0.8f;
                        } else if (progress == 4) {
                            rate = 0.9f;
                        } else if (progress == 5) {
                            rate = 1.0f;
                        } else if (progress == 6) {
                            rate = 1.1f;
                        } else if (progress == 7) {
                            rate = 1.2f;
                        } else if (progress == 8) {
                            rate = 1.3f;
                        } else if (progress == 9) {
                            rate = 1.4f;
                        } else if (progress == 10) {
                            rate = 1.5f;
                        } else {

                            // Only reached if progress leaves 0..10, for example after a change to
                            // setMax. It falls back to normal speed.
                            rate = 1.0f;
                        }
                        tv_speed.setText(rate + "x");
                        PlaySpeedDialog.findViewById(R.id.play_speed_seekBar)
                                .setContentDescription(
                                        getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
                        // Enabled state and alpha of the end buttons follow the progress, so
                        // reaching either end by dragging disables the matching button.
                        if (progress == 0) {
                            PlaySpeedDialog.findViewById(R.id.btn_minus)
                                    .setAlpha((float) 0.1);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(
                                    false);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha(
                                    (float) 1);

                        } else if (progress == 10) {
                            PlaySpeedDialog.findViewById(R.id.btn_plus)
                                    .setAlpha((float) 0.1);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(false);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha(
                                    (float) 1);

                        } else {

                            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha(
                                    (float) 1);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha(
                                    (float) 1);

                        }

                        // The speed is applied while the user drags, as a live preview. That is
                        // why Cancel has to restore preRate explicitly.
                        setPlaySpeed(rate);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });

        PlaySpeedDialog.findViewById(R.id.btn_minus)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This check runs before the decrement, so a value of 1 means this tap
                        // lands on 0 and the minus button greys out now.
                        if (seekBarSpeedControl.getProgress() == 1) {

                            v.setAlpha((float) 0.1);
                            v.setEnabled(false);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha(
                                    (float) 1);

                        } else {
                            v.setAlpha((float) 1);
                            v.setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha(
                                    (float) 1);
                        }
                        if (seekBarSpeedControl.getProgress() < 0) {
                            return;
                        }

                        seekBarSpeedControl
                                .setProgress(seekBarSpeedControl.getProgress() - 1);
                    }
                });

        PlaySpeedDialog.findViewById(R.id.btn_plus)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The plus button greys out at 9 because this tap moves progress to the
                        // maximum of 10.
                        if (seekBarSpeedControl.getProgress() == 9) {
                            v.setAlpha((float) 0.1);
                            v.setEnabled(false);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha(
                                    (float) 1);
                        } else {
                            v.setAlpha((float) 1);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha(
                                    (float) 1);
                            v.setEnabled(true);
                        }
                        if (seekBarSpeedControl.getProgress() > 9) {
                            return;
                        }

                        seekBarSpeedControl
                                .setProgress(seekBarSpeedControl.getProgress() + 1);
                    }
                });

        PlaySpeedDialog.findViewById(R.id.btn_done)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPlayback = true;
                        mPlaySpeedDialog = false;
                        PlaySpeedDialog.dismiss();
                        // Commit the previewed rate before the label check below reads it.
                        preRate = rate;
                        // A float rate of 1.0f compares exactly equal to 1.0, so normal speed
                        // hides the label and any other step shows it, for example "1.2x".
                        if (preRate != 1.0) {
                            mPlaybackSpeedPopup.setVisibility(View.VISIBLE);
                            mPlaybackSpeedPopup.setText(preRate + "x");
                        } else {
                            mPlaybackSpeedPopup.setVisibility(View.GONE);
                        }
                        // Stored so the next showPlaySpeedDialog starts the seek bar where this
                        // one was confirmed.
                        preProgress = seekBarSpeedControl.getProgress();
                        mImageRenderer.setRate(rate);
                        setPlaySpeed(rate);

                    }
                });

        PlaySpeedDialog.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPlaySpeedDialog = false;
                        // Cancel rolls the live rate back to the committed one. preProgress is
                        // left alone, so the dialog reopens at the last committed position.
                        rate = preRate;
                        PlaySpeedDialog.dismiss();
                        mImageRenderer.setRate(preRate);
                        setPlaySpeed(preRate);

                    }
                });
        // The seek bar's progress is set before its listener is attached, so the listener never
        // runs for the starting value. The end buttons are therefore disabled here from the
        // committed rate.
        if (preRate >= 1.5) {
            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(false);
            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha((float) 0.1);

        } else if (preRate <= .5) {

            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha((float) 0.1);
            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(false);

        }
        if (PlaySpeedDialog != null) {
            AddShowButtonShape.getInstance().addToTextView((TextView) PlaySpeedDialog.findViewById(R.id.btn_done),
                    this.getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_black),
                    this.getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
            AddShowButtonShape.getInstance().addToTextView((TextView) PlaySpeedDialog.findViewById(R.id.btn_cancel),
                    this.getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_black),
                    this.getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        }

        PlaySpeedDialog.show();
    }

    private Activity mActivity;
    private Context mContext;
    private GLVideoRenderer mImageRenderer;
    private TextView mPlaybackSpeedPopup;
    private View mTxtCenterPanelCapture;

    private RelativeLayout middlePanel;

    private Dialog PlaySpeedDialog;

    /**
     * rate is the value being previewed in the dialog. preRate and preProgress are the last values
     * confirmed with Done.
     */
    private float rate;
    private float preRate;
    private int preProgress;

    private int width;
    private int height;
    private Dialog detailsDialog;

    public boolean popUpDissmissFlag;
    public boolean popupShowFlag;
    public boolean mIsVideoPlaying;
    private Boolean middlePanelVisible;
    private Boolean mDetailsDialogShowing;
    /**
     * Static, so one player is shared by every instance of this activity.
     */
    public static MediaPlayer mMediaPlayer;
    public boolean mPlayback;
    private boolean mPlaySpeedDialog;

    /**
     * Returns the MediaStore TITLE of the first row. It returns "" when the query yields no cursor
     * or no rows. The cursor is always closed.
     */
    public String getFileName(Context context, Uri uri) {
        String result = "";
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Video.Media.TITLE };
            cursor = context.getContentResolver().query(uri, proj, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up the video whose DATA column equals filePath exactly and returns its content URI. It
     * returns null when no row matches. Only the first match is used, and the cursor is closed in
     * every case.
     */
    public Uri getContentUriForFilePath(String filePath, Context context) {
        Uri uri = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media._ID },
                MediaStore.Video.Media.DATA + " = ?",
                new String[] { filePath }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                }
            } finally {
                cursor.close();
            }
        }
        return uri;
    }

    private void showDetailsDialog() {
        File f = new File(mSelectedFilePath);
        // Despite its name, this holds the absolute file path, not a date.
        String dateTime = f.getAbsolutePath();

        detailsDialog = new Dialog(mActivity, R.style.Theme_Default_DetailsDialog);
        mDetailsDialogShowing = true;
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.getWindow().setBackgroundDrawableResource(R.color.color_app_00000000);
        detailsDialog.setContentView(R.layout.details_dialog);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(detailsDialog.getWindow().getAttributes());
        wmlp.width = width;
        wmlp.height = height;
        // The dialog is sized to the full display in both dimensions.
        detailsDialog.getWindow().setLayout(wmlp.width, wmlp.height);
        File file = new File(dateTime);
        // Resolved through MediaStore so the title can be shown. When the file has no MediaStore
        // row, the bare file name from the path is used instead.
        Uri imageContentUri = getContentUriForFilePath(dateTime, mContext);
        Trace.d("valueoF", "" + imageContentUri);
        if (imageContentUri != null) {
            Trace.d("valueoF", "" + imageContentUri);
            String displayName = getFileName(mContext, imageContentUri);
            Trace.d("valueoFF", "" + displayName);
            ((TextView) detailsDialog.findViewById(R.id.tv_filename)).setText(getFileName(mContext, imageContentUri) + dateTime.substring(dateTime.lastIndexOf(".")));
        } else {
            ((TextView) detailsDialog.findViewById(R.id.tv_filename)).setText("" + dateTime.substring(dateTime.lastIndexOf('/') + 1));
        }
        // Converts bytes to megabytes, where 1048576 is 1024 × 1024. For example, 5242880 bytes
        // becomes "5.00 MB". Locale.getDefault may format the decimal separator as a comma.
        float size1 = (float) file.length() / 1048576.0f;
        String size2 = String.format(Locale.getDefault(), "%.02f", size1);
        ((TextView) detailsDialog.findViewById(R.id.tv_size)).setText("" + size2 + " MB");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mSelectedFilePath);
        String height1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int fps = getFPS(dateTime);
        // The frame rate is appended only for 24, 60 or 120 fps. Any other value shows width and
        // height only.
        if (fps == 60 || fps == 120 || fps == 24) {
            ((TextView) detailsDialog.findViewById(R.id.tv_resolution)).setText(width1 + " X " + height1 + " (" + fps + "fps)");
        } else {
            ((TextView) detailsDialog.findViewById(R.id.tv_resolution)).setText(width1 + " X " + height1);
        }
        // The codec row is not filled for the action-cam tab.
        if (selectedTab != Tab.TAB_ACTIONCAM) {
            ((TextView) detailsDialog.findViewById(R.id.tv_codecs)).setText(getVideoCodec());
        }
        ((TextView) detailsDialog.findViewById(R.id.tv_date)).setText(mediaTakenDate);
        // The audio channel row and its label are hidden when there is no channel text.
        if (!getAudioChannel().isEmpty()) {
            ((TextView) detailsDialog.findViewById(R.id.tv_channel)).setText(getAudioChannel());
            detailsDialog.findViewById(R.id.tv_channel).setVisibility(View.VISIBLE);
            detailsDialog.findViewById(R.id.audio_channel).setVisibility(View.VISIBLE);
        } else {
            detailsDialog.findViewById(R.id.tv_channel).setVisibility(View.GONE);
            detailsDialog.findViewById(R.id.audio_channel).setVisibility(View.GONE);
        }
        // Keeps the directory with its trailing slash. For example,
        // "/storage/emulated/0/DCIM/a.mp4" gives "/storage/emulated/0/DCIM/".
        String storage_location = file.getAbsolutePath().substring(0, mSelectedFilePath.lastIndexOf("/") + 1);
        String storeGalleryMemory = "/" + getResources().getString(R.string.SS_MY_DEVICE_M_STORAGE_OPT);
        // The primary storage prefix is replaced by the localized storage label, giving
        // "/<label>/DCIM/".
        if (storage_location.startsWith("/storage/emulated/0")) {
            storage_location = storage_location.replaceFirst("/storage/emulated/0", storeGalleryMemory);
        }
        ((TextView) detailsDialog.findViewById(R.id.tv_path)).setText(storage_location);
        InteractiveScrollView mDialog_scroll = (InteractiveScrollView) detailsDialog.findViewById(R.id.mDialog_scroll);

        detailsDialog.setTitle(null);
        detailsDialog.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is resumed only if the video was playing when the dialog opened. A
                // paused video stays paused.
                popUpDissmissFlag = true;
                if (mIsVideoPlaying) {
                    if (mImageRenderer != null) {
                        mImageRenderer.play();
                    }
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                    popupShowFlag = false;
                }

                detailsDialog.dismiss();
                mDetailsDialogShowing = false;
                // The middle panel is shown again only when it was visible before the dialog hid
                // it.
                if (middlePanelVisible) {
                    middlePanelVisible = false;
                    middlePanel.setVisibility(RelativeLayout.VISIBLE);
                    mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                }
            }
        });

        detailsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A key listener is called for both the down and the up event of a single back
                // press. The resume and flag updates are therefore applied twice, which is
                // harmless because they only set state.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popUpDissmissFlag = true;
                    mDetailsDialogShowing = false;
                    if (mIsVideoPlaying) {
                        if (mImageRenderer != null) {
                            mImageRenderer.play();
                        }
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                        }
                        popupShowFlag = false;
                    }
                    if (middlePanelVisible) {
                        middlePanelVisible = false;
                        middlePanel.setVisibility(RelativeLayout.VISIBLE);
                        mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                    }
                }
                // Returning false keeps the dialog's default back handling, which dismisses it.
                return false;
            }
        });

        detailsDialog.show();

    }

    private void shareMedia() {
        Uri streamingies = Utils.fileSharingUsingContentProvider(this, mSelectedFilePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, streamingies);
        Trace.d(Trace.Tag.GL, "==> Sharing Single file");
        // With Wi-Fi Direct connected, the two FileShareClient entries are passed ahead of the
        // messaging packages. Otherwise only the messaging packages are passed.
        if (CMService.getInstance() != null && CMService.getInstance().isWifiDirectConnected()) {
            Trace.d(Trace.Tag.GL, "shareToInternet() sharing..... CMService.getInstance().isWifiDirectConnected()");
            startActivityForResult(generateCustomChooserIntent(shareIntent,
                    new String[]{"com.samsung.android.app.FileShareClient", "com.samsung.android.app.FileShareClient.DeviceSelectActivity",
                            "com.android.mms", "com.verizon.messaging.vzmsgs", "com.samsung.android.messaging"}), 5);
        } else {
            // Both branches use request code 5, so result handling cannot tell them apart.
            startActivityForResult(generateCustomChooserIntent(shareIntent, new String[]{
                    "com.android.mms",
                    "com.verizon.messaging.vzmsgs",
                    "com.samsung.android.messaging"
            }), 5);
        }
        // Cleared right after the chooser is launched, regardless of which branch ran.
        shareIconPressed = false;
    }
}
