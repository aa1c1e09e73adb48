package dorrono.com.activity.ui.download.db;

/**
 * A table_info row: an id and its done counter.
 */
public class Info {
	private String id;
	/**
	 * The counter as read from table_info.
	 */
	private int done;

	public Info(String id, int done) {
		this.id = id;
		this.done = done;
	}

	public String getId() {
		return id;
	}

	public int getDone() {
		return done;
	}
}
