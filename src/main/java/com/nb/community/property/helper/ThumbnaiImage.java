/*
 * Shrinks large image files. doInBackground leaves files under 500 KB alone. Larger ones are
 * decoded as a subsampled bitmap, re-encoded as JPEG into a new file in the public Pictures
 * directory, and that file is returned. On any failure the original is returned. The class also
 * sets pull, refreshing and release labels on both ends of a PullToRefreshListView.
 */
package com.nb.community.property.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nb.community.property.azeutil.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThumbnaiImage {
    private static String Tag="BaseActivity";
	public static File doInBackground(String path,Context context) {
		 Log.i(Tag, "File scal(String path,Context context) {");
    	 Log.i(Tag, "Context="+context);
			// maxSize is in kilobytes, so the threshold is 1024 * 500 = 512000 bytes.
			float maxSize = 500;
			File oldFile = new File(path);
			try {
				long fileSize = oldFile.length();
				if (fileSize >=  (1024 * maxSize)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					int height = options.outHeight;
					int width = options.outWidth;
					// Pixel count grows roughly with file size, so each side is divided by the
					// square root. For example, a 2048000-byte file gives sqrt(2048000 / 512000) =
					// 2, and inSampleSize becomes (int)(2 + 0.5) = 2, halving width and height.
					double scale = Math.sqrt( fileSize / (1024 * maxSize));
					options.outHeight = (int) (height / scale);
					options.outWidth = (int) (width / scale);
					options.inSampleSize = (int) (scale + 0.5);
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		    	    Log.i(Tag, ""+bitmap);
		    	    
					File imageFile=thumbnaiImage(bitmap,context);
					// When no output file could be created, the original file is returned
					// unchanged.
					if(imageFile!=null)
						oldFile=imageFile;
					 Log.i(Tag, "压缩完毕");
					// The bitmap is only needed for encoding, so its pixels are released once the
					// file is written.
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return oldFile;
	}
		/**
		 * 将图片压缩保存为JPEG文件，直到文件不超过500KB
		 */
		 
		private static File thumbnaiImage(Bitmap bitmap,Context context){
	    	 Log.i(Tag, "private static File thumbnaiImage(Bitmap bitmap) {");
	    	 // createFile returns null when the temp file cannot be made; in that case nothing is
	    	 // written and null is returned.
	    	 File file=createFile(context);
	    	 Log.i(Tag, "File file = createFile();");
	    	 if(file!=null){
				 FileOutputStream stream = null;
				 String path=file.getAbsolutePath();
				try{  
					 stream = new FileOutputStream(file);
				    // The first pass uses quality 90. While the file exceeds 500 * 1024 bytes, it
				    // is overwritten at quality 50, then 25, 12 and so on, halving each time.
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);  
				    stream.close();  
					 int yaSuo=50;
				    while(file.length()>500*1024)
				    {
				    	stream=new FileOutputStream(file,false);
				    	bitmap.compress(Bitmap.CompressFormat.JPEG, yaSuo, stream);
				    	stream.flush();
				    	stream.close();
				    	Log.i(Tag, "" + path + "File Size:" + file.length() / 1000);
				    	yaSuo/=2;
				    }
				    
				}catch (Exception e) {
				    e.printStackTrace();
				}finally
				{
					try{
						stream.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
	    	return file;
		}
	     private static File createFile(Context context) {  
	    	    // The timestamp prefix plus createTempFile's unique suffix keeps names distinct
	    	    // even for two calls in the same second.
	    	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")  
	    	            .format(new Date());  
	    	    String imageFileNmae = "IMG" + timeStamp + "_";  
	    	    File storageDir = Environment  
	    	            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);  
	    	      Log.i(BaseActivity.Tag, storageDir.getAbsolutePath());
	    	    File image=null;
	    	    Log.i(Tag, "imgage:" + image);
					try {
						image = File.createTempFile(imageFileNmae, ".jpg",  
				        	    storageDir);
					} catch (IOException e) {
						e.printStackTrace();
					}  
	    	    Log.i(Tag, "imgage:" + image);
	    	    return image;  
	    	
	     } 
			/**
			 * The flag pairs pick the proxy: (true, false) is the pull-down header and (false,
			 * true) the pull-up footer, and each gets its own pull, refreshing and release text.
			 */
			public static void SetPullToRefreshListView(PullToRefreshListView mRefreshLv)
			{
				ILoadingLayout startLabels = mRefreshLv
				        .getLoadingLayoutProxy(true, false);
				// 设置下拉刷新中的显示内容
				startLabels.setPullLabel("下拉刷新...");
				startLabels.setRefreshingLabel("正在刷新...");
				startLabels.setReleaseLabel("放开刷新...");
	
				// 设置上拉刷新的显示内容
				ILoadingLayout endLabels = mRefreshLv.getLoadingLayoutProxy(
				        false, true);
				endLabels.setPullLabel("上拉加载...");
				endLabels.setRefreshingLabel("正在载入...");
				endLabels.setReleaseLabel("放开刷新...");
	
			}
}
