/*
 * Built-in script functions: the constructor's methodNames fixes each function's ID, and call maps
 * that ID to a routine. Each routine pops its arguments from the back of the parameter vector and
 * wraps its result in a script DataType. Some routines also touch game state: a record-store
 * counter, the layer manager's restriction list and the beep message layer.
 */
package com.raldabex;

import com.game.engine.database.GameDatabase;
import com.game.engine.debug.Debug;
import com.game.engine.script.Array;
import com.game.engine.script.Bool;
import com.game.engine.script.DataType;
import com.game.engine.script.Int;
import com.game.engine.script.Interpreter;
import com.game.engine.script.Lib;
import com.game.engine.script.Str;
import com.game.engine.util.T;
import com.evveria.BeepMsgLayer;
import com.main.MainCanvas;

import java.util.Random;
import java.util.Vector;

public class Stdlib extends Lib {
 	static private Random random = new Random();
	
	MainCanvas mainCanvas; 
	/**构造方法*/
	public Stdlib()
	{
		// Array position is the method ID that call switches on, so inserting a name shifts every
		// later case; for example "min" at index 1 reaches case 1.
		methodNames = new String []
		{"print","min","max","asize","abs","random","mod","println","ssize",
		"changeMap","guide","fight","equals","unEquals","getGuideState","activityRestrictIn"};
	}
	/**调用方法*/
	@Override
	public DataType call(Vector para, int methodID)
	{
		// guide and fight break out of the switch, so like unknown IDs they return null.
		switch (methodID) {
		case 0: return print(para);
		case 1: return min(para);
		case 2: return max(para);
		case 3: return asize(para);
		case 4: return abs(para);
		case 5: return random();
		case 6: return mod(para);		
		case 7: return println(para);
		case 8: return ssize(para);	
		case 9: return changeMap(para);
		case 10: guide(para); break;
		case 11: fight(para); break;
		case 12: return equals(para);
		case 13: return unEquals(para);
		case 14: return getGuideState(para);
		case 15: return isActivityRestrictIn(para);
		default: break;
		}
		return null;
	}
	
	/**
	 * True when the interpreter's current index name equals any bRestrictOn entry in string form.
	 * Only in that case is a message argument popped and shown as a beep; otherwise the argument
	 * stays in the vector.
	 */
	private Bool isActivityRestrictIn(Vector para) {
		Bool bl=new Bool(false);
		if(MainCanvas.getLayerManager().bRestrictOn!=null)
		{
			for(int i=0;i<MainCanvas.getLayerManager().bRestrictOn.length;i++)
			{
				if(Interpreter.getInstance().getSIndexName().equals(MainCanvas.getLayerManager().bRestrictOn[i]+""))
				{
					bl.setVal(true);
				}
			}
		}
		if(bl.getVal()){
			String str=((Str)Interpreter.vPopBack(para)).getVal();
			BeepMsgLayer.getInstance().addBeep(str);
		}
		return bl;
	}

	private Bool unEquals(Vector para) {
		String sFirstStr=((DataType)Interpreter.vPopBack(para)).getString();
		String sSecondStr=((DataType)Interpreter.vPopBack(para)).getString();
		// Compares the getString forms of both values, so an Int and a Str with the same text
		// count as equal.
		String s=sFirstStr.equals(sSecondStr)?"false":"true";
		return new Bool(s);
	}
	
	private Bool equals(Vector para) {
		String sFirstStr=((DataType)Interpreter.vPopBack(para)).getString();
		String sSecondStr=((DataType)Interpreter.vPopBack(para)).getString();
		String s=sFirstStr.equals(sSecondStr)?"true":"false";
		return new Bool(s);
	}

	private void fight(Vector para) {
		((DataType)Interpreter.vPopBack(para)).getString();
		MainCanvas.getGameState();
	}

	private void guide(Vector para) {
	}
	
	private Int getGuideState(Vector para) {
		// Goes through the Int's string form to get a plain int record ID.
		int recordID=Integer.parseInt(((Int)Interpreter.vPopBack(para)).getVal()+"");
		byte[] bGuideEnd=new byte[1];
		GameDatabase db=new GameDatabase();
		db.openRSAnyway("flyguidestate");
		// A missing record is created holding 1; an existing one has its first byte raised by one,
		// so a stored 2 returns 3. Byte arithmetic wraps, so 127 becomes -128.
		if(db.getRecord(recordID)==null)
		{
			bGuideEnd[0]=1;
			db.addRecord(bGuideEnd);
			db.setRecord(recordID, bGuideEnd);
		}
		else
		{
			  bGuideEnd= db.getRecord(recordID);
			  bGuideEnd[0]+=1;
			  db.setRecord(recordID, bGuideEnd);
		}
		db.closeRS();
		int iGuideEnd=bGuideEnd[0];
		return new Int(iGuideEnd);
	}

	private Str changeMap(Vector para) {
		Str changMap=new Str("");
		// The size is captured first because each pop shrinks the vector. Popping from the back
		// reverses order: arguments "a","b","c" give "c,b,a". The first popped Str object itself
		// is then mutated.
		for(int size=para.size(),i=0;i<size;i++){
			Str sTemp=(Str) Interpreter.vPopBack(para);
			if(T.WordNull(changMap.getVal()))
			{
				changMap=sTemp;
			}else
			{
				changMap.setVal(changMap.getVal()+","+sTemp.getVal());				
			}
		}
		return changMap;	
	}

	private Int ssize(Vector para) {
		// Uses toString rather than getString, unlike the other string routines.
		String s=Interpreter.vPopBack(para).toString();
		return new Int(s.length());	
	}
	
	private DataType println(Vector para) {
		DataType dt=(DataType) Interpreter.vPopBack(para);
		String s = null;
		if(dt==null){
			s=null;
		}else{
			s=dt.getString();
		}
		// Output appears only in debug mode; a null argument prints an empty line.
		if(Debug.getIsDebug())
		{
			if(s==null){
				System.out.println();
			}else
			{
				System.out.println(s);
			}
		}
		return null;
	}
	
	private DataType print(Vector para) {
		String s=((DataType) Interpreter.vPopBack(para)).getString();
		System.out.print(s);
		return null;
	}

	
	private Int min(Vector para) {
		int x=((Int) Interpreter.vPopBack(para)).getVal();
		int y=((Int) Interpreter.vPopBack(para)).getVal();
		// x is the value popped first, and on a tie x is returned.
		if (x<=y){
			y=x;
		}
		return new Int(y);
	}
	
	private Int max(Vector para) {
		int x=((Int) Interpreter.vPopBack(para)).getVal();
		int y=((Int) Interpreter.vPopBack(para)).getVal();
		if (x<=y){
			x=y;
		}
		return new Int(x);
	}
	
	//获取数组的长度
	private Int asize(Vector para) {
		Array arr = (Array) Interpreter.vPopBack(para);
		return new Int(arr.elements.length);
	}
	
	private Int abs(Vector para) {
		int x=((Int) Interpreter.vPopBack(para)).getVal();
		return new Int(Math.abs(x));
	}

	//获取一个随机数
	static public DataType random() {
		// Covers the full int range, negatives included.
		return new Int(random.nextInt());
	 }
    
	//取余数
	private Int mod(Vector para) {
		int x=((Int) Interpreter.vPopBack(para)).getVal();
		int y=((Int) Interpreter.vPopBack(para)).getVal();
		// Java's % keeps the sign of x, so -7 % 3 gives -1; y of zero throws ArithmeticException.
		return new Int(x%y);
	}
  
}
