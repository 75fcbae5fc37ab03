/*
 * Decodes a packed layer map into a [row][column][layer] byte array held by a lazily created
 * singleton. InitActiveMapBin reads a five-byte header and then one record per cell;
 * getActiveMapArray returns the result, and cleanGameBackground drops it together with the shared
 * static collision grid.
 */
package com.map;

/**
 * 地图类
 * 
 */
public class MapBackGround {

	private final static int DEFAUL_SWAPE = -121;
	private final static int DEFAUL_DIVISION = -122;
	private byte[][][] cellData;
	private byte[] tileData;
	public static int[][] intaCon6;
	public byte[][] aLastCon5;
	public byte[][] aLastCon6;
	private int cellLength;
	private int mapN;
	private int mapH = 0;
	private int mapW = 0;
	private int mapcH = 0;
	private int mapcW = 0;
	private final static int DEFAUL_LAYER = 1;
	public static boolean isLoadGameBackground = false;
	private static MapBackGround getInstance;

	private MapBackGround() {

	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static MapBackGround getInstance() {
		if (getInstance == null)
			getInstance = new MapBackGround();
		return getInstance;
	}

	public void cleanGameBackground() {
		tileData = null;
		cellData = null;
		intaCon6 = null;
	}

	/**
	 * 初始化活动地图
	 * 
	 * @param mapBin
	 */
	public void InitActiveMapBin(byte[] mapBin, int iNum) {

		int dRawsLength = mapBin.length;
		mapW = mapBin[0];
		mapH = mapBin[1];
		mapcW = mapBin[2];
		mapcH = mapBin[3];
		mapN = mapBin[4];
		if (mapW < 0) {
			mapW += 256;
		}
		// Everything after the five header bytes is cell records.
		tileData = new byte[dRawsLength - DEFAUL_LAYER * 5];

		// 写入文件数据
		for (int i = 0; i < dRawsLength - DEFAUL_LAYER * 5; i++) {
			tileData[i] = mapBin[i + DEFAUL_LAYER * 5];
		}
		// Cells with fewer layers than mapN keep zeros in their remaining slots.
		cellData = new byte[mapH][mapW][mapN];
		cellLength = mapW * mapH;
		int xx = 0, pX = 0, pY = 0, ii = 0, iiNum = 0;

		int yy = 0;

		while (xx < tileData.length) {
			// Bytes of -122 or less are markers carrying a count yy = -(b + 121), so -122 means 1
			// layer and -125 means 4; those layer bytes follow and the record spans yy+1 bytes,
			// while any other byte is a whole one-layer cell.
			if (tileData[xx] <= DEFAUL_DIVISION) {
				// 标记字节后跟若干个层数据
				yy = -(tileData[xx] - DEFAUL_SWAPE);
				for (int k = 0; k < yy; k++) {
					cellData[pY][pX][iiNum++] = tileData[k + xx + 1];
				}

				ii++;
				xx = xx + yy + DEFAUL_LAYER;
			} else {
				yy = DEFAUL_LAYER;
				for (int k = 0; k < yy; k++) {
					cellData[pY][pX][iiNum++] = tileData[xx];
				}
				ii++;
				xx = xx + yy;
			}
			if (iiNum >= yy) {
				iiNum = 0;
				pX++;
			}
			if (pX >= mapW) {
				pX = 0;
				pY++;
			}
			// Stops once every row is filled, ignoring any bytes left over.
			if (pY >= mapH) {
				break;
			}
		}

	}

	public byte[][][] getActiveMapArray() {
		return cellData;
	}
}
