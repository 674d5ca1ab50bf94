/*
 * Shows the signed-in user's profile screen and sends edits to the server. onCreate reads a User
 * from the launching intent's "TAG" extra, looks up the widgets, then fills them from that User
 * and from three values saved in the "KDLS_USER" preferences. A tap on the avatar offers gallery
 * or camera. The picked image comes back through onActivityResult to sendPicture, which shows it
 * and uploads it as Base64 in updateUserAvatar. The submit button posts the non-empty text fields
 * through updateUserInfo, and both requests report their outcome by toast from the server's status
 * code.
 */
package com.belmemex.app;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.belmemex.entity.User;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.Commd;
import com.belmemex.utils.SharedPrefUtil;
import com.belmemex.utils.StringUtil;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;
import com.belmemex.view.ActionSheet;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人资料修改
 */
public class UserProfileActivity extends FragmentActivity {
	private ImageView ivAvatar;
	private TextView tvSex;
	private EditText etNickName;
	private TextView tvTel;
	private TextView etLoginPwd;
	private TextView etPayPwd;
	private TextView etArea;
	private EditText etInfo;
	/**
	 * Target file handed to the camera in selectPicFromCamera; onActivityResult reads it back for
	 * request 1111, so it must still be set when the camera returns.
	 */
	File cameraFile;
	BitmapUtils bitmapUtils;
	User user;
	/**
	 * Path of the most recently chosen picture; set by sendPicture and read by updateUserAvatar,
	 * which sends nothing while it is null.
	 */
	String currentImg = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {						
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		// The User is null when the launching intent has no "TAG" extra; bindView then skips the
		// profile fields.
		user = (User)getIntent().getSerializableExtra("TAG");
		bitmapUtils=  new BitmapUtils(this);
		// initView must run before bindView, because bindView writes into the widgets that
		// initView looks up.
		initView();	
		bindView();	
	}
	private void bindView(){
		// Account and the two password fields come from local preferences rather than the User
		// object, so they are filled even when no User was passed.
		SharedPrefUtil share = new SharedPrefUtil(this, "KDLS_USER");
		String tel = share.getString(Commd.TAG_ACCOUNT, "");
		String pay = share.getString(Commd.TAG_PAY_PWD, "");
		String users = share.getString(Commd.TAG_USER_PWD, "");
		etPayPwd.setText(pay);
		etLoginPwd.setText(users);
		tvTel.setText(tel);
		if(user!=null){
		etNickName.setText(user.getNickName());
		etArea.setText(user.getCity());
		etInfo.setText(user.getPresProfile());
		tvSex.setText(user.getSex());
		// The stored avatar value is appended to a fixed host prefix to form the image URL, which
		// BitmapUtils loads into the avatar view.
		bitmapUtils.display(ivAvatar, "https://www.app-host.example/" + user.getUserAvatar(),
				BitmapUtilsConfig.getInstance().callback);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Request codes are 1111 for camera capture, 2222 for a
		// gallery pick and 1234 for the city picker opened from the area field.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1111) {
				// 发送照片
				if (cameraFile != null && cameraFile.exists()) {
					sendPicture(cameraFile.getAbsolutePath());
				}
			} else if (requestCode == 2222) {
				// 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			}else if (1234 == requestCode ) {				
				// Takes the "CITY" string extra set by the city list screen.
				etArea.setText(data.getStringExtra("CITY"));
			}

		}
	}

	/**
	 * 发送本地图片
	 * 
	 * @param selectedImage
	 */
	@SuppressWarnings("deprecation")
	private void sendPicByUri(Uri selectedImage) {
		// Resolves a picked URI to a file path by querying the media DATA column; when the
		// resolver returns no cursor, the URI's own path is tried as a file path.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		String st8 = getResources().getString(
				R.string.cant_find_pictures);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// The path stays null when the cursor has no rows or lacks the column; the literal
			// string "null" is also treated as missing.
			String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast
						.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			// Without a cursor, for example for a file URI, the URI path is checked directly on
			// disk.
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast
						.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendPicture(file.getAbsolutePath());
		}

	}

	private void sendPicture(final String filePath) {
		// The path is recorded first so updateUserAvatar can decode it; the preview appears before
		// the upload result is known.
		currentImg = filePath;
		bitmapUtils.display(ivAvatar, filePath,
				BitmapUtilsConfig.getInstance().callback);
		updateUserAvatar();
	}

	public void selectPicFromCamera() {
		// Camera output goes to external storage, so the capture is abandoned with a toast when
		// none is present.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(
					R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The file name joins the current user name, the time in milliseconds and ".jpg"; mkdirs
		// makes sure the image directory exists before the camera writes to it.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), KDApplication.getInstance().getUserName()
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile)),
				1111);
	}

	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content picker filtered to images is used, and from 19 on the
		// media store's image list is picked directly; both return under request code 2222.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, 2222);
	}
	

	private void initView() {
		 ivAvatar =  (ImageView)findViewById(R.id.user_pro_iv_avatar);
		 tvSex =  (TextView)findViewById(R.id.user_pro_tv_sex);
		 etNickName =  (EditText)findViewById(R.id.user_pro_et_nickname);
		 tvTel = (TextView)findViewById(R.id.user_pro_tv_tel);
		 etLoginPwd = (TextView)findViewById(R.id.user_pro_et_login_pwd);
		 etPayPwd = (TextView)findViewById(R.id.user_pro_et_pay_pwd);
		 // Both password fields are read-only entries here: a tap opens the matching change screen
		 // instead of editing in place.
		 etLoginPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                 startActivity(new Intent(UserProfileActivity.this,UpdateUserPwdActivity.class));				
			}
		});
		 etPayPwd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                 startActivity(new Intent(UserProfileActivity.this,UpdatePayPwdActivity.class));				
				}
			});
		 etArea = (TextView)findViewById(R.id.user_pro_et_area);
		 etArea.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserProfileActivity.this,CityListActivity.class);
				// The boolean "TAG" extra goes to the city list, and its result returns to
				// onActivityResult as request 1234.
				intent.putExtra("TAG", true);
				startActivityForResult(intent,1234);				
			}
		});
		 etInfo =  (EditText)findViewById(R.id.user_pro_et_info);
		 findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserProfileActivity.this.finish();				
			}
		});	
		 findViewById(R.id.edit_pro_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the current text of each field; updateUserInfo leaves out the empty ones.
				updateUserInfo(etLoginPwd.getText().toString(),
						 etPayPwd.getText().toString(),
						 etNickName.getText().toString(),
						 tvSex.getText().toString(),
						 etArea.getText().toString(),
						 etInfo.getText().toString());				
			}
		});
		 findViewById(R.id.user_pro_tv_sex).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionSheet.createBuilder(UserProfileActivity.this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("男","女")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheet.ActionSheetListener() {

						@Override
						public void onDismiss(ActionSheet actionSheet,boolean isCancel) {
						}

						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,int index) {
	                           // The index follows the order passed to setOtherButtonTitles, 0 for
	                           // the first title and 1 for the second; the chosen text is what
	                           // updateUserInfo later sends as sex.
	                           switch (index) {
							case 0:
								tvSex.setText("男");
								break;
                             case 1:								
								tvSex.setText("女");
								break;	
							default:
								break;
							}
						}
					}).show();
					
				}
			});
		 findViewById(R.id.user_pro_iv_avatar).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionSheet.createBuilder(UserProfileActivity.this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("相册","拍照")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheet.ActionSheetListener() {

						@Override
						public void onDismiss(ActionSheet actionSheet,boolean isCancel) {
						}

						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,int index) {
	                           // Index 0 opens the gallery picker and 1 the camera; both continue
	                           // in onActivityResult.
	                           switch (index) {
							case 0:
								selectPicFromLocal();
								break;
                             case 1:								
								selectPicFromCamera();								
								break;	
							default:
								break;
							}
						}
					}).show();
					
				}
			});
	}
	///头像修改
	private void updateUserAvatar(){
		// Nothing is uploaded until a picture has been chosen.
		if(currentImg!=null){
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("id",UserLocal.getUserId(UserProfileActivity.this)));
		 // Decodes the whole file at full size and sends it Base64-encoded in the form field
		 // "userAvatar" together with the user id.
		 Bitmap bmap = BitmapFactory.decodeFile(currentImg);			
		 params.add(new BasicNameValuePair("userAvatar",StringUtil.bitmapToBase64(bmap)));		
		 HttpAsyncTask asyncTask = new HttpAsyncTask(UserProfileActivity.this, 
				                                HttpAsyncTask.REQUESTTYPE_POST, 
				                                "https://www.app-host.example/api/user/uploadUserAvatar.do", 
				                                params,
				                                new HttpAsyncTask.HttpCallBack() {
			
			@Override
			public void onSuccess(RequestStatus status) {
	                   // Status code 0 shows success and any other code shows failure; network
	                   // errors reach onError, which shows nothing.
	                   switch (status.getCode()) {
					case 0:
						ToastUtil.show(UserProfileActivity.this, "修改成功");						
						break;
		
					default:
						ToastUtil.show(UserProfileActivity.this, "修改失败");						
						break;
					}
			}
			
			@Override
			public void onError(String error) {				
				
			}
		});	
		  asyncTask.execute();
	  }	
	}
	//个人资料修改
		private void updateUserInfo(String userpwd,String paypwd,String nickName,String sex,String city,String presProfile){
			// The id is always sent, and each other field is added only when non-empty, so a blank
			// field is omitted from the request rather than sent empty.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id",UserLocal.getUserId(UserProfileActivity.this)));						
			if(!TextUtils.isEmpty(nickName)){
				params.add(new BasicNameValuePair("nickName",nickName));
			}
			if(!TextUtils.isEmpty(sex)){
				params.add(new BasicNameValuePair("sex",sex));
			}
			if(!TextUtils.isEmpty(city)){
				params.add(new BasicNameValuePair("city",city));
			}
			if(!TextUtils.isEmpty(presProfile)){
				params.add(new BasicNameValuePair("presProfile",presProfile));
			}
			 HttpAsyncTask asyncTask = new HttpAsyncTask(UserProfileActivity.this, 
					                                HttpAsyncTask.REQUESTTYPE_POST, 
					                                "https://www.app-host.example/api/user/updateUserInfo.do", 
					                                params,
					                                new HttpAsyncTask.HttpCallBack() {
				
				@Override
				public void onSuccess(RequestStatus status) {
		                   // Same mapping as the avatar upload: 0 is success, anything else is
		                   // failure.
		                   switch (status.getCode()) {
						case 0:
							ToastUtil.show(UserProfileActivity.this, "修改成功");						
							break;
			
						default:
							ToastUtil.show(UserProfileActivity.this, "修改失败");						
							break;
						}					
				}			
				@Override
				public void onError(String error) {				
					
				}
			});	
			  asyncTask.execute();
		  }	
	
	
	
}
