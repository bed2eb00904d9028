package unnamed;

final class LoadingThread extends Thread {
	private LevelManager gameScreen;

	LoadingThread(LevelManager gameScreen) {
		this.gameScreen = gameScreen;
	}

	public final void run() {
        GameStateManager.state = 18;
		gameScreen.releaseResources();
		gameScreen.startLevel();
		LevelManager.setStateToPlaying(LevelManager.GAME_READY);

		ScorePanel.startTimer();
		LevelManager.getScorePanel(gameScreen).resetLayout();

        GameStateManager.state = 2;
	}
}
