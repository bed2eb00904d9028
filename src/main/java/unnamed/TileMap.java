/*
 * Reads a text tile map into five TiledLayers that share one tile image, stacks them in a
 * LayerManager and paints a view that scrolls horizontally. Calls go in order: load, then
 * addLayers and any sprites, then paintMap; release removes the layers and drops the manager.
 * pMapWidth is static, so the last map loaded sets the scroll limit for every instance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileMap {
	
	private LayerManager manager;
	
	private TiledLayer main;
	private TiledLayer back1;
	private TiledLayer back2;
	private TiledLayer back3;
	private TiledLayer back4;

	private int tileWidth;
	private int tileHeight;
	
	private int rowsNum;
	private int columnsNum;
	
	private static int pMapWidth;
	
	private int scrollX;
	private int scrollY;
	
	public TileMap() {
		this.manager 	= new LayerManager();
	}
	
	public void release() {
		manager.remove(back4);
		manager.remove(main);
		manager.remove(back3);
		manager.remove(back2);
		manager.remove(back1);
		
		this.main  = null;
		this.back1 = null;
		this.back2 = null;
		this.back3 = null;
		this.back4 = null;
		this.manager = null;
	}

	public void load(String resource, String imageSource) {
		String lineTemp = null;
		String mapRowsStr  = null;
		String mapColumnsStr = null;
		String tileWidthStr = null;
		String tileHeightStr  = null;
		String layerNameStr = null;
		String mapDataStr = null;
		String tileNumberStr = null;
		String[] splittedStr  = null;
		
		int tileNumber;
		
		InputStream is = this.getClass().getResourceAsStream(resource);
		InputStreamReader isr = new InputStreamReader(is);
		
		try {
			Image tileImage = Image.createImage(imageSource);
			
			// After "[header]" come four key=value lines: columns, rows, tile width, tile height.
			// After "[layer]" come a name line, one skipped line, then one comma-separated row of
			// tile indexes per map row. Any other line is ignored.
			while ((lineTemp = SpriteBase.readLine(isr)) != null) {
				if (lineTemp.equals("[header]")) {
					mapColumnsStr = SpriteBase.readLine(isr);
					splittedStr = SpriteBase.split(mapColumnsStr, "=");
					mapColumnsStr = splittedStr[1];
					
					mapRowsStr = SpriteBase.readLine(isr);
					splittedStr = SpriteBase.split(mapRowsStr, "=");
					mapRowsStr = splittedStr[1];
					
					tileWidthStr = SpriteBase.readLine(isr);
					splittedStr = SpriteBase.split(tileWidthStr, "=");
					tileWidthStr = splittedStr[1];
					
					tileHeightStr = SpriteBase.readLine(isr);
					splittedStr = SpriteBase.split(tileHeightStr, "=");
					tileHeightStr = splittedStr[1];
					
					this.rowsNum = Integer.parseInt(mapRowsStr);
					this.columnsNum = Integer.parseInt(mapColumnsStr);
					this.tileWidth  = Integer.parseInt(tileWidthStr);
					this.tileHeight = Integer.parseInt(tileHeightStr);
					
					// Create layers
					Image newImage = Image.createImage(tileImage);
					// Layers are created here at the header's size, so a "[layer]" block that
					// comes before the header finds them null.
					this.main  = new TiledLayer(this.columnsNum, this.rowsNum, newImage, this.tileWidth, this.tileHeight);
					this.back1 = new TiledLayer(this.columnsNum, this.rowsNum, newImage, this.tileWidth, this.tileHeight);
					this.back2 = new TiledLayer(this.columnsNum, this.rowsNum, newImage, this.tileWidth, this.tileHeight);
					this.back3 = new TiledLayer(this.columnsNum, this.rowsNum, newImage, this.tileWidth, this.tileHeight);
					this.back4 = new TiledLayer(this.columnsNum, this.rowsNum, newImage, this.tileWidth, this.tileHeight);
				}				
				else if (lineTemp.equals("[layer]")) {
					layerNameStr = SpriteBase.readLine(isr);
					splittedStr = SpriteBase.split(layerNameStr, "=");
					layerNameStr = splittedStr[1];
					
					mapDataStr = SpriteBase.readLine(isr);						
					
					for (int y = 0; y < this.rowsNum; y++) {
						mapDataStr = SpriteBase.readLine(isr);
						splittedStr = SpriteBase.split(mapDataStr, ",");
						
						for (int x = 0; x < this.columnsNum; x++) {
							tileNumberStr = splittedStr[x];
							tileNumber  = Integer.parseInt(tileNumberStr);							
							
							// Rows for an unrecognised layer name are parsed and then dropped.
							if (layerNameStr.equals("main platform"))
								main.setCell(x, y, tileNumber);
							else if (layerNameStr.equals("backcolour"))
								back1.setCell(x, y, tileNumber);
							else if (layerNameStr.equals("background"))
								back2.setCell(x, y, tileNumber);
							else if (layerNameStr.equals("stars"))
								back3.setCell(x, y, tileNumber);
							else if (layerNameStr.equals("water"))
								back4.setCell(x, y, tileNumber);
						}
					}
				}
			}

			// Map width in pixels, for example 200 columns × 24 px = 4800.
			TileMap.pMapWidth = this.columnsNum * this.tileWidth;

			this.scrollX = 0;
			this.scrollY = 0;
		}
		catch (IOException ioexc) {
			ioexc.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				isr.close();
			}
			catch (IOException ioexc) {
				ioexc.printStackTrace();
			}
		}
	}
	
	public void addLayers() {
		// LayerManager paints lower indexes on top, so back4 is drawn over main and back1 is drawn
		// behind everything; anything appended later goes below these.
		manager.append(back4);
		manager.append(main);
		manager.append(back3);
		manager.append(back2);
		manager.append(back1);
	}
	
	public void addSprite(Sprite s) {
		manager.append(s);
	}
	
	public void addSprites(SpriteList l) {
		l.addTo(manager);
	}
	
	public TiledLayer getStarsLayer() {
		return back3;
	}
	
	public void paintMap(Graphics g) {
		// Only x scrolls; the view always starts at y 0.
		manager.setViewWindow(this.scrollX, 0, SpriteBase.screenWidth, SpriteBase.screenHeight);
		manager.paint(g, 0, 0);
	}
	
	public void scroll(int v) {
		// Stops before passing the right edge. With a 4800 px map, a 240 px screen and v 5, it
		// advances while scrollX is at most 4555, so it ends at 4560 = 4800 - 240.
		if (this.scrollX > TileMap.pMapWidth - SpriteBase.screenWidth - v)
			return;

		this.scrollX += v;
	}

	public void resetScroll(int v) {
		this.scrollX = 0;
	}

	public TiledLayer getPlatformLayer() {
		return this.main;
	}
}
