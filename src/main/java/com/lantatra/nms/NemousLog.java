/*
 * A lazily created singleton that writes debug messages to a log4j file only after
 * configure(true); until then Debug does nothing.
 */
package com.lantatra.nms;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NemousLog {

	private static NemousLog instance = null;
	private Logger m_log = null;

	public static NemousLog getInstance() 
	{
		if(instance == null) 
		{
			if(instance == null) 
			{
				instance = new NemousLog();

			}
		}

		return instance;
	}

	public void configure(boolean bEnable) 
	{
		if(bEnable) 
		{
			final LogConfigurator logConfigurator = new LogConfigurator();
			// The file sits at the external storage root; the root level is DEBUG while org.apache
			// loggers are held to ERROR.
			logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "nemous.log");
			logConfigurator.setRootLevel(Level.DEBUG);
			logConfigurator.setLevel("org.apache", Level.ERROR);
			logConfigurator.configure();

			m_log = Logger.getLogger(NemousLog.class);
		}
	}

	public void Debug(Object log) {
		if(m_log != null) {
			m_log.debug(log);
		}
	}
}
