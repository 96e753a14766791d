/*
 * Stand-in for the ListItemView library, which no registry here serves: a list row that shows a
 * title line above a subtitle line.
 */
package com.lucasurbas.listitemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemView extends LinearLayout {
    private final TextView title;
    private final TextView subtitle;

    public ListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(18);
        subtitle = new TextView(context);
        addView(title);
        addView(subtitle);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }

    /** The row has one look, whatever the mode. */
    public void setDisplayMode(int displayMode) {
    }
}
