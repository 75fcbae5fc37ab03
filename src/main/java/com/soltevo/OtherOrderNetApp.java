/*
 * Singleton that parses two server responses. One stores mission NPC sprites in the downloaded
 * mission-NPC table, keyed by object id. The other reads a list of typed route steps into a fresh
 * route manager, sets an optional final action, and then starts route finding.
 */
package com.soltevo;

import com.game.engine.debug.Debug;
import com.game.engine.io.DataReader;
import com.main.MainCanvas;
import com.ralvatia.ObjDataRead;
import com.raldabex.FindWayMissionManager;
import com.zaldarel.ObjectSprite;

import java.util.Vector;

public class OtherOrderNetApp {
  private static OtherOrderNetApp  Instance =null;
  private OtherOrderNetApp(){
  }
  public static OtherOrderNetApp getInstance(){
    if (Instance==null){
      Instance = new OtherOrderNetApp();
    }
    return Instance;
  }

  /**
   * Static, so it works without getInstance(); a sprite whose object id is already in the table
   * replaces the stored one.
   */
  public static void ResponseDelNpcSprit(DataReader response){
    int icode = response.readD();
    if (icode == 0){
      Vector addMyObj = ObjDataRead.readDataToObj(response);
      for (int i=0;i<addMyObj.size();i++){
        ObjectSprite _obj = (ObjectSprite)addMyObj.elementAt(i);
        DownLoadObj.getHt_MissonNpc().put(_obj._objectId ,_obj);
      }
    }
  }

  public void ResponseFindRoad89(DataReader response){

    if (response.readD()!=0) {
      return;
    }
    if (Debug.getIsDebug()) {
      System.out.println("add find way start now map is:" + MainCanvas.getLayerManager().getGameScreen().sBigMapName);
    }
    MainCanvas.getInstance().getFindWayMission();
    // Each call installs a new route manager, so steps from any earlier route are not kept.
    FindWayMissionManager findWay = new FindWayMissionManager();
    MainCanvas.getInstance().setFindWayMission(findWay);
    // The step count and each step type are read as readH values; each type then reads its own
    // fields in the order shown.
    int findCount = response.readH();
    for (int i = 0 ; i < findCount; i ++){
      int findType = response.readH();
      // A type outside 0–4 reads no fields and adds no step.
      switch(findType){

        case 0:{ // point
          int x = response.readD();
          int y = response.readD();
          if (Debug.getIsDebug()) {
            System.out.println("find way is x=" + x + " y=" + y);
          }
          findWay.addPointFindWay(x,y);
        }break;

        case 1:{ // link
          String link = response.readS();
          findWay.addLink(link);
          if (Debug.getIsDebug()) {
            System.out.println("find way link is;" + link);
          }
        }
        break;

        case 2: // change map
        {
          findWay.addChangeMap();
          if (Debug.getIsDebug()) {
            System.out.println("changeMap");
          }
        }break;

        case 3:{ // sprite event
          int type = response.readD();
          String key = response.readS();
          findWay.addSpritEvent(type,key);
          if (Debug.getIsDebug()) {
            System.out.println("find way addSpritEvent type is :" + type + " key is:" + key);
          }
        }break;

        case 4:{ // next map
          String nextMapName = response.readS();
          findWay.addFindSendMap(nextMapName);
          if (Debug.getIsDebug()) {
            System.out.println("find way nextMapName is:" + nextMapName);
          }
          break;
        }
      }
    }
    // The final action is read as a single byte, and only the value 1 means an action string
    // follows.
    int overAction = response.readC();
    if (overAction==1) {
      String oveAction = response.readS();
      findWay.setfindWayOverAction(oveAction);
      if (Debug.getIsDebug()) {
        System.out.println("find setfindWayOverAction is:" + oveAction);
      }
    }
    if (Debug.getIsDebug()) {
      System.out.println("add find way end");
    }
    // The route is started only after the game screen and the route dialog are set up.
    MainCanvas.getInstance().returnGame();
    MainCanvas.getInstance().initFindWayDialog();
    findWay.startFindWay();
  }
}
