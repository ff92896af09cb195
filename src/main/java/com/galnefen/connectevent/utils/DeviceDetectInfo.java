/*
 * Works out the video limits this device advertises and reports camera and recording availability
 * as JSON strings. getDeviceMyAbility reads the core count, the top CPU frequency and the internal
 * storage size, picks a tier, and caps each value from getDefaultAbility at that tier's limits.
 * The limits live in static fields shared by all calls. getAuthority combines its own camera-open
 * check with two CommonUtil results.
 */
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.galnefen.connectevent.base.ManageLog;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetectInfo
{
	/**
	 * Written by getDeviceMyAbility. If parsing fails there, the values from the previous call
	 * remain.
	 */
	private static int camera_size = 0, 
					   dev_enc_size_max = 0, 
					   dev_enc_fr_max = 0, 
					   dev_enc_bitrate_max = 0, 
					   screen_size = 0, 
					   dev_dec_size_max = 0,
					   dev_dec_fr_max = 0, 
					   dev_dec_bitrate_max = 0;

	/**
	 * Accepts names made of "cpu" followed only by digits, such as cpu0 or cpu12, and rejects
	 * cpufreq or cpuidle. A bare "cpu" also passes because the loop has nothing to check.
	 */
	private final static FileFilter CPU_FILTER = new FileFilter()
	{
		@Override
		public boolean accept(File pathname)
		{
			String path = pathname.getName();
			if (path.startsWith("cpu"))
			{
				for (int i = 3; i < path.length(); i++)
				{
					if (path.charAt(i) < '0' || path.charAt(i) > '9')
					{
						return false;
					}
				}
				return true;
			}
			return false;
		}
	};

	public static String getDeviceMyAbility(Context context)
	{
		int cpuNum = getNumberOfCPUCores();
		float cpuFreq = getMaxCpuFreq();
		// Failing any gate zeroes all eight limits, so the JSON advertises no video ability at
		// all.
		if (!NetWorkUtil.isGoodNetSupportVideo(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || getTotalInternalMemorySizeByM() < 768)// 网络不支持视频、系统版本低于14或内存小于768M时不提供视频功能
		{
			camera_size = 0;
			dev_enc_size_max = 0;
			dev_enc_fr_max = 0;
			dev_enc_bitrate_max = 0;
			screen_size = 0;
			dev_dec_size_max = 0;
			dev_dec_fr_max = 0;
			dev_dec_bitrate_max = 0;
		} else if (cpuNum >= 4)
		{
			try
			{
				// Each field is the smaller of its default and 16, 15 or 1024, so with the default
				// string every value passes through unchanged.
				JSONObject obj = new JSONObject(getDefaultAbility());
				camera_size = (obj.getInt("camera_size") < 16) ? obj.getInt("camera_size") : 16;
				dev_enc_size_max = (obj.getInt("dev_enc_size_max") < 16) ? obj.getInt("dev_enc_size_max") : 16;
				dev_enc_fr_max = (obj.getInt("dev_enc_fr_max") < 15) ? obj.getInt("dev_enc_fr_max") : 15;
				dev_enc_bitrate_max = (obj.getInt("dev_enc_bitrate_max") < 1024) ? obj.getInt("dev_enc_bitrate_max") : 1024;
				screen_size = (obj.getInt("screen_size") < 16) ? obj.getInt("screen_size") : 16;
				dev_dec_size_max = (obj.getInt("dev_dec_size_max") < 16) ? obj.getInt("dev_dec_size_max") : 16;
				dev_dec_fr_max = (obj.getInt("dev_dec_fr_max") < 15) ? obj.getInt("dev_dec_fr_max") : 15;
				dev_dec_bitrate_max = (obj.getInt("dev_dec_bitrate_max") < 1024) ? obj.getInt("dev_dec_bitrate_max") : 1024;
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}else if (cpuNum >= 2 &&  cpuFreq >= 1)
		{
			try
			{
				// Two or more cores at a getMaxCpuFreq value of at least 1: encoder limits drop to
				// 4, 10 and 400, so camera_size 16 becomes 4 and dev_enc_bitrate_max 1024 becomes
				// 400, while the decoder defaults pass through.
				JSONObject obj = new JSONObject(getDefaultAbility());
				camera_size = (obj.getInt("camera_size") < 4) ? obj.getInt("camera_size") : 4;
				dev_enc_size_max = (obj.getInt("dev_enc_size_max") < 4) ? obj.getInt("dev_enc_size_max") : 4;
				dev_enc_fr_max = (obj.getInt("dev_enc_fr_max") < 10) ? obj.getInt("dev_enc_fr_max") : 10;
				dev_enc_bitrate_max = (obj.getInt("dev_enc_bitrate_max") < 400) ? obj.getInt("dev_enc_bitrate_max") : 400;
				screen_size = (obj.getInt("screen_size") < 16) ? obj.getInt("screen_size") : 16;
				dev_dec_size_max = (obj.getInt("dev_dec_size_max") < 16) ? obj.getInt("dev_dec_size_max") : 16;
				dev_dec_fr_max = (obj.getInt("dev_dec_fr_max") < 15) ? obj.getInt("dev_dec_fr_max") : 15;
				dev_dec_bitrate_max = (obj.getInt("dev_dec_bitrate_max") < 1024) ? obj.getInt("dev_dec_bitrate_max") : 1024;
			} catch (JSONException e)
			{
				ManageLog.D("DD","JSONException="+e.toString());
				e.printStackTrace();
			}
		} else
		{
			try
			{
				// Covers the remaining devices, including a core count of 0 when the CPU directory
				// can't be listed. Every value is capped, for example dev_dec_bitrate_max 512
				// becomes 400.
				JSONObject obj = new JSONObject(getDefaultAbility());
				camera_size = (obj.getInt("camera_size") < 4) ? obj.getInt("camera_size") : 4;
				dev_enc_size_max = (obj.getInt("dev_enc_size_max") < 4) ? obj.getInt("dev_enc_size_max") : 4;
				dev_enc_fr_max = (obj.getInt("dev_enc_fr_max") < 10) ? obj.getInt("dev_enc_fr_max") : 10;
				dev_enc_bitrate_max = (obj.getInt("dev_enc_bitrate_max") < 400) ? obj.getInt("dev_enc_bitrate_max") : 400;
				screen_size = (obj.getInt("screen_size") < 4) ? obj.getInt("screen_size") : 4;
				dev_dec_size_max = (obj.getInt("dev_dec_size_max") < 4) ? obj.getInt("dev_dec_size_max") : 4;
				dev_dec_fr_max = (obj.getInt("dev_dec_fr_max") < 10) ? obj.getInt("dev_dec_fr_max") : 10;
				dev_dec_bitrate_max = (obj.getInt("dev_dec_bitrate_max") < 400) ? obj.getInt("dev_dec_bitrate_max") : 400;
			} catch (JSONException e)
			{
				ManageLog.D("DD","JSONException="+e.toString());
				e.printStackTrace();
			}
		}
		String videoAbility = "";
		try 
		{
			// If building this fails, an empty string is returned.
			videoAbility = new JSONObject().put("camera_size", camera_size)
										   .put("dev_enc_size_max", dev_enc_size_max)
										   .put("dev_enc_fr_max",	dev_enc_fr_max)
										   .put("dev_enc_bitrate_max", dev_enc_bitrate_max)
										   .put("screen_size", screen_size)
										   .put("dev_dec_size_max", dev_dec_size_max)
										   .put("dev_dec_fr_max", dev_dec_fr_max)
										   .put("dev_dec_bitrate_max", dev_dec_bitrate_max)
										   .toString();
		} catch (JSONException e) 
		{
			ManageLog.D("DD","JSONException="+e.toString());
			e.printStackTrace();
		}
		ManageLog.D("DD","videoAbility="+videoAbility);
		return videoAbility;
	}

	public static String getDefaultAbility()
	{
		return "{\"camera_size\":\t16,\"dev_enc_size_max\":\t16,\"dev_enc_fr_max\":\t15,\"dev_enc_bitrate_max\":\t1024,\"screen_size\":\t4,\"dev_dec_size_max\":\t4,\"dev_dec_fr_max\":\t10,\"dev_dec_bitrate_max\":512}";
	}

	public static float getMaxCpuFreq()
	{
		String result = "";
		
		// Kept when the read fails, the output is empty or the output can't be parsed.
		float maxFreq = 1.1f;
		
		try
		{
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1)
			{
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex)
		{
			ex.printStackTrace();
			result = "";
		}
		ManageLog.D("DD","getMaxCpuFreq1="+result);
		
		try
		{
			if(!result.equalsIgnoreCase(""))
			{
				// Divides the read value by 1024 twice: a reading of 1500000 gives about 1.43,
				// which clears the threshold of 1 in getDeviceMyAbility.
				maxFreq = Float.parseFloat(result) / 1024 / 1024;
			}else
			{
				maxFreq = (float) 1.1;
			}
		} catch (Exception e)
		{
			// 解析失败时保留默认值
		}
		ManageLog.D("DD","getMaxCpuFreq2="+maxFreq);
		return maxFreq;
	}

	public static int getNumberOfCPUCores()
	{
		// API 10 and below report one core without looking at the file system.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			return 1;
		}
		int cores = 0;
		try
		{
			// listFiles returns null when the directory can't be read. The NullPointerException is
			// then caught and 0 is returned.
			cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
		} catch (SecurityException e)
		{
		} catch (NullPointerException e)
		{
		}
		return cores;
	}

	public static long getTotalInternalMemorySizeByM()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Total size of the data partition in MB, not free space: 262144 blocks of 4096 bytes give
		// 1024, which passes the 768 check.
		long result = Math.round((totalBlocks * blockSize)/1024/1024);
		
		ManageLog.D("DD","result"+result);
		return result;
	}

	public static String getAuthority()
	{
		String authority = "";
		try
		{
			// isCameraAvailable comes from opening the camera here, and the other two flags come
			// from CommonUtil. On JSONException an empty string is returned.
			authority = new JSONObject().put("isCameraAvailable", getCameraAbility())
					.put("isAudioAvailable", CommonUtil.isRecordUsefull()).put("isCamerasAvailable", CommonUtil.isCameraCanUse()).toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return authority;
	}

	public static boolean getCameraAbility()
	{
		boolean hasCamearaAccess = false;
		try
		{
			// The result is true as soon as open does not throw. The camera is released right away
			// so it is free again.
			Camera camera = Camera.open();
			hasCamearaAccess = true;
			if (camera != null)
			{
				camera.release();
			}
		} catch (Exception e)
		{
			hasCamearaAccess = false;
		}
		return hasCamearaAccess;
	}

}
