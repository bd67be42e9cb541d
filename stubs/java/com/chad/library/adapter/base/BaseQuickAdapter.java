// Replacement for BaseRecyclerViewAdapterHelper (BaseQuickAdapter), which no registry here serves: written from its callers in this app.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over one row layout and a List of items: each row is inflated from the
 * layout id and bound by convert(). The list is kept by reference, so the caller's list and the
 * adapter's data are the same object.
 *
 * Extra rows: an empty view (the only row while the list is empty, once setEmptyView was called)
 * and a loading row after the last item while load-more is on (see openLoadMore). The view types
 * of those rows are large numbers, so a subclass may return any small number (its position, for
 * example) from getItemViewType for its own rows.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The animations openLoadAnimation(int) takes. */
    private static final int ALPHAIN = 1;
    private static final int SCALEIN = 2;
    private static final int SLIDEIN_BOTTOM = 3;
    private static final int SLIDEIN_LEFT = 4;
    private static final int SLIDEIN_RIGHT = 5;

    static final int LOADING_VIEW = 0x40000001;
    static final int EMPTY_VIEW = 0x40000002;
    static final int SECTION_HEADER_VIEW = 0x40000003;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemChildClickListener mChildClickListener;
    private OnRecyclerViewItemChildLongClickListener mChildLongClickListener;

    private boolean mAnimationOn;
    private int mAnimationType = ALPHAIN;
    private boolean mFirstOnly = true;
    private int mLastAnimatedPosition = -1;
    private static final int ANIMATION_DURATION = 300;

    private View mEmptyView;

    private boolean mLoadMoreOn;
    private int mPageSize;
    private boolean mLoadingMore;
    private View mLoadingView;
    private RequestLoadMoreListener mLoadMoreListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one item row. */
    protected abstract void convert(BaseViewHolder helper, T item);

    // ----- data -----

    public T getItem(int position) {
        return mData.get(position);
    }

    /** Replaces the list (kept by reference) and redraws; load-more waits for the next page. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadingMore = false;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /** Removes the item at position from the list and tells the RecyclerView. */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        return mData.size() + (isLoadingShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        return 0;
    }

    private boolean isEmptyShown() {
        return mEmptyView != null && mData.isEmpty();
    }

    private boolean isLoadingShown() {
        return mLoadMoreOn && mLoadMoreListener != null && !mData.isEmpty() && mData.size() >= mPageSize;
    }

    // ----- view holders -----

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            return new BaseViewHolder(wrap(parent, mEmptyView));
        }
        if (viewType == LOADING_VIEW) {
            if (mLoadingView == null) {
                mLoadingView = new ProgressBar(mContext);
            }
            return new BaseViewHolder(wrap(parent, mLoadingView));
        }
        final BaseViewHolder holder = createItemHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    /** Inflates the row layout; the section adapter also inflates its header rows here. */
    BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
    }

    /**
     * The empty and loading views are single views given by the caller; each holder gets its own
     * frame and the view moves into the newest one, so it never has two parents.
     */
    private View wrap(ViewGroup parent, View view) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view);
        return frame;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isEmptyShown()) {
            return;
        }
        if (position >= mData.size()) {
            if (isLoadingShown() && !mLoadingMore) {
                mLoadingMore = true;
                mLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        bindItem((BaseViewHolder) holder, position);
    }

    /** Binds an item row; the section adapter sends header rows to convertHead instead. */
    void bindItem(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    // ----- animation -----

    public void openLoadAnimation() {
        mAnimationOn = true;
    }

    /** 1 fade in, 2 scale in, 3 slide in from the bottom, 4 from the left, 5 from the right. */
    public void openLoadAnimation(int animationType) {
        mAnimationOn = true;
        mAnimationType = animationType;
    }

    /** true: a row animates only the first time its position appears. */
    public void isFirstOnly(boolean firstOnly) {
        mFirstOnly = firstOnly;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (!mAnimationOn || isEmptyShown() || position < 0 || position >= mData.size()) {
            return;
        }
        if (mFirstOnly && position <= mLastAnimatedPosition) {
            return;
        }
        mLastAnimatedPosition = Math.max(mLastAnimatedPosition, position);
        for (Animator animator : animators(holder.itemView)) {
            animator.setDuration(ANIMATION_DURATION).start();
        }
    }

    private Animator[] animators(View view) {
        switch (mAnimationType) {
            case SCALEIN:
                return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)};
            case SLIDEIN_BOTTOM:
                return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)};
            case SLIDEIN_LEFT:
                return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0)};
            case SLIDEIN_RIGHT:
                return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0)};
            default:
                return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        }
    }

    // ----- empty view and load-more -----

    /** Shown as the only row whenever the list is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    /** Turns load-more on: the loading row shows after the items once a full page is loaded. */
    public void openLoadMore(int pageSize, boolean enable) {
        mPageSize = pageSize;
        mLoadMoreOn = enable;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    /**
     * Appends a loaded page; isNextLoad false ends load-more (no more pages).
     */
    public void notifyDataChangedAfterLoadMore(List<T> data, boolean isNextLoad) {
        mData.addAll(data);
        mLoadMoreOn = isNextLoad;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    // ----- listeners -----

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        mChildClickListener = listener;
    }

    public void setOnRecyclerViewItemChildLongClickListener(OnRecyclerViewItemChildLongClickListener listener) {
        mChildLongClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnRecyclerViewItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * Set on a child view of a row through BaseViewHolder.setOnClickListener: a click on that view
     * goes to the adapter's item child click listener with the row's position.
     */
    public class OnItemChildClickListener implements View.OnClickListener {
        BaseViewHolder holder;

        @Override
        public void onClick(View v) {
            int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
            if (mChildClickListener != null && position != RecyclerView.NO_POSITION) {
                mChildClickListener.onItemChildClick(BaseQuickAdapter.this, v, position);
            }
        }
    }

    /** The long-click counterpart of OnItemChildClickListener. */
    public class OnItemChildLongClickListener implements View.OnLongClickListener {
        BaseViewHolder holder;

        @Override
        public boolean onLongClick(View v) {
            int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
            return mChildLongClickListener != null && position != RecyclerView.NO_POSITION
                    && mChildLongClickListener.onItemChildLongClick(BaseQuickAdapter.this, v, position);
        }
    }
}
