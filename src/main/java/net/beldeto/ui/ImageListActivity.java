/*
 * Shows a single MediaFragment list for one catalog, with the header titled by that catalog's
 * name. InitHeader reads the Type extra (0 if absent) into catlog, so it must run before
 * InitFragment passes that value to the fragment as its Catlog argument.
 */
package net.beldeto.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.beldeto.R;
import net.beldeto.common.State;
import net.beldeto.fragment.MediaFragment;

public class ImageListActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    private TextView header_title;

    private int catlog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelist);
        ViewUtils.inject(this);
        InitHeader();
        InitFragment();
    }

    private void InitHeader() {
        catlog = getIntent().getIntExtra("Type",0);
        header_title.setText(State.getMzwName(catlog));
    }

    private void InitFragment() {
        MediaFragment mFragment = new MediaFragment();
        Bundle b = new Bundle();
        b.putInt("Catlog",catlog);
        mFragment.setArguments(b);
        FragmentManager fm = getSupportFragmentManager();
        // A new fragment is added into the imagelist container on each onCreate.
        fm.beginTransaction().add(R.id.imagelist,mFragment).commit();
    }

}
