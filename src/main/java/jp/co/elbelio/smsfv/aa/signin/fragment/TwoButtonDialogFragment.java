/*
 * Shows a non-cancelable two-button alert whose title, message and button labels are string
 * resource ids stored in the arguments by newInstance. onAttach asks the host activity for a
 * callback chosen by the stored request code. The positive button reports onLeftButtonTouched and
 * the negative one onRightButtonTouchded, each with the caller's data bundle, and then dismisses.
 * generateTag builds a tag from the request code.
 */
package jp.co.elbelio.smsfv.aa.signin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class TwoButtonDialogFragment extends DialogFragment {
	public static interface TwoButtonDialogFragmentCallback {
		void onLeftButtonTouched(Bundle bundle);

		void onRightButtonTouchded(Bundle bundle);
	}

	public static interface TwoButtonDialogFragmentCallbackProvider {
		TwoButtonDialogFragmentCallback getTwoButtonDialogFragmentCallback(int requestCode);
	}

	/**
	 * Argument keys shared by newInstance, which writes them, and onCreateDialog and onAttach,
	 * which read them.
	 */
	private static final String MESSAGE = "message";

	private static final String TITLE = "title";

	private static final String LEFT_BUTTON = "left_button";

	private static final String RIGHT_BUTTON = "right_button";

	private static final String REQUEST_CODE = "request_code";

	private static final String DATA = "data";

	private TwoButtonDialogFragmentCallback mCallback = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// All are resource ids; a missing key reads as 0 through getInt.
		final int title = getArguments().getInt(TITLE);
		final int message = getArguments().getInt(MESSAGE);
		final int returnButton = getArguments().getInt(LEFT_BUTTON);
		final int modifyButton = getArguments().getInt(RIGHT_BUTTON);
		final Bundle data = getArguments().getBundle(DATA);

		final Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton(returnButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCallback != null) {
							mCallback.onLeftButtonTouched(data);
						}
						dismiss();
					}
				}).setNegativeButton(modifyButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCallback != null) {
							mCallback.onRightButtonTouchded(data);
						}
						dismiss();
					}
				}).setCancelable(false).setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener())
				.create();
		// Together with setCancelable(false) and the key listener, this leaves the two buttons as
		// the way to close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		LogUtil.log(1, "call");
		super.onAttach(activity);
		// The provider is asked twice, and the callback is stored only when the first answer is
		// non-null; otherwise the buttons just dismiss.
		if ((activity instanceof TwoButtonDialogFragmentCallbackProvider)
				&& (((TwoButtonDialogFragmentCallbackProvider) activity)
						.getTwoButtonDialogFragmentCallback(getArguments().getInt(REQUEST_CODE)) != null)) {
			mCallback = ((TwoButtonDialogFragmentCallbackProvider) activity)
					.getTwoButtonDialogFragmentCallback(getArguments().getInt(REQUEST_CODE));
		} else {
			LogUtil.log(4, "activity : " + activity.getClass().getSimpleName()
					+ " does not implement TwoButtonDialogFragmentCallbackProvider or getTwoButtonDialogFragmentCallback.");
		}
	}

	@Override
	public void onDetach() {
		LogUtil.log(1, "call");
		super.onDetach();
		// After detach the buttons still dismiss but report nothing.
		mCallback = null;
	}

	/**
	 * returnButton becomes the positive, left button and modifyButton the negative, right one; the
	 * bundle comes back unchanged to whichever is pressed.
	 */
	public static TwoButtonDialogFragment newInstance(int title, int message, int returnButton, int modifyButton,
			int requestCode, Bundle bundle) {
		TwoButtonDialogFragment fragment = new TwoButtonDialogFragment();
		Bundle args = new Bundle();
		args.putInt(TITLE, title);
		args.putInt(MESSAGE, message);
		args.putInt(LEFT_BUTTON, returnButton);
		args.putInt(RIGHT_BUTTON, modifyButton);
		args.putInt(REQUEST_CODE, requestCode);
		args.putBundle(DATA, bundle);
		fragment.setArguments(args);
		return fragment;
	}

	public static String generateTag(int requestCode) {
		// Request code 3 gives the canonical class name followed by "_3", so dialogs for different
		// request codes get distinct tags.
		return TwoButtonDialogFragment.class.getCanonicalName() + "_" + requestCode;
	}
}
