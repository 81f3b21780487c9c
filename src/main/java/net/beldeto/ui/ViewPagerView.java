/*
 * Shows one news item as a page: the title in a text view and a picture loaded from the image
 * server, and a tap opens that item. The constructor stores the context and the item, then calls
 * Init, which inflates the layout and fills it. getNews gives the item back to code that holds the
 * page.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import net.beldeto.R;
import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;

public class ViewPagerView extends LinearLayout{
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};
	private Context mContext;
	private News news;
	private ImageView img;
	private TextView info;
	
	public ViewPagerView(Context context,News news) {
		super(context);
		this.mContext=context;
		this.news=news;
		 Init();
	}

	public News getNews(){
		return news;
	}
	
	/**
	 * Called from the constructor after mContext and news are set, since it reads both. If news is
	 * null, the layout is added but stays empty and gets no click listener.
	 */
	public void Init() {
		RelativeLayout view=(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_image_text,  null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT );
		addView(view, lp);
		img=(ImageView) view.findViewById(R.id.main_viewpager_imgs);
		info=(TextView) view.findViewById(R.id.main_viewpager_info);
		if (news!=null) {
			info.setText(news.getTitle());
			BitmapUtils bmp=new BitmapUtils(mContext);
			if( news.getCatlogID()== 80001){	//pictures of this catalog are stored under the column ID
				bmp.display(img, "http://apps.images.example/mzw3/v1/upload/image/"+news.getColumnsID()+ "/"+news.getPicture());
			}else{
				// Any catalog other than 80001 uses the zoom picture when its name is not empty,
				// and otherwise the full picture. Both go under the catalog ID. getZoomPicture
				// must not return null, or length() throws.
				if( news.getZoomPicture().length() > 0){
					bmp.display(img, "http://apps.images.example/mzw3/v1/upload/image/"+news.getCatlogID() +"/"+news.getZoomPicture());
		    	}
		    	else{
		    		bmp.display(img, "http://apps.images.example/mzw3/v1/upload/image/"+news.getCatlogID() + "/"+news.getPicture());
		    	}
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same 80001 test as the image URL. That catalog opens the full news
					// view; every other catalog opens the image viewer with the Home source.
					if( news.getCatlogID()== 80001){
						UIHelper.showNewsView(mContext, news);
		    		}else{
				        UIHelper.showImageView(mContext,news ,ImageActivity.Home);
		    		}
				}
			});
		}
	}


}
