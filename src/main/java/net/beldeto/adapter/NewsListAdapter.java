/*
 * Binds News items to rows that show a title, a summary, a short date and an optional thumbnail.
 * The thumbnail and its border appear only when the picture name is non-empty. BitmapUtils fetches
 * the image from a path built from a catalog number and a file name. The zoom picture name is used
 * when present, otherwise the full picture name. A Holder on each row's tag caches the row's
 * views.
 */
package net.beldeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import net.beldeto.R;
import net.beldeto.bean.News;

public class NewsListAdapter extends ListBaseAdapter<News> {

    private Context mContext;

    public NewsListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_news, null);
            holder.border = (LinearLayout) convertView.findViewById(R.id.main_newslist_border);
            holder.news_image = (ImageView) convertView.findViewById(R.id.main_newslist_image);
            holder.title = (TextView) convertView.findViewById(R.id.main_newslist_title);
            holder.content = (TextView) convertView.findViewById(R.id.main_newslist_content);
            holder.date = (TextView) convertView.findViewById(R.id.main_newslist_date);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // With an empty data set the row is still returned but hidden.
        if (getDataSize() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            boolean havaPic = false;
            News news = getItem(position);
            if (news.getPicture() != null && news.getPicture().length() > 0)
                havaPic = true;
            holder.title.setText(news.getTitle());
            holder.content.setText(news.getSummary());
            // Takes characters 5 to 9 of the publish time, so that string needs at least 10
            // characters.
            holder.date.setText(news.getPublishTime().substring(5, 10));
            if (havaPic) {
                holder.news_image.setVisibility(View.VISIBLE);
                holder.border.setVisibility(View.VISIBLE);
                // The image tag holds the last requested picture name, so rebinding a row to the
                // same picture skips the fetch. Rows without a picture only hide the image and
                // leave the tag unchanged.
                if (!news.getPicture().equals(holder.news_image.getTag())) {
                    holder.news_image.setTag(news.getPicture());
                    BitmapUtils bmp = new BitmapUtils(mContext);
                    int catlog = news.getCatlogID();
                    // Catalog ID 80001 is replaced by the column ID in the path; for example,
                    // catalog 80001 with column 12 loads from folder 12.
                    if (news.getCatlogID() == 80001)
                        catlog = news.getColumnsID();
                    // getZoomPicture must be non-null here. A non-empty zoom name takes priority
                    // over the full picture name.
                    if (news.getZoomPicture().length() > 0) {
                        bmp.display(holder.news_image, "http://apps.example/mzw3/v1/upload/image/" + catlog + "/" + news.getZoomPicture());
                    } else {
                        bmp.display(holder.news_image, "http://apps.example/mzw3/v1/upload/image/" + catlog + "/" + news.getPicture());
                    }
                }
            } else {
                holder.news_image.setVisibility(View.GONE);
                holder.border.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class Holder {
        LinearLayout border;
        ImageView news_image;
        TextView title;
        TextView content;
        TextView date;
    }

}
