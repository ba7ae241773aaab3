package fr.ralmezo.monpotager.view.help;

import fr.ralmezo.monpotager.R;

/**
 * Help page of the vegetable topic.
 */
public class VegetableHelpFragment extends HelpPageFragment {

	public VegetableHelpFragment() {
		super(R.layout.fragment_help_vegetable);
	}
}
