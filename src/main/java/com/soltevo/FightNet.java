/*
 * Parses fight-related server responses and keeps the one active fight controller, either a
 * monster fight or a PK fight. receiveResponse checks a status int, then dispatches on the command
 * id to set up, advance, end or queue fights. A fight result (73) that arrives within 5 seconds of
 * the previous one is queued, and update() replays the queue one entry at a time once that gap has
 * passed. A mission monster read by responseInitMissionNpcSprit is held in a public field until
 * talkFight turns it into a fight.
 */
package com.soltevo;

import com.game.engine.debug.Debug;
import com.game.engine.event.TouchableManager;
import com.game.engine.fight.FightManager;
import com.game.engine.fight.FightMonsterManager;
import com.game.engine.fight.FightPKManager;
import com.game.engine.io.DataReader;
import com.evveria.BeepMsgLayer;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.ralvatia.ObjDataRead;
import com.page.fly.PageUtil;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;
import com.zaldarel.Sprite;
import com.util.Constant;

import java.util.Vector;

public class FightNet {

    private static FightNet instance;

    /**
     * Null when no fight is running; enterFight, enterPK and talkFight replace it, and overFight
     * clears it.
     */
    private FightManager fightManage;

    public MonsterSprite MissionMonsterSprit;//任务和怪物战斗时记录的当前怪物

    private FightNet() {
    }

    public static FightNet getInstance() {
        if (instance == null) {
            instance = new FightNet();
        }
        return instance;
    }

    /**
     * Mode 0 marks a fight started from the map, while talkFight uses mode 1.
     */
    public void enterFight(Sprite sprit) {
        fightManage = new FightMonsterManager(0);
        fightManage.enterInitFight(sprit);
    }

    public void enterPK() {
        fightManage = new FightPKManager(0);
    }

    public void overFight() {
        fightManage = null;
    }

    /**
     * Holds the 73 responses that arrived too soon after the previous result; update() drains them
     * in arrival order.
     */
    private Vector fightResultVector = null;
    private long lastResultTime = 0;

    //接收到响应后解析
    public void receiveResponse(int commandID, DataReader response) {
        // Any non-zero status drops the response before the command id is looked at.
        int _iRetrun = response.readD();
        if (_iRetrun != 0) {
            return;
        }
        if (Debug.getIsDebug()) {
            System.out.println("FightScreen=== " + commandID);
        }

        switch (commandID) {
            case 70:
                if (fightManage == null) {
                    // A 70 can arrive before any fight has started, so a monster fight is first
                    // built around the monster recorded before the battle.
                    enterFight(FightMonsterManager.beforBattleMonster);
                }
                fightManage.initFight(response);
                break;
            case 71:
                if (fightManage == null) {
                    break;
                }
                // The fight is registered as a touch receiver before the skill response is
                // applied.
                TouchableManager.addTouchable(fightManage);
                fightManage.ResponseUserSkill(response);
                break;
            case 73:
                // Example: results at t=0 and t=2000 ms. The first passes, sets lastResultTime to
                // 0 and is handled as a result. The second sees a 2000 ms gap, which is under
                // 5000, so it is queued.
                if (System.currentTimeMillis() - lastResultTime < 5000) {
                    if (fightResultVector == null) {
                        fightResultVector = new Vector();
                    }
                    fightResultVector.addElement(response);
                    break;
                }
                lastResultTime = System.currentTimeMillis(); // 补上：记下这次结果的时间，5 秒内再到的 73 才排队
                // otherwise handled as a fight result below
            case 81:
                if (fightManage != null) {
                    fightManage.fightResult(response);
                }
                break;
            case 80:  // 进入pk战斗场景
                enterPK();
                if (fightManage == null) {
                    break;
                }
                FightManager.openFightAstrict();
                fightManage.initFight(response);
                break;
            case 83:
                if (Debug.getIsDebug()) {
                    Debug.debugPrint("收到挑战请求");
                }
                if (fightManage == null) {
                    break;
                }
                if (!(fightManage instanceof FightPKManager)) {
                    break;
                }
                ((FightPKManager) fightManage).ResponesInvitePK83(response);

                break;
            case 84:
                // A running monster fight is stopped before the PK controller replaces it, but
                // only when the player's fight state is 2 or more.
                if (DownLoadObj.getMyPlayerSprite().iFightState >= 2 && fightManage != null) {
                    if (fightManage instanceof FightMonsterManager) {
                        fightManage.stopFight();
                    }
                }
                enterPK();
                ((FightPKManager) fightManage).ResponesAcceptPK84(response);
                break;
            case 87:
                ResponesPkChallenge(response);
                break;
            case 85:
                ResponesPKOutMsg85(response);

                break;
            case 86:
                ResponesPKShadow(response);
                break;
            case 89:
                ResponsePKIDiad(response);
                break;
        }
    }

    /**
     * Reads a player record, an NPC key and a page string in that order. The player is placed on
     * that NPC's coordinates and the NPC is marked bUnviable. A message of type 50 is then posted
     * for the page and processed at once.
     */
    private void ResponesPKShadow(DataReader response) {
        PlayerSprite nowBattlePlayer = (PlayerSprite) ObjDataRead.readDataToObj(response).elementAt(0);
        String skey = response.readS();
        ObjectSprite soTemp = (ObjectSprite) DownLoadObj.getHt_ObjNpc().get(skey);
        String fightSjob = response.readS();
        nowBattlePlayer.setSFightObjKey(skey);
        nowBattlePlayer.setIX(soTemp.iX);
        nowBattlePlayer.setIY(soTemp.iY);
        DownLoadObj.getHt_OtherPlayer().put(nowBattlePlayer.slID, nowBattlePlayer);
        soTemp.bUnviable = true;
        MsgProcess.getInstance().putMessage(50, MainCanvas.lRoleID, -1L, -1L, null, "", "f_page=" + fightSjob);
        MsgProcess.getInstance().ProcessMsg();
    }

    /**
     * 解析副本战斗的怪物
     */
    public void responseInitMissionNpcSprit(DataReader response) {

        // Two status ints are read, and both must be 0 before the monster record is parsed.
        int resCode = response.readD();
        if (resCode == 0) {
            int errorCode = response.readD();
            if (errorCode == 0) {
                MissionMonsterSprit = (MonsterSprite) ObjDataRead.readDataToObj(response).elementAt(0);
                String sMID = response.readS();
                ObjectSprite obj = (ObjectSprite) DownLoadObj.getHt_MissonNpc().get(sMID);
                if (null != obj) {
                    // Bit 8 is set only when the matching mission NPC exists; the monster then
                    // takes its position one row below the NPC and keeps its object id for
                    // talkFight.
                    MissionMonsterSprit.monsterType |= 8;
                    MissionMonsterSprit.setIX(obj.getIX());
                    MissionMonsterSprit.setIY(obj.getIY() + 1);
                    MissionMonsterSprit.fightNpcKeys = obj._objectId;
                }
                // The health arrives as text, and Integer.parseInt throws NumberFormatException if
                // it is not numeric; it sets both the maximum and the current value.
                int monPh = Integer
                        .parseInt(response.readS());
                MissionMonsterSprit.setIMonsterPhysicalALL(monPh, 0, 0);
                MissionMonsterSprit.setIMonsterPhysical(monPh, 0, 0);
                String sTalk = response.readS();
                if (Debug.getIsDebug()) {
                    System.out.println("**********************************************AddMonster");
                }
                MissionMonsterSprit.initMonsterSPX();
                System.out.println("sTalk=========================" + sTalk);
                UIDriver.getInstance().showMenuWin(sTalk);

            }
        }
    }

    public void update() {
        if (fightResultVector == null || fightResultVector.isEmpty()) {
            return;
        }
        // Replays at most one queued result per call, and only once more than 5 seconds have
        // passed since lastResultTime. The command id is read from a copy of the stored reader
        // with readC before it is dispatched again.
        if (System.currentTimeMillis() - lastResultTime > 5000) {
            DataReader dr = ((DataReader) fightResultVector.elementAt(0)).copyDataReader();
            receiveResponse(dr.readC(), dr);
            fightResultVector.removeElementAt(0);
        }
    }

    /**
     * 副本打怪物对话战斗
     */
    public void talkFight() {
        // MissionMonsterSprit must have been set by responseInitMissionNpcSprit first. It is
        // cleared at the end, so each parsed monster starts one fight.
        FightManager.openFightAstrict();
        // The linked mission NPC, if still present, is marked bUnviable and the monster is
        // registered in the monster table under its object id.
        if (DownLoadObj.getHt_MissonNpc().containsKey(MissionMonsterSprit.fightNpcKeys)) {
            ((ObjectSprite) DownLoadObj.getHt_MissonNpc().get(MissionMonsterSprit.fightNpcKeys)).bUnviable = true;
        }
        DownLoadObj.getHt_Monster().put(MissionMonsterSprit.get_objectId(), MissionMonsterSprit);
        MainCanvas.setGameState(Constant.GAME_STATE_GAME);
        fightManage = new FightMonsterManager(1);
        fightManage.enterInitFight(MissionMonsterSprit);
        MissionMonsterSprit = null;
    }

    private void ResponesPkChallenge(DataReader response) {
        PlayerSprite ps = (PlayerSprite) ObjDataRead.readDataToObj(response).elementAt(0);
        if (DownLoadObj.getHt_OtherPlayer().containsKey(ps.slID)) {
            DownLoadObj.getHt_OtherPlayer().remove(ps.slID);
        }
        // The challenger stands 100 px away if a battle player is already listed, otherwise 75 px,
        // on the side the local player faces.
        int iaX = 0;
        if (FightPKManager.getHt_BattlePlayerSize() != 0) {
            iaX = 75 + 25;
        } else {
            iaX += 75;
        }
        int x = DownLoadObj.getMyPlayerSprite().getX();
        int y = DownLoadObj.getMyPlayerSprite().getY();
        int iTransform = 0;
        // Facing 0: for example x=900, map width 960, no battle players. 900+75 exceeds 960, so
        // the offset becomes -75 and the challenger stands at 825 with transform 2.
        if (DownLoadObj.getMyPlayerSprite().getTransform() == 0) {
            if (DownLoadObj.getMyPlayerSprite().getX() + iaX > MainCanvas
                    .getLayerManager().getGameBackground().getMapWidth()) {
                iaX = -iaX;
            }
            iTransform = 2;
        } else if (DownLoadObj.getMyPlayerSprite().getTransform() == 2) {
            if (DownLoadObj.getMyPlayerSprite().getX() - iaX < 0) {
            } else {
                iaX = -iaX;
            }
            iTransform = 0;
        }
        x = x + iaX;
        ps.setIX(x);
        ps.setIY(y);
        ps.setsJob("f_page=Europe/FightInfo&stuid=" + ps.slID);
        ps.bPKMe = true;
        ps.setTransform(iTransform);
        FightPKManager.putHt_BattlePlayer(ps.slID, ps);
        // The challenge prompt is shown only when the player is not in a fight state of 2 or more,
        // or when the current fight is a monster fight.
        if (DownLoadObj.getMyPlayerSprite().iFightState < 2
                || fightManage instanceof FightMonsterManager) {
            PageUtil.showPkPrompt(ps.getsName(), ps.slID);
        }
        DownLoadObj.getHt_OtherPlayer().put(ps.slID, ps);
    }

    /**
     * 摧毁角色
     */
    public void ResponsePKIDiad(DataReader response) {
        String tip = response.readS();
        String nowBstterSUID = response.readS();
        // The named player is removed from the PK list even when no PK fight is active; only an
        // active PK fight is cleared and stopped.
        FightPKManager.delPKPlayer(nowBstterSUID);
        if (fightManage != null && fightManage instanceof FightPKManager) {
            ((FightPKManager) fightManage).clearPKPlayer();
            fightManage.stopFight();
        }
        UIDriver.getInstance().showMenuWin(tip);
    }

    private void ResponesPKOutMsg85(DataReader response) {
        // The read order is status, message, then one id string whose presence and meaning depend
        // on the status (1 or 2).
        int isPko = response.readD();
        String msg = response.readS();
        if (fightManage != null) {
            fightManage.setResultFight(true);
        }
        // Status 1 removes the beaten player and stops the fight once no battle player remains.
        // Otherwise it selects the first key from the battle-player table, whose order Hashtable
        // does not specify.
        if (isPko == 1) {
            String nowBatterSUID = response.readS();
            FightPKManager.delPKPlayer(nowBatterSUID);
            if (FightPKManager.getHt_BattlePlayerSize() == 0) {
                if (fightManage != null) {
                    fightManage.stopFight();
                }
            } else {
                if (fightManage != null) {
                    ((FightPKManager) fightManage).selectPKPlayer((String) FightPKManager.ht_BattlePlayer
                            .keys().nextElement());
                }
            }
        } else if (isPko == 2) {
            // Status 2 posts a type-50 message for that player's fight info page and opens the
            // fight restriction.
            String suid = response.readS();
            MsgProcess.getInstance().putMessage(
                    50, -1L, -1L, -1L,
                    null, "", "f_page=Europe/FightInfo&stuid=" + suid);
            FightManager.openFightAstrict();
        }
        // The message is shown as a beep for every status.
        BeepMsgLayer.getInstance().addBeep(msg);
    }

    public FightManager getFightManage() {
        return fightManage;
    }

}
