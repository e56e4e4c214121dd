/*
 * Shows a playback line with start and end time labels. setEnd and setStart format durations with
 * DateUtil.getTime, and setPbPosition sizes the playing line as a share of the full line.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.DateUtil;

public class WgPlayProgressBar extends RelativeLayout {

    private String logTag;
    private Context context;
    private View progressLine;
    private View progressLinePlaying;
    public TextView startText;
    public TextView endText;
    /**
     * Width of the full line, cached on first use; 0 means it has not been measured yet.
     */
    private int progressWidth = 0;

    public WgPlayProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logTag = "WgPlayProgressBar";
        this.context = context;
        initView();
    }

    public WgPlayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.logTag = "WgPlayProgressBar";
        this.context = context;
        initView();
    }

    public WgPlayProgressBar(Context context) {
        super(context);
        this.logTag = "WgPlayProgressBar";
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.wg_play_progress_bar,this);
        this.progressLine = findViewById(R.id.wg_play_progress_line);
        this.progressLinePlaying = findViewById(R.id.wg_play_progress_line_playing);
        this.startText = ((TextView) findViewById(R.id.wg_play_progress_start));
        this.endText = ((TextView) findViewById(R.id.wg_play_progress_end));
    }

    public void setEnd(int endDuration) {
        this.endText.setText(DateUtil.getTime(endDuration));
    }

    /**
     * position is a percentage from 0 to 100. With a 300-pixel line, 40 passes 120 and 3 to
     * resizeView.
     */
    public void setPbPosition(int position) {
        // Before layout, getWidth returns 0 and the cache stays 0, so a later call measures again;
        // until then the playing line gets width 0.
        if (this.progressWidth == 0) {
            this.progressWidth = this.progressLine.getWidth();
        }
        // Only position 0 resets the start label; other positions leave it to setStart.
        if (position == 0){
            setStart(0);
        }
        // Scale the playing line to the given percentage of the full line width
        ToastUtil.resizeView(this.progressLinePlaying,(this.progressWidth * position) / 100, 3);
    }

    public void setStart(int startDuration) {
        this.startText.setText(DateUtil.getTime(startDuration));
    }
}
