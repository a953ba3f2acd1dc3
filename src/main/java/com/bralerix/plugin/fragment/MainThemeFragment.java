/*
 * Runs the main screen: a grid of recommended items fed by DataCenter, plus a floating ad frame.
 * Grid actions become keyboard state actions, ads, store links, dialogs and tracking events.
 * onCreateView registers a local broadcast receiver, then builds the adapter listener before the
 * grid so the adapter receives it. onViewCreated requests data, and the receiver refills the grid
 * when the recommend action arrives. The active button runs the current State from
 * ImeStateManager, then afterAction chooses an ad or follow-up by the state's type.
 * mActiveAdShowState links an ad opened there to a later onMainStart call.
 */
package com.bralerix.plugin.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.common.track.Tracker;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.EmojiReadyState;
import com.zalrara.thememodule.state.EmptyState;
import com.zalrara.thememodule.state.InactiveState;
import com.zalrara.thememodule.state.KeyboardActiveState;
import com.zalrara.thememodule.state.LowVersionState;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.SoundReadyState;
import com.zalrara.thememodule.state.State;
import com.zalrara.thememodule.state.StickerReadyState;
import com.zalrara.thememodule.state.ThemeReadyState;
import com.bralerix.plugin.activities.CheckOutActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.ad.core.FloatBox;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.views.adapters.RecommendAdapter;

import java.util.HashMap;
import java.util.List;

public class MainThemeFragment extends Fragment {
    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";

    private RecyclerView mRecommendRV;
    private FrameLayout mFloatLayout;
    private RecommendAdapter mRecommendAdapter;
    private RecommendAdapter.ActionListener mActionListener;
    /**
     * Set true when the active ad opens for a ThemeReadyState; cleared by onMainStart once it has
     * launched CheckOutActivity.
     */
    private boolean mActiveAdShowState;
    /**
     * Host-side callback for the lock entry; mActionListener, the adapter-side listener, forwards
     * onHiLockerClicked to it.
     */
    private InteractListener actionListener;

    public MainThemeFragment() {
        // Required empty public constructor
    }

    public static MainThemeFragment newInstance() {
        Bundle args = new Bundle();
        MainThemeFragment fragment = new MainThemeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main_theme, container, false);
        mRecommendRV = contentView.findViewById(R.id.rv_recommend);
        mFloatLayout = contentView.findViewById(R.id.floating_ad_frame);
        registerReceiver();
        // Must run before setupRecyclerView, which passes mActionListener to the adapter; in the
        // other order the adapter would get null.
        setActionListener();
        setupRecyclerView();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only starts a request. The grid fills when the receiver from onCreateView gets
        // RD_LOAD_SUCCESS_ACTION, or earlier from data setupRecyclerView found cached.
        fetch();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // FloatBox is looked up per activity; it is resumed here and released in onDestroyView.
        FloatBox.getInstance(getActivity()).onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecommendAdapter != null) {
            mRecommendAdapter.onDestroy();
        }
        // Adapter and float box are torn down with the view, while the receiver stays registered
        // until onDetach.
        FloatBox.getInstance(getActivity()).releaseAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mBroadcastReceiver != null) {
            // Unregistered in onDetach, not onDestroyView, matching the field surviving view
            // recreation; registerReceiver skips when the field is already set, so it is cleared
            // for a fragment that is added again.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Opens CheckOutActivity once after an active ad has opened, then clears the flag so the next
     * call does nothing.
     */
    public void onMainStart() {
        if (getActiveAdShowState()) {
            Intent intent = new Intent(getContext(), CheckOutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            setActiveAdShowState(false);
        }
    }

    public void fetch() {
        DataCenter.getInstance().request();
    }

    private void setupRecyclerView() {
        mRecommendAdapter = new RecommendAdapter(getActivity());
        // Two columns, with the span lookup below making position 0 span both as a full-width
        // first row. Every later item takes one column, so items 1 and 2 share the second row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        mRecommendRV.setLayoutManager(layoutManager);
        mRecommendRV.setHasFixedSize(true);
        mRecommendRV.setAdapter(mRecommendAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        mRecommendAdapter.setActionListener(mActionListener);
        // Fills from data DataCenter already holds, so a recreated view shows items without
        // waiting for the broadcast. A null result or an empty list leaves the adapter unfilled
        // until the broadcast arrives.
        ResultData<ResourceList> resultData = DataCenter.getInstance().getRecommendData();
        if (resultData != null) {
            if (resultData.data.resourceList != null && resultData.data.resourceList.size() > 0) {
                mRecommendAdapter.setData(resultData.data.resourceList);
                mRecommendAdapter.notifyDataSetChanged();
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver;

    private void registerReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the recommend action refills the grid; AD_LOAD_SUCCESS_ACTION is also
                    // in the filter but changes nothing here.
                    if (intent.getAction().equals(RD_LOAD_SUCCESS_ACTION)) {
                        if (mRecommendAdapter != null) {
                            mRecommendAdapter.setData(DataCenter.getInstance().getRecommendData().data.resourceList);
                            mRecommendAdapter.notifyDataSetChanged();
                        }
                    }

                }
            };
            // The filter is an anonymous IntentFilter subclass whose initializer adds the second
            // action, so one receiver gets both.
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(mBroadcastReceiver, new IntentFilter(AD_LOAD_SUCCESS_ACTION) {
                        {
                            addAction(RD_LOAD_SUCCESS_ACTION);
                        }
                    });
        }
    }

    /**
     * Stores the host listener and returns this, so it can be chained after newInstance.
     */
    public MainThemeFragment setActionListener(InteractListener listener) {
        actionListener = listener;
        return this;
    }

    /**
     * This no-argument overload builds the adapter listener; it is unrelated to the chaining
     * setter above apart from forwarding to actionListener.
     */
    public void setActionListener() {
        mActionListener = new RecommendAdapter.ActionListener() {
            @Override
            public void onHiLockerClicked() {
                if (actionListener != null) {
                    actionListener.onLockClicked();
                }
            }

            @Override
            public void onActiveClicked() {
                final State state = ImeStateManager.getInstance().getState(getContext());
                if (state != null) {
                    // The extras of a SmartCross open of the home screen go on to the keyboard.
                    if (state instanceof KeyboardActiveState) {
                        ((KeyboardActiveState) state).setIntent(getActivity().getIntent());
                    }
                    // action runs the state's own step first; afterAction then adds the ad or
                    // follow-up for that state's type.
                    state.action(getContext());
                    afterAction(state);
                    Tracker.onEvent(getContext(), "active_click");
                }
                // Cancels the activation notification whether or not a state was found.
                ActiveNotificationService.cancel(true);
            }

            @Override
            public void onMoreClicked() {
                State state = ImeStateManager.getInstance().getState(getContext());
                if (state != null) {
                    Tracker.onEvent(getContext(), "more_click");
                    // Ready and inactive states start the keyboard directly with no ad.
                    // NotInstalledState shows the install dialog with refer "more", and
                    // LowVersionState opens the store. KeyboardActiveState and EmptyState match no
                    // branch, so only the event is tracked.
                    if (state instanceof ThemeReadyState) {
                        ((ThemeReadyState) state).startKeyboard(getContext());
                    } else if (state instanceof InactiveState) {
                        ((InactiveState) state).startKeyboard(getContext());
                    } else if (state instanceof NotInstalledState) {
                        Tracker.onEvent(getContext(), "NOT_INSTALL_DIALOG_SHOW");
                        showNotInstallDialog("more", state.getImePkgName());
                    } else if (state instanceof EmojiReadyState) {
                        ((EmojiReadyState) state).startKeyboard(getContext());
                    } else if (state instanceof SoundReadyState) {
                        ((SoundReadyState) state).startKeyboard(getContext());
                    } else if (state instanceof StickerReadyState) {
                        ((StickerReadyState) state).startKeyboard(getContext());
                    } else if (state instanceof LowVersionState) {
                        PackageUtil.gotoGooglePlay(getContext(), state.getImePkgName(), "more");
                    }
                }
            }

            @Override
            public void onThemeClicked(List<Item> itemList, int position) {
                // Out-of-range positions are ignored instead of throwing; for example -1, or 5 in
                // a five-item list.
                if (position >= 0 && (itemList != null && itemList.size() > position)) {
                    Item item = itemList.get(position);
                    if (!TextUtils.isEmpty(item.pkgName)) {
                        getContext().startActivity(ThemeDetailActivity.newIntent(getContext(), item));

                        HashMap<String, String> param = new HashMap<>();
                        // item_id is one-based, so the item at position 0 reports 1.
                        param.put("item_id", String.valueOf(position + 1));
                        param.put("name", getContext().getString(R.string.app_name));
                        Tracker.onEvent(getContext(), "plugin_apk", "guess_click", param);
                    }
                }
            }

            @Override
            public void onThemeActionClicked(List<Item> itemList, int position) {
                if (position >= 0 && (itemList != null && itemList.size() > position)) {
                    Item item = itemList.get(position);
                    // Unlike onThemeClicked, this also checks the item for null, and it keys on
                    // downloadUrl instead of pkgName.
                    if (item != null && !TextUtils.isEmpty(item.downloadUrl)) {
                        GooglePlay.startGooglePlayOrByBrowser(getContext(), item.downloadUrl);
                        HashMap<String, String> param = new HashMap<>();
                        param.put("item_id", String.valueOf(position + 1));
                        param.put("name", getContext().getString(R.string.app_name));
                        Tracker.onEvent(getContext(), "plugin_apk", "guess_outer_click", param);
                    }
                }
            }
        };
    }

    /**
     * Follow-up chosen by state type after state.action has run. Emoji, sound and sticker states
     * show the active ad; theme-ready shows it or falls back to CheckOutActivity. Low version
     * opens the store, not installed shows the dialog, and empty shows a toast.
     */
    private void afterAction(final State state) {
        if (state instanceof EmojiReadyState) {
            // The emoji close callback is empty, so nothing follows the ad. The sound and sticker
            // branches below start their keyboard when the ad closes.
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(), new SimpleAdListener() {
                @Override
                public void onAdClosed() {
                }
            });
        } else if (state instanceof SoundReadyState) {
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(), new SimpleAdListener() {
                @Override
                public void onAdClosed() {
                    ((SoundReadyState) state).startKeyboard(getContext());
                }
            });
        } else if (state instanceof StickerReadyState) {
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(), new SimpleAdListener() {
                @Override
                public void onAdClosed() {
                    ((StickerReadyState) state).startKeyboard(getContext());
                }
            });
        } else if (state instanceof ThemeReadyState) {
            // showAd's return value decides the flow. If it returns false, CheckOutActivity opens
            // at once. Otherwise an opened ad sets the flag, and onMainStart opens
            // CheckOutActivity later.
            if (!AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(), new SimpleAdListener() {
                @Override
                public void onAdOpened() {
                    MainThemeFragment.this.setActiveAdShowState(true);
                }
            })) {
                Intent intent = new Intent(getContext(), CheckOutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } else if (state instanceof LowVersionState) {
            // Refer is null here, unlike the "more" used from onMoreClicked.
            PackageUtil.gotoGooglePlay(getContext(), state.getImePkgName(), null);
        } else if (state instanceof NotInstalledState) {
            showNotInstallDialog("active", state.getImePkgName());
            Tracker.onEvent(getContext(), "plugin_apk", "keyboardpage_show");
        } else if (state instanceof EmptyState) {
            // EmptyState only gets a short toast; no store link or dialog follows.
            Toast.makeText(getContext(), "No supported keyboard!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showNotInstallDialog(final String refer, final String imePkgName) {
        View contentView = View.inflate(getContext(), R.layout.dialog_guide_install_ime, null);
        // Builds the install prompt from dialog_guide_install_ime with the MyDialog style. Only
        // btn_get is given the click listener.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialog);
        builder.setView(contentView);
        final Dialog dialog = builder.create();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.btn_get:
                        // Opens the store page for the given package and tracks yes_click with the
                        // same refer that opened the dialog.
                        PackageUtil.gotoGooglePlay(getContext(), imePkgName, refer);
                        Tracker.onEvent(getContext(), "yes_click", refer);
                        break;
                }
                // Sits outside the switch, so the dialog closes after any click the listener
                // receives.
                dialog.dismiss();
            }
        };
        contentView.findViewById(R.id.btn_get).setOnClickListener(clickListener);
        dialog.show();
    }

    public void setActiveAdShowState(boolean state) {
        mActiveAdShowState = state;
    }

    public boolean getActiveAdShowState() {
        return mActiveAdShowState;
    }

    public interface InteractListener {
        void onLockClicked();
    }

}
