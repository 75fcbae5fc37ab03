/*
 * Static loading of shared resources: one small plain system font, images cached by path, and
 * binary files read whole into a DataReader.
 */
package com.game.engine.ui;

import com.game.engine.io.DataReader;
import com.game.engine.util.T;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class Resource {
    public static final  Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);   
    
    public static Image Get(String name) {
          Image img;
          // Images stay cached under their path for the life of the class; entries are only ever
          // added here.
          if (HashRes.containsKey(name)) {
              img= (Image) HashRes.get(name);
          } else {
              img = null;

              // A failed load prints the stack trace and returns null without caching, so the next
              // call for that path tries again.
              try {
                  img = Image.createImage(name);
              } catch (IOException e) {
                  e.printStackTrace();
              } 

              // Hashtable rejects null values
              if (img != null) {
                  HashRes.put(name, img);
              }
          }

          return img;
    }    


    static Hashtable HashRes = new Hashtable();
  
    public static DataReader GetBin(String strFileName) 
    {
        DataReader imgBin=null;
        
        // Any failure while reading, including a missing stream, is caught here: a message is
        // printed and null is returned.
        try {
        imgBin=new DataReader(LocalSpriteFile(strFileName));
        } catch (Exception e) {
            System.out.println("cant load spx ==="+strFileName);; } 
        return imgBin; 
    } 
    
    private static byte []  LocalSpriteFile(String sFileName) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is =T.getResourceStream(sFileName);
        try {
        // Reads in 512-byte chunks until read returns -1; the finally block closes the stream even
        // when copying fails.
        byte [] buff=new byte [512];
        int len;
        while((len=is.read(buff))!=-1){
            baos.write(buff, 0, len);
        }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        byte [] srcBytes = baos.toByteArray();
        return srcBytes;
    }

}
