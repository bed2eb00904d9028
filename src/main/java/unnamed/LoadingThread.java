package unnamed;

final class LoadingThread extends Thread {
	private GameScreen gameScreen;

	LoadingThread(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
	}

	public final void run() {
        ScreenManager.state = 18;
		gameScreen.releaseResources();
		gameScreen.startLevel();
		GameScreen.setStateToPlaying(GameScreen.GAME_READY);

		ScorePanel.startTimer();
		GameScreen.getScorePanel(gameScreen).resetLayout();

        ScreenManager.state = 2;
	}
}
