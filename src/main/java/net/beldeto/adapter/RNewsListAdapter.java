/*
 * Binds News items to text-only rows of title and summary, caching the two views on each row's tag
 * so recycled rows skip the lookups. With an empty data set the row is hidden but still returned,
 * keeping its space in the list.
 */
package net.beldeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.beldeto.R;
import net.beldeto.bean.News;

public class RNewsListAdapter extends ListBaseAdapter<News> {

    private Context mContext;

    public RNewsListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_religion_news, null);
            holder.title = (TextView) convertView.findViewById(R.id.religion_news_title);
            holder.content = (TextView) convertView.findViewById(R.id.religion_news_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (getDataSize() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            // Both fields read from the same item at this position, taken from ListBaseAdapter's
            // data.
            holder.title.setText(getItem(position).getTitle());
            holder.content.setText(getItem(position).getSummary());
        }
        return convertView;
    }

    /**
     * Holder stored as the row tag when a row is first inflated, then read back for every recycled
     * row.
     */
    class Holder {
        TextView title;
        TextView content;
    }

}
