// Stand-in for the Microsoft Translator service, which cannot be reached here. It answers the
// calls of the translator library (com.memetix:microsoft-translator-java-api) on this machine:
// - HTTPS on 127.0.0.1:443, the token endpoint of datamarket.accesscontrol.windows.net: a plain
//   sign-in stand-in that gives any client a fresh token;
// - HTTP on 127.0.0.1:80, Translate and Detect of api.microsofttranslator.com, answered from
//   Debian's FreeDict dictionaries (dict-freedict-fin-eng and dict-freedict-eng-fin).
// Started by the script "start" beside it: java TranslatorStub.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TranslatorStub {
	// dictd's base-64 digits of offsets and lengths in the index files
	static final String DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	// "fi-en" and "en-fi": each headword with the first translation listed for it
	static Map<String, Map<String, String>> dictionaries = new HashMap<String, Map<String, String>>();

	public static void main(String[] args) throws Exception {
		dictionaries.put("fi-en", read("/usr/share/dictd/freedict-fin-eng"));
		dictionaries.put("en-fi", read("/usr/share/dictd/freedict-eng-fin"));

		// token endpoint, with the self-signed key pair that "start" makes
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("stub.p12"), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer token = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		token.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Any request gets a new random token whatever its credentials, while the real token
		// service checks the client's id and secret and refuses unknown clients.
		token.createContext("/v2/OAuth2-13", exchange -> {
			exchange.getRequestBody().readAllBytes();
			answer(exchange, "{\"access_token\":\"" + UUID.randomUUID()
					+ "\",\"token_type\":\"bearer\",\"expires_in\":\"600\"}");
		});
		token.start();

		HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		api.createContext("/V2/Ajax.svc/Translate", exchange -> {
			Map<String, String> query = query(exchange);
			answer(exchange, json(translate(query.get("text"), query.get("from"), query.get("to"))));
		});
		api.createContext("/V2/Ajax.svc/Detect", exchange -> answer(exchange, json(detect(query(exchange).get("text")))));
		api.start();
		System.out.println("translator stand-in started");
	}

	// the first translation of the word; the word itself when there is none
	static String translate(String word, String from, String to) {
		// The whole text is looked up as one headword, so a phrase or unlisted word comes back
		// unchanged, while the real service translates running text.
		Map<String, String> dictionary = dictionaries.get(from + "-" + to);
		if (dictionary == null || !dictionary.containsKey(word.toLowerCase()))
			return word;
		return dictionary.get(word.toLowerCase());
	}

	// "fi" for a Finnish headword that is not an English one, else "en"
	static String detect(String word) {
		String key = word.toLowerCase();
		// Only "fi" or "en" is ever returned, an unknown word counting as English, while the real
		// service detects among many languages.
		if (dictionaries.get("fi-en").containsKey(key) && !dictionaries.get("en-fi").containsKey(key))
			return "fi";
		return "en";
	}

	// reads a dictd dictionary: NAME.index and NAME.dict.dz (gzip)
	static Map<String, String> read(String name) throws IOException {
		byte[] data;
		try (InputStream in = new GZIPInputStream(new FileInputStream(name + ".dict.dz"))) {
			data = in.readAllBytes();
		}
		Map<String, String> dictionary = new HashMap<String, String>();
		for (String line : Files.readAllLines(Paths.get(name + ".index"), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			String headword = fields[0].toLowerCase();
			if (fields.length < 3 || dictionary.containsKey(headword))
				continue;
			// an entry: the headword line, then the translations: "1. cat, queen" or "house, home"
			String[] entry = new String(data, number(fields[1]), number(fields[2]),
					StandardCharsets.UTF_8).split("\n");
			if (entry.length < 2)
				continue;
			String translation = entry[1].replaceFirst("^\\s*\\d+\\.\\s*", "").split("[,;]")[0].trim();
			if (!translation.isEmpty())
				dictionary.put(headword, translation);
		}
		return dictionary;
	}

	static int number(String digits) {
		int number = 0;
		for (int i = 0; i < digits.length(); i++)
			number = number * 64 + DIGITS.indexOf(digits.charAt(i));
		return number;
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				query.put(pair.substring(0, equals),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	static String json(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
