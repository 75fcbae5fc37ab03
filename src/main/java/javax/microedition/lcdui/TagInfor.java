/*
 * Holds a component's name paired with its parent Item.
 */
package javax.microedition.lcdui;

/**
 * @see 该界面所有组件的信息
 * */
public class TagInfor {
	protected String name;
	protected Item parent;
	
	TagInfor(String name, Item parent) {
		this.name = name;
		this.parent = parent;
	}
}
