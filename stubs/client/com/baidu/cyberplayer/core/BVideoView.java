/*
 * Stand-in for the Baidu cyberplayer BVideoView, written for this project: a SurfaceView that hands
 * the playing to android.media.MediaPlayer. Only the members net.beldeto.baidu.VideoPlayView calls
 * are here. Player calls may come from any thread; they run in order on the main thread, where
 * the MediaPlayer lives and reports back. setVideoPath then start prepares and plays; seekTo
 * before the player is prepared is kept for when it is; stopPlayback releases the player and
 * then reports onCompletion, as the real player does. Positions and durations are in seconds, as
 * the Baidu player gives them.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile MediaPlayer player;
	private volatile boolean prepared;
	private boolean preparing, hasSurface;
	private int pendingSeek = -1;
	private OnPreparedListener onPrepared;
	private OnCompletionListener onCompletion;
	private OnErrorListener onError;

	public BVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/** The access keys of the Baidu service; the stand-in needs none. */
	public static void setAKSK(String ak, String sk) {
	}

	/** Software or hardware decoding; MediaPlayer chooses for itself. */
	public void setDecodeMode(int mode) {
	}

	/** The buffering indicator of the Baidu player; not drawn here. */
	public void showCacheInfo(boolean show) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		onError = l;
	}

	private void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			main.post(r);
	}

	public void setVideoPath(final String path) {
		onMain(new Runnable() {
			public void run() {
				release();
				pendingSeek = -1;
				MediaPlayer mp = new MediaPlayer();
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer p) {
						if (p != player)
							return;
						prepared = true;
						preparing = false;
						if (pendingSeek > 0)
							p.seekTo(pendingSeek);
						pendingSeek = -1;
						p.start();
						if (onPrepared != null)
							onPrepared.onPrepared();
					}
				});
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer p) {
						if (p == player && onCompletion != null)
							onCompletion.onCompletion();
					}
				});
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer p, int what, int extra) {
						if (p != player)
							return true;
						release();
						return onError == null || onError.onError(what, extra);
					}
				});
				player = mp;
				try {
					mp.setDataSource(path);
					if (hasSurface)
						mp.setDisplay(getHolder());
				} catch (Exception e) {
					release();
					if (onError != null)
						onError.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			}
		});
	}

	public void start() {
		onMain(new Runnable() {
			public void run() {
				MediaPlayer mp = player;
				if (mp == null)
					return;
				if (prepared) {
					mp.start();
				} else if (!preparing) {
					preparing = true;
					mp.prepareAsync();
				}
			}
		});
	}

	public void pause() {
		onMain(new Runnable() {
			public void run() {
				if (prepared && player.isPlaying())
					player.pause();
			}
		});
	}

	public void resume() {
		start();
	}

	public void seekTo(final int sec) {
		onMain(new Runnable() {
			public void run() {
				if (prepared)
					player.seekTo(sec * 1000);
				else
					pendingSeek = sec * 1000;
			}
		});
	}

	public void stopPlayback() {
		onMain(new Runnable() {
			public void run() {
				if (player == null)
					return;
				release();
				main.post(new Runnable() {
					public void run() {
						if (onCompletion != null)
							onCompletion.onCompletion();
					}
				});
			}
		});
	}

	public boolean isPlaying() {
		MediaPlayer mp = player;
		try {
			return prepared && mp != null && mp.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public int getDuration() {
		MediaPlayer mp = player;
		try {
			return prepared && mp != null ? mp.getDuration() / 1000 : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public int getCurrentPosition() {
		MediaPlayer mp = player;
		try {
			return prepared && mp != null ? mp.getCurrentPosition() / 1000 : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	private void release() {
		MediaPlayer mp = player;
		player = null;
		prepared = false;
		preparing = false;
		if (mp != null)
			mp.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (player != null)
			player.setDisplay(null);
	}
}
