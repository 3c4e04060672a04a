/*
 * Writes each message to logcat and to a process-wide in-memory list of recent lines. When a file
 * base path is set, it also appends the message to a log file. With dailyRotation on, the file
 * name gains the current date, so each day writes a separate file. logWithTag only prefixes a tag
 * and goes through the same path.
 */
package app.core;

import android.util.Log;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {

	public String tag;
	public String logFileBase = null;
	public boolean dailyRotation = false;
	/**
	 * The list is static, so every Logger instance adds to it. Nothing here removes entries.
	 */
	public static List<String> recentLogs = Collections.synchronizedList(new ArrayList<String>());

	public Logger(String tag, String logFileBase)
	{
		this.tag = tag;
		this.logFileBase = logFileBase;
		dailyRotation = false;
	}

	public void log(String text)
	{
        Log.d(tag, text);

        DateFormat dfDateTime = new SimpleDateFormat("MM-dd HH:mm:ss");

        try {
            // Entries are prefixed with a month-day time stamp.
            recentLogs.add(dfDateTime.format(new Date()) + " " + text);
        } catch (Exception e) { }
		
		String currentLogFilePathBase = logFileBase;
		String currentLogFilePathWithSuffix = null;
		
		if (currentLogFilePathBase == null)
		{
			currentLogFilePathWithSuffix = null;
		}
		else
		{
			if (dailyRotation)
			{
				SimpleDateFormat simpleTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				String currDate = simpleTime.format(new Date());
				// The name becomes base, then "-", then the yyyy-MM-dd date, then ".log".
				currentLogFilePathBase += "-" + currDate;
			}
			currentLogFilePathWithSuffix = currentLogFilePathBase + ".log";
		}
		
		if (currentLogFilePathWithSuffix != null)
		{
			// The file is opened in append mode and closed again on every call, also when a write
			// fails. Write errors are ignored.
			try (FileWriter fWriter = new FileWriter ( currentLogFilePathWithSuffix , true ))
			{
				SimpleDateFormat simpleTime = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
                String currTime = simpleTime.format(new Date());

				fWriter.write(String.format("%s [%s] %s\n", currTime, tag, text));
				fWriter.flush();
			}
			catch (Exception e) {}
		}
	}

	public void logWithTag(String theTag, String text)
	{
		// A file line then reads as "time [tag] [theTag]: text".
		log(String.format("[%s]: %s", theTag, text));
	}

}
