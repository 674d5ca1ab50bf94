/*
 * Shows the buttons as an AlertDialog item list with a negative cancel button, and routes choices
 * back through ActionSheetListener. The shared isCancel flag starts true; an item click clears it
 * before the dialog dismisses, so the dismiss listener can tell a choice from a cancel.
 */
package com.belmemex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * A list of buttons with a cancel button, shown as a dialog. A button reports its 0-based index and then
 * onDismiss(false); cancel, back and a touch outside report only onDismiss(true).
 */
public class ActionSheet {

	/**
	 * Read in onDismiss, and set false only by an item click, which the dialog reports before it
	 * dismisses.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	public static class Builder {

		private Context context;
		private String cancelButtonTitle;
		private String[] otherButtonTitles;
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			final ActionSheet actionSheet = new ActionSheet();
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setItems(otherButtonTitles, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							actionSheet.isCancel = false;
							// setListener must be called before show, because both callbacks call
							// listener directly.
							listener.onOtherButtonClick(actionSheet, which);
						}
					})
					.setNegativeButton(cancelButtonTitle, null)
					.create();
			// A touch outside cancels only if setCancelableOnTouchOutside(true) was called, since
			// the builder field defaults to false.
			dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					listener.onDismiss(actionSheet, actionSheet.isCancel);
				}
			});
			dialog.show();
			return actionSheet;
		}
	}

	public interface ActionSheetListener {

		void onOtherButtonClick(ActionSheet actionSheet, int index);

		void onDismiss(ActionSheet actionSheet, boolean isCancel);
	}
}
