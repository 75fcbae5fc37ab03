/*
 * Keeps the selectable targets on the current map and the one that is highlighted.
 * StoreActiveTarget puts sprites into Hight, bucketed by the map cell key "col^row": the pixel
 * coordinate divided by the background cell width or height. Each bucket is a Hashtable keyed by
 * job^col^row. Hight1 keeps one plain rectangle per cell. A target can be picked by touch
 * (setTouchTarget), by stepping through the key (setSwitchTarget), or by searching the cells the
 * player faces (setMoveTarget). All three end in setActiveTargetValue, which records the cell,
 * position and job and passes the sprite to setHightSprite. Selection finds nothing until Hight
 * has been filled.
 */
package com.ui.component;

import com.game.engine.util.MathUtil;
import com.evveria.GameScreen;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.zaldarel.Sprite;
import com.util.Constant;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HightTarget{

	private static HightTarget instance=null;
	public String[] HightMap;

	/**
	 * Job of the highlighted sprite; setMoveTarget clears it when that sprite is no longer stored
	 * in Hight.
	 */
	public String HightJob;

	private Sprite hightSprite;
	
	/**
	 * Cell column and row of the last target chosen through setActiveTargetValue.
	 */
	public int iHt_X;
	public int iHt_Y;
	
	/**
	 * 上一次选中对象
	 */
	public Sprite lastSaveSprite;

	/**
	 * 可选目标的保存对象
	 */
	public Hashtable Hight=null;
	/**
	 * 可选目标的保存对象
	 */
	public Hashtable Hight1=null;

	/**
	 * gameScreen
	 */
	public GameScreen gameScreen=null;

	/**
	 * MainCanvas
	 */
	public MainCanvas mainCanvas=null;

	/**
	 * 寻找目标的方向
	 */
	private int iDirection=0;

	public boolean bisUnPaint=false;
	
	/**
	 * Pixel position of the last chosen sprite, copied in setActiveTargetValue.
	 */
	public int HightX=0;
	public int HightY=0;
	/**
	 * 次数
	 */
	public int iTimes=1;

	/**
	 * 对象的前后位置
	 */
	private int iObjRank=0;

	/**
	 * 选中对象的类型
	 * <br>0=npc对话目标
	 * <br>1=移动目标
	 * <br>2=特殊处理
	 * <br>3=触脚本的npc
	 * <br>4=按跳格键时要加入的目标
	 */
	public int iStype=0;
	/**
	 * 向量
	 */
	public Vector v=new Vector();

	/**
	 * Index into v of the sprite the next setSwitchTarget call picks; it goes back to 0 once it
	 * runs past the end.
	 */
	int iTarget=0;
	
	private Sprite lastHightSprite=null;
	
	/**
	 * 构造方法,实现单例
	 */
	protected HightTarget() {
		
	}

	/**
	 * 获取本实例
	 */
	public static HightTarget getInstance(){
		if(instance==null){
			instance=new HightTarget();
		}
		return instance;
	}

	/**
	 * 按地图格子保存可选目标
	 * @param sprite
	 */
	public void StoreActiveTarget(Sprite sprite){
		// Created on the first store, with 20 as the initial capacity.
		if(Hight==null){
			Hight=new Hashtable(20);
		}
		// Sprites flagged bUnviable are never stored, so none of the selection methods can pick
		// them.
		if(!sprite.bUnviable){
			int x=sprite.getX();
			int y=sprite.getY();
			// Example: a sprite at (100, 70) with 32x32 cells gets cell key "3^2" and inner key
			// job^3^2. A second sprite with the same job in the same cell replaces the first one.
			if(!Hight.containsKey(x/MainCanvas.getLayerManager().getGameBackground().getMapcW()+"^"+y/MainCanvas.getLayerManager().getGameBackground().getMapcH())){
			Hight.put(x/MainCanvas.getLayerManager().getGameBackground().getMapcW()+"^"+y/MainCanvas.getLayerManager().getGameBackground().getMapcH(), new Hashtable<String,Sprite>());
			}
			if(Hight.get(x/MainCanvas.getLayerManager().getGameBackground().getMapcW()+"^"+y/MainCanvas.getLayerManager().getGameBackground().getMapcH())!=null){
				((Hashtable)Hight.get(x/MainCanvas.getLayerManager().getGameBackground().getMapcW()+"^"+y/MainCanvas.getLayerManager().getGameBackground().getMapcH())).put(
						sprite.getsJob()+"^"+x/MainCanvas.getLayerManager().getGameBackground().getMapcW()+"^"+y/MainCanvas.getLayerManager().getGameBackground().getMapcH(), sprite);
			}
		}
	}
	public void StoreActiveTarget(int iX,int iY,int iWidth,int iHeight,String sJob){
		// Stop and Weather jobs are not stored. Hight1 holds one array per cell, so a later call
		// for the same cell overwrites the earlier one.
		if(!"Stop".equals(sJob)&&!"Weather".equals(sJob)){
		if(Hight1==null) 
			Hight1 = new Hashtable(20);
		// Kept as strings in the order x, y, job, width, height.
		String[] sMap={String.valueOf(iX),String.valueOf(iY),sJob,String.valueOf(iWidth),String.valueOf(iHeight)};
		Hight1.put(iX/MainCanvas.getLayerManager().getGameBackground().getMapcW()+"^"+iY/MainCanvas.getLayerManager().getGameBackground().getMapcH(), sMap);
		}
	}
	/**
	 * 触抚目标
	 * @param iMyX - 触点的x坐标点
	 * @param iMyY - 触点的y坐标点
	 */
	public Sprite setTouchTarget(int iMyX, int iMyY){
		if (null!= Hight) {
			// The body hit box is 32 wide and 80 tall, spanning x-16..x+16 and y-80..y. A second
			// box covers the name text, centred above the body box and one font height tall.
			int tmp_w = 32,tmp_h = 80;

				Enumeration enumer2 = Hight.elements();
				while(enumer2.hasMoreElements()) {
					Hashtable one =(Hashtable)enumer2.nextElement();
					Enumeration enumer =one.elements();
					while(enumer.hasMoreElements()) {
						Sprite sprite =(Sprite)enumer.nextElement();
                         int name_w = 0;
                         if(sprite.getName()!=null)
                        	 name_w =Constant.commonFont.stringWidth(sprite.getName());
                       // While a fighting monster is highlighted, only a touch on that same sprite
                       // counts, so touching other sprites cannot move the highlight off it.
                       if (null !=hightSprite&&hightSprite.getType()==Sprite.TYPE_MONSTER_FIGHT) 
                       {
                    	   if((MathUtil.isDotInRect(
								iMyX,iMyY, 
								sprite.getX()-16,sprite.getY()-tmp_h, 
								tmp_w, 
								tmp_h
								)||
								/*名前部分選択*/
								MathUtil.isDotInRect(
										iMyX,iMyY, 
										sprite.getX()-(name_w>>1),sprite.getY()-tmp_h-Constant.commonFont_H, 
										name_w, 
										Constant.commonFont_H
										))&&hightSprite==sprite)
                    	   {
		                       	// setActiveTargetValue returns false until iObjRank reaches
		                       	// iTimes, and then the scan goes on to the next sprite.
		                       	if( setActiveTargetValue (
		                       		sprite.getX()/ MainCanvas.getLayerManager().getGameBackground().getMapcW(),
		                       		sprite.getY()/ MainCanvas.getLayerManager().getGameBackground().getMapcH() ,sprite) ){
									return getHightSprite();
								}
                    	   }
                       } 
                       /**计算选择框架点是否落入对象中，如在对象中，则设置为活动对象*/
						else if (
						     /*sprite矩阵选择*/(
     								MathUtil.isDotInRect(
     										iMyX,iMyY, 
     										sprite.getX()-16,sprite.getY()-tmp_h, 
     										tmp_w, 
     										tmp_h
     										)||
     										/*名前部分選択*/
											MathUtil.isDotInRect(
													iMyX,iMyY, 
													sprite.getX()-(name_w>>1),sprite.getY()-tmp_h-Constant.commonFont_H, 
													name_w, 
													Constant.commonFont_H
											)
											)
								&& setActiveTargetValue (sprite.getX()/ MainCanvas.getLayerManager().getGameBackground().getMapcW(),
							    sprite.getY()/ MainCanvas.getLayerManager().getGameBackground().getMapcH() ,sprite))
						            	 return getHightSprite();
					}
				}
		 }
		
		// Null when Hight is absent or no stored sprite was hit.
		return null;
	}
	
	/**
	 * 9键选人
	 */
	public void setSwitchTarget(){
		int[] target=new int[2];
		// Returns at once when no sprite is stored, leaving iTarget and the highlight unchanged.
		if(Hight==null||Hight.size()==0){
			System.out.println("no sprite on current screen, 9 key cant use!!!!");
			return;
		}
		// v is rebuilt on every call from Hight's enumeration order, so the cycling order follows
		// the hashtables rather than screen position.
		v.removeAllElements();
		Enumeration enu=Hight.elements();
		while(enu.hasMoreElements()){
			Hashtable h=(Hashtable)enu.nextElement();
			Enumeration enu2=h.elements();
			while(enu2.hasMoreElements()){
				Sprite sp=(Sprite)enu2.nextElement();
				v.addElement(sp);
			}
		}
		// When the index has passed the end, this press only resets it to 0 and selects nothing;
		// the next press picks the first sprite.
		if(iTarget>=v.size()){
			iTarget=0;
			return;
		}
		target[0]=((Sprite)v.elementAt(iTarget)).getX()/MainCanvas.getLayerManager().getGameBackground().getMapcW();
		target[1]=((Sprite)v.elementAt(iTarget)).getY()/MainCanvas.getLayerManager().getGameBackground().getMapcH();
		setActiveTargetValue(target[0],target[1],(Sprite)v.elementAt(iTarget));
		// Type 4 marks a cycling-key pick and overrides the 1 set by setActiveTargetValue.
		iStype=4;
		iTarget++;
	}

	/**
	 * 选择移动目标
	 * @param iMyX - sprito的x坐标点
	 * @param iMyY - sprito的y坐标点
	 */
	public void setMoveTarget(int iMyX, int iMyY){
		if(	Hight==null&&Hight1==null	)
			return;

		/**当前选中对象已不在可选目标中时清除*/
		if(hightSprite!=null){
			boolean _bisHave=false;
			Enumeration en=Hight.elements();
			while(en.hasMoreElements()){
				Hashtable object=(Hashtable)en.nextElement();
				Enumeration objs=object.elements();
				while(objs.hasMoreElements()){
					if(hightSprite==objs.nextElement()){
						_bisHave=true;
						break;
					}
				}
				if(_bisHave)
					break;
			}
			if(!_bisHave){
				hightSprite=null;
				HightJob=null;
			}
		}
		iDirection=DownLoadObj.getMyPlayerSprite().iDirection;

		int iXBegin =iMyX/MainCanvas.getLayerManager().getGameBackground().getMapcW();
		int iYBegin =iMyY/MainCanvas.getLayerManager().getGameBackground().getMapcH();
		// Reset so that setActiveTargetValue counts candidates from 1 on each search; with iTimes
		// at 1 the first cell found wins.
		iObjRank = 0;
		/**右*/
		if( (DownLoadObj.getMyPlayerSprite().iDirection& 4)!=0 ){
			/**终点距离*/
			int iXEnd =(iXBegin+8) ;
			// The scan fans out like a cone: column k from the start checks rows up to k-1 away,
			// the upper row first. Example from cell (5,5): column 5 checks 5^5, then column 6
			// checks 6^5, then 6^4 and 6^6. In the ternary, when the upper cell exists its result
			// alone decides, and the lower cell is not tried.
			int iYL = 0;
			for( int x = (iXBegin-0); x < iXEnd; x++){
				iYL++;
				for(int y = 0; y < iYL; y++){
					if((Hight!=null&&Hight.containsKey(x+"^"+(iYBegin-y)))?setActiveTargetValue( (x),(iYBegin-y),null):
						(Hight!=null&&Hight.containsKey(x+"^"+(iYBegin+y)))&&setActiveTargetValue( (x),(iYBegin+y),null))
						return;
				}
			}
		}
		/**左*/
		else if( (DownLoadObj.getMyPlayerSprite().iDirection& 2)!=0 ){
			
			/**终点距离*/
			int iXEnd =(iXBegin-8) ;
			int iYL = 0;
			// The left scan runs from iXBegin down to iXBegin-8 inclusive, which is 9 columns; the
			// right scan covers 8.
			for( int x = (iXBegin-0); x >=iXEnd; x--){
				iYL++;
				for(int y = 0; y < iYL; y++){
					if((Hight!=null&&Hight.containsKey(x+"^"+(iYBegin-y)))?setActiveTargetValue( (x),(iYBegin-y),null):
						(Hight!=null&&Hight.containsKey(x+"^"+(iYBegin+y)))&&setActiveTargetValue( (x),(iYBegin+y),null))
					return;
				}
			}
		}
		/**上*/
		else if( (DownLoadObj.getMyPlayerSprite().iDirection& 1)!=0 ){
			// Facing up or down, the scan covers 7 rows and widens in x the same way, checking the
			// left column before the right.
			int iYL = 0;
			/**终点距离*/
			int iYEnd =   iYBegin-6 ;
			
			for( int y = (iYBegin-0); y >=iYEnd; y--){
				iYL++;
				for(int x = 0; x < iYL; x++){
					if((Hight!=null&&Hight.containsKey((iXBegin-x)+"^"+y))?setActiveTargetValue( (iXBegin-x),(y),null):
						(Hight!=null&&Hight.containsKey((iXBegin+x)+"^"+y))&&setActiveTargetValue( (iXBegin+x),(y),null))
					return;
				}
			}
		}
		/**下*/
		else if( (DownLoadObj.getMyPlayerSprite().iDirection& 8)!=0 ){
			int iYL = 0;
			/**终点距离*/
			int iYEnd =  iYBegin+6 ;
			
			for( int y = (iYBegin); y <=iYEnd; y++){
				iYL++;
				for(int x = 0; x < iYL; x++){
					if((Hight!=null&&Hight.containsKey((iXBegin-x)+"^"+y))?setActiveTargetValue( (iXBegin-x),(y),null):
						(Hight!=null&&Hight.containsKey((iXBegin+x)+"^"+y))&&setActiveTargetValue( (iXBegin+x),(y),null))
					return;
				}
			}
		}
		// Reached only when no cell matched in the facing direction.
		iTimes = 1;
	}

	/**
	 * 选择移动目标
	 * @param keystart - 方向
	 */
	public void setMoveTarget(byte keystart, int mapx, int mapy){
		
	}

	/**
	 * setActiveTargetValue  - sprite为null时，向正中的Hight中寻找活动对象
	 * <br>iObjRank是活动对象的顺序号码
	 * @param x - sprito的x坐标点
	 * @param y - sprito的y坐标点
	 * @param sprite -
	 * @return boolean
	 */
	public boolean setActiveTargetValue(int x, int y, Sprite sprite){
		// Counts each candidate; only the iTimes-th one, counting from 1, is taken, so a larger
		// iTimes skips earlier hits.
		iObjRank++;
		if( iObjRank >= iTimes){
			
			// With no sprite given, it takes the first entry of that cell's bucket in enumeration
			// order.
			if(sprite == null && !((Hashtable)Hight.get(x+"^"+y)).isEmpty()){
				Enumeration em =((Hashtable)Hight.get(x+"^"+y)).elements();
				if(em.hasMoreElements()){
					sprite=(Sprite)em.nextElement();	
				}
			}
			HightX=sprite.getX();
			HightY=sprite.getY();
			HightJob =sprite.getsJob();
			setHightSprite(sprite);
			// Type 1 marks a move target; callers may overwrite it afterwards, as setSwitchTarget
			// does.
			iStype = 1;
			iHt_X=x;
			iHt_Y=y;
			return true;
		}
		return false;
	}

	public  Sprite getHightSprite(){
		return  hightSprite;
	}
	
	public void clearHightSprite(){
		hightSprite=null;
		
	}
	/**
	 * 设置HightSprite
	 * @param HightSprite
	 */
	public void setHightSprite(Sprite HightSprite){
		// The previous highlight is remembered and stays in lastHightSprite even after
		// clearHightSprite.
		if(hightSprite!=null)
			lastHightSprite=hightSprite;
		// When a different, non-null sprite replaces it, the previous sprite's AI gets overFocus
		// and then onFocus.
		if(HightSprite!=null&&lastHightSprite!= HightSprite&&lastHightSprite!=null){
			lastHightSprite.getAi().overFocus();
			lastHightSprite.getAi().onFocus();
		}
		hightSprite =  HightSprite;
	}

	/**
	 * 判断是否在Sprite中存在sp
	 * @param sp
	 */
	public boolean isHaveSpriteForHight(Sprite sp){
		// Hashtable.contains tests the bucket values, which are sprites, not the keys.
		boolean bisHave= false;
		if(Hight==null || sp== null)
			return bisHave;
		Enumeration en =Hight.elements();
		while(en.hasMoreElements()){
			Hashtable object = (Hashtable) en.nextElement();
			if(object.contains(sp)){
				bisHave= true;
				break;
			}
		}
		return bisHave;
	}
}
