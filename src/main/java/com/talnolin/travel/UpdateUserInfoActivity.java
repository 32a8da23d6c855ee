/*
 * Lets the signed-in user view and edit their profile and avatar, then send the changes to the
 * server in one multipart POST. On create it fills the rows from the shared
 * GlobalParameter.mCurrentUser and requests fresh data, whose reply (flag 3) rewrites that user,
 * stores it locally and refreshes the rows. Row dialogs change only the TextViews; nothing is sent
 * until the action bar's save view calls modifyUserImage, which reads the views back. The avatar
 * goes from the camera or gallery to the system crop, is then downsampled and saved to mFilePath,
 * and is attached when present. A location fix, reverse-geocoded, only sets mLocationCity, which
 * pre-fills the city editor.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.dialog.CustomListDialog;
import com.talnolin.dialog.DialogBase;
import com.talnolin.dialog.ProgressDialog;
import com.talnolin.dialog.SingleChoiceDialog;
import com.talnolin.entity.UserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Constant;
import com.talnolin.utils.SaveImageFileTask;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener, DataLoader.OnCompletedListener,
		ApplicationContext.LocationReceive, OnGetGeoCoderResultListener {

	/**
	 * DataLoader flag that onCompletedSucceed treats as an update reply; loaderUserInfo uses flag
	 * 3 and getImageHead uses flag 2.
	 */
	private static final int LOADER_DATA_FOR_UPDATE = 1;

	private ActionBar mActionbar;// 标题
	private TextView mUserNickNameTv;// 昵称列表
	private TextView mUserRealNameTv;// 真实姓名列表
	private TextView mUserSexTv;// 性别列表
	private TextView mUserPhoneTv;// 手机列表
	private TextView mUserEmailTv;// 邮箱列表
	private TextView mUserAddressTv;// 地址列表
	private TextView mUserIDCardTv;// 身份证列表

	private RelativeLayout iss_user_head_layout;// 设置头像界面
	private SimpleDraweeView iss_userheader_photo;// 头像图片

	/**
	 * Holds whichever editor dialog is open, so that its button listeners can dismiss it; each new
	 * editor replaces it.
	 */
	private DialogBase mDialogBase;
	private ProgressDialog mProgressDialog;

	/**
	 * Pre-fill for the city editor: the stored city from setUserInfo, replaced by a
	 * reverse-geocoded "province-city-district" text once a location fix comes in.
	 */
	private String mLocationCity;
	/* 头像文件 */
	private static final String IMAGE_FILE_NAME = "image.jpg";
	/* 请求识别码 */
	public static final int REQUEST_CODE_FOR_GELLERY = 1;
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	public static final int REQUEST_CODE_FOR_CAMERA = 2;
	public static final int REQUEST_CODE_FOR_CUT = 3;
	/**
	 * Crop output Uri, set in startPhotoZoom and read back when the REQUEST_CODE_FOR_CUT result
	 * arrives, so it must live across the two calls.
	 */
	Uri uritempFile;
	private Bitmap mSaveBitmap;
	/**
	 * Path of the last saved avatar; when it is non-empty, modifyUserImage attaches that file to
	 * the upload.
	 */
	private String mFilePath;

	private GeoCoder mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setUserInfo writes into the TextViews assigned in initWidget, so those must exist by
		// this point; the request's reply later overwrites these values.
		loaderUserInfo();
		setUserInfo();
	}

	/**
	 * 初始化窗体控件
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_update_user_info);
		// 标题栏
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		// From KitKat the status bar is made translucent and the action bar is padded down by the
		// status bar height, so its content is not drawn under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}

		mActionbar.setRightText("保存");
		mActionbar.setDisplayRightViewEnabled(true);
		// The right view's clicks reach onClick, where the actionbar_right_layout case starts the
		// save.
		mActionbar.setRightViewOnClickListener(this);

		mUserNickNameTv = (TextView) findViewById(R.id.user_nickname_tv);
		mUserRealNameTv = (TextView) findViewById(R.id.user_realname_tv);
		mUserSexTv = (TextView) findViewById(R.id.user_sex_tv);
		mUserPhoneTv = (TextView) findViewById(R.id.user_phone_tv);
		mUserEmailTv = (TextView) findViewById(R.id.user_email_tv);
		mUserAddressTv = (TextView) findViewById(R.id.user_address_tv);
		mUserIDCardTv = (TextView) findViewById(R.id.idcard_tv);

		iss_user_head_layout = (RelativeLayout) findViewById(R.id.iss_user_head_layout);
		iss_userheader_photo = (SimpleDraweeView) findViewById(R.id.iss_userheader_photo);

		findViewById(R.id.user_nickname_layout).setOnClickListener(this);
		findViewById(R.id.user_realname_layout).setOnClickListener(this);
		findViewById(R.id.user_sex_layout).setOnClickListener(this);
		findViewById(R.id.user_phone_layout).setOnClickListener(this);
		findViewById(R.id.user_email_layout).setOnClickListener(this);
		findViewById(R.id.user_idcard_layout).setOnClickListener(this);
		findViewById(R.id.user_address_layout).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.iss_user_head_layout).setOnClickListener(this);

		// Reuses the drawee's hierarchy when it has one, makes it draw as a circle with a 300 ms
		// fade, and sets it back on the view.
		GenericDraweeHierarchy hierarchy = iss_userheader_photo.getHierarchy();
		if (hierarchy == null) {
			hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
		}
		RoundingParams rp = new RoundingParams();
		rp.setRoundAsCircle(true);
		hierarchy.setFadeDuration(300);
		hierarchy.setRoundingParams(rp);
		iss_userheader_photo.setHierarchy(hierarchy);
	}

	@Override
	protected void onResume() {
		// Location is only requested when no fix is stored globally; the fix arrives in
		// onReceiveLocation.
		if (GlobalParameter.mCurrentLocation == null) {
			app_manager.startLocationClient();
			app_manager.setLocationReceiveListener(this);
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 设置界面UI信息
	 */
	@SuppressWarnings("deprecation")
	public void setUserInfo() {
		if (GlobalParameter.mCurrentUser.getNickname().equals("null")) {
			GlobalParameter.mCurrentUser.setNickname("");
		}
		if (GlobalParameter.mCurrentUser.getName().equals("null")) {
			GlobalParameter.mCurrentUser.setName("");
		}
		if (GlobalParameter.mCurrentUser.getPhoneNumber().equals("null")) {
			GlobalParameter.mCurrentUser.setPhoneNumber("");
		}
		if (GlobalParameter.mCurrentUser.getEmail().equals("null")) {
			GlobalParameter.mCurrentUser.setEmail("");
		}
		if (GlobalParameter.mCurrentUser.getCity().equals("null")) {
			GlobalParameter.mCurrentUser.setCity("");
		}
		mUserNickNameTv.setText(GlobalParameter.mCurrentUser.getNickname());
		mUserRealNameTv.setText(GlobalParameter.mCurrentUser.getName());
		mUserSexTv.setText(GlobalParameter.mCurrentUser.isSex() ? "男" : "女");
		mUserPhoneTv.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
		mUserEmailTv.setText(GlobalParameter.mCurrentUser.getEmail());
		mUserAddressTv.setText(GlobalParameter.mCurrentUser.getCity());
		// The ID card may be a real null or the text "null"; both show as empty.
		if (GlobalParameter.mCurrentUser.getIdCard() == null || GlobalParameter.mCurrentUser.getIdCard().equals("null")) {
			mUserIDCardTv.setText("");
		} else {
			mUserIDCardTv.setText(GlobalParameter.mCurrentUser.getIdCard());
		}
		// Starts the city editor from the stored city; a later reverse-geocode result replaces it.
		mLocationCity = GlobalParameter.mCurrentUser.getCity();
	}

	/**
	 * 用户个人信息
	 */
	private void loaderUserInfo() {
		int id = GlobalParameter.mCurrentUser.getUserId();
		DataLoader dataloader = new DataLoader(this, 3, "http://203.0.113.10:8080/Api/TravelService/GetUserInfo",
				HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("id", id + "");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/**
	 * Asks for the avatar by phone number under flag 2, which onCompletedSucceed has no case for.
	 */
	private void getImageHead() {
		DataLoader dataloader = new DataLoader(this, 2, "http://203.0.113.10:8080/API/TravelService/GetUserAvatar",
				HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("phone", GlobalParameter.mCurrentUser.getPhoneNumber());
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iss_user_head_layout:// 修改头像
			// The avatar path writes to external storage, so without mounted storage only a toast
			// is shown.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// 有存储的SDCard
				// 设置头像
				List<String> singleDataList = new ArrayList<>();
				singleDataList.add("拍照");
				singleDataList.add("相册");
				final SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(this, singleDataList, 0);
				singleChoiceDialog.setTitle("修改头像");
				singleChoiceDialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int selItem = singleChoiceDialog.getSelectItem();
						// Item 0 lets the camera write straight to image.jpg in DCIM, the same
						// file onActivityResult crops; item 1 picks any image whose Uri comes back
						// in the result intent.
						if (selItem == 0) {// 拍照
							Intent ifromCaptureItent = new Intent("android.media.action.IMAGE_CAPTURE");
							ifromCaptureItent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMAGE_FILE_NAME)));
							startActivityForResult(ifromCaptureItent, REQUEST_CODE_FOR_CAMERA);
						} else if (1 == selItem) {// 相册
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery, REQUEST_CODE_FOR_GELLERY);
						}
					}
				});
				Utils.setCustomDialogSize(singleChoiceDialog, this);
				singleChoiceDialog.show();
			} else {
				Toast.makeText(UpdateUserInfoActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.user_nickname_layout: {
			final DialogBase.Builder builder = new DialogBase.Builder(this);
			builder.setTitle("修改昵称");
			builder.setMessage("");
			builder.setShowEditor(true);
			// Each editor opens with the row's current text; OK copies the entered text into the
			// row and closes, Cancel only closes.
			builder.setEditorParams(50, mUserNickNameTv.getText().toString());
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String nickName = builder.getEditorContent();
					mUserNickNameTv.setText(nickName);
					mDialogBase.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mDialogBase.dismiss();
				}
			});
			mDialogBase = builder.create();
			Util.setCustomDialogSize(mDialogBase, this);
			mDialogBase.show();
			break;
		}
		case R.id.user_realname_layout: {
			final DialogBase.Builder builder = new DialogBase.Builder(this);
			builder.setTitle("修改真实姓名");
			builder.setMessage("");
			builder.setShowEditor(true);
			builder.setEditorParams(50, mUserRealNameTv.getText().toString());
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String realName = builder.getEditorContent();
					mUserRealNameTv.setText(realName);
					mDialogBase.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mDialogBase.dismiss();
				}
			});
			mDialogBase = builder.create();
			Util.setCustomDialogSize(mDialogBase, this);
			mDialogBase.show();
			break;
		}
		case R.id.user_sex_layout:
			CustomListDialog.Builder builder2 = new CustomListDialog.Builder(this, 0);
			builder2.setTitle("修改性别");
			builder2.setItems(new String[] { "男", "女" });
			// The chosen item text is shown as is; modifyUserImage later maps "男" to 1 and
			// anything else to 0.
			builder2.setListDialogListener(new CustomListDialog.Builder.IListDialogListener() {
				@Override
				public void onListItemSelected(int which, String item, int position) {
					mUserSexTv.setText(item);
				}
			});
			CustomListDialog dialog2 = builder2.create();
			Util.setCustomDialogSize(dialog2, this);
			dialog2.show();
			break;
		case R.id.user_idcard_layout: {
			final DialogBase.Builder builder = new DialogBase.Builder(this);
			builder.setTitle("修改身份证号");
			builder.setMessage("");
			builder.setShowEditor(true);
			builder.setEditorParams(18, mUserIDCardTv.getText().toString().trim());
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String idcard = builder.getEditorContent();
					// An ID that fails Utils.matchIDCard leaves the dialog open with a toast so it
					// can be re-entered.
					if (Utils.matchIDCard(idcard)) {
						mUserIDCardTv.setText(idcard);
						mDialogBase.dismiss();
					} else {
						Toast.makeText(UpdateUserInfoActivity.this, "身份证号不合法，请重新输入", Toast.LENGTH_SHORT).show();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mDialogBase.dismiss();
				}
			});
			mDialogBase = builder.create();
			Util.setCustomDialogSize(mDialogBase, this);
			mDialogBase.show();
			break;
		}
		// Phone and email are shown but cannot be edited here; the saved phone number is sent from
		// the shared user instead.
		case R.id.user_phone_layout:
			Toast.makeText(this, "手机号码不可更改!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.user_email_layout:
			Toast.makeText(this, "电子邮箱不可更改!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.user_address_layout: {
			final DialogBase.Builder builder = new DialogBase.Builder(this);
			builder.setTitle("修改城市");
			builder.setMessage("");
			builder.setShowEditor(true);
			// Starts from mLocationCity rather than the row's text, so after a location fix it
			// offers the geocoded place.
			builder.setEditorParams(50, mLocationCity);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String city = builder.getEditorContent();
					mUserAddressTv.setText(city);
					mDialogBase.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mDialogBase.dismiss();
				}
			});
			mDialogBase = builder.create();
			Util.setCustomDialogSize(mDialogBase, this);
			mDialogBase.show();
			break;
		}
		case R.id.actionbar_right_layout:// 保存信息
			modifyUserImage();
			break;
		default:
			break;
		}
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void asnycThread(Message msg) {
	}

	/**
	 * 获取网络数据成功
	 */
	@Override
	public void onCompletedSucceed(int flag, String result) {
		switch (flag) {
			case LOADER_DATA_FOR_UPDATE:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws when "status" is missing, and a missing "results" makes
					// optJSONObject return null so the next line throws; the catch only logs
					// either case.
					if (jsonObject.getString("status").equals("0")) {
						JSONObject results = jsonObject.optJSONObject("results");
						GlobalParameter.mCurrentUser.setNickname(results.optString("nickname"));
						GlobalParameter.mCurrentUser.setName(results.optString("name"));
						GlobalParameter.mCurrentUser.setSex(results.optBoolean("sex"));
						GlobalParameter.mCurrentUser.setCity(results.optString("city"));
						GlobalParameter.mCurrentUser.setBirthday(results.optString("birthday"));
						GlobalParameter.mCurrentUser.setCreateTime(results.optString("createTime"));
						GlobalParameter.mCurrentUser.setEmail(results.optString("email"));
						GlobalParameter.mCurrentUser.setPhoneNumber(results.optString("phoneNumber"));
						GlobalParameter.mCurrentUser.setUserDiscount(results.optString("userDiscount"));
						GlobalParameter.mCurrentUser.setIdCard(results.optString("cardNo"));

						// Emptying and dropping the UserEntity table before saving leaves the
						// shared user as the only stored row.
						db.deleteAll(UserEntity.class);
						db.dropTable(UserEntity.class);
						db.save(GlobalParameter.mCurrentUser);
						Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					LogUtils.e(ex.getMessage());
				}
				break;
			// Profile reply from loaderUserInfo; it uses capitalised keys and "CityName", also
			// loads the avatar URL into the round image, and then refreshes the rows via
			// setUserInfo.
			case 3:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString("status").equals("0")) {
						JSONObject results = jsonObject.optJSONObject("results");
						GlobalParameter.mCurrentUser.setNickname(results.optString("Nickname"));
						GlobalParameter.mCurrentUser.setName(results.optString("Name"));
						GlobalParameter.mCurrentUser.setSex(results.optBoolean("Sex"));
						GlobalParameter.mCurrentUser.setCity(results.optString("CityName"));
						GlobalParameter.mCurrentUser.setBirthday(results.optString("Birthday"));
						GlobalParameter.mCurrentUser.setCreateTime(results.optString("CreateTime"));
						GlobalParameter.mCurrentUser.setEmail(results.optString("Email"));
						GlobalParameter.mCurrentUser.setPhoneNumber(results.optString("PhoneNumber"));
						GlobalParameter.mCurrentUser.setUserDiscount(results.optString("UserDiscount"));
						GlobalParameter.mCurrentUser.setImgHead(results.optString("UserAvatar"));
						GlobalParameter.mCurrentUser.setIdCard(results.optString("CardNo"));
						iss_userheader_photo.setImageURI(Uri.parse(results.optString("UserAvatar")));

						db.deleteAll(UserEntity.class);
						db.dropTable(UserEntity.class);
						db.save(GlobalParameter.mCurrentUser);
						setUserInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCompletedFailed(int flag, String result) {
	}

	@Override
	public void onReceiveLocation(BDLocation locFromBaidu) {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		final LatLng ptCenter = new LatLng(locFromBaidu.getLatitude(), locFromBaidu.getLongitude());
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

		// When province and city are the same name, the province is left out; for example province
		// "X", city "X", district "Y" gives "X-Y", while province "P", city "X", district "Y"
		// gives "P-X-Y".
		if (arg0.getAddressDetail().province.equals(arg0.getAddressDetail().city)) {
			mLocationCity = arg0.getAddressDetail().city + "-" + arg0.getAddressDetail().district;
		} else {
			mLocationCity = arg0.getAddressDetail().province + "-" + arg0.getAddressDetail().city + "-" + arg0.getAddressDetail().district;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent iFromInt) {
		Log.i("InformationActivity", "onActivityResult---requestCode = " + requestCode);
		Log.i("InformationActivity", "onActivityResult---resultCode = " + resultCode);
		// 结果码不等于取消时候
		if (REQUEST_CODE_FOR_CAMERA == requestCode && resultCode == RESULT_OK) {
			// 判断存储卡是否可以用，可用进行存储
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File externalStoragePublicDirectory2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File tempFile = new File(externalStoragePublicDirectory2, IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (requestCode == REQUEST_CODE_FOR_GELLERY && resultCode == RESULT_OK) {
				startPhotoZoom(iFromInt.getData());
			} else if (requestCode == REQUEST_CODE_FOR_CUT && resultCode == RESULT_OK) {
				// The crop wrote its output to uritempFile, set when the crop was started.
				getImageToView3(uritempFile);
			}
			super.onActivityResult(requestCode, resultCode, iFromInt);
		}
	}

	/**
	 * Starts the system crop at a 1:1 aspect ratio and a 340 by 340 output, written as JPEG to
	 * small.jpg in the external storage root; its result returns with REQUEST_CODE_FOR_CUT.
	 */
	public void startPhotoZoom(Uri uri) {
		Log.i("InformationActivity", "startPhotoZoom---uri = " + uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small" + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出图片的格式
		startActivityForResult(intent, REQUEST_CODE_FOR_CUT);
	}

	/**
	 * 获取照片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			mSaveBitmap = extras.getParcelable("data");
			File fileImages = new File(Constant.IMAGES_DIR);
			if (!fileImages.exists() && !fileImages.isDirectory()) {
				fileImages.mkdirs();
			}
			File[] files = fileImages.listFiles();
			for (File f : files) {
				f.delete();
			}
			mFilePath = Constant.IMAGES_DIR + String.valueOf(System.currentTimeMillis()) + IMAGE_FILE_NAME;
			SaveImageFileTask saveTask = new SaveImageFileTask(UpdateUserInfoActivity.this, mFilePath, iss_userheader_photo);
			saveTask.execute(mSaveBitmap);
		}
	}

	/**
	 * 获取照片数据
	 * 
	 * @param photoUri
	 */
	private void getImageToView3(Uri photoUri) {
		try {
			File imgfile = new File(Utils.getRealFilePath(this, photoUri));

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgfile.getPath(), options);

			Log.e("bitmapsize-outHeight=========", "" + options.outHeight);
			Log.e("bitmapsize-outWidth=========", "" + options.outWidth);

			options.inJustDecodeBounds = false;
			int heightRatio = options.outHeight / 320;
			int widthRatio = options.outWidth / 320;

			// 取较小的缩放比例，至少为1
			int be;
			if (heightRatio < widthRatio) {
				be = heightRatio;
			} else {
				be = widthRatio;
			}
			// Images under 320 pixels on a side give a ratio of 0, which is raised to 1 so the
			// full size is decoded.
			if (be <= 0) {
				be = 1;
			}
			options.inSampleSize = be;
			mSaveBitmap = BitmapFactory.decodeFile(imgfile.getPath(), options);
			File fileImages = new File(Constant.IMAGES_DIR);
			if (!fileImages.exists() && !fileImages.isDirectory()) {
				fileImages.mkdirs();
			}
			// Deleting every file in the folder keeps only the new avatar; if the folder cannot be
			// listed, listFiles gives null and the loop throws into the catch, which shows the
			// failure toast.
			File[] files = fileImages.listFiles();
			for (File f : files) {
				f.delete();
			}
			// The timestamp gives each save a new path, which becomes the file that
			// modifyUserImage uploads.
			mFilePath = Constant.IMAGES_DIR + String.valueOf(System.currentTimeMillis()) + IMAGE_FILE_NAME;
			SaveImageFileTask saveTask = new SaveImageFileTask(UpdateUserInfoActivity.this, mFilePath, iss_userheader_photo);
			saveTask.execute(mSaveBitmap);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 修改个人信息
	 */
	private void modifyUserImage() {
		String nickName = mUserNickNameTv.getText().toString();
		String realName = mUserRealNameTv.getText().toString();
		int sex = 0;
		if (mUserSexTv.getText().toString().equals("男"))
			sex = 1;
		String address = mUserAddressTv.getText().toString();
		mUserEmailTv.getText().toString();
		String idcard = mUserIDCardTv.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("id", GlobalParameter.mCurrentUser.getUserId() + "");
		params.addQueryStringParameter("nickName", nickName);
		params.addQueryStringParameter("name", realName);
		params.addQueryStringParameter("phoneNumber", GlobalParameter.mCurrentUser.getPhoneNumber());
		params.addQueryStringParameter("pwd", GlobalParameter.mCurrentUser.getPwd());
		params.addQueryStringParameter("sex", sex + "");
		params.addQueryStringParameter("birthday", GlobalParameter.mCurrentUser.getBirthday());
		params.addQueryStringParameter("phone", GlobalParameter.mCurrentUser.getPhoneNumber());
		params.addQueryStringParameter("cardNo", idcard);
		params.addQueryStringParameter("cityName", address);

		if (!TextUtils.isEmpty(mFilePath)) {
			params.addBodyParameter("file", new File(mFilePath), "image/jpeg");
		}

		final HttpUtils_2 http = new HttpUtils_2();
		// Connection and socket timeouts are both 30 seconds.
		http.configTimeout(30 * 1000);
		http.configSoTimeout(30 * 1000);
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/Api/TravelService/UpdateUser", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				Log.i("UserInfoActivity", "conn...");
				// Any progress dialog still showing is closed before a new one opens; cancel,
				// failure and success each close it.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = ProgressDialog.show(UpdateUserInfoActivity.this, "上传中", true, false, null);
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					Log.i("UserInfoActivity", "upload: " + current + "/" + total);
				} else {
					Log.i("UserInfoActivity", "reply: " + current + "/" + total);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("InformationActivity", "onFailure---arg1 = " + arg1);
				Toast.makeText(UpdateUserInfoActivity.this, "上传失败," + arg1, Toast.LENGTH_SHORT).show();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("UserInfoActivity", "onSuccess---info.result = " + arg0.result);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// The reply keys match the profile load's keys except "City", which replaces
					// "CityName"; on status "0" the shared user is updated, stored as the only
					// local row, and the screen closes.
					if (jsonObject.getString("status").equals("0")) {
						JSONObject results = jsonObject.optJSONObject("results");
						GlobalParameter.mCurrentUser.setNickname(results.optString("Nickname"));
						GlobalParameter.mCurrentUser.setName(results.optString("Name"));
						GlobalParameter.mCurrentUser.setSex(results.optBoolean("Sex"));
						GlobalParameter.mCurrentUser.setCity(results.optString("City"));
						GlobalParameter.mCurrentUser.setBirthday(results.optString("Birthday"));
						GlobalParameter.mCurrentUser.setCreateTime(results.optString("CreateTime"));
						GlobalParameter.mCurrentUser.setEmail(results.optString("Email"));
						GlobalParameter.mCurrentUser.setPhoneNumber(results.optString("PhoneNumber"));
						GlobalParameter.mCurrentUser.setUserDiscount(results.optString("UserDiscount"));
						GlobalParameter.mCurrentUser.setIdCard(results.optString("CardNo"));

						db.deleteAll(UserEntity.class);
						db.dropTable(UserEntity.class);
						db.save(GlobalParameter.mCurrentUser);
						Toast.makeText(UpdateUserInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(UpdateUserInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					LogUtils.e(ex.getMessage());
				}
			}
		});
	}

}
