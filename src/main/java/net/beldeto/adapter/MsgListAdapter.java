/*
 * Shows device notifications as rows of content and check-in time. A row is grey when its read
 * flag is 1 and black otherwise. Tapping a row greys it at once, sets the flag and saves the
 * notification through the AppContext singleton. Because of this, later binds of the same item
 * also show it as read.
 */
package net.beldeto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.beldeto.R;
import net.beldeto.app.AppContext;
import net.beldeto.bean.DeviceNotification;

public class MsgListAdapter extends ListBaseAdapter<DeviceNotification> {

    private Context mContext;

    public MsgListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_msg, null);
            holder.title = (TextView) convertView.findViewById(R.id.list_msg_content);
            holder.date = (TextView) convertView.findViewById(R.id.list_msg_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final DeviceNotification noc = getItem(position);
        // Any read value other than 1, including 0, is drawn as unread.
        if (noc.getIsRead() == 1) {
            holder.title.setTextColor(Color.GRAY);
            holder.date.setTextColor(Color.GRAY);
        } else {
            holder.title.setTextColor(Color.BLACK);
            holder.date.setTextColor(Color.BLACK);
        }
        holder.title.setText(noc.getPushContent());
        holder.date.setText(noc.getCheckinTime());
        // The listener is replaced on every bind, so a recycled row acts on the notification now
        // at this position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mark the message as read and persist it
                holder.title.setTextColor(Color.GRAY);
                holder.date.setTextColor(Color.GRAY);
                noc.setIsRead((byte) 1);
                AppContext.getInstance().SavaOrUpdata(noc);
            }
        });
        return convertView;
    }


    /**
     * Holder kept as the row tag; one is created per inflated row and reused afterwards.
     */
    class Holder {
        TextView title;
        TextView date;
    }

}
