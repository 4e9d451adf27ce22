/*
 * Turns media-button broadcasts into playback commands on whichever 360 video screen is open,
 * reaching each activity through its static getInstance. Without a BaseGalleryActivity instance
 * nothing happens. Its mPlayerEntry flag chooses between the full player and the preview. Its
 * shared remoteControllcall flag flips on each matching event, so only every second event triggers
 * a command.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.util.Trace;

public class RemoteControlReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String intentAction = intent.getAction();
    if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
    return;
  }

    KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

    Trace.d("callFromRemoteControl", "callFromRemoteControl...");
    BaseGalleryActivity baseGalleryInstance = BaseGalleryActivity.getInstance();
    VideoPlayer360Activity videoPlayerInstance = VideoPlayer360Activity.getInstance();
    VideoPlayer360PreviewActivity videoPreviewInstance = VideoPlayer360PreviewActivity.getInstance();

    if(baseGalleryInstance==null)
    {
      Trace.d( "BaseGalleryActivity null");
      return;
    }

    // A missing player or preview instance is only logged; the commands below skip the call when
    // their target is null, but the flag still flips.
    if(videoPlayerInstance==null)
    {
      Trace.d( "VideoPlayer360Activity null");
    }

    if(videoPreviewInstance==null)
    {
      Trace.d( "VideoPlayer360PreviewActivity null");
    }


    // NEXT and PREVIOUS are not filtered by key action, so every event with these codes flips the
    // flag while the player is active.
    if(KeyEvent.KEYCODE_MEDIA_NEXT == event.getKeyCode())
    {
      Trace.d("callFromRemoteControl", "callFromRemoteControl...NEXT");
      if(baseGalleryInstance.mPlayerEntry)
      {
        // Example: with the flag false, the first NEXT sets it true and does nothing; the second
        // NEXT resets it to false and calls nextButtonAction.
        if(baseGalleryInstance.remoteControllcall)
        {
          baseGalleryInstance.remoteControllcall=false;
          if(videoPlayerInstance!=null)
            videoPlayerInstance.nextButtonAction();
        }
        else
        {
          baseGalleryInstance.remoteControllcall = true;
        }
      }
    }
    else if(KeyEvent.KEYCODE_MEDIA_PREVIOUS == event.getKeyCode())
    {
      Trace.d("callFromRemoteControl", "callFromRemoteControl...PREVIOUS");
      if(baseGalleryInstance.mPlayerEntry)
      {
        if(baseGalleryInstance.remoteControllcall)
        {
          baseGalleryInstance.remoteControllcall=false;
          if(videoPlayerInstance!=null)
            videoPlayerInstance.previousButtonAction();
        }
        else
        {
          baseGalleryInstance.remoteControllcall = true;
        }
      }
    }
    else if(KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode() || ((KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode() || KeyEvent.KEYCODE_MEDIA_PLAY == event.getKeyCode() || KeyEvent.KEYCODE_MEDIA_PAUSE == event.getKeyCode()) && event.getAction() == KeyEvent.ACTION_DOWN))
    {
      // HEADSETHOOK counts on any key action, while the play, pause and play/pause keys count only
      // on ACTION_DOWN before the flag is applied.
      if(baseGalleryInstance.mPlayerEntry)
      {
        if(baseGalleryInstance.remoteControllcall)
        {
          Trace.d("callFromRemoteControl", "callFromRemoteControl...");
          baseGalleryInstance.remoteControllcall = false;
          if(videoPlayerInstance!=null) {
            videoPlayerInstance.playPauseFromRemoteControl();
          }
        }
        else
          baseGalleryInstance.remoteControllcall = true;
      }
      else
        {
          // mPlayerEntry is already false in this branch, so the flag alone decides whether the
          // preview toggles playback.
          if(!baseGalleryInstance.mPlayerEntry&&baseGalleryInstance.remoteControllcall)
          {
            Trace.d("callFromRemoteControl", "callFromRemoteControl...");
            baseGalleryInstance.remoteControllcall = false;
            {
              if(videoPreviewInstance != null) {
                videoPreviewInstance.playPauseFromRemoteControl();
              }
            }
          }
          else
            baseGalleryInstance.remoteControllcall = true;
        }
    }

  }
}
