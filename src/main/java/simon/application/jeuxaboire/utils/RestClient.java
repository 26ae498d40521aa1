/*
 * Collects form parameters; Execute then encodes them, writes them as the body of one HTTP request
 * with 15-second timeouts, and reads the whole answer into response. Parameters are kept after
 * Execute, so calling it again resends them.
 */
package simon.application.jeuxaboire.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends one HTTP request to url with the parameters added before Execute. The body of the
 * answer is kept for getResponse, which stays null when the call failed.
 */
public class RestClient
{

	public enum RequestMethod
	{
		POST
	}

	private static final int TIMEOUT_MS = 15000;

	private final String url;
	private final ArrayList<String[]> params = new ArrayList<>();
	private String response;

	public RestClient(String url)
	{
		this.url = url;
	}

	public void AddParam(String name, String value)
	{
		params.add(new String[]
		{ name, value });
	}

	public String getResponse()
	{
		return response;
	}

	/**
	 * POST sends the parameters form-encoded in UTF-8. Throws on a network error or an HTTP error
	 * status, leaving the response null.
	 */
	public void Execute(RequestMethod method) throws IOException
	{
		// Cleared first, so a call that throws leaves null rather than the previous answer.
		response = null;
		final StringBuilder body = new StringBuilder();
		for (String[] p : params)
		{
			// Pairs are joined with '&' in the order added: (a, "x y") and (b, null) give
			// a=x+y&b=.
			if (body.length() > 0)
				body.append('&');
			// A null value is sent as an empty one.
			body.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		final byte[] data = body.toString().getBytes("UTF-8");

		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// The enum's name is the HTTP method string, so only POST can be sent.
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body is encoded before connecting because fixed-length mode needs its exact byte
			// count.
			connection.setFixedLengthStreamingMode(data.length);
			final OutputStream out = connection.getOutputStream();
			try
			{
				out.write(data);
			}
			finally
			{
				out.close();
			}

			// getInputStream throws for a status of 400 and above.
			final InputStream in = connection.getInputStream();
			try
			{
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1)
					bytes.write(buffer, 0, n);
				// Decoded as UTF-8 whatever charset the server declares.
				response = bytes.toString("UTF-8");
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}
