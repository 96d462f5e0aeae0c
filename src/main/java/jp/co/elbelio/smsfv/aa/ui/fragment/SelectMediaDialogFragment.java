/*
 * Shows a dialog that cannot be cancelled and offers a single choice of storage locations, then
 * reports the chosen path to the host activity. getExternalMediaPath builds the path list.
 * onCreateDialog turns each path into a label and keeps the selected index in mChoiceMedia. The OK
 * button passes the path at that index to the SelectMediaListener captured in onAttach. Below API
 * 19 the list is extended with mount points read from vold.fstab, each one confirmed against
 * /proc/mounts by isMounted.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.elmeno.d_rive.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import jp.co.elbelio.smsfv.aa.constract.Constract;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 使用可能なSDカードリスト表示用DialogFragment
 *
 */
public class SelectMediaDialogFragment extends DialogFragment {
    /**
     * Argument key; when the fragment arguments contain it, its string replaces the default dialog
     * title.
     */
    public static final String DIALOG_TITLE = "dialog_title";

    /**
     * SDカードを選択した時のリスナー
     */
    public interface SelectMediaListener {
        public void onSelectMedia(String selectMedia);
        public void onSelectMediaCancel();
    }

    /**
     * Filled in onCreateDialog in the same order as the dialog items, so mChoiceMedia indexes
     * both.
     */
    private List<String> mMediaPathList = null;
    /**
     * Index of the highlighted item; starting at 0 preselects the first location, and the OK
     * button reads it.
     */
    private int mChoiceMedia = 0;
    /**
     * Stays null when the host activity does not implement SelectMediaListener, and OK then
     * reports nothing.
     */
    private SelectMediaListener mListener = null;

    /* (非 Javadoc)
     * @see android.app.DialogFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {         
        super.onAttach(activity);

        try {
            // A host that is not a listener only gets the cast failure logged; the dialog still
            // shows.
            mListener = (SelectMediaListener)activity;
        } catch (ClassCastException e){
            LogUtil.log(4, "ClassCastException :" + e);
        }
    }

    @Override
    @TargetApi(9)
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mMediaPathList = getExternalMediaPath();
        String[] item_list = new String[mMediaPathList.size()];
        String external_storage = "";

        // The built-in storage root is recorded only when primary external storage is not
        // removable (the check needs API 9); otherwise external_storage stays empty and entries
        // get the SD card label.
        if (Build.VERSION.SDK_INT >= 9 && !Environment.isExternalStorageRemovable()) {
            external_storage = Environment.getExternalStorageDirectory().getPath();
        }
        for (int i = 0; i < item_list.length; i++) {
            // The label uses the part of each path before Constract.EXPLORER_DIR (without its
            // closing '/'), compared with the built-in storage root.
            int index = mMediaPathList.get(i).indexOf(Constract.EXPLORER_DIR);
            String path = mMediaPathList.get(i).substring(0, index - 1);
            if (path.equals(external_storage)) {
            	item_list[i] = getString(R.string.dir_main_body);
            } else {
            	item_list[i] = getString(R.string.dir_sdcard) + "(" + path + ")";
            }
        }

    	String title = getString(R.string.dlg_title_save_map_area);
    	if ( (getArguments() != null) && (getArguments().containsKey(DIALOG_TITLE)) ) {
    		title = getArguments().getString(DIALOG_TITLE);
    	}
        // setCancelable(false) stops dismissal by touching outside, and the key listener below
        // swallows Back, so OK is the only button that closes the dialog.
        return new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(title)
            .setSingleChoiceItems(item_list, mChoiceMedia
                    , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only records the choice; nothing is reported until OK is pressed.
                    mChoiceMedia = which;
                }
            })
            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes the full stored path, not the displayed label.
                    if (mListener != null) {
                        mListener.onSelectMedia(mMediaPathList.get(mChoiceMedia));
                    }
                }
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean ret = false;
					// Returning true consumes Search, Menu and Back, so they neither dismiss the
					// dialog nor reach the activity; other keys return false and are handled
					// normally.
					switch(keyCode){
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_BACK:
						ret = true;
						break;
					default:
						break;
					}
					return ret;
				}
			})
            .create();
    }

    /**
     * Returns app-specific external directories first, then on devices below API 19 any extra
     * mounted points with EXPLORER_DIR appended; the list can be empty.
     */
    public List<String> getExternalMediaPath() {
    	List<String> mountSdCardPaths = new ArrayList<String>();
    	
        // アプリ固有の外部ストレージ領域からマウント場所を取得
   		File[] f = ContextCompat.getExternalFilesDirs(getActivity(), null);
		for (File file:f) {
			// getExternalFilesDirs gives null for storage that is not currently available, so
			// those slots are skipped.
			if (null == file) continue;
			mountSdCardPaths.add(file.toString());
		}
   		if (Build.VERSION.SDK_INT < 19) {
            //  sdcard paths
            HashSet<String> sdCardPathSet = new HashSet<String>();

            // Falls back to /etc/vold.fstab; if neither file exists, only the app-specific
            // directories are returned.
            File vold_fstab = new File("/system/etc/vold.fstab");
            if (!vold_fstab.exists()) {
                vold_fstab = new File("/etc/vold.fstab");
            }
            if (vold_fstab.exists()) {
                Scanner scanner = null;
                try {
                    scanner = new Scanner(new FileInputStream(vold_fstab));
                    while (scanner.hasNextLine()) {
                        String line = scanner.nextLine();
                        if (line.startsWith("dev_mount")
                                || line.startsWith("fuse_mount")) {
                            // Tabs become spaces and runs of spaces split the line, so the third
                            // token is the mount point, e.g. "dev_mount sdcard /mnt/sdcard auto"
                            // gives "/mnt/sdcard"; the HashSet drops duplicates.
                            String path = line.replaceAll("\t", " ").split(" +")[2];
                            sdCardPathSet.add(path);
                        }
                    }
                } catch (FileNotFoundException e) {
                    LogUtil.log(4, "FileNotFoundException :" + e);
                } finally {
                    if (scanner != null) {
                        scanner.close();
                    }
                }
            }

            // external storage path
            sdCardPathSet.remove(Environment.getExternalStorageDirectory().getPath());

            // mounted check
            for (String path : sdCardPathSet) {
                // Only paths found in /proc/mounts are kept, and EXPLORER_DIR is appended so
                // onCreateDialog can locate it when building labels.
                if (isMounted(path)) {
                	mountSdCardPaths.add(path + "/" + Constract.EXPLORER_DIR);
                }
            }
   		}
        return mountSdCardPaths;
    }

    /**
     * Scans /proc/mounts for any line that contains path as a substring, so a path that is a
     * prefix of another mount point also matches; returns false when the file cannot be opened or
     * no line matches.
     */
    private boolean isMounted(String path) {
        boolean ret = false;
        Scanner scanner = null;
        try {
            File mounts = new File("/proc/mounts");
            scanner = new Scanner(new FileInputStream(mounts));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.contains(path)) {
                    ret = true;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            LogUtil.log(4, "FileNotFoundException :" + e);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return ret;
    }
}
