/*
 * Mutable integer script value whose text is its decimal form; the String constructor throws
 * NumberFormatException on non-numeric input.
 */
package com.game.engine.script;

public  class  Int extends DataType{
     private int value=0;
      public Int(int val){this.value=val;} 
      public Int(String strValue){this.value=Integer.parseInt(strValue);}
      public int getVal(){
          return value;
      }
      public void setVal(int v){
          value=v;
      }
      public String  getString(){
          return Integer.toString(value);
      }

  }
