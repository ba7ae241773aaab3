package fr.ralmezo.monpotager.view.help;

import fr.ralmezo.monpotager.R;

/**
 * Help page of the potager topic.
 */
public class PotagerHelpFragment extends HelpPageFragment {

	public PotagerHelpFragment() {
		super(R.layout.fragment_help_potager);
	}
}
