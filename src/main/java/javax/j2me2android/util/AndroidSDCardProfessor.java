/*
 * Reads and writes whole files under the external storage root as byte arrays. writeFile requires
 * mounted storage, creates missing directories and the file, then overwrites the file with the
 * given bytes. readFile loads an existing file into memory in chunks. The two methods build paths
 * differently: writeFile's directory must bring its own leading separator, while readFile inserts
 * one.
 */
package javax.j2me2android.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/* 管理MIDlet下读写SDCard
 * 该类实现对MIDlet资源下SDCard文件的读写(读取&写入)
 * 在读取或写入文件时为默认SDCard的根目录操作
 * 在写入文件时可指定将文件写入到指定SDCard路径下的目录，若该目录不存在将自动创建对应的目录
 */
public class AndroidSDCardProfessor 
{
	public AndroidSDCardProfessor()
	{
	}
	/**
	 * filepath is appended to the storage root as is, so "/game/save" yields <root>/game/save;
	 * opening the FileOutputStream without append replaces any earlier content.
	 */
	public void writeFile(String filename, String filepath, byte[] content) throws IllegalAccessException, IOException
	{
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			throw new IllegalAccessException("your sdcard`s permission not for ready!!!");
		}
		String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(storageDirectory + filepath);
        if (!file.exists()){
	           // mkdirs also creates any missing parent directories.
	           file.mkdirs();	          
		}		
		File myfile = new File(file+File.separator +filename);
        if (!myfile.exists())            
		{
        	try
        	{
                myfile.createNewFile();
	        }
	        catch (IOException e)
		    {
	        	throw new IOException("create file error!!!");
			}
		}        
        try
        {        
        	FileOutputStream fos = new FileOutputStream(myfile);
        	try
        	{
        		fos.write(content);
        	}
        	finally
        	{
        		fos.close();
        	}
        }
        catch (FileNotFoundException e)
        {
        	throw new FileNotFoundException();
        }        
	}
    /**
     * Any read failure is rethrown as a plain Exception, but a missing file surfaces as
     * FileNotFoundException because that check runs before the try.
     */
    public byte[] readFile(String path) throws Exception 
   	{	
    	byte []b = null;
    	String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
    	File ff = new File(storageDirectory + File.separator + path);
	    if(!ff.exists())            
    	{
   	  		throw new FileNotFoundException();
    	}
    	try
	    {
	        FileInputStream fis = new FileInputStream(ff);
	        try
	        {
	        int maxStrlen = 1024;
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        int avail = fis.available();
	    	// Copies 1024-byte chunks while more than that is reported available, then the
	    	// remainder: a 2500-byte file gives 1024, 1024, then 452.
	    	while(avail > maxStrlen)
	    	{
		       b = new byte[maxStrlen];
		       // Math.max turns a -1 end-of-stream result into a zero-length write.
		       bos.write(b, 0, Math.max(fis.read(b), 0));
		       avail = fis.available();
    		}
	    	
            b = new byte[avail];
            bos.write(b, 0, Math.max(fis.read(b), 0));
            b = bos.toByteArray();
	        }
	        finally
	        {
            fis.close();
	        }
	     }
         catch (Exception e)
         {
        	 throw new Exception("read SDCard file error!!!");
   		 }
    	
         return b;
    }
}
