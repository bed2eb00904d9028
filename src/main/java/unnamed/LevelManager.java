/*
 * Runs the level side of the game: it builds the level list and saved progress, drives a per-tick
 * state machine through loading, play, pause, lost life, cleared and game over, and paints and
 * routes input according to that state. loadLevels must run before the menu or play methods,
 * because they index the levels array it fills. From GAME_INIT, updateState starts a LoadingThread
 * that frees the old level, calls startLevel and sets GAME_READY; the next tick switches to
 * GAME_PLAYING. Progress is kept in a record store, one record per level, in step with the scores
 * table and each level's data.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import zendalin.bunnyadventures.main.GameScreen;
import zendalin.bunnyadventures.main.MenuScreen;

public final class LevelManager {

	/**
	 * Codes for the static state field; the value -1, set when leaving for the main menu, matches
	 * none of them, so updateState and render do nothing until the state is reset.
	 */
	static final int GAME_INIT = 0;
	static final int GAME_PLAYING = 1;
	static final int GAME_PAUSED = 2;
	static final int GAME_LIFE_LOST = 3;
	static final int GAME_CLEARED = 4;
	static final int GAME_LOADING = 5;
	static final int GAME_OVER = 6;
	static final int GAME_READY = 7;
	static final int GAME_RESTART = 8;
	static final int GAME_IN_AD = 9;

	private String RECORD_STORE_NAME = "BUNNY_DATA";
	private BunnyPlayer bunny;

	private TileMap map;

	private RecordStore recordStore;
	private SpriteList enemies;
	private LevelOverlay input;

    /**
     * Maps a level index written as a decimal string ("0", "1", ...) to its Option; the same
     * Option instance is put here and passed to that level's setData.
     */
    private Hashtable scores = new Hashtable();
    private TextSlot[] levels;
	private int levelCount;
	public static int currentLevel;

	/**
	 * Volatile because the LoadingThread writes it while the game loop reads it.
	 */
	private static volatile int state;
    private static int MAX_LEVELS = 6;

	private AnimatedSprite loadingAnim;

    private ScorePanel scorePanel = new ScorePanel();

	public LevelManager() {
		try {
			loadingAnim = new AnimatedSprite(Image.createImage("/loading_anim.png"),
				SpriteBase.screenWidth / 2, SpriteBase.screenHeight / 2, 3, 90, 20, 0);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the overlay that startLevel and every input handler call into, so it must run before
	 * them.
	 */
	public final void resetState() {
		state = GAME_INIT;
		input = new LevelOverlay();
	}

	public final void loadLevels() {
		currentLevel = 0;
		levelCount = 0;
		// The array has MAX_LEVELS slots, so a level_info.txt with more than six lines throws; the
		// outer catch then skips loading the saved progress.
		levels = new TextSlot[MAX_LEVELS];

		InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/level_info.txt"));
		try {
			int i = 0;
			String line;
			// Each line needs five "|"-separated fields: a name, three resource names that get a
			// leading "/", and an integer; a shorter line or a non-numeric fifth field throws and
			// ends loading in the same way.
			while((line = SpriteBase.readLine(reader)) != null) {
                String[] splitString = SpriteBase.split(line, "|");
				levels[i] = new TextSlot(i, splitString[0], "/" + splitString[1],
                    "/" + splitString[2], "/" + splitString[3], Integer.parseInt(splitString[4]), 0);

				FrameToggleSprite temp = new FrameToggleSprite(Image
                    .createImage("/selection-back.png"), 0, 0, 44, 49, 0, 1, 2, 2);
				levels[i].setMarker(temp);

				levelCount++;
				i++;
			}

			// Load the saved progress, or create it when no record store exists yet
			try {
				// With create set to false, opening fails when the store does not exist yet, which
				// sends control to the fallback that creates it and writes default records.
				recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, false);

				loadScores();

				recordStore.closeRecordStore();
			} catch(Exception e) {
				// Errors raised inside loadScores are caught there, so only a failure to open the
				// store reaches this branch.
				try {
					recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);

					saveScores();

					recordStore.closeRecordStore();
				} catch(Exception f) {
					f.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void releaseLevelMarkers() {
		for(int i = 0; i < levelCount; i++) {
			levels[i].getMarker().releaseSprite();
		}
	}

	/**
	 * Record ids start at 1, so record i fills level i - 1 and scores key i - 1. Each record is
	 * read into one fixed 50-byte buffer that the DataInputStream reads from; getRecord throws on
	 * a larger record, and the catch ends the loop.
	 */
	private void loadScores() {
		try {
			byte[] levelData = new byte[50];
			ByteArrayInputStream in = new ByteArrayInputStream(levelData);
			DataInputStream d = new DataInputStream(in);

			for(int i = 1; i <= recordStore.getNumRecords(); i++) {
				recordStore.getRecord(i, levelData, 0);
                Option tempData = new Option(d.readUTF(), d.readBoolean(), d.readInt());

				scores.put(i - 1 + "", tempData);

				levels[i -1].setData(tempData);

				// Marker level 1 is used for an enabled level and 2 for a disabled one, the same
				// choice saveScores and updateState make.
				if(levels[i -1].getData().isEnabled())
					levels[i - 1].getMarker().setLevel(1);
				else
					levels[i -1].getMarker().setLevel(2);

				// Rewinds the stream to offset 0 so the next record is parsed from the start of
				// the refilled buffer.
				in.reset();

			}
			in.close();
			d.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the Option as UTF name, boolean, then int, which is the layout loadScores reads, and
	 * overwrites record worldNumber + 1; that record must already exist, as saveScores creates it
	 * on first run.
	 */
	private void saveScore(int worldNumber) {
		try {
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);

			Option tempData = (Option) scores.get(worldNumber + "");

			d.writeUTF(tempData.getName());
			d.writeBoolean(tempData.isEnabled());
			d.writeInt(tempData.getScore());
			d.flush();

			byte[] levelData = out.toByteArray();
			recordStore.setRecord(worldNumber + 1, levelData, 0, levelData.length);

			out.reset();

			out.close();
			d.close();
			recordStore.closeRecordStore();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a freshly created, open store: one record is added per loaded level in order, so the
	 * ids start at 1 and match level index + 1. Only level 0 starts enabled.
	 */
	private void saveScores() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);

			boolean enabled = false;

			for(int i = 0; i < levelCount; i++) {
				if(i == 0)
					enabled = true;
				else
					enabled = false;

                Option score = new Option(levels[i].getName(), enabled);
				
				d.writeUTF(score.getName());
				d.writeBoolean(score.isEnabled());
				d.writeInt(score.getScore());
				d.flush();
				
				byte[] levelData = out.toByteArray();
				recordStore.addRecord(levelData, 0, levelData.length);
				// Empties the buffer so each record holds only its own level; without it the
				// second record would also carry the first level's bytes.
				out.reset();

				scores.put(i + "", score);

				levels[i].setData(score);

				if(levels[i].getData().isEnabled())
					levels[i].getMarker().setLevel(1);
				else
					levels[i].getMarker().setLevel(2);
			}
			out.close();
			d.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fields are nulled after release so a second call skips them; input is released but kept,
	 * since startLevel reloads its images.
	 */
	public final void releaseResources() {
		if(enemies != null) {
			enemies.release();
		}
		if(map != null) {
			map.release();
		}
		if(bunny != null) {
			bunny.releaseSprite();
		}
		
		enemies = null;
		map = null;
		bunny = null;
		
		if(input != null) {
			input.release();
		}
        
		System.gc();
	}

	/**
	 * Builds the level at currentLevel from its TextSlot resources; the bunny and enemy sprites
	 * are added to the map before addLayers. The bunny starts at (60, 150) with three lives, the
	 * same point GAME_LIFE_LOST respawns it at.
	 */
	public final void startLevel() {
		input.loadImages();
		enemies = new SpriteList();
		map = new TileMap();

		try {
			bunny = new BunnyPlayer(Image.createImage("/bunny_cropped_1.png"), 60, 150,
				13, 30, 39, 0);
			bunny.resetLives(3);
		} catch(IOException e) {
			e.printStackTrace();
		}
		bunny.reset();

		enemies.load(levels[currentLevel].getEnemiesFile());
		map.load(levels[currentLevel].getMapFile(), levels[currentLevel].getTilesImage());
		map.addSprite(bunny.getSprite());
		map.addSprites(enemies);
		
		map.addLayers();
	}

	public final void paintMenu(Graphics g, MenuScreen menu) {
		menu.paintLevelSelect(g, levels, levelCount);
	}
	
	/**
	 * Called once per tick. Cases that read LevelOverlay.pendingAction set it back to -1
	 * afterwards, so each menu choice is acted on once.
	 */
	public final void updateState() {
		switch(state) {
			//Loading Game, i.e. the level file
			case GAME_INIT:
				state = GAME_LOADING;
				new LoadingThread(this).start();
				break;
			//Start/continuing playing the game
			case GAME_PLAYING:
				// The level is cleared when the bunny passes the level's end x. The next level is
				// unlocked and saved unless this is the last index, and the stored score is
				// rewritten only when beaten: stored 120 and bunny 150 saves, bunny 90 does not.
				// The rest of this case still runs in this tick.
				if(bunny.getSprite().getX() > levels[currentLevel].getEndX()) {
					if(currentLevel < MAX_LEVELS - 1) {
						levels[currentLevel + 1].getData().enable(true);
						levels[currentLevel + 1].getMarker().setLevel(1);

						saveScore(currentLevel + 1);
					}

					Option temp = (Option) scores.get(currentLevel + "");
					temp.enable(true);

					bunny.updateScore(scorePanel.getElapsedSeconds());

					if(bunny.getScore() > temp.getScore()) {
						temp.setScore(bunny.getScore());
						saveScore(currentLevel);
					}
					
                    GameStateManager.state = 18;
					input.cursor = 1;
					state = GAME_CLEARED;
				}

				map.scroll(bunny.getSpeed());
				bunny.update(map.getPlatformLayer(), map.getStarsLayer(), enemies);

				enemies.move(3);

    			scorePanel.updateTimer();
				if(bunny.isDead()) {
					bunny.setBlocksBroken(0);
					state = GAME_LIFE_LOST;
				}

				if(LevelOverlay.pendingAction == 5) {
					state = GAME_PAUSED;
					return;
				}
				break;
			//Paused state of level
			case GAME_PAUSED:
				// Action 0 restarts through the ad, 1 resumes and restarts the timer clock, 3 goes
				// to the main menu and parks state at -1; other values keep the game paused.
				switch(LevelOverlay.pendingAction) {
					case 0:
						state = GAME_RESTART;
						break;
					case 1:
						state = GAME_PLAYING;
            			ScorePanel.resumeTimer();
            			GameStateManager.state = 13;
						break;
					case 3:
						GameScreen.showMainMenu();
						state = -1;
						break;
				}

				LevelOverlay.pendingAction = -1;
				input.updateScroll();
				break;
			//Bunny lost a life: respawn at the start or end the game
			case GAME_LIFE_LOST:
				// Lives drop before the check, so starting from three, the third loss ends the
				// game. A respawn resets position, scroll and flags but does not reload the map or
				// enemies.
				bunny.decrementLives();
				if(bunny.getLives() == 0) {
					state = GAME_OVER;
					GameStateManager.state = 18;
					return;
				}
				bunny.setX(60);
				bunny.setY(150);
				bunny.getSprite().setPosition(60, 150);
				bunny.clearLaunch(false);
				bunny.clearDead(false);
				map.resetScroll(0);
				GameStateManager.state = 2;
				state = GAME_PLAYING;
				break;
			//Finished level or beaten entire game
			case GAME_CLEARED:
				// Reapplied every tick while cleared; LoadingThread restores the play layout with
				// resetLayout.
				scorePanel.setEndLayout();
				
				input.updateCursor();
				switch(LevelOverlay.pendingAction) {
					case 0:
						state = GAME_RESTART;
						break;
					case 2:
						// Moving on from the last index (5) wraps to level 0; GAME_INIT then loads
						// it through a new LoadingThread.
						if(currentLevel == MAX_LEVELS - 1)
							currentLevel = 0;
						else
							currentLevel++;
							
						state = GAME_INIT;
						break;
					case 3:
						GameScreen.showMainMenu();
						state = -1;
						break;
				}
				LevelOverlay.pendingAction = -1;
				break;
			//Loading the level file
			case GAME_LOADING:
				// Only animates; the loading thread moves the state to GAME_READY.
				loadingAnim.nextFrame();
				break;
			//Player runs out of chances to continue
			case GAME_OVER:
				switch(LevelOverlay.pendingAction) {
					case 0:
						state = GAME_RESTART;
						break;
					case 3:
						GameScreen.showMainMenu();
						state = -1;
						break;
				}
				LevelOverlay.pendingAction = -1;
				break;
			//Level finished loading, start playing
			case GAME_READY:
				GameStateManager.state = 2;
				state = GAME_PLAYING;
				break;
			//Restart the level after the mid-game ad
			case GAME_RESTART:
				GameScreen.showMidAd();
				state = GAME_IN_AD;
				break;
			// Nothing in updateState leaves GAME_IN_AD; resetStateToStart returns to GAME_INIT,
			// which reloads the level.
			case GAME_IN_AD:
				break;
		}
	}

	/**
	 * GAME_READY, GAME_RESTART, GAME_IN_AD and -1 have no case, so they paint nothing, as
	 * GAME_INIT does.
	 */
	public final void render(Graphics g) {
		switch(state) {
			//If currently loading the level file, render nothing
			case GAME_INIT:
				break;
			case GAME_PLAYING:
				map.paintMap(g);
				input.paintPause(g);
				
				scorePanel.drawTimePanel(g, bunny.getLives(), bunny.getBlocksBroken());
				break;
			case GAME_PAUSED:
				map.paintMap(g);
				input.paintMenu(g);
				break;
			case GAME_LIFE_LOST:
				map.paintMap(g);
				break;
			case GAME_CLEARED:
				map.paintMap(g);

				// True only on the final level index, 5.
				if(currentLevel + 1 == MAX_LEVELS)
					input.paintLevelCleared(g, true);
				else
					input.paintLevelCleared(g, false);

				Option temp = (Option) scores.get(currentLevel + "");

                scorePanel.drawScorePanel(g, bunny.getBlocksBroken(), temp.getScore(), bunny.getScore());
				break;
			case GAME_LOADING:
				g.setColor(0x000000);
				g.fillRect(0, 0, SpriteBase.screenWidth, SpriteBase.screenHeight);

				loadingAnim.setX(SpriteBase.screenWidth / 2 - loadingAnim.getWidth() / 3);
				loadingAnim.setY(SpriteBase.screenHeight / 2 - loadingAnim.getHeight() / 2);
				loadingAnim.draw(g);
				break;
			case GAME_OVER:
				map.paintMap(g);
				input.paintGameOver(g);
				break;
			}
	}

	public final void onMenuPointerPressed(int x, int y, MenuScreen menu) {
		menu.levelSelectPointerPressed(x, y, levels, levelCount);
	}
	
	/**
	 * -1 from the menu exits the game; a non-negative index starts that level only if its Option
	 * is enabled; other negative values are ignored.
	 */
	public final void onMenuPointerReleased(int x, int y, MenuScreen menu) {
		int touchedIndex = menu.levelSelectPointerReleased(levels, levelCount);
		switch(touchedIndex) {
			case -1:
				GameScreen.exitGame();
				break;
			default:
				if(touchedIndex >= 0)
					if(levels[touchedIndex].getData().isEnabled()) {
						currentLevel = touchedIndex;
						GameScreen.startLevel();
					}
				break;
		}
	}
	
	public final void onMenuKeyPressed(int keyCode, MenuScreen menu) {
		// Nothing happens on a plain key press in the level menu.
	}
	
	/**
	 * Selection happens on key release, with the same outcomes as a pointer release.
	 */
	public final void onMenuKeyReleased(int keyCode, MenuScreen menu) {
		int touchedIndex = menu.levelSelectKeyPressed(keyCode, levels, levelCount);
		switch(touchedIndex) {
			case -1:
				GameScreen.exitGame();
				break;
			default:
				if(touchedIndex >= 0)
					if(levels[touchedIndex].getData().isEnabled()) {
						currentLevel = touchedIndex;
						GameScreen.startLevel();
					}
				break;
		}
	}

	public final void onPointerPressed(int x, int y) {
		switch(state) {
			//Game playing
			case GAME_PLAYING:
				// A tap jumps only if it missed the pause button and the bunny is neither jumping
				// nor landed.
				if(!input.tapPause(x, y) && !bunny.isJumping() && !bunny.hasLanded()) {
					bunny.startJump(true);
				}
				break;
			//Game paused
			case GAME_PAUSED:
				input.onPressPause(x, y);
				break;
			//Bunny lost a life
			case GAME_LIFE_LOST:
				break;
			//Level cleared
			case GAME_CLEARED:
				input.onPressLevelCleared(x, y);
				break;
			//Game over
			case GAME_OVER:
				input.onPressGameOver(x, y);
				break;
		}
	}

	public final void onPointerReleased(int x, int y) {
		switch(state) {
			//Game playing
			case GAME_PLAYING:
				input.pauseButtonReleased();
				break;
			//Game paused
			case GAME_PAUSED:
				input.activatePause();
				break;
			//Bunny lost a life
			case GAME_LIFE_LOST:
				break;
			//Level cleared
			case GAME_CLEARED:
				input.activateLevelCleared();
				break;
			//Game over
			case GAME_OVER:
				input.activateGameOver();
				break;
		}
	}

	public final void onKeyPressed(int keyCode) {
		switch(state) {
			//Game playing
			case GAME_PLAYING:
				int key = input.keyToAction(keyCode);

				// Action 2 jumps under the same condition as a tap.
				if(key == 2) {
					if(!bunny.isJumping() && !bunny.hasLanded()) {
						bunny.startJump(true);
					}
				}
				break;
			//Game paused
			case GAME_PAUSED:
				input.handlePauseKey(keyCode);
				break;
			//Bunny lost a life
			case GAME_LIFE_LOST:
				break;
			//Level cleared
			case GAME_CLEARED:
				input.handleLevelClearedKey(keyCode);
				break;
			//Game over
			case GAME_OVER:
				input.handleGameOverKey(keyCode);
				break;
		}
	}

    public final void onKeyReleased(int keyCode) {
		switch(state) {
			case GAME_PLAYING:
				input.pauseKeyReleased();
				break;
			case GAME_PAUSED:
				break;
		}
    }

	public final int getLevelCount() {
		return levelCount;
	}

	public final TextSlot[] getLevels() {
		return levels;
	}

	/**
	 * Saves the seconds counted so far, so time spent paused is not added to the level time.
	 */
	public final void pauseGame() {
		state = GAME_PAUSED;
		input.resetScroll();
        ScorePanel.pauseTimer();
	}

    /**
     * The next updateState then starts a new LoadingThread.
     */
    public static void resetStateToStart() {
        state = GAME_INIT;
    }

    /**
     * Sets GAME_READY whatever value is passed; the loading thread calls it once startLevel
     * returns.
     */
    static void setStateReady(int newState) {
        state = GAME_READY;
    }

    static ScorePanel getScorePanel(LevelManager levelManager) {
        return levelManager.scorePanel;
    }

}
