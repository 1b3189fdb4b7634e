/*
 * Draws the file cache's size as a bar and a KB count. The views are found in onRestoreState, and
 * FileCache reports to onSizeChanged only between onResume and onPause, which register and clear
 * this widget.
 */
package org.ralmebex.enlaunch.launcher.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.UsageBar;

import unnamed.BaseWidget;
import unnamed.CacheSizeListener;
import unnamed.FileCache;

/**
 * Developer widget showing how full the file cache is against its 10 MB limit. FileCache reports
 * the size after each purge while this widget is resumed.
 */
public class CacheMonitorFragment extends BaseWidget implements CacheSizeListener {

    private TextView sizeText;
    private UsageBar usageBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.widget_cache_monitor, container, false);
    }

    @Override
    public void onRestoreState(Bundle stateBundle) {
        super.onRestoreState(stateBundle);
        View view = getView();
        sizeText = (TextView) view.findViewById(R.id.text);
        usageBar = (UsageBar) view.findViewById(R.id.progress_bar);
        // 10485760 bytes is 10 × 1024 × 1024, so the text reads 0 of 10240 KB until the first
        // report.
        onSizeChanged(0, 10485760L);
    }

    @Override
    public void onResume() {
        super.onResume();
        FileCache.setSizeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FileCache.setSizeListener(null);
    }

    @Override
    public void onSizeChanged(long size, long limit) {
        // Clamped at 1, so 15 MB against a 10 MB limit still draws a full bar.
        usageBar.setPercentage(Math.min(1f, (float) size / limit));
        // Integer KB: 1536 bytes show as 1.
        sizeText.setText(getFormattedString(R.string.widget_cache_size, (int) (size / 1024), (int) (limit / 1024)));
    }
}
