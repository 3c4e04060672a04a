package app.core;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CrashReporter {

	public final String directory;

	// Automatic crash reporting: when starting app, check for any crash file,
	// if there is one, send it back and remove it
	public CrashReporter(final String directory, final String appCode,
						 final String username, final String password, final int versionCode,
						 final Logger logger) 
	{
		this.directory = directory;

		// The crash-file scan and upload run on a background thread, so the constructor returns at
		// once.
		new AsyncTask()
		{
			@Override
			public Object doInBackground(Object[] params) {
				File dir = new File(directory);
				// listFiles() returns null when the directory does not exist or cannot be read;
				// then there is nothing to send.
				File[] files = dir.listFiles();
				for (File file : files != null ? files : new File[0]) {
					// Matches any file name that contains "crash-", which includes the names
					// writeCrashReport creates.
					if (file.isFile() && file.getName().contains("crash-")) {
						String exceptionInfo = readFromFile(file.getAbsolutePath());

						ErrorReportRequest reportRequest = new ErrorReportRequest().new AuthorizedRequest
						(
								logger,
								appCode,
								username != null ? username : "token_not_set_yet",
								password
						);

						String header = String.format("%s, SDK %s, version %s\n\n",
								appCode,
								Build.VERSION.SDK_INT,
								versionCode);
						String description = "Exception info:\n\n";
						reportRequest.command = "feedback";
						reportRequest.params.put("lang", "en");
						reportRequest.params.put("message_text", header + description + exceptionInfo);

						reportRequest.execute(null);
						
						// The file is removed whether or not the upload worked
						file.delete();
					}

				}
				return true;
			}
		}.execute();
	}

	public void writeCrashReport(Throwable ex) {
		DateFormat dfDateTime = new SimpleDateFormat("yyyyMMdd-HHmmss");
		dfDateTime.setTimeZone(TimeZone.getDefault());
		String datestamp = dfDateTime.format(new Date());

		// The name has one-second resolution, so two crashes within the same second write to the
		// same file, and the later one overwrites the earlier.
		String filename = String.format("/crash-%s.txt", datestamp);
		// The filename starts with "/", so directory must be given without a trailing slash.
		String filePath = directory + filename;

		try {
			FileWriter fWriter = new FileWriter ( filePath , false );

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);

			String additionalInfo = ex.getLocalizedMessage() + "\n\n";
			fWriter.write(additionalInfo + sw.toString());

			fWriter.flush();
			fWriter.close(); // and close
		}
		catch (Exception e){
		}
	}

	private String readFromFile(String absolutePath) {
		StringBuilder sb = new StringBuilder();
		String retVal;
		// Try to load file from local storage
		try (BufferedReader br = new BufferedReader(new FileReader(absolutePath))) {
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			return sb.toString();
		} catch (IOException e) {
			// On a read error the caller receives null, and that null is appended into the report
			// text.
			retVal = null;
		}

		return retVal;
	}

}
