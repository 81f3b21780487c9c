/*
 * Binds News items to a list that mixes section headings with picture rows. Items with ID -1 get a
 * heading layout that shows only the title. All other items use a row backed by a Holder, whose
 * title is filled in and whose image is loaded through xUtils BitmapUtils. The image comes from
 * the disk cache when present and otherwise from the image server, under a path made of the
 * catalog ID and the picture name. The item data and count come from ListBaseAdapter.
 */
package net.beldeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;

import net.beldeto.R;
import net.beldeto.bean.News;

public class MediaListAdapter extends ListBaseAdapter<News> {

    private Context mContext;

    public MediaListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News news = getItem(position);
        View view = convertView;
        if (news != null && news.getID() == -1) {
            // Heading views are inflated fresh on every call and get no tag. When such a view is
            // later recycled for a normal row, the null-tag check below inflates a new row instead
            // of casting a missing Holder.
            view = LayoutInflater.from(mContext).inflate(R.layout.list_title, null);
            TextView tv = (TextView) view.findViewById(R.id.culture_title);
            tv.setText(news.getTitle());
        } else {
            Holder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.list_religion_video, null);
                holder.image = (ImageView) view.findViewById(R.id.vide_list_img);
                holder.title = (TextView) view.findViewById(R.id.video_list_title);
                holder.video_play = (ImageButton) view.findViewById(R.id.video_list_play);
                holder.music_play = (ImageButton) view.findViewById(R.id.music_list_play);
                holder.date = (TextView) view.findViewById(R.id.video_list_time);
                view.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // With an empty data set the row is still returned but hidden, so it keeps its layout
            // space.
            if (getDataSize() == 0) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                boolean havaPic;
                havaPic = news.getPicture() != null && news.getPicture().length() > 0;
                holder.title.setText(news.getTitle());
                // Uses characters 5 to 9 of the publish time, which must be at least 10 characters
                // long or substring throws. The date and both play buttons are then hidden, so
                // these rows show only the picture and the title.
                holder.date.setText(news.getPublishTime().substring(5, 10));
                holder.date.setVisibility(View.GONE);
                holder.video_play.setVisibility(View.GONE);
                holder.music_play.setVisibility(View.GONE);
                // The image tag holds the loaded file name, so a recycled row showing the same
                // picture skips reloading. A row with no picture is cleared.
                if (!havaPic) {
                    holder.image.setImageDrawable(null);
                    holder.image.setTag(null);
                } else if (!news.getPicture().equals(holder.image.getTag())) {
                    holder.image.setTag(news.getPicture());
                    BitmapUtils bmp = new BitmapUtils(mContext);
                    String url = "http://apps.example/mzw3/v1/upload/image/" + news.getCatlogID() + "/" + news.getPicture();
                    // Looks up the built URL in the disk cache. A hit is displayed from its local
                    // file path; a miss is fetched over the network from the same URL.
                    File file = bmp.getBitmapFileFromDiskCache(url);
                    if (file != null) {
                        bmp.display(holder.image, file.getPath());
                    } else {
                        bmp.display(holder.image, "http://apps.example/mzw3/v1/upload/image/" + news.getCatlogID() + "/" + news.getPicture());
                    }
                }
            }
        }
        return view;
    }

    /**
     * View lookups cached as the row's tag, so a recycled row skips findViewById.
     */
    class Holder {
        ImageView image;
        TextView title;
        ImageButton video_play;
        ImageButton music_play;
        TextView date;
    }

}
