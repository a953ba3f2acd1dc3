/*
 * A RecyclerView adapter that shows one fixed header and then a grid of theme items taken from a
 * list. The header is chosen by position and view type, and it holds the activate, more-themes and
 * locker controls, a banner ad, and a ripple arrow view. Item cards have their outer margin
 * doubled, alternating left and right, to form two columns. Every click is passed to an optional
 * ActionListener along with the item list and the item's index with the header removed. The
 * adapter keeps the last banner and ripple view so onDestroy can release them.
 */
package com.bralerix.plugin.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.google.android.gms.ads.AdView;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.utils.NetworkTools;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.views.widgets.RippleSlideView;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;

    private List<Item> mItems;
    /**
     * Base card margin, copied from the layout's left margin whenever an item holder is created;
     * setMargin spreads it as single and double margins.
     */
    public int mMarginLeft;

    /**
     * Used both as the number of header rows and as the header's view type. Item index is always
     * position minus this, and items use type 0.
     */
    private int mRetainedCount = 1;
    private AdView adView;
    private ActionListener actionListener;

    private RippleSlideView mRippleSlideView;

    public RecommendAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Item> items) {
        // The list is kept by reference with no change notice, so the caller must refresh the
        // adapter after setting it.
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        if (type == mRetainedCount) {
            final View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.acitivity_main_header, viewGroup, false);
            holder = new HeaderViewHolder(headerView);
        } else {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_theme, viewGroup, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (getItemViewType(pos) == mRetainedCount) {
            // header, nothing to bind
        } else if (getItemViewType(pos) == 0) {
            ViewHolder themeHolder = (ViewHolder) holder;
                themeHolder.mRecommendIV.setImage(mItems.get(pos - mRetainedCount).image);
                themeHolder.mRecommendIV.setTitle(mItems.get(pos - mRetainedCount).name);
                themeHolder.setMargin(pos);
        }
    }

    @Override
    public int getItemCount() {
        // With no list set, only the header row is counted, so the grid shows the header alone.
        return mItems == null ? mRetainedCount : (mItems.size() + mRetainedCount);
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ?  mRetainedCount : 0;
    }

    /**
     * The banner goes in at index 0 of the header's ad container, and the ad icon stays hidden
     * until the load succeeds. Either callback shows the keyboard preview, even before the
     * 5-second timer in the header runs out.
     */
    private void setAdmobBannerAd(ViewGroup headerView) {
        adView = new AdView(mContext);
        ((FrameLayout) headerView.findViewById(com.google.android.gms.R.id.ad_container)).addView(adView, 0);

        final View imageView = headerView.findViewById(R.id.icon_ad);
        imageView.setVisibility(View.GONE);

        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(), adView, new SimpleAdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                final ImageView preview = headerView.findViewById(R.id.keyboard_show);
                preview.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdLoadFailed() {
                final ImageView preview = headerView.findViewById(R.id.keyboard_show);
                preview.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdStartLoad(boolean cached) {
            }
        });
    }

    /**
     * Call from the host's teardown to release the banner and stop the ripple view. Only the last
     * header built is kept here; building another releases the one before.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        if (mRippleSlideView != null) {
            mRippleSlideView.onDestroy();
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public interface ActionListener {
        void onMoreClicked();

        void onHiLockerClicked();

        void onThemeClicked(List<Item> items, int pos);

        void onThemeActionClicked(List<Item> items, int pos);

        void onActiveClicked();
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HeaderViewHolder(View view) {
            super(view);

            Button activeButton = view.findViewById(R.id.btn_active);
            TextView moreButton = view.findViewById(R.id.btn_more_theme);
            View locker = view.findViewById(R.id.hilocker);

            final ImageView preview = view.findViewById(R.id.keyboard_show);
            // Stored on the adapter, so a newly created header first releases the banner and
            // ripple of the one it replaces.
            onDestroy();
            mRippleSlideView = view.findViewById(R.id.locker_more);

            activeButton.setText(R.string.activate_theme);
            // The label defaults to the theme text; the emoji flag wins over the sound flag, and
            // the sound text applies only when the emoji flag is off.
            if (BuildConfig.EMOJI) {
                activeButton.setText(R.string.activate_emoji);
            } else if (BuildConfig.SOUND) {
                activeButton.setText(R.string.activate_sound);
            }

            if (BuildConfig.STICKER) {
                // A name lookup returns 0 when no drawable of that name exists, in which case the
                // preview keeps the image from the layout.
                int resId = mContext.getResources().getIdentifier("keyboard_preview", "drawable", mContext.getPackageName());
                if (resId != 0) {
                    preview.setImageResource(resId);
                }
            }

            // With ads on and a network, the preview is hidden but keeps its space, then shown
            // after 5 seconds. A banner load or failure can show it sooner.
            if (BuildConfig.SHOW_AD && NetworkTools.isNetworkConnected(mContext)) {
                preview.setVisibility(View.INVISIBLE);
                preview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preview.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            }
            // The header layout's root must be a LinearLayout for this cast to work.
            setAdmobBannerAd((LinearLayout) view);

            mRippleSlideView.startArrowAnimation();
            mRippleSlideView.setOnClickListener(this);

            activeButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            locker.setOnClickListener(this);
            // Returning true uses up every touch event, so the click listener is never reached;
            // only the lift of the finger calls onHiLockerClicked, once a tap.
            locker.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && actionListener != null) {
                        actionListener.onHiLockerClicked();
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hilocker:
                case R.id.locker_more:
                    if (actionListener != null) {
                        actionListener.onHiLockerClicked();
                    }
                    break;
                case R.id.btn_active:
                    if (actionListener != null) {
                        actionListener.onActiveClicked();
                    }
                    break;
                case R.id.btn_more_theme:
                    if (actionListener != null) {
                        actionListener.onMoreClicked();
                    }
                    break;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SingleThemeView mRecommendIV;

        public ViewHolder(View view) {
            super(view);
            mRecommendIV = view.findViewById(R.id.iv_recommend);
            // Read from the freshly inflated params, before setMargin has changed them, so it
            // holds the layout's value and not a doubled one.
            mMarginLeft = ((LinearLayout.LayoutParams) mRecommendIV.getLayoutParams()).leftMargin;
            mRecommendIV.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.button_action) {
                        // The header row comes off the adapter position, so the first card reports
                        // index 0.
                        int pos = getAdapterPosition() - mRetainedCount;
                        if (actionListener != null) {
                            actionListener.onThemeActionClicked(mItems, pos);
                        }
                    }
                }
            });

            mRecommendIV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition() - mRetainedCount;
                    if (actionListener != null) {
                        actionListener.onThemeClicked(mItems, pos);
                    }
                }
            });
        }

        /**
         * Position 1, the first item, gives (1 - 1) % 2 == 0, so odd items get the doubled margin
         * on the left and even items on the right. In a right-to-left layout the sides swap. If
         * the margin already matches, it returns early so the params are not set again on each
         * bind.
         */
        public void setMargin(int pos) {
            boolean odd = (pos - 1) % 2 == 0;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecommendIV.getLayoutParams();
            if (PackageUtil.isRTL(mContext)) {
                odd = !odd;
            }
            if (odd) {
                if (params.leftMargin == mMarginLeft * 2) {
                    return;
                }
                params.setMargins(mMarginLeft * 2, mMarginLeft, mMarginLeft, mMarginLeft);
            } else {
                if (params.rightMargin == mMarginLeft * 2) {
                    return;
                }
                params.setMargins(mMarginLeft, mMarginLeft, mMarginLeft * 2, mMarginLeft);
            }
            mRecommendIV.setLayoutParams(params);
        }
    }
}
