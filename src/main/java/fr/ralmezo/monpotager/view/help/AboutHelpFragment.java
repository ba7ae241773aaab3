package fr.ralmezo.monpotager.view.help;

import fr.ralmezo.monpotager.R;

/**
 * Help page of the about topic.
 */
public class AboutHelpFragment extends HelpPageFragment {

	public AboutHelpFragment() {
		super(R.layout.fragment_help_about);
	}
}
