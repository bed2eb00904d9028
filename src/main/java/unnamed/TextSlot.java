package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextSlot {

	private String title;
	private String key;
	private String description;
	private String extra;
	private int index;

	private Option data;
	
	private FrameToggleSprite marker;
	
	private Image fontImage;
	
	private int letterIndex;
	
	public TextSlot(int letterIndex, String key, String title, String description,String extra, int index,int align) {
		
		this.letterIndex = letterIndex;
		this.key = key;
		this.title = title;
		this.description = description;
		this.extra = extra;
		this.index = index;
		
		this.data = new Option(this.key);
		
		try {
			this.fontImage = Image.createImage("/FONT_17X21.png");
		} catch(IOException ioexc) {
			ioexc.printStackTrace();
		}
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public String getExtra() {
		return this.extra;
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
