/*
 * Holds the process-wide state for Talk picture attachments: a temporary image directory, the
 * camera output URI, the file picked from the gallery or camera, IDs, list-display flags and an
 * accumulated unread list. initialize must run first to set the context and create the directory
 * under FILE_PATH. After that, excuteGallery and excuteCamera turn an activity result into a File,
 * check it and keep it as tempFile. Gallery picks are accepted only when their first eight bytes
 * match a JPEG, PNG or GIF header in ImageType, and camera shots are handed to the media scanner.
 * finish deletes the directory's files and resets the stored IDs, files, flags and list.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * Talk 添付画像操作 コンテンツクラス。
 *
 */
public class ChatOperationContent {

    // 一時保存ディレクトリ定数
    private static final String defvalue = "/mnt/sdcard/Android/data/jp.co.elbelio.smsfv.aa/files";
    /**
     * Computed once when the class loads, so a later change to the APP_FOLDER_PATH preference does
     * not move the directory; defvalue is passed as the getString default, and the trailing slash
     * lets file names be appended directly.
     */
    public static final String FILE_PATH = Preferences.getInstance().getString(
            Preferences.Key.APP_FOLDER_PATH, defvalue)
            + "/Image/";
    // ファイル命名定
    public static final String FILE_PREFIX = ".jpg";
    public static final String FILE_NAME = "talk_attach_picture";
    public static final String FILE_FORMAT = "yyyy-MM-dd HH_mm_ss_SSS";

    private static final String FILE_FILTER = "(?i)(.*)\\.(jpg|jpeg|png|bmp|gif)$";

    // ChatOperationContent エンティティー
    private static ChatOperationContent instance = null;
    /**
     * Static, unlike the other fields, so it is shared through the class rather than the instance;
     * finish still resets it.
     */
    private static String copyTempGemId = null;
    /**
     * Set only by the first initialize call after construction or finish; later initialize calls
     * keep the earlier context.
     */
    private Context mContext = null;
    // カメラ用uri
    private Uri cameraImageUrl = null;
    // ギャラリー返却用ファイル
    private File tempFile = null;
    // ＧＥＭＩＤ
    private String tempGemId = null;
    // ルームID
    private String roomId = null;
    // Talk一覧表示状態
    private boolean displayChat = false;
    // Talk一覧付加更新
    private boolean displayChatUpdate = false;
    // 未読件数リスト
    private List<ChatEntity> unreadListEntity = new ArrayList<ChatEntity>();
    // 一時保存ディレクトリ
    private File dir = null;

    //添付ファイルをリストア用の変数
    private String userSig = null;

    /**
     * コンストラクタ。
     */
    private ChatOperationContent() {
    }

    /**
     * インスタンスの取得
     *
     * @return
     */
    public static ChatOperationContent getInstance() {
        // Created on first use; finish does not reset it, so the same instance is returned for the
        // life of the process.
        if (instance == null) {
            instance = new ChatOperationContent();
        }

        return instance;
    }

    /**
     * アプリケーションコンテキスト初期化、画像一時保存用ディレクトリの生成
     *
     * @param aContext
     */
    public void initialize(Context aContext) {

        if(mContext == null) {
            mContext = aContext;
        }

        // The directory is set up again on every call, so calling initialize after finish restores
        // the dir that deleteDir dropped.
        String etrasusDirPath = FILE_PATH;
        dir = new File(etrasusDirPath);
        if(!dir.exists()) {
            // If creation fails a toast and a log entry are produced, but dir keeps the path, so
            // later code sees a non-null dir that does not exist.
            if(!dir.mkdirs()) {
                Toast.makeText(mContext, mContext.getString(R.string.msg_failed_create_directory_error)
                        ,Toast.LENGTH_SHORT).show();
                LogUtil.log(4, "Fail to make directory");
            }
        }
    }

    /**
     * 終了処理
     *
     */
    public void finish() {

        // The context is cleared before deleteDir, so a failure to remove the directory during
        // finish shows no toast.
        mContext = null;
        deleteDir();
        setTempFile(null);
        setTempGemId(null);
        setCameraImageUrl(null);
        setRoomId(null);
        setCopyTempGemId(null);
        setDisplayChat(false);
        setDisplayChatUpdate(false);
        unreadListEntity.clear();
        setUserSig(null);
    }

    /**
     * ギャラリー返却用ファイルの取得
     *
     * @return
     */
    public File getTempFile() {
        return tempFile;
    }

    /**
     * ギャラリー返却用ファイルの設定
     *
     * @param aTempFile
     */
    public void setTempFile(File aTempFile) {
        this.tempFile = aTempFile;
    }

    /**
     * ＧＥＭＩＤの取得
     *
     * @return
     */
    public String getTempGemId() {
        return tempGemId;
    }

    /**
     * ＧＥＭＩＤの設定
     *
     * @param aTempGemId
     */
    public void setTempGemId(String aTempGemId) {
        this.tempGemId = aTempGemId;
    }

    /**
     * カメラ用uriの設定
     *
     * @param aCameraImageUrl
     */
    public void setCameraImageUrl(Uri aCameraImageUrl) {
        this.cameraImageUrl = aCameraImageUrl;
    }

    public static String getCopyTempGemId() {
        return copyTempGemId;
    }

    public static void setCopyTempGemId(String aCopyTempGemId) {
        copyTempGemId = aCopyTempGemId;
    }

    /**
     * ルームIDの取得
     *
     * @return roomId
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * ルームIDの設定
     *
     * @param roomId
     *            the roomId to set
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 未読リスト(一覧)を取得する
     *
     * @return unreadList
     */
    public List<ChatEntity> getUnreadListEntity() {
        // Returns the live list rather than a copy, so callers' changes affect the stored entries;
        // it is emptied only by finish.
        return unreadListEntity;
    }

    /**
     * 未読リストに未読リスト(一覧)を追加する
     *
     * @param unreadList
     */
    public void setUnreadListEntity(List<ChatEntity> unreadList) {

        if(unreadListEntity == null)
            return;

        // A null or empty argument leaves the stored list unchanged.
        if(unreadList == null || unreadList.size() <= 0)
            return;

        // Entries are appended, never replaced, so passing the same list twice stores each entry
        // twice.
        for(ChatEntity unread : unreadList) {
            unreadListEntity.add(unread);
        }
    }

    public boolean isDisplayChatUpdate() {
        return displayChatUpdate;
    }

    public void setDisplayChatUpdate(boolean displayChatUpdate) {
        this.displayChatUpdate = displayChatUpdate;
    }

    /**
     * Talk一覧表示状態取得
     *
     * @return
     */
    public boolean isDisplayChat() {
        return displayChat;
    }

    /**
     * Talk一覧表示状態設定
     *
     * @param check
     */
    public void setDisplayChat(boolean check) {
        this.displayChat = check;
    }

    /**
     * ディレクトリ削除
     *
     */
    public void deleteDir() {
        // Nothing happens when initialize has not run or the directory is already gone, and dir is
        // then left as it is.
        if(dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null when the path cannot be listed as a directory; nothing is deleted
        // then and dir keeps its value.
        File[] childFileList = dir.listFiles();
        if(childFileList == null) {
            return;
        }
        for(File childFile : childFileList) {
            // Only plain files directly inside are removed; any subdirectory stays, and the
            // directory delete below then fails.
            if(childFile.isFile()) {
                childFile.delete();
            }
        }

        // The failure toast needs a context, so it appears only while one is set.
        if (!dir.delete() && mContext != null) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.msg_failed_delete_directory_error),
                    Toast.LENGTH_SHORT).show();
        }
        // dir is dropped even when the delete failed, so later deleteDir calls do nothing until
        // initialize runs again.
        dir = null;
    }

    /**
     * Forgets the chosen file and its ID without touching anything on disk.
     */
    public void clearTempInfo() {
        setTempFile(null);
        setTempGemId(null);
    }

    /**
     * Turns a gallery pick result into a File or null. A cancelled result or a null intent returns
     * null with no message. A file that cannot be resolved, is missing or is not a recognised
     * image shows a toast and returns null. A valid image is stored as tempFile and returned.
     */
    public File excuteGallery (Intent intent, int resultcode) {

        File rtn = null;

        if(Activity.RESULT_OK != resultcode) {
            return rtn;
        }

        if(intent != null) {
            Uri uri = intent.getData();

            File gallery = CmnUtil.getUriFile(uri, mContext);
            // isFileType inspects header bytes, so a file whose name ends in .jpg but holds other
            // data is rejected.
            if(gallery == null || !gallery.exists() || !isFileType(gallery)) {
                Toast.makeText(mContext, mContext.getString(R.string.msg_select_appended_file_error), Toast.LENGTH_SHORT).show();
                return rtn;
            } else {
                LogUtil.log(4, mContext.getString(R.string.gallery_return) + gallery.getAbsolutePath());
                rtn = gallery;
                setTempFile(rtn);
            }
        }

        return rtn;
    }

    /**
     * Resolves a camera result in two tries: first the URI stored by setCameraImageUrl, then the
     * intent's data URI if the first gives no existing file. Example: with cameraImageUrl null and
     * an intent carrying data, the intent's file is returned.
     */
    public File excuteCamera(Intent intent, int resultcode) {
        File rtn = null;

        if(Activity.RESULT_OK == resultcode) {
            File camera = null;
            if(cameraImageUrl != null) {
                camera = CmnUtil.getUriFile(cameraImageUrl, mContext);
            }
            if(camera == null || !camera.exists()) {
                if(intent != null && intent.getData() != null) {
                    camera = CmnUtil.getUriFile(intent.getData(), mContext);
                }
            }
            // With an OK result but no file found, a toast is shown and cameraImageUrl is kept.
            if(camera == null || !camera.exists()) {
                Toast.makeText(mContext, mContext.getString(R.string.msg_failed_in_select),
                        Toast.LENGTH_SHORT).show();
                return rtn;
            } else {
                rtn = camera;
                // Unlike gallery picks, camera files are not passed through isFileType; the file
                // is registered with the media scanner before being stored.
                setGallery(rtn);
                setTempFile(rtn);
                LogUtil.log(4, mContext.getString(R.string.camera_return) + rtn.getAbsolutePath());
            }
        } else {
            // カメラ撮影が完了しなかった場合、取得用エントリを削除
            deleteCameraUriImage();
        }

        return rtn;

    }

    /**
     * Asks the media scanner to index one file, declared as image/jpeg; the scan runs
     * asynchronously and the empty listener ignores its result. Does nothing without a context or
     * a file.
     */
    private void setGallery(File actual) {
        if(mContext == null || actual == null)
            return;

        String[] paths = new String[] { actual.getAbsolutePath() };
        String[] mimeTypes = new String[] { "image/jpeg" };

        MediaScannerConnection.OnScanCompletedListener mScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        };

        MediaScannerConnection.scanFile(mContext,	paths, mimeTypes,
                mScanCompletedListener);
    }

    /**
     * Deletes the file behind the camera URI after a cancelled shot and clears the URI whether or
     * not a file was found, so a new shot needs setCameraImageUrl again.
     */
    private void deleteCameraUriImage() {
        if(cameraImageUrl != null) {
            File file = CmnUtil.getUriFile(cameraImageUrl, mContext);
            if(mContext != null && file != null && file.exists() && file.isFile()) {
                file.delete();
            }
            cameraImageUrl = null;
        }
    }

    /**
     * True only for an existing regular file whose first eight bytes match a known header; a
     * missing file, a directory, a read error or an unknown header all give false, and read errors
     * are logged rather than thrown.
     */
    public boolean isFileType(File uriFile) {
        boolean ret = false;

        if (uriFile == null || !uriFile.exists() || !uriFile.isFile()) {
            return ret;
        }

        try {
            ImageType.Format f = ImageType.getFormat(uriFile);
            // Format.toString returns formatName, and the UNKNOWN constant's formatName is
            // ImageType.UNKNOWN, so this test fails only for an unrecognised header.
            if (!f.toString().equals(ImageType.UNKNOWN)) {
                ret = true;
            }
        } catch (IOException e) {
            LogUtil.log(1, "IOException error:" + e.getMessage());
        }

        return ret;
    }

    /**
     * 本体ファイルを取得したかどうかを取得する
     *
     * @return
     */
    public String getUserSig() {
        return userSig;
    }

    /**
     * 本体ファイルを取得したかどうかを設定する
     *
     * @param userSig
     *
     */
    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * Identifies an image by packing its first eight bytes big-endian into a long and comparing
     * that with per-format signature constants.
     */
    private static class ImageType {
        private enum Format {
            JPEG(ImageType.JPEG),
            GIF(ImageType.GIF),
            PNG(ImageType.PNG),
            UNKNOWN(ImageType.UNKNOWN);

            public final String formatName;

            Format(String formatName) {
                this.formatName = formatName;
            }

            @Override
            public String toString() {
                return formatName;
            }
        }

        public static final String JPEG = "jpg";
        public static final String GIF = "gif";
        public static final String PNG = "png";
        public static final String UNKNOWN = "UNKNOWN";

        /**
         * Compared in getFormat(byte[]) against the packed header, masked for jpeg and gif and
         * exactly for png.
         */
        private static final long jpeg = 0xffd8000000000000L;
        private static final long gif = 0x4749460000000000L;
        private static final long png = 0x89504e470d0a1a0aL;

        /**
         * Opens the file, classifies it from its header and closes the stream in finally, so the
         * stream is released even when reading throws.
         */
        private static Format getFormat(File file) throws IOException {
            FileInputStream s = null;
            try {
                s = new FileInputStream(file);

                return getFormat(s);
            } finally {
                if (s != null) {
                    s.close();
                }
            }
        }

        private static Format getFormat(InputStream in) throws IOException {
            in.mark(8);

            byte[] data = new byte[8];

            // A single read may return fewer than eight bytes; any short read, including a file
            // under eight bytes or an empty file where read returns -1, gives UNKNOWN.
            int numRead = in.read(data, 0, data.length);

            if (numRead != data.length) {
                return Format.UNKNOWN;
            } else {
                return getFormat(data);
            }
        }

        public static Format getFormat(byte[] data) {
            // An array shorter than eight bytes cannot hold a full header; in longer arrays only
            // indexes 0 to 7 are read.
            if (data.length < 8) {
                return Format.UNKNOWN;
            }

            // Byte 0 lands in the top eight bits and byte 7 in the bottom eight. Bytes 1 to 7 are
            // masked with 0xff so a negative byte such as -128 contributes 0x80 instead of
            // sign-extended ones; byte 0 needs no mask because shifting by 56 pushes its extension
            // bits out.
            long state =
                    (((long) data[0]) << 56) |
                    (((long) (data[1] & 0x00ff)) << 48) |
                    (((long) (data[2] & 0x00ff)) << 40) |
                    (((long) (data[3] & 0x00ff)) << 32) |

                    (((long) (data[4] & 0x00ff)) << 24) |
                    (((long) (data[5] & 0x00ff)) << 16) |
                    (((long) (data[6] & 0x00ff)) << 8) |
                    (((long) (data[7] & 0x00ff)));

            long imageType = state;

            // A header matches when its leading bytes equal the constant's signature bytes, so the
            // constant's trailing zero bytes are ignored. JPEG is tested first, then PNG, then GIF,
            // and the first match wins.
            if ((imageType & 0xffff000000000000L) == jpeg) {
                return Format.JPEG;
            } else if (imageType == png) {
                return Format.PNG;
            } else if ((imageType & 0xffffff0000000000L) == gif) {
                return Format.GIF;
            } else {
                return Format.UNKNOWN;
            }
        }
    }
}
