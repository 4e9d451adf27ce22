package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.util.CustomMediaScannerConnectionClient;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.SefWrapper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    RelativeLayout llVolumeController;
    VerticalSeekBar volumeSeekBar;
    private boolean headSetPlugged;
    private boolean dualLense;
    public boolean mIsPanelVisibile;
    public boolean mIsTaped;
    public boolean playIconFlag;
    public boolean mHomeKeyRecieverRegistered;
    Handler h;
    Runnable mVolumePanelRunnable;
    FrameCapture mFrameCapture;
    private HomeKeyPressDetector.HomeKeyPressRecevier mRecevier;
    private Context mContext;
    private OnHomeKeyPressedListener mListener;
    private IntentFilter mFilter;
    Cursor mCursor;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;
    private QueryHandler mAsyncQueryHandler;
    private Trace.Tag TAG;


    private class SaveFrame extends AsyncTask<Object, Void, String> {
        String filePath = "";
        String modelName = "";
        int mWidth = 0;
        int mHeight = 0;

        @Override
        protected String doInBackground(Object... params) {
            // Parameters are positional: [0] the Bitmap, [1] the target file path, [2] the model
            // name written to EXIF.
            filePath = (String) params[1];
            android.graphics.Bitmap bitmap = (android.graphics.Bitmap) params[0];
            modelName = (String) params[2];
            if (bitmap != null) {
                mWidth = bitmap.getWidth();
                mHeight = bitmap.getHeight();
                Trace.d(TAG, "SaveFrame, saving captured frame. w : " + mWidth + ", h : " + mHeight);
            }
            if (mFrameCapture != null) {
                if (bitmap != null) {
                    mFrameCapture.SaveImage(bitmap, filePath);
                }
            }
            /** Add EXIF **/
            try {
                // EXIF is written into the file that SaveImage just produced, so it must come
                // after the save. A missing or unreadable file is only logged, and the task still
                // reports "Captured".
                ExifInterface ei = new ExifInterface(filePath);
                ei.setAttribute(ExifInterface.TAG_MAKE, "SAMSUNG");
                ei.setAttribute(ExifInterface.TAG_MODEL, modelName);
                ei.saveAttributes();
            } catch (IOException e) {
                Trace.e(e);
            }

            Trace.d(TAG, "SaveFrame, dualLense: " + dualLense);

            // The SEF entry is added only for dual-lens sources, after the EXIF rewrite of the
            // same file.
            if (dualLense) {
                Trace.d(TAG, "SaveFrame, done saving frame. Need to add xmp data... ");
                File f = new File(filePath);
                try {
                    SefWrapper.addData(f, SefWrapper.KeyName.JPEG_360_2D_INFO,
                            "Jpeg3602D".getBytes(), SefWrapper.DataType.JPEG_360_2D_INFO, SefWrapper.Options.OVERWRITE_IF_EXISTS);
                } catch (IOException e) {
                    Trace.e(TAG, "SEF addData error");
                }
                Trace.d(TAG, "SaveFrame, done adding xmp data... ");
            } else {
                Trace.d(TAG, "SaveFrame, not dual lens video. No ");
            }

            return "Captured";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread after doInBackground. The media store row exists only
            // once the scan completes, which is why the size update happens in the scan callback
            // and not here.
            new CustomMediaScannerConnectionClient(getApplicationContext(), filePath, null, new CustomMediaScannerConnectionClient.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Trace.i("TAG", "Finished scanning " + filePath);
                    /** Update captured image's resolution in db**/
                    ContentValues values = new ContentValues();
                    // These are the bitmap's dimensions from doInBackground. If no bitmap was
                    // passed, they stay 0 and 0 is what gets written.
                    values.put(MediaStore.MediaColumns.WIDTH, mWidth);
                    values.put(MediaStore.MediaColumns.HEIGHT, mHeight);
                    int rowsUpdated = mContext.getContentResolver().update(uri, values, null, null);
                    Trace.d(TAG, "onScanCompleted() rowsUpdated : " + rowsUpdated);
                }
            }).connectMediaScanner();
        }
    }

    private static class QueryHandler extends AsyncQueryHandler {

        private WeakReference<VideoPlayer360Activity> myVideoPlayer360ActivityWeakReference;

        public QueryHandler(VideoPlayer360Activity activity, ContentResolver cr) {

            super(cr);

            myVideoPlayer360ActivityWeakReference = new WeakReference<>(activity);

        }


        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The handler holds the activity only weakly, so a pending query does not keep a
            // finished activity in memory.
            final VideoPlayer360Activity activity = myVideoPlayer360ActivityWeakReference.get();

            // The activity may already have been collected.
            if (activity == null) {
                return;
            }

            Trace.d(activity.TAG, "onQueryComplete() - " + token);

            // A null handler on the activity means the query is no longer wanted, so late results
            // are dropped.
            if (activity.mAsyncQueryHandler == null) {
                return;
            }

            if (cursor == null) {
                return;
            }

            Trace.d(activity.TAG, "dbg==> Cursor count: " + cursor.getCount());

            activity.mCursor = cursor;

            for (int i = 0; i < activity.mCursor.getCount(); i++) {
                activity.mCursor.moveToPosition(i);

                String mOriginalPath = activity.mCursor.getString(activity.mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                Trace.d(activity.TAG, "dbg==> Cursor mOriginalPath : " + mOriginalPath);

                // The loop stops with the cursor on the first row whose DATA path matches
                // mSelectedFilePath, ignoring case. If nothing matches, it is left on the last
                // row, and an empty cursor is stored with no row selected.
                if (mOriginalPath.equalsIgnoreCase(mSelectedFilePath)) {
                    break;
                }
            }
        }
    }

    public class HomeKeyPressDetector {
        public HomeKeyPressDetector(Context context) {
            mContext = context;
            mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        public void setOnHomeKeyPressedListener(OnHomeKeyPressedListener listener) {
            mListener = listener;
            mRecevier = new HomeKeyPressRecevier();
            // The flag keeps the receiver from being registered twice with the context.
            if (!mHomeKeyRecieverRegistered) {
                mHomeKeyRecieverRegistered = true;
                mContext.registerReceiver(mRecevier, mFilter);
            }
        }

        public void unRegisterReceiver() {
            Trace.d(Trace.Tag.VIDEO_360_VIEWER, "MediaPlayer, unregister HomeKeyListener. mHomeKeyRecieverRegistered: " + mHomeKeyRecieverRegistered);
            try {
                if (mRecevier != null && mHomeKeyRecieverRegistered) {
                    // The flag is cleared before unregistering, so a failing unregister call does
                    // not leave it set. The exception is only logged.
                    mHomeKeyRecieverRegistered = false;
                    mContext.unregisterReceiver(mRecevier);
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        }

        class HomeKeyPressRecevier extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {

                // On the home key, the system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason
                // "homekey". Other reasons, such as the recent-apps key, are ignored.
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && mListener != null) {
                        if (reason.equals("homekey")) {
                            mListener.onHomePressed();
                        }
                    }
                }
            }
        }
    }

    public interface OnHomeKeyPressedListener {

        public void onHomePressed();
    }

    private class HeadphoneInsertionReciever extends BroadcastReceiver
    {

        private HeadphoneInsertionReciever(Context context){
            Trace.d("Btheadset", "AudioInOutChangeReceiver()");
            initiBTHeadSetConfiguration();
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG))
            {
                // A missing "state" extra yields -1 and falls to the default branch.
                int state = intent.getIntExtra("state", -1);

                switch (state) {
                    case 0:
                        Trace.d(Trace.Tag.GL,"Headset is unplugged");
                        // Only a plugged-to-unplugged change acts. An unplug broadcast while
                        // already unplugged, such as the sticky one delivered at registration,
                        // does nothing.
                        if(headSetPlugged)
                        {
                            if(volumeSeekBar!=null){
                                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
                            }

                            headSetPlugged = false;

                            if(mIsTaped){
                                repeatUpdateHandler.removeCallbacks(RptUpdater);
                            }
                            if(volumeSeekBar!=null) volumeSeekBar.setHovered(false);
                            // playIconFlag is set before methodPlayPause() so that the call sees
                            // the new value.
                            playIconFlag = true;
                            methodPlayPause();

                            if(!mIsPanelVisibile)
                            {
                                setPanelVisibility(true);
                            }

                        }
                        break;
                    case 1:
                        Trace.d(Trace.Tag.GL,"Headset is plugged");
                        headSetPlugged = true;
                        // If the panel is already showing, its pending runnable is removed first
                        // so that only one copy is queued.
                        if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(mVolumePanelRunnable);
                        }
                        h.post(mVolumePanelRunnable);
                        if(volumeSeekBar!=null)
                        {
                            if(DeviceUtil.isGalaxyNote7()){
                                volumeSeekBar.setProgressDrawable(getResources()
                                        .getDrawable(R.drawable.volume_headset_progress_noteseven));
                            } else {
                                volumeSeekBar.setProgressDrawable(getResources()
                                        .getDrawable(R.drawable.volume_headset_progress));
                            }
                        }
                        break;
                    default:
                        Trace.d("headphone","I have no idea what the headset state is");
                }
            }
            else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction()) || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction()) || BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
                updateBTHeadSetDeviceInfo(context,intent);
            }
        }

        public void updateBTHeadSetDeviceInfo(Context context, Intent intent) {
            if (intent != null) {
                // Only intents carrying EXTRA_DEVICE reach verifyHeadSetState. ACL connect and
                // disconnect broadcasts carry one. ACTION_STATE_CHANGED normally carries only
                // state extras, so it stops here.
                BluetoothDevice BluetoothHeadSetDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BluetoothHeadSetDevice != null) {
                    verifyHeadSetState(true,BluetoothHeadSetDevice);
                }
            }
        }

    }

}
