/*
 * Shows a timed prompt by stacking four window mods on the mod screen layer given by state. All
 * four share the same overt time.
 */
package com.util;

import com.game.engine.util.KeyValue;
import com.main.MainCanvas;
import com.page.WinMod;

public class UIPageTool {
	
	public static void shouPrompt(String promptStr,int time,int state){
		KeyValue kv = new KeyValue("w=60&overt="+time+"&mod=5&sty=pop&y=30&h=33&x=20");
		MainCanvas.getModScreen().putModToLayer(WinMod.getModWithStr(kv),state);
		kv = new KeyValue("overt="+time+"&mod=4&y=30&spxname=chenggts&x=25");
		MainCanvas.getModScreen().putModToLayer(WinMod.getModWithStr(kv),state);
		kv = new KeyValue("w=44&overt="+time+"&col=2$2$2$2$2&mod=5&sty=round&y=34&h=27&x=35");
		MainCanvas.getModScreen().putModToLayer(WinMod.getModWithStr(kv),state);
		// The prompt text is appended raw as the final wod value, inside the innermost autobox.
		kv = new KeyValue("w=42&overt="+time+"&mod=1&sty=autobox&y=35&x=37&wod="+promptStr);
		MainCanvas.getModScreen().putModToLayer(WinMod.getModWithStr(kv),state);
	}
}
