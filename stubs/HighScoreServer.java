/*
 * Stand-in for the game's world high-score server (the real one is not part
 * of this source). Run it from the project root after `mvn package`:
 *
 *   java -cp target/classes:MICROEMULATOR_JAR stubs/HighScoreServer.java 8642
 *
 * It answers HTTP GETs whose query is TextScrambler.scramble(request), and
 * decodes them with the inverse of TextScrambler's own tables. It keeps the
 * submitted names and scores of each mode in memory only:
 *   action=submitWT&pswap=NAME&sswap=SCORE&pslide=NAME&sslide=SCORE -> OK
 *   action=listWT&mode=0|1 -> the top five of that mode, name#score$...
 *   anything else -> ERROR
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreServer
{
	private static final String ALPHABET =
			" &0123456789=ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
	private static final String MARKERS = "789HOP";

	// table (0..2) -> code -> character, learnt by scrambling each character
	private static final List<Map<String, Character>> TABLES = new ArrayList<>();
	// mode (0 Swap, 1 Slide) -> submitted entries, best first
	private static final List<List<String[]>> SCORES = List.of(new ArrayList<>(), new ArrayList<>());

	public static void main(String[] args) throws Exception
	{
		for (int t = 0; t < 3; t++)
		{
			TABLES.add(new HashMap<>());
		}
		for (char c : ALPHABET.toCharArray())
		{
			boolean[] seen = new boolean[3];
			while (!(seen[0] && seen[1] && seen[2]))
			{
				String s = TextScrambler.scramble(String.valueOf(c));
				int table = MARKERS.indexOf(s.charAt(0)) % 3;
				TABLES.get(table).put(s.substring(1, s.length() - 1), c);
				seen[table] = true;
			}
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String request = query == null ? "" : unscramble(query);
			String answer = answer(request);
			System.out.println(request + " -> " + answer);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		System.out.println("high-score stand-in listening on http://localhost:" + port + "/");
	}

	// blocks of a marker and up to five codes (two characters after D, M or E), closed by X
	static String unscramble(String s)
	{
		StringBuilder text = new StringBuilder();
		int pos = 0;
		while (pos < s.length() && s.charAt(pos) != 'X')
		{
			int table = MARKERS.indexOf(s.charAt(pos++)) % 3;
			if (table < 0)
			{
				return "";
			}
			for (int i = 0; i < 5 && pos < s.length() && s.charAt(pos) != 'X'; i++)
			{
				int length = "DME".indexOf(s.charAt(pos)) >= 0 ? 2 : 1;
				Character c = TABLES.get(table).get(s.substring(pos, Math.min(pos + length, s.length())));
				if (c == null)
				{
					return "";
				}
				text.append(c);
				pos += length;
			}
		}
		return text.toString();
	}

	static synchronized String answer(String request)
	{
		Map<String, String> params = new HashMap<>();
		for (String pair : request.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String action = params.getOrDefault("action", "");
		try
		{
			if (action.equals("submitWT") && (params.containsKey("pswap") || params.containsKey("pslide")))
			{
				String[][] entries = {
						{ params.get("pswap"), params.get("sswap") },
						{ params.get("pslide"), params.get("sslide") } };
				for (int mode = 0; mode < 2; mode++)
				{
					if (entries[mode][0] != null)
					{
						Integer.parseInt(entries[mode][1]);
						SCORES.get(mode).add(entries[mode]);
						SCORES.get(mode).sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
					}
				}
				return "OK";
			}
			if (action.equals("listWT"))
			{
				StringBuilder list = new StringBuilder();
				List<String[]> scores = SCORES.get(Integer.parseInt(params.get("mode")));
				for (int i = 0; i < Math.min(5, scores.size()); i++)
				{
					list.append(scores.get(i)[0]).append('#').append(scores.get(i)[1]).append('$');
				}
				return list.toString();
			}
		}
		catch (RuntimeException e)
		{
		}
		return "ERROR";
	}
}
