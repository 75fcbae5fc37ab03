/*
 * Expands shorthand comment tags in page markup into full style attribute strings. Background tags
 * are each replaced once, at their first occurrence, while text and button tags are replaced
 * everywhere. Each tag ends in "-->", so a short tag such as bgLMod1 never matches inside
 * bgLMod1035, and the order of replacements does not change the result. After expansion, content
 * that has no background style gets a default one prepended.
 */
package com.util;

import com.game.engine.util.T;

/**
 * 
 *  通配符替换
 *
 */
public class ReplaceTag {
	public static String replace(String content){
		// Empty input returns "" directly and gets no default background.
		if(T.WordNull(content))return "";
		//替换背景样式
		content=T.replaceFirst(content,"<!--bgFMod-->","<bg:style=full&x=0&y=0&xs=100&ys=100>");
		content=T.replaceFirst(content,"<!--bgFMod2-->","<bg:style=full&x=3&y=2&xs=94&ys=94&cartoon=yes>");
		content=T.replaceFirst(content,"<!--bgFMod3-->","<bg:style=full&x=3&y=2&xs=94&ys=94>");
		content=T.replaceFirst(content,"<!--bgMMod-->","<bg:style=menu&x=0&y=20&xs=0&ys=70>");
		content=T.replaceFirst(content,"<!--bgFKMod-->","<bg:style=layer&x=4&y=13&xs=92&ys=78&wsg=5&>");
		content=T.replaceFirst(content,"<!--bgFKMod1-->","<bg:style=layer&x=4&y=13&xs=92&ys=68&wsg=5&>");
		content=T.replaceFirst(content,"<!--bgLMod1-->","<bg:style=layer&x=5&y=20&xs=90&ys=70&>");
		content=T.replaceFirst(content,"<!--bgLMod1035-->","<bg:style=layer&x=5&y=10&xs=90&ys=35&>");
		content=T.replaceFirst(content,"<!--bgLMod1045-->","<bg:style=layer&x=5&y=10&xs=90&ys=45&>");
		content=T.replaceFirst(content,"<!--bgLMod1570-->","<bg:style=layer&x=5&y=15&xs=90&ys=70&>");
		content=T.replaceFirst(content,"<!--bgLMod1571-->","<bg:style=layer&x=5&y=15&xs=90&ys=75&>");
		content=T.replaceFirst(content,"<!--bgLMod1080-->","<bg:style=layer&x=5&y=10&xs=90&ys=80&>");
		// bgLMod16 expands to the same string as bgLMod1, and bgLMod1090 below to the same string
		// as bgLMod1080.
		content=T.replaceFirst(content,"<!--bgLMod16-->","<bg:style=layer&x=5&y=20&xs=90&ys=70&>");
		content=T.replaceFirst(content,"<!--bgLMod1090-->","<bg:style=layer&x=5&y=10&xs=90&ys=80&>");
		content=T.replaceFirst(content,"<!--bgLMod10100-->","<bg:style=layer&x=3&y=63&xs=93&ys=28&p=c&>");
		content=T.replaceFirst(content,"<!--bgLMod10101-->","<bg:style=layer&x=3&y=8&xs=93&ys=63&p=c&ismap=true>");
		content=T.replaceFirst(content,"<!--bgLMod10102-->","<bg:style=layer&x=3&y=2&xs=93&ys=6&p=c&>");
		content=T.replaceFirst(content,"<!--bgLMod10103-->","<bg:style=layer&x=3&y=80&xs=93&ys=6&p=c&>");
		content=T.replaceFirst(content,"<!--bgLMod0-->","<bg:style=state&x=5&y=15&xs=92&ys=12&wsg=-3>");
		content=T.replaceFirst(content,"<!--bgLMod99-->","<bg:style=layer&x=5&y=20&xs=90&ys=70&ismap=true&>");
		content=T.replaceFirst(content,"<!--bgLMod3-->","<bg:style=three&x=5&y=30&xs=90&ys=60&>");
		content=T.replaceFirst(content,"<!--bgLMod08-->","<bg:style=cue&x=10&y=30&xs=80&ys=40&wsg=10&>");
		content=T.replaceFirst(content,"<!--bgLMod10-->","<bg:style=0&x=5&y=10&xs=90&ys=20&>");
		content=T.replaceFirst(content,"<!--bgPMod1-->","<bg:style=pop&x=10&y=40&xs=80&ys=20&>");
		content=T.replaceFirst(content,"<!--bgPMod2-->","<bg:style=pop&x=10&y=40&xs=80&ys=25&>");
		content=T.replaceFirst(content,"<!--bgPMod3-->","<bg:style=pop&x=10&y=30&xs=80&ys=35&>");
		content=T.replaceFirst(content,"<!--bgPMod4-->","<bg:style=pop&x=10&y=30&xs=80&ys=45&>");
		// bgPMod5 yields the same background that defaultDeal adds when none is present.
		content=T.replaceFirst(content,"<!--bgPMod5-->","<bg:style=pop&x=10&y=15&xs=80&ys=70>");
		content=T.replaceFirst(content,"<!--bgPMod6-->","<bg:style=pop&x=16&y=15&xs=68&ys=70&>");
		content=T.replaceFirst(content,"<!--bgPMod7-->","<bg:style=small&x=20&y=25&xs=60&ys=40&col=3>");
		content=T.replaceFirst(content,"<!--bgPMod8-->","<bg:style=pop&x=3&y=15&xs=94&ys=70>");
		//替换文字样式
		content=T.replaceAll(content,"<!--wsModa-->","<bg:style=0&x=40&y=3&xs=80&ys=17&wsg=0&>p=c&img=title&col=7&simg=");
		// The wsMod2 and wsMod4 replacements start with a space, unlike the others.
		content=T.replaceAll(content,"<!--wsMod2-->"," p=c&img=title&sty=bold&col=1&");
		content=T.replaceAll(content,"<!--wsMod3-->","p=c&sty=bold&col=5&");
		content=T.replaceAll(content,"<!--wsMod3-->","p=c&sty=bold&col=5&");
		content=T.replaceAll(content,"<!--wsMod34-->","p=c&sty=bold&col=5&");
		content=T.replaceAll(content,"<!--wsMod4-->"," p=c&sty=bold&col=4&");
		content=T.replaceAll(content,"<!--wsMod5-->","col=1&");
		content=T.replaceAll(content,"<!--wsMod6-->","col=2&");
		content=T.replaceAll(content,"<!--wsMod7-->","col=3&");
		content=T.replaceAll(content,"<!--wsMod8-->","col=4&");
		content=T.replaceAll(content,"<!--wsMod9-->","col=5&");
		content=T.replaceAll(content,"<!--wsMod91-->","sty=state&");
		content=T.replaceAll(content,"<!--wsMod10-->","col=6&");
		// Button tags map to but=N with a shared csty=but. wsModB1 never matches inside wsModB10
		// or wsModB11, because "-->" must follow the number directly.
		content=T.replaceAll(content,"<!--wsModB1-->","but=1&csty=but&");
		content=T.replaceAll(content,"<!--wsModB10-->","but=10&csty=but&");
		content=T.replaceAll(content,"<!--wsModB2-->","but=2&csty=but&");
		content=T.replaceAll(content,"<!--wsModB20-->","but=20&csty=but&");
		
		content=T.replaceAll(content,"<!--wsModB3-->","but=3&csty=but&");
		content=T.replaceAll(content,"<!--wsModB30-->","but=30&csty=but&");
		content=T.replaceAll(content,"<!--wsModB4-->","but=4&csty=but&");
		content=T.replaceAll(content,"<!--wsModB5-->","but=5&csty=but&");
		content=T.replaceAll(content,"<!--wsModB6-->","but=6&csty=but&");
		content=T.replaceAll(content,"<!--wsModB61-->","but=61&csty=but&");
		content=T.replaceAll(content,"<!--wsModB62-->","but=62&csty=but&");
		content=T.replaceAll(content,"<!--wsModB63-->","but=63&csty=but&");
		content=T.replaceAll(content,"<!--wsModB7-->","but=7&csty=but&");
		content=T.replaceAll(content,"<!--wsModB71-->","but=71&csty=but&");
		content=T.replaceAll(content,"<!--wsModB72-->","but=72&csty=but&");
		content=T.replaceAll(content,"<!--wsModB73-->","but=73&csty=but&");
		content=T.replaceAll(content,"<!--wsModB11-->","but=11&csty=but&");
		content=T.replaceAll(content,"<!--wsModB12-->","but=12&csty=but&");
		content=T.replaceAll(content,"<!--wsModB13-->","but=13&csty=but&");
		
		// The default check runs after all expansions, so any expanded background tag already
		// counts.
		return defaultDeal(content);
	}
	
	/**
	 * 没有背景样式时加上默认的背景样式
	 */
	private static String defaultDeal(String content){
		// Any "<bg:style=" substring at any position suppresses the default; e.g. "hello" becomes
		// "<bg:style=pop&x=10&y=15&xs=80&ys=70>hello".
		if(content.indexOf("<bg:style=")>-1){
			
		}else{
				content="<bg:style=pop&x=10&y=15&xs=80&ys=70>"+content;
			
		}
		return content;
	}
}
