/*
 * Background service that keeps an ongoing notification with previous, play/pause, next and close
 * buttons for the MusicPlayer singleton. A receiver registered in onCreate gets ACTION broadcasts
 * from two sources: notification buttons carry a button ID that drives the player, and the
 * player's broadcasts carry a News that redraws the notification. onDestroy cancels notifications,
 * unregisters the receiver and releases the player.
 */
package net.beldeto.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import net.beldeto.R;
import net.beldeto.bean.News;
import net.beldeto.common.Log;
import net.beldeto.ui.MusicActivity;

public class MusicService extends  Service{

	/**
	 * 用户界面播放暂停的广播ACTION
	 */
	public static final String ACTION = "net.zj_relition.MusicPlayer";

	private NotificationManager notificationManager;
	/**
	 * Every notification is posted under this one ID, so each redraw replaces the previous one.
	 */
	private static final int NoticeID = 1;//通知ID
	/**
	 * Button IDs travel under INTENT_BUTTONID_TAG and are switched on in the receiver.
	 */
	private static final int BUTTON_PREV_ID = 1;//上一个
	private static final int BUTTON_PLAY_ID = 2;//播放暂停
	private static final int BUTTON_NEXT_ID = 3;//下一个
	private static final int BUTTON_EXIT_ID = 4;//退出
	private static final String INTENT_BUTTONID_TAG="TAG";
	
	private MyBroadcastReceiver receiver;//通知及广播控制
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.v("service create");
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		receiver = new MyBroadcastReceiver();
		// Registered dynamically here and unregistered in onDestroy, so broadcasts arrive only
		// while the service lives.
		registerReceiver(receiver, filter);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("service start");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.v("service ondestory");
		notificationManager.cancelAll();
		unregisterReceiver(receiver);
		
		// destory() runs before DestoryInstance so the MediaPlayer and timer are released before
		// the reference is dropped.
		MusicPlayer.getInstance().destory();
		MusicPlayer.DestoryInstance();
		super.onDestroy();
	}
	/**
	 * 显示带播放控制按钮的音乐通知
	 */
	public void showMusicNotify(News news,boolean isPlay) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.notice);  
		mRemoteViews.setTextViewText(R.id.notice_music_name, news.getTitle());
		mRemoteViews.setTextViewText(R.id.notice_music_singer, news.getAuthor());
		// On API 9 and below the play and next buttons are hidden; previous and close stay
		// visible.
		if(Build.VERSION.SDK_INT <= 9){
			mRemoteViews.setViewVisibility(R.id.notice_music_play, View.GONE);
			mRemoteViews.setViewVisibility(R.id.notice_music_next, View.GONE);
		}else{
			mRemoteViews.setViewVisibility(R.id.notice_music_play, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.notice_music_next, View.VISIBLE);
		}
		
		/*
		 * 在通知中添加按钮效果
		 */
		//上一个
        Intent buttonIntent = new Intent(ACTION);  
        // One Intent is reused with a changing extra; the distinct request codes 1 to 4 keep the
        // four PendingIntents apart, since with one shared code they would match and
        // FLAG_UPDATE_CURRENT would give all of them the last button ID.
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PREV_ID);  
        PendingIntent intent_prev = PendingIntent.getBroadcast(this, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
        mRemoteViews.setOnClickPendingIntent(R.id.notice_music_prev, intent_prev);  

        //播放暂停
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PLAY_ID);
        PendingIntent intent_paly = PendingIntent.getBroadcast(this, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
        mRemoteViews.setOnClickPendingIntent(R.id.notice_music_play, intent_paly);  
        
        //下一个
	    buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_NEXT_ID);  
	    PendingIntent intent_next = PendingIntent.getBroadcast(this, 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    mRemoteViews.setOnClickPendingIntent(R.id.notice_music_next, intent_next);  
	    
	    //关闭
	    buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_EXIT_ID);  
	    PendingIntent intent_close = PendingIntent.getBroadcast(this, 4, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    mRemoteViews.setOnClickPendingIntent(R.id.notice_music_close, intent_close);
		
		/*
		 * 设置点击事件显示MusicActivity
		 */
		Intent activityIntent = new Intent(Intent.ACTION_MAIN);
		activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		activityIntent.setClass(this, MusicActivity.class);
		// Tapping the notification body opens MusicActivity, and CLEAR_TOP brings back an existing
		// instance instead of stacking a new one.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);
		
		mBuilder.setContent(mRemoteViews).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher);
		Notification notify = mBuilder.build();
		// Assignment replaces any flags the builder set; the ongoing flag keeps the notification
		// from being swiped away.
		notify.flags = Notification.FLAG_ONGOING_EVENT;
		
		notificationManager.notify(NoticeID, notify);
	}


	/**
	 * 接受活动或通知消息自定义广播
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//自定义广播
			if (intent.getAction().equals(ACTION)) { 
				// Broadcasts without a button ID read as -1 and match no case, which is how the
				// player's own broadcasts pass through.
				switch (intent.getIntExtra(INTENT_BUTTONID_TAG, -1)) {
					case BUTTON_PREV_ID: MusicPlayer.getInstance().prev(); break;
					case BUTTON_PLAY_ID: MusicPlayer.getInstance().play(); break;
					case BUTTON_NEXT_ID: MusicPlayer.getInstance().next(); break;
					case BUTTON_EXIT_ID:
						Log.v("exit");
						// After finish() the service stops itself, which leads to onDestroy and
						// full release; before that, close only hides the notification and pauses.
						if(MusicPlayer.getInstance().IsFinish())
							stopSelf();
						else{
							notificationManager.cancel(NoticeID);
							MusicPlayer.getInstance().stop();
							
						}
					break;
				}
			}
			Log.v("receive");
			// Button broadcasts carry no News, so the notification is redrawn by the broadcast
			// that playMusic or play sends back here.
			News news = (News) intent.getSerializableExtra("News");
			if(news != null){
				boolean IsPlay = intent.getBooleanExtra("IsPlay", false);
				showMusicNotify(news,IsPlay);
			}
		}
    }

}
