/*
 * Shows a menu of certificate and registry queries. A tap on one of six entries opens the web
 * query screen through UIHelper.showQueryWebView with the matching QueryWebActivity constant.
 * Header taps either close the screen or call UIHelper.PopupMenu. The views are bound by xUtils
 * injection in onCreate, so every click handler relies on that call having run.
 */
package net.beldeto.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;
import net.beldeto.common.UIHelper;

/**
 * 证件查询界面
 */
public class CertificationActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    private TextView header_title;//标题
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query1);
        // Injection must follow setContentView, because the annotated fields and click bindings
        // are looked up in the layout it inflates.
        ViewUtils.inject(this);
        mContext = this;
        InitHeader();
    }

    private void InitHeader() {
        header_title.setText(R.string.certification_query);
    }

    /**
     * Each listed id maps to one query kind. The switch has no default, so an id bound here
     * without its own case would do nothing.
     */
    @OnClick({R.id.religion_place_query, R.id.religion_school_query, R.id.religion_team_query, R.id.religion_person_query, R.id.folk_place_query, R.id.muslim_week_query})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.religion_place_query://宗教活动场所
                UIHelper.showQueryWebView(mContext, QueryWebActivity.Place_query);
                break;
            case R.id.religion_school_query://宗教院校
                UIHelper.showQueryWebView(mContext, QueryWebActivity.School_query);
                break;
            case R.id.religion_team_query://宗教团体
                UIHelper.showQueryWebView(mContext, QueryWebActivity.Team_query);
                break;
            case R.id.religion_person_query:
                UIHelper.showQueryWebView(mContext, QueryWebActivity.Person_query);
                break;
            case R.id.folk_place_query:
                UIHelper.showQueryWebView(mContext, QueryWebActivity.Folk_query);
                break;
            case R.id.muslim_week_query:
                UIHelper.showQueryWebView(mContext, QueryWebActivity.Muslim_query);
                break;
        }
    }

    @OnClick({R.id.header_back, R.id.header_user})
    public void onHeadClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_user:
                UIHelper.PopupMenu(mContext, v);
                break;
        }
    }

}
