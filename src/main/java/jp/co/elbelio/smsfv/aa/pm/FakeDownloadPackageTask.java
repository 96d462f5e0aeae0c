/*
 * Stands in for a package download by sleeping for a random, roughly normally distributed time;
 * the base class then swaps the loading item for the icon.
 */
package jp.co.elbelio.smsfv.aa.pm;

import android.view.ViewGroup;

/**
 * ダウンロードを模するクラス.<br>
 * 乱数で生成した時間スリープすることにより、ダウンロードの時間を模する.<br>
 */
class FakeDownloadPackageTask extends AbstractDownloadPackageTask {
	/**
	 * コンストラクタ.<br>
	 *
	 * @param zabuton
	 *            座布団
	 * @param icon
	 *            アイコン
	 */
	public FakeDownloadPackageTask(final ViewGroup zabuton, final ViewGroup icon) {
		super(zabuton, icon);
	}
	
	/**
	 * 正規分布に従う乱数を生成する.<br>
	 *
	 * @param mean 平均値
	 * @param stddev 標準偏差
	 * @return 生成した正規分布値
	 */
	private double calcNormalDistribution(final double mean, final double stddev) {
		// This is the Box-Muller transform. r1 lies in (0, 1], so log(r1) is finite and z never
		// becomes NaN; a third draw picks sine or cosine.
		final double r1 = 1 - Math.random();
		final double r2 = 1 - Math.random();
		final double z = Math.sqrt(-2 * Math.log(r1));
		final double r = 0.5 - Math.random();
		if (r > 0) {
			return z * Math.sin(2 * Math.PI * r2) * stddev + mean;
		} else {
			return z * Math.cos(2 * Math.PI * r2) * stddev + mean;
		}
	}
	
	@Override
	protected Void doInBackground(final Void... params) {
		// The mean is 5000 ms and the standard deviation 2000 ms. Results under 100 ms, including
		// negatives, are raised to 100; for example, -300 becomes 100.
		long time = (long) this.calcNormalDistribution(5000, 2000);
		if (time < 100) {
			time = 100;
		}
		try {
			Thread.sleep(time);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
