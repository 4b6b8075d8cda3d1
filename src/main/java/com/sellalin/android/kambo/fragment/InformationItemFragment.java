/*
 * Fragment for one page of the help pager. It picks one of nine layouts by its page number.
 * newInstance stores the page in the arguments, and onCreate reads it back before onCreateView
 * inflates the matching layout.
 */
package com.sellalin.android.kambo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalin.android.kambo.R;

public class InformationItemFragment extends Fragment {
	private static final String TAG = "InformationItemFragment";
	protected int page;
	protected View rootView;

	/**
	 * Factory that puts the page into the arguments under "someInt". Those arguments are what
	 * onCreate reads.
	 */
	public static InformationItemFragment newInstance(int page) {
		InformationItemFragment flipperItemFragment = new InformationItemFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		flipperItemFragment.setArguments(args);
		return flipperItemFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps page across configuration changes.
        super.onCreate(savedInstanceState);
		//conserva el recurso
        setRetainInstance(true);

		// A missing "someInt" entry gives page 0, the first layout. If no arguments were set at
		// all, getArguments() returns null and this line throws.
		page = getArguments().getInt("someInt", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Pages 0 to 7 map to help items 1 to 8; for example, page 3 inflates
		// fragment_help_item_4. Any other page, including a negative one, inflates
		// fragment_help_item_9.
		switch (page) {
		case 0:
			rootView = inflater.inflate(R.layout.fragment_help_item_1, container, false);
			break;
		case 1:
			rootView = inflater.inflate(R.layout.fragment_help_item_2, container, false);
			break;
		case 2:
			rootView = inflater.inflate(R.layout.fragment_help_item_3, container, false);
			break;	
		case 3:
			rootView = inflater.inflate(R.layout.fragment_help_item_4, container, false);
			break;	
		case 4:
			rootView = inflater.inflate(R.layout.fragment_help_item_5, container, false);
			break;	
		case 5:
			rootView = inflater.inflate(R.layout.fragment_help_item_6, container, false);
			break;	
		case 6:
			rootView = inflater.inflate(R.layout.fragment_help_item_7, container, false);
			break;	
		case 7:
			rootView = inflater.inflate(R.layout.fragment_help_item_8, container, false);
			break;	
		default:
			rootView = inflater.inflate(R.layout.fragment_help_item_9, container, false);
			break;
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();

	}
}
