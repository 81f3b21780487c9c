/*
 * A full-size placeholder for lists that shows a spinner, a message and a retry hint according to
 * one of five states. setErrorType switches the visible parts and the text. The no-data text can
 * be changed, and it is applied at once when a no-data state is showing. One click listener on the
 * whole layout passes taps to the caller's listener, but only in the failed state and the
 * clickable no-data state.
 */
package net.beldeto.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list's empty view. Error types: 1 load failed, tap to retry; 2 loading; 3 no data;
 * 4 hidden; 5 no data, tap to retry. The layout click listener acts only for types 1 and 5.
 */
public class EmptyView extends LinearLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int NODATA_ENABLE_CLICK = 5;

    private final ProgressBar progress;
    private final TextView text;
    private final TextView hint;
    /**
     * Used by both no-data states, and kept so setErrorType can apply it again after another state
     * has been shown.
     */
    private String noDataContent = "暂无数据";
    private int errorType;
    private View.OnClickListener listener;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        hint = new TextView(context);
        hint.setTextColor(Color.GRAY);
        hint.setText("点击重试");
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Always clickable, so the shown view also keeps touches from the list below it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnLayoutClickListener may be called
                // before or after the state is set.
                if (listener != null && (errorType == NETWORK_ERROR || errorType == NODATA_ENABLE_CLICK))
                    listener.onClick(v);
            }
        });
        // A new view starts with the spinner and the loading text until a caller sets another
        // state.
        setErrorType(NETWORK_LOADING);
    }

    public void setErrorType(int type) {
        errorType = type;
        // Only HIDE_LAYOUT hides the view; every other value, even an unknown one, leaves it
        // visible.
        setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
        progress.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
        // The hint shows only for NODATA_ENABLE_CLICK, since NETWORK_ERROR already carries its
        // retry prompt in the main text.
        hint.setVisibility(type == NODATA_ENABLE_CLICK ? View.VISIBLE : View.GONE);
        // HIDE_LAYOUT and unknown types leave the previous text unchanged.
        switch (type) {
            case NETWORK_ERROR:
                text.setText("加载失败，点击重试");
                break;
            case NETWORK_LOADING:
                text.setText("加载中...");
                break;
            case NODATA:
            case NODATA_ENABLE_CLICK:
                text.setText(noDataContent);
                break;
        }
    }

    public void setNoDataContent(String content) {
        noDataContent = content;
        // In other states the text is only stored, and it shows on the next switch to a no-data
        // state.
        if (errorType == NODATA || errorType == NODATA_ENABLE_CLICK) text.setText(content);
    }

    public void setOnLayoutClickListener(View.OnClickListener l) {
        listener = l;
    }
}
