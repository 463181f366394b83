// Stand-in for the OpenSubtitles XML-RPC server, which can't be reached here. It serves on a
// loopback port: LogIn gives a token; SearchSubtitles searches its own catalogue (catalogue.tsv in
// the folder it is given, beside the subtitle files it names) by query, sublanguageid and
// moviehash; each result's ZipDownloadLink points back here, where that file is served zipped.
// aXMLRPC's serializer writes and reads the XML-RPC values.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.serializer.SerializerHandler;
import de.timroes.axmlrpc.xmlcreator.XmlElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class OpenSubtitlesServer {
    private final File folder;
    private final List<Map<String, String>> catalogue = new ArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final HttpServer http;

    /** Reads the catalogue in folder and serves it on 127.0.0.1 at port (0: any free port). */
    public OpenSubtitlesServer(File folder, int port) throws IOException {
        this.folder = folder;
        List<String> lines = Files.readAllLines(new File(folder, "catalogue.tsv").toPath(), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> entry = new HashMap<>();
            for (int i = 0; i < columns.length; i++) {
                entry.put(columns[i], values[i]);
            }
            catalogue.add(entry);
        }
        SerializerHandler.initialize(XMLRPCClient.FLAGS_NONE);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/xml-rpc", this::call);
        http.createContext("/download/", this::download);
        http.start();
    }

    /** The XML-RPC address, for OpensubsRequest.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/xml-rpc";
    }

    public void stop() {
        http.stop(0);
    }

    private void call(HttpExchange exchange) throws IOException {
        String body;
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
            String method = request.getElementsByTagName("methodName").item(0).getTextContent().trim();
            List<Object> params = new ArrayList<>();
            NodeList paramNodes = request.getElementsByTagName("param");
            for (int i = 0; i < paramNodes.getLength(); i++) {
                Element value = (Element) ((Element) paramNodes.item(i)).getElementsByTagName("value").item(0);
                params.add(SerializerHandler.getDefault().deserialize(value));
            }
            XmlElement value = new XmlElement("value");
            value.addChildren(SerializerHandler.getDefault().serialize(answer(method, params)));
            body = "<?xml version=\"1.0\"?><methodResponse><params><param>" + value + "</param></params></methodResponse>";
        } catch (Exception e) {
            body = "<?xml version=\"1.0\"?><methodResponse><fault><value><struct>"
                    + "<member><name>faultCode</name><value><int>1</int></value></member>"
                    + "<member><name>faultString</name><value><string>" + e.getClass().getSimpleName()
                    + "</string></value></member></struct></value></fault></methodResponse>";
        }
        send(exchange, "text/xml", body.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(String method, List<Object> params) {
        Map<String, Object> answer = new HashMap<>();
        // LogIn ignores every parameter and always gives a fresh token, while the real server
        // checks the username and password it is sent.
        if (method.equals("LogIn")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            answer.put("token", token);
            answer.put("status", "200 OK");
        } else if (method.equals("SearchSubtitles") && !tokens.contains(String.valueOf(params.get(0)))) {
            answer.put("status", "401 Unauthorized");
        } else if (method.equals("SearchSubtitles")) {
            List<Object> data = new ArrayList<>();
            for (Object criteria : (Object[]) params.get(1)) {
                for (Map<String, String> entry : catalogue) {
                    if (matches(entry, (Map<?, ?>) criteria)) {
                        data.add(result(entry));
                    }
                }
            }
            answer.put("data", data.toArray());
            answer.put("status", "200 OK");
        } else {
            throw new IllegalArgumentException("Unknown method " + method);
        }
        return answer;
    }

    /** Every criterion given must hold: each word of query, the language (or "all"), the hash. */
    private static boolean matches(Map<String, String> entry, Map<?, ?> criteria) {
        Object language = criteria.get("sublanguageid");
        if (language != null && !language.equals("all")
                && !Arrays.asList(language.toString().split(",")).contains(entry.get("SubLanguageID"))) {
            return false;
        }
        Object hash = criteria.get("moviehash");
        if (hash != null && !hash.toString().equalsIgnoreCase(entry.get("MovieHash"))) {
            return false;
        }
        Object query = criteria.get("query");
        String names = (entry.get("MovieName") + " " + entry.get("SubFileName")).toLowerCase(Locale.ROOT);
        for (String word : query == null ? new String[0] : query.toString().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!names.contains(word)) {
                return false;
            }
        }
        return query != null || hash != null;
    }

    private Map<String, Object> result(Map<String, String> entry) {
        Map<String, Object> result = new HashMap<>(entry);
        result.put("ZipDownloadLink", url().replace("/xml-rpc", "/download/")
                + URLEncoder.encode(entry.get("SubFileName"), StandardCharsets.UTF_8));
        return result;
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/download/".length()),
                StandardCharsets.UTF_8);
        File file = new File(folder, new File(name).getName());
        if (!file.isFile() || name.equals("catalogue.tsv")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry(file.getName()));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        send(exchange, "application/zip", zipped.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
