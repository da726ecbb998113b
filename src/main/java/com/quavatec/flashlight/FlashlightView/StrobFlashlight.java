/*
 * Blinks the camera flash as a strobe whose on and off times come from two seek bars and are kept
 * in the Settings preferences. Start posts mRunnable on a main-thread Handler. Each run switches
 * the torch according to isOn, flips isOn and reposts itself after the matching time, so the loop
 * lives in the message queue and every camera call stays on the main thread. Stop, close, back and
 * pause cancel the posted runnable, and destroyCameraDelay releases the camera half a second
 * later. isRunning remembers a running strobe across a pause so that onResume can restart it.
 */
package com.quavatec.flashlight.FlashlightView;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.quavatec.flashlight.Alertdialog;
import com.quavatec.flashlight.MasterActivity;
import com.quavatec.flashlight.R;

import java.io.IOException;

public class StrobFlashlight extends MasterActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	// ##################################################
	// #### Variable ####
	// ##################################################
	private Camera camera;
	private Camera.Parameters parameters;
	private Button stopStrobButton, closeStrobButton, startStrobButton;
	private SeekBar flashlightOnTime, flashlightOffTime;
	private TextView headStrobText, onTimeText, offTimeText, onTimeValueText,
			offTimeValueText;
	/**
	 * onTimeValue and offTimeValue are seek-bar steps of 100 ms each; for example, the defaults 3
	 * and 4 give 300 ms lit and 400 ms dark.
	 */
	private int onTimeValue, offTimeValue, delay;
	/**
	 * Handler and Runnable of the current strobe loop; runStrob replaces both, and the stop paths
	 * remove mRunnable from mHandler.
	 */
	Handler mHandler;
	Runnable mRunnable;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**
	 * isOn is the state the next step sets; isRunning tells onResume whether to restart the
	 * strobe.
	 */
	private Boolean isOn, isRunning;
	private Alertdialog alertdialog;
	private SharedPreferences settingsValues;
	private SharedPreferences.Editor editor;
	private Typeface buttonTypeface;
	private Typeface textTypeface;
	/**
	 * Uptime in milliseconds of the last click that was accepted, used by the one-second guard in
	 * onClick.
	 */
	private long mLastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strobflashlight);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		settingsValues = getSharedPreferences(
				"Settings", MODE_PRIVATE);
		// One editor serves the whole activity; each seek-bar release writes through it with
		// commit.
		editor = settingsValues.edit();

		alertdialog = new Alertdialog(this);

		if (settingsValues.getBoolean("KeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		init();
		setClikcListeners();
		setBackButtonId(getString(R.string.cms_app_exit));
	}

	public void init() {
		isRunning = false;
		isOn = true;
		// Stored step counts, defaulting to 3 and 4; they set both the labels and the bars'
		// starting progress below.
		onTimeValue = settingsValues.getInt("onTimeValueFlashlight", 3);
		offTimeValue = settingsValues.getInt("offTimeValueFlashlight", 4);
		delay = 500;

		buttonTypeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/coresansa15thin.otf");
		textTypeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/coresansa35light.otf");

		stopStrobButton = (Button) findViewById(R.id.stop_strob_flashlight_button);
		stopStrobButton.setTypeface(buttonTypeface);
		stopStrobButton.setTextColor(getResources().getColor(
				R.color.flashlight_button_text_color));
		stopStrobButton.setTextSize(getResources().getDimension(
				R.dimen.flashlight_button_text_size));

		stopStrobButton.setText(getResources().getString(
				R.string.flashlight_stop_strob_button));

		closeStrobButton = (Button) findViewById(R.id.close_strob_flashlight_button);
		closeStrobButton.setTypeface(buttonTypeface);
		closeStrobButton.setTextColor(getResources().getColor(
				R.color.flashlight_button_text_color));
		closeStrobButton.setTextSize(getResources().getDimension(
				R.dimen.flashlight_button_text_size));
		closeStrobButton.setText(getResources().getString(
				R.string.flashlight_close_strob_button));

		startStrobButton = (Button) findViewById(R.id.start_strob_flashlight_button);
		startStrobButton.setTypeface(buttonTypeface);
		startStrobButton.setTextColor(getResources().getColor(
				R.color.flashlight_button_text_color));
		startStrobButton.setTextSize(getResources().getDimension(
				R.dimen.flashlight_button_text_size));

		startStrobButton.setText(getResources().getString(
				R.string.flashlight_start_strob_button));

		headStrobText = (TextView) findViewById(R.id.strob_flashlight_head);
		headStrobText.setTypeface(textTypeface);
		headStrobText.setTextColor(getResources().getColor(
				R.color.flashlight_head_text_color));
		headStrobText.setTextSize(getResources().getDimension(
				R.dimen.flashlight_head_text_size));

		headStrobText.setText(getResources().getString(
				R.string.flashlight_strob_head));

		onTimeText = (TextView) findViewById(R.id.flashlight_on_time_text);
		onTimeText.setTypeface(textTypeface);
		onTimeText.setTextColor(getResources().getColor(
				R.color.flashlight_on_off_text_color));
		onTimeText.setTextSize(getResources().getDimension(
				R.dimen.flashlight_on_off_time_text_size));

		onTimeText.setText(getResources().getString(R.string.flashlight_on_time));

		offTimeText = (TextView) findViewById(R.id.flashlight_off_time_text);
		offTimeText.setTypeface(textTypeface);
		offTimeText.setTextColor(getResources().getColor(
				R.color.flashlight_on_off_text_color));
		offTimeText.setTextSize(getResources().getDimension(
				R.dimen.flashlight_on_off_time_text_size));

		offTimeText.setText(getResources().getString(R.string.flashlight_off_time));

		onTimeValueText = (TextView) findViewById(R.id.flashlight_on_time_value);
		onTimeValueText.setTypeface(textTypeface);
		onTimeValueText.setTextColor(getResources().getColor(
				R.color.flashlight_on_off_text_color));
		onTimeValueText.setTextSize(getResources().getDimension(
				R.dimen.flashlight_seekbar_text_size));
		onTimeValueText.setText(String.valueOf(onTimeValue * 100));

		offTimeValueText = (TextView) findViewById(R.id.flashlight_off_time_value);
		offTimeValueText.setTypeface(textTypeface);
		offTimeValueText.setTextColor(getResources().getColor(
				R.color.flashlight_on_off_text_color));
		offTimeValueText.setTextSize(getResources().getDimension(
				R.dimen.flashlight_seekbar_text_size));
		offTimeValueText.setText(String.valueOf(offTimeValue * 100));

		flashlightOnTime = (SeekBar) findViewById(R.id.flashlight_on_time);
		flashlightOnTime.setProgress(onTimeValue);

		flashlightOffTime = (SeekBar) findViewById(R.id.flashlight_off_time);
		flashlightOffTime.setProgress(offTimeValue);

		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

	}

	public void setClikcListeners() {
		stopStrobButton.setOnClickListener(this);
		closeStrobButton.setOnClickListener(this);
		startStrobButton.setOnClickListener(this);

		flashlightOnTime
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Holds the last progress seen during the drag; it is only applied and saved
					// when the touch ends. It starts at the bar's restored value.
					int progress = flashlightOnTime.getProgress();

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The new time takes effect at the running loop's next repost, since
						// mRunnable reads the field on every step; commit writes the preference
						// before it returns.
						onTimeValue = progress;
						editor.remove("onTimeValueFlashlight");
						editor.putInt("onTimeValueFlashlight", progress);
						editor.commit();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progressValues, boolean fromUser) {
						progress = progressValues;
						// The label follows the drag at once, shown in milliseconds, while the
						// loop keeps the old time until the touch ends.
						onTimeValueText.setText(String.valueOf(progress * 100));
					}
				});

		flashlightOffTime
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Works like the on-time bar, but for offTimeValue and its preference key.
					int progress = flashlightOffTime.getProgress();

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						offTimeValue = progress;
						editor.remove("offTimeValueFlashlight");
						editor.putInt("offTimeValueFlashlight", progress);
						editor.commit();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progressValues, boolean fromUser) {
						progress = progressValues;
						offTimeValueText.setText(String.valueOf(progress * 100));

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Ignores any click within 1000 ms of the last accepted one. For example, clicks at 5000,
		// 5600 and 6100 ms accept the first and the third, because the ignored click doesn't move
		// mLastClickTime.
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (v.getId()) {
			case R.id.stop_strob_flashlight_button:
				// Cancelling the posted runnable ends the loop, so nothing relights the torch
				// after the off call.
				if (mHandler != null)
					mHandler.removeCallbacks(mRunnable);
				isRunning = false;
				turnOffFlashLight();
				destroyCameraDelay();
				CMSMain.showInterstitialForActionID(this,
						getString(R.string.cms_off_btn));
				break;

			case R.id.close_strob_flashlight_button:
				if (mHandler != null)
					mHandler.removeCallbacks(mRunnable);
				isRunning = false;
				// The torch-off, the release and finish all wait until the ad closes; the loop is
				// already cancelled, so the torch keeps its last state in the meantime.
				showInterstitial(getString(R.string.cms_back),
						new IOnInterstitialClosedListener() {
							@Override
							public void interstitialClosed() {
								turnOffFlashLight();
								destroyCameraDelay();
								finish();

							}
						});
				break;

			case R.id.start_strob_flashlight_button:
				if (deviceHasFlashlight()) {
					runStrob();
				} else {
					alertdialog.showAlertdialog(getString(R.string.flashlight));
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}

	/**
	 * The field is cleared with the release, so the next on-step opens a fresh camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Unregisters first so this holder sends no more callbacks before the camera is dropped.
		surfaceView.getHolder().removeCallback(this);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}

	}

	public void turnOnFlashLight() {
		// Any exception, including one from Camera.open, lands in the outer catch and leaves the
		// flash unchanged; if camera is still null, the next on-step tries to open it again.
		try {
			if (deviceHasFlashlight()) {

				if (camera == null) {

					camera = Camera.open();
					try {
						// A failed preview setup is only logged, and the torch is still requested.
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
						Log.i("FlashlightActivity", e.toString());
						Log.i("FlashlightActivity", e.getMessage());
					}

					camera.startPreview();
				}

				parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);

			}
		} catch (Exception e) {
		}
	}

	public void turnOffFlashLight() {
		if (camera != null) {
			try {
				parameters = camera.getParameters();
				// The torch is set off only when it reads as on, so off-steps on a dark flash
				// write nothing.
				if (parameters.getFlashMode().equals(
						Camera.Parameters.FLASH_MODE_TORCH)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
				}
			} catch (Exception e) {
			}
		}

	}

	public Boolean deviceHasFlashlight() {
		return (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) ? true : false;
	}

	private void runStrob() {
		isRunning = true;
		// Removing any pending run first keeps a single loop in the queue, for example when
		// onResume restarts a strobe or start is pressed while one is running.
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
		// isOn is not reset, so a restart continues from the phase where the previous loop
		// stopped.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// A progress of 0 gives a delay of 0, so the next step is queued with no wait.
				if (isOn) {
					turnOnFlashLight();
				} else {
					turnOffFlashLight();
				}
				isOn = !isOn;
				// Light was just switched on when isOn is now false: wait the on time
				mHandler.postDelayed(this, (isOn ? offTimeValue : onTimeValue) * 100);
			}
		};
		// The new Handler binds to the main looper because runStrob is only called from onClick
		// and onResume; post runs the first step right away.
		mHandler = new Handler();
		mHandler.post(mRunnable);
	}

	public void destroyCamera() {
		// Releases the camera without calling stopPreview; nulling the field makes the next
		// on-step reopen the camera.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void destroyCameraDelay() {
		// The release runs on the main thread 500 ms after this call.
		Handler destroyCameraHandler = new Handler();
		destroyCameraHandler.postDelayed(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				destroyCamera();
			}
		}, delay);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When the window gains focus, hide the system UI.
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_FULLSCREEN |
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A strobe that onPause stopped starts again.
		if (isRunning)
			runStrob();
	}

	@Override
	public void onPause() {
		// The handler loop stops while the screen is hidden; isRunning stays set for onResume.
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
		destroyCameraDelay();
		super.onPause();
	}

	@Override
	public void onStop() {
		// Only schedules the release. isRunning keeps its value, so a strobe that was running when
		// the activity went to the background restarts in onResume.
		destroyCameraDelay();

		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The loop is cancelled and isRunning cleared before the ad, so onResume won't restart the
		// strobe. The torch-off, the release and finish wait for the ad to close, while the
		// default back handling follows right away.
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
		isRunning = false;

		showInterstitial(getString(R.string.cms_back),
				new IOnInterstitialClosedListener() {
					@Override
					public void interstitialClosed() {
						turnOffFlashLight();
						destroyCameraDelay();
						finish();
					}
				});
		super.onBackPressed();
	}
}
