// Small working replacement for SwipyRefreshLayout: pulling its child down at the top refreshes with TOP, pulling it up at the end with BOTTOM.
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * No setDirection here: pulls from either edge always refresh, whereas the library only reacts in
 * the direction it was set to.
 */
public class SwipyRefreshLayout extends FrameLayout
{
    public interface OnRefreshListener
    {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private OnRefreshListener objListener;
    private boolean Refreshing = false;
    private float StartY;
    private boolean AtTop, AtBottom;
    private SwipyRefreshLayoutDirection Direction;
    private float Threshold;
    private int TouchSlop;

    public SwipyRefreshLayout(Context context)
    {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Threshold = 64 * context.getResources().getDisplayMetrics().density;
        TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        objListener = listener;
    }

    /**
     * Only stores the flag and draws no progress indicator, unlike the library, which shows or
     * hides its spinner here.
     */
    public void setRefreshing(boolean refreshing)
    {
        Refreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return Track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        Track(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && Direction != null)
        {
            float dy = ev.getY() - StartY;
            if (Direction == SwipyRefreshLayoutDirection.TOP ? dy > Threshold : -dy > Threshold)
            {
                Refreshing = true;
                if (objListener != null)
                {
                    objListener.onRefresh(Direction);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            Direction = null;
        }
        return true;
    }

    //////// Follows a drag: it is ours once it pulls away from an edge the child can't scroll past ////////
    private boolean Track(MotionEvent ev)
    {
        if (Refreshing || getChildCount() == 0)
        {
            return false;
        }
        View child = getChildAt(0);
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                StartY = ev.getY();
                AtTop = !child.canScrollVertically(-1);
                AtBottom = !child.canScrollVertically(1);
                Direction = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - StartY;
                if (Direction == null && AtTop && dy > TouchSlop)
                {
                    Direction = SwipyRefreshLayoutDirection.TOP;
                }
                else if (Direction == null && AtBottom && -dy > TouchSlop)
                {
                    Direction = SwipyRefreshLayoutDirection.BOTTOM;
                }
                break;
        }
        return Direction != null;
    }
}
