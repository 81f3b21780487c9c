/*
 * Shows the downloads screen, which sets only its header text and hides the header user button,
 * while the back button closes the activity.
 */
package net.beldeto.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.beldeto.R;

public class LoaddownActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    private TextView header_title;
    @ViewInject(R.id.header_user)
    private ImageButton header_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaddown);
        ViewUtils.inject(this);
        InitHeader();
    }

    private void InitHeader() {
        header_title.setText("我的下载");
        // This screen hides the user button, unlike headers that show it.
        header_user.setVisibility(View.GONE);
    }

    @OnClick(R.id.header_back)
    public void OnBack(View v){
        finish();
    }

}
