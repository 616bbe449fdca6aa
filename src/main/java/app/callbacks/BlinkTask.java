package app.callbacks;

import com.ralranor.norsanix.view.Main;

import app.state.BluetoothState;

public final class BlinkTask implements Runnable {
    public final Main main;

    public BlinkTask(final Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        // The delay is 300 to 800 ms inclusive, since nextInt(501) gives 0 to 500.
        this.main.reconnectDelay = this.main.random.nextInt(501) + 300;
        // Reposts itself while active; once inactive, the loop ends.
        if (!BluetoothState.outOfRange && this.main.active) {
            this.main.pickRandomLevel();
            this.main.showLevel(this.main.level);
            this.main.delayHandler.postDelayed(this, this.main.reconnectDelay);
        } else if (this.main.active) {
            // Out of range: level 12 about 80% of the time, otherwise 11, repeated every 300 ms.
            this.main.level = ((this.main.random.nextInt(100) < 80) ? 12 : 11);
            this.main.showLevel(this.main.level);
            this.main.delayHandler.postDelayed(this, 300L);
        }
    }
}
