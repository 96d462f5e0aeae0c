/*
 * Wraps the phone's built-in GPS, accelerometer and gyroscope so their data reaches a single
 * Listener as NMEA sentences. GPS fixes are written into the shared Nis object under its lock and
 * sent by sendGP as seven sentences. A one-second timer repeats the last fix until a newer one
 * arrives. Accelerometer and gyroscope samples are buffered in two vectors, and a 100 ms timer
 * turns their time-weighted means into one SBSCD sentence. Separately, per-sensor and per-provider
 * flags in two maps decide which raw events are forwarded unchanged. The disable paths check these
 * flags so that a registration the other path still needs stays in place.
 */
package com.elbelio.cis.anavi.sensorproxythread;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.elbelio.cis.anavi.sensorproxythread.locationdata.Nis;
import com.elbelio.cis.anavi.sensorproxythread.locationdata.NisSatelliteInfo;
import com.elbelio.cis.anavi.sensorproxythread.locationdata.Nmea;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * スマートフォンに内蔵されたGPSセンサ群の値を、他の外部接続機器のセンサ値と同じ形でやりとりするためのラッパークラス。 <br>
 */
public class InternalDevice implements SensorEventListener, LocationListener {

	/**
	 * ロケーションマネージャ
	 */
	private LocationManager mLocationManager;

	/**
	 * センサマネージャ
	 */
	private SensorManager mSensorManager;

	/**
	 * アプリケーションコンテクスト
	 */
	private Context mContext;

	/**
	 * GPS有効フラグ
	 */
	private boolean mIsEnabledGPS;

	/**
	 * GPS接続済フラグ
	 */
	private boolean mIsConnected;

	/**
	 * センサ有効フラグ
	 */
	private boolean mIsEnabledSensor = false;

	/**
	 * 車両位置情報
	 */
	private Nis mNis = new Nis();

	/**
	 * 位置情報・センサ情報を出力するタイマ
	 */
	private Timer sensorOutputTimer = null;

	/**
	 * 位置情報・センサ情報の出力周期(msec)
	 */
	private int sensorOutputPeriod = 100;

	/**
	 * GPS HDOP (固定値)
	 */
	private static final double HDOP = 1.5;

	/**
	 * GPSを除いた各センサ情報を格納するベクタ(ジャイロ)
	 */
	private Vector<double[]> sensorDataVector_gyro = null;

	/**
	 * GPSを除いた各センサ情報を格納するベクタ(加速度)
	 */
	private Vector<double[]> sensorDataVector_accl = null;

	/**
	 * 個々のセンサを個別に有効化した際のフラグ
	 */
	private HashMap<Integer, Boolean> sensorIndivisualEnabledMap = new HashMap<Integer, Boolean>();

	/**
	 * 個々の位置情報を個別に有効化した際のフラグ
	 */
	private HashMap<String, Boolean> locationIndivisualEnabledMap = new HashMap<String, Boolean>();

	/**
	 * 直前の方位センサの値
	 */
	private float[] lastMagneticValues = null;

	/**
	 * リスナー
	 */
	private Listener mListener = null;

	/**
	 * 位置情報更新間隔タイマ
	 */
	private Timer updateTimer = new Timer();

	/**
	 * リスナーのインタフェース
	 */
	public interface Listener {
		/**
		 * NMEA文受信時イベント
		 * 
		 * @param elapsedMillis 受信時刻(msec)
		 * @param nmeaSentence NMEA文
		 */
		public void onNmeaReceived(long elapsedMillis, String nmeaSentence);

		/**
		 * センサ値受信イベント
		 * 
		 * @param sensorType センサタイプ(加速度: Sensor.TYPE_ACCELEROMETER)
		 * @param timeMillis センサイベントのタイムスタンプ
		 * @param value センサの値(単位) 加速度 : m/s^2 ジャイロ : 1 秒あたりのラジアン ポジション : 物体とデバイスの画面の表面の距離（センチメートル）
		 */
		public void onSensorReceived(int sensorType, long timeMillis, float[] value);

		/**
		 * 位置情報取得イベント
		 * 
		 * @param location 取得した位置情報。
		 */
		public void onLocationChanged(Location location);

		/**
		 * GPS衛星情報取得イベント
		 * 
		 * @param maxSatellites 衛星プリセット数
		 * @param states GPS衛星情報
		 */
		public void onGpsSatelliteChanged(int maxSatellites, Iterable<GpsSatellite> states);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            Context
	 */
	public InternalDevice(Context context) {
		// コンテキストの保持
		mContext = context;
		// 位置情報管理クラス取得
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// センサ情報管理クラス取得
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// GPSステータスを一度取得しておく
		mLocationManager.getGpsStatus(null);

		// 接続フラグ
		mIsConnected = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// フラグの初期化
		sensorIndivisualEnabledMap.clear();
		// Both maps start empty, so every individual flag reads as false until
		// enableSensorIndividual or enableLocationIndividual stores one.
		locationIndivisualEnabledMap.clear();
	}

	/**
	 * リスナーの設定
	 * 
	 * @param listener
	 *            リスナー
	 */
	public void setListener(Listener listener) {
		// Every callback is made while holding this listener object as a lock. While it is null,
		// all notifications and NMEA output are skipped.
		mListener = listener;
	}

	/**
	 * GPSの開始・終了
	 * 
	 * @param isEnabled 有効フラグ
	 */
	public void setEnableGPS(boolean isEnabled) {
		// A call that repeats the current state does nothing, so listeners are never registered
		// twice.
		if (mIsEnabledGPS != isEnabled) {
			if (isEnabled) {
				mLocationManager.addGpsStatusListener(mGpsStatusListener);
				try {
					// A minimum time and distance of 0 ask for every GPS update, delivered to this
					// object's onLocationChanged.
					mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				} catch (IllegalArgumentException e) {
					// The failure is only logged, and mIsEnabledGPS is still set to true below.
					Log.e("SensorProxyThread", "gps provider does not exist on this device. This application does not work.", e);
				}
			} else {
				mLocationManager.removeGpsStatusListener(mGpsStatusListener);
				// The GPS registration is shared with the individual GPS flag, so it is kept while
				// that flag is on.
				if (!isEnabledLocationIndividual(LocationManager.GPS_PROVIDER)) {
					mLocationManager.removeUpdates(this);
				}
				synchronized (mNis) {
					// This is done under the mNis lock so that a running repeat tick finishes
					// first. A cancelled Timer cannot schedule again, which is why
					// onLocationChanged always creates a new one.
					updateTimer.cancel();
				}
			}
			mIsEnabledGPS = isEnabled;
		}
	}

	/**
	 * センサの有効化・無効化
	 * 
	 * @param isEnabled
	 */
	public void setEnableSensor(boolean isEnabled) {

		if (mIsEnabledSensor != isEnabled) {

			if (isEnabled) {
				// ベクタを初期化する
				sensorDataVector_gyro = new Vector<double[]>();
				// Fresh vectors on each enable drop any samples left over from an earlier session.
				sensorDataVector_accl = new Vector<double[]>();

				// センサ取得処理の開始
				Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				// Both sensors report to this object's onSensorChanged at the SENSOR_DELAY_GAME
				// rate.
				mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
				Sensor gyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				mSensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);

				// タイマーを用いて一定周期ごとに平均値を取得
				sensorOutputTimer = new Timer();
				// The first average runs 100 ms after enabling and then every sensorOutputPeriod
				// ms. It runs on the Timer's own thread, which is why the vectors are locked in
				// both places.
				sensorOutputTimer.scheduleAtFixedRate(new java.util.TimerTask() {
					@Override
					public void run() {
						sendSBSCD();
					}
				}, 100, sensorOutputPeriod);
			} else {

				if (sensorOutputTimer != null) {
					// A cancelled timer is never reused; the next enable creates a new one.
					sensorOutputTimer.cancel();
				}

				// センサ取得処理の停止
				Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				// If a sensor is individually enabled, its registration stays active so raw events
				// keep flowing.
				if (!isEnabledSensorIndividual(Sensor.TYPE_ACCELEROMETER)) {
					mSensorManager.unregisterListener(this, accelerometerSensor);
				}
				Sensor gyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				if (!isEnabledSensorIndividual(Sensor.TYPE_GYROSCOPE)) {
					mSensorManager.unregisterListener(this, gyroscopeSensor);
				}
			}
			mIsEnabledSensor = isEnabled;
		}

	}

	/**
	 * GPS接続状態の確認
	 * 
	 * @return True:Active False:Inactive
	 */
	public boolean isConnected() {
		// This starts from isProviderEnabled at construction and afterwards changes only through
		// the provider enable/disable callbacks while GPS is on.
		return mIsConnected;
	}

	/**
	 * GPSロケータ状態変化リスナー
	 */
	private GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			// 全体的にenableなときの動作
			if (mIsEnabledGPS) {
				switch (event) {
				// Only satellite-status events rebuild the satellite list. Other events fall
				// through to the notification below.
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

					// GPSステータス取得
					GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);

					// GPS衛星ステータス群取得
					Iterable<GpsSatellite> satelliteList = gpsStatus.getSatellites();

					// NMEA文で送るためにバッファに入れる
					Iterator<GpsSatellite> satellites = satelliteList.iterator();
					int inView = 0;
					int inUse = 0;

					// The list is cleared and rebuilt on every event. For example, 8 satellites of
					// which 5 are usedInFix give 8 in view and 5 used.
					mNis.getSatellites().clear();
					while (satellites.hasNext()) {
						GpsSatellite satellite = satellites.next();
						NisSatelliteInfo nisSatellite = new NisSatelliteInfo(satellite.getPrn(),
								satellite.getElevation(), satellite.getAzimuth(), satellite.getSnr(),
								satellite.usedInFix());

						mNis.getSatellites().addSatellite(nisSatellite);
						inView++;
						if (satellite.usedInFix()) {
							inUse++;
						}
					}
					mNis.getSatellites().setSatellitesInView(inView);
					mNis.getSatellites().setSatellitesUsed(inUse);

					break;
				}
			}

			// This notification depends only on the individual GPS flag, not on mIsEnabledGPS.
			if (locationIndivisualEnabledMap.containsKey(LocationManager.GPS_PROVIDER)
					&& locationIndivisualEnabledMap.get(LocationManager.GPS_PROVIDER)) {
				// リスナーに通知
				if (mListener != null) {
					synchronized (mListener) {
						mListener.onGpsSatelliteChanged(mLocationManager.getGpsStatus(null).getMaxSatellites(),
								mLocationManager.getGpsStatus(null).getSatellites());
					}
				}
			}
		}
	};

	/**
	 * 前回の位置情報
	 */
	private Location lastLocation = null;
	
    /**
     * Network-provider updates go to this separate listener, so they never touch the GPS NMEA
     * path. They are forwarded only while the network flag is set.
     */
    LocationListener networkLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
	        if (locationIndivisualEnabledMap.containsKey(location.getProvider())
	        && locationIndivisualEnabledMap.get(location.getProvider())){
	        	if(mListener != null)
		        {
		        	synchronized(mListener)
		        	{
			    		mListener.onLocationChanged(location);
		        	}
		        }
	        }
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

	};

	/**
	 * センサデータの精度が変わったときに呼ばれる
	 * 
	 * @param sensor Sensor
	 * @param accuracy int
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do nothing.
	}

	/**
	 * センサデータの更新時に呼ばれる
	 * 
	 * @param event SensorEvent イベント
	 */
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		// Samples are buffered only while NMEA sensor output is on; the vectors exist only after
		// setEnableSensor(true).
		if (mIsEnabledSensor) 
		{
			// 加速度の処理
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
			{
				// The lock is the vector itself, because sendSBSCD on the timer thread snapshots
				// and trims it.
				synchronized (sensorDataVector_accl) 
				{
					// Each row is [timestamp in nanoseconds, x, y, z], which is the layout
					// sendSBSCD relies on.
					double[] tmp = 
					{
							event.timestamp, event.values[0], event.values[1],
							event.values[2]
					};
					sensorDataVector_accl.add(tmp);
				}
			}
			// ジャイロの処理
			else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) 
			{
				synchronized (sensorDataVector_gyro) 
				{
					double[] tmp = 
					{
							event.timestamp, event.values[0], event.values[1],
							event.values[2]
					};
					sensorDataVector_gyro.add(tmp);
				}
			}
		}

		// 個別有効になっているセンサのみ処理する
		if (sensorIndivisualEnabledMap.containsKey(event.sensor.getType()) && sensorIndivisualEnabledMap.get(event.sensor.getType())) 
		{

			// The magnetic reading is only cached here. It is combined with the next accelerometer
			// event to derive orientation.
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) 
			{
				// The array is copied because the framework may reuse the event object after this
				// callback returns.
				lastMagneticValues = event.values.clone();
			}

			// 加速度センサの値から方位センサのデータを算出して読み出しリスナーに通知
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
			{

				// Orientation can be derived only after at least one magnetic reading has arrived.
				if (null != lastMagneticValues) 
				{

					if (isEnabledSensorIndividual(Sensor.TYPE_ORIENTATION)) 
					{
						// リスナーが設定されている場合にのみ入る
						if (mListener != null) 
						{

							float[] orientationValues = new float[3];
							// The 3x3 rotation matrix is stored as 9 floats; the inclination
							// matrix is not requested (null).
							float[] inR = new float[9];

							// 回転行列を受け取る
							SensorManager.getRotationMatrix(inR, null, event.values, lastMagneticValues);
							// 回転行列から傾斜角を取得
							SensorManager.getOrientation(inR, orientationValues);

							// ラジアンから度への変換
							// azimuth
							orientationValues[0] = (float) Math.toDegrees(orientationValues[0]);
							// pitch
							orientationValues[1] = (float) Math.toDegrees(orientationValues[1]);
							// roll
							orientationValues[2] = (float) Math.toDegrees(orientationValues[2]);

							// リスナーに通知
							synchronized (mListener) 
							{
								// The derived values are reported under TYPE_ORIENTATION in
								// degrees, for example an azimuth of -π/2 rad becomes -90.
								mListener.onSensorReceived(Sensor.TYPE_ORIENTATION, event.timestamp, orientationValues);
							}

						}
					}

				} 
			}

			// 全体の通知処理
			if (mListener != null) 
			{
				synchronized (mListener) 
				{
					// The raw event of every individually enabled type is forwarded, including an
					// accelerometer event right after its derived orientation.
					mListener.onSensorReceived(event.sensor.getType(), event.timestamp, event.values);
				}
			}
		}
	}

	/**
	 * This receives GPS updates registered either by setEnableGPS or by enableLocationIndividual.
	 */
	@Override
	public void onLocationChanged(Location location) 
	{
		// 位置情報全体がenableなときの動作
		if (mIsEnabledGPS)
		{
			// 車両位置情報NMEA文の更新
			if ( (location.getProvider()).equals(LocationManager.GPS_PROVIDER) ) 
			{
				// The mNis lock is shared with the repeat timer task and with setEnableGPS, so a
				// fix and a repeated fix never overwrite each other halfway.
				synchronized (mNis)
				{
				// 精度等不要なデータは初期化しておく
				mNis.getGps().clear();
				// (0:測位不能 1:単独 2:DGPS)
				mNis.getGps().setQuality(1);
				// A real fix uses mode 2; the repeated fix in the timer uses mode 0.
				mNis.getGps().setStatus(1);
				// (1:測位無効 2:2次元測位 3:3次元測位)
				mNis.getGps().setMode(2);
				// 緯度
				mNis.getGps().setLatitudeWGS84Degree(location.getLatitude());
				// 経度
				mNis.getGps().setLongitudeWGS84Degree(location.getLongitude());
				// 高度
				mNis.getGps().setAltitudeWGS84Meter(location.getAltitude());
				// 速度
				mNis.getGps().setSpeedMps(location.getSpeed());
				// 方向
				mNis.getGps().setDirectionNRDegree(location.getBearing());
				// 方向の有無
				mNis.getGps().setHasDirection(location.hasBearing());

				// The fix time, in UTC milliseconds, is what the duplicate check below compares.
				mNis.getGps().setUtcTimeMillisecond(location.getTime());

				// ダミーHDOP
				mNis.getGps().setHdop(HDOP);

				// 前回から時間が経過しているかの判断
				if (lastLocation != null) 
				{
					// The first fix (lastLocation is null) is never sent, and neither is a fix
					// with the same time as the previous one; the repeat timer covers those cases.
					if (lastLocation.getTime() != location.getTime()) 
					{
						sendGP();
					}
				}

				// 前回の位置情報を取得する
				lastLocation = new Location(location);

				// 前回の位置情報を1秒ごとに送信するタイマを設定し直す
				updateTimer.cancel();
				// The timer is replaced rather than reused, because a cancelled Timer rejects new
				// tasks.
				updateTimer = new Timer();
				// The captured reference lets a tick from an already replaced timer detect that it
				// is stale.
				final Timer currentTimer = updateTimer;
				// The first repeat fires 1500 ms after a fix and then every 1000 ms. For example,
				// with a fix at time T and no newer one, the ticks send T+1000, then T+2000, and
				// so on.
				updateTimer.scheduleAtFixedRate(new TimerTask() 
				{
					public void run() 
					{
						synchronized (mNis)
						{
						// A tick that belongs to a superseded timer exits without sending
						// anything.
						if (currentTimer != updateTimer)
						{
							return;
						}
						// 1秒経過したことにする
						lastLocation.setTime(lastLocation.getTime() + 1000);

						// 車両位置のセット
						// 精度等不要なデータは初期化しておく
						mNis.getGps().clear();
						// (0:測位不能 1:単独 2:DGPS)
						mNis.getGps().setQuality(1);
						mNis.getGps().setStatus(1);
						// (1:測位無効 2:2次元測位 3:3次元測位)
						mNis.getGps().setMode(0);
						// 緯度
						mNis.getGps().setLatitudeWGS84Degree(lastLocation.getLatitude());
						// 経度
						mNis.getGps().setLongitudeWGS84Degree(lastLocation.getLongitude());
						// 高度
						mNis.getGps().setAltitudeWGS84Meter(lastLocation.getAltitude());
						// 速度
						mNis.getGps().setSpeedMps(lastLocation.getSpeed());
						// 方向
						mNis.getGps().setDirectionNRDegree(lastLocation.getBearing());
						// 方向の有無
						mNis.getGps().setHasDirection(lastLocation.hasBearing());

						mNis.getGps().setUtcTimeMillisecond(lastLocation.getTime());

						// ダミーHDOP
						mNis.getGps().setHdop(HDOP);

						// This is sent while still holding the mNis lock, so the export sees the
						// values just written.
						sendGP();
						}
					}
				}, 1500, 1000);
				}

			}
		}

		// Any provider reaching this method is forwarded raw when its individual flag is set,
		// regardless of mIsEnabledGPS.
		if(locationIndivisualEnabledMap.containsKey(location.getProvider())
				&& locationIndivisualEnabledMap.get(location.getProvider())){
			if(mListener != null)
			{
				synchronized(mListener)
				{
					mListener.onLocationChanged(location);
				}
			}
		}
	}

	/**
	 * プロバイダの無効状態の変更時に呼ばれる
	 * 
	 * @param provider String LocationManager.GPS_PROVIDER 固定
	 */
	@Override
	public void onProviderDisabled(String provider) {
		// 動作中のみ処理
		if (mIsEnabledGPS && provider.equals(LocationManager.GPS_PROVIDER)) {
			Log.d("InternalDevice", "onProviderDisabled");
			// Only GPS-provider changes while GPS is enabled affect the connection flag.
			mIsConnected = false;
		}

	}

	/**
	 * プロバイダの有効状態の変更時に呼ばれる
	 * 
	 * @param provider String LocationManager.GPS_PROVIDER 固定
	 */
	@Override
	public void onProviderEnabled(String provider) {
		// 動作中のみ処理
		if (mIsEnabledGPS && provider.equals(LocationManager.GPS_PROVIDER)) {
			Log.d("InternalDevice", "onProviderEnabled");
			mIsConnected = true;
		}
	}

	/**
	 * プロバイダのステータス変更時に呼ばれる
	 * 
	 * @param provider String LocationManager.GPS_PROVIDER 固定
	 * @param status int
	 * @param extras Bundle
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Do nothing.
	}

	/**
	 * 車両位置情報を送信する
	 */
	private void sendGP() 
	{
		if (mListener != null) 
		{
			// Both callers hold the mNis lock, so exportNmeaGP copies a single consistent fix into
			// a fresh Nmea object.
			Nmea nmea = new Nmea();
			mNis.exportNmeaGP(nmea);
			// リスナーに通知
			synchronized (mListener) 
			{
				// Seven sentences go out in a fixed order (RMC, VTG, GGA, GSA, GSV, GLL, ZDA),
				// each stamped with its own current time.
				mListener.onNmeaReceived(System.currentTimeMillis(), nmea.getGPRMC().toNmeaString());
				mListener.onNmeaReceived(System.currentTimeMillis(), nmea.getGPVTG().toNmeaString());
				mListener.onNmeaReceived(System.currentTimeMillis(), nmea.getGPGGA().toNmeaString());
				mListener.onNmeaReceived(System.currentTimeMillis(), nmea.getGPGSA().toNmeaString());
				mListener.onNmeaReceived(System.currentTimeMillis(), nmea.getGPGSV().toNmeaString());
				mListener.onNmeaReceived(System.currentTimeMillis(), nmea.getGPGLL().toNmeaString());
				mListener.onNmeaReceived(System.currentTimeMillis(), nmea.getGPZDA().toNmeaString());
			}
		}
	}

	/**
	 * 生センサデータを一定周期で取得して送信する
	 */
	private void sendSBSCD() 
	{
		// ２個以上データがないと平均値を取れないので処理しない
		if ((sensorDataVector_accl.size() >= 2) && (sensorDataVector_gyro.size() >= 2)) 
		{
			// The date and time in the sentence are taken when it is built, not from the sample
			// timestamps.
			Calendar c = Calendar.getInstance();

			// データの取得
			double[] acclValue = 
			{ 0, 0, 0 };
			double[] gyroValue = 
			{ 0, 0, 0 };

			Vector<double[]> localVector_accl;
			synchronized (sensorDataVector_accl) 
			{
				// The snapshot is taken, then the last sample is kept as the start of the next
				// window, so consecutive windows share their boundary sample.
				localVector_accl = (Vector<double[]>) sensorDataVector_accl.clone();
				double[] tmp = sensorDataVector_accl.lastElement();
				sensorDataVector_accl.clear();
				sensorDataVector_accl.add(tmp);
			}

			Vector<double[]> localVector_gyro;
			synchronized (sensorDataVector_gyro) 
			{
				localVector_gyro = (Vector<double[]>) sensorDataVector_gyro.clone();
				double[] tmp = sensorDataVector_gyro.lastElement();
				sensorDataVector_gyro.clear();
				sensorDataVector_gyro.add(tmp);
			}

			// 時間で重み付けした平均値を取る
			double totalTime = localVector_accl.lastElement()[0] - localVector_accl.firstElement()[0];
			double[] targetIdx, prevIdx;
			// Each sample is weighted by the time since the previous one. For example, timestamps
			// 0, 10 and 30 with x values a, b and c give (10b + 20c) / 30; the first value only
			// marks the start.
			for (int i = 1; i < localVector_accl.size(); i++) 
			{
				targetIdx = localVector_accl.elementAt(i);
				prevIdx = localVector_accl.elementAt(i - 1);

				acclValue[0] += targetIdx[1] * (targetIdx[0] - prevIdx[0]) / totalTime;
				acclValue[1] += targetIdx[2] * (targetIdx[0] - prevIdx[0]) / totalTime;
				acclValue[2] += targetIdx[3] * (targetIdx[0] - prevIdx[0]) / totalTime;
			}

			totalTime = localVector_gyro.lastElement()[0] - localVector_gyro.firstElement()[0];
			for (int i = 1; i < localVector_gyro.size(); i++) 
			{
				targetIdx = localVector_gyro.elementAt(i);
				prevIdx = localVector_gyro.elementAt(i - 1);

				gyroValue[0] += targetIdx[1] * (targetIdx[0] - prevIdx[0]) / totalTime;
				gyroValue[1] += targetIdx[2] * (targetIdx[0] - prevIdx[0]) / totalTime;
				gyroValue[2] += targetIdx[3] * (targetIdx[0] - prevIdx[0]) / totalTime;
			}

			Nmea nmea = new Nmea();
			// 精度等不要なデータは初期化しておく
			nmea.getSBSCD().clear();
			// 日付・時刻をログ時間にあわせる
			nmea.getSBSCD().setDdmmyy(String.format("%02d%02d%02d", c.get(Calendar.DAY_OF_MONTH), (c.get(Calendar.MONTH) + 1), c.get(Calendar.YEAR) % 100));
			// The hundredths field is milliseconds divided by 10, for example 987 ms becomes 98.
			nmea.getSBSCD().setHhmmsspss(
					String.format("%02d%02d%02d.%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) / 10));

			// 加速度をADC値(中心512)に変換
			// Ax_R2B[ADC] = (int)(Ax_SBX_SIP[g] / -0.0717773435 + 512.0)
			nmea.getSBSCD().setAccelerometerXAD((int) (acclValue[0] / -0.0717773435 + 512.0));
			// The (int) cast truncates toward zero. For example, 9.8 gives 9.8 / -0.0717773435 +
			// 512 ≈ 375.47, which becomes 375.
			nmea.getSBSCD().setAcceletometerYAD((int) (acclValue[1] / -0.0717773435 + 512.0));
			nmea.getSBSCD().setAccelerometerZAD((int) (acclValue[2] / -0.0717773435 + 512.0));

			// 角速度をADC値(中心512)に変換
			nmea.getSBSCD().setGyroscopeXAD((int) (gyroValue[0] / -0.002291502 + 512.0));
			// For example, 0.1 gives 0.1 / -0.002291502 + 512 ≈ 468.36, which becomes 468.
			nmea.getSBSCD().setGyroscopeYAD((int) (gyroValue[1] / -0.002291502 + 512.0));
			nmea.getSBSCD().setGyroscopeZAD((int) (gyroValue[2] / -0.002291502 + 512.0));

			// 心拍は未対応
			nmea.getSBSCD().setPulse(-1);

			// 固定値
			nmea.getSBSCD().setModelId("02");

			// リスナーに通知
			if (mListener != null) 
			{
				synchronized (mListener) 
				{
					// At most one SBSCD sentence goes out per tick, and only when both buffers
					// held at least two samples.
					mListener.onNmeaReceived(System.currentTimeMillis(), nmea.getSBSCD().toNmeaString());
				}
			}
		}
	}

	/**
	 * センサを個別設定で有効化・無効化
	 * 
	 * @param sensorType
	 *            センサ種別
	 * @param isEnabled
	 *            個別設定で有効にするかどうか
	 * @return 設定が反映されたかどうか
	 */
	public boolean enableSensorIndividual(int sensorType, boolean isEnabled) 
	{

		// 本来はこのチェックをすり抜けてenableにならないが、予期せぬエラーが起きたときに備えて、
		// このチェックを入れておく。
		if (isEnabledSensorIndividual(sensorType) == isEnabled) 
		{
			// A type with no entry counts as disabled, so a request to disable an unknown type
			// returns true here.
			return true;
		}

		boolean result;
		// If NMEA sensor output is on, these sensors are already registered, so only the flag
		// changes. Otherwise localEnableSensor registers or unregisters them.
		if ((sensorType == Sensor.TYPE_ACCELEROMETER) || (sensorType == Sensor.TYPE_GYROSCOPE)) 
		{
			// これらのセンサは、まず NMEA-0183のセンサが動いていることが前提
			if (mIsEnabledSensor) 
			{
				sensorIndivisualEnabledMap.put(sensorType, isEnabled);
			} 
			else 
			{
				// 関係なければ単純に処理
				if (localEnableSensor(sensorType, isEnabled)) 
				{
					// The flag is stored only if registering or unregistering succeeded.
					sensorIndivisualEnabledMap.put(sensorType, isEnabled);
				}
			}
		} 
		else if (sensorType == Sensor.TYPE_ORIENTATION) 
		{
			// 加速度・地磁気に依存
			boolean depA = false;
			// Orientation registers no sensor of its own; it is derived from accelerometer and
			// magnetic data in onSensorChanged.
			boolean depM = false;

			// 有効にする場合
			if (isEnabled) 
			{
				if (isEnabledSensorIndividual(Sensor.TYPE_ACCELEROMETER)) 
				{
					depA = true;
				}
				if (isEnabledSensorIndividual(Sensor.TYPE_MAGNETIC_FIELD)) 
				{
					depM = true;
				}
			} 
			else 
			{
				// 無効にする場合には他のものは気にしない。
				depA = true;
				depM = true;
			}

			// 依存しているセンサの入出力処理が動いていなければ動作しない
			if (depA && depM) 
			{
				// Enabling needs both accelerometer and magnetic field individually enabled, while
				// disabling is always accepted.
				sensorIndivisualEnabledMap.put(sensorType, isEnabled);
			}
		} 
		else 
		{
			// 関係なければ単純に処理
			if (localEnableSensor(sensorType, isEnabled)) 
			{
				// Other types, such as the magnetic field sensor, are registered directly.
				sensorIndivisualEnabledMap.put(sensorType, isEnabled);
			}
		}

		// 結果通知
		if (sensorIndivisualEnabledMap.containsKey(sensorType)) 
		{
			// The result is true only if the stored flag now matches the request. For example,
			// enabling a sensor the device lacks stores nothing and returns false.
			result = isEnabled == sensorIndivisualEnabledMap.get(sensorType);
		} 
		else 
		{
			result = false;
		}
		return result;
	}

	/**
	 * 位置情報を個別設定で有効化・無効化
	 * 
	 * @param key 有効化したい位置情報の種別
	 * @param value 有効化する / しない
	 * @return true:成功 false:失敗
	 */
	public boolean enableLocationIndividual(String key, boolean value) 
	{
		// 本来はこのチェックをすり抜けてenableにならないが、予期せぬエラーが起きたときに備えて、
		// このチェックを入れておく。
		if (isEnabledLocationIndividual(key) == value) 
		{
			return true;
		}

		boolean result = false;
		if (key.equals(LocationManager.GPS_PROVIDER)) 
		{
			// While setEnableGPS has GPS on, this object is already registered for updates, so
			// only the flag changes.
			if (!mIsEnabledGPS)
	        {
	        	if(value)
	        	{
		            // Updates are delivered on the main looper.
		            mLocationManager.requestLocationUpdates(key, 0, 0, this, Looper.getMainLooper());
	        	}
	        	else
	        	{
					mLocationManager.removeUpdates(this);
	        	}
	        }
			// The flag is stored even when no registration changed, because setEnableGPS keeps the
			// shared one.
			locationIndivisualEnabledMap.put(key, value);
		}
        else if(key.equals(LocationManager.NETWORK_PROVIDER))
        {
        	if(value)
        	{
        		mLocationManager.requestLocationUpdates(key, 0, 0, networkLocationListener, Looper.getMainLooper());
        		
        	}
        	else
        	{
    			mLocationManager.removeUpdates(networkLocationListener);
        	}
	       	// Any other key stores nothing, so enabling it returns false.
	       	locationIndivisualEnabledMap.put(key, value);
        }

		// 結果通知
		if (locationIndivisualEnabledMap.containsKey(key)) 
		{
			result = value == locationIndivisualEnabledMap.get(key);
		} 
		else 
		{
			result = false;
		}
		return result;
	}

	/**
	 * 各センサが個別に有効化されているかを確認する
	 * 
	 * @param sensorType
	 *            センサ種別
	 * @return 有効/無効
	 */
	public boolean isEnabledSensorIndividual(int sensorType) {
		// A missing entry reads as disabled.
		if (sensorIndivisualEnabledMap.containsKey(sensorType)) {
			return sensorIndivisualEnabledMap.get(sensorType);
		} else {
			return false;
		}
	}

	/**
	 * 各位置情報が個別に有効かを確認する
	 * 
	 * @param key 確認する位置情報の種別
	 * @return 有効/無効
	 */
	public boolean isEnabledLocationIndividual(String key) {
		if (locationIndivisualEnabledMap.containsKey(key)) {
			return locationIndivisualEnabledMap.get(key);
		} else {
			return false;
		}
	}

	/**
	 * センサを局所的に有効化無効化する
	 * 
	 * @param sensorType
	 *            センサの種類
	 * @param isEnabled
	 *            有効にするかどうか
	 * @return エラーか否か
	 */
	private boolean localEnableSensor(int sensorType, boolean isEnabled) {
		// getDefaultSensor returns null when the device lacks this type, and that case returns
		// false.
		Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
		// 本処理はセンサの有効化無効化なので、センサの有効化を試行し、その結果だけを返すようにする
		if (sensor != null) {
			if (isEnabled) {
				// The result of registerListener becomes the result of this method.
				return mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			} else {
				mSensorManager.unregisterListener(this, sensor);
				// Unregistering is always treated as success.
				return true;
			}
		} else {
			return false;
		}
	}
}
