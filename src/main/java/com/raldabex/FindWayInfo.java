package com.raldabex;

/**
 * One queued step of a FindWayMissionManager route. findWayType holds a FINDWAYMISSION_TYPE_
 * value.
 */
class FindWayInfo{
	int findWayType = 0;
	int x = 0;
	int y = 0;
	int sprintType = -1;//-1:非法对象，0:怪物 1：任务NPC 2：物品NPC 4：其他玩家
	String sLink = "";
}
