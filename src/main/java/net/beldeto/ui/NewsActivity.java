/*
 * Shows one news article from the News passed in the intent extras under "News": its title, date,
 * source, HTML body and an optional picture, and lets the user collect or share it. An item with
 * no catalog name is first completed: its hit count is sent and LoadHelper fetches the article. On
 * success the view is filled; on failure a toast shows and the activity closes. Any other item is
 * filled at once. After filling, InitHF sets the header and restores the collected state from the
 * database.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.Interface.NewsLoadListener;
import net.beldeto.R;
import net.beldeto.api.ApiHttp;
import net.beldeto.app.AppContext;
import net.beldeto.bean.CSNews;
import net.beldeto.bean.News;
import net.beldeto.common.LoadHelper;
import net.beldeto.common.Log;
import net.beldeto.common.UIHelper;

public class NewsActivity extends BaseActivity {

	private static final String Mimetype = "text/html; charset=UTF-8";
	private static final String Encoding = "UTF-8";
	private static final String Tag = "NewsActivity";

	@ViewInject(R.id.header_title)
	private TextView header_title;

	@ViewInject(R.id.NewsView_title)
	private TextView title;

	@ViewInject(R.id.NewsView_date)
	private TextView date;

	@ViewInject(R.id.NewsView_source)
	private TextView source;

	@ViewInject(R.id.NewsView_image)
	private ImageView image;

	@ViewInject(R.id.footer_collect)
	private ImageButton footer_collect;

	@ViewInject(R.id.NewsView_content)
	private WebView content;

	@ViewInject(R.id.news_border)
	private LinearLayout border;

	@ViewInject(R.id.footer_loaddown)
	private ImageButton loaddown;

	private Context mContext;

	private int newsId;

	private LoadHelper helper;
	DbUtils dbUtils;

	private News mNews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		ViewUtils.inject(this);

		mContext = this;
		dbUtils = AppContext.getInstance().getDbUtils();
		try {
			Init();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void Init() throws DbException {
		mNews = (News) getIntent().getExtras().get("News");

		if (mNews.getCatalogName() == null
				|| mNews.getCatalogName().length() == 0) {
			ApiHttp.addHits(mNews.getID());

			helper = new LoadHelper(mContext, mNews);
			helper.setNewsLoadListener(new NewsLoadListener() {
				@Override
				public void OnSuccess(News news) {
					// The loaded News replaces the one from the intent before setNews and InitHF
					// read it.
					mNews = news;

					setNews();
					try {
						InitHF();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed() {
					UIHelper.Toast(mContext, "加载失败");

					try {
						// After the toast, the thread that called onFailed waits 200 ms before the
						// activity finishes.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					finish();
				}
			});
			helper.loadNews();
		} else {
			setNews();
			try {
				InitHF();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		this.SetSlideOut();
	}

	private void InitHF() throws DbException {
		header_title.setText(mNews.getCatalogName());
		loaddown.setVisibility(View.GONE);

		// The stored CSNews with the same ID decides the collected state. When there is none, or
		// it is not collected, the button and mNews are left as they are.
		CSNews cn = dbUtils.findById(CSNews.class, mNews.getID());

		if (cn != null && cn.isCollect()) {
			footer_collect.setSelected(true);
			mNews.setCollect(true);
		}
	}

	private void setNews() {
		title.setText(mNews.getTitle());

		if (mNews.getPublishTime() != null)
			date.setText(mNews.getPublishTime().substring(0, 10));

		source.setText(mNews.getSource());

		content.getSettings().setDefaultTextEncodingName(Encoding);
		// The content is loaded as UTF-8 HTML with no base URL, so '#' and '%' in it are kept as
		// they are.
		content.loadDataWithBaseURL(null, mNews.getContent(), Mimetype, Encoding, null);

		boolean havaPic = false;

		// Catalog 80001 always counts as having a picture and skips the length check; for any
		// other catalog, getPicture must not be null.
		if (mNews.getCatlogID() == 80001 || mNews.getPicture().length() > 0)
			havaPic = true;

		if (havaPic) {
			BitmapUtils bmp = new BitmapUtils(mContext);
			if (mNews.getCatlogID() == 80001) {
				Log.v("80001");

				// For catalog 80001 the folder is the columns ID, otherwise it is the catalog ID.
				// For example, catalog 5 with picture a.jpg loads upload/image/5/a.jpg.
				bmp.display(image, "http://apps.media-host.example/mzw3/v1/upload/image/"
						+ mNews.getColumnsID() + "/" + mNews.getPicture());
			} else {
				Log.v("other");
				bmp.display(image, "http://apps.media-host.example/mzw3/v1/upload/image/"
						+ mNews.getCatlogID() + "/" + mNews.getPicture());
			}

		} else {
			// Without a picture both the image and its border are hidden, so no empty frame
			// remains.
			image.setVisibility(View.GONE);
			border.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.header_back, R.id.header_user, R.id.footer_collect,
			R.id.footer_share })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_user:
			UIHelper.PopupMenu(mContext, v);
			break;
		case R.id.header_back:
			finish();
			break;
		case R.id.footer_collect:

			// The collect button's selected state follows the value that News.Collect returns.
			boolean flag = News.Collect(mNews);
			footer_collect.setSelected(flag);

			break;
		case R.id.footer_share:
			News.Share(mContext, mNews);

			break;
		}
	}

}
