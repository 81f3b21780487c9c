package net.beldeto.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;
import net.beldeto.weight.ProgressWebView;

/**
 * Shows the page of the "Url" extra; the title follows the page's title.
 */
public class WebActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.header_user)
	private ImageButton header_user;
	@ViewInject(R.id.Query_content)
	private ProgressWebView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ViewUtils.inject(this);
		header_user.setVisibility(View.GONE);
		content.InitSettings();
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (view.getTitle() != null)
					header_title.setText(view.getTitle());
			}
		});
		String url = getIntent().getStringExtra("Url");
		if (url != null)
			content.loadUrl(url);
	}

	@OnClick(R.id.header_back)
	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (content.canGoBack())
			content.goBack();
		else
			super.onBackPressed();
	}
}
