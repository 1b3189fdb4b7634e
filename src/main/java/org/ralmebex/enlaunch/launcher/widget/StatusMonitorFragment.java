/*
 * Drives a CpuUsageFragment by hand. onCreate, onResume, onPause and onDetach are forwarded to it,
 * and it reports readings to onChanged. onRestoreState must find the title and the bar row before
 * readings arrive, because onChanged writes to both. Bars are added only when a core reports, so
 * their count follows the highest core index seen.
 */
package org.ralmebex.enlaunch.launcher.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.VerticalUsageBar;

import unnamed.BaseWidget;
import unnamed.CpuUsageFragment;
import unnamed.IntPairListener;

/**
 * CPU monitor: one bar per core and the total in the title, refreshed every 2 seconds while
 * resumed. The readings come from a CpuUsageFragment without a view that this widget runs.
 */
public class StatusMonitorFragment extends BaseWidget implements IntPairListener {

    /**
     * Gets its lifecycle calls from this widget, which forwards them in the methods below.
     */
    private final CpuUsageFragment cpuUsage = new CpuUsageFragment();
    private TextView totalText;
    private LinearLayout bars;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cpuUsage.onCreate(savedInstanceState);
        // Registers after the helper is created, so readings come here from its first one.
        cpuUsage.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.widget_status_monitor, container, false);
    }

    @Override
    public void onRestoreState(Bundle stateBundle) {
        super.onRestoreState(stateBundle);
        View view = getView();
        totalText = (TextView) view.findViewById(R.id.text);
        bars = (LinearLayout) view.findViewById(R.id.list);
        // Shows a total of 0 before the first reading.
        onChanged(-1, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        cpuUsage.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cpuUsage.onPause();
    }

    @Override
    public void onDetach() {
        // Reverses onCreate: the inner fragment goes down before the widget does.
        cpuUsage.onDetach();
        super.onDetach();
    }

    /**
     * Core -1 is the total over all cores; cores get their bar the first time they report.
     */
    @Override
    public void onChanged(int core, int usage) {
        if (core < 0) {
            totalText.setText(getFormattedString(R.string.widget_cpu_usage, usage));
            return;
        }
        // A first report from core 3 with no bars adds four bars, and cores 0 to 2 stay at 0 until
        // they report.
        while (bars.getChildCount() <= core) {
            VerticalUsageBar bar = new VerticalUsageBar(bars.getContext());
            // Zero width with weight 1 splits the row equally among all bars.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            lp.setMargins(2, 2, 2, 2);
            bar.setPercentage(0f);
            bars.addView(bar, lp);
        }
        ((VerticalUsageBar) bars.getChildAt(core)).setPercentage(usage / 100f);
    }
}
