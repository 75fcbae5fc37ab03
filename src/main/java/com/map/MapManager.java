/*
 * Keeps a tile map drawn into an off-screen ring buffer a little wider than the screen, so
 * scrolling redraws only the tile column or row coming into view instead of the whole screen. Map
 * pixel coordinates go to scroll, which works out where the screen's edge sits in the ring
 * (mapOffx, mapOffy) and shifts the buffered window a tile at a time through updateBuffer and the
 * copyBuffer methods; drawMap then blits the ring in two pieces so the wrap is hidden. A type 2
 * map owns a second, looping manager for a background that scrolls at speed 0.5; on every scroll
 * that background is redrawn into the top band of this buffer, and the cells setMap lifted out of
 * the main layer are painted back over it. Calls go setMap (plus setMoveMap for type 2), then
 * initBuffer, then scroll and drawMap; freeMem drops the images and initMem rebuilds the buffer.
 */
package com.map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图分为三种,0为普通的直线形式地图,1为循环形式地图,2为移动的地图
 */
public class MapManager {
	
	/**
	 * Cell values at or above this byte are tile ids, and a smaller value ends the cell's layer
	 * list. Adding 126 turns a value into a tileset index, so -126 is index 0 and -100 is index
	 * 26.
	 */
	private static final int DEFAUL_DIVISION = -126;
	
	public static final byte MAP_TYPE_COMM = 0;    //直线形式地图
	public static final byte MAP_TYPE_LOOP = 1;    //循环形式地图
	public static final byte MAP_TYPE_BACKMOVE = 2;  //移动的地图
	
	private int mapWidth = 0;   //地图的像素的宽度 
	private int mapHeight = 0;  //地图的像素的高度
	
	/**
	 * Set only by the eight-argument constructor; setMoveMap uses it directly, while every other
	 * use sits behind a type 2 check.
	 */
	private MapManager moveBackMM = null;  //如果有滚动地图，则用此对象划地图
	
	private double speed = 0.5;   //滚动背景的速度
	
	/**
	 * carx, cary: map pixel position of the buffered window's left and top edge, kept on tile
	 * multiples; iStartX, iStartY: the position initBuffer drew at buffer pixel 0, from which ring
	 * offsets are measured.
	 */
	private int carx ,cary ,iStartX,iStartY;  //地图缓冲区的左上角坐标
	
	/**
	 * Last coordinates given to initBuffer or scroll; initMem replays them to rebuild the buffer.
	 */
	private int iNowiStartX ,iNowiStartY;  //地图绘制用的坐标
	
	/**
	 * Pixel offset in the ring buffer where the screen's left and top edge fall, set by scroll and
	 * read by drawMap.
	 */
	private int mapOffx ,mapOffy;
	
	private int bufHNum ,bufWNum;//行 ，列
	
	private byte[][][] mapArray;  //地图的 数组
	
	/**
	 * Cells of the rows shared with the background layer, taken out of the main array by setMap
	 * and redrawn over the background after each scroll.
	 */
	private byte[][][] drawMoveBackOutArray = null;  //用于绘制滚动地图不能绘制到循环中去的部分
	
	/**
	 * Two tiles of slack: the window shifts right only once the scroll position passes carx by
	 * more than this.
	 */
	private final int buffSize;    //缓冲区额外增加的像素宽度
	private int carWidth ;           //地图缓冲区的宽度 ,也就是切出来的地图宽度
	private int carHeight;           //地图缓冲区的高度  .也就是切出来的地图高度;
	
	private int scrWidth;             //屏幕这象素宽度,由于移动地图坐标是为虚拟加大,故多加了一个参数 
	private int scrHeight;             //屏幕的像素高度,由于移动地图坐标为虚拟加大高度,故多加了一个参数
	
	private final int carTitleWidthNum ;   //地图缓冲区的宽度，砖块数量 ,是根据屏幕大小 + 额外需要的像素宽度得出的
	private final int carTitleHeightNum ;   //地图缓冲区的高度,砖块数量
	
	private int imageTitleWidthNum;   //地图图片每行的图块数
	private int titleSize;       //砖块的大小
	private Image carBuffer;         //用于缓冲的图片
	private Image mapImage;          //地图的切片图片
	private byte mapType = MAP_TYPE_COMM;
	
	private Graphics carGp;               //对缓冲图片绘图的时候需要用到的画笔
	public boolean isUpdateBuffer;
	public boolean isInitBuffer;    
	
	/**
	 * 地图对象的构造函数,如果你要初始化一张移动地图的话.请传递iMoveRows,和iMoveCol这两个参数
	 * @param rows  地图的行数
	 * @param col   地图的列数
	 * @param titleSize  地图的砖块像素宽度
	 * @param tileHeight  地图的砖块像素高度
	 * @param iViewWidth 屏幕的像素宽度
	 * @param iViewHeight 屏幕的像素高度
	 */
	public MapManager(int rows ,int col ,int titleSize ,int tileHeight ,int iViewWidth ,int iViewHeight){
		this.scrWidth = iViewWidth;
		this.scrHeight = iViewHeight;
		this.titleSize = titleSize;
		this.buffSize = titleSize *2;
		mapWidth = col * titleSize;
		mapHeight = rows * tileHeight;
		// carWidth is the screen width rounded up to whole tiles plus buffSize, capped at the map
		// width; e.g. 16-pixel tiles, screen 240, 40 columns: temp stops at 240, carWidth is 272
		// (17 tiles) against a 640-pixel map.
		int temp = 0;
		if(col*titleSize > scrWidth){
			while(temp < scrWidth){
				temp += this.titleSize;
			}
			this.carWidth = temp + this.buffSize;
			if(this.carWidth > col * titleSize){
				this.carWidth = col * titleSize;
			}
		}else{
			this.carWidth = col * titleSize;
		}
		this.carHeight = rows * tileHeight;
		
		carTitleWidthNum = this.carWidth /this.titleSize;
		carTitleHeightNum = this.carHeight /tileHeight;
		this.bufHNum = rows;
		this.bufWNum = col;
		carBuffer = Image.createImage(carWidth, carHeight);  //缓冲的图片
		carGp = carBuffer.getGraphics();
	}
	public MapManager(int rows ,int col ,int titleSize ,int tileHeight ,int iViewWidth ,int iViewHeight ,int iMoveRows ,int iMoveCol){
		this(rows, col, titleSize, tileHeight, iViewWidth, iViewHeight);
		// The background's screen is this buffer's width and the background's pixel height, so its
		// drawMap fills one band of this buffer.
		moveBackMM = new MapManager(iMoveRows, iMoveCol, titleSize, tileHeight, carWidth ,iMoveRows*tileHeight);
		moveBackMM.mapType = MAP_TYPE_LOOP;
		this.mapType = MAP_TYPE_BACKMOVE;
	}
	/**
	 * 设置地图相关的东西
	 * @param img   地图的切片
	 * @param mapArray  地图的编号数组
	 */
	public void setMap(Image img ,byte[][][] mapArray){
		this.mapArray = mapArray;
		this.mapImage = img;
		// Tiles per tileset row, used to turn an index into image x and y.
		imageTitleWidthNum = img.getWidth() / titleSize;
		// For type 2, the first rows (as many as the background has) are moved out of mapArray:
		// the caller's array is changed, its cells there become null so the main pass skips them,
		// and empty cells are kept as null.
		if(mapType ==MAP_TYPE_BACKMOVE){
			//移动的地图
			drawMoveBackOutArray = new byte[moveBackMM.bufHNum][bufWNum][];  
            //初始化h方向
			for(int i =0 ;i < moveBackMM.bufHNum;i++){
				for(int j = 0;j <mapArray[i].length;j++){
					this.drawMoveBackOutArray[i][j] = mapArray[i][j];
					if(this.drawMoveBackOutArray[i][j].length == 0){
						this.drawMoveBackOutArray[i][j] = null;
					}
					mapArray[i][j] = null;
				}
			}
		}
	}
	/**
	 * 设置移动地图相关的东西
	 * @param img   移动地图的切片
	 * @param mapArray 移动地图层的地图编号数组
	 */
	public void setMoveMap(Image img ,byte[][][] mapArray){
		// Throws NullPointerException unless the eight-argument constructor built this object.
		moveBackMM.setMap(img, mapArray);
	}
	
	/**
	 * 重新设置地图绘制用的图片的上下文
	 * @param img
	 */
	public void setImgSrc(Image img){
		this.mapImage = img;
		if(mapType ==MAP_TYPE_BACKMOVE){
			moveBackMM.setImgSrc(img);
		}
	}
	/**
	 * 初始化地图坐标
	 * @param iStartX
	 * @param iStartY
	 */
	public void initBuffer(int iStartX ,int iStartY){
		// The background starts at half the X (speed 0.5) and always at row 0.
		if(mapType ==MAP_TYPE_BACKMOVE){
			//移动的地图
			moveBackMM.initBuffer((int)(iStartX*speed), 0);
		}
		// 设置地图的动态坐标动态坐标
		iNowiStartX = iStartX;
		iNowiStartY = iStartY;
		
		// The start is snapped down to a tile and clamped so the window fits in the map; a loop
		// map is not clamped on the right because its columns wrap. E.g. 16-pixel tiles, iStartX
		// 100: column 6, iStartX becomes 96.
		int  buffX = iStartX / titleSize;//获得当前开始绘制的地图图块在地图数组中的下标
		if(buffX > bufWNum-carWidth / titleSize && this.mapType !=MAP_TYPE_LOOP) {//如果X超出地图数组最大值
			buffX = bufWNum-carWidth / titleSize;
		}
		if(buffX<0) {
			buffX = 0;
		}
		this.iStartX = titleSize * buffX;
		
		int buffY = iStartY / titleSize;
		if(buffY > bufHNum-carHeight / titleSize){
			buffY = bufHNum-carHeight / titleSize;
		}
		if(buffY<0){
			buffY = 0;
		}
		this.iStartY = titleSize * buffY;
		carx = this.iStartX;
		cary = this.iStartY;
		
		// Full redraw of the window starting at buffer pixel 0, which is why iStartX and iStartY
		// mark ring offset 0.
		carGp.setClip(0, 0, carWidth, carHeight);
		drawMapToBuffImg(carGp, 0, 0, mapArray, buffX ,buffY ,carWidth /titleSize ,carHeight/titleSize ,this.mapType ==MAP_TYPE_LOOP);
		this.isInitBuffer = true;
	}
	/**
	 * 画出地图
	 * @param g
	 * @param iX
	 * @param iY
	 */
	public void drawMap(Graphics g ,int iX ,int iY){
		// The ring is read in two pieces: from w to the buffer's right edge placed at iX, then the
		// wrapped start of the buffer after it, filling the rest of scrWidth. Both pieces use the
		// same h and rightH. E.g. carWidth 272, mapOffx 256, screen 240: 16 pixels from x 256,
		// then 224 pixels from x 0.
		int w = mapOffx % carWidth;
		int h = mapOffy % carHeight;
		int rightW = carWidth - w;
		int rightH = carHeight - h;
		this.drawRegion(g, carBuffer, w, h, rightW, rightH, 0, iX, iY, 0);
		this.drawRegion(g, carBuffer, 0, h, scrWidth-rightW, rightH, 0, iX + rightW, iY, 0);
	}
	/**
	 * 让地图根据移动的坐标进行卷动<br>
	 * 应该在主角坐标改变之后再进行卷动
	 * @param moveX  移动的新的X坐标
	 * @param moveY  移动的新的Y坐标
	 */
	public void scroll(int moveX ,int moveY){
		// The background scrolls at half of moveX before this buffer, since its buffer is copied
		// into this one further down.
		iNowiStartX = moveX;
		iNowiStartY = moveY;
		if(mapType ==MAP_TYPE_BACKMOVE){
			int lastcarx = moveBackMM.carx;
			int tempx  = (int)(speed * moveX);
			moveBackMM.scroll(tempx, 0);
			}
		if(isInitBuffer){
			// Positive modulo of the distance from iStartX, so a move left of the start wraps to
			// the ring's end: carWidth 272, iStartX 96, moveX 80 gives -16 + 272 = 256. An exact
			// multiple to the left yields carWidth itself, which the % in drawMap reduces to 0.
			this.mapOffx = moveX >=iStartX ?(moveX - iStartX)%carWidth:carWidth +(moveX - iStartX)%carWidth;
			this.mapOffy = moveY >=iStartY ?(moveY - iStartY)%carHeight:carHeight +(moveY - iStartY)%carHeight;
			// Keeps the screen from reading past the map bottom when the map is taller than the
			// screen.
			if(mapHeight > scrHeight && mapOffy > mapHeight - scrHeight){
				mapOffy = mapHeight - scrHeight;
			}
			//更新缓冲区
			//更新buff
			this.updateBuffer(moveX ,moveY);
			//更新移动背景       
			if(mapType ==MAP_TYPE_BACKMOVE){
				// Rebuilds the top band: the background is drawn in two clips split at eoox, the
				// buffer column of the current scroll position, so its ring lines up with this
				// one; then the lifted cells go over it in two runs split at myCarX, the slot
				// holding column carx, so columns continue from carx/titleSize across the wrap.
				int myCarX = this.getBufferCarX();
				int excX = iNowiStartX - carx;
				int eoox = myCarX + excX;
				carGp.setClip(0, 0, eoox, moveBackMM.carHeight);
				moveBackMM.drawMap(carGp, -(carWidth - eoox), 0);
				carGp.setClip(eoox, 0, carWidth - eoox, moveBackMM.carHeight);
				moveBackMM.drawMap(carGp, eoox, 0);
				carGp.setClip(0, 0, carWidth, carHeight);
				if(myCarX != carWidth){
					this.drawMapToBuffImg(carGp, myCarX, 0, drawMoveBackOutArray, carx/titleSize,0,(carWidth - myCarX)/titleSize, drawMoveBackOutArray.length);
				}
				if(myCarX != 0){
					this.drawMapToBuffImg(carGp, 0, 0, drawMoveBackOutArray, carx/titleSize + (carWidth - myCarX)/titleSize,0, myCarX/titleSize, drawMoveBackOutArray.length);
				}
			}
		}
		this.isUpdateBuffer = true;
	}

	/**
	 * Shifts the window by at most one tile per axis per call, redrawing only what enters. Moving
	 * right past carx + buffSize draws the column just beyond the right edge into the slot of the
	 * column being dropped, then advances carx; moving left of carx steps back first and redraws
	 * column carx into its own slot.
	 */
	private void updateBuffer(int moveX ,int moveY){
		//更新buff
		if(moveX>carx+buffSize){
			int indexMapLastX = getIndexBuffLastX();
			this.copyBufferX(indexMapLastX, getIndexCarY(), getTitleHeight(), getBufferCarX(), getBufferCarY());
			// A straight map stops advancing once the column past the edge lies outside the map.
			if(indexMapLastX < bufWNum || mapType ==MAP_TYPE_LOOP){
				carx+=titleSize;
			}
		}
		if(moveX<carx){
			carx -= titleSize;
			if(carx < 0 && mapType !=MAP_TYPE_LOOP){
				carx = 0;
			}
			copyBufferX(getIndexCarX(), getIndexCarY(), getTitleHeight(), getBufferCarX(), getBufferCarY());
		}
		// Y轴方向更新地图缓冲区
		if(moveY>cary+buffSize){
			int indexMapLastY = getIndexBuffLastY();
			// Rows are added only while the row below the window is inside the map.
			if(indexMapLastY<bufHNum ){
				copyBufferY(getIndexCarX(), indexMapLastY, getTitelWidth(), getBufferCarX(), getBufferCarY());
				cary+=titleSize;
			}
		}
		if(moveY<cary){
			cary-=titleSize;
			if(cary <0){
				cary=0;
			}
			copyBufferY(getIndexCarX(), getIndexCarY(), getTitelWidth(), getBufferCarX(), getBufferCarY());
		}
	}
	
	/**
	 * Wraps Graphics.drawRegion: nothing is drawn for a zero or negative size, width is cut to
	 * scrWidth or else to the source width, and height to scrHeight.
	 */
	private void drawRegion(Graphics g, Image src, int x_src, int y_src,
			int width, int height, int transfrom, int x_dest, int y_dest,
			int anchor) {
		if ((width > 0) && (height > 0)) {

			if (width > this.scrWidth) {
				width = this.scrWidth;
			} else if (width > src.getWidth()) {
				width = src.getWidth();
			}

			if (height > this.scrHeight) {
				height = this.scrHeight;
			}
			g.drawRegion(src, x_src, y_src, width, height, transfrom, x_dest,
					y_dest, anchor);
		}
	}
	/**
	 * 该方法循环从地图块数组中推出数据放入carba地图块缓冲数组中
	 * @param indexMapx 当前显示在地图块缓冲数组中Index
	 * @param indexMapy
	 * @param titleHeight 当前地图块缓冲数组极限高度
	 * @param destx
	 * @param desty    绘图颜料开始的X,Y坐标
	 */
	private void copyBufferX(int indexMapx ,int indexMapy ,int titleHeight ,int destx ,int desty){
		for(int j=0 ; j < titleHeight;j++){//循环显示当前carba高度范围的砖块
			if(indexMapy+j<=bufHNum) {
				if(indexMapx >= bufWNum ){
					if(this.mapType !=MAP_TYPE_LOOP){
						break;
					}
					indexMapx %= bufWNum;
				}
				
				if(mapArray[indexMapy+j][indexMapx] != null){
					for(int h =0;h < mapArray[indexMapy+j][indexMapx].length;h++){
						if(mapArray[indexMapy+j][indexMapx][h] >= DEFAUL_DIVISION){
							int mapImagex = getMapX(indexMapy+j ,indexMapx ,h); //将会被从左边读出放到右边
							int mapImagey = getMapY(indexMapy+j, indexMapx, h); 
							
							int vy=titleSize*j+desty;
							carGp.setClip(destx, vy,titleSize, titleSize) ;
							carGp.drawImage(mapImage, destx-mapImagex, vy-mapImagey, 0);
						}else{
							break;
						}
					}
				}
			}else{
				break;
			}
		}
		for(int k=titleHeight ; k <this.carTitleHeightNum;k++){//循环显示当前carba高度范围的砖块
			if(indexMapy+k<=bufHNum) {
				if(indexMapx >= bufWNum ){
					if(this.mapType !=MAP_TYPE_LOOP){
						return;
					}
					indexMapx %= bufWNum;
				}
				
				if(mapArray[indexMapy+k][indexMapx] != null){
					for(int h =0;h < mapArray[indexMapy+k][indexMapx].length;h++){
						if(mapArray[indexMapy+k][indexMapx][h] >= DEFAUL_DIVISION){
							int mapImagex = getMapX(indexMapy+k ,indexMapx ,h); //将会被从左边读出放到右边
							int mapImagey = getMapY(indexMapy+k, indexMapx, h); 
							
							int vy=titleSize*(k-titleHeight);
							carGp.setClip(destx, vy,titleSize, titleSize) ;
							carGp.drawImage(mapImage, destx-mapImagex, vy-mapImagey, 0);
						}else{
							break;
						}
					}
				}
			}else{
				break;
			}
		}
	}
	/*
	 * 这个方法循环从地图块数组果结数据放入carba地图块缓冲数组中
	 */
	private void copyBufferY(int indexMapx ,int indexMapy ,int titleWeigh ,int destx ,int desty){
		// 循环显示当前carba地图块于地图块数组对应位置
		for (int j = 0; j < titleWeigh; j++) {
			if(indexMapx+j > bufWNum){
				if(this.mapType !=MAP_TYPE_LOOP){
					break;
				}
				// indexMapx is rebased so that indexMapx + j lands on the wrapped column.
				indexMapx = indexMapx % bufWNum - j;
			}
			
			for(int h =0;h < mapArray[indexMapy][indexMapx+j].length;h++){
				if(mapArray[indexMapy][indexMapx+j][h] >= DEFAUL_DIVISION){
					int mapImagex = getMapX(indexMapy,indexMapx + j,h); //将会被从左边读出放到右边
					int mapImagey = getMapY(indexMapy, indexMapx+j, h); 
					int vx=titleSize*j+destx;
					carGp.setClip(vx,desty,titleSize, titleSize);
					carGp.drawImage(mapImage,vx-mapImagex,desty-mapImagey,0); // 从地图块数组的MapArrayY+j行中放到carba地图块数组的(carbax,carbay)开始的

				}else{
					break;
				}
			}
		}
		
		for (int j = titleWeigh; j < this.carTitleWidthNum; j++) {
			if(indexMapx+j > bufWNum){
				if(this.mapType !=MAP_TYPE_LOOP){
					return;
				}
				indexMapx = indexMapx % bufWNum - j;
			}
			
			for(int h =0;h < mapArray[indexMapy][indexMapx+j].length;h++){
				if(mapArray[indexMapy][indexMapx+j][h] >= DEFAUL_DIVISION){
					int mapImagex = getMapX(indexMapy,indexMapx + j,h); //将会被从左边读出放到右边
					int mapImagey = getMapY(indexMapy, indexMapx+j, h); 
					int vx=titleSize*(j-titleWeigh);
					carGp.setClip(vx,desty,titleSize, titleSize);
					carGp.drawImage(mapImage,vx-mapImagex,desty-mapImagey,0); // 从地图块数组的MapArrayY+j行中放到carba地图块数组的(carbax,carbay)开始的

				}else{
					break;
				}
			}
		}
	}
	
	public byte getMapType(){
		return this.mapType;
	}
	
	private int getMapX(int h , int w ,int n){
		return getMapX(mapArray, h, w, n);
	}
	private int getMapX(byte[][][] mapArray ,int h , int w ,int n){
		// Tileset pixel x: index = value + 126, column = index % imageTitleWidthNum; value -100
		// with 10 tiles per row gives index 26, column 6, x 96 for 16-pixel tiles.
		return ((mapArray[h][w][n]+DEFAUL_DIVISION*-1) % imageTitleWidthNum) * titleSize;
	}
	
	/**
	 * 
	 * @param g 绘图的颜料
	 * @param buffx 绘图开始的X坐标,是按照像素来的
	 * @param buffy 绘图开始的Y坐标,是按照像素来的
	 * @param mapArray 可以画循环地图,也可以画滚动地图的地图数组
	 * @param (buffx, buffy)确定起始位置，(drawColX, drawColY)确定要画的数组中的一个，从哪里开始，drawColW drawColH确定画多宽多高
	 */
	private void drawMapToBuffImg(Graphics g ,int buffx ,int buffy ,byte[][][] mapArray ,int drawColX ,int drawColY ,int drawColW ,int drawColH ,boolean bisLoop){
		// Draws a drawColW by drawColH block of cells row by row from pixel (buffx, buffy); x
		// advances one tile per cell even for a null cell, so gaps stay in place. With bisLoop the
		// column wraps modulo the row length. Anchor 20 is Graphics.TOP | Graphics.LEFT.
		int x = buffx;
		int y = buffy;
		for (int h = drawColY; h < drawColH + drawColY; h++) {
			for (int w = drawColX; w < drawColX + drawColW; w++){
				int drawW = w;
				if(bisLoop && w >=mapArray[h].length){
					drawW = w % mapArray[h].length;
				}
				if (mapArray[h][drawW] != null) {      //如果当前位置的地图块不为空
					for(int n=0; n<mapArray[h][drawW].length;n++){	
					/**************获得直接从地图块资源图片中取出的x ，y坐标**************/
					if(mapArray[h][drawW][n] >= DEFAUL_DIVISION){
				    int mapImagex = getMapX(mapArray,h, drawW, n);
					int mapImagey = getMapY(mapArray,h, drawW, n); 
					g.drawRegion(mapImage, mapImagex, mapImagey, titleSize, titleSize, 0, x, y,
							20);
					}else{
						break;
					}
					}
					x += titleSize;               // 进行完画块操作时向carx方向移动titile的距离准备画下一块
				} else {
					x += titleSize;
				}
			}
			y += titleSize;//画完一行后移动到下一行
			x = buffx;
		}
	}
	private void drawMapToBuffImg(Graphics g ,int buffx ,int buffy ,byte[][][] mapArray ,int drawColX ,int drawColY ,int drawColW ,int drawColH){
		this.drawMapToBuffImg(g, buffx, buffy, mapArray, drawColX, drawColY, drawColW, drawColH, false);
	}
	
	private int getMapY(int h , int w ,int n){
		return getMapY(mapArray, h, w, n);
	}
	
	private int getMapY(byte[][][] mapArray ,int h , int w ,int n){
		// Row is index / imageTitleWidthNum; the -100 example gives row 2, y 32.
		return (((mapArray[h][w][n]+DEFAUL_DIVISION*-1) / imageTitleWidthNum)*titleSize);
	}
	public Graphics getGraphics(){
		return this.carGp;
	}
	
	public Image getImage(){
		return this.carBuffer;
	}
	
	/**
	 * 获取当前人物坐标在地图数组的X
	 * @return indexX
	 */
	private int getIndexCarX(){
		return carx/titleSize;
	}
        
	/**
	 * 获取当前人物坐标在地图数组的Y
	 * @return 
	 */
	private int getIndexCarY(){
		return cary/titleSize;
	}
	
	/**
	 * 获得carba缓冲区当前点在carba数组中的X坐标的偏移。Title第一个X位置
	 */
	private int getBufferCarX(){
		// Ring slot of carx, the same positive modulo as mapOffx, with carWidth mapped to 0.
		int i = carx >= iStartX ?(carx - iStartX)%carWidth :carWidth +(carx - iStartX)%carWidth;
		return i == carWidth ? 0 : i;
	}
	
	/*
	 * 获得carba缓冲区当前点在carba数组中的Y坐标的偏移。*/
	private int getBufferCarY(){
		int i = cary >= iStartY ?(cary - iStartY)%carHeight :carHeight +(cary - iStartY)%carHeight;
		return i == carHeight ? 0 : i;
	
	}
	
	/**
	 * 获得X方向，人物后面坐标的地图块标号
	 */
	private int getIndexBuffLastX(){
		// Map column just right of the window; carx 96, carWidth 272 and 16-pixel tiles give
		// column 23.
		return (carx+carWidth)/titleSize;
	}
	
	private int getIndexBuffLastY(){
		return (cary+carHeight)/titleSize;
	}
	
	private int getTitleHeight(){
		// Tile rows from cary's position within the buffer height down to its bottom, the part of
		// a column drawn before wrapping.
		return (carHeight-cary%carHeight)/titleSize;
	}
	
	private int getTitelWidth(){
		return (carWidth-carx%carWidth)/titleSize;
	}

	/**
	 * 清空内存,清空后由其他的方法进行初始化,释放地图坐标,建议地图退出后调用
	 */
	public void freeMem(){
		// mapImage stays null after this and initMem does not set it, so setImgSrc or setMap must
		// supply it before initMem draws.
		this.carBuffer = null;
		this.mapImage = null;
		this.carGp = null;
		if(mapType == MAP_TYPE_BACKMOVE){
			//移动地图,对背景地图进行清空
			moveBackMM.freeMem();
		}
	}
	
	/**
	 * 初始化内存
	 */
	public void initMem(){
		// Recreates the buffer and replays initBuffer and scroll at the last coordinates; a loop
		// manager only resets here, since its owner's initBuffer redraws it.
		mapOffx = 0;
		mapOffy = 0;
		carx = 0 ;
		cary = 0 ;
		this.isInitBuffer = false;
		isUpdateBuffer = true;
		carBuffer = Image.createImage(carWidth, carHeight);  //缓冲的图片
		carGp = carBuffer.getGraphics();
		if(mapType == MAP_TYPE_BACKMOVE){
			//移动地图,对背景地图重新初始化
			moveBackMM.initMem();
			initBuffer(iNowiStartX, iNowiStartY);
			scroll(iNowiStartX, iNowiStartY);
		}else if(mapType == MAP_TYPE_COMM){
			initBuffer(iNowiStartX, iNowiStartY);
			scroll(iNowiStartX, iNowiStartY);
		}
	}
}
