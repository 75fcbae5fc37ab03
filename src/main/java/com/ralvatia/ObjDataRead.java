/*
 * Decodes a batch of server object records from a DataReader into sprites, and either creates or
 * updates entries in the DownLoadObj tables or removes them. readDataToObj reads a count and then,
 * for each record, a type byte, an id and an add/delete byte. It sends the record to the monster,
 * NPC/object or player reader, and those readers consume the rest of that record's fields in
 * order. Most optional fields use a one-byte presence flag followed by the value, read through
 * readCcInt and readCcString. Because the stream is sequential, every reader must consume exactly
 * its record's fields, or every later record is misread.
 */
package com.ralvatia;

import com.game.engine.debug.Debug;
import com.game.engine.fight.FightMonsterManager;
import com.game.engine.io.DataReader;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.Rand;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;

import java.util.Vector;

public class ObjDataRead {
 
     //////////////对象类型///////
     public static final int MONSTER_TYPE =0; //怪物
     public static final int MISSIONNPC_TYPE=1; //任务NPC
     public static final int FIXEDNPC_TYPE=2; //固定NPC
     public static final int DROPOBJ_TYPE=3; //掉落物品
     public static final int OTHERPLAYER_TYPE=4; //其它玩家
     public static final int MYPLAYER_TYPE=5; //自己玩家
     /**
      * Type 6 has no branch in readDataToObj; it is only passed to readDataToPlayer for the helper
      * sprite nested inside a player record.
      */
     public static final int AIDPLAYER_TYPE=6; //辅助精灵
     //////////////对象操作执行/////////
     private static final int OBJ_EXETYPE_ADD=0; //对象添加
     private static final int OBJ_EXETYPE_DEL=1; //对象删除
     public ObjDataRead() {
     }
    
     /**
      * 读DataReader载入Bin数据，转入对象
      */
     public static Vector readDataToObj(DataReader response) {
         Vector _objData=new Vector();
         int iCount = response.readD();
         if (Debug.getIsDebug()) {
			System.out.println(" This obj count is " + iCount);
		}
         for (int i = 0; i < iCount; i++) {
             Object o = null;
             // Only types 0, 1, 2, 3, 4 and 5 have a branch; any other type leaves o null, so
             // nothing is added for it.
             int iTpye = response.readC(); //类型
             String _objID = response.readS();
             int addExeType = response.readC(); //执行
             if(iTpye==ObjDataRead.MONSTER_TYPE) //读取怪物
             {
                 o=readDataToMonster(response,_objID,addExeType,iTpye); //读对象变量
             }
             else if(iTpye==ObjDataRead.MISSIONNPC_TYPE) //读取任务NPC
             {
                 o=readDataToNpcObject(response,_objID,addExeType,iTpye);
             }
             else if(iTpye==ObjDataRead.FIXEDNPC_TYPE) //读取固定NPC
             {
                 o=readDataToNpcObject(response,_objID,addExeType,iTpye);
             }
             else if(iTpye==ObjDataRead.DROPOBJ_TYPE) //读取掉落物品
             {
                 o=readDataToNpcObject(response,_objID,addExeType,iTpye);
             }
             else if(iTpye==ObjDataRead.OTHERPLAYER_TYPE) //读取其它玩家
             {
                 o=readDataToPlayer(response,_objID,addExeType,iTpye);
             }
             else if(iTpye==ObjDataRead.MYPLAYER_TYPE) //读取自己角色
             {
                 o=readDataToPlayer(response,_objID,addExeType,iTpye);
             }
             ///////////////////处理所得数据/////////////////////////////
             if(addExeType!=OBJ_EXETYPE_DEL&& o != null) { //0(增加)&1（删除），如果是添加类型
                 if (o instanceof Vector) {
                     Vector vec_obj = (Vector) o;
                     for (int j = 0; j < vec_obj.size(); j++) {
                         _objData.addElement(vec_obj.elementAt(j));
                     }
                 }
                 else {
                     _objData.addElement(o);
                 }
             }
         }
         return _objData;
     }
 
     /***********************************
      * 读入Bin数据
      *************************************/
    
     private static PlayerSprite readDataToPlayer(DataReader response,String _objID,int addExeType,int iTpye) {
         if(addExeType==OBJ_EXETYPE_DEL){ //删除对象
             if (Debug.getIsDebug()) {
				System.out.println("del player....." + _objID);
			}
             // A player who is PK-ing me, or who is the current battle opponent, is only marked
             // with bisPkOverRemove = false rather than removed from the table mid-fight.
             if(DownLoadObj.getHt_OtherPlayer().containsKey(_objID))
             {
            	 PlayerSprite ps = (PlayerSprite)DownLoadObj.getHt_OtherPlayer().get(_objID);
                 if(ps.bPKMe){
                	 ps.bisPkOverRemove = false;
                 }else if(FightNet.getInstance().getFightManage()!= null &&
                		 FightNet.getInstance().getFightManage().getNowBattlePlayer()!=null &&
						 FightNet.getInstance().getFightManage().getNowBattlePlayer().slID.equals(_objID))
                 {
                	 ps.bisPkOverRemove = false;
                 }else{
                	 DownLoadObj.getHt_OtherPlayer().remove(_objID);
                 }
             }
             return null;
         }
        
         boolean bisHave=false;
         PlayerSprite player=null;
         if(iTpye==ObjDataRead.OTHERPLAYER_TYPE) //如果是其它玩家
         {
             bisHave=true;
             player=(PlayerSprite)DownLoadObj.getHt_OtherPlayer().get(_objID);
         }
         else if(iTpye==ObjDataRead.MYPLAYER_TYPE) //如果是自己角色
         {
             bisHave=true;
             player=DownLoadObj.getMyPlayerSprite();
         }
         // A missing sprite, including every AIDPLAYER_TYPE call, gets a fresh PlayerSprite;
         // bisHave turns false so the coordinates below are set directly instead of animated.
         if(player==null) {//如果不存在
             bisHave=false;
             player = new PlayerSprite();
             player.setsLID(_objID);
         }
         if(iTpye==ObjDataRead.MYPLAYER_TYPE){
             player.setMemNote(MemoryForUserUtil.getInstance().getNoteForArg("UserData", false));
         }
         //读取所有变量
         int x=readCcInt(response),y=readCcInt(response);
         // For a sprite already on screen, the new position is not applied; it is turned into a
         // step plan in 16-pixel units. Example: at (100,100) moving to (164,132) gives dx=64 and
         // dy=32, so direct=1, state 2, iNum1=32/16=2 diagonal steps and iNum2=32/16=2 straight
         // steps.
         if(bisHave && x!=KeyValue.errorInt && y!=KeyValue.errorInt){//如果已经存在（此人已经存在屏幕）
        	 player.bIsSyn=true;
	         int direct=0;
	         if(x>player.getIX()&&y>player.getIY()){direct = 1;}//右前
	         else if(x>player.getIX()&&y<=player.getIY()){direct = 2;}//右后
	         else if(x<=player.getIX()&&y>player.getIY()){direct = 3;}//左前 
	         else if(x<=player.getIX()&&y<=player.getIY()){direct = 4;}//左后
	         
	         player.iOtherPlayerMoveState2=direct;
			 // When |dx| equals |dy|, the move is purely diagonal, so iNum1 counts the diagonal
			 // steps and iNum2 is zero.
			 if(Math.abs(x-player.getIX())-Math.abs(y-player.getIY())==0){//单方向移动
				player.iNum1=Math.abs(x-player.getIX())/16;
				player.iNum2=0;
				player.iOtherPlayerMoveState=1;
			 }else if(Math.abs(x-player.getIX())-Math.abs(y-player.getIY())>0){//两方向移动
				 player.iNum1=Math.abs(y-player.getIY())/16;
				 player.iNum2=(Math.abs(x-player.getIX())-Math.abs(y-player.getIY()))/16;
				 player.iOtherPlayerMoveState=2;
			 }else if(Math.abs(x-player.getIX())-Math.abs(y-player.getIY())<0){
				//两方向移动
				 player.iNum1=Math.abs(x-player.getIX())/16;
				 player.iNum2=(Math.abs(y-player.getIY())-Math.abs(x-player.getIX()))/16;
				 player.iOtherPlayerMoveState=3;
			 }
         }else{
        	 // A new sprite, or one with an absent coordinate, takes only the coordinates that
        	 // were sent; each axis is handled independently.
        	 if(x!=KeyValue.errorInt){player.setIX(x);}
	         if(y!=KeyValue.errorInt){player.setIY(y);}
         }
         player.setiSex(T.setIntValue(readCcInt(response), player.getiSex()));//性别
         player.setiSide(T.setIntValue(readCcInt(response), player.getiSide()));//阵营
         player.setsName(T.setStrValue(readCcString(response), player.getsName()));//姓名
         player.setsJob(T.setStrValue(readCcString(response), player.getsJob()));//职业
         player.setILiven(T.setIntValue(readCcInt(response), player.getILiven()));
         player.setiUserPhysical(T.setIntValue(readCcInt(response), player.getiUserPhysical())); //血
         player.setiUserMaxPhysical(T.setIntValue(readCcInt(response), player.getiUserMaxPhysical())); //最大血
         String sbody=readCcString(response);
         if(!T.WordNull(sbody)){
	         // The body string is read as "*"-separated pairs, and each pair fills slot i>>1.
	         // Example: "a*b*c*d" sets slot 0 to (a,b) and slot 1 to (c,d).
	         String[] _temp=T.split(sbody, "*");
	         for(int i=0;i<_temp.length;)
	         {
	        	 player.setBodySpriteCom(i>>1, _temp[i++], _temp[i++]);
	         }
	         player.initPlayerSpx();
         }
         //技能信息
         String skillSpxName = readCcString(response);
         String skillMusicName = readCcString(response);
         // A present skill animation name makes it the current skill and switches the player to
         // action 2. The music name is consumed whether or not it is used.
         if(!T.WordNull(skillSpxName))
         {
        	 PlayerSprite.SkillInfo skill = player.new SkillInfo();
        	 skill.setSkillMusic(skillMusicName);
        	 skill.setSkillSpxName(skillSpxName);
        	 player.setsKill_now(skill);
        	 player.setPlayerAction(2);
         }
         
         // This pet flag is a raw byte, not a flag-plus-value field, so exactly one byte is read
         // even when no pet follows.
         int readPet=response.readC(); //宠物存在标记
         if(readPet==1)
         {
        	 String stPetName = readCcString(response);//宠物信息
        	 String sPetNum = readCcString(response);//宠物信息
        	 String sPetSkill = readCcString(response);//宠物信息
        	 int sPetIlec = readCcInt(response);
        	 int sPat_Apt = readCcInt(response);
        	 player.savePet(stPetName,sPetNum,sPetSkill,sPetIlec+"",sPat_Apt+"");
         }
         // The note is fetched again after the pet is saved, so player.pt, when set, can be given
         // the note keyed by the id stored under "领出宠物ID".
         if(iTpye==ObjDataRead.MYPLAYER_TYPE){
             MemoryForUserUtil.UtilNote playerMem = MemoryForUserUtil.getInstance().getNoteForArg("UserData", false);
             player.setMemNote(playerMem);
             if(player.pt!=null){
            	 String petID = player.getMemParInfo("领出宠物ID");
            	 player.pt.setMemNote(MemoryForUserUtil.getInstance().getNoteForArg("PetData.Pet_"+petID, false));
             }
         }
		 int iskillCount = readCcInt(response);
		 // A count of zero or below keeps the existing skill list; a positive count clears it and
		 // replaces it with exactly that many records of ten fields each.
		 if(iskillCount>0)
		 {
			 player.getSkillVector().removeAllElements();
			 for(int i=0;i<iskillCount;i++)
			 {
				 PlayerSprite.SkillInfo si = player.new SkillInfo();
				 si.setSkillID(readCcString(response));
				 si.setName(readCcString(response));
				 si.setPicName(readCcString(response));
				 si.setSkillSpxName(readCcString(response));
				 si.setSkillMusic(readCcString(response));
				 si.setAttack(readCcInt(response));
				 si.setUseSprit(readCcInt(response));
				 si.setSkillMod(readCcInt(response));
				 si.setTargetType(readCcInt(response));
				 si.setUseMaxTimes(readCcInt(response));
				 player.setSkillToPlayer(si);
			 }
		 }
         player.setAttackBase(T.setIntValue(readCcInt(response), player.getAttackBase())); //攻击
         player.setDefBase(T.setIntValue(readCcInt(response), player.getDefBase())); //防御
        
         String excutespx=readCcString(response);
         if(excutespx!=null)
         {
             player.excuteShower(excutespx);
         }
         // The helper-sprite block begins with a raw presence byte and then a raw add(0)/clear(1)
         // byte. On add, the helper's full player record follows inline and is read recursively
         // with a fixed id, using the parent's addExeType.
         if(response.readC()==1)
         {
             int isdel = response.readC();
             if(isdel==0)
             {
				 player.aidPlayer= readDataToPlayer(response,"loc_air",addExeType,ObjDataRead.AIDPLAYER_TYPE);
             }
             else if(isdel == 1)
             {
            	 player.aidPlayer= null;
             }
         }
         // A player who was not yet known and arrives without body data is not returned. Instead,
         // message 43 carrying its id is posted to MsgProcess.
         if(!bisHave &&T.WordNull(sbody)){
        	 MsgProcess.getInstance().putMessage(43,MainCanvas.lRoleID,-1L,-1L,null,_objID,null);
        	 if (Debug.getIsDebug()) {
				System.out.println("not find player targetplayer"+_objID);
			}
        	 return null;
         }
         return player;
     }
    
     /**
      * Returns a Vector of monsters for adds, or null for deletes. One record can spawn several
      * monsters that all share the same property block.
      */
     private static Object readDataToMonster(DataReader response,String _objID,int addExeType,int iTpye) {
         if(addExeType==OBJ_EXETYPE_DEL){ //删除对象
         	if(DownLoadObj.getHt_Monster().containsKey(_objID)){
	     		// If the monster being deleted is the one in the active monster fight, that fight
	     		// is stopped before the sprite leaves the table.
	     		if(FightNet.getInstance().getFightManage()!=null && FightNet.getInstance().getFightManage()
					instanceof FightMonsterManager && ((FightMonsterManager)FightNet.getInstance().getFightManage()).battleMonster==DownLoadObj.getHt_Monster().get(_objID))
                {
	     			FightNet.getInstance().getFightManage().stopFight();
	            }
	     		DownLoadObj.getHt_Monster().remove(_objID);
         	}
             return null;
         }
         MonsterSprite ms=null;
         if(_objID!=null) {
         	ms=(MonsterSprite)DownLoadObj.getHt_Monster().get(_objID);
         }
         if(ms==null) { //如果不存在就创建
             ms = new MonsterSprite();
             ms.set_objectId(_objID);
         }
        
         //读取所有变量
         int ix=readCcInt(response);
         int iy=readCcInt(response);
         if (Debug.getIsDebug()) {
			System.out.println("monster x=" + ix + " y=" + iy);
		}
         if(ix!=KeyValue.errorInt)
        	 ms.setIX(ix);
         if(iy!=KeyValue.errorInt)
        	 ms.setIY(iy);
         // An absent count means a single monster with no radius field. A present count is
         // followed by a radius, and a count below 1 is raised to 1.
         int randomCount=readCcInt(response); //随机生成的怪物数量
         Vector monsterVec=new Vector(1);
         if(randomCount!=KeyValue.errorInt)
         {
             int randomR=readCcInt(response); //随机分布半径
             if(randomCount<1)
             {
                 randomCount=1;
             }
             for(int i=0;i<randomCount;i++)
             {
                 // Index 0 is the received monster itself. Extra copies get ids with a "_i"
                 // suffix, e.g. "m7_1" and "m7_2" for a count of 3, and are placed at random free
                 // points in the square of half-width randomR around it.
                 if(i==0)
                 {
                     monsterVec.addElement(ms);
                 }
                 else
                 {
                     MonsterSprite temp_ms=new MonsterSprite();
                     temp_ms.set_objectId(ms.get_objectId()+"_"+i);
                     int[] point=getRandInMap(ms.getIX()-randomR, ms.getIX()+randomR, ms.getIY()-randomR, ms.getIY()+randomR);
                     temp_ms.setIX(point[0]);
                     temp_ms.setIY(point[1]);
                     monsterVec.addElement(temp_ms);
                 }
             }
         }
         else
         {
             monsterVec.addElement(ms);
         }
         int i=0;
         // The property block's start offset is saved so that each monster can reread the same
         // bytes. After the last monster, the reader is left just past the block, so the next
         // record starts in the right place.
         int _off=response.getoff(); //每只怪物都从这里读取同一份属性数据
         while(true)
         {
             MonsterSprite temp_ms=(MonsterSprite)monsterVec.elementAt(i);
             temp_ms.DRAW_PRIORITY=(byte)T.setIntValue(readCcInt(response), temp_ms.DRAW_PRIORITY);//优先级
             temp_ms.monsterType=(byte)T.setIntValue(readCcInt(response), temp_ms.monsterType); //怪物类型
             temp_ms.setILevel(T.setIntValue(readCcInt(response), temp_ms.getILevel())); //等级
             temp_ms.setJobGroup(T.setIntValue(readCcInt(response), temp_ms.getJobGroup())); //JOB大类
            
             temp_ms.setsObjImg(T.setStrValue(readCcString(response), temp_ms.getsObjImg()));//图象头像
             String img_name=readCcString(response);
             if(img_name!=null)
             {
                 temp_ms.setsObjImgBin(img_name);//image
                 
                 // Animation data is only loaded for monsters whose position is currently on
                 // screen.
                 if(!MainCanvas.getLayerManager().isOutOfScreen(temp_ms.getIX(),temp_ms.getIY())){
                	 DownLoadObj.setMonsterSPX(temp_ms);
                 } 
             }
             temp_ms.setsJob(T.setStrValue(readCcString(response),temp_ms.getsJob()));//职业
             temp_ms.setsName(T.setStrValue(readCcString(response),temp_ms.getsName()));//怪物姓名
             if (Debug.getIsDebug()) {
				System.out.println("monster name=" + temp_ms.getsName());
			}
             temp_ms.setALERT_SIZE(T.setIntValue(readCcInt(response), temp_ms.getALERT_SIZE()));
	         temp_ms.setMONSTER_ALLOWS_FIGHT(T.setIntValue(readCcInt(response),temp_ms.getALERT_SIZE())); //战斗距离
             temp_ms.setAttackBase(T.setIntValue(readCcInt(response), temp_ms.getAttackBase())); //攻击
             temp_ms.setDefBase(T.setIntValue(readCcInt(response), temp_ms.getDefBase())); //防御
             temp_ms.setIMonsterPhysicalALL(T.setIntValue(readCcInt(response), temp_ms.getiMonsterPhysicalALL1())); //最大血
             // A hidden flag of 1 hides the monster; 0, or an absent field, shows it.
             if(readCcInt(response)==1) {
                 temp_ms.setBisDidHide(true);
             }
             else
             {
                 temp_ms.setBisDidHide(false);
             }
             String excutespx=readCcString(response); //执行效果
             if(excutespx!=null)
             {
                 temp_ms.excuteShower(excutespx);
             }
             temp_ms.initMonsterSPX(); //初始化
             // The loop's only exit is returning after the last monster; the offset is not rewound
             // at that point, so the stream position stays at the end of the block.
             if(i>=monsterVec.size()-1)
             {
                 return monsterVec;
             }
             response.setoff(_off);
             i++;
         }
     }
     
     /**
      * 获取矩形范围内没有障碍的随机点坐标
      */
     public static int[] getRandInMap(int scx, int ecx, int scy, int ecy)
     {
    	int x= Rand.getRnd(scx, ecx);
    	int y= Rand.getRnd(scy, ecy);
    	if(!MainCanvas.getLayerManager().getGameBackground().isCellInCollisionPoint(x,y))
    	{
    		return new int[]{x,y};
    	}else{
    		return getRandInMap(scx, ecx, scy, ecy);
    	}
     }
     /**
      * 从Bin数据的指定位置，读到指定对象
      */
     
     private static ObjectSprite readDataToNpcObject(DataReader response,String _objID,int addExeType,int iType) {
         if(addExeType==OBJ_EXETYPE_DEL) { //删除对象
             if(iType==1) {
            	 DownLoadObj.getHt_MissonNpc().remove(_objID);
             }
             else if(iType==2) {
            	 DownLoadObj.getHt_ObjNpc().remove(_objID);
             }else if(iType==3) {
            	 DownLoadObj.getHt_DROPObj().remove(_objID);
             }
             return null;
         }
         int iRoleType=0;
         ObjectSprite os=null;
         if(iType==1) {
        	 iRoleType=4;
        	 os=(ObjectSprite)DownLoadObj.getHt_MissonNpc().get(_objID);
         }
         else if(iType==2) {
        	 iRoleType=3;
        	 os=(ObjectSprite)DownLoadObj.getHt_ObjNpc().get(_objID);
         }else if(iType==3) {
        	 iRoleType=6;
        	 os=(ObjectSprite)DownLoadObj.getHt_DROPObj().get(_objID);
         }
         if(os==null) { //如果不存在就创建
             os=ObjectSprite.getInstance(iRoleType);
             os._objectId=_objID;
         }
         int ix=readCcInt(response);
         if(ix!=KeyValue.errorInt)
        	 os.setIX(ix);
         int iy=readCcInt(response);
         if(iy!=KeyValue.errorInt)
        	 os.setIY(iy);
         os.DRAW_PRIORITY=(byte)T.setIntValue(readCcInt(response), os.DRAW_PRIORITY);
         // Only mission NPC records carry a state field, and only drop-object records carry a
         // click name. The byte layout therefore differs by type, and these conditions must match
         // the sender.
         if(iType==1)
        	 os.setiState(T.setIntValue(readCcInt(response), os.getiState()));
         os.sObjImg=T.setStrValue(readCcString(response),os.sObjImg ); //头像数据
         os.sObjImgBin=T.setStrValue(readCcString(response),os.sObjImgBin);//image对象数据
         os.sName=T.setStrValue(readCcString(response),os.sName); //NPC名字
         os.setsJob(T.setStrValue(readCcString(response),os.getsJob())); //职业
         if(iType==3){
        	 os.setClickName(readCcString(response));
         }
         String excutespx=readCcString(response);
         if(excutespx!=null)
         {
             os.excuteShower(excutespx);
         }
         // On-screen objects get their animation loaded right away; off-screen ones are only put
         // into state 1.
         if(!MainCanvas.getLayerManager().isOutOfScreen(os.getIX(),os.getIY())){
        	 DownLoadObj.setOBJSPX(os);
         }else{
        	 os.setObjectStateTrans(1); //屏幕外的对象
         }
         return os;
     }
    
     // 标记为1时读出整数，否则返回空值标记 KeyValue.errorInt
     private static int readCcInt(DataReader response)
     {
         if(response.readC()==1)
             return response.readD();
         else
             return KeyValue.errorInt;
     }
    
     /**
      * Same flag-then-value encoding as readCcInt, returning null when the flag byte is not 1.
      */
     private static String readCcString(DataReader response)
     {
         if(response.readC()==1)
             return response.readS();
         else
             return null;
     }
}
