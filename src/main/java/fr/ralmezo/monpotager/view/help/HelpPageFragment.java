/*
 * Base class of the help pages: each subclass passes a layout resource, and onCreateView inflates
 * that layout unattached, leaving the container to the fragment manager.
 */
package fr.ralmezo.monpotager.view.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one help page, given by its layout.
 */
public abstract class HelpPageFragment extends Fragment {

	private final int layout;

	protected HelpPageFragment(int layout) {
		this.layout = layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(layout, container, false);
	}
}
