/*
 * Turns accelerometer readings into a screen rotation of 0, 90, 180 or 270 degrees and, during a
 * call, passes it to the connection adapter. The sensor callback picks the axis with the largest
 * magnitude and maps its sign to an angle. Every third reading then pushes that angle as a string
 * through a PropertyChangeSupport, and the registered listener parses it and forwards it.
 * addGalnefenSensorListener sets up this chain and removeGalnefenSensorListener tears it down.
 */
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galnefen.connectevent.base.GalnefenConnStatus;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class GalnefenSensorListener {
	
	/**
	 * Holds the last angle worked out from the sensor; when no single axis dominates, it keeps its
	 * previous value.
	 */
	private int rorate_degree = 0;
	int count = 0; // 记录接收传感器数据的次数
	private SensorManager sensorManager;
	private Sensor sensorAcceleromete = null;
	private PropertyChangeSupport lChangeSupport = new PropertyChangeSupport(this); // 事件注册对象
	private String myDegree = "0";
	
	public void addListner(PropertyChangeListener ll) { // public方法，添加注册对象
		lChangeSupport.addPropertyChangeListener(ll);
	}
	
	public void removeListener(PropertyChangeListener ll) { // public方法，删除注册对象
		lChangeSupport.removePropertyChangeListener(ll);
	}
	
	/**
	 * PropertyChangeSupport fires only when the old and new strings differ, so setting the same
	 * angle again notifies no listener.
	 */
	public void setSensorDegree(String nextDegree) {
		String lastDegree = this.myDegree;
		this.myDegree = nextDegree;
		lChangeSupport.firePropertyChange("myDegree", lastDegree, nextDegree); // 触发myDegree属性改变事件(通知myDegree属性改变了)
	}
	
	public void addChangeListen() {
		addListner(propertyChangeListener); // 添加myDegree属性改变事件的监听器
	}
	
	public void removeChangeListen() {
		removeListener(propertyChangeListener);
	}
	
	private SensorEventListener proxiListener ; // 传感器
	
	PropertyChangeListener propertyChangeListener = new PropertyChangeListener() { // myDegree属性改变事件监听器
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			LogUtil.d("oldDegree=" + evt.getOldValue());
			LogUtil.d("newDegree=" + evt.getNewValue());
			// setSensorDegree must be given a decimal integer string, or parseInt throws here.
			int rotate = Integer.parseInt(((String) evt.getNewValue()));
			onPropertyChanged(rotate);
		}
	};
	
	private void onPropertyChanged(int rotate) {
		GalnefenConnEvtAdapter.getStatus();
		// The rotation is applied only while the connection status reads 4; in any other status
		// the change is only logged.
		if(4!=GalnefenConnStatus.getCurConnStatus()){
			ManageLog.D("GalnefenConnEvtAdapter", "并非通话中getCurConnStatus!=4");
		}else{
			GalnefenConnEvtAdapter.instance().setLocalRotate(rotate);
			CallingData.setLocalrotate(rotate);
			int nRemoterotateDeg= CallingData.getRemoterotate();
			if (nRemoterotateDeg>=0){// 远端旋转角度有效时才设置UI旋转
				ManageLog.D("slk", "54=set_local_UI_rotate=rorate_degree="+rotate);
				GalnefenConnEvtAdapter.instance().setRemotePreviewUIRotate(rotate);
			}
		}
	}
	
	/**
	 * Returns 0 when |x| is strictly larger than both |y| and |z|, 1 when |y| is, and 2 in every
	 * other case, ties included. For example, (0.2, 9.7, 1.1) gives 1 and (5, 5, 1) gives 2.
	 */
	public static int getMaxDimenFactor(float x,float y,float z){
		int xFac = 2;
		if (Math.abs(x) > Math.abs(y)){
			if (Math.abs(x) > Math.abs(z)){
				xFac = 0;
			}
		}else if(Math.abs(y) > Math.abs(x)){
			if (Math.abs(y) > Math.abs(z)){
				xFac = 1;
			}
		}else if (Math.abs(z) > Math.abs(y)){
			if (Math.abs(z) > Math.abs(x)){
			}
		}
		return xFac;
	}
	
	private void sensorService(Context context){
		//初始化传感器管理器
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		//获取加速度传感器
		sensorAcceleromete = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		//设置传感器监听对象
		proxiListener = new SensorEventListener() {
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
			
			//主要用来接收传感器数据(手机旋转监听)
			
			public void onSensorChanged(SensorEvent event) {

				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { // 加速度传感器
					float x = event.values[SensorManager.DATA_X];
					float y = event.values[SensorManager.DATA_Y];
					float z = event.values[SensorManager.DATA_Z];
					
					// Case 0 is reached only with a nonzero x and case 1 only with a nonzero y, so
					// each of them sets an angle; case 2 keeps the previous angle.
					switch (getMaxDimenFactor(x, y, z)) { // 按绝对值最大的轴判断方向
					case 0:
						if (x > 0){
							rorate_degree = 0;
						}
						if (x < 0){
							rorate_degree = 180;
						}
						break;
					case 1:
						if (y > 0){
							rorate_degree = 90;
						}
						if (y < 0){
							rorate_degree = 270;
						}
						break;
					default:
						break;
					}

					// Only every third reading is published, which thins out updates; the skipped
					// readings still update rorate_degree.
					count++;
					if (count%3 != 0){
						return;
					}else{
							String RotationDegree = ""+rorate_degree;
							setSensorDegree(RotationDegree);  // 旋转角度
					}
				}
			}
		};
	}
	
	// 开启并注册传感器
	private void registerSernsor(){
		//注册
		if (sensorManager != null&&sensorAcceleromete!=null) {
			sensorManager.registerListener(proxiListener, sensorAcceleromete, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	/**
	 * Clearing sensorManager makes a second call do nothing; a later add builds a new manager and
	 * callback through sensorService.
	 */
	private void unregisterSernsor(){
		if (sensorManager != null) {
			sensorManager.unregisterListener(proxiListener, sensorAcceleromete);
			sensorManager = null;
		}
	}
	
	/**
	 * The order matters here: sensorService must run before registerSernsor, because it creates
	 * the sensor and the callback that registration needs.
	 */
	public void addGalnefenSensorListener(Context context) {//监听外来的 手机旋转
		addChangeListen();
		sensorService(context);
		registerSernsor();
	}
	
	public void removeGalnefenSensorListener() {
		unregisterSernsor();
		removeChangeListen();
	}
}
