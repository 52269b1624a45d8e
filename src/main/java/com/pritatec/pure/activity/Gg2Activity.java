/*
 * Shows a start-up advertisement and then hands over to ActMain. On create, a worker thread asks
 * the ad server for the current ad config, using the cached "last_type" value as the model. It
 * downloads any image or video whose version or path differs from what is cached, then stores the
 * config under "gg_type". Whether the request succeeds or fails, the worker posts message 1, and
 * the main thread renders from the stored config. showType selects a single image with a
 * countdown, a looping ViewPager of images turned by a second countdown, or a cached video.
 */
package com.pritatec.pure.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ab.activity.AbActivity;
import com.pritatec.pure.R;
import com.pritatec.pure.utils.IDataSharedUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告类
 */
public class Gg2Activity extends AbActivity {

	/**
	 * Single-image view; a tap on it acts on the cached openType.
	 */
	ImageView gg_img;
	ViewPager viewpager;
	VideoView video1;
	
	/**
	 * Countdown labels for the single image, the image group and the video screen; each one
	 * doubles as a skip button.
	 */
	TextView t_text,t_text_2,t_text_3;
	/**
	 * dan, shuang and video are the containers for showType 0, 1 and 2. Each branch of defaultAd
	 * makes one of them visible and hides the other two.
	 */
	RelativeLayout dan,shuang,video;
	
	/**
	 * Pager pages once defaultAd builds them: a copy of the last image at index 0, the N real
	 * images at 1..N, and a copy of the first image at N+1. Swiping past either end lands on a
	 * copy, and the page listener then jumps to the matching real page.
	 */
	List<View> listv = null;
    /**
     * Number of real images N, read by the page listener and by shuangr to locate the wrap-around
     * copies.
     */
    int viewSize = 0;
    
	/**
	 * Seconds left. It is shared by danr and shuangr, but defaultAd posts only one of them in a
	 * run.
	 */
	int countdown = 0;
	Handler danh = new Handler();
	/**
	 * Ticks once a second for the single image: decrements the count, updates the label and
	 * reschedules itself until the count reaches zero, then opens ActMain. Example: with showTime
	 * 3 the label shows 3, then 2 and 1, and the third tick leaves.
	 */
	Runnable danr = new Runnable()  
	{  
	    public void run()  
	    {  
	    	countdown = countdown - 1;
	    	t_text.setText(countdown + getString(R.string.tiaoguo));
	    	if(countdown <= 0){
	    		Intent i = new Intent(getApplicationContext(), ActMain.class);
				startActivity(i);
	    		finish();
	    	}else{
	    		 	danh.postDelayed(danr, 1000 );
	    	}
	    }  
	}; 

	/**
	 * Seconds each image stays before shuangr turns the page; this is the config's showTime.
	 */
	private int every_time  = 0;
	/**
	 * Image count, multiplied by every_time to size the whole countdown.
	 */
	private int itemSize = 0;
	Handler shuangh = new Handler();
	/**
	 * Image-group ticker. The total is every_time × itemSize, and the page turns whenever the
	 * remaining count is a multiple of every_time. Example: showTime 5 with 3 images starts at 15.
	 * The page turns at 10 and at 5, and at 0 ActMain opens, so each image shows for about 5
	 * seconds.
	 */
	Runnable shuangr = new Runnable()  
	{  
	    public void run()  
	    {  
	    	countdown = countdown - 1;
	    	t_text_2.setText(countdown + getString(R.string.tiaoguo));
	    	if(countdown <= 0){
	    		Intent i = new Intent(getApplicationContext(), ActMain.class);
				startActivity(i);
	    		finish();
	    	}else{
	    		// With showTime 0 the count starts at 0, so the first tick leaves before this
	    		// modulo is reached.
	    		if(countdown % every_time == 0 ){
	    			//next
	    			int citem = viewpager.getCurrentItem();
	    			// Advances to the next real page. From the last real page N it jumps straight
	    			// back to 1 without animation, so the ticker never stops on the copy at N+1.
	    			if(citem < viewSize){
	    				viewpager.setCurrentItem(citem+1, false);
	    			}else{
	    				viewpager.setCurrentItem(1, false);
	    			}
	    		}
	    		shuangh.postDelayed(shuangr, 1000 );
	    	}
	    }  
	};	
	RelativeLayout load_layout;
	ImageView load_img;
	
	 /**
	  * Runs on the main thread. Message 1 is posted by the loadImage worker when it ends, so
	  * defaultAd touches the views on the UI thread.
	  */
	 private Handler mHandler = new Handler () {
	        public void handleMessage (Message msg) {
	            switch (msg.what) {
	            case 1:
	            	defaultAd();
	            break;
	            }
	        }
	    };
	private LayoutInflater inflater;
	
	/**
	 * init must come before loadImage, because loadImage shows load_layout, which init looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gg2);
		disableConnectionReuseIfNecessary();
		init();
		loadImage();// 后台去获取是否有改变
		// Set after the worker starts, but it is read only in defaultAd. defaultAd runs from a
		// message queued to this thread, so it always runs after onCreate returns.
		inflater = LayoutInflater.from(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		// Removes any pending tick so neither countdown fires after the activity is destroyed.
		danh.removeCallbacks(danr);
		shuangh.removeCallbacks(shuangr);
		super.onDestroy();
	}
	
	/**
	 * Renders the ad from the config cached under "gg_type" and picks the layout by showType: 0
	 * single image, 1 image group, 2 video. With an empty cache, or when the activity is already
	 * finishing, it only hides the loader. Any exception, such as a missing JSON key or a name
	 * rejected by cacheFile, sends the user to ActMain.
	 */
	private void defaultAd() {
		try {
			load_layout.setVisibility(View.GONE);
			String oldVersion = IDataSharedUtil.getString(getApplicationContext(), "gg_type");//本地缓存一份
			if(!"".equals(oldVersion) && !isFinishing()){
				JSONObject oldjo = new JSONObject(oldVersion);
				int showType = oldjo.getInt("showType");
				if(showType == 0){
					dan.setVisibility(View.VISIBLE);
					shuang.setVisibility(View.GONE);
					video.setVisibility(View.GONE);
						String imageurl = cacheFile(oldjo.getString("phonePath")).getPath();
						Bitmap bitmap = getDiskBitmap(imageurl);
						// A cached image that is missing or will not decode is deleted and
						// skipped. The next loadImage then finds it absent and downloads it again.
						if(bitmap != null){
							gg_img.setImageBitmap(bitmap);
							// showTime is in seconds. The label shows the full value first, and
							// the first tick comes a second later.
							countdown = oldjo.getInt("showTime");
					    	t_text.setText(countdown + getString(R.string.tiaoguo));
					    	danh.postDelayed(danr, 1000 );
						}else{
							// 删除
							File f = new File(imageurl);
							if(f.exists()){
								f.delete();
							}
							Intent i = new Intent(getApplicationContext(), ActMain.class);
							startActivity(i);
							finish();
							return;
						}
					}else if(showType == 1){
						dan.setVisibility(View.GONE);
						shuang.setVisibility(View.VISIBLE);
						video.setVisibility(View.GONE);
						// Image names arrive as one semicolon-separated string, for example
						// "a.jpg;b.jpg", each resolved inside the cache directory.
						String phonePathList = oldjo.getString("phonePathList");
						if(phonePathList != null && !"".equals(phonePathList) ){
							String[] pArray = phonePathList.split(";");
							
							 List<View> viewList = new ArrayList<View>();
							// One page per name. A page whose image will not decode keeps an empty
							// ImageView and has its file deleted, yet it still counts as a page.
							for(int i =0;i < pArray.length;i++){
								View view = inflater.inflate(R.layout.ad_layout, null);
										String imageurl = cacheFile(pArray[i]).getPath();
										Bitmap bitmap = getDiskBitmap(imageurl);
			                            if(bitmap != null){
			                            	ImageView view_page_img = (ImageView)view.findViewById(R.id.view_page_img);
			                                view_page_img.setImageBitmap(bitmap);	
			                            }else{
											// 删除
											File f = new File(imageurl);
											if(f.exists()){
												f.delete();
											}
										}
			                            
			                            // Same openType handling as gg_img, read from the cache at
			                            // tap time: 0 ignores the tap, 1 opens alink, 2 launches
			                            // the package named by reference. In this handler an empty
			                            // alink just goes to ActMain.
			                            view.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String oldVersion = IDataSharedUtil.getString(
														getApplicationContext(), "gg_type");
												if (!"".equals(oldVersion)) {
													try {
														JSONObject oldjo = new JSONObject(oldVersion);
														int openType = oldjo
																.getInt("openType");
														if (openType == 0) {
														//none

														} else if (openType == 1) {
															String alink = oldjo
																	.getString("alink");
															if (!alink
																	.equals("")) {
																// 跳转网址
																Uri uri = Uri
																		.parse(alink);
																Intent i = new Intent(
																		getApplicationContext(),
																		ActMain.class);
																startActivity(i);
																Intent it = new Intent(
																		Intent.ACTION_VIEW,
																		uri);
																startActivity(it);
																finish();
															} else {
																Intent i = new Intent(
																		getApplicationContext(),
																		ActMain.class);
																startActivity(i);
																finish();
															}
														} else if (openType == 2) {
															Intent i = new Intent(
																	getApplicationContext(),
																	ActMain.class);
															startActivity(i);
															String reference = oldjo
																	.getString("reference");
															String alink = oldjo
																	.getString("alink");
															startAPP(reference,
																	alink);
															finish();
														}
													} catch (Exception e) {
														e.printStackTrace();
														Intent i = new Intent(
																getApplicationContext(),
																ActMain.class);
														startActivity(i);
														finish();
													}
												} else {
													Intent i = new Intent(
															getApplicationContext(),
															ActMain.class);
													startActivity(i);
													finish();
												}
											}
			                            });
			                            
			                            viewList.add(view);
							}
							
							// viewSize is taken before the two wrap-around copies are added, so it
							// equals the number of real images.
							listv = viewList;
							viewSize = listv.size();
							
							if(listv.get(listv.size() -1) != null){
							
								// Builds the leading copy of the last image; the insert below puts
								// it at index 0.
								View view = inflater.inflate(R.layout.ad_layout, null);
								
								String imageurl = cacheFile(pArray[pArray.length -1]).getPath();
								Bitmap bitmap = getDiskBitmap(imageurl);
	                            if(bitmap != null){
	                            	ImageView view_page_img = (ImageView)view.findViewById(R.id.view_page_img);
	                                view_page_img.setImageBitmap(bitmap);	
	                            }else{
									// 删除
									File f = new File(imageurl);
									if(f.exists()){
										f.delete();
									}
								}
	                            
	                            view.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										String oldVersion = IDataSharedUtil.getString(
												getApplicationContext(), "gg_type");
										if (!"".equals(oldVersion)) {
											try {
												JSONObject oldjo = new JSONObject(oldVersion);
												int openType = oldjo
														.getInt("openType");
												if (openType == 0) {
												//none
													
												} else if (openType == 1) {
													// 跳转网址
													Intent i = new Intent(
															getApplicationContext(),
															ActMain.class);
													startActivity(i);
													String alink = oldjo
															.getString("alink");
													if (!alink
															.equals("")) {
														Uri uri = Uri
																.parse(alink);
														Intent it = new Intent(
																Intent.ACTION_VIEW,
																uri);
														startActivity(it);
														finish();
													} else {
														finish();
													}
												} else if (openType == 2) {
													Intent i = new Intent(
															getApplicationContext(),
															ActMain.class);
													startActivity(i);
													String reference = oldjo
															.getString("reference");
													String alink = oldjo
															.getString("alink");
													startAPP(reference,
															alink);
													finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
												Intent i = new Intent(
														getApplicationContext(),
														ActMain.class);
												startActivity(i);
												finish();
											}
										} else {
											Intent i = new Intent(
													getApplicationContext(),
													ActMain.class);
											startActivity(i);
											finish();
										}
									}
	                            });
								
								listv.add(0, view);

							}
							
							if(listv.get(listv.size() -1) != null){
								
								// Builds the trailing copy of the first image and appends it at
								// index N+1. Example with images a, b, c: the pages become [c, a,
								// b, c, a], and the real pages sit at 1 to 3.
								View view = inflater.inflate(R.layout.ad_layout, null);
								
								String imageurl = cacheFile(pArray[0]).getPath();
								Bitmap bitmap = getDiskBitmap(imageurl);
	                            if(bitmap != null){
	                            	ImageView view_page_img = (ImageView)view.findViewById(R.id.view_page_img);
	                                view_page_img.setImageBitmap(bitmap);	
	                            }else{
									// 删除
									File f = new File(imageurl);
									if(f.exists()){
										f.delete();
									}
								}
	                            
	                            view.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										String oldVersion = IDataSharedUtil.getString(
												getApplicationContext(), "gg_type");
										if (!"".equals(oldVersion)) {
											try {
												JSONObject oldjo = new JSONObject(oldVersion);
												int openType = oldjo
														.getInt("openType");
												if (openType == 0) {
												//none

												} else if (openType == 1) {
													// 跳转网址
													Intent i = new Intent(
															getApplicationContext(),
															ActMain.class);
													startActivity(i);
													String alink = oldjo
															.getString("alink");
													if (!alink
															.equals("")) {
														Uri uri = Uri
																.parse(alink);
														Intent it = new Intent(
																Intent.ACTION_VIEW,
																uri);
														startActivity(it);
														finish();
													} else {
														finish();
													}
												} else if (openType == 2) {
													Intent i = new Intent(
															getApplicationContext(),
															ActMain.class);
													startActivity(i);
													String reference = oldjo
															.getString("reference");
													String alink = oldjo
															.getString("alink");
													startAPP(reference,
															alink);
													finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
												Intent i = new Intent(
														getApplicationContext(),
														ActMain.class);
												startActivity(i);
												finish();
											}
										} else {
											Intent i = new Intent(
													getApplicationContext(),
													ActMain.class);
											startActivity(i);
											finish();
										}
									}
	                            });
								
								listv.add(view);

							}
							
							PagerAdapter viewAdapter = new ViewAdapter(listv);
							// Starting at index 1 shows the first real image rather than the
							// leading copy.
							viewpager.setAdapter(viewAdapter);
							//开始的页数
							viewpager.setCurrentItem(1);

							itemSize = pArray.length;
							every_time = oldjo.getInt("showTime");
							// The countdown covers every image once, at showTime seconds each.
							countdown = every_time * itemSize;
					    	t_text_2.setText(countdown + getString(R.string.tiaoguo));
					    	shuangh.postDelayed(shuangr, 1000 );
						}
					}else if(showType == 2){
						dan.setVisibility(View.GONE);
						shuang.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
						
						// Only a video already on disk is played; fetching it is left to
						// loadImage. If the file is absent, the user goes straight to ActMain.
						final String videourl = cacheFile(oldjo.getString("videoPath")).getPath();
						final File f = new File(videourl);
						if(f.exists()){
							video1.setVideoPath(f.getAbsolutePath());
							video1.start();
							
							//当加载视频失败的时候触发
							video1.setOnErrorListener(
									new MediaPlayer.OnErrorListener() {
										// A playback error deletes the cached video so it is
										// fetched again on a later start, then moves to ActMain.
										@Override
										public boolean onError(MediaPlayer mp, int what,
												int extra) {
											File f = new File(videourl);
											if(f.exists()){
												f.delete();
											}
											Intent i = new Intent(getApplicationContext(), ActMain.class);
											startActivity(i);
											finish();
											return false;
										}
							});
										//完成监听器
										//当视频播放完成的时候触发
										video1.setOnCompletionListener(
												new MediaPlayer.OnCompletionListener() {
													// When playback ends, the main screen opens.
													@Override
													public void onCompletion(MediaPlayer mp) {
														Intent i = new Intent(getApplicationContext(), ActMain.class);
														startActivity(i);
														finish();
													}
											});
							
						}else{
							Intent i = new Intent(getApplicationContext(), ActMain.class);
							startActivity(i);
							finish();
							return;
						}
					}
			}
		} catch (Exception e1) {
			// Any failure while rendering falls back to the main screen, so a broken cached config
			// never keeps the user on the ad.
			e1.printStackTrace();
			Intent i = new Intent(getApplicationContext(), ActMain.class);
			startActivity(i);
			finish();
		}
		

	}
	
	/**
	 * 初始化
	 */
	 private void init() {
		 // Looks up the views and attaches their listeners. Nothing is made visible here except
		 // the loader's spin; defaultAd later picks the layout.
		 gg_img = (ImageView) findViewById(R.id.gg_img);
		 // Tap on the single image reads openType from the cache at tap time. 0 leaves the ad
		 // running. 1 starts ActMain, then opens alink in a viewer, or just finishes if alink is
		 // empty. 2 starts ActMain and passes reference and alink to startAPP. An empty cache or
		 // unreadable JSON goes straight to ActMain. ActMain is started before the outside intent,
		 // and the ad activity then finishes.
		 gg_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String oldVersion = IDataSharedUtil.getString(
							getApplicationContext(), "gg_type");
					if (!"".equals(oldVersion)) {
						try {
							JSONObject oldjo = new JSONObject(oldVersion);
							int openType = oldjo
									.getInt("openType");
							if (openType == 0) {
							//none

							} else if (openType == 1) {
								// 跳转网址
								Intent i = new Intent(
										getApplicationContext(),
										ActMain.class);
								startActivity(i);
								String alink = oldjo
										.getString("alink");
								if (!alink
										.equals("")) {
									Uri uri = Uri
											.parse(alink);
									Intent it = new Intent(
											Intent.ACTION_VIEW,
											uri);
									startActivity(it);
									finish();
								} else {
									finish();
								}
							} else if (openType == 2) {
								Intent i = new Intent(
										getApplicationContext(),
										ActMain.class);
								startActivity(i);
								String reference = oldjo
										.getString("reference");
								String alink = oldjo
										.getString("alink");
								startAPP(reference,
										alink);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Intent i = new Intent(
									getApplicationContext(),
									ActMain.class);
							startActivity(i);
							finish();
						}
					} else {
						Intent i = new Intent(
								getApplicationContext(),
								ActMain.class);
						startActivity(i);
						finish();
					}
				}
		 });
		 viewpager = (ViewPager)findViewById(R.id.viewpager);
		 // Turns the wrap-around copies into a loop. Landing on index 0 jumps to the last real
		 // page N, and landing past N jumps to page 1, both without animation. Example with 3
		 // images: swiping back from page 1 reaches 0, and the pager snaps to 3.
		 viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 
				@Override
				public void onPageSelected(int position) {
					if(listv.size() > 1){
					if(position < 1){// 首位之前，跳转到末尾（N）
						viewpager.setCurrentItem(viewSize, false);
					}else if(position > viewSize ) { //末位之后，跳转到首位（1）
						viewpager.setCurrentItem(1, false); //false:不显示跳转过程的动画
					}
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		 video1 =(VideoView)findViewById(R.id.video1);
		 
		 t_text = (TextView)findViewById(R.id.t_text);
		 // Skip on the single image. It removes danr first, so the ticker cannot start ActMain a
		 // second time.
		 t_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					danh.removeCallbacks(danr);
					Intent i = new Intent(getApplicationContext(), ActMain.class);
					startActivity(i);
					finish();
				}
		});
		 
		 t_text_2 = (TextView)findViewById(R.id.t_text_2);
		 // Skip on the image group. It removes shuangr for the same reason before leaving.
		 t_text_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shuangh.removeCallbacks(shuangr);
				Intent i = new Intent(getApplicationContext(), ActMain.class);
				startActivity(i);
				finish();
			}
		 });
		 
		 t_text_3 = (TextView)findViewById(R.id.t_text_3);
		 // Skip on the video screen; it leaves directly for ActMain.
		 t_text_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), ActMain.class);
					startActivity(i);
					finish();
				}
		 });
		 
		 dan =(RelativeLayout)findViewById(R.id.dan);
		 shuang =(RelativeLayout)findViewById(R.id.shuang);
		 video =(RelativeLayout)findViewById(R.id.video);
		 // A tap anywhere on the video container uses the same openType rules as the single image.
		 video.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String oldVersion = IDataSharedUtil.getString(
							getApplicationContext(), "gg_type");
					if (!"".equals(oldVersion)) {
						try {
							JSONObject oldjo = new JSONObject(oldVersion);
							int openType = oldjo
									.getInt("openType");
							if (openType == 0) {
							//none

							} else if (openType == 1) {
								// 跳转网址
								Intent i = new Intent(
										getApplicationContext(),
										ActMain.class);
								startActivity(i);
								String alink = oldjo
										.getString("alink");
								if (!alink
										.equals("")) {
									Uri uri = Uri
											.parse(alink);
									Intent it = new Intent(
											Intent.ACTION_VIEW,
											uri);
									startActivity(it);
									finish();
								} else {
									finish();
								}
							} else if (openType == 2) {
								Intent i = new Intent(
										getApplicationContext(),
										ActMain.class);
								startActivity(i);
								String reference = oldjo
										.getString("reference");
								String alink = oldjo
										.getString("alink");
								startAPP(reference,
										alink);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Intent i = new Intent(
									getApplicationContext(),
									ActMain.class);
							startActivity(i);
							finish();
						}
					} else {
						Intent i = new Intent(
								getApplicationContext(),
								ActMain.class);
						startActivity(i);
						finish();
					}
				}
		 });
		 
		 // Spinner shown while the server request runs; defaultAd hides it.
		 load_layout = (RelativeLayout)findViewById(R.id.load_layout);
		 load_img = (ImageView)findViewById(R.id.load_img);
		 Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.version_image_rotate);
		 LinearInterpolator lin = new LinearInterpolator();
		 operatingAnim.setInterpolator(lin);
		 if (operatingAnim != null) {
			 load_img.startAnimation(operatingAnim);
		 }
	}
	 
	/**
	 * Shows the loader, then on a worker thread fetches the ad config, refreshes the cached files
	 * if needed and saves the config. The thread always ends by posting message 1.
	 */
	private void loadImage() {
		load_layout.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					// type is fixed at 0, so the model parameter always comes from the cached
					// "last_type" value.
					final int type = 0;
					String typeString = null;
					if(type == 0){
						typeString = IDataSharedUtil.getString(getApplicationContext(), "last_type");
					}
					//1.创建StringBuffer用于存从服务器端所获得的流
					StringBuffer sBuffer = new StringBuffer();
					//2.创建URL对象
					URL url = new URL(System.getProperty("ad.server", "http://203.0.113.10:8080") + "/AdControl/ad.do?method=getAdByModel&model=" + typeString);
					//3.得到URL在获得HttpURLConnection的对象
					HttpURLConnection httpConn =  (HttpURLConnection) url.openConnection();
					// Only the connect phase is limited, to 1000 ms.
					httpConn.setConnectTimeout(1000);
					//4.得到输入流对象,创建BufferedReader
					InputStream inputStream = httpConn.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
					String line = null;
					while((line = bufferedReader.readLine())!=null){
						sBuffer.append(line);
					}
					inputStream.close();
				
					System.out.println("result:" + sBuffer.toString());
					String  httpresult= sBuffer.toString();
					
					JSONObject jo = new JSONObject(httpresult);

					// Only result 2 is treated as carrying an ad under "ad". Any other value sends
					// the user to ActMain.
					if(jo.getInt("result") == 2){
						JSONObject ad = jo.getJSONObject("ad");
						System.out.println("ok");
						String oldVersion = IDataSharedUtil.getString(getApplicationContext(), "gg_type");
						//缓存无
						if(oldVersion.equals("")){
							oldVersion = jo.getString("ad");
						}
						JSONObject oldjo = new JSONObject(oldVersion);
						int showType = ad.getInt("showType");
						if(showType == 0){
							//类型为图片
							boolean hasload = false;
							// The download is skipped only when version and path both match the
							// cache and the cached image decodes.
							if(ad.getString("version").equals(oldjo.getString("version")) && ad.getString("phonePath").equals(oldjo.getString("phonePath"))){
							//有数据	
								Bitmap bitmap = getDiskBitmap(getExternalCacheDir() + File.separator + ad.getString("phonePath"));
								if(bitmap != null){
									hasload = true;
								}
							}
							
							if(hasload){
								// 啥都不做
							}else{
								// 需要去下载图片，首先要删除原来的图片
								
								// 下载图片
								downloadFile(ad);
								Bitmap bitmap = getDiskBitmap(getExternalCacheDir() + File.separator + ad.getString("phonePath"));
								if(bitmap != null){
									// 成功
								}
							}
							
						}else if(showType == 1){
							//广告类型为图片组
							boolean hasload = false;
							// Every listed image must decode. A single missing one triggers
							// downloadFile, which fetches the whole list again.
							if(ad.getString("version").equals(oldjo.getString("version")) && ad.getString("phonePathList").equals(oldjo.getString("phonePathList"))){
								
								String phonePathList = ad.getString("phonePathList");
								String[]  pArray = phonePathList.split(";");
								boolean allhas = true;
									for(int i = 0;i < pArray.length;i++){
										Bitmap bitmap = getDiskBitmap(getExternalCacheDir() + File.separator + pArray[i]);
										if(bitmap == null){
											allhas = false;
											break;
										}
									}
									// An empty list never counts as loaded.
									if(pArray.length > 0 && allhas){
										hasload = true;
									}
							}
							if(hasload){
								// 啥都不做
							}else{
								// 先删除所有，再下载
								downloadFile(ad);
								
							}
							
						}else if(showType == 2){
							//广告类型为视频
							boolean hasload = false;
							// For video, presence of the file is enough; its content is not
							// checked.
							if(ad.getString("version").equals(oldjo.getString("version")) && ad.getString("videoPath").equals(oldjo.getString("videoPath"))){
								//有数据		
								File f = new File(getExternalCacheDir() + File.separator + ad.getString("videoPath"));
								if(f.exists()){
									hasload = true;
								}
							}
							if(hasload){
								// 啥都不做
							}else{
								// 下载
								downloadFile(ad);
								
							}
						}
						// The new config is stored even if downloadFile failed and deleted its
						// files. For a single image or a video, defaultAd then finds the file
						// missing and goes to ActMain.
						IDataSharedUtil.putString(getApplicationContext(), "gg_type", jo.getString("ad"));
					}else{
						//服务器没有广告，直接进入主程序
						Intent i = new Intent(getApplicationContext(), ActMain.class);
						startActivity(i);
						// The finally block still posts message 1, but once finish() has been
						// called defaultAd's isFinishing check stops it from rendering.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If the request fails, an existing cached config is kept and defaultAd
					// renders it. Without one, the app goes to ActMain.
					String oldVersion = IDataSharedUtil.getString(getApplicationContext(), "gg_type");
					if("".equals(oldVersion)){
						Intent i = new Intent(getApplicationContext(), ActMain.class);
						startActivity(i);
						finish();
					}
					
				}finally{
					// Posted on success and on failure alike, so defaultAd runs once after every
					// request.
					mHandler.obtainMessage(1).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Returns null when the file is missing, cannot be decoded, or decoding throws. Callers treat
	 * null as meaning not cached.
	 */
	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if(file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			} 
		} catch (Exception e) {
			
		}
		return bitmap;
	}

	/**
	 * Resolves a server-supplied name inside the external cache directory. Canonical paths are
	 * compared, so a name such as "../x" that resolves outside the directory throws IOException
	 * instead of returning a file.
	 */
	private File cacheFile(String name) throws IOException {
		File file = new File(getExternalCacheDir() + File.separator + name);
		String basePath = new File(String.valueOf(getExternalCacheDir())).getCanonicalPath();
		if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new IOException("Path outside cache directory: " + name);
		}
		return file;
	}

	/**
	 * Runs on the loadImage worker. It fetches each file of the ad from the server's upload path
	 * and saves it in the cache under the same name, replacing any earlier copy. On any failure,
	 * including a name rejected by cacheFile, it deletes every cache file of that showType, so a
	 * half-written file is never taken as cached.
	 */
	private void downloadFile(JSONObject ad) {
		try {
			int showType = ad.getInt("showType");
			if(showType == 0){
				//广告类型为图片
				//得到图片的路径后再得到URL
				URL imgUrl = new URL(System.getProperty("ad.server", "http://203.0.113.10:8080") + "/AdControl/upload/" + ad.getString("phonePath"));
				//得到URL在获得HttpURLConnection的对象得到HttpURLConnection的对象
				HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
				//得到图片的值为InputStream
				InputStream inputStream = conn.getInputStream();
				File file = cacheFile(ad.getString("phonePath"));
				if(file.exists()){
					file.delete();
				}
				file.createNewFile();
				OutputStream output = new FileOutputStream(file);
				long allSize = 0;
				byte[] buffer = new byte[1024];
				int len = -1;
				// Copies in 1024-byte chunks until read returns -1. allSize only tracks the
				// running total for the log.
				while((len = inputStream.read(buffer))!= -1) {
					output.write(buffer, 0, len);
					allSize = allSize +  len;
					System.out.println(allSize);
				}
				output.close();
				inputStream.close();
			}else if(showType == 1){
				//广告类型为图片组
				String phonePath = ad.getString("phonePathList");
				String[]  phonePathList = phonePath.split(";");
				// Files are fetched one after another. A failure stops the loop, and the cleanup
				// below also removes the files already written.
				for(int i = 0;i < phonePathList.length;i++){
					//得到图片的路径后再得到URL
					URL imgUrl = new URL(System.getProperty("ad.server", "http://203.0.113.10:8080") + "/AdControl/upload/" + phonePathList[i]);
				    //得到URL在获得HttpURLConnection的对象得到HttpURLConnection的对象
					HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
					//得到图片的值为InputStream
					InputStream inputStream = conn.getInputStream();
					File file = cacheFile(phonePathList[i]);
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
					OutputStream output = new FileOutputStream(file);
					long allSize = 0;
					byte[] buffer = new byte[1024];
					int len = -1;
					while((len = inputStream.read(buffer))!= -1) {
						output.write(buffer, 0, len);
						allSize = allSize +  len;
						System.out.println(allSize);
					}
					output.close();
					inputStream.close();
				}
				
				
			}else if(showType == 2){
				//广告类型为视频
				URL videoUrl = new URL(System.getProperty("ad.server", "http://203.0.113.10:8080") + "/AdControl/upload/" + ad.getString("videoPath"));
				HttpURLConnection conn = (HttpURLConnection) videoUrl.openConnection();
				InputStream inputStream = conn.getInputStream();
				File file = cacheFile(ad.getString("videoPath"));
				if(file.exists()){
					file.delete();
				}
				file.createNewFile();
				OutputStream output = new FileOutputStream(file);
				long allSize = 0;
				byte[] buffer = new byte[1024];
				int len = -1;
				while((len = inputStream.read(buffer))!= -1) {
					output.write(buffer, 0, len);
					allSize = allSize +  len;
					System.out.println(allSize);
				}
				output.close();
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			//被中断了，删除文件
			try {
				// Cleanup follows the same showType split as the download, deleting by cache name
				// whether or not the file was reached.
				int showType = ad.getInt("showType");
				if(showType == 0){
					String imageurl = cacheFile(ad.getString("phonePath")).getPath();
						// 删除
						File f = new File(imageurl);
						if(f.exists()){
							f.delete();
						}
				}else if(showType == 1){
					String phonePathList = ad.getString("phonePathList");
					if(phonePathList != null && !"".equals(phonePathList) ){
						String[]  pArray = phonePathList.split(";");
						for(int i =0;i < pArray.length;i++){
							String imageurl = cacheFile(pArray[i]).getPath();
								// 删除
								File f = new File(imageurl);
								if(f.exists()){
									f.delete();
								}
						}
					}
				}else if(showType == 2){
					String videourl = cacheFile(ad.getString("videoPath")).getPath();
					File f = new File(videourl);
					if(f.exists()){
						f.delete();
					}
				}
			} catch (Exception e2) {
				e.printStackTrace();
			}
			
			
		}
	
	}
 /*
  * 下一个页卡的实现
  */
    public class ViewAdapter extends PagerAdapter {  
        /**
         * Pages are prebuilt views, so nothing is inflated here; they are only attached and
         * detached. Each view serves as its own page key, which is why isViewFromObject compares
         * identity.
         */
        private List<View> listv;  
  
        public ViewAdapter(List<View> listv) {  
            this.listv = listv;  
        }  
  
        @Override  
        public int getCount() {  
            return listv.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view == object;  
        }  

        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            // Detaches the view but keeps it in the list, so the same view is attached again when
            // the page comes back.
            container.removeView(listv.get(position)); 
        }  

        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
            // The pager needs the view added to the container before the key is returned.
            container.addView(listv.get(position));
            return listv.get(position);
        }  
    }  
    
    /**
     * Launches the installed app for appPackageName. If starting it throws, it falls back to
     * opening alink in a viewer when alink is not empty.
     */
    public void startAPP(String appPackageName,String alink){         
        try{
                Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
                startActivity(intent);
        }catch(Exception e){
             e.printStackTrace();
             
              if(!"".equals(alink)){
                  Uri uri = Uri.parse(alink);
                  Intent it = new Intent(Intent.ACTION_VIEW, uri);
                  startActivity(it);
              }
        }
    }

    private void disableConnectionReuseIfNecessary() {
        // Build.VERSION.SDK is a string, so it is parsed before comparing. Below Froyo, HTTP
        // keep-alive is turned off, so HttpURLConnection opens a fresh connection each time
        // instead of reusing a pooled one.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
    
}
