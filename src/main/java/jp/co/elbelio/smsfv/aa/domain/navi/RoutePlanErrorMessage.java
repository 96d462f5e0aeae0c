/*
 * Turns a route-planning result code into a localized message. buildString switches on the exact
 * code and appends the matching string resource. Success and none give an empty string, and
 * unknown codes give the default text plus a log entry. For the same-road case, getPlace names the
 * two places involved by their position in the route.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

import android.content.Context;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

public class RoutePlanErrorMessage {

	private static final Logger LOG = Logger.getLogger(RoutePlanErrorMessage.class);

	/**
	 * The codes are distinct powers of two, but buildString matches exact values only. A combined
	 * value such as 4 plus 8, which is 12, falls to the default message.
	 */
	private static final int TIP_CLASS_SUCCESS = 0;
	private static final int TIP_CLASS_NONE = 1;
	private static final int TIP_CLASS_DEFAULT = 2;
	private static final int TIP_CLASS_SAME_ROAD = 4;
	private static final int TIP_CLASS_MAX_PLACES = 8;
	private static final int TIP_CLASS_LIMITED_DISTANCE_OVER = 16;
	private static final int TIP_CLASS_NOROUTE = 32;
	private static final int TIP_CLASS_AROUND_NO_LINK = 64;
	private static final int TIP_CLASS_ROUTE_IS_SPLIT = 65536;

	private	RoutePlanErrorMessage() {
	}

	public static String buildString(Context context, int iTipClass, int idx, long ulMask, int place_size) {

		LOG.d("index=" + idx);
		LOG.d("size=" + place_size);

		final StringBuilder build = new StringBuilder(256);

		switch (iTipClass) {
			case TIP_CLASS_SUCCESS:
			case TIP_CLASS_NONE:
				break;

			case TIP_CLASS_NOROUTE:
				build.append(context.getString(R.string.route_plan_tip_class_noroute));
				break;

			// Names the place at idx and the one after it. With place_size 3 and idx 1 this gives
			// a pass-place label with 1 and the destination label.
			case TIP_CLASS_SAME_ROAD:

				final String place1 = getPlace(context, idx, place_size);
				final String place2 = getPlace(context, idx + 1, place_size);
				build.append(context.getString(R.string.route_plan_tip_class_same_road, place1, place2));
				break;

			case TIP_CLASS_LIMITED_DISTANCE_OVER:
				build.append(context.getString(R.string.route_plan_tip_class_limited_distance_over));
				break;

			case TIP_CLASS_MAX_PLACES:
				build.append(context.getString(R.string.navi_route_place_max));
				break;

			case TIP_CLASS_DEFAULT:
				build.append(context.getString(R.string.route_plan_tip_class_default));
				break;

			case TIP_CLASS_AROUND_NO_LINK:
				build.append(context.getString(R.string.navi_route_around_no_link));
				break;

			case TIP_CLASS_ROUTE_IS_SPLIT:
				build.append(context.getString(R.string.navi_route_is_split));
				break;

			// The default text is shown and the code is logged, so the user always receives some
			// message.
			default:
				build.append(context.getString(R.string.route_plan_tip_class_default));
				LogUtil.log(4, "Unknown iTipClass(" + iTipClass + ")");
				break;
		}

		return build.toString();
	}
	
	/**
	 * Index 0 is the start place, and any index whose successor reaches size is the destination.
	 * With size 4, indexes 1 and 2 get the pass-place text followed by the number, and index 3 is
	 * the destination.
	 */
	private static String getPlace(Context context, int idx, int size) {

		if (idx == 0) {			
			return context.getString(R.string.route_plan_start_place);
		} else if (size <= idx + 1) {
			return context.getString(R.string.route_plan_dest_place);
		} else {
			return context.getString(R.string.route_plan_pass_place) + idx;
		}
	}
}
