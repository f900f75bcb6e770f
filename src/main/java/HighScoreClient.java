import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/*
 * Sends one request to the world high-score server on a thread of its own:
 * the scrambled request goes as the query of an HTTP GET to the suite's
 * HighScore-URL, and the answer's body stands in response ("ERROR" when
 * the request fails).
 */
public final class HighScoreClient implements Runnable
{
	public String request;
	public String response = "";
	// 0 Swap, 1 Slide: the list that a request without a submit asks for
	public int gameMode = 0;
	private Thread worker;
	private HttpConnection connection;
	private boolean done = false;

	public synchronized void start()
	{
		done = false;
		worker = new Thread(this);
		worker.start();
	}

	public boolean isRunning()
	{
		return worker != null;
	}

	public boolean isDone()
	{
		return done;
	}

	public synchronized void close()
	{
		worker = null;
		request = null;
		done = false;
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (Exception e)
		{
		}
		connection = null;
	}

	public void clearResponse()
	{
		response = "";
	}

	public void run()
	{
		Thread current = Thread.currentThread();
		String query = request != null ? request : "action=listWT&mode=" + gameMode;
		String answer;
		try
		{
			HttpConnection http;
			synchronized (this)
			{
				if (worker != current)
				{
					return;
				}
				connection = http = (HttpConnection) Connector.open(PixMasterWTDemo.getMIDlet()
						.getAppProperty("HighScore-URL") + "?" + TextScrambler.scramble(query));
			}
			if (http.getResponseCode() != HttpConnection.HTTP_OK)
			{
				throw new Exception("HTTP " + http.getResponseCode());
			}
			InputStream in = http.openInputStream();
			StringBuffer body = new StringBuffer();
			int c;
			try
			{
				while ((c = in.read()) != -1)
				{
					body.append((char) c);
				}
			}
			finally
			{
				in.close();
			}
			answer = body.toString();
		}
		catch (Exception e)
		{
			answer = "ERROR";
		}
		synchronized (this)
		{
			if (worker == current)
			{
				response = answer;
				done = true;
			}
		}
	}
}
