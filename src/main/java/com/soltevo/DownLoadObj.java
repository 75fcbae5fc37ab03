/*
 * Reads object data sent by the server from a DataReader into static tables shared by every
 * subclass. These hold the own player, other players keyed by getsLID, monsters by object id, NPCs
 * and mission NPCs by role type, and drops by id string. Subclasses override handlers per game
 * state and may replace a table before calling the base reader. updateModScreen builds or updates
 * UI mods on the shared mod screen. close() empties the tables and sets most of them to null. The
 * lazy getters then create fresh empty ones on next access, except for the active-sprite and
 * other-sprite tables.
 */
package com.soltevo;

import com.game.engine.debug.Debug;
import com.game.engine.io.DataReader;
import com.game.engine.util.KeyValue;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.ralvatia.ObjDataRead;
import com.page.WinMod;
import com.page.WinModBack;
import com.page.WinModButton;
import com.page.WinModContext;
import com.page.WinModMusic;
import com.page.WinModPic;
import com.page.WinModSPX;
import com.page.WinModWord;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 后台下发的对象信息处理.
 *
 */
public abstract class DownLoadObj { 
	protected static PlayerSprite myPlayerSprite;//我的角色

	protected static Hashtable Ht_OtherPlayer;//其他角色

	protected static Hashtable Ht_Monster;//怪物

	protected static Hashtable Ht_ObjNpc;//Npc

	protected static Hashtable Ht_DROPObj;//掉落物品

	protected static Hashtable Ht_OtherSprint;//其他精灵对象

	protected static Vector weatherObjVector = null;

	protected static Hashtable Ht_MissonNpc;//任务NPC
	
	protected static Hashtable ht_ActiveSprint;//活动NPC
	
	/**
	 * Only the first decoded object is kept, and it is cast to PlayerSprite.
	 */
	public void initMyPlayerSprint(DataReader response) {
		myPlayerSprite = (PlayerSprite) ObjDataRead.readDataToObj(response)
				.elementAt(0);

	}
	
	public	abstract void updateMapInfo(DataReader response);

	public	void updateModScreen(DataReader response){
		// Each entry is an int mod type, an int execute type and a parameter string, read in that
		// order.
		int imodCount = response.readD();
		for(int i=0;i<imodCount;i++){
			int _modType = response.readD();
			int _exeType = response.readD();
			String smod = response.readS();
			if(Debug.getIsDebug())
				System.out.println("updateModScreen _modType==="+_modType+"the smod is "+smod);
			String link = "";
			System.out.println(smod);
			// A string wrapped as <a ...>...</a> is split. The tag attributes become the click
			// link, and the inner text becomes the parameter string.
			if(smod.indexOf("<a")==0 ){
				link = T.getStringBetween(smod, "<a", ">");
				smod = T.getStringBetween(smod, ">", "</a>");
			}
			WinMod wm = null;
			KeyValue kv =new KeyValue(smod);
			//层序, 未给出时默认为1
			int _modaddType = kv.getParameterInt("version");
			// A version of KeyValue.errorInt is replaced by layer 1. The same value is tested for id
			// below.
			if(_modaddType == KeyValue.errorInt){
				_modaddType=1;
			}
			int _id = kv.getParameterInt("id");
			//有id时先处理删除、跳过或更新已有的mod
			 if(_id==KeyValue.errorInt){
				
			}else if("y".equals(kv.getParameter("del"))){
				MainCanvas.getModScreen().delModFromLayer(_id);
				continue;
			}else if("y".equals(kv.getParameter("jump"))){
				continue;
			}else{
				wm = MainCanvas.getModScreen().selectModFromLayer(_id);
				if(wm!=null){
					wm.executArg(kv);
					if(wm.cur.isHaveCur()){
						wm.addTouchableManager();
					}
					continue;
				}else if(_exeType==0)
					continue;
			}
			 
			// The mod type maps 1 to word, 2 to picture, 3 to button, 4 to SPX, 5 to back, 6 to
			// context and 7 to music.
			switch(_modType){
				case 1: wm = new WinModWord(); break;
				case 2: wm = new WinModPic(); break;
				case 3: wm = new WinModButton(); break;
				case 4: wm = new WinModSPX(); break;
				case 5: wm = new WinModBack(); break;
				case 6: wm = new WinModContext(); break;
				case 7: wm = new WinModMusic(); break;
			}
			wm.executArg(kv);
			// A link from the <a> wrapper takes priority over a "link" parameter. In either case
			// '@' is turned into '&' before it becomes the click action.
			if(!T.WordNull(link)){
				wm.cur.setHaveCur(true);
				wm.cur.setActionObject(T.replaceAll(link, "@", "&"));
				wm.addTouchableManager();
			}else if(!T.WordNull(kv.getParameter("link"))){
				wm.cur.setHaveCur(true);
				wm.cur.setActionObject(T.replaceAll(kv.getParameter("link"), "@", "&"));
				wm.addTouchableManager();
			}
			
			MainCanvas.getModScreen().putModToLayer(wm,_modaddType);
		}
		
	}
	
	
	/**
	 * Entries are added to whatever is already in the table; a repeated sLID replaces the earlier
	 * sprite.
	 */
	public void initOtherPlayerSprint(DataReader response) {
		if (Ht_OtherPlayer == null) {
			Ht_OtherPlayer = new Hashtable();
		}
		Vector v = ObjDataRead.readDataToObj(response);
		for(int i=0; i<v.size(); i++){
			PlayerSprite _other = (PlayerSprite)v.elementAt(i);
			Ht_OtherPlayer.put(_other.getsLID(), _other);
		}
	}

	public void initUnit(DataReader response) {
		upDataUnit(response);
	}

	/**
	 * The response is not read at all until the map background exists.
	 */
	public void updateSynOtherPlayerInfo(DataReader response) {
		// 判断当地图初始完毕后才需要处理
		if (MainCanvas.getLayerManager() == null
				|| MainCanvas.getLayerManager().getGameBackground() == null) {
			return;
		}
		if (Ht_OtherPlayer == null) {
			Ht_OtherPlayer = new Hashtable();
		}
		Vector v = ObjDataRead.readDataToObj(response);
		for(int i=0; i<v.size(); i++){
			PlayerSprite _other = (PlayerSprite)v.elementAt(i);
		
			Ht_OtherPlayer.put(_other.getsLID(), _other);
		}

	}

	public void updateTargetOtherPlayerInfo(DataReader response) {
		// 判断当地图初始完毕后才需要处理
		if (MainCanvas.getLayerManager() == null
				|| MainCanvas.getLayerManager().getGameBackground() == null) {
			return;
		}
		if (Ht_OtherPlayer == null) {
			Ht_OtherPlayer = new Hashtable();
		}
		Vector v = ObjDataRead.readDataToObj(response);
		for(int i=0; i<v.size(); i++){
			PlayerSprite _other = (PlayerSprite)v.elementAt(i);
		
			Ht_OtherPlayer.put(_other.getsLID(), _other);
		}
	}

	/**
	 * The leading int must be 0 for anything further to be read. After that come the added drops,
	 * then a count of drop ids to remove.
	 */
	public void updateDROPOBJ(DataReader response){
		int iCar = response.readD();
		if (iCar == 0) {
			if (Ht_DROPObj == null) {
				Ht_DROPObj = new Hashtable();
			}
			int num = response.readD();
			for (int i = 0; i < num; i++) {
				int id = response.readD();
				int iX = response.readD();
				int iY = response.readD();
				// y passes through the iTranslateY hook, so a subclass can remap it before it is
				// stored.
				iY = iTranslateY(iY);
				String sType = response.readS();
				System.out.println("Update DROPObj id="+id+"=sType=="+sType+"=iX="+iX+"=iY="+iY);
				// An empty type string skips the entry after its id, x and y have already been
				// read.
				if (sType == null || "".equals(sType)) {
					continue;
				}
				// The type string is split on ':'. Index 1 is the job, 2 the name and 3 the image,
				// so "a:job:name:img" needs at least four parts; index 0 is not used.
				String[] sTypeMap = T.split(sType, ":");
				int iRoleType = 6;
				boolean isActive = true;
				String sImg = sTypeMap[3];
				String sJob = sTypeMap[1];
				String sName = sTypeMap[2];
				System.out.println("Update DROPObj sJob======="+sJob);
				ObjectSprite Obj = ObjectSprite.getInstance(iRoleType);
				Obj._objectId = id + "";
				Obj.isActive = isActive;
				Obj.sObjImg = sImg;
				Obj.setsJob(sJob);
				Obj.sName = sName;
				Obj.iX = iX;
				Obj.iY = iY;
				// Drops are keyed by the id as a string, matching the removal loop below.
				Ht_DROPObj.put(id + "", Obj);
				setOBJSPX(Obj);
				
				

			}
			
			int idelDro = response.readD();//删除DropObj 
			for(int i=0;i<idelDro;i++){
				int id = response.readD();
				
				Ht_DROPObj.remove(id + "");
			}
		}
	}

	public void updateObj(DataReader response) {
		upDataUnit(response);
	}

	/**
	 * 把下发的对象加入地图.
	 */
	protected  void addObjOnMap(DataReader response){
		upDataUnit(response);
	}
	/**
	 * 读取下发的对象, 按类型放入怪物、NPC、任务NPC或其他角色表.
	 */
	protected  void upDataUnit(DataReader response) {
		Vector _unitVec = ObjDataRead.readDataToObj(response);
		for(int i=0; i<_unitVec.size(); i++){
			Object _obj = _unitVec.elementAt(i);
			if(_obj instanceof MonsterSprite){
				MonsterSprite _mon = (MonsterSprite)_obj;
				// Ht_Monster is reached through getHt_Monster, which creates it when needed.
				getHt_Monster().put(_mon.get_objectId(), _mon);
			}else if(_obj instanceof ObjectSprite){
				ObjectSprite objs=(ObjectSprite)_obj;
				// Only role type 3 goes to the NPC table and 4 to the mission NPC table. Object
				// sprites of any other role type are dropped.
				if(objs.getIRoleType()==3){
					getHt_ObjNpc().put(objs._objectId, objs);
				}else if(objs.getIRoleType()==4){
					getHt_MissonNpc().put(objs._objectId, objs);
				}
				
			}else if(_obj instanceof PlayerSprite){
				PlayerSprite ps=(PlayerSprite)_obj;
				// Compared by reference, so the own player object is not copied into the
				// other-player table.
				if(ps != getMyPlayerSprite() ){
					getHt_OtherPlayer().put(ps.getsLID(), ps);
				}
			}
		}
	}

	public static void setMonsterSPX(MonsterSprite monsterSprite){
		monsterSprite.initMonsterSPX();
	}
	
	public static void setOBJSPX(ObjectSprite obj){
		obj.setObjectSpX(1);
	}
	
	/**
	 * 对y进行转换, 子类可重写.
	 * @param iY
	 * @return
	 *
	 */
	protected int iTranslateY(int iY) {
		return iY;
	}

	public static void close(){
		// The weather vector is emptied but kept, while the tables are set to null.
		if (getWeatherObjVector() != null) {
			getWeatherObjVector().removeAllElements();
		}
		// These getters create a table when the field is null, so each of these tests always
		// passes. The table is created, cleared and set back to null.
		if (getHt_ObjNpc() != null) {
			getHt_ObjNpc().clear();
			setHt_ObjNpc(null);
		}
		if (getHt_MissonNpc() != null) {
			getHt_MissonNpc().clear();
			setHt_MissonNpc(null);
		}
		if (getHt_DROPObj() != null) {
			getHt_DROPObj().clear();
			setHt_DROPObj(null);
		}
		if (getHt_OtherPlayer() != null) {
			getHt_OtherPlayer().clear();
			setHt_OtherPlayer(null);
		}
		if (getHt_Monster() != null) {
			getHt_Monster().clear();
			setHt_Monster(null);
		}
		// getHt_ActiveSprint does not create a table, so after close it returns null until the
		// field is set again.
		if(getHt_ActiveSprint() != null){
			getHt_ActiveSprint().clear();
			setHt_ActiveSprint(null);
		}
		if (getMyPlayerSprite() != null) {
			myPlayerSprite = null;
		}

		
	}

	/**
	 * Lazy creation means callers of this getter never see null, even right after close().
	 */
	public static Hashtable getHt_DROPObj() {
		if (Ht_DROPObj == null) {
			Ht_DROPObj = new Hashtable();
		}
		return Ht_DROPObj;
	}

	public static Hashtable getHt_Monster() {
		if (Ht_Monster == null) {
			Ht_Monster = new Hashtable();
		}
		return Ht_Monster;
	}

	public static Hashtable getHt_ObjNpc() {
		if (Ht_ObjNpc == null) {
			Ht_ObjNpc = new Hashtable();
		}
		return Ht_ObjNpc;
	}
	public static Hashtable getHt_OtherPlayer() {
		if (Ht_OtherPlayer == null) {
			Ht_OtherPlayer = new Hashtable();
		}
		return Ht_OtherPlayer;
	}


	public static PlayerSprite getMyPlayerSprite() {
		return myPlayerSprite;
	}


	public static Vector getWeatherObjVector() {
		return weatherObjVector;
	}
	public static void setHt_DROPObj(Hashtable ht_DROPObj) {
		Ht_DROPObj = ht_DROPObj;
	}
	public static void setHt_Monster(Hashtable ht_Monster) {
		Ht_Monster = ht_Monster;
	}
	public static void setHt_ObjNpc(Hashtable ht_ObjNpc) {
		Ht_ObjNpc = ht_ObjNpc;
	}
	
	/**
	 * Unlike getHt_ObjNpc, this reaches the field directly, so the NPC table must already exist.
	 * The same holds for the contains helpers below.
	 */
	public static Object Ht_ObjNpc_remove(Object key) {
		return Ht_ObjNpc.remove(key);
	}
	public static void setHt_OtherPlayer(Hashtable ht_OtherPlayer) {
		Ht_OtherPlayer = ht_OtherPlayer;
	}
	public static void setWeatherObjVector(Vector weatherObjVector) {
		DownLoadObj.weatherObjVector = weatherObjVector;
	}
	public static Hashtable getHt_OtherSprint() {
		return Ht_OtherSprint;
	}
	public static void setHt_OtherSprint(Hashtable ht_OtherSprint) {
		Ht_OtherSprint = ht_OtherSprint;
	}
	
	public static Hashtable getHt_ActiveSprint() {
		return ht_ActiveSprint;
	}
	private static void setHt_ActiveSprint(Hashtable ht_ActiveSprint) {
		DownLoadObj.ht_ActiveSprint = ht_ActiveSprint;
	}
	/**
	 * This clears Ht_ObjNpc and needs Ht_ObjNpc to be non-null.
	 */
	public static void Ht_ObjNpc_clear() {
		Ht_ObjNpc.clear();
	}
	
	public static boolean Ht_ObjNpc_contains(Object value) {
		return Ht_ObjNpc.contains(value);
	}
	
	public static boolean Ht_ObjNpc_containsKey(Object key) {
		return Ht_ObjNpc.containsKey(key);
	}
	public static Hashtable getHt_MissonNpc() {
		if (Ht_MissonNpc == null) {
			Ht_MissonNpc = new Hashtable();
		}
		return Ht_MissonNpc;
	}
	public static void setHt_MissonNpc(Hashtable ht_MissonNpc) {
		Ht_MissonNpc = ht_MissonNpc;
	}

}
