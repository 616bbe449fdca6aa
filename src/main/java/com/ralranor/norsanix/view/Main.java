/*
 * Drives a full-screen row of twelve bars and a power button whose lit count, from 1 to 12, is
 * chosen by one of four modes held in the mode string. Power-button touches reach onTouch, which
 * flips the active flag and asks the current mode for a level. In gyroscope and unlock modes the
 * level comes from onSensorChanged, which compares the device heading with targetAngle.
 * Numeric-pause mode uses tap counts or press timing, and Bluetooth mode uses random levels.
 * showLevel and resetBars own the bar images and the shared static blinkTimer, resetState clears
 * all per-search fields, and Bluetooth connection changes arrive through onBluetoothActiveChanged,
 * which switches modes or defers the switch until the next power press.
 */
package com.ralranor.norsanix.view;

import base.BaseActivity;
import base.StateReceiver;
import app.callbacks.ApiRequest;
import app.callbacks.BlinkTask;
import app.callbacks.ScanTimerTask;
import app.callbacks.MainResponseListener;
import app.callbacks.MainTask;
import app.callbacks.SearchEditorListener;
import app.callbacks.SoundLoadListener;
import common.ActivityHolder;
import navigation.ActivityCallback;
import permissioncheck.PermissionChecker;
import permissionrequest.PermissionRequester;
import app.state.BluetoothState;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.service.BluetoothService;
import network.Volley;
import com.google.android.material.navigation.NavigationView;

import java.util.Random;
import java.util.Timer;

/**
 * The activity is itself the listener for clicks, long clicks, touches, switch changes and sensor
 * events, so each callback below dispatches on the view id or on the current mode.
 */
public class Main extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ActivityCallback,
        View.OnTouchListener, SensorEventListener, View.OnLongClickListener {

    public ImageView space1;
    public ImageView space2;
    public ImageView space3;
    public ImageView space4;
    public ImageView space5;
    public ImageView space6;
    public ImageView bar1;
    public ImageView bar2;
    public ImageView bar3;
    public ImageView bar4;
    public ImageView bar5;
    public ImageView bar6;
    public ImageView bar7;
    public ImageView bar8;
    public ImageView bar9;
    public ImageView bar10;
    public ImageView bar11;
    public ImageView bar12;
    public Button leftButton;
    public ImageView powerButton;
    public Button rightButton;

    public RelativeLayout barsLayout;

    /**
     * Number of bars currently lit, 0 when none; showLevel writes it, and the sensor bands compare
     * against it to skip redundant redraws.
     */
    public int level;
    /**
     * True between a power press that turns the display on and the next one that turns it off;
     * most mode branches in onTouch toggle it.
     */
    public boolean active;
    /**
     * Set by resetState; the first activation after a reset either captures baseAngle (unlock
     * mode) or shows level 1 (timing mode), then clears it.
     */
    public boolean firstRun;
    /**
     * Static and replaced by cancelTimer, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    public static Timer blinkTimer;
    public SoundPool soundPool;
    /**
     * Heading in degrees captured on the first unlock activation; each password position is an
     * offset from it.
     */
    public float baseAngle = 0;
    /**
     * Heading in degrees that the sensor bands measure against; gyroscope mode treats 0 as unset
     * and then picks currentAngle + 90.
     */
    public float targetAngle = 0;
    /**
     * Scaled heading in degrees, brought back into 0 to 360 by a single wrap in onSensorChanged.
     */
    public float currentAngle;
    /**
     * startTime is stamped when the display turns off in timing mode, and the next activation
     * measures lastDuration from it.
     */
    public long startTime;
    public long lastDuration;
    /**
     * Integer mean of accepted pauses (totalDuration / sampleCount); a pause at least twice this
     * value sets timeoutReached.
     */
    public long averageDuration;
    public long totalDuration;
    public boolean timeoutReached;
    public long sampleCount;
    /**
     * Password digit value being looked up in unlock mode; resetState starts it at 1 and unlock
     * ends once it passes 4.
     */
    public int currentDigit;
    /**
     * Bar number tapped, 1 to 12, or 0 when none; a nonzero value switches numeric-pause mode from
     * timing to tap counting.
     */
    public int targetLevel;
    /**
     * Activations counted in numeric-pause mode; reset by setTargetLevel and resetState.
     */
    public int attempts;
    public int soundId;
    /**
     * Net count of heading wraps past 0/360, up for one direction and down for the other; each
     * turn adds 360 before scaling.
     */
    public int turns;
    /**
     * Raw 0 to 360 heading from the previous sensor event, kept to detect wraps.
     */
    public float lastAngle;

    public Random random;

    /**
     * Modes are compared with equals and changed only through setMode; mode stays null until
     * setMode runs near the end of onCreate.
     */
    private static final String MODE_UNLOCK = "UNLOCK";
    private static final String MODE_GYROSCOPE = "GYROSCOPE";
    private static final String MODE_BLUETOOTH = "BLUETOOTH";
    private static final String MODE_NUMERIC_PAUSE = "NUMERIC_PAUSE";
    public String mode;
    /**
     * pendingBlink records that showLevel ran while blinking was false, so no blink task was
     * scheduled for that level.
     */
    public boolean pendingBlink;
    public boolean blinking;
    public String unlockPassword;
    public Handler handler;
    /**
     * powerHoldTask is posted 3000 ms after the power button goes down and removed on a shorter
     * release; longPressTask is posted 500 ms after a long press on the side buttons.
     */
    public MainTask powerHoldTask;
    public MainTask longPressTask;
    public Handler delayHandler;
    /**
     * Posted on delayHandler reconnectDelay milliseconds after each Bluetooth-mode activation.
     */
    public BlinkTask reconnectTask;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Button addButton;
    public Button subButton;
    /**
     * seconds and savedSeconds hold the drawer value stored under unlock_seconds; adjustSeconds
     * leaves them equal after each change.
     */
    public int seconds;
    public TextView secondsText;
    public int savedSeconds;
    public SwitchCompat bluetoothSwitch;
    public SwitchCompat lupaSwitch;
    public TextView bluetoothPoint;

    public Sensor sensor;
    public SensorManager sensorManager;
    /**
     * Filled by getRotationMatrixFromVector on each event; with 16 elements SensorManager writes
     * the 4x4 form.
     */
    public final float[] rotationMatrix = new float[16];
    public String loginToken;
    /**
     * Multiplier read from the gyro preference, default 1, applied to the unwrapped heading before
     * it is wrapped.
     */
    public float angleScale = 1;
    public String userId;

    public RelativeLayout lupaLayout;
    public ImageButton lupaButton;
    public EditText searchEdit;
    /**
     * touchDownTime is stamped on ACTION_DOWN; pressDuration on ACTION_UP decides whether the
     * press counts as short, under 3000 ms.
     */
    public long touchDownTime = 0;
    public long pressDuration = 0;
    /**
     * Set when a connection arrives during an active search or unlock; the next short power press
     * (outside unlock) or the end of unlock switches to Bluetooth mode and clears it.
     */
    public boolean bluetoothAfterPower = false;

    public StateReceiver stateReceiver;
    public IntentFilter stateFilter;

    /**
     * Milliseconds between a Bluetooth-mode activation and running reconnectTask.
     */
    public int reconnectDelay = 300;
    /**
     * Stays 0 until initSensor finds a game rotation vector sensor; onSensorChanged ignores events
     * whose type differs.
     */
    public int gyroSensorType = 0;
    public boolean paused = false;

    /**
     * Stores each drawer switch under its own preference key before acting, so onCreate can
     * restore it. The Bluetooth switch also starts the service or stops it and leaves Bluetooth
     * mode; the search switch only shows or hides the search button.
     */
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {

        int id = button.getId();

        if (id == R.id.switch_bluetooth) {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("bluetooth", checked);
            editor.apply();

            if (checked) {
                enableBluetooth();
            } else {
                disableBluetooth();
            }

        } else if (id == R.id.drawer_lupa) {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("lupa", checked);
            editor.apply();

            lupaButton.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Bar taps choose the target for numeric-pause tap counting and reset attempts. Both bar and
     * space taps re-aim the gyroscope target at the current heading. Side buttons change mode only
     * outside unlock and Bluetooth modes and while inactive.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.iv_bar_1) {

            // For example, tapping bar 3 sets targetLevel 3, so numeric-pause mode lights all
            // twelve bars on the third and fifth activations.
            setTargetLevel(1);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_2) {

            setTargetLevel(2);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_3) {

            setTargetLevel(3);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_4) {

            setTargetLevel(4);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_5) {

            setTargetLevel(5);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_6) {

            setTargetLevel(6);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_7) {

            setTargetLevel(7);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_8) {

            setTargetLevel(8);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_9) {

            setTargetLevel(9);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_10) {

            setTargetLevel(10);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_11) {

            setTargetLevel(11);
            targetAngle = currentAngle;

        } else if (id == R.id.iv_bar_12) {

            setTargetLevel(12);
            targetAngle = currentAngle;

        }else if (id == R.id.iv_space_1 || id == R.id.iv_space_2 || id == R.id.iv_space_3 ||
                id == R.id.iv_space_4 || id == R.id.iv_space_5 || id == R.id.iv_space_6) {

            targetAngle = currentAngle;

        } else if (id == R.id.btn_left) {

            // setMode does nothing when the mode is unchanged, but resetState and resetBars still
            // run, so a press always restarts the search from scratch.
            if (!mode.equals(MODE_UNLOCK) && !mode.equals(MODE_BLUETOOTH) && !active) {

                if (ActivityHolder.gyroAvailable) {

                    setMode(MODE_GYROSCOPE);

                } else {

                    setMode(MODE_NUMERIC_PAUSE);

                }

                resetState();
                resetBars();
            }

        } else if (id == R.id.btn_right) {

            if (!mode.equals(MODE_UNLOCK) && !mode.equals(MODE_BLUETOOTH) && !active) {

                // Unlike the left button, this always picks numeric-pause mode, even when a
                // rotation sensor is available, and hides the bar row.
                barsLayout.setVisibility(View.GONE);
                setMode(MODE_NUMERIC_PAUSE);
                resetState();
                resetBars();

            }

        } else if (id == R.id.btn_drawer_sub) {

            // The argument must read exactly "substract", because that is the string adjustSeconds
            // compares.
            adjustSeconds("substract");

        } else if (id == R.id.btn_drawer_add) {

            adjustSeconds("add");

        } else if (id == R.id.main_lupa) {

            // Opens the search row, focuses the field and forces the soft keyboard. The editor
            // listener receives the input manager, so it can work with the same keyboard.
            lupaLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            searchEdit.setFocusableInTouchMode(true);
            lupaButton.setVisibility(View.GONE);
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            searchEdit.setOnEditorActionListener(new SearchEditorListener(this, inputManager));

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        ActivityHolder.main = this;
        Intent intent = getIntent();

        // Intent extras take precedence: only when login_token is absent are both values read from
        // preferences, each defaulting to an empty string.
        if (intent.getStringExtra("login_token") != null) {

            loginToken = intent.getStringExtra("login_token");
            userId = intent.getStringExtra("user_id");

        } else {

            loginToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("login_token", "");
            userId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user_id", "");

        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        space1 = findViewById(R.id.iv_space_1);
        space2 = findViewById(R.id.iv_space_2);
        space3 = findViewById(R.id.iv_space_3);
        space4 = findViewById(R.id.iv_space_4);
        space5 = findViewById(R.id.iv_space_5);
        space6 = findViewById(R.id.iv_space_6);
        bar1 = findViewById(R.id.iv_bar_1);
        bar2 = findViewById(R.id.iv_bar_2);
        bar3 = findViewById(R.id.iv_bar_3);
        bar4 = findViewById(R.id.iv_bar_4);
        bar5 = findViewById(R.id.iv_bar_5);
        bar6 = findViewById(R.id.iv_bar_6);
        bar7 = findViewById(R.id.iv_bar_7);
        bar8 = findViewById(R.id.iv_bar_8);
        bar9 = findViewById(R.id.iv_bar_9);
        bar10 = findViewById(R.id.iv_bar_10);
        bar11 = findViewById(R.id.iv_bar_11);
        bar12 = findViewById(R.id.iv_bar_12);
        leftButton = findViewById(R.id.btn_left);
        powerButton = findViewById(R.id.btn_power);
        rightButton = findViewById(R.id.btn_right);
        barsLayout = findViewById(R.id.rl_barres);


        space1.setOnClickListener(this);
        space2.setOnClickListener(this);
        space3.setOnClickListener(this);
        space4.setOnClickListener(this);
        space5.setOnClickListener(this);
        space6.setOnClickListener(this);
        bar1.setOnClickListener(this);
        bar2.setOnClickListener(this);
        bar3.setOnClickListener(this);
        bar4.setOnClickListener(this);
        bar5.setOnClickListener(this);
        bar6.setOnClickListener(this);
        bar7.setOnClickListener(this);
        bar8.setOnClickListener(this);
        bar9.setOnClickListener(this);
        bar10.setOnClickListener(this);
        bar11.setOnClickListener(this);
        bar12.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        powerButton.setOnTouchListener(this);
        rightButton.setOnClickListener(this);
        barsLayout.setOnTouchListener(this);

        leftButton.setOnLongClickListener(this);
        rightButton.setOnLongClickListener(this);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.getSensorList(Sensor.TYPE_ALL);

        initSensor();

        // These entries are overwritten by getRotationMatrixFromVector on the first sensor event,
        // before any reading uses the matrix.
        rotationMatrix[0] = 1.0F;
        rotationMatrix[4] = 1.0F;
        rotationMatrix[8] = 1.0F;
        rotationMatrix[12] = 1.0F;

        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

        blinking = false;
        pendingBlink = false;

        // Up to 10 simultaneous streams. load returns soundId at once but finishes asynchronously,
        // and completion is reported to SoundLoadListener.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        soundId = soundPool.load(getApplicationContext(), R.raw.beep, 1);
        blinkTimer = new Timer();

        handler = new Handler();

        // Needed even on a fresh instance because it sets firstRun to true and currentDigit to 1,
        // which the field defaults would leave as false and 0.
        resetState();

        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, so a swipe cannot open the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView = findViewById(R.id.navview);
        navigationView.setNavigationItemSelectedListener(this);
        final Menu menu = navigationView.getMenu();
        navigationView.presenter.headerLayout.getChildAt(0);
        MenuItem appVersion = menu.findItem(R.id.menu_app_version);
        MenuItem itemSec = menu.findItem(R.id.menu_seconds);
        MenuItem bluetooth = menu.findItem(R.id.menu_bluetooth);
        MenuItem lupa = menu.findItem(R.id.menu_lupa);
        final View secondsContainer = itemSec.getActionView();
        View bluetoothContainer = bluetooth.getActionView();
        View lupaContainer = lupa.getActionView();
        secondsText = secondsContainer.findViewById(R.id.tv_drawer_seconds);
        subButton = secondsContainer.findViewById(R.id.btn_drawer_sub);
        addButton = secondsContainer.findViewById(R.id.btn_drawer_add);
        bluetoothSwitch = bluetoothContainer.findViewById(R.id.switch_bluetooth);
        lupaSwitch = lupaContainer.findViewById(R.id.drawer_lupa);

        appVersion.setTitle("v. 1.2.16");
        appVersion.setEnabled(false);

        baseAngle = 0;

        // Defaults to 1 when nothing has been saved yet.
        savedSeconds = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("unlock_seconds", 1);
        secondsText.setText(String.valueOf(savedSeconds));


        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        bluetoothPoint = findViewById(R.id.bluetooth_point);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean enabled = prefs.getBoolean("bluetooth", false);

        // Restored before the listener is attached, so this setChecked neither rewrites the
        // preference nor calls enableBluetooth; the explicit call below starts Bluetooth instead.
        bluetoothSwitch.setChecked(enabled);
        bluetoothSwitch.setOnCheckedChangeListener(this);

        random = new Random();

        // Index 5 is the sixth menu item, counted from 0.
        menu.getItem(5).setActionView(R.layout.bluetooth_icon);

        if (enabled) {
            enableBluetooth();
        }

        searchEdit = findViewById(R.id.et_lupa);
        lupaLayout = findViewById(R.id.layout_lupa);
        lupaButton = findViewById(R.id.main_lupa);

        // Here the listener is attached before setChecked, so restoring true runs onCheckedChanged
        // again, which rewrites the same preference and visibility.
        lupaSwitch.setOnCheckedChangeListener(this);
        lupaButton.setOnClickListener(this);


        boolean lupaEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("lupa", false);
        lupaSwitch.setChecked(lupaEnabled);
        if (lupaEnabled) lupaButton.setVisibility(View.VISIBLE);
        else lupaButton.setVisibility(View.GONE);

        powerHoldTask = new MainTask(this, 1);
        longPressTask = new MainTask(this, 2);
        delayHandler = new Handler();
        reconnectTask = new BlinkTask(this);

        // Listens for Bluetooth adapter state changes and screen on/off; it is unregistered in
        // onDestroy.
        stateReceiver = new StateReceiver(3, this);
        stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateFilter.addAction(Intent.ACTION_SCREEN_ON);
        stateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(stateReceiver, stateFilter);

        // Relies on initSensor, called earlier, having set gyroAvailable.
        setMode(ActivityHolder.gyroAvailable ? MODE_GYROSCOPE : MODE_NUMERIC_PAUSE);

        // The extra must be one of the four mode strings, since setMode and onTouch compare with
        // equals. In unlock mode the password is read and the grid and side buttons stay disabled
        // for the whole sequence.
        if (intent.getStringExtra("extra_mode") != null) {

            setMode(intent.getStringExtra("extra_mode"));

            if (mode.equals(MODE_UNLOCK)) {

                unlockPassword = intent.getStringExtra("unlock_password");
                disableButtons();

            }
        }
    }

    /**
     * Ignores the request code and checks only the first result, so granting either the scan (22)
     * or the connect (33) request retries enableBluetooth, which re-checks and may request the
     * other permission.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                enableBluetooth();

            }
        }
    }

    /**
     * Only the game rotation vector sensor is accepted; without it gyroAvailable is false, sensor
     * keeps its previous value and gyroSensorType stays unchanged. Called from both onCreate and
     * onResume, so the gyro scale preference is re-read on every resume.
     */
    public final void initSensor() {

        if (sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) == null) {

            ActivityHolder.gyroAvailable = false;

        } else {

            gyroSensorType = Sensor.TYPE_GAME_ROTATION_VECTOR;
            ActivityHolder.gyroAvailable = true;
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            angleScale = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getFloat("gyro", 1);

        }
    }

    /**
     * Stopping the sensor and clearing state means a search never survives leaving the screen;
     * after resume the user starts again with no bars lit.
     */
    @Override
    public final void onPause() {

        dispatchPause();

        sensorManager.unregisterListener(this);
        resetState();
        resetBars();
        cancelTimer();

    }

    /**
     * A stored log_out flag takes priority: the server logout is queued and the sensor is not
     * re-registered on this resume.
     */
    @Override
    public final void onResume() {

        dispatchResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean logOut = prefs.getBoolean("log_out", false);

        if (logOut) {

            logout();

        } else {

            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            initSensor();
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

            if (BluetoothState.connected) {

                bluetoothPoint.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Cancels any scheduled blink task, and a new Timer is created because a cancelled one rejects
     * further schedule calls.
     */
    public static void cancelTimer() {

        blinkTimer.cancel();
        blinkTimer.purge();
        blinkTimer = new Timer();

    }

    /**
     * Only gyroscope and unlock modes react. The heading is unwrapped with turns, scaled, wrapped
     * back into 0 to 360 and compared with targetAngle, and the distance picks one of twelve bands
     * while active.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {

        if (mode.equals(MODE_GYROSCOPE) || mode.equals(MODE_UNLOCK)) {

            if (event.sensor.getType() == gyroSensorType) {

                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                float[] orientation = SensorManager.getOrientation(rotationMatrix, event.values);
                float previousAngle = lastAngle;
                // Azimuth in radians (-π to π) is turned into degrees, negated and shifted by 180,
                // giving 0 to 360; for example, an azimuth of -π/2 gives 90 + 180 = 270.
                lastAngle = orientation[0] * 180.0F / (float) Math.PI * -1.0F + 180.0F;

                // Count full turns whenever the heading wraps around 0/360
                if (previousAngle > 340 && lastAngle < 20) {

                    turns++;

                } else if (lastAngle > 340 && previousAngle < 20) {

                    turns--;

                }

                // Example with scale 1: lastAngle 10 after one wrap (turns 1) gives 370, and the
                // check below subtracts 360 once, giving 10.
                currentAngle = (lastAngle + 360 * turns) * angleScale;

                if (currentAngle > 360) {

                    currentAngle -= 360;

                } else if (currentAngle < 0) {

                    currentAngle += 360;
                }

                // Computes the shortest angular distance. Java % keeps the sign of its left
                // operand, hence the extra +360 step. Example: target 10, current 350 gives -340,
                // +180 = -160, %360 = -160, -180 = -340, +360 = 20.
                float targetDiff = targetAngle;

                targetDiff = targetDiff - currentAngle;

                targetDiff += 180.0f;
                targetDiff %= 360;
                targetDiff -= 180.0f;

                if (targetDiff < -180.0f) {

                    targetDiff += 360;

                }

                // Now from 0 to 180 degrees, however far the two headings lie apart.
                targetDiff = Math.abs(targetDiff);

                // Bands are about 16.37 degrees wide (180 / 11), with a half-width band at 0, so
                // facing the target within 8.18 degrees lights 12 bars and facing away lights 1; a
                // distance of 60 falls in 57.29 to 73.66 and lights 9.
                if (active) {

                    if (targetDiff >= 0 && targetDiff <= 8.18) {

                        // Each guard skips showLevel when the level is unchanged, because
                        // showLevel resets the bars and reschedules the blink timer on every call.
                        if (level != 12) {

                            showLevel(12);

                        }

                    } else if (targetDiff > 8.18 && targetDiff <= 24.55) {

                        if (level != 11) {

                            showLevel(11);

                        }

                    } else if (targetDiff > 24.55 && targetDiff <= 40.92) {

                        if (level != 10) {

                            showLevel(10);

                        }

                    } else if (targetDiff > 40.92 && targetDiff <= 57.29) {

                        if (level != 9) {

                            showLevel(9);

                        }

                    } else if (targetDiff > 57.29 && targetDiff <= 73.66) {

                        if (level != 8) {

                            showLevel(8);

                        }

                    } else if (targetDiff > 73.66 && targetDiff <= 90.03) {

                        if (level != 7) {

                            showLevel(7);

                        }

                    } else if (targetDiff > 90.03 && targetDiff <= 106.4) {

                        if (level != 6) {

                            showLevel(6);

                        }

                    } else if (targetDiff > 106.4 && targetDiff <= 122.77) {

                        if (level != 5) {

                            showLevel(5);

                        }

                    } else if (targetDiff > 122.77 && targetDiff <= 139.14) {

                        if (level != 4) {

                            showLevel(4);

                        }

                    } else if (targetDiff > 139.0f && targetDiff <= 155.51) {

                        if (level != 3) {

                            showLevel(3);

                        }

                    } else if (targetDiff > 155.51 && targetDiff <= 171.88) {

                        if (level != 2) {

                            showLevel(2);

                        }

                    } else if (targetDiff > 171.88) {

                        if (level != 1) {

                            showLevel(1);

                        }

                    }
                }
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Handles only down and up; it always returns true, consuming the touch for the power button
     * and the bar row.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_UP: {

                // A press of 3000 ms or longer skips all mode handling and leaves powerHoldTask
                // posted.
                pressDuration = System.currentTimeMillis() - touchDownTime;

                if (view.getId() == R.id.btn_power && pressDuration < 3000) {

                    handler.removeCallbacks(powerHoldTask);

                    // The deferred Bluetooth switch is applied before dispatch, so this same press
                    // already acts in Bluetooth mode; unlock mode keeps the flag until the
                    // sequence ends.
                    if (bluetoothAfterPower && !mode.equals(MODE_UNLOCK)) {

                        Log.i("MODE ..", "canvi de actionPower a bluetooth");
                        setMode(MODE_BLUETOOTH);
                        bluetoothAfterPower = false;

                    }

                    switch (mode) {

                        case MODE_UNLOCK: {

                            barsLayout.setVisibility(View.GONE);
                            char[] passwordArray = unlockPassword.toCharArray();

                            if (!active) {

                                active = true;

                                if (firstRun) {

                                    baseAngle = currentAngle;
                                    firstRun = false;

                                }

                                // Finds the position of currentDigit in the password. For "3142"
                                // and digit 1, j is 1, so the target is baseAngle + 270. An absent
                                // digit keeps index 0 (baseAngle), and positions beyond 3 match no
                                // case, leaving targetAngle unchanged.
                                int digitIndex = 0;
                                int j = 0;

                                while (j < passwordArray.length) {

                                    if (Character.getNumericValue(passwordArray[j]) == currentDigit) {

                                        digitIndex = j;
                                        break;
                                    }

                                    ++j;
                                }

                                switch (digitIndex) {

                                    case 0:
                                        targetAngle = baseAngle;
                                        break;

                                    case 1:
                                        // Example: baseAngle 100 gives 370, wrapped to 10.
                                        targetAngle = baseAngle + 270;

                                        if (targetAngle > 360) {

                                            targetAngle -= 360;

                                        }

                                        break;

                                    case 2:
                                        targetAngle = baseAngle + 180;

                                        if (targetAngle > 360) {

                                            targetAngle -= 360;

                                        }

                                        break;

                                    case 3:
                                        targetAngle = baseAngle + 90;

                                        if (targetAngle > 360) {

                                            targetAngle -= 360;

                                        }

                                        break;
                                }

                            } else {

                                // The second press closes this digit. After four digits, each
                                // taking two presses, currentDigit passes 4 and unlock ends in the
                                // deferred Bluetooth mode or the sensor-based default.
                                active = false;
                                ++currentDigit;
                                resetBars();

                                if (currentDigit > 4) {

                                    if (bluetoothAfterPower == false) {

                                        if (ActivityHolder.gyroAvailable) {

                                            setMode(MODE_GYROSCOPE);

                                        } else {
                                            setMode(MODE_NUMERIC_PAUSE);
                                        }

                                    } else {

                                        setMode(MODE_BLUETOOTH);
                                        bluetoothAfterPower = false;

                                    }

                                    // resetState puts currentDigit back to 1 and firstRun to true,
                                    // so a later unlock starts over.
                                    resetState();
                                    enableButtons();

                                }
                            }
                            break;
                        }

                        case MODE_NUMERIC_PAUSE: {

                            barsLayout.setVisibility(View.GONE);
                            // Level 1 is drawn on every press before branching, so any case below
                            // that shows nothing else leaves one bar lit.
                            showLevel(1);

                            // Tap counting. With targetLevel 3, activations 1 and 2 show 1,
                            // activation 3 shows 12, 4 shows 1, 5 shows 12 and all later ones show
                            // 1.
                            if (targetLevel != 0) {
                                if (active) {

                                    active = false;
                                    resetBars();
                                    enableButtons();

                                } else {

                                    active = true;
                                    disableButtons();
                                    attempts++;

                                    if (targetLevel == attempts) {

                                        showLevel(12);

                                    } else if (attempts == targetLevel + 2) {

                                        showLevel(12);

                                    } else if (attempts == targetLevel + 1 || attempts > targetLevel + 2) {

                                        showLevel(1);

                                    }
                                }
                            }

                            // Timing mode: each off period between two presses is measured from
                            // startTime, and a pause far longer than the running average lights
                            // all bars.
                            if (targetLevel == 0) {
                                if (active) {

                                    active = false;
                                    resetBars();
                                    enableButtons();

                                    // Once timeoutReached is set, startTime is no longer renewed
                                    // and pauses stop being measured.
                                    if (!timeoutReached) {

                                        startTime = System.currentTimeMillis();

                                    }
                                } else {

                                    active = true;
                                    disableButtons();

                                    if (firstRun) {

                                        showLevel(1);
                                        firstRun = false;

                                    } else {

                                        // After the timeout, attempts counts from 0: the next
                                        // activation shows 1, the one after shows 12, and later
                                        // ones show 1.
                                        if (timeoutReached) {

                                            attempts++;

                                            if (attempts == 2) {

                                                showLevel(12);

                                            } else {

                                                showLevel(1);

                                            }
                                        } else {
                                            // Example: pauses of 2000 and 4000 ms give an average
                                            // of 3000, so a next pause of 6000 ms or more lights
                                            // 12 and sets timeoutReached; the first measured pause
                                            // always counts, since the average is still 0.
                                            long stopTime = System.currentTimeMillis();
                                            lastDuration = stopTime - startTime;

                                            if (lastDuration >= averageDuration * 2 && averageDuration > 0) {

                                                showLevel(12);
                                                timeoutReached = true;

                                            } else {

                                                showLevel(1);
                                                totalDuration += lastDuration;
                                                sampleCount++;
                                                // Integer division, so the average is truncated to
                                                // whole milliseconds.
                                                averageDuration = totalDuration / sampleCount;

                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }

                        case MODE_GYROSCOPE: {

                            // The bar row is visible while idle, so bars and spaces can be tapped,
                            // and hidden during a search.
                            barsLayout.setVisibility(View.VISIBLE);

                            if (active) {

                                active = false;
                                resetBars();
                                enableButtons();
                                barsLayout.setVisibility(View.VISIBLE);
                                level = 0;
                                targetAngle = 0;

                            } else {

                                active = true;
                                disableButtons();
                                barsLayout.setVisibility(View.GONE);

                                // 0 means no tap chose a target, so the target becomes a quarter
                                // turn from the current heading; values above 360 still work
                                // because onSensorChanged reduces the difference modulo 360.
                                if (targetAngle == 0) {

                                    targetAngle = currentAngle + 90;

                                }
                            }

                            break;
                        }

                        case MODE_BLUETOOTH: {

                            barsLayout.setVisibility(View.GONE);

                            // isBluetoothReady may request permissions here. When it fails, the
                            // mode falls back and this press does not activate anything.
                            if (!isBluetoothReady()) {

                                if (ActivityHolder.gyroAvailable) {

                                    setMode(MODE_GYROSCOPE);

                                } else {

                                    setMode(MODE_NUMERIC_PAUSE);

                                }

                            } else {

                                if (active) {

                                    active = false;
                                    resetBars();

                                } else {

                                    active = true;

                                    if (!BluetoothState.outOfRange) {

                                        // nextInt(4) + 2 gives 2 to 5 while in range; nextInt(2) +
                                        // 11 gives 11 or 12 when outOfRange is set.
                                        this.level = random.nextInt(4) + 2;

                                    } else {

                                        this.level = random.nextInt(2) + 11;

                                    }

                                    showLevel(level);
                                    delayHandler = new Handler();
                                    delayHandler.postDelayed(reconnectTask, reconnectDelay);

                                }
                            }

                            break;
                        }
                    }
                }

                // On the bar row, both touch down and touch up re-aim the gyroscope target at the
                // current heading.
                if (view.getId() == R.id.rl_barres && mode.equals(MODE_GYROSCOPE)) {

                    targetAngle = currentAngle;

                }

                break;
            }

            case MotionEvent.ACTION_DOWN:{

                touchDownTime = System.currentTimeMillis();

                if (view.getId() == R.id.rl_barres && mode.equals(MODE_GYROSCOPE)) {

                    targetAngle = currentAngle;

                }

                // Posted on every down; only a release within 3000 ms removes it.
                if (view.getId() == R.id.btn_power) {

                    handler.postDelayed(powerHoldTask, 3000);

                }

                break;
            }
        }

        return true;
    }

    /**
     * Starts the service only when Bluetooth is ready and no scan is flagged, so repeated calls
     * while scanning do not start it again.
     */
    public final void startBluetoothService() {

        if (isBluetoothReady() && !BluetoothState.scanning) {

            Log.i("ACTIVAR_SERVICE", " activat");
            this.startService(new Intent(getApplication(), BluetoothService.class));

        } else {

            Log.i("ACTIVAR_SERVICE", " no activat");

        }
    }

    /**
     * Starts the service now and runs MainTask with argument 0 three seconds later, whether or not
     * the service was started.
     */
    public final void enableBluetooth() {

        startBluetoothService();

        new Handler().postDelayed(new MainTask(this, 0), 3000);

    }

    /**
     * Besides answering, this requests any missing scan or connect permission on Android 12 and
     * later without waiting, so the result reflects only the current adapter state and the drawer
     * switch.
     */
    public final boolean isBluetoothReady() {

        if (BluetoothState.bluetoothAdapter == null) {

            return false;

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                if (PermissionChecker.check(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {

                    PermissionRequester.request(22, this, new String[]{Manifest.permission.BLUETOOTH_SCAN});

                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                if (PermissionChecker.check(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                    PermissionRequester.request(33, this, new String[]{Manifest.permission.BLUETOOTH_CONNECT});

                }
            }

            return BluetoothState.bluetoothAdapter.isEnabled() && bluetoothSwitch.isChecked();
        }
    }

    /**
     * A repeated mode is ignored. Bluetooth mode is entered only when ready, otherwise the mode
     * stays as it was; entering it disables the grid and side buttons, and any other mode enables
     * them.
     */
    public final void setMode(final String newMode) {

        if (newMode.equals(mode)) return;

        if (newMode.equals(MODE_BLUETOOTH)) {

            if (isBluetoothReady()) {

                Log.i("MODE -> ", newMode);
                mode = newMode;
                disableButtons();

            }

        } else {

            Log.i("MODE -> ", newMode);
            mode = newMode;
            enableButtons();

        }
    }

    /**
     * Example: saved 1 and subtract gives 0 and disables the minus button; add then gives 1 and
     * enables it again. The result is shown and stored under unlock_seconds.
     */
    public final void adjustSeconds(String op) {
        if (op.equals("substract") && savedSeconds > 0) {
            seconds = savedSeconds - 1;
            if (seconds == 0) subButton.setEnabled(false);
        } else if (op.equals("add")) {
            seconds = savedSeconds + 1;
            if (seconds == 1) subButton.setEnabled(true);
        }
        savedSeconds = seconds;
        secondsText.setText(String.valueOf(seconds));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putInt("unlock_seconds", seconds);
        editor.apply();
    }

    /**
     * Stops the service if one is registered, then leaves Bluetooth mode for the sensor-based
     * default; other modes are left alone.
     */
    public final void disableBluetooth() {

        if (BluetoothState.service != null) {

            BluetoothState.service.stop();
            Log.i("ACTIVAR_SERVICE", " desactivat");

        } else {

            Log.i("ACTIVAR_SERVICE", " no desactivat");

        }

        if (ActivityHolder.gyroAvailable && mode.equals(MODE_BLUETOOTH)) {

            setMode(MODE_GYROSCOPE);

        } else if (mode.equals(MODE_BLUETOOTH)) {

            setMode(MODE_NUMERIC_PAUSE);

        }
    }

    /**
     * The power button is not in this list, so it stays usable while the grid and side buttons are
     * locked.
     */
    public final void disableButtons() {

        space1.setEnabled(false);
        space2.setEnabled(false);
        space3.setEnabled(false);
        space4.setEnabled(false);
        space5.setEnabled(false);
        space6.setEnabled(false);
        bar1.setEnabled(false);
        bar2.setEnabled(false);
        bar3.setEnabled(false);
        bar4.setEnabled(false);
        bar5.setEnabled(false);
        bar6.setEnabled(false);
        bar7.setEnabled(false);
        bar8.setEnabled(false);
        bar9.setEnabled(false);
        bar10.setEnabled(false);
        bar11.setEnabled(false);
        bar12.setEnabled(false);
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
    }

    public final void enableButtons() {

        space1.setEnabled(true);
        space2.setEnabled(true);
        space3.setEnabled(true);
        space4.setEnabled(true);
        space5.setEnabled(true);
        space6.setEnabled(true);
        bar1.setEnabled(true);
        bar2.setEnabled(true);
        bar3.setEnabled(true);
        bar4.setEnabled(true);
        bar5.setEnabled(true);
        bar6.setEnabled(true);
        bar7.setEnabled(true);
        bar8.setEnabled(true);
        bar9.setEnabled(true);
        bar10.setEnabled(true);
        bar11.setEnabled(true);
        bar12.setEnabled(true);
        leftButton.setEnabled(true);
        rightButton.setEnabled(true);

    }

    /**
     * Lights bars 1 through level and sets the power image to on. Then it either schedules a
     * repeating blink task at a rate set by the level or, while blinking is false, records
     * pendingBlink. Callers in this class pass only 1 to 12.
     */
    public final void showLevel(int level) {

        this.level = level;
        // Period in ms: 1200 for level 1, 100 less per level down to 200 at level 11, and 90 at
        // level 12.
        long blinkDelay = 0;
        // Cancels the timer and restores all bars, so only one blink task runs and lower bars are
        // lit from a clean state.
        this.resetBars();
        this.powerButton.setImageResource(R.drawable.on);

        switch (level) {

            case 1:
                bar1.setImageResource(R.drawable.pl1);
                blinkDelay = 1200;
                break;

            case 2:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                blinkDelay = 1100;
                break;

            case 3:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                blinkDelay = 1000;
                break;

            case 4:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                blinkDelay = 900;
                break;

            case 5:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                bar5.setImageResource(R.drawable.pl5);
                blinkDelay = 800;
                break;

            case 6:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                bar5.setImageResource(R.drawable.pl5);
                bar6.setImageResource(R.drawable.pl6);
                blinkDelay = 700;
                break;

            case 7:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                bar5.setImageResource(R.drawable.pl5);
                bar6.setImageResource(R.drawable.pl6);
                bar7.setImageResource(R.drawable.pl7);
                blinkDelay = 600;
                break;

            case 8:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                bar5.setImageResource(R.drawable.pl5);
                bar6.setImageResource(R.drawable.pl6);
                bar7.setImageResource(R.drawable.pl7);
                bar8.setImageResource(R.drawable.pl8);
                blinkDelay = 500;
                break;

            case 9:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                bar5.setImageResource(R.drawable.pl5);
                bar6.setImageResource(R.drawable.pl6);
                bar7.setImageResource(R.drawable.pl7);
                bar8.setImageResource(R.drawable.pl8);
                bar9.setImageResource(R.drawable.pl9);
                blinkDelay = 400;
                break;

            case 10:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                bar5.setImageResource(R.drawable.pl5);
                bar6.setImageResource(R.drawable.pl6);
                bar7.setImageResource(R.drawable.pl7);
                bar8.setImageResource(R.drawable.pl8);
                bar9.setImageResource(R.drawable.pl9);
                bar10.setImageResource(R.drawable.pl10);
                blinkDelay = 300;
                break;

            case 11:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                bar5.setImageResource(R.drawable.pl5);
                bar6.setImageResource(R.drawable.pl6);
                bar7.setImageResource(R.drawable.pl7);
                bar8.setImageResource(R.drawable.pl8);
                bar9.setImageResource(R.drawable.pl9);
                bar10.setImageResource(R.drawable.pl10);
                bar11.setImageResource(R.drawable.pl11);
                blinkDelay = 200;
                break;

            case 12:
                bar1.setImageResource(R.drawable.pl1);
                bar2.setImageResource(R.drawable.pl2);
                bar3.setImageResource(R.drawable.pl3);
                bar4.setImageResource(R.drawable.pl4);
                bar5.setImageResource(R.drawable.pl5);
                bar6.setImageResource(R.drawable.pl6);
                bar7.setImageResource(R.drawable.pl7);
                bar8.setImageResource(R.drawable.pl8);
                bar9.setImageResource(R.drawable.pl9);
                bar10.setImageResource(R.drawable.pl10);
                bar11.setImageResource(R.drawable.pl11);
                bar12.setImageResource(R.drawable.pl12);
                blinkDelay = 90;
                break;

        }
        if (this.blinking) {

            ScanTimerTask blinkTask = new ScanTimerTask(this, 2);
            // Starts immediately and repeats every blinkDelay ms until the next resetBars or
            // cancelTimer.
            blinkTimer.schedule(blinkTask, 0, blinkDelay);

        } else {

            pendingBlink = true;

        }
    }

    /**
     * Cancels the blink timer first so no running task redraws after the reset, then switches the
     * power image off and restores every bar's unlit image.
     */
    public final void resetBars() {

        cancelTimer();
        powerButton.setImageResource(R.drawable.off);
        bar1.setImageResource(R.drawable.ql1);
        bar2.setImageResource(R.drawable.ql2);
        bar3.setImageResource(R.drawable.ql3);
        bar4.setImageResource(R.drawable.ql4);
        bar5.setImageResource(R.drawable.ql5);
        bar6.setImageResource(R.drawable.ql6);
        bar7.setImageResource(R.drawable.ql7);
        bar8.setImageResource(R.drawable.ql8);
        bar9.setImageResource(R.drawable.ql9);
        bar10.setImageResource(R.drawable.ql10);
        bar11.setImageResource(R.drawable.ql11);
        bar12.setImageResource(R.drawable.ql12);
    }

    /**
     * Queues the request and returns at once; the same listener type handles both the response and
     * the error.
     */
    public final void logout() {

        Volley.newRequestQueue(getApplicationContext()).add(new ApiRequest(this, "https://backend.example/users/logout",
                new MainResponseListener(this), new MainResponseListener(this), 0));
    }

    @Override
    public final void onDestroy() {

        // Releases the sound pool and the state receiver registered in onCreate.
        super.onDestroy();
        soundPool.release();
        unregisterReceiver(stateReceiver);

    }

    /**
     * On connect, with Bluetooth ready, the indicator is shown and Bluetooth mode is entered at
     * once, or deferred through bluetoothAfterPower while a search or unlock runs. On disconnect
     * the indicator is hidden, outOfRange is cleared and Bluetooth mode falls back to the default.
     */
    public final void onBluetoothActiveChanged(String reason, boolean connected) {

        Log.i("setBluetoothActive", connected + ", " + reason);

        if (connected && isBluetoothReady()) {

            Log.i("MODE", "recupera connexio");
            bluetoothPoint.setVisibility(View.VISIBLE);

            if (active || mode.equals(MODE_UNLOCK)) {

                bluetoothAfterPower = true;

            } else {

                setMode(MODE_BLUETOOTH);

            }

        } else if (!connected) {

            BluetoothState.outOfRange = false;
            bluetoothPoint.setVisibility(View.GONE);

            if (mode.equals(MODE_BLUETOOTH)) {

                active = false;
                resetBars();
                enableButtons();
                Log.i("MODE", "perd connexio");

                if (ActivityHolder.gyroAvailable) {

                    setMode(MODE_GYROSCOPE);

                } else {

                    setMode(MODE_NUMERIC_PAUSE);

                }
            }
        }
    }

    /**
     * Resetting attempts makes tap counting restart from the first activation whenever a bar is
     * tapped.
     */
    public final void setTargetLevel(int num) {

        targetLevel = num;
        attempts = 0;

    }

    // Clears all search progress and timing statistics
    public final void resetState() {

        // Leaves mode, the bar images, bluetoothAfterPower and baseAngle untouched; callers pair
        // it with resetBars when the display must also clear.
        active = false;
        firstRun = true;
        targetAngle = 0;
        currentAngle = 0;
        turns = 0;
        level = 0;
        targetLevel = 0;
        attempts = 0;
        totalDuration = 0;
        sampleCount = 0;
        startTime = 0;
        lastDuration = 0;
        averageDuration = 0;
        timeoutReached = false;
        // Starts at 1 because unlock looks up password digits by value, beginning with 1.
        currentDigit = 1;

    }

    /**
     * Draws 0 to 99: 30% each for 1, 2 and 3, and 5% each for 4 and 5. It redraws recursively
     * until the result differs from the current level, then stores it in level without calling
     * showLevel.
     */
    public final void pickRandomLevel() {

        int num = random.nextInt(100);

        if (num < 30) {

            num = 1;

        } else if (num < 60) {

            num = 2;

        } else if (num < 90) {

            num = 3;

        } else if (num < 95) {

            num = 4;

        } else {

            num = 5;

        }

        if (num == this.level) {

            pickRandomLevel();

        } else {

            this.level = num;

        }
    }

    /**
     * Acts only when a rotation sensor is available and the mode is not Bluetooth. Returns false,
     * leaving the long press unconsumed.
     */
    @Override
    public final boolean onLongClick(View view) {

        if (ActivityHolder.gyroAvailable) {

            if (view.getId() == R.id.btn_left || view.getId() == R.id.btn_right) {

                if (!mode.equals(MODE_BLUETOOTH)) {

                    handler.postDelayed(longPressTask, 500);

                }
            }
        }

        return false;
    }

    @Override
    public final void onBackPressed() {
        // Closes the start drawer when it is open; otherwise it sends the user to the home screen
        // without finishing this activity.
        View drawer = drawerLayout.findDrawerWithGravity(Gravity.START);
        if (drawer != null && DrawerLayout.isDrawerOpen(drawer)) {
            View startDrawer = drawerLayout.findDrawerWithGravity(Gravity.START);
            if (startDrawer == null) {
                throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.gravityToString(Gravity.START));
            }
            drawerLayout.closeDrawer(startDrawer);
        } else {
            Intent backIntent = new Intent(Intent.ACTION_MAIN);
            backIntent.addCategory(Intent.CATEGORY_HOME); // anar al home
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(backIntent);
        }
        // Runs in both branches, so blinking stops even when the press only closes the drawer.
        cancelTimer();
    }
}
