/*
 * Full-screen activity that plays one video whose address comes from the urlVideo extra of its
 * intent. onCreate sets up the window and closes the screen at once when the extra is missing or
 * empty. Otherwise it hands the parsed URI to the VideoView, attaches a MediaController and starts
 * playback. The controller is shown again with no timeout on each resume and when playback ends,
 * and onError decides which playback errors count as handled.
 */
package fr.garmezo.editorial;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import fr.garmezo.R;

/**
 * Activité dédiée à la lecture d'une video.
 * 
 */
public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    
    private static final String TAG = VideoActivity.class.getSimpleName();
    
    private VideoView videoView;
    
    private MediaController mediaController;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Window features must be requested before setContentView, which otherwise throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editorial_video);
        
        String urlVideo = null;
        final Bundle extra = getIntent().getExtras();
        if(extra != null) {
            urlVideo = extra.getString("urlVideo");
        }
        
        if(urlVideo == null || urlVideo.length()==0) {
            // Returning right after finish skips the whole player setup.
            finish();
            return;
        }

        videoView = (VideoView) findViewById(R.id.editorial_video);
        try {
            // Uri.parse does not check the address, so a bad or unreachable URL only shows up
            // later through onError.
            videoView.setVideoURI(Uri.parse(urlVideo));

            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            videoView.setOnErrorListener(this);
            videoView.requestFocus();
            videoView.setOnCompletionListener(this);
            videoView.start();
            // Controls appear for 3000 ms, then hide until the view is touched.
            mediaController.show(3000);
        } catch(Exception e) {
            Log.e(TAG, "Une erreur s'est produite lors de la préparation de la lecture", e);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A timeout of 0 keeps the controls visible until hide is called.
        mediaController.show(0);
    }

    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(final MediaPlayer mp) {
        mediaController.show(0);
    }

    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Seule l'erreur de flux mal formé est considérée comme traitée
        return what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_MALFORMED;
    }
}
