/*
 * Decides which app-launch icons appear in a container and keeps the bundled PackageManager assets
 * installed in the app's Data/ExplorerHBP folder. Construction calls initExplorerHBP. When
 * ApplicationStatus reports PackageManager available and the stored version differs from the navi
 * core version, it copies the assets on a worker thread and then posts IPackageManager.ready to
 * the creating thread. isUpdated reports a refresh only after installation, and
 * checkNewUnlockedPackages records newly appeared package folders so that addIcon shows them
 * behind a simulated download. The shared status field moves from NOT_INSTALLED through INSTALLING
 * to INSTALLED, or back to NOT_INSTALLED when a copy fails.
 */
package jp.co.elbelio.smsfv.aa.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * PackageButtonコントローラ.<br>
 * 各アプリ起動ボタンの有効化を制御する.<br>
 * ロック解除されたパッケージや、ナビ本体のバージョンに応じたPackageManagerのインストール状態を管理する.<br>
 *
 */
public class PackageButtonController {
	/** HBPがあるフォルダ */
	private static final String AVAILABLE_PACKAGES = "Ex_Packages";
	/** PackageManagerのパッケージ名 */
	private static final String DEFAULT_PACKAGE = "PackageManager";

	/** HBPがあるフォルダ */
	private File hbpFolder = null;
	/** 直前のサインイン状態 */
	private boolean lastSignInStatus = false;
	/**
	 * This callback is set by setPm and run through the creating thread's Handler after an install
	 * attempt ends.
	 */
	private IPackageManager _pm = null;
	/**
	 * Both the calling thread and the install thread read and write this field.
	 */
	private Status status = Status.NOT_INSTALLED;
	/**
	 * Holds the folder time last reported by isUpdated; 0 forces the next installed-state check to
	 * report an update.
	 */
	private long mLastUpdated = 0;

	/** 前回までのパッケージ一覧 */
	private File[] unlockedFolders = null;

	/** Ex_Packagesフォルダ */
	private final File hbpExFolder = new File(Environment.getExternalStorageDirectory().getPath(), AVAILABLE_PACKAGES);

	/** ダウンロード中のパッケージ一覧 */
	private final ArrayList<String> downloading = new ArrayList<>();

	/**
     * コンストラクタ.<br>
     * @param activity FragmentActivity
     */
	public PackageButtonController(final FragmentActivity activity) {
		// Field initializers, including hbpExFolder, run before this body, so isNeeded can already
		// use them.
		this.hbpFolder = initExplorerHBP(activity);
	}

	/**
	 * PackageManagerが使用可能かの結果を返す.<br>
	 * @return 使用可能な場合はtrue
	 */
	public boolean isNeeded() {
		// When the Ex_Packages folder is absent, mLastUpdated is reset so that the next isUpdated
		// reports an update; the return value depends only on ApplicationStatus.
		final boolean connectCradle = hbpExFolder.exists();
		if (!connectCradle) {
			mLastUpdated = 0;
		}
		return ApplicationStatus.getInstance().isPackageManagerAvailable();
	}

	/**
	 * 前回確認時から更新されているか.<br>
	 * @param activity FragmentActivity
	 * @return 更新されている場合はtrueを返す、それ以外はfalseを返す
	 */
	public boolean isUpdated(final FragmentActivity activity) {
		boolean ret = false;
		this.hbpFolder = this.getExplorerHBP(activity);
		// Nothing is reported, and the sign-in state is not recorded, until installation has
		// finished.
		if (this.hbpFolder != null && Status.INSTALLED == this.status) {
			final long lastModified = this.hbpFolder.lastModified();
			final boolean isSignIn = ApplicationStatus.getInstance().isSignIn();
			// For example, with mLastUpdated 1000 and a folder time of 2000 the call returns true
			// and stores 2000; a second call with the same time and sign-in state returns false.
			if (isSignIn != this.lastSignInStatus || 0 == this.mLastUpdated || this.mLastUpdated < lastModified) {
				ret = true;
			}
			if (ret) {
				this.mLastUpdated = lastModified;
			}
			this.lastSignInStatus = isSignIn;
		}
		return ret;
	}

	/**
	 * 新しいロック解除されたアプリがないかチェック.<br>
	 * 
	 * @param hbpFolders パッケージリスト
	 */
	public void checkNewUnlockedPackages(final File[] hbpFolders) {
		// The first call only records the list, so no package is marked as downloading.
		if (this.unlockedFolders != null) {
			this.downloading.clear();
			// Folders are compared by name. For example, previous A, B and new A, B, C put only C
			// in downloading; a removed folder is simply dropped.
			for (int j = 0; j < hbpFolders.length; j++) {
				final File newOne = hbpFolders[j];
				int i = 0; 
				for (; i < this.unlockedFolders.length; i++) {
					if (newOne.getName().equals(this.unlockedFolders[i].getName())) {
						break;
					}
				}
				if (i == this.unlockedFolders.length) {
					// みつからない
					this.downloading.add(newOne.getName());
				}
			}
		}
		this.unlockedFolders = hbpFolders;
	}

	/**
	 * アイコンを追加する.<br>
	 * 各アプリの起動ボタンを有効化する.<br>
	 *
	 * @param zabuton 座布団
	 * @param icon アイコン
	 * @param appName アプリケーション名
	 */
	public void addIcon(final ViewGroup zabuton, final ViewGroup icon, final String appName) {
		// PackageManager goes first at index 0. A new package gets a placeholder appended now,
		// which its icon later replaces. Other icons are appended in call order.
		if (appName.equals(PackageButtonController.DEFAULT_PACKAGE)) {
			// PackageManagerは無条件で表示
			zabuton.addView(icon, 0);
		} else if (this.downloading.contains(appName)) {
			// ダウンロード中風に見せるための非同期処理開始
			new FakeDownloadPackageTask(zabuton, icon).execute();
		} else {
			// 順番に追加
			zabuton.addView(icon);
		}
	}

	/**
	 * PackageManagerのルートフォルダを返す.<br>
	 * 存在しない場合は生成して、返す.<br>
	 * @param activity FragmentActivity
	 * @return PackageManagerのルートフォルダ
	 */
	public File getExplorerHBP(final FragmentActivity activity) {
		// Initialization is retried while the folder is null, for example when PackageManager was
		// unavailable at construction.
		if (this.hbpFolder == null) {
			this.hbpFolder = this.initExplorerHBP(activity);
		}
		return this.hbpFolder;
	}

	/**
	 * PackageManagerの準備完了通知先を設定する.<br>
	 * @param pm IPackageManager
	 */
	public void setPm(final IPackageManager pm) {
		this._pm = pm;
	}

	/**
	 * PackageManagerのフォルダを初期化する.<br>
	 * 
	 * @param activity FragmentActivity
	 * @return PackageManagerフォルダ.<br>
	 * <ul>
	 *   <li>使用されない環境の場合: null</li>
	 *   <li>使用される環境の場合: フォルダ</li>
	 * </ul>
	 */
	private File initExplorerHBP(final FragmentActivity activity) {
		// PackageManagerが利用可能か
		final File f;
		final boolean packageManagerAvailable = this.isNeeded();

		if (!packageManagerAvailable) {
			f = null;
		} else {
			final String dataPath = activity.getFilesDir().toString();
			f = new File(dataPath, "Data/ExplorerHBP");
			if (!f.exists()) {
				f.mkdirs();
			}
			final SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
			final String local = sp.getString(DEFAULT_PACKAGE, "");
			final String naviCoreVersion = ApiSet.GC_All_GetVersion();
			// An empty stored version covers the first run, and any mismatch covers an update of
			// the navi core. Copying starts only from NOT_INSTALLED.
			if (local.equals("") || !local.equals(naviCoreVersion)) {
				// 初回起動 または 更新後初回
				LogUtil.log(1, "just after installed or updated");
				if (Status.NOT_INSTALLED == this.status) {
					// The Handler is bound to the calling thread's Looper, so ready() runs on that
					// thread after the copy.
					final Handler handler = new Handler();
					final Thread th = new Thread() {
						@Override
						public void run() {
							PackageButtonController.this.status = Status.INSTALLING;
							LogUtil.log(1, "start copying package manager");
							PackageButtonController.this.installPackageManager(activity.getAssets(), f);
							LogUtil.log(1, "end copying package manager");
							// The status is still INSTALLING only if installPackageManager did not
							// reset it after a failure.
							if (Status.INSTALLING == PackageButtonController.this.status) {
								PackageButtonController.this.status = Status.INSTALLED;
								// The version is stored only after the copy has completed, so an
								// interrupted or failed copy is repeated on the next start.
								final SharedPreferences.Editor editor = sp.edit();
								editor.putString(DEFAULT_PACKAGE, naviCoreVersion);
								editor.commit();
							}
							// ready() is posted whether the copy succeeded or failed.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (PackageButtonController.this._pm != null) {
										PackageButtonController.this._pm.ready();
									}
								}
							});
						}
					};
					th.start();
				}
			} else {
				LogUtil.log(1, "already executed before");
				// Matching versions mean the files are already in place, so the status becomes
				// INSTALLED without copying and without calling ready().
				this.status = Status.INSTALLED;
			}
		}
		return f;
	}

	/**
	 * アセットにあるHTMLファイル等をストレージにコピーする.<br>
	 */
	private void installPackageManager(final AssetManager assetManager, final File dest) {
		try {
			this.copyRecursively(assetManager, DEFAULT_PACKAGE, dest);
		} catch (final IOException e1) {
			// The failure is printed, and the status returns to NOT_INSTALLED so the version is not stored.
			e1.printStackTrace();
			this.status = Status.NOT_INSTALLED;
		}
	}

	/**
	 * アセットを再帰的にコピーする.<br>
	 * 
	 * @param assetManager AssetManager
	 * @param src コピー元
	 * @param dest コピー先
	 * @throws IOException IOException
	 */
	private void copyRecursively(final AssetManager assetManager, final String src, final File dest) throws IOException {
		// A non-empty list means src is an asset folder: the same relative path is made under dest
		// and each entry is copied recursively. An empty list is treated as a file; for example,
		// PackageManager/a.html goes to dest/PackageManager/a.html.
		final String[] files = assetManager.list(src);
		if (files.length > 0) {
			final File d = new File(dest, src);
			// mkdir makes only one level; its parent already exists because folders are created
			// top down from dest.
			d.mkdir();
			for (final String file : files) {
				this.copyRecursively(assetManager, src + "/" + file, dest);
			}
		} else {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(src);
				final File outFile = new File(dest, src);
				out = new FileOutputStream(outFile);
				final byte[] buff = new byte[1024];
				int len = 0;
				// The asset is copied in 1 KB chunks until read returns -1 at its end.
				while ((len = in.read(buff)) > 0) {
					out.write(buff, 0, len);
				}
			} finally {
				// Output is flushed and closed before the input, and each stream is closed only if
				// it was opened.
				if (out != null){
					out.flush();
					out.close();
				}
				if (in != null) {
					in.close();
				}
			}
		}
	}

	/**
	 * 状態.<br>
	 */
	private enum Status {
		/** インストールされていない場合 */
		NOT_INSTALLED,
		/** インストール中の場合 */
		INSTALLING,
		/** インストールされている場合 */
		INSTALLED,
	}

	/**
	 * Receives notice that an install attempt has ended; in this class ready() is called only from
	 * the Runnable posted by the install thread.
	 */
	public interface IPackageManager {
		void ready();
	}
}
