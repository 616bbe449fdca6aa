/*
 * Covers Main's search modes and holds helpers that other view tests reuse. start builds Main with
 * or without a rotation sensor, turnTo sends a rotation-vector event for a heading, and tap
 * delivers a touch through the window. The tests compare main.level with the angle, numeric, pause
 * and unlock rules, check the long-press route to ActivityUnlock, and time the beeps. All of them
 * use the application's sensor manager, so the sensor added by start is the one turnTo finds.
 */
package com.ralranor.norsanix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ralranor.norsanix.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class FinderTest {

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    static Main start(boolean gyro, Intent intent) {
        // With gyro false no rotation sensor is registered, the case the numeric and beep tests
        // run in.
        if (gyro) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        }
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    /** The device turned by {@code degrees} about the vertical axis: Main reads a heading of degrees + 180. */
    static void turnTo(double degrees) {
        // A turn of θ about the vertical axis is the quaternion (0, 0, sin θ/2, cos θ/2). For
        // example, turnTo(90) sends {0, 0, 0.7071, 0.7071}.
        float half = (float) Math.toRadians(degrees) / 2;
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
    }

    /** A finger on the middle of view, given to the window: a view covered by another can't get it. */
    static void tap(View view) {
        // idle(0) runs only the tasks already due without moving the clock, so layout is settled
        // before locations are read.
        idle(0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates; this is where both events land.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        // The events go to the root view, so the window's hit testing picks the receiver.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void powerTapsStartAndStopASearchWhoseBarsFollowTheAngle() {
        Main main = start(true, new Intent());
        turnTo(0);
        tap(main.powerButton);
        assertTrue(main.active);
        assertFalse(main.leftButton.isEnabled());
        // The level is only computed after the search starts, so the same heading is sent again.
        turnTo(0);
        assertEquals(7, main.level);
        turnTo(90);
        // At turnTo(90) the level reaches 12. bar12 shows pl12 while searching and switches to
        // ql12 once stopped.
        assertEquals(12, main.level);
        assertTrue(main.bar12.isShown());
        assertEquals(R.drawable.pl12, shadowOf(main.bar12.getDrawable()).getCreatedFromResId());
        tap(main.powerButton);
        assertFalse(main.active);
        assertEquals(R.drawable.ql12, shadowOf(main.bar12.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void levelBandsByDistanceToTheTarget() {
        Main main = start(true, new Intent());
        // turnTo(-170) is heading 10. Tapping space1 before power makes that heading the target,
        // as the table's comment states.
        turnTo(-170);
        tap(main.space1);
        tap(main.powerButton);
        // Aimed at heading 10; distances measured the short way round.
        double[][] headingToLevel = {{12, 12}, {350, 11}, {330, 10}, {60, 9}, {80, 8}, {100, 7},
                {110, 6}, {130, 5}, {145, 4}, {160, 3}, {175, 2}, {190, 1}};
        for (double[] row : headingToLevel) {
            // Subtracting 180 turns the heading back into a turnTo argument. For example, heading
            // 350 is turnTo(170), 20 degrees from 10 the short way, which gives level 11.
            turnTo(row[0] - 180);
            assertEquals("heading " + row[0], (int) row[1], main.level);
        }
    }

    @Test
    public void numericModeShowsTwelveOnTheTargetAttempts() {
        Main main = start(false, new Intent());
        // rightButton then bar3 selects the numeric setup. Each power pair must then follow 1, 1,
        // 12, 1, 12, 1, so 12 falls on the third and fifth attempts.
        tap(main.rightButton);
        tap(main.bar3);
        for (int level : new int[] {1, 1, 12, 1, 12, 1}) {
            tap(main.powerButton);
            assertEquals(level, main.level);
            assertTrue(main.bar1.isShown());
            tap(main.powerButton);
        }
    }

    @Test
    public void pauseModeShowsTwelveAfterAPauseTwiceTheAverage() {
        Main main = start(true, new Intent());
        // In pause mode the bars layout is hidden.
        main.rightButton.performClick();
        assertEquals(View.GONE, main.barsLayout.getVisibility());
        // Pauses between attempts in milliseconds (dated back, not slept): the one over twice the
        // average shows 12 and then the second attempt after it shows 12 again.
        long[] pauses = {0, 300, 300, 900, 0, 0, 0};
        int[] levels = {1, 1, 1, 12, 1, 12, 1};
        for (int i = 0; i < pauses.length; i++) {
            // startTime is moved back instead of sleeping. The 900 ms pause exceeds twice the
            // average either way: 0, 300 and 300 average 200, and with 900 included the average is
            // 375.
            main.startTime -= pauses[i];
            tap(main.powerButton);
            assertEquals("attempt " + i, levels[i], main.level);
            tap(main.powerButton);
        }
    }

    @Test
    public void unlockModeTargetsFollowThePin() {
        // The asserted targets come from the PIN "2143" passed in. leftButton stays disabled until
        // the fourth attempt is done.
        Main main = start(true, new Intent().putExtra("extra_mode", "UNLOCK").putExtra("unlock_password", "2143"));
        assertFalse(main.leftButton.isEnabled());
        turnTo(0);
        for (float target : new float[] {90, 180, 270, 360}) {
            tap(main.powerButton);
            assertEquals(target, main.targetAngle, 0.01);
            tap(main.powerButton);
        }
        assertTrue(main.leftButton.isEnabled());
    }

    @Test
    public void longPressOpensTheUnlockScreenAfterTheSavedSeconds() {
        Main main = start(true, new Intent().putExtra("login_token", "t1").putExtra("user_id", "u1"));
        main.leftButton.performLongClick();
        // Nothing has started at 1400 ms and ActivityUnlock has started by 1600 ms, so the saved
        // delay falls between the two.
        idle(1400);
        assertNull(shadowOf(main).getNextStartedActivity());
        idle(200);
        Intent unlock = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityUnlock.class.getName(), unlock.getComponent().getClassName());
        // The login token has to pass through to the unlock screen.
        assertEquals("t1", unlock.getStringExtra("login_token"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void beepStartsOnceLoadedAndRepeatsFasterAtHigherLevels() throws InterruptedException {
        Main main = start(false, new Intent());
        ShadowSoundPool sounds = shadowOf(main.soundPool);
        // Level 12 is requested before the sound has loaded, so nothing may play in the next 300
        // ms.
        main.showLevel(12);
        Thread.sleep(300);
        assertFalse(sounds.wasResourcePlayed(R.raw.beep));
        sounds.notifyResourceLoaded(R.raw.beep, true);
        long started = System.currentTimeMillis();
        // The beeps arrive while the test only sleeps and never idles the looper, so real time is
        // waited out. Four beeps at 90 ms take roughly 270 to 360 ms, well under one 1200 ms
        // level-1 interval.
        waitForBeeps(sounds, 4);
        // Level 12 beeps every 90 ms, level 1 every 1200 ms.
        assertTrue(System.currentTimeMillis() - started < 1200);
        // The timer is cancelled and the played list cleared, so only level-1 beeps are counted
        // next.
        Main.cancelTimer();
        Thread.sleep(100);
        sounds.clearPlayed();
        main.showLevel(1);
        waitForBeeps(sounds, 1);
        // After the first level-1 beep, a further 300 ms is far short of 1200 ms, so exactly one
        // beep must be recorded.
        Thread.sleep(300);
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.beep).size());
    }

    private static void waitForBeeps(ShadowSoundPool sounds, int count) throws InterruptedException {
        // Polls every 10 ms, up to 500 times, for about 5 seconds at most.
        for (int i = 0; i < 500 && sounds.getResourcePlaybacks(R.raw.beep).size() < count; i++) {
            Thread.sleep(10);
        }
    }
}
