/*
 * Appends numbered text entries to a file at the external storage root and reads the whole file
 * back as one string. Callers get the shared instance from init, then call WriterTxt or ReadTxt on
 * it. Both methods open and close the file on each call, and print errors instead of throwing
 * them.
 */
package com.belterix.common;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class TxtFileUtil {

    /**
     * getFile runs when the instance is built, so any old TxtBelterix.txt is deleted then; entries
     * always go to TxtByte.txt.
     */
    private File mFile = getFile();
    /**
     * Created lazily by init and kept for the life of the process.
     */
    private static TxtFileUtil mUtil = null;

    /**
     * Counts writes since the class loaded and is not saved, so after a restart numbering starts
     * again at 1 while older entries stay in the file.
     */
    private static int entryNumber=0;
    public static TxtFileUtil init() {
        if (mUtil == null) {
            mUtil = new TxtFileUtil();
        }
        return mUtil;
    }

    private File getFile() {
    	String dir = Environment.getExternalStorageDirectory().getAbsolutePath();  //得到sd卡的根目录路径
    	if(new File(dir, "TxtBelterix"+ ".txt").exists()){
    		new File(dir, "TxtBelterix" + ".txt").delete();
        }
        return new File(dir, "TxtByte" + ".txt");
    }

    public void WriterTxt(String s){
    	
    	// Incremented before the write, so a failed write still uses up a number.
    	entryNumber+=1;
    	  BufferedWriter out = null;
            try {
                out = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(mFile, true), "UTF-8"));

                // For the first call with "abc" this writes "序号1:abc " and two newlines, and
                // newLine adds a third line break.
                out.append("序号"+entryNumber+":"+s+" \n\n");
                out.newLine();
                out.flush(); // 把缓存区内容压入文件
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
    }

    public String ReadTxt() {
        BufferedReader reader = null;
    
        StringBuffer mBuffer = null;

        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(mFile), "UTF-8"));
            mBuffer = new StringBuffer();
            String str = null;
            // readLine drops line breaks and blank lines add nothing, so that entry reads back as
            // "序号1:abc ".
            while ((str = reader.readLine()) != null) {
                mBuffer.append(str);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 文件无法打开时返回空字符串
        return mBuffer == null ? "" : mBuffer.toString();

    }

}
