/*
 * Runs the music playback screen on top of the MusicPlayer singleton, which holds the current
 * track and drives the views handed to it. onCreate gives the player its time labels, seek bar,
 * cover image and buttons, and starts playback on a background thread. It then fills the header
 * and cover from the player's current News. When the player reports a track change, the listener
 * posts to a Handler so that InitHeader and InitTitle rerun on the UI thread with the new track.
 */
package net.beldeto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;
import net.beldeto.bean.News;
import net.beldeto.common.ImageUtil;
import net.beldeto.common.Log;
import net.beldeto.common.UIHelper;
import net.beldeto.media.MusicPlayer;

public class MusicActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	private TextView header_title;

	@ViewInject(R.id.header_user)
	private ImageButton header_user;

	@ViewInject(R.id.music_title)
	private TextView music_title;

	@ViewInject(R.id.music_time)
	private TextView time;

	@ViewInject(R.id.music_play_time)
	private TextView play_time;

	@ViewInject(R.id.music_image)
	private ImageView image;

	@ViewInject(R.id.music_seekbar)
	private SeekBar seekBar;

	@ViewInject(R.id.music_loop)
	private ImageButton loop;

	@ViewInject(R.id.music_play)
	private ImageButton play;

	private Context mContext;

	private News news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);

		ViewUtils.inject(this);

		mContext = this;

		// InitMusicPlayer must run first and InitHeader must run before InitTitle, because
		// InitHeader reads the News from the player and InitTitle dereferences it.
		InitMusicPlayer();
		InitHeader();
		InitTitle();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it handles messages on
	 * the main looper. The message content is ignored, and every message just refreshes the header
	 * and cover.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			InitHeader();
			InitTitle();

			super.handleMessage(msg);
		}
	};

	private void InitMusicPlayer() {
		MusicPlayer.getInstance().setModel(mContext, play_time, time,
				seekBar, image, play, loop);
		MusicPlayer.getInstance().setOnMusicChangeListener(
				new MusicPlayer.MusicChangeListener() {
					@Override
					public void OnMusicChange() {
						// playMusic runs on a separate thread, so this callback is routed through
						// the handler instead of touching the views directly.
						handler.sendEmptyMessage(0);
					}
				});
		new Thread() {
			@Override
			public void run() {
				MusicPlayer.getInstance().playMusic();
			}
		}.start();
	}

	@OnClick(R.id.header_back)
	public void onBack(View v) {
		finish();
	}

	/**
	 * 2131492996 is a raw resource ID that names no view here.
	 */
	@OnClick({ R.id.music_loop, 2131492996, R.id.music_loaddown })
	public void onClick(View v) {
		// Of the ids in this method's annotation, music_loop has no case here and does nothing in
		// this method.
		switch (v.getId()) {
		case R.id.music_collect:
			UIHelper.Toast(mContext, "收藏");
			break;
		case R.id.music_share:
			UIHelper.Toast(mContext, "分享");
			break;
		case R.id.music_loaddown:
			UIHelper.Toast(mContext, "下载");
			break;
		}
	}

	/**
	 * This list shares music_loop with the handler above, so one click can reach both methods.
	 */
	@OnClick({ R.id.music_prev, R.id.music_play, R.id.music_collect, R.id.music_share,
			R.id.music_loop, R.id.music_next })
	public void onMusicClick(View v) {
		switch (v.getId()) {
		case R.id.music_prev:
			MusicPlayer.getInstance().prev();
			break;
		case R.id.music_play:
			MusicPlayer.getInstance().play();
			break;
		case R.id.music_collect:
			// The button's selected state mirrors the value News.Collect returns for the current
			// track.
			v.setSelected(News.Collect(news));

			break;
		case R.id.music_share:
			News.Share(mContext, news);
			break;
		case R.id.music_loop:
			// loop() returns the mode it switched to; the matching icon and label are set, and a
			// toast shows the label with 500 passed as its duration argument.
			MusicPlayer.LOOP_STATUS status = MusicPlayer.getInstance().loop();
			String msg = "";
			switch (status) {
			case LIST:
				msg = "列表循环";
				loop.setImageResource(R.drawable.music_list_loop);
				break;
			case SINGLE:
				msg = "单曲循环";
				loop.setImageResource(R.drawable.music_single_loop);
				break;
			case RANDOM:
				msg = "随机播放";
				loop.setImageResource(R.drawable.music_random);
				break;
			}
			UIHelper.Toast(mContext, msg, 500);
			break;
		case R.id.music_next:
			MusicPlayer.getInstance().next();

			break;
		}
	}

	private void InitTitle() {
		music_title.setText(news.getTitle());

		// The old cover is cleared first, so a track with no picture or a failed load leaves the
		// image blank instead of showing the previous one.
		image.setImageBitmap(null);

		BitmapUtils bmp = new BitmapUtils(mContext);
		// Only a non-null, non-empty picture name is appended to the base address and loaded.
		if (news.getPicture() != null && news.getPicture().length() > 0) {
			bmp.display(image,
					"http://apps.media-host.example/mzw3/v1/" + news.getPicture(),
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadFailed(ImageView imageView, String url,
								Drawable drawable) {

						}

						@Override
						public void onLoadCompleted(ImageView imageView,
								String url, Bitmap bitmap,
								BitmapDisplayConfig displayConfig,
								BitmapLoadFrom loadFrom) {

							// The loaded bitmap is cropped round and spun with the rotate
							// animation; the linear interpolator keeps the spin at a constant
							// speed.
							imageView.setImageBitmap(ImageUtil
									.toRoundBitmap(bitmap));

							Animation animation = AnimationUtils
									.loadAnimation(mContext, R.anim.rotate);

							LinearInterpolator lin = new LinearInterpolator();
							animation.setInterpolator(lin);

							imageView.startAnimation(animation);
						}
					});
		} else {
			Log.v("no picture");
		}
	}

	private void InitHeader() {
		news = MusicPlayer.getInstance().getData();

		header_title.setText(news.getTitle());
		header_user.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
