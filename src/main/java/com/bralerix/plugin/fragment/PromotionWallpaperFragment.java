/*
 * Shows PromotionFactory's wallpaper list as a grid of images, with one ViewHolder per cell, and
 * forwards each tap to the host activity. The column count comes in through newInstance's
 * arguments and is read in onCreate, before onCreateView builds the layout manager. The host
 * listener is held only between onAttach and onDetach. Every click checks it, so a tap that
 * arrives after detach does nothing.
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
import android.widget.ImageView;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.utils.ResUtils;

import java.util.List;

/**
 * Grid of the wallpapers on offer; a tap hands the wallpaper to the host activity.
 */
public class PromotionWallpaperFragment extends Fragment {
    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * One column applies when there are no arguments; a bundle without the key would give 0
     * instead.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    public static PromotionWallpaperFragment newInstance(int columnCount) {
        PromotionWallpaperFragment fragment = new PromotionWallpaperFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the listener; a host that is not one just gets no taps.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // newInstance always stores the key, so this is the count the caller chose.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_promotion_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        // The list is built fresh on each view creation; with three wallpapers, the grid has three
        // cells.
        recyclerView.setAdapter(new WallpaperAdapter(PromotionFactory.getWallpaperList(getActivity())));
        return recyclerView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference, so the adapter's click check sees null after detach.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ViewInfo item);
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
        private final List<ViewInfo> mValues;

        WallpaperAdapter(List<ViewInfo> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell layout's root must be an ImageView, as both the cast and the holder assume.
            return new ViewHolder((ImageView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_promotion_wallpaper, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The holder remembers the item bound to it last, so the listener below reports that
            // item even after the holder is recycled for another position.
            holder.mItem = mValues.get(position);
            // image is a drawable name that is turned into a resource id at bind time, so
            // "wallpaper_1" becomes the id of that drawable.
            holder.mImage.setImageResource(ResUtils.getResDrawableId(holder.mImage.getContext(), holder.mItem.image));
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is read when the tap happens, not when the cell is bound, so a
                    // listener cleared in onDetach takes effect at once.
                    if (mListener != null) {
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView mImage;
            /**
             * Replaced on every bind; the click handler reads this field, not the position.
             */
            ViewInfo mItem;

            ViewHolder(ImageView view) {
                super(view);
                mImage = view;
            }
        }
    }
}
