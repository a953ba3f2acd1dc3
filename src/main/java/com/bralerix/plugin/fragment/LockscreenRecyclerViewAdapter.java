/*
 * Shows lock-screen promotion previews as grid cells, each sized to a quarter of the list's area.
 * A tapped cell is reported to a listener once an AnimatorUtils scale animation ends.
 * onCreateViewHolder records the parent's measured size. onBindViewHolder then uses that size for
 * the cell, inflates a preview for the item through LockViewFactory, and marks the preview
 * selected or locked. Whether the "com.hilocker" package is installed decides which cell gets
 * selected: position 0 when it is absent, otherwise the position that PromotionFactory returns.
 */
package com.bralerix.plugin.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.common.promotion.PromotionUtils;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.PromotionPreviewViewSmall;
import com.bralerix.plugin.views.utils.AnimatorUtils;

import java.util.List;

public class LockscreenRecyclerViewAdapter
        extends RecyclerView.Adapter<LockscreenRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference as passed in, and read directly by binding and getItemCount. Changes to
     * the list therefore need a notify call on this adapter.
     */
    private final List<ViewInfo> mValues;
    private final LockScreenPromotionFragment.OnLockScreenPreviewInteractionListener mListener;
    /**
     * Parent size from the most recent onCreateViewHolder call; it is zero if the parent had not
     * been measured yet.
     */
    private int mRVHeight;
    private int mRVWidth;

    public LockscreenRecyclerViewAdapter(List<ViewInfo> items,
                                         LockScreenPromotionFragment.OnLockScreenPreviewInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_lockscreen, parent, false);

        mRVHeight = parent.getMeasuredHeight();
        mRVWidth = parent.getMeasuredWidth();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.mItem is read only when the animation ends, so the listener gets whatever
                // item the holder carries at that moment.
                AnimatorUtils
                        .animViewScale(holder.mView, 1f, 0.9f, 100L, 1, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (null != mListener) {
                                    mListener.onLockScreenPreviewInteraction(LockscreenRecyclerViewAdapter.this, holder.mItem);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

            }
        });

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.mView.getLayoutParams();
        // Each cell is half the parent's height and width, minus its own margins. For example, a
        // 1080 by 1600 parent with 8 px margins all round gives cells 524 wide and 784 tall, a two
        // by two fill. The cast at the line above needs the cell's layout params to support
        // margins.
        int height = mRVHeight / 2 - lp.topMargin - lp.bottomMargin;
        int width = mRVWidth / 2 - lp.leftMargin - lp.rightMargin;
        lp.height = height;
        lp.width = width;
        holder.mView.setLayoutParams(lp);

        PromotionPreviewViewSmall lockScreenView =
                (PromotionPreviewViewSmall) LockViewFactory.inflate(holder.mView.getContext(), LockViewFactory.ViewType.PROMOTION_PREVIEW, holder.mItem);
        // Holders are recycled, so the old preview is removed first; otherwise a reused cell would
        // hold two previews.
        holder.mView.removeAllViews();
        holder.mView.addView(lockScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Without that package, only position 0 is selected and unlocked, and every other cell is
        // set locked and unselected.
        if (!PromotionUtils.isPackageInstalled(holder.mView.getContext(), "com.hilocker")) {
            if (position == 0) {
                lockScreenView.addBtnSelect();
                lockScreenView.unLock();
            } else {
                lockScreenView.setLock();
                lockScreenView.unSelect();
            }
        } else {
            // With the package installed, only the cell at the saved position is changed. Other
            // cells keep the state the preview has after LockViewFactory inflates it.
            int savePosition = PromotionFactory.getLockPattern(holder.mView.getContext());
            if (savePosition == position) {
                lockScreenView.addBtnSelect();
                lockScreenView.unLock();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup mView;
        public ViewInfo mItem;

        public ViewHolder(View view) {
            super(view);
            // The cast requires the root of fragment_lockscreen to be a LinearLayout, or holder
            // creation throws ClassCastException.
            mView = (LinearLayout) view;
        }

        @Override
        public String toString() {
            return super.toString() + "'";
        }
    }
}
