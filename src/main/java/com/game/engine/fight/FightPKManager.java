/*
 * Runs a player-versus-player fight on top of FightManager. Server packets read through DataReader
 * (initFight, ResponesAcceptPK84) pick the opponent from the other-player table and record it in
 * the static ht_BattlePlayer table. They then call enterInitFight, which sets facing and starts a
 * walk to a spot beside the opponent. When the walk finishes, findWayOverToDo calls enterFighNow
 * to post the start messages; a failed or stopped walk ends the fight through notFindWay. During
 * the fight, key and touch input choose a target through sPKCurTable and fire skills through
 * sendKeys, and fightResult either applies stat updates or ends the fight.
 */
package com.game.engine.fight;

import com.game.engine.debug.Debug;
import com.game.engine.event.Key;
import com.game.engine.io.DataReader;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MathUtil;
import com.game.engine.util.T;
import com.evveria.BeepMsgLayer;
import com.evveria.FightLayerManager;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.page.WinMod;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;
import com.zaldarel.Sprite;
import com.util.Constant;
import com.util.GameConfig;

import java.util.Enumeration;

public class FightPKManager extends FightManager {

    /**
     * Written by setPlayerCur: slot 1 takes the id with the largest x, and slot 0 takes another id
     * (or the only one). Only slots 0 and 1 are ever written. keyResponse reads it with iCurX as
     * the index.
     */
    private String sPKCurTable[] = new String[4];// 可选PK目标的id

    /**
     * Set true by ResponesAcceptPK84. When it is true, enterFighNow does not post message 88.
     */
    public boolean bisAccpetPk = false;     //是否是接受PK的一方
    /**
     * Prefix joined to a player's slID and stored in sJob when that player leaves the PK
     * (clearPKPlayer, delPKPlayer, and the run-away prompt in fightResult).
     */
    private static final String palyerInfoLink = "tmpl=EuropeUserOne&ab=";//角色信息链接

    /**
     * fightState starts at 1 for a PK manager. The enter type goes unchanged to FightManager.
     */
    public FightPKManager(int iEnterType) {
        super(iEnterType);
        this.fightState = 1;
    }

    @Override
    void doInitFight() {
        MainCanvas.setGameState(Constant.GAME_STATE_FIGHT);
        // The current layer manager is copied into a new FightLayerManager and installed.
        // initImage then runs on that new instance.
        FightLayerManager layerfightmanage = new FightLayerManager();
        MainCanvas.setLayerManager(MainCanvas.getLayerManager().copyLayerManager(
                layerfightmanage));
        layerfightmanage.initImage();
        System.out
                .println("...................MainCanvas.getLayerManager()============="
                        + MainCanvas.getLayerManager());
        // Both fighters enter fight state 2. Own sprite takes transform index 0 and the opponent
        // takes index 1, as chosen earlier by initFightTransform.
        nowBattlePlayer.iFightState = 2;
        nowBattlePlayer.bIsPK = true;
        if (mySprite.iFightState == -2) {
            mySprite.iFightState = 2;
        } else {
            mySprite.iFightState = 2;
        }

        nowBattlePlayer.setTransform(iFightTransform[1]);
        mySprite.setTransform(iFightTransform[0]);
        nowBattlePlayer.setPlayerAction(0);
        mySprite.setPlayerAction(0);
        // pt is placed 3 right and 4 down of the sprite, so a sprite at (100, 80) puts it at (103,
        // 84). Its transform is derived from the sprite's own transform.
        if (mySprite.bIsHavePt) {
            mySprite.pt.setIPetx(mySprite.getIX() + 3);
            mySprite.pt.setIPety(mySprite.getIY() + 4);
            mySprite.pt.setX(mySprite.getIX() + 3);
            mySprite.pt.setY(mySprite.getIY() + 4);
            mySprite.pt.setTransform(mySprite.pt
                    .getTransFromPlayerToPt(mySprite.getTransform()));
        }
        // Runs last, so that with two or more tracked opponents their row positions relative to
        // own sprite replace the ones set above.
        initPKPlayerPort();
    }

    /**
     * @Description: (设置对方PK人员位置)
     */
    private void initPKPlayerPort() {
        // Acts only with two or more tracked opponents; with one or none, positions are left as
        // they are.
        if (getHt_BattlePlayerSize() > 1) {
            Enumeration myenum = ht_BattlePlayer.elements();
            while (myenum.hasMoreElements()) {
                PlayerSprite enumPlayer = (PlayerSprite) myenum.nextElement();
                int tempX;
                // The current target stands 50 from own sprite and every other opponent stands 75.
                // If own iKillori is 1 the offsets go left: own x 200 puts the target at 150 and
                // others at 125, otherwise at 250 and 275. Each opponent gets the iKillori
                // opposite to own, the same y, and transform iFightTransform[1].
                if (enumPlayer == nowBattlePlayer) {
                    tempX = 50;
                } else {
                    tempX = 75;
                }
                if (mySprite.iKillori == 1) {
                    enumPlayer.iKillori = 0;
                    tempX = 0 - tempX;
                } else {
                    enumPlayer.iKillori = 1;
                    tempX += 0;
                }
                System.out
                        .println("iFightTransform[1]=========================="
                                + iFightTransform[1]);
                enumPlayer.setTransform(iFightTransform[1]);
                enumPlayer.iFightState = 2;
                enumPlayer.setIX(mySprite.getIX() + tempX);
                enumPlayer.setIY(mySprite.getIY() + 0);
                enumPlayer.setPlayerAction(0);
            }
        }
    }

    @Override
    public void enterFighNow() {
        // Does nothing without a target. Fight positions are screen coordinates, found by
        // subtracting the view origin from each sprite's position.
        if (nowBattlePlayer != null) {
            initUserSkill(mySprite);
            System.out.println("..............mySprite.enterPK2.............."
                    + mySprite.iFightState);
            initFightPosition(
                    mySprite.getX() - MainCanvas.getLayerManager().getViewX(),
                    mySprite.getY() - MainCanvas.getLayerManager().getViewY(),
                    nowBattlePlayer.getX()
                            - MainCanvas.getLayerManager().getViewX(),
                    nowBattlePlayer.getY()
                            - MainCanvas.getLayerManager().getViewY());
            MainCanvas.setGameState(Constant.GAME_STATE_GAME);
            mySprite.bIsPK = true;
            // Only the side that started the PK posts message 88 with the target's id. Both sides
            // post message 71.
            if (!bisAccpetPk)
                MsgProcess.getInstance().putMessage(88,
                        MainCanvas.lRoleID, -1, -1, null, "",
                        "sTUID=" + nowBattlePlayer.getsLID());
            MsgProcess.getInstance().putMessage(71,
                    MainCanvas.lRoleID, -1, -1, null, "", "");
        }
    }

    @Override
    public void enterInitFight(Sprite inSpr) {
        nowBattlePlayer = (PlayerSprite) inSpr;
        // The opponent is stored as target unconditionally. The walk set-up below runs only while
        // own iFightState is below 1.
        MainCanvas.setiRequestZero(4);
        System.out.println("<<<<<<<<进入PK状态....");
        if (mySprite.iFightState < 1) {
            // -2 is kept because setInitAcceptPK sets it to mark the accepting side; any other
            // state below 1 becomes -1.
            if (mySprite.iFightState != -2) {
                mySprite.iFightState = -1;
            }
            // The opponent's own path-finding is ended and its sprite data loaded if missing
            // before positions are compared.
            if (nowBattlePlayer.bFindWay) {
                nowBattlePlayer.bFindOver = true;
                nowBattlePlayer.overFindWay();
            }
            if (nowBattlePlayer.nowSpx == null) {
                nowBattlePlayer.initPlayerSpx();
            }
            // Own sprite walks to a point 75 to the side of the opponent that faces it. With me at
            // x 100 and the opponent at 300, iFightWayXY is 1, iWayCX is -75 and the destination x
            // is 225. Equal x counts as side 0, giving a destination 75 to the right.
            int iFightWayXY = nowBattlePlayer.getX() > mySprite.getX() ? 1 : 0;
            int iWayCX = (iFightWayXY == 0 ? 1 : -1)
                    * 75;
            int iWayCY = 0;
            if (iFightWayXY == 0) {// 左右
                mySprite.iKillori = 1;
                nowBattlePlayer.iKillori = 0;
                initFightTransform(2, 0);
                setFightFindWay(nowBattlePlayer.getX() + iWayCX,
                        nowBattlePlayer.getY() + iWayCY);
            } else if (iFightWayXY == 1) {
                mySprite.iKillori = 0;
                nowBattlePlayer.iKillori = 1;
                initFightTransform(0, 2);
                setFightFindWay(nowBattlePlayer.getX() + iWayCX,
                        nowBattlePlayer.getY() + iWayCY);
            }
            System.out
                    .println("..............mySprite.iFightState.............."
                            + mySprite.iFightState);
            // Setting bFindWay starts the walk. Its end is handled by findWayOverToDo,
            // findWayErrorEnd or findWayStopEnd below.
            nowBattlePlayer.bPKMe = true;
            mySprite.bFindWay = true;
        }
    }

    @Override
    public void update() {
        super.update();
        // Auto-fight when byteDisSet[GameConfig.AUTO_FIGHT] is 1: fires the first skill once the last result has
        // arrived, it is off cooldown and own action is not 2.
        if (GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] == 1 && resultFight) {
            if (mySkill[0] != null) {
                if (!mySkill[0].isBisCD()) {// 检测CD
                    if (mySprite.getPlayerAction() != 2) {
                        // Attack requests sent through this class's sendKeys clear resultFight, so
                        // auto-fight waits for the next result before firing again.
                        this.sendKeys(mySkill[0]);
                    }
                }
            }
        }
    }

    /**
     * @param inb
     *            推送数据
     */
    @Override
    public void initFight(DataReader inb) {
            /*读取解析包数据后进入PK状态并进行相关数据设置*/
        int iPkTure = inb.readD();
        // Fields are read in packet order. A leading 0 starts a PK: opponent physical, max
        // physical, and a flag that, when 1, is followed by a text shown as a beep, then the
        // opponent id. Any value other than 0 or 1 reads nothing more.
        if (iPkTure == 0) {
            MainCanvas.setGameState(Constant.GAME_STATE_GAME);
            int iu = inb.readD();
            int ium = inb.readD();
            int stateInt = inb.readD();
            if (stateInt == 1) {
                String sShowMsg = inb.readS();
                BeepMsgLayer.getInstance().addBeep(sShowMsg);
            }
            String suid = inb.readS();// 对方的id
            // A known opponent is tracked and enters the walk set-up. An unknown id is sent back
            // in message 43 and no fight starts.
            if (DownLoadObj.getHt_OtherPlayer().containsKey(suid)) {
                nowBattlePlayer = (PlayerSprite) DownLoadObj
                        .getHt_OtherPlayer().get(suid);

                putHt_BattlePlayer(nowBattlePlayer.slID, nowBattlePlayer);
                nowBattlePlayer.setiUserPhysical(iu);
                nowBattlePlayer.setiUserMaxPhysical(ium);
                enterInitFight(nowBattlePlayer);
            } else {
                MsgProcess.getInstance()
                        .putMessage(43, -1, -1, -1,
                                null, suid, null);
            }
        } else if (iPkTure == 1) {
            // A leading 1 ends the PK. If the id is not in the table, get yields null and
            // stopFight skips its object cleanup.
            String suid = inb.readS();// 对方的id
            nowBattlePlayer = (PlayerSprite) DownLoadObj.getHt_OtherPlayer()
                    .get(suid);
            stopFight();
            String sShowUI = inb.readS();
            UIDriver.getInstance().showMenuWin(sShowUI);
        }
    }

    /**
     * Removing before put keeps exactly one entry per id and replaces an older sprite. The table
     * is static, so all instances share it.
     */
    public static void putHt_BattlePlayer(String sUID,
                                          PlayerSprite playerOther) {
        if (ht_BattlePlayer.containsKey(sUID)) {
            ht_BattlePlayer.remove(sUID);
        }
        ht_BattlePlayer.put(sUID, playerOther);
        if (Debug.getIsDebug())
            System.out
                    .println("__________getHt_BattlePlayerSize()======================"
                            + getHt_BattlePlayerSize());
    }

    public static int getHt_BattlePlayerSize() {
        return ht_BattlePlayer.size();
    }

    @Override
    public void stopFight() {
        // Unless T.WordNull holds for the target's fight-object key, the matching ObjectSprite
        // gets bUnviable cleared and the target is dropped from the other-player table.
        if (nowBattlePlayer != null) {
            if (!T.WordNull(nowBattlePlayer.getSFightObjKey())) {
                ((ObjectSprite) DownLoadObj.getHt_ObjNpc().get(
                        nowBattlePlayer.getSFightObjKey())).bUnviable = false;
                DownLoadObj.getHt_OtherPlayer()
                        .remove(nowBattlePlayer.getsLID());
            }
        }
        super.stopFight();
        // nowBattlePlayer is null afterwards. Callers that still need the target id must read it
        // before calling this, as fightResult does through delPKPlayer.
        mySprite.bIsPK = false;
        nowBattlePlayer = null;
    }

    public void clearPKPlayer() {
        PlayerSprite pl;
        // Resets every tracked opponent: PK flags off, state 0, sJob rebuilt from the link prefix.
        // Opponents marked bisPkOverRemove also leave the other-player table. The table is cleared
        // after the loop, not while it is enumerated.
        if (ht_BattlePlayer != null) {
            Enumeration myenum = ht_BattlePlayer.elements();
            while (myenum.hasMoreElements()) {
                pl = (PlayerSprite) myenum.nextElement();
                pl.bPKMe = false;
                pl.bIsPK = false;
                pl.iFightState = 0;
                pl.sJob = palyerInfoLink + pl.slID;
                if (pl.bisPkOverRemove) {
                    DownLoadObj.getHt_OtherPlayer().remove(pl.slID);
                }
            }
            ht_BattlePlayer.clear();
        }
    }

    public static void delPKPlayer(String suid) {
        // Performs the same reset as clearPKPlayer for a single id. An id that is not tracked is
        // ignored.
        if (ht_BattlePlayer != null) {
            if (ht_BattlePlayer.containsKey(suid)) {
                PlayerSprite pl = (PlayerSprite) ht_BattlePlayer.get(suid);
                pl.bPKMe = false;
                pl.bIsPK = false;
                pl.iFightState = 0;
                pl.sJob = palyerInfoLink + pl.slID;
                if (pl.bisPkOverRemove) {
                    DownLoadObj.getHt_OtherPlayer().remove(pl.slID);
                }
                ht_BattlePlayer.remove(suid);
            }
        }
    }

    @Override
    public void InitMissionFight(DataReader rb) {
    }

    @Override
    public void keyPressed(int keyAscll) {
        // The target table is rebuilt before every key, so cursor moves use current positions.
        // RIGHT outside row 0, and every other key, go to the base handler.
        setPlayerCur();
        switch (keyAscll) {
            case Key.RIGHT:
                if (iCurY == 0) {
                    // Row 0 cycles iCurX through the filled target slots (at most 2) and wraps.
                    // Example: size 3 gives 0, 1, 0.
                    if (iCurX < Math.min(ht_BattlePlayer.size(), 2) - 1) {
                        iCurX++;
                    } else {
                        iCurX = 0;
                    }
                } else {
                    super.keyPressed(keyAscll);
                }
                break;
            case Key.SOFT_R:
                // Only in debug mode and after a result has arrived: posts message 85 with the
                // target's id.
                if (resultFight && Debug.getIsDebug()) {
                    MsgProcess.getInstance().putMessage(
                            85, MainCanvas.lRoleID, -1,
                            -1, null, "", "stuid=" + nowBattlePlayer.slID);
                }
                break;
            default:
                super.keyPressed(keyAscll);
                break;
        }
    }

    private void setPlayerCur() {// 设置玩家当前输出可选方位操作
        System.out.println("ht_BattlePlayer.size()============="
                + ht_BattlePlayer.size());
        // Scans the ids while tracking the largest x. The first entry sets both ids. Later entries
        // with larger x become the max, and entries not above the max become sMinSUID. For x
        // values 120 then 80, the result is [second, first]. For 120, 80, 100, slot 0 holds the
        // entry at 100, the last one that did not raise the max.
        if (ht_BattlePlayer.size() > 1) {
            int iMaxX = -1;
            String sMaxSUID = "", sMinSUID = "";
            Enumeration myenum = ht_BattlePlayer.keys();
            while (myenum.hasMoreElements()) {
                String suid = (String) myenum.nextElement();
                PlayerSprite temp = (PlayerSprite) ht_BattlePlayer.get(suid);
                if (iMaxX >= temp.getIX()) {
                    sMinSUID = suid;
                } else {
                    if (iMaxX == -1) {
                        sMinSUID = suid;
                    }
                    iMaxX = Math.max(iMaxX, temp.getIX());
                    sMaxSUID = suid;
                }
            }
            sPKCurTable[0] = sMinSUID;
            sPKCurTable[1] = sMaxSUID;
        } else if (ht_BattlePlayer.size() == 1) {
            // With one tracked opponent, slot 0 takes the current target's id. With none, the
            // table is left unchanged.
            sPKCurTable[0] = nowBattlePlayer.slID;
        }
    }

    @Override
    protected void keyResponse(int ix, int iy) {
        // Row 0 selects the opponent in table slot ix and moves the cursor to row 1, column 0.
        // Other rows go to the base handler.
        if (iy == 0) {
            selectPKPlayer(sPKCurTable[ix]);
            iCurY = 1;
            iCurX = 0;
        } else {
            super.keyResponse(ix, iy);
        }
    }

    @Override
    protected void sendKeys(PlayerSprite.SkillInfo si) {
        if (!si.isBisCD()) {// 检测CD
            // Cooldown opens before the branch, so the shortcut entry and the refused skill id "1"
            // also start it.
            openSkillCD();
            if (si.getName().equals("设置快捷键")) {
                MsgProcess.getInstance().putMessage(
                        50,// 设置快捷键
                        -1, -1, -1, null, "", si.getSkillID());
            } else if ("1".equals(si.getSkillID())) {
                BeepMsgLayer.getInstance().addBeep("您不可以这样做!");
            } else if (resultFight && nowBattlePlayer != null) {
                resultFight = false;
                String sReqSend = "";
                super.setPlayKillSPX(si);
                if (nowBattlePlayer != null) {
                    nowBattlePlayer
                            .setPlayerAction(2);
                }
                sReqSend = "stuid=" + nowBattlePlayer.slID + "&skill="
                        + si.getSkillID();
                MsgProcess.getInstance().putMessage(
                        81, MainCanvas.lRoleID, -1,
                        -1, null, "", sReqSend);
                super.sendKeys(si);
            }
        }
    }

    public void selectPKPlayer(String key) {
        System.out.println("NowSuid=====================" + key);
        // key must be a tracked id. The chosen opponent becomes the target, and a window naming it
        // goes onto model layer 3.
        nowBattlePlayer = (PlayerSprite) ht_BattlePlayer.get(key);
        nowBattlePlayer.bIsPK = true;
        mySprite.iFightState = 2;
        KeyValue kv = new KeyValue("redr=y&draw=y&w=100&overt=3&hide=y&bac=sty=corner&mod=3&y=92&h=8&x=0&wod=wod=您已经选定"
                + nowBattlePlayer.getName() + "#run=y");
        WinMod mod = WinMod.getModWithStr(kv);
        MainCanvas.getModScreen().putModToLayer(mod, 3);
    }

    @Override
    public void ResponseUserSkill(DataReader rb) {
        // Row 1 is set before the base class reads the skill packet.
        iCurY = 1;
        super.ResponseUserSkill(rb);
    }

    @Override
    public void fightResult(DataReader rb) {// 战斗结果
        // The base class reads its fields first. The PK fields follow only while own bIsPK is set.
        super.fightResult(rb);
        if (mySprite.bIsPK) {
            mySprite.iFightState = 2;// 自己
            int iState = rb.readD();
            // State 0 ends the fight. The drop string splits on "|" into id, x, y, job, name and
            // image for a type-6 object; "9|120|64|j|B|i" places object "9" at (120, 64). The
            // opponent is untracked before stopFight clears the target.
            if (iState == 0) {
                String sShowWin = rb.readS();
                String sDropObj = rb.readS();
                System.out.println("sDropObj==================" + sDropObj);
                if (!T.WordNull(sDropObj)) {
                    String[] sType = T.split(sDropObj, "|");
                    ObjectSprite Obj = ObjectSprite
                            .getInstance(6);
                    Obj._objectId = sType[0];
                    Obj.isActive = true;
                    Obj.iX = Integer.parseInt(sType[1]);
                    Obj.iY = Integer.parseInt(sType[2]);
                    Obj.setsJob(sType[3]);
                    Obj.sName = sType[4];
                    Obj.sObjImg = sType[5];
                    DownLoadObj.getHt_DROPObj().put(Obj._objectId + "", Obj);
                }
                String nowBattlePlayerSuid = rb.readS();
                delPKPlayer(nowBattlePlayerSuid);
                stopFight();
                UIDriver.getInstance().showMenuWin(sShowWin);
            } else if (iState == 1) {
                int iShow = rb.readD();
                if (iShow == 1) {
                    String sPrompt = rb.readS();
                    System.out
                            .println("sPrompt===========================" + sPrompt);
                    // A prompt containing the run-away text ends the fight and clears every
                    // tracked opponent. Other prompts are only shown as a beep.
                    if (sPrompt.indexOf("已经跑到") > -1) {
                        nowBattlePlayer.sJob = palyerInfoLink
                                + nowBattlePlayer.slID;
                        stopFight();
                        clearPKPlayer();
                        UIDriver.getInstance().showMenuWin(sPrompt);
                    } else {
                        BeepMsgLayer.getInstance().addBeep(sPrompt);
                    }
                } else if (iShow == 0) {
                    // iShow 0 carries a stat update: six ints for both sides, then two (buff id,
                    // value) pairs. An id of 0 means no buff in that pair.
                    if (mySprite.v_buff_Skill != null) {
                        mySprite.v_buff_Skill.removeAllElements();
                    }
                    mySprite.setiUserPhysical(rb.readD());// Physical自己
                    mySprite.setiUserSprit(rb.readD());// spirit
                    nowBattlePlayer.setiUserPhysical(rb.readD());// Physical对方
                    nowBattlePlayer.setShanb(rb.readD());
                    mySprite.setIAngry(rb.readD());// 怒气
                    mySprite.setIUseAngry(rb.readD());// 使用怒气
                    int bf00 = rb.readD();
                    int bf01 = rb.readD();
                    int bf10 = rb.readD();
                    int bf11 = rb.readD();
                    if (bf00 != 0) {
                        mySprite
                                .updateBuffSkill(bf00 + "", bf01);
                    }
                    if (bf10 != 0) {
                        mySprite
                                .updateBuffSkill(bf10 + "", bf11);
                    }

                }
            }
        }
    }

    public void ResponesInvitePK83(DataReader rb) {
        // Only closes the skill cooldown; the packet is not read.
        closeSkillCD();
    }

    public void ResponesAcceptPK84(DataReader rb) {
        bisAccpetPk = true;
        openFightAstrict();
        int iIsPKCrite = rb.readD();//0是正常  1是条件不够
        if (iIsPKCrite == 1) {//条件不够
            closeFightAstrict();
            String sPkMsg = rb.readS();
            UIDriver.getInstance().showMenuWin(sPkMsg);
        } else if (iIsPKCrite == 0) {//条件够
            int iIsPKOver = rb.readD();//0是正常 1是结束了
            if (iIsPKOver == 1) {//结束
                String str = rb.readS();
                stopFight();
                UIDriver.getInstance().showMenuWin(str);
            } else if (iIsPKOver == 0) {//没结束
                // All eight ints are read to keep the packet position. setInitAcceptPK uses
                // indices 1, 2, 4, 5, 6 and 7.
                int[] iAttirbute = new int[8];
                for (int i = 0; i < iAttirbute.length; i++) {
                    iAttirbute[i] = rb.readD();
                }
                String siLD = rb.readS();
                setInitAcceptPK(iAttirbute, siLD);
            }
        }
    }

    private void setInitAcceptPK(int[] iAttirbute, String siLD) {
        // An unknown id keeps whatever target was already set. The target is then tracked and both
        // sides' stats come from the attribute array.
        if (DownLoadObj.getHt_OtherPlayer().containsKey(siLD)) {
            nowBattlePlayer = (PlayerSprite) DownLoadObj.getHt_OtherPlayer()
                    .get(siLD);
        }
        putHt_BattlePlayer(nowBattlePlayer.slID, nowBattlePlayer);
        nowBattlePlayer.setiUserPhysical(iAttirbute[1]);
        nowBattlePlayer.setiUserMaxPhysical(iAttirbute[2]);
        mySprite.setiUserPhysical(iAttirbute[4]);
        mySprite.setiUserMaxPhysical(iAttirbute[5]);
        mySprite.setiUserMaxSprit(iAttirbute[6]);
        mySprite.setiUserSprit(iAttirbute[7]);
        // -2 marks the accepting side, so enterInitFight keeps this state instead of setting -1.
        mySprite.iFightState = -2;
        MainCanvas.setGameState(Constant.GAME_STATE_GAME);
        mySprite.bIsPK = true;
        enterInitFight(nowBattlePlayer);
    }

    @Override
    public boolean onTouch(int mx, int my) {
        // Plain taps are not consumed; selection happens on touch up.
        return false;
    }

    @Override
    public boolean onTouchDown(int mx, int my) {
        // Rebuilds the target table on touch down so that a following keyResponse indexes fresh
        // ids.
        setPlayerCur();
        return false;
    }

    @Override
    public boolean onTouchUp(int mx, int my) {
        int ix, iy, iw, ih;
        PlayerSprite ht;
        // Hit-tests each tracked opponent's on-screen box. Touching the current target acts like
        // confirming the cursor and stops the scan. Touching another opponent selects it and the
        // scan continues.
        Enumeration myenum = ht_BattlePlayer.elements();
        while (myenum.hasMoreElements()) {
            ht = (PlayerSprite) myenum.nextElement();
            ix = MainCanvas.getLayerManager().getScreenX(ht.getIX());
            iy = MainCanvas.getLayerManager().getScreenY(ht.getIY());
            iw = ht.getWidth();
            ih = ht.getHeight();
            if (isDotInPkPlayer(mx, my, ix, iy, iw, ih)) {
                if (nowBattlePlayer == ht) {
                    keyResponse(iCurX, iCurY);
                    break;
                } else {
                    selectPKPlayer(ht.slID);
                }
            }
        }
        return false;
    }

    private boolean isDotInPkPlayer(int mx, int my, int iPlayerx, int iPlayery,
                                    int iPlayerw, int iPlayerh) {
        // The box is centred on the sprite position. A sprite at (100, 60) that is 40 wide and 80
        // high gives a box from (80, 20) of size 40 by 80.
        int x = iPlayerx - iPlayerw / 2;
        int y = iPlayery - iPlayerh / 2;
        return MathUtil.isDotInRect(mx, my, x, y, iPlayerw, iPlayerh);
    }

    public String[] getSPKCurTable() {
        // Returns the array itself, so changes by the caller affect selection.
        return sPKCurTable;
    }

    @Override
    protected void notFindWay() {
        // The target is untracked before stopFight clears nowBattlePlayer.
        if (nowBattlePlayer != null) {
            delPKPlayer(nowBattlePlayer.getsLID());
        }
        this.stopFight();
    }

    @Override
    public void findWayOverToDo() {
        enterFighNow();
    }

    @Override
    public void findWayErrorEnd() {
        // A failed walk beeps, lifts the fight restriction and ends the PK through notFindWay.
        BeepMsgLayer.getInstance().addBeep("您选定的角度不对!");
        closeFightAstrict();
        notFindWay();
    }

    @Override
    public void findWayStopEnd() {
        // A stopped walk is handled the same way as a failed one.
        BeepMsgLayer.getInstance().addBeep("您选定的角度不对!");
        closeFightAstrict();
        notFindWay();
    }
}
