/*
 * Holds the views of one playback screen: two time labels, a title label, four image buttons, a
 * seek bar and an image view. The constructor sets them all at once and each has a getter and
 * setter; the class does no work of its own.
 */
package net.beldeto.media;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class MusicModel {
	private TextView music_time; // 歌曲时长
	private TextView play_time; // 当前播放时长
	private TextView music_name; // 歌曲名称
	 private ImageButton play;
	 private ImageButton next;
	 private ImageButton last;
	 private ImageButton loop;
	 private SeekBar seekBar;
	private ImageView imageView;//歌曲图片
	/**
	 * Takes play_time before music_time, the reverse of the field order above, so callers must
	 * pass the current-position label first and the total-length label second.
	 */
	public MusicModel(TextView play_time, TextView music_time,
			TextView music_name, ImageButton play, ImageButton next,
			ImageButton last, ImageButton loop, SeekBar seekBar,
			ImageView imageView) {
		this.play_time = play_time;
		this.music_time = music_time;
		this.music_name = music_name;
		this.play = play;
		this.next = next;
		this.last = last;
		this.loop = loop;
		this.seekBar = seekBar;
		this.imageView = imageView;
	}
	public ImageButton getPlay() {
		return play;
	}
	public void setPlay(ImageButton play) {
		this.play = play;
	}
	public ImageButton getNext() {
		return next;
	}
	public void setNext(ImageButton next) {
		this.next = next;
	}
	public ImageButton getLast() {
		return last;
	}
	public void setLast(ImageButton last) {
		this.last = last;
	}
	public ImageButton getLoop() {
		return loop;
	}
	public void setLoop(ImageButton loop) {
		this.loop = loop;
	}
	public SeekBar getSeekBar() {
		return seekBar;
	}
	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	public TextView getPlay_time() {
		return play_time;
	}
	public void setPlay_time(TextView play_time) {
		this.play_time = play_time;
	}
	public TextView getMusic_time() {
		return music_time;
	}
	public void setMusic_time(TextView music_time) {
		this.music_time = music_time;
	}
	public TextView getMusic_name() {
		return music_name;
	}
	public void setMusic_name(TextView music_name) {
		this.music_name = music_name;
	}
	

}
