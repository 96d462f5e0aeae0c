/*
 * Binds SMPERSONALINFO items to list rows. Each row shows the small avatar, the title and an
 * elapsed-time label, and iStatus picks the colour of the title and time text. When the ListView's
 * choice mode is not NONE, each row also shows a checkbox. The checkbox state lives in
 * mCheckedList, which is indexed by position and grows only through setCheckList. Callers must
 * call setCheckList once for each item they add, because getView and the bulk check helpers read
 * that list up to getCount(). Every checkbox toggle is reported through PersonalInfoListListener.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPERSONALINFO;
import jp.co.elbelio.smsfv.aa.common.DownloadImageTask;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;

public class PersonalInfoListAdapter extends ArrayAdapter<SMPERSONALINFO> {

    /**
     * mTextColor is indexed by iStatus: status 0 and status 2 map to TEXT_COLOR_READ, and status 1
     * maps to TEXT_COLOR_NOREAD.
     */
    public static final int TEXT_COLOR_READ = Color.BLACK; // 既読
    public static final int TEXT_COLOR_NOREAD = 0x64888888;// 未読

    // iStatus ごとの文字色
    public static int[] mTextColor = {
            TEXT_COLOR_READ,
            TEXT_COLOR_NOREAD,
            TEXT_COLOR_READ,
    	};

    private LayoutInflater mInflater;
    private List<Boolean> mCheckedList;
    private PersonalInfoListListener mListener = null;
    private Context mContext;

    public PersonalInfoListAdapter(Context context, PersonalInfoListListener listener) {
        // The resource id is 0 because getView is overridden and inflates its own row layout.
        super(context, 0);

        mContext = context;
        mListener = listener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // チェックリスト用のリスト作る
        mCheckedList = new ArrayList<Boolean>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are recycled, so every property below is set again on each call, including
            // visibility both ways.
            convertView = mInflater.inflate(R.layout.personal_information_row, null);
        }

        SMPERSONALINFO item = getItem(position);

        // Casting parent to ListView means this adapter works only inside a ListView.
        ListView listView = (ListView)parent;

        final CheckBox check = (CheckBox)convertView.findViewById(R.id.checkbox);

        if (listView.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
            check.setVisibility(View.GONE);
        } else {
            check.setVisibility(View.VISIBLE);

            // The listener is replaced before setChecked. On a recycled row, setChecked therefore
            // reports to this position's listener: restoring true onto a box that was unchecked
            // calls onCheckedChanged(position, true), which writes true back and notifies
            // mListener.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mCheckedList.set(position, isChecked);
                    if (mListener != null) {
                        mListener.OnChangeListCheck();
                    }
                }
            });
            check.setChecked(mCheckedList.get(position));
        }

        ImageView img = (ImageView)convertView.findViewById(R.id.user_avatar);
        // The avatar is hidden at the start of every bind, and getView itself never makes it
        // visible again.
        img.setVisibility(View.INVISIBLE);
        String img_url = item.strAvtSmlURL;
        img.setTag(img_url);
        DownloadImageTask task = new DownloadImageTask(img, mContext);
        if(task != null) {
            task.execute(img_url);
        }

        TextView title = (TextView)convertView.findViewById(R.id.title_text);
        title.setText(item.strMsgTitle);
        title.setTextColor(mTextColor[(int)item.iStatus]);

        // Unlike the dialog, the row shows only the elapsed-time part of the message time, with no
        // absolute date.
        Date dtDate = CommonUtil.unixTimeToDate(Integer.toString(item.iMsgTime));
        TextView time = (TextView)convertView.findViewById(R.id.time_text);
        time.setText(CommonUtil.diffTimeString(new Date(), dtDate));
        time.setTextColor(mTextColor[(int)item.iStatus]);

        return convertView;
    }

    /**
     * 選択状態のリストに未選択の行を1件追加する。
     */
    public void setCheckList() {

        // Call this once for each item added to the adapter, so that each position has a matching
        // entry.
        mCheckedList.add(false);

    }

    /**
     * 指定した位置の選択状態を変更する。
     */
    public void setCheck(int targetPosition, boolean flg) {

        mCheckedList.set(targetPosition, flg);

    }

    /**
     * 指定した位置が選択されているかを判定する。
     * @param targetPosition : 判定対象の位置
     * @return 選択されているならtrueを返す。
     */
    private boolean isChecked(int targetPosition) {

        return mCheckedList.get(targetPosition);

    }

    /**
     * 選択されている位置のリストを取得する。
     * @return 選択されている位置のリスト
     */
    public List<Integer> getCheckedPositionList() {

        List<Integer> pos = new ArrayList<Integer>();
        // isChecked is called for every index below getCount(), so mCheckedList must be at least
        // that long.
        for (int i = 0; i < getCount(); i++) {
            if (isChecked(i)) {
                pos.add(i);
            }
        }
        return pos;

    }

    /**
     * 選択されているGUIDのリストを取得する。
     * @return 選択されているGUIDのリスト
     */
    public int[] getCheckedGuidList() {

        // Two passes fill an array of the exact size. For example, checks [false, true, true] give
        // iCnt 2 and return the iMsgGuid values of items 1 and 2.
        int iCnt = 0;
        for (int i = 0; i < getCount(); i++) {
            if (isChecked(i)) {
                iCnt++;
            }
        }

        int[] n = new int[iCnt];

        int j = 0;
        for (int i = 0; i < getCount(); i++) {
            if (isChecked(i)) {
                n[j] = ((SMPERSONALINFO)getItem(i)).iMsgGuid;
                j++;
            }
        }
        return n;

    }

    /**
     * 全てをチェックする
     */
    public void checkAll() {

        // Only mCheckedList changes here. The listener is not called, and visible checkboxes
        // change only when getView binds their rows again.
        for (int i = 0; i < getCount(); i++) {
            setCheck(i, true);
        }

    }

    /**
     * 全てのチェックを外す
     */
    public void checkAllCancel() {

        for (int i = 0; i < getCount(); i++) {
            setCheck(i, false);
        }

    }

    /**
     * PersonalInformationList リスナー
     * リストのチェック状態の変更を通知する。
     */
    public interface PersonalInfoListListener {
        public void OnChangeListCheck();
    }

}
