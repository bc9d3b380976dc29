/*
 * Plays disc titles by number through a JMF Player. play tears down the current player and builds
 * one for the new title only when the number changes. controllerUpdate restarts titles below 10,
 * and title 30, when they reach the end, so those loop while other titles stop.
 */
package dk.torletro.UkkosJourney;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;

import org.bluray.net.BDLocator;
import org.davic.media.MediaLocator;

public final class VideoPlayer implements ControllerListener {

	private Player player = null;
	/**
	 * -1 means nothing is playing or the last player failed, so a repeated request for the same
	 * title tries again.
	 */
	private int titleId = -1;
	
	public VideoPlayer() {
		player = null;
		titleId = -1;
	}
	
	public final void controllerUpdate(ControllerEvent event) {
		if (event instanceof EndOfMediaEvent) {
			if (titleId < 10 || titleId == 30) {
				try {
					if (player != null) {
						player.start();
					} else {
						titleId = -1;
					}
				} catch (Exception e) { }
			}
		}
	}

	public final void play(final int newTitleId) {
		// Each teardown step has its own try, so a failure in one still lets the others run.
		if (titleId != newTitleId) {
			titleId = newTitleId;
			if (player != null) {
				try {
					player.stop();
				} catch (Exception e) {
				}

				try {
					player.removeControllerListener(this);
				} catch (Exception e) {
				}

				try {
					player.close();
				} catch (Exception e) {
				}

				player = null;
			}
	
			try {
				player = Manager.createPlayer(new MediaLocator(new BDLocator(null, -1, newTitleId)));
			} catch (Exception e) {
				// Resetting lets the next play call with this same title retry.
				titleId = -1;
			}
	
			if (player != null) {
				try {
					player.realize();
				} catch (Exception e) {
				}
	
				try {
					player.prefetch();
				} catch (Exception e) {
				}
	
				try {
					player.start();
					player.addControllerListener(this);
				} catch (Exception e) {
				}
			}
		}
	}

}
