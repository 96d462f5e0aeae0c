/*
 * Holds the conditions for one route search: a bitmask of optional flags, a preference, a
 * regulation condition and a vehicle type, which start as all flags off, TIME, NONE and NORMAL.
 * The same four values are copied between instances, written to a Parcel as numbers, written to
 * JSON by name, or loaded from a freshly built SMRPOPTION. Each flag accessor hands the bitmask to
 * the nested mask helper, which returns a new value with one bit set or cleared.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPOPTION;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RoutePlanConds class<br>
 * Holds the various conditions used for route planning.
 */
public class RoutePlanConds implements Parcelable {

	/**
	 * Bitmask of optional conditions; the helpers use bits 0, 1, 3 and 5, but setOptional stores
	 * any long unchecked, so other bits are kept as given.
	 */
	private long           mOptional   = PlanOptionalCondMask.getDisabledAll();
	private PlanPreferCond mPrefer     = PlanPreferCond.TIME;
	private PlanRegulationCond mRegulation = PlanRegulationCond.NONE;
	private VehicleType    mVehicle    = VehicleType.NORMAL;

	public RoutePlanConds(){}

	/**
	 * Reads in exactly the order writeToParcel writes (long, then three ints), so changing the
	 * order in one place breaks the other.
	 */
	private RoutePlanConds(final Parcel source){
		mOptional   = source.readLong();
		mPrefer     = PlanPreferCond.valueOf(source.readInt());
		mRegulation = PlanRegulationCond.valueOf(source.readInt());
		mVehicle    = VehicleType.valueOf(source.readInt());
	}

	/**
	 * Copies all four fields one by one; set does the same into an existing instance.
	 */
	public RoutePlanConds(final RoutePlanConds src){
		mOptional   = src.mOptional;
		mPrefer     = src.mPrefer;
		mRegulation = src.mRegulation;
		mVehicle    = src.mVehicle;
	}

	public long getOptional(){
		return mOptional;
	}

	public boolean isOptEnabledFerry(){
		return PlanOptionalCondMask.isEnabledFerry(mOptional);
	}

	public boolean isOptEnabledTimeRegulation(){
		return PlanOptionalCondMask.isEnabledTimeRegulation(mOptional);
	}

	public boolean isOptEnabledAvoidArea(){
		return PlanOptionalCondMask.isEnabledAvoidArea(mOptional);
	}

	public boolean isOptEnabledSmartIc(){
		return PlanOptionalCondMask.isEnabledSmartIc(mOptional);
	}

	public PlanPreferCond getPrefer(){
		return mPrefer;
	}

	public PlanRegulationCond getRegulation() {
		return mRegulation;
	}

	public VehicleType getVehicleType() {
		return mVehicle;
	}

	public void setOptional(final long optional){
		mOptional = optional;
	}

	public void setOptDisableAll(){
		mOptional = PlanOptionalCondMask.getDisabledAll();
	}
	public void setOptFerry(final boolean isEnabled){
		mOptional = PlanOptionalCondMask.setFerry(mOptional, isEnabled);
		// Logs the mask in binary; enabling ferry on an empty mask logs "1".
		Logger.root_d(RoutePlanConds.class.getSimpleName(), "setOptFerry : mOptional : "+Long.toBinaryString(mOptional));
	}

	public void setOptTimeRegulation(final boolean isEnabled){
		mOptional = PlanOptionalCondMask.setTimeRegulation(mOptional, isEnabled);
	}

	public void setOptAvoidArea(final boolean isEnabled){
		mOptional = PlanOptionalCondMask.setAvoidArea(mOptional, isEnabled);
	}

	public void setOptSmartIc(final boolean isEnabled){
		mOptional = PlanOptionalCondMask.setSmartIc(mOptional, isEnabled);
	}

	public void setPrefer(final PlanPreferCond prefer){
		mPrefer = prefer;
	}

	public void setRegulation(final PlanRegulationCond regulation){
		mRegulation = regulation;
	}

	public void setVehicleType(final VehicleType vehicle){
		mVehicle = vehicle;
	}

	public void set(final RoutePlanConds conds) {
		mOptional = conds.mOptional;
		mPrefer = conds.mPrefer;
		mRegulation = conds.mRegulation;
		mVehicle = conds.mVehicle;
	}

	@Override
	public String toString() {
		return "{"
				+ "mOptional="+ String.format("0x%016x", mOptional)
				+ ",mPrefer="+ mPrefer
				+ ",mRegulation="+ mRegulation
				+ ",mVehicle=" + mVehicle
				+ "}";
	}

	/**
	 * Returns null for a null input. read parses the three named values back with getString and
	 * valueOf(String), so the keys and the name form must stay in step with it.
	 */
	public static JSONObject getJSONObject(final RoutePlanConds obj) throws JSONException{
		JSONObject jObject = null;
		if(obj == null){
			return null;
		}else{
			jObject = new JSONObject();
		}

		jObject.put("mOptional", obj.mOptional);
		jObject.put("mPrefer", obj.mPrefer);
		jObject.put("mRegulation", obj.mRegulation);
		jObject.put("mVehicle", obj.mVehicle);
		return jObject;
	}

	/**
	 * With a null obj a new instance is filled; otherwise obj is overwritten in place and
	 * returned. Fields are assigned one at a time, so a missing key or bad name throws
	 * JSONException after earlier fields have already changed.
	 */
	public static RoutePlanConds read(final JSONObject jObject, RoutePlanConds obj) throws JSONException{
		if(obj == null){
			obj = new RoutePlanConds();
		}
		obj.mOptional = jObject.getLong("mOptional");
		obj.mPrefer = PlanPreferCond.valueOf(jObject.getString("mPrefer"));
		obj.mRegulation = PlanRegulationCond.valueOf(jObject.getString("mRegulation"));
		obj.mVehicle = VehicleType.valueOf(jObject.getString("mVehicle"));
		return obj;
	}

	/**
	 * dstCond must be non-null because it is written directly; its four fields are replaced by
	 * those of a new SMRPOPTION, and the same object is returned.
	 */
	public static RoutePlanConds loadTo(final RoutePlanConds dstCond){
		SMRPOPTION options = new SMRPOPTION();
		dstCond.mOptional = options.lAppendCond;
		dstCond.mPrefer = PlanPreferCond.valueOf(options.iRPCond);
		dstCond.mRegulation = PlanRegulationCond.valueOf(options.iRegulationType);
		dstCond.mVehicle = VehicleType.valueOf(options.eVehicleType);
		return dstCond;
	}

	// Bit flags for the optional route conditions stored in mOptional
	private static class PlanOptionalCondMask{
		/**
		 * Single-bit masks: FERRY=1, TIME_REGULATION=2, AVOID_AREA=8, SMART_IC=32; bits 2 and 4
		 * are not used here.
		 */
		public static final long FERRY = 1L << 0;
		public static final long TIME_REGULATION = 1L << 1;
		public static final long AVOID_AREA = 1L << 3;
		public static final long SMART_IC = 1L << 5;

		/**
		 * Sets the bit with OR or clears it with AND-NOT, leaving other bits alone: base 10
		 * (0b1010) enabled gives 11, and 11 disabled gives 10 again.
		 */
		public static long setFerry(final long base, boolean isEnabled){
			if(isEnabled){
				return (base | FERRY);
			}else{
				return (base & ~FERRY);
			}
		}
		public static long setTimeRegulation(final long base, boolean isEnabled){
			if(isEnabled){
				return (base | TIME_REGULATION);
			}else{
				return (base & ~TIME_REGULATION);
			}
		}
		public static long setAvoidArea(final long base, boolean isEnabled){
			if(isEnabled){
				return (base | AVOID_AREA);
			}else{
				return (base & ~AVOID_AREA);
			}
		}
		public static long setSmartIc(final long base, boolean isEnabled){
			if(isEnabled){
				return (base | SMART_IC);
			}else{
				return (base & ~SMART_IC);
			}
		}

		/**
		 * Zero means every optional condition is off.
		 */
		public static long getDisabledAll(){
			return (long)0;
		}

		/**
		 * True when the ferry bit is set, whatever the other bits hold.
		 */
		public static boolean isEnabledFerry(final long target){
			return ((target & FERRY) != 0);
		}

		public static boolean isEnabledTimeRegulation(final long target){
			return ((target & TIME_REGULATION) != 0);
		}

		public static boolean isEnabledAvoidArea(final long target){
			return ((target & AVOID_AREA) != 0);
		}

		public static boolean isEnabledSmartIc(final long target){
			return ((target & SMART_IC) != 0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Enums go out through toInteger and come back through valueOf(int) in the Parcel
		// constructor, so those two mappings must match.
		dest.writeLong(mOptional);
		dest.writeInt(mPrefer.toInteger());
		dest.writeInt(mRegulation.toInteger());
		dest.writeInt(mVehicle.toInteger());
	}

	public static final Parcelable.Creator<RoutePlanConds> CREATOR
		= new Parcelable.Creator<RoutePlanConds>() {
		@Override
		public RoutePlanConds createFromParcel(Parcel source) {
			return new RoutePlanConds(source);
		}

		@Override
		public RoutePlanConds[] newArray(int size) {
			return new RoutePlanConds[size];
		}
	};
}
