/*
 * Draws a sky layer of one-byte tile ids straight onto the given Graphics with no buffer: setMap
 * supplies the tileset and ids, and each drawMap call picks the rows and columns around the
 * camera.
 */
package com.map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 根据传递进来的世界坐标，自动计算高度，等比例(半个)横排绘制，达到天空移动的效果
 *
 */
public class MapSkyManager {
	
	private int mapTiledWidth,mapTiledHeight;//地图一共有多少块图块
	
	private int scrWidth;             //屏幕这象素宽度    
	private int scrHeight;             //屏幕的像素高度   
	private int scrTitleWidthNum ,scrTitleHeightNum;   //屏幕范围内的砖块数量
	
	private int startIndexX ,startIndexY;
	
	private int imageTitleWidthNum;   //地图图片每行的图块数
	private int titleSize;       //砖块的大小
	private Image mapImage;          //地图的切片图片
	
	private byte[][] mapArray;  //地图的 数组
	
	/**
	 * 地图对象的构造函数
	 * @param iViewWidth 屏幕的像素宽度
	 * @param iViewHeight 屏幕的像素高度
	 * @param rows  地图的行数
	 * @param col   地图的列数
	 * @param titleSize  地图的砖块像素宽度
	 * @param tileHeight  地图的砖块像素高度
	 */
	public MapSkyManager(int iViewWidth ,int iViewHeight ,int rows ,int col ,int titleSize ,int tileHeight){
		mapTiledHeight = rows;
		mapTiledWidth = col;
		this.scrWidth = iViewWidth;
		this.scrHeight = iViewHeight;
		this.titleSize = titleSize;
		
		// The view is cut to the map size and tile counts are rounded up; a 100-pixel height with
		// 16-pixel tiles gives 7 rows.
		if(scrWidth > col * titleSize){
			scrWidth = col * titleSize;
		}
		if(scrHeight > rows * tileHeight){
			scrHeight = rows * tileHeight;
		}
		scrTitleHeightNum = scrHeight /this.titleSize;
		if(scrHeight % titleSize !=0){
			scrTitleHeightNum++;
		}
		scrTitleWidthNum = scrWidth /this.titleSize;
		if(scrWidth % titleSize !=0){
			scrTitleWidthNum++;
		}
	}
	/**
	 * 设置地图相关的东西
	 * @param img   地图的切片
	 * @param mapArray  地图的编号数组
	 */
	public void setMap(Image img ,byte[][] mapArray){
		this.mapArray = mapArray;
		this.mapImage = img;
		imageTitleWidthNum = img.getWidth() / titleSize;
	}
	
	/**
	 * 根据摄像机坐标绘制地图
	 * @param g  绘图的画笔
	 * @param cameraX  摄像机的X坐标
	 * @param cameraY  摄像机的Y坐标
	 */
	public void drawMap(Graphics g ,int cameraX ,int cameraY){
		// Draws at most five rows, from startIndexY + scrTitleHeightNum upward, plus one extra
		// column for a partial tile; rows past the map bottom draw nothing, negative ids are
		// skipped, and tiles go to their map pixel position without subtracting the camera.
		startIndexX = cameraX / titleSize;
		startIndexY = cameraY / titleSize;
		
		for(int i = startIndexY + scrTitleHeightNum; i > startIndexY + scrTitleHeightNum - 5 && i >= 0;i--){
			for(int j = startIndexX;j < startIndexX + scrTitleWidthNum + 1 &&j < mapTiledWidth && i < mapTiledHeight;j++){
				if(mapArray[i][j]>=0){
					int ax = getMapX(i ,j);
					int ay = getMapY(i ,j);
					int cx = j * titleSize;
					int cy = i * titleSize;
					g.drawRegion(mapImage, ax, ay, titleSize, titleSize, 0, cx, cy, 0);
				}
			}
		}
	}
    
	/**
	 * Tileset position of an id: column id % imageTitleWidthNum, row id / imageTitleWidthNum, each
	 * times titleSize.
	 */
	private int getMapX(int h , int w){
		return (mapArray[h][w] % imageTitleWidthNum)*titleSize;
	}
	
	private int getMapY(int h , int w){
		return (mapArray[h][w] / imageTitleWidthNum)*titleSize;
	}
}
