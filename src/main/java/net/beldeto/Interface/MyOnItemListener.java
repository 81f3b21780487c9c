package net.beldeto.Interface;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import net.beldeto.bean.News;
import net.beldeto.common.UIHelper;

/**
 * Opens the detail screen that fits the list's category; catlog is fixed for the listener's
 * lifetime.
 */
public class MyOnItemListener implements AdapterView.OnItemClickListener {
    private int catlog;
    private Context mContext;

    public MyOnItemListener(Context context, int catlog) {
        this.catlog = catlog;
        mContext = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        News news = (News) parent.getItemAtPosition(position);
        // A catlog not listed here does nothing on click.
        switch (catlog) {
            case -1:
            case 35:
                // Categories -1 and 35 open the news view even for items with ID -1.
                UIHelper.showNewsView(mContext, news);
                break;
            case 36:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 92:
                // entries with ID -1 are section titles
                if (news.getID() != -1)
                    UIHelper.showImageView(mContext, news, 1);
                break;
            case 37:
                UIHelper.showVideoView(mContext, news);
                break;
            case 38:
                UIHelper.showMusicView(mContext, news);
                break;
        }
    }
}
