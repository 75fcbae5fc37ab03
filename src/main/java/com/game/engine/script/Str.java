/*
 * Mutable string script value; getString returns the held string itself, which may be null.
 */
package com.game.engine.script;

public   class Str extends DataType{
     private String  value=null;  
    public Str(String val){this.value=val;}
      public void setVal(String v){
          value=v;
      }       
     public String getVal(){
          return value;
      }
       public String  getString(){
          return value;
      }
 }
