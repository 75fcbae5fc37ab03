/*
 * Gathers static helpers for the game's UI code: string splitting, replacing and XML escaping
 * built on indexOf and StringBuffer, checks that treat several placeholder strings as empty,
 * random numbers, integer sorting and rounding, time formatting, text layout sums against a Font,
 * and reading resources into bytes or lines. Most string helpers route through WordNull,
 * replaceFirst, replaceAll and checkNum, so a change to those shifts split, the escaping methods
 * and getMinSTimeToTimeStr. changeMap is the one method that acts on game state: it checks the
 * player's stage and side, then either queues a map-change message or shows a notice window.
 */
package com.game.engine.util;

import com.game.engine.debug.GameErrorException;
import com.game.engine.font.FontTool;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.util.CommonTool;
import com.util.EveryVerUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;

public final class T {

    /***
     * 产生超文本标签
     * @param par
     * @param name
     * @return String
     */
    public static String Url(String par, String name) {
        // par goes verbatim inside the opening tag, giving <a par>name</a>, so par must already be
        // attribute text.
        String url = "<a ";
        String urlR = ">";
        String urlend = "</a>";
        return url + par + urlR + name + urlend;
    }

    /**
     * 将第一个字符串，分割为两个字符串，以第二个字符串为分割点
     *
     * @param str  原始字符串
     * @param sBit 分割标志
     * @return 返回分割后的二个字符串，存储在stringArray数组中
     */
    public static String[] splitFirst(String str, String sBit) {
        // Splits only at the first occurrence: splitFirst("a=b=c", "=") gives ["a", "b=c"]. A
        // missing separator returns a one-element array holding the whole string.
        if (str.indexOf(sBit) < 0)
            return new String[]{str};
        return new String[]{str.substring(0, str.indexOf(sBit)), str.substring(str.indexOf(sBit) + sBit.length())};
    }

    /**
     * @param retStr 验证字符串是否为空
     * @return true:为空 false:不为空
     */
    public static boolean WordNull(String retStr) {
        // Besides null and "", the strings "null", "NULL" and "br/" also count as empty; the
        // equals tests cover all of them.
        if ((retStr == null) || (retStr.equals("")) || (retStr == "NULL") || (retStr == "null")
                || (retStr.equals("null")) || (retStr.equals("NULL")) || (retStr.equals("br/"))) {
            return true;
        }
        return false;
    }

    /**
     * @param Str 验证字符串是否为数字
     * @return true:是数字 false:不是数字
     */
    public static boolean CheckNum(String Str) {
        // A leading minus sign is accepted, and every later character must be an ASCII digit. So
        // "-12" passes, "1.5" and "+3" fail, and a lone "-" passes. Strings that WordNull treats
        // as empty return false.
        if (Str == null || Str.equals("") || WordNull(Str) || Str.length() == 0)
            return false;
        char[] tc = Str.toCharArray();
        if (!(tc[0] >= '0' && tc[0] <= '9') && !(tc[0] == '-'))
            return false;
        for (int k = 1; k < tc.length; k++) {
            if (!(tc[k] >= '0' && tc[k] <= '9'))
                return false;
        }
        return true;
    }


    public static int setIntValue(int newint, int oldint) {

        // KeyValue.errorInt marks "no new value". Any other int replaces the old one, including 0 and -1.
        if (newint != KeyValue.errorInt) { //如果新值不为空
            return newint;
        } else {
            return oldint;
        }
    }


    /**
     * Only null keeps the old value; an empty string still replaces it.
     */
    public static String setStrValue(String newStr, String oldStr) {
        if (newStr != null) { //如果新值不为空
            return newStr;
        } else {
            return oldStr;
        }
    }


    /**
     * @param _num 所有数组
     * @return 存储数字在数组中 最小的索引
     */
    public static int getMinNumIndexForArray(int[] _num) {
        // An empty array throws at _num[0]. The strict comparison keeps the first index on ties,
        // so {3, 1, 1} gives 1.
        int minNum = _num[0];
        int index = 0;
        for (int i = 0; i < _num.length; i++) {
            if (minNum > _num[i]) {
                minNum = _num[i];
                index = i;
            }
        }

        return index;
    }


    public static int[] autoTextboxSize(String str, int boxWidth, int rowHeight, int beginRow, int indentation, Font font) {
        // Fills six ints as labelled below. The row count is text width divided by usable row
        // width, plus one, so boxWidth must exceed twice the indentation. Example: width 200,
        // indentation 10 and text 400 px wide give 400 / 180 + 1 = 3 rows. With font height 12 and
        // rowHeight 4, the height is 16 * 3 + beginRow + 5.
        int info[] = new int[6];
        //总共字的长度
        int allSize = font.stringWidth(str);
        //一行的长度
        int oneRowSize = boxWidth - indentation * 2;
        //所需要的行数
        int countRow = allSize / oneRowSize + 1;
        //所需要的高度
        info[0] = (font.getHeight() + rowHeight) * countRow + beginRow + 5;
        //所需的行数
        info[1] = countRow;
        //起始行
        info[2] = beginRow;
        //每行可以写入汉字的个数
        info[3] = boxWidth / font.getHeight();
        //缩进的值(每行的左右缩进)
        info[4] = indentation;
        //宽度
        info[5] = boxWidth;
        return info;
    }

    /**
     * 将xml内容中的特殊符号转义
     *
     * @param xmlStr
     * @return
     */
    public static String replaceXmlStr(String xmlStr) {
        String xmlStrReturn = xmlStr;
        // & is escaped first so that the & in entities added by later lines is not escaped again;
        // "<" becomes "&lt;", not "&amp;lt;".
        xmlStrReturn = replaceAll(xmlStrReturn, "&", "&amp;");  //将&替换
        xmlStrReturn = replaceAll(xmlStrReturn, "'", "&apos;");
        xmlStrReturn = replaceAll(xmlStrReturn, ">", "&gt;");
        xmlStrReturn = replaceAll(xmlStrReturn, "<", "&lt;");
        xmlStrReturn = replaceAll(xmlStrReturn, "\"", "&quot;");

        return xmlStrReturn;
    }


    /**
     * @param str  原始字符串
     * @param sBit 分割标志
     * @return 将字符串分割成多个字符串
     */
    public static String[] split(String str, String sBit) {
        String[] sTemp;
        // A null or placeholder string or separator yields {""} rather than null.
        if (WordNull(str) || WordNull(sBit)) {
            sTemp = new String[]{""};
            return sTemp;
        }
        // 结果数
        int iCount = 0;
        // 分割标识-组数
        int iNum = checkNum(str, sBit);
        // The array holds the separator count plus one for a trailing piece. For "a,b,c" that is 2
        // + 1, while "a,b," stays at 2 because the loop below stops once the remainder is empty.
        if (!str.endsWith(sBit)) {
            iNum++;
        }
        sTemp = new String[iNum];
        // Each pass stores the text before the next separator, then drops that text together with
        // the separator; a remainder without a separator ends the loop and is stored below.
        while (!WordNull(str)) {
            if (str.indexOf(sBit) > -1) {
                sTemp[iCount] = str.substring(0, str.indexOf(sBit));
            } else
                break;
            str = str.substring(str.indexOf(sBit) + sBit.length());
            iCount++;
        }
        if (!WordNull(str))
            sTemp[iCount] = str.substring(str.indexOf(sBit) + 1);
        return sTemp;
    }

    /***
     * 将字符串中以${开始以}为结尾的参数字符串截取
     * @param str
     * @return String
     */
    public static String subParameterWithStr(String str) {
        return getStringBetween(str, "${", "}");
    }

    /***
     * 检验一个字符串是不是以${开始以}结尾的参数字符串
     * @param str
     * @return boolean
     */
    public static boolean checkIsPara(String str) {
        // True only when "${" starts the string and the first "}" is its last character: "${name}"
        // passes, but "${a}b" and "x${a}" do not.
        boolean istrue = str.indexOf("${") == 0 && str.indexOf("}") == str.length() - 1;
        return istrue;
    }


    /***
     * 切换地图
     * @param cMapInfo
     */
    public static void changeMap(String cMapInfo) {

        // The map info is comma separated. Field 0 is shown in the side notice, 1 is the map's
        // lowest stage and 5 its side, and fields 2 to 4 are parsed as longs for the change
        // message. Fewer than six fields, or non-numeric ones, throw.
        String[] st = split(cMapInfo, ",");
        int iMinCode = Integer.parseInt(st[1]);     //最小关卡
        int iside = Integer.parseInt(st[5]);            //地图所属种族



        // The player's next stage id, read from user memory, is compared with the map's lowest
        // stage.
        int myMapCode = MemoryForUserUtil.getInstance().getParameterIntForArg("StateUserBasic.info:iNextStateID", false);
        System.out.println("myMapCode is " + myMapCode + "     iMinCode is " + iMinCode);


        // If the player is not past the lowest stage, no map change happens; the notice's confirm
        // link carries myMapCode instead.
        if (myMapCode <= iMinCode) {        //如果关卡数不大于地图最小关卡，就提示先通关

            String sWin = "<main style=\"s_a_spx_text_butn_2\"><id_spximg spxname=\"tisk_jingth\"/>" +
                    "<id_text str=\"挑战通过本地图的所有关卡才能进入下一地图哦!点确定挑战关卡!\" />" +
                    // 修正：写 & 而不是 &amp;，showPageXmlForStr 会把每个 & 再转义一次
                    "<id_qued str=\"确定\" link=\"f_page=Europe/FindWay&s=" + myMapCode + "\" /></main>";

            UIDriver.getInstance().showMenuWin(sWin);

        } else if (iside != 4 && DownLoadObj.getMyPlayerSprite().getiSide() != iside) {     //种族不为4且与地图种族不同则提示种族不相符
            String sWin = "<main style=\"s_a_spx_text_butn_2\"><id_spximg spxname=\"tisk_jingth\"/>" +
                    "<id_text str=\"" + st[0] + "为其他种族地图当前不能直接通过.\" />" +
                    "<id_qued str=\"确定\" link=\"loc=closepage\" /></main>";


            UIDriver.getInstance().showMenuWin(sWin);

        } else if (myMapCode > iMinCode) {    //在种族相同的情况下判断最小关卡数

            //发送切换地图消息
            MainCanvas.iLoading = 10;
            UIDriver.getInstance().showWaitWin();
            MsgProcess.getInstance().putMessage(21, Long.parseLong(st[2]), Long.parseLong(st[3]), Long.parseLong(st[4]), null, null, null);

        }
    }

    /**
     * 分割含有回车和换行的字符串。
     * 注意：最后一个回车换行之后的内容不会返回
     *
     * @param str
     * @return
     */
    public static String[] splitLine(String str) {
        // Scanning the UTF-8 bytes for 0x0D 0x0A is reliable because multi-byte UTF-8 sequences
        // contain only bytes of 0x80 and above.
        byte[] bAll = null;
        try {
            bAll = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        int count = 0;
        int i = 0;
        for (i = 0; i < bAll.length - 1; i++) {
            if (bAll[i] == 0x0D && bAll[i + 1] == 0x0A) {
                count++;
            }
        }
        // Text without any CRLF returns null rather than a one-element array.
        if (count == 0) {
            return null;
        }

        // One slot per CRLF: "a\r\nbc\r\nd" counts 2 and gives ["a", "bc"].
        String[] ss = new String[count];
        int lastCon = 0;
        int j = 0;
        for (i = 0; i < bAll.length - 1; i++) {
            if (bAll[i] == 0x0D && bAll[i + 1] == 0x0A) {
                byte[] bLine = new byte[i - lastCon];
                System.arraycopy(bAll, lastCon, bLine, 0, bLine.length);
                try {
                    ss[j] = new String(bLine, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                j++;
                // Skips both line-ending bytes, so the next line starts after the \n.
                lastCon = i + 2;
            }
        }

        return ss;
    }

    /**
     * @param retStr 检查字符串数量
     * @param sBit   分割标识
     * @return 检查字符串出数量
     */
    public static int checkNum(String retStr, String sBit) {
        int iNum = 0;
        // Counts non-overlapping matches from left to right, so "a,,b" with "," gives 2. Counting
        // stops when the remaining text is one WordNull treats as empty. sBit must not be empty,
        // because an empty separator matches at 0 and the remainder never shrinks.
        while (!WordNull(retStr)) {
            if (retStr.indexOf(sBit) > -1) {
                retStr = retStr.substring(retStr.indexOf(sBit) + sBit.length());
                iNum++;
            } else
                break;
        }
        return iNum;
    }

    /**
     * @param retStr 返回替换后的字符串
     * @param sBig   需要替换的字符串
     * @param sRep   被替换的字符串
     * @return 返回替换后的字符串
     */
    public static String replaceFirst(String retStr, String sBig, String sRep) {
        // Strings WordNull treats as empty come back unchanged, as they do when the search or
        // replacement text is null.
        if (!WordNull(retStr) && (sBig != null) && (sRep != null)) {
            StringBuffer sb = new StringBuffer(retStr);
            // Only the first match is replaced, by deleting it and inserting sRep at the same
            // index.
            int index = sb.indexOf(sBig, 0);
            if (index > -1) {
                int iBiglen = sBig.length();
                sb.delete(index, index + iBiglen);
                sb.insert(index, sRep);
                retStr = sb.toString();
            }
        }
        return retStr;
    }

    /**
     * 根据规则排序
     *
     * @param srcObjs 需要被排序的数组
     * @param ruleObjs 排序规则
     * @param type 升序或降序（0为升序，1为降序）
     * @return 返回的结果
     */
    public static Object[] ordeybyRule(Object[] srcObjs, Object[] ruleObjs, int type){
    	// Sorts in place and returns the same array, comparing each pair by position in ruleObjs
    	// through getIndexOfObjs. Tracing rule {A, B, C} on {A, C, B} with type 0 gives {C, B, A},
    	// so type 0 puts higher rule positions first and type 1 puts lower ones first. Any other
    	// type leaves the array as it was.
    	for (int i = 0; i < srcObjs.length; i++) {
            for (int j = i; j < srcObjs.length; j++) {
    			if(type == 0){   //升序排列
    				if(getIndexOfObjs(ruleObjs, srcObjs[i]) < getIndexOfObjs(ruleObjs, srcObjs[j])){
    					Object temp = srcObjs[i];
    					srcObjs[i] = srcObjs[j];
    					srcObjs[j] = temp;
    				}
    			}else if(type == 1){  //降序排列
    				if(getIndexOfObjs(ruleObjs, srcObjs[i]) > getIndexOfObjs(ruleObjs, srcObjs[j])){
    					Object temp = srcObjs[i];
    					srcObjs[i] = srcObjs[j];
    					srcObjs[j] = temp;
    				}
    			}
    			
    		}
		}
    	
    	return srcObjs;
    }
    
    /**
     * 查找obj在数组中的索引
     * 
     * @param srcObjs 被查找的数组
     * @return 返回被查找的数组中obj的索引(如果不存在，返回srcObjs.length+1)
     */
    public static int getIndexOfObjs(Object[] srcObjs,Object obj){
    	for (int i = 0; i < srcObjs.length; i++) {
			// obj must be non-null, since equals is called on it.
			if(obj.equals(srcObjs[i])){
				return i;
			}
		}
    	
    	// A missing object gets length + 1, larger than any real index, so all unlisted objects
    	// share one position.
    	return srcObjs.length+1;
    }
    
    /**
     * @param retStr 返回替换后的字符串
     * @param sBig   需要替换的字符串
     * @param sRep   被替换的字符串
     * @return 返回替换后的字符串
     */
    public static String replaceAll(String retStr, String sBig, String sRep) {
        if (!WordNull(retStr) && (sBig != null) && (sRep != null)) {
            StringBuffer sb = new StringBuffer(retStr);
            int index = sb.indexOf(sBig, 0);
            if (index > -1) {
                int iBiglen = sBig.length();
                int iReplen = sRep.length();
                // After each replacement the search resumes past the inserted text. A replacement
                // that contains the target, such as "&" to "&amp;", therefore neither loops nor
                // gets replaced again.
                while (index > -1) {
                    sb.delete(index, index + iBiglen);
                    sb.insert(index, sRep);
                    index += iReplen;
                    index = sb.indexOf(sBig, index);
                }
                retStr = sb.toString();
            }
        }
        return retStr;
    }

    /**
     * @param retStr 返回替换后的字符串
     * @param sBig   需要替换的字符
     * @param sRep   被替换的字符串
     * @return 返回替换后的字符串
     */
    public static String replaceAll(String retStr, char sBig, String sRep) {
        // The char becomes a one-character String.
        return replaceAll(retStr, sBig + "", sRep);
    }

    /**
     * @param retStr 返回替换后的字符串
     * @param sBig   需要替换的字符串
     * @param sRep   被替换的字符串
     * @return 返回替换后的字符串
     */
    public static String replace(String retStr, String sBig, String sRep) {
        // Replaces only the first match, by delegating to replaceFirst.
        return replaceFirst(retStr, sBig, sRep);
    }

    /**
     * @param retStr 原始字符串
     * @param sBit   在源始字符串中 匹配的字符串
     * @return 返回查找字符串的最后一个值
     */
    public static int lastIndexOf(String retStr, String sBit) {
        // Steps one character past each match and sums the steps. For "a,b,c" and "," the steps
        // are 2 and 2, giving 4 - 1 = 3. No match, or empty input, returns -1.
        int iIndex = 0;
        while (!WordNull(retStr) && !WordNull(sBit)) {
            if (retStr.indexOf(sBit) > -1) {
                //index+length
                int iCount = retStr.indexOf(sBit) + 1;
                iIndex += iCount;
                retStr = retStr.substring(iCount);
            } else
                break;
        }
        return iIndex - 1;
    }

    /***
     * 根据字符串是否包括对应字符判断
     * @param retStr
     * @param bre
     * @return boolean
     */
    public static boolean WordNull(String retStr, String bre) {
        // Same empty checks as the one-argument WordNull, and also true when bre does not occur in
        // retStr.
        if ((retStr == null) || (retStr.equals("")) || (retStr == "NULL") || (retStr == "null")
                || (retStr.equals("null")) || (retStr.equals("NULL")) || (retStr.equals("br/")) || (retStr.indexOf(bre) == -1)) {
            return true;
        }
        return false;
    }

    /***
     * 透过Hashtable旧的对象创建一个副本
     * @param old
     * @return Hashtable
     */
    public static Hashtable copyNewHashtable(Hashtable old) {
        // A shallow copy: keys and values are shared with old, and only the table is new.
        Hashtable _h = new Hashtable();
        Enumeration en = old.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            Object value = old.get(key);
            _h.put(key, value);
        }
        return _h;
    }

    /****
     * 把字节流类型ASC码，转为UTF
     * @param data
     * @return byte[]
     */
    public static final byte[] ByteASCtoUTF(byte[] data) {
        byte[] data1 = null;
        // new String(data) decodes with the platform default charset, then writeUTF emits a
        // two-byte length followed by modified UTF-8. On an IOException, including text too long
        // for writeUTF, the result is null.
        String s = new String(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(s);
            data1 = baos.toByteArray();
            baos.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data1;
    }

    /**
     * 产生一个小于index1的一个随机整数,然后加上index2返回,
     *
     * @param index1
     * @param index2
     * @return int
     */
    public static final int getRan(int index1, int index2) {
        // Creates a new Random on each call. The absolute remainder lies in 0 to |index1| - 1, so
        // getRan(6, 1) returns 1 to 6; index1 of 0 throws ArithmeticException.
        Random random = new Random();
        int temp = Math.abs(random.nextInt() % (index1)) + index2;
        return temp;
    }

    /***
     * 替换特殊字符
     * @param s
     * @return String
     */
    public static String replaceStringToXmlEnt(String s) {
        String xmlStr = s;
        // Same escaping as replaceXmlStr but without the apostrophe, again with & first.
        xmlStr = replaceAll(xmlStr, "&", "&amp;");
        xmlStr = replaceAll(xmlStr, "<", "&lt;");
        xmlStr = replaceAll(xmlStr, ">", "&gt;");
        xmlStr = replaceAll(xmlStr, "\"", "&quot;");
        return xmlStr;
    }

    /***
     * 判断是否是XML字符串
     * @param str
     * @return boolean
     */
    public static boolean isXmlStr(String str) {
        // Any occurrence of "<main" counts, not only one at the start.
        return str.indexOf("<main") > -1;
    }

    /**
     * 获得一个不相同于 value1和 value2的随机数
     *
     * @param index1
     * @param index2
     * @return int
     */
    public static final int getNoRepeatRan(int index1, int index2, int value1, int value2) {
        int temp;
        // Redraws until the result differs from both values, so the range getRan covers must hold
        // some other value or this never returns.
        do {
            temp = getRan(index1, index2);
        } while (temp == value1 || temp == value2);
        return temp;
    }

    /***
     * 获取随机整数
     * @return int
     */
    public static final int getRandom() {
        Random random = new Random();
        int temp = Math.abs(random.nextInt());
        return temp;
    }

    /***
     * 根据毫秒数转换时间为定义的格式输出
     * @param ltime
     * @param timeStyle
     * @return String
     */
    public static String getMinSTimeToTimeStr(long ltime, String timeStyle) {
        // A null or placeholder format falls back to "m:s".
        if (WordNull(timeStyle)) {
            timeStyle = "m:s";
        }

        String stt[] = {"h", "m", "s"};
        int t[] = new int[stt.length];

        // Splits the milliseconds into hours, minutes left within the hour and seconds left within
        // the minute; 3725000 ms gives 1, 2, 5.
        t[0] = (int) (ltime / 3600000);
        t[1] = (int) (ltime % 3600000 / 60000);
        t[2] = (int) (ltime % 3600000 % 60000 / 1000);

        //当时间设置格式中不存在小时时
        if (t[0] > 0 && timeStyle.indexOf(stt[0]) < 0) {
            t[1] += t[0] * 60;
        }

        // The number of repeated letters sets a minimum width. Each missing digit turns one letter
        // into a 0, then extra letters are dropped so that one remains for the value. Tracing
        // 125000 ms with "mm:ss": minutes 2 turns "mm" into "0m", seconds 5 turns "ss" into "0s",
        // and the final pass gives "02:05".
        for (int i = 0; i < stt.length; i++) {
            int icount = checkNum(timeStyle, stt[i]);
            int c = icount;
            icount = 1;
            for (int j = 0; j < c; j++) {
                icount *= 10;
            }
            int it;
            // A zero value counts as one digit so that it still gets padded; 0 under "ss" gives
            // "00".
            if (t[i] == 0) {
                it = 1;
            } else {
                it = t[i];
            }

            while (it * 10 < icount) {
                timeStyle = replaceFirst(timeStyle, stt[i], "0");
                it *= 10;
            }

            while (checkNum(timeStyle, stt[i]) > 1) {
                timeStyle = replaceFirst(timeStyle, stt[i], "");
            }
        }

        for (int i = 0; i < stt.length; i++) {
            timeStyle = replaceFirst(timeStyle, stt[i], t[i] + "");
        }

        return timeStyle;
    }

    /***
     * 获取两个字符之间的字符串
     * @param src
     * @param startStr
     * @param endStr
     * @return String
     */
    public static String getStringBetween(String src, String startStr, String endStr) {
        String s = null;
        // Returns null unless src contains both markers. endStr is searched only after startStr,
        // so "}a${b}" with "${" and "}" gives "b".
        if ((src != null && src != "") && (startStr != null && startStr != "")
                && (endStr != null && endStr != "") && (src.indexOf(startStr) > -1)
                && (src.indexOf(endStr) > -1)) {
            String tmpStr = src;
            // 获取 开始字符后面的字符串
            int startIndex = src.indexOf(startStr) + startStr.length();
            tmpStr = tmpStr.substring(startIndex);
            if (tmpStr.indexOf(endStr) >= 0) {
                // 截取字符串
                s = tmpStr.substring(0, tmpStr.indexOf(endStr));
            }
        }
        return s;
    }

    /***
     * 数字从小到大排序
     * @param order
     * @return int[]
     */
    public static int[] orderByDesc(int[] order) {
        // Sorts a copy and leaves order untouched. Each element is swapped with any larger earlier
        // one, which gives ascending order: {3, 1, 2} becomes {1, 2, 3}.
        int[] temp = new int[order.length];
        System.arraycopy(order, 0, temp, 0, temp.length);
        for (int j = 0; j < temp.length; j++) {
            for (int k = 0; k < j; k++) {
                if (temp[j] < temp[k]) {
                    int itemp = temp[k];
                    temp[k] = temp[j];
                    temp[j] = itemp;
                }
            }
        }
        return temp;
    }

    /***
     * 数字从大到小排序
     * @param order
     * @return int[]
     */
    public static int[] orderByAse(int[] order) {
        // Same copy-and-swap with the test reversed, which gives descending order: {1, 3, 2}
        // becomes {3, 2, 1}.
        int[] temp = new int[order.length];
        System.arraycopy(order, 0, temp, 0, temp.length);
        for (int j = 0; j < temp.length; j++) {
            for (int k = 0; k < j; k++) {
                if (temp[j] > temp[k]) {
                    int itemp = temp[k];
                    temp[k] = temp[j];
                    temp[j] = itemp;
                }

            }

        }
        return temp;
    }

    /**
     * 整数除法（有余数时向远离0的方向取整）
     *
     * @param dividend 被除数
     * @param divisor  除数
     */
    public static int division(int dividend, int divisor) {

        // Java division truncates toward zero, so a nonzero remainder pushes the result one step
        // further out: 7 / 2 gives 4 and -7 / 2 gives -4. A divisor of 0 throws.
        int num = dividend / divisor;
        if (dividend % divisor != 0) {
            if ((dividend < 0) == (divisor < 0)) {
                num++;
            } else {
                num--;
            }
        }

        return num;
    }

    /***
     * 读取UTF-8格式的换行txt文件
     * @param sFileName
     * @return String[]
     */
    public static String[] readTextUTF8(String sFileName) {
        String[] str = null;
        try {
            String string = new String(CommonTool.createOtherBin(sFileName), "UTF-8");
            // Text from the "--THE END--" marker onward is dropped; a marker at position 0, or no
            // marker, keeps the whole text.
            int iEndPosition = string.indexOf("--THE END--");
            if (iEndPosition <= 0) {
                iEndPosition = string.length();
            }

            String string1 = string.substring(0, iEndPosition);
            // Returns null when the file cannot be read or the text has no CRLF, and drops
            // anything after the last CRLF.
            str = splitLine(string1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println("....T.readTextUTF8没有找到文件.......===" + sFileName);
        }
        return str;
    }

    /**
     * 以sCode编码将字节流转化为字符串
     *
     * @param sFileName 文件名
     * @param _b        字节码
     * @param sCode     编码
     * @return
     */
    public static String byteToString(String sFileName, byte[] _b, String sCode) {
        String str = null;
        try {
            // An unknown encoding becomes a GameErrorException naming the file; null bytes are
            // reported and null is returned.
            str = new String(_b, sCode);
        } catch (UnsupportedEncodingException e) {
            throw new GameErrorException("byteToString sFileName " + sFileName + "  not is " + sCode);
        } catch (NullPointerException e) {
            System.out.println("byteToString _b is null sFileName " + sFileName);
        }
        return str;
    }

    /***
     * 字节流
     * @param path
     * @return InputStream
     */
    public static InputStream getResourceStream(String path) {
        return EveryVerUtil.getResourceStream(path);
    }

    /**
     * @param str     显示的字
     * @param iWidth
     * @param iHeight
     * @param font    字体
     * @return 字居中属性
     */
    public static int[] getStringOfCen(String str, int iWidth, int iHeight, Font font) {
        // Gives offsets that center str in an iWidth by iHeight box: width 100, text 40, height 20
        // and font 12 give {30, 4}.
        int[] i = new int[2];

        //把字居中显示
        i[0] = (iWidth - font.stringWidth(str)) / 2;
        i[1] = (iHeight - font.getHeight()) / 2;

        //字宽超出容器宽度时 字从左边开始
        i[0] = i[0] < 0 ? 0 : i[0];

        //显示字高容器 小于 这个字时 把此字从高0的地方开始显示,不居中 正上方
        i[1] = i[1] >= 0 ? i[1] : 0;


        return i;
    }

    /**
     * Same centering as getStringOfCen, measured with the font from FontTool.getFontX, with
     * negative offsets clamped to 0.
     */
    public static int[] getStringOfCenFontx(String str, int iWidth, int iHight) {
        int[] i = new int[2];

        //把字居中显示
        i[0] = (iWidth - (FontTool.getFontX().getStringWidth(str))) / 2;
        i[1] = (iHight - FontTool.getFontX().getCharHeight()) / 2;


        i[0] = i[0] < 0 ? 0 : i[0];


        i[1] = i[1] >= 0 ? i[1] : 0;


        return i;
    }

    /**
     * 读取本地资源文件
     *
     * @param sFileName 本地文件地址
     * @return
     * @throws Exception 本地读取文件出错
     */
    public static byte[] LocalSpriteFile(String sFileName) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = T.getResourceStream(sFileName);
        boolean bf = true;
        while (true) {
            if (bf) {
                // The first byte is read with a blocking single-byte read before available() is
                // consulted.
                baos.write(is.read());
                bf = false;
            } else {
                // This relies on available() reporting the bytes still to come. The loop ends
                // once a chunk of 512 bytes or fewer is read whole.
                if (is.available() > 512) {
                    byte[] buff = new byte[512];
                    int n = is.read(buff);
                    if (n > 0) baos.write(buff, 0, n);
                } else {
                    byte[] buff = new byte[is.available()];
                    int n = is.read(buff);
                    if (n > 0) baos.write(buff, 0, n);
                    if (n < 0 || n == buff.length) break;
                }
            }
        }
        byte[] srcBytes = baos.toByteArray();
        is.close();
        baos.close();
        return srcBytes;
    }
}
