/*
 * Downloads one URL into a local file on a background thread, resuming from the byte count already
 * saved and notifying observers of every change. Callers set the URL, location and options, then
 * call init, resume or download, each of which starts a new thread running run(). pause and cancel
 * only change the status field; the read loop in run() notices this after the current block and
 * settles into PAUSED or CANCELLED. On first contact run() fixes the file name and type, then
 * writes blocks and tracks speed. On success it records the database row through complete(), and
 * failures go through error().
 */
import java.awt.Desktop;
import java.awt.TrayIcon;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Properties;
import javax.swing.JOptionPane;

/**
 * Observers are notified on each status change and after every block written, on whichever thread
 * made the change, which during a transfer is the download thread.
 */
public class Download extends Observable implements Runnable {
	/**
	 * Basic requirement to download a file
	 */
	private int id;
	private URL url;
	/**
	 * File size in bytes; -1 means unknown, and run() fills it from Content-Length the first time
	 * the server answers.
	 */
	private int size;
	/**
	 * Bytes already written to location; sent in the Range header so a restart continues from
	 * here, and reset to 0 when the server returns the whole file instead of a part.
	 */
	private int downloaded;
	/**
	 * Shared between threads: pause and cancel write it from the caller's thread, and the read
	 * loop in run() checks it before each block.
	 */
	private Status status = null;
	private Date dateAdded;
	private Date dateCompleted;
	private File location;
	private TreeNode catagory;
	private String description;
	private String user;
	private String pwd;
	/**
	 * Stays null until the first successful connection; run() treats null as first contact and
	 * only then builds the file name from the response.
	 */
	private String contentType;

	/**
	 * To calculate download speed
	 */
	private int previousDownloaded;
	/**
	 * Kilobytes per second, recomputed at most once every three seconds in run() and reset to 0
	 * whenever the download stops.
	 */
	private float downloadingSpeed;

	/**
	 * Estimated download time of the file
	 */
	private long timeRemaining;

	/**
	 * To allow to select/ unselect download for enable/disable on menu
	 */
	private boolean selected;

	/**
	 * Mime-type vs extension association
	 */
	private static Properties props = new Properties();
	/**
	 * The server's status line for non-2xx codes, otherwise the exception text plus the date and
	 * time of failure.
	 */
	private String message;

	/** Thread reference for this download */
	Thread t;
	/**
	 * Name chosen by the user, without extension; run() reads it on first contact, where an empty
	 * string keeps the server's name.
	 */
	private String localName;

	/**
	 * To see whether this download was currently accessed
	 */
	private boolean currentlyAccessed = false;

	/**
	 * Set once redirects are resolved, so callers can reach the connection finally used; it is not
	 * cleared when the thread ends.
	 */
	private URLConnection currentConnection = null;
	private boolean autoResume = true; /* Set default to true */
	private int retryCount = 0;
	private boolean scheduledEnabled = false;
	/**
	 * The retry settings and autoResume are only stored and exposed here; nothing in this class
	 * reads them.
	 */
	private int maxRetriesOnFailure = 5;

	/**
	 * Extension mapping of content type from external file
	 */
	private static FileInputStream fis = null;

	static {
		// Loads the MIME type to extension table once per class load, from a path relative to the
		// working directory; on failure the table stays empty and run() simply appends no
		// extension.
		try {
			props.load(fis = new FileInputStream("properties/mime.types"));
			// Prints every loaded pair to standard output.
			props.list(System.out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public int getMaxRetriesOnFailure() {
		return maxRetriesOnFailure;
	}

	public void setMaxRetriesOnFailure(int maxRetriesOnFailure) {
		this.maxRetriesOnFailure = maxRetriesOnFailure;
	}

	public boolean isScheduledEnabled() {
		return scheduledEnabled;
	}

	public void setScheduledEnabled(boolean scheduledEnabled) {
		this.scheduledEnabled = scheduledEnabled;
	}

	public void incrementRetryCount() {
		retryCount++;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public Download() {
		construct();
	}

	/**
	 * Same steps as schedule(): marks the download scheduled and notifies observers without
	 * starting a thread.
	 */
	public void scheduleInit() {
		currentlyAccessed = true;
		timeRemaining = -1;
		status = Status.SCHEDULED;
		stateChanged();
	}

	/**
	 * Resets only the progress counters for a fresh download; status, URL and file fields keep
	 * their values.
	 */
	public void construct() {
		// size per se refers file size
		size = -1;
		downloaded = 0;
		previousDownloaded = 0;
		// -2 is the value for an idle download; -1 is set while connecting, scheduled or after an
		// error.
		timeRemaining = -2;
		downloadingSpeed = 0f;

	}

	public void init() {
		status = Status.CONNECTING;
		// Unlike resume(), observers are not told about CONNECTING before the thread starts.
		download();
	}

	public void schedule() {
		currentlyAccessed = true;
		timeRemaining = -1;
		status = Status.SCHEDULED;
		stateChanged();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean wasCurrentlyAccessed() {
		return currentlyAccessed;
	}

	public void setCurrentlyAccessed(boolean currentlyAccessed) {
		this.currentlyAccessed = currentlyAccessed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setURL(URL url) {
		this.url = url;
	}

	public URL getURL() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pwd;
	}

	public void setPass(String pwd) {
		this.pwd = pwd;
	}

	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}

	public Date getDateAdded() {
		return dateAdded;
	}

	public void setDateCompleted(Date dateCompleted) {
		this.dateCompleted = dateCompleted;
	}

	public Date getDateCompleted() {
		return dateCompleted;
	}

	public void setLocation(File location) {
		this.location = location;
	}

	public File getLocation() {
		return location;
	}

	public void setCatagory(TreeNode catagory) {
		this.catagory = catagory;
	}

	public TreeNode getCatagory() {
		return catagory;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public int size() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public float getProgress() {

		// Percentage of size written so far, e.g. 250 of 1000 bytes gives 25.0; meaningful only
		// once size is known.
		return ((float) downloaded / size) * 100f;

	}

	public float getSpeed() {
		return downloadingSpeed;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public void setPreviousDownloaded(int previousDownloaded) {
		this.previousDownloaded = previousDownloaded;
	}

	public long getTimeRemaining() {
		return timeRemaining;
	}

	// return download status
	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	// get download thread reference
	public Thread getThreadReference() {
		return t;
	}

	public void setThreadReference(Thread t) {
		this.t = t;
	}

	public String getResponse() {
		return message;
	}

	public void setResponse(String message) {
		this.message = message;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getLocalName() {
		return localName;
	}

	public URLConnection getCurrentConnection() {
		return currentConnection;
	}

	public void pause() {
		// Only requests the pause; the running loop in run() stops after its current block and
		// moves to PAUSED.
		status = Status.PAUSE_QUIESCING;
		stateChanged();
	}

	public void resume() {
		// The new thread continues from downloaded because run() sends that count in the Range
		// header.
		status = Status.CONNECTING;
		stateChanged();
		download();
	}

	public void cancel() {
		// With the confirm setting on, any answer other than Yes, including closing the dialog,
		// leaves the download untouched.
		if (DownloadManager.getSettings().isCancelBeforeDownload()) {
			int result = JOptionPane.showConfirmDialog(null,
					"Are you sure to cancel download ?" + DownloadManager.NEWLINE
							+ "Download can't be resumed after it has been cancelled.",
					"Cancel Download", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result != JOptionPane.YES_OPTION) {
				return;
			}
		}
		// run() sets PAUSED and BROKEN right before returning, so no loop is left to finish the
		// cancel and the status becomes final at once; otherwise the loop turns CANCEL_QUIESCING
		// into CANCELLED.
		if (status == Status.PAUSED || status == Status.BROKEN) {
			status = Status.CANCELLED;
		} else {
			status = Status.CANCEL_QUIESCING;
		}
		currentlyAccessed = true;
		stateChanged();
	}

	// mark this download as error
	private void error() {
		// An exception raised while a pause or cancel was pending ends in that requested state
		// rather than ERROR, and skips the alert and sound.
		if (status == Status.PAUSE_QUIESCING) {
			status = Status.PAUSED;
			currentlyAccessed = true;
			downloadingSpeed = 0.0f;
			timeRemaining = -2;
			stateChanged();
			return;
		}
		if (status == Status.CANCEL_QUIESCING) {
			status = Status.CANCELLED;
			currentlyAccessed = true;
			downloadingSpeed = 0.0f;
			timeRemaining = -2;
			stateChanged();
			return;
		}
		SettingsDialog settings = DownloadManager.getSettings();
		// The tray alert needs all three: tray support, an icon already added and the error alert
		// setting.
		if (DownloadManager.isTraySupported && DownloadManager.iconAddedInTray
				&& settings.isAlertDownloadError()) {
			DownloadManager.TRAY_ICON.displayMessage("Download Error", getFileName(url),
					TrayIcon.MessageType.ERROR);
		}
		currentlyAccessed = true;
		// Now set status to error
		status = Status.ERROR;
		downloadingSpeed = 0.0f;
		timeRemaining = -1L;
		stateChanged();
		/* Play download error sound */
		if (settings.getDownloadErrorSoundFilePath() != null) {
			// The sound URL is built from its folder's URL plus the file name; any failure to
			// build or play it is ignored.
			try {
				File file = new File(settings.getDownloadErrorSoundFilePath());
				File parentFile = file.getParentFile();
				PlayClip.playClip(new URL(parentFile.toURI().toURL(), file.getName()));
			} catch (Exception e) {
			}

		}
	}

	public void download() {
		currentlyAccessed = true;
		timeRemaining = -1;
		// Each call starts a fresh thread running run() and keeps its reference in t.
		t = new Thread(this);
		t.start();
	}

	public static String getFileName(URL url) {
		try {
			try {
				// Percent-escapes are decoded first so the name reads as it will on disk; if
				// decoding fails or the result is not a valid URL, the original URL is used.
				url = new URL(URLDecoder.decode(url.toString(), "UTF-8"));
			} catch (MalformedURLException e) {

			}
		} catch (UnsupportedEncodingException e) {

		}
		String fileName = url.getFile();
		// If url contains query string eg:foo.com/file?xyz=abc we need not to
		// take the query part. Also considering file name without slash
		// eg:foo.com
		fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'),
				fileName.lastIndexOf('\\')) + 1);
		// Example: a path of /files/report.pdf?id=7 becomes report.pdf after the cut at the last
		// slash and at '?'; a URL with no path gives an empty string, since both lastIndexOf calls
		// return -1 and substring(0) of an empty file keeps nothing, so it becomes noname.
		if (fileName.equals("")) {
			fileName = "noname";
		}
		int index = fileName.indexOf('?');
		if (index != -1) {
			fileName = fileName.substring(0, index);
		}
		// A bare . or .. would name a directory rather than a file, so these also become noname.
		if (fileName.equals(".") || fileName.equals("..")) {
			fileName = "noname";
		}
		return fileName;
	}

	/**
	 * Inserts (number) before the extension: with the dot at index 6, report.pdf and 1 give
	 * report(1).pdf; a name without extension, such as readme, gives readme(1).
	 */
	private String getNumberedName(String name, int number) {
		StringBuffer buffer = new StringBuffer(name);
		int dotPos = DownloadFileDialog.getExtensionIndex(buffer.toString(), '.');
		if (dotPos == -1) {
			return buffer.append("(" + number + ")").toString();
		} else {
			buffer = buffer.replace(0, dotPos, buffer.substring(0, dotPos) + "(" + number + ")");
			return buffer.toString();
		}
	}

	/**
	 * Runs on the thread started by download(); every exit path, including the early returns,
	 * closes the connection and both streams in the finally block.
	 */
	public void run() {
		DateFormat df = DateFormat
				.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
		// we need to keep this reference to close it in finally block
		FileOutputStream fileOutputStream = null;
		BufferedInputStream in = null;
		HttpURLConnection connection = null;
		try {
			/* Handle redirects from url */
			String u = url.toString();
			String originalHost = url.getHost();
			String ol = u;
			boolean redirect = true;
			int redirects = 0;

			// Each pass opens a new connection with automatic redirects off, so the Range and
			// Authorization headers are set by this code on every hop.
			while (redirect) {
				if (connection != null) {
					HttpConnectionUtil.closeConnection(connection);
				}
				// Resolving against the previous URL lets a relative Location header work; on the
				// first pass u is the URL itself.
				url = new URL(url, u);
				connection = HttpConnectionUtil.openConnection(url);
				connection.setInstanceFollowRedirects(false);
				connection.setDoOutput(true);
				connection.setReadTimeout(15000);
				// Asks for the bytes from downloaded onward; with 0 this is the whole file.
				connection.setRequestProperty("Range", "bytes=" + downloaded + "-");

				/*
				 * Setup basic authorization if user has provided authentication, for its own host
				 */
				if (user != null && pwd != null && url.getHost().equalsIgnoreCase(originalHost)) {
					// Credentials go only to a host equal, ignoring case, to the first URL's host,
					// so a redirect to another host gets no Authorization header; the value is
					// Base64 of user:password as HTTP Basic requires.
					String userPassword = user + ":" + pwd;
					final String base64Encoded = Base64Converter.encode(userPassword.getBytes());
					final String authorizationHeader = "Basic " + base64Encoded;
					connection.setRequestProperty("Authorization", authorizationHeader);
				}

				/* Redirect url */
				ol = u;// old string
				// Reading a header sends the request; the loop ends when there is no Location or
				// it repeats the previous one, and a 21st redirect throws.
				u = connection.getHeaderField("Location");
				if (u == null || u.equals(ol)) {
					redirect = false;
				} else if (++redirects > 20) {
					throw new IOException("Too many redirects");
				}
			}
			currentConnection = connection;
			// The request was already sent while reading Location, so this call is ignored rather
			// than reopening it.
			connection.connect();
			// Any code outside 200 to 299 becomes an IOException carrying the server's message,
			// which the catch hands to error().
			if (connection.getResponseCode() / 100 != 2) {
				message = connection.getResponseMessage() + "(Error Code:"
						+ connection.getResponseCode() + ")";
				throw new IOException(message);
			}
			// If it is first time we are downloading this file
			// then temporararly content type may be octet-stream, text/html etc.
			// at the time of error page appearance
			if (contentType == null) {
				StringBuffer fileName = new StringBuffer(getFileName(url));
				contentType = connection.getContentType();

				System.out.println("content type::" + contentType);
				if (contentType != null) {
					// The type supplies an extension only when the name has none, and only then is
					// it also stored without parameters.
					if (DownloadFileDialog.getExtensionIndex(fileName.toString(), '.') == -1) {
						// strip params from content type
						int paramPos = contentType.indexOf(";");
						// Parameters are dropped before lookup, so text/html; charset=UTF-8 is
						// looked up as text/html; the table value may list several space-separated
						// extensions and only the first is added.
						if (paramPos != -1) {
							contentType = contentType.substring(0, paramPos);
						}
						String extensionDelimitedByWhiteSpace = props.getProperty(contentType);
						if (extensionDelimitedByWhiteSpace != null) {
							String extensions[] = extensionDelimitedByWhiteSpace.split(" ");
							if (extensions[0] != null) {
								fileName.append(".").append(extensions[0]);// append first extension
							}
						}
					}
				} else {
					contentType = "Unknown";
				}
				/* Handle if user has given name to a file to be downloaded */
				if (!localName.equals("")) {
					// A user-chosen name replaces the part before the extension: report.pdf with
					// localName q3 becomes q3.pdf, and a name without extension is replaced whole.
					int pos = DownloadFileDialog.getExtensionIndex(fileName.toString(), '.');
					if (pos == -1) {
						pos = fileName.length();
					}
					fileName.replace(0, pos, localName);
				}
				// The file keeps the folder the caller set and takes the name built above.
				location = new File(location.getParentFile(), fileName.toString());
				stateChanged();
			}
			int fileSize = connection.getContentLength();
			// Assigning file size if file size was unknown
			if (size == -1) {
				// getContentLength returns -1 when the server sends no length, which leaves size
				// unknown.
				size = fileSize;
				stateChanged();
			}
			// Only CONNECTING moves to DOWNLOADING; if pause or cancel arrived while connecting,
			// the read loop is skipped and the branches below finish that request.
			if (status == Status.CONNECTING) {
				status = Status.DOWNLOADING;
			}
			InputStream byteInput = connection.getInputStream();
			in = new BufferedInputStream(byteInput);

			// Handle if file by same name exists in same location
			if (location.exists() && downloaded == 0) {
				// Only a fresh download touches an existing file: setting 0 picks the first free
				// numbered name, report(1).pdf, report(2).pdf and so on; any other value empties
				// the file and reuses it.
				if (DownloadManager.getSettings().getHandleDuplicate() == 0) {
					String fileName = location.getName();
					location = new File(location.getParentFile(), getNumberedName(fileName, 1));
					int i = 2;
					while (location.exists()) {
						// if already exists go on numbering with increment
						location = new File(location.getParentFile(), getNumberedName(
								fileName, i));
						i++;
					}
				} else {
					// Considers as REPLACE when value is other than RENAME
					PrintWriter pw = null;
					try {
						pw = new PrintWriter(location);
						pw.print("");// clear the contents
					} catch (IOException e) {
						// ignore
					} finally {
						if (pw != null) {
							pw.close();
						}
					}
				}
			}
			// A resumed download whose partial file has vanished cannot continue, so it stops as
			// NOT_FOUND without writing.
			if (!location.exists() && downloaded >= 1) {
				// Status should be set to NOT FOUND instead of BROKEN
				status = Status.NOT_FOUND;
				stateChanged();
				return;
			}
			// a server that ignores the Range header sends the whole file again
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// Without 206 Partial Content the body starts at byte 0, so the counters reset and
				// the stream below opens in overwrite mode rather than append.
				downloaded = 0;
				previousDownloaded = 0;
			}
			fileOutputStream = new FileOutputStream(location, downloaded > 0);// location is set to new
																	// name
			byte data[] = new byte[Constants.MAX_BUFFER_SIZE];

			long prevSpeedNotifyTime = System.currentTimeMillis(); // time at which
																	// speed
																	// was
																	// calculated
																	// last
																	// time
			int count = 0;

			// status is checked before each read, so a pause or cancel takes effect after at most
			// one more block; -1 from read means the body has ended.
			while (status == Status.DOWNLOADING
					&& (count = in.read(data, 0, Constants.MAX_BUFFER_SIZE)) != -1) {
				fileOutputStream.write(data, 0, count);
				downloaded += count;
				long currentTime = System.currentTimeMillis();
				// Calculate speed after download has been started
				if (currentTime >= prevSpeedNotifyTime + 3000) {
					// Example: 1,536,000 bytes in 3.0 s gives 1,536,000 / (1024 × 3) = 500 KB/s.
					float timeDifferenceInSeconds = (currentTime - prevSpeedNotifyTime) / 1000f;
					int difference = downloaded - previousDownloaded;
					downloadingSpeed = (difference / (1024f * timeDifferenceInSeconds));
					// Remaining time is updated only when the interval is at most five seconds,
					// and the seconds are cut to a whole number first: 10,000,000 total, 4,000,000
					// done and 1,536,000 bytes in 3 s give 3 × 6,000,000 / 1,536,000 = 11 seconds.
					if (currentTime <= prevSpeedNotifyTime + 5000) {
						timeRemaining = (long) timeDifferenceInSeconds * (size - downloaded)
								/ difference;
					}
					previousDownloaded = downloaded;
					prevSpeedNotifyTime = System.currentTimeMillis();
				}
				// Observers hear about every block, not just each speed sample.
				stateChanged();
			}
			if (status == Status.DOWNLOADING) {
				/* Unknown content length is treated as complete */
				if (size == -1 || downloaded >= size) {
					// With no known length, end of stream counts as done; a stream that ends short
					// of a known size falls to BROKEN below.
					status = Status.COMPLETE;
					dateCompleted = new Date();
					timeRemaining = -2;
					downloadingSpeed = 0f;
					SettingsDialog settings = DownloadManager.getSettings();
					if (DownloadManager.isTraySupported && DownloadManager.iconAddedInTray
							&& settings.isAlertDownloadCompletes()) {
						DownloadManager.TRAY_ICON.displayMessage("Download Complete",
								getFileName(url), TrayIcon.MessageType.INFO);
					}
					// Observers see COMPLETE before the database row, sound and auto-open steps
					// run.
					stateChanged();

					// Relies on dateCompleted having been set just above.
					complete();
					/* Play download complete sound */
					if (settings.getDownloadCompleteSoundFilePath() != null) {
						try {
							File file = new File(settings.getDownloadCompleteSoundFilePath());
							File parentFile = file.getParentFile();
							PlayClip.playClip(new URL(parentFile.toURI().toURL(), file.getName()));
						} catch (Exception e) {
						}

					}
					/* Check if auto open was selected by user */
					if (settings.isOpenDownloadAfterComplete()) {
						openFile();
					}
				} else {
					// Passing the status object lets observers tell this notice apart from plain
					// updates.
					status = Status.BROKEN;
					timeRemaining = -2;
					downloadingSpeed = 0f;
					// the frame resumes a broken download it watches
					stateChanged(status);
					return;
				}
			} else if (status == Status.PAUSE_QUIESCING) {
				// A pause or cancel requested mid-transfer ends here once the loop has stopped
				// reading.
				status = Status.PAUSED;
				downloadingSpeed = 0f;
				timeRemaining = -2;
				stateChanged();
				return;
			} else if (status == Status.CANCEL_QUIESCING) {
				status = Status.CANCELLED;
				downloadingSpeed = 0f;
				timeRemaining = -2;
				stateChanged();
				return;

			}
		} catch (Exception e) {
			System.out.println("connection error");
			e.printStackTrace();
			String dateTime = df.format(new Date());
			// Joins the exception text and the failure time with a semicolon.
			message = e.toString() + ";" + dateTime;

			error();
		}

		finally {
			// Runs on every exit, including the returns for NOT_FOUND, BROKEN, PAUSED and
			// CANCELLED.
			HttpConnectionUtil.closeConnection(connection);
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void complete() {
		// Writes the final state into the DOWNLOADS row with this id; values are bound in
		// placeholder order, so a new column needs a setter at the matching position. SQL errors
		// are only printed.
		Connection con = MysqlConnection.getConnection();
		String query = "update DOWNLOADS SET SIZE=?,DOWNLOADED=?,DATE_COMPLETED=?,STATUS=?,DESCRIPTION=?,FILE_LOCATION=?,URL=?,CONTENT_TYPE=? WHERE ID=?";

		try (PreparedStatement stmt = con.prepareStatement(query)) {

			int counter = 0;
			stmt.setInt(++counter, size);
			stmt.setInt(++counter, downloaded);
			stmt.setTimestamp(++counter, new Timestamp(dateCompleted.getTime()));
			// The Status object is passed as is, leaving its conversion to the JDBC driver.
			stmt.setObject(++counter, status);
			stmt.setString(++counter, description);
			stmt.setString(++counter, location.getPath());
			stmt.setString(++counter, url.toString());
			stmt.setString(++counter, contentType);
			stmt.setInt(++counter, id);

			stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Notify observers that this download's status has changed.
	public void stateChanged() {
		// Observable ignores notifyObservers unless the changed flag is set first; observers run
		// on the calling thread.
		setChanged();
		notifyObservers();
	}

	public void stateChanged(Object obj) {
		setChanged();
		notifyObservers(obj);
	}

	/* Overriding to string method */
	public String toString() {
		return url.getProtocol() + "://" + url.getHost() + "/";
	}

	/**
	 * Method to open the downloaded file after completion if option was selected
	 **/
	private void openFile() {
		// Opens the file with the system's default program; if that throws, it tries the
		// containing folder instead and ignores a second failure.
		Desktop desktop = null;
		try {
			if (DownloadManager.desktopSupported) {
				desktop = Desktop.getDesktop();
				desktop.open(getLocation());
			} else {
				JOptionPane.showMessageDialog(null, "Your OS does not support desktop"
						+ DownloadManager.NEWLINE + "Please open it manually"
						+ DownloadManager.NEWLINE + getLocation().getPath(), "ERROR",
						JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (desktop != null) {
				try {
					desktop.open(getLocation().getParentFile());

				} catch (IOException e1) {

				}
			}

		}

	}
}
