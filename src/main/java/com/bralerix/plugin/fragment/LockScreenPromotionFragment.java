/*
 * Builds a grid RecyclerView over PromotionFactory's lock patterns and passes the host's listener
 * to LockscreenRecyclerViewAdapter. The listener is captured in onAttach, before onCreateView
 * makes the adapter, so the adapter receives it. The column count arrives through newInstance's
 * arguments and is read in onCreate, before the layout manager needs it.
 */
package com.bralerix.plugin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;

/**
 * Grid of the lock patterns on offer; a tap hands the pattern to the host activity.
 */
public class LockScreenPromotionFragment extends Fragment {
    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * One column is used when the fragment was created without arguments.
     */
    private int mColumnCount = 1;
    /**
     * Stays null when the host does not implement the interface, and it is passed to the adapter
     * as it is.
     */
    private OnLockScreenPreviewInteractionListener mListener;

    public static LockScreenPromotionFragment newInstance(int columnCount) {
        LockScreenPromotionFragment fragment = new LockScreenPromotionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a listener leaves the adapter with a null listener.
        if (context instanceof OnLockScreenPreviewInteractionListener) {
            mListener = (OnLockScreenPreviewInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 when the key is absent, and GridLayoutManager does not accept a span
            // count of 0. newInstance always stores the key.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    /**
     * The list fills its page exactly: the adapter makes each cell half of the list's measured
     * width and height.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_promotion_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        recyclerView.setAdapter(new LockscreenRecyclerViewAdapter(
                PromotionFactory.getLockPatternList(getActivity()), mListener));
        return recyclerView;
    }

    public interface OnLockScreenPreviewInteractionListener {
        /**
         * Passes the adapter along with the tapped item, so the host can reach the list that was
         * tapped.
         */
        void onLockScreenPreviewInteraction(RecyclerView.Adapter adapter, ViewInfo item);
    }
}
