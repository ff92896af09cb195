/*
 * Appends diagnostic log lines and event records to text files in a folder under external storage,
 * and can read back or delete the event file. The folder path is worked out when the object is
 * built. The log writer works it out again on each call while it is still empty, since storage may
 * not be mounted yet. Log lines go to one file per day, named from the date part of the timestamp.
 * They are written through a single writer that stays open across calls and is replaced when the
 * day changes. Event records go to one fixed file, which each write opens and closes. The methods
 * that touch files are synchronized because they share the path, date and writer fields.
 */
package com.galnefen.connectevent.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.galnefen.connectevent.base.CommonConstant;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileService
{
    public static final boolean bOpenSaveLogToFile = true;
    public static final int LOG_FILE_DELETE_DELAY = 10; //日志文件删除的延迟时间
	
    public static final String LOG_FILE_PREFIX = "Log";
    public static final String LOG_FILE_EXTENSION = ".txt";
	// 格式如：20150210 09:00:08.861
    public static final String FORMAT_YYYYMMDD_HH_MM_SS_SSS = "yyyyMMdd HH:mm:ss.SSS";
    
    public static final String AGENT_PATH = "EventConnect";
	
	/**
	 * Holds the date part (yyyyMMdd) of the last log line written; each new line's date is
	 * compared with it to decide whether to switch files.
	 */
	private String curDate = "";
	private File curLogFile = null;
	private String filePath = "";
	
	/**
	 * Writer for the current day's log file; it stays open between calls and is replaced when the
	 * target file changes.
	 */
	private BufferedWriter out  = null;
	
	/**
	 * The path can come back empty here if storage is not mounted; saveLogToFile tries again on
	 * each call until it gets a path.
	 */
	public FileService()
	{
		filePath = getFilePath();
		Log.d("FileService", "FileService, filePath=" + filePath);
	}
    
    /**
     * Returns the external storage root, or an empty string when the storage state is anything
     * other than mounted.
     */
    public static String getSDPath() 
    { 
    	boolean sdCardExist =  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);                            
        Log.d("slk", "getSDPath sdCardExist:"+sdCardExist);
        if(sdCardExist) 
        {                               
        	return Environment.getExternalStorageDirectory().toString();//获取sd卡目录
        }
        else
        {
            return "";
        }
    } 
    
    /**
     * Builds <storage root>/<LOG_ROOT>/EventConnect from the root that CommonUtil gives, or
     * returns an empty string when that root is empty; callers treat the empty string as storage
     * not ready.
     */
    public static String getFilePath()
    {
    	StringBuilder sb = new StringBuilder();
    	String sdPath = CommonUtil.getSDPath();
    	if(TextUtils.isEmpty(sdPath))
    	{
    		return "";
    	}
    	else
    	{
    		sb.append(sdPath)
    		.append(File.separator)
    		.append(CommonConstant.LOG_ROOT)
    		.append(File.separator)
    		.append(AGENT_PATH);
    		return sb.toString();
    	}
    	
    }
    
    public static String getCurrentTimeSpecifyFormat(String strfmt)
    {
		Date curTime = new Date();
		return formatDate2String(curTime, strfmt);
    }
    
	/**
	 * Returns an empty string for a null date, or when the pattern is rejected, in which case the
	 * exception is only logged. A new SimpleDateFormat is made on each call, so no formatter is
	 * shared between threads.
	 */
	public static String formatDate2String(Date date, String strfmt)
	{
		String ret = "";
		try
		{
			if(date == null)
			{
				ret = "";
			}
			else
			{
				SimpleDateFormat formatPattern = new SimpleDateFormat(strfmt);
				ret = formatPattern.format(date);
			}
		}
		catch(Exception ee)
		{
			Log.d("formatPattern.format", ee.toString());// 打印exception
		}
		return ret;
	}
	
    public synchronized void saveLogToFile(String strTag, String strModName,
            String strFunName, String strthird, String strLog, String strRet)
    {
    	if(TextUtils.isEmpty(filePath))
    	{
    		filePath = getFilePath();
    	}
    	
    	if(TextUtils.isEmpty(filePath))
    	{
    		Log.d("FileService", "手机刚启动时，sd卡还未mounted，暂不可用，直接返回不写文件");
    		return;
    	}
    	
		// A missing folder is created together with its parents; if that fails, nothing is
		// written.
		File pathFile = new File(filePath);
		if(!pathFile.exists())
		{
			Log.d("FileService", "saveLogToFile, filePath=" + filePath);
			boolean bMkDir = pathFile.mkdirs();
			if(!bMkDir)
			{
	            Log.d("FileService", "sd卡不可用或者没有权限等原因导致无法创建目录的情况，直接返回不写文件");
	            return;
			}
		}
		
        // 打印格式为：[时间戳-Level-进程号-线程号-模块名-类函数名（或C函数名）-第三方账号-日志信息]函数返回值。日志信息为空时不写入。
        
        String strTimestamp = this.getCurrentTimeSpecifyFormat(FORMAT_YYYYMMDD_HH_MM_SS_SSS);
        StringBuilder sb = new StringBuilder();
        sb.append("[")
          .append(strTimestamp)
          .append("-")
          .append(strTag)
          .append("-")
          .append(android.os.Process.myPid())
          .append("-")
          .append(android.os.Process.myTid())
          .append("-")
          .append(strModName)
          .append("-")
          .append(strFunName)
          .append("-")
          .append(strthird);
        if(!TextUtils.isEmpty(strLog))
        {
        	sb.append("-")
        	  .append(strLog);
        }
        sb.append("]")
          .append(strRet);
        
        // The shortened date also names the file, e.g. Log20150210.txt; if formatting failed and
        // the timestamp is empty, it stays empty.
        if(!TextUtils.isEmpty(strTimestamp) && strTimestamp.length() >= 8)
        {
        	strTimestamp = strTimestamp.substring(0, 8);  //取出年月日，如：20150210
        }
        
        // This flag is set when the target file differs from last time, either on the first call
        // or after a date change, so the old writer is closed and a new one is opened below.
        boolean bfileCreateNew = false;
        if(TextUtils.isEmpty(curDate))
        {
        	curDate = strTimestamp;
            curLogFile = new File(filePath, LOG_FILE_PREFIX + curDate + LOG_FILE_EXTENSION);
        	bfileCreateNew = true;
        }
        else if(!(curDate.equals(strTimestamp)))
        {
        	curDate = strTimestamp;
            curLogFile = new File(filePath, LOG_FILE_PREFIX + curDate + LOG_FILE_EXTENSION);
            bfileCreateNew = true;
        }
        else
        {
        	if(curLogFile == null)
        	{
                curLogFile = new File(filePath, LOG_FILE_PREFIX + curDate + LOG_FILE_EXTENSION);
                bfileCreateNew = true;
        	}
        }
        
        try
        {
            // Recreates the file if it was removed while the writer was open, and forces a fresh
            // writer so lines do not go to the removed file.
            if(!curLogFile.exists())
            {
		        curLogFile.createNewFile();
		        bfileCreateNew = true;
            }
            if(bfileCreateNew || out == null)
            {//第一次或者不是当天的，要重新建立对象
                if(out != null)
                {
                    out.close();
                }
                // The file is opened in append mode, so restarting on the same day adds to that
                // day's file instead of replacing it.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(curLogFile, true)));
            }

            // The line break is written before each entry, so the file starts with an empty line
            // and each entry sits on its own line.
            out.newLine();
            out.write(sb.toString());
            
            // Flushing each line puts it in the file at once even though the writer stays open;
            // any failure is only logged.
            out.flush();
        }
        catch (Exception e)
        {
            Log.e("FileService", "write log file error", e);
        }
	}

    /**
     * Appends one record per call to event.txt in the log folder and skips empty records; unlike
     * saveLogToFile, it does not retry an empty folder path.
     */
    public synchronized void saveEventToFile(String strEvent)
    {
		if(TextUtils.isEmpty(strEvent))
		{
			return;
		}
    	
		
		File pathFile = new File(filePath);
		if(!pathFile.exists())
		{
			boolean bMkDir = pathFile.mkdirs();
			if(!bMkDir)
			{
	            Log.d("FileService", "sd卡不可用或者没有权限等原因导致无法创建目录的情况，直接返回不写文件");
	            return;
			}
		}
		
        
        File evenFile = new File(filePath, "event.txt");
        if(evenFile != null && !evenFile.exists())
        {
        	try {
        		
				evenFile.createNewFile();
				
				
			} catch (IOException e) {
				Log.e("FileService", "saveEventToFile error", e);
				evenFile = null;
			}
        }
        
        if(evenFile == null)
        {
        	return;
        }
        
        // A local writer, separate from the log writer field, is opened on each call; closing it
        // in finally also flushes the record.
        BufferedWriter out = null;
        
        try
        {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(evenFile, true)));

            out.newLine();
            out.write(strEvent);
            
        }
        catch (Exception e)
        {
            Log.e("FileService", "write event file error", e);
        }
        finally
        {
        	if(out != null)
        	{
        		try {
					out.close();
				} catch (IOException e) {
					 Log.e("FileService", "close BufferedWriter error", e);
				}
        	}
        }
	}

    /**
     * Returns the whole event file as one string, read in 1024-byte chunks and decoded with the
     * platform default charset; a missing file gives an empty string.
     */
    public synchronized String readEventFromFile()
    {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        File evenFile = new File(filePath + File.separator + "event.txt");
        if(evenFile != null && evenFile.exists())
        {
        	FileInputStream fis;
			try {
				fis = new FileInputStream(evenFile);
				byte[] buf = new byte[1024];
				int len = -1;
				while ((len = fis.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				bos.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
        	
        	
        }
		
		return bos.toString();
	}

    /**
     * Deleting the file clears all records; the next saveEventToFile call creates it again.
     */
    public synchronized void emptyEventFile()
    {
		File evenFile = new File(filePath + File.separator + "event.txt");
        if(evenFile != null && evenFile.exists())
        {
        	evenFile.delete();
        }
	}


}
