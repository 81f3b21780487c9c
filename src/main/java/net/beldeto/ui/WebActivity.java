/*
 * Loads the "Url" extra in a ProgressWebView, with link clicks kept inside that view.
 */
package net.beldeto.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;
import net.beldeto.weight.ProgressWebView;

/**
 * Shows the page of the "Url" extra.
 */
public class WebActivity extends BaseActivity {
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
		// Must run before loadUrl, so JavaScript and in-view link handling already apply to the
		// first page.
		content.InitSettings();
		content.loadUrl(getIntent().getStringExtra("Url"));
	}

	@OnClick(R.id.header_back)
	public void onBack(View v) {
		finish();
	}
}
