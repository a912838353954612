/* Stand-in for EasyVideoPlayer, a video view: it decodes no video, shows the source's address and
 * reports preparing and prepared on setSource, started on start and paused on pause. */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

public class EasyVideoPlayer extends TextView {
    private EasyVideoCallback callback;
    private boolean playing;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        setText(source.toString());
        callback.onPreparing(this);
        callback.onPrepared(this);
    }

    public void start() {
        playing = true;
        callback.onStarted(this);
    }

    public void pause() {
        if (playing) {
            playing = false;
            callback.onPaused(this);
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
