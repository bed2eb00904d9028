/*
 * Drives the player sprite through each game frame. update() advances the running or launched
 * animation, checks for a wall just ahead and stops there, runs the jump arc, applies gravity,
 * clears breakable tiles it touches and flags death once it falls below the screen. Touching any
 * sprite in the given list while alive switches it to the launched state and sets
 * GameStateManager.state to 3. Score is worked out separately from blocks broken and a value
 * passed to updateScore.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class BunnyPlayer extends AnimatedSprite {

	/**
	 * Static, so every instance shares the counter; update() wraps it back to 0 once it passes
	 * 3000.
	 */
	private static int frameCounter = 0;
	/**
	 * Frames left in the current jump; it counts down from 11 and is set back to 11 whenever a
	 * jump ends.
	 */
	private int jumpFrames;
	private int blocksBroken;
	private int score;
	private int lives;

	private static boolean wasHit;
	private static boolean againstWall;
	private boolean jumping;
	private boolean landed;
	private boolean dead;
	private boolean launched;

	public BunnyPlayer(Image image, int x, int y, int frameCount, int frameWidth, int frameHeight, int startFrame) {
		super(image, 60, 150,13, 30, 39, 0);
	}
	
	
	public void reset(){
		sprite.getHeight();
		sprite.getWidth();
		
		speed		  = 5;
		x			  = 0;
		blocksBroken  = 0;
		score		  = 0;
		lives		  = 3;
		jumpFrames	  = 11;
		jumping		  = false;
		wasHit		  = false;
		againstWall	  = false;
	}

	public boolean isJumping() {
		return jumping;
	}


	public void update(TiledLayer m, TiledLayer b, SpriteList cl) {

		// Launched animation loops over frames 8 to 12, because 12 wraps to 8. Running loops over
		// 0 to 7, because 7 wraps to 0. While against a wall, frames below 7 are held at 6.
		if (launched) {
			if (frameIndex < 12)
				frameIndex++;
			else
				frameIndex = 8;
		} else {
			if (frameIndex < 7) {
				if (!againstWall)
					frameIndex++;
				else //se colidir contra a parede
					frameIndex = 6;
			}
			else
				frameIndex = 0;
		}

		// The launched check stops a second contact from firing again; launch is cleared only
		// through clearLaunch.
		if(cl.collidesWithAny(sprite) && !dead && !launched) {
			jumping = true;
			launched = true;

			frameIndex = 8; // Setting frame index 8 for bunny launching

			GameStateManager.state = 3;
		}

		/* DONT JUMPING TO WALLS */
		sprite.move(speed + 2, 0);

		// Probes speed+2 pixels ahead, then moves back, so the probe leaves the sprite where it
		// was.
		boolean hit = sprite.collidesWith(m,false);
		int check_speed = speed;

		sprite.move(-speed - 2, 0);

		if(hit) {
			// step back until the sprite no longer overlaps the wall
			while(check_speed > 0) {
				sprite.move(-1, 0);

				boolean stillHit = sprite.collidesWith(m, false);

				if(!stillHit)
					break;
			}
		}

		if(hit) {
			speed = 0;
			againstWall = true;
		} 
		else {
			// Speed returns to 5 only while alive and not launched; otherwise horizontal movement
			// stays at 0.
			if (!dead && !launched)
				speed = 5;
			else
				speed = 0;
			
			againstWall = false;
		}
		
		sprite.move(speed, 0);	
		/* END JUMPING TO WALLS */

		// Jumping
		if(jumping) {
			if(jumpFrames > 0) {
				// Rise per frame is jumpFrames*1.5 truncated: 16, 15, 13, 12, 10, 9, 7, 6, 4, 3,
				// 1, which comes to 96 px if no ceiling is hit.
				int jump_h = (int)(jumpFrames * 1.5);

				sprite.move(0, -jump_h);

				boolean collided_top = sprite.collidesWith(m,false);

				sprite.move(0, +jump_h);

				// The move is tried and undone first, so a ceiling hit ends the jump without
				// moving into the tile.
				if(collided_top) {
					jumpFrames = 11;
					jumping = false;
					landed = true;
				} else {
					sprite.move(0, -jump_h);
					jumpFrames--;
				}
			}
			else {
				landed = true;
				jumpFrames = 11;
				jumping = false;
			}
		}

		boolean collided_bottom;
		// Dead or launched counts as having no ground beneath, so gravity is not stopped by tiles.
		if (!dead && !launched) {
			sprite.move(0, +8);
			collided_bottom = sprite.collidesWith(m,false);
			sprite.move(0, -8);
		}
		else
			collided_bottom = false;

		// Gravity - final part
		if(!collided_bottom) {
			// Falls 8 px per update only when there is no ground within 8 px and no jump is in
			// progress.
			if (!jumping) {
				landed = true;
				
				sprite.move(0, +8);
				y += 8;
			}
		} 
		else
			landed = false;
		
		/* Destroy obstacles */
		if(sprite.collidesWith(b, true)) {
			// Tile size = 24
			int x_pos  = (sprite.getX()/ 24) + 1;
			// Tile indexes assume 24 px tiles. For a sprite at (100, 200): x_pos 5, y_pos1 9,
			// y_pos2 8, so cells (5,8), (5,9), (6,9) and (4,9) are cleared.
			int y_pos1 = (sprite.getY()/ 24) + 1;
			int y_pos2 = y_pos1 - 1;
			
			b.setCell(x_pos, y_pos2, 0);
			b.setCell(x_pos, y_pos1, 0);
			b.setCell(x_pos + 1, y_pos1, 0);
			b.setCell(x_pos - 1, y_pos1, 0);
			
			blocksBroken++;
		}
		/* End destroy obstacles */
		
		sprite.setFrame(frameIndex);

		// Dead fall
		if(sprite.getY() > SpriteBase.screenHeight + sprite.getHeight() && !dead) {
			dead = true;
		}

		frameCounter++;

		if(frameCounter > 3000)
			frameCounter = 0;
	}

	public void startJump(boolean spring) {
		jumping = true;
	}

	public int getBlocksBroken() {
		return blocksBroken;
	}

	public void setBlocksBroken(int b) {
		this.blocksBroken = b;
	}

	public void decrementLives() {
		// Lives stop at 0 and never go negative.
		if(lives > 0)
			lives--;
	}

	public int getLives() {
		return lives;
	}

	public boolean hasLanded() {
		return landed;
	}
	
	public void clearDead(boolean e) {
		this.dead = false;
	}

	public boolean isDead() {
		return this.dead;
	}
	
	public void clearLaunch(boolean e) {
		this.launched = false;
	}

	public void resetLives(int s) {
		this.lives = 3;
	}

	/**
	 * The parameter shadows the field. With 4 blocks and 150 passed: 40 + 300 = 340; with 180 or
	 * more passed, only 40.
	 */
	public void updateScore(int score) {	
		if (score < 180) 
            this.score = (blocksBroken * 10) + ((180 - score) * 10);
		else                
			this.score = (blocksBroken * 10);		
	}
	
	public void draw(Graphics g) {
		sprite.paint(g);
	}

	public int getScore() {
		return this.score;
	}

}
