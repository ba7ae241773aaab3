package fr.ralmezo.monpotager.view.help;

import fr.ralmezo.monpotager.R;

/**
 * Help page of the planning topic.
 */
public class PlanningHelpFragment extends HelpPageFragment {

	public PlanningHelpFragment() {
		super(R.layout.fragment_help_planning);
	}
}
