/*
 * Gets an image for a caller from the gallery or the camera, and optionally sends it to
 * CropImageActivity before returning its path. onCreate calls startCapture, which reads the
 * get_img_from and getting_img_type extras and launches the picker (request 21) or the camera
 * (request 22). onActivityResult copies or compresses the result and then, once per activity,
 * either starts a crop (request 24) or calls finishWithResult. The crop's return also reaches
 * finishWithResult, which sets result code 8 or 33 with the picturePath extra and posts
 * FinishRunnable after 500 ms.
 */
package com.weltalor.page.imgprocess;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.img.crop.CropImageActivity;
import com.weltalor.page.img.crop.InternalStorageContentProvider;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 从本地或者摄像头获取图片
 * */
public class ActivityFuncGetImg extends ActivityBase
{
	private String tag = "ActivityFuncGetImg";
	private Bitmap bitmap = null;
	private Bitmap previewBitmap = null;
	/**
	 * Both are read from the launching intent in startCapture. A getImgFrom of 21 means the
	 * gallery and 22 the camera; imageType picks the save directory, the crop aspect and the
	 * result code.
	 */
	private int imageType = -1, getImgFrom = -1;
	private String imagePath = "", fileName = "";
	/**
	 * Destination file for the picked or captured image, also used as the crop source.
	 */
	private File outputFile; 
	private int selectedIndex = -1; 
	private final int modeGallery = 1;
	private final int modeCamera = 2;
	
	private Time currentTime;
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * @description 启动拍摄 选取图片
	 * */
	private void startCapture()
	{
		
		currentTime = new Time("GMT+8");
		currentTime.setToNow();
		
		// Without a save location nothing is launched, and the activity stays open with only the
		// toast.
		if (!FileUtils.checkSaveLocationExists())
		{
			ToastUtil.show(ActivityFuncGetImg.this, "Please insert sd card");
			return;
		}
		FileUtils.createPath(AppConstants.cacheDir);
		FileUtils.createPath(AppConstants.photoDir);
		FileUtils.createPath(AppConstants.imageDir);
		// Year, 1-based month, day, hour, minute and second are joined without separators, so the
		// name has no fixed width.
		fileName = "" + currentTime.year + (currentTime.month + 1) + currentTime.monthDay + currentTime.hour + currentTime.minute + currentTime.second+".jpg";
		
		getImgFrom = getIntent().getIntExtra("get_img_from", -1);
		imageType = getIntent().getIntExtra("getting_img_type", -1);
		
		// Any other value of get_img_from launches nothing.
		if (getImgFrom == 21)
		{
			// "pickup picture from local abulm"
			imagePath = AppConstants.imageDir + fileName;
			outputFile = new File(imagePath);
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 21);
		}
		else if (getImgFrom == 22)
		{
			// 拍摄
			launchCamera();
		}
	}

	/**
	 * @description 启动拍摄获取图片
	 * */
	private void launchCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Type 2 images go to photoDir and all others to imageDir.
		if (imageType == 2)
		{
			imagePath = AppConstants.photoDir + fileName;
		}
		else
		{
			imagePath = AppConstants.imageDir+fileName;
		}
		outputFile = new File(imagePath);
		
		try
		{
			Uri uri;
			// With external storage mounted, the camera writes straight to outputFile; otherwise
			// it gets the provider's URI, which serves temp.jpg in tempDir.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				uri = Uri.fromFile(outputFile);
			}
			else
			{
				uri = InternalStorageContentProvider.contentUri;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 22);
		}
		catch (ActivityNotFoundException e)
		{
			Log.d(tag, "cannot take picture", e);
			finish();
		}
	}

	/**
	 * @description 结束选择图片 返回结果给调用页面
	 * */
	private void finishWithResult()
	{
		Intent result = new Intent();
		result.putExtra("picturePath", imagePath);
		logDebug(imagePath);
		// Image type 8 answers with result code 8; every other type answers with 33.
		if (imageType == 8)
		{
			setResult(8, result);
		}
		else
		{
			setResult(33, result);
		}
		handler.postDelayed(new FinishRunnable(this), 500);
	}

	public void copyStream(InputStream input, OutputStream output) throws IOException
	{

		// Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, len);
		}
	}

	/**
	 * Null is ignored and a failing close only prints its stack trace, so this can run in finally
	 * blocks.
	 */
	private void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The crop always reads outputFile's path. Types 1 and 4 ask for 1:1, 3 for 5:2, 5 for 2:1, 6
	 * for 3:1, and 7 for the chat view's width and height; other types pass no aspect extras.
	 */
	public void startCrop(String path)
	{
			Intent intent = new Intent(ActivityFuncGetImg.this, CropImageActivity.class);
			intent.putExtra("image-path", outputFile.getPath());
			intent.putExtra("scale", true);// 可缩放
			
			switch (imageType)
			{
				case 1:
				{
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					break;
				}
				case 3:
				{
					intent.putExtra("aspectX", 5);
					intent.putExtra("aspectY", 2);
					break;
				}
				case 4:
				{
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					break;
				}
				case 5:
				{
					intent.putExtra("aspectX", 2);
					intent.putExtra("aspectY", 1);
					break;
				}
				case 6:
				{
					intent.putExtra("aspectX", 3);
					intent.putExtra("aspectY", 1);
					break;
				}
				//聊天时获取的图片
				case 7:
				{
					intent.putExtra("aspectX", WkChatActivity.viewWidth);
					intent.putExtra("aspectY", WkChatActivity.viewHeight);
					break;
				}
				default :
					break;
			}
			
			cropStep = 0;
			startActivityForResult(intent, 24);
			
		
	}

	@Override
	protected void initHomeWatcher()
	{
		super.initHomeWatcher();
		// Creates tempDir, the directory where InternalStorageContentProvider keeps temp.jpg.
		FileUtils.createPath(AppConstants.cacheDir);
		FileUtils.createPath(AppConstants.tempDir);
	}

	/**
	 * 
	 * 切裁图片的过程{0， 1， 2，……}
	 */
	private int cropStep = 0;
	private boolean resultHandled;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//判断结果码，返回无图片时关闭界面
		if(resultCode != RESULT_OK)
		{
			ToastUtil.show(this, appContext.getString(R.string.please_select_img_to_upload));
			finish();
			return;
		}
		
		// 从相册返回但没有数据时不处理
		if (requestCode == 21 && data == null)
		{
			return;
		}
			
		// Drops any bitmap left from an earlier result before handling this one.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		
		logDebug("requestCode -- " + requestCode);
		//成功执行
		switch (requestCode)
		{
			case 21:
				if (data.getData() != null)
				{
					// For type 2, the gallery's own file path is taken from the DATA column,
					// imagePath is replaced, and nothing is copied into outputFile.
					if (imageType == 2)
					{
						String[] filePathColumns = {MediaStore.Images.Media.DATA};
						Cursor c = managedQuery(data.getData(), filePathColumns, null, null, null);					
						if(c != null){
							int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							c.moveToFirst();
							imagePath = c.getString(columnIndex);
						}						
						break;					
					}
					InputStream inputStream = null;
					FileOutputStream fileOutputStream = null;
					try
					{
						//把选中的图片复制到输出文件
						inputStream = getContentResolver().openInputStream(data.getData());
						fileOutputStream = new FileOutputStream(outputFile);
						copyStream(inputStream, fileOutputStream);
						fileOutputStream.close();
						inputStream.close();
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
						finish();
						return;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						finish();
						return;
					}
					finally
					{
						// When copying throws, closeQuietly here closes whatever streams were
						// opened.
						closeQuietly(fileOutputStream);
						closeQuietly(inputStream);
					}
				}
				else
				{
					return;
				}
				break;
			case 22:
				
				// Camera results pass through ImageCompressor at imagePath before the crop or
				// finish step below.
				ImageCompressor.compress(this, imagePath);
				break;
				//从裁切图片返回结果
			case 23:
			// Both crop request codes end the activity; the crop itself is started with 24.
			case 24:
				finishWithResult();
				break;
			default:
				break;
		}
		
		// 只处理一次
		if (!resultHandled)
		{
			// Set before branching so that the crop's own result, which arrives here again, only
			// runs finishWithResult above. Example: a type 1 gallery pick copies the file and
			// starts the crop, and the crop's request 24 result then finishes with code 33.
			resultHandled = true;
			switch (imageType)
			{
				case 1:
				{
					startCrop(imagePath);
					break;
				}
				case 2:
				case 8:
				{
					finishWithResult();
					break;
				}
				case 3:
				{
					startCrop(imagePath);
					break;
				}
				case 4:
				{
					startCrop(imagePath);
					break;
				}
				case 5:
				{
					startCrop(imagePath);
					break;
				}
				case 6:
				{
					startCrop(imagePath);
					break;
				}
				case 7:
				{
					startCrop(imagePath);
					break;
				}
				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the image cache and recycles any bitmaps this screen still holds.
		ImageCache.cleanCache();
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		if (previewBitmap != null)
		{
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}

	private List<View> viewList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		// A recreated instance is finished so that the picker or camera is not launched a second
		// time.
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		
		tag = "ActivityFuncGetImg";
		
		logDebug("ActivityFuncGetImg onCreate in ");
		
		
		// An empty FrameLayout is the only content; the screen just hosts the external activities.
		FrameLayout root = new FrameLayout(this);
		setContentView(root);
		
		startCapture();
	}

	private String labels[] = {"原图", "左右翻转", "怀旧", "倒影", "旋转", "模糊", "黑白", "锐化", "素描", "底片", "光照"};

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

}
