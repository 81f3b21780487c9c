/*
 * Lists the device notifications stored in the local database with the largest keyid first, and
 * marks them read. onCreate injects the views, sets the header and attaches an empty view that
 * shows when the list has no rows. It then loads the rows into a list that cannot be pulled, and
 * finally clears the unread count both locally and on the server.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.beldeto.R;
import net.beldeto.adapter.MsgListAdapter;
import net.beldeto.api.ApiHttp;
import net.beldeto.api.MyRequestCallBack;
import net.beldeto.app.AppContext;
import net.beldeto.bean.DeviceNotification;

public class MessageActivity extends BaseActivity {

	private Context mContext;
	DbUtils dbUtils;

	private List<DeviceNotification> datas;

	private MsgListAdapter adapter;

	@ViewInject(R.id.NewsList_content)
	private PullToRefreshListView pullToRefreshListView;

	@ViewInject(R.id.header_title)
	private TextView header_title;

	@ViewInject(R.id.header_user)
	private ImageButton user_operate;

	private EmptyView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newslist);
		ViewUtils.inject(this);

		mContext = this;

		InitTitle();

		emptyView = new EmptyView(mContext);
		emptyView.setErrorType(EmptyView.NODATA);

		pullToRefreshListView.setEmptyView(emptyView);

		InitListview();

		readAll();

	}

	@OnClick(R.id.header_back)
	public void onClick(View v) {
		finish();
	}

	private void InitTitle() {
		header_title.setText("我的消息");
		user_operate.setVisibility(View.GONE);
	}

	private void InitListview() {
		try {
			InitDatas();
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Pulling is disabled because the rows come only from the database read in InitDatas and
		// no refresh handler is set.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		adapter = new MsgListAdapter(mContext);
		adapter.setData((ArrayList<DeviceNotification>) datas);

		pullToRefreshListView.getRefreshableView().setAdapter(adapter);

	}

	private void InitDatas() throws DbException {

		dbUtils = AppContext.getInstance().getDbUtils();

		// orderBy with true sorts keyid in descending order, so the row with the largest keyid is
		// shown first.
		datas = dbUtils.findAll(Selector.from(DeviceNotification.class)
				.orderBy("keyid", true));

		// A null result is replaced with an empty list, so the cast and setData still get a list
		// and the empty view can show.
		if (datas == null) {
			datas = new ArrayList<DeviceNotification>();
		}
	}

	private void readAll() {

		// The unread counter is stored as the string "0", then readPush reports the read to the
		// server with a plain MyRequestCallBack.
		AppContext.getInstance().setProperty("KEY_UNREAD_MSG", "0");

		ApiHttp.readPush(new MyRequestCallBack());
	}

}
