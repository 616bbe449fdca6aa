package app.callbacks;

import android.media.SoundPool;

import com.ralranor.norsanix.view.Main;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final Main main;

    public SoundLoadListener(final Main main) {
        this.main = main;
    }

    @Override
    public final void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
        // Fires for every loaded sample, whatever its status. A level requested before loading
        // finished is shown once here.
        this.main.blinking = true;
        if (this.main.pendingBlink) {
            this.main.pendingBlink = false;
            this.main.showLevel(this.main.level);
        }
    }
}
