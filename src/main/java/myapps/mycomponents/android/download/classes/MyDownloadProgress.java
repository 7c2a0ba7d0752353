package myapps.mycomponents.android.download.classes;

/**
 * Progress of one master, sent by the download service to the screen as JSON. Total is the count
 * the server announced, downloaded what came in pages and saved what reached the database.
 */
public class MyDownloadProgress {
	private String code;
	private String name;
	private int icon;
	private boolean current;
	private boolean finished;
	private int total;
	private int downloaded;
	private int saved;

	public MyDownloadProgress(String code, String name, int icon) {
		this.code = code;
		this.name = name;
		this.icon = icon;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public boolean isfinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public void addDownloaded(int downloaded) {
		this.downloaded += downloaded;
	}

	public int getSaved() {
		return saved;
	}

	public void addSaved(int saved) {
		this.saved += saved;
	}

	/**
	 * Saved against total, from 0 to 100. A master with no total is at 0.
	 */
	public double getPercentage() {
		return total > 0 ? saved * 100.0 / total : 0;
	}
}
