/*
 * STAND-IN for the venue's karaoke server, which the kiosk (QuameTo.Core.ServerComm) talks to
 * over HTTPS and which cannot be had here. Written from the kiosk's side alone
 * (../shared/venue-protocol.md): it keeps the venue's state in memory, seeded from a data file
 * (stubs/venue/venue-data.txt), and computes every reply from that state and the request.
 * On first start it makes a self-signed certificate for localhost/127.0.0.1 and a trust store with
 * the JDK's keytool in tls/ next to the data file.
 *
 * Run alone: java stubs/venue/VenueServer.java [port] [dataFile]
 * In a test:  VenueServer s = VenueServer.start(0, "stubs/venue/venue-data.txt"); s.trustInThisJvm();
 *             new ServerComm("localhost", "" + s.port()); ... s.stop();
 */
package venue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VenueServer {

    public static final String TRUST_PASSWORD = "venuepass";
    /** The settings REQUESTKIOSKCONFIG sends, in this order. */
    static final String[] CONFIG_KEYS = {"KIOSKID", "KIOSKTIMEOUT", "USETICKETING", "USEIDCARDS", "USEPINCODES",
        "BROWSEONLY", "ENABLEDBV", "PARTYMODE", "ENABLETRICERASOFT", "DEBITCUSTOMERTRICERAPURCHASE",
        "TRICERASOFTREADTIMEOUT", "TRICERASOFTCONNECTTIMEOUT", "TRICERASOFTDOWNLOADTIMEOUT",
        "TRICERASOFTMAXRETRIES", "COSTTOSING", "TRICERASOFTADDER", "ENABLEBRIBES", "ENABLEPHOTOS",
        "SESSIONSTARTTIME", "DEBUGMODE"};

    static class Song { String artist, title, cdid, hash, length; int timesQueued, price; }
    static class Singer {
        String name, hash, card, pin, status, first, last, email, cell;
        int credits;
        List<String> history = new ArrayList<>(), favorites = new ArrayList<>();
    }
    static class Entry { String ple, singer, song; int pitch, tempo, paid, bribe; }
    static class Download { String id, singer, catalogueHash, songHash; int polls; }

    final Map<String, String> settings = new LinkedHashMap<>();
    final Map<String, Song> songs = new LinkedHashMap<>(), catalogue = new LinkedHashMap<>();
    final Map<String, Singer> singers = new LinkedHashMap<>();
    final List<Entry> playlist = new ArrayList<>();
    final Map<String, String> enqueued = new HashMap<>(), purchased = new HashMap<>();
    final Map<String, Download> downloads = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    int nextId = 1;
    HttpsServer server;
    ExecutorService pool;
    File tls;

    public static void main(String[] args) throws Exception {
        VenueServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18443,
            args.length > 1 ? args[1] : "stubs/venue/venue-data.txt");
        System.out.println("Venue server stand-in on https://localhost:" + s.port() + "/ trust store "
            + s.trustStore() + " (password " + TRUST_PASSWORD + ")");
    }

    /** Reads the data file and serves it on loopback at port (0: any free port). */
    public static VenueServer start(int port, String dataFile) throws Exception {
        VenueServer s = new VenueServer();
        File data = new File(dataFile).getAbsoluteFile();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            s.apply(line);
        }
        s.tls = new File(data.getParentFile(), "tls");
        s.makeCertificate();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(s.tls, "keystore.p12"))) {
            ks.load(in, TRUST_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, TRUST_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // UPLOADPHOTO carries a whole base64 JPEG in the request line; the JDK's default limit is 380 KB.
        if (System.getProperty("sun.net.httpserver.maxReqHeaderSize") == null) {
            System.setProperty("sun.net.httpserver.maxReqHeaderSize", "16777216");
        }
        s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.server.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The trust store file holding this server's certificate (password TRUST_PASSWORD). */
    public String trustStore() { return new File(tls, "truststore.p12").getPath(); }

    /** Makes this JVM's later TLS contexts (ServerComm's) trust this server. */
    public void trustInThisJvm() {
        System.setProperty("javax.net.ssl.trustStore", trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
    }

    void makeCertificate() throws Exception {
        if (new File(tls, "truststore.p12").exists()) return;
        tls.mkdirs();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        String ks = new File(tls, "keystore.p12").getPath(), cer = new File(tls, "venue.cer").getPath();
        keytool(keytool, "-genkeypair", "-alias", "venue", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
            "-keystore", ks, "-storepass", TRUST_PASSWORD, "-keypass", TRUST_PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "venue", "-keystore", ks, "-storepass", TRUST_PASSWORD, "-file", cer);
        keytool(keytool, "-importcert", "-noprompt", "-alias", "venue", "-file", cer, "-storetype", "PKCS12",
            "-keystore", new File(tls, "truststore.p12").getPath(), "-storepass", TRUST_PASSWORD);
    }

    static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    /** One line of the data file: a setting NAME=value or a record song=, catalogue=, singer=, queued=, history=, favorite=. */
    public synchronized void apply(String line) {
        line = line.trim();
        int eq = line.indexOf('=');
        if (line.isEmpty() || line.startsWith("#") || eq < 1) return;
        String name = line.substring(0, eq), value = line.substring(eq + 1);
        String[] f = value.split("\\|", -1);
        switch (name) {
            case "song": case "catalogue": {
                Song s = new Song();
                s.artist = f[0]; s.title = f[1]; s.cdid = f[2]; s.hash = f[3];
                if (name.equals("song")) { s.length = f[4]; s.timesQueued = num(f[5]); songs.put(s.hash, s); }
                else { s.price = num(f[4]); catalogue.put(s.hash, s); }
                break;
            }
            case "singer": {
                Singer s = new Singer();
                s.name = f[0]; s.hash = f[1]; s.card = f[2]; s.pin = f[3]; s.credits = num(f[4]); s.status = f[5];
                s.first = f[6]; s.last = f[7]; s.email = f[8]; s.cell = f[9];
                singers.put(s.hash, s);
                break;
            }
            case "queued": addEntry(f[0], f[1], 0, 0, 0); break;
            case "history": singers.get(f[0]).history.add(f[1]); break;
            case "favorite": singers.get(f[0]).favorites.add(f[1]); break;
            default: settings.put(name, value);
        }
    }

    String get(String key) { return settings.getOrDefault(key, ""); }
    boolean on(String key) { return get(key).equalsIgnoreCase("true"); }
    static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }
    String newId(String prefix) { return prefix + String.format("%06d", nextId++) + Long.toHexString(System.nanoTime() & 0xffff); }

    Entry addEntry(String singer, String song, int pitch, int tempo, int paid) {
        Entry e = new Entry();
        e.ple = newId("ple"); e.singer = singer; e.song = song; e.pitch = pitch; e.tempo = tempo; e.paid = paid;
        playlist.add(e);
        return e;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body;
            synchronized (this) {
                if (path.equals("/temp/songdatabase.zip")) body = zip("songdatabase.txt", songList(songs, true));
                else if (path.equals("/temp/tricerasoftdatabase.zip")) body = zip("tricerasoftdatabase.txt", songList(catalogue, false));
                else if (path.startsWith("/photos/") && path.endsWith(".jpg")) body = photos.get(path.substring(8, path.length() - 4));
                else if (path.equals("/karaoke.txt")) body = reply(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.ISO_8859_1);
                else body = null;
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(body); }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The reply lines, newline-joined, each made safe for the kiosk's decoder (ASCII, % and + escaped). */
    String reply(Map<String, String> q) {
        List<String> out = new ArrayList<>();
        answer(q, out);
        StringBuilder sb = new StringBuilder();
        for (String line : out) {
            for (char c : line.toCharArray()) {
                if (c == '%' || c == '+' || (c > 126 && c < 256)) sb.append(String.format("%%%02X", (int) c));
                else sb.append(c < 256 ? c : '?');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    void answer(Map<String, String> q, List<String> out) {
        String key = q.isEmpty() ? "" : q.keySet().iterator().next();
        if (key.equals("QUERY")) {
            List<String> keys = new ArrayList<>(q.keySet());
            key = q.get("QUERY").equals("TRUE") && keys.size() > 1 ? keys.get(1) : q.get("QUERY");
        }
        Singer singer = singers.get(q.getOrDefault("SINGERHASH", ""));
        switch (key) {
            case "": out.add("Welcome to the venue server stand-in"); break;
            case "REQUESTKIOSKCONFIG":
                out.add("[AUTHENTICATION]=PASSED");
                for (String k : CONFIG_KEYS) out.add("[" + k + "]=" + get(k));
                break;
            case "REQUESTKIOSKDATABASEVERSION": out.add("[CURRENTVERSION]=" + get("DBVERSION")); break;
            case "REQUESTTRICERASOFTDATABASEVERSION": out.add("[CURRENTVERSION]=" + get("CATALOGUEVERSION")); break;
            case "AUTHID": singerReply(byCard(q.get("AUTHID")), out); break;
            case "AUTHNAME": singerReply(byName(q.get("AUTHNAME")), out); break;
            case "AUTHHASH": singerReply(singers.get(q.get("AUTHHASH")), out); break;
            case "AUTHNAMEPARTYMODE": {
                String name = q.get("AUTHNAMEPARTYMODE");
                Singer s = byName(name);
                out.add(s != null ? s.hash : name.trim().length() < 1 ? "NULL" : newSinger(name, "", "ACTIVE").hash);
                break;
            }
            case "CHECKIDCARDFORMATISVALID":
                out.add(q.get(key).matches(get("IDCARDFORMAT")) ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL");
                break;
            case "CHECKSCREENNAMEUSED": {
                Singer s = byName(q.get(key));
                out.add(s == null ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL");
                if (s != null) out.add("[OWNHASH]=" + s.hash);
                break;
            }
            case "INITUSERACCOUNT": {
                if (byName(q.get("SINGERNAME")) != null || q.get("SINGERNAME").trim().length() < 3) {
                    out.add("[STATUS]=FAIL[MESSAGE]=SCREEN NAME NOT AVAILABLE");
                    break;
                }
                Singer s = q.get("IDCARD").isEmpty() ? null : byCard(q.get("IDCARD"));
                if (s == null) s = newSinger(q.get("SINGERNAME"), q.get("IDCARD"), "ACTIVE");
                updateSinger(s, q);
                if (q.get("STATUS").isEmpty()) s.status = "ACTIVE";
                out.add("[STATUS]=SUCCESS");
                out.add("[SINGERHASH]=" + s.hash);
                break;
            }
            case "UPDATEUSERACCOUNT":
                if (singer != null) updateSinger(singer, q);
                out.add(singer != null ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL");
                break;
            case "UPLOADPHOTO": {
                byte[] jpeg = singer == null ? null : Base64.getDecoder().decode(q.get("PHOTO"));
                if (jpeg != null) photos.put(singer.hash, jpeg);
                out.add(jpeg != null ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL");
                break;
            }
            case "ENQUEUE": enqueue(q, out); break;
            case "REPLACEQUEUEDSONG": {
                Entry e = entry(q.get("PLAYLISTENTRYHASH"));
                boolean ok = e != null && singer != null && e.singer.equals(singer.hash) && songs.containsKey(q.get("SONGHASH"));
                if (ok) { e.song = q.get("SONGHASH"); e.pitch = num(q.get("PITCH")); e.tempo = num(q.get("TEMPO")); }
                out.add(ok ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL");
                break;
            }
            case "SWAPQUEUEDSONGS": {
                Entry a = entry(q.get("ENTRY1HASH")), b = entry(q.get("ENTRY2HASH"));
                boolean ok = a != null && b != null && a.singer.equals(b.singer);
                if (ok) {
                    int i = playlist.indexOf(a), j = playlist.indexOf(b);
                    playlist.set(i, b);
                    playlist.set(j, a);
                }
                out.add(ok ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL");
                break;
            }
            case "REMOVEQUEUEDSONG": {
                Entry e = entry(q.get("ENTRYHASH"));
                if (e != null) { playlist.remove(e); singers.get(e.singer).credits += e.paid; }
                out.add(e != null ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL");
                break;
            }
            case "ADDTOFAVORITES": {
                boolean ok = singer != null && songs.containsKey(q.get("SONGHASH"));
                if (ok && !singer.favorites.contains(q.get("SONGHASH"))) singer.favorites.add(q.get("SONGHASH"));
                out.add(ok ? "[STATUS]=SUCCESS" : "[STATUS]=FAILED");
                break;
            }
            case "GETSINGERQUEUEDSONGLIST":
                out.add("[STATUS]=SUCCESS");
                for (Entry e : playlist) {
                    if (e.singer.equals(q.get(key))) out.add(songLine(songs.get(e.song)) + "[PLAYLISTENTRYHASH]=" + e.ple);
                }
                break;
            case "GETSINGERHISTORYSONGLIST": case "GETSINGERFAVORITESSONGLIST": {
                Singer s = singers.get(q.get(key));
                out.add(s != null ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL");
                if (s != null) for (String h : key.contains("HISTORY") ? s.history : s.favorites) out.add(songLine(songs.get(h)));
                break;
            }
            case "DUMPPLAYLIST":
                out.add("[STATUS]=SUCCESS");
                for (Entry e : playlist) out.add("[PLENTRY]=" + singers.get(e.singer).name + " - " + songs.get(e.song).title);
                break;
            case "GETNUMSONGSQUEUED": out.add("[SONGSQUEUED]=" + playlist.size()); break;
            case "STATUS": {
                int limit = num(get("QUEUELIMIT"));
                out.add("[SONGQUEUESLEFT]=" + (limit < 0 ? "-1" : limit > playlist.size() ? "" + (limit - playlist.size()) : "SOLD OUT"));
                break;
            }
            case "GETBRIBECOSTTABLE": bribeTable(entry(q.get("ENTRYHASH")), out); break;
            case "PROCESSBRBIEREQUEST": {
                Entry own = entry(q.get("ENTRYHASH")), skip = entry(q.get("SKIPHASH"));
                int cost = own == null || skip == null ? -1 : skipCost(own, skip);
                boolean ok = singer != null && cost >= 0 && own.singer.equals(singer.hash) && singer.credits >= cost;
                if (ok) {
                    singer.credits -= cost;
                    own.bribe += cost;
                    boolean up = playlist.indexOf(skip) < playlist.indexOf(own);
                    playlist.remove(own);
                    playlist.add(playlist.indexOf(skip) + (up ? 0 : 1), own);
                }
                out.add(ok ? "[STATUS]=SUCCESS" : "[STATUS]=FAIL[MESSAGE]=" + (cost >= 0 ? "NOT ENOUGH CREDITS" : "CANNOT JUMP THAT ENTRY"));
                break;
            }
            case "UPDATEBRIBECREDITS": case "UPDATEDBVCREDITS":
                if (singer != null) singer.credits += num(q.get(key.equals("UPDATEDBVCREDITS") ? "DBVCREDITS" : "BRIBECREDITS"));
                out.add(singer == null ? "[STATUS]=FAIL" : "[STATUS]=SUCCESS[CREDITS]=" + singer.credits);
                break;
            case "PURCHASETRICERASOFTSONG": purchase(q, singer, out); break;
            case "CHECKSTATUSOFTRICERADOWNLOAD": {
                Download d = downloads.get(q.get("DOWNLOADHASH"));
                if (d == null) { out.add("[STATUS]=FAIL[MESSAGE]=UNKNOWN DOWNLOAD"); break; }
                int polls = num(get("DOWNLOADPOLLS"));
                if (d.polls < polls) {
                    d.polls++;
                    out.add("[STATUS]=SUCCESS[MESSAGE]=DOWNLOADING PROGRESS=" + (100 * d.polls / (polls + 1)));
                    break;
                }
                if (d.songHash == null) {
                    Song c = catalogue.get(d.catalogueHash), s = new Song();
                    s.artist = c.artist; s.title = c.title; s.cdid = c.cdid; s.length = "";
                    s.hash = "dl" + c.hash;
                    songs.put(s.hash, s);
                    d.songHash = s.hash;
                    settings.put("DBVERSION", "" + (num(get("DBVERSION")) + 1));
                }
                out.add("[STATUS]=SUCCESS[MESSAGE]=DOWNLOAD COMPLETE[HASH]=" + d.songHash);
                break;
            }
            case "GETSONGINFOBYHASH": {
                Song s = songs.get(q.get(key));
                if (s == null) { out.add("[STATUS]=FAILED"); break; }
                out.add("[ARTIST]=" + s.artist);
                out.add("[TITLE]=" + s.title);
                out.add("[CDID]=" + s.cdid);
                out.add("[HASH]=" + s.hash);
                out.add("[LENGTH]=" + s.length);
                break;
            }
            case "KIOSKERROR":
                System.out.println("KIOSKERROR from kiosk " + q.get("KIOSKID") + ": " + q.get("ERROR"));
                out.add("[STATUS]=SUCCESS");
                break;
            default: out.add("[STATUS]=FAIL[MESSAGE]=UNKNOWN REQUEST");
        }
    }

    void enqueue(Map<String, String> q, List<String> out) {
        String request = q.get("REQUESTHASH");
        if (request != null && enqueued.containsKey(request)) { out.add(enqueued.get(request)); return; }
        Singer s = q.containsKey("SINGERHASH") ? singers.get(q.get("SINGERHASH")) : byName(q.get("SINGERNAME"));
        if (s == null && q.containsKey("SINGERNAME") && on("PARTYMODE")) s = newSinger(q.get("SINGERNAME"), "", "ACTIVE");
        Song song = songs.get(q.get("SONGHASH"));
        int cost = on("USETICKETING") ? num(get("COSTTOSING")) : 0;
        String refusal = s == null ? "UNKNOWN SINGER" : song == null ? "UNKNOWN SONG" : !okToQueue(s) ? "NOT OK TO QUEUE"
            : soldOut() ? "SOLD OUT" : s.credits < cost ? "NOT ENOUGH CREDITS" : null;
        if (refusal != null) { out.add("[STATUS]=FAIL[MESSAGE]=" + refusal); return; }
        s.credits -= cost;
        song.timesQueued++;
        Entry e = addEntry(s.hash, song.hash, num(q.get("PITCH")), num(q.get("TEMPO")), cost);
        String answer = "[STATUS]=SUCCESS[PLEHASH]=" + e.ple;
        if (request != null) enqueued.put(request, answer);
        out.add(answer);
    }

    void purchase(Map<String, String> q, Singer s, List<String> out) {
        String request = q.get("REQUESTHASH");
        if (purchased.containsKey(request)) { out.add(purchased.get(request)); return; }
        Song c = catalogue.get(q.get("SONGHASH"));
        int price = c == null ? 0 : c.price + num(get("TRICERASOFTADDER"));
        if (!"TRUE".equalsIgnoreCase(get("DEBITCUSTOMERTRICERAPURCHASE"))) price = 0;
        String answer;
        if (s == null || c == null) answer = "[STATUS]=FAIL[MESSAGE]=UNKNOWN " + (s == null ? "SINGER" : "SONG");
        else if (songs.containsKey("dl" + c.hash)) answer = "[STATUS]=FAIL[MESSAGE]=DUPLICATE[HASH]=dl" + c.hash;
        else if (s.credits < price) answer = "[STATUS]=FAIL[MESSAGE]=not enough credits";
        else {
            s.credits -= price;
            Download d = new Download();
            d.id = newId("dl-"); d.singer = s.hash; d.catalogueHash = c.hash;
            downloads.put(d.id, d);
            answer = "[STATUS]=SUCCESS[MESSAGE]=" + d.id;
        }
        purchased.put(request, answer);
        out.add(answer);
    }

    void bribeTable(Entry own, List<String> out) {
        if (own == null || !on("ENABLEBRIBES")) { out.add("[STATUS]=FAIL"); return; }
        out.add("[SKIPCOST]=" + get("SKIPCOST") + "[ROUNDMULTIPLIER]=" + get("ROUNDMULTIPLIER"));
        for (int i = 0; i < playlist.size(); i++) {
            Entry e = playlist.get(i);
            Singer s = singers.get(e.singer);
            int round = round(e), cost = skipCost(own, e);
            out.add("[SINGER]=" + s.name + "[SONG]=" + songs.get(e.song).title + "[ENTRYHASH]=" + e.ple
                + "[ROUND]=" + round + "[ROUNDINDEX]=" + i + "[INDEX]=" + (i + 1) + "[BRIBEVALUE]=" + e.bribe
                + "[COSTTOSKIP]=" + Math.max(cost, 0) + "[ROUNDDIFFERENCE]=" + Math.max(round(own) - round, 0)
                + "[LOCKED]=" + (i == 0) + "[OVERRIDE]=false[NEWSINGER]=" + s.history.isEmpty());
        }
    }

    /** Cost of moving own ahead of target (behind it when target comes later: free), or -1 for own or the song singing now. */
    int skipCost(Entry own, Entry target) {
        int i = playlist.indexOf(own), j = playlist.indexOf(target);
        if (j < 1 || i < 0 || j == i) return -1;
        if (j > i) return 0;
        return num(get("SKIPCOST")) * (1 + num(get("ROUNDMULTIPLIER")) * Math.max(round(own) - round(target), 0)) + target.bribe;
    }

    /** How many of its singer's entries are at or before e in the playlist. */
    int round(Entry e) {
        int n = 0;
        for (Entry x : playlist) {
            if (x.singer.equals(e.singer)) n++;
            if (x == e) break;
        }
        return n;
    }

    boolean soldOut() { int limit = num(get("QUEUELIMIT")); return limit >= 0 && playlist.size() >= limit; }

    boolean okToQueue(Singer s) {
        int limit = num(get("SINGERLIMIT")), n = 0;
        for (Entry e : playlist) if (e.singer.equals(s.hash)) n++;
        return s.status.equalsIgnoreCase("ACTIVE") && (limit < 0 || n < limit);
    }

    void singerReply(Singer s, List<String> out) {
        if (s == null) { out.add("[AUTHENTICATION]=FAILED"); return; }
        boolean queued = false;
        for (Entry e : playlist) queued |= e.singer.equals(s.hash);
        out.add("[AUTHENTICATION]=PASSED");
        out.add("[KARAOKENAME]=" + s.name);
        out.add("[SINGERHASH]=" + s.hash);
        out.add("[STATUS]=" + s.status);
        out.add("[CREDITS]=" + s.credits);
        out.add("[PINCODE]=" + s.pin);
        out.add("[CELLNUM]=" + s.cell);
        out.add("[OKTOQUEUE]=" + (okToQueue(s) ? "TRUE" : "FALSE"));
        out.add("[HASSONGSINQUEUE]=" + (queued ? "TRUE" : "FALSE"));
        out.add("[FIRSTNAME]=" + s.first);
        out.add("[LASTNAME]=" + s.last);
        out.add("[EMAIL]=" + s.email);
        out.add("[IDCARD]=" + s.card);
    }

    Singer byName(String name) {
        for (Singer s : singers.values()) if (s.name.equalsIgnoreCase(name.trim())) return s;
        return null;
    }

    /** A known card's singer; an unknown card of valid format gets a new INACTIVE account (sign-up). */
    Singer byCard(String card) {
        for (Singer s : singers.values()) if (s.card.equals(card)) return s;
        return card.matches(get("IDCARDFORMAT")) ? newSinger("", card, "INACTIVE") : null;
    }

    Singer newSinger(String name, String card, String status) {
        Singer s = new Singer();
        s.name = name.trim(); s.card = card; s.status = status; s.hash = newId("sg");
        s.pin = s.first = s.last = s.email = s.cell = "";
        s.credits = num(get("NEWSINGERCREDITS"));
        singers.put(s.hash, s);
        return s;
    }

    /** Fields the kiosk sends; empty STATUS, IDCARD and PASSWORD keep what the server has. */
    static void updateSinger(Singer s, Map<String, String> q) {
        s.name = q.get("SINGERNAME"); s.first = q.get("REALFIRSTNAME"); s.last = q.get("REALLASTNAME");
        s.email = q.get("EMAIL"); s.cell = q.get("CELLNUM"); s.pin = q.get("PINCODE");
        if (!q.get("STATUS").isEmpty()) s.status = q.get("STATUS");
        if (!q.get("IDCARD").isEmpty()) s.card = q.get("IDCARD");
    }

    Entry entry(String ple) {
        for (Entry e : playlist) if (e.ple.equals(ple)) return e;
        return null;
    }

    static String songLine(Song s) {
        return "[ARTIST]=" + s.artist + "[TITLE]=" + s.title + "[CDID]=" + s.cdid + "[HASH]=" + s.hash + "[LENGTH]=" + s.length;
    }

    String songList(Map<String, Song> list, boolean local) {
        StringBuilder sb = new StringBuilder("[VERSION]=" + get(local ? "DBVERSION" : "CATALOGUEVERSION") + "[DATE]=" + get("DBDATE") + "\n");
        for (Song s : list.values()) {
            sb.append(local ? songLine(s) + "[TIMESQUEUED]=" + s.timesQueued
                : "[ARTIST]=" + s.artist + "[TITLE]=" + s.title + "[CDID]=" + s.cdid + "[HASH]=" + s.hash + "[PRICE]=" + s.price).append('\n');
        }
        return sb.toString();
    }

    static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(text.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bytes.toByteArray();
    }
}
