/*
 * Shows strings as Buttons taken from a pool, but_vec, which grows on demand and never shrinks;
 * addString reuses the pooled button at index group.size(), and setStrings rebuilds group from the
 * first strs.length pooled buttons.
 */
package com.game.engine.ui;

import java.util.Vector;

public class StringList extends ListView{
	Vector but_vec=new Vector(10);
	public StringList() {
        for(int i=0;i<10;i++){
            but_vec.addElement(new Button());
        }
		addView(new Button("我擦"));
		group.removeAllElements();
	}

	/**
	 * add string to list.
	 * 
	 * @param s String
	 * @param userData Object
	 */
	public void addString(String s, Object userData) {
        // With 10 pooled buttons and 10 entries shown, a new button is made and kept in the pool.
        if (group.size() >= but_vec.size()){
			Button but=new Button();
            but.setUserData(userData);
			but.setText(s);
			but_vec.addElement(but);
			addView(but);
        }
		else{
			Button but=(Button)but_vec.elementAt(group.size());
            but.setUserData(userData);
            but.setText(s);
			addView(but);
		}
	}

    public void setStrings(String[] strs){
        int strs_size=strs.length;
        int but_vec_size=but_vec.size();
        if(strs_size>but_vec_size){
            for(int i=0;i<(strs_size-but_vec_size);i++){
                Button but=new Button();
                but_vec.addElement(but);
            }
        }
        for(int i=0;i<strs_size;i++){
            Button but=(Button)but_vec.elementAt(i);
            but.setText(strs[i]);
        }
        // Old entries go first, so an empty array leaves the list empty.
        if(group.size()>0){
            group.removeAllElements();
        }
        for(int i=0;i<strs_size;i++){
            addView((View)but_vec.elementAt(i));
        }
    }

    public void setUserDatas(Object[] obj){
        int size=group.size();
        // obj needs at least group.size() elements; extras are ignored.
        for(int i=0;i<size;i++){
            View view=getView(i);            
            view.setUserData(obj[i]);
        }
    }
}
