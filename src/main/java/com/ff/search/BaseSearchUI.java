package com.ff.search;

import java.awt.Button;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;

/**
 * The search applet's controls: the words field and the search button on the first row, then the
 * results list under its label, fitted to the applet's size.
 */
public class BaseSearchUI
{
	search			parent;
	public TextField	searchWords;
	public Button		searchExecute;
	public List		searchResults;

	public BaseSearchUI(search parent)
	{
		this.parent = parent;
	}

	public void CreateControls(int width, int height, String buttonText, String resultsText)
	{
		int		buttonWidth = width / 3;
		Label	resultsLabel = new Label(resultsText, Label.LEFT);

		searchWords = new TextField();
		searchExecute = new Button(buttonText);
		searchResults = new List();

		parent.setLayout(null);
		parent.add(searchWords);
		parent.add(searchExecute);
		parent.add(resultsLabel);
		parent.add(searchResults);

		searchWords.reshape(4, 4, width - buttonWidth - 12, 24);
		searchExecute.reshape(width - buttonWidth - 4, 4, buttonWidth, 24);
		resultsLabel.reshape(4, 32, width - 8, 20);
		searchResults.reshape(4, 56, width - 8, height - 60);
	}
}
