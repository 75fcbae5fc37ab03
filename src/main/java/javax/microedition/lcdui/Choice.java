package javax.microedition.lcdui;

/**
 * @see 选项类型（MIDP）
 * */
public interface Choice {
	/** 单选 */
	int EXCLUSIVE = 1;
}
