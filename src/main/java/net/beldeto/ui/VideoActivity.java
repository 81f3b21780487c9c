/*
 * Builds a media address from the "News" extra's catalog ID and media path and plays it in a
 * VideoPlayView added to the holder at full size. Full screen here means a landscape request plus
 * a hidden header and status bar. Both the player's full-screen button and Back switch it, and
 * isFull reads the state back from the requested orientation. The activity's lifecycle calls are
 * passed on to the player.
 */
package net.beldeto.ui;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;
import net.beldeto.baidu.VideoPlayView;
import net.beldeto.bean.News;

/**
 * Plays the "News" extra's media in a VideoPlayView; the full-screen button turns the screen.
 */
public class VideoActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.header_user)
	private ImageButton header_user;
	@ViewInject(R.id.header)
	private View header;
	@ViewInject(R.id.video_holder)
	private FrameLayout holder;

	private VideoPlayView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		ViewUtils.inject(this);
		header_user.setVisibility(View.GONE);

		News news = (News) getIntent().getSerializableExtra("News");
		Uri uri = null;
		// Without the extra, the title stays unset and the player gets a null URI.
		if (news != null) {
			header_title.setText(news.getTitle());
			uri = Uri.parse("http://media-host.example/mzw3/v1/upload/media/"
					+ news.getCatlogID() + "/" + news.getMediaPath());
		}
		videoView = new VideoPlayView(this, uri);
		holder.addView(videoView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoView.setFullListtene(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before the switch, the selection marks the button as entering full screen.
				v.setSelected(!isFull());
				setRequestedOrientation(isFull() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// isFull now reads the orientation just requested, so the header follows the new
				// state.
				showFull(isFull());
			}
		});
		// Matches the header and fullscreen flag to whatever orientation is already requested when
		// the activity is created.
		showFull(isFull());
	}

	/**
	 * No separate field is kept; the requested orientation is the only record of full-screen
	 * state.
	 */
	private boolean isFull() {
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	// 全屏时隐藏标题栏和状态栏
	private void showFull(boolean full) {
		// Full screen hides the title bar and sets FLAG_FULLSCREEN; leaving it restores both.
		header.setVisibility(full ? View.GONE : View.VISIBLE);
		if (full)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@OnClick(R.id.header_back)
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// In full screen, Back only returns to portrait; a second Back leaves the activity.
		if (isFull()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showFull(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.onResume();
	}

	@Override
	protected void onPause() {
		// The player is paused before the base class handles onPause, and released before the
		// activity is destroyed in onDestroy.
		videoView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		videoView.onDestroy();
		super.onDestroy();
	}
}
