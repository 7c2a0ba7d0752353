/*
 * Abstract screen that binds to the download service and shows each download as a row, split
 * between an in-progress container and a finished container. It binds on creation. Once connected,
 * it gives the service a shared static handler, lets the subclass register its masters through
 * addMaster, and asks the service to notify about all masters. The handler parses each message's
 * JSON into progress objects and then either rebuilds both containers or updates one row, which it
 * finds by the hash of its code. Subclasses supply the masters and the action taken when
 * everything has finished.
 */
package myapps.mycomponents.android.download.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import myapps.mycomponents.android.download.R;
import myapps.mycomponents.android.download.classes.MyDownloadMaster;
import myapps.mycomponents.android.download.classes.MyDownloadProgress;
import myapps.mycomponents.android.download.service.MyDownloadService;
import myapps.mycomponents.android.download.util.MyDownloadUtil;
import myapps.mycomponents.android.formatter.number.MyNumberFormat;

public abstract class MyDownloadActivity extends Activity {
	private MyDownloadService service;
	private LinearLayout llDownloading;
	private LinearLayout llFinished;
	private boolean isBound;
	/**
	 * Static so one handler outlives a recreated screen; onCreate points it at the current
	 * instance, and the service is given it on each connection.
	 */
	private static MyDownloadHandler handler;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		
		// Reuse the existing handler so messages sent to it reach this new instance instead of the
		// destroyed one.
		if (handler != null) {
			handler.setReference(this);
		} else {
			handler = new MyDownloadHandler(this);
		}
		// Get linear layouts as containers on screen.
		llDownloading = (LinearLayout) findViewById(R.id.llDownloading);
		llFinished = (LinearLayout) findViewById(R.id.llFinished);
		
		doBindService();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only while bound, so a second call does nothing.
		doUnbindService();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.download, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// Consumes the cancel item without further action; any other item goes to the default
		// handling.
		return id == R.id.action_cancel || super.onOptionsItemSelected(item);
	}
	
	/**
	 * Rebuilds both containers from scratch out of the full list, placing each row by its finished
	 * flag; an empty list leaves both containers empty.
	 */
	protected void updateProgresses(ArrayList<MyDownloadProgress> progresses) {
		llDownloading.removeAllViews();
		llFinished.removeAllViews();
		for (MyDownloadProgress progress : progresses) {
			View progressView = getProgressView(progress);
			if (progress.isfinished()) {
				llFinished.addView(progressView);
			} else {
				llDownloading.addView(progressView);
			}
		}
	}
	
	/**
	 * Rows are looked up only in the in-progress container, by the code's hashCode, which is the
	 * id that getProgressView gives them. A finished progress removes its old row if present and
	 * adds a fresh finished row. An unfinished progress with no row is ignored.
	 */
	protected void updateProgress(MyDownloadProgress progress) {
		int hashCode = progress.getCode().hashCode();
		View progressView = llDownloading.findViewById(hashCode);
		if (progress.isfinished()) {
			if (progressView != null) {
				llDownloading.removeView(progressView);
			}
			llFinished.addView(getProgressView(progress));
		} else if (progressView != null) {
			// A row not on screen yet, as on a recreated screen, gets its progress with the whole
			// list that the service sends once bound.
			setProgress(progressView, progress);
		}
	}
	
	/**
	 * Builds one row whose id is the hash of the progress code, so that updateProgress can find it
	 * later. Current and finished rows show figures, and finished rows also hide the bar; any
	 * other row shows empty text and a determinate bar.
	 */
	private View getProgressView(MyDownloadProgress progress) {
		// Create layout parameters to stretch view from container edge to edge.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Create view for progress and set parameters.
		View view = View.inflate(MyDownloadActivity.this, R.layout.adapter_progress, null);
		view.setLayoutParams(llParams);
		// Set code as identifier.
		view.setId(progress.getCode().hashCode());
		// Assign name in text view.
		((TextView) view.findViewById(R.id.lblName)).setText(progress.getName());
		// Assign icon for progress of download.
		((ImageView) view.findViewById(R.id.imgIcon)).setImageResource(progress.getIcon());
		// Check if current download is processing or already finished.
		if (progress.isCurrent() || progress.isfinished()) {
			setProgress(view, progress);
			if (progress.isfinished()) {
				view.findViewById(R.id.pgMaster).setVisibility(View.GONE);
			}
		} else {
			String empty = getString(R.string.text_empty);
			((TextView) view.findViewById(R.id.lblPercentage)).setText(empty);
			((TextView) view.findViewById(R.id.lblDescription)).setText(empty);
			((TextView) view.findViewById(R.id.lblCount)).setText(empty);
			((ProgressBar) view.findViewById(R.id.pgMaster)).setIndeterminate(false);
		}
		return view;
	}
	
	/**
	 * The bar's maximum is the total, its secondary progress is the downloaded count and its main
	 * progress is the saved count. For example, total 200, downloaded 150 and saved 100 fill the
	 * bar to 100 of 200, with the secondary fill reaching 150.
	 */
	private void setProgress(View view, MyDownloadProgress progress) {
		((TextView) view.findViewById(R.id.lblPercentage)).setText(
				String.format(getString(R.string.text_percentage), MyNumberFormat.formatWithMiles(progress.getPercentage())));
		((TextView) view.findViewById(R.id.lblDescription)).setText(getString(R.string.text_downloaded));
		((TextView) view.findViewById(R.id.lblCount)).setText(
				String.format(getString(R.string.text_count), MyNumberFormat.formatWithMiles(progress.getSaved()),
						MyNumberFormat.formatWithMiles(progress.getTotal())));
		// Remove indeterminate of progress bar and assign values to progress bar.
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pgMaster);
		progressBar.setIndeterminate(false);
		progressBar.setMax(progress.getTotal());
		progressBar.setSecondaryProgress(progress.getDownloaded());
		progressBar.setProgress(progress.getSaved());
	}
	
	private void doBindService() {
		// isBound is set right after the request so that doUnbindService knows to unbind.
		bindService(new Intent(MyDownloadActivity.this, MyDownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	private void doUnbindService() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
	}
	
	/**
	 * The subclass adds its masters first, and only then is the service asked to notify about all
	 * masters.
	 */
	private void serviceConnected() {
		// Ask to subclass to add master list to service binded.
		addMasterToService();
		// Indicates to service to update progess screen of downloading or finished.
		service.notifyAllMasters();
	}
	
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			service = ((MyDownloadService.DownloadBinder) binder).getService();
			// The handler is set before serviceConnected, so the service already has it when it is
			// asked to notify.
			service.setHandler(handler);
			serviceConnected();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	};
	
	/**
	 * Called on each connection, once the service field is set; register masters here with
	 * addMaster.
	 */
	protected abstract void addMasterToService();
	/**
	 * Called by the handler when a message with the overall finished kind arrives.
	 */
	protected abstract void downloadFinished();
	
	/**
	 * Precondition: the service must be connected. The field is null before onServiceConnected and
	 * after a disconnect, so call this from addMasterToService.
	 */
	protected <T> void addMaster(MyDownloadMaster<T> master, Class<T> clazz) {
		service.addDownloadMaster(master, clazz);
	}

	protected static class MyDownloadHandler extends Handler {

		private WeakReference<MyDownloadActivity> reference;

		public MyDownloadHandler(MyDownloadActivity activity) {
			// Held weakly so a pending message does not keep a destroyed screen in memory;
			// handleMessage drops messages once the screen is gone.
			reference = new WeakReference<MyDownloadActivity>(activity);
		}

		public void setReference(MyDownloadActivity activity) {
			if (reference != null) {
				reference.clear();
			}
			reference = new WeakReference<MyDownloadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyDownloadActivity activity = reference.get();
			if (activity != null) {
				Gson gson = new Gson();
				// arg1 gives the message kind and obj carries JSON text. The list needs a
				// TypeToken because a generic list type cannot be passed as a plain class.
				switch (msg.arg1) {
					case MyDownloadUtil.NOTIFY_MASTER_ADD:
						Type type = new TypeToken<ArrayList<MyDownloadProgress>>() {}.getType();
						ArrayList<MyDownloadProgress> progresses = gson.fromJson((String)msg.obj, type);
						activity.updateProgresses(progresses);
						break;
					case MyDownloadUtil.NOTIFY_MASTER_PROGRESS:
						MyDownloadProgress progress = gson.fromJson((String) msg.obj, MyDownloadProgress.class);
						activity.updateProgress(progress);
						break;
					// A finished master is handled like a progress update; updateProgress moves
					// its row according to the finished flag.
					case MyDownloadUtil.NOTIFY_MASTER_FINISHED:
						progress = gson.fromJson((String) msg.obj, MyDownloadProgress.class);
						activity.updateProgress(progress);
						break;
					case MyDownloadUtil.NOTIFY_FINISHED:
						activity.downloadFinished();
				}
			}
		}
	}
}
