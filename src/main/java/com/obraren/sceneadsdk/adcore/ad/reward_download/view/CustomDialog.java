/*
 * Base dialog that inflates an optional layout, tracks whether it is stopped, and owns a lazily
 * built progress dialog for loading states. onStart and onStop flip the stopped flag, and
 * showLoadingDialog checks it so no loading dialog appears while this one is stopped. show and
 * dismiss catch and log any exception instead of letting it propagate.
 */
package com.obraren.sceneadsdk.adcore.ad.reward_download.view;

import runtime.text.decode.StringDecryptor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.utils.DialogUtils;

public class CustomDialog extends Dialog {

	private static final String logTag = StringDecryptor.decrypt("");

	private int layoutId;
	protected View mView;
	private boolean stopped;

	protected Dialog loadingDialog;
	protected Activity activity;

	public CustomDialog(@NonNull Context context) {
		this(context, R.style.SceneSdkCustomDialog, 0);
	}

	public CustomDialog(@NonNull Context context, int layoutId) {
		this(context, R.style.SceneSdkCustomDialog, layoutId);
	}

	public CustomDialog(@NonNull Context context, int themeResId, int layoutId) {
		super(context, themeResId);
		// The context must be an Activity, since this cast throws otherwise; the activity is later
		// passed to DialogUtils to build the loading dialog.
		this.activity = (Activity) context;
		this.layoutId = layoutId;
	}

	protected Dialog createDialog() {
		return DialogUtils.createProcessDialog(activity);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			LogUtils.loge(logTag, e);
		}
	}

	public View getContentView() {
		return mView;
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	protected boolean isStopped() {
		return stopped;
	}
	
	protected boolean isLoadingDialogShow() {
		return loadingDialog != null && loadingDialog.isShowing();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layoutId of 0, which the one-argument constructor passes, skips inflation and leaves
		// subclasses to call setContentView themselves.
		if (layoutId > 0) {
			mView = LayoutInflater.from(getContext()).inflate(layoutId, null);
			setContentView(mView);
		}
	}

	@Override
	protected void onStart() {
		stopped = false;
		super.onStart();
	}

	@Override
	protected void onStop() {
		stopped = true;
		super.onStop();
	}

	@Override
	public void setContentView(@NonNull View view) {
		super.setContentView(view);
		// Keeps mView in step with any view set directly, so getContentView returns it in both
		// cases.
		mView = view;
	}

	@Override
	public void show() {
		try{
			super.show();
		} catch (Exception e) {
			LogUtils.logd(logTag, e.getMessage());
		}
    }

    public void showLoadingDialog() {
		// Returns without showing anything while stopped.
		if (stopped) {
			return;
		}
		if (loadingDialog == null) {
			// Built once on first use and reused after that.
			loadingDialog = createDialog();
		}
		if (!isLoadingDialogShow()) {
			loadingDialog.show();
		}
	}

}
