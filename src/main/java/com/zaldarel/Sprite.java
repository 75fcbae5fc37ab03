/*
 * Abstract base for map sprites; it holds an AI script and the "shower" overlays drawn on the
 * sprite. excuteShower parses text commands into pending entries in hash_Shower, keyed "type&name"
 * with a parameter string as the value. On each paint, loadShower turns pending entries into
 * ShowerSprite objects in vec_Shower. drawShower then paints them and drops every one whose paint
 * returns true. Subclasses supply position, size, type, name and job.
 */
package com.zaldarel;

import com.game.engine.animation.GenSprite;
import com.game.engine.debug.Debug;
import com.game.engine.graphics.BloodEffect;
import com.game.engine.util.T;
import com.raldabex.AIScript;
import com.util.CommonTool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite {
	
	public static final byte TYPE_PLAYER = 0;
	public static final byte TYPE_OTHERPLAYER = 1;
	public static final byte TYPE_NPC_TALK = 2;
	public static final byte TYPE_NPC_MISSION = 3;
	public static final byte TYPE_MONSTER_FIGHT = 4;
	public static final byte TYPE_PET = 5;
	public static final byte TYPE_OBJECTSPRITE = 6;
	public static final byte TYPE_DROPObj = 7;
	
    protected AIScript ai;
    public boolean bisClick=true;
    public boolean bUnviable=false;
    /**
     * Starts at normal priority; by the constants, a lower value draws earlier.
     */
    public byte DRAW_PRIORITY=DRAW_COMM;
        
	 //绘制优先级
    /**优先级高绘制优先*/
    public static final byte DRAW_FRIST = 0;
    /**普通优先级*/
    public static final byte DRAW_COMM = 1;
    /**优先级低，最后绘制*/
    public static final byte DRAW_LAST = 2;
	public static int LEFT = 2, RIGHT = 0;
	public static int LEFT_UP = 2, RIGHT_UP = 0;
	public static int LEFT_DOWN = 2, RIGHT_DOWN = 0;
    /**
     * Pending overlays: key "type&name", value "key=value&..." parameters.
     */
    private Hashtable hash_Shower ;
    private final static String sign ="&";
    /**
     * Live overlays, painted in insertion order.
     */
    private Vector vec_Shower;
    public com.game.engine.animation.Sprite nowSpx;
    public abstract String getsJob();
    public abstract String getName();
    public abstract int getX();
    public abstract int getY();
    public abstract int getHeight();
    public abstract int getWidth();
    public abstract int getIY();
    public abstract int getIX();
    public abstract byte getType();
    public void paint(Graphics g){
    	drawShower(g);
    }
    public void excuteShower(String showers){
    	if(T.WordNull(showers))return;
    	// Entries are separated by "***", and each must split on "^" into option, type&name and
    	// parameters.
    	String[] tmp_strs = T.split(showers, "***");
    	for(int i=0;i<tmp_strs.length;i++){
    		String[] tmps = T.split(tmp_strs[i], "^");
    		excuteShower(tmps[0],tmps[1],tmps[2]);
    	}
    }
    /**
     * 显示效果 add|update|remove spx&name^anchor=5&action=2
     */
    public void excuteShower(String option,String typeAndName,String parameters){
    	if(Debug.getIsDebug())System.out.println("shower parameters====================="+parameters);
    	if(vec_Shower==null)vec_Shower = new Vector();
    	if(hash_Shower==null)hash_Shower = new Hashtable();
    	// add only queues the entry; a live overlay with the same name is left in place. update
    	// removes the pending entry and the first live overlay with that name, then queues again.
    	// remove does the same removals without queuing.
    	if(option.equals("add")){
    		hash_Shower.put(typeAndName, parameters);
    		
    	}else if(option.equals("update")){
    		hash_Shower.remove(typeAndName);
    		// The name is the text after the first "&"; for example "spx&halo" gives "halo".
    		String name = typeAndName.substring(typeAndName.indexOf(sign)+1);
    		int size = vec_Shower.size();
    		for(int i = 0;i<size;i++){
    			ShowerSprite showerSprite = (ShowerSprite)vec_Shower.elementAt(i);
    			if(showerSprite.getName().equals(name)) {
    				vec_Shower.removeElement(showerSprite);
    				break;
    			}
    		}
    		hash_Shower.put(typeAndName, parameters);
    		
    	}else if(option.equals("remove")){
    		hash_Shower.remove(typeAndName);
    	    String name = typeAndName.substring(typeAndName.indexOf(sign)+1);
    		int size = vec_Shower.size();
    		for(int i = 0;i<size;i++){
    			ShowerSprite showerSprite = (ShowerSprite)vec_Shower.elementAt(i);
    			if(showerSprite.getName().equals(name)) {
    				vec_Shower.removeElement(showerSprite);
    				return;
    			}
    		}
    	}
    	
    }
    /**
     * 根据showerName 查询ShowerSprite
     */
    protected ShowerSprite selectShower(String showerName){
    	// Returns the first live overlay with that name, or null if there is none.
    	ShowerSprite showerSprite = null;
		if(vec_Shower!=null){
			int size = vec_Shower.size();
			for(int i = 0;i<size;i++){
				ShowerSprite tmp_ShowerSprite = (ShowerSprite)vec_Shower.elementAt(i);
				if(tmp_ShowerSprite.getName().equals(showerName)) {
    				showerSprite = tmp_ShowerSprite;
    				break;
    			}
    		}
		}
		return showerSprite ;
    }
    private void drawShower(Graphics g){
    	// Loading comes first, so overlays queued before this paint are drawn in the same frame.
    	loadShower();
		if(vec_Shower!=null)
		for(int i=0;i<vec_Shower.size();i++){
			ShowerSprite showerSprite = (ShowerSprite)vec_Shower.elementAt(i);
			// A true return means the overlay has finished. The i-- keeps the index on the element
			// that shifted into this slot.
			if(showerSprite.paint(g)){
				System.out.println("vec_Shower remove============="+showerSprite.getName());
				vec_Shower.removeElementAt(i);
				i--;
			}
		}

    }
    private void loadShower(){
    	if(hash_Shower!=null){

 			Enumeration enu_shower = hash_Shower.keys();
 			while(enu_shower.hasMoreElements()){

 				String typeAndName = (String)enu_shower.nextElement();
 				String[] tmp_strs = T.split(typeAndName, sign);
 				// For example "effect&3&10" gives type "effect" and name "3&10", while tmp_strs is
 				// [effect, 3, 10].
 				String type = typeAndName.substring(0,typeAndName.indexOf(sign));
 				String name = typeAndName.substring(typeAndName.indexOf(sign)+1);
 				System.out.println("sprite name============================="+name+"    type========"+type);
 				// spx makes a repeating animation and spxonce one drawn once. img stays pending,
 				// and is retried on the next paint, if name.png does not load. bloodbar entries
 				// are never consumed.
 				if(type.equals("spx")){
 					ShowerSprite showerSprite = new ShowerSprite(this, name, new GenSprite(name));
 					installShowerSprite(showerSprite, (String)hash_Shower.get(typeAndName));
 					vec_Shower.addElement(showerSprite);
 					
 					hash_Shower.remove(typeAndName);
 					
 				}else if(type.equals("spxonce")){
 					GenSprite genSprite = new GenSprite(name);
 					genSprite.setDrawOnce(true);
 					ShowerSprite showerSprite = new ShowerSprite(this, name, genSprite);
 					installShowerSprite(showerSprite, (String)hash_Shower.get(typeAndName));
 					vec_Shower.addElement(showerSprite);
 					
 					hash_Shower.remove(typeAndName);
 					
 				}else if(type.equals("img")){
 					Image img =CommonTool.createImage(name+".png");
 					if(img!=null){
 						ShowerSprite showerSprite = new ShowerSprite(this, name, img);
 						vec_Shower.addElement(showerSprite);
 						
 						hash_Shower.remove(typeAndName);
 						
 					}
 					
 				}else if(type.equals("bloodbar")){
 					
 					
 					
 				}else if(type.equals("effect")){
 					
 					/**载入光效*/
					int id = Integer.parseInt(tmp_strs[1]);
 					BloodEffect bf = BloodEffect.getInstance(id);
 					ShowerSprite showerSprite = new ShowerSprite(this, name, bf,Integer.parseInt(tmp_strs[2]));
 					vec_Shower.addElement(showerSprite);
 					
 					hash_Shower.remove(typeAndName);
 					
 				}else if(type.equals("mod")){
 					
 					
 					// A mod overlay has no graphic of its own; it is added to the live list before
 					// its parameters are applied.
 					ShowerSprite showerSprite = new ShowerSprite(this,name);
 					
 					vec_Shower.addElement(showerSprite);
 					installShowerSprite(showerSprite, (String)hash_Shower.get(typeAndName));
 					hash_Shower.remove(typeAndName);
 					
 				}
 				
 			}
 		  }
    }
    
    /**
     * Parses "key=value&key=value"; for example "anchor=5&action=2" sets anchor "5" and action 2.
     * Each pair needs an "=", and unknown keys, including percent, are ignored.
     */
    private void installShowerSprite(ShowerSprite showerSprite,String params){
    	String[] parameters = T.split(params, sign);
		int size = parameters.length;
		for(int i = 0;i<size;i++){
			String tmp = parameters[i];
			String[] varibleAndVal = T.split(tmp, "=");
			String varible = varibleAndVal[0];
			String val = varibleAndVal[1];

			if(varible.equals("anchor")){
				showerSprite.setAnchor(val);
			}else if(varible.equals("x")){
				showerSprite.setX(Integer.parseInt(val));
			}else if(varible.equals("y")){
				showerSprite.setY(Integer.parseInt(val));
			}else if(varible.equals("action")){
				showerSprite.setAction(Byte.parseByte(val));
			}else if(varible.equals("transform")){
				showerSprite.setTransform(Byte.parseByte(val));
			}else if(varible.equals("percent")){
				
			}
		}
		
    }
    public AIScript getAi() {
		return ai;
	}
	public void setAi(AIScript ai) {
		this.ai = ai;
	}
	public abstract String  delSpx();
}
