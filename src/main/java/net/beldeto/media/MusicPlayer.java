/*
 * Singleton that wraps one MediaPlayer and streams a list of News items from a URL built from each
 * item's catalog ID and media path. Callers bind views with setModel, fill the list with addData
 * or addDatas, set a MusicChangeListener, then call playMusic: reset, setDataSource and
 * prepareAsync, after which onPrepared starts playback. A one-second Timer posts to a Handler that
 * refreshes the time labels and seek bar. onCompletion picks the next track by loop mode, and each
 * start or pause broadcasts the current News and play flag so MusicService can redraw its
 * notification.
 */
package net.beldeto.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.beldeto.R;
import net.beldeto.app.AppContext;
import net.beldeto.bean.News;
import net.beldeto.common.Log;
import net.beldeto.common.StringUtils;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public interface MusicChangeListener {
		void OnMusicChange();//音乐播放变化时的回调
	}

	public enum LOOP_STATUS {
		SINGLE, // 单曲
		LIST, // 列表循环
		RANDOM// 随机
	}

	/**
	 * Message code for a time and seek bar refresh, sent by the timer task and by onPrepared.
	 */
	private static final int SEEKBAR = 1;

	private List<News> datas;
	private MusicChangeListener listener;

	private Context mContext;
	private TextView music_time, play_time;
	private ImageButton play, loop;
	private SeekBar seekBar;
	private ImageView music_image;

	/**
	 * Index into datas; it stays -1 until data is added, so getData, playMusic and
	 * SendBordToService need addData or addDatas first.
	 */
	private int playId = -1;
	private String dataSource;// 资源路径

	/**
	 * Set only by finish(); the service's exit button reads it to decide between stopping itself
	 * and just pausing.
	 */
	private boolean isFinish = false;

	private static MusicPlayer instance = null;

	/**
	 * Lazily creates the single instance, and synchronized so two first callers still get one
	 * object. After DestoryInstance clears it, the next call builds a fresh player and timer.
	 */
	public static synchronized MusicPlayer getInstance() {
		if (instance == null)
			instance = new MusicPlayer();
		return instance;
	}private MusicPlayer() {
		Log.v("music player Click");
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnBufferingUpdateListener(this);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);

		mTimer.schedule(timerTask, 0, 1000);
	}

	private Timer mTimer = new Timer();
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_PAUSE
	};
	/**
	 * PREPARED means playing, PAUSE means paused after preparing; only these two states allow
	 * seeking.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	private LOOP_STATUS mLoopStatus = LOOP_STATUS.LIST;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance; the
	 * Timer thread posts here so the views are changed on that thread.
	 */
	Handler handler = new Handler() {// 处理回调

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEEKBAR:
				// MediaPlayer reports milliseconds; dividing gives whole seconds, e.g. 215400 ms
				// becomes 215, which is both the seek bar max and the value IntToMS formats.
				int max = player.getDuration() / 1000;
				int time = player.getCurrentPosition() / 1000;
				music_time.setText(StringUtils.IntToMS(max));
				play_time.setText(StringUtils.IntToMS(time));

				seekBar.setMax(max);
				seekBar.setProgress(time);
				break;
			}
		}
	};
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (player == null)
				return;
			if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
				// Skips refreshes while the user drags the bar, so the handler does not pull the
				// thumb back mid-drag.
				if (!seekBar.isPressed()) { // 当进度条不在拖拽时，通知改变播放进度
					if (seekBar != null) {
						handler.sendEmptyMessage(SEEKBAR); // 发送通知
					}
				}
			}
		}

	};

	private MediaPlayer player;

	/**
	 * Must run before playback, because the handler, play(), stop() and onPrepared use these views
	 * and mContext.
	 */
	public void setModel(Context context, TextView mPlay_time,
			TextView mMusic_time, SeekBar mSeekBar, ImageView mMusic_image,
			ImageButton mPlay, ImageButton mLoop) {
		mContext = context;
		play_time = mPlay_time;
		music_time = mMusic_time;
		seekBar = mSeekBar;
		music_image = mMusic_image;
		play = mPlay;
		loop = mLoop;

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in seconds, so 90 seeks to 90000 ms; in IDLE or PREPARING the drag
				// only moves the thumb.
				if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED|| mPlayerStatus == PLAYER_STATUS.PLAYER_PAUSE) {
					mPlay_time.setText(StringUtils.IntToMS(seekBar.getProgress()));
					player.seekTo(seekBar.getProgress() * 1000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also fires for the handler's setProgress calls, so the label follows both
				// dragging and playback.
				play_time.setText(StringUtils.IntToMS(progress));
			}
		}); 

	}

	public void setOnMusicChangeListener(MusicChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * indexOf compares with equals: a new item is appended and selected, while an item already
	 * present is selected at its existing index without being added again.
	 */
	public void addData(News data) {
		if (datas == null) {
			datas = new ArrayList<News>();
		}
		int index = datas.indexOf(data);
		if (index == -1) {
			datas.add(data);
			playId = datas.size() - 1;
		}else{
			playId = index;
		}
	}

	/**
	 * Keeps the caller's list as it is and selects its first item; an empty list leaves playId 0
	 * pointing at nothing.
	 */
	public void addDatas(List<News> datas) {
		this.datas = datas;
		playId = 0;
	}

	public News getData(){
		return datas.get(playId);
	}
	
	public boolean IsFinish(){
		return isFinish;
	}
	/**
	 * The listener must be set, or the call to OnMusicChange fails. If setDataSource throws, the
	 * stack trace is printed and the status stays IDLE, so play() ignores presses until another
	 * track is loaded.
	 */
	public void playMusic() {
		SendBordToService(true);
		News news = datas.get(playId);
		dataSource = "http://media-host.example/mzw3/v1/upload/media/" + news.getCatlogID() + "/"
				+ news.getMediaPath();

		listener.OnMusicChange();

		player.reset();
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		try {
			player.setDataSource(dataSource);
			mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles between PREPARED and PAUSE; in IDLE or PREPARING it does nothing. Resuming restarts
	 * the linear rotate animation on the image.
	 */
	public void play() {
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			play.setSelected(false);
			player.pause();
			mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSE;
			music_image.clearAnimation();
			SendBordToService(false);
		} else if (mPlayerStatus == PLAYER_STATUS.PLAYER_PAUSE) {
			play.setSelected(true);
			player.start();
			mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
			anim.setInterpolator(new LinearInterpolator());
			music_image.startAnimation(anim);
			SendBordToService(true);
		}
	}

	/**
	 * Wraps to the start: with 3 items, playId 2 becomes 3, which is reset to 0.
	 */
	public void next() {
		if (++playId >= datas.size())
			playId = 0;
		playMusic();
	}

	/**
	 * Does not wrap: at index 0 it replays the first item.
	 */
	public void prev() {
		if (playId > 0)
			--playId;
		playMusic();
	}

	/**
	 * Draws until the index differs from the current one; with 0 or 1 items the loop never runs
	 * and playId is unchanged.
	 */
	private void RandomPlayId() {
		int id = playId;
		Random r = new Random();
		// 只有一首时无法换成别的曲目
		while (playId == id && datas.size() > 1) {
			playId = r.nextInt(datas.size());
		}
	}

	/**
	 * Cycles LIST to SINGLE to RANDOM and back to LIST, returning the new mode.
	 */
	public LOOP_STATUS loop() {
		switch (mLoopStatus) {
		case SINGLE:
			mLoopStatus = LOOP_STATUS.RANDOM;
			break;
		case RANDOM:
			mLoopStatus = LOOP_STATUS.LIST;
			break;
		case LIST:
			mLoopStatus = LOOP_STATUS.SINGLE;
			break;
		}
		return mLoopStatus;
	}

	/**
	 * Pauses like play() but sends no broadcast and leaves other states untouched.
	 */
	public void stop() {
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			play.setSelected(false);
			player.pause();
			mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSE;
			music_image.clearAnimation();
		}
	}

	/**
	 * Releases at once only when nothing is playing and returns true; otherwise it returns false
	 * and leaves release to the service's exit path.
	 */
	public boolean finish() {
		isFinish = true;
		if(!player.isPlaying()){
			destory();
			return true;
		}
		return false;
	}

	/**
	 * Setting player to null makes repeat calls do nothing; the timer is cancelled and pending
	 * refresh messages are dropped so neither touches a released player.
	 */
	public void destory() {
		if (player != null) {
			Log.v("musicplayer destory");
			player.release();
			mTimer.cancel();
			handler.removeMessages(SEEKBAR);
			player = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * Sets the seek bar max before the first refresh, then marks PREPARED so the timer starts
	 * posting updates.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		int max = player.getDuration() / 1000;
		Log.v("music load success,max=" + max);
		seekBar.setMax(max);
		handler.sendEmptyMessage(SEEKBAR); // 发送通知

		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		play.setSelected(true);
		player.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.v("oncomletion");
		// SINGLE replays the same index, RANDOM picks a different index first, and LIST advances
		// with wrap-around.
		switch (mLoopStatus) {
		case SINGLE:
			playMusic();
			break;
		case RANDOM:
			RandomPlayId();
			playMusic();
			break;
		case LIST:
			next();
			break;
		}
	}

	/**
	 * Clears the reference only and does not release the MediaPlayer, so the service calls
	 * destory() first.
	 */
	public static synchronized void DestoryInstance() {
		if (instance != null)
			instance = null;

	}

	/**
	 * 通知播放Servic,传递当前播放的News和播放状态
	 */
	public void SendBordToService(boolean isplay) {
		// Reads datas.get(playId), so it needs a valid index like playMusic. The broadcast goes
		// through the application context to MusicService's receiver.
		Intent intent = new Intent(MusicService.ACTION);
		Bundle b = new Bundle();
		b.putSerializable("News", datas.get(playId));
		intent.putExtras(b);
		intent.putExtra("IsPlay", isplay);
		AppContext.getInstance().sendBroadcast(intent);
		Log.v("sendBord");
	}

}
