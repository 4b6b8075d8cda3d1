/*
 * Fragment that lists historical games in a RecyclerView or shows one of two empty-state layouts.
 * onCreateView inflates the views, uses a linear layout manager and restores the saved layout
 * manager type. onActivityCreated fills the list when the host is a MyGamesActivity that holds
 * games. initializeAdapter covers the other case, a host that is not a MyGamesActivity, by
 * receiving the list directly. The size field carries the history count between these steps and
 * decides whether the empty view is shown.
 */
package com.sellalin.android.kambo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellalin.android.kambo.MyGamesActivity;
import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.adapter.HistoricalGameRecyclerAdapter;
import com.sellalin.android.kambo.model.DTO.HistoricalGame;

import java.util.List;

public class HistoryFragment extends Fragment {
	private static final String TAG = "RecyclerViewFragment";
	private static final String KEY_LAYOUT_MANAGER = "layoutManager";
	/**
	 * Number of columns used when the grid layout manager is chosen.
	 */
	private static final int SPAN_COUNT = 2;

	private enum LayoutManagerType {
		GRID_LAYOUT_MANAGER, LINEAR_LAYOUT_MANAGER
	}

	protected RelativeLayout rl_historical_empty;
	protected RelativeLayout rl_historical_other_empty;

	// definicion de componentes graficos
	protected RecyclerView rv_history;

	protected RecyclerView.LayoutManager mLayoutManager;
	protected LayoutManagerType mCurrentLayoutManagerType;

	protected View rootView;
	private MyGamesActivity myGamesActivity;
	/**
	 * Number of historical games shown. It stays 0 until restored from the bundle or read from the
	 * activity.
	 */
	private int size = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_history, container, false);
		rootView.setTag(TAG);

		// The fragment instance is retained across configuration changes, so fields such as size
		// and myGamesActivity survive the recreation of the activity.
		setRetainInstance(true);

		// Inicializo los Componentes Graficos
		if (getActivity() instanceof MyGamesActivity) {
			myGamesActivity = (MyGamesActivity) getActivity();
		}
		rv_history = (RecyclerView) rootView.findViewById(R.id.rv_history);

		rl_historical_empty = (RelativeLayout) rootView.findViewById(R.id.rl_historical_empty);
		rl_historical_other_empty = (RelativeLayout) rootView.findViewById(R.id.rl_historical_other_empty);

		mLayoutManager = new LinearLayoutManager(getActivity());
		rv_history.setLayoutManager(mLayoutManager);

		// The recorded type is GRID, while the manager actually set above is linear, until
		// setRecyclerViewLayoutManager is called.
		mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;

		if (savedInstanceState != null) {
			// Restore saved layout manager type.
			mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
					.getSerializable(KEY_LAYOUT_MANAGER);
		}

		return rootView;
	}

	/**
	 * Replaces the layout manager and keeps the scroll position. For example, if item 5 is the
	 * first fully visible item, the new manager scrolls to 5.
	 */
	public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
		int scrollPosition = 0;

		// If a layout manager has already been set, get current scroll position.
		if (rv_history.getLayoutManager() != null) {
			// The cast works for both managers because GridLayoutManager extends
			// LinearLayoutManager.
			scrollPosition = ((LinearLayoutManager) rv_history.getLayoutManager())
					.findFirstCompletelyVisibleItemPosition();
		}

		switch (layoutManagerType) {
			case GRID_LAYOUT_MANAGER:
				mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
				mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
				break;
			case LINEAR_LAYOUT_MANAGER:
				mLayoutManager = new LinearLayoutManager(getActivity());
				mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
				break;
			// Any other value falls back to linear, like LINEAR_LAYOUT_MANAGER.
			default:
				mLayoutManager = new LinearLayoutManager(getActivity());
				mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
		}

		rv_history.setLayoutManager(mLayoutManager);
		rv_history.scrollToPosition(scrollPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save currently selected layout manager.
		savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Restores size from the bundle, then rebuilds the list from the activity's history. If the
	 * history is empty but a non-zero size was restored, neither visibility call runs and the
	 * views keep their inflated state.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// recupero el tamañ del historico.
		if (savedInstanceState != null && savedInstanceState.containsKey("size")) {
			size = savedInstanceState.getInt("size", 0);
		    // This writes 0 into the incoming bundle after reading it; it does not affect the size
		    // just restored.
		    savedInstanceState.putInt("size",0);
		}
		super.onActivityCreated(savedInstanceState);

		if (myGamesActivity != null) {
			if (myGamesActivity.getHistoricalGame() != null && myGamesActivity.getHistoricalGame().size() > 0) {
				visibilityListGames(true);
				size = myGamesActivity.getHistoricalGame().size();

				SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
						"myloginapp", Context.MODE_PRIVATE);

				// The nick is read from the "myloginapp" preferences and is null if it was never
				// stored. It is passed to the adapter along with the games.
				String nick_user = sharedPreferences.getString("nick_user", null);
				// Adaptador
				HistoricalGameRecyclerAdapter historicalGameAdapter =
						new HistoricalGameRecyclerAdapter(
								myGamesActivity.getHistoricalGame(), nick_user);
				rv_history.setAdapter(historicalGameAdapter);
			}
			// si no hay tamaño en el historico que muestre el error
			if (size == 0) {
				visibilityListGames(false);
			}
		}
	}

	/**
	 * True shows the list and hides both empty layouts. False shows only rl_historical_empty.
	 * rl_historical_other_empty is hidden in both cases.
	 */
	public void visibilityListGames(boolean visibilityListGames) {
		if (visibilityListGames) {
			rl_historical_empty.setVisibility(View.INVISIBLE);
			rl_historical_other_empty.setVisibility(View.INVISIBLE);
			rv_history.setVisibility(View.VISIBLE);
		} else {
			rl_historical_empty.setVisibility(View.VISIBLE);
			rl_historical_other_empty.setVisibility(View.INVISIBLE);
			rv_history.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Acts only when the host is not a MyGamesActivity. A non-empty list gets a new adapter. An
	 * empty list shows rl_historical_other_empty instead of rl_historical_empty. A null history
	 * throws when size() is called.
	 */
	public void initializeAdapter(List<HistoricalGame> history, String nick_user) {
		if (myGamesActivity == null) {
			if (history.size() > 0) {
				rl_historical_empty.setVisibility(View.INVISIBLE);
				rl_historical_other_empty.setVisibility(View.INVISIBLE);
				rv_history.setVisibility(View.VISIBLE);
				HistoricalGameRecyclerAdapter historicalAdapter = new HistoricalGameRecyclerAdapter(history, nick_user);
				rv_history.setAdapter(historicalAdapter);
			} else {
				rl_historical_empty.setVisibility(View.INVISIBLE);
				rl_historical_other_empty.setVisibility(View.VISIBLE);
				rv_history.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	private void unbindDrawables(View view) {
		if (view != null && view.getBackground() != null) {
			try {
				view.getBackground().setCallback(null);
				((BitmapDrawable) view.getBackground()).getBitmap().recycle();
				view.destroyDrawingCache();
				view.notifyAll();
			} catch (Exception e) {
			}
		}
		if (view != null && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				try {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				} catch (UnsupportedOperationException e) {
					Log.w(TAG, e.getMessage());
				}
			}
			((ViewGroup) view).removeAllViews();
		}

	}
}
