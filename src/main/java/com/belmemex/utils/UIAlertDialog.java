/*
 * Configures an AlertDialog.Builder in the constructor and creates the dialog only when show is
 * called, keeping it so that isShow and cancel can act on it. The constructors differ in whether a
 * negative button is added and whether the title and button labels come from the caller or from
 * the field defaults. The FragmentActivity overloads set up the builder exactly as their Context
 * counterparts do. Every dialog is cancelable, so a back press cancels it without running either
 * button listener.
 */
package com.belmemex.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.support.v4.app.FragmentActivity;

@SuppressLint("NewApi")
public class UIAlertDialog {
	
	private Dialog dialog;
	/**
	 * These are the labels used by constructors that take no title or button-label parameter.
	 * Constructors that do take them shadow these fields, so the fields themselves always keep
	 * their defaults.
	 */
	private String title = "提示", positive = "确认", negative = "取消";
	
	private Builder builder;
	
	public UIAlertDialog(Context context, String message, DialogInterface.OnClickListener PositiveOnClickListener){
		// builder is null whenever a constructor starts, so this block always runs.
		if(builder == null){
			builder = new Builder(context);
			
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, PositiveOnClickListener);
		}
	}
	
	public UIAlertDialog(Context context, String message, DialogInterface.OnClickListener PositiveOnClickListener, DialogInterface.OnClickListener NegativeClickListener){
		if(builder == null){
			builder = new Builder(context);
			
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, PositiveOnClickListener);
			builder.setNegativeButton(negative, NegativeClickListener);
		}
	}
	
	/**
	 * Here title is the parameter, not the field, so the caller's title replaces the default while
	 * the buttons keep the default labels.
	 */
	public UIAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener PositiveOnClickListener, DialogInterface.OnClickListener NegativeClickListener){
		if(builder == null){
			builder = new Builder(context);
			
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, PositiveOnClickListener);
			builder.setNegativeButton(negative, NegativeClickListener);
		}
	}
	
	/**
	 * The title and both button labels all come from the parameters, which shadow the fields of
	 * the same names.
	 */
	public UIAlertDialog(Context context, String title, String message,String positive, DialogInterface.OnClickListener PositiveOnClickListener,String negative, DialogInterface.OnClickListener NegativeClickListener){
		if(builder == null){
			builder = new Builder(context);
			
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, PositiveOnClickListener);
			builder.setNegativeButton(negative, NegativeClickListener);
		}
	}
	
	/**
	 * A FragmentActivity argument selects this overload, which builds the same dialog as the
	 * Context version with the same arguments.
	 */
	public UIAlertDialog(FragmentActivity context, String message, DialogInterface.OnClickListener PositiveOnClickListener){
		if(builder == null){
			builder = new Builder(context);
			
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, PositiveOnClickListener);
		}
	}
	
	public UIAlertDialog(FragmentActivity context, String message, DialogInterface.OnClickListener PositiveOnClickListener, DialogInterface.OnClickListener NegativeClickListener){
		if(builder == null){
			builder = new Builder(context);
			
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, PositiveOnClickListener);
			builder.setNegativeButton(negative, NegativeClickListener);
		}
	}
	
	public UIAlertDialog(FragmentActivity context, String title, String message, DialogInterface.OnClickListener PositiveOnClickListener, DialogInterface.OnClickListener NegativeClickListener){
		if(builder == null){
			builder = new Builder(context);
			
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, PositiveOnClickListener);
			builder.setNegativeButton(negative, NegativeClickListener);
		}
	}
	
	public UIAlertDialog(FragmentActivity context, String title, String message,String positive, DialogInterface.OnClickListener PositiveOnClickListener,String negative, DialogInterface.OnClickListener NegativeClickListener){
		if(builder == null){
			builder = new Builder(context);
			
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, PositiveOnClickListener);
			builder.setNegativeButton(negative, NegativeClickListener);
		}
	}
	
	/**
	 * Must be called before show, because the listener is set on the builder and only dialogs
	 * built afterwards receive it.
	 */
	public void setOnDismissListener(OnDismissListener dismissListener){
		builder.setOnDismissListener(dismissListener);
	}
	
	public boolean isShow(){
		// False until show has run, since dialog is assigned only there.
		return dialog == null ? false : dialog.isShowing();
	}
	
	public void cancel(){
		if(dialog != null){
			// Does nothing before show; otherwise it dismisses the dialog and fires any cancel
			// listener.
			dialog.cancel();
		}
	}
	
	public void show(){
		if(builder != null){
			// builder.show creates a new dialog on each call, and the field keeps only the latest
			// one, which is the one isShow and cancel act on.
			dialog = builder.show();
		}
	}
}
