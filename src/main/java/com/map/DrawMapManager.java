/*
 * Keeps a tile map in an off-screen buffer two tiles larger than the view and copies it to the
 * screen as the view scrolls. setMap turns per-cell layer data into per-layer tile grids and
 * records each layer's tile extent. initBuffMap then creates the buffers, so it must run after
 * setMap whenever a moving-unit layer is set. Each drawMap call clamps the view to the map, lets
 * scroll repaint only the tile strips uncovered since the last call, and draws the buffer as a
 * wrap-around image split at the seam (carx, cary).
 */
package com.map;

import com.game.engine.util.T;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawMapManager {

	
	/**
	 * Tile values at or above this are drawn, and a value minus this constant is its cell index in
	 * the tile sheet; -127 marks an empty cell.
	 */
	private final static int DEFAUL_DIVISION = -126;
	private Image mapImage;// 地图图片
	private int imageTitleWidthNum = 0;// 图片一行有多少格
	private int imageTitleHeightNum = 0;// 图片一列有多少格
	private int iViewWidth = 0;// 可视容器的宽度
	private int iViewHeight = 0;// 可视容器的高度
	private int mapWidth = 0;// 地图宽度
	private int mapHeight = 0;	// 地图高度
	private int tileWidth = 0;// 格子宽度
	private int tileHeight = 0;	// 格子高度
	private int mapLayer = 0;// 层数
	private Image carBuffer_Move = null; // 动态单位的缓冲地图
	private Image carBuffer_Main = null; // 背景的缓冲图片
	/**
	 * Indexed [layer][row][column], the reverse of the per-cell order of the data passed to
	 * setMap.
	 */
	private byte[][][] drawMapInfo = null;// 绘制地图的数组
	private byte mapMoveLayer = -1;// 动态单位所在的层,如果动态单位与地图的其中一层一样时,那就传那一层的索引 记住从0开始
	/**
	 * Entries are tile column and row indices, not pixels, and stay -1 for a layer with no drawn
	 * tile.
	 */
	private int[][] mapLayerInfo = null;// 每一层的信息 存放 开始x，开始y，结束x，结束y
	private byte[][][] mapOverlyMove = null;// 定义地图层，画主人模型的重叠地图
	int offsetx = 0, offsety = 0;// 开始绘制动态地图的偏移量
	/**
	 * Seam of the wrap-around buffer in buffer pixels: the content right of and below it shows the
	 * top-left of the view. The pair -1, -1 means the buffer has not been filled yet.
	 */
	private int carx = -1, cary = -1;// 在重画第二张地图的坐标
	/**
	 * Tile-aligned map pixel position where the buffer content starts; scroll changes it only when
	 * the view moves at least a whole tile.
	 */
	private int iLastBuffViewX = 0; // 缓冲图片上一次drawMap的X坐标
	private int iLastBuffViewY = 0; // 缓冲图片上一次drawMap的Y坐标

	/**
	 * h and w count tile rows and columns and are turned into pixel sizes here; note that h comes
	 * before w.
	 */
	public DrawMapManager(int h, int w, int mapLayerNum, int tileW, int tileH, int viewW, int viewH) {
		iViewWidth = viewW;
		iViewHeight = viewH;
		mapWidth = w * tileW;
		mapHeight = h * tileH;
		tileHeight = tileH;
		tileWidth = tileW;
		mapLayer = mapLayerNum;
	}

	/**
	 * 初始化缓冲图片
	 */
	public void initBuffMap() {
		// Reads the moving layer's extent from mapLayerInfo, which setMap fills, so setMap must
		// come first whenever mapMoveLayer is set.
		if (carBuffer_Move == null && mapMoveLayer != -1) {
			carBuffer_Move = Image.createImage((iViewWidth / tileWidth + 2) * tileWidth,
					mapLayerInfo[mapMoveLayer][3] - mapLayerInfo[mapMoveLayer][1]);
		}
		// 缓冲图片比可视区域多两格
		if (carBuffer_Main == null) {
			// The extra tiles let sub-tile scrolling show partial tiles; for example a 240-pixel
			// view with 16-pixel tiles gives (15 + 2) * 16 = 272 pixels.
			carBuffer_Main = Image.createImage((iViewWidth / tileWidth + 2) * tileWidth,
					(iViewHeight / tileHeight + 2) * tileHeight);
		}
	}

	/**
	 * 设置此地图
	 * 
	 * @param mapImage
	 * @param mapDate
	 */
	public void setMap(Image mapImage, byte[][][] mapDate) {
		this.mapImage = mapImage;
		imageTitleWidthNum = mapImage.getWidth() / tileWidth;
		// Sizes come from the constructor's tile counts, not from mapDate, so mapDate must have at
		// least that many rows and columns.
		drawMapInfo = (byte[][][]) Array.newInstance(byte.class, new int[] { mapLayer, mapHeight / tileHeight, mapWidth / tileWidth });
		mapLayerInfo = new int[mapLayer][];
		mapOverlyMove = (byte[][][]) Array.newInstance(byte.class, new int[] { mapLayer, mapHeight / tileHeight, mapWidth / tileWidth });
		int mapch[] = null;
		for (int i = 0; i < drawMapInfo.length; i++) {
			mapch = new int[] { -1, -1, -1, -1 }; // 存放此层有的格子最小的x，y，最大的x, y
			for (int j = 0; j < drawMapInfo[i].length; j++) {
				for (int j2 = 0; j2 < drawMapInfo[i][j].length; j2++) {
					// A cell may carry fewer layer values than mapLayer; each missing layer
					// becomes an empty cell.
					if (i < mapDate[j][j2].length) {
						drawMapInfo[i][j][j2] = mapDate[j][j2][i];
					} else {//地图此层没有图片就为空
						drawMapInfo[i][j][j2] = -127;
					}
					// Only drawn tiles widen the layer's extent, so a layer with no drawn tile
					// keeps {-1, -1, -1, -1}.
					if (drawMapInfo[i][j][j2] >= DEFAUL_DIVISION) {
						if (mapch[0] == -1 || mapch[0] > j2) {// 最小x
							mapch[0] = j2;
						}
						if (mapch[1] == -1 || mapch[1] > j) {// 最小y
							mapch[1] = j;
						}
						if (mapch[2] == -1 || mapch[2] < j2) {// 最大x
							mapch[2] = j2;
						}
						if (mapch[3] == -1 || mapch[3] < j) {// 最大y
							mapch[3] = j;
						}
					}
					mapOverlyMove[i][j][j2] = -126;
				}
			}
			mapLayerInfo[i] = mapch;
		}
		// With a moving-unit layer set, rows of every other layer inside its row extent move into
		// mapOverlyMove and are cleared in drawMapInfo; for a layer with no drawn tile the loop
		// starts at -1 and does not run.
		if (mapMoveLayer != -1) {
			for (int i = 0; i < drawMapInfo.length; i++) {
				if (mapMoveLayer != i) {
					for (int j = mapLayerInfo[i][1]; j < mapLayerInfo[i][3]; j++) {
						for (int j2 = 0; j2 < drawMapInfo[i][j].length; j2++) {
							mapOverlyMove[i][j][j2] = drawMapInfo[i][j][j2];
							drawMapInfo[i][j][j2] = -126;
						}
					}
				}
			}
		}
		// getMapX and getMapY divide by the sheet's column count, so setMap must run before any
		// drawing.
		imageTitleWidthNum = mapImage.getWidth() / tileWidth;
		imageTitleHeightNum = mapImage.getHeight() / tileHeight;
	}

	/**
	 * 画地图的函数.
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	public void drawMap(Graphics g, int x, int y) {
		
		// 验证预画地图多余
		if (iViewWidth + x > mapWidth) {
			x = mapWidth - iViewWidth;
		}
		// Checked after the right-edge clamp, so a map narrower than the view ends at 0.
		if (x < 0) {
			x = 0;
		}
		if (iViewHeight + y > mapHeight) {
			y = mapHeight - iViewHeight;
		}
		if (y < 0) {
			y = 0;
		}
		System.out.println("x ===========" + x);
		// scroll must run first because it may move iLastBuffViewX/Y, which the offset below
		// reads.
		scroll(x, y);
		// Sub-tile offset between the buffer's tile-aligned origin and the requested view; with
		// 16-pixel tiles, x = 37 and a buffer origin of 32 give tx = -5.
		int tx = iLastBuffViewX - x;
		int ty = iLastBuffViewY - y;
		
		
		g.translate(tx, ty);
		
		// The buffer is drawn as up to four pieces split at the seam, each skipped when its width
		// or height is zero; content left of or above the seam lands after the rest, to the right
		// or below.
		if (carx != 0 && cary != 0) {
			g.drawRegion(carBuffer_Main, 0, 0, carx, cary, 0, carBuffer_Main.getWidth() - carx + x ,
					carBuffer_Main.getHeight() + y - cary, Graphics.TOP | Graphics.LEFT);
		}
		if (carx != 0 && cary != carBuffer_Main.getHeight()) {
			g.drawRegion(carBuffer_Main, 0, cary, carx, carBuffer_Main.getHeight() - cary, 0,
					carBuffer_Main.getWidth() - carx + x, y, Graphics.TOP | Graphics.LEFT);
		}
		if (carx != carBuffer_Main.getWidth() && cary != carBuffer_Main.getHeight()) {
			g.drawRegion(carBuffer_Main, carx, cary, carBuffer_Main.getWidth() - carx, carBuffer_Main.getHeight() - cary, 0, x,
					y, Graphics.TOP | Graphics.LEFT);
		}
		if (carx != carBuffer_Main.getWidth() && cary != 0) {
			g.drawRegion(carBuffer_Main, carx, 0, carBuffer_Main.getWidth() - carx, cary, 0, x,
					carBuffer_Main.getHeight() + y - cary, Graphics.TOP | Graphics.LEFT);
		}

		// Undoes the translation so the caller's Graphics origin is unchanged.
		g.translate(-tx, -ty);

	}

	/**
	 * 更新地图缓冲图片。
	 * 
	 * @param x
	 * @param y
	 */
	private void scroll(int x, int y) {

		// Pixel distance from the position the buffer was last aligned to.
		int excx = x - iLastBuffViewX;
		int excy = y - iLastBuffViewY;
		// First call: with the seam at (0, height), drawBuffRightUp gets drawW = buffer width and
		// drawH = 0, so it fills the whole buffer from the tile-aligned view position.
		if (carx == -1 && cary == -1) {
			carx = 0;
			cary = carBuffer_Main.getHeight();
			x = x / tileWidth * tileWidth;
			y = y / tileHeight * tileHeight;
			drawBuffRightUp(carBuffer_Main, x, y, carx, cary, carBuffer_Main.getWidth(), cary);
			iLastBuffViewX = x;
			iLastBuffViewY = y;
		} else if (Math.abs(excx) >= tileWidth || Math.abs(excy) >= tileHeight) {
			// 得到变化多少格子的变量.
			if (excx > 0) {
				// Rounds the change down to whole tiles: with 16-pixel tiles a move of 35 becomes
				// 32. Negative changes go through T.division instead.
				excx = excx / tileWidth * tileWidth;
			} else {
				excx = T.division(excx, tileWidth) * tileWidth;
			}
			if (excy > 0) {
				excy = excy / tileHeight * tileHeight;
			} else {
				excy = T.division(excy, tileHeight) * tileHeight;
			}
			int drawVewX = x / tileWidth * tileWidth;
			int drawVewY = y / tileHeight * tileHeight;
			// A seam at 0 and one at the full width are the same wrap position; the code picks the
			// end from which carx + excx moves into the buffer rather than past its edge.
			if (excx < 0) {
				if (carx == 0) {
					carx = carBuffer_Main.getWidth();
				}
			} else if (excx > 0) {
				if (carx == carBuffer_Main.getWidth()) {
					carx = 0;
				}
			}
			if (excy < 0) {
				if (cary == 0) {
					cary = carBuffer_Main.getHeight();
				}
			} else if (excy > 0) {
				if (cary == carBuffer_Main.getHeight()) {
					cary = 0;
				}
			}
			int newCarx = carx + excx;
			int newCary = cary + excy;
			// Each quadrant method repaints the strips uncovered between the old seam (carx, cary)
			// and the new one; a method whose quadrant is empty or whose direction does not match
			// draws nothing.
			drawBuffRightUp(carBuffer_Main, drawVewX, drawVewY, newCarx, newCary, carx, cary);
			drawBuffLeftUp(carBuffer_Main, drawVewX, drawVewY, newCarx, newCary, carx, cary);
			drawBuffRightDown(carBuffer_Main, drawVewX, drawVewY, newCarx, newCary, carx, cary);
			drawBuffLeftDown(carBuffer_Main, drawVewX, drawVewY, newCarx, newCary, carx, cary);
			carx = newCarx;
			cary = newCary;
			// Keeps the seam within 0 and the buffer size.
			if (carx < 0) {
				carx = 0;
			} else if (carx > carBuffer_Main.getWidth()) {
				carx = carBuffer_Main.getWidth();
			}
			if (cary < 0) {
				cary = 0;
			} else if (cary > carBuffer_Main.getHeight()) {
				cary = carBuffer_Main.getHeight();
			}

			// The remaining sub-tile difference is applied by the translation in drawMap.
			iLastBuffViewX = drawVewX;
			iLastBuffViewY = drawVewY;
		}
	}

	/**
	 * Repaints the buffer area left of and above the new seam. With 16-pixel tiles, a 272-pixel
	 * buffer and the seam moving from (0, height) to (32, height), drawW = 32 and drawH = 0, so
	 * map columns from viewX + 240 go into buffer columns 0 to 31, which drawMap places at the
	 * right end of the drawn area.
	 */
	private void drawBuffLeftUp(Image carBuffer_img, int viewX, int viewY, int carx, int cary, int oldcarx, int oldcary) {
		if (carx != 0 && cary != 0) {// 左上象限
			int drawW = carx - oldcarx;
			int drawH = cary - oldcary;// 判断x,y变化多少
			// There are three cases: a horizontal move only, a vertical move only, or both, where
			// a vertical and a horizontal strip are drawn. A negative change is left to the
			// methods for the opposite side.
			if (drawW >= 0 && drawH == 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX + (carBuffer_img.getWidth() - drawW), viewY, oldcarx,
								0, drawW, cary);
					}
				}
			} else if (drawW == 0 && drawH > 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX + (carBuffer_img.getWidth() - carx), viewY + oldcary, 0,
								oldcary, carx, drawH);
					}
				}
			} else if (drawW >= 0 && drawH >= 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX + (carBuffer_img.getWidth() - carx), viewY + oldcary, 0,
								oldcary, carx, drawH);
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX + (carBuffer_img.getWidth() - drawW), viewY, oldcarx, 0,
								drawW, oldcary);
					}
				}
			}
		}
	}

	/**
	 * Same scheme for the area left of the seam and below it; its strips come from map rows
	 * starting at viewY + cary.
	 */
	private void drawBuffLeftDown(Image carBuffer_img, int viewX, int viewY, int carx, int cary, int oldcarx, int oldcary) {
		if (carx != 0 && cary != carBuffer_img.getHeight()) {// 左下象限
			int drawW = carx - oldcarx;
			int drawH = oldcary - cary;// 判断x,y变化多少
			if (drawW >= 0 && drawH == 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX + (carBuffer_img.getWidth() - drawW), viewY + cary,
								oldcarx, cary, drawW, carBuffer_img.getHeight() - cary);
					}
				}
			} else if (drawW == 0 && drawH > 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX + (carBuffer_img.getWidth() - carx), viewY + cary, 0, cary,
								carx, drawH);
					}
				}
			} else if (drawW >= 0 && drawH >= 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX + (carBuffer_img.getWidth() - carx), viewY + cary, 0, cary,
								carx, drawH);
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX + (carBuffer_img.getWidth() - drawW), viewY + cary,
								oldcarx, cary, drawW, carBuffer_img.getHeight() - cary);
					}
				}
			}
		}
	}

	/**
	 * Area right of the seam and above it; on the first scroll call this is the whole buffer,
	 * drawn from map position (viewX, viewY) to buffer (0, 0).
	 */
	private void drawBuffRightUp(Image carBuffer_img, int viewX, int viewY, int carx, int cary, int oldcarx, int oldcary) {
		if (carx != carBuffer_img.getWidth() && cary != 0) {// 右上象限
			int drawW = oldcarx - carx;
			int drawH = cary - oldcary;// 判断x,y变化多少
			if (drawW >= 0 && drawH == 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX, viewY, carx, 0, drawW, cary);
					}
				}
			} else if (drawW == 0 && drawH > 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX, viewY + oldcary, carx, oldcary,
								carBuffer_img.getWidth() - carx, drawH);
					}
				}
			} else if (drawW >= 0 && drawH >= 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX, viewY + oldcary, carx, oldcary,
								carBuffer_img.getWidth() - carx, drawH);
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX, viewY, carx, 0, drawW, oldcary);
					}
				}
			}

		}
	}

	/**
	 * Area right of and below the seam, whose map source starts at the view origin itself.
	 */
	private void drawBuffRightDown(Image carBuffer_img, int viewX, int viewY, int carx, int cary, int oldcarx, int oldcary) {
		if (carx != carBuffer_img.getWidth() && cary != carBuffer_img.getHeight()) {// 右下象限
			int drawW = oldcarx - carx;
			int drawH = oldcary - cary;// 判断x,y变化多少
			if (drawW >= 0 && drawH == 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX, viewY + cary, carx, cary, drawW,
								carBuffer_img.getHeight() - cary);
					}
				}
			} else if (drawW == 0 && drawH > 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX, viewY, carx, cary, carBuffer_img.getWidth() - carx, drawH);
					}
				}
			} else if (drawW >= 0 && drawH >= 0) {
				for (int i = 0; i < drawMapInfo.length; i++) {
					if (i != mapMoveLayer) {
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX, viewY + cary, carx, cary, carBuffer_img.getWidth() - carx, drawH);
						drawImageToBuff(carBuffer_img, drawMapInfo[i], viewX, viewY + oldcary, carx, oldcary, drawW, carBuffer_img.getHeight()
								- oldcary);
					}
				}
			}
		}

	}

	/**
	 * Draws one layer's tiles from the map rectangle at (srcx, srcy) into the buffer at (buffx,
	 * buffy). The size is cut at the map's right and bottom edges and divided down to whole tiles,
	 * so callers pass tile-aligned values; a zero or negative size draws nothing.
	 */
	private void drawImageToBuff(Image carBuffer_img, byte[][] drawlayerInfo, int srcx, int srcy, int buffx, int buffy, int draww,
			int drawh) {
		Graphics buff_g = carBuffer_img.getGraphics();
		if ((drawh + srcy) > mapHeight) {
			drawh = mapHeight - srcy;
		}
		// For example, with mapWidth 320, srcx 272 and draww 64, draww becomes 48, which is three
		// 16-pixel tiles.
		if ((draww + srcx) > mapWidth) {
			draww = mapWidth - srcx;
		}
		int wCount = draww / tileWidth;
		int hCount = drawh / tileHeight;// 所要画多少 格在x 与 y
		int srcxCount = srcx / tileWidth;
		int srcyCount = srcy / tileHeight;
		// The clip keeps drawing inside the target strip so nearby buffer content is not
		// overwritten.
		buff_g.setClip(buffx, buffy, draww, drawh);
		int drawX = buffx;
		int drawY = buffy;
		for (int i = 0; i < hCount; i++) {
			for (int j = 0; j < wCount; j++) {
				// Cells below DEFAUL_DIVISION, such as the -127 empty marker, are skipped and
				// leave earlier layers visible.
				if (drawlayerInfo[i + srcyCount][j + srcxCount] >= DEFAUL_DIVISION) {
					buff_g.drawRegion(this.mapImage, getMapX(drawlayerInfo, i + srcyCount, j + srcxCount),
							getMapY(drawlayerInfo, i + srcyCount, j + srcxCount), tileWidth, tileHeight, 0, drawX, drawY,
							Graphics.TOP | Graphics.LEFT);
				}
				drawX += tileWidth;
			}
			drawY += tileHeight;
			drawX = buffx;
		}
	}

	/**
	 * Tile index is the value plus 126, and the sheet column is that index modulo the sheet's
	 * column count: value 10 on an 8-column sheet gives index 136, column 0, x = 0.
	 */
	private int getMapX(byte[][] mapArray, int h, int w) {
		return (((mapArray[h][w]) + 126) % imageTitleWidthNum) * tileWidth;
	}

	/**
	 * The sheet row is the index divided by the column count: index 136 on an 8-column sheet gives
	 * row 17, so y = 272 with 16-pixel tiles.
	 */
	private int getMapY(byte[][] mapArray, int h, int w) {
		return (((mapArray[h][w]) + 126) / imageTitleWidthNum) * tileHeight;
	}

}
