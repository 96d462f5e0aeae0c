/*
 * Backs an ExpandableListView of friend groups, each holding child user rows with a checkbox, an
 * icon and a delete button. Two lists are kept: continentList is the full list, held by reference
 * from the caller and edited in place on delete, and parentList is what is displayed, rebuilt by
 * filter() from continentList. refresh() replaces both lists and re-applies the last filter
 * keyword. Group, child, checkbox and delete clicks go through this adapter, and the first three
 * are forwarded to an optional ItemClickListener.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserListViewInfo;
import jp.co.elbelio.smsfv.aa.domain.chat.UserListViewInfo.ListViewChildInfo;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;

/**
 * 友達リスト用ExpandableListViewアダプタ
 */
public class FriendExpandableListAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private LayoutInflater inflater = null;

    private Context mContext = null;

    /**
     * Displayed groups. After a keyword filter these are new UserListViewInfo objects that share
     * GroupInfo and child objects with continentList.
     */
    private List<UserListViewInfo> parentList = null;

    /**
     * Full list; the same object as the caller's list, so deletions are visible to the caller as
     * well.
     */
    private List<UserListViewInfo> continentList = null;

    /**
     * Last keyword given to filter(); refresh() re-applies it so a data update keeps the current
     * search.
     */
    private String filterKey = null;

    private ItemClickListener mListener = null;

    /**
     * コンストラクタ
     * 
     * @param listViewInfoList
     * @param context [in]コンテキスト
     */
    public FriendExpandableListAdapter(Context context, List<UserListViewInfo> listViewInfoList) {
        super();

        // A copy, so that filter() can clear the displayed list without emptying the caller's
        // list.
        parentList = new ArrayList<UserListViewInfo>(listViewInfoList);
        continentList = listViewInfoList;

        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // All positional getters read parentList, so positions always refer to the filtered view.
        return parentList.get(groupPosition).getChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition).getGroupInfo();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parentList.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is passed in; recycled views are fully
            // rebound below.
            convertView = inflater.inflate(R.layout.list_item_friend_group, null);
        }

        ImageView indicator = (ImageView) convertView.findViewById(R.id.imageview_indicator);

        // The indicator shows the close image while the group is expanded and the open image while
        // collapsed.
        if (isExpanded) {
            indicator.setImageResource(R.drawable.friend_close);
        } else {
            indicator.setImageResource(R.drawable.friend_open);
        }

        TextView groupTextView = (TextView) convertView.findViewById(R.id.textview_group_name);

        groupTextView.setText(parentList.get(groupPosition).getGroupInfo().getGroupName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_friend_child, null);
        }

        // A new listener per bind captures the current positions, so a recycled row never acts on
        // a stale item.
        BtnClickListener listener = new BtnClickListener(groupPosition, childPosition);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(listener);
        checkBox.setVisibility(parentList.get(groupPosition).getGroupInfo().getCheckBoxVisible());
        checkBox.setChecked(parentList.get(groupPosition).getChildList().get(childPosition)
                .isChecked());

        ImageView userIconImageView = (ImageView) convertView.findViewById(R.id.imageview_friend);
        setUserIcon(userIconImageView, groupPosition, childPosition);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_friend_delete);
        imageView.setVisibility(parentList.get(groupPosition).getGroupInfo()
                .getDeleteImageViewVisible());
        imageView.setOnClickListener(listener);

        TextView friendTextView = (TextView) convertView.findViewById(R.id.textview_friend_name);

        // An empty nickname falls back to the user id for display, though filter() matches on
        // nickname only.
        String dispName = parentList.get(groupPosition).getChildList().get(childPosition)
                .getNickname();
        if (CommonUtil.isNullString(dispName)) {
            dispName = parentList.get(groupPosition).getChildList().get(childPosition).getUserId();
        }
        friendTextView.setText(dispName);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        if (mListener != null) {
            mListener.groupClick(parentList.get(groupPosition));
        }
        // Returning false lets the ExpandableListView carry on with its default expand and
        // collapse.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
            int childPosition, long id) {
        if (mListener != null) {
            mListener.childClick(parentList.get(groupPosition).getChildList().get(childPosition));
        }
        return false;
    }

    public ItemClickListener getListener() {
        return mListener;
    }

    public void setListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Touches the icon only when the group asks for it to be VISIBLE; missing bitmaps get the
     * default user_icon resource.
     */
    private void setUserIcon(ImageView userIconImageView, int groupPosition, int childPosition) {
        int state = parentList.get(groupPosition).getGroupInfo().getUserIconImageViewVisible();
        if (state == View.VISIBLE) {
            userIconImageView.setVisibility(state);
            Bitmap bitmap = parentList.get(groupPosition).getChildList().get(childPosition)
                    .getUserIconBitmap();
            if (bitmap != null) {

                userIconImageView.setImageBitmap(bitmap);
            } else {
                userIconImageView.setImageResource(R.drawable.user_icon);
            }
        }

    }

    /**
     * notifyDataSetChanged is called again inside filter(), after parentList has been rebuilt.
     */
    public void refresh(List<UserListViewInfo> updataList) {
        this.parentList = new ArrayList<UserListViewInfo>(updataList);
        continentList = updataList;
        notifyDataSetChanged();
        filter(filterKey);
    }

    /**
     * Case-insensitive substring match on nickname. A null or empty keyword shows every group.
     * Otherwise a group is kept only if at least one child matches, and it keeps just those
     * children; for example "ab" keeps "Abe" and drops "Bob". Children with a null nickname never
     * match.
     */
    public void filter(String keyWord) {
        filterKey = keyWord;
        parentList.clear();

        if (CommonUtil.isNullString(keyWord)) {
            parentList.addAll(continentList);
        } else {
            String tmpKeyWord = keyWord.toLowerCase();

            // 親リストを見る
            for (UserListViewInfo continent : continentList) {
                // 子リストを見る
                List<ListViewChildInfo> countryList = continent.getChildList();
                List<ListViewChildInfo> newList = new ArrayList<ListViewChildInfo>();

                // 子リストに、検索キーワードが含まれるかを確認
                for (ListViewChildInfo country : countryList) {
                    if (country.getNickname() != null
                            && country.getNickname().toLowerCase().contains(tmpKeyWord)) {
                        newList.add(country);
                    }
                }

                // 検索キーワードを含むものが一つでもある場合リストに追加
                if (newList.size() > 0) {
                    UserListViewInfo nContinent = new UserListViewInfo();
                    nContinent.setGroupInfo(continent.getGroupInfo());
                    nContinent.setChildList(newList);
                    parentList.add(nContinent);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Positions arrive from the displayed list. They are mapped to continentList by GroupInfo
     * identity and by child indexOf, then the user is removed, the group is dropped if it ends up
     * empty, the user is deleted through RoomManager, and the view is rebuilt via refresh().
     */
    private void deleteListItem(int groupPosition, int childPosition) {

        if ((null != continentList) && (parentList.size() > groupPosition)) {

            // 表示中（絞り込み後）の位置を全体リストの位置に置き換える
            UserListViewInfo shown = parentList.get(groupPosition);
            ListViewChildInfo child = shown.getChildList().get(childPosition);
            for (int i = 0; i < continentList.size(); i++) {
                // Identity comparison works because filtered groups reuse the original GroupInfo
                // object.
                if (continentList.get(i).getGroupInfo() == shown.getGroupInfo()) {
                    groupPosition = i;
                    childPosition = continentList.get(i).getChildList().indexOf(child);
                }
            }

            String userId = continentList.get(groupPosition).getChildList().get(childPosition)
                    .getUserId();

            continentList.get(groupPosition).getChildList().remove(childPosition);
            if (continentList.get(groupPosition).getChildList().size() <= 0) {
                continentList.remove(groupPosition);
            }
            
            // ユーザー情報をDBから削除する。
            RoomManager.getInstance().deleteUserEntity(userId);
            refresh(continentList);

        }
    }

    /**
     * 友達リストを返す.
     * 
     * @return continentList
     */
    public List<UserListViewInfo> getContinentList() {
        return continentList;
    }

    // インナークラス
    private class BtnClickListener implements View.OnClickListener {
        /**
         * -1 until set by the constructor; each instance is tied to a single bound row.
         */
        private int groupPosition = -1;

        private int childPosition = -1;

        public BtnClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View view) {
            int state = view.getId();
            switch (state) {

                case R.id.imageview_friend_delete:
                    deleteListItem(groupPosition, childPosition);
                    break;
                case R.id.checkbox:
                    // The checked state is written to the child object, which continentList
                    // shares, so it survives re-filtering.
                    boolean isCheck = ((CheckBox) view).isChecked();
                    parentList.get(groupPosition).getChildList().get(childPosition)
                            .setChecked(isCheck);
                    if (mListener != null) {
                        mListener.checkClick(isCheck);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks for the owning screen; all are optional since each call site checks for null.
     */
    public interface ItemClickListener {
        public void groupClick(UserListViewInfo info);

        public void childClick(ListViewChildInfo info);

        public void checkClick(boolean isCheck);
    }
}
