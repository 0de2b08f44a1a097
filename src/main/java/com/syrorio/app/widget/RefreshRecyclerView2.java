/*
 * RecyclerView that calls a load-more listener each time scrolling comes to rest with the last
 * item fully in view. It needs a LinearLayoutManager, because the layout manager is cast to that
 * type on every scroll state change.
 */
package com.syrorio.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RefreshRecyclerView2 extends RecyclerView {
    /**
     * Null until setOnLoadMoreListener is called, and while null the end-of-list check does
     * nothing.
     */
    private OnLoadMoreListener loadMoreListener;
    public RefreshRecyclerView2(Context context) {
        this(context,null);
    }

    public RefreshRecyclerView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollStateChanged(int state) {
        //先找到最后显示条目
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        // Checking only at idle fires once per settled scroll. With 20 items and position 19 fully
        // visible, 19 == 20 - 1 triggers loadMore. With no items both sides are -1, so it fires
        // then too.
        if(state==RecyclerView.SCROLL_STATE_IDLE)
        {
            //获取最后完整显示的item位置
            int lastVisiblePosition=llm.findLastCompletelyVisibleItemPosition();
            //获取所有item数量
            int totalVisiblePosition=llm.getItemCount();
            //当最后显示的item和最后一条item进行比较
            if(lastVisiblePosition==totalVisiblePosition-1&&loadMoreListener!=null)
            {
                //最后的条目和总的条目一致，说明到底部了
                loadMoreListener.loadMore();
            }
        }
        super.onScrollStateChanged(state);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.loadMoreListener=onLoadMoreListener;
    }

    public interface OnLoadMoreListener{
        void loadMore();
    }

}
