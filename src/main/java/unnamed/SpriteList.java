package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds up to 20 patrol sprites loaded from a pipe-separated resource.
 */
public final class SpriteList {
	
	// Maximum sprites
	private static final int MAX_SPRITES = 20;
	
	private PatrolSprite[] sprites;
	private int count;
	
	public SpriteList() {
		// SpriteList dont accepts more than MAX_SPRITES = 20
	}
	
	public void release() {
		for (int i = 0; i < this.count; i++)
			this.sprites[i].releaseSprite();
		
		this.sprites = null;
	}
	
	public void load(String resource) {
		// Each load replaces the previous list. A 21st entry throws
		// ArrayIndexOutOfBoundsException, which is not caught here.
		this.sprites = new PatrolSprite[SpriteList.MAX_SPRITES];
		this.count   = 0;
		InputStreamReader isr = null;
		
		try {
			InputStream is = this.getClass().getResourceAsStream(resource);
			isr = new InputStreamReader(is);
			
			String lineTemp = null;
			String[] splittedStr = null;
			Image imgTemp = null;
			int width 	= 0;
			int height  = 0;
			int frameCount	= 0;
			int minX	= 0;
			int y	= 0;
			int maxX	= 0;
			int type = 0;
			PatrolSprite patrolSprite = null;
			
			while ((lineTemp = SpriteBase.readLine(isr)) != null) {
				splittedStr = SpriteBase.split(lineTemp, "|");
				
				// Fields are image, width, height, frames, minX, y, maxX, type. Lines with fewer
				// than two fields are skipped.
				if (splittedStr.length >= 2) {
					imgTemp  = Image.createImage("/" + splittedStr[0]);
					width 	 = Integer.parseInt(splittedStr[1]);
					height   = Integer.parseInt(splittedStr[2]);
					frameCount	= Integer.parseInt(splittedStr[3]);
					minX	= Integer.parseInt(splittedStr[4]);
					y	= Integer.parseInt(splittedStr[5]);
					maxX	= Integer.parseInt(splittedStr[6]);
					type		= Integer.parseInt(splittedStr[7]);
					
					patrolSprite = new PatrolSprite(imgTemp, width, height, frameCount, minX, y, maxX);
					patrolSprite.direction = 0;
					sprites[this.count++] = patrolSprite;
				}
			}
		}
		catch (IOException ioexc) {
			ioexc.printStackTrace();
		}
		finally {
			try {
				if (isr != null)
					isr.close();
			}
			catch (IOException ioexc) {
				ioexc.printStackTrace();
			}
		}
	}

	public void addTo(LayerManager m) {
		for (int i = 0; i < this.count; i++)
			m.append(this.sprites[i].getSprite());
	}

	public void move(int speed) {
		for (int i = 0; i < this.count; i++)
			sprites[i].move(speed);
	}

	/**
	 * Returns on the first overlap. An empty list gives false.
	 */
	public boolean collidesWithAny(Sprite s) {
		for (int i = 0; i < this.count; i++) {
			if (this.sprites[i].collides(s))
				return true;
		}

		return false;
	}
}
