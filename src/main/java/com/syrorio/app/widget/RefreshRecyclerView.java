package com.syrorio.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RefreshRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    public RefreshRecyclerView(Context context) {
        this(context,null);
    }

    public RefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs a LinearLayoutManager, because the cast fails with any other manager. loadMore fires
     * only when scrolling stops with the last item fully visible. With an empty adapter, both
     * sides of the comparison are -1, so it also fires.
     */
    @Override
    public void onScrollStateChanged(int state) {
        //先找到最后显示条目
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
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
        // The parent is notified after the load-more check.
        super.onScrollStateChanged(state);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.loadMoreListener=onLoadMoreListener;
    }

    /**
     * Inside an outer scroll, which leaves the height unspecified, an AT_MOST height this large
     * lets the list measure to its full content height. The shift by 2 keeps the value within the
     * size bits of a MeasureSpec. Elsewhere the list keeps the height it is given and scrolls.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec,MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? expandSpec : heightSpec);
    }

    public interface OnLoadMoreListener{
        void loadMore();
    }

}
