/*
 * Embeds a BVideoView player in a RelativeLayout with an overlay controller made of a play button,
 * a seek bar, two time labels and a full-screen button. Construction inflates the layout, creates
 * the player, starts a one-second Timer and a background HandlerThread, then posts EVENT_PLAY so
 * that EventHandler loads and starts the video. Timer ticks post messages to seekbarHandler, which
 * refreshes progress and hides idle controls. The host must forward onPause, onResume and
 * onDestroy, and mPlayerStatus, shared across these threads, gates every player action.
 */
package net.beldeto.baidu;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnPreparedListener;

import java.util.Timer;
import java.util.TimerTask;

import net.beldeto.R;
import net.beldeto.common.StringUtils;

public class VideoPlayView extends RelativeLayout implements
		OnPreparedListener, OnCompletionListener, OnErrorListener {

	/**
	 * Milliseconds after the last interaction before the controller is hidden.
	 */
	private final int ShowTime = 3000;
	private final String TAG = "VideoViewPlayingActivity";
	private String AK = "YOUR_BAIDU_AK";
	private String SK = "YOUR_BAIDU_SK";
	private HandlerThread mHandlerThread;
	private EventHandler mEventHandler;
	private final Object SYNC_Playing = new Object();
	private final int EVENT_PLAY = 0;

	/**
	 * PARTIAL_WAKE_LOCK:保持CPU 运转，屏幕和键盘灯有可能是关闭的。 SCREEN_DIM_WAKE_LOCK：保持CPU
	 * 运转，允许保持屏幕显示但有可能是灰的，允许关闭键盘灯 SCREEN_BRIGHT_WAKE_LOCK：保持CPU
	 * 运转，允许保持屏幕高亮显示，允许关闭键盘灯 FULL_WAKE_LOCK：保持CPU 运转，保持屏幕高亮显示，键盘灯也保持亮度
	 * ACQUIRE_CAUSES_WAKEUP:
	 * 正常情况下，你不需要按按钮或者打开键盘灯，屏幕就会亮起来。（比如说，来了电话或者闹钟），这一类的wakelock不是很消耗资源的，至少相比full
	 * wake locks。 ON_AFTER_RELEASE：当wakelock释放之后，保证保持一小段时间亮度。
	 * 就是设置了这个level之后，屏幕會亮一段时间后自动变暗
	 */
	private WakeLock mWakeLock = null;
	private String mVideoSource = null;

	private BVideoView mVV = null;
	private RelativeLayout mViewHolder = null;
	private LinearLayout mController_holder = null;
	/**
	 * Set by onPause after it stops a prepared player, so that the next onCompletion restarts
	 * playback through onResume.
	 */
	private boolean isChange = false;
	/**
	 * Position saved by onPause; EVENT_PLAY seeks to it only when it is above 0, then resets it to
	 * 0 so it is applied once.
	 */
	private int mLastPos = 0;
	private Context mContext;

	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	};

	/**
	 * Moves to PREPARING in EventHandler, to PREPARED in onPrepared, and back to IDLE in onError
	 * or onCompletion; play, pause and seek act only while PREPARED.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	private TextView play_time;

	private TextView video_time;

	private ImageButton play;

	private ImageButton full;

	private SeekBar seekBar;

	private long lastClickTime = 0;

	private Timer mTimer = new Timer();

	/**
	 * Bound to the looper of the thread constructing the view. Message 1 copies duration and
	 * position into the seek bar and labels; message 2 hides visible controls once ShowTime has
	 * passed, e.g. a last click at 10000 ms hides them on the first tick after 13000.
	 */
	Handler seekbarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				seekBar.setMax(mVV.getDuration());
				seekBar.setProgress(mVV.getCurrentPosition());
				video_time
						.setText(StringUtils.IntToMS(mVV.getDuration()));
				play_time
						.setText(StringUtils.IntToMS(mVV.getCurrentPosition()));
				break;

			case 2:
				if (mController_holder.getVisibility() == View.VISIBLE
						&& System.currentTimeMillis() - lastClickTime > ShowTime)
					mController_holder.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Runs on the Timer thread each second; it always posts the hide check but posts a progress
	 * refresh only while playing and not pressed, so a drag in progress is not overwritten.
	 */
	TimerTask timerTask = new TimerTask() {
		public void run() {
			seekbarHandler.sendEmptyMessage(2);
			if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED
					&& mVV.isPlaying() && !seekBar.isPressed()
					&& seekBar != null) { // 如果没有按着 seekBar 的话
				seekbarHandler.sendEmptyMessage(1);
			}
		}
	};

	public VideoPlayView(Context context, AttributeSet attrs, Uri uriPath) {
		super(context, attrs);
		Init(context, uriPath);
	}

	public VideoPlayView(Context context, Uri uriPath) {
		super(context);
		Init(context, uriPath);
	}

	/**
	 * initUI runs before the timer is scheduled with zero delay, because the first tick reads the
	 * controls and player it creates.
	 */
	private void Init(Context context, Uri path) {
		mContext = context;
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Created here but acquired only in onResume.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, TAG);
		// A URI with a scheme is kept whole; one without a scheme keeps only its path part.
		if (path != null) {
			String scheme = path.getScheme();
			if (scheme != null) {
				mVideoSource = path.toString();
			} else {
				mVideoSource = path.getPath();
			}
		}
		initUI();
		mTimer.schedule(timerTask, 0, 1000);
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
		mEventHandler.sendEmptyMessage(EVENT_PLAY);
	}

	private void initUI() {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_video_controller, null);
		addView(mView);
		mViewHolder = (RelativeLayout) mView.findViewById(R.id.view_holder);
		mController_holder = (LinearLayout) mView
				.findViewById(R.id.controller_holder);
		mController_holder.setVisibility(View.GONE);
		BVideoView.setAKSK(AK, SK);
		mVV = new BVideoView(mContext);
		mViewHolder.addView(mVV);
		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setDecodeMode(1);

		seekBar = (SeekBar) mView.findViewById(R.id.video_seekBar);
		play = (ImageButton) mView.findViewById(R.id.video_play);
		full = (ImageButton) mView.findViewById(R.id.video_full);
		play_time = (TextView) mView.findViewById(R.id.video_play_time);
		video_time = (TextView) mView.findViewById(R.id.video_time);
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's selected state is set to the opposite of the current playing state
				// before toggling, so after a click, selected means playing.
				if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
					lastClickTime = System.currentTimeMillis();
					play.setSelected(!mVV.isPlaying());
					if (mVV.isPlaying()) {
						mVV.pause();
					} else {
						mVV.resume();
					}
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The click time is refreshed even when not prepared, which still delays
				// auto-hide.
				lastClickTime = System.currentTimeMillis();
				if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
					mVV.seekTo(seekBar.getProgress());
					play_time.setText(StringUtils.IntToMS(seekBar.getProgress()));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires for user drags and for the timer's setProgress alike, so the label follows
				// both.
				play_time.setText(StringUtils.IntToMS(progress));
			}
		});
	}

	public void setFullListtene(OnClickListener listener) {
		full.setOnClickListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Showing the controls resets lastClickTime so the three-second hide delay counts from
		// this touch.
		if (mController_holder.getVisibility() == GONE) {
			mController_holder.setVisibility(VISIBLE);
			lastClickTime = System.currentTimeMillis();
		} else {
			mController_holder.setVisibility(GONE);
		}
		return super.onTouchEvent(event);
	}

	public void onPause() {
		Log.v(TAG, "onPause");
		// Only a prepared player is stopped; the saved position and isChange let onCompletion
		// reload from where it left off.
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			mLastPos = mVV.getCurrentPosition();
			mVV.stopPlayback();
			isChange = true;
		}
	}

	public void onResume() {
		Log.v(TAG, "onResume");
		// The wake lock is acquired here and released in onDestroy.
		if (mWakeLock != null && mWakeLock.isHeld() == false) {
			mWakeLock.acquire();
		}
		// Posted on every resume, but EventHandler ignores it unless the status is IDLE, so
		// resuming while preparing or playing does not reload.
		mEventHandler.sendEmptyMessage(EVENT_PLAY);
	}

	public void onDestroy() {
		// Quitting the thread drops pending EVENT_PLAY messages, and the cancelled timer sends no
		// further ticks.
		mHandlerThread.quit();
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		Log.v(TAG, "onDestroy");
	}

	@Override
	public boolean onError(int what, int extra) {
		Log.v(TAG, "onError");
		// Returning to IDLE lets the next EVENT_PLAY load the source again.
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		return true;
	}

	@Override
	public void onCompletion() {
		Log.v(TAG, "onCompletion");
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		// After onPause this restarts playback from mLastPos; a natural end with isChange false
		// leaves the player idle.
		if (isChange) {
			onResume();
			isChange = false;
		}
	}

	@Override
	public void onPrepared() {
		Log.v(TAG, "onPrepared");
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
	}

	/**
	 * Runs on mHandlerThread, so loading and starting the video happen off the thread that built
	 * the view.
	 */
	class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY: {
				if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
					// Status becomes PREPARING before start, so repeated EVENT_PLAY messages
					// arriving before onPrepared are skipped.
					mVV.setVideoPath(mVideoSource);
					mVV.setTag(mVideoSource);
					if (mLastPos > 0) {
						mVV.seekTo(mLastPos);
						mLastPos = 0;
					}
					mVV.showCacheInfo(true);
					mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
					mVV.start();
				}
				break;
			}

			default:
				break;
			}
		}
	}
}
