package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.util.DeviceUtil;

public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener, SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {

    private boolean mPlaybackDirectionMenuPressed = false;

    private LinearLayout mRLimg;

    private ImageView mFrontDir;
    private ImageView mRearDir;
    private ImageView mLeftBitmap;
    private ImageView mRightBitmap;
    private RelativeLayout mRLFrontPanel;
    private RelativeLayout mRLRearPanel;
    private LinearLayout mLLFrontDir;
    private LinearLayout mLLRearDir;
    private TextView mSave;
    private TextView mCancel;
    private TextView review_speed;
    private Dialog PlaySpeedDialog;
    private float rate;
    /**
     * The last committed speed and seek position; rate holds the live, uncommitted value while the
     * speed dialog is open.
     */
    private float preRate;
    private int preProgress;

    int deviceWidth;
    int deviceHeight;
    private LinearLayout mSaveCancelButtons;
    private Bitmap bm1;
    private Bitmap bm2;
    private float scale;



    /**
     * The landscape thumbnail is 220x124 dp and the portrait one 124x220 dp, matching the image
     * view sizes set in the direction dialog.
     */
    private Bitmap cropResizeByOrientation(Bitmap source) {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return cropResize(source, 220, 124);
        } else {
            return cropResize(source, 124, 220);
        }
    }
    /**
     * Center-crops the source to the destination aspect ratio, then scales the crop to dstWidth x
     * dstHeight in dp. The tall target keeps the full source height and the wide target keeps the
     * full width. For example, a 1920x1080 source with a 124x220 target keeps height 1080, takes
     * width 124*1080/220 = 608, and crops from x = (1920-608)/2 = 656. The crop rectangle must lie
     * inside the source, or createBitmap throws.
     */
    private Bitmap cropResize(Bitmap source, int dstWidth, int dstHeight) {
        int sourceWidth, sourceHeight;

        if (dstWidth < dstHeight) {
            sourceHeight = source.getHeight();
            // Multiplying before dividing keeps integer precision; dividing first would truncate
            // 124/220 to 0.
            sourceWidth = dstWidth * sourceHeight / dstHeight;
        } else {
            sourceWidth = source.getWidth();
            sourceHeight = dstHeight * sourceWidth / dstWidth;
        }

        return Bitmap.createScaledBitmap(
                Bitmap.createBitmap(source,
                        (source.getWidth() - sourceWidth) / 2,
                        (source.getHeight() - sourceHeight) / 2,
                        sourceWidth,
                        sourceHeight),
                DeviceUtil.dp2px(mContext, dstWidth),
                DeviceUtil.dp2px(mContext, dstHeight),
                true);

    }

    private void FrontDirectionSelected() {
        // Save is enabled only if this choice differs from the current direction. The "#66" alpha
        // prefix (102/255, about 40%) dims the disabled label.
        if(!mViewFront){
            mSave.setEnabled(true);
            mSave.setTextColor(Color.parseColor("#fafafa"));
        }
        else {
            mSave.setEnabled(false);
            mSave.setTextColor(Color.parseColor("#66fafafa"));
        }

        mFrontDir.setBackgroundResource(R.drawable.rvf_check_on);
        mRearDir.setBackgroundResource(R.drawable.rvf_check_off);
    }

    private void RearDirectionSelected() {
        if(mViewFront){
            mSave.setEnabled(true);
            mSave.setTextColor(Color.parseColor("#fafafa"));
        }else{
            mSave.setEnabled(false);
            mSave.setTextColor(Color.parseColor("#66fafafa"));
        }
        mFrontDir.setBackgroundResource(R.drawable.rvf_check_off);
        mRearDir.setBackgroundResource(R.drawable.rvf_check_on);
    }

    /**
     * Landscape uses a 48 dp button row with 20/19 dp padding, and portrait uses 56 dp with 21/14
     * dp. Any other orientation leaves the layout unchanged.
     */
    private void updateDialogPlaybackDirectionLayout() {
        int summary_button_height_land = DeviceUtil.dp2px(mContext, 48);
        int summary_button_padding_left_land = DeviceUtil.dp2px(mContext, 20);
        int summary_button_padding_top_land = DeviceUtil.dp2px(mContext, 19);
        int summary_button_padding_right_land = DeviceUtil.dp2px(mContext, 20);
        int summary_button_padding_bottom_land = DeviceUtil.dp2px(mContext, 19);

        int summary_button_height_port = DeviceUtil.dp2px(mContext, 56);
        int summary_button_padding_left_port = DeviceUtil.dp2px(mContext, 21);
        int summary_button_padding_top_port = DeviceUtil.dp2px(mContext, 14);
        int summary_button_padding_right_port = DeviceUtil.dp2px(mContext, 21);
        int summary_button_padding_bottom_port = DeviceUtil.dp2px(mContext, 14);


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The params are changed in place; the new height takes effect on the next layout
            // pass.
            mSaveCancelButtons.getLayoutParams().height = summary_button_height_land;
            mRLimg.setPaddingRelative(summary_button_padding_left_land,
                    summary_button_padding_top_land,
                    summary_button_padding_right_land,
                    summary_button_padding_bottom_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            mSaveCancelButtons.getLayoutParams().height = summary_button_height_port;
            mRLimg.setPaddingRelative(summary_button_padding_left_port,
                    summary_button_padding_top_port,
                    summary_button_padding_right_port,
                    summary_button_padding_bottom_port);

        }
    }

    private void showPlaybackDirectionDialog() {
        mPlaybackDirectionDialog = new Dialog(this);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(mPlaybackDirectionDialog.getWindow().getAttributes());
        params.width = size.x;
        params.height = size.y;

        // requestFeature must run before setContentView; Android rejects window features once
        // content has been added.
        mPlaybackDirectionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mPlaybackDirectionDialog.getWindow().setBackgroundDrawableResource(R.color.video_editor_text_color_Right);

        mPlaybackDirectionDialog.setContentView(R.layout.dialog_playback_direction);

        // Applied after setContentView so the dialog fills the whole display size read above.
        mPlaybackDirectionDialog.getWindow().setLayout(params.width, params.height);

        mSaveCancelButtons = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_btn);
        mSave = (TextView) mPlaybackDirectionDialog.findViewById(R.id.btn_save);
        mCancel = (TextView) mPlaybackDirectionDialog.findViewById(R.id.btn_cancel);
        mFrontDir = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.radio_front);
        mRearDir = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.radio_rear);
        mLeftBitmap = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.img_left);
        mRightBitmap = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.img_right);

        mLLFrontDir = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_front);
        mLLRearDir = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_rear);
        mRLFrontPanel = (RelativeLayout) mPlaybackDirectionDialog.findViewById(R.id.rl_front);
        mRLRearPanel = (RelativeLayout) mPlaybackDirectionDialog.findViewById(R.id.rl_rear);
        // bm1 and bm2 must already be set; both are cropped to the same dp size that the image
        // views get below.
        mLeftBitmap.setImageBitmap(cropResizeByOrientation(bm1));
        mRightBitmap.setImageBitmap(cropResizeByOrientation(bm2));

        mSave.setEnabled(false);
        mSave.setTextColor(Color.parseColor("#66fafafa"));

        scale = mContext.getResources().getDisplayMetrics().density;

        Display display = getWindowManager().getDefaultDisplay();

        Point sz = new Point();

        {
            display.getSize(sz);
            deviceWidth = sz.x;
            deviceHeight = sz.y;
        }

        // Both thumbnails get the same size and rules; only the orientation decides whether they
        // are wide or tall.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_left.addRule(RelativeLayout.CENTER_VERTICAL);
            params_left.addRule(RelativeLayout.ALIGN_PARENT_END);
            // Rounds dp to px the usual way: at density 3.0, 220 dp gives 660 px and 124 dp gives
            // 372 px.
            params_left.width = (int) (220 * scale + 0.5f);
            params_left.height = (int) (124 * scale + 0.5f);
            mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(params_left);

            RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_right.addRule(RelativeLayout.CENTER_VERTICAL);
            params_right.addRule(RelativeLayout.ALIGN_PARENT_END);
            params_right.width = (int) (220 * scale + 0.5f);
            params_right.height = (int) (124 * scale + 0.5f);
            mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(params_right);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_left.addRule(RelativeLayout.CENTER_VERTICAL);
            params_left.addRule(RelativeLayout.ALIGN_PARENT_END);
            params_left.width = (int) (124 * scale + 0.5f);
            params_left.height = (int) (220 * scale + 0.5f);
            mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(params_left);


            RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_right.addRule(RelativeLayout.CENTER_VERTICAL);
            params_right.addRule(RelativeLayout.ALIGN_PARENT_END);
            params_right.width = (int) (124 * scale + 0.5f);
            params_right.height = (int) (220 * scale + 0.5f);
            mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(params_right);
        }

        // Highlights the current direction first, so Save starts disabled until the other panel is
        // picked.
        if (mViewFront) {
            FrontDirectionSelected();
        } else {
            RearDirectionSelected();
        }

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is enabled only when the highlighted direction differs from mViewFront, so
                // a click always means the direction changes and toggling is enough.
                mViewFront = !mViewFront;

                // The reset control is shown only the first time a direction change is saved.
                if (mReset.getVisibility() == View.GONE) {
                    visibleResetView();
                }
                mPlaybackDirectionDialog.dismiss();
                mPlaybackDirectionMenuPressed = false;
                popUpDissmissFlag = true;
                // Playback resumes only if it was running before the dialog opened; popupShowFlag
                // is cleared only in that case.
                if (mIsVideoPlaying) {
                    mVideoPreviewRenderer.play();
                    popupShowFlag = false;
                }
                // The action is sent only when the gallery instance and its media both exist;
                // otherwise only the local toggle happens.
                if(AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mMedia != null){
                String strpath = AppGalleryActivity.getInstance().mMedia.getOriginalPath();
                    // The substring starts at the last '/', so the slash stays in the name:
                    // ".../a.mp4" gives "/a.mp4", then "/a.mp4_180" or "/a.mp4_0".
                    String fileName = strpath.substring(strpath.lastIndexOf('/'));
                if(mViewFront){
                    AppGalleryActivity.getInstance().doAction(54,
                            fileName + "_180");
                }else{
                    AppGalleryActivity.getInstance().doAction(54,
                            fileName + "_0");
                }
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves mViewFront untouched; it only closes the dialog and restores the
                // playback state.
                mPlaybackDirectionDialog.dismiss();
                mPlaybackDirectionMenuPressed = false;
                popUpDissmissFlag = true;
                if (mIsVideoPlaying) {
                    mVideoPreviewRenderer.play();
                    popupShowFlag = false;
                }
            }
        });

        mRLRearPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the highlight and Save state change here; the direction itself changes only
                // on Save.
                RearDirectionSelected();

            }
        });

        mRLFrontPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontDirectionSelected();
            }
        });

        mPlaybackDirectionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                boolean eventHandled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        mPlaybackDirectionDialog.dismiss();
                        mPlaybackDirectionMenuPressed = false;
                        popUpDissmissFlag = true;
                        if (mIsVideoPlaying) {
                            mVideoPreviewRenderer.play();
                            popupShowFlag = false;
                        }
                        break;
                }
                // Always returns false even for Back, so the dialog's default Back handling still
                // runs after this cleanup.
                return eventHandled;
            }
        });
        mPlaybackDirectionDialog.show();
    }


    private void showPlaySpeedDialog() {

        PlaySpeedDialog = new Dialog(mActivity);
        PlaySpeedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window speedWindow = PlaySpeedDialog.getWindow();
        WindowManager.LayoutParams speedWinLayoutParams = speedWindow.getAttributes();
        // Set before setContentView so the speed popup is anchored at the bottom of the screen.
        speedWinLayoutParams.gravity = Gravity.BOTTOM;
        speedWindow.setAttributes(speedWinLayoutParams);

        PlaySpeedDialog.setContentView(R.layout.popup_play_speed);
        PlaySpeedDialog.setTitle(null);


        final TextView tv_speed = (TextView) PlaySpeedDialog.findViewById(R.id.tv_speed);
        // Seeds the label and the seek bar from the last committed values, not from the live rate.
        tv_speed.setText(preRate + "x");

        final SeekBar seekBarSpeedControl = (SeekBar) PlaySpeedDialog.findViewById(R.id.play_speed_seekBar);
        PlaySpeedDialog.findViewById(R.id.play_speed_seekBar).setContentDescription(getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
        seekBarSpeedControl.setMax(10);
        seekBarSpeedControl.setProgress(preProgress);
        seekBarSpeedControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            // Maps progress 0..10 linearly to rate 0.5..1.5 in steps of 0.1; for example, progress
            // 3 gives 0.8. Any other value falls back to 1.0.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    rate = (float) 0.5;
                } else if (progress == 1) {
                    rate = (float) 0.6;
                } else if (progress == 2) {
                    rate = (float) 0.7;
                } else if (progress == 3) {
                    rate = (float) 0.8;
                } else if (progress == 4) {
                    rate = (float) 0.9;
                } else if (progress == 5) {
                    rate = (float) 1.0;
                } else if (progress == 6) {
                    rate = (float) 1.1;
                } else if (progress == 7) {
                    rate = (float) 1.2;
                } else if (progress == 8) {
                    rate = (float) 1.3;
                } else if (progress == 9) {
                    rate = (float) 1.4;
                } else if (progress == 10) {
                    rate = (float) 1.5;
                } else
                    rate = (float) 1.0;

                tv_speed.setText(rate + "x");
                PlaySpeedDialog.findViewById(R.id.play_speed_seekBar).setContentDescription(getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
                // The rate is applied live while dragging, so the preview plays at the new speed
                // before Done is pressed.
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setRate(rate);
                }
            }
        });

        PlaySpeedDialog.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (seekBarSpeedControl.getProgress() < 0) {
                    return;
                }
                seekBarSpeedControl.setProgress((seekBarSpeedControl.getProgress()) - 1);
            }
        });


        PlaySpeedDialog.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops at 10, the seek bar maximum, which maps to 1.5x.
                if (seekBarSpeedControl.getProgress() > 9) {
                    return;
                }
                seekBarSpeedControl.setProgress((seekBarSpeedControl.getProgress()) + 1);
            }
        });

        PlaySpeedDialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popUpDissmissFlag = true;
                PlaySpeedDialog.dismiss();
                // Done commits both the rate and the seek position, so the next dialog reopens at
                // this setting.
                preRate = rate;
                // The speed badge is shown only for a non-normal speed.
                if (preRate != 1.0) {
                    review_speed.setVisibility(View.VISIBLE);
                    review_speed.setText(preRate + "x");
                } else {
                    review_speed.setVisibility(View.GONE);
                }
                preProgress = seekBarSpeedControl.getProgress();
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setRate(rate);
                }
            }
        });

        PlaySpeedDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popUpDissmissFlag = true;
                // Cancel restores the last committed rate in the renderer, undoing the live
                // changes; preProgress is left as it was, so the seek bar reopens at the committed
                // position.
                rate = preRate;
                PlaySpeedDialog.dismiss();
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setRate(preRate);
                }
            }
        });

        PlaySpeedDialog.show();
    }

    /**
     * Returns the "title" column of the first row, or "" when the query yields no cursor or no
     * rows.
     */
    public String getFileName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = {"title"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            String fileName = "";
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            return fileName;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up a video by an exact "_data" path match and builds its content Uri from the first
     * row's id. Returns null when nothing matches or the query returns no cursor.
     */
    public Uri getContentUriForFilePath(String path, Context context) {
        String[] projection = {"_id"};
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", new String[]{path}, null);
        Uri uri = null;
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

    private Context mContext;
    private GLVideoPreviewRenderer mVideoPreviewRenderer;
    private Activity mActivity;

    public boolean popUpDissmissFlag;
    public boolean popupShowFlag;
    public boolean mIsVideoPlaying;
    public boolean mViewFront;

    private Dialog mPlaybackDirectionDialog;

    public TextView mReset;


}
