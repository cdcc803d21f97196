/*
 * Runs a DialogFrame's LoadResults on its own thread, then stops.
 */
package com.ff.tpcfnd;

public class ResultThread extends Thread {

	DialogFrame frame;

	ResultThread (DialogFrame frame) {
		this.frame = frame;
	}

	public void run() {
		frame.LoadResults();
		stop();
	}

}
