package com.brabelor.downloadmanager.android;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Downloader implements View.OnClickListener, Runnable {
	public static final String TAG = Downloader.class.getName();

	public enum DownloadStatus {
		DOWNLOADING, PAUSED, COMPLETE, CANCELLED, ERROR, LOADING
	}

	public static String tblUrl = "Url",
							   tblFileName = "FileName", 
							   tblTotalSize = "TotalSize",
							   tblDownloadedSize = "DownloadedSize", 
							   tblStatus = "Status",
							   tblDateTime = "DateTime", 
							   tblSDCardPath = "SDCardPath",
							   tblShowInDownloadList = "ShowInDownloadList";
	Context context; // Application context
	private View DownloadView; // View that contain download related information
	ImageView btnPauseReume, btnCancel;
	LayoutInflater layoutInflater;
	volatile DownloadStatus Status;
	String Url;

	public String FileName;

	public String FilePath;
	public int TotalFileSize;
	public int DownloadedFileSize;
	private String DownloadingMessage;
	private int RemainingFileSize;
    FrameLayout frmParentLayout;
	// if desired Filepath is Set then this variable is true
	public boolean bUsedesiredFilePath = false;
	public String strDummyExtn=".abc";
	private final int MAX_BUFFER_SIZE = 1024; // Download buffer size
	ProgressBar mProgressBar;
	TextView txtTitle, txtStatus, txtPercentage, txtCompletedSize, txtTotalSize;

	DownloadStatusListener downloadStatusListener;
	int id;
	// The worker of the latest start or resume; an earlier worker stops writing once replaced.
	volatile Thread worker;

	double currentSpeed;

	int previousAmount = 0, currentAmount = 0;
	
	double downloadSpeed = 0.0;
	
	boolean bIsVisited = false;
	DatabaseHelper mdatabaseHelper;
	
	boolean UrlIsPresent;
 
	String FolderName;
	
		
	public Downloader(Context context, String url) {
		Url = url;
		this.context = context;
		mdatabaseHelper = new DatabaseHelper(this.context);
		FolderName = DownloadActivity.DEFAULT_FOLDER;
		// Must run before setupview(), which shows getFileName() as the title.
		getFileNameFromUrl(url);
		setupview();
		bUsedesiredFilePath = false;
	}

	// Overloaded Constructor to save File in Desired Folder with desired
	// FileName
	public Downloader(Context context, String url, String FolderName, String FileName) {

		Url = url;
		this.context = context;
		this.FolderName = FolderName;
		
		this.FileName = FileName;
		
		FilePath = "" + FolderName + File.separator + this.FileName;
		
		mdatabaseHelper = new DatabaseHelper(this.context);
		
		setupview();
		
		bUsedesiredFilePath = true;
	}

	public static String getCurrentTimeInUTCFormatToString() {
		String strDate = null;
		try {
			Timestamp timestamp = new Timestamp(
					System.currentTimeMillis());
			// The pattern yields a two-digit day, short month name, four-digit year and 24-hour
			// time. It uses the default locale and time zone.
			strDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss")
					.format(timestamp);
			return strDate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	/**
	 * Takes the text after the last '/', and only "%20" is turned back into a space:
	 * ".../My%20Song.mp3" gives "My Song.mp3". The folder is placed under external storage.
	 */
	private void getFileNameFromUrl(String url) {
		FileName = url
				.substring(url.lastIndexOf('/') + 1, url.length());
		
		FileName = FileName.replace("%20", " ");
		
		if (FolderName != null)
			FolderName = Environment.getExternalStorageDirectory()+File.separator+FolderName;
		else
			FolderName = Environment.getExternalStorageDirectory()+File.separator+DownloadActivity.DEFAULT_FOLDER;
		FilePath = FolderName + File.separator + FileName;
	}

	/**
	 * Compares the text after the last '.', lower-cased, by prefix, so ".ZIP" and ".zip?x=1" both
	 * count as zip files. With no '.', the whole URL is tested.
	 */
	private boolean isZipFile(String url) {
		String fileExtn = url
				.substring(url.lastIndexOf('.') + 1, url.length()).toLowerCase();
		
		if(fileExtn.startsWith("zip"))
		{	
		return true;
		}
		else
		{
			return false;	
		}
	}

	private void setupview() {
		layoutInflater = LayoutInflater.from(context);
		DownloadView = layoutInflater.inflate(R.layout.download_view, null); // Get
																				// download
																				// view
																				// from
																				// xml
																				// layout
		// Get the progressBar from download view
		mProgressBar = (ProgressBar) DownloadView
				.findViewById(R.id.download_progressBar);
		txtTitle = (TextView) DownloadView.findViewById(R.id.download_txt_title);
		txtStatus = (TextView) DownloadView
				.findViewById(R.id.download_txt_status);
		txtPercentage = (TextView) DownloadView
				.findViewById(R.id.download_txt_Percentage);
		txtCompletedSize = (TextView) DownloadView
				.findViewById(R.id.download_txt_CompletedSize);
		btnPauseReume = (ImageView) DownloadView
				.findViewById(R.id.download_btn_pause);
		btnCancel = (ImageView) DownloadView.findViewById(R.id.download_btn_close);
		// Set Clicklistener for Pause/Resume Button and Cancel Button
		btnPauseReume.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		setanimationToTitle();
		// -1 marks the total size as unknown until the server reports it.
		TotalFileSize = -1;
		DownloadedFileSize = 0;
		RemainingFileSize = 0;
		txtTitle.setText("" + getFileName());
		showLoadingView();
	}

	/*
	 * This method unzip the zip file
	 * @param FolderName - Absolute Path of file To unzip
	 * @param FileName of the file to unzip
	 * return true if file is unzipped successfully else return false
	 */
	private boolean unpackZip( String FolderName ,String FileName )
	{  
		ZipInputStream zis;
		FileInputStream fis;
		try 
		{
			fis = new FileInputStream(FolderName+FileName);
			zis = new ZipInputStream(new BufferedInputStream(fis));
			File baseDir = new File(FolderName+FileName).getCanonicalFile().getParentFile();
			
				ZipEntry ze;
				
				 while ((ze = zis.getNextEntry()) != null) 
				 {
			            ByteArrayOutputStream baos = new ByteArrayOutputStream();
			            byte[] buffer = new byte[1024];
			            
			            String filename = ze.getName();
			            File outFile = new File(FolderName+filename);
			            // Entries whose canonical path leaves the archive's folder abort the whole
			            // unpack, and unpackZip then returns false.
			            if (!isInsideFolder(baseDir, outFile)) {
			            	zis.close();
			            	throw new IOException("Zip entry outside of target folder: " + filename);
			            }
			            if (ze.isDirectory()) {
			            	outFile.mkdirs();
			            	continue;
			            }
			            outFile.getParentFile().mkdirs();
			            FileOutputStream fout = new FileOutputStream(outFile);

			            // reading and writing
			            int count;
			            while ((count = zis.read(buffer)) != -1) 
			            {
			            	baos.write(buffer, 0, count);
			                byte[] bytes = baos.toByteArray();
			                fout.write(bytes);
			                baos.reset();
			            }

			            fout.close();
			            zis.closeEntry();
			        }
			        
				 	 
					zis.close();
					return true;
	        } catch(IOException e) 
	        {
	        	if(e!=null)
	        	e.printStackTrace();
	        	
	        	return false;
	        }
	 }

	private static boolean isInsideFolder(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/downloads2/x" from matching the
		// base "/data/downloads".
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
		
	
	

	// Returns downloaded file size in kb
	public int DownloadedFileSizeInKB() {
		// Integer division truncates: 1536 bytes gives 1.
		return DownloadedFileSize / 1024;
	}

	// Returns File size in KB
	public int getTotalFileSizeInKB() {
		return TotalFileSize / 1024;
	}

	public void addEmptyDownloadView() 
	{
		try {
			DownloadInfo mDownloadInfo  = mdatabaseHelper.getDownloadInfo(Url);

			txtTitle.setText(mDownloadInfo.getFileName());
			txtStatus.setText(mDownloadInfo.getStatus());
			// Sizes are stored as text; a value that does not parse leaves the earlier fields
			// already set and skips the rest.
			DownloadedFileSize = Integer.parseInt(mDownloadInfo.getDownloadedSize());
			TotalFileSize = Integer.parseInt(mDownloadInfo.getTotalSize());
			mProgressBar.setProgress((int) getProgress());
			txtPercentage.setText(((int) getProgress()) + "%");
			Status = DownloadStatus.DOWNLOADING;
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// Calculate download speed and notify the listener
	protected void calculateSpeed() {
		
		bIsVisited = true;

		// Keep storing current file size for every one second

	     currentAmount = DownloadedFileSize;
		synchronized (this) {

			 
			// The speed is left unchanged while nothing has been downloaded.
			if (currentAmount > 0) {
				// Bytes downloaded since the previous sample
				downloadSpeed= currentAmount- previousAmount;

			}
			previousAmount = currentAmount;

			downloadStatusListener.onDownloadSpeedChanged();
		}
	}
	public void cancel() {
		// Pending UI updates and speed samples are dropped first, so a queued refresh cannot
		// redraw the view after cancelling.
		threadHandler.removeCallbacksAndMessages(null);
		Status = DownloadStatus.CANCELLED;
		btnPauseReume.setImageResource(R.drawable.resume_icon);
		try {
			mdatabaseHelper.DeleteDownloadEntry(Url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if (downloadStatusListener != null)
			downloadStatusListener.onDownloadingStatusChanged(
					DownloadStatus.CANCELLED, this);
	}	

	public void download() {
		
		bIsVisited = false;
		
		Status = DownloadStatus.DOWNLOADING;
		threadHandler.removeCallbacksAndMessages(null);
		threadHandler.post(new Runnable() {
			@Override
			public void run() {
				txtStatus.setText("" + getStatus());
				btnPauseReume.setImageResource(R.drawable.pause_icon);
			}
		});

	}

	// Method to download the file from server
	void downloadFileFromInternet(URL url) {
		FileOutputStream fileOut = null;
		InputStream inputStream = null;
		BufferedInputStream bufferedIn = null;
		try {

			Status = DownloadStatus.DOWNLOADING;
			TotalFileSize = -1;
			if (bUsedesiredFilePath) {
				DownloadedFileSize = getFileSize(FolderName, FileName+"."+strDummyExtn);
			} else {
				DownloadedFileSize = getFileSize(FolderName, FileName);
				previousAmount = DownloadedFileSize;
			}
			// If file size is not retrived yet then get the file size
			if (TotalFileSize == -1) {
				TotalFileSize = getFileSizeFromURL(url, 0);
				// A negative size means the server gave no length or the request failed;
				// getFileSizeFromURL has already called error() for both.
				if (TotalFileSize < 0) {
					return;
				}
			}
			// If Downloaded Size of file is greter than Total size of file.
			// Downlaod
			// should not perform else we get HTTP 416 request error.

			if (DownloadedFileSize >= TotalFileSize && TotalFileSize > 0) {
				Status = DownloadStatus.COMPLETE;
				// ADD FILE NAME AND PATH TO DATABASE
					if (bUsedesiredFilePath) {
						mdatabaseHelper.updateDownloadingStatus(tblSDCardPath, FolderName+FileName+"."+strDummyExtn , Url);
				} else {
					mdatabaseHelper.updateDownloadingStatus(tblSDCardPath, FilePath , Url);
				}

				mdatabaseHelper.updateDownloadingStatus(tblStatus,""+1 , Url);
				mdatabaseHelper.updateDownloadingStatus(tblDateTime,getCurrentTimeInUTCFormatToString() , Url);
				mdatabaseHelper.updateDownloadingStatus(tblDownloadedSize,""+TotalFileSize , Url);
				
				
				
				if (downloadStatusListener != null) // Notify to user about
													// download completion
					downloadStatusListener.onDownloadingStatusChanged(
							DownloadStatus.COMPLETE, this);
				
				threadHandler.post(new Runnable() {

					@Override
					public void run() {

						btnPauseReume.setImageResource(R.drawable.resume_icon);
						txtStatus.setText("" + getStatus());
					}
				});
			} else {
				try {
					Log.d("Tag", "T"+TotalFileSize+",D:"+DownloadedFileSize);
					// Open connection to the URL from which we have download the
					// file.
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					// The Range header resumes from the bytes already on disk, and the stream is
					// opened in append mode below while bytes remain counted, so the two must agree:
					// a partial file of 2048 bytes asks for "bytes=2048-" and new bytes are added
					// after byte 2047.
					urlConnection.setRequestProperty("Range",
							"bytes=" + DownloadedFileSize + "-");
					urlConnection.connect();

					// Any 2xx passes, so both a 200 full response and a 206 partial response are
					// accepted; anything else marks the download as failed.
					if (urlConnection.getResponseCode() / 100 != 2) {
						
						error();
						return;
					}
					// A 200 ignores the range and sends the whole file, which is then written
					// again from its first byte.
					if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						DownloadedFileSize = 0;
					}

					threadHandler.removeCallbacks(sendUpdatesToUI);

					threadHandler.post(sendUpdatesToUI);

					// If file content size is less than 1 then notify the user
					// about the error
					if (urlConnection.getContentLength() < 1) {
						error();
						return;
					}

					inputStream = urlConnection.getInputStream(); // Get the input stream

					
					threadHandler.post(new Runnable() {

						@Override
						public void run() {
							new NotificationMgmr(context)
									.show(
											R.drawable.ic_launcher,
											"Downloading",
											"Downloading..."

									);

							txtTitle.setText(getFileName());
							setanimationToTitle();
							showPreapredView();
						}
					});
					// bIsVisited is reset by download() and set by calculateSpeed(), so this first
					// sample is taken once per start or resume.
					if (!bIsVisited) {
						calculateSpeed();
					}
					bufferedIn = new BufferedInputStream(inputStream);

					// If desired file path is set then create Fileoutputstream to
					// download
					if (bUsedesiredFilePath) {
						fileOut = new FileOutputStream(FolderName + FileName+"."+strDummyExtn,
								DownloadedFileSize > 0);
					} else {
						// Create FileOutputStream to download from server.
						fileOut = new FileOutputStream(FolderName + File.separator
								+ FileName, DownloadedFileSize > 0);
					}
					// Notify about downloading
					if (downloadStatusListener != null)
						downloadStatusListener.onDownloadingStatusChanged(
								DownloadStatus.DOWNLOADING, this);

					RemainingFileSize = 0;
					// Read bytes from inputstream and write it to fileoutputstream.
					while (Status == DownloadStatus.DOWNLOADING) {

						RemainingFileSize = TotalFileSize - DownloadedFileSize;
						if (RemainingFileSize < 0) {
							continue;
						}

						byte[] bytebuffer = null;
						// The buffer never exceeds what is left of TotalFileSize, so the file
						// stops growing at the reported size. With 2500 total and 2048 downloaded,
						// 452 bytes remain and a 452-byte buffer is used.
						if (RemainingFileSize >= MAX_BUFFER_SIZE) {
							bytebuffer = new byte[MAX_BUFFER_SIZE];
						} else {
							bytebuffer = new byte[RemainingFileSize];
						}
						int read = inputStream.read(bytebuffer); // store bytes of file
																// downloaded in readBuffer

						// A zero-length buffer reads 0 once the reported size is reached.
						if (read > 0 && worker == Thread.currentThread()) {
							fileOut.write(bytebuffer, 0, read);
							DownloadedFileSize += read;

							threadHandler.post(new Runnable() {

								@Override
								public void run() {
									DownloadingMessage = "Downloading... "
											+ DownloadManager.showFileSize(DownloadedFileSize)
											+ " / "
											+ DownloadManager.showFileSize(TotalFileSize == -1 ? 0
													: TotalFileSize);

								}
							});
						} else {
							break;
						}
					}

					// If status is downloading and file is downloaded then
					// notify user about
					// download completion
					if (Status == DownloadStatus.DOWNLOADING && worker == Thread.currentThread()) 
					{
						Status = DownloadStatus.COMPLETE;

						threadHandler.post(new Runnable() {

							@Override
							public void run() {

								if (downloadStatusListener != null)
									downloadStatusListener
											.onDownloadingStatusChanged(
													DownloadStatus.COMPLETE,
													Downloader.this);

							}
						});
						// ADD FILE NAME AND PATH TO DATABASE
						if (bUsedesiredFilePath) {
							mdatabaseHelper.updateDownloadingStatus(tblSDCardPath, FolderName+FileName+"."+strDummyExtn , Url);
						} else {
							mdatabaseHelper.updateDownloadingStatus(tblSDCardPath, FilePath , Url);
						}

						mdatabaseHelper.updateDownloadingStatus(tblStatus,""+1 , Url);
						mdatabaseHelper.updateDownloadingStatus(tblDateTime,getCurrentTimeInUTCFormatToString() , Url);
						mdatabaseHelper.updateDownloadingStatus(tblTotalSize,""+TotalFileSize , Url);
						mdatabaseHelper.updateDownloadingStatus(tblDownloadedSize,""+DownloadedFileSize , Url);
						
						
						threadHandler.post(new Runnable() {

							@Override
							public void run() {
								btnPauseReume
										.setImageResource(R.drawable.resume_icon);
								txtStatus.setText("" + getStatus());
							}
						});

								// The unpack result is not checked; the download stays COMPLETE
								// either way.
								if(isZipFile(Url))
								{	
									unpackZip(FolderName, bUsedesiredFilePath ? FileName+"."+strDummyExtn : FileName);
								}
					}

				} catch (Exception e) {
					// If Exception comes then Notify that file is not downloaded
					// properly.
					pause();
					Log.d(TAG, "" + e.toString());
				}
				finally
				{
					// Streams are closed only when the output file was opened.
					if (fileOut != null) {
						// Flush the file and close the streams
						try {
							fileOut.flush();
							bufferedIn.close();
							fileOut.close();
							inputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		} catch (Exception e) {
			// Failure while preparing the download
			error();
		}
	}

	public void error() {
		// Set the variables to default values
		downloadSpeed =0;
		threadHandler.removeCallbacksAndMessages(null);
		// Mark the download as failed
		Status = DownloadStatus.ERROR;
		threadHandler.post(new Runnable() {

			@Override
			public void run() {
				txtStatus.setText("" + getStatus());
				btnPauseReume.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.VISIBLE);
				btnPauseReume.setImageResource(R.drawable.resume_icon);
			}
		});
		// Status 0 in the database marks an unfinished entry; completion writes 1.
		mdatabaseHelper.updateDownloadingStatus(tblStatus,""+0 , Url);
		mdatabaseHelper.updateDownloadingStatus(tblDownloadedSize,""+DownloadedFileSize , Url);
		if (downloadStatusListener != null) {
			downloadStatusListener.onDownloadingStatusChanged(
					DownloadStatus.ERROR, this);
		}

	}
	
	// Retrieve downloadSpeed speed from current download thread
		public double getDownloadSpeed() 
		
		{
			return downloadSpeed;
		}
	// Returns downloaded file size in bytes
	public int getDownloadedSize() {
		return DownloadedFileSize;
	}

	public String getFileName() {
		return FileName;
	}

	/**
	 * Creates one missing folder level, returns 0 when the file does not exist, and truncates
	 * lengths of 2 GiB and more through the int cast.
	 */
	int getFileSize(String FolderName, String FileName) {
		
		int TotalFileSize = 0;
		File file = new File(FolderName);
		if (!file.exists()) {
			file.mkdir();
		}
		File localfile = new File(file + "/" + FileName);
		if (localfile.exists()) {
			Log.d(TAG, "File Size:" + localfile.length());
			TotalFileSize = (int) localfile.length();
			Log.d(TAG, "File Size1:" + TotalFileSize);
		}

		return TotalFileSize;

	}
	
	// Get total size of file from server
	int getFileSizeFromURL(URL url, int startingbyte) {
	
			 
		int urlFileSize = -1;
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestProperty("Range", "bytes=" + startingbyte
					+ "-");
			urlConnection.connect();
			// With the range starting at byte 0 this is the full file length; it is -1 when the
			// server sends no length, which fails the download.
			urlFileSize = urlConnection.getContentLength();
			urlConnection.disconnect();
			if (urlFileSize < 0) {
				error();
			}

		} catch (Exception e) {
			error();
		}
		return urlFileSize;
	} 


	public int getId() {
		return id;
	}


	public float getProgress() {
		// Reports 0 until both sizes are positive. 512 of 2048 bytes gives 25.0.
		return TotalFileSize > 0 && DownloadedFileSize > 0 ? (DownloadedFileSize / (float) TotalFileSize) * 100
				: 0;
	}

	// Gets remaining file size of remaining file yet to be downloaded in bytes.
	public int getRemainingFileSize() {
		return RemainingFileSize;
	}

	public DownloadStatus getStatus() {

		return Status;
	}

	// Gets the total size of file in bytes.
	public int getTotalFileSize() {
		return TotalFileSize;
	}

	public String getUrl() {
		return Url;
	}

	// Return download view.
	public View getView() {
		return DownloadView;
	}
	
	//Return filepath 
	public String getdownlodFilepath() {
		return FilePath;
	}

	// Gesture detection: Detects gesture on component for performing different
	// actions as per gesture
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				// Flings that drift more than 250 pixels vertically are ignored before any
				// direction is tested.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Toast.makeText(context, "Left Swipe", Toast.LENGTH_SHORT)
							.show();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Toast.makeText(context, "Right Swipe", Toast.LENGTH_SHORT)
							.show();
				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					Toast.makeText(context, "up Swipe", Toast.LENGTH_SHORT)
							.show();
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					Toast.makeText(context, "down Swipe", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				// ignored
			}
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		// Pause or resume download
		if (v == btnPauseReume) {
			// ERROR counts as resumable; every other status, including COMPLETE, is treated as a
			// pause request.
			if (Status == DownloadStatus.PAUSED
					|| Status == DownloadStatus.ERROR) {
				resume("resume");
			} else {
				pause();

			}
		} else if (v == btnCancel) {
			cancel();
		}
	}
	public void pause() {
		downloadSpeed = 0;
		Status = DownloadStatus.PAUSED;
		// Clearing the queue first keeps an older posted update from overwriting the paused state
		// shown below.
		threadHandler.removeCallbacksAndMessages(null);
		threadHandler.post(new Runnable() {
			@Override
			public void run() {
				txtStatus.setText("" + getStatus());
				btnPauseReume.setVisibility(View.VISIBLE);
				btnPauseReume.setImageResource(R.drawable.resume_icon);
				btnCancel.setVisibility(View.VISIBLE);
			}
		});
		// Only the byte count is saved; a resumed run measures the partial file on disk instead.
		mdatabaseHelper.updateDownloadingStatus(tblDownloadedSize,""+DownloadedFileSize , Url);
		if (downloadStatusListener != null)
			downloadStatusListener.onDownloadingStatusChanged(
					DownloadStatus.PAUSED, this);
	}

	public void resume(String message) {
		// download() sets DOWNLOADING and clears the handler before the worker thread starts, so
		// the read loop does not see a paused status and exit at once.
		download();
		threadHandler.removeCallbacks(sendUpdatesToUI);
		// ADD FILE NAME AND PATH TO DATABASE
		if (bUsedesiredFilePath) {
			mdatabaseHelper.insertUpdateSongDownloadInfo(FileName, Url, "0",
					"0", "0", "1", FilePath);
		} else {
			mdatabaseHelper.insertUpdateSongDownloadInfo(FileName, Url, "0",
					"0", "0", "1", FilePath);
		}
		// Started after the row is written, so a quick finish is not overwritten by it.
		(worker = new Thread(this)).start();
	}

	

	@Override
	public void run() {
		try {
			downloadFileFromInternet(new URL(Url));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	void setDownloadStatusListener(DownloadStatusListener downloadStatusListener) {
		this.downloadStatusListener = downloadStatusListener;
	}

	void setId(int id) {
		this.id = id;
	}

	void setanimationToTitle() {
		// Apply animation to TitleText Like going from bottom to top
		Animation anim = AnimationFactory.inFromBottom();
		anim.setDuration(1500);
		txtStatus.setVisibility(View.GONE);
		txtStatus.setAnimation(anim); // Start animation
		txtStatus.setVisibility(View.VISIBLE);
	}

	void showLoadingView() {
		txtStatus.setText("Loading...");
		mProgressBar.setVisibility(View.INVISIBLE);
		txtPercentage.setVisibility(View.INVISIBLE);
		txtCompletedSize.setVisibility(View.INVISIBLE);
		btnPauseReume.setVisibility(View.INVISIBLE);
		btnCancel.setVisibility(View.INVISIBLE);
	}

	// This method is called before updating file to display remaing progress.
	void showPreapredView() {
		txtStatus.setText("" + getStatus());
		mProgressBar.setVisibility(View.VISIBLE);
		txtPercentage.setVisibility(View.VISIBLE);
		txtCompletedSize.setVisibility(View.VISIBLE);
		btnPauseReume.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		btnPauseReume.setImageResource(R.drawable.pause_icon);
	}

	// Refresh View after any status update like( Pause, Resume, Download,
	// Cancel, Error, Complete)
	void showRefreshView() {
		Status = DownloadStatus.PAUSED;
		txtStatus.setText("" + getStatus());
		mProgressBar.setVisibility(View.VISIBLE);
		txtPercentage.setVisibility(View.VISIBLE);
		txtCompletedSize.setVisibility(View.VISIBLE);
		btnPauseReume.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);

		if (downloadStatusListener != null)
			downloadStatusListener.onDownloadingStatusChanged(
					DownloadStatus.PAUSED, this);
	}

	// This method is started for every 1 seconds
	Runnable sendUpdatesToUI = new Runnable() {
		@Override
		public void run() {
			// handleMessage refreshes the views, calculates the speed and schedules the next run
			threadHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the Downloader; the
	 * view updates posted to it need that to be the UI thread.
	 */
	Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Progress views are refreshed only while downloading, and each refresh schedules
			// sendUpdatesToUI again one second later.
			if (Status == DownloadStatus.DOWNLOADING) {
				txtStatus.setText("" + getStatus());
				mProgressBar.setProgress((int) getProgress());
				int progress = (int) getProgress();

				txtPercentage.setText(progress + "%");
				txtCompletedSize.setText(""
						+ DownloadManager.showFileSize(getDownloadedSize())
						+ " / "
						+ DownloadManager.showFileSize(getTotalFileSize() == -1 ? 0
								: getTotalFileSize()));

				calculateSpeed();
				downloadStatusListener.onDownloadProgressChanged(progress, getUrl());
				threadHandler.postDelayed(sendUpdatesToUI, 1000);
			}
		}
	};

	public void startDownload(String message) {

		threadHandler.removeCallbacks(sendUpdatesToUI);
		// Only a first start writes the initial database row; other messages just start the
		// worker.
		if (message.equalsIgnoreCase("firstTime")) {
			// ADD FILE NAME AND PATH TO DATABASE
			if (bUsedesiredFilePath) {
				mdatabaseHelper.insertUpdateSongDownloadInfo(FileName, Url, "0",
						"0", "0", "1", FolderName + FileName);
			} else {
				mdatabaseHelper.insertUpdateSongDownloadInfo(FileName, Url, "0",
						"0", "0", "1", FilePath);
			}
		}
		// Started after the row is written, so a quick finish is not overwritten by it.
		(worker = new Thread(this)).start();
	}

	
}
