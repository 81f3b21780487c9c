/*
 * Routes a tap on a list row to the screen that matches the section code given at construction.
 * The tapped item is read back from the adapter as a News object and handed to the UIHelper opener
 * chosen by that code.
 */
package net.beldeto.Interface;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import net.beldeto.bean.News;
import net.beldeto.common.State;
import net.beldeto.common.UIHelper;
import net.beldeto.ui.ImageActivity;

public class MyOnItemListener implements AdapterView.OnItemClickListener {
    /**
     * Section code compared against the State constants in onItemClick; it is set once in the
     * constructor and never changes.
     */
    private int catlog;
    private Context mContext;

    public MyOnItemListener(Context context, int catlog) {
        this.catlog = catlog;
        mContext = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter holds News objects; any other item type throws
        // ClassCastException here.
        News news = (News) parent.getItemAtPosition(position);
        // A code that matches none of the cases leaves the tap with no effect.
        switch (catlog) {
            case State.News:
            case State.RArticle:
                // State.News and State.RArticle open the news view even for items with ID -1.
                UIHelper.showNewsView(mContext, news);
                break;
            case State.RPicture:
            case State.Guanyingsj:
            case State.Bimocx:
            case State.Minzufq:
            case State.Manhuars:
            case State.Fangcuntd:
            case State.Zongjiaozg:
                // entries with ID -1 are section titles
                if (news.getID() != -1)
                    UIHelper.showImageView(mContext, news, ImageActivity.List);
                break;
            // Video and music items open without the ID -1 check used for picture sections.
            case State.RVideo:
                UIHelper.showVideoView(mContext, news);
                break;
            case State.RMusic:
                UIHelper.showMusicView(mContext, news);
                break;
        }
    }
}
