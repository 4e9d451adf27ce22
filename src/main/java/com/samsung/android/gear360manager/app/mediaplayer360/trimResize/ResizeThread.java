/*
 * Runs one video transcode on a background thread, using the resize settings, file name and
 * rewrite flag copied from VPTrimApp.gResize when the thread is constructed. run() holds a
 * screen-bright wake lock and configures PriEncodeVideo with the file names, size, bit rate,
 * codecs, trim range and, outside rewrite mode, a maximum output size. It then calls either
 * transRewrite or encode. Progress goes back through gResize: the value is stored there and
 * message codes are posted to its handler (3 for progress, 1 after completion, 0 on failure).
 * stopResize, pauseResize and resumeResize forward to the same encoder instance.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimResize;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.samsung.android.gear360manager.app.mediaplayer360.VPTrimApp;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.trimExternal.ShareviaObj;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.transcode.core.PriEncode;
import com.samsung.android.transcode.core.PriEncodeVideo;

public class ResizeThread extends Thread{

	private PriEncodeVideo encodeVideo = null;
	private ShareviaObj mResizeObj = null;
	private String fileName = null;
	private boolean isRewrite = false;
	private WakeLock wakelock;
	/**
	 * Reads gResize once, so gResize must be populated before this constructor runs; later changes
	 * to it are not seen by this thread.
	 */
	public ResizeThread(){
		encodeVideo = new PriEncodeVideo();
		mResizeObj = VPTrimApp.gResize.getResizeObject();
		fileName = VPTrimApp.gResize.getFileName();
		isRewrite = VPTrimApp.gResize.getIsRewriteMode();
	}
	
	@Override
	public void run() {
		try {
			// The wake lock is obtained inside the try, so a null TrimActivity instance or any
			// setup failure lands in the catch and still reaches the finally.
			wakelock = ((PowerManager) TrimActivity.getInstance().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VE Export Thread");
            if(wakelock != null){
            	wakelock.acquire();
            }
			encodeVideo.initialize(mResizeObj.getResizeOutputFilename(), mResizeObj.getResizeWidth(), mResizeObj.getResizeHeight(), mResizeObj.getResizeInputFilename(), DeviceUtil.isSupporting4kConversion());
			encodeVideo.setOutoutBitRate(mResizeObj.getOutputBitRate());
			Trace.d("brVal", "Sent bit rate value :"+mResizeObj.getOutputBitRate());
			encodeVideo.setEncodingCodecs(mResizeObj.getResizeVideoCodec(), mResizeObj.getResizeAudioCodec());
			encodeVideo.setTrimTime(mResizeObj.getResizeStartTime(), mResizeObj.getResizeEndTime());
			if(!isRewrite){
			    encodeVideo.setMaxOutputSize(mResizeObj.getResizemaxSize());
			}
			
			// The listener is registered before the encoding call below, so it receives the
			// encoder's first progress value that becomes temp.
			encodeVideo.setProgressUpdateListener(new PriEncode.PriEncodeEventListener() {
                // first reported progress value, used as the zero point of the scaled progress
                long temp=-1;
				long v = 0;
                @Override
                public void onStarted() {
                }
                @Override
                public void onProgress(long value) {
                    long pVal = value;
                    if(temp==-1) {
                    	temp = pVal;
                    }
                    // Rescales progress so the first reported value maps to 0 (unless it is already 100)
                    // and 100 stays 100.
                    // For example, with temp 20 and pVal 60: (40*100)/80 = 50.
                    v = (temp==100) ? 100 : ((pVal-temp)*100)/(100-temp);
                	Trace.d("AAAA","V "+v + " pVal:"+pVal+" temp:"+temp);
                    // The progress is stored before message 3 is posted, so the handler reading
                    // gResize sees the new value.
                    VPTrimApp.gResize.setTrimProgress(v);
                    VPTrimApp.gResize.getHandler().sendEmptyMessage(3);
                    Trace.d("AAA","pritam progress " +pVal);
                }
                @Override
                public void onCompleted() {
                    // Completion forces 100 whatever the last scaled value was; message 1 is
                    // delayed 10 ms so the preceding message 3 is handled first.
                    VPTrimApp.gResize.setTrimProgress(100);
                    VPTrimApp.gResize.getHandler().sendEmptyMessage(3);
                    VPTrimApp.gResize.getHandler().sendEmptyMessageDelayed(1, 10);
                }
                
            });
			Trace.d("AAA","pritam1 output file size " +encodeVideo.getOutputFileSize());
			if(isRewrite){
				Trace.d("AAA","pritam trans");
				encodeVideo.transRewrite();
			}else{
				Trace.d("AAA","pritam encode");
				encodeVideo.encode();
			}
		} catch (Exception e) {
			// Any exception, including one thrown during encoder setup, is logged and reported as
			// message 0 after 10 ms.
			Trace.e(e);
			VPTrimApp.gResize.getHandler().sendEmptyMessageDelayed(0, 10);
		}finally{
		    releaseWakelock();
		}
	}
	
	/**
	 * Resets progress to 0 and queues a progress message before asking the encoder to stop.
	 */
	public void stopResize(){
        VPTrimApp.gResize.setTrimProgress(0);
        VPTrimApp.gResize.getHandler().sendEmptyMessageDelayed(3, 10);
		encodeVideo.stop();
	}
	
	public void pauseResize(){
		encodeVideo.pause();
	}
	
	public void resumeResize(){
		encodeVideo.resume();
	}
	
	/**
	 * The field is cleared after release, so a second call does nothing.
	 */
	public void releaseWakelock(){
        if(wakelock != null && wakelock.isHeld()){
            wakelock.release();
            wakelock = null;
        }
	}
	
	/**
	 * Returns the text after the last '/', e.g. "dir/clip.mp4" gives "clip.mp4"; with no '/',
	 * lastIndexOf gives -1 and the whole name is returned.
	 */
	public String getFileName(){
	    return fileName.substring(fileName.lastIndexOf("/")+1);
	}
}
