package myapps.mycomponents.android.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import myapps.mycomponents.android.download.classes.MyDownloadMaster;
import myapps.mycomponents.android.download.classes.MyDownloadProgress;
import myapps.mycomponents.android.download.operations.MyDownloadRequest;
import myapps.mycomponents.android.download.util.MyDownloadUtil;

/**
 * Bound service that downloads the added masters one after another and tells the screen through
 * its handler: arg1 1 with every progress, 2 and 3 with one progress and 4 once all are finished.
 */
public class MyDownloadService extends Service {

	private final IBinder binder = new DownloadBinder();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final ArrayList<MyDownloadProgress> progresses = new ArrayList<>();
	private final ArrayList<Runnable> added = new ArrayList<>();
	private final Gson gson = new Gson();
	private Handler handler;
	private int running;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		executor.shutdownNow();
		super.onDestroy();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Adds the master. Its download starts with notifyAllMasters, after the ones added before it,
	 * and a master that ends without a finished notice (no count, no connection) is finished here.
	 */
	public synchronized <T> void addDownloadMaster(final MyDownloadMaster<T> master, final Class<T> clazz) {
		final MyDownloadProgress progress = new MyDownloadProgress(master.getCode(), master.getName(), master.getIcon());
		progresses.add(progress);
		added.add(new Runnable() {
			@Override
			public void run() {
				try {
					new MyDownloadRequest<>(clazz, MyDownloadService.this, master, progress).call();
				} catch (Exception ignored) {
				}
				if (!progress.isfinished()) {
					progress.setFinished(true);
					notifyProgress(MyDownloadUtil.NOTIFY_MASTER_FINISHED, progress);
				}
				masterFinished();
			}
		});
	}

	private synchronized void masterFinished() {
		running--;
		if (running == 0) {
			notifyProgress(MyDownloadUtil.NOTIFY_FINISHED, null);
		}
	}

	/**
	 * Sends every progress to the screen, then starts the masters added since the last call, so
	 * the screen has their rows before any progress arrives.
	 */
	public synchronized void notifyAllMasters() {
		send(MyDownloadUtil.NOTIFY_MASTER_ADD, gson.toJson(progresses));
		running += added.size();
		for (Runnable download : added) {
			executor.submit(download);
		}
		added.clear();
	}

	public synchronized void notifyProgress(int code, MyDownloadProgress progress) {
		send(code, progress != null ? gson.toJson(progress) : null);
	}

	private void send(int code, String json) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.arg1 = code;
			message.obj = json;
			handler.sendMessage(message);
		}
	}

	public class DownloadBinder extends Binder {
		public MyDownloadService getService() {
			return MyDownloadService.this;
		}
	}
}
