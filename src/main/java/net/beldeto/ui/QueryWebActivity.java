/*
 * Opens one of six fixed query web pages in a ProgressWebView. The page is chosen by the "Type"
 * intent extra, which also sets the header title. Links tapped inside the page load in the same
 * view. Both the back key and the header back button step back through the page history before
 * closing the activity.
 */
package net.beldeto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;
import net.beldeto.common.UIHelper;
import net.beldeto.weight.ProgressWebView;

public class QueryWebActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.Query_content)
	private ProgressWebView content;
	/**
	 * Stays null when the type matches none of the six codes, and then nothing is loaded.
	 */
	private String url;
	private Context mContext;
	private int type = 0;
	/**
	 * Codes that callers pass as the "Type" extra; initHeader maps each one to a title and a page.
	 */
	public static final int Place_query = 1;
	public static final int School_query = 2;
	public static final int Team_query = 3;
	public static final int Person_query = 4;
	public static final int Folk_query = 5;
	public static final int Muslim_query = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		ViewUtils.inject(this);
		mContext = this;
		// Settings are applied before any load, so the first page already uses them.
		content.InitSettings();
		initHeader();
		initWebContent();
	}

	private void initHeader() {
		// The default of 0 matches no case, so the title is left as inflated and url stays null.
		type = getIntent().getIntExtra("Type", 0);
		switch (type) {
		case Place_query:
			header_title.setText(R.string.place_query);
			url = "http://www.query-portal.example/base/mobile/queryhuodongcs.aspx";
			break;
		case School_query:
			header_title.setText(R.string.school_query);
			url = "http://www.query-portal.example/base/mobile/queryzongjiaoyx.aspx";
			break;
		case Team_query:
			header_title.setText(R.string.team_query);
			url = "http://www.query-portal.example/base/mobile/queryzongjiaott.aspx";
			break;
		case Person_query:
			header_title.setText(R.string.person_query);
			url = "http://www.query-portal.example/base/mobile/queryjiaozhiry.aspx";
			break;
		case Folk_query:
			header_title.setText(R.string.folk_query);
			url = "http://www.query-portal.example/base/mobile/QueryMinJianXY.aspx";
			break;
		case Muslim_query:
			header_title.setText(R.string.muslim_query);
			url = "http://www.query-portal.example/base/mobile/QueryMuSiLinLBD.aspx";
			break;
		}
	}

	private void initWebContent() {
		if (url != null) {
			// The client is set before loadUrl, so links on the very first page already go through
			// it.
			content.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link here and returning true keeps navigation inside this
					// WebView instead of handing the link to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
				}

			});
			content.loadUrl(url);
		}
	}
	
	@OnClick({R.id.header_back,R.id.header_user})
	public void onHeaderClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			// The header back button goes through onBackPressed, so it walks the page history the
			// same way the back key does.
			onBackPressed();
			break;
		case R.id.header_user:
			UIHelper.PopupMenu(mContext, v);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (content.canGoBack())
			content.goBack();
		else
			super.onBackPressed();
	}
}
