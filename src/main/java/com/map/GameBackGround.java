/*
 * Builds a tile map from a packed byte array: initGameBackground reads a header, an optional
 * moving-background block, then one record per cell, splitting each into drawing layers, a
 * collision byte, an event byte and, when the map has a sky, a sky tile value. Drawing layers go
 * to a MapManager and sky values to a MapSkyManager, after which the image and cell arrays held
 * here are released. The collision grid and event list stay here for tile and pixel collision
 * queries, and events of 100 or more become station points. setMapView must run before
 * initGameBackground, since the view size is passed to both managers.
 */
package com.map;

import com.main.MainCanvas;
import com.util.CommonTool;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 地图类
 * 
 */
public class GameBackGround {
	public boolean isLoadGameBackground = false;
	// 变长格子数据的标记字节
	private final static int DEFAUL_SWAPE = -128;
	private byte[][][] cellData;
	private int mapH = 0;
	private int mapW = 0;
	private int mapN;
	/**
	 * Byte length of a plain, unmarked cell record; set to 4 or 3 by the sky flag before parsing.
	 */
	private int DEFAUL_LAYER = 4;
	private byte[] tileData;
	private int[][] stationPoints;
	private byte[] mapData;
	private Image mapImage, skyImage;
	public MapManager mM = null;
	public MapSkyManager msM = null;
	/**
	 * Collision grid indexed [row][column]; any nonzero value means the cell is blocked.
	 */
	public int[][] intaCon6;
	private int[] eventList;
	private int mapcH = 0;
	private int mapcW = 0;
	private int viewW = 0;
	private int viewH = 0;
	public int cellLength;
	public boolean bisHaveSky = true;

	public GameBackGround(Image _img, Image _imgSky, byte[] _map) {
		mapImage = _img;
		skyImage = _imgSky;
		// Only a first value; initGameBackground overwrites bisHaveSky from the map header.
		if (_imgSky == null) {
			bisHaveSky = false;
		}
		mapData = _map;
	}

	public void setMapView(int w, int h) {
		this.viewW = w;
		this.viewH = h;
	}

	public void initGameBackground(int iNation, int iLand) {
		// Any value other than -1 leaves the map unloaded, with mM still null.
		if (iNation != -1) {
			return;
		}
		byte[][][] backMapDrawInfo = null;
		int k, xx = 0, pX = 0, pY = 0, ii = 0, yy = 0, iNum;

		int index = 0;
		int dRawsLength = mapData.length;
		int eventData;
		mapW = mapData[index++];
		mapH = mapData[index++];
		mapcW = mapData[index++];
		mapcH = mapData[index++];
		mapN = mapData[index++];
		bisHaveSky = mapData[index++] == 0 ? false : true;
		boolean bisMove = (mapData[index++] == 0) ? false : true;

		// Width is stored as an unsigned byte, so 200 arrives as -56 and is restored here; the
		// other header fields are read signed.
		if (mapW < 0) {
			mapW += 256;
		}
		cellData = new byte[mapH][mapW][];
		cellLength = mapW * mapH;
		byte[] con6 = new byte[cellLength];
		intaCon6 = new int[mapH][mapW];
		eventList = new int[cellLength];

		if (bisMove) {
			int rawW = mapData[index++];
			if (rawW < 0) {
				rawW += 256;
			}
			// Moving-background block: rawW columns, a row count, then row by row each entry as a
			// length byte followed by that many bytes.
			backMapDrawInfo = new byte[mapData[index++]][rawW][];
			xx = 0;
			pY = 0;
			do {
				iNum = mapData[index++];
				backMapDrawInfo[pY][xx] = new byte[iNum];
				for (int i = 0; i < iNum; i++) {
					backMapDrawInfo[pY][xx][i] = mapData[index++];
				}
				xx++;
				if (xx == backMapDrawInfo[pY].length) {
					xx = 0;
					pY++;
					if (pY == backMapDrawInfo.length) {
						break;
					}
				}
			} while (true);
		}
		tileData = new byte[dRawsLength - index];
		System.arraycopy(mapData, index, tileData, 0, tileData.length);
		mapData = null; 
		iNum = 0;
		if (bisHaveSky) {
			// 把DATA转成三维数组
			DEFAUL_LAYER = 4;
			byte[] con1 = new byte[cellLength];
			xx = 0;
			pX = 0;
			pY = 0;
			ii = 0;
			// Sky records: a plain one is four bytes (sky value, collision, event, one layer
			// byte); a marked one is -128, a length yy, the same three bytes, then yy-3 layer
			// bytes, yy+2 bytes in all, so yy=6 gives an 8-byte record with 3 layers.
			while (xx + 3 < tileData.length) {
				if (tileData[xx] == DEFAUL_SWAPE) {
					yy = tileData[xx + 1];
					cellData[pY][pX] = new byte[yy - DEFAUL_LAYER + 1];
					con1[ii] = tileData[xx + 2];
					con6[ii] = tileData[xx + 3];
					eventData = tileData[xx + 4];
					eventList[ii] = eventData;
					for (k = 0; k < yy - DEFAUL_LAYER + 1; k++) {
						cellData[pY][pX][iNum++] = tileData[k + xx + DEFAUL_LAYER + 1];
					}
					ii++;
					xx = xx + yy + 2;
				} else {
					yy = DEFAUL_LAYER;
					cellData[pY][pX] = new byte[yy - DEFAUL_LAYER + 1];
					con1[ii] = tileData[xx];
					con6[ii] = tileData[xx + 1];
					eventData = tileData[xx + 2];
					eventList[ii] = eventData;

					for (k = 0; k < yy - DEFAUL_LAYER + 1; k++) {
						cellData[pY][pX][iNum++] = tileData[xx + DEFAUL_LAYER - 1];
					}
					ii++;
					xx = xx + yy;
				}
				// After every record iNum equals that cell's layer count, so each record fills
				// exactly one cell and moves to the next column, wrapping to the next row at mapW.
				if (iNum >= yy - DEFAUL_LAYER + 1) {
					iNum = 0;
					pX++;
				}
				if (pX >= mapW) {
					pX = 0;
					pY++;
				}
			}
			/** 切断与con1的联系 */
			byte[][] con = new byte[mapH][mapW];
			ii = 0;
			for (xx = 0; xx < con.length; xx++) {
				for (yy = 0; yy < con[0].length; yy++) {
					con[xx][yy] = con1[ii++];
					// Each stored sky value is lowered by one before the grid is handed to
					// MapSkyManager.
					con[xx][yy]--;
				}
			}

			msM = new MapSkyManager(viewW, viewH, mapH, mapW, mapcW, mapcH);
			msM.setMap(skyImage, con);
		} else {
			DEFAUL_LAYER = 3;

			xx = 0;
			pX = 0;
			pY = 0;
			ii = 0;
			// Without a sky the sky byte is absent: plain records are three bytes (collision,
			// event, layer) and marked ones carry yy-2 layer bytes after -128, yy, collision and
			// event, still yy+2 bytes in all.
			while (xx + 2 < tileData.length) {
				if (pY == 13 && pX == 2) {
					System.out.println("");
				}
				if (tileData[xx] == DEFAUL_SWAPE) {
					yy = tileData[xx + 1];
					cellData[pY][pX] = new byte[yy - DEFAUL_LAYER + 1];
					con6[ii] = tileData[xx + 2];
					eventData = tileData[xx + 3];
					eventList[ii] = eventData;
					for (k = 0; k < yy - DEFAUL_LAYER + 1; k++) {
						cellData[pY][pX][iNum++] = tileData[k + xx + DEFAUL_LAYER + 1];
					}
					ii++;
					xx = xx + yy + 2;
				} else {
					yy = DEFAUL_LAYER;
					cellData[pY][pX] = new byte[yy - DEFAUL_LAYER + 1];
					con6[ii] = tileData[xx];
					eventData = tileData[xx + 1];
					eventList[ii] = eventData;
					for (k = 0; k < yy - DEFAUL_LAYER + 1; k++) {
						cellData[pY][pX][iNum++] = tileData[xx + DEFAUL_LAYER - 1];
					}
					ii++;
					xx = xx + yy;
				}
				if (iNum >= yy - DEFAUL_LAYER + 1) {
					iNum = 0;
					pX++;
				}
				if (pX >= mapW) {
					pX = 0;
					pY++;
				}
			}
		}
		// 把con6转成二维碰撞数组
		ii = 0;
		// con6 is row-major, so index ii equals row * mapW + column.
		for (xx = 0; xx < intaCon6.length; xx++) {
			for (yy = 0; yy < intaCon6[0].length; yy++) {
				intaCon6[xx][yy] = con6[ii++];
			}
		}

		// 筛选传送点
		iStation(eventList);

		isLoadGameBackground = true;
		if (bisMove) {
			// The moving-background variant also takes the row and column counts of
			// backMapDrawInfo.
			mM = new MapManager(mapH, mapW, mapcW, mapcH, viewW, viewH,
					backMapDrawInfo.length, backMapDrawInfo[0].length);
			mM.setMap(mapImage, cellData);
			mM.setMoveMap(mapImage, backMapDrawInfo);
		} else {
			mM = new MapManager(mapH, mapW, mapcW, mapcH, viewW, viewH);
			mM.setMap(mapImage, cellData);
		}
		// The managers now hold the image and cell data, so these references are released here.
		mapImage = null;
		cellData = null;
		return;
	}

	public int getMapWidth() {
		return this.mapW * mapcW;
	}

	public int getMapHight() {
		return this.mapH * mapcH;
	}

	private void iStation(int[] eventList) {
		Vector stationList = new Vector();
		for (int i = 0; i < eventList.length; i++) {
			if (eventList[i] >= 100) {
				// For cell index i the x is column i % mapW times mapcW; y is the bottom edge of
				// the row, (row + 1) * mapcH, except in column 0 where it is the top edge. With
				// mapW 10 and 16-pixel cells, i 23 gives (48, 48) and i 20 gives (0, 32).
				int iX = (i % (mapW)) * mapcW;
				int iY;
				if (i % mapW > 0)
					iY = (i / mapW + 1) * mapcH;
				else
					iY = (i / mapW) * mapcH;
				int[] point = { iX, iY };
				stationList.addElement(point);
			}
		}
		stationPoints = new int[stationList.size()][];
		stationList.copyInto(stationPoints);
	}

	public boolean isCellInMap(int tx, int ty) {
		return tx >= 0 && tx < mapW && ty >= 0 && ty < mapH;
	}

	/**
	 * 判断指定格子是否为碰撞格
	 * 
	 * 
	 */
	public boolean isCellInCollision(int tx, int ty) {
		// Cells outside the map are reported as not blocked.
		if (!isCellInMap(tx, ty))
			return false;
		int v = intaCon6[ty][tx];
		return v != 0;
	}

	/**
	 * 判断像素坐标所在的格子是否为碰撞格
	 * 
	 * 
	 */
	public boolean isCellInCollisionPoint(int x, int y) {
		// Integer division truncates toward zero, so pixels -15 to -1 with 16-pixel cells land in
		// column or row 0 instead of off the map.
		return isCellInCollision((x / mapcW), (y / mapcH));
	}

	public int[] getEventList() {
		return eventList;
	}

	public int[][] getCollides() {
		return intaCon6;
	}

	public void freeMem() {
		// Needs mM, which only exists after a successful initGameBackground.
		mM.freeMem();
	}

	public void initMem() {
		// Needs mM from initGameBackground; the image is rebuilt from the first entry of the
		// canvas area map info before the manager reinitialises.
		mM.setImgSrc(CommonTool
				.createImage(MainCanvas.getInstance().sAreaMapInfo[0]));
		mM.initMem();
	}

	public void close() {
		tileData = null;
		eventList = null;
		mapImage = null;
		skyImage = null;
		stationPoints = null;
		cellData = null;
		mM = null;
		msM = null;
		intaCon6 = null;
	}

	public boolean isBisHaveSky() {
		return bisHaveSky;
	}

	// /////////////// get / set 方法\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
	public int[] getIntaCon5() {
		// Returns the same array as getEventList.
		return eventList;
	}

	public int[][] getIntaCon6() {
		return intaCon6;
	}

	public void setIntaCon6(int tx, int ty) {
		if (!isCellInMap(tx, ty))
			return;
		// Marks the cell as blocked; coordinates outside the map are ignored.
		intaCon6[ty][tx] = 1;
	}

	public int[][] getISend() {
		return stationPoints;
	}

	public int getMapcH() {
		return mapcH;
	}

	public int getMapcW() {
		return mapcW;
	}

	public int getMapH() {
		return mapH;
	}

	public int getMapN() {
		return mapN;
	}

	public int getMapW() {
		return mapW;
	}

	public void setBisHaveSky(boolean bisHaveSky) {
		this.bisHaveSky = bisHaveSky;
	}
}
