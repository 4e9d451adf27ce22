/*
 * Shows a video preview: a RelativeLayout that inflates trim_videofile_preview and plays one URI
 * through a MediaPlayer drawn on the ScaleableVideoView's surface, reporting events to an optional
 * Adapter. Callers set the source with setDataUri, which prepares synchronously, then drive play,
 * pause, resume, seekTo and stop. release frees the player; createMediaPlayer or surfaceCreated
 * builds a fresh one. The surface callbacks attach the player to the surface and, when
 * playOnResume is set, seek to the position stored by orientationChanged and start. Reported video
 * sizes resize the view, and audio-focus loss or a headset unplug is routed to the adapter or to
 * pause().
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimVideoPreview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;

public class VideoFilePreview extends RelativeLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer sPlayer;
    private SurfaceHolder sHolder;
    private Context mContext;
    private Adapter mAdapter;
    private AudioManager mAudioManager;
    private boolean playOnOrientationChange;
    private int playOnOrientationChangePos;
    public  boolean playOnResume = false;
    public  boolean surfaceChanged = false;
    private ScaleableVideoView mVideoView;
    private int mVideoWidth;
    private int mVideoHeight;
    private UnplugHeadsetReceiver receiver;

    /**
     * ACTION_AUDIO_BECOMING_NOISY is broadcast when output is about to move to the speaker, such
     * as on headset unplug; pause() also notifies the adapter's onStopped.
     */
    class UnplugHeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause();
            }
        }
    }

    /**
     * Each call registers a new receiver and replaces the field, and unRegisterForHeadSetUnplugged
     * removes only the one held in the field.
     */
    public void registerForHeadSetUnplugged(){
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        receiver = new UnplugHeadsetReceiver();
        mContext.registerReceiver(receiver, filter);
    }
    
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that is logged and ignored, and the field is left set.
     */
    public void unRegisterForHeadSetUnplugged(){
        try{
            if( mContext != null && receiver != null )
                mContext.unregisterReceiver(receiver);
        }catch(IllegalArgumentException e){
            Trace.e(e);
        }
    }
    
    public VideoFilePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public VideoFilePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VideoFilePreview(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * All three constructors call this, so the player and the surface callback exist before the
     * surface is created.
     */
    private void init() {
        playOnOrientationChange = false;
        LayoutInflater.from(mContext).inflate(R.layout.trim_videofile_preview, this);
        mVideoView = (ScaleableVideoView) findViewById(R.id.videoView);
        sHolder = mVideoView.getHolder();
        sHolder.addCallback(this);
        sPlayer = new MediaPlayer();
        sPlayer.setScreenOnWhilePlaying(true);
        sPlayer.setOnCompletionListener(this);
        sPlayer.setOnErrorListener(this);
        sPlayer.setOnVideoSizeChangedListener(this);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The stored position is used only by surfaceChanged, and only when playOnResume is true.
     */
    public void orientationChanged(int pos) {
        this.playOnOrientationChangePos = pos;
    }

    /**
     * Within this class the flag is read only for logging.
     */
    public void orientationChangePlay(boolean val) {
        this.playOnOrientationChange = val;
    }

    /**
     * Repeats init's listener setup for a player created after release; an OnPreparedListener set
     * on the old player is not carried over, so setOnPreparedListener must be called again.
     */
    public void createMediaPlayer() {
        sPlayer = new MediaPlayer();
        sPlayer.setScreenOnWhilePlaying(true);
        sPlayer.setOnCompletionListener(this);
        sPlayer.setOnErrorListener(this);
        sPlayer.setOnVideoSizeChangedListener(this);
    }

    public void reset() {
        if (sPlayer != null) {
            sPlayer.reset();
        }
    }

    /**
     * Requires a non-null player; afterwards, playback calls that check for null do nothing until
     * a new player is created.
     */
    public void release() {
        mAudioManager.abandonAudioFocus(mAudioChangeListener);
        sPlayer.release();
        sPlayer = null;
    }

    public void setDataUri(Uri uri) {
        try {
            if (sPlayer != null) {
                sPlayer.setDataSource(mContext, uri);
                // prepare() blocks until the player is ready. Any exception is logged and reported
                // to the adapter, and the player stays unprepared; a player that has its source
                // already (TrimActivity's first onResume sets it again) is left as it is.
                sPlayer.prepare();
            } else {
                return;
            }
        } catch (IllegalStateException ex) {
            Trace.e(ex);
        } catch (Exception ex) {
            Trace.e(ex);
            if (mAdapter != null) {
                mAdapter.onError();
            }
        }
    }

    /**
     * Refuses to play during a phone call (toast, false), and seeks to start only when
     * hasChildView is true.
     */
    public boolean play(long start, boolean hasChildView) {
        Trace.d("pritam playing");
        if (TelephonyUtil.getCallState(mContext)  != TelephonyManager.CALL_STATE_IDLE) {
            Toast.makeText(mContext, R.string.SS_UNABLE_TO_PLAY_DURING_CALL, Toast.LENGTH_SHORT)
                  .show();
            return false;
        }

        int request_focus = mAudioManager.requestAudioFocus(mAudioChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        // 1 is AudioManager.AUDIOFOCUS_REQUEST_GRANTED; once focus is granted this returns true
        // and notifies the adapter even if the player is null.
        if (request_focus == 1) {

            if (sPlayer != null) {
              sPlayer.setDisplay(sHolder);
              if (hasChildView) {
                  sPlayer.seekTo((int) start);
              }
             sPlayer.start();
            }
            if (mAdapter != null) {
                mAdapter.onPlayed();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The adapter is told playback stopped even when nothing was playing.
     */
    public void pause() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
        }
        if (mAdapter != null) {
            mAdapter.onStopped();
        }
    }

    /**
     * Unlike play(), this neither checks the call state nor requests audio focus.
     */
    public void resume(long pos) {
        Trace.d("pritam resuming");
        if (sPlayer != null) {
            sPlayer.seekTo((int) pos);
            sPlayer.start();
        }
        if (mAdapter != null) {
            mAdapter.onPlayed();
        }
    }

    /**
     * After MediaPlayer.stop() the player must be prepared again before start() can succeed.
     */
    public void stop() {
        mAudioManager.abandonAudioFocus(mAudioChangeListener);
        if (sPlayer != null) {
            sPlayer.stop();
        }
        if (mAdapter != null) {
            mAdapter.onStopped();
        }
    }

    /**
     * The long position is cast to int milliseconds; exceptions from a player in a state that
     * cannot seek are swallowed.
     */
    public void seekTo(long pos) {
        try {
            if (sPlayer != null) {
                sPlayer.seekTo((int) pos);
            } else {
                return;
            }
        } catch (Exception ex) {
        }
    }

    private AudioManager.OnAudioFocusChangeListener mAudioChangeListener =
    new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent loss is forwarded; transient losses are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (mAdapter != null) {
                    mAdapter.onAudioFocusLost();
                }
            }
        }
    };

    // Fits the video into the screen width (landscape video) or into the screen height below the action bar
    private void setFitToFillAspectRatio(MediaPlayer pp, int videoWidth, int videoHeight) {
        if (pp == null || videoWidth <= 0 || videoHeight <= 0 ) {
            return;
        }

        Integer width1 = mContext.getResources().getDisplayMetrics().widthPixels;
        TypedValue tv = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
        Integer height1 = mContext.getResources().getDisplayMetrics().heightPixels;
        Integer availableScreenHeight = height1 - actionBarHeight;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        // Example: a 1920x1080 video on a 1080-pixel-wide screen gets 1080x607 (1080*1080/1920,
        // integer division). A 1080x1920 video with 1752 pixels available gets 985x1752. Square
        // videos take the second branch.
        if (videoWidth > videoHeight) {
             lp.width = width1;
             lp.height = width1 * videoHeight / videoWidth;
        } else {
             lp.width = availableScreenHeight * videoWidth / videoHeight;
             lp.height = availableScreenHeight;
        }

        Trace.d("pritam wh " + availableScreenHeight + " " + width1 + " " + lp.width + " " + lp.height);
        mVideoView.setLayoutParams(lp);

    }

    /**
     * Every callback defaults to a no-op, so a subclass overrides only the events it needs.
     */
    public static abstract class Adapter {
        public void onPlayed() {
        }

        public void onStopped() {
        }

        public void onCompleted() {
        }

        public void onError() {
        }

        public void onAudioFocusLost() {
        }
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * There is no null check, so this throws after release() until a new player exists.
     */
    public int getCurrentPosition() {
      return sPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        return (sPlayer != null) && sPlayer.isPlaying();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (sPlayer != null) {
            sPlayer.setOnPreparedListener(listener);
        }
    }

    /**
     * surfaceChanged is set only when a player exists. With playOnResume, playback restarts from
     * the position saved by orientationChanged.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.addCallback(this);
        holder.setSizeFromLayout();

        if (sPlayer != null) {
            sPlayer.setDisplay(holder);
            if (playOnResume) {
             sPlayer.seekTo(playOnOrientationChangePos);
             sPlayer.start();
           }
            surfaceChanged = true;
        }
        Trace.d("pritam surface changed "+ playOnOrientationChangePos + " " + playOnOrientationChange);
    }

    /**
     * After release(), a new surface gets a fresh player with no data source, so setDataUri must
     * run again before playing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.addCallback(this);
        holder.setSizeFromLayout();
        if (sPlayer != null) {
            sPlayer.setDisplay(holder);
        } else {
            createMediaPlayer();
            sPlayer.setDisplay(holder);
        }
        Trace.d("pritam surface created"+playOnOrientationChange + " "+playOnOrientationChangePos);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceChanged = false;
    }

    /**
     * Returning true marks the error as handled so MediaPlayer skips the completion callback;
     * without an adapter it returns false, and onCompletion runs instead.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean result = false;
        if (mAdapter != null) {
            mAdapter.onError();
            result = true;
        }
        return result;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mAdapter != null) {
            mAdapter.onCompleted();
        }
    }

    /**
     * Does nothing until onVideoSizeChanged's delayed runnable has stored a non-zero size.
     */
    public void onOrientationChanged() {
        if (mVideoWidth!=0 && mVideoHeight!=0) {
            setFitToFillAspectRatio(sPlayer, mVideoWidth, mVideoHeight);
        }
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int w, final int h) {
        // The size is stored 100 ms later on the view's thread, so onOrientationChanged called in
        // between still uses the previous size; zero sizes are stored but make
        // setFitToFillAspectRatio return early.
        postDelayed(new Runnable(){
            @Override
            public void run(){
                mVideoWidth = w;
                mVideoHeight=h;
                setFitToFillAspectRatio(mp, w, h);
            }
        }, 100);

    }

}
