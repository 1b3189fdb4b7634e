/*
 * A vertical pager that flips through its child pages on a timer driven by Handler message 0.
 * onFinishInflate builds the handler, with a WidgetMessageHandler for this pager as its callback,
 * and then calls start. start posts the first message; handleMessage turns message 0 into
 * advancePage, which moves one page on and, while running, posts the next message. Touching
 * removes pending messages and releasing reposts one, so the handler must exist before start or a
 * touch event.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import unnamed.PagedView;
import unnamed.WidgetMessageHandler;
import unnamed.BuildFlags;

public class WidgetMessagePager extends PagedView {
    /**
     * Base period of 24000 ms. Derived delays: 48000 after wrapping to the first page, 3000
     * between pages, 12000 after start or a touch release.
     */
    private int delayMillis;
    private boolean running;
    private Handler handler;
    private Handler.Callback callback;
    public WidgetMessagePager(Context context) {
        super(context);
        initialize();
    }

    public WidgetMessagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WidgetMessagePager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    void initialize() {
        // Touch slop of 5 density-independent pixels, e.g. 10 pixels at density 2.
        setTouchSlop((int)(5*BuildFlags.displayMetrics.density));
        delayMillis = 24000;
        setFlipMultiplier(12*2);
        setAllowOverscrolling(false);
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            advancePage();
            break;
        }
        return false;
    }

    private void advancePage() {
        int currentPage = getCurrentPage();
        int childCount = getChildCount();
        int nextPage = currentPage+1;
        
        // Past the last page it wraps to the first. With 3 children and current page 2, nextPage 3
        // ≥ 3 snaps to page 0 and waits 48000 ms.
        if (nextPage >= childCount) {
            snapToPage(0);
            if (running) {
                handler.sendEmptyMessageDelayed(0, delayMillis*2);
            }
        } else {
            if (running) {
                // The next tick is queued before snapping, so the interval is counted from here
                // and not from the end of the scroll.
                handler.sendEmptyMessageDelayed(0, delayMillis/8);
            }
            snapToPage(nextPage);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(1);
        callback = new WidgetMessageHandler(this);
        handler = new Handler(callback);
        // Must follow the handler's creation, because start posts to it.
        start();
    }

    @Override
    public void onTouchStateChanged(int touchState) {
        // Touch state 1 pauses the automatic paging; any other state resumes it.
        if (touchState == 1) {
            if (running) {
                handler.removeMessages(0);
            }
        } else {
            if (running) {
                // `running` is never cleared in this class, so after a release the paging always
                // resumes.
                handler.sendEmptyMessageDelayed(0, delayMillis/2);
            }
            snapToNearestPage();
        }
        super.onTouchStateChanged(touchState);
    }

    public void start() {
        // The guard keeps repeated calls from starting a second chain of timer messages.
        if (!running) {
            running = true;
            handler.sendEmptyMessageDelayed(0, delayMillis/2);
        }
    }

}
