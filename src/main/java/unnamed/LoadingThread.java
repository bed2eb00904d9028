/*
 * Loads a level off the game-loop thread: frees the previous level, builds the new one, marks it
 * ready, then restarts the timer and the HUD layout.
 */
package unnamed;

final class LoadingThread extends Thread {
	private LevelManager levelManager;

	LoadingThread(LevelManager levelManager) {
		this.levelManager = levelManager;
	}

	public final void run() {
        GameStateManager.state = 18;
		levelManager.releaseResources();
		levelManager.startLevel();
		LevelManager.setStateReady(LevelManager.GAME_READY);

		ScorePanel.startTimer();
		LevelManager.getScorePanel(levelManager).resetLayout();

        GameStateManager.state = 2;
	}
}
