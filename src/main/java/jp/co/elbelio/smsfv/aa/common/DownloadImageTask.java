/*
 * Loads a Drawable for a URL on a background thread and sets it on an ImageView, using a static
 * in-memory cache shared by all tasks. The constructor records the view's tag. doInBackground
 * checks the cache, fetches through CmnUtil.getDrawable on a miss and stores the result.
 * onPostExecute draws only if the view still carries that tag, so a view that has been re-tagged
 * in the meantime is left alone.
 */
package jp.co.elbelio.smsfv.aa.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * 非同期画像ダウンロードクラス 
 * ・タグが一致するImageViewにのみ描画を行う
 */
public class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

	/**
	 * Static, so cached images outlive each task. Entries are only added; clearCache replaces the
	 * whole map.
	 */
	private static HashMap<String, Drawable> mCache = new HashMap<String, Drawable>();

	/** 画像ダウンロードを行う際に同期をとるためのコンテキスト */
	private Context mContext;

	/** イメージ描画先のImageView */
	private ImageView mImageView;

	/** 判定用 */
	private String mTag;

	/**
	 * コンストラクタ
	 * @param imageView
	 * 		画像を表示するImageView
	 * @param context
	 * 		同期をとるためのコンテキスト
	 */
	public DownloadImageTask(ImageView imageView, Context context) {
		mImageView = imageView;
		mContext = context;
		// The view must already have a tag, or toString throws. Because onPostExecute compares
		// this String with the live tag, a non-String tag never matches.
		mTag = imageView.getTag().toString();
	}

	/**
	 * バックグラウンドで画像をダウンロードする
	 * @param urls
	 * 		ダウンロード対象のURLリスト
	 */
	@Override
	protected Drawable doInBackground(String... urls) {
		// Locking on the context means tasks given the same context fetch one at a time, so a
		// later task for the same URL can find the image already cached.
		synchronized (mContext) {
			Drawable img = null;
			try {
				/* キャッシュに存在する場合はキャッシュを使い、無い場合は取得してキャッシュする */
				img = getImage(urls[0]);
				if (img == null) {
					img = CmnUtil.getDrawable(urls[0]);
					setImage(urls[0], img);
				}
			} catch (Exception e) {
				img = null;
			}
			return img;
		}
	}

	/**
	 * onPostExecuteイベントでImageViewにイメージを設定する
	 * @param result
	 * 		画像が格納されたDrawableオブジェクト
	 */
	@Override
	protected void onPostExecute(Drawable result) {
		/* imageタグが一致しているときのみ描画を行う */
		if (mTag.equals(mImageView.getTag())) {
			if (result != null) {
				mImageView.setImageDrawable(result);
				mImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * キャッシュイメージ取得
	 * 
	 * @param uri
	 *            CacheKey uri
	 * @return Cacheイメージ nullの場合は未キャッシュ
	 */
	public static Drawable getImage(String uri) {
		return mCache.containsKey(uri) ? mCache.get(uri) : null;
	}

	/**
	 * イメージをキャッシュする
	 * 
	 * @param uri
	 *            CacheKey Uri
	 * @param image
	 *            キャッシュイメージ
	 */
	public static void setImage(String uri, Drawable image) {
		mCache.put(uri, image);
	}

	public static void clearCache(){
		mCache = null;
		mCache = new HashMap<String, Drawable>();
	}
}
