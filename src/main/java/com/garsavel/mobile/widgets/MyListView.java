/*
 * Pulls a header into view as the finger drags down from the top of the list. It moves through
 * four states: DONE; PULL_TO_REFRESH while the reveal is shorter than the header;
 * RELEASE_TO_REFRESH once the reveal reaches the header's full height; and REFRESHING after
 * release, until onRefreshComplete. A negative top padding equal to the header's height hides it,
 * and the drag distance sets that padding. The list learns whether it is at its top only through
 * setFirstItemIndex, which starts at 0 and must be kept current by the owner.
 */
package com.garsavel.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that reloads when it is pulled down past its refresh header, from the top of the
 * list, and let go; onRefreshComplete hides the header again.
 */
public class MyListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /** Finger travel counts half toward the header's reveal. */
    private static final int RATIO = 2;

    private final LinearLayout header;
    private final TextView headerView;
    private final int headerHeight;
    private OnRefreshListener refreshListener;
    private int firstItemIndex;
    private int state = DONE;
    private float startY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is 50dp tall, in pixels.
        headerHeight = Math.round(50 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        header = new LinearLayout(context);
        header.addView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        // A top padding of -headerHeight hides the header fully; 0 shows all of it.
        header.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(header, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setFirstItemIndex(int firstItemIndex) {
        this.firstItemIndex = firstItemIndex;
    }

    public void onRefreshComplete() {
        state = DONE;
        headerView.setText("下拉刷新");
        header.setPadding(0, -headerHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A drag only counts if it begins with the list at its top; -1 means there is no valid
            // start point.
            startY = firstItemIndex == 0 ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            // If the list reaches its top partway through a move, the drag starts counting from
            // that point.
            if (startY < 0 && firstItemIndex == 0) {
                startY = ev.getY();
            }
            if (startY >= 0 && state != REFRESHING) {
                // With headerHeight 100, a 150px drag gives reveal 75, PULL_TO_REFRESH and padding
                // -25. A 200px drag gives reveal 100, RELEASE_TO_REFRESH and padding 0.
                int reveal = (int) (ev.getY() - startY) / RATIO;
                // Moving back above the start point leaves the state and padding as they were last
                // set.
                if (reveal > 0) {
                    state = reveal >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    headerView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
                    header.setPadding(0, reveal - headerHeight, 0, 0);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startY = -1;
            // A refresh starts only if the last move reached full height; a shorter pull closes
            // the header again through onRefreshComplete.
            if (state == RELEASE_TO_REFRESH) {
                state = REFRESHING;
                headerView.setText("正在刷新…");
                header.setPadding(0, 0, 0, 0);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else if (state == PULL_TO_REFRESH) {
                onRefreshComplete();
            }
            break;
        default:
            break;
        }
        // The list still gets every event, so it scrolls normally alongside the header.
        return super.onTouchEvent(ev);
    }
}
