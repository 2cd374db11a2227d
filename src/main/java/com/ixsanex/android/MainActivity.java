/*
 * Launcher activity that decides whether the game can start at once or must first fetch and unpack
 * a resource archive. onCreate consults Utils for an APK check and a stored or computed APK
 * checksum, and goes on to checkPermissions only when needReinstall ends up true. Once every
 * missing runtime permission is granted, checkUpdate starts AppActivity directly if resources are
 * already extracted; otherwise it shows the splash and hands the package name, version and URL
 * list to an UpdateChecker. The download path builds progress views and runs a DownloadTask whose
 * listener reads and writes this activity's package-private fields, then verifies the MD5 and
 * extracts into filesDir.
 */
package com.ixsanex.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final String tag = MainActivity.class.getSimpleName();
    
    /**
     * On Android 6.0 and later each of these is checked, and any not yet granted are requested
     * together under request code 1.
     */
    private static String[] requiredPermissions = {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Static, so it outlives this instance; after any onPause, later showSplash calls skip loading
     * the launch image and leave splashDelay at 0.
     */
    private static boolean paused = false;
    
    ProgressBar progressBar = null;      //下载进度条
    ProgressBar loadingBar = null;       //加载进度条
    TextView percentText = null;         //下载百分比文本显示
    TextView messageText = null;         //显示下载信息
    private TextView failText = null;    //更新失败显示
    /**
     * Stays -1 until downloadStart reports a positive size; downloadProgress ignores updates while
     * it is not positive, which also keeps its division from dividing by zero.
     */
    int totalSize = -1;                  //下载文件总大小 
    int maxProgress = 100;               //进度条最大值  100;
    String filesDir = "";                //文件保存目录;  
    String fileName = "";                //文件名称
    String url = "";                     //文件URL地址
    String md5 = "";                     //文件校验码
    /**
     * Shared with the download listener: downloadError schedules a retry only while this is below
     * 5, progress that raises the percent resets it to 0, and downloadEnd sets it to -1 so later
     * callbacks return at once.
     */
    int retryCount = 0;                  //重试次数
    RelativeLayout rootLayout = null;    //根容器
    ImageView splashView = null;         //应用程序启动加载图片
    Context context = null;              //程序上下文
    /**
     * Delay in ms before launchMainClass runs its runnable; 0 unless showSplash displayed a launch
     * image, then 1500.
     */
    int splashDelay = 0;                 //launch runnable Delay

 	/**
	 * 压缩包是否已经解出
	 * @return 返回是否有文件被解出
	 */
	private boolean isResourceExtracted(){
		
		SharedPreferences preferences = getSharedPreferences("file",   
                MODE_PRIVATE); 
		
        // Extraction counts as done only when key zipfile is exactly 100 and filesDir also holds a
        // res or src directory, so a flag without files, or files without the flag, both lead to
        // the update path.
        int extractSucess = preferences.getInt("zipfile", 0);
        //如果已经文件解压缩成功了,则直接进入程序
        boolean flagZipFile = extractSucess == 100 ? true  : false;
        File  pathRes = new File(filesDir + "/res");
        
        if (flagZipFile && (pathRes.isDirectory() || new File(filesDir + "/src" ).isDirectory()) ) {
       	
        	return true;
        }
		
        return false;
	}
	
	
	
	/**
	 * Hides the spinner, starts AppActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this
	 * activity; the fade transition is applied only when a splash view exists.
	 */
	final void launchAppActivity() {
		
		if (loadingBar != null) { loadingBar.setVisibility(View.INVISIBLE); };

		Intent it = new Intent(context, org.cocos2dx.lua.AppActivity.class);
		
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
			
		//动画过渡效果
		if (splashView != null) {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}						
	}

	/**
	 * 显示启动闪屏等候画面
	 */
	private void showSplash() {
		
		// The splash, spinner and failure text are built only once, so checkPermissions and
		// checkUpdate can both call this without adding views twice.
		if (splashView == null) {
			
			//获得启动裁切图片资源ID
			Application app = getApplication();
			
			String imagename = null;
			
			try {
				// Reads manifest meta-data for the URL list, launch image name and entry activity
				// name. The URL list and activity name go to NewIxsaNex.init. If the package
				// lookup throws, init is skipped and imagename stays null, so no image is shown.
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		        
				String urlDate = appInfo.metaData.getString("URL_DATA");
		        imagename = appInfo.metaData.getString("LAUNCH_SCREEN");
		        String mainActivity = appInfo.metaData.getString("MAIN_ACTIVITY");
		        //初始化入口ACTIVITY
		        NewIxsaNex.init(mainActivity, urlDate, app);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
								
			splashView = new ImageView(context);
											
	        if (!paused) {
	        	int resid = 0;
		        if (imagename != null && imagename.trim().length() > 0) {
		        	resid = context.getResources().getIdentifier(imagename,"drawable", context.getPackageName());
		        }
		        
		        Log.d(tag, "----> 获取到的启动图资源id  =" + resid + "image name is =  " + imagename);
	 	        Log.d(tag, "请把启动图放在res/drawable目录下，否则无法显示启动图");

				if (resid != 0) {
					InputStream is = context.getResources().openRawResource(resid);
					splashView.setImageBitmap(decodeSampledBitmap(Utils.readStream(is)));
					splashView.setVisibility(View.VISIBLE);
					
					if (resid != 0 ) {
						splashDelay = 1500;
					}
				}
				
	        }
	              
	        
	        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        splashView.setScaleType(ScaleType.FIT_XY);
	        rootLayout.addView(splashView, layoutParams);

	        //增加加载进度条,区分于下载进度条
	  		loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
	  		// Id 6 is the anchor that failText's BELOW rule points at, placing the failure text
	  		// under the spinner.
	  		loadingBar.setId(0x00000006);
	  		RelativeLayout.LayoutParams loadingLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	  		loadingLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);	
	  		loadingLP.topMargin = 10;
	  		loadingLP.height = 50;	  			  		
	  		rootLayout.addView(loadingBar, loadingLP);
	  		loadingBar.setVisibility(View.VISIBLE);
	  		loadingBar.setMax(10);
	  		loadingBar.setProgress(5);
	  		
	  		//更新失败后显示
	  		failText = new TextView(context);
	  		failText.setText("网络连接失败!");
	  		failText.setTextSize(16.0f);
	  		failText.setTextColor(Color.parseColor("#000000"));
	  		RelativeLayout.LayoutParams textLP2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			textLP2.addRule(RelativeLayout.BELOW, 6);
			textLP2.addRule(RelativeLayout.CENTER_IN_PARENT, 6);
			textLP2.topMargin = 20;	
	  		rootLayout.addView(failText, textLP2);	  		
	  		failText.setVisibility(View.INVISIBLE);
		}		
	}


	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保存入口ACTIVITY CLASS
        NewIxsaNex.setMainActivityClass(MainActivity.class);
        
        //程序上下文设置
        context= getApplication().getApplicationContext();
        
        //文件缓存目录设置;
        filesDir = getFilesDir().getAbsolutePath(); 
		
        //主视图中加入另外视图
 		rootLayout = new RelativeLayout(context);               
 		setContentView(rootLayout);
        
		Log.i("", "MainActivity : onCreate");

        // needReinstall is set when the APK check fails, or when no checksum is stored and none
        // can be computed. A stored or freshly computed checksum is saved again.
        boolean needReinstall = false;

        if (Utils.checkApk(this)) {    	
			String apkmd5 = Utils.loadApkMd5(this);
			if (apkmd5.equals("")) {
				apkmd5 = Utils.computeApkMd5(this);
				if (apkmd5.equals("")) {
					 needReinstall = true;
				}
				else { Utils.saveApkMd5(this, apkmd5); }
			}
			else { Utils.saveApkMd5(this, apkmd5);	}
        }	
        else { needReinstall = true;	}
        
        // With needReinstall false onCreate ends here, so the permission and update checks never
        // run on that path.
        if (!needReinstall) {
        	return;
        }
		
        checkPermissions();
    }

    
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            
            List<String> permissions = new ArrayList<String>();
            
            // Cleared on each pass, so onResume does not come back here unless
            // SettingsClickListener sets it again.
            needsPermissionRecheck = false;
            
            for (int i = 0; i < requiredPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(requiredPermissions[i]);
                }
            }
            
            // With something missing the flow pauses here: the splash is shown unless resources
            // are extracted, and checkUpdate is reached later from onRequestPermissionsResult.
            // Below Android 6.0, or with everything granted, control falls through to checkUpdate.
            if (!permissions.isEmpty()) {                
                
                if (!isResourceExtracted()) {
                     //显示启动闪屏等候画面
                    showSplash();
                }
                
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
                
                return;
            }
        }
        
        checkUpdate();
    }

    
    private void checkUpdate() {
        
        needsPermissionRecheck = false;
        
        if (isResourceExtracted()) {

            //不需更新
            launchAppActivity();
            return;
        }
      
       
        //显示启动闪屏等候画面
        showSplash();  
        
        String pName	= context.getPackageName();			
        // showSplash must run before this read, because its first call is what fills the list
        // through NewIxsaNex.init.
        ArrayList<String> urlList = NewIxsaNex.getUrlList();          
        String versionName = "";
        
        try {
            // On lookup failure versionName stays empty and is still passed to the checker.
            versionName 	= context.getPackageManager().getPackageInfo(pName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        System.out.print("___________________packagename is   " + pName);

        System.out.print("___________________appversion is   " + versionName);

        UpdateChecker updateChecker = new UpdateChecker();        
        updateChecker.setCallback(new MainActivityHolder(this));
        updateChecker.check(pName, versionName, urlList);
    }
    
 
    @Override
	protected void onStart() {
		super.onStart();
		Log.i("", "MainActivity : onStart");
	}
    
	@Override
	public void onDestroy() {
	
		NewIxsaNex.setActive(true);
		
		super.onDestroy();
		
		splashView = null;
		Log.i("", "MainActivity : onDestroy");

	}

	@Override
	protected void onResume() {
		NewIxsaNex.setActive(true);
		super.onResume();

        // SettingsClickListener sets this before opening system settings, so permissions are
        // checked again when the user comes back.
        if (needsPermissionRecheck) {
            checkPermissions();
        }
        
		Log.i("", "MainActivity : onResume");

	}

	@Override
	protected void onPause() {
		
		// After this, paused stays true for the process, and NewIxsaNex.isActive reports false
		// until onResume or onDestroy sets it back.
		paused = true;
		NewIxsaNex.setActive(false);
		
		super.onPause();

		Log.i("", "MainActivity : onPause");
	}
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back press of a repeat opens the exit dialog, and returning true consumes
		// it so the activity is not closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确定要退出应用?");
				builder.setPositiveButton("确定", new ExitClickListener(this));
				builder.setNegativeButton("取消", new CancelClickListener());
				builder.show();
				return true;
			}   
		
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Doubles the factor while both halved dimensions still reach the requested size, giving the
     * largest power of two that keeps the decoded image at least screen-sized. Example: a 2160 by
     * 3840 image for a 1080 by 1920 screen gives halves 1080 and 1920; factor 1 passes, factor 2
     * gives 540 and 960 and fails, so the result is 2.
     */
    private static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
    
        if (height > reqHeight || width > reqWidth) {
    
            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
    
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
    
        return inSampleSize;
    }
    
    
    
    private Bitmap decodeSampledBitmap(byte[] resImg)  
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels; the second
        // uses the computed inSampleSize.
        options.inJustDecodeBounds = true;
        
        BitmapFactory.decodeByteArray(resImg, 0, resImg.length, options);
    
        
        // Calculate inSampleSize
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        options.inSampleSize = calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
    
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        
        return BitmapFactory.decodeByteArray(resImg, 0, resImg.length, options);
    }

    
    
    
	/**
	 * 删除目录下的所有文件，再尝试删除目录本身
	 */
	void deletePath(String pathfile) {
		        
        File f = new File(pathfile);
        
        clearDirectory(f);	 
        
        // File.delete removes a directory only when it is empty, and clearDirectory deletes files
        // but keeps subdirectories, so this succeeds only if none were present.
        f.delete();
	}
	
 
	/**
	 * 递归删除目录下的所有文件，但不删除目录
	 */
	private void clearDirectory(File f) {
		
		if (f == null || !f.exists() || !f.isDirectory())
			return;

		for (File file : f.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				clearDirectory(file);		
		}	
	}

	/**
	 * 下载逻辑对象,务必注意网络下载失败时,所进行的处理逻辑.
	 */
	public final void startDownload() {
		
		// 文件下载逻辑,下载完毕后的后续处理...
		File f = context.getDir("downloads", Context.MODE_PRIVATE);
		
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// The task saves fileName under the private downloads directory, the same place
		// downloadEnd later looks, and its listener drives the progress views and retry state
		// through this activity's fields.
		DownloadTask dtask = new DownloadTask( f.getAbsolutePath(), fileName, url, context);
		dtask.setListener(new ActivityDownloadListener(this));
	}

	/**
	 * 检查文件md5是否正确
	 */
	public final boolean checkMd5(File fdown)
	{	
		String fmd5 = Utils.getFileMd5(fdown);
		
		// An expected value of 31 characters checked against a longer computed digest gets a
		// leading 0 before comparing, so it matches a 32-character digest that starts with 0. Any
		// other length mismatch simply fails.
		if (fmd5.length() > md5.length() && md5.length() == 31) {
			md5 = "0" + md5;
		}
		
		 return fmd5.equals(md5);
	}
	
	/**
	 * 解压资源
	 * 
	 * @param zipfile
	 *            需要解压的文件路径.
	 */
	void extractResource(String zipfile) {
		// 更新文件目录
		String unZipFolder = filesDir; 

		//如果曾经有过解压，则进行清空.
		deletePath(unZipFolder);
		
		//异步解压缩文件.
		ResourceUnzipTask uztask = new ResourceUnzipTask(zipfile,  unZipFolder, context);
		// The unzip runs asynchronously into filesDir after deletePath has cleared it, and
		// UnzipCallback receives the outcome.
		uztask.execute();
		uztask.setListener(new UnzipCallback(this));
	}
	
	/**
	 * 初始化下载页面
	 */
	
	void initDownLoadLayout() {
		// Switches to portrait and stacks the download screen over the splash: message text above
		// the percent text (anchored by id 1), which sits above the thin bar (id 5), with the info
		// text below the bar.
		System.out.print("initDownLoadLayout");
		
        //将程序的方向设定为垂直竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (splashView == null) {
			splashView = new ImageView(context);
		}
		
		// Uses a drawable named bgimage; if none exists the splash keeps whatever image showSplash
		// gave it.
		int resid = context.getResources().getIdentifier("bgimage", "drawable", context.getPackageName());
		
		if (resid != 0) {	
	        InputStream is =context.getResources()
	                .openRawResource(resid);
			
	        //获得压缩后的图像
			splashView.setImageBitmap(decodeSampledBitmap(Utils.readStream(is)));
		}
		
		// 增加自定义进度条,固定大小
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setId(0x00000005);

		GradientDrawable gradientDrawablefg = new GradientDrawable();
		gradientDrawablefg.setColor(Color.rgb(255,165,00));
		// The orange layer is clipped from the left by the bar's progress level over a grey layer,
		// so 50 of 100 fills half the width.
		ClipDrawable clipDrawablefg = new ClipDrawable(gradientDrawablefg,Gravity.LEFT,ClipDrawable.HORIZONTAL);
		GradientDrawable gradientDrawablebg= new GradientDrawable();		
		gradientDrawablebg.setColor(Color.rgb(128,128,128));
		
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{ gradientDrawablebg,clipDrawablefg});
		progressBar.setProgressDrawable(layerDrawable);
				
		RelativeLayout.LayoutParams progressBarLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressBarLP.topMargin = 10;
		progressBarLP.height = 5;
		rootLayout.addView(progressBar, progressBarLP);

		// 下载百分比信号文本;
		percentText = new TextView(context);
		percentText.setText("0%");
		percentText.setTextSize(13.0f);
		percentText.setId(0x00000001);
		percentText.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams textLP1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLP1.addRule(RelativeLayout.ABOVE, 5);
		textLP1.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);

		rootLayout.addView(percentText, textLP1);

		// 下载信息;
		messageText = new TextView(context);
		messageText.setText("资源下载中...");
		messageText.setTextSize(16.0f);
		messageText.setId(0x00000002);
		messageText.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams textLP2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLP2.addRule(RelativeLayout.ABOVE, 1);
		textLP2.addRule(RelativeLayout.CENTER_IN_PARENT,
				1);

		rootLayout.addView(messageText, textLP2);

		// 下载温馨提示信息;
		TextView infoText = new TextView(context);
		infoText.setText("欢迎您!正在加载升级中，需要点时间，亲^_^");
		infoText.setId(0x00000003);
		infoText.setTextSize(13.0f);
		infoText.setGravity(Gravity.CENTER);

		infoText.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams textLP3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLP3.addRule(RelativeLayout.BELOW, 5);
		textLP3.addRule(RelativeLayout.CENTER_IN_PARENT,
				5);
		textLP3.setMargins(50, 50, 50, 0);
		rootLayout.addView(infoText, textLP3);

		// The spinner from showSplash is hidden once the download progress views take over.
		if (loadingBar != null) { loadingBar.setVisibility(View.INVISIBLE); };	
	}
	
	
	/**
	 * 加载入口Activity类,并延迟启动
	 */
	public final void launchMainClass(){
			
		// The class name comes from manifest meta-data via NewIxsaNex.init; on
		// ClassNotFoundException the trace is printed and nothing is scheduled.
		String mClassName = NewIxsaNex.getMainActivityName();
		
		try {
			 Class<?> cls  =  MainActivity.class.getClassLoader().loadClass(mClassName);
			 if (cls != null) {
					      	
				 // Waits splashDelay ms, 0 or 1500, so a shown launch image stays visible before
				 // LaunchRunnable runs.
				 new Handler().postDelayed(new LaunchRunnable(this, cls), splashDelay);    			 
			 }	
		}
		catch(ClassNotFoundException e) {
			e.printStackTrace();
		}			
	}

    
    // 从设置页返回后是否需要重新检查权限
    boolean needsPermissionRecheck = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.w("", "nRequestPermissionsResult requestCode : " + requestCode);
        if (requestCode != 1) return;

        Log.w("", "nRequestPermissionsResult callback");
        boolean showPermissionsBuilder = false;
        boolean granted = true;
        String permission = "";
        // Stops at the first denied permission. If a rationale may still be shown, that permission
        // alone is requested again and the method returns. Otherwise it is recorded for the
        // settings dialog and the loop ends.
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    ActivityCompat.requestPermissions(this, new String[]{permissions[i]}, 1);
                    
                    granted = false;
                    
                    Log.w("", "nRequestPermissionsResult showRequestPermission true");
                    return;
                }
                else {
                    permission = permissions[i];
                    granted = false;
                    showPermissionsBuilder = true;
                    
                    Log.w("", "nRequestPermissionsResult showRequestPermission false");
                    break;
                }
            }
        }

        if (showPermissionsBuilder) {
            Log.w("", "nRequestPermissionsResult showPermissionsBuilder");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setTitle("权限申请");
            // The phone-state permission gets its own explanation; any other denied permission
            // gets the storage message.
            builder.setMessage(permission.equals(Manifest.permission.READ_PHONE_STATE) ? 
                "本软件使用电话权限确定本机设备ID，以保证账号登录的安全性。\n请在 “应用信息 -> 权限” 中开启电话权限，以正常使用本软件。" : 
                "请在 “应用信息 -> 权限” 中开启存储空间权限，以正常使用本软件。"
            );
            builder.setPositiveButton("去设置", new SettingsClickListener(this));
            builder.setNegativeButton("退出", new QuitClickListener(this));
            builder.setCancelable(false);
            builder.show();
        }
        
        // checkUpdate runs only when every result was granted; an empty result array does not
        // count as granted.
        if (granted && !showPermissionsBuilder && grantResults.length > 0) {
             checkUpdate();
        }
    }
    
}
