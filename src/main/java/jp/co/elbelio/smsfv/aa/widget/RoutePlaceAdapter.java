/*
 * Shows an editable list of route points as rows. Row 0 is the start, the last row is the
 * destination and any rows between are pass-through points, each with its own icon. Row buttons
 * work on the caller's list directly: one puts the current location into the start point, one
 * deletes a point after a confirm dialog, and one swaps a point with the next. A spinner sets the
 * route preference for the leg that leaves each point. Each edit changes the shared list and then
 * tells the list view to redraw. The row layout must contain all six view ids that getView looks
 * up.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.List;

import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocation;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 経由地リスト・アダプタクラス。
 *
 */
public class RoutePlaceAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private int mItemLayoutId = 0;
	/**
	 * The caller's list, kept without a copy; the row buttons change it in place and getItemList
	 * returns the same object.
	 */
	private final List<PlanPlace> mTable;
	/**
	 * Static, so each icon is decoded at most once and then shared by every adapter; the
	 * constructor decodes only those still null.
	 */
	private static Bitmap mBitmapStart = null;
	private static Bitmap mBitmapPass = null;
	private static Bitmap mBitmapDest = null;

	/**
	 * コンストラクタ。
	 * @param context アプリケーションコンテキスト
	 * @param textViewResourceId レイアウトID
	 * @param table 経由地リスト
	 */
	public RoutePlaceAdapter(Context context, int textViewResourceId, List<PlanPlace> table) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItemLayoutId = textViewResourceId;
		mTable = table;
		if (mBitmapStart == null) {
			mBitmapStart = BitmapFactory.decodeResource(context.getResources(), R.drawable.ns100a_sample_ic_turn_01);
		}
		if (mBitmapPass == null) {
			mBitmapPass = BitmapFactory.decodeResource(context.getResources(), R.drawable.ns100a_sample_ic_turn_02);
		}
		if (mBitmapDest == null) {
			mBitmapDest = BitmapFactory.decodeResource(context.getResources(), R.drawable.ns100a_sample_ic_turn_03);
		}
	}

	@Override
	public int getCount() {
		return mTable.size();
	}

	@Override
	public Object getItem(int position) {
		return mTable.get(position);
	}

	/**
	 * リストデータを取得する。
	 * @return リストデータ
	 */
	public List<PlanPlace> getItemList() {
		return mTable;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so ids shift when a row before it is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		// A new row is inflated and its children looked up once, then the holder is kept in the
		// tag so recycled rows skip findViewById.
		if (view == null) {
			view = mInflater.inflate(mItemLayoutId, null);
			holder = new ViewHolder();
			holder.imageIcon = (ImageView) view.findViewById(R.id.imageView_icon);
			holder.txtName = (TextView) view.findViewById(R.id.txt_name);
			holder.btnChangeToCurrentPoint = (Button) view.findViewById(R.id.btn_change_to_current_position);
			holder.btnSwap = (Button) view.findViewById(R.id.btn_swap);
			holder.btnDelete = (Button) view.findViewById(R.id.btn_delete);
			holder.spinnerPrefer = (Spinner) view.findViewById(R.id.spinner_prefer);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Returns true for touches that reach the row itself, so rows act as no click or selection
		// target; touches on the buttons and spinner go to those children first.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// アイコン画像をセット
		setIcon(holder.imageIcon, position);

		// 名前をセット
		holder.txtName.setText(mTable.get(position).getName());

		//現在値を設定ボタン
		holder.btnChangeToCurrentPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always writes row 0, the departure point, whichever row was tapped; the button
				// is visible only on row 0, see below.
				NCLocation location = NCLocator.getInstance().getLocation();
				mTable.get(0).setPoint(location.getCoord());

				String address = MapDisplay.getInstance().getAddressName(location.getCoord());
				mTable.get(0).setName(address);

				Toast.makeText(mContext, R.string.msg_set_current_point_to_departure, Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}
		});

		// 削除ボタン
		holder.btnDelete.setTag(holder.btnDelete.getId(), position);
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag(v.getId());
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setMessage(R.string.msg_confirm_delete_point);
				alert.setNegativeButton(R.string.btn_no, null);
				alert.setPositiveButton(
						R.string.btn_yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deleting the last row makes the one before it the destination,
								// and a destination has no outgoing leg, so its preference is
								// reset. Example: with 4 rows, deleting index 3 resets index 2.
								// Delete is never shown on row 0, so position - 1 is at least 0.
								if (position == mTable.size() - 1) {
									mTable.get(position - 1).setPreferCond(
											PlanPreferCond.INVALID);
								}
								mTable.remove(position);
								notifyDataSetInvalidated();
							}
						});
				alert.show();
			}
		});

		// 入れ替えボタン
		holder.btnSwap.setTag(holder.btnSwap.getId(), position);
		holder.btnSwap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swap is invisible on row 0 and gone on the last row, so it is only clicked on
				// middle rows and position + 1 is always a valid index.
				int position = (Integer) v.getTag(v.getId());
				// 現在位置のTableData
				PlanPlace target1 = mTable.get(position);
				// 次のTableData
				PlanPlace target2 = mTable.get(position + 1);

				// 位置交換
				GeoPoint point = target1.getPoint();
				String name = target1.getName();

				// Only the point and the name move; each preference stays with its index, because
				// it belongs to the leg after that slot.
				target1.setPoint(target2.getPoint());
				target1.setName(target2.getName());
				target2.setPoint(point);
				target2.setName(name);

				//ルート優先条件は常に交換しない
				notifyDataSetChanged();
			}
		});

		setSpinnerPrefer(holder.spinnerPrefer, position);

		if (position == 0) {
			holder.btnChangeToCurrentPoint.setVisibility(View.VISIBLE);
		} else {
			holder.btnChangeToCurrentPoint.setVisibility(View.GONE);
		}

		// With only a start and a destination, nothing can be deleted. Otherwise every row but the
		// first can be deleted; with 3 rows, rows 1 and 2 show delete.
		if (2 == mTable.size()) {
			holder.btnDelete.setVisibility(View.INVISIBLE);
		} else {
			if (position == 0) {
				holder.btnDelete.setVisibility(View.INVISIBLE);
			} else {
				holder.btnDelete.setVisibility(View.VISIBLE);
			}
		}

		// The last row is the destination, so there is no following leg to set a preference for.
		if (mTable.size() - 1 == position) {
			holder.spinnerPrefer.setVisibility(View.GONE);
		} else {
			holder.spinnerPrefer.setVisibility(View.VISIBLE);
		}

		// INVISIBLE keeps the button's space on row 0 so rows line up; GONE on the last row
		// removes it.
		if (position == 0) {
			holder.btnSwap.setVisibility(View.INVISIBLE);
		} else if (mTable.size() - 1 == position) {
			holder.btnSwap.setVisibility(View.GONE);
		} else {
			holder.btnSwap.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * デフォルトのルート優先条件をセットする。
	 * @param planPreferCond ルート優先条件
	 */
	public void setDefaultPreferCond(PlanPreferCond planPreferCond) {
		// Only places that already carry a preference are changed, so a destination reset to
		// INVALID is not given one again.
		for (PlanPlace table : mTable) {
			if (table.hasPreferCond()) {
				table.setPreferCond(planPreferCond);
			}
		}
	}

	/**
	 * アイコン画像をセットする。
	 * @param image アイコンImageView
	 * @param position リスト内の位置
	 */
	private void setIcon(ImageView image, int position) {
		// Position 0 is checked first, so a one-row list shows the start icon, not the destination
		// icon.
		if (position == 0) {
			image.setImageBitmap(mBitmapStart);
		} else if (mTable.size() - 1 == position) {
			image.setImageBitmap(mBitmapDest);
		} else {
			image.setImageBitmap(mBitmapPass);
		}
	}

	/**
	 * ルート優先条件選択スピナーをセットする。
	 * @param spinner ルート優先条件選択Spinner
	 * @param position リスト内の位置
	 */
	private void setSpinnerPrefer(Spinner spinner, final int position) {
		// RoutePlanManager maps the stored condition to a spinner index and back. The listener
		// keeps this row's position, so the chosen condition is written to that place.
		spinner.setSelection(RoutePlanManager.getPositionByPreferCond(
				mContext, mTable.get(position).getPreferCond()));
		spinner.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					PlanPreferCond planPreferCond = RoutePlanManager.getPreferCondByPosition(mContext, pos);
					mTable.get(position).setPreferCond(planPreferCond);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					// No selection changes nothing; it is only logged.
					LogUtil.log(4, "Call");
				}
			}
		);
	}

	/**
	 * Viewのホルダークラス。<br>
	 * 初回のみgetViewが呼ばれ、それ以降はconvertViewに値が入っている為、わざわざfindViewByIdでViewを取る必要がない。
	 */
	private static class ViewHolder {
		/**
		 * Filled once per inflated row and reused when the row is recycled.
		 */
		private ImageView imageIcon = null;
		private TextView txtName = null;
		private Button btnChangeToCurrentPoint = null;
		private Button btnSwap = null;
		private Button btnDelete = null;
		private Spinner spinnerPrefer = null;
	}
}
