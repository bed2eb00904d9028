/*
 * Holds one level entry's name, map, tile image and enemy file paths, its end x and an Option
 * built from the name, and draws one letter from a font strip over a marker sprite. A marker must
 * be set through setMarker before paintLetter is called.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextSlot {

	private String mapFile;
	private String name;
	private String tilesImage;
	private String enemiesFile;
	private int endX;

	private Option data;
	
	private FrameToggleSprite marker;
	
	private Image fontImage;
	
	private int letterIndex;
	
	public TextSlot(int letterIndex, String name, String mapFile, String tilesImage,String enemiesFile, int endX,int align) {
		
		this.letterIndex = letterIndex;
		this.name = name;
		this.mapFile = mapFile;
		this.tilesImage = tilesImage;
		this.enemiesFile = enemiesFile;
		this.endX = endX;
		
		this.data = new Option(this.name);
		
		try {
			this.fontImage = Image.createImage("/FONT_17X21.png");
		} catch(IOException ioexc) {
			ioexc.printStackTrace();
		}
	}
	
	public int getEndX() {
		return this.endX;
	}
	
	public String getMapFile() {
		return this.mapFile;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getTilesImage() {
		return this.tilesImage;
	}
	
	public String getEnemiesFile() {
		return this.enemiesFile;
	}
	
	public Option getData() {
		return this.data;
	}
	
	public void setData(Option data) {
		this.data = data;
	}
	
	public FrameToggleSprite getMarker() {
		return this.marker;
	}
	
	public void setMarker(FrameToggleSprite marker) {
		this.marker = marker;
	}

	/**
	 * Clips to a 17x27 window and shifts the font image left by letterIndex*17, so only that 17 px
	 * column shows; index 3 shifts it by 51 px. The clip is then reset to the full screen.
	 */
	public void paintLetter(Graphics g) {
		marker.draw(g);
		
		g.clipRect(marker.getX() + 16,
				   marker.getY() + 12,
				   17,
				   27);
		g.drawImage(fontImage,
				    marker.getX() + 16 - letterIndex * 17,
				    marker.getY() + 16,
				    20);
				    
		g.setClip(0, 0, SpriteBase.screenWidth, SpriteBase.screenHeight);
	}
}
